/*
 * Holds either a ranking page or a search answer in one class: heroes or alliances carry the rows,
 * pagesCount and currentPage the position, and searchResults the name matches. Lists are stored
 * and returned by reference. For Java serialization, each list and every element in it, including
 * Hero objects, must be serializable.
 */
package org.dravanex.android.mvc.entity.ranking;

import java.io.Serializable;
import java.util.List;

import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.Hero;

/**
 * One page of the hero or guild ranking, or, for a search, the names found. A search answer sets
 * only searchResults; a page answer leaves it null.
 */
public class RankingEntity extends BaseEntity {

    private static final long serialVersionUID = 7750341892650153926L;

    /**
     * The two lists are independent and either can be null, so check before iterating.
     */
    private List<Hero> heroes;
    private List<Alliance> alliances;
    /**
     * pagesCount and currentPage are stored as given, with no check between them. Page 3 of 10 is
     * simply held as 3 and 10. Both read 0 when never set, as on a search answer.
     */
    private int pagesCount;
    private int currentPage;
    private List<SearchResult> searchResults;

    public List<Hero> getHeroes() {
        return heroes;
    }

    public void setHeroes(List<Hero> heroes) {
        this.heroes = heroes;
    }

    public List<Alliance> getAlliances() {
        return alliances;
    }

    public void setAlliances(List<Alliance> alliances) {
        this.alliances = alliances;
    }

    public int getPagesCount() {
        return pagesCount;
    }

    public void setPagesCount(int pagesCount) {
        this.pagesCount = pagesCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public List<SearchResult> getSearchResults() {
        return searchResults;
    }

    public void setSearchResults(List<SearchResult> searchResults) {
        this.searchResults = searchResults;
    }

    /**
     * One guild's line in the guild ranking.
     */
    public static class Alliance implements Serializable {

        private static final long serialVersionUID = -4528803197245613580L;

        private int allianceId;
        private String allianceName;
        private int experience;
        /**
         * rank and experience are stored separately; this class neither derives one from the other
         * nor orders alliances.
         */
        private int rank;
        private int members;

        public int getAllianceId() {
            return allianceId;
        }

        public void setAllianceId(int allianceId) {
            this.allianceId = allianceId;
        }

        public String getAllianceName() {
            return allianceName;
        }

        public void setAllianceName(String allianceName) {
            this.allianceName = allianceName;
        }

        public int getExperience() {
            return experience;
        }

        public void setExperience(int experience) {
            this.experience = experience;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public int getMembers() {
            return members;
        }

        public void setMembers(int members) {
            this.members = members;
        }
    }

    /**
     * A hero or guild found by name; userId is the hero's or the guild's id.
     */
    public static class SearchResult implements Serializable {

        private static final long serialVersionUID = 1262884737044791265L;

        /**
         * One int field holds either kind of id, so a result alone does not say whether it names a
         * hero or a guild. The caller must know which search produced it.
         */
        private int userId;
        private String userName;

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
