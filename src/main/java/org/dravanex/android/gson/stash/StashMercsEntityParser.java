/*
 * Builds a StashMercsEntity from a JSON object made of six top-level integers, such as counts,
 * capacities and a slot price, plus a "mercs" sub-object. parseMercs reads that sub-object's
 * "stash" and "party" arrays and sends every element through parseMerc by way of anonymous node
 * parsers. parseMerc fills an InventoryEntity.Person and delegates the nested "experience",
 * "hitPoints" and "spirit" objects to three helpers of the same shape, each reading "current" and
 * "max". The key constants are shared by these methods.
 */
package org.dravanex.android.gson.stash;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.BaseParser;
import org.dravanex.android.mvc.entity.Experiance;
import org.dravanex.android.mvc.entity.inventory.InventoryEntity;
import org.dravanex.android.mvc.entity.stash.StashMercsEntity;

public class StashMercsEntityParser extends AbstractEntityParser<StashMercsEntity>{

	/**
	 * These are the key names used by parseMerc and its nested helpers. "max" and "current" each
	 * appear under three constant names, one per nested object, so changing one constant's value
	 * affects only that object's parsing.
	 */
	private static final String MERCS_REPAIRPRICE = "repairPrice";
	private static final String SPIRIT_MAX = "max";
	private static final String SPIRIT_CURRENT = "current";
	private static final String MERCS_SPIRIT = "spirit";
	private static final String HITPOINTS_MAX = "max";
	private static final String HITPOINTS_CURRENT = "current";
	private static final String MERCS_HITPOINTS = "hitPoints";
	private static final String MERCS_AVATARID =  "avatarId" ;
	private static final String MERCS_LEVEL = "level";
	private static final String EXPERIANCE_MAX = "max";
	private static final String EXPERIANCE_CURRENT = "current";
	private static final String MERCS_EXPERIANCE = "experience";
	private static final String MERCS_PCTYPE = "pcType";
	private static final String MERCS_ID = "id";
	private static final String MERCS_ACTIVE = "active";
	private static final String MERCS_NAME = "name";

	public StashMercsEntityParser( final JsonElement configResponseElement ) {
		super( configResponseElement );
	}

	@Override
	public StashMercsEntity deserializeEntity( final JsonObject json ) {

		final StashMercsEntity entity = new StashMercsEntity();

		{ // currentHeroLevel
			final int currentHeroLevel = parseInt( json, "currentHeroLevel" );
			entity.setCurrentHeroLevel( currentHeroLevel );
		}
		
		{ // currentMercInParty
			final int currentMercInPary = parseInt( json, "currentMercInParty" );
			entity.setCurrentMercInParty( currentMercInPary );
		}
		
		{ // currentMercInStash
			final int currentMercInStash = parseInt( json, "currentMercInStash" );
			entity.setCurrentMercInStash( currentMercInStash );
		}
		
		{ // maxMercInParty
			final int maxMercInParty = parseInt( json, "maxMercInParty" );
			entity.setMaxMercInParty( maxMercInParty );
		}
		
		{ // maxMercInStash
			final int maxMercInStash = parseInt( json, "maxMercInStash" );
			entity.setMaxMercInStash( maxMercInStash );
		}
		
		{ // nextSlotPrice
			// "nextSlotPrice" is read here at the top level and read again inside "mercs" by
			// parseMercs. The two values land on different objects and are never compared.
			final int nextSlotPrice = parseInt( json, "nextSlotPrice" );
			entity.setNextSlotPrice( nextSlotPrice );
		}

		{ // mercs:{}
			final StashMercsEntity.StashMercs mercs = parseMercs( getJsonObject( json, "mercs" ) );
			entity.setMercs( mercs );
		}
		return entity;
	}

	StashMercsEntity.StashMercs parseMercs( final JsonObject jsonObject ) {
		// The StashMercs is created before the null check and then dropped when getJsonObject
		// yields null. In that case the entity's mercs field is null, not an empty StashMercs, and
		// code reading it has to allow for that.
		StashMercsEntity.StashMercs mercs = new StashMercsEntity.StashMercs();

		if( jsonObject == null ) {
			mercs = null;
		} else {
			
			{ // "stash"  : []
				// Stash and party elements share parseMerc, so a merc gets the same fields
				// wherever it sits. Each element must be a JSON object, or getAsJsonObject throws.
				final InventoryEntity.Person[] stashMercs = parseArray( jsonObject, "stash", new BaseParser.NodeParser<InventoryEntity.Person>() {

					@Override
					public InventoryEntity.Person parseNode( final JsonElement node ) {
						final JsonObject json = node.getAsJsonObject();
						return parseMerc( json );
					}
				} );
				mercs.setStashMercs( stashMercs );
			}

			{ // "party" : []
				final InventoryEntity.Person[] partyMercs = parseArray( jsonObject, "party", new BaseParser.NodeParser<InventoryEntity.Person>() {

					@Override
					public InventoryEntity.Person parseNode( final JsonElement node ) {
						final JsonObject json = node.getAsJsonObject();
						return parseMerc( json );
					}
				} );
				mercs.setPartyMercs( partyMercs );
			}
			
			{ // "nextSlotPrice"
			
				final int nextSlotPrice = parseInt( jsonObject, "nextSlotPrice" );
				mercs.setNextSlotPrice(nextSlotPrice);
			}
		}

		return mercs;
	}
	
