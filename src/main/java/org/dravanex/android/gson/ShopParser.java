/*
 * Turns the shop response JSON into a ResultShopEntity tree. parseResult reads the top-level
 * scalar fields, then hands the people array, the two inventory blocks and the reputation block to
 * helpers, each of which builds one entity and fills it through setters. Arrays go through
 * parseArray with an anonymous NodeParser per element type, and item objects are passed to the
 * inherited itemParser. Helpers that take a sub-object return null when getJsonObject gives them
 * none, so callers must expect null fields. The only fields declared here are constants.
 */
package org.dravanex.android.gson;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.dravanex.android.mvc.entity.Experiance;
import org.dravanex.android.mvc.entity.Inventory;
import org.dravanex.android.mvc.entity.ResultShopEntity;
import org.dravanex.android.mvc.entity.Tab;
import org.dravanex.android.mvc.entity.inventory.InventoryEntity;

public class ShopParser extends AbstractEntityParser<ResultShopEntity> {
	
	/**
	 * Only forwards the raw response element to the superclass; no parsing happens until
	 * deserializeEntity is called.
	 */
	public ShopParser(JsonElement configResponseElement) {
		super(configResponseElement);
	}
	
	private final static String RESULT_INVENTORY = "inventory";
	private final static String RESULT_PEOPLE = "people";

	private final static String INVENTORY_BAGS = "bags";
	private final static String INVENTORY_PUPPET = "puppet";
	
				/**
				 * The spirit, experience and hit-point blocks use the same inner keys, current and
				 * max, so their three helpers read identically shaped objects.
				 */
				private final static String SPIRIT_CURRENT = "current";
				private final static String SPIRIT_MAX = "max";
				
				private final static String EXPERIANCE_CURRENT = "current";
				private final static String EXPERIANCE_MAX = "max";
				
				private final static String HITPOINTS_CURRENT = "current";
				private final static String HITPOINTS_MAX = "max";
		/**
		 * Keys read from each person object in parsePerson.
		 */
		private final static String MERCS_ACTIVE = "active";
		private final static String MERCS_ID = "id";
		private final static String MERCS_PCTYPE = "pcType";
		private final static String MERCS_AVATARID = "avatarId";
		private final static String MERCS_EXPERIANCE = "experience";
		private final static String MERCS_LEVEL = "level";
		private final static String MERCS_NAME = "name";
		private final static String MERCS_HITPOINTS = "hitPoints";
		private final static String MERCS_SPIRIT = "spirit";
		private final static String MERCS_REPAIRPRICE = "repairPrice";
	/**
	 * Keys for tab objects, read only by parseTabs.
	 */
	private final static String TAB_TEXT = "txt";
	private final static String TAB_MODULE = "module";
	private final static String TAB_ACTIVE = "active";
	private final static String TAB_ICON = "icon";
	        
				/**
				 * Key of the nested item object inside each puppet slot.
				 */
				private final static String PUPPETITEM_ITEM = "item";

	/**
	 * Keys read from each bag object by parseBags.
	 */
	private final static String BAG_ID = "id";
	private final static String BAG_NUMBER = "number";
	private final static String BAG_WIDTH = "width";
	private final static String BAG_HEIGHT = "height";
	private final static String BAG_ITEMS = "items";
	
	@Override
	public ResultShopEntity deserializeEntity(JsonObject jsonObject) {
		return parseResult(jsonObject);
	}

