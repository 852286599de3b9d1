/*
 * Converts a tavern JSON object into a TavernMercsEntity: an array of Merc records plus
 * tavern-wide numbers (refresh price, current hero level, a timer, free party and stash slots) and
 * a text map. deserializeEntity reads the top-level keys and hands each element of the "mercs"
 * array to parseMerc. parseMerc in turn passes each nested object to its own small parser, such as
 * parseActiveSkill, parseInfo and the stat parsers. Each nested parser accepts a null JsonObject
 * and then returns a fresh, unfilled object instead of null. All reads go through helpers
 * inherited from the parser base classes.
 */
package org.dravanex.android.gson.tavern;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.BaseParser;
import org.dravanex.android.mvc.entity.Txt;
import org.dravanex.android.mvc.entity.tavern.TavernMercsEntity;
import org.dravanex.android.mvc.entity.tavern.TavernMercsEntity.Merc;

/**
 * Keeps no fields of its own, and each deserializeEntity call builds a new entity tree.
 */
public class TavernMercsEntityParser extends AbstractEntityParser<TavernMercsEntity> {

    public TavernMercsEntityParser(JsonElement configResponseElement) {
        super(configResponseElement);
    }

    @Override
    public TavernMercsEntity deserializeEntity(JsonObject json) {
        TavernMercsEntity entity = new TavernMercsEntity();

        // Each element of "mercs" is converted by parseMerc; how the array is built, and what a
        // missing key gives, is left to parseArray.
        Merc[] mercs = parseArray(json, "mercs", new BaseParser.NodeParser<Merc>() {
            @Override
            public Merc parseNode(JsonElement node) {
                // This local json is the array element and shadows the outer response object;
                // getAsJsonObject throws IllegalStateException for an element that is not a JSON
                // object, so such elements never reach parseMerc's null check.
                JsonObject json = node.getAsJsonObject();

                return parseMerc(json);
            }
        });
        entity.setMercs(mercs);

        int refreshPrice;
        refreshPrice = parseInt(json, "refreshPrice");
        entity.setRefreshPrice(refreshPrice);

        int currentHeroLevel;
        currentHeroLevel = parseInt(json, "currentHeroLevel");
        entity.setCurrentHeroLevel(currentHeroLevel);

        long timer;
        // The timer is read as a long, unlike the other counters, so values beyond the int range
        // are kept.
        timer = parseLong(json, "timer");
        entity.setTimer(timer);

        int freeSlotsInParty;
        // The JSON keys are the singular freeSlotInParty and freeSlotInStash while the setters say
        // Slots; the key strings must stay as written for these values to be found.
        freeSlotsInParty = parseInt(json, "freeSlotInParty");
        entity.setFreeSlotsInParty(freeSlotsInParty);

        int freeSlotsInStash;
        freeSlotsInStash = parseInt(json, "freeSlotInStash");
        entity.setFreeSlotsInStash(freeSlotsInStash);

        // A Txt is always attached to the entity; its map is whatever parseMap yields for the
        // "txt" key.
        Txt txt = new Txt();
        Map<String, String> txtMap = parseMap(json, "txt");
        txt.setTextMap(txtMap);
        entity.setTxt(txt);

        return entity;
    }

    /**
     * Fills a Merc field by field from one merc object; a null argument gives an empty Merc rather
     * than null, so the array never gets a null entry from this method.
     */
    private Merc parseMerc(JsonObject json) {
        Merc merc = new Merc();

        // Everything below runs only for a non-null object; skipping it leaves every Merc field at
        // its constructor default.
        if (json != null) {
            Merc.ActiveSkill[] activeSkills = parseArray(json, "activeSkills", new BaseParser.NodeParser<Merc.ActiveSkill>() {
                @Override
                public Merc.ActiveSkill parseNode(JsonElement node) {
                    JsonObject json = node.getAsJsonObject();

                    return parseActiveSkill(json);
                }
            });
            merc.setActiveSkills(activeSkills);

            Merc.Agility agility;
            // Whatever getJsonObject returns is passed straight on; because each stat parser
            // tolerates null, a null here becomes an empty stat object rather than a null field.
            agility = parseAgility(getJsonObject(json, "agility"));
            merc.setAgility(agility);

            String avatar;
            avatar = parseString(json, "avatar");
            merc.setAvatar(avatar);

            // The "bestAttributes" key is stored through setBaseAttrMap, so key and setter names
            // differ; the result maps each attribute name to an Integer.
            Map<String, Integer> map = parseIntegerMap(json, "bestAttributes");
            merc.setBaseAttrMap(map);

            Merc.Dexterity dexterity;
            dexterity = parseDexterity(getJsonObject(json, "dexterity"));
            merc.setDexterity(dexterity);

            int difficulty;
            difficulty = parseInt(json, "difficulty");
            merc.setDifficulty(difficulty);

            Merc.Experience experience;
            experience = parseExperiance(getJsonObject(json, "experience"));
            merc.setExperience(experience);

            int gender;
            gender = parseInt(json, "gender");
            merc.setGender(gender);

            int heroClass;
            heroClass = parseInt(json, "heroClass");
            merc.setHeroClass(heroClass);

            String heroClassName;
            heroClassName = parseString(json, "heroClassName");
            merc.setHeroClassName(heroClassName);

            int hirePrice;
            hirePrice = parseInt(json, "hirePrice");
            merc.setHirePrice(hirePrice);

            Merc.HitPoints hitPoints;
            hitPoints = parseHitPoints(getJsonObject(json, "hitPoints"));
            merc.setHitPoints(hitPoints);

            Merc.Intelligence intelligence;
            intelligence = parseIntelligence(getJsonObject(json, "intelligence"));
            merc.setIntelligence(intelligence);

            int level;
            level = parseInt(json, "level");
            merc.setLevel(level);

            String name;
            name = parseString(json, "name");
            merc.setName(name);

            int pcId;
            pcId = parseInt(json, "pcId");
            merc.setPcId(pcId);

            int pcType;
            pcType = parseInt(json, "pcType");
            merc.setPcType(pcType);

            Merc.Spirit spirit;
            spirit = parseSpirit(getJsonObject(json, "spirit"));
            merc.setSpirit(spirit);

            Merc.Strength strength;
            strength = parseStrength(getJsonObject(json, "strength"));
            merc.setStrength(strength);

            Merc.Vitality vitality;
            vitality = parseVitality(getJsonObject(json, "vitality"));
            merc.setVitality(vitality);

            int wage;
            wage = parseInt(json, "wage");
            merc.setWage(wage);
        }

        return merc;
    }

