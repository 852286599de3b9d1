/*
 * Shows the hero classes in a gallery and sends the chosen class id to the controller. updateUI
 * fills the adapter once and preselects the current class. Each selection change rescales the
 * cells and enables the choose button only when choosing is allowed and a different class is
 * selected. A hero whose current class id is not 1 must first confirm the diamond reset price.
 * Every server reply is written back into the arguments, so a recreated page restores the latest
 * model.
 */
package org.dravanex.android.mvc.view.chooseclass;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonElement;

import java.util.Arrays;
import java.util.List;

import org.dravanex.android.R;
import org.dravanex.android.custom.view.CustomGallery;
import org.dravanex.android.dialog.ConfirmDialog;
import org.dravanex.android.gson.chooseclass.ChooseClassParser;
import org.dravanex.android.mvc.controller.chooseclass.ChooseClassController;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.chooseclass.ChooseClassEntity;
import org.dravanex.android.mvc.entity.chooseclass.ChooseClassEntity.HeroClass;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.utils.AnimationUtil;

/**
 * Class choice page. The model is supplied in the constructor and kept in the arguments, so the
 * building id for the request is known before the first load.
 */
public class ChooseClassFragment  extends AbstractFragmentView<ChooseClassEntity, ChooseClassController> implements OnClickListener, OnItemSelectedListener {
  
  private static final String REQUEST_PARAM = "trainersHouse";
  private static final String BUILDING_ID="buildingId";
  private static final String TXT_KEY_CHANGE_CLASS_CONFIRMATION = "attrsResetConfirmation";
  private static final String TXT_KEY_DESCRIPTION = "description";
  private static final String TXT_KEY_BTN_CHOOSE = "choose";
  private static final String TXT_KEY_BTN_DESCRIPTION = "buttonDesc";
  private static final String TXT_KEY_BTN_SKILLS= "skills";
  private static final String TAG= ChooseClassFragment.class.getSimpleName();
  /**
   * Item count below which updateAdapter still loads the classes into the adapter.
   */
  private static final int ITEMS_IS_VIEW = 3;
  private static final String MODEL = "model";
  /**
   * Building id sent with every request, taken from the model.
   */
  private int buildingId;
  private TextView info;
  private Button choose;
  private CustomGallery gallery;
  /**
   * Cell last scaled up, shrunk back to 0.9 when another is selected.
   */
  private View previousView;
  private ClassAdapter adapter;
  
  public ChooseClassFragment() {
  }

  /**
   * The model is set on the field for immediate use and copied into the arguments so that
   * initArguments can restore it.
   */
  public ChooseClassFragment(ChooseClassEntity model) {
    super();
    super.model=model;
    forceUpdateUI = true;
    buildingId=model.getBuildingId();
    Bundle arguments = new Bundle();
    arguments.putSerializable(MODEL, model);
    setArguments(arguments);
  }

  @Override
  protected void initArguments(Bundle arguments) {
    // Only a page that the system recreated lacks its model; it gets back the one kept in its
    // arguments.
    if (model == null) {
      model = (ChooseClassEntity) arguments.getSerializable(MODEL);
      forceUpdateUI = true;
      buildingId = model.getBuildingId();
    }
  }

  @Override
  public void initUI(View contentView) {
    info = (TextView)contentView.findViewById(R.id.class_info);
    initGallery(contentView);
    choose = (Button)contentView.findViewById(R.id.choose);
    choose.setOnClickListener(this);
  }

  private void initGallery(View contentView) {
    adapter = new ClassAdapter(getActivity(), getFragmentManager(), model.getTxt());

    gallery = (CustomGallery)contentView.findViewById(R.id.gallery);
    gallery.setOnItemSelectedListener(this);
    gallery.setAdapter(adapter);
    gallery.setSelected(true);
  }

  @Override
  public void updateUI() {
    choose.setText(model.getTxt().getText(TXT_KEY_BTN_CHOOSE));

    updateAdapter();
    if(model.isCanChoose()){
      info.setText(model.getTxt().getText(TXT_KEY_DESCRIPTION));
    } else {
      info.setText(model.getMessage());
      choose.setEnabled(false);
    }

  }

