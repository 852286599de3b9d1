/*
 * Maps zone descriptors to values the UI uses: difficulty names to levels 0 through 4, and numeric
 * building types to drawable resource ids. Both tables are filled once in the static block and
 * only read afterwards, and unknown keys fall back to 0.
 */
package org.dravanex.android.utils;

import java.util.HashMap;
import java.util.Map;

import org.dravanex.android.R;

public class ZoneUtil {

    private static final String VERY_EASY = "veryeasy";
    private static final String EASY = "easy";
    private static final String NORMAL = "normal";
    private static final String HARD = "hard";
    private static final String VERY_HARD = "veryhard";
	
	private final static Map<String, Integer> DIFFICULTY_LEVELS_ID = new HashMap<String, Integer>();
    private final static Map<Integer, Integer> TYPE_IMAGES_RESOURCE_ID;
    
	static {
		DIFFICULTY_LEVELS_ID.put(VERY_EASY, 0);
		DIFFICULTY_LEVELS_ID.put(EASY, 1);
		DIFFICULTY_LEVELS_ID.put(NORMAL, 2);
		DIFFICULTY_LEVELS_ID.put(HARD, 3);
		DIFFICULTY_LEVELS_ID.put(VERY_HARD, 4);
		
		TYPE_IMAGES_RESOURCE_ID = new HashMap<>();
        TYPE_IMAGES_RESOURCE_ID.put(13, R.drawable.hunters_hut_icon);
        TYPE_IMAGES_RESOURCE_ID.put(14, R.drawable.mine_gem_icon);
        TYPE_IMAGES_RESOURCE_ID.put(6, R.drawable.mine_metal_icon);
        TYPE_IMAGES_RESOURCE_ID.put(12, R.drawable.wood_cutters_hut_icon);
    }
	
	public static int getDifficulty(String difficulty) {
		// A null or unrecognised name returns 0, the same level as "veryeasy".
		if (DIFFICULTY_LEVELS_ID.containsKey(difficulty)) {
			return DIFFICULTY_LEVELS_ID.get(difficulty);			
		}
		return 0;
	}
	
	public static int getTypeImageResourceId(int type) {
        // Types with no icon return 0, which Android never assigns as a resource id.
        if (TYPE_IMAGES_RESOURCE_ID.containsKey(type)) {
            return TYPE_IMAGES_RESOURCE_ID.get(type);
        }
        return 0;
    }

}
