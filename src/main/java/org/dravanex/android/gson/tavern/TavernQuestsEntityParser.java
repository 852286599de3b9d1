/*
 * Turns the tavern quests JSON object into a TavernQuestsEntity. deserializeEntity reads the
 * top-level fields itself and hands each nested object or array element to a helper, and those
 * helpers call deeper ones: quest groups lead to quests and factions, and the description leads to
 * objectives and their targets. Array fields go through the inherited parseArray with an anonymous
 * NodeParser that casts each element to a JsonObject before delegating. Item rewards are passed on
 * to the inherited itemParser. The helpers differ on absent input: some return null for a null
 * object, others return an entity whose fields keep their defaults.
 */
package org.dravanex.android.gson.tavern;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.BaseParser;
import org.dravanex.android.mvc.entity.Inventory;
import org.dravanex.android.mvc.entity.ResultShopEntity;
import org.dravanex.android.mvc.entity.Txt;
import org.dravanex.android.mvc.entity.heroprofile.HeroProfileEntity;
import org.dravanex.android.mvc.entity.tavern.TavernQuestsEntity;

/**
 * Keeps no state of its own; the config response element goes straight to AbstractEntityParser,
 * which also supplies the parse helpers and itemParser.
 */
public class TavernQuestsEntityParser extends AbstractEntityParser<TavernQuestsEntity> {

