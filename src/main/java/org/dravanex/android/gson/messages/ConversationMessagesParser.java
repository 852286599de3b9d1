/*
 * Builds a single conversation's view: the canSendMessage flag, the other user's name and id, and
 * the message list. Each element of "messages" goes through parseMessage. That method first fills
 * the fields every message has via parseBaseProperties, then derives a category number from which
 * keys are present and adds the receive flag, type and sender name. The finished array is reversed
 * before it is stored, so the entity holds the messages in the opposite order to the response.
 */
package org.dravanex.android.gson.messages;

import android.text.Html;
import android.text.Spanned;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.BaseParser;
import org.dravanex.android.mvc.entity.messages.MessagesEntity;

public class ConversationMessagesParser extends AbstractEntityParser<MessagesEntity> {

    public ConversationMessagesParser(final JsonElement configResponseElement) {
        super(configResponseElement);
    }

    @Override
    public MessagesEntity deserializeEntity(JsonObject rootNode) {
        MessagesEntity messages = new MessagesEntity();
        boolean canSendMessages = this.parseBoolean(rootNode, "canSendMessage");
        messages.setCanSendMessage(canSendMessages);

        String userName = this.parseString(rootNode, "userName");
        messages.setUserName(userName);


        long userId = this.parseLong(rootNode, "userId");
        messages.setUserId(userId);

        MessagesEntity.BasicMessage[] messagesArray = this.parseArray(rootNode, "messages", new BaseParser.NodeParser<MessagesEntity.BasicMessage>() {
            @Override
            public MessagesEntity.BasicMessage parseNode(final JsonElement jsonElement) {
                JsonObject message = jsonElement.getAsJsonObject();
                return parseMessage(message);
            }
        });
        messages.setInGameMessages(reverseArray(messagesArray));
        return messages;
    }

    /**
     * Copies into a new array, so the parsed one is left unchanged. Element i takes
     * ogArray[length-1-i], so [a, b, c] becomes [c, b, a]. Null gives null, and an empty array
     * gives an empty array.
     */
    private MessagesEntity.BasicMessage[] reverseArray(final MessagesEntity.BasicMessage[] ogArray) {
        if(ogArray==null)
            return null;

        MessagesEntity.BasicMessage[] reversedArray = new MessagesEntity.BasicMessage[ogArray.length];
        for(int i=0; i<reversedArray.length; i++)
            reversedArray[i] = ogArray[ogArray.length-1-i];
        return reversedArray;
    }

    private MessagesEntity.BasicMessage parseMessage(JsonObject jsonObject) {
        MessagesEntity.BasicMessage message = this.parseBaseProperties(jsonObject);
        int messageCategoryType = this.getMessageCategoryType(jsonObject);
        message.setMessageCategoryType(messageCategoryType);

        boolean isReceive = this.parseBoolean(jsonObject, "isReceive");
        message.setReceive(isReceive);

        int type = this.parseInt(jsonObject, "type");
        message.setType(type);


        String senderName = this.parseString(jsonObject, "senderName");
        message.setSenderName(senderName);

        return message;
    }

    // The category is inferred from which fields the message carries.
    private int getMessageCategoryType(JsonObject jsonObject) {
        // Gson's get returns null only when the key is absent, so a key present with a JSON null
        // value still counts. isReceive wins over type: both present gives 1, only type gives 2,
        // and neither gives 101.
        return jsonObject.get("isReceive") != null ? 1 : jsonObject.get("type") != null ? 2 : 101;
    }

    private MessagesEntity.BasicMessage parseBaseProperties(JsonObject jsonObject) {
        MessagesEntity.BasicMessage message = new MessagesEntity.BasicMessage();
        boolean isRead = this.parseBoolean(jsonObject, "isRead");
        message.setRead(isRead);

        String date = this.parseString(jsonObject, "date");
        message.setDate(date);

        String time = this.parseString(jsonObject, "time");
        message.setTime(time);

        // The text is kept twice. The raw HTML is kept for rendering, and Html.fromHtml followed
        // by toString gives a plain-text copy with the markup dropped, so "<b>Hi</b>" is stored as
        // "Hi".
        String messageText = this.parseString(jsonObject, "message");
        message.setMessageHtml(messageText);
        Spanned msg = Html.fromHtml(messageText);
        message.setMessage(msg.toString());

        int pcType = this.parseInt(jsonObject, "pcType");
        message.setPcType(pcType);

        int allianceId = this.parseInt(jsonObject, "allianceId");
        message.setAllianceId(allianceId);

        int heroId = this.parseInt(jsonObject, "heroId");
        message.setHeroId(heroId);

        String text = this.parseString(jsonObject, "text");
        message.setText(text);

        return message;
    }



}
