/*
 * Builds the Android views that make up an item description dialog from inventory item data, with
 * each static method returning a ready-made TextView or LinearLayout for one section such as name,
 * level, damage, armor, traits, durability, recipe or quantity. Most label and value rows go
 * through getInfoRow, which puts a small label on the left and a larger value on the right.
 * Section containers from getVerticalLinearLayout carry the line_divider background. Labels are
 * looked up in a passed Txt or in the app's global Txt entity. The class keeps no state, so
 * callers decide the order in which the returned views are added to their own parent.
 */
package org.dravanex.android.dialog.description;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.custom.view.ThreeColumnLayout;
import org.dravanex.android.mvc.entity.Inventory;
import org.dravanex.android.mvc.entity.Txt;

public class DescriptionViewFactory {

    /**
     * Centered title line for the item, 18sp and tinted by the rarity color from
     * getColorHighLight, so values 2 to 7 get their own color and any other rarity falls back to
     * white.
     */
    public static TextView getItemNameView(Context context, String itemName, int rarity) {
        TextView nameView = getTextView(context);
        nameView.setEms(6);
        nameView.setTextSize(18);
        nameView.setTextColor(getColorHighLight(rarity));
        nameView.setText(itemName);
        return nameView;
    }

    /**
     * The text color is changed only when canEquip is false; otherwise the TextView keeps its
     * default color. A null profession becomes an empty string, so the text never contains "null".
     * For example, profession "Mage", label "Level" and level 12 give "Mage (Level 12)".
     */
    public static TextView getItemLevelView(Context context, String profession, int level, boolean canEquip) {
        TextView nameView = getTextView(context);
        nameView.setTextSize(14);
        if (!canEquip) {
            nameView.setTextColor(context.getResources().getColor(R.color.HealthBarColor));
        }
        if (profession == null) {
            profession = "";
        }
        // The word for the level comes from the app-wide Txt entity under the key "level", not
        // from a Txt passed in, so DravaNexApp must be initialised before this runs.
        String txt = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("level");
        nameView.setText(String.format("%s (%s %d)", profession, txt, level));
        return nameView;
    }

    @SuppressLint("DefaultLocale")
    public static LinearLayout getItemBaseDamage(Context context, String damage, String cooldown, Inventory.Bags.Bag.Item.Info.BaseDamage baseDamage) {
        // A cooldown of zero means none is shown. Any other value adds a second line, so damage
        // "Damage", cooldown "Cooldown" and cd 3 give "Damage\n(Cooldown 3)".
        int cd = baseDamage.getCooldown();
        String leftString;
        if (cd != 0) {
            leftString = String.format("%s\n(%s %d)", damage, cooldown, cd);
        } else {
            leftString = String.format("%s", damage);
        }
        // The right column shows the damage range, for example min 4 and max 9 give "4-9".
        String rightString = String.format("%d-%d", baseDamage.getMin(), baseDamage.getMax());
        LinearLayout layout = getInfoRow(context, leftString, rightString, false, false);
        layout.setBackgroundResource(R.drawable.line_divider);
        return layout;
    }

    /**
     * Adds one row per map entry, in the map's own iteration order. Each key is translated through
     * txt and shown on the left, with the entry's value string on the right. An empty map returns
     * an empty container that still draws the divider background.
     */
    public static LinearLayout getItemDamageModifiers(Context context, Map<String, Inventory.Bags.Bag.Item.Info.DamageModifiers> modifiers, Txt txt) {
        LinearLayout parentLayout = getVerticalLinearLayout(context);
        LinearLayout layout;
        for (Map.Entry<String, Inventory.Bags.Bag.Item.Info.DamageModifiers> e : modifiers.entrySet()) {
            layout = getInfoRow(context, txt.getText(e.getKey()), e.getValue().getValue(), false, false);
            parentLayout.addView(layout);
        }
        return parentLayout;
    }

    /**
     * Shared section container: full width, wrap-content height, vertical and centered. It always
     * has the line_divider background, so every section built on it is separated visually without
     * further setup.
     */
    private static LinearLayout getVerticalLinearLayout(Context context) {
        LinearLayout parentLayout = new LinearLayout(context);
        ViewGroup.LayoutParams parentLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parentLayout.setLayoutParams(parentLayoutParams);
        parentLayout.setOrientation(LinearLayout.VERTICAL);
        parentLayout.setGravity(Gravity.CENTER);
        parentLayout.setBackgroundResource(R.drawable.line_divider);
        return parentLayout;
    }

