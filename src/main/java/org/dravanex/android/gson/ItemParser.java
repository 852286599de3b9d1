/*
 * Converts one item's JSON object into a Bag.Item tree. parseItem reads the flat item fields, then
 * parseInfo fills the nested info object. parseInfo in turn builds size, damage, armor, block,
 * durability, three String-keyed maps, a recipe and a required block through small private
 * helpers. Each helper that takes a property name looks the sub-object up with getJsonObject and
 * returns null when none comes back. As a result, any branch of the tree can be null while the
 * branches beside it are filled. The class's own fields are only constant key names.
 */
package org.dravanex.android.gson;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import org.dravanex.android.mvc.entity.Inventory.Bags.Bag;
import org.dravanex.android.mvc.entity.Inventory.Bags.Bag.Item;
import org.dravanex.android.mvc.entity.Inventory.Bags.Bag.Item.Info;
import org.dravanex.android.mvc.entity.Inventory.Bags.Bag.Item.Info.Durability;
import org.dravanex.android.mvc.entity.Inventory.Bags.Bag.Item.Info.Recipe;
import org.dravanex.android.mvc.entity.Inventory.Bags.Bag.Item.Info.Required;
import org.dravanex.android.mvc.entity.Inventory.Bags.Bag.Item.Info.Size;

public class ItemParser extends BaseParser {

    /**
     * The armor and block pairs use the same JSON names because each pair is read from its own
     * sub-object, not from the info object itself.
     */
    private static final String BASEARMOR_ISCONTRIBUTING = "isContributing";
    private static final String BASEARMOR_VALUE = "value";

    private static final String BASEBLOCK_ISCONTRIBUTING = "isContributing";
    private static final String BASEBLOCK_VALUE = "value";

    private static final String BASEDAMAGE_MIN = "min";
    private static final String BASEDAMAGE_TYPE = "type";
    private static final String BASEDAMEGE_COOLDOWN = "cooldown";
    private static final String BASEDAMGE_MAX = "max";

    private static final String DURABILITY_CURRENT = "current";
    private static final String DURABILITY_MAX = "max";

    /**
     * These names are looked up inside the object found under ITEM_INFO, not at the item level.
     */
    private static final String INFO_BASEARMOR = "baseArmor";
    private static final String INFO_BASEBLOCK = "baseBlock";
    private static final String INFO_BASEDAMAGE = "baseDamage";
    private static final String INFO_BOUNDTO = "boundTo";
    private static final String INFO_CRAFTEDBY = "craftedBy";
    private static final String INFO_DAMAGEMODIFIERS = "damageModifiers";
    private static final String INFO_DURABILITY = "durability";
    private static final String INFO_LEVEL = "level";
    private static final String INFO_NAME = "name";
    private static final String INFO_PRICEDIMODS = "priceDiamonds";
    private static final String INFO_PRICEGOLD = "priceGold";
    private static final String INFO_RARITY = "rarity";
    private static final String INFO_RARITY_TEXT = "rarityText";
    private static final String INFO_RECIPE = "recipe";
    private static final String INFO_SIZE = "size";
    private static final String INFO_TEXTINFO = "textInfo";
    private static final String INFO_TIER = "tier";
    private static final String INFO_TRAITS = "traits";
    private static final String INFO_TWOHANDED = "twoHanded";
    private static final String INFO_TYPE = "type";

    /**
     * These keys are read from the top-level item object. parseInfo also uses ITEM_QUANTITY to
     * read the info object's own quantity.
     */
    private static final String ITEM_BLOCKEDSLOTS = "blockedSlots";
    private static final String ITEM_CANBEEQUIPED = "canBeEquiped";
    private static final String ITEM_CATEGORY = "category";
    private static final String ITEM_HEIGHT = "height";
    private static final String ITEM_ID = "id";
    private static final String ITEM_IMAGE = "image";
    private static final String ITEM_IMAGENAME = "imageName";
    private static final String ITEM_INFO = "info";
    private static final String ITEM_LOCATIONID = "locationId";
    private static final String ITEM_LOCATIONTYPE = "locationType";
    private static final String ITEM_MAXSTACK = "maxStack";
    private static final String ITEM_OWNERID = "ownerId";
    private static final String ITEM_OWNERTYPE = "ownerType";
    private static final String ITEM_PUPPETSLOT = "puppetSlot";
    private static final String ITEM_QUANTITY = "quantity";
    private static final String ITEM_STACKABLE = "stackable";
    private static final String ITEM_TIME_LEFT = "timeLeft";
    private static final String ITEM_TOTAL_TILE = "totalTime";
    private static final String ITEM_USABLE = "usable";
    private static final String ITEM_VALID_UNTIL = "validUntil";
    private static final String ITEM_WIDTH = "width";
    private static final String ITEM_X = "x";
    private static final String ITEM_Y = "y";

