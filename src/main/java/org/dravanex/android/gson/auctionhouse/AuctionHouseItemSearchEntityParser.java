/*
 * Builds an AuctionHouseEntity from an auction-house search response object. deserializeEntity
 * reads the top-level keys and hands each nested object to a private helper. Arrays go through the
 * inherited parseArray with anonymous NodeParser callbacks, and each callback casts its element to
 * a JsonObject before delegating. Offers and bids share parseOffer, which replaces a zero
 * currentBid or buyout with another price from the same offer and hands the nested item to the
 * inherited itemParser. Filters nest two levels deeper, from categories to their item types. A
 * separate pair of helpers builds hero active-skill objects.
 */
package org.dravanex.android.gson.auctionhouse;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;

import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.BaseParser;
import org.dravanex.android.mvc.entity.Inventory;
import org.dravanex.android.mvc.entity.auctionhouse.AuctionHouseEntity;
import org.dravanex.android.mvc.entity.heroskills.HeroSkillsEntity;

public class AuctionHouseItemSearchEntityParser extends AbstractEntityParser<AuctionHouseEntity> {

    /**
     * The config response element is passed unchanged to the base parser constructor.
     */
    public AuctionHouseItemSearchEntityParser(JsonElement configResponseElement) {
        super(configResponseElement);
    }

    @Override
    public AuctionHouseEntity deserializeEntity(JsonObject json) {
        AuctionHouseEntity entity = new AuctionHouseEntity();
        // Each array element must be a JSON object: Gson's getAsJsonObject throws
        // IllegalStateException for anything else. The null check below leaves offers unset when
        // parseArray yields null.
        AuctionHouseEntity.Offer[] offers = parseArray(json, "offers", new BaseParser.NodeParser<AuctionHouseEntity.Offer>() {
            @Override
            public AuctionHouseEntity.Offer parseNode(JsonElement node) {
                JsonObject json = node.getAsJsonObject();
                return parseOffer(json);
            }
        });
        if (offers != null) {
            // Arrays.asList is fixed-size, so copying it into an ArrayList gives the entity a
            // resizable list. Columns and people, by contrast, are stored as the plain arrays
            // parseArray returns.
            entity.setOffers(new ArrayList<AuctionHouseEntity.Offer>(Arrays.asList(offers)));
        }
        // Bids reuse parseOffer, so each bid gets the same fields and the same zero-price
        // fallbacks as an offer.
        AuctionHouseEntity.Offer[] bids = parseArray(json, "bids", new BaseParser.NodeParser<AuctionHouseEntity.Offer>() {
            @Override
            public AuctionHouseEntity.Offer parseNode(JsonElement node) {
                JsonObject json = node.getAsJsonObject();
                return parseOffer(json);
            }
        });
        if (bids != null) {
            entity.setBids(new ArrayList<AuctionHouseEntity.Offer>(Arrays.asList(bids)));
        }
        // parsePage turns a null pages object into null rather than a zeroed Pages.
        AuctionHouseEntity.Pages pages = parsePage(getJsonObject(json, "pages"));
        entity.setPages(pages);
        AuctionHouseEntity.Column[] columns = parseArray(json, "columns", new BaseParser.NodeParser<AuctionHouseEntity.Column>() {
            @Override
            public AuctionHouseEntity.Column parseNode(JsonElement element) {
                JsonObject json = element.getAsJsonObject();
                return parseColumn(json);
            }
        });
        entity.setColumns(columns);
        // Gson's JsonObject.getAsJsonObject returns null for an absent key, which
        // parseSearchFilters maps to null filters. A value that is present but not an object
        // throws ClassCastException.
        AuctionHouseEntity.Filters filters = parseSearchFilters(json.getAsJsonObject("filters"));
        entity.setFilters(filters);
        String message = parseString(json, "message");
        entity.setMessage(message);
        int nextBidPercent = parseInt(json, "nextBidPercent");
        entity.setNextBidPercent(nextBidPercent);
        AuctionHouseEntity.Person[] people =  parseArray(json, "people", new BaseParser.NodeParser<AuctionHouseEntity.Person>() {
            @Override
            public AuctionHouseEntity.Person parseNode(JsonElement element) {
                JsonObject json = element.getAsJsonObject();
                return parsePerson(json);
            }
        });
        entity.setPeople(people);
        int sortBy = parseInt(json, "sortBy");
        entity.setSortBy(sortBy);
        int sortType = parseInt(json, "sortType");
        entity.setSortType(sortType);
        return entity;
    }

    /**
     * Copies the current and all counts; a null object gives null instead of an empty Pages.
     */
    private AuctionHouseEntity.Pages parsePage(JsonObject json) {
        AuctionHouseEntity.Pages page = null;
        if (json == null) {
            return null;
        } else {
            page = new AuctionHouseEntity.Pages();
            int current = parseInt(json, "current");
            page.setCurrent(current);
            int all = parseInt(json, "all");
            page.setAll(all);
        }
        return page;
    }

