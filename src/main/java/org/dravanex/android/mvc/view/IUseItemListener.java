package org.dravanex.android.mvc.view;

/**
 * Receives a request to use an item on a character. UseItemDragListener calls it on drop.
 */
public interface IUseItemListener
{
    /**
     * Use item event listener
     *
     * @param pcId - PC ID.
     * @param pcType - PC type.
     * @param itemId - Item ID.
     */
    void onUseItem(int pcId, int pcType, int itemId);
}
