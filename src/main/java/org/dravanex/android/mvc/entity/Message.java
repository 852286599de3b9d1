/*
 * Carries one server message as a serializable bean of id, text and type, with plain getters and
 * setters and no checks.
 */
package org.dravanex.android.mvc.entity;

import java.io.Serializable;

/**
 * A message sent by the server with a response, shown to the user as a toast.
 */
public class Message implements Serializable {

    /**
     * Kept fixed so serialized instances stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 2318446219845190771L;

    /**
     * Defaults to 0 when never set.
     */
    private int id;
    private String text;
    /**
     * "negative" marks an error message; anything else is informational.
     */
    private String type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
