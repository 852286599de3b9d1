/*
 * Holds the rewards of a level-up as a serializable bean: a map of extra option lines and a Txt
 * whose getText looks up localized texts by key.
 */
package org.dravanex.android.mvc.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * What the hero gained on reaching a new level, shown by LevelUpDialog.
 */
public class LevelUp implements Serializable {

    private static final long serialVersionUID = 7310960154620528183L;

    /**
     * Extra lines shown at the bottom of the dialog; null when absent.
     */
    private Map<String, String> optionsMap;
    /**
     * Null until setTxt is called, so callers of getTxt must check it before calling getText.
     */
    private Txt txt;

    public Map<String, String> getOptionsMap() {
        return optionsMap;
    }

    public void setOptionsMap(Map<String, String> optionsMap) {
        this.optionsMap = optionsMap;
    }

    public Txt getTxt() {
        return txt;
    }

    public void setTxt(Txt txt) {
        this.txt = txt;
    }
}