    /**
     * Builds one skill entry from an id, a nested info object and three flags read from separate
     * keys; nothing links isActive, isPassive and isStance, so any combination of them is kept as
     * given.
     */
    private Merc.ActiveSkill parseActiveSkill(JsonObject json) {
        Merc.ActiveSkill activeSkill = new Merc.ActiveSkill();

        if (json != null) {
            int id;
            id = parseInt(json, "id");
            activeSkill.setId(id);

            Merc.ActiveSkill.Info info;
            info = parseInfo(getJsonObject(json, "info"));
            activeSkill.setInfo(info);

            boolean isActive;
            isActive = parseBoolean(json, "isActive");
            activeSkill.setActive(isActive);

            boolean isPassive;
            isPassive = parseBoolean(json, "isPassive");
            activeSkill.setPassive(isPassive);

            boolean isStance;
            isStance = parseBoolean(json, "isStance");
            activeSkill.setStance(isStance);
        }

        return activeSkill;
    }

    /**
     * Reads a skill's display info; level is the only numeric field, and description, title and
     * type are strings taken as parseString returns them.
     */
    private Merc.ActiveSkill.Info parseInfo(JsonObject jsonObject) {
        Merc.ActiveSkill.Info info = new Merc.ActiveSkill.Info();

        if (jsonObject != null) {
            String description;
            description = parseString(jsonObject, "description");
            info.setDescription(description);

            int level;
            level = parseInt(jsonObject, "level");
            info.setLevel(level);

            String title;
            title = parseString(jsonObject, "title");
            info.setTitle(title);

            String type;
            type = parseString(jsonObject, "type");
            info.setType(type);
        }

        return info;
    }

    /**
     * Vitality, Intelligence, Dexterity and Agility each read only an "all" value, while Strength
     * also reads "reserved"; a null object leaves the stat unfilled.
     */
    private Merc.Vitality parseVitality(JsonObject jsonObject) {
        Merc.Vitality vitality = new Merc.Vitality();

        if (jsonObject != null) {
            int all;
            all = parseInt(jsonObject, "all");
            vitality.setAll(all);
        }

        return vitality;
    }

    private Merc.Strength parseStrength(JsonObject jsonObject) {
        Merc.Strength strength = new Merc.Strength();

        if (jsonObject != null) {
            int all;
            all = parseInt(jsonObject, "all");
            strength.setAll(all);

            int reserved;
            reserved = parseInt(jsonObject, "reserved");
            strength.setReserved(reserved);
        }

        return strength;
    }

    /**
     * Spirit, HitPoints and Experience share a current/max pair read as two separate ints and
     * stored without comparing them, so {"current":40,"max":100} gives current 40 and max 100, and
     * a current above max would be kept unchanged.
     */
    private Merc.Spirit parseSpirit(JsonObject jsonObject) {
        Merc.Spirit spirit = new Merc.Spirit();

        if (jsonObject != null) {
            int current;
            current = parseInt(jsonObject, "current");
            spirit.setCurrent(current);

            int max;
            max = parseInt(jsonObject, "max");
            spirit.setMax(max);
        }

        return spirit;
    }

    private Merc.Intelligence parseIntelligence(JsonObject jsonObject) {
        Merc.Intelligence intelligence = new Merc.Intelligence();

        if (jsonObject != null) {
            int all;
            all = parseInt(jsonObject, "all");
            intelligence.setAll(all);
        }

        return intelligence;
    }

    private Merc.HitPoints parseHitPoints(JsonObject jsonObject) {
        Merc.HitPoints hitPoints = new Merc.HitPoints();

        if (jsonObject != null) {
            int current;
            current = parseInt(jsonObject, "current");
            hitPoints.setCurrent(current);

            int max;
            max = parseInt(jsonObject, "max");
            hitPoints.setMax(max);
        }

        return hitPoints;
    }

    private Merc.Experience parseExperiance(JsonObject jsonObject) {
        Merc.Experience experience = new Merc.Experience();

        if (jsonObject != null) {
            int current;
            current = parseInt(jsonObject, "current");
            experience.setCurrent(current);

            int max;
            max = parseInt(jsonObject, "max");
            experience.setMax(max);
        }

        return experience;
    }

    private Merc.Dexterity parseDexterity(JsonObject jsonObject) {
        Merc.Dexterity dexterity = new Merc.Dexterity();

        if (jsonObject != null) {
            int all;
            all = parseInt(jsonObject, "all");
            dexterity.setAll(all);
        }

        return dexterity;
    }

    private Merc.Agility parseAgility(JsonObject jsonObject) {
        Merc.Agility agility = new Merc.Agility();

        if (jsonObject != null) {
            int all;
            all = parseInt(jsonObject, "all");
            agility.setAll(all);
        }

        return agility;
    }
}
