/*
 * Hosts the government screen as a tabbed pager whose pages come from GovernmentContainerAdapter
 * for the current building type and id. The building type decides both the number of tabs and the
 * request endpoint. Type 24 gets two tabs and the imperialPalaceHall request, while types 17, 20
 * and 21 get one tab and the townHall request. Page changes switch the header between the "title"
 * text and the "change_faction" text.
 */
package org.dravanex.android.mvc.view.government;

import com.google.gson.JsonElement;

import org.dravanex.android.adapter.TabHostPagerAdapter;
import org.dravanex.android.adapter.government.GovernmentContainerAdapter;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.government.GovernmentEntityParser;
import org.dravanex.android.mvc.controller.government.GovernmentController;
import org.dravanex.android.mvc.entity.government.GovernmentEntity;
import org.dravanex.android.mvc.view.AbstractTabHostFragmentView;
import org.dravanex.android.mvc.view.ITabHost;

public class GovernmentTabHostFragmentView extends AbstractTabHostFragmentView<GovernmentEntity, GovernmentController> implements ITabHost {
	
    @Override 
    public TabHostPagerAdapter getContainerAdapter(){
        return new GovernmentContainerAdapter(getChildFragmentManager(), this, currentBuildingType, currentBuildingId);
    }
    
    @Override
    public int getTabsLength() {
        // Only building type 24 has a second tab; for example, type 17 returns 1.
        return currentBuildingType == 24 ? 2 : 1;
    }
	
    @Override
    public String getViewTitle() {
        return model.getTxt().getText("title");
    }

    @Override
    public String[] getRequestParams() {
        String[] request = null;
        // Types 17, 20 and 21 share the townHall request; for any type not listed, no case matches
        // and the method returns null.
        switch (currentBuildingType) {
        case 17:
        case 20:
        case 21:
            request = new String[] { "townHall", "buildingId", Integer.toString(currentBuildingId) };
            break;
        case 24:
            request = new String[] { "imperialPalaceHall", "buildingId", Integer.toString(currentBuildingId) };
            break;
        }
        
        return request;
    }

    @Override
    public AbstractEntityParser<GovernmentEntity> getParser(JsonElement param) {
        return new GovernmentEntityParser(param);
    }

    @Override
    public GovernmentController getController() {
        return new GovernmentController(this);
    }

    @Override
    public boolean getIsHeaderHidden() {
        return false;
    }

    @Override
    protected void onPageChange(int position) {
        // Page 0 shows the general title and every later page shows the "change_faction" text,
        // which matches the second tab that only type 24 has.
        if(position == 0){
            title.setText(model.getTxt().getText("title"));
        } else{
            title.setText(model.getTxt().getText("change_faction"));
        }
    }
}
