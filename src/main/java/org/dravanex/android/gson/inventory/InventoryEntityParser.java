/*
 * Builds an InventoryEntity from one JSON object. deserializeEntity reads four top-level keys:
 * "activeSkills", "hero", "inventory" and "people". It hands each to a dedicated private parser,
 * and those parsers descend into nested objects through getJsonObject. Arrays go through the
 * inherited parseArray, with anonymous NodeParser callbacks that turn each element into a JSON
 * object and call back into this class. Item JSON in bags and puppet slots is delegated to the
 * inherited itemParser. A missing nested object gives either null or an empty default object,
 * depending on the method, so callers must know which convention each part follows.
 */
package org.dravanex.android.gson.inventory;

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
import org.dravanex.android.mvc.entity.Inventory.Bags.Bag;
import org.dravanex.android.mvc.entity.Inventory.Puppet;
import org.dravanex.android.mvc.entity.Inventory.Puppet.PuppetItem;
import org.dravanex.android.mvc.entity.Inventory.Puppet.PuppetItem.Size;
import org.dravanex.android.mvc.entity.Range;
import org.dravanex.android.mvc.entity.heroskills.HeroSkillsEntity.ActiveSkill;
import org.dravanex.android.mvc.entity.inventory.InventoryEntity;
import org.dravanex.android.mvc.entity.inventory.InventoryEntity.Agility;
import org.dravanex.android.mvc.entity.inventory.InventoryEntity.Dexterity;
import org.dravanex.android.mvc.entity.inventory.InventoryEntity.HitPoints;
import org.dravanex.android.mvc.entity.inventory.InventoryEntity.Intelligence;
import org.dravanex.android.mvc.entity.inventory.InventoryEntity.Person;
import org.dravanex.android.mvc.entity.inventory.InventoryEntity.Spirit;
import org.dravanex.android.mvc.entity.inventory.InventoryEntity.Strength;
import org.dravanex.android.mvc.entity.inventory.InventoryEntity.Vitality;

/**
 * Implementation of the Parser to create InventoryEntity object from JSON configuration response.
 * Parsed parts of the InventoryEntity: activeSkills, hero, inventory, people.
 */
public class InventoryEntityParser extends AbstractEntityParser<InventoryEntity> {

    /**
     * Keys of the inventory object: "bags" holds an array of bag objects, and "puppet" holds an
     * object whose property names each lead to one puppet item.
     */
    private static final String INVENTORY_BAGS   = "bags";
    private static final String INVENTORY_PUPPET = "puppet";

    /**
     * Keys read from each bag element by parseBags; the bag's "title" is read through a literal
     * rather than a constant.
     */
    private static final String BAG_HEIGHT = "height";
    private static final String BAG_WIDTH  = "width";
    private static final String BAG_ITEMS  = "items";
    private static final String BAG_ID     = "id";
    private static final String BAG_NUMBER = "number";

    /**
     * Keys inside one puppet entry: its size object and its optional item object.
     */
    private static final String PUPPETITEM_SIZE = "size";
    private static final String PUPPETITEM_ITEM = "item";

    private static final String SIZE_WIDTH  = "width";
    private static final String SIZE_HEIGHT = "height";

    /**
     * Keys read from the hero object by parseHero; further keys such as "avatar", "buffs",
     * "regeneration" and "guildName" are passed as literals.
     */
    private static final String HERO_ISCRAFTINGPUPPETLOADED = "isCraftingPuppetLoaded";
    private static final String HERO_INTELLIGENCE = "intelligence";
    private static final String HERO_DEXTERITY = "dexterity";
    private static final String HERO_AGILITY = "agility";
    private static final String HERO_VITALITY = "vitality";
    private static final String HERO_STRENGTH = "strength";
    private static final String HERO_DAMAGE = "damage";
    private static final String HERO_ARMOR = "armor";
    private static final String HERO_BLOCK = "block";
    private static final String HERO_INITIATIVE = "initiative";
    private static final String HERO_SPIRIT = "spirit";
    private static final String HERO_HITPOINTS = "hitPoints";
    private static final String HERO_EXPERIANCE = "experience";
    private static final String HERO_LEVEL = "level";
    private static final String HERO_NAME = "name";
    private static final String HERO_AVATARID = "avatarId";
    private static final String HERO_PCTYPE = "pcType";
    private static final String HERO_CLASS = "heroClass";
    private static final String HERO_ID = "id";