    /**
     * Returns null for a null object. Otherwise it copies every offer field, adjusting currentBid
     * and buyout as shown below before storing them.
     */
    private AuctionHouseEntity.Offer parseOffer(JsonObject json) {
        AuctionHouseEntity.Offer offer = null;
        if (json == null) {
            return null;
        } else {
            offer = new AuctionHouseEntity.Offer();
            int bid = parseInt(json, "bid");
            offer.setBid(bid);
            int bidId = parseInt(json, "bidId");
            offer.setBidId(bidId);
            boolean isWinning = parseBoolean(json, "isWinning");
            offer.setWinning(isWinning);
            int yourBid = parseInt(json, "yourBid");
            // Example: yourBid 500 and currentBid 0 store currentBid 500. A nonzero currentBid is
            // kept as sent, and yourBid is always stored unchanged.
            int currentBid = parseInt(json, "currentBid");
            // Without a current bid, fall back to the player's own bid
            if (currentBid == 0) {
                currentBid = yourBid;
            }
            offer.setYourBid(yourBid);
            offer.setCurrentBid(currentBid);
            int buyout = parseInt(json, "buyout");
            int buyPrice = parseInt(json, "buyPrice");
            // Same zero fallback for buyout. Buyout 0 with buyPrice 1200 stores buyout 1200 and
            // buyPrice 1200, while a nonzero buyout keeps its own value.
            if (buyout == 0) {
                buyout = buyPrice;
            }
            offer.setBuyout(buyout);
            offer.setBuyPrice(buyPrice);
            int offerId = parseInt(json, "offerId");
            offer.setOfferId(offerId);
            // Item parsing is delegated to the inherited itemParser, so item fields follow
            // whatever mapping that parser applies.
            Inventory.Bags.Bag.Item item = itemParser.parseItem(getJsonObject(json, "item"));
            offer.setItem(item);
            String sellerName = parseString(json, "sellerName");
            offer.setSellerName(sellerName);
            int startPrice = parseInt(json, "startPrice");
            offer.setStartPrice(startPrice);
            int status = parseInt(json, "status");
            offer.setStatus(status);
            // timeleft is read as a long, unlike the int price and id fields.
            long timeleft = parseLong(json, "timeleft");
            offer.setTimeleft(timeleft);
            String timeleftMessage = parseString(json, "timeleftMessage");
            offer.setTimeLeftMessage(timeleftMessage);
            // parseExtend yields null when the extend object is null, so the offer then carries no
            // Extend.
            AuctionHouseEntity.Offer.Extend extend = parseExtend(getJsonObject(json, "extend"));
            offer.setExtend(extend);
        }
        return offer;
    }

    /**
     * Copies the button and confirm strings; a null object gives null.
     */
    private AuctionHouseEntity.Offer.Extend parseExtend(JsonObject jsonObject) {
        AuctionHouseEntity.Offer.Extend extend = null;
        if (jsonObject == null) {
            return null;
        } else {
            extend = new AuctionHouseEntity.Offer.Extend();
            String button = parseString(jsonObject, "button");
            extend.setButton(button);
            String confirm = parseString(jsonObject, "confirm");
            extend.setConfirm(confirm);
        }
        return extend;
    }

    /**
     * The JSON key class fills columnClass and colId fills id; a null object gives null.
     */
    private AuctionHouseEntity.Column parseColumn(JsonObject json) {
        AuctionHouseEntity.Column column = null;
        if (json == null) {
            return null;
        } else {
            column = new AuctionHouseEntity.Column();
            String columnClass = parseString(json, "class");
            column.setColumnClass(columnClass);
            int id = parseInt(json, "colId");
            column.setId(id);
            String title = parseString(json, "title");
            column.setTitle(title);
            boolean isActive = parseBoolean(json, "isActive");
            column.setActive(isActive);
        }
        return column;
    }

    /**
     * Reads description, level, title and type as strings. Unlike the auction helpers it has no
     * null guard, so its input goes straight to the base parse methods.
     */
    private HeroSkillsEntity.ActiveSkill.Info parseActiveSkillInfo(JsonObject json) {
        HeroSkillsEntity.ActiveSkill.Info info = new HeroSkillsEntity.ActiveSkill.Info();
        String description = parseString(json, "description");
        info.setDescription(description);
        String level = parseString(json, "level");
        info.setLevel(level);
        String title = parseString(json, "title");
        info.setTitle(title);
        String type = parseString(json, "type");
        info.setType(type);
        return info;
    }

    /**
     * Builds an ActiveSkill from id, a nested info object, and three separate flags: isActive,
     * isStance and isPassive. Being protected, it can be called from subclasses.
     */
    protected HeroSkillsEntity.ActiveSkill parseActiveSkill(JsonObject json) {
        HeroSkillsEntity.ActiveSkill activeSkill = new HeroSkillsEntity.ActiveSkill();
        int id = parseInt(json, "id");
        activeSkill.setId(id);
        HeroSkillsEntity.ActiveSkill.Info info = parseActiveSkillInfo(getJsonObject(json, "info"));
        activeSkill.setInfo(info);
        boolean isActive = parseBoolean(json, "isActive");
        activeSkill.setActive(isActive);
        boolean isStance = parseBoolean(json, "isStance");
        activeSkill.setStance(isStance);
        boolean isPassive = parseBoolean(json, "isPassive");
        activeSkill.setPassive(isPassive);
        return activeSkill;
    }

