/*
 * Walks the player through the first battle, one state at a time. State 0 shows the map message
 * once per instance, 1 points at the building, and 2 shows an information dialog on the
 * battleground and blocks creature taps. State 3 points at the next-wave arrow, 4 shows another
 * information dialog, and 5 points at the exit and removes the map arrow.
 */
package org.dravanex.android.tutorial.steps;

import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import org.dravanex.android.R;
import org.dravanex.android.mvc.view.battelground.BattleGroundFragment;
import org.dravanex.android.tutorial.IHTutorialView;
import org.dravanex.android.tutorial.TutorialStep;

public class TutorialFirstBattleStep extends TutorialStep {

    /**
     * Set on the first entry to state 0, so re-entering that state doesn't show the dialog again.
     */
    private boolean isTutorialDialogShown;

    @Override
    protected void beginStep(int state) {
        switch (state) {
            case 0:
                if (!this.isTutorialDialogShown) {
                    this.isTutorialDialogShown = true;
                    this.showTutorialInformationMessageDialogOnMap();
                }
                break;
            case 1:
                this.pointToBuilding();
                break;
            case 2:
                if (this.lastTutorialView instanceof BattleGroundFragment) {
                    this.showTutorialInformationMessageDialog(this
                            .lastTutorialView.getTutorialSupportFragmentManager());
                    ((BattleGroundFragment) this.lastTutorialView).setIsCreatureOnClickDisabled(true);
                }
                break;
            case 3:
                if (this.lastTutorialView instanceof BattleGroundFragment) {
                    this.pointToBattleArrow(
                            this.lastTutorialView.getTutorialSupportFragmentManager(),
                            this.lastTutorialView.getRootView()
                    );
                }
                break;
            case 4:
                // Unlike states 2 and 3, state 4 doesn't check the type of the last view and uses
                // its fragment manager whatever it is.
                this.showTutorialInformationMessageDialog(
                        this.lastTutorialView.getTutorialSupportFragmentManager());
                break;
            case 5:
                // State 5 looks up the battleground by its registered simple name instead of using
                // the last view, and does nothing if none is registered.
                IHTutorialView battleView = this.getTutorialView(BattleGroundFragment.class.getSimpleName());
                if (battleView != null) {
                    this.pointToExitBtn(battleView.getTutorialSupportFragmentManager(), battleView.getRootView());
                    this.disableMapArrow();
                }
                break;

        }
    }

    /**
     * If the exit image isn't in the battleground layout, no arrow is shown.
     */
    private void pointToExitBtn(FragmentManager fm, ViewGroup battleGroundViewGroup) {
        View exitBtn = battleGroundViewGroup.findViewById(R.id.battle_exit_image);
        if (exitBtn != null) {
            this.showTutorialArrow(
                    fm,
                    exitBtn,
                    true,
                    Gravity.LEFT
            );
        }

    }

    /**
     * Same pattern for the next-wave arrow, which is shown above it at Gravity.TOP.
     */
    private void pointToBattleArrow(FragmentManager fm, ViewGroup battleGroundViewGroup) {
        View battleArrow = battleGroundViewGroup.findViewById(R.id.battle_next_wave_arrow);
        if (battleArrow != null) {
            this.showTutorialArrow(
                    fm,
                    battleArrow,
                    true,
                    Gravity.TOP
            );
        }

    }
}
