/*
 * Sends heal requests to the healer and parses each reply with HealerEntityParser before it
 * reaches the listener.
 */
package org.dravanex.android.mvc.controller.healer;

import android.os.AsyncTask;

import org.dravanex.android.connector.OnGetResponseListener;
import org.dravanex.android.gson.healer.HealerEntityParser;
import org.dravanex.android.mvc.controller.AbstractController;

public class HealerHealTabController extends AbstractController{

	private static final String HEALER_TYPE = "healerType";
	private static final String HEAL = "heal";
	
	public HealerHealTabController(OnGetResponseListener responseListener) {
		super(responseListener);
	}

	public void healAll() {
		AsyncTask<String, Integer, String> task = executeUpdate(HEAL);
		updateView(task, HealerEntityParser.class.getName());
	}

	/**
	 * The character is sent as an indexed array key. For example, characterType "hero" with pcId 7
	 * gives the key "people[0][hero]" with the value "7", and the heal kind goes under healerType.
	 */
	public void heal(String characterType, int pcId, int healType) {
		AsyncTask<String, Integer, String> task = executeUpdate(HEAL, 
				"people[0][" + characterType + "]", Integer.toString(pcId), 
				HEALER_TYPE, Integer.toString(healType));
		updateView(task, HealerEntityParser.class.getName());
	}
}
