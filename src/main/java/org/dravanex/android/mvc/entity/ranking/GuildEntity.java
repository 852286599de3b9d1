/*
 * Describes one guild: its name, info, rules, creation date as text, gold and tax figures,
 * canCreate and canEdit flags, its members, the available positions and an election state. Each
 * GuildMember carries its own Actions flags, and Elections refers to two ElectionsCandidate
 * records, so per-member permissions are read from each member rather than from one shared object.
 * Each nested type implements Serializable, so Java serialization can write it when a field that
 * holds it is serialized. The classes only store and return values, with no validation and no
 * required call order.
 */
package org.dravanex.android.mvc.entity.ranking;

import java.io.Serializable;
import java.util.List;

import org.dravanex.android.mvc.entity.BaseEntity;

public class GuildEntity extends BaseEntity {

	/**
	 * Changing this number makes instances serialized under the old value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1538941315395384827L;
	private Elections elections;
    /**
     * Positions are held as a List while members are held as an array; both getters return the
     * stored object itself, so changes made by a caller show up here.
     */
    private List<GuildPosition> guildPositions;
    private boolean canCreate;
    private boolean canEdit;
    private int goldTax;
    private int gold;
    /**
     * The creation date is stored as text exactly as it was set; nothing here parses or checks its
     * format.
     */
    private String createDate;
    private GuildMember[] members;
    private String name;
    private String info;
    private String rules;
    private boolean status;

    public Elections getElections() {
        return elections;
    }

    public void setElections(Elections elections) {
        this.elections = elections;
    }

    public List<GuildPosition> getGuildPositions() {
        return guildPositions;
    }

    public void setGuildPositions(List<GuildPosition> guildPositions) {
        this.guildPositions = guildPositions;
    }

    public boolean isCanCreate() {
        return canCreate;
    }

