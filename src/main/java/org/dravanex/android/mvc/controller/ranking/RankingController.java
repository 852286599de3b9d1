package org.dravanex.android.mvc.controller.ranking;

import android.os.AsyncTask;

import org.dravanex.android.connector.OnGetResponseListener;
import org.dravanex.android.gson.ranking.RankingEntityParser;
import org.dravanex.android.mvc.controller.AbstractController;

/**
 * Every request here is parsed as a ranking entity, including guild invitations.
 */
public class RankingController extends AbstractController{
	
	private static final String GUILD_INVITATION = "guildInvitation";

	private static final String PAGE = "page";

	/**
	 * Ranking controller
	 * @param responseListener
	 */
	public RankingController(OnGetResponseListener responseListener) {
		super(responseListener);
	}
	
	/**
	 * Loads more pages
	 * @param loadPage - page to be loaded
	 * @param actionName - action to be called 
	 */
	public void loadMorePages(int loadPage, String actionName) {
		// actionName is the request action itself, so one method serves every ranking list;
		// loadPage is sent as its decimal text.
		AsyncTask<String, Integer, String> response = executeUpdate(new String[]{actionName, PAGE, Integer.toString(loadPage)});
		updateView(response, RankingEntityParser.class.getName());
	}

	/**
	 * Goes to page by hero id
	 * @param heroId
	 */
	public void goToPageById(int heroId, String actionName){
		AsyncTask<String, Integer, String> response = executeUpdate(new String[]{actionName, "heroId", Integer.toString(heroId)});
		updateView(response, RankingEntityParser.class.getName());
	}

	/**
	 * Invites player
	 * @param heroID
	 */
	public void invitePlayer(int heroID){
		AsyncTask<String, Integer, String> response = executeUpdate(new String[]{GUILD_INVITATION, "heroId", Integer.toString(heroID)});
		updateView(response, RankingEntityParser.class.getName());
	}

	/**
	 * Goes to my rank
	 * @param actionName
	 */
	public void goToMyRank(String actionName){
		// Sends the action alone, with no parameters.
		AsyncTask<String, Integer, String> response = executeUpdate(new String[]{actionName});
		updateView(response, RankingEntityParser.class.getName());
	}

	/**
	 * Searches hero in ranking
	 * @param heroName
	 * @param actionName
	 */
	public void search(String heroName, String actionName){
		// Uses the overload with a leading false flag, as the hero autocomplete search does;
		// heroName is sent as given.
		AsyncTask<String, Integer, String> response = executeUpdate(false, new String[]{actionName, "name", heroName});
		updateView(response, RankingEntityParser.class.getName());
	}

}