    /**
     * Experience, hit points and spirit all use the same "current"/"max" key names, so their three
     * parsers differ only in the type they build.
     */
    private static final String EXPERIANCE_CURRENT = "current";
    private static final String EXPERIANCE_MAX = "max";

    private static final String HITPOINTS_CURRENT = "current";
    private static final String HITPOINTS_MAX = "max";

    private static final String SPIRIT_CURRENT = "current";
    private static final String SPIRIT_MAX = "max";

    /**
     * Damage bounds under these keys are read as strings, not ints, by parseMainHand and
     * parseOffHand.
     */
    private static final String DAMAGE_MIN = "min";
    private static final String DAMAGE_MAX = "max";

    /**
     * STRENGTH_RESERVED is the only "reserved" key constant, and all five attribute parsers reuse
     * it; the other per-attribute constants hold the same key names for each attribute.
     */
    private static final String STRENGTH_RESERVED = "reserved";
    private static final String STRENGTH_FROMITEMS = "fromItems";
    private static final String STRENGTH_BASE = "base";
    private static final String STRENGTH_ALL = "all";
    private static final String VITALITY_FROMITEMS = "fromItems";
    private static final String VITALITY_BASE = "base";
    private static final String VITALITY_ALL = "all";
    private static final String AGILITY_FROMITEMS = "fromItems";
    private static final String AGILITY_BASE = "base";
    private static final String AGILITY_ALL = "all";
    private static final String DEXTERITY_FROMITEMS = "fromItems";
    private static final String DEXTERITY_BASE = "base";
    private static final String DEXTERITY_ALL = "all";
    private static final String INTELLIGANCE_FROMITEMS = "fromItems";
    private static final String INTELLIGANCE_BASE = "base";
    private static final String INTELLIGANCE_ALL = "all";

    /**
     * Keys read from each element of the "people" array by parseMercs.
     */
    private static final String MERCS_ACTIVE = "active";
    private static final String MERCS_REPAIRPRICE = "repairPrice";
    private static final String MERCS_SPIRIT = "spirit";
    private static final String MERCS_HITPOINTS = "hitPoints";
    private static final String MERCS_NAME = "name";
    private static final String MERCS_LEVEL = "level";
    private static final String MERCS_EXPERIANCE = "experience";
    private static final String MERCS_AVATARID = "avatarId";
    private static final String MERCS_PCTYPE = "pcType";
    private static final String MERCS_ID = "id";

    /**
     * Top-level keys read by deserializeEntity alongside the literal "activeSkills".
     */
    private static final String HEROLOAD_HERO = "hero";
    private static final String HEROLOAD_INVENTORY = "inventory";
    private static final String HEROLOAD_PEOPLE = "people";

    /**
     * Constructs the parser.
     *
     * @param configResponseElement full, not parsed, by client application received JSON from server within configuration response
     */
    public InventoryEntityParser(JsonElement configResponseElement) {
        // The element is passed to the base class as is; this class declares only static
        // constants, so no other instance state is set up here.
        super(configResponseElement);
    }

    /**
     * Builds the inventory in two independent steps, bags then puppet. The Inventory object itself
     * is always created, and its parts are whatever the two helpers return.
     */
    private Inventory parseInventory(JsonObject jsonObject) {
        Inventory inventory = new Inventory();

        // parseArray runs the callback on each element of the "bags" array. Inside the anonymous
        // class, plain this would mean the NodeParser, so InventoryEntityParser.this is needed to
        // reach the outer parser's methods.
        Inventory.Bags.Bag[] bags = this.parseArray(jsonObject, INVENTORY_BAGS, new BaseParser.NodeParser<Bag>() {
            @Override
            public Bag parseNode(JsonElement node) {
                // Each bag element must be a JSON object, because Gson's getAsJsonObject throws
                // IllegalStateException for any other element type.
                JsonObject json = node.getAsJsonObject();
                return InventoryEntityParser.this.parseBags(json);
            }
        });
        inventory.setBags(bags);

        Inventory.Puppet puppet = this.parsePuppet(jsonObject, INVENTORY_PUPPET);
        inventory.setPuppet(puppet);

        return inventory;
    }

