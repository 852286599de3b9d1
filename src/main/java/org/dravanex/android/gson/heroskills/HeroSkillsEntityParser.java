/*
 * Turns one hero-skills JSON response into a HeroSkillsEntity. deserializeEntity is the entry
 * point. It pulls the root sections (activeResets, attributes, hero, heroSkills, resetPrice) and
 * hands each to a private helper, which builds a fresh entity and fills it one key at a time
 * through the inherited parseInt, parseBoolean, parseString and getJsonObject helpers. The class
 * keeps no fields of its own apart from key constants, so helpers share nothing but the JSON they
 * are given. Hero stats are read twice in different shapes: once as HeroSkillsEntity.Attributes
 * from the root attributes object, and again as InventoryEntity stat objects nested under hero.
 */
package org.dravanex.android.gson.heroskills;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.BaseParser;
import org.dravanex.android.mvc.entity.Armor;
import org.dravanex.android.mvc.entity.Block;
import org.dravanex.android.mvc.entity.Damage;
import org.dravanex.android.mvc.entity.Experiance;
import org.dravanex.android.mvc.entity.Hero;
import org.dravanex.android.mvc.entity.Initiative;
import org.dravanex.android.mvc.entity.Range;
import org.dravanex.android.mvc.entity.heroskills.HeroSkillsEntity;
import org.dravanex.android.mvc.entity.inventory.InventoryEntity;

/**
 * The generic argument ties this parser to HeroSkillsEntity, so the deserializeEntity override
 * must build and return exactly that type.
 */
public class HeroSkillsEntityParser extends AbstractEntityParser<HeroSkillsEntity> {
    /**
     * Hands the raw response element straight to the base parser; this class adds no setup of its
     * own.
     */
    public HeroSkillsEntityParser(JsonElement configResponseElement) {
        super(configResponseElement);
    }

    /**
     * Key names looked up inside the hero object. Several of them are also used at the root level.
     * For example, HERO_AGILITY names both the agility entry in the root attributes object and the
     * agility entry under hero.
     */
    private static final String HERO_AGILITY = "agility";
    private static final String HERO_ARMOR = "armor";
    private static final String HERO_AVATARID = "avatarId";
    private static final String HERO_BLOCK = "block";
    private static final String HERO_CLASS = "heroClass";
    private static final String HERO_DAMAGE = "damage";
    private static final String HERO_DEXTERITY = "dexterity";
    private static final String HERO_EXPERIANCE = "experience";
    private static final String HERO_HITPOINTS = "hitPoints";
    private static final String HERO_ID = "id";
    private static final String HERO_INITIATIVE = "initiative";
    private static final String HERO_INTELLIGENCE = "intelligence";
    private static final String HERO_ISCRAFTINGPUPPETLOADED = "isCraftingPuppetLoaded";
    private static final String HERO_LEVEL = "level";
    private static final String HERO_NAME = "name";
    private static final String HERO_PCTYPE = "pcType";
    private static final String HERO_SPIRIT = "spirit";
    private static final String HERO_STRENGTH = "strength";
    private static final String HERO_VITALITY = "vitality";

    /**
     * Key names inside a single stat object. Each stat has its own group, but the groups repeat
     * the same literals, so AGILITY_BASE and STRENGTH_BASE both resolve to "base". Editing one
     * group changes only the parser that uses it.
     */
    private static final String AGILITY_BASE = "base";
    private static final String AGILITY_ALL = "all";
    private static final String AGILITY_FROMITEMS = "fromItems";
    private static final String VITALITY_BASE = "base";
    private static final String VITALITY_ALL = "all";
    private static final String VITALITY_FROMITEMS = "fromItems";
    private static final String STRENGTH_BASE = "base";
    private static final String STRENGTH_ALL = "all";
    private static final String STRENGTH_FROMITEMS = "fromItems";
    /**
     * Only the strength group defines a current key, yet all five InventoryEntity stat parsers
     * read "current" through this constant. Changing its value changes the key that every one of
     * them looks up.
     */
    private static final String STRENGTH_CURRENT = "current";
    private static final String DEXTERITY_BASE = "base";
    private static final String DEXTERITY_ALL = "all";
    private static final String DEXTERITY_FROMITEMS = "fromItems";
    private static final String INTELLIGANCE_BASE = "base";
    private static final String INTELLIGANCE_ALL = "all";
    private static final String INTELLIGANCE_FROMITEMS = "fromItems";

