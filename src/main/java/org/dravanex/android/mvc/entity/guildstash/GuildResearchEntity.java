/*
 * Carries the guild research screen in three layers: the top entity with the permission flag and
 * its message, an Alliance describing the player's guild, and an array of Research entries. The
 * types only hold values. Nothing here checks canResearch against the treasury or the prices, so
 * that decision rests with whoever reads the entity. Arrays and objects are returned as stored,
 * not copied, so edits through a getter show in the entity.
 */
package org.dravanex.android.mvc.entity.guildstash;

import java.io.Serializable;

import org.dravanex.android.mvc.entity.BaseEntity;

/**
 * Guild research screen data: whether the player may research, the guild's treasury and the
 * researches with their next level.
 */
public class GuildResearchEntity extends BaseEntity {

    private static final long serialVersionUID = -6489233015837140246L;

    private boolean canResearch;
    /**
     * Kept apart from the flag, so a false canResearch may come with or without text; a message
     * that is never set is null.
     */
    private String canResearchMessage;
    private Alliance alliance;
    /**
     * Null until set; a loop over it must treat null and an empty array as different cases.
     */
    private Research[] researches;

    public boolean isCanResearch() {
        return canResearch;
    }

    public void setCanResearch(boolean canResearch) {
        this.canResearch = canResearch;
    }

    public String getCanResearchMessage() {
        return canResearchMessage;
    }

    public void setCanResearchMessage(String canResearchMessage) {
        this.canResearchMessage = canResearchMessage;
    }

    public Alliance getAlliance() {
        return alliance;
    }

    public void setAlliance(Alliance alliance) {
        this.alliance = alliance;
    }

    public Research[] getResearches() {
        return researches;
    }

    public void setResearches(Research[] researches) {
        this.researches = researches;
    }

    /**
     * The player's guild. Its gold is kept as the text the server sent.
     */
    public static class Alliance implements Serializable {

        private static final long serialVersionUID = 3306427615523994180L;

        private String id;
        /**
         * Comparing it with a Research price needs the text turned into a number first: "1500"
         * parsed to 1500 covers a nextLevelGoldPrice of 1200, while text that is not a number
         * makes Long.parseLong throw NumberFormatException.
         */
        private String gold;
        private String name;
        /**
         * Stored as text with no date type, so ordering or formatting it means parsing it first.
         */
        private String createDate;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGold() {
            return gold;
        }

        public void setGold(String gold) {
            this.gold = gold;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }
    }

    /**
     * One research: its level and value now and at the next level, and the gold the next level
     * costs.
     */
    public static class Research implements Serializable {

        private static final long serialVersionUID = -1978035360426113057L;

        private int researchId;
        private int level;
        /**
         * Level and nextLevel are stored separately and not derived from each other; the class
         * does not enforce nextLevel being level plus one.
         */
        private int nextLevel;
        private int value;
        private int nextValue;
        /**
         * A long, while Alliance gold is a String and the research values are int, so a price
         * above Integer.MAX_VALUE still fits here.
         */
        private long nextLevelGoldPrice;
        private String researchName;
        private String researchDescription;

        public int getResearchId() {
            return researchId;
        }

        public void setResearchId(int researchId) {
            this.researchId = researchId;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getNextLevel() {
            return nextLevel;
        }

        public void setNextLevel(int nextLevel) {
            this.nextLevel = nextLevel;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public int getNextValue() {
            return nextValue;
        }

        public void setNextValue(int nextValue) {
            this.nextValue = nextValue;
        }

        public long getNextLevelGoldPrice() {
            return nextLevelGoldPrice;
        }

        public void setNextLevelGoldPrice(long nextLevelGoldPrice) {
            this.nextLevelGoldPrice = nextLevelGoldPrice;
        }

        public String getResearchName() {
            return researchName;
        }

        public void setResearchName(String researchName) {
            this.researchName = researchName;
        }

        public String getResearchDescription() {
            return researchDescription;
        }

        public void setResearchDescription(String researchDescription) {
            this.researchDescription = researchDescription;
        }
    }
}