    /**
     * Returns null rather than an empty Puppet when getJsonObject finds no puppet object, so code
     * reading the inventory's puppet must handle null.
     */
    private Puppet parsePuppet(JsonObject obj, String propertyName) {
        JsonObject json = getJsonObject(obj, propertyName);

        Puppet puppet;
        if (json == null) {
            puppet = null;
        }
        else {
            puppet = new Puppet();

            // Gson turns the puppet object into a map so the loop below can learn its property
            // names and count. The TypeToken subclass keeps the generic Map<String, PuppetItem>
            // type, which erasure would otherwise lose.
            Gson gson = new Gson();
            Type type = new TypeToken<Map<String, PuppetItem>>() {
            }.getType();
            Map<String, PuppetItem> newMap = gson.fromJson(json, type);

            // The array length equals the number of puppet properties: three properties give a
            // three-element array, filled in the map's iteration order. The counter i supplies the
            // index, since the entry set has none of its own.
            PuppetItem[] items = new PuppetItem[newMap.size()];
            int i = 0;
            for (Map.Entry<String, Puppet.PuppetItem> entry : newMap.entrySet()) {
                // Each slot is rebuilt from the raw JSON under the entry's key, so size and item
                // follow this parser's rules (parseSize and itemParser) rather than Gson's default
                // field mapping.
                PuppetItem item = this.parsePuppetItem(json, entry.getKey());
                items[i] = item;
                i++;
            }
            puppet.setPuppetItem(items);
        }

        return puppet;
    }

    /**
     * Builds one puppet slot and returns null if getJsonObject finds no object under the key. Size
     * is always set, possibly to null. The item is set only when an "item" object is present;
     * otherwise the PuppetItem keeps its default item.
     */
    private PuppetItem parsePuppetItem(JsonObject obj, String propertyName) {
        JsonObject json = getJsonObject(obj, propertyName);

        PuppetItem puppetItem;
        if (json == null) {
            puppetItem = null;
        }
        else {
            puppetItem = new PuppetItem();

            Size size = this.parseSize(json, PUPPETITEM_SIZE);
            puppetItem.setSize(size);

            // Uses the same itemParser as the bag contents, so puppet items and bag items come out
            // as the same Bag.Item type.
            JsonObject itemJson = getJsonObject(json, PUPPETITEM_ITEM);
            if (itemJson != null) {
                Bag.Item item = itemParser.parseItem(itemJson);
                puppetItem.setItem(item);
            }
        }

        return puppetItem;
    }

    /**
     * Returns null, not a zero-sized Size, when the size object is missing; width and height are
     * read only when it exists.
     */
    private Size parseSize(JsonObject obj, String propertyName) {
        JsonObject json = getJsonObject(obj, propertyName);

        Size size;
        if (json == null) {
            size = null;
        }
        else {
            size = new Size();

            int width = this.parseInt(json, SIZE_WIDTH);
            size.setWidth(width);

            int height = this.parseInt(json, SIZE_HEIGHT);
            size.setHeight(height);
        }

        return size;
    }

    /**
     * Despite the plural name, builds a single Bag from one element of the "bags" array: scalar
     * fields first, then the bag's own item array.
     */
    private Bag parseBags(JsonObject json) {
        Bag bag = new Bag();

        int id = this.parseInt(json, BAG_ID);
        bag.setId(id);

        int number = this.parseInt(json, BAG_NUMBER);
        bag.setNumber(number);

        int width = this.parseInt(json, BAG_WIDTH);
        bag.setWidth(width);

        int height = this.parseInt(json, BAG_HEIGHT);
        bag.setHeight(height);

        String title = this.parseString(json, "title");
        bag.setTitle(title);

        // Each element of the bag's "items" array goes to the shared itemParser. Inside the
        // callback, the local json is the item's own object and shadows the bag parameter of the
        // same name.
        Bag.Item[] items = this.parseArray(json, BAG_ITEMS, new BaseParser.NodeParser<Bag.Item>() {
            @Override
            public Bag.Item parseNode(JsonElement node) {
                JsonObject json = node.getAsJsonObject();
                return InventoryEntityParser.this.itemParser.parseItem(json);
            }
        });
        bag.setItems(items);

        return bag;
    }

