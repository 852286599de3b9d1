/*
 * Sends guild actions to the server, one method per action. Each builds a request with
 * executeUpdate from an action name and key/value pairs. It then passes the task to updateView, so
 * the reply is parsed by GuildEntityParser and delivered to the listener given at construction.
 */
package org.dravanex.android.mvc.controller.guild;

import android.os.AsyncTask;

import org.dravanex.android.connector.OnGetResponseListener;
import org.dravanex.android.gson.ranking.GuildEntityParser;
import org.dravanex.android.mvc.controller.AbstractController;

public class GuildController extends AbstractController {

	public GuildController(OnGetResponseListener responseListener) {
		super(responseListener);
	}
	
	public void updateRules(String rules) {
		AsyncTask<String, Integer, String> task = executeUpdate("guildRulesUpdate", "rules", rules);
		updateView(task, GuildEntityParser.class.getName());
	}
	
	public void updateInfo(String info) {
		AsyncTask<String, Integer, String> task = executeUpdate("guildUpdate", "info", info);
		updateView(task, GuildEntityParser.class.getName());
	}

	public void createGuild(String allianceName) {
		AsyncTask<String, Integer, String> task = executeUpdate("guildCreate", "allianceName", allianceName);
		updateView(task, GuildEntityParser.class.getName());
	}

	/**
	 * Numeric ids are sent as decimal strings, so heroId 42 becomes the value "42" under the key
	 * "heroId".
	 */
	public void kickUser(int heroId) {
		AsyncTask<String, Integer, String> task = executeUpdate("guildKickMember", "heroId", Integer.toString(heroId));
		updateView(task, GuildEntityParser.class.getName());		
	}

	public void setElectionCandidate(int heroId) {
		AsyncTask<String, Integer, String> task = executeUpdate("guildElectionCandidate", "heroId", Integer.toString(heroId));
		updateView(task, GuildEntityParser.class.getName());		
	}

	public void vote(int candidateType) {
		AsyncTask<String, Integer, String> task = executeUpdate("guildElectionVote", "candidateType", Integer.toString(candidateType));
		updateView(task, GuildEntityParser.class.getName());
	}

	/**
	 * Two pairs follow the action name, positionId first and then heroId. For memberPositionId 3
	 * and heroId 42 the request carries positionId "3" and heroId "42".
	 */
	public void changePosition(int memberPositionId, int heroId) {
		AsyncTask<String, Integer, String> task = executeUpdate("guildChangePosition", "positionId", 
				Integer.toString(memberPositionId), "heroId", Integer.toString(heroId));
		updateView(task, GuildEntityParser.class.getName());
	}

	/**
	 * Leaving takes no parameters, so only the action name is sent.
	 */
	public void leave() {
		AsyncTask<String, Integer, String> task = executeUpdate("guildLeave");
		updateView(task, GuildEntityParser.class.getName());
	}

}
