/*
 * Hosts the class-choice pages as two tabs built from one trainers-house request, hands the loaded
 * model to the page adapter, and retitles the header with each tab's text as the user pages.
 */
package org.dravanex.android.mvc.view.chooseclass;

import com.google.gson.JsonElement;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.adapter.TabHostPagerAdapter;
import org.dravanex.android.adapter.chooseclass.ChooseClassPageAdapter;
import org.dravanex.android.gson.chooseclass.ChooseClassParser;
import org.dravanex.android.mvc.controller.chooseclass.ChooseClassController;
import org.dravanex.android.mvc.entity.chooseclass.ChooseClassEntity;
import org.dravanex.android.mvc.view.AbstractTabHostFragmentView;

public class ChooseClassTabHostFragment extends AbstractTabHostFragmentView<ChooseClassEntity, ChooseClassController>{
  
  private static final String REQUEST_PARAM = "trainersHouse";
  private static final String BUILDING_ID="buildingId";
  
  @Override
  public TabHostPagerAdapter getContainerAdapter() {
    return new ChooseClassPageAdapter(getChildFragmentManager(),this,model);
  }

  @Override
  public String getViewTitle() {
    return "";
  }

  @Override
  protected void updateTabs() {
    // Opens page 1 when choosing is allowed or the hero is below level 15; a level-20 hero who
    // cannot choose stays on the default page.
    if(model.isCanChoose() || DravaNexApp.getInstance().getUiEntity().getHero().getLevel() < 15 ){
      setCurrentPage(1);
    }
  }
  
  @Override
  public int getTabsLength() {
    return 2;
  }

  @Override
  public String[] getRequestParams() {
    // Uses the inherited currentBuildingId, sent as a string.
    return new String[]{REQUEST_PARAM,BUILDING_ID,String.valueOf(currentBuildingId)};
  }

  @Override
  public ChooseClassParser getParser(JsonElement configResponseElement) {
    return new ChooseClassParser(configResponseElement);
  }

  @Override
  public ChooseClassController getController() {
    return new ChooseClassController(this);
  }

  @Override
  public boolean getIsHeaderHidden() {
    return false;
  }
  
  @Override
  protected void onPageChange(int page) {
    // The page index indexes the model's tab array, so that array needs at least getTabsLength
    // entries.
    changeTitle(model.getTabs()[page].getTxt());
  }
}
