/*
 * Describes one map screen in nested value types. The entity has the images and a faction number,
 * the tiles in MapObjects, the hero's node in CurrentLocation, the node on show in Location and
 * any journey under way in Movement. Tiles and the hero share one coordinate type,
 * MapObjects.Position, so their positions are in the same units and both change if that type
 * changes. Everything is stored and returned as is; no scaling, lookup or timing happens in these
 * classes.
 */
package org.dravanex.android.mvc.entity.mapzone;

import java.io.Serializable;

import org.dravanex.android.mvc.entity.BaseEntity;

/**
 * One map screen (global map, province or village): its images, its tiles, where the hero is and
 * any journey in progress. currentLocation, location and movement stay null when the answer has
 * no such block.
 */
public class MapZoneEntity extends BaseEntity {

    private static final long serialVersionUID = -4430947829566316437L;

    private String background;
    private CurrentLocation currentLocation;
    /**
     * An int here and on each MapObjects tile; the entity does not check that they match.
     */
    private int faction;
    /**
     * Kept as a string, like background.
     */
    private String fogOfWar;
    private Location location;
    private Movement movement;
    /**
     * Returned as stored, not copied, and null until set.
     */
    private MapObjects[] objects;

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public CurrentLocation getCurrentLocation() {
        return currentLocation;
    }

    public void setCurrentLocation(CurrentLocation currentLocation) {
        this.currentLocation = currentLocation;
    }

    public int getFaction() {
        return faction;
    }

    public void setFaction(int faction) {
        this.faction = faction;
    }

    public String getFogOfWar() {
        return fogOfWar;
    }

