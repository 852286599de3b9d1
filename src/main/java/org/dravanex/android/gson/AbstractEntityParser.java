/*
 * Turns a server JSON response into an entity of type E. The constructor keeps the top-level
 * object. initEntity passes its "result" object to the subclass's deserializeEntity, then fills
 * the returned entity with the shared envelope parts: texts, tabs, messages, update modules, popup
 * message, level-up, tutorial and completed quests. Each part has a private parse method that
 * builds a plain model object through the BaseParser helpers, so absent fields become 0, false or
 * null instead of errors. Lists are read through anonymous NodeParser subclasses, whose type
 * argument fixes the element class of the resulting array.
 */
package org.dravanex.android.gson;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Map;

import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.Inventory.Bags.Bag.Item;
import org.dravanex.android.mvc.entity.LevelUp;
import org.dravanex.android.mvc.entity.Message;
import org.dravanex.android.mvc.entity.NewQuestCompleted;
import org.dravanex.android.mvc.entity.PopupMessage;
import org.dravanex.android.mvc.entity.PopupMessage.Data;
import org.dravanex.android.mvc.entity.PopupMessage.Data.Rewards;
import org.dravanex.android.mvc.entity.PopupMessage.Data.Trail;
import org.dravanex.android.mvc.entity.Tab;
import org.dravanex.android.mvc.entity.Tab.Params;
import org.dravanex.android.mvc.entity.Tutorial;
import org.dravanex.android.mvc.entity.Tutorial.Config;
import org.dravanex.android.mvc.entity.Tutorial.Config.Step;
import org.dravanex.android.mvc.entity.Tutorial.ServerData;
import org.dravanex.android.mvc.entity.Txt;
import org.dravanex.android.mvc.entity.ui.UIEntity;
import org.dravanex.android.mvc.entity.zonecontorls.UISubControlsEntity;
import org.dravanex.android.tutorial.TutorialWrapper;

public abstract class AbstractEntityParser<E extends BaseEntity> extends BaseParser {

	/**
	 * Keys of the response envelope read by initEntity; "txt" is also looked up inside the result,
	 * level-up and popup data objects rather than at the top level.
	 */
	private static final String RESULT = "result";
	private static final String TABS = "tabs";
	private static final String MESSAGES = "messages";
	private static final String UPDATE_MODULES = "updateModules";
	private static final String POPUP_MESSAGE = "popupMessage";
	private static final String LEVEL_UP = "levelUp";
	private static final String TXT = "txt";
	private static final String NEW_QUEST_COMPLETED = "newQuestCompleted";

	private static final String PARAMS_BUILDING_ID = "buildingId";
	private static final String PARAMS_BUILDING_NAME = "buildingName";
	private static final String PARAMS_URL = "url";

	private static final String TAB_TEXT = "txt";
	private static final String TAB_MODULE = "module";
	private static final String TAB_ACTIVE = "active";
	private static final String TAB_ICON = "icon";

	private static final String MESSAGE_ID = "id";
	private static final String MESSAGE_TEXT = "text";
	private static final String MESSAGE_TYPE = "type";

	private static final String NEWQUESTCOMPLETED_NODEID = "nodeId";
	private static final String NEWQUESTCOMPLETED_NODETYPE = "nodeType";

	private static final String DATA_ITEMS = "items";
	private static final String DATA_TRAILS = "trails";
	private static final String DATA_REWARDS = "rewards";
	private static final String DATA_ISRESOURCE = "isResource";

	private static final String REWARDS_STAMINA = "stamina";
	private static final String REWARDS_GOLD = "gold";
	private static final String REWARDS_DIAMONDS = "diamonds";
	
	private static final String TRAIL_CRIT = "crit";
	private static final String TRAIL_EXP = "exp";
	private static final String TRAIL_TRIAL = "trial";
	private static final String TRAIL_AMOUNT = "amount";

	private static final String POPUPMSG_DATA = "data";
	private static final String POPUPMSG_TYPE = "type";
	
	private static final String LEVELUP_OPTIONS = "options";
	
	private static final String TUTORIAL = "tutorial";
	private static final String TUTORIAL_TUTORIALID = "tutorialId";
	private static final String TUTORIAL_TUTORIALSTEP = "tutorialStep";
	private static final String TUTORIAL_DEFAULTTEXT = "defaultText";
	private static final String TUTORIAL_MAINSTEPBUTTON = "mainStepButton";
	private static final String TUTORIAL_STEPHEADER = "stepHeader";
	private static final String TUTORIAL_CONFIG = "config";
	private static final String TUTORIAL_SERVERDATA = "serverData";
		
	private static final String CONFIG_STEPS = "steps";
	
	private static final String STEP_TEXT = "text";
	
