/*
 * Turns a stash response, already parsed into a Gson tree, into a StashEntity. deserializeEntity
 * reads the top-level flags, prices, shop and town strings and the text map, then hands the nested
 * hero, both inventories and the party members to private helpers. Each helper looks up one JSON
 * object by key through the inherited getJsonObject, parseInt, parseString, parseBoolean and
 * parseArray calls and copies the values into a new entity object. Item objects found in bags and
 * puppet slots go to the inherited itemParser. Helpers differ on absent sections: some return null
 * and others return an empty object, so callers must check each field on its own.
 */
package org.dravanex.android.gson.stash;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.BaseParser;
import org.dravanex.android.mvc.entity.Armor;
import org.dravanex.android.mvc.entity.Block;
import org.dravanex.android.mvc.entity.Damage;
import org.dravanex.android.mvc.entity.Experiance;
import org.dravanex.android.mvc.entity.Hero;
import org.dravanex.android.mvc.entity.Initiative;
import org.dravanex.android.mvc.entity.Inventory;
import org.dravanex.android.mvc.entity.Range;
import org.dravanex.android.mvc.entity.Txt;
import org.dravanex.android.mvc.entity.inventory.InventoryEntity;
import org.dravanex.android.mvc.entity.stash.StashEntity;

/**
 * Keeps no instance fields of its own; the JSON element given to the constructor is passed
 * straight to the superclass.
 */
public class StashEntityParser extends AbstractEntityParser<StashEntity> {

    /**
     * Key names looked up inside the hero object. Several groups below reuse the same literal,
     * such as "id" or "name", because each group is read from a different JSON object.
     */
    private static final String HERO_ID = "id";
    private static final String HERO_AVATARID = "avatarId";
    private static final String HERO_LEVEL = "level";
    private static final String HERO_INTELLIGENCE = "intelligence";
    private static final String HERO_HASCRAFTINGBENCH = "hasCraftingBench";
    private static final String HERO_ISCRAFTINGPUPPETLOADED = "isCraftingPuppetLoaded";

    /**
     * Key names read from each element of an inventory's "bags" array by parseBags.
     */
    private static final String BAG_ID = "id";
    private static final String BAG_NUMBER = "number";
    private static final String BAG_WIDTH = "width";
    private static final String BAG_HEIGHT = "height";
    private static final String BAG_ITEMS = "items";

    /**
     * Key names read from each element of the top-level "people" array by parsePerson.
     */
    private static final String MERCS_ID = "id";
    private static final String MERCS_NAME = "name";
    private static final String MERCS_AVATARID = "avatarId";
    private static final String MERCS_PCTYPE = "pcType";
    private static final String MERCS_HITPOINTS = "hitPoints";
    private static final String MERCS_SPIRIT = "spirit";
    private static final String MERCS_EXPERIANCE = "experience";
    private static final String MERCS_REPAIRPRICE = "repairPrice";
    private static final String MERCS_LEVEL = "level";
    private static final String MERCS_ACTIVE = "active";

    /**
     * Keys inside an inventory object, plus the key that holds the item inside one puppet slot.
     */
    private static final String INVENTORY_BAGS = "bags";
    private static final String INVENTORY_PUPPET = "puppet";
    private static final String PUPPETITEM_ITEM = "item";

    /**
     * More hero keys; the hit point, spirit and experience values are nested objects read by their
     * own helpers.
     */
    private static final String HERO_NAME = "name";
    private static final String HERO_HITPOINTS = "hitPoints";
    private static final String HERO_SPIRIT = "spirit";
    private static final String HERO_EXPERIANCE = "experience";
    private static final String HERO_CLASS = "heroClass";
    private static final String HERO_PCTYPE = "pcType";
    private static final String HERO_STRENGTH = "strength";
    private static final String HERO_VITALITY = "vitality";
    private static final String HERO_AGILITY = "agility";
    private static final String HERO_DEXTERITY = "dexterity";
    private static final String HERO_INITIATIVE = "initiative";
    private static final String HERO_BLOCK = "block";
    private static final String HERO_ARMOR = "armor";
    private static final String HERO_DAMAGE = "damage";


