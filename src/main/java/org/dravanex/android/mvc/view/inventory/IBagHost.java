/*
 * Contract for a screen that hosts inventory bag grids. A bag fragment registers its grid through
 * addBag, places it in the shared ViewPager and hands tapped items to addItemForSale while
 * selling. Otherwise it passes the text, event listener, action controller, action type and owner
 * id and type to the item description dialog. The same host is also given to each grid's drag
 * listener.
 */
package org.dravanex.android.mvc.view.inventory;

import android.support.v4.view.ViewPager;

import java.util.List;

import org.dravanex.android.AppEventListener;
import org.dravanex.android.custom.view.CustomInventoryGridView;
import org.dravanex.android.custom.view.CustomInventoryItemImageView;
import org.dravanex.android.mvc.controller.AbstractController;
import org.dravanex.android.mvc.controller.AbstractItemActionControllerInterface;
import org.dravanex.android.mvc.entity.Hero;
import org.dravanex.android.mvc.entity.Inventory;
import org.dravanex.android.mvc.entity.Txt;

public interface IBagHost {

    int itemActionType();
    Hero getHero();
    void addBag(CustomInventoryGridView grid);
    List<CustomInventoryGridView> getBags();
    AppEventListener getAppEventListener();
    Txt getTxt();
    AbstractItemActionControllerInterface getActionController();
    void addItemForSale(CustomInventoryItemImageView items);
    ViewPager getViewPager();
    void notifyOnItemSell();
    AbstractController getHostController();
    void fireInventoryUpdate();
    Inventory.Bags.Bag[] getBagsArray();
    void changeItemPosition(int sourcePlaceId, int x,int y, int destinationPlaceId, int targetX, int targetY, int itemId);
    void setLocationPuppetType(int locationPuppetType);
    int getLocationPuppetType();
    int getLocationType();
    void removeItem(int itemId);
    Inventory getInventory();
    void stackItems(int sourceItemId, int targetItemId);
    int getOwnerId();
    int getOwnerType();
}
