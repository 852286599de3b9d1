/*
 * Base tab host that shows subclass-supplied pages in a LockableViewPager bound to an icon
 * indicator, with the page count taken from getTabsLength. Arguments are read in initArguments and
 * views are found in initUI. Each updateUI rebinds the adapter and then calls the updateTabs hook.
 * The current page is tracked both by the page-change listener given to the indicator and by
 * setCurrentPage, and subclasses override onPageChange to react.
 */
package org.dravanex.android.mvc.view;

import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.dravanex.android.R;
import org.dravanex.android.adapter.TabHostPagerAdapter;
import org.dravanex.android.custom.view.LockableViewPager;
import org.dravanex.android.custom.view.pageindicator.IconPageIndicator;
import org.dravanex.android.mvc.controller.AbstractController;
import org.dravanex.android.mvc.entity.BaseEntity;

public abstract class AbstractTabHostFragmentView<E extends BaseEntity, C extends AbstractController> extends AbstractFragmentView<E, C>
    implements ITabHost
{
    protected LockableViewPager containerView;

    protected IconPageIndicator tabSelector;
    
    protected int pageCurrentPosition = 0;
    
    protected int currentBuildingId;
    
    protected int currentBuildingType;

    protected int pcId;

    protected int pcType;

    @Override
    public int getViewLayoutId()
    {
        return R.layout.abstract_tab_view;
    }

    @Override
    protected void initArguments(Bundle args)
    {
        // A null bundle leaves all four fields at 0, and so does any missing key, since
        // Bundle.getInt defaults to 0.
        if (args != null)
        {
            currentBuildingId = args.getInt("buildingId");
            currentBuildingType = args.getInt("buildingType");
            pcId = args.getInt("pcId");
            pcType = args.getInt("pcType");
        }
    }

    @Override
    public void initUI(View contentView)
    {
        initAbstractViews(contentView);
    }
    
    @Override
    public int getBackgroundResource()
    {
        return R.drawable.bg_inventory;
    }

    @Override
    public void updateUI()
    {
        initContainer(getContainerAdapter());
        updateTabs();
    }

    /**
     * Runs after the adapter has been bound in updateUI, so overrides can rely on the pager having
     * its pages.
     */
    protected void updateTabs()
    {
        //meant for children
    }

    protected void hideTabs()
    {
        // INVISIBLE keeps the layout space of the pager and the indicator, so the screen does not
        // reflow when tabs are hidden and shown again.
        containerView.setVisibility(View.INVISIBLE);
        tabSelector.setVisibility(View.INVISIBLE);
    }

    protected void showTabs()
    {
        containerView.setVisibility(View.VISIBLE);
        tabSelector.setVisibility(View.VISIBLE);
    }

    private void initAbstractViews(View rootView)
    {
        tabSelector = (IconPageIndicator) rootView.findViewById(R.id.tab_scroller);
        containerView = (LockableViewPager) rootView.findViewById(R.id.view_content_container);
    }

    private void initContainer(FragmentPagerAdapter adapter)
    {
        containerView.setAdapter(adapter);
        int offScreenPageLimit = getTabsLength();
        // Never less than 2, even with one tab or none. With 4 tabs the limit is 4, which keeps
        // every page loaded.
        if (offScreenPageLimit <= 1)
        {
            offScreenPageLimit = 2;
        }
        
        containerView.setOffscreenPageLimit(offScreenPageLimit);
        containerView.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position)
            {
                // Page tilt: position 0.5 gives -2.5 degrees, and position -1 gives 5 degrees.
                page.setRotationY(position * -5);
            }
        });

        ViewPager.SimpleOnPageChangeListener simpleOnPageChangeListener = new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                super.onPageSelected(position);
                // Keeps pageCurrentPosition in step with page selections reported through the
                // indicator, so getCurrentPage and the next rebuild use the selected page.
                pageCurrentPosition = position;
                onPageChange(position);
            }
        };

        tabSelector.setViewPager(containerView, pageCurrentPosition);
        tabSelector.setOnPageChangeListener(simpleOnPageChangeListener);
    }

    @Override
    protected boolean enableDefaultPadding()
    {
        return false;
    }
    
    @Override
    public void changeTitle(String title)
    {
        this.title.setText(title);        
    }
    
    @Override
    public void changeHeaderInfo(String gold, int goldIcon, String diamonds, int diamondsIcon)
    {
        heroGold.setText(gold);
        heroGold.setCompoundDrawablesWithIntrinsicBounds(0, 0, goldIcon, 0);
        heroDiamonds.setText(diamonds);
        heroDiamonds.setCompoundDrawablesWithIntrinsicBounds(0, 0, diamondsIcon, 0);
    }

    protected void onPageChange(int page)
    {
        
    }
    
    public abstract TabHostPagerAdapter getContainerAdapter();

    public abstract int getTabsLength();
    
    public int getCurrentPage()
    {
        return pageCurrentPosition;
    }

    public void setCurrentPage(int position)
    {
        // Stores the position before moving the pager and calls onPageChange directly, so the hook
        // runs even when the change does not come through the listener.
        this.pageCurrentPosition = position;
        containerView.setCurrentItem(position);
        onPageChange(position);
    }

    @Override
    protected boolean isTabHostView()
    {
        return true;
    }

    @Override
    public ViewGroup getTabRootView()
    {
        return (ViewGroup) rootView;
    }

    @Override
    public void enableTabs(boolean enableTabs)
    {
        // Turns swiping between pages on or off through LockableViewPager.
        containerView.setPagingEnabled(enableTabs);
    }
}