  private void updateAdapter() {
    adapter.setBtnDescription(Integer.toString(1));
    adapter.setBtnSkills(Integer.toString(2));
    int currentClassId = model.getCurrentClassId();
    adapter.setCurrentClassId(currentClassId);

    // Classes are loaded only while the adapter holds fewer than 3 items, so later updateUI calls
    // keep the existing list; a first call with 0 items fills it, and a call with 3 skips it.
    if (adapter.getCount() < ITEMS_IS_VIEW) {
      HeroClass[] classes = model.getClasses();
      List<HeroClass> newClasses = Arrays.asList(classes);
      adapter.setItems(newClasses);
      selectItem();
    }
  }

  /**
   * With a class (id not 1), the gallery jumps to the matching entry, or stays put if none
   * matches, and choose is disabled; otherwise position 1 is selected and choose is enabled.
   */
  private void selectItem() {
    if(hasClass()){
      int currentClassId = model.getCurrentClassId();
      for (int i = 0; i < adapter.getCount(); i++) {
        HeroClass item = adapter.getItem(i);
        if(item.getId()==currentClassId) {
          gallery.setSelection(i);
          break;
        }
      }
      choose.setEnabled(false);
    } else {
      gallery.setSelection(1);
      choose.setEnabled(true);
    }
  }
  
  @Override
  public void updateReceived(BaseEntity entity) {
    // The reply replaces the model, and the adapter redraws with the new current class id; choose
    // stays disabled until the selection changes.
    super.updateReceived(entity);
    model = (ChooseClassEntity)entity;
    getArguments().putSerializable(MODEL, model);
    adapter.setCurrentClassId(model.getCurrentClassId());
    adapter.notifyDataSetChanged();
    choose.setEnabled(false);
  };
  
  @Override
  public void onClick(View v) {
    AnimationUtil.scaleClickAnimation(v);
    
    // Heroes whose current class id is not 1 confirm the reset price first; others choose at once.
    if (hasClass()) {
      showConfirmationDialog();
    } else {
      updateClass();
    }
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    AnimationUtil.scaleTo(view, 1.f, 1.f, 350);
    
    if (previousView != null) {
        AnimationUtil.scaleTo(previousView, 0.9f, 0.9f, 300);
    }
    previousView = view;
    choose.setEnabled(isChooseClicable(position));
  }

  private boolean isChooseClicable(int position) {
    // Returns false until a model exists or while the model forbids choosing; otherwise it is true
    // only for a class other than the current one.
    if(model == null || !model.isCanChoose()) {
      return false;
    }
    
    HeroClass item = adapter.getItem(position);
    return item.getId()!= model.getCurrentClassId();
  }
  
  @Override
  public void onNothingSelected(AdapterView<?> parent) {    
  }
  
  /**
   * Sends the id of the item at the gallery's selected position.
   */
  private void updateClass() {
    int selectedItemPosition = gallery.getSelectedItemPosition();
    int id = adapter.getItem(selectedItemPosition).getId();
    controller.chooseClass(id);
  }
  
  private void showConfirmationDialog() {
    // The price is read once when the dialog is built and formatted into the confirmation text,
    // with a diamond icon.
    final int price = model.getResetPrice();
    ConfirmDialog dialog = new ConfirmDialog() {
      @Override
      public void updateDialogUI() {
        String text = model.getTxt().getText(TXT_KEY_CHANGE_CLASS_CONFIRMATION);
        setMsg(String.format(text, price), R.drawable.icon_diamond);
      }
      
      @Override
      public void positiveBtnAction() {
        // The controller is called only when hasEnoughDiamonds accepts the price; otherwise the
        // positive button does nothing here.
        if (hasEnoughDiamonds(price)) {
          updateClass();
        }
      }
    };
    dialog.show(getFragmentManager(), TAG);
  }
  
  private boolean hasClass(){
    return model.getCurrentClassId() != 1;
  }
  
  @Override
  public String getViewTitle() {
    return null;
  }

  @Override
  public int getViewLayoutId() {
    return R.layout.choose_class_view;
  }

  @Override
  public int getBackgroundResource() {
    return 0;
  }

  @Override
  public String[] getRequestParams() {
    // With buildingId 7 this gives {"trainersHouse", "buildingId", "7"}.
    return new String[]{REQUEST_PARAM,BUILDING_ID,String.valueOf(buildingId)};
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
    return true;
  }
}