	private static final String SERVERDATA_ITEMID = "itemId";
	private static final String SERVERDATA_BUILDINGID = "buildingId";
	private static final String SERVERDATA_NODEID = "nodeId";
	
	/**
	 * Top-level response object; it stays null when the constructor receives a JsonNull, and then
	 * both init methods return null.
	 */
	protected JsonObject object;
	/**
	 * Shared by parseData to build every item listed in a popup message.
	 */
	protected ItemParser itemParser;

	/**
	 * Only a JsonNull is screened out here; any other element must be a JSON object, because
	 * Gson's getAsJsonObject throws for arrays and primitives.
	 */
	public AbstractEntityParser(final JsonElement configResponseElement) {
		super();

		if (!(configResponseElement instanceof JsonNull)) {
			this.object = configResponseElement.getAsJsonObject();
		}
		itemParser = new ItemParser();
	}

	/**
	 * Builds the entity in a fixed order: the subclass deserializes the "result" object first, and
	 * every later step writes onto that entity. Callers therefore rely on a non-null response
	 * always carrying a "result" object for the envelope fields to be set.
	 */
	public E initEntity() {
		E entity = null;
		if (object != null) {
			final JsonObject jsonResult = getJsonObject(object, RESULT);
			if (jsonResult != null) {
				entity = deserializeEntity(jsonResult);

				// Texts come from a "txt" map inside the result; when that key is absent the Txt
				// still gets attached, holding a null map.
				Txt txt = new Txt();
				Map<String, String> txtMap = parseMap(jsonResult, TXT);
				txt.setTextMap(txtMap);
				entity.setTxt(txt);
			}

			// A missing or non-array "tabs" key gives a null array, which is still passed on to
			// setTabs.
			Tab[] tabs = parseArray(object, TABS, new NodeParser<Tab>() {
				@Override
				public Tab parseNode(final JsonElement node) {
					final JsonObject json = node.getAsJsonObject();
					return parseTabs(json);
				}
			});
			entity.setTabs(tabs);

			Message[] messages = parseArray(object, MESSAGES,
					new NodeParser<Message>() {
						@Override
						public Message parseNode(final JsonElement node) {
							final JsonObject json = node.getAsJsonObject();
							return parseMessage(json);
						}
					});
			entity.setMessages(messages);

			// The shared string parser throws IllegalArgumentException for any module entry that
			// is not a JSON string, unlike the lenient field getters.
			final String[] updateModules = parseArray(object, UPDATE_MODULES,
					NodeParser.STRING_NODE_PARSER);
			entity.setUpdateModules(updateModules);

			PopupMessage[] popupMessages = parseArray(object, POPUP_MESSAGE,
					new NodeParser<PopupMessage>() {
						@Override
						public PopupMessage parseNode(final JsonElement node) {
							final JsonObject json = node.getAsJsonObject();
							return parsePopupMsg(json);
						}
					});
			// Popup messages arrive as an array, but only the first is kept; an empty or missing
			// array leaves the entity's popup message unset.
			if (popupMessages != null && popupMessages.length > 0) {
				entity.setPopupMessage(popupMessages[0]);
			}

			JsonObject jsonLevelUp = getJsonObject(object, LEVEL_UP);
			if (jsonLevelUp != null) {
				LevelUp levelUp = parseLevelUp(jsonLevelUp);
				entity.setLevelUp(levelUp);
			}
			
			JsonObject jsonTutorial = getJsonObject(object, TUTORIAL);
			if (jsonTutorial != null) {
				// UI and sub-control entities get no tutorial, so for them the tutorial is neither
				// parsed nor registered with TutorialWrapper.
				if (!(entity instanceof UIEntity) && !(entity instanceof UISubControlsEntity)){
					Tutorial tutorial = parseTutorial(jsonTutorial);
					entity.setTutorial(tutorial);				
				}
			}
			
			NewQuestCompleted[] newQuestCompleteds = parseArray(object, NEW_QUEST_COMPLETED,
					new NodeParser<NewQuestCompleted>() {
						@Override
						public NewQuestCompleted parseNode(final JsonElement node) {
							final JsonObject json = node.getAsJsonObject();
							return parseNewQuestCompleted(json);
						}
					});
			entity.setNewQuestCompleted(newQuestCompleteds);
		
		}
		return entity;
	}
	
	
	/**
	 * Deserializes the whole top-level object as the entity, for responses without a "result"
	 * wrapper; none of the envelope fields are read here.
	 */
	public E initSingleObjectEntity() {
		E entity = null;
		if (object != null) {
			final JsonObject jsonResult = object;
			if (jsonResult != null) {
				entity = deserializeEntity(jsonResult);
				}
		}
		return entity;
	}

