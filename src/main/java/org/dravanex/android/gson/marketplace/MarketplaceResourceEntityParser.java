/*
 * Builds the sell-resources screen entity from a JSON response: a tier string, one nested
 * current-resource object, an integer-keyed map of resource arrays and two tax fee doubles.
 * parseCurrentResource walks the nested object and fans out to small per-shape readers.
 * parsePricePerDay serves both the amount and average series, parsePrice the price list, parseInfo
 * the descriptive block and parseOffer the top offers. Each reader starts from a fresh entity,
 * fills it through the inherited parse helpers and keeps no state between calls. The price, offer
 * and price-per-day readers are protected, so a subclass can change how those shapes are read.
 */
package org.dravanex.android.gson.marketplace;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.BaseParser;
import org.dravanex.android.mvc.entity.marketplace.MarketplaceSellResourcesEntity;

public class MarketplaceResourceEntityParser extends AbstractEntityParser<MarketplaceSellResourcesEntity> {


    public MarketplaceResourceEntityParser(final JsonElement configResponseElement) {
        super(configResponseElement);
    }

    @Override
    public MarketplaceSellResourcesEntity deserializeEntity(JsonObject rootNode) {
        MarketplaceSellResourcesEntity marketplaceResource = new MarketplaceSellResourcesEntity();

        String activeTier = this.parseString(rootNode, "activeTier");
        marketplaceResource.setActiveTier(activeTier);

        // If getJsonObject yields null, parseCurrentResource returns null, and the current
        // resource is stored as null rather than as an empty object.
        MarketplaceSellResourcesEntity.CurrentResource currentResource = parseCurrentResource(this.getJsonObject(rootNode, "currentResource"));
        marketplaceResource.setCurrentResource(currentResource);

        // The anonymous TypeToken subclass keeps the full generic type, a Map of Integer to
        // Resource array, available at runtime. A plain class literal would lose the key and
        // element types passed to parseIntegerKeyMap.
        TypeToken<Map<Integer, MarketplaceSellResourcesEntity.Resource[]>> itemsTypeToken = new TypeToken<Map<Integer, MarketplaceSellResourcesEntity.Resource[]>>() {
        };

        Map<Integer, MarketplaceSellResourcesEntity.Resource[]> resourcesMap = this.parseIntegerKeyMap(rootNode, "resources", itemsTypeToken);
        marketplaceResource.setResources(resourcesMap);

        // The start and finish tax fees are stored as separate doubles exactly as read, with no
        // rounding or range check here.
        double taxFeeFinish = this.parseDouble(rootNode, "taxFeeFinish");
        marketplaceResource.setTaxFeeFinish(taxFeeFinish);

        double taxFeeStart = this.parseDouble(rootNode, "taxFeeStart");
        marketplaceResource.setTaxFeeStart(taxFeeStart);

        return marketplaceResource;
    }

    /**
     * Reads five parts of the current resource, each independent of the others, and returns null
     * for a null node.
     */
    private MarketplaceSellResourcesEntity.CurrentResource parseCurrentResource(JsonObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        MarketplaceSellResourcesEntity.CurrentResource currentResource = new MarketplaceSellResourcesEntity.CurrentResource();
        MarketplaceSellResourcesEntity.CurrentResource.PricePerDay[] amountPerDay = this.parseArray(jsonObject, "amountPerDay", new BaseParser.NodeParser<MarketplaceSellResourcesEntity.CurrentResource.PricePerDay>() {
            @Override
            public MarketplaceSellResourcesEntity.CurrentResource.PricePerDay parseNode(final JsonElement jsonElement) {
                // This local jsonObject shadows the enclosing method's parameter, which Java
                // allows inside an anonymous class; here it is the array element, not the
                // current-resource node. Turning this into a lambda would not compile without
                // renaming it.
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                return parsePricePerDay(jsonObject);
            }
        });
        currentResource.setAmountPerDay(amountPerDay);


        // Uses the same PricePerDay reader as amountPerDay, so both series share the label-and-y
        // shape and differ only in the key they come from.
        MarketplaceSellResourcesEntity.CurrentResource.PricePerDay[] averagePricePerDay = this.parseArray(jsonObject, "averagePricePerDay", new BaseParser.NodeParser<MarketplaceSellResourcesEntity.CurrentResource.PricePerDay>() {
            @Override
            public MarketplaceSellResourcesEntity.CurrentResource.PricePerDay parseNode(final JsonElement jsonElement) {
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                return parsePricePerDay(jsonObject);
            }
        });
        currentResource.setAveragePricePerDay(averagePricePerDay);

        MarketplaceSellResourcesEntity.CurrentResource.Info info = this.parseInfo(this.getJsonObject(jsonObject, "info"));
        currentResource.setInfo(info);

        MarketplaceSellResourcesEntity.CurrentResource.Price[] prices = this.parseArray(jsonObject, "prices", new BaseParser.NodeParser<MarketplaceSellResourcesEntity.CurrentResource.Price>() {
            @Override
            public MarketplaceSellResourcesEntity.CurrentResource.Price parseNode(final JsonElement jsonElement) {
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                return parsePrice(jsonObject);
            }
        });
        currentResource.setPrices(prices);

        double taxFree = this.parseDouble(jsonObject, "taxFee");
        currentResource.setTaxFee(taxFree);

        MarketplaceSellResourcesEntity.CurrentResource.Offer[] topOffers = this.parseArray(jsonObject, "topOffers", new BaseParser.NodeParser<MarketplaceSellResourcesEntity.CurrentResource.Offer>() {
            @Override
            public MarketplaceSellResourcesEntity.CurrentResource.Offer parseNode(final JsonElement jsonElement) {
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                return parseOffer(jsonObject);
            }
        });
        currentResource.setTopOffers(topOffers);

        return currentResource;
    }