    public TavernQuestsEntityParser(JsonElement configResponseElement) {
        super(configResponseElement);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public TavernQuestsEntity deserializeEntity(JsonObject json) {
        TavernQuestsEntity entity = new TavernQuestsEntity();

        String buildingId = parseString(json, "buildingId");
        entity.setBuildingId(buildingId);

        String buildingName = parseString(json, "buildingName");
        entity.setBuildingName(buildingName);

        // The same "button" object is read again further down into a TavernButton, so both button
        // fields end up carrying the same state and title.
        TavernQuestsEntity.QuestButton questButton = parseQuestButton(getJsonObject(json,"button"));
        entity.setQuestButton(questButton);

        // Each "chainMap" element must be a JSON object, because Gson's getAsJsonObject throws
        // IllegalStateException for any other element, and that aborts the whole parse.
        TavernQuestsEntity.QuestStep[] questSteps = parseArray(json, "chainMap", new BaseParser.NodeParser<TavernQuestsEntity.QuestStep>() {
            @Override
            public TavernQuestsEntity.QuestStep parseNode(JsonElement node) {
                JsonObject json = node.getAsJsonObject();
                return parseQuestStep(json);
            }
        });
        entity.setChainMap(questSteps);

        long timer = parseLong(json, "timer");
        entity.setTimer(timer);

        boolean cannotAbandon = parseBoolean(json, "cannotAbandon");
        entity.setCannotAbandon(cannotAbandon);

        // parseDescription never returns null; with no "description" object the entity still gets
        // a Description whose fields keep their defaults.
        TavernQuestsEntity.Description description = parseDescription(getJsonObject(json, "description"));
        entity.setDescription(description);

        // Each "quests" element is a named group with its own inner "list" array of quests, so the
        // result is nested two levels deep.
        TavernQuestsEntity.ListOfQuests[] listOfQuests = parseArray(json, "quests", new BaseParser.NodeParser<TavernQuestsEntity.ListOfQuests>() {
            @Override
            public TavernQuestsEntity.ListOfQuests parseNode(JsonElement node) {
                JsonObject json = node.getAsJsonObject();
                return parseListOfQuest(json);
            }
        });
        entity.setListOfQuests(listOfQuests);

        // The raw text map is wrapped in a fresh Txt holder rather than being stored on the entity
        // directly.
        Txt txt = new Txt();
        Map<String,String> txtMap =  parseMap(json, "txt");
        txt.setTextMap(txtMap);
        entity.setTxt(txt);

        // Reuses the shop result's Reputation type; the value is null when getJsonObject yields no
        // "reputation" object.
        ResultShopEntity.Reputation reputation = parseReputation(getJsonObject(json, "reputation"));
        entity.setReputation(reputation);

        boolean showReputationBar = parseBoolean(json,"showReputationBar");
        entity.setShowReputationBar(showReputationBar);

        TavernQuestsEntity.TavernButton button = parseButton(getJsonObject(json,"button"));
        entity.setTavernButton(button);

        // Provinces are parsed without a null guard, so each element has to be a JSON object for
        // parseProvince to get a non-null argument.
        TavernQuestsEntity.Province provinces[] = parseArray(json, "provinces", new BaseParser.NodeParser<TavernQuestsEntity.Province>() {
            @Override
            public TavernQuestsEntity.Province parseNode(JsonElement node) {
                JsonObject json = node.getAsJsonObject();
                return parseProvince(json);
            }
        });
        entity.setProvinces(provinces);

        return entity;
    }

    /**
     * Returns null rather than an empty button when the object is absent, the same rule as
     * parseQuestButton, which reads the same two keys into a different type.
     */
    private TavernQuestsEntity.TavernButton parseButton(JsonObject json) {
        TavernQuestsEntity.TavernButton button;
        if (json == null) {
            button = null;
        } else {
            button = new TavernQuestsEntity.TavernButton();

            String state = parseString(json, "state");
            button.setState(state);

            String title = parseString(json, "title");
            button.setTitle(title);
        }
        return button;
    }

    /**
     * Expects a non-null object, as the provinces loop supplies; id, isActive and name are read
     * with no null check here.
     */
    protected TavernQuestsEntity.Province parseProvince(JsonObject json) {
        TavernQuestsEntity.Province province = new TavernQuestsEntity.Province();

        int id = parseInt(json,"id");
        province.setId(id);

        boolean isActive = parseBoolean(json,"isActive");
        province.setActive(isActive);

        String name = parseString(json,"name");
        province.setName(name);

        return province;
    }

    private TavernQuestsEntity.QuestStep parseQuestStep(JsonObject json) {
        TavernQuestsEntity.QuestStep questStep = new TavernQuestsEntity.QuestStep();

        int id = parseInt(json,"id");
        questStep.setId(id);

        // The JSON key is "isCompleted" even though the flag is stored through setComplete.
        boolean isComplete = parseBoolean(json,"isCompleted");
        questStep.setComplete(isComplete);

        boolean isCurrent = parseBoolean(json,"isCurrent");
        questStep.setCurrent(isCurrent);

        boolean isLast = parseBoolean(json,"isLast");
        questStep.setLast(isLast);

        // Step rewards are full inventory items built by itemParser, unlike the Description's
        // "rewards", which are plain type and value pairs.
        Inventory.Bags.Bag.Item rewards[] = parseArray(json, "rewards", new BaseParser.NodeParser<Inventory.Bags.Bag.Item>() {
            @Override
            public Inventory.Bags.Bag.Item parseNode(JsonElement node) {
                JsonObject json = node.getAsJsonObject();
                return parseItem(json);
            }
        });
        questStep.setRewards(rewards);

        String title = parseString(json,"title");
        questStep.setTitle(title);

        return questStep;
    }

    /**
     * A null object gives a null button; otherwise state and title are copied as strings.
     */
    @SuppressWarnings("ConstantConditions")
    private TavernQuestsEntity.QuestButton parseQuestButton(JsonObject json) {
        TavernQuestsEntity.QuestButton questButton;

        if (json == null) {
            questButton = null;

        } else {
            questButton = new TavernQuestsEntity.QuestButton();

            String buttonState = parseString(json, "state");
            questButton.setState(buttonState);

            String title = parseString(json, "title");
            questButton.setTitle(title);

        }

        return questButton;
    }

    /**
     * Returns null when there is no reputation object, so callers must check it before reading the
     * bonuses or the bounds.
     */
    private ResultShopEntity.Reputation parseReputation(JsonObject jsonObject) {
        ResultShopEntity.Reputation reputation;

        if (jsonObject == null) {
            reputation = null;

        } else {
            reputation = new ResultShopEntity.Reputation();

            // Each bonus element is cast to a JsonObject before parseBonus sees it, so a
            // non-object entry throws rather than yielding a null bonus.
            ResultShopEntity.Reputation.Bonus[] bonus = parseArray(jsonObject, "bonuses", new BaseParser.NodeParser<ResultShopEntity.Reputation.Bonus>() {
                @Override
                public ResultShopEntity.Reputation.Bonus parseNode(JsonElement node) {
                    JsonObject json = node.getAsJsonObject();
                    return parseBonus(json);
                }
            });
            reputation.setBonuses(bonus);

            // current, min and max are stored exactly as received; this method does not clamp
            // current into the min to max range.
            int current = parseInt(jsonObject, "current");
            reputation.setCurrent(current);

            boolean isPositive = parseBoolean(jsonObject, "isPositive");
            reputation.setPositive(isPositive);

            int max = parseInt(jsonObject, "max");
            reputation.setMax(max);

            int min = parseInt(jsonObject, "min");
            reputation.setMin(min);

            String name = parseString(jsonObject, "name");
            reputation.setName(name);

            String title = parseString(jsonObject, "title");
            reputation.setTitle(title);
        }

        return reputation;
    }

    /**
     * The value is kept as a String, so a bonus such as
     * {"title":"Attack","type":"pct","value":"+5%"} keeps "+5%" without any numeric conversion.
     */
    protected ResultShopEntity.Reputation.Bonus parseBonus(JsonObject json) {
        ResultShopEntity.Reputation.Bonus bonus;
        if (json == null) {
            bonus = null;
        } else {
            bonus = new ResultShopEntity.Reputation.Bonus();

            String title = parseString(json, "title");
            bonus.setTitle(title);

            String type = parseString(json, "type");
            bonus.setType(type);

            String value = parseString(json, "value");
            bonus.setValue(value);
        }

        return bonus;
    }

    /**
     * Builds one named group of quests; there is no null guard, so the groups loop must pass a
     * JSON object.
     */
    private TavernQuestsEntity.ListOfQuests parseListOfQuest(JsonObject json) {
        TavernQuestsEntity.ListOfQuests listOfQuests = new TavernQuestsEntity.ListOfQuests();

        // The group's quests sit under the inner key "list", not "quests".
        TavernQuestsEntity.Quest[] quests = parseArray(json, "list", new BaseParser.NodeParser<TavernQuestsEntity.Quest>() {
            @Override
            public TavernQuestsEntity.Quest parseNode(JsonElement node) {
                JsonObject json = node.getAsJsonObject();
                return parseQuest(json);
            }
        });

        listOfQuests.setQuests(quests);

        // The group-level "isRepeatable" flag is stored apart from the per-quest flag of the same
        // name read in parseQuest.
        boolean isReapeatable = parseBoolean(json, "isRepeatable");
        listOfQuests.setReapeatable(isReapeatable);

        String name = parseString(json, "name");
        listOfQuests.setName(name);

        return listOfQuests;
    }

    @SuppressWarnings("ConstantConditions")
    private TavernQuestsEntity.Quest parseQuest(JsonObject json) {
        TavernQuestsEntity.Quest quest = new TavernQuestsEntity.Quest();

        if (json != null) {
            boolean active = parseBoolean(json, "active");
            quest.setActive(active);

            boolean completed = parseBoolean(json,"completed");
            quest.setCompleted(completed);

            boolean inProgress = parseBoolean(json, "inProgress");
            quest.setInProgress(inProgress);

            boolean isRepeatable = parseBoolean(json, "isRepeatable");
            quest.setRepeatable(isRepeatable);

            String name = parseString(json, "name");
            quest.setName(name);

            int questId = parseInt(json, "questId");
            quest.setQuestId(questId);

            // Unlike the other helpers, parseFaction takes the parent object and the property name
            // and looks up the nested object itself.
            HeroProfileEntity.Faction faction = parseFaction(json,"faction");
            quest.setFaction(faction);

        }

        return quest;
    }

    @SuppressWarnings("ConstantConditions")
    private HeroProfileEntity.Faction parseFaction(JsonObject json, String propertyName) {
        JsonObject objectJson = getJsonObject(json, propertyName);

        HeroProfileEntity.Faction faction;

        if (objectJson == null) {
            faction = null;
        } else {
            faction = new HeroProfileEntity.Faction();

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
     * Never returns null, so callers can read a Description even when the response has none; all
     * of its arrays and flags then stay at their defaults.
     */
    private TavernQuestsEntity.Description parseDescription(JsonObject jsonObject) {
        TavernQuestsEntity.Description description = new TavernQuestsEntity.Description();
        if (jsonObject != null) {

            String descriptionString = parseString(jsonObject, "description");
            description.setDescription(descriptionString);

            int id = parseInt(jsonObject, "id");
            description.setId(id);

            boolean isAccepted = parseBoolean(jsonObject, "isAccepted");
            description.setAccepted(isAccepted);

            boolean isCompleted = parseBoolean(jsonObject, "isCompleted");
            description.setCompleted(isCompleted);

            boolean isTracked = parseBoolean(jsonObject, "isTracked");
            description.setTracked(isTracked);

            boolean isChained = parseBoolean(jsonObject, "isChained");
            description.setChained(isChained);

            TavernQuestsEntity.Description.Objective[] objectives = parseArray(jsonObject, "objectives", new BaseParser.NodeParser<TavernQuestsEntity.Description.Objective>() {
                @Override
                public TavernQuestsEntity.Description.Objective parseNode(JsonElement node) {
                    JsonObject jsonObject = node.getAsJsonObject();
                    return parseObjective(jsonObject);
                }
            });
            description.setObjectives(objectives);

            // These rewards are type and amount pairs read from "val", while the inventory items
            // come separately from the "items" key.
            TavernQuestsEntity.Description.Reward[] rewards = parseArray(jsonObject, "rewards", new BaseParser.NodeParser<TavernQuestsEntity.Description.Reward>() {
                @Override
                public TavernQuestsEntity.Description.Reward parseNode(JsonElement node) {
                    JsonObject jsonObject = node.getAsJsonObject();
                    return parseReward(jsonObject);
                }
            });
            description.setRewards(rewards);

            Inventory.Bags.Bag.Item itemRewards[] = parseArray(jsonObject, "items", new BaseParser.NodeParser<Inventory.Bags.Bag.Item>() {
                @Override
                public Inventory.Bags.Bag.Item parseNode(JsonElement node) {
                    JsonObject jsonObject = node.getAsJsonObject();
                    return parseItem(jsonObject);
                }
            });
            description.setItemRewards(itemRewards);

            String title = parseString(jsonObject,"title");
            description.setTitle(title);
        }
        return description;
    }

    /**
     * Maps "type" and the integer "val" onto a Reward; for example {"type":"xp","val":50} gives
     * type "xp" and value 50, and a null object gives an empty Reward.
     */
    private TavernQuestsEntity.Description.Reward parseReward(JsonObject jsonObject) {
        TavernQuestsEntity.Description.Reward reward = new TavernQuestsEntity.Description.Reward();
        if(jsonObject != null){

            String type = parseString(jsonObject,"type");
            reward.setType(type);

            int value = parseInt(jsonObject, "val");
            reward.setValue(value);
        }
        return reward;
    }

    /**
     * Delegates to the inherited itemParser, so quest-step rewards and description items share one
     * item-parsing path.
     */
    protected Inventory.Bags.Bag.Item parseItem(JsonObject obj) {
        Inventory.Bags.Bag.Item item = itemParser.parseItem(obj);
        return item;
    }

    @SuppressWarnings("ConstantConditions")
    private TavernQuestsEntity.Description.Objective parseObjective(JsonObject jsonObject) {
        TavernQuestsEntity.Description.Objective objective = new TavernQuestsEntity.Description.Objective();
        if (jsonObject != null) {

            TavernQuestsEntity.Description.Objective.ObjectiveTarget objectiveTarget = parseObjectiveTarget(getJsonObject(jsonObject,"objTarget"));
            objective.setObjectiveTarget(objectiveTarget);

            String imagePath = parseString(jsonObject, "image");
            objective.setImagePath(imagePath);

            int family = parseInt(jsonObject, "family");
            objective.setFamily(family);

            int category = parseInt(jsonObject, "category");
            objective.setCategory(category);

            String obj = parseString(jsonObject, "obj");
            objective.setObj(obj);

            int progress = parseInt(jsonObject, "progress");
            objective.setProgress(progress);

            int type = parseInt(jsonObject, "type");
            objective.setType(type);

            int value = parseInt(jsonObject, "value");
            objective.setValue(value);

            String name = parseString(jsonObject, "objTitle");
            objective.setObjTitle(name);

        }

        return objective;
    }

    @SuppressWarnings("ConstantConditions")
    private TavernQuestsEntity.Description.Objective.ObjectiveTarget parseObjectiveTarget(JsonObject jsonObject) {
        final TavernQuestsEntity.Description.Objective.ObjectiveTarget objectiveTarget = new TavernQuestsEntity.Description.Objective.ObjectiveTarget();
        if (jsonObject != null) {

            String image = parseString(jsonObject, "image");
            objectiveTarget.setImage(image);

            String name = parseString(jsonObject, "name");
            objectiveTarget.setName(name);

            int nodeId = parseInt(jsonObject, "nodeId");
            objectiveTarget.setNodeId(nodeId);

            int nodeType = parseInt(jsonObject, "nodeType");
            objectiveTarget.setNodeType(nodeType);

            boolean canTravel = parseBoolean(jsonObject,"canTravel");
            objectiveTarget.setCanTravel(canTravel);

        }

        return objectiveTarget;
    }
}
