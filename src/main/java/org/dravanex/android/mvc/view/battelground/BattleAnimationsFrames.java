/*
 * Defines fixed, ordered lists of drawable ids in the form FramesSequenceAnimation accepts as its
 * frames array. Playback follows array order, one entry per tick, so at the default 30 fps a list
 * of n entries runs about n * 33 ms per pass.
 */
package org.dravanex.android.mvc.view.battelground;

import org.dravanex.android.R;

public class BattleAnimationsFrames {

	/**
	 * Seven frames, about 231 ms per pass at 30 fps.
	 */
	public static final int[] HEAL_ANIMATION_FRAMES = new int[] {
		R.drawable.croppe_heal_0,
		R.drawable.croppe_heal_1,
		R.drawable.croppe_heal_2,
		R.drawable.croppe_heal_3,
		R.drawable.croppe_heal_4,
		R.drawable.croppe_heal_5,
		R.drawable.croppe_heal_6
	};

	/**
	 * Nine frames numbered 0008 to 0016 in sequence.
	 */
	public static final int[] ATTACK_MELEE_FRAMES = new int[] {
			R.drawable.blade_0008,
			R.drawable.blade_0009,
			R.drawable.blade_0010,
			R.drawable.blade_0011,
			R.drawable.blade_0012,
			R.drawable.blade_0013,
			R.drawable.blade_0014,
			R.drawable.blade_0015,
			R.drawable.blade_0016
	};

    /**
     * Given as literal ints instead of named references; the 25 entries play in the order listed.
     */
    public static final int[] EXPLODE_FRAMES = new int[] {
            2130837933,
            2130837944,
            2130837951,
            2130837952,
            2130837953,
            2130837954,
            2130837955,
            2130837956,
            2130837957,
            2130837934,
            2130837935,
            2130837936,
            2130837937,
            2130837938,
            2130837939,
            2130837940,
            2130837941,
            2130837942,
            2130837943,
            2130837945,
            2130837946,
            2130837947,
            2130837948,
            2130837949,
            2130837950
    };

    /**
     * Order is not by name number: 0009 plays first, then 0020 and 0022 to 0028, then 0010 to
     * 0019, and 0021 comes last.
     */
    public static final  int[] BATTLE_NEXT_WAVE_ARROW = new int[] {
    	R.drawable.open_0009,
        R.drawable.open_0020,
        R.drawable.open_0022,
        R.drawable.open_0023,
        R.drawable.open_0024,
        R.drawable.open_0025,
        R.drawable.open_0026,
        R.drawable.open_0027,
        R.drawable.open_0028,
        R.drawable.open_0010,
        R.drawable.open_0011,
        R.drawable.open_0012,
        R.drawable.open_0013,
        R.drawable.open_0014,
        R.drawable.open_0015,
        R.drawable.open_0016,
        R.drawable.open_0017,
        R.drawable.open_0018,
        R.drawable.open_0019,
        R.drawable.open_0021
    };
}
