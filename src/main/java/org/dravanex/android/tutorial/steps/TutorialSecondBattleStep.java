/*
 * Drives the second battle tutorial one step at a time. beginStep receives the current step index
 * and, for each index from 0 to 5, points an arrow at one battle-screen control. For some controls
 * it also installs a click listener that passes the click to the battle fragment and then moves
 * the tutorial on. Steps 2 and 4 both lead through the heal button, step 3 through the first
 * soldier in the grid, and step 5 branches on the tutorial queue size. Views are looked up in the
 * root view of the last tutorial view, so each step relies on that view being the screen it
 * expects.
 */
package org.dravanex.android.tutorial.steps;

import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.List;

import org.dravanex.android.R;
import org.dravanex.android.mvc.view.battelground.BattleCreatureView;
import org.dravanex.android.mvc.view.battelground.BattleGroundFragment;
import org.dravanex.android.mvc.view.battelground.BattleGroundGridView;
import org.dravanex.android.tutorial.TutorialStep;
import org.dravanex.android.tutorial.TutorialWrapper;

public class TutorialSecondBattleStep extends TutorialStep {

    @Override
    protected void beginStep(int currentStep) {
        final ViewGroup rootView = lastTutorialView.getRootView();
        FragmentManager fm = lastTutorialView.getTutorialSupportFragmentManager();

        switch (currentStep) {
            case 0:
                pointToBuilding();
                break;
            case 1:
                // The wave arrow is pointed at only when the battle fragment is the last tutorial
                // view. Creature clicks are turned off at the same time, so the player cannot act
                // on a creature while being steered to the arrow.
                if (lastTutorialView instanceof BattleGroundFragment) {
                    pointToBattleArrow(fm, rootView);
                    ((BattleGroundFragment) lastTutorialView).setIsCreatureOnClickDisabled(true);
                }
                break;
            case 2:
                pointToPotionAndSetListener(rootView, fm);
                break;
            case 3:
                pointToHeroAndSetListener(rootView);
                break;
            case 4:
                pointToPotionAndSetListener(rootView, fm);
                break;
            case 5:
                // With a queue size of 0 or 1 the player is sent on to the next wave. With 2 or
                // more, for example 3, the exit button is pointed at and the map arrow is disabled
                // instead.
                int queueSize = TutorialWrapper.getQueueSize();
                if (queueSize <= 1) {
                    pointToBattleArrowExplicitOnClick(fm, rootView);
                } else {
                    pointToExitBtn(lastTutorialView.getTutorialSupportFragmentManager(), lastTutorialView.getRootView());
                    disableMapArrow();
                }
                break;
        }
    }

    private void pointToHeroAndSetListener(ViewGroup rootView) {
        RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(R.id.battle_grid_container);
        if (relativeLayout != null) {
            // The grid view is taken as the container's first child, and the arrow goes on the
            // first soldier it lists, so the grid must hold at least one soldier by this step.
            BattleGroundGridView battleGridView = (BattleGroundGridView) relativeLayout.getChildAt(0);

            List<BattleCreatureView> soldiersInGrid = battleGridView.getSoldiersInGrid();
            final BattleCreatureView battleCreatureView = soldiersInGrid.get(0);

            showTutorialArrow(lastTutorialView.getTutorialSupportFragmentManager(), battleCreatureView, true, Gravity.TOP);

            // This listener replaces any click listener the soldier had. It passes the click on to
            // the battle fragment, disables the soldier so a second tap does nothing, then runs
            // the step explicitly without advancing the counter here.
            battleCreatureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BattleGroundFragment) lastTutorialView).onClick(battleCreatureView);
                    battleCreatureView.setEnabled(false);
                    executeStepExplicit();
                }
            });

        }
    }

    private void pointToPotionAndSetListener(ViewGroup rootView, final FragmentManager fm) {
        final View potionBtn = rootView.findViewById(R.id.battle_heal_btn);
        if (potionBtn != null) {
            showDialogArrow(fm, potionBtn, true, Gravity.TOP);
            // The heal button is enabled here so the player can press it even if it was disabled
            // before this step.
            potionBtn.setEnabled(true);

            potionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The battle fragment is fetched from the view map by its simple class name.
                    // The click is forwarded to it, the button is disabled against a second tap,
                    // and the step counter is advanced before the next step runs.
                    BattleGroundFragment battleGroundFragment = (BattleGroundFragment) tutorialViewMap.get(BattleGroundFragment.class.getSimpleName());
                    battleGroundFragment.onClick(potionBtn);
                    potionBtn.setEnabled(false);
                    TutorialWrapper.updateCurrentStep();
                    executeStep();
                }
            });
        }
    }

    private void pointToExitBtn(FragmentManager fm, ViewGroup rootView) {
        View exitBtn = rootView.findViewById(R.id.battle_exit_image);
        if (exitBtn != null) {
            showTutorialArrow(fm, exitBtn, true, Gravity.LEFT);
        }
    }

    private void pointToBattleArrow(final FragmentManager fm, final ViewGroup rootView) {
        View battleArrow = rootView.findViewById(R.id.battle_next_wave_arrow);
        showTutorialArrow(fm, battleArrow, true, Gravity.TOP);
    }

    private void pointToBattleArrowExplicitOnClick(final FragmentManager fm, final ViewGroup rootView) {
        final View battleArrow = rootView.findViewById(R.id.battle_next_wave_arrow);
        if (battleArrow != null) {
            // The message shown beside the arrow is the text of the configured step at index 1.
            String pointToBattleArrowMsg = tutorialData.getConfig().getSteps()[1].getText();
            showDialogArrow(fm, battleArrow, Gravity.TOP, pointToBattleArrowMsg);
            battleArrow.setEnabled(true);

            // Clearing the touch listener leaves only the click listener below to react. That
            // listener forwards the click to the battle fragment, disables the arrow and dismisses
            // the tutorial arrow, without advancing the step.
            battleArrow.setOnTouchListener(null);

            battleArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BattleGroundFragment) lastTutorialView).onClick(battleArrow);
                    battleArrow.setEnabled(false);
                    dismissTutorialArrow();
                }
            });

        }
    }
}
