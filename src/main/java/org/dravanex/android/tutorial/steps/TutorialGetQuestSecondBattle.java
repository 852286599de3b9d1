/*
 * Walks the player through a three-stage tutorial step, where beginStep receives the stage index.
 * Stage 0 disables the map arrow and points at a button in the village bottom bar. Stage 1 waits
 * for the tavern quest list to lay out, then points at the row tagged "story_quest_tag". Stage 2,
 * only from the quest screen, locks its scroll view and points at the travel button of the first
 * objective row once layout is done. Rows exist only after layout, so the later stages use global
 * layout listeners, and storyQuestView records across calls that the story row was found.
 */
package org.dravanex.android.tutorial.steps;

import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ListView;

import org.dravanex.android.R;
import org.dravanex.android.custom.view.VillageBottomBar;
import org.dravanex.android.custom.view.animatedexpandablelistview.ExpandingListView;
import org.dravanex.android.mvc.view.tavern.QuestFragmentView;
import org.dravanex.android.mvc.view.tavern.TavernQuestsTabFragmentView;
import org.dravanex.android.tutorial.IHTutorialView;
import org.dravanex.android.tutorial.TutorialStep;

public class TutorialGetQuestSecondBattle extends TutorialStep {

    /**
     * Set on the first layout pass that finds the tagged row; while it is non-null, the stage 1
     * listener skips its body, so the arrow is shown once.
     */
    private View storyQuestView;

    @Override
    protected void beginStep(final int currentStep) {
        switch (currentStep){
            case 0:
                disableMapArrow();
                pointToQuestLog(lastTutorialView.getTutorialSupportFragmentManager(), lastTutorialView.getRootView());
                break;
            case 1:
                pointToStoryQuest();
                break;
            case 2:
                // Stage 2 acts only when the last tutorial view is the quest screen.
                if (lastTutorialView instanceof QuestFragmentView){
                    ((QuestFragmentView) lastTutorialView).disableScrollView();
                    pointToQuestActionBtn();
                }
                break;
            default:
                break;
        }
    }

    private void pointToQuestLog(FragmentManager fm, ViewGroup rootView){
        final VillageBottomBar villageBottomBar = (VillageBottomBar) rootView.findViewById(R.id.village_bottom_bar);
        // If this root view has no bottom bar, the method returns without showing an arrow.
        if (villageBottomBar != null){
            // Scrolls the bar to position 3 and then locks scrolling, so the user cannot move the
            // targeted menu button 4 away from the arrow.
            villageBottomBar.scrollTo(3);
            villageBottomBar.setEnableScrolling(false);
            final ImageButton scrollMenuButton = villageBottomBar.getScrollMenuButton(4);
            showTutorialArrow(fm, scrollMenuButton, true, Gravity.TOP);
        }
    }

    private void pointToQuestActionBtn(){
        // The quest screen is looked up by its class simple name; if it is not registered, nothing
        // happens.
        final IHTutorialView questFragmentView = getTutorialView(QuestFragmentView.class.getSimpleName());
        if (questFragmentView != null){
            observerListView(questFragmentView);
        }
    }

    private void findAndPointToGoToFightBtn(final IHTutorialView questFragmentView) {
        final ListView objectiveList = (ListView) questFragmentView.getRootView().findViewById(R.id.objectives_list);
        if (objectiveList != null){
            // getChildAt(0) is the first child currently attached to the list, so only the top
            // visible objective row is searched; a missing list, row or button ends the method
            // with no arrow.
            final View v = objectiveList.getChildAt(0);
            if (v != null){
                final View objectiveBtn = v.findViewById(R.id.quest_objectives_travel_button);
                if (objectiveBtn != null){
                    showTutorialArrow(questFragmentView.getTutorialSupportFragmentManager(), objectiveBtn, true, Gravity.LEFT);
                }
            }
        }
    }

    private void pointToStoryQuest() {
        final IHTutorialView tavernQuestsTabFragmentView = getTutorialView(TavernQuestsTabFragmentView.class.getSimpleName());
        if (tavernQuestsTabFragmentView != null){
            final ExpandingListView listView = (ExpandingListView) tavernQuestsTabFragmentView.getRootView().findViewById(R.id.tavern_quests_list);

            // The listener stays registered through layout passes until the tagged row appears,
            // and is removed only after the arrow has been shown.
            ViewTreeObserver viewTreeObserver = listView.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (storyQuestView == null){
                            storyQuestView = listView.findViewWithTag("story_quest_tag");
                            if (storyQuestView != null){
                                disableViewItems(listView);
                                showTutorialArrow(tavernQuestsTabFragmentView.getTutorialSupportFragmentManager(), storyQuestView, true, Gravity.BOTTOM);
                                // removeOnGlobalLayoutListener exists from API 16 (JELLY_BEAN);
                                // older devices only have removeGlobalOnLayoutListener.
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

    void observerListView(final IHTutorialView questFragmentView) {
        final ViewGroup rootView = questFragmentView.getRootView();
        ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            // Runs exactly once: it tries to place the arrow on the first layout pass and then
            // removes itself, whether or not the button was found.
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    findAndPointToGoToFightBtn(questFragmentView);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
    }


}
