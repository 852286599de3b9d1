/*
 * Adds no state or behaviour of its own beyond its serialization version.
 */
package org.dravanex.android.mvc.entity.auctionhouse;

import org.dravanex.android.mvc.entity.BaseEntity;

public class AuctionHouseSellItemEntity extends BaseEntity {

    private static final long serialVersionUID = 5764587386422302485L;

}