    /**
     * Builds one Person from an element of "people". Scalar fields come from the same flat object.
     * Experience, hit points and spirit are nested current/max objects, and each of them is null
     * when its object is missing.
     */
    private Person parseMercs(JsonObject json) {
        Person merc = new Person();

        boolean active = this.parseBoolean(json, MERCS_ACTIVE);
        merc.setActive(active);

        String slotState = this.parseString(json, "slotState");
        merc.setSlotState(slotState);

        int id = this.parseInt(json, MERCS_ID);
        merc.setId(id);

        // isDead is read as an int, not a boolean, here and again in parseHero.
        int isDead = this.parseInt(json, "isDead");
        merc.setIsDead(isDead);

        String avatar = this.parseString(json, "avatar");
        merc.setAvatar(avatar);

        int pcType = this.parseInt(json, MERCS_PCTYPE);
        merc.setPcType(pcType);

        int avatarId = this.parseInt(json, MERCS_AVATARID);
        merc.setAvatarId(avatarId);

        Experiance experiance = this.parseExperiance(json, MERCS_EXPERIANCE);
        merc.setExperiance(experiance);

        int level = this.parseInt(json, MERCS_LEVEL);
        merc.setLevel(level);

        String name = this.parseString(json, MERCS_NAME);
        merc.setName(name);

        HitPoints hitPoints = this.parseHitPoints(json, MERCS_HITPOINTS);
        merc.setHitPoints(hitPoints);

        Spirit spirit = this.parseSpirit(json, MERCS_SPIRIT);
        merc.setSpirit(spirit);

        int repairPrice = this.parseInt(json, MERCS_REPAIRPRICE);
        merc.setRepairPrice(repairPrice);

        boolean underStrengthPenalty = this.parseBoolean(json, "underStrengthPenalty");
        merc.setUnderStrengthPenalty(underStrengthPenalty);

        return merc;
    }

    /**
     * Returns an empty Hero rather than null when the hero object is missing, so the entity's hero
     * is never null from this path. The sub-parsers mix both conventions. Experience, hit points,
     * spirit, the five attributes and profession may be null. Initiative, block, armor, damage,
     * range and regeneration are always objects.
     */
    private Hero parseHero(JsonObject jsonObject) {
        Hero hero = new Hero();

        if (jsonObject != null) {
            int id = this.parseInt(jsonObject, HERO_ID);
            hero.setId(id);
            String avatar = this.parseString(jsonObject, "avatar");
            hero.setAvatar(avatar);
            int isDead = this.parseInt(jsonObject, "isDead");
            hero.setIsDead(isDead);
            int heroClass = this.parseInt(jsonObject, HERO_CLASS);
            hero.setHeroClass(heroClass);
            boolean levelUp = this.parseBoolean(jsonObject, "levelUp");
            hero.setLevelUp(levelUp);
            String heroClassName = this.parseString(jsonObject, "heroClassName");
            hero.setHeroClassName(heroClassName);
            int pcType = this.parseInt(jsonObject, HERO_PCTYPE);
            hero.setPcType(pcType);
            int avatarId = this.parseInt(jsonObject, HERO_AVATARID);
            hero.setAvatarId(avatarId);
            Experiance experiance = this.parseExperiance(jsonObject, HERO_EXPERIANCE);
            hero.setExperiance(experiance);
            int level = this.parseInt(jsonObject, HERO_LEVEL);
            hero.setLevel(level);
            String name = this.parseString(jsonObject, HERO_NAME);
            hero.setName(name);
            HitPoints hitPoints = this.parseHitPoints(jsonObject, HERO_HITPOINTS);
            hero.setHitPoints(hitPoints);
            Spirit spirit = this.parseSpirit(jsonObject, HERO_SPIRIT);
            hero.setSpirit(spirit);
            // Initiative, block, armor, damage and range each take the nested object directly,
            // possibly null, instead of a parent object plus a key.
            Initiative initiative = this.parseInitiative(getJsonObject(jsonObject, HERO_INITIATIVE));
            hero.setInitiative(initiative);
            Block block = this.parseBlock(getJsonObject(jsonObject, HERO_BLOCK));
            hero.setBlock(block);
            Armor armor = this.parseArmor(getJsonObject(jsonObject, HERO_ARMOR));
            hero.setArmor(armor);
            Damage damage = this.parseDamage(getJsonObject(jsonObject, HERO_DAMAGE));
            hero.setDamage(damage);
            Range range = this.parseRange(getJsonObject(jsonObject, "range"));
            hero.setRange(range);

            // The five attribute parsers share one shape (all, base, fromItems, reserved,
            // underStrengthPenalty, message), and each returns null when its key is missing.
            Strength strength = this.parseStrength(jsonObject, HERO_STRENGTH);
            hero.setStrength(strength);
            Vitality vitality = this.parseVitality(jsonObject, HERO_VITALITY);
            hero.setVitality(vitality);
            Agility agility = this.parseAgility(jsonObject, HERO_AGILITY);
            hero.setAgility(agility);
            Dexterity dexterity = this.parseDexterity(jsonObject, HERO_DEXTERITY);
            hero.setDexterity(dexterity);
            Intelligence intelligence = this.parseIntelligence(jsonObject, HERO_INTELLIGENCE);
            hero.setIntelligence(intelligence);

            boolean isCraftingPuppetLoaded = this.parseBoolean(jsonObject, HERO_ISCRAFTINGPUPPETLOADED);
            hero.setCraftingPuppetLoaded(isCraftingPuppetLoaded);

            boolean hasCraftingBench = this.parseBoolean(jsonObject, "hasCraftingBench");
            hero.setHasCraftingBench(hasCraftingBench);

            boolean underStrengthPenalty = this.parseBoolean(jsonObject, "underStrengthPenalty");
            hero.setUnderStrengthPenalty(underStrengthPenalty);

            // The anonymous TypeToken subclass keeps the full type Map<Integer, Hero.Buff> at run
            // time. This lets parseIntegerKeyMap produce Integer keys even though JSON property
            // names are strings.
            TypeToken<Map<Integer, Hero.Buff>> buffTypeToken = new TypeToken<Map<Integer, Hero.Buff>>() {
            };
            Map<Integer, Hero.Buff> buffsMap = this.parseIntegerKeyMap(jsonObject, "buffs", buffTypeToken);
            hero.setBuffsMap(buffsMap);

            Hero.Regeneration regeneration = this.parseRegeneration(getJsonObject(jsonObject, "regeneration"));
            hero.setRegeneration(regeneration);


            int wage = this.parseInt(jsonObject, "wage");
            hero.setWage(wage);

            // Profession is null when the hero has no "profession" object, unlike regeneration
            // just above, which is always an object.
            Hero.Profession profession = this.parseProfession(getJsonObject(jsonObject, "profession"));
            hero.setProfession(profession);

            int difficulty = this.parseInt(jsonObject, "difficulty");
            hero.setDifficulty(difficulty);
            int partyDiffuculty = this.parseInt(jsonObject, "partyDifficulty");
            hero.setPartyDifficulty(partyDiffuculty);

            String guildName = this.parseString(jsonObject, "guildName");
            hero.setGuildName(guildName);
        }


        return hero;
    }

