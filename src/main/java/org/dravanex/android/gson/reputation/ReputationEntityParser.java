/*
 * Turns a JSON object with a "reputations" array into a ReputationEntity. deserializeEntity passes
 * each array element to ReputationNodeParser through parseArray. Each reputation then passes the
 * elements of its own "bonuses" array to BonusNodeParser the same way, so parsing runs two levels
 * deep. Both node parsers are non-static inner classes that call the enclosing parser's
 * parseBoolean, parseInt, parseString and parseArray helpers, and they keep no state of their own.
 */
package org.dravanex.android.gson.reputation;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.BaseParser;
import org.dravanex.android.mvc.entity.ResultShopEntity;
import org.dravanex.android.mvc.entity.reputation.ReputationEntity;

public class ReputationEntityParser extends AbstractEntityParser<ReputationEntity>{

	public ReputationEntityParser( final JsonElement configResponseElement ) {
		super( configResponseElement );
	}

	@Override
	public ReputationEntity deserializeEntity( final JsonObject json ) {
		
		final ReputationEntity entity = new ReputationEntity();

		{// "reputations" : []
			final ReputationNodeParser nodeParser = new ReputationNodeParser();
			final ResultShopEntity.Reputation[] reputations = parseArray( json, "reputations", nodeParser );
			entity.setReputations( reputations );
		}
		
		return entity;
	}
	
	public class ReputationNodeParser implements BaseParser.NodeParser<ResultShopEntity.Reputation> {

		@Override
		public ResultShopEntity.Reputation parseNode( final JsonElement node ) {

			// Every element must be a JSON object: Gson's getAsJsonObject throws
			// IllegalStateException for a number, string or array element, and that aborts the
			// whole array.
			final JsonObject json = node.getAsJsonObject();

			final ResultShopEntity.Reputation reputation = new ResultShopEntity.Reputation();
			
			{ //"bonuses" : []
				final BonusNodeParser nodeParser = new BonusNodeParser();
				final ResultShopEntity.Reputation.Bonus[] bonuses = parseArray( json, "bonuses", nodeParser );
				reputation.setBonuses( bonuses );
			}
			
			{// "isCurrent" : boolean, also used as the opened state
				final boolean isCurrent = parseBoolean( json, "isCurrent" );
				reputation.setIsCurrent( isCurrent );
				// Because both fields come from one value, a freshly parsed entry is opened only
				// if it is the current one: isCurrent true gives isCurrent true and isOpened true,
				// and false gives both false.
				reputation.setIsOpened( isCurrent );
			}
			
			{// "isPositive" : boolean
				final boolean isPositive = parseBoolean( json, "isPositive" );
				reputation.setPositive( isPositive );
			}
			
			{// "max" : int
				// min and max are stored exactly as read, and nothing here checks that min is not
				// greater than max.
				final int max = parseInt( json, "max" );
				reputation.setMax( max );
			}
			
			{// "min" : int
				final int min = parseInt( json, "min" );
				reputation.setMin( min );
			}
			
			{// "name" : String
				final String name = parseString( json, "name" );
				reputation.setName( name );
			}
			
			{// "title" : String
				final String title = parseString( json, "title" );
				reputation.setTitle( title );
			}

			return reputation;
		}

	}
	
	public class BonusNodeParser implements BaseParser.NodeParser<ResultShopEntity.Reputation.Bonus>{

		@Override
		public ResultShopEntity.Reputation.Bonus parseNode( final JsonElement node ) {

			// All three bonus fields, "value" included, are stored as strings with no conversion
			// here, so code that needs a number for "value" must convert it itself.
			final JsonObject json = node.getAsJsonObject();

			final ResultShopEntity.Reputation.Bonus bonus = new ResultShopEntity.Reputation.Bonus();

			{// "title"
				final String title = parseString( json, "title" );
				bonus.setTitle( title );
			}
			
			{// "type"
				final String type = parseString( json, "type" );
				bonus.setType( type );
			}
			
			{// "value"
				final String value = parseString( json, "value" );
				bonus.setValue( value );
			}

			return bonus;
		}

	}

}