    /**
     * Keys inside each nested stat object. The "reserved" constant here is read by all five stat
     * helpers, not only parseStrength.
     */
    private static final String STRENGTH_BASE = "base";
    private static final String STRENGTH_FROMITEMS = "fromItems";
    private static final String STRENGTH_RESERVED = "reserved";
    private static final String STRENGTH_ALL = "all";

    /**
     * Experience, hit points and spirit all use a "current" and a "max" key inside their nested
     * object.
     */
    private static final String EXPERIANCE_MAX = "max";
    private static final String EXPERIANCE_CURRENT = "current";

    private static final String VITALITY_BASE = "base";
    private static final String VITALITY_FROMITEMS = "fromItems";
    private static final String VITALITY_ALL = "all";

    private static final String AGILITY_BASE = "base";
    private static final String AGILITY_FROMITEMS = "fromItems";
    private static final String AGILITY_ALL = "all";

    private static final String DEXTERITY_BASE = "base";
    private static final String DEXTERITY_FROMITEMS = "fromItems";
    private static final String DEXTERITY_ALL = "all";

    private static final String INTELLIGANCE_BASE = "base";
    private static final String INTELLIGANCE_FROMITEMS = "fromItems";
    private static final String INTELLIGANCE_ALL = "all";

    /**
     * Damage bounds are read as strings, not numbers.
     */
    private static final String DAMAGE_MIN = "min";
    private static final String DAMAGE_MAX = "max";

    private static final String HITPOINTS_MAX = "max";
    private static final String HITPOINTS_CURRENT = "current";

    private static final String SPIRIT_MAX = "max";
    private static final String SPIRIT_CURRENT = "current";

    /**
     * The element is handed to the superclass unchanged; this class adds only the mapping from a
     * JSON object to a StashEntity.
     */
    public StashEntityParser(JsonElement stashResponseElement) {
        super(stashResponseElement);
    }

    @Override
    public StashEntity deserializeEntity(JsonObject json) {
        StashEntity entity = new StashEntity();

        Hero hero = parseHero(getJsonObject(json, "hero"));
        entity.setHero(hero);

        // This and otherInventory below both go through parseInventory, which yields null rather
        // than an empty Inventory when the key gives no object.
        Inventory inventory = parseInventory(getJsonObject(json, "inventory"));
        entity.setInventory(inventory);

        // Presence of a stash and whether the hero is in this town are stored as separate flags,
        // each read from its own key.
        boolean isHaveStash = parseBoolean(json, "isHaveStash");
        entity.setHaveStash(isHaveStash);

        boolean isInThisTown = parseBoolean(json, "isInThisTown");
        entity.setInThisTown(isInThisTown);

        Inventory otherInventory = parseInventory(getJsonObject(json, "otherInventory"));
        entity.setOtherInventory(otherInventory);

        // The other inventory's type is kept as a plain int next to the inventory itself.
        int otherInventoryType = parseInt(json, "otherInventoryType");
        entity.setOtherInventoryType(otherInventoryType);

        // Every element of "people" must be a JSON object: getAsJsonObject throws
        // IllegalStateException for any other element, including a JSON null.
        InventoryEntity.Person[] people = parseArray(json, "people", new BaseParser.NodeParser<InventoryEntity.Person>() {
            @Override
            public InventoryEntity.Person parseNode(final JsonElement node) {
                JsonObject json = node.getAsJsonObject();
                return parsePerson(json);
            }
        });
        entity.setPeople(people);

        String shopId = parseString(json, "shopId");
        entity.setShopId(shopId);

        String inTownName = parseString(json, "inTownName");
        entity.setInTownName(inTownName);

        int movePrice = parseInt(json, "movePrice");
        entity.setMovePrice(movePrice);

        // A fresh Txt is always created and set, so the entity carries a Txt instance even when
        // parseMap yields no map.
        Txt txt = new Txt();
        Map<String, String> txtMap = parseMap(json, "txt");
        txt.setTextMap(txtMap);
        entity.setTxt(txt);

        int upgradePrice = parseInt(json, "upgradePrice");
        entity.setUpgradePrice(upgradePrice);

        return entity;
    }

