/*
 * Turns a Gson JsonObject describing the game UI state into a UIEntity by reading each top-level
 * field and passing nested objects to private helpers. deserializeEntity is the only public
 * method. It calls one helper per nested object (buy AP, name change, health timer, hero,
 * location, UI elements) and uses parseArray with an anonymous NodeParser to build the mercenary
 * list through parseMerc. The helpers share no mutable state, only the key constants and the
 * inherited read methods, so they can run in any order. Most helpers return null when their
 * sub-object is absent, but parseLocation and parseRegeneration return an empty object instead.
 */
package org.dravanex.android.gson.ui;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.BaseParser;
import org.dravanex.android.mvc.entity.Experiance;
import org.dravanex.android.mvc.entity.Hero;
import org.dravanex.android.mvc.entity.inventory.InventoryEntity;
import org.dravanex.android.mvc.entity.ui.UIEntity;

public class UIEntityParser extends AbstractEntityParser<UIEntity> {

	private static final String HERO_NAME = "name";
	private static final String HERO_LEVEL = "level";
	private static final String HERO_CLASS = "heroClass";

	private static final String HERO_ID = "id";
	private static final String HERO_PCTYPE = "pcType";
	private static final String HERO_AVATARID = "avatarId";
	private static final String HERO_HITPOINTS = "hitPoints";
	private static final String HERO_EXPERIANCE = "experience";
	private static final String HERO_ISCRAFTINGPUPPETLOADED = "isCraftingPuppetLoaded";

	/**
	 * Hit points, experience and spirit sub-objects all use the same current and max keys, so
	 * these constants hold identical strings. The two-argument helpers and parseMercSpirit read
	 * through the constants, while the merc hit point and experience helpers use literals, so
	 * editing a constant changes only the former.
	 */
	private static final String HITPOINTS_CURRENT = "current";
	private static final String HITPOINTS_MAX = "max";

	private static final String EXPERIANCE_MAX = "max";
	private static final String EXPERIANCE_CURRENT = "current";

	private static final String HERO_SPIRIT = "spirit";
	private static final String SPIRIT_MAX = "max";
	private static final String SPIRIT_CURRENT = "current";

	/**
	 * The element is passed unchanged to AbstractEntityParser, and this class adds no fields of
	 * its own, so its own code keeps no state between calls.
	 */
	public UIEntityParser(JsonElement configResponseElement) {
		super(configResponseElement);
	}

	/**
	 * Builds the entity one field at a time, and each read is independent, so adding or moving a
	 * key only touches its own pair of lines. Nested objects are fetched with getJsonObject and
	 * handed to helpers that decide how an absent sub-object is represented. For example, a
	 * response without location still yields a freshly constructed Location whose setters were
	 * never called.
	 */
	@Override
	public UIEntity deserializeEntity(JsonObject json) {
		UIEntity entity = new UIEntity();
		int actionPoints = parseInt(json, "actionPoints");
		entity.setActionPoints(actionPoints);

		UIEntity.BuyAp buyAp = parseBuyAp(getJsonObject(json, "buyAp"));
		entity.setBuyAp(buyAp);

		boolean isPayer = parseBoolean(json, "isPayer");
		entity.setIsPayer(isPayer);

		UIEntity.ChangeName changeName = parseChangeName(getJsonObject(json, "changeName"));
		entity.setChangeName(changeName);

		int diamonds = parseInt(json, "diamonds");
		entity.setDiamonds(diamonds);

		int finishedQuests = parseInt(json, "finishedQuests");
		entity.setFinishedQuests(finishedQuests);

		int gold = parseInt(json, "gold");
		entity.setGold(gold);

		UIEntity.HealthTimer healthTimer = parseHealthTimer(getJsonObject(json, "healthTimer"));
		entity.setHealthTimer(healthTimer);

		Hero hero = parseHero(getJsonObject(json, "hero"));
		entity.setHero(hero);

		String language = parseString(json, "language");
		entity.setLanguage(language);

		UIEntity.Location location = parseLocation(getJsonObject(json, "location"));
		entity.setLocation(location);

		int maxActionPoints = parseInt(json, "maxActionPoints");
		entity.setMaxActionPoints(maxActionPoints);

		UIEntity.Elements elements = parseElements(getJsonObject(json, "elements"));
		entity.setElements(elements);

		// The callback maps one array node to a Merc. getAsJsonObject throws IllegalStateException
		// if an element of mercs is not a JSON object. The local json here shadows the method
		// parameter of the same name.
		UIEntity.Merc[] mercs = parseArray(json, "mercs", new BaseParser.NodeParser<UIEntity.Merc>() {
			@Override
			public UIEntity.Merc parseNode(JsonElement node) {
				JsonObject json = node.getAsJsonObject();
				return parseMerc(json);
			}
		});
		entity.setMercs(mercs);

		int storehouseItems = parseInt(json, "storehouseItems");
		entity.setStorehouseItems(storehouseItems);

		int storehouseMaxItems = parseInt(json, "storehouseMaxItems");
		entity.setStorehouseMaxItems(storehouseMaxItems);

		boolean storeHouse = parseBoolean(json, "storehouse");
		entity.setStoreHouse(storeHouse);

		return entity;
	}