	/**
	 * Returns null when the named sub-object is null, so a merc without experience data gets a
	 * null experience instead of zeros. parseHitPoints and parseSpirit follow the same rule for
	 * their objects.
	 */
	private Experiance parseExperiance( final JsonObject obj, final String propertyName ) {
		final JsonObject json = getJsonObject( obj, propertyName );
		Experiance experiance;
		if( json == null ) {
			experiance = null;
		} else {
			experiance = new Experiance();
			
			{ // "current"
				final int current = parseInt( json, EXPERIANCE_CURRENT );
				experiance.setCurrent( current );
			}
			
			{ // "max"
				final int max = parseInt( json, EXPERIANCE_MAX );
				experiance.setMax( max );
			}
		}
		
		return experiance;
	}

	private InventoryEntity.HitPoints parseHitPoints( final JsonObject obj, final String propertyName ) {
		final JsonObject json = getJsonObject( obj, propertyName );
		InventoryEntity.HitPoints hitPoints;
		if( json == null ) {
			hitPoints = null;
		} else {
			hitPoints = new InventoryEntity.HitPoints();

			{ // "current"
				final int current = parseInt( json, HITPOINTS_CURRENT );
				hitPoints.setCurrent( current );
			}

			{ // "max"
				final int max = parseInt( json, HITPOINTS_MAX );
				hitPoints.setMax( max );
			}
		}

		return hitPoints;
	}

	private InventoryEntity.Spirit parseSpirit( final JsonObject obj, final String propertyName ) {
		final JsonObject json = getJsonObject( obj, propertyName );
		InventoryEntity.Spirit spirit;
		if( json == null ) {
			spirit = null;
		} else {
			spirit = new InventoryEntity.Spirit();

			{ // "current"
				final int current = parseInt( json, SPIRIT_CURRENT );
				spirit.setCurrent( current );
			}

			{ // "max"
				final int max = parseInt( json, SPIRIT_MAX );
				spirit.setMax( max );
			}
		}

		return spirit;
	}
	
	/**
	 * Unlike the nested helpers, this never returns null: a null json yields a Person with every
	 * field at its constructor default. Both callers in this class pass the result of
	 * getAsJsonObject, which is never null, so that branch is not reached from here.
	 */
	private InventoryEntity.Person parseMerc(final JsonObject json){
		final InventoryEntity.Person merc = new InventoryEntity.Person();
		
		if(json != null){
			{ //"active" : 
				final boolean active = parseBoolean( json, MERCS_ACTIVE );
				merc.setActive( active );
			}
			
			{ //"slotState" :
				final String slotState = parseString( json, "slotState" );
				merc.setSlotState( slotState );
			}
			{ //"id" :
				final int id = parseInt( json, MERCS_ID );
				merc.setId( id );
			}
			{ //"isDead" :
				// isDead is read and stored as an int, unlike active and underStrengthPenalty,
				// which are booleans.
				final int isDead = parseInt( json, "isDead" );
				merc.setIsDead( isDead );
			}
			{ //"avatar" :
				final String avatar = parseString( json, "avatar" );
				merc.setAvatar( avatar );
			}
			{ //"pcType" :
				final int pcType = parseInt( json, MERCS_PCTYPE );
				merc.setPcType( pcType );
			}
			{ //"avatarId" :
				// Both the "avatar" string and the "avatarId" integer are kept, and neither is
				// derived from the other here.
				final int avatarId = parseInt( json, MERCS_AVATARID );
				merc.setAvatarId( avatarId );
			}
			{ //"experience" :
				final Experiance experiance = parseExperiance( json, MERCS_EXPERIANCE );
				merc.setExperiance( experiance );
			}
			{ //"level" :
				final int level = parseInt( json, MERCS_LEVEL );
				merc.setLevel( level );
			}
			{ //"name" :
				final String name = parseString( json, MERCS_NAME );
				merc.setName( name );
			}
			{ //"hitPoints"
				InventoryEntity.HitPoints hitPoints = parseHitPoints( json, MERCS_HITPOINTS );
				merc.setHitPoints( hitPoints );
			}
			{ //"spirit"
				InventoryEntity.Spirit spirit = parseSpirit( json, MERCS_SPIRIT );
				merc.setSpirit( spirit );
			}
			{ //"repairPrice" :
				final int repairPrice = parseInt( json, MERCS_REPAIRPRICE );
				merc.setRepairPrice( repairPrice );
			}
			{ //"underStrengthPenalty" :
				final boolean underStrengthPenalty = parseBoolean( json, "underStrengthPenalty" );
				merc.setUnderStrengthPenalty( underStrengthPenalty );
			}
			{ //"title" :
				final String title = parseString( json, "title" );
				merc.setTitle( title );
			}
		}
		
		return merc;
	}
}