    /**
     * Returns null for a null object; otherwise copies name, pcId and pcType.
     */
    private AuctionHouseEntity.Person parsePerson(JsonObject json) {
        AuctionHouseEntity.Person person = null;
        if (json != null) {
            person = new AuctionHouseEntity.Person();
            String name = parseString(json, "name");
            person.setName(name);
            int pcid = parseInt(json, "pcId");
            person.setPcId(pcid);
            int pcType = parseInt(json, "pcType");
            person.setPcType(pcType);
        }
        return person;
    }

    /**
     * Returns null when the filters object is null. Otherwise it fills three filter arrays, each
     * element parsed by its own helper.
     */
    private AuctionHouseEntity.Filters parseSearchFilters(JsonObject json) {
        AuctionHouseEntity.Filters filters = null;
        if (json != null) {
            filters = new AuctionHouseEntity.Filters();
            AuctionHouseEntity.Filters.Category[] itemCategories = parseArray(json, "categories", new BaseParser.NodeParser<AuctionHouseEntity.Filters.Category>() {
                @Override
                public AuctionHouseEntity.Filters.Category parseNode(JsonElement node) {
                    JsonObject json = node.getAsJsonObject();
                    return parseCategory(json);
                }
            });
            filters.setItemCategories(itemCategories);
            AuctionHouseEntity.Filters.Rarity[] itemRarity = parseArray(json, "rarity", new BaseParser.NodeParser<AuctionHouseEntity.Filters.Rarity>() {
                @Override
                public AuctionHouseEntity.Filters.Rarity parseNode(JsonElement node) {
                    JsonObject json = node.getAsJsonObject();
                    return parseItemRarity(json);
                }
            });
            filters.setItemRarity(itemRarity);
            // Item stat filters are read from the preferedAttributes key.
            AuctionHouseEntity.Filters.Stats[] itemStats = parseArray(json, "preferedAttributes", new BaseParser.NodeParser<AuctionHouseEntity.Filters.Stats>() {
                @Override
                public AuctionHouseEntity.Filters.Stats parseNode(JsonElement node) {
                    JsonObject json = node.getAsJsonObject();
                    return parseItemStat(json);
                }
            });
            filters.setItemStats(itemStats);
        }
        return filters;
    }

    /**
     * Each rarity entry pairs a display name with an integer value.
     */
    private AuctionHouseEntity.Filters.Rarity parseItemRarity(JsonObject json) {
        AuctionHouseEntity.Filters.Rarity itemRarity = new AuctionHouseEntity.Filters.Rarity();
        String rarityName = parseString(json, "name");
        itemRarity.setName(rarityName);
        int rarityValue = parseInt(json, "value");
        itemRarity.setValue(rarityValue);
        return itemRarity;
    }

    /**
     * Each stat entry pairs a name with an id.
     */
    private AuctionHouseEntity.Filters.Stats parseItemStat(JsonObject json) {
        AuctionHouseEntity.Filters.Stats itemStat = new AuctionHouseEntity.Filters.Stats();
        String rarityName = parseString(json, "name");
        itemStat.setName(rarityName);
        int rarityValue = parseInt(json, "id");
        itemStat.setId(rarityValue);
        return itemStat;
    }

    /**
     * Reads catName as the category name and subCategory as its item types, each of which goes
     * through parseItemType.
     */
    private AuctionHouseEntity.Filters.Category parseCategory(JsonObject json) {
        AuctionHouseEntity.Filters.Category category = new AuctionHouseEntity.Filters.Category();
        String name = parseString(json, "catName");
        category.setName(name);
        AuctionHouseEntity.Filters.Category.ItemType[] itemTypesPerCategory = parseArray(json, "subCategory", new BaseParser.NodeParser<AuctionHouseEntity.Filters.Category.ItemType>() {
            @Override
            public AuctionHouseEntity.Filters.Category.ItemType parseNode(JsonElement node) {
                JsonObject json = node.getAsJsonObject();
                return parseItemType(json);
            }
        });
        category.setItemTypes(itemTypesPerCategory);
        int categoryId = parseInt(json, "categoryId");
        category.setCategoryId(categoryId);
        return category;
    }

    /**
     * Each item type pairs a name with an id.
     */
    private AuctionHouseEntity.Filters.Category.ItemType parseItemType(JsonObject json) {
        AuctionHouseEntity.Filters.Category.ItemType it = new AuctionHouseEntity.Filters.Category.ItemType();
        String name = parseString(json, "name");
        it.setName(name);
        int id = parseInt(json, "id");
        it.setId(id);
        return it;
    }
}
