/*
 * Runs a single tutorial step on the map. At step 0, if the map view is registered, it waits for
 * the map root view's next layout pass and then points a dialog arrow at the instant button. Any
 * other step index does nothing.
 */
package org.dravanex.android.tutorial.steps;

import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import org.dravanex.android.R;
import org.dravanex.android.mvc.view.map.MapView;
import org.dravanex.android.tutorial.IHTutorialView;
import org.dravanex.android.tutorial.TutorialStep;

public class TutorialTravelToStep extends TutorialStep {

    @Override
    protected void beginStep(int currentStep) {
        switch (currentStep) {
            case 0:
                IHTutorialView mapView = getTutorialView(MapView.class.getSimpleName());
                if (mapView != null) {

                    final ViewGroup rootView = mapView.getRootView();
                    obeserverPager(mapView, rootView);
                }
                break;
        }
    }

    /**
     * A dead tree observer cannot take listeners, so no arrow is shown in that case.
     */
    private void obeserverPager(final IHTutorialView currentTutorialView, final ViewGroup rootView) {
        ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {

            initGlobalLayoutListener(currentTutorialView, rootView, viewTreeObserver);
        }
    }

    private void initGlobalLayoutListener(final IHTutorialView currentTutorialView,
                                          final ViewGroup rootView, ViewTreeObserver viewTreeObserver) {
        viewTreeObserver
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The arrow is shown on the first layout pass only. The listener removes
                        // itself right after, using the older method name below API 16.
                        pointToInstantBtn(currentTutorialView.getTutorialSupportFragmentManager(), rootView);

                        if (Build.VERSION.SDK_INT < 16) {
                            rootView.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        } else {
                            rootView.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        }
                    }
                });
    }

    private void pointToInstantBtn(FragmentManager fm, ViewGroup rootView) {
        // There is no null check here, so the map root must contain the instant button.
        View instantBtn = rootView.findViewById(R.id.map_instant_btn);
        showDialogArrow(fm, instantBtn, true, Gravity.TOP);
    }
}
