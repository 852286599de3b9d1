package org.dravanex.android.mvc.view.government;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implements;

/**
 * Lets AbsSpinner (the factions' Gallery) select as a phone does: Robolectric's own shadow tells
 * the listener of a selection at once and without the selected view, which the faction screen
 * scales; the real code tells it after the layout, with the view.
 */
@Implements(AbsSpinner.class)
public class RealSelectionAbsSpinner extends org.robolectric.shadows.ShadowAdapterView {
}
