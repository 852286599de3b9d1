/*
 * Lets hosted tab pages update the host's header and title, lock swiping, and reach its root view.
 */
package org.dravanex.android.mvc.view;

import android.view.ViewGroup;

public interface ITabHost
{
    void changeHeaderInfo(String gold, int goldIcon, String diamonds, int diamondsIcon);

    void changeTitle(String title);

    void enableTabs(boolean enableTabs);

    ViewGroup getTabRootView();
}
