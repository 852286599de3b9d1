/*
 * Turns one JSON battleground payload into a BattleGroundEntity tree, using the inherited
 * parseInt, parseBoolean, parseString, parseArray and getJsonObject helpers for every field
 * lookup. deserializeEntity reads the top-level scalars itself and hands each nested object or
 * array to a private parser shaped like the matching nested entity type. Those nested types are
 * soldiers with effects, critical, cooldown and per-hand damage; enemy tooltips; battle reports
 * made of items with actions; and loot, whose items go through itemParser. Every nested parser
 * maps a null input to a null result, so an absent sub-object becomes a null field instead of an
 * exception. Key strings live in private constants grouped by the JSON object they are read from,
 * and the class keeps no state of its own beyond what it passes to the superclass.
 */
package org.dravanex.android.mvc.view.battelground;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.BaseParser;
import org.dravanex.android.mvc.entity.Inventory;

/**
 * deserializeEntity is the override that the AbstractEntityParser base calls for each JSON object;
 * all other methods here are helpers reached from it.
 */
public class BattleGroundEntityParser extends AbstractEntityParser<BattleGroundEntity> {

    /**
     * Keys read directly from the root object in deserializeEntity. Each literal is matched
     * verbatim against the payload, so it must be spelled exactly as the JSON sends it.
     */
    private static final String BATTLEGROUND_AUTOFILL = "autofill";
    private static final String BATTLEGROUND_ISMULTISTAGE = "isMultistage";
    private static final String BATTLEGROUND_CURRENT_STEP = "currentStep";
    private static final String BATTLEGROUND_MAX_STEPS = "maxSteps";
    private static final String BATTLEGROUND_DESCRIPTION = "description";
    private static final String BATTLEGROUND_TITLE = "title";
    private static final String BATTLEGROUND_DUNGEON_ID = "dungeonId";
    private static final String BATTLEGROUND_BACKGROUND = "background";
    private static final String BATTLEGROUND_IS_LAST_BATTLE = "isLastBattle";
    private static final String BATTLEGROUND_RELOAD = "reload";
    private static final String BATTLEGROUND_TIMER = "timer";
    private static final String BATTLEGROUND_SO_LONELY = "soLonely";
    private static final String BATTLEGROUND_MERC_AMOUNT = "mercAmount";
    private static final String BATTLEGROUND_LEVEL_UP_IMG = "levelUpImg";
    private static final String BATTLEGROUND_ITEM_ACTION = "itemAction";
    private static final String BATTLEGROUND_ENEMIES_TOOLTIP = "enemiesTooltip";
    private static final String BATTLEGROUND_SOLDIERS_CONTAINER = "soldiersContainer";
    private static final String BATTLEGROUND_DISABLED_SOLDIERS_CONTAINER = "disabledSoldiersContainer";
    private static final String BATTLEGROUND_AVAILABLE_POTIONS = "availablePotions";
    private static final String BATTLEGROUND_SHOW_RESULT = "showResult";
    private static final String BATTLEGROUND_HERO_XP_GAINED = "heroXpGained";
    private static final String BATTLEGROUND_HERO_LEVEL_UP = "heroLevelUp";
    private static final String BATTLEGROUND_BATTLE_REPORT = "battleReport";
    private static final String BATTLEGROUND_LOOT = "loot";
    private static final String BATTLEGROUND_LEFT_SUMMARY = "leftSummary";
    private static final String BATTLEGROUND_RIGHT_SUMMARY = "rightSummary";
    private static final String BATTLEGROUND_NEXT_ENEMIES_TOOLTIP = "nextEnemiesTooltip";
    private static final String BATTLEGROUND_ENEMIES_CONTAINER = "enemiesContainer";
    private static final String BATTLEGROUND_ENEMIES_DIFFICULTY = "enemiesDifficulty";
    private static final String BATTLEGROUND_AVATAR = "avatar";
    private static final String BATTLEGROUND_FOREGROUND = "foreground";
    private static final String BATTLEGROUND_REPORT_ID = "reportId";

