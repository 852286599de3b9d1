/*
 * Holds the data parsed for filling a hero: the hero as a battleground soldier, a map of potions
 * keyed by integer, and an item action string.
 */
package org.dravanex.android.mvc.view.battelground;

import java.util.Map;

import org.dravanex.android.mvc.entity.BaseEntity;

public class HeroFillEntity extends BaseEntity {

	private static final long serialVersionUID = 2048392702157960637L;

	private Map<Integer, Integer> availablePotions;
	private BattleGroundEntity.Soldier hero;
	private String itemAction;

	
	public BattleGroundEntity.Soldier getHero() {
		return hero;
	}

	public void setHero(BattleGroundEntity.Soldier hero) {
		this.hero = hero;
	}

	public Map<Integer, Integer> getAvailablePotionsMap() {
		return availablePotions;
	}

	/**
	 * Stores the given map itself, so later changes the caller makes to it show through this
	 * entity.
	 */
	public void setAvailablePotionsMap(Map<Integer, Integer> hashMap) {
		this.availablePotions = hashMap;
	}

	public String getItemAction() {
		return itemAction;
	}

	public void setItemAction(String itemAction) {
		this.itemAction = itemAction;
	}
}