    /**
     * Builds one party member from an element of "people". It shares the experience, hit point and
     * spirit helpers with parseHero, so those fields are null on the person when their objects are
     * absent.
     */
    private InventoryEntity.Person parsePerson(JsonObject json) {

        InventoryEntity.Person merc = new InventoryEntity.Person();

        boolean isActive = parseBoolean(json, MERCS_ACTIVE);
        merc.setActive(isActive);

        int id = parseInt(json, MERCS_ID);
        merc.setId(id);

        // The dead state is kept as an int, as in parseHero, not as a boolean.
        int isDead = parseInt(json, "isDead");
        merc.setIsDead(isDead);

        String slotState = parseString(json, "slotState");
        merc.setSlotState(slotState);

        String avatar = parseString(json, "avatar");
        merc.setAvatar(avatar);

        int pcType = parseInt(json, MERCS_PCTYPE);
        merc.setPcType(pcType);

        int avatarId = parseInt(json, MERCS_AVATARID);
        merc.setAvatarId(avatarId);

        // Experience comes from the nested "experience" object; its current and max values are
        // read by parseExperiance.
        Experiance experiance = parseExperiance(json, MERCS_EXPERIANCE);
        merc.setExperiance(experiance);

        int level = parseInt(json, MERCS_LEVEL);
        merc.setLevel(level);

        String name = parseString(json, MERCS_NAME);
        merc.setName(name);

        InventoryEntity.HitPoints hitPoints = parseHitPoints(json, MERCS_HITPOINTS);
        merc.setHitPoints(hitPoints);

        InventoryEntity.Spirit spirit = parseSpirit(json, MERCS_SPIRIT);
        merc.setSpirit(spirit);

        int repairPrice = parseInt(json, MERCS_REPAIRPRICE);
        merc.setRepairPrice(repairPrice);

        boolean isUnderStrengthPenalty = parseBoolean(json, "underStrengthPenalty");
        merc.setUnderStrengthPenalty(isUnderStrengthPenalty);

        String title = parseString(json, "title");
        merc.setTitle(title);

        return merc;
    }

    /**
     * Returns null when the input is null; otherwise an Inventory holding its bags array and its
     * puppet.
     */
    protected Inventory parseInventory(JsonObject jsonObject) {

        Inventory inventory = new Inventory();

        if (jsonObject == null) {
            // The Inventory created above is dropped here, so an absent inventory section reaches
            // the caller as null, never as an empty object.
            inventory = null;
        } else {
            // Each element of "bags" is converted by parseBags; an element that is not an object
            // makes getAsJsonObject throw.
            Inventory.Bags.Bag[] bags = parseArray(jsonObject, INVENTORY_BAGS, new BaseParser.NodeParser<Inventory.Bags.Bag>() {
                @Override
                public Inventory.Bags.Bag parseNode(final JsonElement node) {
                    JsonObject json = node.getAsJsonObject();
                    return parseBags(json);
                }
            });
            inventory.setBags(bags);

            // The puppet is looked up by key inside this inventory object and may come back null.
            Inventory.Puppet puppet = parsePuppet(jsonObject, INVENTORY_PUPPET);
            inventory.setPuppet(puppet);
        }

        return inventory;
    }

    /**
     * Reads the object under the given key as a set of named slots and returns one PuppetItem per
     * slot, or null when the key gives no object.
     */
    protected Inventory.Puppet parsePuppet(final JsonObject jsonObject, final String propertyName) {
        final JsonObject json = getJsonObject(jsonObject, propertyName);

        Inventory.Puppet puppet;
        if (json == null) {
            puppet = null;
        } else {
            puppet = new Inventory.Puppet();
            // Gson is used here only to learn the slot keys and how many there are; the PuppetItem
            // values it builds are ignored, and each slot is read again from the tree by
            // parsePuppetItem, which sends its item through itemParser.
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic type Map<String, PuppetItem>
            // available at runtime, which a plain class literal cannot carry.
            Type type = new TypeToken<Map<String, Inventory.Puppet.PuppetItem>>() {}.getType();
            Map<String, Inventory.Puppet.PuppetItem> newMap = gson.fromJson(json, type);

            // The array length equals the number of slot keys. For a puppet of
            // {"head":{...},"ring":{...}} it has length 2, with items[0] from "head" and items[1]
            // from "ring", since the map Gson builds for a Map of String keys keeps the JSON
            // order.
            Inventory.Puppet.PuppetItem[] items = new Inventory.Puppet.PuppetItem[newMap.size()];
            int i = 0;
            for (Map.Entry<String, Inventory.Puppet.PuppetItem> entry : newMap.entrySet()) {
                String key = entry.getKey();
                // The index i advances once per entry, so every array position is written; if
                // getJsonObject gives null for a key, that position holds null.
                items[i] = parsePuppetItem(json, key);
                i++;
            }
            puppet.setPuppetItem(items);
        }

        return puppet;
    }