    /**
     * Keys read by parseSoldier. These apply both to entries of the soldier and enemy arrays and
     * to the info object of a battle action, because parseInfo passes that object straight to
     * parseSoldier.
     */
    private static final String SOLDIER_AVATAR = "avatar";
    private static final String SOLDIER_CLASS = "class";
    private static final String SOLDIER_COOLDOWN = "cooldown";
    private static final String SOLDIER_CRITICAL = "critical";
    private static final String SOLDIER_DAMAGE = "damage";
    private static final String SOLDIER_EFFECTS = "effects";
    private static final String SOLDIER_HAS_BROKEN_ITEMS = "hasBrokenItems";
    private static final String SOLDIER_HEALTH = "health";
    private static final String SOLDIER_HEIGHT = "height";
    private static final String SOLDIER_ID = "id";
    private static final String SOLDIER_INITIATIVE = "initiative";
    private static final String SOLDIER_IS_DEAD = "isDead";
    private static final String SOLDIER_LEVEL = "level";
    private static final String SOLDIER_MAX_HEALTH = "maxHealth";
    private static final String SOLDIER_MAX_SPIRIT = "maxSpirit";
    private static final String SOLDIER_NAME = "name";
    private static final String SOLDIER_NAME_AS_STRING = "nameAsString";
    private static final String SOLDIER_RANGE = "range";
    private static final String SOLDIER_RARITY = "rarity";
    private static final String SOLDIER_SPIRIT = "spirit";
    private static final String SOLDIER_WIDTH = "width";
    private static final String SOLDIER_X = "x";
    private static final String SOLDIER_Y = "y";
    private static final String SOLDIER_ARMOR = "armor";
    private static final String SOLDIER_BLOCK = "block";
    private static final String SOLDIER_DEXTERITY = "dexterity";
    private static final String SOLDIER_AGILITY = "agility";
    private static final String SOLDIER_STRENGTH = "strength";
    private static final String SOLDIER_VITALITY = "vitality";
    private static final String SOLDIER_INTELIGENCE = "intelligence";
    private static final String SOLDIER_WAGE = "wage";
    private static final String SOLDIER_IS_BOSS = "isBoss";
    private static final String SOLDIER_IS_NPC = "isNPC";
    private static final String SOLDIER_DIFFICULTY = "difficulty";

    /**
     * Keys of each element in both the enemiesTooltip and nextEnemiesTooltip arrays, which share
     * parseEnemiesTooltip.
     */
    private static final String ENEMIESTOOLTIP_LEVEL = "level";
    private static final String ENEMIESTOOLTIP_AVATAR = "avatar";
    private static final String ENEMIESTOOLTIP_DIFFICULTY = "difficulty";
    private static final String ENEMIESTOOLTIP_RARITY = "rarity";
    private static final String ENEMIESTOOLTIP_NAME = "name";
    private static final String ENEMIESTOOLTIP_TYPE = "type";
    private static final String ENEMIESTOOLTIP_IS_NPC = "isNPC";

    /**
     * Keys of each element in a soldier's effects array.
     */
    private static final String EFFECT_NUMBER = "number";
    private static final String EFFECT_ID = "id";

    /**
     * The critical, cooldown and damage groups reuse the literals mainHand and offHand, but each
     * group is looked up on a different sub-object, so editing one constant leaves the others
     * unchanged.
     */
    private static final String CRITICAL_MAIN_HAND = "mainHand";
    private static final String CRITICAL_OFF_HAND = "offHand";

    private static final String COOLDOWN_MAIN_HAND = "mainHand";
    private static final String COOLDOWN_OFF_HAND = "offHand";

    private static final String DAMAGE_MAIN_HAND = "mainHand";
    private static final String DAMAGE_OFF_HAND = "offHand";

    /**
     * Keys of the damage.mainHand object. The values under min and max are read as strings here,
     * while the base-damage min and max below are read as ints.
     */
    private static final String MAINHAND_MIN = "min";
    private static final String MAINHAND_MAX = "max";
    private static final String MAINHAND_DAMAGE_TYPE = "damageType";
    private static final String MAINHAND_UNDER_STRENGTH_PENALTY = "underStrengthPenalty";
    private static final String MAINHAND_COOLDOWN = "cooldown";
    private static final String MAINHAND_IS_MAIN_HAND = "isMainHand";
    private static final String MAINHAND_RANGE = "range";
    private static final String MAINHAND_TITLE = "title";

    /**
     * These hold the same literals as the main-hand group. They are kept as separate constants so
     * parseOffhand can diverge from parseMainHand without touching it.
     */
    private static final String OFFHAND_MIN = "min";
    private static final String OFFHAND_MAX = "max";
    private static final String OFFHAND_DAMAGE_TYPE = "damageType";
    private static final String OFFHAND_UNDER_STRENGTH_PENALTY = "underStrengthPenalty";
    private static final String OFFHAND_COOLDOWN = "cooldown";
    private static final String OFFHAND_IS_MAIN_HAND = "isMainHand";
    private static final String OFFHAND_RANGE = "range";
    private static final String OFFHAND_TITLE = "title";

    /**
     * Keys for parseBaseDamage, read from whatever sub-object its caller names.
     */
    private static final String BASEDAMAGE_MIN = "min";
    private static final String BASEDAMGE_MAX = "max";
    private static final String BASEDAMAGE_TYPE = "type";
    private static final String BASEDAMEGE_COOLDOWN = "cooldown";

    /**
     * Keys for parseDurability.
     */
    private static final String DURABILITY_CURRENT = "current";
    private static final String DURABILITY_MAX = "max";

    /**
     * Keys of the loot object.
     */
    private static final String LOOT_GOLD = "gold";
    private static final String LOOT_ITEMS = "items";

    /**
     * Keys of each object inside a battle report's inner array.
     */
    private static final String BATTLEITEM_ID = "id";
    private static final String BATTLEITEM_ACTION = "action";

