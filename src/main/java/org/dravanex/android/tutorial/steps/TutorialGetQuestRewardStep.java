/*
 * Leads the player to claim a quest reward. State 0 shows the map message once per instance, 1
 * points at the building, 2 waits for the story quest row in the tavern list and points at it, and
 * 3 points at the quest action button. State 4 shows an information dialog after 500 ms, and 5
 * disables the objective rows and points at the close button. storyQuestView is the state shared
 * between state 2 and its layout listener.
 */
package org.dravanex.android.tutorial.steps;

import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import org.dravanex.android.R;
import org.dravanex.android.custom.view.ExpandableHeightListView;
import org.dravanex.android.custom.view.animatedexpandablelistview.ExpandingListView;
import org.dravanex.android.mvc.view.tavern.QuestFragmentView;
import org.dravanex.android.mvc.view.tavern.TavernQuestsTabFragmentView;
import org.dravanex.android.tutorial.IHTutorialView;
import org.dravanex.android.tutorial.TutorialStep;

public class TutorialGetQuestRewardStep extends TutorialStep {

    /**
     * Limits the opening dialog to one showing per instance.
     */
    private boolean isLastDialogShown;
    /**
     * Story quest row found by pointToStoryQuest; once set it is never cleared, so later layout
     * passes in that listener do nothing.
     */
    private View storyQuestView;

    @Override
    protected void beginStep(int state) {
        switch (state) {
            case 0:
                if (!this.isLastDialogShown) {
                    this.isLastDialogShown = true;
                    this.showTutorialInformationMessageDialogOnMap();
                }
                break;
            case 1:
                this.pointToBuilding();
                break;
            case 2:
                if (this.lastTutorialView instanceof TavernQuestsTabFragmentView) {
                    this.pointToStoryQuest(this.lastTutorialView);
                }
                break;
            case 3:
                if (this.lastTutorialView instanceof QuestFragmentView) {
                    this.pointToQuestActionBtn(this.lastTutorialView);
                }
                break;
            case 4:
                // The runnable reads lastTutorialView when it runs, 500 ms later, not when it is
                // posted.
                final Handler h = new Handler();
                final Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        TutorialGetQuestRewardStep.this.showTutorialInformationMessageDialog(
                                TutorialGetQuestRewardStep.this.lastTutorialView
                                        .getTutorialSupportFragmentManager()
                        );
                    }
                };
                h.postDelayed(r, 500);
                break;
            case 5:
                IHTutorialView questView = this.getTutorialView(QuestFragmentView.class.getSimpleName());
                if (questView != null) {
                    // The objective rows are disabled only at the next global layout, while the
                    // close button arrow is shown right away.
                    this.disableQuests(questView.getRootView());
                    this.pointToXBtn(questView);
                }
                break;
        }
    }

    /**
     * Registers a one-shot layout listener: on the first global layout it removes itself and
     * disables the items of the objectives list.
     */
    private void disableQuests(final ViewGroup view) {
        final ExpandableHeightListView listView = (ExpandableHeightListView) view.findViewById(R.id.objectives_list);
        ViewTreeObserver viewTreeObserver = listView.getViewTreeObserver();
        // Adding a listener to an observer that is no longer alive throws IllegalStateException,
        // so in that case nothing is registered and the rows stay enabled.
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // removeOnGlobalLayoutListener exists only from API 16, so older versions use
                    // the deprecated removeGlobalOnLayoutListener.
                    if (android.os.Build.VERSION.SDK_INT < 16) {
                        listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    disableViewItems(listView);
                }
            });
        }

    }

    /**
     * Puts an arrow above the quest action button.
     */
    private void pointToQuestActionBtn(IHTutorialView questFragmentView) {
        View actionBtn = questFragmentView.getRootView().findViewById(R.id.quests_action_button);
        this.showTutorialArrow(
                questFragmentView.getTutorialSupportFragmentManager(),
                actionBtn,
                true,
                Gravity.TOP
        );
    }

    private void pointToStoryQuest(final IHTutorialView tavernQuestsTabFragmentView) {
        final ExpandingListView listView =
                (ExpandingListView) tavernQuestsTabFragmentView.getRootView().findViewById(R.id.tavern_quests_list);
        ViewTreeObserver viewTreeObserver = listView.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The story quest row may not be laid out yet, so keep listening until it appears
                    if (TutorialGetQuestRewardStep.this.storyQuestView == null) {
                        // Searches the list for the row tagged story_quest_tag; until that row
                        // exists, the lookup gives null and the listener stays registered.
                        TutorialGetQuestRewardStep.this.storyQuestView = listView.findViewWithTag("story_quest_tag");

                        if (TutorialGetQuestRewardStep.this.storyQuestView != null) {
                            // The list items are disabled, the arrow is shown below the story row,
                            // and the listener then removes itself, so this block runs once.
                            disableViewItems(listView);
                            showTutorialArrow(tavernQuestsTabFragmentView.getTutorialSupportFragmentManager(),
                                    storyQuestView, true, Gravity.BOTTOM);
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            } else {
                                listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        }
                    }
                }
            });
        }

    }

}