	/**
	 * Absent nodeId or nodeType fields become 0 through parseInt.
	 */
	private NewQuestCompleted parseNewQuestCompleted(JsonObject jsonObject) {
		if (jsonObject == null){
			return null;
		}
		
		NewQuestCompleted newQuestCompleted = new NewQuestCompleted();
		
		int nodeId = parseInt(jsonObject, NEWQUESTCOMPLETED_NODEID);
		newQuestCompleted.setNodeId(nodeId);
		
		int nodeType = parseInt(jsonObject, NEWQUESTCOMPLETED_NODETYPE);
		newQuestCompleted.setNodeType(nodeType);
		
		return newQuestCompleted;
	}


		
	/**
	 * Besides building the Tutorial, this has a side effect: the result is passed to
	 * TutorialWrapper.addTutorialStep, so every initEntity run on a response with a tutorial adds
	 * one there.
	 */
	private Tutorial parseTutorial(JsonObject jsonTutorial) {
		if (jsonTutorial == null){
			return null;
		}
				
		Tutorial tutorial = new Tutorial();
		
		int tutorialId = parseInt(jsonTutorial, TUTORIAL_TUTORIALID);
		tutorial.setTutorialId(tutorialId);
		
		int tutorialStep = parseInt(jsonTutorial, TUTORIAL_TUTORIALSTEP);
		tutorial.setTutorialStep(tutorialStep);
		
		String defaultText = parseString(jsonTutorial, TUTORIAL_DEFAULTTEXT);
		tutorial.setDefaultText(defaultText);
		
		String mainStepButton = parseString(jsonTutorial, TUTORIAL_MAINSTEPBUTTON);
		tutorial.setMainStepButton(mainStepButton);
		
		String stepHeader = parseString(jsonTutorial, TUTORIAL_STEPHEADER);
		tutorial.setStepHeader(stepHeader);
		
		// A missing config or serverData object leaves the matching field null, because both
		// parsers return null for null input.
		JsonObject jsonCfg = getJsonObject(jsonTutorial, TUTORIAL_CONFIG);
		Config config = parseConfig(jsonCfg);
		tutorial.setConfig(config);
		
		JsonObject jsonData = getJsonObject(jsonTutorial, TUTORIAL_SERVERDATA);
		Tutorial.ServerData serverData = parseServerData(jsonData);
		tutorial.setServerData(serverData);
		
		TutorialWrapper.getTutorialWrapper();
		TutorialWrapper.addTutorialStep(tutorial);
		
		return tutorial;
	}


	/**
	 * buildingId and nodeId are read as strings while itemId is an int, so an absent itemId
	 * becomes 0 but absent ids become null.
	 */
	private ServerData parseServerData(JsonObject serverDataJson) {
		if (serverDataJson == null){
			return null;
		}
		
		ServerData serverData = new ServerData();
		
		String buildingId = parseString(serverDataJson, SERVERDATA_BUILDINGID);
		serverData.setBuildingId(buildingId);
		
		int itemId = parseInt(serverDataJson, SERVERDATA_ITEMID);
		serverData.setItemId(itemId);
		
		String nodeId = parseString(serverDataJson, SERVERDATA_NODEID);
		serverData.setNodeId(nodeId);
		
		return serverData;
	}


	private Config parseConfig(JsonObject configJson) {
		if (configJson == null){
			return null;
		}
		Config config = new Config();

		// Each step element must be a JSON object, since getAsJsonObject throws otherwise.
		Step[] steps = parseArray(configJson, CONFIG_STEPS, new NodeParser<Step>(){
			@Override
			public Step parseNode(final JsonElement node) {
				final JsonObject json = node.getAsJsonObject();
				return parseStep(json);
			}
		});
		config.setSteps(steps);
		return config;
	}


	private Step parseStep(JsonObject jsonStep) {
		if (jsonStep == null){
			return null;
		}
		
		Step step = new Step();

		String text = parseString(jsonStep, STEP_TEXT);
		step.setText(text);
		
		return step;
	}


	/**
	 * Both maps go through parseMap, so a missing "options" or "txt" object gives a null map, not
	 * an empty one.
	 */
	private LevelUp parseLevelUp(JsonObject jsonLevelUp) {
		LevelUp levelUp = new LevelUp();

		Map<String, String> optionsMap = parseMap(jsonLevelUp, LEVELUP_OPTIONS);
		levelUp.setOptionsMap(optionsMap);
		
		Txt txt = new Txt();
		Map<String, String> txtMap = parseMap(jsonLevelUp, TXT);
		txt.setTextMap(txtMap);
		levelUp.setTxt(txt);

		return levelUp;
	}

	/**
	 * A popup without a "data" object still yields a PopupMessage, with null data and whatever
	 * type string is present.
	 */
	private PopupMessage parsePopupMsg(JsonObject jsonPopupMessage) {

		PopupMessage popupMessage = new PopupMessage();

		PopupMessage.Data data = parseData(getJsonObject(jsonPopupMessage,
				POPUPMSG_DATA));
		popupMessage.setData(data);

		String type = parseString(jsonPopupMessage, POPUPMSG_TYPE);
		popupMessage.setType(type);

		return popupMessage;
	}