    /**
     * Keys of a battle item's action object. The info key leads to a nested object that is parsed
     * as a soldier.
     */
    private static final String ACTION_TYPE = "type";
    private static final String ACTION_RANGE = "range";
    private static final String ACTION_ROUND = "round";
    private static final String ACTION_DAMAGE_TYPE = "damageType";
    private static final String ACTION_DAMAGE = "damage";
    private static final String ACTION_WEAPON_LEVEL = "weaponLevel";
    private static final String ACTION_WEAPON_TYPE = "weaponType";
    private static final String ACTION_TARGET = "target";
    private static final String ACTION_IS_MELE = "isMele";
    private static final String ACTION_IS_CRIT = "isCrit";
    private static final String ACTION_LOG = "log";
    private static final String ACTION_X = "x";
    private static final String ACTION_Y = "y";
    private static final String ACTION_LEVEL_UP = "levelUp";
    private static final String ACTION_XP_GAINED = "xpGained";
    private static final String ACTION_NAME = "name";
    private static final String ACTION_SPELL_ID = "spellId";
    private static final String ACTION_LOOSE_SPIRIT = "looseSpirit";
    private static final String ACTION_INFO = "info";

    /**
     * The element is only forwarded to the superclass. This class adds no fields and no setup of
     * its own.
     */
    public BattleGroundEntityParser(JsonElement configResponseElement) {
        super(configResponseElement);
    }

