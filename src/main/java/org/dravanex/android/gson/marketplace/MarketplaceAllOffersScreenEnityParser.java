/*
 * Turns a marketplace response into an entity holding two offer arrays, one read from the
 * "buyOffers" key and one from "sellOffers". deserializeEntity hands each array to the inherited
 * parseArray with a node parser that casts every element to a JSON object and passes it to
 * parseOffer, which copies eight fields into an Offer. The two arrays are read independently and
 * share no state, and the offers reuse the Offer type nested in the sell-resources entity.
 */
package org.dravanex.android.gson.marketplace;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.BaseParser;
import org.dravanex.android.mvc.entity.marketplace.MarketplaceAllOffersScreenEntity;
import org.dravanex.android.mvc.entity.marketplace.MarketplaceSellResourcesEntity;

public class MarketplaceAllOffersScreenEnityParser extends AbstractEntityParser<MarketplaceAllOffersScreenEntity> {


    public MarketplaceAllOffersScreenEnityParser(final JsonElement configResponseElement) {
        super(configResponseElement);
    }

    /**
     * Returns null for null input. Otherwise it reads each key with the inherited helpers:
     * quantity and price stay strings, total becomes an int and timeLeft a long, so any number
     * formatting is left to whoever displays them.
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

    @Override
    public MarketplaceAllOffersScreenEntity deserializeEntity(JsonObject rootNode) {
        MarketplaceAllOffersScreenEntity marketplaceResource = new MarketplaceAllOffersScreenEntity();
        MarketplaceSellResourcesEntity.CurrentResource.Offer[] buyOffers = this.parseArray(rootNode, "buyOffers", new BaseParser.NodeParser<MarketplaceSellResourcesEntity.CurrentResource.Offer>() {
            @Override
            public MarketplaceSellResourcesEntity.CurrentResource.Offer parseNode(final JsonElement jsonElement) {
                // Gson's getAsJsonObject throws IllegalStateException when an array element is not
                // an object, so one malformed entry stops the whole parse rather than being
                // skipped.
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                return parseOffer(jsonObject);
            }
        });
        marketplaceResource.setBuyOffers(buyOffers);

        MarketplaceSellResourcesEntity.CurrentResource.Offer[] sellOffers = this.parseArray(rootNode, "sellOffers", new BaseParser.NodeParser<MarketplaceSellResourcesEntity.CurrentResource.Offer>() {
            @Override
            public MarketplaceSellResourcesEntity.CurrentResource.Offer parseNode(final JsonElement jsonElement) {
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                return parseOffer(jsonObject);
            }
        });
        marketplaceResource.setSellOffers(sellOffers);
        return marketplaceResource;
    }
}
