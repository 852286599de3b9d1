/*
 * Holds the values for a mercenary-dismissal confirmation: a free stash slot count, a name, a
 * module name and an id. Each value is kept exactly as set, with no checks and nothing derived.
 */
package org.dravanex.android.mvc.entity.inventory;

import org.dravanex.android.mvc.entity.BaseEntity;

public class InventoryDismissMercsInformationEntity extends BaseEntity {

	private static final long serialVersionUID = 3390123355582842159L;

	/**
	 * "freeSlotInStash": "29",
	 * 
	 * "mercName": "...",
	 * 
	 * "moduleName": "mercs_dismissconfirm.xml",
	 * 
	 * "pcId": "1"
	 */

	private int freeSlotInStash;
	private String mercName;
	private String moduleName;
	/**
	 * The sample above shows these numbers as quoted text, so filling the int fields means
	 * converting, for example, "29" to 29 and "1" to 1.
	 */
	private int pcId;

	public int getFreeSlotInStash() {
		return freeSlotInStash;
	}

	public void setFreeSlotInStash(int freeSlotInStash) {
		this.freeSlotInStash = freeSlotInStash;
	}

	public String getMercName() {
		return mercName;
	}

	public void setMercName(String mercName) {
		this.mercName = mercName;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public int getPcId() {
		return pcId;
	}

	public void setPcId(int pcId) {
		this.pcId = pcId;
	}

}
