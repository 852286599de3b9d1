/*
 * Singleton that turns server tutorial data into the TutorialStep subclass for its step number and
 * drives it. executeTutorialStep dispatches on the tutorial id, and only id 1 is handled.
 * executeTutorialOne keeps the current step object while the step number is unchanged; otherwise
 * it cleans the old object and creates a new one. Either way it then passes data and view in and
 * calls executeStep. The pause and resume calls are forwarded to whichever step is current.
 */
package org.dravanex.android.tutorial;

import org.dravanex.android.mvc.entity.Tutorial;
import org.dravanex.android.tutorial.steps.BuyPotionStep;
import org.dravanex.android.tutorial.steps.LevelUpAddSkills;
import org.dravanex.android.tutorial.steps.MoveItemTutorialStep;
import org.dravanex.android.tutorial.steps.TutorialEquipItemStep;
import org.dravanex.android.tutorial.steps.TutorialFinalStep;
import org.dravanex.android.tutorial.steps.TutorialFindQuestZoneStep;
import org.dravanex.android.tutorial.steps.TutorialFirstBattleStep;
import org.dravanex.android.tutorial.steps.TutorialGetQuestRewardStep;
import org.dravanex.android.tutorial.steps.TutorialGetQuestSecondBattle;
import org.dravanex.android.tutorial.steps.TutorialGetQuestStep;
import org.dravanex.android.tutorial.steps.TutorialLevelUpAddAttributes;
import org.dravanex.android.tutorial.steps.TutorialQuestLogStep;
import org.dravanex.android.tutorial.steps.TutorialReturnToVillageStep;
import org.dravanex.android.tutorial.steps.TutorialSecondBattleStep;
import org.dravanex.android.tutorial.steps.TutorialSellHeadItemStep;
import org.dravanex.android.tutorial.steps.TutorialTravelToStep;
import org.dravanex.android.tutorial.steps.TutorialWelcomeStep;

public class TutorialStepExecutor {
	
	/**
	 * Created lazily without synchronization. clearTutorialStepExecutor drops it without calling
	 * clean() on its current step.
	 */
	private static TutorialStepExecutor tutorialStepExecutor = null;
	private TutorialStep tutorialStep;
	
	private TutorialStepExecutor() {
	}
	
	public static TutorialStepExecutor getTutorialStepExecutor() {
		if (tutorialStepExecutor == null) {
			tutorialStepExecutor = new TutorialStepExecutor();
		}
		
		return tutorialStepExecutor;
	}
	
	public static void clearTutorialStepExecutor() {
		tutorialStepExecutor = null;
	}
	
	public void executeTutorialStep(Tutorial tutorial, IHTutorialView tutorialView) {
		int tutorialId = tutorial.getTutorialId();
		switch (tutorialId) {
		case 1:
			executeTutorialOne(tutorial, tutorialView);
			break;
			
		default:
			break;
		}
	}
	
	//execute first main tutorial from server
	private void executeTutorialOne(Tutorial tutorialData, IHTutorialView tutorialView) {
		int tutorialStepValue = tutorialData.getTutorialStep();
		// The comparison uses the step number stored in the current step's data. Example: if the
		// current object was built for step 3 and new data says 3, it is reused and only refreshed
		// and rerun. If the data says 4, it is cleaned and replaced by TutorialFindQuestZoneStep.
		if (tutorialStep == null || tutorialStep.getTutorialData().getTutorialStep() != tutorialStepValue) {
			if (tutorialStep != null) {
				tutorialStep.clean();
			}
			
			// Several numbers share a class. TutorialTravelToStep serves 5, 9, 17 and 20, and
			// TutorialReturnToVillageStep serves 8 and 19.
			switch (tutorialStepValue) {
			case 1:
				tutorialStep = new TutorialWelcomeStep();
				break;
			case 2:
				tutorialStep = new TutorialEquipItemStep();
				break;
			case 3:
				tutorialStep = new TutorialGetQuestStep();
				break;
			case 4:
				tutorialStep = new TutorialFindQuestZoneStep();
				break;
			case 5:
				tutorialStep = new TutorialTravelToStep();
				break;
			case 6: 
				tutorialStep = new TutorialFirstBattleStep();
				break;
			case 7:
				tutorialStep = new TutorialQuestLogStep();
				break;
			case 8:
				tutorialStep = new TutorialReturnToVillageStep();
				break;
			case 9:
				tutorialStep = new TutorialTravelToStep();
				break;
			case 10:
				tutorialStep = new TutorialGetQuestRewardStep();
				break;
			case 11:
				tutorialStep = new TutorialLevelUpAddAttributes();
				break;
			case 12:
				tutorialStep = new LevelUpAddSkills();
				break;
			case 13:
				tutorialStep = new BuyPotionStep();
				break;
			case 14:
				tutorialStep = new MoveItemTutorialStep();
				break;
			case 15:
				tutorialStep = new TutorialSellHeadItemStep();
				break;
			case 16:
				tutorialStep = new TutorialGetQuestSecondBattle();
				break;
			case 17:
				tutorialStep = new TutorialTravelToStep();
				break;
			case 18:
				tutorialStep = new TutorialSecondBattleStep();
				break;
			case 19:
				tutorialStep = new TutorialReturnToVillageStep();
				break;
			case 20:
				tutorialStep = new TutorialTravelToStep();
				break;
			case 21:
				tutorialStep = new TutorialFinalStep();
				break;
			default:
				break;
			}
		}
		
		// Data is set before the view and both before executeStep, because executeStep reads the
		// tutorial data and the registered views.
		if (tutorialStep != null) {
			tutorialStep.setTutorialData(tutorialData);
			tutorialStep.setTutorialView(tutorialView);
			tutorialStep.executeStep();
		}
	}
	
	public void callOnPauseOnTutorialView() {
		if (tutorialStep != null) {
			tutorialStep.onPauseTutorialView();
		}
	}
	
	public void callOnResumeOnTutorialView() {
		if (tutorialStep != null) {
			tutorialStep.onResumeTutorialView();
		}
	}

}