    /**
     * A null json yields a null item rather than an exception. Otherwise a new Bag.Item is filled
     * field by field, and nothing is kept between calls.
     */
    public Bag.Item parseItem(JsonObject json) {
        Bag.Item item;
        if (json == null) {
            item = null;
        } else {
            item = new Bag.Item();
            int id = parseInt(json, ITEM_ID);
            item.setId(id);
            int category = parseInt(json, ITEM_CATEGORY);
            item.setCategory(category);
            boolean canBeEquiped = parseBoolean(json, ITEM_CANBEEQUIPED);
            item.setCanBeEquiped(canBeEquiped);
            // x, y, width and height are independent ints, and nothing checks that the item fits
            // within any bag bounds.
            int x = parseInt(json, ITEM_X);
            item.setX(x);
            int y = parseInt(json, ITEM_Y);
            item.setY(y);
            boolean stackable = parseBoolean(json, ITEM_STACKABLE);
            item.setStackable(stackable);
            boolean usable = parseBoolean(json, ITEM_USABLE);
            item.setUsable(usable);
            int width = parseInt(json, ITEM_WIDTH);
            item.setWidth(width);
            int height = parseInt(json, ITEM_HEIGHT);
            item.setHeight(height);
            int locationId = parseInt(json, ITEM_LOCATIONID);
            item.setLocationId(locationId);
            int locationType = parseInt(json, ITEM_LOCATIONTYPE);
            item.setLocationType(locationType);
            int ownerId = parseInt(json, ITEM_OWNERID);
            item.setOwnerId(ownerId);
            int ownerType = parseInt(json, ITEM_OWNERTYPE);
            item.setOwnerType(ownerType);
            int quantity = parseInt(json, ITEM_QUANTITY);
            item.setQuantity(quantity);
            int maxStack = parseInt(json, ITEM_MAXSTACK);
            item.setMaxStack(maxStack);
            String imageName = parseString(json, ITEM_IMAGENAME);
            item.setImageName(imageName);
            String image = parseString(json, ITEM_IMAGE);
            item.setImage(image);
            // Both slot lists use the same helper with the shared integer node parser and produce
            // boxed Integer arrays. Because of this, they behave alike for an absent or empty
            // array.
            Integer[] blockedSlots = parseArray(json, ITEM_BLOCKEDSLOTS,NodeParser.INT_NODE_PARSER);
            item.setBlockedSlots(blockedSlots);
            Integer[] puppetSlots = parseArray(json, ITEM_PUPPETSLOT, NodeParser.INT_NODE_PARSER);
            item.setPuppetSlot(puppetSlots);
            // An item without an info object still gets all its other fields; only info is left
            // null.
            Item.Info info = parseInfo(json, ITEM_INFO);
            item.setInfo(info);
            // timeLeft and totalTime are ints, and validUntil is kept as a String rather than
            // parsed into a date.
            int timeLeft = parseInt(json, ITEM_TIME_LEFT);
            item.setTimeleft(timeLeft);
            int totalTime = parseInt(json, ITEM_TOTAL_TILE);
            item.setTotalTime(totalTime);
            String validUntil = parseString(json, ITEM_VALID_UNTIL);
            item.setValidUntil(validUntil);
        }
        return item;
    }

