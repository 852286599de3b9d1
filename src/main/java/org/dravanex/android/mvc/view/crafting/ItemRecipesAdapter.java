/*
 * Shows item recipes in the shared recipe list: each row gets an image chosen by the numeric item
 * type, a padded one-line title, and the recipe and list ids as view tags.
 */
package org.dravanex.android.mvc.view.crafting;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.dravanex.android.R;
import org.dravanex.android.mvc.controller.crafting.CraftingResourcesController;
import org.dravanex.android.mvc.entity.crafting.CraftingResourcesEntity;
import org.dravanex.android.utils.ItemUtil;

public class ItemRecipesAdapter extends ResourceRecipesAdapter {
    private static final String INFINITY_SYMBOL = "\u221E";

    public ItemRecipesAdapter(Context context, CraftingResourcesController controller) {
        super(context, controller);
    }

    @Override
    protected void setImageParams(Holder holder) {
    }

    @Override
    protected void setTitle(TextView view, CraftingResourcesEntity.Tier.Recipe item) {
        String quantity = item.getQuantity();
        if (quantity == null) {
            // A missing quantity is shown as the infinity sign, meaning no limit is listed.
            quantity = INFINITY_SYMBOL;
        }
        // Pads the title to 15 characters and the level to 5, so "Sword", level 3 and no quantity
        // give "Sword           LV 3    ∞".
        String title = String.format("%-15s LV %-5s%s", item.getTitle(), item.getLevel(), quantity);
        view.setText(title);
    }

    @Override
    protected void setImage(ImageView view, CraftingResourcesEntity.Tier.Recipe item) {
        // The type string must hold an integer; Integer.parseInt throws NumberFormatException
        // otherwise.
        view.setImageResource(ItemUtil.getImage(Integer.parseInt(item.getType())));
    }

    @Override
    protected void setTag(View view, CraftingResourcesEntity.Tier.Recipe item) {
        // Stores both ids under separate keys so a click handler can read them back from the row
        // view.
        view.setTag(R.string.CRAFTING_RECIPE_ID, item.getRecipeId());
        view.setTag(R.string.CRAFTING_RECIPE_LIST_ID, item.getListId());
    }
}