    @Override
    public BattleGroundEntity deserializeEntity(JsonObject json) {
        // A new entity is built on every call. Each step reads its own key and writes its own
        // setter, so the order of the steps does not affect the result.
        BattleGroundEntity entity = new BattleGroundEntity();
        int autoFill = parseInt(json, BATTLEGROUND_AUTOFILL);
        entity.setAutoFill(autoFill);

        boolean isMultistage = parseBoolean(json, BATTLEGROUND_ISMULTISTAGE);
        entity.setMultistage(isMultistage);

        int currentStep = parseInt(json, BATTLEGROUND_CURRENT_STEP);
        entity.setCurrentStep(currentStep);

        int maxSteps = parseInt(json, BATTLEGROUND_MAX_STEPS);
        entity.setMaxSteps(maxSteps);

        String description = parseString(json, BATTLEGROUND_DESCRIPTION);
        entity.setDescription(description);

        String title = parseString(json, BATTLEGROUND_TITLE);
        entity.setTitle(title);

        String dungeonId = parseString(json, BATTLEGROUND_DUNGEON_ID);
        entity.setDungeonId(dungeonId);

        String background = parseString(json, BATTLEGROUND_BACKGROUND);
        entity.setBackground(background);

        boolean isLastBattle = parseBoolean(json, BATTLEGROUND_IS_LAST_BATTLE);
        entity.setLastBattle(isLastBattle);

        boolean reload = parseBoolean(json, BATTLEGROUND_RELOAD);
        entity.setReload(reload);

        String timer = parseString(json, BATTLEGROUND_TIMER);
        entity.setTimer(timer);

        boolean soLonely = parseBoolean(json, BATTLEGROUND_SO_LONELY);
        entity.setSoLonely(soLonely);

        int mercAmount = parseInt(json, BATTLEGROUND_MERC_AMOUNT);
        entity.setMercAmount(mercAmount);

        String levelUpImg = parseString(json, BATTLEGROUND_LEVEL_UP_IMG);
        entity.setLevelUpImg(levelUpImg);

        String itemAction = parseString(json, BATTLEGROUND_ITEM_ACTION);
        entity.setItemAction(itemAction);

        // Each array element is cast with getAsJsonObject, which in Gson throws
        // IllegalStateException when the element is not a JSON object. One non-object entry
        // therefore aborts the whole parse.
        BattleGroundEntity.EnemiesTooltip[] enemiesTooltip = parseArray(json, BATTLEGROUND_ENEMIES_TOOLTIP, new BaseParser.NodeParser<BattleGroundEntity.EnemiesTooltip>() {
            @Override
            public BattleGroundEntity.EnemiesTooltip parseNode(JsonElement node) {
                JsonObject json = node.getAsJsonObject();
                return parseEnemiesTooltip(json);
            }
        });
        entity.setEnemiesTooltip(enemiesTooltip);

        // The active and disabled soldier lists are read by the same helper, so both arrays must
        // hold objects with the soldier keys.
        BattleGroundEntity.Soldier[] soldiersContainer = parseSoldierArray(json, BATTLEGROUND_SOLDIERS_CONTAINER);
        entity.setSoldiersContainer(soldiersContainer);

        BattleGroundEntity.Soldier[] disabledSoldiersContainer = parseSoldierArray(json, BATTLEGROUND_DISABLED_SOLDIERS_CONTAINER);
        entity.setDisabledSoldiersContainer(disabledSoldiersContainer);

        // The empty braces create an anonymous TypeToken subclass. This keeps the Map<Integer,
        // Integer> type argument available at runtime despite erasure, so parseIntegerKeyMap can
        // learn the target key and value types.
        TypeToken<Map<Integer, Integer>> typeToken = new TypeToken<Map<Integer, Integer>>() {
        };
        Map<Integer, Integer> availablePotionsMap = parseIntegerKeyMap(json, BATTLEGROUND_AVAILABLE_POTIONS, typeToken);
        entity.setAvailablePotionsMap(availablePotionsMap);

        int showResult = parseInt(json, BATTLEGROUND_SHOW_RESULT);
        entity.setShowResult(showResult);

        int heroXpGained = parseInt(json, BATTLEGROUND_HERO_XP_GAINED);
        entity.setHeroXpGained(heroXpGained);

        boolean heroLevelUp = parseBoolean(json, BATTLEGROUND_HERO_LEVEL_UP);
        entity.setHeroLevelUp(heroLevelUp);

        // Unlike the other arrays, each element of battleReport is itself a JSON array, so
        // getAsJsonArray is used. For example, [[{...},{...}],[{...}]] yields two reports holding
        // two items and one item.
        BattleGroundEntity.BattleReport[] battleReport = parseArray(json, BATTLEGROUND_BATTLE_REPORT, new BaseParser.NodeParser<BattleGroundEntity.BattleReport>() {
            @Override
            public BattleGroundEntity.BattleReport parseNode(JsonElement node) {
                JsonArray json = node.getAsJsonArray();
                return parseBattleReport(json);
            }
        });
        entity.setBattleReport(battleReport);

        // The loot sub-object is fetched here and passed on. parseLoot turns a null object into a
        // null loot rather than an empty one.
        BattleGroundEntity.Loot loot = parseLoot(getJsonObject(json, BATTLEGROUND_LOOT));
        entity.setLoot(loot);

        // One token describes both summaries, because the left and right maps share the
        // String-to-Summary shape.
        TypeToken<Map<String, BattleGroundEntity.Summary>> summaryTypeToken = new TypeToken<Map<String, BattleGroundEntity.Summary>>() {
        };
        Map<String, BattleGroundEntity.Summary> leftSummary = parseMap(json, BATTLEGROUND_LEFT_SUMMARY, summaryTypeToken);
        entity.setLeftSummary(leftSummary);

        Map<String, BattleGroundEntity.Summary> rightSummary = parseMap(json, BATTLEGROUND_RIGHT_SUMMARY, summaryTypeToken);
        entity.setRightSummary(rightSummary);

        // The upcoming enemy tooltips use the same element parser as the current ones, so the two
        // arrays must have the same object shape.
        BattleGroundEntity.EnemiesTooltip[] nextEnemiesTooltip = parseArray(json, BATTLEGROUND_NEXT_ENEMIES_TOOLTIP, new BaseParser.NodeParser<BattleGroundEntity.EnemiesTooltip>() {
            @Override
            public BattleGroundEntity.EnemiesTooltip parseNode(JsonElement node) {
                JsonObject json = node.getAsJsonObject();
                return parseEnemiesTooltip(json);
            }
        });
        entity.setNextEnemiesTooltip(nextEnemiesTooltip);


        // Enemies go through the same soldier parser as the player's soldiers, so any change to
        // parseSoldier affects all three lists.
        BattleGroundEntity.Soldier[] enemiesContainer = parseSoldierArray(json, BATTLEGROUND_ENEMIES_CONTAINER);
        entity.setEnemiesContainer(enemiesContainer);

        String avatar = parseString(json, BATTLEGROUND_AVATAR);
        entity.setAvatar(avatar);

        int enemiesDifficulty = parseInt(json, BATTLEGROUND_ENEMIES_DIFFICULTY);
        entity.setEnemiesDifficulty(enemiesDifficulty);

        String foreground = parseString(json, BATTLEGROUND_FOREGROUND);
        entity.setForeground(foreground);

        int reportId = parseInt(json, BATTLEGROUND_REPORT_ID);
        entity.setReportId(reportId);

        return entity;
    }

    /**
     * Returns null for a null object. Otherwise it sets gold and fills items, leaving each item
     * object's structure to itemParser.parseItem.
     */
    private BattleGroundEntity.Loot parseLoot(JsonObject jsonObject) {
        BattleGroundEntity.Loot loot;
        if (jsonObject == null) {
            loot = null;
        } else {
            loot = new BattleGroundEntity.Loot();

            int gold = parseInt(jsonObject, LOOT_GOLD);
            loot.setGold(gold);

            // Each loot entry must be a JSON object, or getAsJsonObject throws. The items array is
            // produced by parseArray exactly as for the other arrays in this class.
            Inventory.Bags.Bag.Item[] items = parseArray(jsonObject, LOOT_ITEMS, new BaseParser.NodeParser<Inventory.Bags.Bag.Item>() {
                @Override
                public Inventory.Bags.Bag.Item parseNode(JsonElement node) {
                    JsonObject json = node.getAsJsonObject();
                    return itemParser.parseItem(json);
                }
            });
            loot.setItems(items);


        }

        return loot;
    }

