/*
 * Models the hero skills screen: the active skills, five attributes, the skill tree grouped into
 * circles, skill and attribute point counts, reset prices and whether each reset is available. The
 * top-level entity only stores these parts, and the nested static classes hold the detail. Each
 * class implements Serializable with its own serialVersionUID, so the whole tree can be serialized
 * together. The only behaviour is getTitleID on each attribute type, which fetches a display label
 * from the app's global text each time it is called. MasteriesEntity reuses the HeroSkills tree
 * defined here.
 */
package org.dravanex.android.mvc.entity.heroskills;

import java.io.Serializable;
import java.util.Map;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.Hero;

public class HeroSkillsEntity extends BaseEntity {

    /**
     * Changing this value makes instances serialized under the old one fail to deserialize with
     * InvalidClassException, and the same holds for the separate value in each nested class.
     */
    private static final long serialVersionUID = -2980652368022148977L;
    private ActiveSkill[] activeSkills;
    /**
     * Spelled with one t, and reached through getAttributes and setAttributes. Java serialization
     * records the field under this name, so renaming it would leave this value unread in data that
     * was serialized earlier.
     */
    private Attributes atributes;
    private Hero hero;
    private int skillPoints;
    private int attributePoints;
    /**
     * A stored flag only: this entity carries no mastery data itself, which MasteriesEntity holds.
     */
    private boolean hasMasteries;
    private ResetPrice resetPrice;
    private HeroSkills heroSkills;
    /**
     * Holds whether each kind of reset is available and the message for it, while the price of
     * each reset is kept separately in resetPrice.
     */
    private ActiveResets activeResets;

    public ActiveSkill[] getActiveSkills() {
        return activeSkills;
    }

    public void setActiveSkills(ActiveSkill[] activeSkills) {
        this.activeSkills = activeSkills;
    }

    public Attributes getAttributes() {
        return atributes;
    }

    public void setAttributes(Attributes atributes) {
        this.atributes = atributes;
    }

    public Hero getHero() {
        return hero;
    }

    public void setHero(Hero hero) {
        this.hero = hero;
    }

    public int getSkillPoints() {
        return skillPoints;
    }

    public void setSkillPoints(int skillPoints) {
        this.skillPoints = skillPoints;
    }

    public ResetPrice getResetPrice() {
        return resetPrice;
    }

    public void setResetPrice(ResetPrice resetPrice) {
        this.resetPrice = resetPrice;
    }

    public HeroSkills getHeroSkills() {
        return heroSkills;
    }

    public void setHeroSkills(HeroSkills heroSkills) {
        this.heroSkills = heroSkills;
    }

    /**
     * Static nested, so it can be built without a HeroSkillsEntity. It holds two separate prices,
     * one for resetting attributes and one for resetting skills, as plain ints with no range
     * check.
     */
    public static class ResetPrice implements Serializable {

        private static final long serialVersionUID = 3826931975226610274L;
        private int attributes;
        private int skills;

        public int getAttributes() {
            return attributes;
        }

        public void setAttributes(int attributes) {
            this.attributes = attributes;
        }

        public int getSkills() {
            return skills;
        }

        /**
         * The parameter is named skillPoints, but it sets the skills price and not any point
         * count.
         */
        public void setSkills(int skillPoints) {
            this.skills = skillPoints;
        }
    }

    /**
     * Holds one field per attribute type. Each is a BaseAtribute subclass, so a screen can show
     * the shared number fields together with the label that getTitleID supplies.
     */
    public static class Attributes implements Serializable {

        private static final long serialVersionUID = 5969397219470875882L;
        private Strength strength;
        private Intelligence intelligence;
        private Vitality vitality;
        private Dexterity dexterity;
        private Agility agility;

        public Agility getAgility() {
            return agility;
        }

        public void setAgility(Agility agility) {
            this.agility = agility;
        }

        public Dexterity getDexterity() {
            return dexterity;
        }

        public void setDexterity(Dexterity dexterity) {
            this.dexterity = dexterity;
        }

        public Intelligence getIntelligence() {
            return intelligence;
        }

        public void setIntelligence(Intelligence intelligence) {
            this.intelligence = intelligence;
        }

