/*
 * Starts a guild research upgrade on the server. The research id goes out as the researchId value
 * of a guildResearchStart request, and GuildResearchEntityParser turns the reply into the entity
 * passed to the listener.
 */
package org.dravanex.android.mvc.controller.guildstash;

import android.os.AsyncTask;

import org.dravanex.android.connector.OnGetResponseListener;
import org.dravanex.android.gson.guildstash.GuildResearchEntityParser;
import org.dravanex.android.mvc.controller.AbstractController;

public class GuildResearchController extends AbstractController {
	
	public GuildResearchController (OnGetResponseListener responseListener) {
		super(responseListener);
	}

	public void upgrade(int guildResearchId) {
		AsyncTask<String, Integer, String> task = executeUpdate("guildResearchStart", "researchId", Integer.toString(guildResearchId));
		updateView(task, GuildResearchEntityParser.class.getName());
	}

}