    public void setCanCreate(boolean canCreate) {
        this.canCreate = canCreate;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public int getGoldTax() {
        return goldTax;
    }

    public void setGoldTax(int goldTax) {
        this.goldTax = goldTax;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    /**
     * Null until set; callers iterating members must check for null first, since an unset array is
     * not an empty one.
     */
    public GuildMember[] getMembers() {
        return members;
    }

    public void setMembers(GuildMember[] members) {
        this.members = members;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getRules() {
        return rules;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    /**
     * The boolean accessor uses the get prefix, so callers and any name-based mapping see
     * getStatus, not isStatus.
     */
    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    /**
     * Per-member permission flags, all false in a new instance; a GuildMember whose Actions was
     * never set returns null from getActions, so callers check for null before reading them.
     */
    public static class Actions implements Serializable {
		private static final long serialVersionUID = 7881789898005036963L;
		private boolean canChangePosition;
        private boolean canElectionCandidate;
        private boolean canKickMember;
        private boolean canLeave;
        private boolean canSendMessages;

        public boolean isCanChangePosition() {
            return canChangePosition;
        }

        public void setCanChangePosition(boolean canChangePosition) {
            this.canChangePosition = canChangePosition;
        }

        public boolean isCanElectionCandidate() {
            return canElectionCandidate;
        }

        public void setCanElectionCandidate(boolean canElectionCandidate) {
            this.canElectionCandidate = canElectionCandidate;
        }

        public boolean isCanKickMember() {
            return canKickMember;
        }

        public void setCanKickMember(boolean canKickMember) {
            this.canKickMember = canKickMember;
        }

        public boolean isCanLeave() {
            return canLeave;
        }

        public void setCanLeave(boolean canLeave) {
            this.canLeave = canLeave;
        }

        public boolean isCanSendMessages() {
            return canSendMessages;
        }

        public void setCanSendMessages(boolean canSendMessages) {
            this.canSendMessages = canSendMessages;
        }
    }

    /**
     * One guild member with identity, rank and gold figures; the position is held both as text and
     * as positionId, and nothing here ties positionId to a GuildPosition entry or keeps the two
     * consistent.
     */
    public static class GuildMember implements Serializable {
		private static final long serialVersionUID = 3260136750437430929L;
		private int userId;
        private int level;
        private int gatheringId;
        private int heroId;
        private String heroName;
        private String position;
        private int positionId;
        private int professionId;
        /**
         * Donated and taxed gold are separate ints with no running total kept here; summing them
         * across many members could overflow int if values are large.
         */
        private int donateGold;
        private int taxGold;
        private int votes;
        private Actions actions;

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getGatheringId() {
            return gatheringId;
        }

        public void setGatheringId(int gatheringId) {
            this.gatheringId = gatheringId;
        }

        public int getHeroId() {
            return heroId;
        }

        public void setHeroId(int heroId) {
            this.heroId = heroId;
        }

        public String getHeroName() {
            return heroName;
        }

        public void setHeroName(String heroName) {
            this.heroName = heroName;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public int getProfessionId() {
            return professionId;
        }

        public void setProfessionId(int professionId) {
            this.professionId = professionId;
        }

        public int getDonateGold() {
            return donateGold;
        }

        public void setDonateGold(int donateGold) {
            this.donateGold = donateGold;
        }

        public int getTaxGold() {
            return taxGold;
        }

        public void setTaxGold(int taxGold) {
            this.taxGold = taxGold;
        }

        public int getVotes() {
            return votes;
        }

        public void setVotes(int votes) {
            this.votes = votes;
        }

        /**
         * Returns the member's own Actions instance, so flags set on it apply to this member only.
         */
        public Actions getActions() {
            return actions;
        }

        public void setActions(Actions actions) {
            this.actions = actions;
        }

        public int getPositionId() {
            return positionId;
        }

        public void setPositionId(int positionId) {
            this.positionId = positionId;
        }
    }

    /**
     * Election state holding two candidate references, both null until set, a remaining-time count
     * and a canVote flag; a fresh instance reads as zero time with voting off.
     */
    public static class Elections implements Serializable {
		private static final long serialVersionUID = -4765096752991080859L;
		private ElectionsCandidate leaderCandidate;
        private ElectionsCandidate candidate;
        private int remainingTime;
        private boolean canVote;

        public ElectionsCandidate getLeaderCandidate() {
            return leaderCandidate;
        }

        public void setLeaderCandidate(ElectionsCandidate leaderCandidate) {
            this.leaderCandidate = leaderCandidate;
        }

        public ElectionsCandidate getCandidate() {
            return candidate;
        }

        public void setCandidate(ElectionsCandidate candidate) {
            this.candidate = candidate;
        }

        public int getRemainingTime() {
            return remainingTime;
        }

        public void setRemainingTime(int remainingTime) {
            this.remainingTime = remainingTime;
        }

        public boolean isCanVote() {
            return canVote;
        }

        public void setCanVote(boolean canVote) {
            this.canVote = canVote;
        }
    }

    /**
     * Pairs a position id with its display name; the guild keeps a list of these, and duplicates
     * are not rejected here.
     */
    public static class GuildPosition implements Serializable {
		private static final long serialVersionUID = 8600019764503183575L;
		private int positionId;
        private String positionName;


        public int getPositionId() {
            return positionId;
        }

        public void setPositionId(int positionId) {
            this.positionId = positionId;
        }

        public String getPositionName() {
            return positionName;
        }

        public void setPositionName(String positionName) {
            this.positionName = positionName;
        }
    }

    /**
     * One candidate's hero, points and position type; the position type is a bare int whose values
     * are not defined in this class.
     */
    public static class ElectionsCandidate implements Serializable {
		private static final long serialVersionUID = 5765303278611465681L;
		private int candidateHeroId;
        private String candidateHeroName;
        private int candidatePoints;
        private int candidatePositionType;

        public int getCandidatePositionType() {
            return candidatePositionType;
        }

        public void setCandidatePositionType(int candidatePositionType) {
            this.candidatePositionType = candidatePositionType;
        }

        public int getCandidateHeroId() {
            return candidateHeroId;
        }

        public void setCandidateHeroId(int candidateHeroId) {
            this.candidateHeroId = candidateHeroId;
        }

        public String getCandidateHeroName() {
            return candidateHeroName;
        }

        public void setCandidateHeroName(String candidateHeroName) {
            this.candidateHeroName = candidateHeroName;
        }

        public int getCandidatePoints() {
            return candidatePoints;
        }

        public void setCandidatePoints(int candidatePoints) {
            this.candidatePoints = candidatePoints;
        }
    }
}