    /**
     * propertyName is resolved against the item object. Every later read in this method uses the
     * nested object, so keys such as "quantity" refer to the info object's own field.
     */
    private Info parseInfo(JsonObject obj, String propertyName) {
        Info info;
        JsonObject json = getJsonObject(obj, propertyName);
        if (json == null) {
            info = null;
        } else {
            info = new Info();
            int priceDimonds = parseInt(json, INFO_PRICEDIMODS);
            info.setPriceDimonds(priceDimonds);
            Item.Info.Size size = parseItemSize(json, INFO_SIZE);
            info.setSize(size);
            Item.Info.BaseDamage baseDamage = parseBaseDamage(json, INFO_BASEDAMAGE);
            info.setBaseDamage(baseDamage);
            Item.Info.BaseArmor baseArmor = parseBaseArmor(json, INFO_BASEARMOR);
            info.setBaseArmor(baseArmor);
            Item.Info.BaseBlock baseBlock = parseBaseBlock(json, INFO_BASEBLOCK);
            info.setBaseBlock(baseBlock);
            boolean twoHanded = parseBoolean(json, INFO_TWOHANDED);
            info.setTwoHanded(twoHanded);
            Item.Info.Durability durability = parseDurability(json, INFO_DURABILITY);
            info.setDurability(durability);
            int rarity = parseInt(json, INFO_RARITY);
            info.setRarity(rarity);
            String rarityText = parseString(json, INFO_RARITY_TEXT);
            info.setRarityText(rarityText);
            int type = parseInt(json, INFO_TYPE);
            info.setType(type);
            int level = parseInt(json, INFO_LEVEL);
            info.setLevel(level);
            String name = parseString(json, INFO_NAME);
            info.setName(name);
            int priceGold = parseInt(json, INFO_PRICEGOLD);
            info.setPriceGold(priceGold);
            // Each map needs its own TypeToken subclass, because erasure would otherwise reduce
            // all three to a raw Map. The token gives parseMap the String key type and the value
            // class for that map.
            TypeToken<Map<String, Item.Info.Traits>> traitsTypeToken = new TypeToken<Map<String, Item.Info.Traits>>() {
            };
            Map<String, Item.Info.Traits> traitsMap = parseMap(json, INFO_TRAITS, traitsTypeToken);
            info.setTraits(traitsMap);
            TypeToken<Map<String, Item.Info.DamageModifiers>> damageTypeToken = new TypeToken<Map<String, Item.Info.DamageModifiers>>() {
            };
            Map<String, Item.Info.DamageModifiers> damageModifiersMap = parseMap(json, INFO_DAMAGEMODIFIERS, damageTypeToken);
            info.setDamageModifiers(damageModifiersMap);
            TypeToken<Map<String, Item.Info.TextInfo>> textTypeToken = new TypeToken<Map<String, Item.Info.TextInfo>>() {
            };
            Map<String, Item.Info.TextInfo> textInfoMap = parseMap(json, INFO_TEXTINFO, textTypeToken);
            info.setTextInfo(textInfoMap);
            int tier = parseInt(json, INFO_TIER);
            info.setTier(tier);
            String boundTo = parseString(json, INFO_BOUNDTO);
            info.setBoundTo(boundTo);
            String craftedBy = parseString(json, INFO_CRAFTEDBY);
            info.setCraftedBy(craftedBy);
            // Here quantity is read as a String, while the item's top-level quantity is read as an
            // int. The two live in different objects and keep separate types.
            String quantity = parseString(json, ITEM_QUANTITY);
            info.setQuantity(quantity);
            // recipe and required are separate optional sub-objects, so either may be null while
            // the other is set.
            Item.Info.Recipe recipe = parseRecipe(json, INFO_RECIPE);
            info.setRecipe(recipe);
            Item.Info.Required required = parseRequired(json,"required");
            info.setRequired(required);
            String profession = parseString(json,"profession");
            info.setProfession(profession);
            String typeName = parseString(json,"typeName");
            info.setTypeName(typeName);
        }
        return info;
    }