    /**
     * Either part is optional: a null baseArmor or baseBlock only drops that row. If both are
     * null, the result is an empty container with a divider.
     */
    public static LinearLayout getItemArmorAndBlock(Context context, String armor, Inventory.Bags.Bag.Item.Info.BaseArmor baseArmor, String block, Inventory.Bags.Bag.Item.Info.BaseBlock baseBlock) {
        LinearLayout parentLayout = getVerticalLinearLayout(context);
        LinearLayout layout;
        if (baseArmor != null) {
            layout = getInfoRow(context, armor, baseArmor.getValue(), false, false);
            parentLayout.addView(layout);
        }
        if (baseBlock != null) {
            layout = getInfoRow(context, block, baseBlock.getValue(), false, false);
            parentLayout.addView(layout);
        }
        return parentLayout;
    }

    /**
     * Builds one horizontal label and value row. The left text is 12sp and starts at the left
     * edge. The right text is 14sp, single-line and aligned to the end. Both text views use width
     * 0 with weights, so the whole row width is shared out by weight.
     */
    @SuppressLint("ResourceAsColor")
    public static LinearLayout getInfoRow(Context context,
                                          String leftText,
                                          String rightText,
                                          boolean isContributing,
                                          boolean isBonus) {
        LinearLayout layout = new LinearLayout(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        TextView textView = new TextView(context);
        textView.setTextSize(12);

        TextView textViewRight = new TextView(context);
        textViewRight.setTextSize(14);

        // Layout weights are split in proportion to the measured widths of both texts
        float leftWeight = 0;
        float rightWeight = 0;
        if (leftText != null) {
            // Both strings are measured with the left view's paint, which uses 12sp, so the two
            // widths are compared at the same text size. A null string counts as zero width.
            leftWeight = textView.getPaint().measureText(leftText);
        }
        if (rightText != null) {
            rightWeight = textView.getPaint().measureText(rightText);
        }
        float summary = leftWeight + rightWeight;
        // Weights are normalised so they add up to 1. For example, a left measure of 60px and a
        // right measure of 20px give a sum of 80, so the left weight is 0.75 and the right weight
        // is 0.25.
        leftWeight = leftWeight / summary;
        rightWeight = 1 - leftWeight;

        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, leftWeight);
        textView.setLayoutParams(textViewParams);
        textView.setGravity(Gravity.START);
        textView.setText(leftText);

        LinearLayout.LayoutParams textViewRightParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, rightWeight);
        textViewRight.setLayoutParams(textViewRightParams);
        textViewRight.setSingleLine(true);
        textViewRight.setGravity(Gravity.END);
        textViewRight.setText(rightText);

        // Non-bonus values are always white. Bonus values use SpiritBarColor when contributing and
        // HealthBarColor when not, so getItemTraits is the caller that sets these colors.
        if (!isBonus) {
            textViewRight.setTextColor(Color.WHITE);
        } else {
            if (isContributing) {
                textViewRight.setTextColor(context.getResources().getColor(R.color.SpiritBarColor));
            } else {
                textViewRight.setTextColor(context.getResources().getColor(R.color.HealthBarColor));
            }
        }

