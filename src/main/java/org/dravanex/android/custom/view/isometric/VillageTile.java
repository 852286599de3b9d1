/*
 * Carries the game data of one map tile on top of IsometricTile's placement, so the same depth
 * ordering and outline apply to buildings and nodes alike. It adds no behaviour: every field is
 * only stored and returned, and an unset field keeps the Java default of 0, false or null.
 */
package org.dravanex.android.custom.view.isometric;

/**
 * A map tile built from a MapZoneEntity.MapObjects: a building (building id and type set) or a
 * node of the map (both 0, node id and type set), with its title, icons and faction.
 */
public class VillageTile extends IsometricTile {

	private String title;
	private String[] icon;
	private int faction;
	private int buildingId;
	private int buildingType;
	private int nodeId;
	private int nodeType;
	private boolean accessible;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns the stored array itself, not a copy, so changes made through it show in the tile.
	 */
	public String[] getIcon() {
		return icon;
	}

	public void setIcon(String[] icon) {
		this.icon = icon;
	}

	public int getFaction() {
		return faction;
	}

	public void setFaction(int faction) {
		this.faction = faction;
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

	public boolean isAccessible() {
		return accessible;
	}

	public void setAccessible(boolean accessible) {
		this.accessible = accessible;
	}
}
