/*
 * Parses a travel-to response into a TravelToEntity: elapsed and total time, the instant price,
 * and a route of Line points taken from the lines array. These are the same fields and the same
 * Line type that MapZoneEntityParser uses for a Movement, but here they sit at the top level of
 * the response.
 */
package org.dravanex.android.gson.mapzone;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.BaseParser;
import org.dravanex.android.mvc.entity.mapzone.MapZoneEntity;
import org.dravanex.android.mvc.entity.mapzone.TravelToEntity;

public class TravelToEntityParser extends AbstractEntityParser<TravelToEntity> {

	public TravelToEntityParser(JsonElement configResponseElement) {
		super(configResponseElement);
	}

	@Override
	public TravelToEntity deserializeEntity(JsonObject json) {
		TravelToEntity travelToEntity = new TravelToEntity();
		
		long elapsedTime = parseLong(json, "elapsedTime");
		travelToEntity.setElapsedTime(elapsedTime);
		
		int instantPrice = parseInt(json, "instantPrice");
		travelToEntity.setInstantPrice(instantPrice);
		
		long totalTime = parseLong(json, "totalTime");
		travelToEntity.setTotalTime(totalTime);
		
		// Each lines element is cast to a JsonObject and passed to this class's own parseLine.
		MapZoneEntity.Movement.Line[] lines = parseArray(json, "lines", new BaseParser.NodeParser<MapZoneEntity.Movement.Line>() {
			@Override
			public MapZoneEntity.Movement.Line parseNode(JsonElement node) {
				JsonObject json = node.getAsJsonObject();
				return parseLine(json);
			}
		});
		travelToEntity.setLines(lines);
		
		return travelToEntity;
	}

	
	/**
	 * Reads a route point's node id, x and y as ints and travelTime as a double, using the same
	 * keys that MapZoneEntityParser.parseLine reads.
	 */
	protected MapZoneEntity.Movement.Line parseLine(JsonObject json) {
		MapZoneEntity.Movement.Line line = new MapZoneEntity.Movement.Line();
		
		int nodeId = parseInt(json, "nodeId");
		line.setNodeId(nodeId);
		
		double travelTime = parseDouble(json, "travelTime");
		line.setTravelTime(travelTime);
		
		int x = parseInt(json, "x");
		line.setX(x);
		
		int y = parseInt(json, "y");
		line.setY(y);
		
		return line;
	}
	
}
