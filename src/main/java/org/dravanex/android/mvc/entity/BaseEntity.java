/*
 * Holds the reply fields that every entity subclass carries: messages, tabs, modules to update,
 * text, popup, level-up, tutorial and completed quests. Most getters return the stored value as
 * is. hasMessage, getTabsLength and getTxt turn a missing value into a default.
 */
package org.dravanex.android.mvc.entity;

import java.io.Serializable;

/**
 * Base for every entity.
 */

public abstract class BaseEntity implements Serializable {

    /**
     * The version id is fixed so that serialized instances stay readable after compatible changes
     * to the class.
     */
    private static final long serialVersionUID = 4781382643198538215L;

    /**
     * Messages.
     */
    private Message[] messages;

    /**
     * Tabs to be displayed.
     */
    private Tab[] tabs;

    /**
     * Modules to be updated.
     */
    private String[] updateModules;

    private Txt txt;

    /**
     * Message displayed in a popup.
     */
    private PopupMessage popupMessage;

    private LevelUp levelUp;

    private Tutorial tutorial;

    private NewQuestCompleted[] newQuestCompleted;

    public Message[] getMessages() {
        return messages;
    }

    public void setMessages(Message[] messages) {
        this.messages = messages;
    }

    /**
     * It returns false when messages is null or empty, so callers need not check for null first.
     */
    public boolean hasMessage() {
        if(messages != null) {
            return messages.length > 0;
        }

        return false;
    }

    public Tab[] getTabs() {
        return tabs;
    }

    public void setTabs(Tab[] tabs) {
        this.tabs = tabs;
    }

    /**
     * It returns 0 for a null array, the same as for an empty one.
     */
    public int getTabsLength() {
        if(tabs != null) {
            return tabs.length;
        }

        return 0;
    }

    public String[] getUpdateModules() {
        return updateModules;
    }

    public void setUpdateModules(String[] updateModules) {
        this.updateModules = updateModules;
    }

    /**
     * It never returns null. A missing txt yields a fresh Txt that is not stored, so each call
     * gives a new object and changes made to it are lost.
     */
    public Txt getTxt() {
        if(txt == null) {
            return new Txt();
        }

        return txt;
    }

    public void setTxt(Txt txt) {
        this.txt = txt;
    }

    public PopupMessage getPopupMessage() {
        return popupMessage;
    }

    public void setPopupMessage(PopupMessage popupMessage) {
        this.popupMessage = popupMessage;
    }

    public LevelUp getLevelUp() {
        return levelUp;
    }

    public void setLevelUp(LevelUp levelUp) {
        this.levelUp = levelUp;
    }

    public Tutorial getTutorial() {
        return tutorial;
    }

    public void setTutorial(Tutorial tutorial) {
        this.tutorial = tutorial;
    }

    public NewQuestCompleted[] getNewQuestCompleted() {
        return newQuestCompleted;
    }

    public void setNewQuestCompleted(NewQuestCompleted[] newQuestCompleted) {
        this.newQuestCompleted = newQuestCompleted;
    }
}
