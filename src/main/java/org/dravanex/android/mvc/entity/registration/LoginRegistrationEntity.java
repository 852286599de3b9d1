/*
 * Carries a registration check as two small wrapper objects, each holding one boolean. A wrapper
 * that is present but never set reads valid as false. A part the answer lacks therefore shows up
 * as a null wrapper, never as a false flag.
 */
package org.dravanex.android.mvc.entity.registration;

import java.io.Serializable;

import org.dravanex.android.mvc.entity.BaseEntity;

/**
 * Answer to a registration check: one validity flag for the username and one for the email.
 * Either part is null when the answer does not carry it.
 */
public class LoginRegistrationEntity extends BaseEntity {

    private static final long serialVersionUID = -7364090318822611457L;

    private Username username;
    private Email email;

    public Username getUsername() {
        return username;
    }

    public void setUsername(Username username) {
        this.username = username;
    }

    public Email getEmail() {
        return email;
    }

    public void setEmail(Email email) {
        this.email = email;
    }

    /**
     * Username and Email have the same single-flag shape but stay separate types, so each getter's
     * type says which check its flag belongs to.
     */
    public static class Username implements Serializable {

        private static final long serialVersionUID = 2917408154093720563L;

        private boolean valid;

        public boolean isValid() {
            return valid;
        }

        public void setValid(boolean valid) {
            this.valid = valid;
        }
    }

    public static class Email implements Serializable {

        private static final long serialVersionUID = 5120487398224016218L;

        private boolean valid;

        public boolean isValid() {
            return valid;
        }

        public void setValid(boolean valid) {
            this.valid = valid;
        }
    }
}
