/*
 * Ends the tutorial: in state 0 it shows the map message at most once per instance, guarded by
 * isLastDialogShown, and on every entry it removes the map arrow and re-enables the map.
 */
package org.dravanex.android.tutorial.steps;

import android.view.ViewGroup;

import org.dravanex.android.R;
import org.dravanex.android.tutorial.TutorialStep;

public class TutorialFinalStep extends TutorialStep {

    private boolean isLastDialogShown;

    @Override
    protected void beginStep(int state) {
        switch (state) {
            case 0:
                if (!this.isLastDialogShown) {
                    this.isLastDialogShown = true;
                    this.showTutorialInformationMessageDialogOnMap();
                }
                this.disableMapArrow();
                this.enableMap();
                ViewGroup mapView = this.lastTutorialView.getRootView();
                // The global map button is switched off after enableViews has run, so it stays
                // disabled in this step.
                this.enableViews(mapView);
                mapView.findViewById(R.id.global_map_btn).setEnabled(false);
                break;
        }
    }
}