    /**
     * Returns null for null input. quantity and price stay strings, total becomes an int and
     * timeLeft a long; because the method is protected, a subclass can change how top offers are
     * read.
     */
    protected MarketplaceSellResourcesEntity.CurrentResource.Offer parseOffer(JsonObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        MarketplaceSellResourcesEntity.CurrentResource.Offer offer = new MarketplaceSellResourcesEntity.CurrentResource.Offer();
        String image = this.parseString(jsonObject, "image");
        offer.setImage(image);

        String name = this.parseString(jsonObject, "name");
        offer.setName(name);

        String heroName = this.parseString(jsonObject, "heroName");
        offer.setHeroName(heroName);

        String quantity = this.parseString(jsonObject, "quantity");
        offer.setQuantity(quantity);

        String price = this.parseString(jsonObject, "price");
        offer.setPrice(price);

        String resourceId = this.parseString(jsonObject, "resourceId");
        offer.setResourceId(resourceId);

        int total = this.parseInt(jsonObject, "total");
        offer.setTotal(total);

        long timeLeft = this.parseLong(jsonObject, "timeLeft");
        offer.setTimeLeft(timeLeft);

        return offer;
    }

    /**
     * Both fields stay strings, so a quantity such as "10" and a price such as "250" are carried
     * as text without numeric conversion.
     */
    protected MarketplaceSellResourcesEntity.CurrentResource.Price parsePrice(JsonObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        MarketplaceSellResourcesEntity.CurrentResource.Price price = new MarketplaceSellResourcesEntity.CurrentResource.Price();

        String quantity = this.parseString(jsonObject, "quantity");
        price.setQuantity(quantity);

        String priceInPrice = this.parseString(jsonObject, "price");
        price.setPrice(priceInPrice);

        return price;
    }

    /**
     * Private, unlike the price, offer and price-per-day readers, so a subclass cannot change how
     * the info block is read. Null input gives null.
     */
    private MarketplaceSellResourcesEntity.CurrentResource.Info parseInfo(JsonObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        MarketplaceSellResourcesEntity.CurrentResource.Info info = new MarketplaceSellResourcesEntity.CurrentResource.Info();
        String image = this.parseString(jsonObject, "image");
        info.setImage(image);

        String name = this.parseString(jsonObject, "name");
        info.setName(name);

        String resourceId = this.parseString(jsonObject, "resourceId");
        info.setResourceId(resourceId);

        String tier = this.parseString(jsonObject, "tier");
        info.setTier(tier);

        return info;
    }

    /**
     * Each entry pairs a string label with an int y. Null input gives null.
     */
    protected MarketplaceSellResourcesEntity.CurrentResource.PricePerDay parsePricePerDay(JsonObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        MarketplaceSellResourcesEntity.CurrentResource.PricePerDay pricePerDay = new MarketplaceSellResourcesEntity.CurrentResource.PricePerDay();
        String label = this.parseString(jsonObject, "label");
        pricePerDay.setLabel(label);

        int y = this.parseInt(jsonObject, "y");
        pricePerDay.setY(y);

        return pricePerDay;
    }


}