    /**
     * Unlike the private parsers, this one takes the parent object and a property name and does
     * the lookup itself. For example, {"d":{"current":3,"max":10}} with "d" gives current 3 and
     * max 10, while a missing sub-object gives null.
     */
    protected Inventory.Bags.Bag.Item.Info.Durability parseDurability(JsonObject obj, String propertyName) {
        JsonObject json = getJsonObject(obj, propertyName);
        Inventory.Bags.Bag.Item.Info.Durability durability;
        if (json == null) {
            durability = null;
        } else {
            durability = new Inventory.Bags.Bag.Item.Info.Durability();

            int current = parseInt(json, DURABILITY_CURRENT);
            durability.setCurrent(current);

            int max = parseInt(json, DURABILITY_MAX);
            durability.setMax(max);
        }
        return durability;
    }

    /**
     * Works like parseDurability: it looks up the named sub-object, returns null when there is
     * none, and otherwise copies min, max and cooldown as ints and type as a string.
     */
    protected Inventory.Bags.Bag.Item.Info.BaseDamage parseBaseDamage(JsonObject obj, String propertyName) {
        JsonObject json = getJsonObject(obj, propertyName);
        Inventory.Bags.Bag.Item.Info.BaseDamage baseDamage;
        if (json == null) {
            baseDamage = null;
        } else {
            baseDamage = new Inventory.Bags.Bag.Item.Info.BaseDamage();

            int min = parseInt(json, BASEDAMAGE_MIN);
            baseDamage.setMin(min);

            int max = parseInt(json, BASEDAMGE_MAX);
            baseDamage.setMax(max);

            String type = parseString(json, BASEDAMAGE_TYPE);
            baseDamage.setType(type);

            int cooldown = parseInt(json, BASEDAMEGE_COOLDOWN);
            baseDamage.setCooldown(cooldown);
        }
        return baseDamage;
    }

    /**
     * Builds one report from one inner array of the battleReport field, keeping the array's order
     * in the resulting item array.
     */
    private BattleGroundEntity.BattleReport parseBattleReport(JsonArray json) {
        BattleGroundEntity.BattleReport report;
        if (json == null) {
            report = null;
        } else {
            report = new BattleGroundEntity.BattleReport();

            // The array is sized from the JSON array, so index i in the JSON maps to index i in
            // battleItems. A three-entry array fills indexes 0 to 2, and an empty array gives an
            // empty, non-null result.
            BattleGroundEntity.BattleReport.BattleItem[] battleItems = new BattleGroundEntity.BattleReport.BattleItem[json.size()];
            for (int i = 0; i < json.size(); i++) {
                // Every entry must be a JSON object, or Gson's getAsJsonObject throws
                // IllegalStateException and the whole report fails.
                JsonObject jsonObject = json.get(i).getAsJsonObject();
                battleItems[i] = parseBattleItem(jsonObject);
            }
            report.setBattleItems(battleItems);
        }

        return report;
    }

    /**
     * Returns null for a null object. Otherwise it copies the string id and parses the nested
     * action, which may itself come back null.
     */
    private BattleGroundEntity.BattleReport.BattleItem parseBattleItem(JsonObject json) {
        BattleGroundEntity.BattleReport.BattleItem item;
        if (json == null) {
            item = null;
        } else {
            item = new BattleGroundEntity.BattleReport.BattleItem();

            String id = parseString(json, BATTLEITEM_ID);
            item.setId(id);

            BattleGroundEntity.BattleReport.BattleItem.Action action = parseAction(getJsonObject(json, BATTLEITEM_ACTION));
            item.setAction(action);
        }

        return item;
    }

    /**
     * Returns null for a null object. Otherwise it copies the action's scalar fields one by one
     * and then parses the info sub-object. The numeric codes such as type, damageType and
     * weaponType are stored as they arrive, without interpretation.
     */
    private BattleGroundEntity.BattleReport.BattleItem.Action parseAction(JsonObject jsonObject) {
        BattleGroundEntity.BattleReport.BattleItem.Action action;
        if (jsonObject == null) {
            action = null;
        } else {
            action = new BattleGroundEntity.BattleReport.BattleItem.Action();

            int type = parseInt(jsonObject, ACTION_TYPE);
            action.setType(type);

            int range = parseInt(jsonObject, ACTION_RANGE);
            action.setRange(range);

            int round = parseInt(jsonObject, ACTION_ROUND);
            action.setRound(round);

            int damageType = parseInt(jsonObject, ACTION_DAMAGE_TYPE);
            action.setDamageType(damageType);

            int damage = parseInt(jsonObject, ACTION_DAMAGE);
            action.setDamage(damage);

            int weaponLevel = parseInt(jsonObject, ACTION_WEAPON_LEVEL);
            action.setWeaponLevel(weaponLevel);

            int weaponType = parseInt(jsonObject, ACTION_WEAPON_TYPE);
            action.setWeaponType(weaponType);

            String target = parseString(jsonObject, ACTION_TARGET);
            action.setTarget(target);

            boolean isMele = parseBoolean(jsonObject, ACTION_IS_MELE);
            action.setMele(isMele);

            boolean isCrit = parseBoolean(jsonObject, ACTION_IS_CRIT);
            action.setCrit(isCrit);

            String log = parseString(jsonObject, ACTION_LOG);
            action.setLog(log);

            int x = parseInt(jsonObject, ACTION_X);
            action.setX(x);

            int y = parseInt(jsonObject, ACTION_Y);
            action.setY(y);

            boolean levelUp = parseBoolean(jsonObject, ACTION_LEVEL_UP);
            action.setLevelUp(levelUp);

            int xpGained = parseInt(jsonObject, ACTION_XP_GAINED);
            action.setXpGained(xpGained);

            String name = parseString(jsonObject, ACTION_NAME);
            action.setName(name);

            int spellId = parseInt(jsonObject, ACTION_SPELL_ID);
            action.setSpellId(spellId);

            int looseSpirit = parseInt(jsonObject, ACTION_LOOSE_SPIRIT);
            action.setLooseSpirit(looseSpirit);

            // The info object is fetched first and then passed on, so an action without info ends
            // up with a null Info and not an empty one.
            BattleGroundEntity.BattleReport.BattleItem.Action.Info info = parseInfo(getJsonObject(jsonObject, ACTION_INFO));
            action.setInfo(info);
        }
        return action;
    }

