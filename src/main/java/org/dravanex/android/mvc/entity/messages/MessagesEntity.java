/*
 * One class serves all the messages views. Fields that a given answer does not fill keep Java
 * defaults: null for arrays and strings, 0 for numbers and false for flags. A reader must
 * therefore know which view it asked for before trusting a field. Category.categoryType and
 * BasicMessage.messageCategoryType share one numbering, so a message's type can be compared
 * directly with a category's. The only behaviour beyond storage is BasicMessage's guild-invitation
 * test.
 */
package org.dravanex.android.mvc.entity.messages;

import java.io.Serializable;

import org.dravanex.android.mvc.entity.BaseEntity;

/**
 * Messages screens data. The overview fills the categories, a category's list fills
 * categoryConversations, and one conversation fills inGameMessages with its partner's name and id.
 */
public class MessagesEntity extends BaseEntity {

    private static final long serialVersionUID = 5867311570964312837L;

    /**
     * Reads false when never set, so an answer that leaves it out looks the same as one that
     * forbids sending.
     */
    private boolean canSendMessage;
    /**
     * haveMore and currentPage are the only paging state held here. Unlike RankingEntity, no total
     * page count is stored.
     */
    private boolean haveMore;
    private int currentPage;
    private Category[] categories;
    private Conversation[] categoryConversations;
    private String userName;
    /**
     * A long here and in Conversation, while BasicMessage.heroId is an int. Moving a value from
     * these fields into an int needs a narrowing cast, which silently wraps anything above
     * Integer.MAX_VALUE.
     */
    private long userId;
    /**
     * Kept in the order set; nothing here sorts or filters messages, and it is null until set.
     */
    private BasicMessage[] inGameMessages;

    public boolean isCanSendMessage() {
        return canSendMessage;
    }

    public void setCanSendMessage(boolean canSendMessage) {
        this.canSendMessage = canSendMessage;
    }

    public boolean isHaveMore() {
        return haveMore;
    }

    public void setHaveMore(boolean haveMore) {
        this.haveMore = haveMore;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public Category[] getCategories() {
        return categories;
    }

    public void setCategories(Category[] categories) {
        this.categories = categories;
    }

    public Conversation[] getCategoryConversations() {
        return categoryConversations;
    }

    public void setCategoryConversations(Conversation[] categoryConversations) {
        this.categoryConversations = categoryConversations;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public BasicMessage[] getInGameMessages() {
        return inGameMessages;
    }

    public void setInGameMessages(BasicMessage[] inGameMessages) {
        this.inGameMessages = inGameMessages;
    }

    /**
     * One message category (1 private, 2 system, 101 guild) with its unread count.
     */
    public static class Category implements Serializable {

        private static final long serialVersionUID = -7070262917813906148L;

        /**
         * Uses the same numbers as BasicMessage.messageCategoryType, so the two can be compared as
         * plain ints.
         */
        private int categoryType;
        private String categoryName;
        /**
         * Each category carries its own flag, and nothing here makes only one of them true.
         */
        private boolean active;
        private int unreadMessages;

        public int getCategoryType() {
            return categoryType;
        }

        public void setCategoryType(int categoryType) {
            this.categoryType = categoryType;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        public int getUnreadMessages() {
            return unreadMessages;
        }

        public void setUnreadMessages(int unreadMessages) {
            this.unreadMessages = unreadMessages;
        }
    }

    /**
     * One conversation in a category's list: with whom, and when it last changed.
     */
    public static class Conversation implements Serializable {

        private static final long serialVersionUID = 3581402791624657711L;

        private String name;
        private int type;
        /**
         * A per-conversation count stored apart from Category.unreadMessages; this class never
         * sums or checks one against the other.
         */
        private int unread;
        /**
         * date and time are two plain Strings that the class never parses, so any comparison by
         * time must parse them first.
         */
        private String date;
        private String time;
        private long userId;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getUnread() {
            return unread;
        }

        public void setUnread(int unread) {
            this.unread = unread;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }
    }

    /**
     * One message of a conversation. messageHtml is the text as sent; message is the same text
     * without its markup. messageCategoryType is 1 for private, 2 for system and 101 for guild
     * messages.
     */
    public static class BasicMessage implements Serializable {

        private static final long serialVersionUID = -1324868532301935528L;

        /**
         * The markup a guild invitation carries.
         */
        private static final String GUILD_JOIN_TAG = "doGuildJoin";

        private boolean read;
        private String date;
        private String time;
        private String messageHtml;
        private String message;
        private int pcType;
        private int allianceId;
        private int heroId;
        private String text;
        private int messageCategoryType;
        private boolean receive;
        private int type;
        private String senderName;

        public boolean isRead() {
            return read;
        }

        public void setRead(boolean read) {
            this.read = read;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getMessageHtml() {
            return messageHtml;
        }

        public void setMessageHtml(String messageHtml) {
            this.messageHtml = messageHtml;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public int getPcType() {
            return pcType;
        }

        public void setPcType(int pcType) {
            this.pcType = pcType;
        }

        public int getAllianceId() {
            return allianceId;
        }

        public void setAllianceId(int allianceId) {
            this.allianceId = allianceId;
        }

        public int getHeroId() {
            return heroId;
        }

        public void setHeroId(int heroId) {
            this.heroId = heroId;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getMessageCategoryType() {
            return messageCategoryType;
        }

        public void setMessageCategoryType(int messageCategoryType) {
            this.messageCategoryType = messageCategoryType;
        }

        public boolean isReceive() {
            return receive;
        }

        public void setReceive(boolean receive) {
            this.receive = receive;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getSenderName() {
            return senderName;
        }

        public void setSenderName(String senderName) {
            this.senderName = senderName;
        }

        /**
         * True for a message that invites the player to a guild.
         */
        public boolean isGuildInvitation() {
            // The null check comes first, so a message with no HTML returns false instead of
            // throwing NullPointerException. For example, "x doGuildJoin y" gives true, while "x
            // doguildjoin y" gives false because contains is case-sensitive. The plain message
            // field is never consulted.
            return messageHtml != null && messageHtml.contains(GUILD_JOIN_TAG);
        }
    }
}
