/*
 * Feeds an expanding list of government groups, one row per GovernmentExpandableListItem, each
 * with a header and a panel of member rows that can be shown or hidden. Every row is built once in
 * the constructor through prepare and kept in groupViews, and getView returns the prebuilt row.
 * Tapping a header passes the row and its position to ExpandingListView.onGroupClicked. Tapping a
 * filled member seat asks the AppEventListener to open another fragment for that member's avatar
 * id. After the first layout, the header height is copied into every item as its collapsed height.
 */
package org.dravanex.android.mvc.view.government;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.dravanex.android.AppEventListener;
import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.custom.view.animatedexpandablelistview.ExpandingLayout;
import org.dravanex.android.custom.view.animatedexpandablelistview.ExpandingListView;
import org.dravanex.android.mvc.entity.Txt;
import org.dravanex.android.mvc.entity.government.GovernmentEntity;

public class GovernmentMembersAdapter extends BaseAdapter {
	
    private ExpandingListView expandableListView;
	private List<GovernmentExpandableListItem> mData;
	/**
	 * Prebuilt row views in group order; prepare fills this list and getView returns its entries
	 * as they are.
	 */
	private List<View> groupViews = new ArrayList<View>();
    private AppEventListener appEventListener;
    private Txt txt;
    /**
     * Measured height of a group header, filled by the layout listener and copied into every item
     * as its collapsed height.
     */
    private int collapseViewHeight;

    private LayoutInflater inflater;

	public GovernmentMembersAdapter(Context ctx, Txt txt, ExpandingListView expandableListView, List<GovernmentExpandableListItem> mData, AppEventListener appEventListener) {
		this.mData = mData;
		this.expandableListView = expandableListView;
		this.appEventListener = appEventListener;
		this.txt = txt;
		inflater = LayoutInflater.from(ctx);
		// Rows are built here, so the data list, the list view and the inflater must all be set
		// before prepare runs.
		prepare();
	}

	public void prepare() {
		for (int i = 0; i < getCount(); i++)
			groupViews.add(prepareItem(i));
	}
	
	private View prepareItem(final int position) {
        // Inflated with the list view as parent but not attached; its layout params are replaced
        // with AbsListView params before it is returned.
        final View convertView = inflater.inflate(R.layout.government_expandable_layout, expandableListView, false);
        convertView.setOnClickListener(new View.OnClickListener() {
        

        @Override
            public void onClick(View v) {
                expandableListView.onGroupClicked(convertView, position);
            }
        });
        final GovernmentExpandableListItem expandableListItemGroup = mData.get(position);
        // The item's name is overwritten with the label for its position, so the header text
        // depends on list order and not on the item.
        expandableListItemGroup.setName(getLabelByIndex(position));
        final GovernmentEntity.GovernmentMember[] groupMembers = expandableListItemGroup.getMembers();
        final ExpandingLayout expandableContainer = (ExpandingLayout) convertView.findViewById(R.id.tavern_quests_list_item_expandable_part); 
        
        String groupTypeName = expandableListItemGroup.getName();
        
        TextView groupTextView = (TextView) convertView.findViewById(R.id.government_post_type_text);
        final View viewGroup = convertView.findViewById(R.id.government_group_view);
        
        // The header has no height until it is laid out, so a one-time global layout listener
        // reads the height and then removes itself. API levels below 16 only have
        // removeGlobalOnLayoutListener.
        ViewTreeObserver viewTreeObserver = viewGroup.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {                    
                @SuppressLint("NewApi")
                @Override
                public void onGlobalLayout() {
                    if(Build.VERSION.SDK_INT < 16) {
                        viewGroup.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        viewGroup.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    // Every item gets the same collapsed height, so the last header laid out sets
                    // it for all of them.
                    collapseViewHeight = viewGroup.getHeight();
                    for(GovernmentExpandableListItem item : mData){
                        item.setCollapsedHeight(collapseViewHeight);
                    }
                }
            });
        }
        
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        groupTextView.setLayoutParams(llp);
        groupTextView.setText(groupTypeName);
      

