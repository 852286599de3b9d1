/*
 * Holds one quest screen's data as a tree of plain beans. The top level carries the building, the
 * groups of quests in listOfQuests, the Description of the selected quest, the chainMap steps, two
 * button objects, the provinces and the reputation. Every type has only the implicit no-argument
 * constructor and getter/setter pairs, so a caller fills it field by field and readers take values
 * back through the getters; no method checks, copies or derives anything. Any field never set
 * keeps its Java default: null for objects and arrays, false for booleans and 0 for numbers, and
 * there is no required order of calls.
 */
package org.dravanex.android.mvc.entity.tavern;

import java.io.Serializable;

import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.Inventory;
import org.dravanex.android.mvc.entity.ResultShopEntity;
import org.dravanex.android.mvc.entity.heroprofile.HeroProfileEntity;

/**
 * Quests of a tavern or of the quest log: groups of quests, the selected quest's description, its
 * chain map and button, provinces and reputation.
 */
public class TavernQuestsEntity extends BaseEntity {

    /**
     * Fixed so that serialized instances stay readable across rebuilds; changing it makes data
     * serialized with the old value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 5313063178984504765L;

    /**
     * Sent as a string; the views parse it as an int.
     */
    private String buildingId;
    private String buildingName;
    private QuestButton questButton;
    /**
     * Steps of a quest chain; null for a single quest.
     */
    private QuestStep[] chainMap;
    /**
     * Reads 0 until setTimer is called, so an unset timer cannot be told apart from a zero one;
     * this class fixes no unit for it.
     */
    private long timer;
    /**
     * Stored as a negative flag, so an entity whose value is never set reads false, meaning
     * abandoning is not blocked.
     */
    private boolean cannotAbandon;
    private Description description;
    /**
     * Each element is one group, and the quests of a group are reached through its getQuests();
     * null until set, while an empty array means no groups.
     */
    private ListOfQuests[] listOfQuests;
    /**
     * Null when the response has no reputation.
     */
    private ResultShopEntity.Reputation reputation;
    /**
     * Kept apart from reputation and never checked against it, so a true flag may arrive with a
     * null reputation and readers showing the bar must handle that.
     */
    private boolean showReputationBar;
    /**
     * Built from the same "button" object as questButton; null when absent.
     */
    private TavernButton tavernButton;
    private Province[] provinces;

    /**
     * Returns the raw string; Integer.parseInt throws NumberFormatException for null or
     * non-numeric text, so views parsing it must expect that.
     */
    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public QuestButton getQuestButton() {
        return questButton;
    }

    public void setQuestButton(QuestButton questButton) {
        this.questButton = questButton;
    }

    /**
     * Returns the stored array itself, not a copy, so writes to its elements are seen by every
     * holder of this entity; the other array getters behave the same way.
     */
    public QuestStep[] getChainMap() {
        return chainMap;
    }

    /**
     * Keeps the caller's reference, so later writes to that array show through getChainMap.
     */
    public void setChainMap(QuestStep[] chainMap) {
        this.chainMap = chainMap;
    }

    public long getTimer() {
        return timer;
    }

    public void setTimer(long timer) {
        this.timer = timer;
    }

    public boolean isCannotAbandon() {
        return cannotAbandon;
    }

