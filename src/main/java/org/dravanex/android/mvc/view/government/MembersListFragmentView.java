/*
 * Shows a government screen from a GovernmentEntity: two portrait slots with names, a reputation
 * bar, and an expandable list of posts. getRequestParams picks the fetch from the building type
 * and id, and GovernmentEntityParser turns the response into the entity. Each GovernmentEntity
 * that reaches updateReceived is stored and passed to updateUI, which rebuilds the list and the
 * portraits. initUI must run before updateUI, because updateUI writes to the views that initUI
 * looks up. Tapping the reputation bar opens another fragment and hands it the bar's current
 * value.
 */
package org.dravanex.android.mvc.view.government;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonElement;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.custom.view.ReputationBarView;
import org.dravanex.android.custom.view.animatedexpandablelistview.ExpandingListView;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.government.GovernmentEntityParser;
import org.dravanex.android.mvc.controller.government.GovernmentController;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.government.GovernmentEntity;
import org.dravanex.android.mvc.view.AbstractFragmentView;

public class MembersListFragmentView extends AbstractFragmentView<GovernmentEntity, GovernmentController> {

    private ExpandingListView membersListView;
    private ImageView imperorImage;
    private ImageView queenImage;
    private TextView imperorName;
    private TextView queenName;
    private ReputationBarView reputationBar;
    private int buildingType;
    private int buildingId;
    
    @Override
    protected void initArguments(Bundle args) {
        // Without arguments both fields stay 0, and a building type of 0 matches no case in
        // getRequestParams.
        if (args != null) {
            buildingType = args.getInt("buildingType");
            buildingId = args.getInt("buildingId");
        }
    }

    @Override
    public void initUI(View view) {
        imperorImage = (ImageView) view.findViewById(R.id.imperor_image);
        queenImage = (ImageView) view.findViewById(R.id.queen_image);
        imperorName = (TextView) view.findViewById(R.id.imperor_name);
        queenName = (TextView) view.findViewById(R.id.queen_name);
        reputationBar = (ReputationBarView) view.findViewById(R.id.government_reputation_bar);
        reputationBar.setClickable(true);

        reputationBar.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // canPerformClick gates the tap. The bundle carries reputationBar.getCurrent()
                // under "reputation", so the next fragment gets the value shown at tap time,
                // together with the fixed ids -123 and -1.
                if (canPerformClick()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("reputation", reputationBar.getCurrent());
                    appEventListener.showOtherFragment(-123, -1, bundle);
                }
                
            }
        });
        
        membersListView = (ExpandingListView) view.findViewById(R.id.government_members_list);
        membersListView.setDivider(null);
    }

    @Override
    public void updateUI() {
        // A new adapter is built from the model's posts list on every update, so the list reflects
        // only the latest model.
        membersListView.setAdapter(this.buildGovernmentAdapter());
        // Expects getLordQueenMembers() to hold at least one entry whose members array has two
        // elements: index 0 fills the imperor slot and index 1 the queen slot.
        String lordAvatar = model.getLordQueenMembers().get(0).getMembers()[0].getAvatar();
        String queenAvatar = model.getLordQueenMembers().get(0).getMembers()[1].getAvatar();
        
        BitmapDrawable image = DravaNexApp.getInstance().getImageUtil().getImage(lordAvatar);
        // getImage may return null, in which case the previous bitmap stays in place while the
        // name is still updated.
        if (image != null) {
            imperorImage.setImageBitmap(image.getBitmap());
        }
        imperorName.setText(model.getLordQueenMembers().get(0).getMembers()[0].getName());
        image = DravaNexApp.getInstance().getImageUtil().getImage(queenAvatar);
        
        if (image != null) {
            queenImage.setImageBitmap(image.getBitmap());
        }
        queenName.setText(model.getLordQueenMembers().get(0).getMembers()[1].getName());
        reputationBar.setReputationProgress(model.getReputation());
    }

    private ListAdapter buildGovernmentAdapter() {
        GovernmentMembersAdapter governmentAdapter = new GovernmentMembersAdapter(getActivity(), model.getTxt(), membersListView, model.getPostsList(), appEventListener);
        return governmentAdapter;
    }

    @Override
    public String getViewTitle() {
        return model.getTxt().getText("title");
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.government_members_list_view;
    }

    @Override
    public int getBackgroundResource() {
        return 0;
    }

    @Override
    public String[] getRequestParams() {
        // Building types 17, 20 and 21 share the "townHall" request and 24 uses
        // "imperialPalaceHall". Any other type, including the 0 left by missing arguments, returns
        // null. For type 20 and id 7 the result is {"townHall", "buildingId", "7"}.
        String[] params = null;
        switch (buildingType) {
            case 17:
            case 20:
            case 21:
                params = new String[] { "townHall", "buildingId", Integer.toString(buildingId)};
                break;
            case 24:
                params = new String[] { "imperialPalaceHall", "buildingId", Integer.toString(buildingId)};
                break;
        }
        return params;
    }

    @Override
    protected boolean enableDefaultPadding() {
        return false;
    }

    @Override
    public AbstractEntityParser<GovernmentEntity> getParser(JsonElement configResponseElement) {
        return new GovernmentEntityParser(configResponseElement);
    }

    @Override
    public GovernmentController getController() {
        return new GovernmentController(this);
    }
    
    @Override
    public boolean getIsHeaderHidden() {
        return true;
    }
    
    @Override
    public void updateReceived(BaseEntity model) {
        // Entities of other types still reach the superclass but leave the model and the views
        // untouched.
        super.updateReceived(model);
        if (model instanceof GovernmentEntity) {
            this.model = (GovernmentEntity) model;
            updateUI();
        }
    }
}
