/*
 * Manages attribute and skill points: resetting and saving attributes, regular skills and mastery
 * skills, and loading masteries. The reset and save methods run asynchronously and report through
 * updateView with HeroSkillsEntityParser. getMasterySkills instead waits for its reply and returns
 * the parsed entity directly.
 */
package org.dravanex.android.mvc.controller.heroskills;

import android.os.AsyncTask;

import org.dravanex.android.connector.OnGetResponseListener;
import org.dravanex.android.gson.heroskills.HeroSkillsEntityParser;
import org.dravanex.android.gson.heroskills.MasteryEntityParser;
import org.dravanex.android.mvc.controller.AbstractController;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.heroskills.MasteriesEntity;

public class SkillsController extends AbstractController {

	private static final String RESET_SKILLS = "resetSkills";
	private static final String ARE_MASTERIES = "areMasteries";
	private static final String SKILL_MASTERIES = "skillMasteries";
	private static final String UPDATE_SKILLS = "updateSkills";
	private static final String RESET_ATTRIBUTES = "resetAttributes";
	private static final String UPDATE_ATTRIBUTES = "updateAttributes";

	public SkillsController(OnGetResponseListener responseListener) {
		super(responseListener);
	}
	
	public void resetAttributes() {
		AsyncTask<String, Integer, String> task = executeUpdate(RESET_ATTRIBUTES);
		updateView(task, HeroSkillsEntityParser.class.getName());
	}
	
	/**
	 * Sends the same resetSkills action as resetSkills below, plus an areMasteries value of
	 * "true".
	 */
	public void resetMasterySkills() {
		AsyncTask<String, Integer, String> task = executeUpdate(RESET_SKILLS, ARE_MASTERIES, Boolean.toString(true));
		updateView(task, HeroSkillsEntityParser.class.getName());
	}
	
	public void resetSkills() {
		AsyncTask<String, Integer, String> task = executeUpdate(RESET_SKILLS);
		updateView(task, HeroSkillsEntityParser.class.getName());
	}
	
	public void saveAttributes(String jsonRequest) {
		AsyncTask<String, Integer, String> task = executeUpdate(UPDATE_ATTRIBUTES, "jsonRequest", jsonRequest);
		updateView(task, HeroSkillsEntityParser.class.getName());
	}
	
	public void saveSkills(String jsonRequest) {
		AsyncTask<String, Integer, String> task = executeUpdate(UPDATE_SKILLS, "jsonRequest", jsonRequest);
		updateView(task, HeroSkillsEntityParser.class.getName());
	}

	public MasteriesEntity getMasterySkills() {
		AsyncTask<String, Integer, String> task = executeUpdate(SKILL_MASTERIES);
		BaseEntity resultEntity = null;
		
		try {
			// task.get() blocks the calling thread until the background request finishes.
			String response = task.get();
			resultEntity = getEntity(response, MasteryEntityParser.class.getName());
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		finally {
			// The loading dialog is hidden on both the success and the failure path.
			hideLoadingDialog();
		}
		
		// The cast assumes MasteryEntityParser yields a MasteriesEntity, and a null result casts
		// to null.
		return (MasteriesEntity) resultEntity;
	}
}