    /**
     * Returns null when the profession object is missing; otherwise reads the gathering id and the
     * profession id as ints.
     */
    private Hero.Profession parseProfession(JsonObject jsonObject) {
        Hero.Profession profession;
        if (jsonObject == null)
            profession = null;
        else {
            profession = new Hero.Profession();

            int gatheringId = this.parseInt(jsonObject, "gatheringId");
            profession.setGatheringId(gatheringId);
            int professionId = this.parseInt(jsonObject, "professionId");
            profession.setProfessionId(professionId);
        }

        return profession;
    }

    /**
     * Always returns a Regeneration, and with a null input every amount keeps its default. The
     * "actionPoints" object is looked up twice, once for "amount" and once for "remaining"; health
     * and spirit contribute only "amount".
     */
    private Hero.Regeneration parseRegeneration(JsonObject jsonObject) {
        Hero.Regeneration regeneration = new Hero.Regeneration();

        if (jsonObject != null) {

            int actionpointsAmount = this.parseInt(getJsonObject(jsonObject, "actionPoints"), "amount");
            regeneration.setActionPointsAmount(actionpointsAmount);

            int actionPointsRemaining = this.parseInt(getJsonObject(jsonObject, "actionPoints"), "remaining");
            regeneration.setActionPointsRemaining(actionPointsRemaining);

            int healthAmount = this.parseInt(getJsonObject(jsonObject, "health"), "amount");
            regeneration.setHealthAmount(healthAmount);

            int spiritAmount = this.parseInt(getJsonObject(jsonObject, "spirit"), "amount");
            regeneration.setSpiritAmount(spiritAmount);
        }

        return regeneration;
    }

    /**
     * The result is built before the input is examined, so a missing initiative object still
     * yields an Initiative; its value is kept as a string.
     */
    private Initiative parseInitiative(JsonObject jsonObject) {
        Initiative initiative = new Initiative();
        String value = this.parseString(jsonObject, "value");
        initiative.setValue(value);

        boolean underStrengthPenalty = this.parseBoolean(jsonObject, "underStrengthPenalty");
        initiative.setUnderStrengthPenalty(underStrengthPenalty);

        return initiative;
    }

