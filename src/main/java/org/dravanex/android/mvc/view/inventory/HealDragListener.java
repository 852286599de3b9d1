/*
 * Drag listener whose onDrag handles no action and returns false for every drag event.
 */
package org.dravanex.android.mvc.view.inventory;

import android.view.DragEvent;
import android.view.View;

public class HealDragListener implements View.OnDragListener {
    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {}
        return false;
    }
}
