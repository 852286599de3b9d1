/*
 * Carries an array of ResultShopEntity.Reputation values on a BaseEntity subclass; the getter and
 * setter hand the same array reference in and out, so changes to it are shared.
 */
package org.dravanex.android.mvc.entity.reputation;

import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.ResultShopEntity;

public class ReputationEntity extends BaseEntity {

    private static final long serialVersionUID = -6046904864005561610L;

    private ResultShopEntity.Reputation[] reputations;

    public ResultShopEntity.Reputation[] getReputations() {
        return reputations;
    }

    public void setReputations(ResultShopEntity.Reputation[] reputations) {
        this.reputations = reputations;
    }
}