    /**
     * Wraps the item found under "item" in a new PuppetItem. The result is null when the slot
     * itself is missing, and the wrapped item is null when the slot has no "item" object.
     */
    protected Inventory.Puppet.PuppetItem parsePuppetItem(final JsonObject jsonObject, final String propertyName) {
        JsonObject json = getJsonObject(jsonObject, propertyName);

        Inventory.Puppet.PuppetItem puppetItem;
        if (json == null) {
            puppetItem = null;
        } else {
            puppetItem = new Inventory.Puppet.PuppetItem();
            Inventory.Bags.Bag.Item item = parseItem(json, PUPPETITEM_ITEM);
            puppetItem.setItem(item);
        }

        return puppetItem;
    }

    /**
     * Delegates the item's contents to itemParser; only the lookup by key and the null case are
     * handled here.
     */
    protected Inventory.Bags.Bag.Item parseItem(final JsonObject jsonObject, final String propertyName) {
        JsonObject json = getJsonObject(jsonObject, propertyName);
        Inventory.Bags.Bag.Item item;
        if (json == null) {
            item = null;
        } else {
            item = itemParser.parseItem(json);
        }

        return item;
    }

    /**
     * Copies id, number, width, height and title into a new Bag, then converts every element of
     * "items" through itemParser.
     */
    protected Inventory.Bags.Bag parseBags(final JsonObject json) {
        Inventory.Bags.Bag bag = new Inventory.Bags.Bag();
        int id = parseInt(json, BAG_ID);
        bag.setId(id);

        int number = parseInt(json, BAG_NUMBER);
        bag.setNumber(number);

        int width = parseInt(json, BAG_WIDTH);
        bag.setWidth(width);

        int height = parseInt(json, BAG_HEIGHT);
        bag.setHeight(height);

        String title = parseString(json, "title");
        bag.setTitle(title);

        // Bag items go to itemParser directly rather than through parseItem, because each array
        // node already is the item object.
        Inventory.Bags.Bag.Item[] items = parseArray(json, BAG_ITEMS, new BaseParser.NodeParser<Inventory.Bags.Bag.Item>() {
            @Override
            public Inventory.Bags.Bag.Item parseNode(final JsonElement node) {
                JsonObject json = node.getAsJsonObject();
                return itemParser.parseItem(json);
            }
        });
        bag.setItems(items);

        return bag;
    }

