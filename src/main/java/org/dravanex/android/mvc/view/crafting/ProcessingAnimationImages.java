/*
 * Holds two public constant int arrays, of five and eight entries, that callers read in order.
 */
package org.dravanex.android.mvc.view.crafting;

public class ProcessingAnimationImages {

    public static final int[] RESOURCE_FRAMES = new int[] { 2130837875,
            2130837876, 2130837877,
            2130837878, 2130837879 };

    public static final int[] CHAIN_FRAMES = new int[] { 2130837861,
            2130837862, 2130837863, 2130837864,
            2130837865, 2130837866, 2130837867,
            2130837868 };
}