    /**
     * The info object itself carries the soldier keys rather than nesting them under another key.
     * That is why the whole object goes to parseSoldier, and the result is wrapped in an Info.
     */
    private BattleGroundEntity.BattleReport.BattleItem.Action.Info parseInfo(JsonObject jsonObject) {
        BattleGroundEntity.BattleReport.BattleItem.Action.Info info;
        if (jsonObject == null) {
            info = null;
        } else {
            info = new BattleGroundEntity.BattleReport.BattleItem.Action.Info();
            // Reuses the full soldier parser, so an info object is read for every key a
            // battlefield soldier has, including effects and damage.
            BattleGroundEntity.Soldier soldier = parseSoldier(jsonObject);
            info.setSoldier(soldier);
        }
        return info;
    }

    /**
     * The helper shared by the soldiersContainer, disabledSoldiersContainer and enemiesContainer
     * arrays. Each element must be a JSON object.
     */
    private BattleGroundEntity.Soldier[] parseSoldierArray(JsonObject json, String property) {
        return parseArray(json, property, new BaseParser.NodeParser<BattleGroundEntity.Soldier>() {
            @Override
            public BattleGroundEntity.Soldier parseNode(JsonElement node) {
                JsonObject json = node.getAsJsonObject();
                return parseSoldier(json);
            }
        });
    }

    /**
     * The tooltip is allocated before the null check, and the null branch then discards it. The
     * outcome matches the other parsers: a null object gives a null tooltip.
     */
    private BattleGroundEntity.EnemiesTooltip parseEnemiesTooltip(JsonObject json) {
        BattleGroundEntity.EnemiesTooltip enemiesTooltip = new BattleGroundEntity.EnemiesTooltip();
        if (json == null) {
            enemiesTooltip = null;
        } else {
            int level = parseInt(json, ENEMIESTOOLTIP_LEVEL);
            enemiesTooltip.setLevel(level);

            String avatar = parseString(json, ENEMIESTOOLTIP_AVATAR);
            enemiesTooltip.setAvatar(avatar);

            int difficulty = parseInt(json, ENEMIESTOOLTIP_DIFFICULTY);
            enemiesTooltip.setDifficulty(difficulty);

            int rarity = parseInt(json, ENEMIESTOOLTIP_RARITY);
            enemiesTooltip.setRarity(rarity);

            String name = parseString(json, ENEMIESTOOLTIP_NAME);
            enemiesTooltip.setName(name);

            String type = parseString(json, ENEMIESTOOLTIP_TYPE);
            enemiesTooltip.setType(type);

            boolean isNPC = parseBoolean(json, ENEMIESTOOLTIP_IS_NPC);
            enemiesTooltip.setNPC(isNPC);
        }

        return enemiesTooltip;
    }