	/**
	 * Returns null when there is no data object; otherwise absent parts default, with isResource
	 * false and the item, trail and reward fields null.
	 */
	private Data parseData(JsonObject jsonObject) {
		Data data = null;
		if (jsonObject != null) {
			data = new Data();

			boolean isResource = parseBoolean(jsonObject, DATA_ISRESOURCE);
			data.setResource(isResource);

			Item[] items = parseArray(jsonObject, DATA_ITEMS,
					new NodeParser<Item>() {
						@Override
						public Item parseNode(final JsonElement node) {
							final JsonObject json = node.getAsJsonObject();
							return itemParser.parseItem(json);
						}
					});

			data.setItems(items);

			Trail[] trails = parseArray(jsonObject, DATA_TRAILS,
					new NodeParser<Trail>() {
						@Override
						public Trail parseNode(final JsonElement node) {
							final JsonObject json = node.getAsJsonObject();
							return parseTrail(json);
						}
					});

			data.setTrails(trails);

			Rewards rewards = parseRewards(getJsonObject(jsonObject,
					DATA_REWARDS));
			data.setRewards(rewards);
			
			Txt txt = new Txt();
			Map<String, String> txtMap = parseMap(jsonObject, TXT);
			txt.setTextMap(txtMap);
			data.setTxt(txt);
		}
		return data;
	}

	/**
	 * Each reward defaults to 0 when absent, e.g. {"gold":50} gives diamonds 0, gold 50 and
	 * stamina 0.
	 */
	private Rewards parseRewards(JsonObject jsonObject) {
		if (jsonObject == null){
			return null;
		}
			Rewards rewards = new Rewards();

			int diamonds = parseInt(jsonObject, REWARDS_DIAMONDS);
			rewards.setDiamonds(diamonds);

			int gold = parseInt(jsonObject, REWARDS_GOLD);
			rewards.setGold(gold);

			int stamina = parseInt(jsonObject, REWARDS_STAMINA);
			rewards.setStamina(stamina);

			return rewards;
		
	}

	/**
	 * Every trail number defaults to 0 when its key is missing or not a primitive.
	 */
	private Trail parseTrail(JsonObject json) {
		if (json == null){
			return null;
		}
			Trail trail = new Trail();
			
			int amount = parseInt(json, TRAIL_AMOUNT);
			trail.setAmount(amount);

			int crit = parseInt(json, TRAIL_CRIT);
			trail.setCrit(crit);

			int exp = parseInt(json, TRAIL_EXP);
			trail.setExp(exp);

			int trial = parseInt(json, TRAIL_TRIAL);
			trail.setTrial(trial);

			return trail;
	}

	/**
	 * id defaults to 0, while text and type default to null.
	 */
	private Message parseMessage(final JsonObject json) {
		final Message msg = new Message();

		int id = parseInt(json, MESSAGE_ID);
		msg.setId(id);

		String text = parseString(json, MESSAGE_TEXT);
		msg.setText(text);

		String type = parseString(json, MESSAGE_TYPE);
		msg.setType(type);

		return msg;
	}

	private Tab parseTabs(final JsonObject json) {
		final Tab tab = new Tab();

		String txt = parseString(json, TAB_TEXT);
		tab.setTxt(txt);

		String module = parseString(json, TAB_MODULE);
		tab.setModule(module);

		boolean active = parseBoolean(json, TAB_ACTIVE);
		tab.setActive(active);

		String icon = parseString(json, TAB_ICON);
		tab.setIcon(icon);

		// Params stay null unless "params" holds a JSON object; for example, a string value there
		// is ignored.
		Params params = null;
		JsonObject paramsJsonObject = getJsonObject(json, "params");
		if (paramsJsonObject != null) {
			params = parseParams(paramsJsonObject);
		}
		tab.setParams(params);

		return tab;
	}

	private Params parseParams(final JsonObject jsonObject) {

		if (jsonObject == null){
			return null;
		}
			Params params = new Params();

			String buildingId = parseString(jsonObject, PARAMS_BUILDING_ID);
			params.setBuildingId(buildingId);

			String buildingName = parseString(jsonObject, PARAMS_BUILDING_NAME);
			params.setBuildinName(buildingName);

			String url = parseString(jsonObject, PARAMS_URL);
			params.setUrl(url);

			return params;
	}

	/**
	 * Subclass hook mapping a JSON object to E. initEntity calls it with the "result" object and
	 * then sets envelope fields on the returned value, so it needs a non-null result;
	 * initSingleObjectEntity calls it with the whole response.
	 */
	public abstract E deserializeEntity(final JsonObject json);
}