	protected ResultShopEntity parseResult(JsonObject jsonObject) {
		
		ResultShopEntity entity = new ResultShopEntity();
		
		 // timer is read as a long, while every other top-level number here is read as an int.
		 long timer = parseLong(jsonObject, "timer");         
	     entity.setTimer(timer);

 	    int shopResetCost = parseInt(jsonObject, "shopResetCost");         
        entity.setShopResetCost(shopResetCost);
        
        // Both repair prices arrive wrapped in an object whose value key holds the number; for
        // example {"value": 120} gives a price of 120.
        JsonObject currentRepairPriceObject = getJsonObject(jsonObject, "currentRepairPrice");
        int currentRepairPrice = parseInt(currentRepairPriceObject, "value");
        entity.setCurrentRepairPrice(currentRepairPrice);
        
        JsonObject fullRepairPriceObject = getJsonObject(jsonObject, "fullRepairPrice");
        int fullRepairPrice = parseInt(fullRepairPriceObject, "value"); 
        entity.setFullRepairPrice(fullRepairPrice);
        
        int shopId = parseInt(jsonObject, "shopId"); 
        entity.setShopId(shopId);

        int shopType = parseInt(jsonObject, "shopType"); 
        entity.setShopType(shopType);
        
        boolean success = parseBoolean(jsonObject, "success");
        entity.setSuccess(success);
        
        int otherInventoryType = parseInt(jsonObject, "otherInventoryType");
        entity.setOtherInventoryType(otherInventoryType);
        
        
        // Each element of people must be a JSON object, because Gson's getAsJsonObject throws
        // IllegalStateException for any other kind of element.
        InventoryEntity.Person[] people = parseArray(jsonObject, RESULT_PEOPLE, new NodeParser<InventoryEntity.Person>() {
        	
        	public InventoryEntity.Person parseNode(JsonElement node) {
        		JsonObject jsonOpject = node.getAsJsonObject();
        		return parsePerson(jsonOpject);
        	};
        });
        entity.setPeople(people);
        
        // The player's inventory and the other inventory go through the same parseInventory, so
        // both come out with the same Inventory shape.
        JsonObject jsonInventory = getJsonObject(jsonObject, RESULT_INVENTORY);
        Inventory inventory = parseInventory(jsonInventory);
        entity.setInventory(inventory);

        JsonObject jsonOtherInventory = getJsonObject(jsonObject, "otherInventory");
        Inventory otherInventory = parseInventory(jsonOtherInventory);
        entity.setOtherInventory(otherInventory);

        
        // parseReputation returns null for a null block, which leaves the entity's reputation
        // null.
        JsonObject reputationJson = getJsonObject(jsonObject, "reputation");
        ResultShopEntity.Reputation reputation = parseReputation(reputationJson);
        entity.setReputation(reputation);
        return entity;
	}
	
	/**
	 * Builds the reputation from its bonuses array plus current, min, max, isPositive, name and
	 * title, each read from the same object.
	 */
	private ResultShopEntity.Reputation parseReputation(JsonObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		ResultShopEntity.Reputation reputation = new ResultShopEntity.Reputation();
		
		ResultShopEntity.Reputation.Bonus[] bonuses = parseArray(jsonObject, "bonuses", new NodeParser<ResultShopEntity.Reputation.Bonus>() {

			@Override
			public ResultShopEntity.Reputation.Bonus parseNode(JsonElement node) {
				JsonObject json = node.getAsJsonObject();
				
				return parseBonus(json);
			}
		});
		reputation.setBonuses(bonuses);
		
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
		
		return reputation;
	}

	/**
	 * Every bonus field, value included, is read with parseString, so the value is kept as text
	 * rather than as a number.
	 */
	protected ResultShopEntity.Reputation.Bonus parseBonus(JsonObject json) {
		if (json == null) {
			return null;
		}
		ResultShopEntity.Reputation.Bonus bonus = new ResultShopEntity.Reputation.Bonus();
		
		String title = parseString(json, "title");
		bonus.setTitle(title);
		
		String type = parseString(json, "type");
		bonus.setType(type);
		
		String value = parseString(json, "value");
		bonus.setValue(value);
		
		return bonus;
	}
	/**
	 * Reads the bags array and the puppet block from one inventory object into a new Inventory.
	 */
	protected Inventory parseInventory(JsonObject jsonInventory) {
		
		Inventory inventory = new Inventory();

		Inventory.Bags.Bag[] bags  = parseArray(jsonInventory, INVENTORY_BAGS, new NodeParser<Inventory.Bags.Bag>() {
			@Override
			public Inventory.Bags.Bag parseNode(JsonElement node) {
				JsonObject json = node.getAsJsonObject();
				return parseBags(json);
 			}
		});
		inventory.setBags(bags);
		
		
        // parsePuppet looks up the puppet key itself and returns null when getJsonObject yields
        // nothing for it.
        Inventory.Puppet puppet = parsePuppet(jsonInventory, INVENTORY_PUPPET);
        inventory.setPuppet(puppet);
		return inventory;
	}
	