    /**
     * Returns null for a null object. Otherwise it fills the scalar stats first, then the effects
     * array, and then the critical, cooldown and damage sub-objects, each of which may be null.
     */
    private BattleGroundEntity.Soldier parseSoldier(JsonObject json) {
        BattleGroundEntity.Soldier soldier;
        if (json == null) {
            soldier = null;
        } else {
            soldier = new BattleGroundEntity.Soldier();

            String id = parseString(json, SOLDIER_ID);
            soldier.setId(id);

            int x = parseInt(json, SOLDIER_X);
            soldier.setX(x);

            int y = parseInt(json, SOLDIER_Y);
            soldier.setY(y);

            int rarity = parseInt(json, SOLDIER_RARITY);
            soldier.setRarity(rarity);

            int range = parseInt(json, SOLDIER_RANGE);
            soldier.setRange(range);

            int width = parseInt(json, SOLDIER_WIDTH);
            soldier.setWidth(width);

            int height = parseInt(json, SOLDIER_HEIGHT);
            soldier.setHeight(height);

            int health = parseInt(json, SOLDIER_HEALTH);
            soldier.setHealth(health);

            int maxHealth = parseInt(json, SOLDIER_MAX_HEALTH);
            soldier.setMaxHealth(maxHealth);

            int spirit = parseInt(json, SOLDIER_SPIRIT);
            soldier.setSpirit(spirit);

            int maxSpirit = parseInt(json, SOLDIER_MAX_SPIRIT);
            soldier.setMaxSpirit(maxSpirit);

            String avatar = parseString(json, SOLDIER_AVATAR);
            soldier.setAvatar(avatar);

            String name = parseString(json, SOLDIER_NAME);
            soldier.setName(name);

            int level = parseInt(json, SOLDIER_LEVEL);
            soldier.setLevel(level);

            int initiative = parseInt(json, SOLDIER_INITIATIVE);
            soldier.setInitiative(initiative);

            int armor = parseInt(json, SOLDIER_ARMOR);
            soldier.setArmor(armor);

            int block = parseInt(json, SOLDIER_BLOCK);
            soldier.setBlock(block);

            int soldierClass = parseInt(json, SOLDIER_CLASS);
            soldier.setSoldierClass(soldierClass);

            int dexterity = parseInt(json, SOLDIER_DEXTERITY);
            soldier.setDexterity(dexterity);

            int agility = parseInt(json, SOLDIER_AGILITY);
            soldier.setAgility(agility);

            int strength = parseInt(json, SOLDIER_STRENGTH);
            soldier.setStrength(strength);

            int vitality = parseInt(json, SOLDIER_VITALITY);
            soldier.setVitality(vitality);

            int intelligence = parseInt(json, SOLDIER_INTELIGENCE);
            soldier.setIntelligence(intelligence);

            int wage = parseInt(json, SOLDIER_WAGE);
            soldier.setWage(wage);

            boolean hasBrokenItems = parseBoolean(json, SOLDIER_HAS_BROKEN_ITEMS);
            soldier.setHasBrokenItems(hasBrokenItems);

            // isDead is read as an int, unlike the boolean flags around it, so the entity receives
            // whatever number the payload carries.
            int isDead = parseInt(json, SOLDIER_IS_DEAD);
            soldier.setIsDead(isDead);

            // Each effect entry must be a JSON object, or getAsJsonObject throws and the soldier
            // is not built.
            BattleGroundEntity.Soldier.Effect[] effects = parseArray(json, SOLDIER_EFFECTS, new BaseParser.NodeParser<BattleGroundEntity.Soldier.Effect>() {
                @Override
                public BattleGroundEntity.Soldier.Effect parseNode(JsonElement node) {
                    JsonObject json = node.getAsJsonObject();
                    return parseEffect(json);
                }
            });
            soldier.setEffects(effects);

            // Each sub-object is looked up with getJsonObject and passed on. When the lookup
            // yields null, the matching parser returns null and the soldier field stays null.
            BattleGroundEntity.Soldier.Critical critical = parseCritical(getJsonObject(json, SOLDIER_CRITICAL));
            soldier.setCritical(critical);

            BattleGroundEntity.Soldier.Cooldown cooldown = parseCooldown(getJsonObject(json, SOLDIER_COOLDOWN));
            soldier.setCooldown(cooldown);

            BattleGroundEntity.Soldier.Damage damage = parseDamage(getJsonObject(json, SOLDIER_DAMAGE));
            soldier.setDamage(damage);

            int difficulty = parseInt(json, SOLDIER_DIFFICULTY);
            soldier.setDifficulty(difficulty);

            boolean isBoss = parseBoolean(json, SOLDIER_IS_BOSS);
            soldier.setBoss(isBoss);

            boolean isNPC = parseBoolean(json, SOLDIER_IS_NPC);
            soldier.setNPC(isNPC);

            String nameAsString = parseString(json, SOLDIER_NAME_AS_STRING);
            soldier.setNameAsString(nameAsString);

        }
        return soldier;
    }

    /**
     * Returns null for a null object. Otherwise it parses the mainHand and offHand sub-objects
     * separately, so one hand can be null while the other is filled.
     */
    private BattleGroundEntity.Soldier.Damage parseDamage(JsonObject jsonObject) {
        BattleGroundEntity.Soldier.Damage damage;
        if (jsonObject == null) {
            damage = null;
        } else {
            damage = new BattleGroundEntity.Soldier.Damage();

            BattleGroundEntity.Soldier.Damage.MainHand mainHand = parseMainHand(getJsonObject(jsonObject, DAMAGE_MAIN_HAND));
            damage.setMainHand(mainHand);

            BattleGroundEntity.Soldier.Damage.OffHand offHand = parseOffhand(getJsonObject(jsonObject, DAMAGE_OFF_HAND));
            damage.setOffHand(offHand);

        }
        return damage;
    }