    /**
     * Spirit and hit points share the same current/max pair; parseSpirit and parseHitPoints read
     * them as ints.
     */
    private static final String SPIRIT_CURRENT = "current";
    private static final String SPIRIT_MAX = "max";
    private static final String HITPOINTS_CURRENT = "current";
    private static final String HITPOINTS_MAX = "max";

    /**
     * Experience uses the same current/max shape as spirit and hit points and is read as ints by
     * parseExperiance.
     */
    private static final String EXPERIANCE_CURRENT = "current";
    private static final String EXPERIANCE_MAX = "max";

    /**
     * Damage bounds are read with parseString, not parseInt, so min and max reach the Damage hands
     * as strings.
     */
    private static final String DAMAGE_MIN = "min";
    private static final String DAMAGE_MAX = "max";

    /**
     * Builds ActiveResets from two nested objects, attributes and skills, each carrying a state
     * flag and a message. It has no null check on jsonObject or on either sub-object, so how an
     * absent key is handled rests entirely on the inherited helpers.
     */
    private HeroSkillsEntity.ActiveResets parseActiveResets(JsonObject jsonObject) {
        HeroSkillsEntity.ActiveResets activeResets = new HeroSkillsEntity.ActiveResets();
        JsonObject attrJson = getJsonObject(jsonObject, "attributes");
            // This attributes object holds reset availability for attributes. It is a different
            // object from the root-level attributes section that parseAttributes reads.
            boolean attributesState = parseBoolean(attrJson, "state");
                activeResets.setAttributesState(attributesState);
            String attrMsg = parseString(attrJson, "message");
                activeResets.setAttributesMessage(attrMsg);
        JsonObject skillsJson = getJsonObject(jsonObject, "skills");
            boolean skillsState = parseBoolean(skillsJson, "state");
                activeResets.setSkillsState(skillsState);
            String skillMsg = parseString(skillsJson, "message");
                activeResets.setSkillsMessage(skillMsg);
        return activeResets;
    }

    /**
     * Reads attributes and skills as plain ints straight from the resetPrice object.
     * parseActiveResets uses the same two key names but treats them as nested objects; the two
     * must not be swapped.
     */
    private HeroSkillsEntity.ResetPrice parseResetPrice(JsonObject jsonObject) {
        HeroSkillsEntity.ResetPrice resetPrice = new HeroSkillsEntity.ResetPrice();

            int attributes = parseInt(jsonObject, "attributes");
                resetPrice.setAttributes(attributes);

            int skills = parseInt(jsonObject, "skills");
                resetPrice.setSkills(skills);

        return resetPrice;
    }

    /**
     * Builds the root attribute block: five stat objects, each created as its concrete subtype and
     * then filled by the shared parseAttribute. Every stat is looked up by the same key constant
     * that parseHero uses under hero.
     */
    private HeroSkillsEntity.Attributes parseAttributes(JsonObject jsonObject) {
        HeroSkillsEntity.Attributes attributes = new HeroSkillsEntity.Attributes();

            // The subtype instance is passed as BaseAtribute, so every stat gets the same seven
            // keys. A field specific to one stat would have to be set after parseAttribute
            // returns.
            HeroSkillsEntity.Attributes.Agility agility = new HeroSkillsEntity.Attributes.Agility();
            parseAttribute(agility, getJsonObject(jsonObject, HERO_AGILITY));
            attributes.setAgility(agility);

            HeroSkillsEntity.Attributes.Dexterity dexterity = new HeroSkillsEntity.Attributes.Dexterity();
            parseAttribute(dexterity, getJsonObject(jsonObject, HERO_DEXTERITY));
            attributes.setDexterity(dexterity);

            HeroSkillsEntity.Attributes.Intelligence intelligence = new HeroSkillsEntity.Attributes.Intelligence();
            parseAttribute(intelligence, getJsonObject(jsonObject, HERO_INTELLIGENCE));
            attributes.setIntelligence(intelligence);

            HeroSkillsEntity.Attributes.Strength strength = new HeroSkillsEntity.Attributes.Strength();
            parseAttribute(strength, getJsonObject(jsonObject, HERO_STRENGTH));
            attributes.setStrength(strength);

            HeroSkillsEntity.Attributes.Vitality vitality = new HeroSkillsEntity.Attributes.Vitality();
            parseAttribute(vitality, getJsonObject(jsonObject, HERO_VITALITY));
            attributes.setVitality(vitality);

        return attributes;
    }