    /**
     * Same pattern as parseInitiative: a string value plus the penalty flag, and the returned
     * object is never null.
     */
    private Block parseBlock(JsonObject jsonObject) {
        Block block = new Block();
        String value = this.parseString(jsonObject, "value");
        block.setValue(value);
        boolean underStrengthPenalty = this.parseBoolean(jsonObject, "underStrengthPenalty");
        block.setUnderStrengthPenalty(underStrengthPenalty);

        return block;
    }

    /**
     * Same pattern as parseBlock: a string value plus the penalty flag, and the returned object is
     * never null.
     */
    private Armor parseArmor(JsonObject jsonObject) {
        Armor armor = new Armor();
        String value = this.parseString(jsonObject, "value");
        armor.setValue(value);
        boolean underStrengthPenalty = this.parseBoolean(jsonObject, "underStrengthPenalty");
        armor.setUnderStrengthPenalty(underStrengthPenalty);

        return armor;
    }

    /**
     * Range holds one string per hand, and the object is created whether or not the range JSON
     * exists.
     */
    private Range parseRange(JsonObject jsonObject) {
        Range range = new Range();
        String mainHand = this.parseString(jsonObject, "mainHand");
        range.setMainHand(mainHand);
        String offHand = this.parseString(jsonObject, "offHand");
        range.setOffHand(offHand);
        return range;
    }

    /**
     * Returns null when the intelligence object is missing. The JSON "reserved" value, looked up
     * through STRENGTH_RESERVED, is stored with setCurrent, as in the other four attribute
     * parsers.
     */
    private Intelligence parseIntelligence(JsonObject obj, String propertyName) {
        JsonObject json = getJsonObject(obj, propertyName);

        Intelligence intelligence;
        if (json == null) {
            intelligence = null;
        }
        else {
            intelligence = new Intelligence();

            int all = this.parseInt(json, INTELLIGANCE_ALL);
            intelligence.setAll(all);
            int base = this.parseInt(json, INTELLIGANCE_BASE);
            intelligence.setBase(base);
            int fromItems = this.parseInt(json, INTELLIGANCE_FROMITEMS);
            intelligence.setFromItems(fromItems);
            int reserved = this.parseInt(json, STRENGTH_RESERVED);
            intelligence.setCurrent(reserved);
            boolean underStrengthPenalty = this.parseBoolean(json, "underStrengthPenalty");
            intelligence.setUnderStrengthPenalty(underStrengthPenalty);
            String message = this.parseString(json, "message");
            intelligence.setMessage(message);
        }

        return intelligence;
    }

    /**
     * Same structure as parseIntelligence. The key names match across attributes, so only the
     * property looked up and the type built differ.
     */
    private Dexterity parseDexterity(JsonObject obj, String propertyName) {
        JsonObject json = getJsonObject(obj, propertyName);

        Dexterity dexterity;
        if (json == null) {
            dexterity = null;
        }
        else {
            dexterity = new Dexterity();

            int all = this.parseInt(json, DEXTERITY_ALL);
            dexterity.setAll(all);
            int base = this.parseInt(json, DEXTERITY_BASE);
            dexterity.setBase(base);
            int fromItems = this.parseInt(json, DEXTERITY_FROMITEMS);
            dexterity.setFromItems(fromItems);
            int reserved = this.parseInt(json, STRENGTH_RESERVED);
            dexterity.setCurrent(reserved);
            boolean underStrengthPenalty = this.parseBoolean(json, "underStrengthPenalty");
            dexterity.setUnderStrengthPenalty(underStrengthPenalty);
            String message = this.parseString(json, "message");
            dexterity.setMessage(message);
        }

        return dexterity;
    }

    /**
     * Same structure as parseIntelligence, applied to the agility object; null when the object is
     * missing.
     */
    private Agility parseAgility(JsonObject obj, String propertyName) {
        JsonObject json = getJsonObject(obj, propertyName);

        Agility agility;
        if (json == null) {
            agility = null;
        }
        else {
            agility = new Agility();

            int all = this.parseInt(json, AGILITY_ALL);
            agility.setAll(all);
            int base = this.parseInt(json, AGILITY_BASE);
            agility.setBase(base);
            int fromItems = this.parseInt(json, AGILITY_FROMITEMS);
            agility.setFromItems(fromItems);
            int reserved = this.parseInt(json, STRENGTH_RESERVED);
            agility.setCurrent(reserved);
            boolean underStrengthPenalty = this.parseBoolean(json, "underStrengthPenalty");
            agility.setUnderStrengthPenalty(underStrengthPenalty);
            String message = this.parseString(json, "message");
            agility.setMessage(message);
        }

        return agility;
    }

