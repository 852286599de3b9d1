/*
 * Builds a GovernmentEntity from a JSON object holding several arrays of members and an optional
 * reputation block. Each member array goes through parseMembersArray, which maps elements with
 * parseMember and wraps the resulting array in one GovernmentExpandableListItem. The three council
 * groups fill one list in a fixed order, the lords fill a second list, and parseReputation adds
 * the player's reputation or null. Helpers share no state and can run in any order.
 */
package org.dravanex.android.gson.government;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.BaseParser;
import org.dravanex.android.mvc.entity.ResultShopEntity.Reputation;
import org.dravanex.android.mvc.entity.government.GovernmentEntity;
import org.dravanex.android.mvc.entity.government.GovernmentEntity.GovernmentMember;
import org.dravanex.android.mvc.view.government.GovernmentExpandableListItem;

public class GovernmentEntityParser extends
        AbstractEntityParser<GovernmentEntity> {
    public GovernmentEntityParser(JsonElement configResponseElement) {
        super(configResponseElement);
    }

    @Override
    public GovernmentEntity deserializeEntity(JsonObject json) {
        final GovernmentEntity entity = new GovernmentEntity();
        final List<GovernmentExpandableListItem> listOfPosts = new ArrayList<GovernmentExpandableListItem>();

        // List position follows the call order: index 0 is the high council, 1 the small council
        // and 2 the parliament.
        listOfPosts.add(parseMembersArray(json, "highCouncil"));
        listOfPosts.add(parseMembersArray(json, "smallCouncil"));
        listOfPosts.add(parseMembersArray(json, "parliament"));

        entity.setPostsList(listOfPosts);

        // The lords go into their own list holding a single item instead of being added as a
        // fourth entry to the posts list.
        final List<GovernmentExpandableListItem> lordQueenMembers = new ArrayList<GovernmentExpandableListItem>();

        lordQueenMembers.add(parseMembersArray(json, "lords"));

        entity.setLordQueenMembers(lordQueenMembers);

        entity.setReputation(parseReputation(json));

        return entity;
    }

    private GovernmentExpandableListItem parseMembersArray(JsonObject json,
                                                           String propertyName) {
        // Every element of the named array must be a JSON object, or getAsJsonObject inside the
        // NodeParser throws.
        final GovernmentMember[] governmentMembers = parseArray(json,
                propertyName, new BaseParser.NodeParser<GovernmentMember>() {
                    @Override
                    public GovernmentMember parseNode(JsonElement node) {
                        final JsonObject jsonObject = node.getAsJsonObject();
                        return parseMember(jsonObject);
                    }
                });

        return new GovernmentExpandableListItem(governmentMembers);
    }

    private GovernmentMember parseMember(JsonObject json) {
        final GovernmentMember member = new GovernmentMember();

        final String avatar = parseString(json, "avatar");
        member.setAvatar(avatar);
        final String name = parseString(json, "name");
        member.setName(name);
        // The JSON hero_id is stored through setAvatarId, so the member's avatar id holds the hero
        // id.
        final int heroId = parseInt(json, "hero_id");
        member.setAvatarId(heroId);
        final int level = parseInt(json, "level");
        member.setLevel(level);
        final int reputation = parseInt(json, "reputation");
        member.setReputation(reputation);

        return member;
    }

    private Reputation parseReputation(JsonObject json) {
        // A missing reputation block shows up as null here, and the method then returns null
        // instead of a Reputation with default values.
        final JsonObject jsonObj = getJsonObject(json, "yourReputation");

        final Reputation reputation;

        if (jsonObj == null) {
            reputation = null;
        } else {
            reputation = new Reputation();

            // Current, min and max are read as independent ints, with no check that current lies
            // between min and max.
            final int current = parseInt(jsonObj, "current");
            reputation.setCurrent(current);

            final boolean isPositive = parseBoolean(jsonObj, "isPositive");
            reputation.setPositive(isPositive);

            final int max = parseInt(jsonObj, "max");
            reputation.setMax(max);

            final int min = parseInt(jsonObj, "min");
            reputation.setMin(min);

            final String name = parseString(jsonObj, "name");
            reputation.setName(name);
        }
        return reputation;
    }
}