	/**
	 * Each of the four sub-objects (guild, craft, globalMap, buyap) carries a state and a tooltip
	 * string. A missing sub-object leaves only its own pair of fields unset, and the others are
	 * still filled.
	 */
	private UIEntity.Elements parseElements(JsonObject obj) {
		if (obj == null) {
			return null;
		}

		UIEntity.Elements elements = new UIEntity.Elements();
		JsonObject guildJson = getJsonObject(obj, "guild");
		if (guildJson != null) {
			String guildState = parseString(guildJson, "state");
			elements.setGuildState(guildState);
			String guildTooltip = parseString(guildJson, "tooltip");
			elements.setGuildTooltip(guildTooltip);
		}

		JsonObject craftJson = getJsonObject(obj, "craft");
		if (craftJson != null) {
			String craftState = parseString(craftJson, "state");
			elements.setCraftState(craftState);
			String craftTooltip = parseString(craftJson, "tooltip");
			elements.setCraftTooltip(craftTooltip);
		}

		// The local names repeat the craft block, but the values go to the global map setters.
		JsonObject globalMapJson = getJsonObject(obj, "globalMap");
		if (globalMapJson != null) {
			String craftState = parseString(globalMapJson, "state");
			elements.setGlobalMapState(craftState);
			String craftTooltip = parseString(globalMapJson, "tooltip");
			elements.setGlobalMapTooltip(craftTooltip);
		}

		// The key here is lowercase buyap, unlike the top-level buyAp read in deserializeEntity,
		// so the two strings select different JSON fields.
		JsonObject buyApJson = getJsonObject(obj, "buyap");
		if (buyApJson != null) {
			String buyApState = parseString(buyApJson, "state");
			elements.setBuyApState(buyApState);
			String buyApTooltip = parseString(buyApJson, "tooltip");
			elements.setBuyApTooltip(buyApTooltip);
		}

		return elements;
	}

