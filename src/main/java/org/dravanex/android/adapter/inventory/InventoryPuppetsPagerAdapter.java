/*
 * Supplies a fixed number of puppet pages, all built around the same bag host. The count is set at
 * construction. Preview mode for another player is passed as a page argument only when it is
 * enabled.
 */
package org.dravanex.android.adapter.inventory;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import org.dravanex.android.mvc.view.inventory.IBagHost;
import org.dravanex.android.mvc.view.inventory.InventoryPuppetsSectionFragment;

public class InventoryPuppetsPagerAdapter extends FragmentPagerAdapter {

    /**
     * Used directly as the page count, with no bounds check.
     */
    private int activePuppets;
    private IBagHost bagHost;
    private boolean isAnotherPlayerPreviewModeEnabled;

    public InventoryPuppetsPagerAdapter(FragmentManager fragmentManager, int activePuppets,
            IBagHost saveItem, boolean isAnotherPlayerPreviewModeEnabled)
    {
        super(fragmentManager);
        this.bagHost = saveItem;
        this.activePuppets = activePuppets;
        this.isAnotherPlayerPreviewModeEnabled = isAnotherPlayerPreviewModeEnabled;
    }

    @Override
    public Fragment getItem(int position)
    {
        // The position is not used, so every page starts identically and any difference must come
        // from the bag host.
        InventoryPuppetsSectionFragment fragment = new InventoryPuppetsSectionFragment(bagHost);

        // When preview mode is off, no arguments bundle is set at all, not a bundle holding false.
        if(isAnotherPlayerPreviewModeEnabled) {
            Bundle bundlePreviewMode = new Bundle();
            bundlePreviewMode.putBoolean("another_player_preview_mode",
                    isAnotherPlayerPreviewModeEnabled);
            fragment.setArguments(bundlePreviewMode);
        }

        return fragment;
    }

    @Override
    public int getCount()
    {
        // Fixed at construction, so later changes to the number of active puppets are not
        // reflected here.
        return activePuppets;
    }

}
