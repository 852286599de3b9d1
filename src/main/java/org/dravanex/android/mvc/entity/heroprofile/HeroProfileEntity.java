/*
 * Holds everything the hero profile screen shows, as plain fields with getters and setters. Ids
 * travel beside their texts: classId and className, professionId and profession, gatheringId and
 * gathering, guildId and guildName. Nothing here keeps each pair consistent. Avatar lists the
 * portraits to choose from and Faction describes the hero's faction. ReputationInfo pairs a
 * faction name with a ResultShopEntity.Reputation and is stored in a map keyed by faction id.
 * Arrays, maps and objects are returned as stored, so changes made through a getter show in the
 * entity.
 */
package org.dravanex.android.mvc.entity.heroprofile;

import java.io.Serializable;
import java.util.Map;

import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.Experiance;
import org.dravanex.android.mvc.entity.ResultShopEntity;

/**
 * The hero profile screen: name, class, level, experience, faction, professions, guild,
 * reputation per faction and the avatars to choose from. experiance, faction and reputationMap
 * are null when the answer lacks them.
 */
public class HeroProfileEntity extends BaseEntity {

    private static final long serialVersionUID = 347578630828556951L;

    private String avatar;
    /**
     * The choice in use is the Avatar with isCurrent set, while avatar holds the current image as
     * a separate string; updating only one lets the two disagree.
     */
    private Avatar[] avatars;
    /**
     * Never set, it reads false.
     */
    private boolean canChangeName;
    private String confirmMsg;
    private int classId;
    private String className;
    private Experiance experiance;
    private Faction faction;
    private String gathering;
    private int gatheringId;
    /**
     * An unset int reads 0, which a caller cannot tell apart from a guild id of 0.
     */
    private int guildId;
    private String guildName;
    private int level;
    /**
     * Both name and heroname are kept, and each getter returns its own field as set, with no
     * fallback from one to the other.
     */
    private String name;
    private String profession;
    private int professionId;
    private String position;
    /**
     * Keys are boxed Integer, so get(3) autoboxes and finds the entry for faction 3, and a lookup
     * by a Faction's getId() works the same way. Any Map may be set, so the iteration order is
     * whatever that map gives.
     */
    private Map<Integer, ReputationInfo> reputationMap;
    private String heroname;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Avatar[] getAvatars() {
        return avatars;
    }

    public void setAvatars(Avatar[] avatars) {
        this.avatars = avatars;
    }

    public boolean isCanChangeName() {
        return canChangeName;
    }

    public void setCanChangeName(boolean canChangeName) {
        this.canChangeName = canChangeName;
    }

    public String getConfirmMsg() {
        return confirmMsg;
    }

    public void setConfirmMsg(String confirmMsg) {
        this.confirmMsg = confirmMsg;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public Experiance getExperiance() {
        return experiance;
    }

    public void setExperiance(Experiance experiance) {
        this.experiance = experiance;
    }

    public Faction getFaction() {
        return faction;
    }

    public void setFaction(Faction faction) {
        this.faction = faction;
    }

    public String getGathering() {
        return gathering;
    }

    public void setGathering(String gathering) {
        this.gathering = gathering;
    }

    public int getGatheringId() {
        return gatheringId;
    }

    public void setGatheringId(int gatheringId) {
        this.gatheringId = gatheringId;
    }

    public int getGuildId() {
        return guildId;
    }

    public void setGuildId(int guildId) {
        this.guildId = guildId;
    }

    public String getGuildName() {
        return guildName;
    }

    public void setGuildName(String guildName) {
        this.guildName = guildName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public int getProfessionId() {
        return professionId;
    }

    public void setProfessionId(int professionId) {
        this.professionId = professionId;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public Map<Integer, ReputationInfo> getReputationMap() {
        return reputationMap;
    }

    public void setReputationMap(Map<Integer, ReputationInfo> reputationMap) {
        this.reputationMap = reputationMap;
    }

    public String getHeroname() {
        return heroname;
    }

    public void setHeroname(String heroname) {
        this.heroname = heroname;
    }

    /**
     * One avatar the hero may choose; isCurrent marks the one in use.
     */
    public static class Avatar implements Serializable {

        private static final long serialVersionUID = 4536869747334223671L;

        private int gender;
        private int id;
        /**
         * The field is isCurrent but the accessors are isCurrent() and setCurrent(). Code that
         * maps by field name sees isCurrent, while code that goes by bean accessors sees a
         * property called current.
         */
        private boolean isCurrent;
        private String image;

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public boolean isCurrent() {
            return isCurrent;
        }

        public void setCurrent(boolean isCurrent) {
            this.isCurrent = isCurrent;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }

    /**
     * A faction; the description is filled only where the faction list sends it.
     */
    public static class Faction implements Serializable {

        private static final long serialVersionUID = 696445819261056116L;

        private int id;
        private String name;
        private String banner;
        private String description;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBanner() {
            return banner;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }

    /**
     * Filled by Gson from one entry of the "reputation" object, keyed by faction id.
     */
    public static class ReputationInfo implements Serializable {

        private static final long serialVersionUID = 3056337246259243428L;

        private String name;
        /**
         * The same Reputation type GovernmentEntity holds for the player.
         */
        private ResultShopEntity.Reputation reputation;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public ResultShopEntity.Reputation getReputation() {
            return reputation;
        }

        public void setReputation(ResultShopEntity.Reputation reputation) {
            this.reputation = reputation;
        }
    }
}