    /**
     * Recipe mirrors most of the info fields: prices, tier, damage, armor, block, durability,
     * rarity, the three maps, boundTo, craftedBy and typeName. It adds the produced resource's id,
     * name, image and time. It reuses the same sub-helpers, so changing how those sub-objects are
     * read affects both info and recipe.
     */
    private Recipe parseRecipe(JsonObject obj, String infoRecipe) {
        JsonObject json = getJsonObject(obj, infoRecipe);
        Recipe recipe;
        if( json == null ) {
            recipe = null;
        } else {
            recipe = new Recipe();
            int resourceId = parseInt(json, "resourceId");
            recipe.setResourceId(resourceId);
            String resourceName = parseString(json, "resourceName");
            recipe.setResourceName(resourceName);
            String image = parseString(json, "image");
            recipe.setImage(image);
            int time = parseInt(json, "time");
            recipe.setTime(time);
            int priceGold = parseInt(json,"priceGold");
            recipe.setPriceGold(priceGold);
            int tier = parseInt(json,"tier");
            recipe.setTier(tier);
            int priceDimonds = parseInt(json, "priceDiamonds");
            recipe.setPriceDimonds(priceDimonds);
            Item.Info.BaseDamage baseDamage = parseBaseDamage(json, "baseDamage");
            recipe.setBaseDamage(baseDamage);
            Item.Info.BaseArmor baseArmor = parseBaseArmor(json, "baseArmor");
            recipe.setBaseArmor(baseArmor);
            Item.Info.BaseBlock baseBlock = parseBaseBlock(json, "baseBlock");
            recipe.setBaseBlock(baseBlock);
            boolean twoHanded = parseBoolean(json, "twoHanded");
            recipe.setTwoHanded(twoHanded);
            Item.Info.Durability durability = parseDurability(json, "durability");
            recipe.setDurability(durability);
            int rarity = parseInt(json, "rarity");
            recipe.setRarity(rarity);
            String rarityText = parseString(json, "rarityText");
            recipe.setRarityText(rarityText);
            int type = parseInt(json, "type");
            recipe.setType(type);
            int level = parseInt(json, "level");
            recipe.setLevel(level);
            String name = parseString(json, "name");
            recipe.setName(name);
            // New token objects are created on every call. The three map fields are read the same
            // way as in parseInfo, but from the recipe object.
            TypeToken<Map<String, Item.Info.Traits>> traitsTypeToken = new TypeToken<Map<String, Item.Info.Traits>>() {};
            Map<String, Item.Info.Traits> traitsMap = parseMap(json, "traits",traitsTypeToken);
            recipe.setTraits(traitsMap);
            TypeToken<Map<String, Item.Info.DamageModifiers>> damageTypeToken = new TypeToken<Map<String, Item.Info.DamageModifiers>>() {};
            Map<String, Item.Info.DamageModifiers> damageModifiersMap = parseMap(json, "damageModifiers",damageTypeToken);
            recipe.setDamageModifiers(damageModifiersMap);
            TypeToken<Map<String, Item.Info.TextInfo>> textTypeToken = new TypeToken<Map<String, Item.Info.TextInfo>>() {};
            Map<String, Item.Info.TextInfo> textInfoMap = parseMap(json, "textInfo",textTypeToken);
            recipe.setTextInfo(textInfoMap);
            String boundTo = parseString(json, "boundTo");
            recipe.setBoundTo(boundTo);
            String craftedBy = parseString(json, "craftedBy");
            recipe.setCraftedBy(craftedBy);
            String typeName = parseString(json, "typeName");
            recipe.setTypeName(typeName);
        }
        return recipe;
    }

    /**
     * Returns null when no required object is found. Otherwise it builds a Required from its
     * resources array and its durability and action-point sub-objects, and either sub-object may
     * itself be null.
     */
    private Item.Info.Required parseRequired(JsonObject obj, String propertyName) {
        Item.Info.Required required;
        JsonObject json = getJsonObject(obj, propertyName);
        if( json == null ) {
            required = null;
        } else {
            required = new Item.Info.Required();
            // Gson's getAsJsonObject throws IllegalStateException for a non-object element. Each
            // object element is then handed to parseResource.
            Required.Resource[] resources = parseArray(json,"resources",new NodeParser<Required.Resource>() {
                @Override
                public Required.Resource parseNode(JsonElement node) {
                    JsonObject json = node.getAsJsonObject();
                    return parseResource(json);
                }
            });
            required.setResources(resources);
            // Required has its own durability and action-point parsers, separate from
            // parseDurability, because these objects carry available/quantity rather than
            // current/max.
            Item.Info.Required.Durability durability = parseRequiredDurability(json,"durability");
            required.setDurability(durability);
            Item.Info.Required.ActionPoints actionPoints = parseActionPoints(json,"actionPoints");
            required.setActionPoints(actionPoints);
        }
        return required;
    }

    /**
     * The action-point quantity is read as a double and narrowed to float, so 2.5 stays 2.5, while
     * available stays an int. Narrowing can lose precision for values needing more than about
     * seven significant digits.
     */
    private Item.Info.Required.ActionPoints parseActionPoints(JsonObject obj, String propertyName) {
        Required.ActionPoints actionPoints;
        JsonObject json = getJsonObject(obj, propertyName);
        if( json == null ) {
            actionPoints = null;
        } else {
            actionPoints = new Required.ActionPoints();
            int available = parseInt(json,"available");
            actionPoints.setAvailable(available);
            float quantity = (float)parseDouble(json,"quantity");
            actionPoints.setQuantity(quantity);
        }
        return actionPoints;
    }

    /**
     * Unlike ActionPoints, both available and quantity are whole numbers here. Required.Durability
     * is a different type from Item.Info.Durability.
     */
    private Required.Durability parseRequiredDurability(JsonObject obj, String propertyName) {
        Required.Durability durability;
        JsonObject json = getJsonObject(obj, propertyName);
        if( json == null ) {
            durability = null;
        }
        else {
            durability = new Required.Durability();
            int available = parseInt(json,"available");
            durability.setAvailable(available);
            int quantity = parseInt(json,"quantity");
            durability.setQuantity(quantity);
        }
        return durability;
    }

