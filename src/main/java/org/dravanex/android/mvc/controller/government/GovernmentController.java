/*
 * Sends faction requests to the server and passes each reply through ChooseFactionEntityParser to
 * the response listener, so the faction screen is parsed the same way after a change or a plain
 * reload.
 */
package org.dravanex.android.mvc.controller.government;

import android.os.AsyncTask;

import org.dravanex.android.connector.OnGetResponseListener;
import org.dravanex.android.gson.government.ChooseFactionEntityParser;
import org.dravanex.android.mvc.controller.AbstractController;

public class GovernmentController extends AbstractController {
	
		private static final String CHOOSE_FACTION = "changeFaction";
		
		public GovernmentController(OnGetResponseListener responseListener) {
			super(responseListener);
		}

		public void changeFaction(int factionID){
			AsyncTask<String, Integer, String> task = executeUpdate(CHOOSE_FACTION, "faction", Integer.toString(factionID));
			updateView(task, ChooseFactionEntityParser.class.getName());
		}

		/**
		 * extraParam becomes the whole request argument list, so the caller must supply the action
		 * name and any key/value pairs.
		 */
		public void refreshFactionsScreen(String[] extraParam) {
			AsyncTask<String, Integer, String> task = executeUpdate(extraParam);
			updateView(task, ChooseFactionEntityParser.class.getName());
		}
}
