/*
 * Runs a four-stage tutorial step. Stage 0 shows an information dialog on the map, and stage 1,
 * from the map, points at a button in the village bottom bar. Stage 2 disables the tavern quest
 * rows once they are laid out and shows an information dialog. Stage 3, from the tavern quest tab,
 * calls pointToXBtn; other stage values do nothing.
 */
package org.dravanex.android.tutorial.steps;

import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;

import org.dravanex.android.R;
import org.dravanex.android.custom.view.VillageBottomBar;
import org.dravanex.android.custom.view.animatedexpandablelistview.ExpandingListView;
import org.dravanex.android.mvc.view.map.MapView;
import org.dravanex.android.mvc.view.tavern.TavernQuestsTabFragmentView;
import org.dravanex.android.tutorial.IHTutorialView;
import org.dravanex.android.tutorial.TutorialStep;

public class TutorialQuestLogStep extends TutorialStep {

    @Override
    protected void beginStep(int currentStep) {
        switch (currentStep){
            case 0:
                showTutorialInformationMessageDialogOnMap();
                break;
            case 1:
                // Stage 1 needs the map as the last view, because the bottom bar is looked up in
                // that view's root.
                if (lastTutorialView instanceof MapView) {
                    pointToQuestLog(lastTutorialView.getTutorialSupportFragmentManager(), lastTutorialView.getRootView());
                }
                break;
            case 2:
                final IHTutorialView tavernQuestsTabFragmentView = getTutorialView(TavernQuestsTabFragmentView.class.getSimpleName());
                if (tavernQuestsTabFragmentView != null) {
                    // The rows are disabled on the next layout pass, while the dialog is shown
                    // right away.
                    disableQuestItems(tavernQuestsTabFragmentView.getRootView());
                    showTutorialInformationMessageDialog(tavernQuestsTabFragmentView.getTutorialSupportFragmentManager());
                }
                break;
            case 3:
                if (lastTutorialView instanceof TavernQuestsTabFragmentView) {
                    pointToXBtn(lastTutorialView);
                }
                break;
            default:
                break;
        }

    }

    private void disableQuestItems(final ViewGroup rootView) {
        final ExpandingListView listView = (ExpandingListView) rootView.findViewById(R.id.tavern_quests_list);

        ViewTreeObserver viewTreeObserver = listView.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            // One-shot: it removes itself first, so disableViewItems runs once per registration,
            // on the first layout pass.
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

    private void pointToQuestLog(FragmentManager fm, ViewGroup rootView) {
        final VillageBottomBar villageBottomBar = (VillageBottomBar) rootView.findViewById(R.id.village_bottom_bar);
        // Scrolls to position 3, locks scrolling and points at menu button 4; the bar is not
        // null-checked here, so the map root must contain it.
        villageBottomBar.scrollTo(3);
        villageBottomBar.setEnableScrolling(false);
        final ImageButton scrollMenuButton = villageBottomBar.getScrollMenuButton(4);
        showTutorialArrow(fm, scrollMenuButton, true, Gravity.TOP);
    }
}