        layout.addView(textView);
        layout.addView(textViewRight);
        return layout;
    }

    /**
     * Unlike getInfoRow, the weights are fixed at 0.7 and 0.3. Because both widths are
     * WRAP_CONTENT, the weights only split the space left after each text is measured, not the
     * full row. The value is tinted by rarity, using the same mapping as the item name.
     */
    public static LinearLayout getInfoRowWithRarity(Context context, String leftString, String rightString, int rarity) {
        LinearLayout layout = new LinearLayout(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);

        TextView textViewLeft = new TextView(context);
        LinearLayout.LayoutParams textViewLeftParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.7f);
        textViewLeft.setLayoutParams(textViewLeftParams);
        textViewLeft.setGravity(Gravity.START);
        textViewLeft.setTextSize(12);
        textViewLeft.setText(leftString);

        TextView textViewRight = new TextView(context);
        LinearLayout.LayoutParams textViewRightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.3f);
        textViewRight.setLayoutParams(textViewRightParams);
        textViewRight.setGravity(Gravity.END);
        textViewRight.setTextSize(14);
        textViewRight.setTextColor(getColorHighLight(rarity));
        textViewRight.setText(rightString);

        layout.addView(textViewLeft);
        layout.addView(textViewRight);

        return layout;
    }

    /**
     * Entries with a null value are skipped, so no row is created for them. Each remaining trait
     * is shown as a bonus row, so its value color depends on isContributing.
     */
    public static LinearLayout getItemTraits(Context context, Map<String, Inventory.Bags.Bag.Item.Info.Traits> traits, Txt txt) {
        LinearLayout parentLayout = getVerticalLinearLayout(context);
        LinearLayout layout;
        for (Map.Entry<String, Inventory.Bags.Bag.Item.Info.Traits> e : traits.entrySet()) {
            if (e.getValue() != null) {
                String value = e.getValue().getValue();
                boolean isContributing = e.getValue().isContributing();
                layout = getInfoRow(context, txt.getText(e.getKey()), value, isContributing, true);
                parentLayout.addView(layout);
            }
        }
        return parentLayout;
    }

    /**
     * Adds one full-width, left-aligned 12sp line per entry. Only the translated key is displayed;
     * the entry's value is not read here.
     */
    public static LinearLayout getItemTextInfo(Context context, Map<String, Inventory.Bags.Bag.Item.Info.TextInfo> textInfo, Txt txt) {
        LinearLayout parentLayout = getVerticalLinearLayout(context);
        for (Map.Entry<String, Inventory.Bags.Bag.Item.Info.TextInfo> e : textInfo.entrySet()) {
            TextView textView = new TextView(context);
            LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(textViewParams);
            textView.setGravity(Gravity.START);
            textView.setTextSize(12);
            textView.setText(txt.getText(e.getKey()));
            parentLayout.addView(textView);
        }
        return parentLayout;
    }

    /**
     * Empty row with a divider background. It is made through getInfoRow with two empty strings.
     */
    public static LinearLayout getDummyView(Context context) {
        LinearLayout layout = getInfoRow(context, "", "", false, false);
        layout.setBackgroundResource(R.drawable.line_divider);
        return layout;
    }

    @SuppressLint("DefaultLocale")
    public static LinearLayout getItemDurability(Context context, String leftText, Inventory.Bags.Bag.Item.Info.Durability durability) {
        // Shows durability as current over max, for example 37 and 50 give "37/50".
        String rightString = String.format("%d/%d", durability.getCurrent(), durability.getMax());
        LinearLayout layout = getInfoRow(context, leftText, rightString, false, false);
        layout.setBackgroundResource(R.drawable.line_divider);
        return layout;
    }

    /**
     * Single centered white 12sp line with a divider. It is built the same way as getItemBoundTo,
     * so the two differ only in the text passed in.
     */
    public static TextView getItemCraftedBy(Context context, String craftedBy) {
        TextView view = getTextView(context);
        view.setTextSize(12);
        view.setTextColor(Color.WHITE);
        view.setText(craftedBy);
        view.setBackgroundResource(R.drawable.line_divider);
        return view;
    }

    public static TextView getItemBoundTo(Context context, String boundTo) {
        TextView view = getTextView(context);
        view.setTextSize(12);
        view.setTextColor(Color.WHITE);
        view.setText(boundTo);
        view.setBackgroundResource(R.drawable.line_divider);
        return view;
    }

    /**
     * Base for the single-line views in this class: a full-width, wrap-content TextView with
     * centered text. Callers set the size, color and text themselves.
     */
    public static TextView getTextView(Context context) {
        TextView textView = new TextView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    /**
     * Same as getVerticalLinearLayout but horizontal and without a background. It is used for the
     * row of fixed costs inside the recipe.
     */
    private static LinearLayout getHorizontalLayout(Context context) {
        LinearLayout parentLayout = new LinearLayout(context);
        ViewGroup.LayoutParams parentLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parentLayout.setLayoutParams(parentLayoutParams);
        parentLayout.setOrientation(LinearLayout.HORIZONTAL);
        parentLayout.setGravity(Gravity.CENTER);
        return parentLayout;
    }

    /**
     * Stacks the craftmanship, tier and profession rows, then the requirements block from
     * getRecipeLayout. The tier and profession rows get their own divider background, while the
     * craftmanship row relies on the divider of the parent container.
     */
    public static LinearLayout getItemRecipe(Context context, String profession, Inventory.Bags.Bag.Item.Info.Recipe recipe, String craftmanship, Inventory.Bags.Bag.Item.Info.Required required, Txt txt) {
        final LinearLayout recipeParentLayout = getVerticalLinearLayout(context);
        LinearLayout verticalLayoutCraftmanship = getInfoRow(context, txt.getText("craftmanship"), craftmanship, false, false);
        recipeParentLayout.addView(verticalLayoutCraftmanship);

        LinearLayout verticalLayoutTier = getInfoRow(context, txt.getText("tier"), Integer.toString(recipe.getTier()), false, false);
        verticalLayoutTier.setBackgroundResource(R.drawable.line_divider);
        recipeParentLayout.addView(verticalLayoutTier);

        LinearLayout layoutProfession = getInfoRow(context, txt.getText("profession"), profession, false, false);
        layoutProfession.setBackgroundResource(R.drawable.line_divider);
        recipeParentLayout.addView(layoutProfession);

        recipeParentLayout.addView(getRecipeLayout(context, required));
        return recipeParentLayout;
    }

    /**
     * Makes a "<count> x" label with an icon to the right of the text, padded 4dp, and with an 8dp
     * right margin when isMargin is set. A non-zero stringResourceId is used directly as the icon
     * resource. Zero means the icon comes from drawable, which must then be a non-null
     * BitmapDrawable because of the cast.
     */
    private static TextView getTextViewForResource(Context context, String count, int stringResourceId, Drawable drawable, boolean isMargin) {

        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(16);
        view.setCompoundDrawablePadding(dpToPx(context, 4));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (isMargin) {
            params.setMargins(0, 0, dpToPx(context, 8), 0);
        }
        view.setLayoutParams(params);
        view.setText(String.format("%s x", count));

        if (stringResourceId != 0) {
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, stringResourceId, 0);
        } else {
            // The bitmap is rescaled to a 32dp square without filtering, so resource icons all
            // show at one size whatever their source dimensions.
            int size = dpToPx(context, 32);

            Bitmap original = ((BitmapDrawable) drawable).getBitmap();
            Bitmap b = Bitmap.createScaledBitmap(original, size, size, false);
            Drawable d = new BitmapDrawable(context.getResources(), b);

            view.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
        }
        return view;
    }

    /**
     * Builds the requirements block. A horizontal row with the durability and action point costs
     * sits above a grid with one entry per required resource, because that is the order they are
     * added to the parent.
     */
    private static LinearLayout getRecipeLayout(Context context, Inventory.Bags.Bag.Item.Info.Required required) {
        LinearLayout layoutParent = getVerticalLinearLayout(context);
        LinearLayout layoutResources = getHorizontalLayout(context);
        layoutResources.setPadding(0, dpToPx(context, 8), 0, dpToPx(context, 8));

        int intDurability = required.getDurability().getQuantity();
        layoutResources.addView(getTextViewForResource(context, Integer.toString(intDurability), R.drawable.icon_durability, null, true));

        // Action points come back as a float and are rounded to the nearest whole number for
        // display, for example 2.5 shows as "3" and 2.4 as "2".
        float floatAp = required.getActionPoints().getQuantity();
        layoutResources.addView(getTextViewForResource(context, Integer.toString(Math.round(floatAp)), R.drawable.icon_action_points, null, false));

        // The resource entries go into a ThreeColumnLayout set to two columns with an 8dp right
        // margin. They are collected in a list first and handed over with a single addViews call.
        ThreeColumnLayout layoutRes = new ThreeColumnLayout(context);
        layoutRes.setNumberOfColumns(2);
        layoutRes.setBackgroundResource(R.drawable.line_divider);
        ViewGroup.LayoutParams parentLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutRes.setLayoutParams(parentLayoutParams);
        layoutRes.setRightMargin(dpToPx(context, 8));
        Inventory.Bags.Bag.Item.Info.Required.Resource[] resources = required.getResources();
        List<View> resourcesList = new ArrayList<View>();
        for (int i = 0; i < resources.length; i++) {
            // Each resource icon is fetched through the app's image utility by the resource's
            // image value. It is then passed with id 0, so getTextViewForResource takes the bitmap
            // scaling branch.
            BitmapDrawable icon = DravaNexApp.getInstance().getImageUtil().getImage(resources[i].getImage());
            resourcesList.add(getTextViewForResource(context, Integer.toString(resources[i].getQuantity()), 0, icon, true));
        }
        layoutRes.addViews(resourcesList);
        layoutParent.addView(layoutResources);
        layoutParent.addView(layoutRes);
        return layoutParent;
    }

    public static LinearLayout getItemQuantity(Context context, int quantity) {
        // Like getItemLevelView, this reads its label from the global Txt entity, here under the
        // key "quantity".
        String txt = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("quantity");
        LinearLayout itemQuantity = getInfoRow(context, txt, Integer.toString(quantity), false, false);
        itemQuantity.setBackgroundResource(R.drawable.line_divider);
        return itemQuantity;
    }

    /**
     * Maps a rarity number to an opaque ARGB color. Only the values 2 through 7 have their own
     * case. Every other value, including 0, 1 and negative numbers, takes the default branch,
     * which matches Color.WHITE.
     */
    private static int getColorHighLight(final int rarity) {
        int color;
        switch (rarity) {
            case 2: {
                color = 0xFF9AEDFD;
            }
            break;
            case 3: {
                color = 0xFF1165F5;
            }
            break;
            case 4: {
                color = 0xFFFFF700;
            }
            break;
            case 5: {
                color = 0xFFB44DCF;
            }
            break;
            case 6: {
                color = 0xFF9400BA;
            }
            break;
            case 7: {
                color = 0xFF1EFF00;
            }
            break;
            default: {
                color = 0xFFFFFFFF;
            }
        }
        return color;
    }

    /**
     * Converts density-independent pixels to pixels using the display density. The cast truncates
     * the result toward zero, so 8dp at density 2.0 gives 16px, and 3dp at density 1.5 gives 4px,
     * since 4.5 becomes 4.
     */
    private static int dpToPx(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }
}