        public Strength getStrength() {
            return strength;
        }

        public void setStrength(Strength strength) {
            this.strength = strength;
        }

        public Vitality getVitality() {
            return vitality;
        }

        public void setVitality(Vitality vitality) {
            this.vitality = vitality;
        }

        public static class Agility extends BaseAtribute {

            private static final long serialVersionUID = 4639287484732294501L;

            /**
             * Looks up the text for key "agility" through the DravaNexApp singleton on every
             * call, so the app's global text must be loaded first. The result is display text, not
             * an id. It is never stored, so it is not part of the serialized state.
             */
            public String getTitleID() {
                String agility = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("agility");
                return agility;
            }
        }

        /**
         * Differs from Agility only in the text key it looks up, here dexterity.
         */
        public static class Dexterity extends BaseAtribute {

            private static final long serialVersionUID = -4897480839849099081L;

            public String getTitleID() {
                String dexterity = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("dexterity");
                return dexterity;
            }
        }

        public static class Intelligence extends BaseAtribute {

            private static final long serialVersionUID = -7655674357856774394L;

            /**
             * Same lookup as the other attributes, using the key intelligence.
             */
            public String getTitleID() {
                String intelligence = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("intelligence");
                return intelligence;
            }
        }

        public static class Strength extends BaseAtribute {

            private static final long serialVersionUID = 5946023992708258684L;

            /**
             * Same lookup as the other attributes, using the key strength.
             */
            public String getTitleID() {
                String strength = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("strength");
                return strength;
            }
        }

        public static class Vitality extends BaseAtribute {

            private static final long serialVersionUID = -890803471248220027L;

            /**
             * Same lookup as the other attributes, using the key vitality.
             */
            public String getTitleID() {
                String vitality = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("vitality");
                return vitality;
            }
        }

        /**
         * Holds the number fields shared by every attribute, while the subclasses add only
         * getTitleID. None of the values is derived from another here: all, base, fromItems,
         * fromBuffs, current and modifiedPoints are stored exactly as set, so keeping them
         * consistent is the job of whatever fills the object.
         */
        public static abstract class BaseAtribute implements Serializable {

            private static final long serialVersionUID = -8813554083397266263L;
            private int all;
            private int base;
            private int fromItems;
            private int current;
            private int modifiedPoints;
            private boolean underStrengthPenalty;
            private String message;
            private String description;
            private int fromBuffs;

            /**
             * Each subclass returns its own label, and this base class holds no text key of its
             * own.
             */
            public abstract String getTitleID();

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public int getAll() {
                return all;
            }

            public void setAll(int all) {
                this.all = all;
            }

            public int getBase() {
                return base;
            }

            public void setBase(int base) {
                this.base = base;
            }

            public int getFromItems() {
                return fromItems;
            }

            public void setFromItems(int fromItems) {
                this.fromItems = fromItems;
            }

            public int getCurrent() {
                return current;
            }

            public void setCurrent(int current) {
                this.current = current;
            }

            public int getModifiedPoints() {
                return modifiedPoints;
            }

            public void setModifiedPoints(int modifiedPoints) {
                this.modifiedPoints = modifiedPoints;
            }

            public boolean isUnderStrengthPenalty() {
                return underStrengthPenalty;
            }

            public void setUnderStrengthPenalty(boolean underStrengthPenalty) {
                this.underStrengthPenalty = underStrengthPenalty;
            }

            public String getMessage() {
                return message;
            }

            public void setMessage(String message) {
                this.message = message;
            }

            public int getFromBuffs() {
                return fromBuffs;
            }

            public void setFromBuffs(int fromBuffs) {
                this.fromBuffs = fromBuffs;
            }
        }
    }

    public int getAttributePoints() {
        return attributePoints;
    }

    public void setAttributePoints(int attributePoints) {
        this.attributePoints = attributePoints;
    }

    /**
     * One entry in the active skills list. The isActive, isStance and isPassive flags are
     * independent booleans, and nothing here stops more than one of them from being true at once.
     */
    public static class ActiveSkill implements Serializable {

