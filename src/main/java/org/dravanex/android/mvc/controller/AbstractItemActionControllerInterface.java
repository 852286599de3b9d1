/*
 * Declares four item actions a controller offers (use, buy, sell and move), together with the
 * parameter keys and action names their requests are built from.
 */
package org.dravanex.android.mvc.controller;

public interface AbstractItemActionControllerInterface {
    
    public final static String PC_ID = "pcId";
    public final static String OC_TYPE = "pcType";
    public final static String ITEM_ID = "itemId";
    public final static String LOCATION_TYPE = "locationType";
    public final static String USE_ITEM = "useItem";
    public final static String BUY_ITEM = "buyItem";
    public final static String SELL_ITEM = "moveItem";
    public final static String MOVE_ITEM_TO = "moveItemTo";
    public final static String CRAFTING = "crafting";
    /**
     * Bracketed keys are sent as request parameter names exactly as written.
     */
    public final static String ITEMS_ID = "items[id]";
    public final static String ITEMS_SHOP_TYPE = "items[shopType]";
    
    public abstract void useItem(int pcId, int pcType, int itemId);
    
    public abstract void buyItem(int itemId, int shopType);
    
    /**
     * AbstractShopController names the first parameter itemsJson.
     */
    public abstract void sellItem(String map, int pcId, int locationType);
    
    public abstract void move(int itemId, int locationType);
}
