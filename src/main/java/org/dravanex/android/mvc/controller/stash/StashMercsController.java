/*
 * Saves the player's mercenary layout and buys extra slots, sending each request through
 * executeUpdate and passing the reply to updateView with StashMercsEntityParser.
 */
package org.dravanex.android.mvc.controller.stash;

import android.os.AsyncTask;

import org.dravanex.android.connector.OnGetResponseListener;
import org.dravanex.android.gson.stash.StashMercsEntityParser;
import org.dravanex.android.mvc.controller.AbstractController;

public class StashMercsController extends AbstractController {
	
	private static final String SAVE = "stashMercs/save"; //$NON-NLS-1$
	private static final String BUY_SLOT = "stashMercs/buySlot"; //$NON-NLS-1$
	
	/**
	 * String.format fills %s verbatim, so map "[1,2]" gives { "mercs" : [1,2] }; the caller must
	 * pass valid JSON, and a null map becomes the text null.
	 */
	private static final String MERCS_FORMAT = "{ \"mercs\" : %s }";        //$NON-NLS-1$
	
	public StashMercsController(OnGetResponseListener responseListener) {
		super(responseListener);
	}

	/**
	 * Saves player mercs
	 */
	public void saveMercs(String map) {
		String items = String.format(MERCS_FORMAT, map);
		AsyncTask<String, Integer, String> response = executeUpdate(new String[]{SAVE, "jsonRequest", items});
		updateView(response, StashMercsEntityParser.class.getName());		
	}
	
	/**
	 * Buys new slot for player
	 */
	public void buySlot() {
		AsyncTask<String, Integer, String> response = executeUpdate(new String[]{BUY_SLOT});
		updateView(response, StashMercsEntityParser.class.getName());		
	}

}