    /**
     * Builds the hero from its object. The initiative, block, armor, damage, range and
     * regeneration helpers always return a non-null object, while the stat, hit point, spirit,
     * experience and profession helpers return null when their object is absent.
     */
    private Hero parseHero(JsonObject jsonObject) {

        Hero hero = new Hero();
        int id = parseInt(jsonObject, HERO_ID);
        hero.setId(id);

        String avatar = parseString(jsonObject, "avatar");
        hero.setAvatar(avatar);

        // The dead state is kept as an int; it is not converted to a boolean here.
        int isDead = parseInt(jsonObject, "isDead");
        hero.setIsDead(isDead);

        int heroClass = parseInt(jsonObject, HERO_CLASS);
        hero.setHeroClass(heroClass);

        String heroClassName = parseString(jsonObject, "heroClassName");
        hero.setHeroClassName(heroClassName);

        int pcType = parseInt(jsonObject, HERO_PCTYPE);
        hero.setPcType(pcType);

        int avatarId = parseInt(jsonObject, HERO_AVATARID);
        hero.setAvatarId(avatarId);

        Experiance experiance = parseExperiance(jsonObject, HERO_EXPERIANCE);
        hero.setExperiance(experiance);

        // The level-up flag is read from "levelUp", separate from the numeric level read next.
        boolean wasLevelUp = parseBoolean(jsonObject, "levelUp");
        hero.setLevelUp(wasLevelUp);

        int level = parseInt(jsonObject, HERO_LEVEL);
        hero.setLevel(level);

        String name = parseString(jsonObject, HERO_NAME);
        hero.setName(name);

        InventoryEntity.HitPoints hitPoints = parseHitPoints(jsonObject, HERO_HITPOINTS);
        hero.setHitPoints(hitPoints);

        InventoryEntity.Spirit spirit = parseSpirit(jsonObject, HERO_SPIRIT);
        hero.setSpirit(spirit);

        // Each of these sections is looked up here and passed on as it is, even when getJsonObject
        // gives null; the helper still builds its object.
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

        // The five stat helpers take the hero object and a key, and do the nested lookup
        // themselves.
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

        boolean hasCraftingBench = parseBoolean(jsonObject, HERO_HASCRAFTINGBENCH);
        hero.setHasCraftingBench(hasCraftingBench);

        boolean isUnderStrengthPenalty = parseBoolean(jsonObject, "underStrengthPenalty");
        hero.setUnderStrengthPenalty(isUnderStrengthPenalty);

        // Buffs are keyed by number; the TypeToken tells parseIntegerKeyMap both the Integer key
        // type and the Hero.Buff value type.
        TypeToken<Map<Integer, Hero.Buff>> buffTypeToken = new TypeToken<Map<Integer, Hero.Buff>>() {};
        Map<Integer, Hero.Buff> buffsMap = parseIntegerKeyMap(jsonObject, "buffs", buffTypeToken);
        hero.setBuffsMap(buffsMap);

        // Never null: parseRegeneration returns an empty Regeneration when this object is absent.
        Hero.Regeneration regeneration = parseRegeneration(getJsonObject(jsonObject, "regeneration"));
        hero.setRegeneration(regeneration);

        Hero.Profession profession = parseProfession(getJsonObject(jsonObject, "profession"));
        hero.setProfession(profession);

        int difficulty = parseInt(jsonObject, "difficulty");
        hero.setDifficulty(difficulty);

        int partyDifficulty = parseInt(jsonObject, "partyDifficulty");
        hero.setPartyDifficulty(partyDifficulty);

        return hero;
    }

