/*
 * Converts a map zone response into a MapZoneEntity. deserializeEntity reads the flat fields and
 * hands the currentLocation, location and movement objects to their helpers only when they are
 * present. It maps each element of the objects array through parseObjects. The helpers nest:
 * parseMovement calls parseLine for its route, and parseCurrentLocation and parseObjects both call
 * parsePosition. A Movement carries the same fields that TravelToEntityParser reads at the top
 * level of its response, and both build the same Line type.
 */
package org.dravanex.android.gson.mapzone;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.BaseParser;
import org.dravanex.android.mvc.entity.mapzone.MapZoneEntity;

public class MapZoneEntityParser extends AbstractEntityParser<MapZoneEntity> {

	public MapZoneEntityParser(JsonElement configResponseElement) {
		super(configResponseElement);
	}
	
	/**
	 * Fills a Movement from the movement object: elapsed and total time as longs, the instant
	 * price, and the route as an array of Line built by parseLine.
	 */
	private MapZoneEntity.Movement parseMovement(JsonObject jsonObject) {
		MapZoneEntity.Movement movement = new MapZoneEntity.Movement();
		
		long elapsedTime = parseLong(jsonObject, "elapsedTime");
		movement.setElapsedTime(elapsedTime);
		
		int instantPrice = parseInt(jsonObject, "instantPrice");
		movement.setInstantPrice(instantPrice);
		
		long totalTime = parseLong(jsonObject, "totalTime");
		movement.setTotalTime(totalTime);
		
		// The anonymous NodeParser casts each array element to the JsonObject that parseLine
		// needs.
		MapZoneEntity.Movement.Line[] lines = parseArray(jsonObject, "lines", new BaseParser.NodeParser<MapZoneEntity.Movement.Line>() {
			@Override
			public MapZoneEntity.Movement.Line parseNode(JsonElement node) {
				JsonObject json = node.getAsJsonObject();
				return parseLine(json);
			}
		});
		movement.setLines(lines);
		
		return movement;
	}
	
	/**
	 * Reads one route point: node id, x and y as ints, and travelTime as a double so that
	 * fractional travel times are kept.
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
	
	private MapZoneEntity.CurrentLocation parseCurrentLocation(JsonObject jsonObject) {
		MapZoneEntity.CurrentLocation currentLocation = new MapZoneEntity.CurrentLocation();
		
		int nodeId = parseInt(jsonObject, "nodeId");
		currentLocation.setNodeId(nodeId);
		
		int nodeType = parseInt(jsonObject, "nodeType");
		currentLocation.setNodeType(nodeType);
		
		// Here the position sits under the key pos, whereas map objects use position; both go
		// through parsePosition.
		MapZoneEntity.MapObjects.Position position = parsePosition(getJsonObject(jsonObject, "pos"));
		currentLocation.setPosition(position);
		
		return currentLocation;
	}
	
	/**
	 * Location carries only the node id and type, without the position that CurrentLocation has.
	 */
	private MapZoneEntity.Location parseLocation(JsonObject jsonObject) {
		MapZoneEntity.Location location = new MapZoneEntity.Location();
		
		int nodeId = parseInt(jsonObject, "nodeId");
		location.setNodeId(nodeId);
		
		int nodeType = parseInt(jsonObject, "nodeType");
		location.setNodeType(nodeType);
		
		return location;
	}
	
	/**
	 * Builds one map object from its building and node identity, faction, texts, image,
	 * accessibility, action flag, position and icon list.
	 */
	private MapZoneEntity.MapObjects parseObjects(JsonObject json) {
		MapZoneEntity.MapObjects obj = new MapZoneEntity.MapObjects();
		
		boolean accessible = parseBoolean(json, "accessible"); 
		obj.setAccessible(accessible);
		
		int buildingId = parseInt(json, "buildingId");
		obj.setBuildingId(buildingId);
		
		int buildingType = parseInt(json, "buildingType");
		obj.setBuildingType(buildingType);
		
		int nodeId = parseInt(json, "nodeId");
		obj.setNodeId(nodeId);
		
		int nodeType = parseInt(json, "nodeType");
		obj.setNodeType(nodeType);
		
		String description = parseString(json, "description");
		obj.setDescription(description);
		
		String image = parseString(json, "image");
		obj.setImage(image);
		
		int faction = parseInt(json, "faction");
		obj.setFaction(faction);
				
		String title = parseString(json, "title");
		obj.setTitle(title);
		
		MapZoneEntity.MapObjects.Position position = parsePosition(getJsonObject(json, "position"));
		obj.setPosition(position);
		
		boolean hasActions = parseBoolean(json, "hasActions");
		obj.setHasActions(hasActions);
		
		// STRING_NODE_PARSER turns each element of the icon array into one entry of the String
		// array.
		String[] icon = parseArray(json, "icon", BaseParser.NodeParser.STRING_NODE_PARSER);
		obj.setIcon(icon);
		
		return obj;
	}
	
	private MapZoneEntity.MapObjects.Position parsePosition(JsonObject jsonObject) {
		MapZoneEntity.MapObjects.Position position = new MapZoneEntity.MapObjects.Position();
		
		int x = parseInt(jsonObject, "x");
		position.setX(x);
		
		int y = parseInt(jsonObject, "y");
		position.setY(y);
		
		return position;
	}

	@Override
	public MapZoneEntity deserializeEntity(JsonObject jsonObject) {
		MapZoneEntity entity = new MapZoneEntity();
		
		String background = parseString(jsonObject, "background");
		entity.setBackground(background);
		
		// currentLocation, location and movement are each optional: when getJsonObject returns
		// null, the entity's field stays unset and no helper is called.
		JsonObject currentLocJsonObject = getJsonObject(jsonObject, "currentLocation");
		if(currentLocJsonObject != null) {
			MapZoneEntity.CurrentLocation currentLocation = parseCurrentLocation(currentLocJsonObject);
			entity.setCurrentLocation(currentLocation);
		}
		
		int faction = parseInt(jsonObject, "faction");
		entity.setFaction(faction);
		
		String fogOfWar = parseString(jsonObject, "fogOfWar");
		entity.setFogOfWar(fogOfWar);
		
		JsonObject locJsonObject = getJsonObject(jsonObject, "location");
		if(locJsonObject != null) {
			MapZoneEntity.Location location = parseLocation(locJsonObject);
			entity.setLocation(location);
		}
		
		JsonObject movementJsonObject = getJsonObject(jsonObject, "movement");
		if(movementJsonObject != null) {
			MapZoneEntity.Movement movement = parseMovement(movementJsonObject);
			entity.setMovement(movement);
		}
		
		// Each element of objects must be a JSON object, because getAsJsonObject is called on it
		// before parseObjects.
		MapZoneEntity.MapObjects[] objects = parseArray(jsonObject, "objects", new BaseParser.NodeParser<MapZoneEntity.MapObjects>() {
			@Override
			public MapZoneEntity.MapObjects parseNode(JsonElement node) {
				JsonObject json = node.getAsJsonObject();
				return parseObjects(json);
			}
		});
		entity.setObjects(objects);
		
		return entity;
	}
}