        if (groupMembers != null) {
            for (int i = 0; i < groupMembers.length; ++i) {
            	final GovernmentEntity.GovernmentMember currentMember = groupMembers[i];
            	// An avatar id of 0 marks an empty seat, shown as a plain row with the member's
            	// name and no click handler. Any other id gets a full row with level, reputation
            	// and a click handler.
            	if (currentMember.getAvatarId() == 0) {
                    View emptySection = inflater.inflate(R.layout.government_empty_member_single_row, expandableContainer, false);
                    TextView tavernEmptySeat = (TextView) emptySection.findViewById(R.id.government_empty_member); 
                    tavernEmptySeat.setText(currentMember.getName());
                    emptySection.setOnClickListener(null);
                    expandableContainer.addView(emptySection);

                } else {
                    View memberSingleRow = inflater.inflate(R.layout.government_member_single_row, expandableContainer, false);
                    String string = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("level");
                    TextView tvLevel = (TextView) memberSingleRow.findViewById(R.id.government_member_level_label);
                    tvLevel.setText(string);
                    
                    TextView tvRep = (TextView) memberSingleRow.findViewById(R.id.government_member_reputation_label);
                    tvRep.setText(DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("reputation"));
                    
                    // The index is copied into a final local so the click handler can look the
                    // member up again in mData when the row is tapped.
                    final int childPosition = i;
                    memberSingleRow.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            GovernmentEntity.GovernmentMember governmentMember = mData.get(position).getMembers()[childPosition];
                            bundle.putInt("pcId", governmentMember.getAvatarId());
                            // The bundle carries the member's avatar id as "pcId" and "pcType" set
                            // to 1 for the fragment opened through showOtherFragment.
                            bundle.putInt("pcType", 1);
                            appEventListener.showOtherFragment(-117, -1, bundle);
                        }
                    });
                    
                    TextView governmentMemberName = (TextView) memberSingleRow.findViewById(R.id.government_member_name);
                    governmentMemberName.setText(currentMember.getName());
                    
                    TextView governmentMemberLevel = (TextView) memberSingleRow.findViewById(R.id.government_member_level);
                    governmentMemberLevel.setText(Integer.toString(currentMember.getLevel()));
                    
                    TextView governmentMemberReputationLabel = (TextView) memberSingleRow.findViewById(R.id.government_member_reputation_label);
                    governmentMemberReputationLabel.setText(DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("reputation"));
                    
                    TextView governmentMemberReputation = (TextView) memberSingleRow.findViewById(R.id.government_member_reputation);
                    governmentMemberReputation.setText(Integer.toString(currentMember.getReputation()));
                    
                    expandableContainer.addView(memberSingleRow);
                }
            }
        }
        
        convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        // The item is registered as the panel's size listener, and the panel's starting visibility
        // follows the item's expanded flag, so a row built from an expanded item starts open.
        expandableContainer.setSizeChangedListener(expandableListItemGroup);
        if (!expandableListItemGroup.isExpanded()) {
            expandableContainer.setVisibility(View.GONE);
        } else {
            expandableContainer.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
	
	@Override
	public int getCount() {
		// A null data list counts as zero rows, so prepare then builds nothing.
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Returns the prebuilt row for the position and ignores convertView, because each group's
		// row holds its own member children.
		return groupViews.get(position);
	}

	/**
	 * Maps a group index to its title: 0 gives "government_highCouncil", 1 gives
	 * "government_smallCouncil" and 2 gives "government_parliament". Any other index, or a null
	 * txt, gives an empty string.
	 */
	private String getLabelByIndex(int i) {
		if(txt != null){
		switch (i) {
		case 0:
			return txt.getText("government_highCouncil");
		case 1:
			return txt.getText("government_smallCouncil");
		case 2:
			return txt.getText("government_parliament");
		}
		}
		return "";
	}
	
}
