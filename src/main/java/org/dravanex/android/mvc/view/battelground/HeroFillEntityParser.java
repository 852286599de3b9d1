/*
 * Turns a JSON object into a HeroFillEntity made of an integer-keyed potion map, a nested hero
 * object and an itemAction string. The hero goes through parseSoldier, which reads its flat fields
 * and hands nested objects to small helpers for damage, critical, cooldown and effects. Each
 * helper returns null when passed null, so a null from getJsonObject leaves only that field null
 * instead of failing the whole parse. Reading single values is left to the inherited parse
 * helpers.
 */
package org.dravanex.android.mvc.view.battelground;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.BaseParser;

public class HeroFillEntityParser extends AbstractEntityParser<HeroFillEntity> {

	public HeroFillEntityParser(JsonElement configResponseElement) {
		super(configResponseElement);
	}

	@Override
	public HeroFillEntity deserializeEntity(JsonObject jsonObject) {
		HeroFillEntity heroFillEntity = new HeroFillEntity();
		
		// The anonymous TypeToken subclass keeps the Map<Integer, Integer> type arguments at
		// runtime, which Gson needs to read keys and values as Integer.
		TypeToken<Map<Integer, Integer>> availablePotionsToken = new TypeToken<Map<Integer, Integer>>() {};
		Map<Integer, Integer> availablePotionsMap = parseIntegerKeyMap(jsonObject, "availablePotions", availablePotionsToken);
		heroFillEntity.setAvailablePotionsMap(availablePotionsMap);
		
		BattleGroundEntity.Soldier hero = parseSoldier(getJsonObject(jsonObject, "hero"));
		heroFillEntity.setHero(hero);
		
		String itemAction = parseString(jsonObject, "itemAction");
		heroFillEntity.setItemAction(itemAction);
		
		return heroFillEntity;
	}

	/**
	 * Reads each soldier field from its own key and returns null for a null object. The JSON key
	 * class maps to soldierClass, and isDead is read as an int, not a boolean.
	 */
	private BattleGroundEntity.Soldier parseSoldier(JsonObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		
		BattleGroundEntity.Soldier hero = new BattleGroundEntity.Soldier();
		
		String heroId = parseString(jsonObject, "id");
		hero.setId(heroId);
		
		int heroX = parseInt(jsonObject, "x");
		hero.setX(heroX);
		
		int heroY = parseInt(jsonObject, "y");
		hero.setY(heroY);
		
		int rarity = parseInt(jsonObject, "rarity");
		hero.setRarity(rarity);
		
		int range = parseInt(jsonObject, "range");
		hero.setRange(range);
		
		int width    = parseInt(jsonObject, "width");
		hero.setWidth(width);
		
		int height = parseInt(jsonObject, "height");
		hero.setHeight(height);
		
		int health = parseInt(jsonObject, "health");
		hero.setHealth(health);
		
		int maxHealth = parseInt(jsonObject, "maxHealth");
		hero.setMaxHealth(maxHealth);
		
		int spirit = parseInt(jsonObject, "spirit");
		hero.setSpirit(spirit);
		
		int maxSpirit = parseInt(jsonObject, "maxSpirit");
		hero.setMaxSpirit(maxSpirit);
		
		String avatar = parseString(jsonObject, "avatar");
		hero.setAvatar(avatar);
		
		String name = parseString(jsonObject, "name");
		hero.setName(name);
		
		int level = parseInt(jsonObject, "level");
		hero.setLevel(level);
		
		int initiative = parseInt(jsonObject, "initiative");
		hero.setInitiative(initiative);
		
		int armor = parseInt(jsonObject, "armor");
		hero.setArmor(armor);
		
		int block = parseInt(jsonObject, "block");
		hero.setBlock(block);
		
		int soldierClass = parseInt(jsonObject, "class");
		hero.setSoldierClass(soldierClass);
		
		int dexterity = parseInt(jsonObject, "dexterity");
		hero.setDexterity(dexterity);
		
		int agility = parseInt(jsonObject, "agility");
		hero.setAgility(agility);
		
		int strength = parseInt(jsonObject, "strength");
		hero.setStrength(strength);
		
		int vitality = parseInt(jsonObject, "vitality");
		hero.setVitality(vitality);
		
		int intelligence = parseInt(jsonObject, "intelligence");
		hero.setIntelligence(intelligence);
		
		int wage = parseInt(jsonObject, "wage");
		hero.setWage(wage);
		
		boolean hasBrokenItems = parseBoolean(jsonObject, "hasBrokenItems");
		hero.setHasBrokenItems(hasBrokenItems);
		
		int isDead = parseInt(jsonObject, "isDead");
		hero.setIsDead(isDead);
		
		// Each element of effects must be a JSON object, because getAsJsonObject throws
		// IllegalStateException for any other element type.
		BattleGroundEntity.Soldier.Effect[] effects = parseArray(jsonObject, "effects", new BaseParser.NodeParser<BattleGroundEntity.Soldier.Effect>() {

			@Override
			public BattleGroundEntity.Soldier.Effect parseNode(JsonElement jsonElement) {
				JsonObject json = jsonElement.getAsJsonObject();
				return parseEffect(json);
			}
		});
		hero.setEffects(effects);
		
		// critical, cooldown and damage are separate nested objects. Each helper returns null when
		// getJsonObject gives it null, which leaves that field null.
		BattleGroundEntity.Soldier.Critical critical = parseCritical(getJsonObject(jsonObject, "critical"));
		hero.setCritical(critical);
		
		BattleGroundEntity.Soldier.Cooldown cooldown = parseCooldown(getJsonObject(jsonObject, "cooldown"));
		hero.setCooldown(cooldown);
		
		BattleGroundEntity.Soldier.Damage damage = parseDamage(getJsonObject(jsonObject, "damage"));
		hero.setDamage(damage);
		
		return hero;
	}

