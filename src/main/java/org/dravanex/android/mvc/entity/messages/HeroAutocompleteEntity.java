/*
 * Holds one map from hero id to hero name, passed in and out by reference without copying, so
 * edits a caller makes to the returned map show in this entity.
 */
package org.dravanex.android.mvc.entity.messages;

import java.util.Map;

import org.dravanex.android.mvc.entity.BaseEntity;

/**
 * Heroes whose names match what the player typed, keyed by hero id.
 */
public class HeroAutocompleteEntity extends BaseEntity {

    private static final long serialVersionUID = -2754017269934418810L;

    /**
     * Null when the answer carries no "list".
     */
    private Map<Integer, String> users;

    public Map<Integer, String> getUsers() {
        return users;
    }

    public void setUsers(Map<Integer, String> users) {
        this.users = users;
    }
}