    /**
     * Fills the given object in place instead of returning a new one, so the caller must create
     * the right subtype first. It reads fromBuffs, which the InventoryEntity stat parsers do not.
     * It has no null branch, unlike those parsers.
     */
    private void parseAttribute(HeroSkillsEntity.Attributes.BaseAtribute baseAtribute, JsonObject jsonObject) {
        int all = parseInt(jsonObject, "all");
            baseAtribute.setAll(all);

        int base = parseInt(jsonObject, "base");
            baseAtribute.setBase(base);

        int fromBuffs = parseInt(jsonObject, "fromBuffs");
            baseAtribute.setFromBuffs(fromBuffs);

        int fromItems = parseInt(jsonObject, "fromItems");
            baseAtribute.setFromItems(fromItems);

        int current = parseInt(jsonObject, "current");
            baseAtribute.setCurrent(current);

        boolean underStrengthPenalty = parseBoolean(jsonObject, "underStrengthPenalty");
            baseAtribute.setUnderStrengthPenalty(underStrengthPenalty);

        String message = parseString(jsonObject, "message");
            baseAtribute.setMessage(message);
    }

    /**
     * Converts one element of the activeSkills array. The nested info object goes to parseInfo,
     * and the three flags are read directly from the element itself.
     */
    protected HeroSkillsEntity.ActiveSkill parseActiveSkill(JsonObject json) {
        HeroSkillsEntity.ActiveSkill activeSkill = new HeroSkillsEntity.ActiveSkill();
            int id = parseInt(json, "id");
                activeSkill.setId(id);
            // info is passed on through getJsonObject without a null check here or in parseInfo,
            // so a skill without info depends on the inherited helpers for its outcome.
            HeroSkillsEntity.ActiveSkill.Info info = parseInfo(getJsonObject(json, "info"));
                activeSkill.setInfo(info);
            boolean isActive = parseBoolean(json, "isActive");
                activeSkill.setActive(isActive);
            boolean isStance = parseBoolean(json, "isStance");
                activeSkill.setStance(isStance);
            boolean isPassive = parseBoolean(json, "isPassive");
                activeSkill.setPassive(isPassive);

        return activeSkill;
    }

    /**
     * All four info values are read as strings, including level. Hero.level, by contrast, is read
     * with parseInt, so the two level values are not interchangeable.
     */
    private HeroSkillsEntity.ActiveSkill.Info parseInfo(JsonObject json) {
        HeroSkillsEntity.ActiveSkill.Info info = new HeroSkillsEntity.ActiveSkill.Info();

            String description = parseString(json, "description");
                info.setDescription(description);
            String level = parseString(json, "level");
                info.setLevel(level);
            String title = parseString(json, "title");
                info.setTitle(title);
            String type = parseString(json, "type");
                info.setType(type);

        return info;
    }

