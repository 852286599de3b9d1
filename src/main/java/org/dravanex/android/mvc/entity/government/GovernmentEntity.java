/*
 * Holds a town hall or palace hall screen as plain fields with getters and setters and no logic of
 * its own. The entity carries the council groups and the lord-and-queen group as lists of list
 * items, plus the player's Reputation object. GovernmentMember describes one seat by avatar, name,
 * hero id, level and a reputation number. Getters hand back the stored list and object references
 * without copying them, so a caller that changes a returned list changes the entity too.
 */
package org.dravanex.android.mvc.entity.government;

import java.io.Serializable;
import java.util.List;

import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.ResultShopEntity.Reputation;
import org.dravanex.android.mvc.view.government.GovernmentExpandableListItem;

/**
 * Town hall / palace hall data: the council posts, the lord and queen, and the player's own
 * reputation.
 */
public class GovernmentEntity extends BaseEntity {

    private static final long serialVersionUID = 2209617348857364901L;

    /**
     * One group each for the high council, the small council and the parliament, in that order.
     */
    private List<GovernmentExpandableListItem> postsList;
    /**
     * A single group whose members are the lord (index 0) and the queen (index 1).
     */
    private List<GovernmentExpandableListItem> lordQueenMembers;
    /**
     * Null when the answer carries no "yourReputation".
     */
    private Reputation reputation;

    public List<GovernmentExpandableListItem> getPostsList() {
        return postsList;
    }

    public void setPostsList(List<GovernmentExpandableListItem> postsList) {
        this.postsList = postsList;
    }

    public List<GovernmentExpandableListItem> getLordQueenMembers() {
        return lordQueenMembers;
    }

    public void setLordQueenMembers(List<GovernmentExpandableListItem> lordQueenMembers) {
        this.lordQueenMembers = lordQueenMembers;
    }

    public Reputation getReputation() {
        return reputation;
    }

    public void setReputation(Reputation reputation) {
        this.reputation = reputation;
    }

    /**
     * One seat. An avatarId of 0 marks an empty seat, whose name is the text to show.
     */
    public static class GovernmentMember implements Serializable {

        /**
         * Java serialization compares this value when reading a seat back; a different value makes
         * the read fail with InvalidClassException.
         */
        private static final long serialVersionUID = -8119356924373150482L;

        private String avatar;
        private String name;
        /**
         * The hero's id, also used to open the hero's profile.
         */
        private int avatarId;
        private int level;
        /**
         * A plain number, unlike the Reputation object the entity holds for the player.
         */
        private int reputation;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getAvatarId() {
            return avatarId;
        }

        public void setAvatarId(int avatarId) {
            this.avatarId = avatarId;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getReputation() {
            return reputation;
        }

        public void setReputation(int reputation) {
            this.reputation = reputation;
        }
    }
}
