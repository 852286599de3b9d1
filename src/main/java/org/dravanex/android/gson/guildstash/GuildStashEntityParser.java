/*
 * Turns the JSON object of a guild stash response into a GuildStashEntity, filling in a hero, two
 * inventories, a list of people, and integer-keyed maps of positions and permissions.
 * deserializeEntity reads the isLocked and canCreate flags first and parses everything else only
 * when both are false. Each nested object has its own small parse method that reads keys through
 * the inherited parseInt, parseString, parseBoolean, getJsonObject and parseArray helpers and
 * copies the values into setters. Items in bags and puppet slots go to the inherited itemParser,
 * and the puppet's slot names are found by a separate Gson pass before each slot is parsed again.
 * The helpers treat a missing sub-object in one of two ways: some return null, others return an
 * empty object.
 */
package org.dravanex.android.gson.guildstash;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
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
import org.dravanex.android.mvc.entity.guildstash.GuildStashEntity;
import org.dravanex.android.mvc.entity.inventory.InventoryEntity;

/**
 * Supplies deserializeEntity for the GuildStashEntity type the base class is parameterised with,
 * plus the nested helpers it needs; the class holds no state of its own beyond the static key
 * constants.
 */
public class GuildStashEntityParser extends AbstractEntityParser<GuildStashEntity> {

    /**
     * Hands the config response element to AbstractEntityParser unchanged.
     */
    public GuildStashEntityParser(JsonElement configResponseElement) {
        super(configResponseElement);
    }

    /**
     * JSON key names read by the helpers below. Several constants share one string, such as "all"
     * or "max", because each is looked up inside a different sub-object. Changing one constant
     * only affects the lookups that use it.
     */
    private static final String AGILITY_ALL = "all";
    private static final String AGILITY_BASE = "base";
    private static final String AGILITY_FROMITEMS = "fromItems";
    private static final String BAG_HEIGHT = "height";
    private static final String BAG_ID = "id";
    private static final String BAG_ITEMS = "items";
    private static final String BAG_NUMBER = "number";
    private static final String BAG_WIDTH = "width";
    private static final String DAMAGE_MAX = "max";
    private static final String DAMAGE_MIN = "min";
    private static final String DEXTERITY_ALL = "all";
    private static final String DEXTERITY_BASE = "base";
    private static final String DEXTERITY_FROMITEMS = "fromItems";
    private static final String EXPERIANCE_CURRENT = "current";
    private static final String EXPERIANCE_MAX = "max";
    private static final String HERO_AGILITY = "agility";
    private static final String HERO_ARMOR = "armor";
    private static final String HERO_AVATARID = "avatarId";
    private static final String HERO_BLOCK = "block";
    private static final String HERO_CLASS = "heroClass";
    private static final String HERO_DAMAGE = "damage";
    private static final String HERO_DEXTERITY = "dexterity";
    private static final String HERO_EXPERIANCE = "experience";
    private static final String HERO_HASCRAFTINGBENCH = "hasCraftingBench";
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
    private static final String HITPOINTS_CURRENT = "current";
    private static final String HITPOINTS_MAX = "max";
    private static final String INTELLIGANCE_ALL = "all";
    private static final String INTELLIGANCE_BASE = "base";
    private static final String INTELLIGANCE_FROMITEMS = "fromItems";
    private static final String INVENTORY_BAGS = "bags";
    private static final String INVENTORY_PUPPET = "puppet";
    private static final String MERCS_ACTIVE = "active";
    private static final String MERCS_AVATARID = "avatarId";
    private static final String MERCS_EXPERIANCE = "experience";
    private static final String MERCS_HITPOINTS = "hitPoints";
    private static final String MERCS_ID = "id";
    private static final String MERCS_LEVEL = "level";
    private static final String MERCS_NAME = "name";
    private static final String MERCS_PCTYPE = "pcType";
    private static final String MERCS_REPAIRPRICE = "repairPrice";
    private static final String MERCS_SPIRIT = "spirit";
    private static final String PUPPETITEM_ITEM = "item";
    private static final String SPIRIT_CURRENT = "current";
    private static final String SPIRIT_MAX = "max";
    private static final String STRENGTH_ALL = "all";
    private static final String STRENGTH_BASE = "base";
    private static final String STRENGTH_FROMITEMS = "fromItems";
    /**
     * Every stat parser in this class uses this key for its reserved value, not only
     * parseStrength.
     */
    private static final String STRENGTH_RESERVED = "reserved";
    private static final String VITALITY_ALL = "all";
    private static final String VITALITY_BASE = "base";
    private static final String VITALITY_FROMITEMS = "fromItems";

