/*
 * Reads the message overview: the canSendMessage and haveMore flags, the current page number and a
 * set of category summaries. parseCategories looks up three fixed keys under "categories" and
 * passes each one that is present to parseCategory, which copies type, name, active flag and
 * unread count.
 */
package org.dravanex.android.gson.messages;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.mvc.entity.messages.MessagesEntity;

public class MessagesEntityParser extends AbstractEntityParser<MessagesEntity> {

    public MessagesEntityParser(final JsonElement configResponseElement) {
        super(configResponseElement);
    }

    @Override
    public MessagesEntity deserializeEntity(JsonObject rootNode) {
        MessagesEntity messages = new MessagesEntity();
        boolean canSendMessage = this.parseBoolean(rootNode, "canSendMessage");
        messages.setCanSendMessage(canSendMessage);
        boolean haveMore = this.parseBoolean(rootNode, "haveMore");
        messages.setHaveMore(haveMore);

        int currentPage = this.parseInt(rootNode, "currentPage");
        messages.setCurrentPage(currentPage);

        MessagesEntity.Category[] categories = this.parseCategories(rootNode.getAsJsonObject("categories"));
        messages.setCategories(categories);

        return messages;
    }

    /**
     * Categories are added in the fixed order personal, system, guildTribute, and absent ones are
     * skipped. The array therefore holds zero to three entries, and an index does not identify a
     * category; use categoryType instead. With only system and guildTribute present, the result
     * has length 2 with system at index 0.
     */
    private MessagesEntity.Category[] parseCategories(JsonObject jsonObject) {

        List<MessagesEntity.Category> categoriesList = new ArrayList<>();

        JsonObject personal = jsonObject.getAsJsonObject("personal");
        if (personal != null) {
            categoriesList.add(parseCategory(personal));
        }

        JsonObject system = jsonObject.getAsJsonObject("system");
        if (system != null) {
            categoriesList.add(parseCategory(system));
        }

        JsonObject tribune = jsonObject.getAsJsonObject("guildTribute");
        if (tribune != null) {
            categoriesList.add(parseCategory(tribune));
        }

        return categoriesList.toArray(new MessagesEntity.Category[categoriesList.size()]);
    }

    /**
     * Returns null for null input. The unread count is stored through setUnreadMessages as an int.
     */
    private MessagesEntity.Category parseCategory(JsonObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        MessagesEntity.Category category = new MessagesEntity.Category();

        int type = this.parseInt(jsonObject, "type");
        category.setCategoryType(type);

        String name = this.parseString(jsonObject, "name");
        category.setCategoryName(name);

        boolean isActive = this.parseBoolean(jsonObject, "isActive");
        category.setActive(isActive);

        int unread = this.parseInt(jsonObject, "unread");
        category.setUnreadMessages(unread);

        return category;
    }

}
