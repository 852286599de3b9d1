/*
 * Maps numeric item codes from game data to Android drawable resource ids for the UI: item class
 * codes to silhouette icons, rarity codes to coloured scroll backgrounds, and storehouse category
 * codes to category icons. The three lookups are independent static switches with no shared state.
 * Each one falls back to the same auction-house all-category drawable for any code it does not
 * list, so callers always get a usable resource id and never 0.
 */
package org.dravanex.android.utils;

import org.dravanex.android.R;

public class ItemUtil {

    /**
     * Class codes are sparse (1–5, 30–31, 50–51, 70–71, 73–75, then single codes up to 350 and
     * 401–403), so any code in between, such as 6, 72 or 400, takes the default.
     */
    public static int getImage(int klass) {

        switch (klass) {
            case 1:
                return R.drawable.item_shadow_sword;
            case 2:
                return R.drawable.item_shadow_axe;
            case 3:
                return R.drawable.item_shadow_mace;
            case 4:
                return R.drawable.item_shadow_dagger;
            case 5:
                return R.drawable.item_shadow_hammer;
            case 30:
                return R.drawable.item_shadow_javelin;
            case 31:
                return R.drawable.item_shadow_throwing_knive;
            case 50:
                return R.drawable.item_shadow_bow;
            case 51:
                return R.drawable.item_shadow_crossbow;
            case 70:
                return R.drawable.item_shadow_sword_th;
            case 71:
                return R.drawable.item_shadow_axe_th;
            case 73:
                return R.drawable.item_shadow_hammer_th;
            case 74:
                return R.drawable.item_shadow_polearm;
            case 75:
                return R.drawable.item_shadow_staff;
            case 90:
                return R.drawable.item_shadow_shield;
            case 100:
                return R.drawable.item_shadow_armor;
            case 130:
                return R.drawable.item_shadow_helm;
            case 160:
                return R.drawable.item_shadow_clock;
            case 190:
                return R.drawable.item_shadow_boots;
            case 220:
                return R.drawable.item_shadow_gloves;
            case 250:
                return R.drawable.item_shadow_belt;
            case 300:
                return R.drawable.item_shadow_amulet;
            case 350:
                return R.drawable.item_shadow_ring;
            case 401:
                return R.drawable.item_shadow_gathering;
            case 402:
                return R.drawable.item_shadow_processing;
            case 403:
                return R.drawable.item_shadow_manifacture;

            // All three methods return this same drawable as their fallback, so an unknown code
            // can't be told apart from a real request for this icon.
            default:
                return R.drawable.auction_house_all_category;
        }
    }

    /**
     * Rarity codes 1 to 5 and 7 have scrolls; 6, 0 and negative codes get the category icon
     * instead of a scroll.
     */
    public static int getRarityScroll(int klass) {
        switch (klass) {
            case 1:
                return R.drawable.scroll_grey;
            case 2:
                return R.drawable.scroll_blue_light;
            case 3:
                return R.drawable.scroll_blue_dark;
            case 4:
                return R.drawable.scroll_yellow;
            case 5:
                return R.drawable.scroll_purple_dark;
            case 7:
                return R.drawable.scroll_green;
            default:
                return R.drawable.auction_house_all_category;
        }
    }
    /**
     * Categories 1 to 8 are contiguous; 0, negatives or anything above 8 return the all-category
     * icon.
     */
    public static int getCategoryImage(int category) {
        switch (category) {
            case 1:
                return R.drawable.store_house_category_weapons;
            case 2:
                return R.drawable.store_house_category_armor;
            case 3:
                return R.drawable.store_house_category_trinkets;
            case 4:
                return R.drawable.store_house_category_tools;
            case 5:
                return R.drawable.store_house_category_consumables;
            case 6:
                return R.drawable.store_house_category_materials;
            case 7:
                return R.drawable.store_house_category_recipes;
            case 8:
                return R.drawable.store_house_category_quest;
            default:
                return R.drawable.auction_house_all_category;
        }
    }
}