	protected Inventory.Puppet parsePuppet(JsonObject jsonObject, String tag) {
		JsonObject json = getJsonObject(jsonObject, tag);
		if (json == null) {
			return null;
		}

		Inventory.Puppet puppet = new Inventory.Puppet();
				
		Gson gson = new Gson();
		// only the keys of this map are used; each item is parsed again below
		Type type = new TypeToken<Map<String, Inventory.Puppet.PuppetItem>>() {}.getType();
		Map<String, Inventory.Puppet.PuppetItem> newMap = gson.fromJson(json, type);
		// The array gets one slot per key of the puppet object; for example, keys head and chest
		// give a length of 2.
		Inventory.Puppet.PuppetItem[] puppetItems = new Inventory.Puppet.PuppetItem[newMap.size()];
		
		int i = 0;
		// Slots are filled in the map's iteration order, and a key for which parsePuppetItem
		// returns null leaves null at that index.
		for (Map.Entry<String, Inventory.Puppet.PuppetItem> mapEntry : newMap.entrySet()) {
			String itemName = mapEntry.getKey();
			Inventory.Puppet.PuppetItem puppetItem = parsePuppetItem(json, itemName);
			puppetItems[i] = puppetItem;
			i++;
		}
		puppet.setPuppetItem(puppetItems);
		
		return puppet;
	}
	/**
	 * Unwraps one puppet slot, whose object holds its item under the item key, so puppet slots and
	 * bag cells end up with the same Item type.
	 */
	protected Inventory.Puppet.PuppetItem parsePuppetItem(JsonObject jsonObject, String tag) {
		JsonObject json = getJsonObject(jsonObject, tag);
		if (json == null) {
			return null;
		}
		
		Inventory.Puppet.PuppetItem puppetItem = new Inventory.Puppet.PuppetItem();
		Inventory.Bags.Bag.Item item = parseItem(json, PUPPETITEM_ITEM);
		puppetItem.setItem(item);
		
		return puppetItem;
	}
	
