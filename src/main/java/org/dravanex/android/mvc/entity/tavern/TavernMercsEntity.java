/*
 * Holds a tavern offer. The top level carries the mercenary list with the refresh cost, a timer,
 * the current hero level and free slot counts. Each Merc nests its skills and one small object per
 * attribute. Those attribute objects are separate classes even where their shapes match, and all
 * are Serializable, so the whole list passes through Java serialization as one graph. Nothing here
 * computes or validates anything: every value is stored as set, and getters return the same
 * arrays, maps and objects rather than copies.
 */
package org.dravanex.android.mvc.entity.tavern;

import java.io.Serializable;
import java.util.Map;

import org.dravanex.android.mvc.entity.BaseEntity;

/**
 * Mercenaries offered by the tavern, the refresh price and timer, and the hero's free party and
 * stash slots.
 */
public class TavernMercsEntity extends BaseEntity {

    /**
     * Each class in this file keeps its own serialVersionUID. Changing one breaks reading
     * instances of that class serialized before the change.
     */
    private static final long serialVersionUID = 7703424195171487366L;

    /**
     * Null until set, so code that loops over it must check for null as well as for an empty
     * array.
     */
    private Merc[] mercs;
    private int refreshPrice;
    /**
     * Stored beside each Merc's level; no comparison between them happens in this class.
     */
    private int currentHeroLevel;
    /**
     * A long with no unit fixed by this class, returned exactly as set.
     */
    private long timer;
    /**
     * Both slot counts are plain ints that read 0 when never set, which looks the same as having
     * no free slot.
     */
    private int freeSlotsInParty;
    private int freeSlotsInStash;

    public Merc[] getMercs() {
        return mercs;
    }

    public void setMercs(Merc[] mercs) {
        this.mercs = mercs;
    }

    public int getRefreshPrice() {
        return refreshPrice;
    }

    public void setRefreshPrice(int refreshPrice) {
        this.refreshPrice = refreshPrice;
    }

    public int getCurrentHeroLevel() {
        return currentHeroLevel;
    }

    public void setCurrentHeroLevel(int currentHeroLevel) {
        this.currentHeroLevel = currentHeroLevel;
    }

    public long getTimer() {
        return timer;
    }

    public void setTimer(long timer) {
        this.timer = timer;
    }

    public int getFreeSlotsInParty() {
        return freeSlotsInParty;
    }

    public void setFreeSlotsInParty(int freeSlotsInParty) {
        this.freeSlotsInParty = freeSlotsInParty;
    }

    public int getFreeSlotsInStash() {
        return freeSlotsInStash;
    }

    public void setFreeSlotsInStash(int freeSlotsInStash) {
        this.freeSlotsInStash = freeSlotsInStash;
    }

    /**
     * One hireable mercenary. Flat numbers hold price, wage, level and identity, and attributes
     * live in nested objects. None of the nested objects is created here, so each stays null until
     * set.
     */
    public static class Merc implements Serializable {

        private static final long serialVersionUID = 5702755452062392600L;

        /**
         * Each ActiveSkill carries active, passive and stance flags, so entries here may carry the
         * passive or stance flag despite the array's name.
         */
        private ActiveSkill[] activeSkills;
        /**
         * The attribute objects from here on are null unless set. For example,
         * getStrength().getAll() throws NullPointerException when strength was never set, so check
         * the object before reading its value.
         */
        private Agility agility;
        private String avatar;
        /**
         * Filled from the response's "bestAttributes".
         */
        private Map<String, Integer> baseAttrMap;
        private Dexterity dexterity;
        private int difficulty;
        private Experience experience;
        private int gender;
        /**
         * The number and the display name are set separately; this class does not map one to the
         * other.
         */
        private int heroClass;
        private String heroClassName;
        /**
         * hirePrice and wage are separate ints, and no total cost is derived from them here.
         */
        private int hirePrice;
        private HitPoints hitPoints;
        private Intelligence intelligence;
        private int level;
        private String name;
        private int pcId;
        private int pcType;
        private Spirit spirit;
        private Strength strength;
        private Vitality vitality;
        private int wage;

        public ActiveSkill[] getActiveSkills() {
            return activeSkills;
        }

        public void setActiveSkills(ActiveSkill[] activeSkills) {
            this.activeSkills = activeSkills;
        }

        public Agility getAgility() {
            return agility;
        }