    /**
     * This has no null branch, because its only caller passes elements already converted to
     * objects. Each call builds a new Resource with id, name, image, and the available and
     * quantity counts.
     */
    private Item.Info.Required.Resource parseResource(JsonObject obj) {
        Required.Resource  resource = new Item.Info.Required.Resource() ;
        int resourceId = parseInt(obj,"resourceId");
        resource.setResourceId(resourceId);
        String resourceName = parseString(obj,"resourceName");
        resource.setResourceName(resourceName);
        String image = parseString(obj,"image");
        resource.setImage(image);
        int available = parseInt(obj,"available");
        resource.setAvailable(available);
        int quantity = parseInt(obj,"quantity");
        resource.setQuantity(quantity);
        return resource;
    }

    /**
     * Size uses the same isContributing/value key pair as armor and block, but here value is read
     * as an int.
     */
    private Item.Info.Size parseItemSize(JsonObject obj, String infoSize) {
        Size size;
        JsonObject json = getJsonObject(obj, infoSize);
        if (json == null) {
            size = null;
        } else {
            size = new Size();
            int value = parseInt(json, "value");
            size.setValue(value);
            boolean isContributing = parseBoolean(json, "isContributing");
            size.setContributing(isContributing);
        }
        return size;
    }

    /**
     * value is read with parseString rather than as a number, unlike the int value in Size.
     */
    private Item.Info.BaseArmor parseBaseArmor(JsonObject obj, String propertyName) {
        JsonObject json = getJsonObject(obj, propertyName);
        Item.Info.BaseArmor baseArmor;
        if (json == null) {
            baseArmor = null;
        } else {
            baseArmor = new Item.Info.BaseArmor();
            boolean isContributing = parseBoolean(json, BASEARMOR_ISCONTRIBUTING);
            baseArmor.setContributing(isContributing);
            String value = parseString(json, BASEARMOR_VALUE);
            baseArmor.setValue(value);
        }
        return baseArmor;
    }

    /**
     * This has the same shape and null rule as parseBaseArmor, with its own key constants that
     * hold the same names.
     */
    private Item.Info.BaseBlock parseBaseBlock(JsonObject obj, String propertyName) {
        JsonObject json = getJsonObject(obj, propertyName);
        Item.Info.BaseBlock baseBlock;
        if (json == null) {
            baseBlock = null;
        } else {
            baseBlock = new Item.Info.BaseBlock();
            boolean isContributing = parseBoolean(json, BASEBLOCK_ISCONTRIBUTING);
            baseBlock.setContributing(isContributing);
            String value = parseString(json, BASEBLOCK_VALUE);
            baseBlock.setValue(value);
        }
        return baseBlock;
    }

    /**
     * current and max are stored as read, with no check that current is at most max or that either
     * is non-negative. For example, current 120 with max 100 is kept as is.
     */
    private Item.Info.Durability parseDurability(JsonObject obj, String propertyName) {
        JsonObject json = getJsonObject(obj, propertyName);
        Item.Info.Durability durability;
        if (json == null) {
            durability = null;
        } else {
            durability = new Durability();
            int current = parseInt(json, DURABILITY_CURRENT);
            durability.setCurrent(current);
            int max = parseInt(json, DURABILITY_MAX);
            durability.setMax(max);
        }
        return durability;
    }

    /**
     * min, max and cooldown are ints and type is text. min and max are never compared, so a
     * reversed pair such as min 10, max 5 is stored unchanged.
     */
    private Item.Info.BaseDamage parseBaseDamage(JsonObject obj, String propertyName) {
        JsonObject json = getJsonObject(obj, propertyName);
        Item.Info.BaseDamage baseDamage;
        if (json == null) {
            baseDamage = null;
        } else {
            baseDamage = new Item.Info.BaseDamage();
            int min = parseInt(json, BASEDAMAGE_MIN);
            baseDamage.setMin(min);
            int max = parseInt(json, BASEDAMGE_MAX);
            baseDamage.setMax(max);
            String type = parseString(json, BASEDAMAGE_TYPE);
            baseDamage.setType(type);
            int cooldown = parseInt(json, "cooldown");
            baseDamage.setCooldown(cooldown);
        }
        return baseDamage;
    }
}