    /**
     * Returns null when the hero has no "profession" object; otherwise both ids are copied.
     */
    private Hero.Profession parseProfession(final JsonObject jsonObject) {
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
     * Always returns an object; its fields are filled only when the input is not null.
     * "actionPoints" is looked up twice, once for its amount and once for its remaining value,
     * while "health" and "spirit" contribute only their amount.
     */
    private Hero.Regeneration parseRegeneration(JsonObject jsonObject) {
        Hero.Regeneration regeneration = new Hero.Regeneration();
        if (jsonObject != null) {
            // The inner object from getJsonObject goes straight to parseInt, so how a missing
            // inner object is handled is left to parseInt.
            int actionpointsAmount = parseInt(getJsonObject(jsonObject, "actionPoints"), "amount");
            regeneration.setActionPointsAmount(actionpointsAmount);

            int actionPointsRemaining = parseInt(getJsonObject(jsonObject, "actionPoints"), "remaining");
            regeneration.setActionPointsRemaining(actionPointsRemaining);

            int healthAmount = parseInt(getJsonObject(jsonObject, "health"), "amount");
            regeneration.setHealthAmount(healthAmount);

            int spiritAmount = parseInt(getJsonObject(jsonObject, "spirit"), "amount");
            regeneration.setSpiritAmount(spiritAmount);
        }

        return regeneration;
    }

    /**
     * Initiative, block and armor share one shape: a string "value" and a penalty flag. The object
     * is always created, and a null input is passed on to the inherited readers unchanged.
     */
    private Initiative parseInitiative(final JsonObject jsonObject) {
        Initiative initiative = new Initiative();

        String value = parseString(jsonObject, "value");
        initiative.setValue(value);

        boolean isUnderStrengthPenalty = parseBoolean(jsonObject, "underStrengthPenalty");
        initiative.setUnderStrengthPenalty(isUnderStrengthPenalty);

        return initiative;
    }

    /**
     * Same shape as parseInitiative; only the target type differs.
     */
    private Block parseBlock(final JsonObject jsonObject) {
        Block block = new Block();

        String value = parseString(jsonObject, "value");
        block.setValue(value);

        boolean isUnderStrengthPenalty = parseBoolean(jsonObject, "underStrengthPenalty");
        block.setUnderStrengthPenalty(isUnderStrengthPenalty);

        return block;
    }

    /**
     * Same shape as parseInitiative; the armor value stays a string.
     */
    private Armor parseArmor(final JsonObject jsonObject) {
        Armor armor = new Armor();

        String value = parseString(jsonObject, "value");
        armor.setValue(value);

        boolean isUnderStrengthPenalty = parseBoolean(jsonObject, "underStrengthPenalty");
        armor.setUnderStrengthPenalty(isUnderStrengthPenalty);

        return armor;
    }

    /**
     * Always returns a Range; the main-hand and off-hand values are kept as strings.
     */
    private Range parseRange(final JsonObject jsonObject) {
        Range range = new Range();

        String mainHand = parseString(jsonObject, "mainHand");
        range.setMainHand(mainHand);

        String offHand = parseString(jsonObject, "offHand");
        range.setOffHand(offHand);

        return range;
    }

    /**
     * All five stat helpers follow one pattern: null when the key gives no object, otherwise
     * "all", "base", "fromItems", "reserved", the penalty flag and "message" are copied. For
     * {"all":12,"base":10,"fromItems":2,"reserved":1} the result has all 12, base 10, fromItems 2
     * and current 1.
     */
    private InventoryEntity.Intelligence parseIntelligence(final JsonObject obj, final String propertyName) {
        JsonObject json = getJsonObject(obj, propertyName);

        InventoryEntity.Intelligence intelligence = null;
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

            // The "reserved" value is stored through setCurrent, and the key comes from the shared
            // STRENGTH_RESERVED constant.
            int reserved = parseInt(json, STRENGTH_RESERVED);
            intelligence.setCurrent(reserved);

            boolean isUnderStrengthPenalty = parseBoolean(json, "underStrengthPenalty");
            intelligence.setUnderStrengthPenalty(isUnderStrengthPenalty);

            String message = parseString(json, "message");
            intelligence.setMessage(message);
        }

        return intelligence;
    }

    /**
     * Same pattern as parseIntelligence, with the dexterity key constants.
     */
    private InventoryEntity.Dexterity parseDexterity(final JsonObject obj, final String propertyName) {
        JsonObject json = getJsonObject(obj, propertyName);

        InventoryEntity.Dexterity dexterity = null;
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

            int reserved = parseInt(json, STRENGTH_RESERVED);
            dexterity.setCurrent(reserved);

            boolean isUnderStrengthPenalty = parseBoolean(json, "underStrengthPenalty");
            dexterity.setUnderStrengthPenalty(isUnderStrengthPenalty);

            String message = parseString(json, "message");
            dexterity.setMessage(message);
        }

