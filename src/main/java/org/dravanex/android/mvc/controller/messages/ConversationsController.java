/*
 * Sends a hero-name search once the text reaches MIN_SEARCH_LENGTH. It calls executeUpdate with a
 * leading false flag and passes the reply to updateView under HeroAutocompleteEntityParser.
 */
package org.dravanex.android.mvc.controller.messages;

import android.os.AsyncTask;

import org.dravanex.android.connector.OnGetResponseListener;
import org.dravanex.android.gson.messages.HeroAutocompleteEntityParser;
import org.dravanex.android.mvc.controller.AbstractController;

public class ConversationsController extends AbstractController{
	
	public static final int MIN_SEARCH_LENGTH = 3;
	
	private static final String SEARCH_ACTION = "heroAutocomplete";
	
	/**
	 * Messages controller
	 * @param responseListener
	 */
	public ConversationsController(OnGetResponseListener responseListener) {
		super(responseListener);
	}
	
	/**
	 * Searches hero for messages
	 * @param name - hero's name
	 */
	public void searchForPlayer(String name) {
		
		// Names of 0 to 2 characters send nothing, while "Ann" (3) is sent; the name must be
		// non-null because its length is read first.
		if(name.length() >= MIN_SEARCH_LENGTH){
			AsyncTask<String, Integer, String> response = executeUpdate(false, new String[]{SEARCH_ACTION, "name", name});
			updateView(response, HeroAutocompleteEntityParser.class.getName());
		}
	}

}