	/**
	 * Reads one mercenary and delegates its four nested objects (experience, hit points,
	 * regeneration, spirit) to the Merc-specific helpers. isDead is read as an int, not a boolean,
	 * and is stored as that int.
	 */
	private UIEntity.Merc parseMerc(JsonObject json) {
		if (json == null) {
			return null;
		}

		UIEntity.Merc merc = new UIEntity.Merc();
		String avatar = parseString(json, "avatar");
		merc.setAvatar(avatar);
		int difficulty = parseInt(json, "difficulty");
		merc.setDifficulty(difficulty);
		int isDead = parseInt(json, "isDead");
		merc.setIsDead(isDead);

		// The merc experience is read under the key experiance, whereas parseHero reads
		// experience. Each string selects its own JSON field, so changing one does not affect the
		// other.
		UIEntity.Merc.Experiance experiance = parseExperiance(getJsonObject(json, "experiance"));
		merc.setExperiance(experiance);

		int heroClass = parseInt(json, "heroClass");
		merc.setHeroClass(heroClass);
		String heroClassName = parseString(json, "heroClassName");
		merc.setHeroClassName(heroClassName);

		UIEntity.Merc.HitPoints hitPoints = parseHitPoints(getJsonObject(json, "hitPoints"));
		merc.setHitPoints(hitPoints);

		int id = parseInt(json, "id");
		merc.setId(id);
		int level = parseInt(json, "level");
		merc.setLevel(level);
		String name = parseString(json, "name");
		merc.setName(name);
		int pcType = parseInt(json, "pcType");
		merc.setPcType(pcType);

		UIEntity.Merc.Regeneration regeneration = parseMercRegeneration(getJsonObject(json, "regeneration"));
		merc.setRegeneration(regeneration);

		int repairPrice = parseInt(json, "repairPrice");
		merc.setRepairPrice(repairPrice);
		String slotState = parseString(json, "slotState");
		merc.setSlotState(slotState);

		UIEntity.Merc.Spirit spirit = parseMercSpirit(getJsonObject(json, "spirit"));
		merc.setSpirit(spirit);

		boolean underStrengthPenalty = parseBoolean(json, "underStrengthPenalty");
		merc.setUnderStrengthPenalty(underStrengthPenalty);
		int wage = parseInt(json, "wage");
		merc.setWage(wage);
		String title = parseString(json, "title");
		merc.setTitle(title);

		return merc;
	}

	/**
	 * Returns a Merc.Spirit rather than the InventoryEntity.Spirit built by parseSpirit, even
	 * though both read the same current and max keys.
	 */
	private UIEntity.Merc.Spirit parseMercSpirit(JsonObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}

