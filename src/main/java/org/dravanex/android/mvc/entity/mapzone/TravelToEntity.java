/*
 * Carries a travel state: an instant price, elapsed and total times as longs, and the lines of a
 * movement. Everything is stored as set, with nothing derived.
 */
package org.dravanex.android.mvc.entity.mapzone;

import org.dravanex.android.mvc.entity.BaseEntity;

public class TravelToEntity extends BaseEntity {
	
	private static final long serialVersionUID = 2001521407347074576L;
	
	private int instantPrice;
	private long elapsedTime;
	private long totalTime;
	private MapZoneEntity.Movement.Line[] lines;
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
	/**
	 * Returns the stored array itself, so any change made to it shows through this entity.
	 */
	public MapZoneEntity.Movement.Line[] getLines() {
		return lines;
	}
	public void setLines(MapZoneEntity.Movement.Line[] lines) {
		this.lines = lines;
	}
	public long getTotalTime() {
		return totalTime;
	}
	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}
	

}
