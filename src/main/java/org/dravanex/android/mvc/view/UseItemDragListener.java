/*
 * Turns a drop of a usable inventory item view onto a hero view into an onUseItem call with the
 * hero's pc id and type and the item id.
 */
package org.dravanex.android.mvc.view;

import android.view.DragEvent;
import android.view.View;

import org.dravanex.android.custom.view.CustomInventoryItemImageView;
import org.dravanex.android.custom.view.HeroView;

/**
 * Handles consumable item dragged over hero view event.
 *
 */
public class UseItemDragListener implements View.OnDragListener
{
    private IUseItemListener listener;

    public UseItemDragListener(IUseItemListener listener)
    {
        this.listener = listener;
    }

    @Override
    public boolean onDrag(View v, DragEvent event)
    {
        boolean result = false;
        Object localState = event.getLocalState();
        if (localState instanceof CustomInventoryItemImageView)
        {
            CustomInventoryItemImageView draggedView = (CustomInventoryItemImageView) event.getLocalState();
            // The target is cast without a check, so this listener must be attached only to
            // HeroView instances.
            HeroView heroView = (HeroView) v;

            if (event.getAction() == DragEvent.ACTION_DROP && draggedView.isUsable())
            {
                int itemId = draggedView.getItemId();
                listener.onUseItem(heroView.getPcId(), heroView.getPcType(), itemId);
            }

            if (event.getAction() == DragEvent.ACTION_DRAG_ENDED)
            {
                // The dragged view is made visible again when the drag ends, whatever the drop
                // result.
                draggedView.setVisibility(View.VISIBLE);
            }

            // Returning true keeps this view receiving events for item drags, and false for any
            // other local state means it ignores that drag.
            result = true;
        }

        return result;
    }
}
