/*
 * Carries the answer to a log-in: a success flag, a url and an optional array of Realm entries.
 * Values are only stored and returned; nothing here picks a realm or acts on the url.
 */
package org.dravanex.android.mvc.entity.login;

import java.io.Serializable;

import org.dravanex.android.mvc.entity.BaseEntity;

/**
 * Answer to a log-in: whether it succeeded and, when the account has more than one, the realms
 * to choose from.
 */
public class LogInEntity extends BaseEntity {

    private static final long serialVersionUID = 6014371825094177319L;

    /**
     * An unset flag reads false, the same as a failed log-in.
     */
    private boolean status;
    private String url;
    /**
     * Null when the answer names no realm.
     */
    private Realm[] realms;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Realm[] getRealms() {
        return realms;
    }

    public void setRealms(Realm[] realms) {
        this.realms = realms;
    }

    /**
     * One game world the player may enter.
     */
    public static class Realm implements Serializable {

        private static final long serialVersionUID = -2381719461563829754L;

        private String name;
        /**
         * number and realmId are stored apart, and neither is derived from the other.
         */
        private int number;
        private int realmId;
        /**
         * Text, unlike the boolean status of the log-in itself.
         */
        private String status;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public int getRealmId() {
            return realmId;
        }

        public void setRealmId(int realmId) {
            this.realmId = realmId;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