    /**
     * Same structure as parseIntelligence, applied to the vitality object; null when the object is
     * missing.
     */
    private Vitality parseVitality(JsonObject obj, String propertyName) {
        JsonObject json = getJsonObject(obj, propertyName);

        Vitality vitality;
        if (json == null) {
            vitality = null;
        }
        else {
            vitality = new Vitality();

            int all = this.parseInt(json, VITALITY_ALL);
            vitality.setAll(all);
            int base = this.parseInt(json, VITALITY_BASE);
            vitality.setBase(base);
            int fromItems = this.parseInt(json, VITALITY_FROMITEMS);
            vitality.setFromItems(fromItems);
            int reserved = this.parseInt(json, STRENGTH_RESERVED);
            vitality.setCurrent(reserved);
            boolean underStrengthPenalty = this.parseBoolean(json, "underStrengthPenalty");
            vitality.setUnderStrengthPenalty(underStrengthPenalty);
            String message = this.parseString(json, "message");
            vitality.setMessage(message);
        }

        return vitality;
    }

    /**
     * Same structure as the other attribute parsers, applied to the strength object. Its constants
     * are also the source of the "reserved" key the others use.
     */
    private Strength parseStrength(JsonObject obj, String propertyName) {
        JsonObject json = getJsonObject(obj, propertyName);

        Strength strength;
        if (json == null) {
            strength = null;
        }
        else {
            strength = new Strength();

            int all = this.parseInt(json, STRENGTH_ALL);
            strength.setAll(all);
            int base = this.parseInt(json, STRENGTH_BASE);
            strength.setBase(base);
            int fromItems = this.parseInt(json, STRENGTH_FROMITEMS);
            strength.setFromItems(fromItems);
            int reserved = this.parseInt(json, STRENGTH_RESERVED);
            strength.setCurrent(reserved);
            boolean underStrengthPenalty = this.parseBoolean(json, "underStrengthPenalty");
            strength.setUnderStrengthPenalty(underStrengthPenalty);
            String message = this.parseString(json, "message");
            strength.setMessage(message);
        }

        return strength;
    }

    /**
     * Always returns a Damage. The main hand is never null, but the off hand is null when its
     * object is missing, because the two helpers treat absence differently.
     */
    private Damage parseDamage(JsonObject json) {
        Damage damage = new Damage();

        Damage.MainHand mainHand = this.parseMainHand(getJsonObject(json, "mainHand"));
        damage.setMainHand(mainHand);

        Damage.OffHand offHand = this.parseOffHand(getJsonObject(json, "offHand"));
        damage.setOffHand(offHand);

        return damage;
    }

    /**
     * The off hand stays null unless its object exists; min, max and the penalty flag are read
     * only in that case.
     */
    private Damage.OffHand parseOffHand(JsonObject jsonObject) {
        Damage.OffHand offHand = null;
        if (jsonObject != null) {
            offHand = new Damage.OffHand();
            String max = this.parseString(jsonObject, DAMAGE_MAX);
            offHand.setMax(max);
            String min = this.parseString(jsonObject, DAMAGE_MIN);
            offHand.setMin(min);
            boolean underStrengthPenalty = this.parseBoolean(jsonObject, "underStrengthPenalty");
            offHand.setUnderStrengthPenalty(underStrengthPenalty);
        }

        return offHand;
    }

    /**
     * Unlike parseOffHand, always returns a MainHand, and with no object its min and max keep
     * their defaults.
     */
    private Damage.MainHand parseMainHand(JsonObject json) {
        Damage.MainHand mainHand = new Damage.MainHand();
        if (json != null) {
            String max = this.parseString(json, DAMAGE_MAX);
            mainHand.setMax(max);
            String min = this.parseString(json, DAMAGE_MIN);
            mainHand.setMin(min);
            boolean underStrengthPenalty = this.parseBoolean(json, "underStrengthPenalty");
            mainHand.setUnderStrengthPenalty(underStrengthPenalty);
        }

        return mainHand;
    }

    /**
     * Returns null when the spirit object is missing. Otherwise {"current": 40, "max": 100} gives
     * a Spirit with current 40 and max 100.
     */
    private Spirit parseSpirit(JsonObject obj, String propertyName) {
        JsonObject json = getJsonObject(obj, propertyName);

        Spirit spirit;
        if (json == null) {
            spirit = null;
        }
        else {
            spirit = new Spirit();

            int current = this.parseInt(json, SPIRIT_CURRENT);
            spirit.setCurrent(current);
            int max = this.parseInt(json, SPIRIT_MAX);
            spirit.setMax(max);
        }

        return spirit;
    }

