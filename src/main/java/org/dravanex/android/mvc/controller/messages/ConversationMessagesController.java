/*
 * Turns messaging and guild-join requests into string arrays for the inherited executeUpdate, with
 * the action path first and then alternating parameter names and values. Each method passes the
 * returned AsyncTask and a parser class name to updateView. The class holds only constants, and
 * the constructor hands the listener straight to AbstractController.
 */
package org.dravanex.android.mvc.controller.messages;

import android.os.AsyncTask;

import org.dravanex.android.connector.OnGetResponseListener;
import org.dravanex.android.gson.messages.ConversationMessagesParser;
import org.dravanex.android.gson.ranking.GuildEntityParser;
import org.dravanex.android.mvc.controller.AbstractController;

public class ConversationMessagesController extends AbstractController {

	private static final String SEND_MESSAGE_TO_GUILD = "messages/sendToGuild";
	private static final String SEND_MESSAGE_TO_PLAYER = "messages/send";
	
	private static final String GUILD_JOIN = "guildJoin";

	private static final String ALLIANCE_ID = "allianceId";

	/**
	 * Conversation messages controller
	 * @param responseListener
	 */
	public ConversationMessagesController(OnGetResponseListener responseListener) {
		super(responseListener);
	}
	
	/**
	 * Join a guild
	 * @param allianceId - id of the guild
	 */
	public void guildJoin(int allianceId){
		// For allianceId 42 the array is {"guildJoin", "allianceId", "42"}, and the reply is
		// handed over under GuildEntityParser rather than the message parser.
		AsyncTask<String, Integer, String> response = executeUpdate(new String[]{GUILD_JOIN, ALLIANCE_ID, Integer.toString(allianceId)});
		updateView(response, GuildEntityParser.class.getName());
	}
	
	/**
	 * Sends message to player
	 * @param userName
	 * @param message
	 */
	public void sendMessageToPlayer(String userName, String message) {
		// A null or empty message makes no request and no updateView call.
		if(message != null && !message.isEmpty()){
			// With no channel, this overload sends the literal "NaN" as userId, where the other
			// overload sends the channel id.
			AsyncTask<String, Integer, String> response = executeUpdate(new String[]{SEND_MESSAGE_TO_PLAYER, "userName", userName, "message", message, "userId", "NaN"});
			updateView(response, ConversationMessagesParser.class.getName());
		}
	}
	
	/**
	 * Sends message to player
	 * @param userName
	 * @param message
	 */
	public void sendMessageToPlayer(String userName, long channelId, String message) {
		if(message != null && !message.isEmpty()){
			AsyncTask<String, Integer, String> response = executeUpdate(new String[]{SEND_MESSAGE_TO_PLAYER, "userName", userName, "message", message, "userId", Long.toString(channelId)});
			updateView(response, ConversationMessagesParser.class.getName());
		}
	}
	
	/**
	 * Sends messages to guild
	 * @param message - message to be send
	 */
	public void sendMessageToGuild(String message) {
		// Unlike the player sends, the message goes into the array without a null or empty check.
		AsyncTask<String, Integer, String> response = executeUpdate(new String[]{SEND_MESSAGE_TO_GUILD, "message", message});
		updateView(response, ConversationMessagesParser.class.getName());
	}

}
