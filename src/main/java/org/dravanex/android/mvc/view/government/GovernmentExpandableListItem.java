/*
 * Holds one council's members for one group of an expandable list, plus the label for the group's
 * header. The members array is kept as passed in, not copied. name stays null until setName is
 * called.
 */
package org.dravanex.android.mvc.view.government;

import org.dravanex.android.custom.view.animatedexpandablelistview.ExpandableListItem;
import org.dravanex.android.mvc.entity.government.GovernmentEntity;

/**
 * One group of the government members list: a council's members and the label shown on its
 * header.
 */
public class GovernmentExpandableListItem extends ExpandableListItem {

    private GovernmentEntity.GovernmentMember[] members;
    private String name;

    public GovernmentExpandableListItem(GovernmentEntity.GovernmentMember[] members) {
        this.members = members;
    }

    public GovernmentEntity.GovernmentMember[] getMembers() {
        return members;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
