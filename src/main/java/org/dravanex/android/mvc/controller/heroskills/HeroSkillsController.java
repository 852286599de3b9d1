/*
 * Handles hero skill toggling and mercenary dismissal, stash lookup and sending. Requests are
 * built by executeUpdate from an action name and key/value pairs. The merc actions hand their task
 * to updateView, parsing outcomes with ActionStatusEntityParser and the stash reply with
 * InventoryDismissMercEntityParser.
 */
package org.dravanex.android.mvc.controller.heroskills;

import android.os.AsyncTask;

import org.dravanex.android.connector.OnGetResponseListener;
import org.dravanex.android.gson.inventory.InventoryDismissMercEntityParser;
import org.dravanex.android.gson.moveitem.ActionStatusEntityParser;
import org.dravanex.android.mvc.controller.AbstractController;

public class HeroSkillsController extends AbstractController {

	private static final String ID = "Id";
	private static final String ACTIVE2 = "active";
	private static final String PC_TYPE = "pcType";
	private static final String PC_ID = "pcId";
	private static final String TOGGLE_ACTIVE_SKILL = "toggleActiveSkill";
	private static final String STASH_MERC_DISMISS = "stashMercsDismiss";
	/**
	 * The slash-separated path is passed as the action name, the same way as the single-word
	 * actions.
	 */
	private static final String SEND_MERC = "stashMercs/sendMerc";
	private static final String DISMISS_MERC = "dismissMerc";

	public HeroSkillsController(OnGetResponseListener responseListener) {
		super(responseListener);
	}

	/**
	 * Uses the executeUpdate overload that takes a leading boolean and never calls updateView. It
	 * then calls updateReceived with null at once, so the listener is notified without waiting on
	 * the task or parsing any reply.
	 */
	public void activateSkill(int skillId, int active, int pcId, int pcType) {
		executeUpdate(false, TOGGLE_ACTIVE_SKILL, ID, Integer.toString(skillId), 
				ACTIVE2, Integer.toString(active), PC_ID, Integer.toString(pcId), PC_TYPE, Integer.toString(pcType));
		responseListener.updateReceived(null);
	}

	public void dismissMerc(int pcId) {
		AsyncTask<String, Integer, String> task = executeUpdate(DISMISS_MERC, PC_ID, Integer.toString(pcId));
		updateView(task, ActionStatusEntityParser.class.getName());
	}

	public void getMercsCountInStash(int pcId) {
		AsyncTask<String, Integer, String> task = executeUpdate(STASH_MERC_DISMISS, PC_ID, Integer.toString(pcId));
		updateView(task, InventoryDismissMercEntityParser.class.getName());
	}

	public void sendMerc(int pcId) {
		AsyncTask<String, Integer, String> task = executeUpdate(SEND_MERC, PC_ID, Integer.toString(pcId));
		updateView(task, ActionStatusEntityParser.class.getName());
	}
}
