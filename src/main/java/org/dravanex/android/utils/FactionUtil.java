/*
 * Maps faction numbers 1 to 5 to big and small flag drawables, which a static initializer fills
 * once when the class loads, and reports how many factions there are.
 */
package org.dravanex.android.utils;

import android.util.SparseIntArray;

import org.dravanex.android.R;

public class FactionUtil {
    private static final SparseIntArray FACTION_NUMBERS_TO_BIG_FLAGS_IDS = new SparseIntArray();
    private static final SparseIntArray FACTION_NUMBERS_TO_SMALL_FLAGS_IDS = new SparseIntArray();

    static {
        setupBigFlagsMap();
        setupSmallFlagsMap();
    }

    private static void setupSmallFlagsMap() {
        FACTION_NUMBERS_TO_SMALL_FLAGS_IDS.put(1, R.drawable.yellow_flag);
        FACTION_NUMBERS_TO_SMALL_FLAGS_IDS.put(2, R.drawable.blue_flag);
        FACTION_NUMBERS_TO_SMALL_FLAGS_IDS.put(3, R.drawable.red_flag);
        FACTION_NUMBERS_TO_SMALL_FLAGS_IDS.put(4, R.drawable.purple_flag);
        FACTION_NUMBERS_TO_SMALL_FLAGS_IDS.put(5, R.drawable.grey_flag);
    }

    private static void setupBigFlagsMap() {
        FACTION_NUMBERS_TO_BIG_FLAGS_IDS.put(1, R.drawable.yellow_flag_big);
        FACTION_NUMBERS_TO_BIG_FLAGS_IDS.put(2, R.drawable.blue_flag_big);
        FACTION_NUMBERS_TO_BIG_FLAGS_IDS.put(3, R.drawable.red_flag_big);
        FACTION_NUMBERS_TO_BIG_FLAGS_IDS.put(4, R.drawable.purple_flag_big);
        FACTION_NUMBERS_TO_BIG_FLAGS_IDS.put(5, R.drawable.grey_flag_big);
    }

    public static int getFactionBigFlagResourceId(int faction) {
        // SparseIntArray.get returns 0 for a number with no entry, so a faction outside 1 to 5
        // yields 0 rather than a drawable id.
        return FACTION_NUMBERS_TO_BIG_FLAGS_IDS.get(faction);
    }

    public static int getFactionSmallFlagResourceId(int faction) {
        return FACTION_NUMBERS_TO_SMALL_FLAGS_IDS.get(faction);
    }

    /**
     * Counts entries in the big-flag map only, 5 here. A loop from 1 to this count reaches every
     * faction only while the keys stay contiguous from 1 and both maps hold the same numbers.
     */
    public static int getNumberOfFactions() {
        return FACTION_NUMBERS_TO_BIG_FLAGS_IDS.size();
    }
}