	/**
	 * Looks up tag and passes the found object to the inherited itemParser; returns null when no
	 * object is found.
	 */
	protected Inventory.Bags.Bag.Item parseItem(JsonObject jsonObject, String tag) {
		JsonObject json = getJsonObject(jsonObject, tag);
		if (json == null) {
			return null;
		}
		
		Inventory.Bags.Bag.Item item = itemParser.parseItem(json);
		return item;
	}
	/**
	 * Builds one bag from id, number, width, height, title and its items array.
	 */
	protected Inventory.Bags.Bag parseBags(JsonObject json) {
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
		
		// Bag items, unlike puppet items, sit directly in the items array with no item wrapper, so
		// each goes straight to itemParser.
		Inventory.Bags.Bag.Item[] items = parseArray(json, BAG_ITEMS, new NodeParser<Inventory.Bags.Bag.Item>() {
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
	 * Builds one person. isDead is read as an int, while active and underStrengthPenalty are read
	 * as booleans.
	 */
	private InventoryEntity.Person parsePerson(JsonObject jsonObject) {
		InventoryEntity.Person merc = new InventoryEntity.Person();
		
		boolean active = parseBoolean(jsonObject, MERCS_ACTIVE);
		merc.setActive(active);

		int id = parseInt(jsonObject, MERCS_ID);
		merc.setId(id);
  		
		int isDead = parseInt(jsonObject, "isDead");
		merc.setIsDead(isDead);
		
        String slotState  = parseString(jsonObject, "slotState");
        merc.setSlotState(slotState);	

        String avatar  = parseString(jsonObject, "avatar");
        merc.setAvatar(avatar);
        
		int pcType = parseInt(jsonObject, MERCS_PCTYPE);
		merc.setPcType(pcType);
		
		int avatarId = parseInt(jsonObject, MERCS_AVATARID );
		merc.setAvatarId(avatarId);
		
        // Experience, hit points and spirit may each end up null, because their helpers return
        // null when the named sub-object is missing.
        Experiance experiance = parseExperiance(jsonObject, MERCS_EXPERIANCE );
        merc.setExperiance(experiance);
        
 		int level = parseInt(jsonObject, MERCS_LEVEL );
		merc.setLevel(level);
		
		String name  = parseString(jsonObject, MERCS_NAME);
        merc.setName(name);
        
        InventoryEntity.HitPoints hitPoints = parseHitPoints(jsonObject, MERCS_HITPOINTS);
        merc.setHitPoints(hitPoints);
        
        InventoryEntity.Spirit spirit = parseSpirit(jsonObject, MERCS_SPIRIT);
        merc.setSpirit(spirit);
        
        int repairPrice = parseInt(jsonObject, MERCS_REPAIRPRICE);
        merc.setRepairPrice(repairPrice);
        
        boolean underStrengthPenalty = parseBoolean(jsonObject, "underStrengthPenalty");
        merc.setUnderStrengthPenalty(underStrengthPenalty);
        
		return merc;
	}
	/**
	 * Reads current and max from the named sub-object; for example {"current": 40, "max": 100}
	 * gives a Spirit with current 40 and max 100.
	 */
	private InventoryEntity.Spirit parseSpirit(JsonObject jsonObject, String mercSpirit) {
		JsonObject json = getJsonObject(jsonObject, mercSpirit);
		if (json == null) {
			return null;
		}
		InventoryEntity.Spirit spirit = new InventoryEntity.Spirit();
		
		int current = parseInt(json, SPIRIT_CURRENT);
		spirit.setCurrent(current);
		
		int max = parseInt(json, SPIRIT_MAX);
		spirit.setMax(max);
		
		return spirit;
	}
	/**
	 * Same current and max reading as parseSpirit, but into a HitPoints object.
	 */
	private InventoryEntity.HitPoints parseHitPoints(JsonObject jsonObject, String mercHitPoints) {
		JsonObject json = getJsonObject(jsonObject, mercHitPoints);
		if (json == null) {
			return null;
		}
		InventoryEntity.HitPoints hp = new InventoryEntity.HitPoints();
		
		int current = parseInt(json, HITPOINTS_CURRENT);
		hp.setCurrent(current);
		
		int max = parseInt(json, HITPOINTS_MAX);
		hp.setMax(max);
		
		return hp;
	}
	/**
	 * Same current and max reading again, this time producing an Experiance.
	 */
	private Experiance parseExperiance(JsonObject jsonObject, String mercExperiance) {
		JsonObject json = getJsonObject(jsonObject, mercExperiance);
		if (json == null) {
			return null;
		}
		
		Experiance exp = new Experiance();
		int current = parseInt(json, EXPERIANCE_CURRENT);
		exp.setCurrent(current);
		
		int max = parseInt(json, EXPERIANCE_MAX);
		exp.setMax(max);
		
		return exp;
	}
	/**
	 * Builds a Tab from txt, module, active and icon, plus an optional params block.
	 */
	protected Tab parseTabs(JsonObject json) {
		Tab tab = new Tab();
		
		String txt = parseString(json, TAB_TEXT);
		tab.setTxt(txt);
	
		String module = parseString(json, TAB_MODULE);
		tab.setModule(module);
		
		boolean active = parseBoolean(json, TAB_ACTIVE);
		tab.setActive(active);

 		String icon = parseString(json, TAB_ICON);
		tab.setIcon(icon);
 		
 		// parseParams returns null when params is absent, so the tab's params can be null.
 		JsonObject jsonObject = getJsonObject(json, "params");
		Tab.Params params = parseParams(jsonObject);
		tab.setParams(params);
 		
		return tab;
	}
	
	/**
	 * Reads buildingId, buildingName and url as strings into a new Params, and returns null for
	 * null input.
	 */
	private Tab.Params parseParams(JsonObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		Tab.Params params = new Tab.Params();
		String buildingId = parseString(jsonObject, "buildingId");
		params.setBuildingId(buildingId);
		
		String buildingName = parseString(jsonObject, "buildingName");
		params.setBuildinName(buildingName);
		
		String url = parseString(jsonObject, "url");
		params.setUrl(url);
		
		return params;
	}
}
