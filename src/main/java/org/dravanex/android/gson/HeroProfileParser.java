/*
 * Builds a HeroProfileEntity from one JSON object. Each top-level field is read with a parse
 * helper inherited from AbstractEntityParser and passed straight to the matching setter. Faction
 * and experience are built as their own value types by private helpers, and each element of the
 * avatars array goes through parseAvatar. The reputation object becomes a map with Integer keys.
 * The JsonElement given to the constructor is handed unchanged to the base class.
 */
package org.dravanex.android.gson;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import org.dravanex.android.mvc.entity.Experiance;
import org.dravanex.android.mvc.entity.heroprofile.HeroProfileEntity;
import org.dravanex.android.mvc.entity.heroprofile.HeroProfileEntity.Avatar;
import org.dravanex.android.mvc.entity.heroprofile.HeroProfileEntity.Faction;
import org.dravanex.android.mvc.entity.heroprofile.HeroProfileEntity.ReputationInfo;

public class HeroProfileParser extends AbstractEntityParser<HeroProfileEntity> {
    public HeroProfileParser(JsonElement configResponseElement) {
        super(configResponseElement);
    }

    /**
     * Each field is read on its own, so the order of the reads does not change the result. A new
     * entity is created on every call, so nothing from an earlier call ends up in the result.
     */
    public HeroProfileEntity deserializeEntity(JsonObject json){
        HeroProfileEntity entity = new HeroProfileEntity();
        String avatar = parseString(json, "avatar");
        entity.setAvatar(avatar);
        // Gson's getAsJsonObject throws IllegalStateException when an array element is not an
        // object, such as a bare number. Each element is then passed to parseAvatar, which is
        // protected, so a subclass that overrides it changes how every avatar entry is read.
        Avatar[] avatars = parseArray(json, "avatars", new NodeParser<Avatar>() {
            @Override
            public Avatar parseNode(JsonElement node) {
                JsonObject jsonObject = node.getAsJsonObject();
                return parseAvatar(jsonObject);
            }
        });
        entity.setAvatars(avatars);
        boolean canChangeName = parseBoolean(json, "canChangeName");
        entity.setCanChangeName(canChangeName);
        String confirm = parseString(json, "confirm");
        entity.setConfirmMsg(confirm);
        int classId = parseInt(json, "classId");
        entity.setClassId(classId);
        String className = parseString(json, "className");
        entity.setClassName(className);
        Experiance experiance = parseExperience(json, "experience");
        entity.setExperiance(experiance);
        Faction faction = parseFaction(json, "faction");
        entity.setFaction(faction);
        String gathering = parseString(json, "gathering");
        entity.setGathering(gathering);
        int gatheringId = parseInt(json, "gatheringId");
        entity.setGatheringId(gatheringId);
        int guildId = parseInt(json, "guildId");
        entity.setGuildId(guildId);
        String guildName = parseString(json, "guildName");
        entity.setGuildName(guildName);
        int level = parseInt(json, "level");
        entity.setLevel(level);
        String name = parseString(json, "name");
        entity.setName(name);
        String profession = parseString(json, "profession");
        entity.setProfession(profession);
        int professionId = parseInt(json, "professionId");
        entity.setProfessionId(professionId);
        String position = parseString(json, "position");
        entity.setPosition(position);
        // The anonymous subclass keeps the full generic type Map<Integer, ReputationInfo> at
        // runtime, which erasure would strip from a plain Map.class. The helper uses that type to
        // know which key and value types to build.
        TypeToken<Map<Integer, ReputationInfo>> typeToken = new TypeToken<Map<Integer, ReputationInfo>>() {};
        Map<Integer, ReputationInfo> reputationMap = parseIntegerKeyMap(json, "reputation", typeToken );
        entity.setReputationMap(reputationMap);
        String heroName = parseString(json, "heroName");
        entity.setHeroname(heroName);
        return entity;
    }

    /**
     * When getJsonObject yields null, the whole faction is null rather than a Faction with empty
     * fields. Callers must check for null before reading name, banner or id.
     */
    private Faction parseFaction(JsonObject json, String propertyName) {
        Faction faction;
        JsonObject objectJson = getJsonObject(json, propertyName);
        if (objectJson == null) {
            faction = null;
        } else {
            faction = new Faction();
            String name = parseString(objectJson, "name");
            faction.setName(name);
            String banner = parseString(objectJson, "banner");
            faction.setBanner(banner);
            int id = parseInt(objectJson, "id");
            faction.setId(id);
        }
        return faction;
    }


    /**
     * The null rule is the same as in parseFaction. Otherwise current and max are copied as read,
     * with no check that current stays at or below max.
     */
    private Experiance parseExperience(JsonObject json, String propertyName) {
        Experiance experiance;
        JsonObject objectJson = getJsonObject(json, propertyName);
        if( objectJson == null ) {
            experiance = null;
        } else {
            experiance = new Experiance();
            int current = parseInt(objectJson, "current");
            experiance.setCurrent(current);
            int max = parseInt(objectJson, "max");
            experiance.setMax(max);
        }
        return experiance;
    }

    /**
     * There is no null check here, so it expects an object already taken from the avatars array.
     */
    protected Avatar parseAvatar(JsonObject json) {
        Avatar avatar = new Avatar();
        int gender = parseInt(json, "gender");
        avatar.setGender(gender);
        int id = parseInt(json, "id");
        avatar.setId(id);
        boolean isCurrent = parseBoolean(json, "isCurrent");
        avatar.setCurrent(isCurrent);
        String image = parseString(json, "image");
        avatar.setImage(image);

        return avatar;
    }
}
