/*
 * Hosts a shop's tabs in a swipeable LockableViewPager with an icon indicator. initUI reads the
 * building id and type from the fragment arguments. Each updateUI first rebuilds hostedTabs and
 * then binds the subclass's adapter to the pager, whose off-screen limit depends on the size of
 * that list. It implements ITabHost so tab pages can change the header title and the gold and
 * diamond display, and can lock swiping.
 */
package org.dravanex.android.mvc.view;

import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.dravanex.android.R;
import org.dravanex.android.adapter.TabHostPagerAdapter;
import org.dravanex.android.custom.view.LockableViewPager;
import org.dravanex.android.custom.view.pageindicator.IconPageIndicator;
import org.dravanex.android.mvc.controller.AbstractController;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.Tab;

public abstract class AbstractShopTabHostFragmentView<E extends BaseEntity, C extends AbstractController> extends AbstractFragmentView<E, C>
    implements ITabHost
{
    private LockableViewPager containerView;

    private IconPageIndicator tabIndicator;

    /**
     * Last page reported through onPageSelected, handed back to the indicator whenever the
     * container is rebuilt.
     */
    private int pageCurrentPosition = 0;

    protected int currentBuildingId;

    protected int currentBuildingType;

    protected ArrayList<Tab> hostedTabs = new ArrayList<>();

    @Override
    public int getViewLayoutId()
    {
        return R.layout.abstract_shop_view;
    }

    @Override
    public void initUI(View contentView)
    {
        Bundle arguments = getArguments();
        // getArguments is used without a null check, so the fragment must be created with
        // arguments. Missing keys read as 0.
        currentBuildingId = arguments.getInt("buildingId");
        currentBuildingType = arguments.getInt("buildingType");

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
        initHostedTabs();
        initContainer(getContainerAdapter());
    }

    private void initAbstractViews(View rootView)
    {
        containerView = (LockableViewPager) rootView.findViewById(R.id.view_content_container);
        tabIndicator = (IconPageIndicator) rootView.findViewById(R.id.shop_tab_indicator);
    }

    private void initContainer(FragmentPagerAdapter adapter)
    {
        containerView.setAdapter(adapter);
        int offScreenPageLimit = getHostedTabs().size();
        // The limit is the number of hosted tabs but never less than 2, so one tab or none still
        // gives 2.
        if (offScreenPageLimit <= 1)
        {
            offScreenPageLimit = 2;
        }

        containerView.setOffscreenPageLimit(offScreenPageLimit);
        containerView.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position)
            {
                // Tilts each page by 5 degrees per page of offset: a page one to the left
                // (position -1) turns 5 degrees, and one to the right turns -5.
                page.setRotationY(position * -5);
            }
        });

        ViewPager.SimpleOnPageChangeListener simpleOnPageChangeListener = new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                super.onPageSelected(position);
                pageCurrentPosition = position;
                onPageChange(position);
            }
        };

        tabIndicator.setViewPager(containerView, pageCurrentPosition);
        tabIndicator.setOnPageChangeListener(simpleOnPageChangeListener);
    }

    protected void onPageChange(int page)
    {

    }

    public ArrayList<Tab> getHostedTabs()
    {
        return hostedTabs;
    }

    private void initHostedTabs()
    {
        // Cleared first so repeated updateUI calls do not duplicate tabs. Each tab must have a
        // non-null icon, and icons other than coin, news and healer are dropped. For icons coin,
        // forge and news the result is coin, a generated inventory tab, then news, which sets the
        // off-screen limit to 3.
        hostedTabs.clear();
        Tab[] tabs = getCurrentTabs();
        if (tabs != null && tabs.length > 0)
        {
            for (Tab tab : tabs)
            {
                String icon = tab.getIcon();
                if (icon.equals("coin"))
                {
                    hostedTabs.add(tab);
                    Tab inventoryTab = getInventoryTab();
                    hostedTabs.add(inventoryTab);
                }

                if (icon.equals("news"))
                {
                    hostedTabs.add(tab);
                }

                if (icon.equals("healer"))
                {
                    hostedTabs.add(tab);
                }
            }
        }
    }

    private Tab getInventoryTab()
    {
        // Builds an active inventory tab that does not come from getCurrentTabs and is always
        // placed directly after the coin tab.
        Tab inventoryTab = new Tab();
        inventoryTab.setActive(true);
        inventoryTab.setModule("inventory");
        inventoryTab.setIcon("inventory");
        inventoryTab.setTxt("inventory");

        return inventoryTab;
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
        // Icon resource ids go in the right-hand drawable slot, and 0 in the other slots means no
        // drawable there.
        heroGold.setText(gold);
        heroGold.setCompoundDrawablesWithIntrinsicBounds(0, 0, goldIcon, 0);
        heroDiamonds.setText(diamonds);
        heroDiamonds.setCompoundDrawablesWithIntrinsicBounds(0, 0, diamondsIcon, 0);
    }

    public abstract TabHostPagerAdapter getContainerAdapter();

    public abstract Tab[] getCurrentTabs();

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
