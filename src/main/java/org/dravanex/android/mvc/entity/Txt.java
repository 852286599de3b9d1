/*
 * Wraps a map of keys to texts and answers lookups through getText, which returns null instead of
 * failing when the map is missing.
 */
package org.dravanex.android.mvc.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * Localized texts sent by the server, looked up by key.
 */
public class Txt implements Serializable {

    private static final long serialVersionUID = -3329546720151683385L;

    /**
     * Null when the response carried no "txt" object.
     */
    private Map<String, String> textMap;

    public Map<String, String> getTextMap() {
        return textMap;
    }

    public void setTextMap(Map<String, String> textMap) {
        this.textMap = textMap;
    }

    /**
     * Returns the text for the key, or null when there is no map or no such key. The map is
     * filled by Gson without type information, so a numeric value is returned as its text.
     */
    public String getText(String key) {
        if (textMap == null) {
            return null;
        }
        // Reading through a wildcard Map yields an Object with no implicit cast to String, so a
        // non-String value cannot throw a ClassCastException here.
        Object value = ((Map<?, ?>) textMap).get(key);
        // For example, a stored Double 3.0 is returned as "3.0".
        return value == null ? null : String.valueOf(value);
    }
}