    @Override
    public GuildStashEntity deserializeEntity(JsonObject json) {
        GuildStashEntity entity = new GuildStashEntity();

        boolean isLocked = parseBoolean(json, "isLocked");
        entity.setIsLocked(isLocked);

        boolean canCreate = parseBoolean(json, "canCreate");
        entity.setCanCreate(canCreate);
        
        // Both flags must be false for the remaining keys to be read; with isLocked true the block
        // is skipped whatever canCreate holds.
        if (!canCreate && !isLocked) {
            Hero hero = parseHero(getJsonObject(json, "hero"));
            entity.setHero(hero);

            Inventory inventory = parseInventory(getJsonObject(json, "inventory"));
            entity.setInventory(inventory);

            // Each element of the people array becomes a Person through parsePerson.
            // getAsJsonObject throws IllegalStateException for an element that is not a JSON
            // object, so the array must hold only objects.
            InventoryEntity.Person[] people = parseArray(json, "people",
                    new BaseParser.NodeParser<InventoryEntity.Person>() {
                        @Override
                        public InventoryEntity.Person parseNode(JsonElement node) {
                            JsonObject json = node.getAsJsonObject();
                            return parsePerson(json);
                        }
                    });

            entity.setPeople(people);

            boolean canChangeName = parseBoolean(json, "canChangeName");
            entity.setCanChangeName(canChangeName);

            // The other inventory goes through the same parseInventory as the player's own, so it
            // is null whenever getJsonObject yields null for its key. Its kind is carried
            // separately in otherInventoryType.
            Inventory otherInventory = parseInventory(getJsonObject(json, "otherInventory"));
            entity.setOtherInventory(otherInventory);

            int otherInventoryType = parseInt(json, "otherInventoryType");
            entity.setOtherInventoryType(otherInventoryType);

            boolean canReadLog = parseBoolean(json, "canReadLog");
            entity.setCanReadLog(canReadLog);

            int heroPosition = parseInt(json, "heroPosition");
            entity.setHeroPosition(heroPosition);

            int upgradePrice = parseInt(json, "upgradePrice");
            entity.setUpgradePrice(upgradePrice);

            // The anonymous TypeToken subclass keeps the full Map<Integer, String> type at
            // runtime, which parseIntegerKeyMap needs to convert keys and values. A plain
            // Map.class would lose the type arguments.
            TypeToken<Map<Integer, String>> typeToken =
                    new TypeToken<Map<Integer, String>>() {
                    };
            Map<Integer, String> positions = parseIntegerKeyMap(json, "positions", typeToken);
            entity.setPositions(positions);

            // The same technique, applied to a two-level map: an outer integer key maps to an
            // inner HashMap from integer key to Permission. The declared inner type is HashMap, so
            // that is what the setter receives.
            TypeToken<Map<Integer, HashMap<Integer, GuildStashEntity.Permission>>> typePermissions =
                    new TypeToken<Map<Integer, HashMap<Integer, GuildStashEntity.Permission>>>() {
                    };
            Map<Integer, HashMap<Integer, GuildStashEntity.Permission>> permissions =
                    parseIntegerKeyMap(json, "permissions", typePermissions);
            entity.setPermissions(permissions);
        }


        return entity;
    }


    /**
     * Fills a Person from one member of the people array. It reads the same identity, experience,
     * hit point and spirit fields as parseHero, plus active, slot state, repair price and title.
     * It reads none of the attribute, damage or buff data. isDead is read as an int, and
     * experience, hitPoints and spirit can each be null when their object is absent.
     */
    private InventoryEntity.Person parsePerson(JsonObject json) {
        InventoryEntity.Person merc = new InventoryEntity.Person();

        boolean active = parseBoolean(json, "active");
        merc.setActive(active);

        int id = parseInt(json, "id");
        merc.setId(id);

        int isDead = parseInt(json, "isDead");
        merc.setIsDead(isDead);

        String slotState = parseString(json, "slotState");
        merc.setSlotState(slotState);

        String avatar = parseString(json, "avatar");
        merc.setAvatar(avatar);

        int pcType = parseInt(json, "pcType");
        merc.setPcType(pcType);

        int avatarId = parseInt(json, "avatarId");
        merc.setAvatarId(avatarId);

        Experiance experiance = parseExperiance(json, "experience");
        merc.setExperiance(experiance);

        int level = parseInt(json, "level");
        merc.setLevel(level);

        String name = parseString(json, "name");
        merc.setName(name);

        InventoryEntity.HitPoints hitPoints = parseHitPoints(json, "hitPoints");
        merc.setHitPoints(hitPoints);

        InventoryEntity.Spirit spirit = parseSpirit(json, "spirit");
        merc.setSpirit(spirit);

        int repairPrice = parseInt(json, "repairPrice");
        merc.setRepairPrice(repairPrice);

        boolean underStrengthPenalty = parseBoolean(json, "underStrengthPenalty");
        merc.setUnderStrengthPenalty(underStrengthPenalty);

        String title = parseString(json, "title");
        merc.setTitle(title);

        return merc;
    }