    /**
     * Fills a Hero from the hero object. Scalar fields are read directly. Sub-objects go through
     * two styles of helper. Some take the parent object plus a key, do the lookup themselves and
     * return null when it yields null. Others receive an already extracted sub-object and always
     * return a new instance.
     */
    private Hero parseHero(JsonObject jsonObject) {
        Hero hero = new Hero();

            int id = parseInt(jsonObject, "id");
                hero.setId(id);

            String avatar = parseString(jsonObject, "avatar");
                hero.setAvatar(avatar);

            // isDead is read as an int, not a boolean, and is stored as such.
            int isDead = parseInt(jsonObject, "isDead");
                hero.setIsDead(isDead);

            int heroClass = parseInt(jsonObject, HERO_CLASS);
                hero.setHeroClass(heroClass);

            String heroClassName = parseString(jsonObject, "heroClassName");
                hero.setHeroClassName(heroClassName);

            int pcType = parseInt(jsonObject, HERO_PCTYPE);
                hero.setPcType(pcType);

            boolean levelUp = parseBoolean(jsonObject, "levelUp");
                hero.setLevelUp(levelUp);

            int avatarId = parseInt(jsonObject, HERO_AVATARID);
                hero.setAvatarId(avatarId);

            // Experience, hit points and spirit use the parent-plus-key style, so each of these
            // Hero fields ends up null when its sub-object lookup yields null.
            Experiance experiance = parseExperiance(jsonObject, HERO_EXPERIANCE);
                hero.setExperiance(experiance);

            int level = parseInt(jsonObject, HERO_LEVEL);
                hero.setLevel(level);

            String name = parseString(jsonObject, HERO_NAME);
                hero.setName(name);

            InventoryEntity.HitPoints hitPoints = parseHitPoints(jsonObject, HERO_HITPOINTS);
                hero.setHitPoints(hitPoints);

            InventoryEntity.Spirit spirit = parseSpirit(jsonObject, HERO_SPIRIT);
                hero.setSpirit(spirit);

            // Initiative, block, armor, damage and range use the extracted-object style. Their
            // helpers have no null guard and create a new object on every call, so these Hero
            // fields are never set to null from this path.
            Initiative initiative = parseInitiative(getJsonObject(jsonObject, HERO_INITIATIVE));
                hero.setInitiative(initiative);

            Block block = parseBlock(getJsonObject(jsonObject, HERO_BLOCK));
                hero.setBlock(block);

            Armor armor = parseArmor(getJsonObject(jsonObject, HERO_ARMOR));
                hero.setArmor(armor);

            Damage damage = parseDamage(getJsonObject(jsonObject, HERO_DAMAGE));
                hero.setDamage(damage);

            Range range = parseRange(getJsonObject(jsonObject, "range"));
                hero.setRange(range);

            // These five stats are InventoryEntity types read from inside hero, separate from the
            // HeroSkillsEntity.Attributes read from the root. Each may come back null when its key
            // yields no object.
            InventoryEntity.Strength strength = parseStrength(jsonObject, HERO_STRENGTH);
                hero.setStrength(strength);

            InventoryEntity.Vitality vitality = parseVitality(jsonObject, HERO_VITALITY);
                hero.setVitality(vitality);

            InventoryEntity.Agility agility = parseAgility(jsonObject, HERO_AGILITY);
                hero.setAgility(agility);

            InventoryEntity.Dexterity dexterity = parseDexterity(jsonObject, HERO_DEXTERITY);
                hero.setDexterity(dexterity);

            InventoryEntity.Intelligence intelligence = parseIntelligence(jsonObject, HERO_INTELLIGENCE);
                hero.setIntelligence(intelligence);

            boolean isCraftingPuppetLoaded = parseBoolean(jsonObject, HERO_ISCRAFTINGPUPPETLOADED);
                hero.setCraftingPuppetLoaded(isCraftingPuppetLoaded);

            boolean underStrengthPenalty = parseBoolean(jsonObject, "underStrengthPenalty");
                hero.setUnderStrengthPenalty(underStrengthPenalty);

            // The anonymous TypeToken subclass, with its empty braces, keeps the full generic type
            // Map<Integer, Hero.Buff> available to Gson at runtime. A plain class literal cannot
            // express that type. parseIntegerKeyMap is used because the buff keys are mapped to
            // Integer.
            Map<Integer, Hero.Buff> buffsMap = parseIntegerKeyMap(jsonObject, "buffs", new TypeToken<Map<Integer, Hero.Buff>>() {});
                hero.setBuffsMap(buffsMap);

            // parseRegeneration returns an empty Regeneration when the object is missing, while
            // parseProfession returns null in that case. Code reading a Hero must expect a null
            // profession but gets a non-null regeneration from this path.
            Hero.Regeneration regeneration = parseRegeneration(getJsonObject(jsonObject, "regeneration"));
                hero.setRegeneration(regeneration);

            int wage = parseInt(jsonObject, "wage");
                hero.setWage(wage);

            Hero.Profession profession = parseProfession(getJsonObject(jsonObject, "profession"));
                hero.setProfession(profession);

            int difficulty = parseInt(jsonObject, "difficulty");
                hero.setDifficulty(difficulty);

            int partyDifficulty = parseInt(jsonObject, "partyDifficulty");
                hero.setPartyDifficulty(partyDifficulty);

        return hero;
    }

