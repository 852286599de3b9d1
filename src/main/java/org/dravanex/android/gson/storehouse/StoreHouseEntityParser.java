/*
 * Builds a StoreHouseEntity from a JSON object holding flags, commission and fee numbers, item
 * counts, "categories" and "locations" arrays, and an "items" object keyed by integer. The two
 * arrays go through anonymous node parsers that call parseCategory and parseLocation. The items
 * object goes to parseIntegerKeyMap together with a TypeToken that describes the map's value type.
 * Each field is read under its own key, so the order of the blocks in deserializeEntity does not
 * change the result.
 */
package org.dravanex.android.gson.storehouse;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.BaseParser;
import org.dravanex.android.mvc.entity.Inventory;
import org.dravanex.android.mvc.entity.storehouse.StoreHouseEntity;

public class StoreHouseEntityParser extends AbstractEntityParser<StoreHouseEntity> {

	

	public StoreHouseEntityParser( final JsonElement configResponseElement ) {
		super( configResponseElement );
	}

	@Override
	public StoreHouseEntity deserializeEntity( final JsonObject json ) {

		final StoreHouseEntity entity = new StoreHouseEntity();

		{// "canUse"
			final boolean canUse = parseBoolean( json, "canUse" );
			entity.setCanUse( canUse );
		}

		{// "categories": []
			final BaseParser.NodeParser<StoreHouseEntity.Category> nodeParser = new BaseParser.NodeParser<StoreHouseEntity.Category>() {

				@Override
				public StoreHouseEntity.Category parseNode( final JsonElement node ) {
					// getAsJsonObject throws for a non-object element and never returns null, so
					// parseCategory always receives an object.
					final JsonObject json = node.getAsJsonObject();
					return parseCategory( json );
				}
			};
			final StoreHouseEntity.Category[] categories = parseArray( json, "categories", nodeParser );
			entity.setCategories( categories );
		}

		{// "locations": []
			final BaseParser.NodeParser<StoreHouseEntity.Location> nodeParser = new BaseParser.NodeParser<StoreHouseEntity.Location>() {

				@Override
				public StoreHouseEntity.Location parseNode( final JsonElement node ) {
					final JsonObject json = node.getAsJsonObject();
					return parseLocation( json );
				}
			};
			final StoreHouseEntity.Location[] locations = parseArray( json, "locations", nodeParser );
			entity.setLocations( locations );
		}

		{// "comissionMessage"
			final String comissionMessage = parseString( json, "comissionMessage" );
			entity.setComissionMessage( comissionMessage );
		}

		{// "comissionPercent"
			final int comissionPercent = parseInt( json, "comissionPercent" );
			entity.setComissionPercent( comissionPercent );
		}

		{// "tradeFee"
			final int tradeFee = parseInt( json, "tradeFee" );
			entity.setTradeFee( tradeFee );
		}

		{// "items" : {}
			// The empty anonymous subclass lets the TypeToken keep the full generic type
			// Map<Integer, Item[]> at runtime. Type erasure would lose it with a plain Map class,
			// and Gson would then not know to build Item arrays for each key.
			final TypeToken<Map<Integer, Inventory.Bags.Bag.Item[]>> itemsTypeToken = new TypeToken<Map<Integer, Inventory.Bags.Bag.Item[]>>() {
			};
			final Map<Integer, Inventory.Bags.Bag.Item[]> itemsMap = parseIntegerKeyMap( json, "items", itemsTypeToken );
			entity.setItems( itemsMap );
		}

		{// "currentItems"
			// currentItems and maxItems are read separately, and nothing here checks that
			// currentItems does not exceed maxItems.
			final int currentItems = parseInt( json, "currentItems" );
			entity.setCurrentItems( currentItems );
		}

		{// "hasStash"
			final boolean hasStash = parseBoolean( json, "hasStash" );
			entity.setHasStash( hasStash );
		}

		{// "maxItems"
			final int maxItems = parseInt( json, "maxItems" );
			entity.setMaxItems( maxItems );
		}

		return entity;
	}

	/**
	 * Returns null for a null object. Its only caller passes a getAsJsonObject result, which is
	 * never null, so that branch is not taken from deserializeEntity.
	 */
	private StoreHouseEntity.Location parseLocation( final JsonObject jsonObject ) {
		final StoreHouseEntity.Location location;

		if( jsonObject == null ) {
			location = null;
		} else {

			location = new StoreHouseEntity.Location();

			{// "name"
				final String name = parseString( jsonObject, "name" );
				location.setName( name );
			}

			{// "locationId"
				final int locationId = parseInt( jsonObject, "locationId" );
				location.setLocationId( locationId );
			}

			{// "isActive"
				final boolean isActive = parseBoolean( jsonObject, "isActive" );
				location.setActive( isActive );
			}
		}

		return location;
	}

	/**
	 * Expects a non-null jsonObject, which the categories node parser guarantees. The category is
	 * always created, so unlike parseLocation this never returns null.
	 */
	private StoreHouseEntity.Category parseCategory( final JsonObject jsonObject ) {
		final StoreHouseEntity.Category category = new StoreHouseEntity.Category();

		{// "categoryId"
			final int categoryId = parseInt( jsonObject, "categoryId" );
			category.setCategoryId( categoryId );
		}

		{// "categoryName"
			final String categoryName = parseString( jsonObject, "categoryName" );
			category.setCategoryName( categoryName );
		}

		{// "count"
			final int count = parseInt( jsonObject, "count" );
			category.setCount( count );
		}

		{// "isActive"
			final boolean isActive = parseBoolean( jsonObject, "isActive" );
			category.setActive( isActive );
		}

		return category;
	}
}