	/**
	 * The main hand comes from the key mainHand and the off hand from offHand, through two helpers
	 * that read identical sets of fields.
	 */
	private BattleGroundEntity.Soldier.Damage parseDamage(JsonObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}

		BattleGroundEntity.Soldier.Damage damage = new BattleGroundEntity.Soldier.Damage();
		
		BattleGroundEntity.Soldier.Damage.MainHand mainHand = parseMainHand(getJsonObject(jsonObject, "mainHand"));
		damage.setMainHand(mainHand);
		
		BattleGroundEntity.Soldier.Damage.OffHand offhand = parseOffhand(getJsonObject(jsonObject, "offHand"));
		damage.setOffHand(offhand);
		
		return damage;
	}

	private BattleGroundEntity.Soldier.Damage.OffHand parseOffhand(JsonObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		
		BattleGroundEntity.Soldier.Damage.OffHand offHand = new BattleGroundEntity.Soldier.Damage.OffHand();
		
		// min and max are kept as strings, while damageType is read as an int and
		// underStrengthPenalty as a boolean.
		String min = parseString(jsonObject, "min");
		offHand.setMin(min);
		
		String max = parseString(jsonObject, "max");
		offHand.setMax(max);
		
		int type = parseInt(jsonObject, "damageType");
		offHand.setDamageType(type);
		
		boolean underStrengthPenalty = parseBoolean(jsonObject, "underStrengthPenalty");
		offHand.setUnderStrengthPenalty(underStrengthPenalty);
		
		return offHand;
	}

	private BattleGroundEntity.Soldier.Damage.MainHand parseMainHand(JsonObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		
		BattleGroundEntity.Soldier.Damage.MainHand mainHand = new BattleGroundEntity.Soldier.Damage.MainHand();
		
		String min = parseString(jsonObject, "min");
		mainHand.setMin(min);
		
		String max = parseString(jsonObject, "max");
		mainHand.setMax(max);
		
		int type = parseInt(jsonObject, "damageType");
		mainHand.setDamageType(type);
		
		boolean underStrengthPenalty = parseBoolean(jsonObject, "underStrengthPenalty");
		mainHand.setUnderStrengthPenalty(underStrengthPenalty);
		
		return mainHand;
	}

	/**
	 * Cooldown and critical have the same shape: two ints under mainHand and offHand.
	 */
	private BattleGroundEntity.Soldier.Cooldown parseCooldown(JsonObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		
		BattleGroundEntity.Soldier.Cooldown cooldown = new BattleGroundEntity.Soldier.Cooldown();
		
		int mainHand = parseInt(jsonObject, "mainHand");
		cooldown.setMainHand(mainHand);
		
		int offHand = parseInt(jsonObject, "offHand");
		cooldown.setOffHand(offHand);
		
		return cooldown;
	}

	private BattleGroundEntity.Soldier.Critical parseCritical(JsonObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
	
		BattleGroundEntity.Soldier.Critical critical = new BattleGroundEntity.Soldier.Critical();
		
		int mainHand = parseInt(jsonObject, "mainHand");
		critical.setMainHand(mainHand);
		
		int offHand = parseInt(jsonObject, "offHand");
		critical.setOffHand(offHand);

		return critical;
	}

	/**
	 * An effect pairs an id string with an int number.
	 */
	private BattleGroundEntity.Soldier.Effect parseEffect(JsonObject json) {
		if (json == null) {
			return null;
		}
		
		BattleGroundEntity.Soldier.Effect effect = new BattleGroundEntity.Soldier.Effect();
		
		int number = parseInt(json, "number");
		effect.setNumber(number);
		
		String id = parseString(json, "id");
		effect.setId(id);
		
		return effect;
	}

}