        private static final long serialVersionUID = 3005158157672826819L;
        private int id;
        private boolean isActive;
        private boolean isStance;
        private boolean isPassive;
        /**
         * Within this class, Info is ActiveSkill.Info, a different type from
         * HeroSkills.Skill.Info.
         */
        private Info info;

        /**
         * An int stored as given and never checked against the ids in the skill tree.
         */
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * The getter and setter drop the is prefix of the field name, so isActive() and
         * setActive(boolean) form the property pair, as isStance and isPassive do.
         */
        public boolean isActive() {
            return isActive;
        }

        public void setActive(boolean isActive) {
            this.isActive = isActive;
        }

        public boolean isStance() {
            return isStance;
        }

        public void setStance(boolean isStance) {
            this.isStance = isStance;
        }

        public Info getInfo() {
            return info;
        }

        public void setInfo(Info info) {
            this.info = info;
        }

        public boolean isPassive() {
            return isPassive;
        }

        public void setPassive(boolean isPassive) {
            this.isPassive = isPassive;
        }

        /**
         * All four values are kept as text, level included, whereas Skill.Info stores level as an
         * int.
         */
        public static class Info implements Serializable {

            private static final long serialVersionUID = -7467595506699745570L;
            private String description;
            private String level;
            private String title;
            private String type;

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getLevel() {
                return level;
            }

            public void setLevel(String level) {
                this.level = level;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }

    /**
     * Static nested, and reused by MasteriesEntity, so any change to its shape affects both
     * screens.
     */
    public static class HeroSkills implements Serializable {

        private static final long serialVersionUID = -1676121884153627279L;
        /**
         * Keys are Strings, and the iteration order is whatever the supplied Map gives, so a
         * caller that needs a fixed order must sort the keys itself.
         */
        private Map<String, Circle> circlesMap;

        public Map<String, Circle> getCirclesMap() {
            return circlesMap;
        }

        public void setCirclesMap(Map<String, Circle> circlesMap) {
            this.circlesMap = circlesMap;
        }

        /**
         * One group in the tree, holding an int amount and the skills in it. Amount is not tied to
         * skills.length here; both are stored as given.
         */
        public static class Circle implements Serializable {

            private static final long serialVersionUID = -6890546179423706697L;
            private int amount;
            private Skill[] skills;

            public int getAmount() {
                return amount;
            }

            public void setAmount(int amount) {
                this.amount = amount;
            }

            public Skill[] getSkills() {
                return skills;
            }

            public void setSkills(Skill[] skills) {
                this.skills = skills;
            }
        }

        /**
         * Fields are never checked against one another, so for example modifiedPoints is not
         * limited by levelCap, and the known flag follows the same is-prefix naming as
         * ActiveSkill.
         */
        public static class Skill implements Serializable {

            private static final long serialVersionUID = 2357370914129441777L;
            private int id;
            private boolean isKnown;
            private int skillClass;
            private int tier;
            private SkillProgress skillProgress;
            /**
             * Inside Skill, the simple name Info means the member class Skill.Info, which shadows
             * ActiveSkill.Info.
             */
            private Info info;
            private int modifiedPoints;
            private int levelCap;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public Info getInfo() {
                return info;
            }

            public void setInfo(Info info) {
                this.info = info;
            }

            public boolean isKnown() {
                return isKnown;
            }

            public void setKnown(boolean isKnown) {
                this.isKnown = isKnown;
            }

            public int getSkillClass() {
                return skillClass;
            }

            public void setSkillClass(int skillClass) {
                this.skillClass = skillClass;
            }

            public int getTier() {
                return tier;
            }

            public void setTier(int tier) {
                this.tier = tier;
            }

            public SkillProgress getSkillProgress() {
                return skillProgress;
            }

            public void setSkillProgress(SkillProgress skillProgress) {
                this.skillProgress = skillProgress;
            }

            public int getModifiedPoints() {
                return modifiedPoints;
            }

            public void setModifiedPoints(int modifiedPoints) {
                this.modifiedPoints = modifiedPoints;
            }

            public int getLevelCap() {
                return levelCap;
            }

            public void setLevelCap(int levelCap) {
                this.levelCap = levelCap;
            }

