/*
 * Holds stash state as plain properties on a BaseEntity: the hero, an inventory, a second
 * inventory with an int type code, an array of InventoryEntity.Person entries, a shop id, a town
 * name, two flags and two prices. Each setter stores its argument as given and each getter returns
 * it, with no validation or copying, so arrays and inventories stay shared with whoever set them.
 * The fields are independent; setting one never changes another.
 */
package org.dravanex.android.mvc.entity.stash;

import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.Hero;
import org.dravanex.android.mvc.entity.Inventory;
import org.dravanex.android.mvc.entity.inventory.InventoryEntity;

public class StashEntity extends BaseEntity {

    private static final long serialVersionUID = 7003810697253457185L;

    private Hero hero;
    private Inventory inventory;
    /**
     * Read through isHaveStash and written through setHaveStash, so under JavaBeans naming both
     * accessors map to a property called haveStash rather than isHaveStash.
     */
    private boolean isHaveStash;
    private boolean isInThisTown;
    private Inventory otherInventory;
    /**
     * Plain int code that goes with otherInventory; its values are not checked here, and it stays
     * 0 until set.
     */
    private int otherInventoryType;
    private InventoryEntity.Person[] people;
    private String shopId;
    private String inTownName;
    private int upgradePrice;
    private int movePrice;

    public Hero getHero() {
        return hero;
    }

    public void setHero(Hero hero) {
        this.hero = hero;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public void setInventory(Inventory inventory) {
        this.inventory = inventory;
    }

    public boolean isHaveStash() {
        return isHaveStash;
    }

    public void setHaveStash(boolean isHaveStash) {
        this.isHaveStash = isHaveStash;
    }

    public boolean isInThisTown() {
        return isInThisTown;
    }

    public void setInThisTown(boolean isInThisTown) {
        this.isInThisTown = isInThisTown;
    }

    public Inventory getOtherInventory() {
        return otherInventory;
    }

    public void setOtherInventory(Inventory otherInventory) {
        this.otherInventory = otherInventory;
    }

    public int getOtherInventoryType() {
        return otherInventoryType;
    }

    public void setOtherInventoryType(int otherInventoryType) {
        this.otherInventoryType = otherInventoryType;
    }

    public InventoryEntity.Person[] getPeople() {
        return people;
    }

    public void setPeople(InventoryEntity.Person[] people) {
        this.people = people;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public int getUpgradePrice() {
        return upgradePrice;
    }

    public void setUpgradePrice(int upgradePrice) {
        this.upgradePrice = upgradePrice;
    }

    public String getInTownName() {
        return inTownName;
    }

    public void setInTownName(String inTownName) {
        this.inTownName = inTownName;
    }

    public int getMovePrice() {
        return movePrice;
    }

    public void setMovePrice(int movePrice) {
        this.movePrice = movePrice;
    }
}