        return dexterity;
    }

    /**
     * Same pattern as parseIntelligence, with the agility key constants.
     */
    private InventoryEntity.Agility parseAgility(final JsonObject obj, final String propertyName) {
        JsonObject json = getJsonObject(obj, propertyName);

        InventoryEntity.Agility agility = null;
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

            int reserved = parseInt(json, STRENGTH_RESERVED);
            agility.setCurrent(reserved);

            boolean isUnderStrengthPenalty = parseBoolean(json, "underStrengthPenalty");
            agility.setUnderStrengthPenalty(isUnderStrengthPenalty);

            String message = parseString(json, "message");
            agility.setMessage(message);
        }

        return agility;
    }

    /**
     * Same pattern as parseIntelligence, with the vitality key constants.
     */
    private InventoryEntity.Vitality parseVitality(final JsonObject obj, final String propertyName) {
        JsonObject json = getJsonObject(obj, propertyName);

        InventoryEntity.Vitality vitality = null;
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

            int reserved = parseInt(json, STRENGTH_RESERVED);
            vitality.setCurrent(reserved);

            boolean isUnderStrengthPenalty = parseBoolean(json, "underStrengthPenalty");
            vitality.setUnderStrengthPenalty(isUnderStrengthPenalty);

            String message = parseString(json, "message");
            vitality.setMessage(message);
        }

        return vitality;
    }

    /**
     * Same pattern as parseIntelligence, with the strength key constants.
     */
    private InventoryEntity.Strength parseStrength(final JsonObject obj, final String propertyName) {
        final JsonObject json = getJsonObject(obj, propertyName);

        InventoryEntity.Strength strength = null;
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

            int reserved = parseInt(json, STRENGTH_RESERVED);
            strength.setCurrent(reserved);

            boolean isUnderStrengthPenalty = parseBoolean(json, "underStrengthPenalty");
            strength.setUnderStrengthPenalty(isUnderStrengthPenalty);

            String message = parseString(json, "message");
            strength.setMessage(message);
        }

        return strength;
    }

    /**
     * Always returns a Damage. Its main hand is never null, but its off hand is null when there is
     * no "offHand" object, so readers must check only the off hand.
     */
    private Damage parseDamage(final JsonObject json) {
        Damage damage = new Damage();

        Damage.MainHand mainHand = parseMainHand(getJsonObject(json, "mainHand"));
        damage.setMainHand(mainHand);

        Damage.OffHand offHand = parseOffHand(getJsonObject(json, "offHand"));
        damage.setOffHand(offHand);

        return damage;
    }

    /**
     * Returns null when the input is null; otherwise min and max as strings plus the penalty flag.
     */
    private Damage.OffHand parseOffHand(final JsonObject jsonObject) {
        Damage.OffHand offHand = null;
        if (jsonObject != null) {
            offHand = new Damage.OffHand();
            String max = parseString(jsonObject, DAMAGE_MAX);
            offHand.setMax(max);

            String min = parseString(jsonObject, DAMAGE_MIN);
            offHand.setMin(min);

            boolean isUnderStrengthPenalty = parseBoolean(jsonObject, "underStrengthPenalty");
            offHand.setUnderStrengthPenalty(isUnderStrengthPenalty);
        }

        return offHand;
    }

    /**
     * Unlike parseOffHand, this always returns an object; when the input is null, the fields are
     * simply left unset.
     */
    private Damage.MainHand parseMainHand(final JsonObject json) {
        Damage.MainHand mainHand = new Damage.MainHand();

        if (json != null) {
            String max = parseString(json, DAMAGE_MAX);
            mainHand.setMax(max);

            String min = parseString(json, DAMAGE_MIN);
            mainHand.setMin(min);

            boolean isUnderStrengthPenalty = parseBoolean(json, "underStrengthPenalty");
            mainHand.setUnderStrengthPenalty(isUnderStrengthPenalty);
        }

        return mainHand;
    }

    /**
     * Returns null when the key gives no object; otherwise the current and max spirit as ints.
     */
    private InventoryEntity.Spirit parseSpirit(final JsonObject obj, final String propertyName) {
        JsonObject json = getJsonObject(obj, propertyName);

        InventoryEntity.Spirit spirit = null;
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
     * Returns null when the key gives no object; otherwise the current and max hit points as ints.
     */
    private InventoryEntity.HitPoints parseHitPoints(final JsonObject obj, final String propertyName) {
        JsonObject json = getJsonObject(obj, propertyName);

        InventoryEntity.HitPoints hitPoints = null;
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
     * Shared by parseHero and parsePerson; returns null when the key gives no object, otherwise
     * current and max experience as ints.
     */
    private Experiance parseExperiance(final JsonObject obj, final String propertyName) {
        JsonObject json = getJsonObject(obj, propertyName);

        Experiance experiance = null;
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

}
