/*
 * Holds the buy-side and sell-side offers for one screen as two arrays of the Offer type nested in
 * MarketplaceSellResourcesEntity, each null until its setter runs.
 */
package org.dravanex.android.mvc.entity.marketplace;

import org.dravanex.android.mvc.entity.BaseEntity;

public class MarketplaceAllOffersScreenEntity extends BaseEntity {

    private static final long serialVersionUID = 5343247216124476353L;

    private MarketplaceSellResourcesEntity.CurrentResource.Offer[] buyOffers;
    private MarketplaceSellResourcesEntity.CurrentResource.Offer[] sellOffers;

    /**
     * The array itself is returned, not a copy, so changing an element through the caller's
     * reference also changes what this entity holds.
     */
    public MarketplaceSellResourcesEntity.CurrentResource.Offer[] getBuyOffers() {
        return buyOffers;
    }

    public void setBuyOffers(MarketplaceSellResourcesEntity.CurrentResource.Offer[] buyOffers) {
        this.buyOffers = buyOffers;
    }

    public MarketplaceSellResourcesEntity.CurrentResource.Offer[] getSellOffers() {
        return sellOffers;
    }

    public void setSellOffers(MarketplaceSellResourcesEntity.CurrentResource.Offer[] sellOffers) {
        this.sellOffers = sellOffers;
    }

}