    /**
     * Returns null for a null object. Otherwise min and max are kept as strings, while damageType,
     * cooldown and range are parsed as ints and the two flags as booleans.
     */
    private BattleGroundEntity.Soldier.Damage.OffHand parseOffhand(JsonObject jsonObject) {
        BattleGroundEntity.Soldier.Damage.OffHand offHand;
        if (jsonObject == null) {
            offHand = null;
        } else {
            offHand = new BattleGroundEntity.Soldier.Damage.OffHand();

            String min = parseString(jsonObject, OFFHAND_MIN);
            offHand.setMin(min);

            String max = parseString(jsonObject, OFFHAND_MAX);
            offHand.setMax(max);

            int damageType = parseInt(jsonObject, OFFHAND_DAMAGE_TYPE);
            offHand.setDamageType(damageType);

            boolean underStrengthPenalty = parseBoolean(jsonObject, OFFHAND_UNDER_STRENGTH_PENALTY);
            offHand.setUnderStrengthPenalty(underStrengthPenalty);

            int cooldown = parseInt(jsonObject, OFFHAND_COOLDOWN);
            offHand.setCooldown(cooldown);

            boolean isMainHand = parseBoolean(jsonObject, OFFHAND_IS_MAIN_HAND);
            offHand.setMainHand(isMainHand);

            int range = parseInt(jsonObject, OFFHAND_RANGE);
            offHand.setRange(range);

            String title = parseString(jsonObject, OFFHAND_TITLE);
            offHand.setTitle(title);

        }
        return offHand;
    }

    /**
     * Mirrors parseOffhand field for field but uses the MAINHAND constants. A change to the
     * payload shape has to be made in both methods.
     */
    private BattleGroundEntity.Soldier.Damage.MainHand parseMainHand(JsonObject jsonObject) {
        BattleGroundEntity.Soldier.Damage.MainHand mainHand;
        if (jsonObject == null) {
            mainHand = null;
        } else {
            mainHand = new BattleGroundEntity.Soldier.Damage.MainHand();

            String min = parseString(jsonObject, MAINHAND_MIN);
            mainHand.setMin(min);

            String max = parseString(jsonObject, MAINHAND_MAX);
            mainHand.setMax(max);

            int damageType = parseInt(jsonObject, MAINHAND_DAMAGE_TYPE);
            mainHand.setDamageType(damageType);

            boolean underStrengthPenalty = parseBoolean(jsonObject, MAINHAND_UNDER_STRENGTH_PENALTY);
            mainHand.setUnderStrengthPenalty(underStrengthPenalty);

            int cooldown = parseInt(jsonObject, MAINHAND_COOLDOWN);
            mainHand.setCooldown(cooldown);

            boolean isMainHand = parseBoolean(jsonObject, MAINHAND_IS_MAIN_HAND);
            mainHand.setMainHand(isMainHand);

            int range = parseInt(jsonObject, MAINHAND_RANGE);
            mainHand.setRange(range);

            String title = parseString(jsonObject, MAINHAND_TITLE);
            mainHand.setTitle(title);

        }
        return mainHand;
    }

    /**
     * Returns null for a null object. Otherwise it reads one int per hand; for example,
     * {"mainHand":2,"offHand":3} gives mainHand 2 and offHand 3.
     */
    private BattleGroundEntity.Soldier.Cooldown parseCooldown(JsonObject jsonObject) {
        BattleGroundEntity.Soldier.Cooldown cooldown;
        if (jsonObject == null) {
            cooldown = null;
        } else {
            cooldown = new BattleGroundEntity.Soldier.Cooldown();
            int mainHand = parseInt(jsonObject, COOLDOWN_MAIN_HAND);
            cooldown.setMainHand(mainHand);
            int offHand = parseInt(jsonObject, COOLDOWN_OFF_HAND);
            cooldown.setOffHand(offHand);
        }
        return cooldown;
    }

    /**
     * Same shape as parseCooldown but filling a Critical. The two are kept apart because they
     * target different entity types.
     */
    private BattleGroundEntity.Soldier.Critical parseCritical(JsonObject jsonObject) {
        BattleGroundEntity.Soldier.Critical critical;
        if (jsonObject == null) {
            critical = null;
        } else {
            critical = new BattleGroundEntity.Soldier.Critical();
            int mainHand = parseInt(jsonObject, CRITICAL_MAIN_HAND);
            critical.setMainHand(mainHand);
            int offHand = parseInt(jsonObject, CRITICAL_OFF_HAND);
            critical.setOffHand(offHand);
        }
        return critical;
    }

    /**
     * Returns null for a null object. Otherwise it copies the int number and the string id of a
     * single effect entry.
     */
    private BattleGroundEntity.Soldier.Effect parseEffect(JsonObject json) {
        BattleGroundEntity.Soldier.Effect effect;
        if (json == null) {
            effect = null;
        } else {
            effect = new BattleGroundEntity.Soldier.Effect();
            int number = parseInt(json, EFFECT_NUMBER);
            effect.setNumber(number);
            String id = parseString(json, EFFECT_ID);
            effect.setId(id);
        }
        return effect;
    }
}