    /**
     * Returns null, not an empty Inventory, when given null, so callers must check before reading
     * bags or the puppet. The Inventory created on entry is discarded in that case. Otherwise bags
     * are read first, each through parseBags, and then the puppet through parsePuppet under the
     * "puppet" key.
     */
    protected Inventory parseInventory(JsonObject jsonObject) {
        Inventory inventory = new Inventory();

        if (jsonObject == null) {
            inventory = null;
        } else {
            Inventory.Bags.Bag[] bags = parseArray(jsonObject, "bags",
                    new BaseParser.NodeParser<Inventory.Bags.Bag>() {
                        @Override
                        public Inventory.Bags.Bag parseNode(JsonElement node) {
                            JsonObject json = node.getAsJsonObject();
                            return parseBags(json);
                        }
                    });
            inventory.setBags(bags);
            Inventory.Puppet puppet = parsePuppet(jsonObject, "puppet");
            inventory.setPuppet(puppet);
        }

        return inventory;
    }

    /**
     * Reads the puppet object under propertyName and turns its slots into an array, returning null
     * when that object is absent. The object's keys are slot names, and each key holds one
     * PuppetItem.
     */
    protected Inventory.Puppet parsePuppet(JsonObject obj, String propertyName) {
        JsonObject json = getJsonObject(obj, propertyName);
        Inventory.Puppet puppet;

        if (json == null) {
            puppet = null;
        } else {
            puppet = new Inventory.Puppet();

            // A new Gson deserialises the whole puppet object into a map only to learn its slot
            // names and count. The PuppetItem values Gson builds are not kept, because every slot
            // is parsed again by parsePuppetItem from the original JSON so that its item goes
            // through itemParser. Gson still throws here if a slot value cannot be read as a
            // PuppetItem.
            Gson gson = new Gson();
            Type type = new TypeToken<Map<String, Inventory.Puppet.PuppetItem>>() {}.getType();
            Map<String, Inventory.Puppet.PuppetItem> newMap = gson.fromJson(json, type);

            // The array length equals the slot count. Example: {"head":{...},"chest":{...}} gives
            // size 2, and items[0] and items[1] are filled in the order the map yields its
            // entries. An empty puppet object gives an empty array, not null.
            Inventory.Puppet.PuppetItem[] items = new Inventory.Puppet.PuppetItem[newMap.size()];

            int i = 0;
            for (Map.Entry<String, Inventory.Puppet.PuppetItem> entry : newMap.entrySet()) {
                String key = entry.getKey();

                // The slot is looked up again in json by its key, so the entry is null whenever
                // parsePuppetItem finds no object for that key.
                items[i] = parsePuppetItem(json, key);
                // i advances once per entry, so every index from 0 to size minus 1 is assigned
                // exactly once.
                i++;
            }

            puppet.setPuppetItem(items);
        }

        return puppet;
    }
    