    public void setFogOfWar(String fogOfWar) {
        this.fogOfWar = fogOfWar;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Movement getMovement() {
        return movement;
    }

    public void setMovement(Movement movement) {
        this.movement = movement;
    }

    public MapObjects[] getObjects() {
        return objects;
    }

    public void setObjects(MapObjects[] objects) {
        this.objects = objects;
    }

    /**
     * One tile of the map: a building, or a node (village, province, zone) when building id and type are 0.
     */
    public static class MapObjects implements Serializable {

        private static final long serialVersionUID = 6105357270153372563L;

        /**
         * Since a boolean defaults to false, a tile built without this value reads as not
         * accessible.
         */
        private boolean accessible;
        /**
         * Ints default to 0, so a tile whose building fields are never set falls on the node side
         * of the building-or-node rule.
         */
        private int buildingId;
        private int buildingType;
        /**
         * nodeId and nodeType are held whatever the building fields contain; they describe the
         * node only when the tile is not a building.
         */
        private int nodeId;
        private int nodeType;
        private String description;
        private String image;
        private int faction;
        private String title;
        private Position position;
        /**
         * The getter is hasActions(), not isHasActions(). Code that maps by field name sees
         * hasActions, while JavaBeans introspection finds only the setter and no getter for it.
         */
        private boolean hasActions;
        /**
         * An array of strings returned as stored; null until set.
         */
        private String[] icon;

        public boolean isAccessible() {
            return accessible;
        }

        public void setAccessible(boolean accessible) {
            this.accessible = accessible;
        }

        public int getBuildingId() {
            return buildingId;
        }

        public void setBuildingId(int buildingId) {
            this.buildingId = buildingId;
        }

        public int getBuildingType() {
            return buildingType;
        }

        public void setBuildingType(int buildingType) {
            this.buildingType = buildingType;
        }

        public int getNodeId() {
            return nodeId;
        }

        public void setNodeId(int nodeId) {
            this.nodeId = nodeId;
        }

        public int getNodeType() {
            return nodeType;
        }

        public void setNodeType(int nodeType) {
            this.nodeType = nodeType;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public int getFaction() {
            return faction;
        }

        public void setFaction(int faction) {
            this.faction = faction;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Position getPosition() {
            return position;
        }

        public void setPosition(Position position) {
            this.position = position;
        }

        public boolean hasActions() {
            return hasActions;
        }

        public void setHasActions(boolean hasActions) {
            this.hasActions = hasActions;
        }

        public String[] getIcon() {
            return icon;
        }

        public void setIcon(String[] icon) {
            this.icon = icon;
        }

        /**
         * A point on the map, in unscaled map units.
         */
        public static class Position implements Serializable {

            private static final long serialVersionUID = -2815604263306113702L;

            /**
             * Both are int, so only whole map units are held.
             */
            private int x;
            private int y;

            public int getX() {
                return x;
            }

            public void setX(int x) {
                this.x = x;
            }

            public int getY() {
                return y;
            }

            public void setY(int y) {
                this.y = y;
            }
        }
    }

    /**
     * A journey in progress: elapsed and total time share a unit; lines is the route in order.
     */
    public static class Movement implements Serializable {

        private static final long serialVersionUID = -6474620963093712260L;

        /**
         * Both times are long, so a share of the journey computed in integer arithmetic truncates:
         * 30 / 120 gives 0, not 0.25. Converting to double first avoids this, and a totalTime of 0
         * would make the division fail or give no usable share.
         */
        private long elapsedTime;
        /**
         * An int, while the two times are long.
         */
        private int instantPrice;
        private long totalTime;
        private Line[] lines;

        public long getElapsedTime() {
            return elapsedTime;
        }

        public void setElapsedTime(long elapsedTime) {
            this.elapsedTime = elapsedTime;
        }

        public int getInstantPrice() {
            return instantPrice;
        }

        public void setInstantPrice(int instantPrice) {
            this.instantPrice = instantPrice;
        }

        public long getTotalTime() {
            return totalTime;
        }

        public void setTotalTime(long totalTime) {
            this.totalTime = totalTime;
        }

        public Line[] getLines() {
            return lines;
        }

        public void setLines(Line[] lines) {
            this.lines = lines;
        }

        /**
         * One node of a travel route; travelTime is the time to reach this node from the previous one.
         */
        public static class Line implements Serializable {

            private static final long serialVersionUID = 3902264316513560418L;

            private int nodeId;
            /**
             * A double, unlike the long times on Movement. Legs of 12.5 and 7.5 sum to 20.0, a
             * double that must be compared with an elapsedTime of 20 across types.
             */
            private double travelTime;
            /**
             * The node's coordinates as plain ints rather than as a MapObjects.Position.
             */
            private int x;
            private int y;

            public int getNodeId() {
                return nodeId;
            }

            public void setNodeId(int nodeId) {
                this.nodeId = nodeId;
            }

            public double getTravelTime() {
                return travelTime;
            }

            public void setTravelTime(double travelTime) {
                this.travelTime = travelTime;
            }

            public int getX() {
                return x;
            }

            public void setX(int x) {
                this.x = x;
            }

            public int getY() {
                return y;
            }

            public void setY(int y) {
                this.y = y;
            }
        }
    }

    /**
     * The hero's node and its position ("pos").
     */
    public static class CurrentLocation implements Serializable {

        private static final long serialVersionUID = 8812370516870361954L;

        private int nodeId;
        /**
         * Location stores a nodeType too, but for the node on show rather than the hero's node, so
         * the two may differ.
         */
        private int nodeType;
        /**
         * Shares MapObjects.Position with the tiles, so the hero and the tiles can be compared
         * coordinate for coordinate.
         */
        private MapObjects.Position position;

        public int getNodeId() {
            return nodeId;
        }

        public void setNodeId(int nodeId) {
            this.nodeId = nodeId;
        }

        public int getNodeType() {
            return nodeType;
        }

        public void setNodeType(int nodeType) {
            this.nodeType = nodeType;
        }

        public MapObjects.Position getPosition() {
            return position;
        }

        public void setPosition(MapObjects.Position position) {
            this.position = position;
        }
    }

    /**
     * The node shown: type 0 global map, 1 province, 2 village.
     */
    public static class Location implements Serializable {

        private static final long serialVersionUID = -1290418117716151315L;

        private int nodeId;
        /**
         * An unset nodeType reads 0, the global map value.
         */
        private int nodeType;

        public int getNodeId() {
            return nodeId;
        }

        public void setNodeId(int nodeId) {
            this.nodeId = nodeId;
        }

        public int getNodeType() {
            return nodeType;
        }

        public void setNodeType(int nodeType) {
            this.nodeType = nodeType;
        }
    }
}
