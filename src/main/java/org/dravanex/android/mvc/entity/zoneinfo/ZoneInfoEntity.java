/*
 * Holds one map node's pre-travel report as plain beans: difficulty as a long plus two difficulty
 * strings, the enemy list, an enemy timer, the node id, points of interest keyed by string and the
 * travel time as text. Nothing links the fields: hasEnemies, enemies and enemiesTimer are set
 * separately, so readers should check hasEnemies before trusting the other two. The enemy array
 * and the points map are returned by reference, not copied.
 */
package org.dravanex.android.mvc.entity.zoneinfo;

import java.io.Serializable;
import java.util.Map;

import org.dravanex.android.mvc.entity.BaseEntity;

/**
 * What is known about one node of the map before travelling there: how hard it is, the travel
 * time, the enemies and the points of interest. While hasEnemies is false, enemiesTimer is the
 * time until new enemies appear.
 */
public class ZoneInfoEntity extends BaseEntity {

    private static final long serialVersionUID = 2263051617532935571L;

    /**
     * Numeric difficulty kept alongside the string heroDifficulty and partyDifficulty; no method
     * derives one from another.
     */
    private long difficulty;
    private Enemy[] enemies;
    /**
     * Reads 0 when unset, which cannot be told apart from a timer that has run out.
     */
    private long enemiesTimer;
    private boolean hasEnemies;
    private String heroDifficulty;
    private String partyDifficulty;
    private int nodeId;
    /**
     * Each key is the JSON key of its entry, and the values hold only name and type, so the key is
     * the entry's only other identity.
     */
    private Map<String, PointOfInterest> pointsOfInterest;
    /**
     * Held as text, so it must be parsed before any arithmetic.
     */
    private String travelTime;

    public long getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(long difficulty) {
        this.difficulty = difficulty;
    }

    public Enemy[] getEnemies() {
        return enemies;
    }

    public void setEnemies(Enemy[] enemies) {
        this.enemies = enemies;
    }

    public long getEnemiesTimer() {
        return enemiesTimer;
    }

    public void setEnemiesTimer(long enemiesTimer) {
        this.enemiesTimer = enemiesTimer;
    }

    public boolean isHasEnemies() {
        return hasEnemies;
    }

    public void setHasEnemies(boolean hasEnemies) {
        this.hasEnemies = hasEnemies;
    }

    public String getHeroDifficulty() {
        return heroDifficulty;
    }

    public void setHeroDifficulty(String heroDifficulty) {
        this.heroDifficulty = heroDifficulty;
    }

    public String getPartyDifficulty() {
        return partyDifficulty;
    }

    public void setPartyDifficulty(String partyDifficulty) {
        this.partyDifficulty = partyDifficulty;
    }

    public int getNodeId() {
        return nodeId;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    public Map<String, PointOfInterest> getPointsOfInterest() {
        return pointsOfInterest;
    }

    public void setPointsOfInterest(Map<String, PointOfInterest> pointsOfInterest) {
        this.pointsOfInterest = pointsOfInterest;
    }

    public String getTravelTime() {
        return travelTime;
    }

    public void setTravelTime(String travelTime) {
        this.travelTime = travelTime;
    }

    /**
     * A creature that may be met in the zone.
     */
    public static class Enemy implements Serializable {

        private static final long serialVersionUID = 7355608314924431671L;

        private String avatar;
        private String name;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * A place in the zone. Filled by Gson from the "pointsOfInterest" map, so the field names are
     * the JSON keys; type picks the icon (ZoneUtil.getTypeImageResourceId).
     */
    public static class PointOfInterest implements Serializable {

        private static final long serialVersionUID = -5180296633012359930L;

        private String name;
        /**
         * Stays 0 when a JSON entry has no type, because Gson leaves absent fields at their Java
         * default.
         */
        private int type;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