    /**
     * Returns null when the slot itself holds no object. A slot without an "item" object still
     * yields a PuppetItem, with its item left null.
     */
    protected Inventory.Puppet.PuppetItem parsePuppetItem(JsonObject obj, String propertyName) {
        JsonObject json = getJsonObject(obj, propertyName);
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
     * Looks up the named sub-object and delegates it to the inherited itemParser. When the object
     * is absent it returns null instead of calling itemParser.
     */
    protected Inventory.Bags.Bag.Item parseItem(JsonObject obj, String propertyName) {
        JsonObject json = getJsonObject(obj, propertyName);
        
        return json == null ? null : itemParser.parseItem(json);
    }

    /**
     * Reads one bag's id, number, width, title and height, then its items. Width and height are
     * stored as sent; nothing here checks that the items fit a width by height grid.
     */
    protected Inventory.Bags.Bag parseBags(JsonObject json) {
        Inventory.Bags.Bag bag = new Inventory.Bags.Bag();

        int id = parseInt(json, BAG_ID);
        bag.setId(id);

        int number = parseInt(json, BAG_NUMBER);
        bag.setNumber(number);

        int width = parseInt(json, BAG_WIDTH);
        bag.setWidth(width);

        String title = parseString(json, "title");
        bag.setTitle(title);

        int height = parseInt(json, BAG_HEIGHT);
        bag.setHeight(height);


        // Unlike parseItem, bag items go straight to itemParser with no null guard, so every
        // element of the items array must be a JSON object.
        Inventory.Bags.Bag.Item[] items = parseArray(json, BAG_ITEMS,
                new BaseParser.NodeParser<Inventory.Bags.Bag.Item>() {
                    @Override
                    public Inventory.Bags.Bag.Item parseNode(JsonElement node) {
                        JsonObject json = node.getAsJsonObject();
                        return itemParser.parseItem(json);
                    }
                });
        bag.setItems(items);


        return bag;
    }

    /**
     * Builds a Hero from the "hero" object. jsonObject itself is not null-checked here; it is
     * passed as is to every helper. Two null policies meet here. Strength, vitality, agility,
     * dexterity, intelligence, hitPoints, spirit, experience and profession become null when
     * absent. Initiative, block, armor, damage, range and regeneration always produce an object.
     */
    private Hero parseHero(JsonObject jsonObject) {
        Hero hero = new Hero();

        int id = parseInt(jsonObject, HERO_ID);
        hero.setId(id);

        String avatar = parseString(jsonObject, "avatar");
        hero.setAvatar(avatar);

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

        boolean levelUp = parseBoolean(jsonObject, "levelUp");
        hero.setLevelUp(levelUp);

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

        // These five helpers take the sub-object already looked up and always return a new
        // instance, so the hero never holds null for them. What the read helpers return for a null
        // object decides their field values.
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

        boolean underStrengthPenalty = parseBoolean(jsonObject, "underStrengthPenalty");
        hero.setUnderStrengthPenalty(underStrengthPenalty);

        // Buffs are keyed by integer id. The TypeToken carries Map<Integer, Buff> to
        // parseIntegerKeyMap so that the keys convert to Integer.
        TypeToken<Map<Integer, Hero.Buff>> buffTypeToken =
                new TypeToken<Map<Integer, Hero.Buff>>() {
                };
        Map<Integer, Hero.Buff> buffsMap = parseIntegerKeyMap(jsonObject, "buffs", buffTypeToken);
        hero.setBuffsMap(buffsMap);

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
     * Returns null when the profession object is absent; otherwise both ids are copied as sent.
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
     * Always returns a Regeneration; when the object is absent, every field keeps its default.
     * Each amount sits one level deeper. Example:
     * {"actionPoints":{"amount":5,"remaining":2},"health":{"amount":3},"spirit":{"amount":1}}
     * gives 5, 2, 3 and 1.
     */
    private Hero.Regeneration parseRegeneration(JsonObject jsonObject) {
        Hero.Regeneration regeneration = new Hero.Regeneration();

        if (jsonObject != null) {
            // actionPoints is looked up twice, once for amount and once for remaining, so a
            // missing actionPoints object affects both reads the same way.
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
     * Stores value as a string, exactly as sent, together with the penalty flag. The result is
     * never null, even when jsonObject is.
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
     * Same shape as parseInitiative: the value as a string plus underStrengthPenalty, always in a
     * new Block.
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
     * Same shape again, for Armor, always returning a new instance.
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
     * Always returns a new Range, with the main-hand and off-hand values each read as strings.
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
     * Uses the stat pattern shared with the four parsers below: null when the named object is
     * absent, otherwise all, base and fromItems copied as sent. Example:
     * {"all":12,"base":10,"fromItems":2,"reserved":3} gives all 12, base 10, fromItems 2 and
     * current 3. all is not recomputed from base plus fromItems.
     */
    private InventoryEntity.Intelligence parseIntelligence(JsonObject obj, String propertyName) {
        JsonObject json = getJsonObject(obj, propertyName);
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

            // Reads the "reserved" key and writes it through setCurrent, so what the entity calls
            // current is the response's reserved value.
            int reserved = parseInt(json, STRENGTH_RESERVED);
            intelligence.setCurrent(reserved);

            boolean underStrengthPenalty = parseBoolean(json, "underStrengthPenalty");
            intelligence.setUnderStrengthPenalty(underStrengthPenalty);

            String message = parseString(json, "message");
            intelligence.setMessage(message);
        }

        return intelligence;
    }

    /**
     * Same pattern as parseIntelligence with the dexterity keys; current again comes from
     * "reserved", and message and the penalty flag are kept as sent.
     */
    private InventoryEntity.Dexterity parseDexterity(JsonObject obj, String propertyName) {
        JsonObject json = getJsonObject(obj, propertyName);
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

            int reserved = parseInt(json, STRENGTH_RESERVED);
            dexterity.setCurrent(reserved);

            boolean underStrengthPenalty = parseBoolean(json, "underStrengthPenalty");
            dexterity.setUnderStrengthPenalty(underStrengthPenalty);

            String message = parseString(json, "message");
            dexterity.setMessage(message);
        }


        return dexterity;
    }

    /**
     * Same stat pattern for agility, returning null when the named object is absent.
     */
    private InventoryEntity.Agility parseAgility(JsonObject obj, String propertyName) {
        JsonObject json = getJsonObject(obj, propertyName);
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

            int reserved = parseInt(json, STRENGTH_RESERVED);
            agility.setCurrent(reserved);

            boolean underStrengthPenalty = parseBoolean(json, "underStrengthPenalty");
            agility.setUnderStrengthPenalty(underStrengthPenalty);

            String message = parseString(json, "message");
            agility.setMessage(message);
        }

        return agility;
    }

    /**
     * Same stat pattern for vitality, with current taken from "reserved".
     */
    private InventoryEntity.Vitality parseVitality(JsonObject obj, String propertyName) {
        JsonObject json = getJsonObject(obj, propertyName);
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

            int reserved = parseInt(json, STRENGTH_RESERVED);
            vitality.setCurrent(reserved);

            boolean underStrengthPenalty = parseBoolean(json, "underStrengthPenalty");
            vitality.setUnderStrengthPenalty(underStrengthPenalty);

            String message = parseString(json, "message");
            vitality.setMessage(message);
        }

        return vitality;
    }