            /**
             * Two tables from Integer keys to text, one of values and one of costs. Entries are
             * Strings, so any numeric use needs parsing by the caller.
             */
            public static class SkillProgress implements Serializable {

                private static final long serialVersionUID = 5732385141448337467L;
                private Map<Integer, String> value;
                private Map<Integer, String> cost;

                public Map<Integer, String> getValue() {
                    return value;
                }

                public void setValue(Map<Integer, String> value) {
                    this.value = value;
                }

                public Map<Integer, String> getCost() {
                    return cost;
                }

                public void setCost(Map<Integer, String> cost) {
                    this.cost = cost;
                }
            }

            /**
             * Unlike ActiveSkill.Info, level here is an int, and the entry also carries thisLevel
             * and nextLevel blocks.
             */
            public static class Info implements Serializable {

                private static final long serialVersionUID = 8297006041315044113L;
                private String description;
                private String title;
                private String type;
                private int level;
                /**
                 * ThisLevel and NextLevel have the same value and cost fields but are separate
                 * types, so one cannot be assigned to the other.
                 */
                private ThisLevel thisLevel;
                private NextLevel nextLevel;

                public String getDescription() {
                    return description;
                }

                public void setDescription(String description) {
                    this.description = description;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public ThisLevel getThisLevel() {
                    return thisLevel;
                }

                public void setThisLevel(ThisLevel thisLevel) {
                    this.thisLevel = thisLevel;
                }

                public NextLevel getNextLevel() {
                    return nextLevel;
                }

                public void setNextLevel(NextLevel nextLevel) {
                    this.nextLevel = nextLevel;
                }

                public int getLevel() {
                    return level;
                }

                public void setLevel(int level) {
                    this.level = level;
                }

                /**
                 * Value and cost for this level, both Strings and both null until they are set.
                 */
                public static class ThisLevel implements Serializable {

                    private static final long serialVersionUID = 7348127427731057166L;
                    private String value;
                    private String cost;

                    public String getValue() {
                        return value;
                    }

                    public void setValue(String value) {
                        this.value = value;
                    }

                    public String getCost() {
                        return cost;
                    }

                    public void setCost(String cost) {
                        this.cost = cost;
                    }
                }

                /**
                 * A separate type with the same two String fields as ThisLevel, used for the
                 * nextLevel block.
                 */
                public static class NextLevel implements Serializable {

                    private static final long serialVersionUID = -3107057212849095313L;
                    private String value;
                    private String cost;

                    public String getValue() {
                        return value;
                    }

                    public void setValue(String value) {
                        this.value = value;
                    }

                    public String getCost() {
                        return cost;
                    }

                    public void setCost(String cost) {
                        this.cost = cost;
                    }
                }
            }
        }
    }

    public ActiveResets getActiveResets() {
        return activeResets;
    }

    public void setActiveResets(ActiveResets activeResets) {
        this.activeResets = activeResets;
    }

    public boolean isHasMasteries() {
        return hasMasteries;
    }

    public void setHasMasteries(boolean hasMasteries) {
        this.hasMasteries = hasMasteries;
    }

    /**
     * Reset availability, as a boolean and a message for attributes and the same pair for skills.
     * Each flag and message is set independently, so a message can be present whatever the flag
     * holds.
     */
    public static class ActiveResets implements Serializable {

        private static final long serialVersionUID = 2846731192777403359L;
        private boolean attributesState;
        private boolean skillsState;
        private String attributesMessage;
        private String skillsMessage;

        public boolean isAttributesState() {
            return attributesState;
        }

        public void setAttributesState(boolean attributesState) {
            this.attributesState = attributesState;
        }

        public boolean isSkillsState() {
            return skillsState;
        }

        public void setSkillsState(boolean skillsState) {
            this.skillsState = skillsState;
        }

        public String getAttributesMessage() {
            return attributesMessage;
        }

        public void setAttributesMessage(String attributesMessage) {
            this.attributesMessage = attributesMessage;
        }

        public String getSkillsMessage() {
            return skillsMessage;
        }

        public void setSkillsMessage(String skillsMessage) {
            this.skillsMessage = skillsMessage;
        }
    }
}