    /**
     * Null in, null out; otherwise it builds a Profession holding the two ids, read as ints.
     */
    private Hero.Profession parseProfession(JsonObject jsonObject) {
        Hero.Profession profession;
        if (jsonObject == null) {
            profession = null;
        } else {
            profession = new Hero.Profession();
            int gatheringId = parseInt(jsonObject, "gatheringId");
                profession.setGatheringId(gatheringId);
            int professionId = parseInt(jsonObject, "professionId");
                profession.setProfessionId(professionId);
        }
        return profession;
    }

    /**
     * Always returns a Regeneration. When jsonObject is null, its fields keep whatever defaults
     * the constructor leaves. Otherwise it reads amount under actionPoints, health and spirit,
     * plus remaining under actionPoints.
     */
    private Hero.Regeneration parseRegeneration(JsonObject jsonObject) {
        Hero.Regeneration regeneration = new Hero.Regeneration();
        if (jsonObject != null) {
            // The actionPoints sub-object is looked up here for amount and again on the next read
            // for remaining; both read from the same key.
            int actionpointsAmount = parseInt(getJsonObject(jsonObject, "actionPoints"), "amount");
            regeneration.setActionPointsAmount(actionpointsAmount);

            int actionPointsRemaining = parseInt(getJsonObject(jsonObject, "actionPoints"), "remaining");
                regeneration.setActionPointsRemaining(actionPointsRemaining);

            // Health and spirit each contribute only an amount; no remaining value is read for
            // them.
            int healthAmount = parseInt(getJsonObject(jsonObject, "health"), "amount");
                regeneration.setHealthAmount(healthAmount);

            int spiritAmount = parseInt(getJsonObject(jsonObject, "spirit"), "amount");
                regeneration.setSpiritAmount(spiritAmount);
        }

        return regeneration;
    }

    /**
     * Reads value as a string plus the under-strength flag. Block and armor below use exactly the
     * same two keys.
     */
    private Initiative parseInitiative(JsonObject jsonObject) {
        Initiative initiative = new Initiative();

            String value = parseString(jsonObject, "value");
                initiative.setValue(value);

            boolean underStrengthPenalty = parseBoolean(jsonObject, "underStrengthPenalty");
                initiative.setUnderStrengthPenalty(underStrengthPenalty);

        return initiative;
    }

    /**
     * Same value-and-flag shape as initiative; block's value is kept as a string.
     */
    private Block parseBlock(JsonObject jsonObject) {
        Block block = new Block();

            String value = parseString(jsonObject, "value");
                block.setValue(value);

            boolean underStrengthPenalty = parseBoolean(jsonObject, "underStrengthPenalty");
                block.setUnderStrengthPenalty(underStrengthPenalty);

        return block;
    }

    /**
     * Same value-and-flag shape as initiative and block; armor's value stays a string.
     */
    private Armor parseArmor(JsonObject jsonObject) {
        Armor armor = new Armor();

            String value = parseString(jsonObject, "value");
                armor.setValue(value);

            boolean underStrengthPenalty = parseBoolean(jsonObject, "underStrengthPenalty");
                armor.setUnderStrengthPenalty(underStrengthPenalty);

        return armor;
    }

    /**
     * Reads range for each hand as a string. Unlike the damage hands, there is no under-strength
     * flag here.
     */
    private Range parseRange(JsonObject jsonObject) {
        Range range = new Range();

            String mainHand = parseString(jsonObject, "mainHand");
                range.setMainHand(mainHand);

            String offHand = parseString(jsonObject, "offHand");
                range.setOffHand(offHand);

        return range;
    }