    public void setCannotAbandon(boolean cannotAbandon) {
        this.cannotAbandon = cannotAbandon;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public ListOfQuests[] getListOfQuests() {
        return listOfQuests;
    }

    public void setListOfQuests(ListOfQuests[] listOfQuests) {
        this.listOfQuests = listOfQuests;
    }

    public ResultShopEntity.Reputation getReputation() {
        return reputation;
    }

    public void setReputation(ResultShopEntity.Reputation reputation) {
        this.reputation = reputation;
    }

    public boolean isShowReputationBar() {
        return showReputationBar;
    }

    public void setShowReputationBar(boolean showReputationBar) {
        this.showReputationBar = showReputationBar;
    }

    public TavernButton getTavernButton() {
        return tavernButton;
    }

    public void setTavernButton(TavernButton tavernButton) {
        this.tavernButton = tavernButton;
    }

    public Province[] getProvinces() {
        return provinces;
    }

    public void setProvinces(Province[] provinces) {
        this.provinces = provinces;
    }

    /**
     * A pair of state and title strings with the same shape as QuestButton but a distinct type, so
     * neither can be stored in the other's field.
     */
    public static class TavernButton implements Serializable {

        /**
         * Each nested class has its own UID for the same serialization reason as the outer one.
         */
        private static final long serialVersionUID = 6379357410143728685L;

        private String state;
        private String title;

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public static class QuestButton implements Serializable {

        private static final long serialVersionUID = 688276906150796711L;

        private String state;
        private String title;

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * id and active are primitives, so a province built without them reads id 0 and inactive.
     */
    public static class Province implements Serializable {

        private static final long serialVersionUID = 2627761525665693730L;

        private int id;
        private boolean active;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * One step of chainMap; complete, current and last are independent flags, and nothing here
     * checks that only one step is current or last.
     */
    public static class QuestStep implements Serializable {

        private static final long serialVersionUID = 4784063827110633893L;

        private int id;
        private boolean complete;
        private boolean current;
        private boolean last;
        /**
         * Items granted by this step, typed as inventory bag items; null until set.
         */
        private Inventory.Bags.Bag.Item[] rewards;
        private String title;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public boolean isComplete() {
            return complete;
        }

        public void setComplete(boolean complete) {
            this.complete = complete;
        }

        public boolean isCurrent() {
            return current;
        }

        public void setCurrent(boolean current) {
            this.current = current;
        }

        public boolean isLast() {
            return last;
        }

        public void setLast(boolean last) {
            this.last = last;
        }

        public Inventory.Bags.Bag.Item[] getRewards() {
            return rewards;
        }

        public void setRewards(Inventory.Bags.Bag.Item[] rewards) {
            this.rewards = rewards;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * A named group of quests.
     */
    public static class ListOfQuests implements Serializable {

        private static final long serialVersionUID = 1105708627628649072L;

        private Quest[] quests;
        /**
         * Group-level flag stored apart from each Quest's own repeatable; nothing keeps the two in
         * step.
         */
        private boolean reapeatable;
        private String name;

        public Quest[] getQuests() {
            return quests;
        }

        public void setQuests(Quest[] quests) {
            this.quests = quests;
        }

        public boolean isReapeatable() {
            return reapeatable;
        }

        public void setReapeatable(boolean reapeatable) {
            this.reapeatable = reapeatable;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * active, completed and inProgress are separate booleans, so any combination can be stored and
     * readers decide which one wins.
     */
    public static class Quest implements Serializable {

        private static final long serialVersionUID = 4338691574097546062L;

        private boolean active;
        private boolean completed;
        private boolean inProgress;
        private boolean repeatable;
        private String name;
        /**
         * Reads 0 when never set, so 0 cannot be told apart from a missing id by this class alone.
         */
        private int questId;
        /**
         * Null when the quest belongs to no faction.
         */
        private HeroProfileEntity.Faction faction;

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        public boolean isCompleted() {
            return completed;
        }

        public void setCompleted(boolean completed) {
            this.completed = completed;
        }

        public boolean isInProgress() {
            return inProgress;
        }

        public void setInProgress(boolean inProgress) {
            this.inProgress = inProgress;
        }

        public boolean isRepeatable() {
            return repeatable;
        }

        public void setRepeatable(boolean repeatable) {
            this.repeatable = repeatable;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getQuestId() {
            return questId;
        }

        public void setQuestId(int questId) {
            this.questId = questId;
        }

        public HeroProfileEntity.Faction getFaction() {
            return faction;
        }

        public void setFaction(HeroProfileEntity.Faction faction) {
            this.faction = faction;
        }
    }

    /**
     * The selected quest: its text, objectives and rewards.
     */
    public static class Description implements Serializable {

        private static final long serialVersionUID = 5261888393532783408L;

        /**
         * The body text; Description.getDescription returns this string, while
         * TavernQuestsEntity.getDescription returns the whole Description object.
         */
        private String description;
        private int id;
        private boolean accepted;
        private boolean completed;
        private boolean tracked;
        /**
         * Set independently of the outer chainMap; nothing here checks that a chained description
         * comes with a non-null chainMap.
         */
        private boolean chained;
        private Objective[] objectives;
        /**
         * Counted rewards as type/value pairs, while itemRewards holds inventory items; both are
         * nullable, so a quest can have either, both or neither.
         */
        private Reward[] rewards;
        private Inventory.Bags.Bag.Item[] itemRewards;
        private String title;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public boolean isAccepted() {
            return accepted;
        }

        public void setAccepted(boolean accepted) {
            this.accepted = accepted;
        }

        public boolean isCompleted() {
            return completed;
        }

        public void setCompleted(boolean completed) {
            this.completed = completed;
        }

        public boolean isTracked() {
            return tracked;
        }

        public void setTracked(boolean tracked) {
            this.tracked = tracked;
        }

        public boolean isChained() {
            return chained;
        }

        public void setChained(boolean chained) {
            this.chained = chained;
        }

        public Objective[] getObjectives() {
            return objectives;
        }

        public void setObjectives(Objective[] objectives) {
            this.objectives = objectives;
        }

        public Reward[] getRewards() {
            return rewards;
        }

        public void setRewards(Reward[] rewards) {
            this.rewards = rewards;
        }

        public Inventory.Bags.Bag.Item[] getItemRewards() {
            return itemRewards;
        }

        public void setItemRewards(Inventory.Bags.Bag.Item[] itemRewards) {
            this.itemRewards = itemRewards;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * A non-item reward (gold, experience, ...) of the given type.
         */
        public static class Reward implements Serializable {

            private static final long serialVersionUID = 5366867777184723832L;

            private String type;
            private int value;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public int getValue() {
                return value;
            }

            public void setValue(int value) {
                this.value = value;
            }
        }

        /**
         * The int fields family, category, progress, type and value are stored exactly as given;
         * their meaning is left to the readers.
         */
        public static class Objective implements Serializable {

            private static final long serialVersionUID = 613787567573996898L;

            /**
             * Null until set, so readers must check it before reading nodeId or canTravel.
             */
            private ObjectiveTarget objectiveTarget;
            private String imagePath;
            private int family;
            private int category;
            private String obj;
            private int progress;
            private int type;
            private int value;
            private String objTitle;

            public ObjectiveTarget getObjectiveTarget() {
                return objectiveTarget;
            }

            public void setObjectiveTarget(ObjectiveTarget objectiveTarget) {
                this.objectiveTarget = objectiveTarget;
            }

            public String getImagePath() {
                return imagePath;
            }

            public void setImagePath(String imagePath) {
                this.imagePath = imagePath;
            }

            public int getFamily() {
                return family;
            }

            public void setFamily(int family) {
                this.family = family;
            }

            public int getCategory() {
                return category;
            }

            public void setCategory(int category) {
                this.category = category;
            }

            public String getObj() {
                return obj;
            }

            public void setObj(String obj) {
                this.obj = obj;
            }

            public int getProgress() {
                return progress;
            }

            public void setProgress(int progress) {
                this.progress = progress;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getValue() {
                return value;
            }

            public void setValue(int value) {
                this.value = value;
            }

            public String getObjTitle() {
                return objTitle;
            }

            public void setObjTitle(String objTitle) {
                this.objTitle = objTitle;
            }

            /**
             * Where the objective can be done; the hero may travel there when canTravel is set.
             */
            public static class ObjectiveTarget implements Serializable {

                private static final long serialVersionUID = 8365842925893397340L;

                private String image;
                private String name;
                /**
                 * Reads 0 when never set.
                 */
                private int nodeId;
                private int nodeType;
                /**
                 * Defaults to false, so a target without this flag is treated as one the hero
                 * cannot travel to.
                 */
                private boolean canTravel;

                public String getImage() {
                    return image;
                }

                public void setImage(String image) {
                    this.image = image;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public int getNodeId() {
                    return nodeId;
                }

                public void setNodeId(int nodeId) {
                    this.nodeId = nodeId;
                }

                public int getNodeType() {
                    return nodeType;
                }

                public void setNodeType(int nodeType) {
                    this.nodeType = nodeType;
                }

                public boolean isCanTravel() {
                    return canTravel;
                }

                public void setCanTravel(boolean canTravel) {
                    this.canTravel = canTravel;
                }
            }
        }
    }
}
