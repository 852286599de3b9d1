/*
 * Per-group state that ExpandingListView reads to choose between opening and closing and to size
 * its scroll after opening, and that the group's ExpandingLayout updates by calling onSizeChanged.
 */
package org.dravanex.android.custom.view.animatedexpandablelistview;

import org.dravanex.android.mvc.entity.tavern.TavernQuestsEntity;

/**
 * One group of an ExpandingListView: a list of quests, whether the group is open, and the
 * heights of its header (collapsedHeight) and of its open part (expandedHeight, reported by the
 * group's ExpandingLayout).
 */
public class ExpandableListItem implements OnSizeChangedListener {

    private TavernQuestsEntity.ListOfQuests listOfQuests;
    private boolean expanded;
    private int collapsedHeight;
    private int expandedHeight;

    public ExpandableListItem(TavernQuestsEntity.ListOfQuests listOfQuests) {
        this.listOfQuests = listOfQuests;
    }

    /**
     * For groups that hold something other than quests.
     */
    protected ExpandableListItem() {
    }

    public TavernQuestsEntity.ListOfQuests getListOfQuests() {
        return listOfQuests;
    }

    public boolean isRepeatable() {
        return listOfQuests.isReapeatable();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public int getCollapsedHeight() {
        return collapsedHeight;
    }

    public void setCollapsedHeight(int collapsedHeight) {
        // Set only by callers and 0 until then; ExpandingListView adds it to the open height when
        // it scrolls the row into view.
        this.collapsedHeight = collapsedHeight;
    }

    public int getExpandedHeight() {
        return expandedHeight;
    }

    public void setExpandedHeight(int expandedHeight) {
        this.expandedHeight = expandedHeight;
    }

    @Override
    public void onSizeChanged(int height) {
        // Each report overwrites the previous one, so the last open height seen wins.
        setExpandedHeight(height);
    }
}