    /**
     * Does its own lookup of propertyName and returns null when that yields null. Otherwise it
     * reads all, base, fromItems, current, the under-strength flag and message. fromBuffs is not
     * read, unlike parseAttribute.
     */
    private InventoryEntity.Intelligence parseIntelligence(JsonObject obj, String propertyName) {
        final JsonObject json = getJsonObject(obj, propertyName);
        InventoryEntity.Intelligence intelligence;
        if (json == null) {
            intelligence = null;
        } else {
            intelligence = new InventoryEntity.Intelligence();

            int all = parseInt(json, INTELLIGANCE_ALL);
                intelligence.setAll(all);

            int base = parseInt(json, INTELLIGANCE_BASE);
                intelligence.setBase(base);

            int fromItems = parseInt(json, INTELLIGANCE_FROMITEMS);
                intelligence.setFromItems(fromItems);

            // STRENGTH_CURRENT holds the literal "current", so this reads intelligence's own
            // current value.
            int current = parseInt(json, STRENGTH_CURRENT);
                intelligence.setCurrent(current);

            boolean underStrengthPenalty = parseBoolean(json, "underStrengthPenalty");
                intelligence.setUnderStrengthPenalty(underStrengthPenalty);

            String message = parseString(json, "message");
                intelligence.setMessage(message);
        }
        return intelligence;
    }

    /**
     * Same lookup, null branch and six keys as parseIntelligence, filling an
     * InventoryEntity.Dexterity.
     */
    private InventoryEntity.Dexterity parseDexterity(JsonObject obj, String propertyName) {
        final JsonObject json = getJsonObject(obj, propertyName);
        InventoryEntity.Dexterity dexterity;
        if (json == null) {
            dexterity = null;
        } else {
            dexterity = new InventoryEntity.Dexterity();

            int all = parseInt(json, DEXTERITY_ALL);
                dexterity.setAll(all);

            int base = parseInt(json, DEXTERITY_BASE);
                dexterity.setBase(base);

            int fromItems = parseInt(json, DEXTERITY_FROMITEMS);
                dexterity.setFromItems(fromItems);

            int current = parseInt(json, STRENGTH_CURRENT);
                dexterity.setCurrent(current);

            boolean underStrengthPenalty = parseBoolean(json, "underStrengthPenalty");
                dexterity.setUnderStrengthPenalty(underStrengthPenalty);

            String message = parseString(json, "message");
                dexterity.setMessage(message);
        }
        return dexterity;
    }

    /**
     * Same lookup, null branch and six keys as parseIntelligence, filling an
     * InventoryEntity.Agility.
     */
    private InventoryEntity.Agility parseAgility(JsonObject obj, String propertyName) {
        final JsonObject json = getJsonObject(obj, propertyName);
        InventoryEntity.Agility agility;
        if (json == null) {
            agility = null;
        } else {
            agility = new InventoryEntity.Agility();

            int all = parseInt(json, AGILITY_ALL);
                agility.setAll(all);

            int base = parseInt(json, AGILITY_BASE);
                agility.setBase(base);

            int fromItems = parseInt(json, AGILITY_FROMITEMS);
                agility.setFromItems(fromItems);

            int current = parseInt(json, STRENGTH_CURRENT);
                agility.setCurrent(current);

            boolean underStrengthPenalty = parseBoolean(json, "underStrengthPenalty");
                agility.setUnderStrengthPenalty(underStrengthPenalty);

            String message = parseString(json, "message");
                agility.setMessage(message);
        }
        return agility;
    }

    /**
     * Same lookup, null branch and six keys as parseIntelligence, filling an
     * InventoryEntity.Vitality.
     */
    private InventoryEntity.Vitality parseVitality(JsonObject obj, String propertyName) {
        final JsonObject json = getJsonObject(obj, propertyName);
        InventoryEntity.Vitality vitality;
        if (json == null) {
            vitality = null;
        } else {
            vitality = new InventoryEntity.Vitality();

            int all = parseInt(json, VITALITY_ALL);
                vitality.setAll(all);

            int base = parseInt(json, VITALITY_BASE);
                vitality.setBase(base);

            int fromItems = parseInt(json, VITALITY_FROMITEMS);
                vitality.setFromItems(fromItems);

            int current = parseInt(json, STRENGTH_CURRENT);
                vitality.setCurrent(current);

            boolean underStrengthPenalty = parseBoolean(json, "underStrengthPenalty");
                vitality.setUnderStrengthPenalty(underStrengthPenalty);

            String message = parseString(json, "message");
                vitality.setMessage(message);
        }
        return vitality;
    }