        public void setAgility(Agility agility) {
            this.agility = agility;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public Map<String, Integer> getBaseAttrMap() {
            return baseAttrMap;
        }

        public void setBaseAttrMap(Map<String, Integer> baseAttrMap) {
            this.baseAttrMap = baseAttrMap;
        }

        public Dexterity getDexterity() {
            return dexterity;
        }

        public void setDexterity(Dexterity dexterity) {
            this.dexterity = dexterity;
        }

        public int getDifficulty() {
            return difficulty;
        }

        public void setDifficulty(int difficulty) {
            this.difficulty = difficulty;
        }

        public Experience getExperience() {
            return experience;
        }

        public void setExperience(Experience experience) {
            this.experience = experience;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public int getHeroClass() {
            return heroClass;
        }

        public void setHeroClass(int heroClass) {
            this.heroClass = heroClass;
        }

        public String getHeroClassName() {
            return heroClassName;
        }

        public void setHeroClassName(String heroClassName) {
            this.heroClassName = heroClassName;
        }

        public int getHirePrice() {
            return hirePrice;
        }

        public void setHirePrice(int hirePrice) {
            this.hirePrice = hirePrice;
        }

        public HitPoints getHitPoints() {
            return hitPoints;
        }

        public void setHitPoints(HitPoints hitPoints) {
            this.hitPoints = hitPoints;
        }

        public Intelligence getIntelligence() {
            return intelligence;
        }

        public void setIntelligence(Intelligence intelligence) {
            this.intelligence = intelligence;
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

        public int getPcId() {
            return pcId;
        }

        public void setPcId(int pcId) {
            this.pcId = pcId;
        }

        public int getPcType() {
            return pcType;
        }

        public void setPcType(int pcType) {
            this.pcType = pcType;
        }

        public Spirit getSpirit() {
            return spirit;
        }

        public void setSpirit(Spirit spirit) {
            this.spirit = spirit;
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

        public int getWage() {
            return wage;
        }

        public void setWage(int wage) {
            this.wage = wage;
        }

        /**
         * One skill with its id, optional details and three flags. Its info may be null.
         */
        public static class ActiveSkill implements Serializable {

            private static final long serialVersionUID = 6635559334948216259L;

            private int id;
            /**
             * This is Merc.ActiveSkill.Info, a different class from the marketplace's
             * CurrentResource.Info despite the shared simple name, so imports must name the right
             * one.
             */
            private Info info;
            /**
             * The three flags are independent booleans that all read false when never set. Nothing
             * here keeps them mutually exclusive.
             */
            private boolean active;
            private boolean passive;
            private boolean stance;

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

            public boolean isActive() {
                return active;
            }

            public void setActive(boolean active) {
                this.active = active;
            }

            public boolean isPassive() {
                return passive;
            }

            public void setPassive(boolean passive) {
                this.passive = passive;
            }

            public boolean isStance() {
                return stance;
            }

            public void setStance(boolean stance) {
                this.stance = stance;
            }

            /**
             * Details shown for a skill: level is an int, while title, description and type are
             * free text stored as given.
             */
            public static class Info implements Serializable {

                private static final long serialVersionUID = 7935979266668869950L;

                private String description;
                private int level;
                private String title;
                private String type;

                public String getDescription() {
                    return description;
                }

                public void setDescription(String description) {
                    this.description = description;
                }

                public int getLevel() {
                    return level;
                }

                public void setLevel(int level) {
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

        public static class Vitality implements Serializable {

            private static final long serialVersionUID = 5313613839528491548L;

            /**
             * Vitality, Intelligence, Dexterity and Agility share this one-field shape, and a stat
             * never set reads 0.
             */
            private int all;

            public int getAll() {
                return all;
            }

            public void setAll(int all) {
                this.all = all;
            }
        }

        public static class Intelligence implements Serializable {

            private static final long serialVersionUID = 4992734535277809776L;

            private int all;

            public int getAll() {
                return all;
            }

            public void setAll(int all) {
                this.all = all;
            }
        }

        public static class Dexterity implements Serializable {

            private static final long serialVersionUID = 1685782840674501946L;

            private int all;

            public int getAll() {
                return all;
            }

            public void setAll(int all) {
                this.all = all;
            }
        }

        public static class Agility implements Serializable {

            private static final long serialVersionUID = 6057226906707141414L;

            private int all;

            public int getAll() {
                return all;
            }

            public void setAll(int all) {
                this.all = all;
            }
        }

        public static class Strength implements Serializable {

            private static final long serialVersionUID = 6561876409895510171L;

            private int all;
            /**
             * Present only in Strength, beside all. The class never combines the two values.
             */
            private int reserved;

            public int getAll() {
                return all;
            }

            public void setAll(int all) {
                this.all = all;
            }

            public int getReserved() {
                return reserved;
            }

            public void setReserved(int reserved) {
                this.reserved = reserved;
            }
        }

        public static class Spirit implements Serializable {

            private static final long serialVersionUID = 5114579761445009638L;

            /**
             * Spirit, HitPoints and Experience share this current/max pair. The two values are
             * stored independently, with no check that current does not exceed max. A fill ratio
             * such as 30 of 120 needs double division to give 0.25, since 30 / 120 in int
             * arithmetic is 0.
             */
            private int current;
            private int max;

            public int getCurrent() {
                return current;
            }

            public void setCurrent(int current) {
                this.current = current;
            }

            public int getMax() {
                return max;
            }

            public void setMax(int max) {
                this.max = max;
            }
        }

        public static class HitPoints implements Serializable {

            private static final long serialVersionUID = 4061214088612916451L;

            private int current;
            private int max;

            public int getCurrent() {
                return current;
            }

            public void setCurrent(int current) {
                this.current = current;
            }

            public int getMax() {
                return max;
            }

            public void setMax(int max) {
                this.max = max;
            }
        }

        /**
         * Same current/max shape as Spirit and HitPoints, kept as its own class so the getter's
         * type names the attribute.
         */
        public static class Experience implements Serializable {

            private static final long serialVersionUID = 5153499709800648180L;

            private int current;
            private int max;

            public int getCurrent() {
                return current;
            }

            public void setCurrent(int current) {
                this.current = current;
            }

            public int getMax() {
                return max;
            }

            public void setMax(int max) {
                this.max = max;
            }
        }
    }
}