		UIEntity.Merc.Spirit spirit = new UIEntity.Merc.Spirit();
		int current = parseInt(jsonObject, SPIRIT_CURRENT);
		spirit.setCurrent(current);
		int max = parseInt(jsonObject, SPIRIT_MAX);
		spirit.setMax(max);
		return spirit;
	}

	/**
	 * Reads only health and spirit amounts and has no action point part. A missing regeneration
	 * object gives null here, whereas the hero's parseRegeneration returns an empty object.
	 */
	private UIEntity.Merc.Regeneration parseMercRegeneration(JsonObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}

		UIEntity.Merc.Regeneration regeneration = new UIEntity.Merc.Regeneration();

		// Each amount sits one level deeper than the regeneration object, e.g.
		// {"health":{"amount":5}} sets healthAmount to 5.
		int healthAmount = parseInt(getJsonObject(jsonObject, "health"), "amount");
		regeneration.setHealthAmount(healthAmount);
		int spiritAmount = parseInt(getJsonObject(jsonObject, "spirit"), "amount");
		regeneration.setSpiritAmount(spiritAmount);

		return regeneration;
	}

	/**
	 * This one-argument overload serves mercs and takes the sub-object already extracted. The
	 * two-argument parseHitPoints looks the object up by name and returns
	 * InventoryEntity.HitPoints for the hero.
	 */
	private UIEntity.Merc.HitPoints parseHitPoints(JsonObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}

		UIEntity.Merc.HitPoints hitPoints = new UIEntity.Merc.HitPoints();
		int current = parseInt(jsonObject, "current");
		hitPoints.setCurrent(current);
		int max = parseInt(jsonObject, "max");
		hitPoints.setMax(max);
		return hitPoints;
	}

	/**
	 * Same split as the hit point overloads. This form builds Merc.Experiance from a given object,
	 * and the two-argument form builds the separate Experiance type for the hero.
	 */
	private UIEntity.Merc.Experiance parseExperiance(JsonObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}

		UIEntity.Merc.Experiance experiance = new UIEntity.Merc.Experiance();
		int current = parseInt(jsonObject, "current");
		experiance.setCurrent(current);
		int max = parseInt(jsonObject, "max");
		experiance.setMax(max);
		return experiance;
	}

	/**
	 * Only the amount key is read from the health timer object.
	 */
	private UIEntity.HealthTimer parseHealthTimer(JsonObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}

		UIEntity.HealthTimer healthTimer = new UIEntity.HealthTimer();
		int amount = parseInt(jsonObject, "amount");
		healthTimer.setAmount(amount);
		return healthTimer;
	}

	/**
	 * The can flag and title string are read together from the changeName sub-object, and no other
	 * keys are read.
	 */
	private UIEntity.ChangeName parseChangeName(JsonObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}

		UIEntity.ChangeName changeName = new UIEntity.ChangeName();
		boolean can = parseBoolean(jsonObject, "can");
		changeName.setCan(can);
		String title = parseString(jsonObject, "title");
		changeName.setTitle(title);
		return changeName;
	}

	/**
	 * The actionPoints and diamonds read here come from the buyAp sub-object and are separate from
	 * the same-named top-level values set in deserializeEntity.
	 */
	private UIEntity.BuyAp parseBuyAp(JsonObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}

		UIEntity.BuyAp buyAp = new UIEntity.BuyAp();
		int actionPoints = parseInt(jsonObject, "actionPoints");
		buyAp.setActionPoints(actionPoints);

		boolean can = parseBoolean(jsonObject, "can");
		buyAp.setCan(can);

		String confirm = parseString(jsonObject, "confirm");
		buyAp.setConfirm(confirm);
		int diamonds = parseInt(jsonObject, "diamonds");
		buyAp.setDiamonds(diamonds);
		String title = parseString(jsonObject, "title");
		buyAp.setTitle(title);

		return buyAp;
	}

	/**
	 * The Location is created before the null check, so callers receive an object in every case.
	 * With no location in the response, its id, name and type are never set.
	 */
	private UIEntity.Location parseLocation(JsonObject jsonObject) {
		UIEntity.Location location = new UIEntity.Location();
		if (jsonObject == null) {
			return location;
		}

		int id = parseInt(jsonObject, "id");
		location.setId(id);
		String name = parseString(jsonObject, "name");
		location.setName(name);
		int type = parseInt(jsonObject, "type");
		location.setType(type);

		return location;
	}

	/**
	 * Returns a new Hero in every case and reads its flat fields directly from jsonObject.
	 * Experience, hit points and spirit go through the two-argument helpers, which do their own
	 * sub-object lookup. Regeneration and profession go through helpers that are given the
	 * extracted object.
	 */
	private Hero parseHero(JsonObject jsonObject) {
		Hero hero = new Hero();
		int id = parseInt(jsonObject, "id");
		hero.setId(id);

		int isDead = parseInt(jsonObject, "isDead");
		hero.setIsDead(isDead);

		String avatar = parseString(jsonObject, "avatar");
		hero.setAvatar(avatar);

		int heroClass = parseInt(jsonObject, "heroClass");
		hero.setHeroClass(heroClass);
		String heroClassName = parseString(jsonObject, "heroClassName");
		hero.setHeroClassName(heroClassName);

		int pcType = parseInt(jsonObject, "pcType");
		hero.setPcType(pcType);

		int avatarId = parseInt(jsonObject, "avatarId");
		hero.setAvatarId(avatarId);
		// With two arguments this resolves to the overload that returns the Experiance type, not
		// the one-argument Merc.Experiance helper.
		Experiance experiance = parseExperiance(jsonObject, "experience");
		hero.setExperiance(experiance);
		int level = parseInt(jsonObject, "level");
		hero.setLevel(level);
		String name = parseString(jsonObject, "name");
		hero.setName(name);
		InventoryEntity.HitPoints hitPoints = parseHitPoints(jsonObject, "hitPoints");
		hero.setHitPoints(hitPoints);
		InventoryEntity.Spirit spirit = parseSpirit(jsonObject, "spirit");
		hero.setSpirit(spirit);

		boolean levelUp = parseBoolean(jsonObject, "levelUp");
		hero.setLevelUp(levelUp);

		boolean isCraftingPuppetLoaded = parseBoolean(jsonObject, HERO_ISCRAFTINGPUPPETLOADED);
		hero.setCraftingPuppetLoaded(isCraftingPuppetLoaded);

		boolean underStrengthPenalty = parseBoolean(jsonObject, "underStrengthPenalty");
		hero.setUnderStrengthPenalty(underStrengthPenalty);

		Hero.Regeneration regeneration = parseRegeneration(getJsonObject(jsonObject, "regeneration"));
		hero.setRegeneration(regeneration);

		// An absent profession leaves the hero with a null Profession, unlike regeneration, which
		// parseRegeneration never returns as null.
		Hero.Profession profession = parseProfession(getJsonObject(jsonObject, "profession"));
		hero.setProfession(profession);

		int difficulty = parseInt(jsonObject, "difficulty");
		hero.setDifficulty(difficulty);
		int partyDifficulty = parseInt(jsonObject, "partyDifficulty");
		hero.setPartyDifficulty(partyDifficulty);

		int guildId = parseInt(jsonObject, "guildId");
		hero.setGuildId(guildId);
		return hero;
	}

	private Hero.Profession parseProfession(JsonObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}

		Hero.Profession profession = new Hero.Profession();
		int gatheringId = parseInt(jsonObject, "gatheringId");
		profession.setGatheringId(gatheringId);
		int professionId = parseInt(jsonObject, "professionId");
		profession.setProfessionId(professionId);

		return profession;
	}

	/**
	 * Returns an empty Regeneration, not null, when the object is missing. The actionPoints
	 * sub-object is looked up twice, once for amount and once for remaining, e.g.
	 * {"actionPoints":{"amount":1,"remaining":30}} sets 1 and 30.
	 */
	private Hero.Regeneration parseRegeneration(JsonObject jsonObject) {
		Hero.Regeneration regeneration = new Hero.Regeneration();
		if (jsonObject == null) {
			return regeneration;
		}

		int actionpointsAmount = parseInt(getJsonObject(jsonObject, "actionPoints"), "amount");
		regeneration.setActionPointsAmount(actionpointsAmount);
		int actionPointsRemaining = parseInt(getJsonObject(jsonObject, "actionPoints"), "remaining");
		regeneration.setActionPointsRemaining(actionPointsRemaining);

		int healthAmount = parseInt(getJsonObject(jsonObject, "health"), "amount");
		regeneration.setHealthAmount(healthAmount);
		int spiritAmount = parseInt(getJsonObject(jsonObject, "spirit"), "amount");
		regeneration.setSpiritAmount(spiritAmount);

		return regeneration;
	}

	/**
	 * Looks up the named sub-object itself and returns null when getJsonObject yields null, so
	 * hero.setSpirit may receive null.
	 */
	private InventoryEntity.Spirit parseSpirit(JsonObject obj, String propertyName) {
		JsonObject json = getJsonObject(obj, propertyName);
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
	 * Follows the same pattern as parseSpirit, building InventoryEntity.HitPoints for the hero
	 * rather than the Merc.HitPoints used for mercenaries.
	 */
	private InventoryEntity.HitPoints parseHitPoints(JsonObject obj, String propertyName) {
		JsonObject json = getJsonObject(obj, propertyName);
		if (json == null) {
			return null;
		}

		InventoryEntity.HitPoints hitPoints = new InventoryEntity.HitPoints();
		int current = parseInt(json, HITPOINTS_CURRENT);
		hitPoints.setCurrent(current);
		int max = parseInt(json, HITPOINTS_MAX);
		hitPoints.setMax(max);
		return hitPoints;
	}

	/**
	 * Builds the Experiance type stored on Hero, reading current and max through the EXPERIANCE_
	 * constants, and returns null when the named sub-object is absent.
	 */
	private Experiance parseExperiance(JsonObject obj, String propertyName) {
		JsonObject json = getJsonObject(obj, propertyName);
		if (json == null) {
			return null;
		}

		Experiance experiance = new Experiance();
		int current = parseInt(json, EXPERIANCE_CURRENT);
		experiance.setCurrent(current);
		int max = parseInt(json, EXPERIANCE_MAX);
		experiance.setMax(max);
		return experiance;
	}
}