    /**
     * Same lookup, null branch and six keys as the other stat parsers; here the constants used all
     * belong to the strength group.
     */
    private InventoryEntity.Strength parseStrength(JsonObject obj, String propertyName) {
        final JsonObject json = getJsonObject(obj, propertyName);
        InventoryEntity.Strength strength;
        if (json == null) {
            strength = null;
        } else {
            strength = new InventoryEntity.Strength();

            int all = parseInt(json, STRENGTH_ALL);
                strength.setAll(all);

            int base = parseInt(json, STRENGTH_BASE);
                strength.setBase(base);

            int fromItems = parseInt(json, STRENGTH_FROMITEMS);
                strength.setFromItems(fromItems);

            int current = parseInt(json, STRENGTH_CURRENT);
                strength.setCurrent(current);

            boolean underStrengthPenalty = parseBoolean(json, "underStrengthPenalty");
                strength.setUnderStrengthPenalty(underStrengthPenalty);

            String message = parseString(json, "message");
                strength.setMessage(message);
        }
        return strength;
    }

    /**
     * Always returns a Damage, but the two hands differ. The main hand is never null, even if its
     * object is absent. The off hand is null when its object is absent.
     */
    private Damage parseDamage(JsonObject json) {
        Damage damage = new Damage();

            Damage.MainHand mainHand = parseMainHand(getJsonObject(json, "mainHand"));
                damage.setMainHand(mainHand);

            // For a hero with no offHand object, getOffHand will be null while getMainHand still
            // returns an empty MainHand.
            Damage.OffHand offHand = parseOffHand(getJsonObject(json, "offHand"));
                damage.setOffHand(offHand);

        return damage;
    }

    /**
     * Starts from null and creates an OffHand only when the sub-object exists. The bounds are kept
     * as strings.
     */
    private Damage.OffHand parseOffHand(JsonObject jsonObject) {
        Damage.OffHand offHand = null;
        if (jsonObject != null) {
            offHand = new Damage.OffHand();

            String max = parseString(jsonObject, DAMAGE_MAX);
                offHand.setMax(max);

            String min = parseString(jsonObject, DAMAGE_MIN);
                offHand.setMin(min);

            boolean underStrengthPenalty = parseBoolean(jsonObject, "underStrengthPenalty");
                offHand.setUnderStrengthPenalty(underStrengthPenalty);
        }

        return offHand;
    }

    /**
     * Creates the MainHand before the null check, so a missing object yields an instance whose
     * max, min and flag were never set.
     */
    private Damage.MainHand parseMainHand(JsonObject json) {
        Damage.MainHand mainHand = new Damage.MainHand();
        if (json != null) {
            String max = parseString(json, DAMAGE_MAX);
                mainHand.setMax(max);

            String min = parseString(json, DAMAGE_MIN);
                mainHand.setMin(min);

            boolean underStrengthPenalty = parseBoolean(json, "underStrengthPenalty");
                mainHand.setUnderStrengthPenalty(underStrengthPenalty);
        }

        return mainHand;
    }


    /**
     * Looks up propertyName itself and returns null when that yields null. Otherwise it reads
     * current and max as ints.
     */
    private InventoryEntity.Spirit parseSpirit(JsonObject obj, String propertyName) {
        final JsonObject json = getJsonObject(obj, propertyName);
        InventoryEntity.Spirit spirit;
        if (json == null) {
            spirit = null;
        } else {
            spirit = new InventoryEntity.Spirit();

            int current = parseInt(json, SPIRIT_CURRENT);
                spirit.setCurrent(current);

            int max = parseInt(json, SPIRIT_MAX);
                spirit.setMax(max);
        }
        return spirit;
    }

