/*
 * Holds the state of a guild stash screen: the hero, the stash inventory, a second inventory with
 * an int type code, the hero's position, named positions, permissions per bag, a list of people,
 * several flags and an upgrade price. Every field is a plain stored value except the permissions,
 * which a two-key lookup reads, first by bag id and then by position key. The setters keep the
 * maps and the array by reference, so the permissions map has to be set before that lookup is
 * called.
 */
package org.dravanex.android.mvc.entity.guildstash;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.Hero;
import org.dravanex.android.mvc.entity.Inventory;
import org.dravanex.android.mvc.entity.inventory.InventoryEntity;

public class GuildStashEntity extends BaseEntity {

    private static final long serialVersionUID = 4163357127944138561L;
    private Hero hero;
    private Inventory inventory;
    private Inventory otherInventory;
    private int otherInventoryType;
    private int heroPosition;
    private Map<Integer, String> positions;
    /**
     * The outer key is the bag id and the inner key the position key, in the order
     * getPermissions(int, Integer) reads them.
     */
    private Map<Integer, HashMap<Integer, Permission>> permissions;
    private InventoryEntity.Person[] people;
    private boolean canChangeName;
    private boolean canCreate;
    private boolean isLocked;
    private boolean canReadLog;
    private int upgradePrice;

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

    public InventoryEntity.Person[] getPeople() {
        return people;
    }

    public void setPeople(InventoryEntity.Person[] people) {
        this.people = people;
    }

    public boolean isCanChangeName() {
        return canChangeName;
    }

    public void setCanChangeName(boolean canChangeName) {
        this.canChangeName = canChangeName;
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

    public boolean isCanReadLog() {
        return canReadLog;
    }

    public void setCanReadLog(boolean canReadLog) {
        this.canReadLog = canReadLog;
    }

    public int getHeroPosition() {
        return heroPosition;
    }

    public void setHeroPosition(int heroPosition) {
        this.heroPosition = heroPosition;
    }

    public int getUpgradePrice() {
        return upgradePrice;
    }

    public void setUpgradePrice(int upgradePrice) {
        this.upgradePrice = upgradePrice;
    }

    public Map<Integer, String> getPositions() {
        return positions;
    }

    public void setPositions(Map<Integer, String> positions) {
        this.positions = positions;
    }

    public Map<Integer, HashMap<Integer, Permission>> getPermissions() {
        return permissions;
    }

    public void setPermissions(Map<Integer, HashMap<Integer, Permission>> permissions) {
        this.permissions = permissions;
    }
    
    /**
     * Overloads the map getter and returns the single Permission for bagId and positionKey, or
     * null when either key is missing; bagId is boxed to Integer for the lookup. Example: with
     * permissions {3: {1: p}}, (3, 1) returns p, while (3, 2) and (4, 1) both return null. A key
     * mapped to a null Permission also gives null, so a caller cannot tell it apart from an absent
     * key. The permissions field must be non-null, because containsKey is called on it directly.
     */
    public Permission getPermissions(int bagId, Integer positionKey)
    {
        if(permissions.containsKey(bagId))
        {
            Map<Integer, Permission> positionPermissions = permissions.get(bagId);
            if(positionPermissions.containsKey(positionKey))
            {
                return positionPermissions.get(positionKey);
            }
        }
        return null;
    }

    public boolean isCanCreate() {
        return canCreate;
    }

    public void setCanCreate(boolean canCreate) {
        this.canCreate = canCreate;
    }

    public boolean isLocked() {
        return isLocked;
    }

    /**
     * The field is named isLocked, so this setter is setIsLocked while the getter is isLocked().
     */
    public void setIsLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }

    /**
     * A non-static inner class, so each instance can only be created through an enclosing
     * GuildStashEntity and keeps a hidden reference to it, which Java serialization follows when a
     * Permission is written. Both values are ints, stored as given with no range check.
     */
    public class Permission implements Serializable
    {
        private static final long serialVersionUID = -5730057392397342334L;

        private int doStashExport;
        private int doStashImport;

        public int getDoStashExport() {
            return doStashExport;
        }

        public void setDoStashExport(int doStashExport) {
            this.doStashExport = doStashExport;
        }

        public int getDoStashImport() {
            return doStashImport;
        }

        public void setDoStashImport(int doStashImport) {
            this.doStashImport = doStashImport;
        }


        /**
         * Prints both raw values, for example Permission [doStashExport=1, doStashImport=0].
         */
        @Override
        public String toString() {
            return "Permission [doStashExport=" + doStashExport + ", doStashImport=" + doStashImport + "]";
        }
    }
}
