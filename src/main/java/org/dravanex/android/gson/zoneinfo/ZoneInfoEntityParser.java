/*
 * Reads a JSON object into a ZoneInfoEntity: scalar fields such as difficulty, timers, flags and
 * node id, plus an enemy array and a points-of-interest map. Each enemy array element goes through
 * an anonymous NodeParser that hands it to parseEnemy. The map is typed through a TypeToken, so
 * its values come back as PointOfInterest.
 */
package org.dravanex.android.gson.zoneinfo;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.BaseParser;
import org.dravanex.android.mvc.entity.zoneinfo.ZoneInfoEntity;
import org.dravanex.android.mvc.entity.zoneinfo.ZoneInfoEntity.Enemy;
import org.dravanex.android.mvc.entity.zoneinfo.ZoneInfoEntity.PointOfInterest;

public class ZoneInfoEntityParser extends AbstractEntityParser<ZoneInfoEntity>{

    public ZoneInfoEntityParser(JsonElement configResponseElement) {
        super(configResponseElement);
    }

    @Override
    public ZoneInfoEntity deserializeEntity(JsonObject json) {
        
        ZoneInfoEntity entity = new ZoneInfoEntity();
        
        long difficulty = parseLong(json, "difficulty");
        entity.setDifficulty(difficulty);
        
        // parseArray applies this node parser to each element of the "enemies" array, so each
        // element becomes one Enemy through parseEnemy.
        Enemy[] enemies =  parseArray(json, "enemies", new BaseParser.NodeParser<ZoneInfoEntity.Enemy>() {

            @Override
            public Enemy parseNode(JsonElement node) {
                
                // Gson's getAsJsonObject throws IllegalStateException when the element is not a
                // JSON object, so every array element must be an object.
                JsonObject json = node.getAsJsonObject();
                
                return parseEnemy(json);
            }

        });
        entity.setEnemies(enemies);
        
        long enemiesTimer = parseLong(json, "enemiesTimer");
        entity.setEnemiesTimer(enemiesTimer);
        
        boolean hasEnemies = parseBoolean(json, "hasEnemies");
        entity.setHasEnemies(hasEnemies);
        
        String heroDifficulty = parseString(json, "heroDifficulty");
        entity.setHeroDifficulty(heroDifficulty);
        
        String partyDifficulty = parseString(json, "partyDifficulty");
        entity.setPartyDifficulty(partyDifficulty);
        
        int nodeId = parseInt(json, "nodeId");
        entity.setNodeId(nodeId);
        
        // The anonymous TypeToken subclass keeps the full generic type Map<String,
        // PointOfInterest> at runtime, which erasure would otherwise lose, so parseMap can type
        // each value as PointOfInterest.
        TypeToken<Map<String, PointOfInterest>> typeToken = new TypeToken<Map<String, PointOfInterest>>() {};
        
        Map<String, PointOfInterest> pointsOfInterest = parseMap(json, "pointsOfInterest", typeToken);
        
        entity.setPointsOfInterest(pointsOfInterest);
        
        String travelTime = parseString(json, "travelTime");
        entity.setTravelTime(travelTime);
        
        return entity;
    }

    /**
     * Protected, so a subclass can change how one enemy node is read; only the avatar and name
     * strings are copied onto a new Enemy.
     */
    protected Enemy parseEnemy(JsonObject json) {
        
        Enemy enemy = new Enemy();
        
        String avatar = parseString(json, "avatar");
        enemy.setAvatar(avatar);
        
        String name = parseString(json, "name");
        enemy.setName(name);
        
        return enemy;
    }
}
