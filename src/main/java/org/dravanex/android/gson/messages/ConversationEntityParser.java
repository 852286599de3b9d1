/*
 * Reads a list of conversations and a canSendMessage flag into a messages entity.
 * deserializeEntity passes each element of the "conversations" array through parseConversation,
 * which copies name, type, unread count, date, time and user id into a Conversation.
 */
package org.dravanex.android.gson.messages;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.BaseParser;
import org.dravanex.android.mvc.entity.messages.MessagesEntity;

public class ConversationEntityParser extends AbstractEntityParser<MessagesEntity> {

    public ConversationEntityParser(final JsonElement configResponseElement) {
        super(configResponseElement);
    }

    @Override
    public MessagesEntity deserializeEntity(JsonObject rootNode) {
        MessagesEntity messages = new MessagesEntity();
        // Each element must be a JSON object, since getAsJsonObject throws IllegalStateException
        // otherwise. The array is stored after the flag is read, but the two do not depend on each
        // other.
        MessagesEntity.Conversation[] converstations = this.parseArray(rootNode, "conversations", new BaseParser.NodeParser<MessagesEntity.Conversation>() {
            @Override
            public MessagesEntity.Conversation parseNode(final JsonElement jsonElement) {
                JsonObject conversation = jsonElement.getAsJsonObject();
                return parseConversation(conversation);
            }
        });
        boolean canSendMessage = this.parseBoolean(rootNode, "canSendMessage");
        messages.setCanSendMessage(canSendMessage);
        messages.setCategoryConversations(converstations);
        return messages;
    }

    /**
     * Has no null check, so it relies on parseNode having already produced an object. Date and
     * time stay separate strings, userId is read as a long, and type and unread are ints.
     */
    private MessagesEntity.Conversation parseConversation(JsonObject jsonObject) {
        MessagesEntity.Conversation conversation = new MessagesEntity.Conversation();
        String name = this.parseString(jsonObject, "name");
        conversation.setName(name);

        int type = this.parseInt(jsonObject, "type");
        conversation.setType(type);

        int unread = this.parseInt(jsonObject, "unread");
        conversation.setUnread(unread);

        String date = this.parseString(jsonObject, "date");
        conversation.setDate(date);

        String time = this.parseString(jsonObject, "time");
        conversation.setTime(time);

        long userId = this.parseLong(jsonObject, "userId");
        conversation.setUserId(userId);

        return conversation;
    }


}