    /**
     * Same stat pattern for strength; this is the parser the shared "reserved" key constant is
     * named after.
     */
    private InventoryEntity.Strength parseStrength(JsonObject obj, String propertyName) {
        JsonObject json = getJsonObject(obj, propertyName);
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

            int reserved = parseInt(json, STRENGTH_RESERVED);
            strength.setCurrent(reserved);

            boolean underStrengthPenalty = parseBoolean(json, "underStrengthPenalty");
            strength.setUnderStrengthPenalty(underStrengthPenalty);

            String message = parseString(json, "message");
            strength.setMessage(message);
        }

        return strength;
    }

    /**
     * Always returns a Damage. mainHand is never null, but offHand is null when its object is
     * absent, so readers need a null check only for the off hand.
     */
    private Damage parseDamage(JsonObject json) {
        Damage damage = new Damage();

        Damage.MainHand mainHand = parseMainHand(getJsonObject(json, "mainHand"));
        damage.setMainHand(mainHand);
        
        Damage.OffHand offHand = parseOffHand(getJsonObject(json, "offHand"));
        damage.setOffHand(offHand);

        return damage;
    }

    /**
     * Starts from null and builds an OffHand only when the object exists; min and max stay
     * strings, as sent.
     */
    private Damage.OffHand parseOffHand(JsonObject jsonObject) {
        Damage.OffHand offHand = null;
        
        if(jsonObject != null){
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
     * Unlike parseOffHand, this creates the MainHand first, so a missing object yields an empty
     * MainHand with default fields rather than null.
     */
    private Damage.MainHand parseMainHand(JsonObject json) {
        Damage.MainHand mainHand = new Damage.MainHand();

        if(json != null){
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
     * Returns null when the object is absent. current and max are copied without checking that
     * current is at most max; current 40 with max 30 is kept as is.
     */
    private InventoryEntity.Spirit parseSpirit(JsonObject obj, String propertyName) {
        JsonObject json = getJsonObject(obj, propertyName);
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
     * Same shape as parseSpirit, for hit points: null when absent, with current and max copied
     * unchecked.
     */
    private InventoryEntity.HitPoints parseHitPoints(JsonObject obj, String propertyName) {
        JsonObject json = getJsonObject(obj, propertyName);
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
     * Same shape, for experience; both parseHero and parsePerson use it.
     */
    private Experiance parseExperiance(JsonObject obj, String propertyName) {
        JsonObject json = getJsonObject(obj, propertyName);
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

}
