/*
 * Turns the JSON object of a buy-diamonds response into a BuyDiamondsEntity. deserializeEntity
 * reads the top-level flag, user id and status, and hands the "paymentPacks" object to
 * parsePaymentPacks. That method converts the "big" and "small" arrays element by element with
 * parsePack. Each pack then converts its own "bonuses" array with parseBonus, which passes the
 * nested "item" object to the inherited itemParser. Fields are read through typed helpers
 * inherited from AbstractEntityParser, and the string constants below are the JSON member names
 * they look up.
 */
package org.dravanex.android.gson.buydiamonds;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.BaseParser.NodeParser;
import org.dravanex.android.mvc.entity.Inventory.Bags.Bag.Item;
import org.dravanex.android.mvc.entity.buydiamonds.BuyDiamondsEntity;
import org.dravanex.android.mvc.entity.buydiamonds.BuyDiamondsEntity.PaymentPacks;
import org.dravanex.android.mvc.entity.buydiamonds.BuyDiamondsEntity.PaymentPacks.Pack;
import org.dravanex.android.mvc.entity.buydiamonds.BuyDiamondsEntity.PaymentPacks.Pack.Bonus;

public class BuyDiamondsEntityParser extends AbstractEntityParser<BuyDiamondsEntity> {
	private static final String BUYDIMONDS_HAS_PAYMENTS = "hasPayments";
	private static final String BUYDIMONDS_PAYMENT_PACKS = "paymentPacks";
	private static final String BUYDIMONDS_PAYMENT_USER_ID = "paymentUserId";
	private static final String BUYDIMONDS_STATUS = "status";
	
	private static final String PAYMENTPACKS_SMALL = "small";
	private static final String PAYMENTPACKS_BIG = "big";
	
	private static final String PACK_CURRENCY = "currency";
	private static final String PACK_DESCRIPTION = "description";
	private static final String PACK_DIAMONDS = "diamonds";
	private static final String PACK_DIAMONDS_BONUS = "diamondsBonus";
	private static final String PACK_LABEL = "label";
	private static final String PACK_NAME = "name";
	private static final String PACK_PACK_ID = "packId";
	private static final String PACK_BONUSES = "bonuses";
	private static final String PACK_PAYMENT_GROUP = "paymentGroup";
	private static final String PACK_PAYMENT_TYPE = "paymentType";
	private static final String PACK_PRICE = "price";
	
	private static final String BONUS_CATALOG_ID = "catalogId";
	private static final String BONUS_ITEM = "item";
	private static final String BONUS_TYPE = "type";
	private static final String BONUS_VALUE = "value";
	
	public BuyDiamondsEntityParser(JsonElement configResponseElement) {
		super(configResponseElement);
	}

	@Override
	public BuyDiamondsEntity deserializeEntity(JsonObject json) {
		BuyDiamondsEntity entity = new BuyDiamondsEntity();
		boolean hasPayments = parseBoolean(json, BUYDIMONDS_HAS_PAYMENTS);
		entity.setHasPayments(hasPayments);
		
		PaymentPacks paymentPacks = parsePaymentPacks(getJsonObject(json, BUYDIMONDS_PAYMENT_PACKS));
		entity.setPaymentpacks(paymentPacks);
		
		long paymentUserId = parseLong(json, BUYDIMONDS_PAYMENT_USER_ID);
		entity.setPaymentUserId(paymentUserId);
		
		int status = parseInt(json, BUYDIMONDS_STATUS);
		entity.setStatus(status);
		
		return entity;
	}

	/**
	 * A null input gives null rather than an empty PaymentPacks, so a caller can tell a missing
	 * packs object apart from one whose arrays are empty.
	 */
	private PaymentPacks parsePaymentPacks(JsonObject jsonObject) {
		final PaymentPacks paymentPacks;
		if(jsonObject == null) {
			paymentPacks = null;
		} else {
			paymentPacks = new PaymentPacks();
			
			// getAsJsonObject throws IllegalStateException for any element that is not a JSON
			// object, such as a number, string or JSON null. The big and small arrays use the same
			// per-element conversion, so the two kinds of pack differ only in which array they are
			// stored in.
			Pack[] big = parseArray(jsonObject, PAYMENTPACKS_BIG, new NodeParser<Pack>() {
				@Override
				public Pack  parseNode(JsonElement node) {
					JsonObject json = node.getAsJsonObject();
					return parsePack(json);
				}
			});
			paymentPacks.setBig(big);
			
			Pack[] small = parseArray(jsonObject, PAYMENTPACKS_SMALL, new NodeParser<Pack>() {
				@Override
				public Pack  parseNode(JsonElement node) {
					JsonObject json = node.getAsJsonObject();
					return parsePack(json);
				}
			});
			paymentPacks.setSmall(small);
		}
		return paymentPacks;
	}
	
	/**
	 * A null input yields a null Pack. Otherwise every scalar field is copied through the typed
	 * helpers, and the price is kept as a string rather than a number.
	 */
	private Pack parsePack(JsonObject json) {
		final Pack pack;
		
		if(json == null) {
			pack = null;
		} else {
			pack = new Pack();
			
			String currency = parseString(json, PACK_CURRENCY);
			pack.setCurrency(currency);
			
			String description = parseString(json, PACK_DESCRIPTION);
			pack.setDescription(description);
			
			int diamonds = parseInt(json, PACK_DIAMONDS);
			pack.setDiamonds(diamonds);
			
			int diamondsBonus = parseInt(json, PACK_DIAMONDS_BONUS);
			pack.setDiamondsBonus(diamondsBonus);
			
			String label = parseString(json, PACK_LABEL);
			pack.setLabel(label);
			
			String name = parseString(json, PACK_NAME);
			pack.setName(name);
			
			int packId = parseInt(json, PACK_PACK_ID);
			pack.setPackId(packId);
			
			int paymentGroup = parseInt(json, PACK_PAYMENT_GROUP);
			pack.setPaymentGroup(paymentGroup);
			
		
			String paymentType = parseString(json, PACK_PAYMENT_TYPE);
			pack.setPaymentType(paymentType);
			
			String price = parseString(json, PACK_PRICE);
			pack.setPrice(price);
			

			// Bonus elements follow the same object-only rule as the pack arrays, so parseBonus
			// always receives a non-null JsonObject from this path.
			Bonus[] bonuses = parseArray(json, PACK_BONUSES, new NodeParser<Bonus>() {
				@Override
				public Bonus  parseNode(JsonElement node) {
					JsonObject json = node.getAsJsonObject();
					return parseBonus(json);
				}
			});
			pack.setBonuses(bonuses);	
		}
		
		return pack;
	}
	
	/**
	 * Unlike parsePack, this method has no null check, so callers must pass a non-null object.
	 */
	private Pack.Bonus parseBonus(JsonObject json) {
		Pack.Bonus bonus = new Pack.Bonus();
		
		int catalogId = parseInt(json, BONUS_CATALOG_ID);
		bonus.setCatalogId(catalogId);
		
		// itemParser is not declared in this class, so it comes from the base class; it builds the
		// inventory Item from the nested "item" object.
		Item item = itemParser.parseItem(getJsonObject(json, BONUS_ITEM));
		bonus.setItem(item);
		
		String type = parseString(json, BONUS_TYPE);
		bonus.setType(type);
		
		long value = parseLong(json, BONUS_VALUE);
		bonus.setValue(value);
		
		return bonus;
	}

}
