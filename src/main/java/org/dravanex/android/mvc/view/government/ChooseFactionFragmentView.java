/*
 * Lets the player browse factions in a gallery and ask to change faction for the building passed
 * in as "buildingId". Each ChooseFactionEntity reply rebuilds the gallery adapter. Gallery
 * positions map to faction ids by adding one. The choose button is enabled only when the model
 * allows a choice and the selected faction differs from the current one. While choosing is
 * blocked, a countdown runs and asks the controller to reload the screen when it finishes.
 * Pressing choose opens a confirmation dialog whose positive button calls
 * controller.changeFaction, and onDestroy cancels the countdown.
 */
package org.dravanex.android.mvc.view.government;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonElement;

import org.dravanex.android.R;
import org.dravanex.android.custom.view.CustomGallery;
import org.dravanex.android.dialog.ConfirmDialog;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.government.ChooseFactionEntityParser;
import org.dravanex.android.mvc.controller.government.GovernmentController;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.government.ChooseFactionEntity;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.utils.AnimationUtil;
import org.dravanex.android.utils.TimerListener;
import org.dravanex.android.utils.TimerUtil;

public class ChooseFactionFragmentView extends AbstractFragmentView<ChooseFactionEntity, GovernmentController> implements
        View.OnClickListener, AdapterView.OnItemSelectedListener, TimerListener {

    private int buildingId;

    private CustomGallery gallery;
    private FactionsAdapter adapter;
    private Button choose;

    /**
     * Holds the previously selected gallery item, so it can be shrunk back when another item is
     * selected.
     */
    private View lastView;

    private TextView info;
    private TextView timerTV;

    private CountDownTimer timer;

    /**
     * One-based faction id of the last selected gallery item; onItemSelected writes it and the
     * choose button reads it.
     */
    private int selectedFactionId;

    @Override
    protected void initArguments(Bundle bundle) {
        // Without a bundle, buildingId stays 0 and is still sent in the request parameters.
        if (bundle != null) {
            this.buildingId = bundle.getInt("buildingId");
        }
    }

    @Override
    public void initUI(View view) {
        gallery = (CustomGallery) view.findViewById(R.id.gallery);
        gallery.setOnItemSelectedListener(this);
        timerTV = (TextView) view.findViewById(R.id.timer);
        info = (TextView) view.findViewById(R.id.class_info);
        choose = (Button) view.findViewById(R.id.choose);
        choose.setOnClickListener(this);
    }

    @Override
    public void updateUI() {
        setAdapter();
        if(model.getTxt() != null){
            choose.setText(model.getTxt().getText("choose"));
        }
        // When choosing is blocked, the button gets the disabled look, stops taking clicks and
        // starts the countdown. onItemSelected later applies the same rule to each selection.
        if(!model.isCanChoose()){
            choose.setBackgroundResource(R.drawable.green_button_disabled);
            choose.setClickable(false);
            showTimer();
        } else{
            choose.setBackgroundResource(R.drawable.green_button);
            choose.setClickable(true);
        }
    }

    private void showTimer(){
        // The returned CountDownTimer is kept so onDestroy can cancel it. This fragment is passed
        // as the TimerListener, so onTimerFinished runs when the countdown ends.
        timer = TimerUtil.getTimer(model.getTimer(), timerTV, this);
    }
    
    private void setAdapter(){
        adapter = new FactionsAdapter(getActivity());
        adapter.setItems(model.getFactions());
        gallery.setAdapter(adapter);
        // Faction ids start at 1 and gallery positions start at 0, so faction 3 is shown at
        // position 2.
        gallery.setSelection(model.getCurrentFactionId() - 1);
        gallery.setSelected(true);
        info.setText(model.getDescription());
    }

    @Override
    public String getViewTitle() {
        return model.getTxt().getText("title");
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
        // Asks the imperialPalace endpoint about this building; for example, buildingId 12 gives
        // {"imperialPalace", "buildingId", "12"}.
        String[] request = { "imperialPalace", "buildingId", Integer.toString(buildingId) };
        return request;
    }

    @Override
    public AbstractEntityParser<ChooseFactionEntity> getParser(JsonElement param) {
        return new ChooseFactionEntityParser(param);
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
        // A null reply is ignored. Other entities go to the base class, and only a
        // ChooseFactionEntity replaces the model and rebuilds the gallery.
        if (model != null) {
            super.updateReceived(model);

            if (model instanceof ChooseFactionEntity) {
                this.model = (ChooseFactionEntity) model;
                setAdapter();
            }
        }
    }

    @Override
    public void onClick(View v) {
        AnimationUtil.scaleClickAnimation(v);
        switch (v.getId()) {
        case R.id.choose:
            showConfirmationDialog(selectedFactionId);
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The new item grows to full size over 350 ms while the previous one shrinks back to 0.7,
        // the scale FactionsAdapter gives every item.
        AnimationUtil.scaleTo(view, 1, 1, 350);
        if (lastView != null) {
            AnimationUtil.scaleTo(lastView, 0.7f, 0.7f, 300);
        }
        lastView = view;
        selectedFactionId = (position + 1);
        // For example, with current faction 2 and position 1 selected, selectedFactionId is 2, and
        // the button is disabled because the two match.
        if(!model.isCanChoose() || model.getCurrentFactionId() == selectedFactionId){
            choose.setBackgroundResource(R.drawable.green_button_disabled);
            choose.setClickable(false);
        } else{
            choose.setBackgroundResource(R.drawable.green_button);
            choose.setClickable(true);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
    private void showConfirmationDialog(final int clickedFactionId) {
        ConfirmDialog resetProfessions = new ConfirmDialog() {

            @Override
            public void updateDialogUI() {
                // The confirmation text puts model.getDiamonds() into the "confirm_change" format
                // string and shows it with a diamond icon.
                setMsg(String.format(model.getTxt().getText("confirm_change"), model.getDiamonds()), R.drawable.icon_diamond);
            }

            @Override
            public void positiveBtnAction() {
               controller.changeFaction(selectedFactionId);
            }
        };

        resetProfessions.show(fragmentManager(), "confirmChange");
    }
    
    @Override
    public void onTimerFinished() {
        // When the countdown ends, the screen is requested again with the same parameters, and the
        // new reply decides the button state.
        controller.refreshFactionsScreen(getRequestParams());
    }
    
    @Override
    public void onDestroy() {
        if(timer != null){
            timer.cancel();
        }
        super.onDestroy();
    }
}