    /**
     * Same current/max reading as parseSpirit, producing HitPoints; null when the object is
     * missing.
     */
    private HitPoints parseHitPoints(JsonObject obj, String propertyName) {
        JsonObject json = getJsonObject(obj, propertyName);

        HitPoints hitPoints;
        if (json == null) {
            hitPoints = null;
        }
        else {
            hitPoints = new HitPoints();

            int current = this.parseInt(json, HITPOINTS_CURRENT);
            hitPoints.setCurrent(current);
            int max = this.parseInt(json, HITPOINTS_MAX);
            hitPoints.setMax(max);
        }

        return hitPoints;
    }

    /**
     * Same current/max reading as parseSpirit, producing an Experiance; null when the object is
     * missing.
     */
    private Experiance parseExperiance(JsonObject obj, String propertyName) {
        JsonObject json = getJsonObject(obj, propertyName);

        Experiance experiance;
        if (json == null) {
            experiance = null;
        }
        else {
            experiance = new Experiance();

            int current = this.parseInt(json, EXPERIANCE_CURRENT);
            experiance.setCurrent(current);
            int max = this.parseInt(json, EXPERIANCE_MAX);
            experiance.setMax(max);
        }

        return experiance;
    }

    /**
     * All four info fields, including level, are read as strings. The Info object is created even
     * when the input is null.
     */
    private ActiveSkill.Info parseActiveSkillInfo(JsonObject json) {
        ActiveSkill.Info info = new ActiveSkill.Info();

        String description = this.parseString(json, "description");
        info.setDescription(description);

        String level = this.parseString(json, "level");
        info.setLevel(level);

        String title = this.parseString(json, "title");
        info.setTitle(title);

        String type = this.parseString(json, "type");
        info.setType(type);

        return info;
    }

    /**
     * Callback target for each element of the top-level "activeSkills" array. The nested "info"
     * object is passed on as is, possibly null, and a missing info still yields an Info.
     */
    protected ActiveSkill parseActiveSkill(JsonObject json) {
        ActiveSkill activeSkill = new ActiveSkill();

        int id = this.parseInt(json, "id");
        activeSkill.setId(id);

        ActiveSkill.Info info = this.parseActiveSkillInfo(getJsonObject(json, "info"));
        activeSkill.setInfo(info);

        boolean isActive = this.parseBoolean(json, "isActive");
        activeSkill.setActive(isActive);

        boolean isStance = this.parseBoolean(json, "isStance");
        activeSkill.setStance(isStance);

        boolean isPassive = this.parseBoolean(json, "isPassive");
        activeSkill.setPassive(isPassive);

        return activeSkill;
    }

    /**
     * Fills the entity in the order active skills, hero, inventory, people. Each step reads its
     * own top-level key and none uses another's result, so any one step can be changed without
     * affecting the others.
     */
    @Override
    public InventoryEntity deserializeEntity(JsonObject jsonObject) {
        InventoryEntity entity = new InventoryEntity();

        ActiveSkill[] activeSkills = this.parseArray(jsonObject, "activeSkills", new BaseParser.NodeParser<ActiveSkill>() {
            @Override
            public ActiveSkill parseNode(JsonElement node) {
                JsonObject json = node.getAsJsonObject();
                return InventoryEntityParser.this.parseActiveSkill(json);
            }
        });
        entity.setActiveSkills(activeSkills);

        // parseHero never returns null, so the entity always receives a Hero, empty if the "hero"
        // key is missing.
        Hero hero = this.parseHero(getJsonObject(jsonObject, HEROLOAD_HERO));
        entity.setHero(hero);

        Inventory inventory = this.parseInventory(getJsonObject(jsonObject, HEROLOAD_INVENTORY));
        entity.setInventory(inventory);

        // Each element of "people" becomes a Person through parseMercs. The callback needs
        // InventoryEntityParser.this for the same reason as the bag callbacks.
        Person[] mercs = this.parseArray(jsonObject, HEROLOAD_PEOPLE, new BaseParser.NodeParser<InventoryEntity.Person>() {
            @Override
            public InventoryEntity.Person parseNode(JsonElement node) {
                JsonObject json = node.getAsJsonObject();
                return InventoryEntityParser.this.parseMercs(json);
            }
        });
        entity.setPeople(mercs);

        return entity;
    }
}