    /**
     * Same lookup, null branch and current/max pair as parseSpirit, for hit points.
     */
    private InventoryEntity.HitPoints parseHitPoints(JsonObject obj, String propertyName) {
        final JsonObject json = getJsonObject(obj, propertyName);
        InventoryEntity.HitPoints hitPoints;
        if (json == null) {
            hitPoints = null;
        } else {
            hitPoints = new InventoryEntity.HitPoints();

            int current = parseInt(json, HITPOINTS_CURRENT);
                hitPoints.setCurrent(current);

            int max = parseInt(json, HITPOINTS_MAX);
                hitPoints.setMax(max);
        }
        return hitPoints;
    }

    /**
     * Same lookup, null branch and current/max pair as parseSpirit, for experience.
     */
    private Experiance parseExperiance(JsonObject obj, String propertyName) {
        final JsonObject json = getJsonObject(obj, propertyName);
        Experiance experiance;
        if (json == null) {
            experiance = null;
        } else {
            experiance = new Experiance();

            int current = parseInt(json, EXPERIANCE_CURRENT);
                experiance.setCurrent(current);

            int max = parseInt(json, EXPERIANCE_MAX);
                experiance.setMax(max);
        }
        return experiance;
    }

    /**
     * Root of the parse. Each section is read from its own key on jsonObject and stored on the
     * entity. No section reads a value produced by another, so the order of these blocks does not
     * affect the result.
     */
    @Override
    public HeroSkillsEntity deserializeEntity(JsonObject jsonObject) {
        HeroSkillsEntity entity = new HeroSkillsEntity();
            HeroSkillsEntity.ActiveResets activeResets = parseActiveResets(getJsonObject(jsonObject, "activeResets"));
                entity.setActiveResets(activeResets);

            boolean hasMasteries = parseBoolean(jsonObject, "hasMasteries");
                entity.setHasMasteries(hasMasteries);

            int attributePoints = parseInt(jsonObject, "attributePoints");
                entity.setAttributePoints(attributePoints);

            // parseArray applies the callback to each element of activeSkills. Gson's
            // getAsJsonObject throws IllegalStateException for any element that is not a JSON
            // object, such as a number or a JSON null.
            HeroSkillsEntity.ActiveSkill[] activeSkills = parseArray(jsonObject, "activeSkills", new BaseParser.NodeParser<HeroSkillsEntity.ActiveSkill>() {
                @Override
                public HeroSkillsEntity.ActiveSkill parseNode(JsonElement node) {
                    JsonObject json = node.getAsJsonObject();
                    return parseActiveSkill(json);
                }
            });
                entity.setActiveSkills(activeSkills);

            // These are the root-level attributes, parsed into HeroSkillsEntity.Attributes. They
            // are separate from the InventoryEntity stats that parseHero reads from inside hero.
            HeroSkillsEntity.Attributes attributes = parseAttributes(getJsonObject(jsonObject, "attributes"));
                entity.setAttributes(attributes);

            Hero hero = parseHero(getJsonObject(jsonObject, "hero"));
                entity.setHero(hero);

            // The HeroSkills wrapper is created here and only its circles map is filled. Each key
            // of the heroSkills object becomes a String map key. The TypeToken subclass gives Gson
            // the full generic map type.
            HeroSkillsEntity.HeroSkills heroSkills = new HeroSkillsEntity.HeroSkills();
                Map<String, HeroSkillsEntity.HeroSkills.Circle> circlesMap = parseMap(jsonObject, "heroSkills", new TypeToken<Map<String, HeroSkillsEntity.HeroSkills.Circle>>() {});
            heroSkills.setCirclesMap(circlesMap);
            entity.setHeroSkills(heroSkills);

            int skillPoints = parseInt(jsonObject, "skillPoints");
                entity.setSkillPoints(skillPoints);

            // The reset prices are plain ints, read from the resetPrice object by parseResetPrice.
            HeroSkillsEntity.ResetPrice resetPrice = parseResetPrice(getJsonObject(jsonObject, "resetPrice"));
                entity.setResetPrice(resetPrice);

        return entity;
    }
}
