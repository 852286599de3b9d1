/*
 * Two-stage tutorial step: stage 0 finds the map view by class simple name and points an arrow at
 * its province button, and stage 1 calls pointToBuilding; other stage values do nothing.
 */
package org.dravanex.android.tutorial.steps;

import android.view.Gravity;
import android.view.View;

import org.dravanex.android.R;
import org.dravanex.android.mvc.view.map.MapView;
import org.dravanex.android.tutorial.IHTutorialView;
import org.dravanex.android.tutorial.TutorialStep;

public class TutorialReturnToVillageStep extends TutorialStep {

    @Override
    protected void beginStep(final int currentStep) {
        switch (currentStep){
            case 0:
                final IHTutorialView mapView = getTutorialView(MapView.class.getSimpleName());
                // If the map view is not registered, stage 0 shows no arrow.
                if (mapView != null){
                    pointToProvinceBtn(mapView);
                }
                break;
            case 1:
                pointToBuilding();
                break;
            default:
                break;
        }

    }

    private void pointToProvinceBtn(IHTutorialView mapView){
        final View v = mapView.getRootView().findViewById(R.id.province_btn);
        showTutorialArrow(mapView.getTutorialSupportFragmentManager(), v, true, Gravity.LEFT);
    }
}
