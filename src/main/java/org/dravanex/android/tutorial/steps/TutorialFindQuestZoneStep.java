/*
 * Guides the player from the map to a quest zone. State 0 shows the map message, 1 points at the
 * province button, 2 points at the building, and 3 points at the travel button of the zone info
 * dialog. States 1 and 3 act only when the last view has the expected type, and any other state
 * does nothing.
 */
package org.dravanex.android.tutorial.steps;

import android.view.Gravity;
import android.view.View;

import org.dravanex.android.R;
import org.dravanex.android.dialog.zoneinfo.ZoneInfoDialogFragment;
import org.dravanex.android.mvc.view.map.MapView;
import org.dravanex.android.tutorial.IHTutorialView;
import org.dravanex.android.tutorial.TutorialStep;
import org.dravanex.android.tutorial.TutorialWrapper;

public class TutorialFindQuestZoneStep extends TutorialStep {
    @Override
    protected void beginStep(int state) {
        switch (state) {
            case 0:
                this.showTutorialInformationMessageDialogOnMap();
                break;
            case 1:
                if (this.lastTutorialView instanceof MapView) {
                    this.pointToProvinceBtn(this.lastTutorialView);
                }
                break;
            case 2:
                this.pointToBuilding();
                break;
            case 3:
                if (this.lastTutorialView instanceof ZoneInfoDialogFragment) {
                    this.pointToTravelBtn(this.lastTutorialView);
                }
                break;
        }
    }

    /**
     * Replaces the travel button's click listener: a tap is passed on to the dialog's own onClick,
     * then the button is disabled against a second tap and the tutorial moves on a step.
     */
    private void pointToTravelBtn(IHTutorialView tutorialView) {
        final View travelBtn = tutorialView.getRootView().findViewById(R.id.travel_btn);
        this.showDialogArrow(tutorialView.getTutorialSupportFragmentManager(),
                travelBtn,
                true,
                Gravity.TOP);
        travelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ZoneInfoDialogFragment) TutorialFindQuestZoneStep.this.lastTutorialView).onClick(travelBtn);
                travelBtn.setEnabled(false);
                TutorialWrapper.updateCurrentStep();
            }
        });
    }

    /**
     * Puts an arrow beside the province button at Gravity.START.
     */
    private void pointToProvinceBtn(IHTutorialView tutorialView) {
        View provinceBtn = tutorialView.getRootView().findViewById(R.id.province_btn);
        this.showTutorialArrow(tutorialView.getTutorialSupportFragmentManager(),
                provinceBtn,
                true,
                Gravity.START);
    }
}
