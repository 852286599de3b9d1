/*
 * Runs a six-stage tutorial step. Stage 0 shows an information dialog on the map, stage 1 points
 * at a building, and stage 2 points at the tavern list row tagged "story_quest_tag". Stage 3 shows
 * an information dialog and stage 4 points at the quest screen's action button. Stage 5 runs only
 * when the map is the last view: it disables the quest objective rows and calls pointToXBtn on the
 * quest screen. Stages whose targets are list rows wait for layout through global layout
 * listeners.
 */
package org.dravanex.android.tutorial.steps;

import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import org.dravanex.android.R;
import org.dravanex.android.custom.view.ExpandableHeightListView;
import org.dravanex.android.custom.view.animatedexpandablelistview.ExpandingListView;
import org.dravanex.android.mvc.view.map.MapView;
import org.dravanex.android.mvc.view.tavern.QuestFragmentView;
import org.dravanex.android.mvc.view.tavern.TavernQuestsTabFragmentView;
import org.dravanex.android.tutorial.IHTutorialView;
import org.dravanex.android.tutorial.TutorialStep;

public class TutorialGetQuestStep extends TutorialStep {

    /**
     * Non-null once the story row has been found; after that, stage 2's listener does nothing on
     * further layout passes.
     */
    private View storyQuestView;

    @Override
    protected void beginStep(int currentStep) {
        switch (currentStep){
            case 0:
                showTutorialInformationMessageDialogOnMap();
                break;
            case 1:
                pointToBuilding();
                break;
            case 2:
                pointToStoryQuest();
                break;
            case 3:
                showTutorialInformationMessageDialog(lastTutorialView.getTutorialSupportFragmentManager());
                break;
            case 4:
                pointToQuestActionBtn();
                break;
            case 5:
                // Stage 5 needs the map as the last view; the quest screen is then fetched by
                // class simple name and must still be registered, since its root view is used
                // directly.
                if (lastTutorialView instanceof MapView) {
                    final IHTutorialView questFragmentView = getTutorialView(QuestFragmentView.class.getSimpleName());
                    disableQuests(questFragmentView.getRootView());
                    pointToXBtn(questFragmentView);
                }
                break;
            default:
                break;
        }

    }

    private void disableQuests(ViewGroup rootView) {
        final ExpandableHeightListView listView = (ExpandableHeightListView) rootView.findViewById(R.id.objectives_list);

        // One-shot listener: it removes itself before disabling the objective rows, so it acts on
        // the first layout pass after registration, and any layout the disabling triggers does not
        // run it again.
        ViewTreeObserver viewTreeObserver = listView.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    disableViewItems(listView);
                }
            });
        }
    }

    private void pointToQuestActionBtn() {
        final IHTutorialView questFragmentView = getTutorialView(QuestFragmentView.class.getSimpleName());
        if (questFragmentView != null){
            // The action button is looked up immediately rather than in a layout listener, unlike
            // the list rows, so it must already be present in the quest screen's root view.
            final View actionBtn = questFragmentView.getRootView().findViewById(R.id.quests_action_button);
            showTutorialArrow(questFragmentView.getTutorialSupportFragmentManager(), actionBtn, true, Gravity.TOP);
        }
    }

    private void pointToStoryQuest() {
        final IHTutorialView tavernQuestsTabFragmentView = getTutorialView(TavernQuestsTabFragmentView.class.getSimpleName());
        if (tavernQuestsTabFragmentView != null){
            final ExpandingListView listView = (ExpandingListView) tavernQuestsTabFragmentView.getRootView().findViewById(R.id.tavern_quests_list);

            ViewTreeObserver viewTreeObserver = listView.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                // The listener stays registered until a row tagged "story_quest_tag" appears; it
                // then calls disableViewItems on the list, shows the arrow on that row and removes
                // itself.
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (storyQuestView == null){
                            storyQuestView = listView.findViewWithTag("story_quest_tag");
                            if (storyQuestView != null){
                                disableViewItems(listView);
                                showTutorialArrow(tavernQuestsTabFragmentView.getTutorialSupportFragmentManager(), storyQuestView, true, Gravity.BOTTOM);
                                // removeOnGlobalLayoutListener was added in API 16; earlier
                                // versions only offer removeGlobalOnLayoutListener.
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
}
