/*
 * Models an inventory as a tree of serializable value classes with no logic of their own. An
 * Inventory holds an array of Bags.Bag, each holding Items, and a Puppet whose PuppetItem slots
 * each hold at most one Item of the same type. Every Item can carry an Info with nested detail
 * objects. Info.Recipe extends Info, so recipe details reuse the whole Info shape. Arrays and maps
 * are stored and returned as the same references, never copied, so changes made through a getter
 * show in the owning object.
 */
package org.dravanex.android.mvc.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * A hero's (or a shop's, stash's ...) inventory: its bags and the puppet of equipped items.
 */
public class Inventory implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized inventories readable while the fields stay
     * compatible. Each nested class fixes its own, because serialization checks every class in the
     * object graph separately.
     */
    private static final long serialVersionUID = -68951023594341261L;

    /**
     * Null until set, since nothing initialises it, so readers have to handle both null and an
     * empty array.
     */
    private Bags.Bag[] bags;
    /**
     * Also null until set; bags and puppet are independent, so either may be present without the
     * other.
     */
    private Puppet puppet;

    public Bags.Bag[] getBags() {
        return bags;
    }

    public void setBags(Bags.Bag[] bags) {
        this.bags = bags;
    }

    public Puppet getPuppet() {
        return puppet;
    }

    public void setPuppet(Puppet puppet) {
        this.puppet = puppet;
    }

    /**
     * Only groups Bag under the name the code uses (Inventory.Bags.Bag).
     */
    public static class Bags {

        /**
         * Static nesting means a Bag needs no enclosing Bags instance, so Bags itself need not be
         * Serializable for Bag, Item and their nested data to serialize.
         */
        public static class Bag implements Serializable {

            private static final long serialVersionUID = -4199731560284512396L;

            private int id;
            private int number;
            /**
             * width and height describe the bag's grid; nothing here checks that an item's x, y
             * and size fit inside it.
             */
            private int width;
            private int height;
            private String title;
            /**
             * Null until set; the array is shared with whoever set it, not copied.
             */
            private Item[] items;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getNumber() {
                return number;
            }

            public void setNumber(int number) {
                this.number = number;
            }

            public int getWidth() {
                return width;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            public int getHeight() {
                return height;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public Item[] getItems() {
                return items;
            }

            public void setItems(Item[] items) {
                this.items = items;
            }

            /**
             * One item in a bag or on a puppet slot; x and y are its cell in the bag grid.
             */
            public static class Item implements Serializable {

                /**
                 * An Item serializes with everything under it, including Info and all its nested
                 * objects. Each of those classes must therefore stay Serializable, because a field
                 * of a non-Serializable type makes writing fail with NotSerializableException.
                 */
                private static final long serialVersionUID = 1558737337783278106L;

                private int id;
                private int category;
                /**
                 * The accessor pair isCanBeEquiped and setCanBeEquiped keeps the field's spelling,
                 * so accessor-based tools see a property named canBeEquiped.
                 */
                private boolean canBeEquiped;
                private int x;
                private int y;
                private boolean stackable;
                /**
                 * usable, stackable and canBeEquiped are independent flags, each false until set.
                 */
                private boolean usable;
                /**
                 * The item's own width and height, separate from the bag's; nothing here relates
                 * them to x and y.
                 */
                private int width;
                private int height;
                /**
                 * Location and owner are each stored as an id plus a type code; the two halves are
                 * set independently, and nothing checks that they match.
                 */
                private int locationId;
                private int locationType;
                private int ownerId;
                private int ownerType;
                /**
                 * quantity and maxStack are independent ints: nothing keeps quantity at or below
                 * maxStack, or at 1 when stackable is false.
                 */
                private int quantity;
                private int maxStack;
                /**
                 * imageName and image are two separate strings; setting one never changes the
                 * other.
                 */
                private String imageName;
                private String image;
                /**
                 * These are boxed Integer arrays, so a single element can be null, and unboxing
                 * such an element into an int throws NullPointerException.
                 */
                private Integer[] blockedSlots;
                /**
                 * An array, so an item can list any number of slot values, including none.
                 */
                private Integer[] puppetSlot;
                /**
                 * Null when absent, so every read of item details needs a null check first.
                 */
                private Info info;
                /**
                 * timeLeft and totalTime are separate ints with no unit fixed in this class;
                 * nothing keeps timeLeft at or below totalTime.
                 */
                private int timeLeft;
                private int totalTime;
                /**
                 * Kept as text and never parsed here, so no format is checked.
                 */
                private String validUntil;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public int getCategory() {
                    return category;
                }

                public void setCategory(int category) {
                    this.category = category;
                }

                public boolean isCanBeEquiped() {
                    return canBeEquiped;
                }

                public void setCanBeEquiped(boolean canBeEquiped) {
                    this.canBeEquiped = canBeEquiped;
                }

                public int getX() {
                    return x;
                }

                public void setX(int x) {
                    this.x = x;
                }

                public int getY() {
                    return y;
                }

                public void setY(int y) {
                    this.y = y;
                }

                public boolean isStackable() {
                    return stackable;
                }

                public void setStackable(boolean stackable) {
                    this.stackable = stackable;
                }

                public boolean isUsable() {
                    return usable;
                }

                public void setUsable(boolean usable) {
                    this.usable = usable;
                }

                public int getWidth() {
                    return width;
                }

                public void setWidth(int width) {
                    this.width = width;
                }

                public int getHeight() {
                    return height;
                }

                public void setHeight(int height) {
                    this.height = height;
                }

                public int getLocationId() {
                    return locationId;
                }

                public void setLocationId(int locationId) {
                    this.locationId = locationId;
                }

                public int getLocationType() {
                    return locationType;
                }

                public void setLocationType(int locationType) {
                    this.locationType = locationType;
                }

                public int getOwnerId() {
                    return ownerId;
                }

                public void setOwnerId(int ownerId) {
                    this.ownerId = ownerId;
                }

                public int getOwnerType() {
                    return ownerType;
                }

                public void setOwnerType(int ownerType) {
                    this.ownerType = ownerType;
                }

                public int getQuantity() {
                    return quantity;
                }

                public void setQuantity(int quantity) {
                    this.quantity = quantity;
                }

                public int getMaxStack() {
                    return maxStack;
                }

                public void setMaxStack(int maxStack) {
                    this.maxStack = maxStack;
                }

                public String getImageName() {
                    return imageName;
                }

                public void setImageName(String imageName) {
                    this.imageName = imageName;
                }

                public String getImage() {
                    return image;
                }

                public void setImage(String image) {
                    this.image = image;
                }

                /**
                 * Returns the stored array itself, so writing into it changes this item's blocked
                 * slots.
                 */
                public Integer[] getBlockedSlots() {
                    return blockedSlots;
                }

                public void setBlockedSlots(Integer[] blockedSlots) {
                    this.blockedSlots = blockedSlots;
                }

                public Integer[] getPuppetSlot() {
                    return puppetSlot;
                }

                public void setPuppetSlot(Integer[] puppetSlot) {
                    this.puppetSlot = puppetSlot;
                }

                public Info getInfo() {
                    return info;
                }

                public void setInfo(Info info) {
                    this.info = info;
                }

                /**
                 * The accessors are spelled getTimeleft and setTimeleft, so accessor-based tools
                 * see a property named timeleft while the field is timeLeft; renaming either side
                 * changes that property name.
                 */
                public int getTimeleft() {
                    return timeLeft;
                }

                public void setTimeleft(int timeLeft) {
                    this.timeLeft = timeLeft;
                }

                public int getTotalTime() {
                    return totalTime;
                }

                public void setTotalTime(int totalTime) {
                    this.totalTime = totalTime;
                }

                public String getValidUntil() {
                    return validUntil;
                }

                public void setValidUntil(String validUntil) {
                    this.validUntil = validUntil;
                }

                /**
                 * Descriptive and combat data of an item; a nested object is null when the JSON
                 * lacks it.
                 */
                public static class Info implements Serializable {

                    /**
                     * Info is also the superclass of Recipe, so changing its fields changes
                     * Recipe's serialized form too.
                     */
                    private static final long serialVersionUID = 3822763305325602258L;

                    /**
                     * Two separate int prices, each 0 until set; nothing here converts one into
                     * the other.
                     */
                    private int priceDimonds;
                    /**
                     * Within Info, Size resolves to Info.Size, an int value plus a contributing
                     * flag, not to the grid size Puppet.PuppetItem.Size.
                     */
                    private Size size;
                    private BaseDamage baseDamage;
                    private BaseArmor baseArmor;
                    private BaseBlock baseBlock;
                    private boolean twoHanded;
                    /**
                     * Info.Durability has current and max. Required below declares its own
                     * Durability with different fields, used only for Required's own field.
                     */
                    private Durability durability;
                    /**
                     * rarity and rarityText are stored separately; nothing keeps the text in step
                     * with the code.
                     */
                    private int rarity;
                    private String rarityText;
                    /**
                     * type and typeName, like rarity and rarityText, are separate values that are
                     * never derived from each other here.
                     */
                    private int type;
                    private int level;
                    private String name;
                    private int priceGold;
                    /**
                     * Each map keys detail entries by string. The map objects are stored as given,
                     * so their iteration order is whatever the supplied map implementation
                     * provides.
                     */
                    private Map<String, Traits> traits;
                    private Map<String, DamageModifiers> damageModifiers;
                    private Map<String, TextInfo> textInfo;
                    /**
                     * tier and level are plain ints, 0 until set, with no range checked here.
                     */
                    private int tier;
                    private String boundTo;
                    private String craftedBy;
                    /**
                     * Text, unlike the enclosing Item's int quantity; the two are separate values.
                     */
                    private String quantity;
                    /**
                     * Recipe extends Info, so the type is recursive: a Recipe has its own recipe,
                     * required and map fields as well.
                     */
                    private Recipe recipe;
                    private Required required;
                    private String profession;
                    private String typeName;

                    public int getPriceDimonds() {
                        return priceDimonds;
                    }

                    public void setPriceDimonds(int priceDimonds) {
                        this.priceDimonds = priceDimonds;
                    }

                    public Size getSize() {
                        return size;
                    }

                    public void setSize(Size size) {
                        this.size = size;
                    }

                    public BaseDamage getBaseDamage() {
                        return baseDamage;
                    }

                    public void setBaseDamage(BaseDamage baseDamage) {
                        this.baseDamage = baseDamage;
                    }

                    public BaseArmor getBaseArmor() {
                        return baseArmor;
                    }

                    public void setBaseArmor(BaseArmor baseArmor) {
                        this.baseArmor = baseArmor;
                    }

                    public BaseBlock getBaseBlock() {
                        return baseBlock;
                    }

                    public void setBaseBlock(BaseBlock baseBlock) {
                        this.baseBlock = baseBlock;
                    }

                    public boolean isTwoHanded() {
                        return twoHanded;
                    }

                    public void setTwoHanded(boolean twoHanded) {
                        this.twoHanded = twoHanded;
                    }

                    public Durability getDurability() {
                        return durability;
                    }

                    public void setDurability(Durability durability) {
                        this.durability = durability;
                    }

                    public int getRarity() {
                        return rarity;
                    }

                    public void setRarity(int rarity) {
                        this.rarity = rarity;
                    }

                    public String getRarityText() {
                        return rarityText;
                    }

                    public void setRarityText(String rarityText) {
                        this.rarityText = rarityText;
                    }

                    public int getType() {
                        return type;
                    }

                    public void setType(int type) {
                        this.type = type;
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

                    public int getPriceGold() {
                        return priceGold;
                    }

                    public void setPriceGold(int priceGold) {
                        this.priceGold = priceGold;
                    }

                    /**
                     * Returns the stored map itself, so adding or removing entries through it
                     * changes this Info.
                     */
                    public Map<String, Traits> getTraits() {
                        return traits;
                    }

                    public void setTraits(Map<String, Traits> traits) {
                        this.traits = traits;
                    }

                    public Map<String, DamageModifiers> getDamageModifiers() {
                        return damageModifiers;
                    }

                    public void setDamageModifiers(Map<String, DamageModifiers> damageModifiers) {
                        this.damageModifiers = damageModifiers;
                    }

                    public Map<String, TextInfo> getTextInfo() {
                        return textInfo;
                    }

                    public void setTextInfo(Map<String, TextInfo> textInfo) {
                        this.textInfo = textInfo;
                    }

                    public int getTier() {
                        return tier;
                    }

                    public void setTier(int tier) {
                        this.tier = tier;
                    }

                    public String getBoundTo() {
                        return boundTo;
                    }

                    public void setBoundTo(String boundTo) {
                        this.boundTo = boundTo;
                    }

                    public String getCraftedBy() {
                        return craftedBy;
                    }

                    public void setCraftedBy(String craftedBy) {
                        this.craftedBy = craftedBy;
                    }

                    public String getQuantity() {
                        return quantity;
                    }

                    public void setQuantity(String quantity) {
                        this.quantity = quantity;
                    }

                    public Recipe getRecipe() {
                        return recipe;
                    }

                    public void setRecipe(Recipe recipe) {
                        this.recipe = recipe;
                    }

                    public Required getRequired() {
                        return required;
                    }

                    public void setRequired(Required required) {
                        this.required = required;
                    }

                    public String getProfession() {
                        return profession;
                    }

                    public void setProfession(String profession) {
                        this.profession = profession;
                    }

                    public String getTypeName() {
                        return typeName;
                    }

                    public void setTypeName(String typeName) {
                        this.typeName = typeName;
                    }

                    public static class BaseArmor implements Serializable {

                        private static final long serialVersionUID = -2318567354897452922L;

                        /**
                         * A boolean field named isContributing with accessors isContributing and
                         * setContributing gives accessor-based tools a property named
                         * contributing, not isContributing.
                         */
                        private boolean isContributing;
                        /**
                         * Text, unlike BaseDamage's int min and max.
                         */
                        private String value;

                        public boolean isContributing() {
                            return isContributing;
                        }

                        public void setContributing(boolean isContributing) {
                            this.isContributing = isContributing;
                        }

                        public String getValue() {
                            return value;
                        }

                        public void setValue(String value) {
                            this.value = value;
                        }
                    }

                    /**
                     * Same fields as BaseArmor but a separate type, so armor and block values
                     * cannot be mixed up at compile time.
                     */
                    public static class BaseBlock implements Serializable {

                        private static final long serialVersionUID = -2269166465943684125L;

                        private boolean isContributing;
                        private String value;

                        public boolean isContributing() {
                            return isContributing;
                        }

                        public void setContributing(boolean isContributing) {
                            this.isContributing = isContributing;
                        }

                        public String getValue() {
                            return value;
                        }

                        public void setValue(String value) {
                            this.value = value;
                        }
                    }

                    /**
                     * Unlike Damage.MainHand, min and max here are ints; type is text and cooldown
                     * is an int.
                     */
                    public static class BaseDamage implements Serializable {

                        private static final long serialVersionUID = -3688126622844604424L;

                        private int min;
                        private int max;
                        private String type;
                        private int cooldown;

                        public int getMin() {
                            return min;
                        }

                        public void setMin(int min) {
                            this.min = min;
                        }

                        public int getMax() {
                            return max;
                        }

                        public void setMax(int max) {
                            this.max = max;
                        }

                        public String getType() {
                            return type;
                        }

                        public void setType(String type) {
                            this.type = type;
                        }

                        public int getCooldown() {
                            return cooldown;
                        }

                        public void setCooldown(int cooldown) {
                            this.cooldown = cooldown;
                        }
                    }

                    /**
                     * Holds one text value; which modifier it is comes from its key in the
                     * damageModifiers map.
                     */
                    public static class DamageModifiers implements Serializable {

                        private static final long serialVersionUID = -677672856505486655L;

                        private String value;

                        public String getValue() {
                            return value;
                        }

                        public void setValue(String value) {
                            this.value = value;
                        }
                    }

                    public static class Durability implements Serializable {

                        /**
                         * Info.Durability and Required.Durability are different classes in a
                         * serialized stream despite the shared simple name, so each keeps its own
                         * UID.
                         */
                        private static final long serialVersionUID = 4247439218884014530L;

                        /**
                         * current and max are stored as given; nothing keeps current at or below
                         * max.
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

                    /**
                     * The item a recipe makes, with that item's stats. Its size, quantity, required
                     * and profession stay unset: the recipe's own are on the enclosing Info.
                     */
                    public static class Recipe extends Info {

                        /**
                         * Serializing a Recipe also writes the inherited Info fields, because Info
                         * is Serializable; this UID covers only Recipe's own class.
                         */
                        private static final long serialVersionUID = 2661611515710973074L;

                        /**
                         * resourceId and resourceName match the names in Required.Resource, but
                         * the two classes are unrelated types.
                         */
                        private int resourceId;
                        private String resourceName;
                        /**
                         * Info itself has no image field, so this one exists only on recipes; it
                         * is separate from the Item's image.
                         */
                        private String image;
                        private int time;

                        public int getResourceId() {
                            return resourceId;
                        }

                        public void setResourceId(int resourceId) {
                            this.resourceId = resourceId;
                        }

                        public String getResourceName() {
                            return resourceName;
                        }

                        public void setResourceName(String resourceName) {
                            this.resourceName = resourceName;
                        }

                        public String getImage() {
                            return image;
                        }

                        public void setImage(String image) {
                            this.image = image;
                        }

                        public int getTime() {
                            return time;
                        }

                        public void setTime(int time) {
                            this.time = time;
                        }
                    }

                    /**
                     * What crafting a recipe costs: durability, action points and resources.
                     */
                    public static class Required implements Serializable {

                        /**
                         * Reached from Info.required; its three parts are separate objects, each
                         * null until set.
                         */
                        private static final long serialVersionUID = 2607443864229192211L;

                        private Resource[] resources;
                        /**
                         * Inside Required, Durability names Required.Durability (available and
                         * quantity), which shadows Info.Durability (current and max) from the
                         * enclosing class.
                         */
                        private Durability durability;
                        private ActionPoints actionPoints;

                        public Resource[] getResources() {
                            return resources;
                        }

                        public void setResources(Resource[] resources) {
                            this.resources = resources;
                        }

                        public Durability getDurability() {
                            return durability;
                        }

                        public void setDurability(Durability durability) {
                            this.durability = durability;
                        }

                        public ActionPoints getActionPoints() {
                            return actionPoints;
                        }

                        public void setActionPoints(ActionPoints actionPoints) {
                            this.actionPoints = actionPoints;
                        }

                        /**
                         * available is an int while quantity is a float, so only the quantity side
                         * can hold fractions; comparing the two widens available to float.
                         */
                        public static class ActionPoints implements Serializable {

                            private static final long serialVersionUID = -3230132867154538073L;

                            private int available;
                            private float quantity;

                            public int getAvailable() {
                                return available;
                            }

                            public void setAvailable(int available) {
                                this.available = available;
                            }

                            public float getQuantity() {
                                return quantity;
                            }

                            public void setQuantity(float quantity) {
                                this.quantity = quantity;
                            }
                        }

                        /**
                         * Same simple name as Info.Durability but different fields; code outside
                         * Required must write Required.Durability to reach this one.
                         */
                        public static class Durability implements Serializable {

                            private static final long serialVersionUID = 4350872133560563672L;

                            /**
                             * available and quantity are ints here, unlike the float quantity of
                             * ActionPoints.
                             */
                            private int available;
                            private int quantity;

                            public int getAvailable() {
                                return available;
                            }

                            public void setAvailable(int available) {
                                this.available = available;
                            }

                            public int getQuantity() {
                                return quantity;
                            }

                            public void setQuantity(int quantity) {
                                this.quantity = quantity;
                            }
                        }

                        /**
                         * Nothing here compares available with quantity; both are stored as given.
                         */
                        public static class Resource implements Serializable {

                            private static final long serialVersionUID = 1446549540249995568L;

                            /**
                             * resourceId, resourceName and image repeat Recipe's fields of the
                             * same names, but Resource does not extend Info.
                             */
                            private int resourceId;
                            private String resourceName;
                            private String image;
                            private int available;
                            private int quantity;

                            public int getResourceId() {
                                return resourceId;
                            }

                            public void setResourceId(int resourceId) {
                                this.resourceId = resourceId;
                            }

                            public String getResourceName() {
                                return resourceName;
                            }

                            public void setResourceName(String resourceName) {
                                this.resourceName = resourceName;
                            }

                            public String getImage() {
                                return image;
                            }

                            public void setImage(String image) {
                                this.image = image;
                            }

                            public int getAvailable() {
                                return available;
                            }

                            public void setAvailable(int available) {
                                this.available = available;
                            }

                            public int getQuantity() {
                                return quantity;
                            }

                            public void setQuantity(int quantity) {
                                this.quantity = quantity;
                            }
                        }
                    }

                    /**
                     * An int value with a contributing flag, like BaseArmor's shape but with an
                     * int rather than text.
                     */
                    public static class Size implements Serializable {

                        /**
                         * Info.Size and PuppetItem.Size serialize as different classes, because
                         * the stream records each class's full name.
                         */
                        private static final long serialVersionUID = 3282652380068903442L;

                        private int value;
                        private boolean isContributing;

                        public int getValue() {
                            return value;
                        }

                        public void setValue(int value) {
                            this.value = value;
                        }

                        public boolean isContributing() {
                            return isContributing;
                        }

                        public void setContributing(boolean isContributing) {
                            this.isContributing = isContributing;
                        }
                    }

                    /**
                     * One line of descriptive text; only its key in the textInfo map is shown,
                     * translated.
                     */
                    public static class TextInfo implements Serializable {

                        /**
                         * Declares no fields, so every TextInfo instance is equal in content and
                         * serializing one writes no field data.
                         */
                        private static final long serialVersionUID = 1473312352514297811L;
                    }

                    /**
                     * A text value plus a contributing flag, the same shape as BaseArmor, stored
                     * in the traits map under a string key.
                     */
                    public static class Traits implements Serializable {

                        private static final long serialVersionUID = 4186196693469594696L;

                        private String value;
                        private boolean isContributing;

                        public String getValue() {
                            return value;
                        }

                        public void setValue(String value) {
                            this.value = value;
                        }

                        public boolean isContributing() {
                            return isContributing;
                        }

                        public void setContributing(boolean isContributing) {
                            this.isContributing = isContributing;
                        }
                    }
                }
            }
        }
    }

    /**
     * The equipped items, one PuppetItem per slot, in the order the server sends the slots.
     */
    public static class Puppet implements Serializable {

        private static final long serialVersionUID = 2797758620823854384L;

        /**
         * The array is shared, not copied, and null until set; a slot's position in it is its only
         * identifier here.
         */
        private PuppetItem[] puppetItem;

        /**
         * Returns the stored array itself, so writing a slot through it changes this Puppet.
         */
        public PuppetItem[] getPuppetItem() {
            return puppetItem;
        }

        public void setPuppetItem(PuppetItem[] puppetItem) {
            this.puppetItem = puppetItem;
        }

        /**
         * One puppet slot: its size in grid cells and the item on it (null when empty).
         */
        public static class PuppetItem implements Serializable {

            private static final long serialVersionUID = 3373035618788534390L;

            /**
             * Resolves to PuppetItem.Size declared below (width and height), not to Info.Size,
             * because the nearer member class wins.
             */
            private Size size;
            /**
             * The same Item type the bags use, so one Item object can be stored in a bag or on a
             * slot unchanged.
             */
            private Bags.Bag.Item item;

            public Size getSize() {
                return size;
            }

            public void setSize(Size size) {
                this.size = size;
            }

            public Bags.Bag.Item getItem() {
                return item;
            }

            public void setItem(Bags.Bag.Item item) {
                this.item = item;
            }

        /**
         * Declared inside PuppetItem; from outside it is reached as
         * Inventory.Puppet.PuppetItem.Size.
         */
        public static class Size implements Serializable {

            private static final long serialVersionUID = -1908449372517948386L;

            /**
             * width and height are plain ints; nothing here checks them against the size of the
             * item placed in the slot.
             */
            private int width;
            private int height;

            public int getWidth() {
                return width;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            public int getHeight() {
                return height;
            }

            public void setHeight(int height) {
                this.height = height;
            }
        }
        }
    }
}
