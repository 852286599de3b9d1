/*
 * Runs the tavern work tab: a slider of hour steps, a gold reward, a countdown and one button
 * whose job depends on the work state. updateUI rebuilds the step and label lists from the model,
 * then sets the description, slider, button, gold and timer. The slider listener and onClick both
 * read sliderCurrentPosition and the model, and button presses go to the controller. A
 * TavernWorkEntity reply redraws the tab, while a TavernCancelWorkEntity reply opens a
 * confirmation showing the cancel price. A finished countdown asks for fresh data, and onPause
 * cancels the running countdown.
 */
package org.dravanex.android.mvc.view.tavern;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dravanex.android.R;
import org.dravanex.android.custom.view.comboseekbar.ComboSeekBar;
import org.dravanex.android.dialog.ConfirmDialog;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.tavern.TavernWorkEntityParser;
import org.dravanex.android.mvc.controller.tavern.TavernController;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.Txt;
import org.dravanex.android.mvc.entity.tavern.TavernCancelWorkEntity;
import org.dravanex.android.mvc.entity.tavern.TavernWorkEntity;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.utils.AnimationUtil;
import org.dravanex.android.utils.NumberUtils;
import org.dravanex.android.utils.TimerListener;
import org.dravanex.android.utils.TimerUtil;

public class TavernWorkTabFragmentView extends AbstractFragmentView<TavernWorkEntity, TavernController> implements View.OnClickListener, TimerListener {

    private Button workBtn;
    private TextView workTimer;
    private CountDownTimer countDownTimer;

    private TextView workGoldBar;
    private TextView workDescriptionOne;
    private TextView workDescriptionTwo;

    /**
     * Labels in step with stepsList, one per index, shown by the seek bar.
     */
    private List<String> seekBarList = new ArrayList<>();
    private List<TavernWorkEntity.Step> stepsList = new ArrayList<>();
    /**
     * Selected slider index, and 0 is the placeholder step; while idle, 0 keeps the work button
     * disabled.
     */
    private int sliderCurrentPosition = 0;
    private TextView workLabel;
    private int buildingId;
    private ComboSeekBar workSeekBar;
    private AdapterView.OnItemClickListener itemClickListener;
    private Txt txt;

    @Override
    public String getViewTitle() {
        return "";
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.tavern_work_layout;
    }

    @Override
    protected void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        if (arguments != null) {
            // Bundle.getInt yields 0 when the key is absent, so buildingId stays 0 and that value
            // is still sent in the request.
            buildingId = arguments.getInt("buildingId");
        }
    }

    @Override
    public void initUI(View rootView) {
        workDescriptionOne = (TextView) rootView.findViewById(R.id.work_description_one);
        workDescriptionTwo = (TextView) rootView.findViewById(R.id.work_description_two);
        workGoldBar = (TextView) rootView.findViewById(R.id.work_gold_reward);
        workBtn = (Button) rootView.findViewById(R.id.work_btn);
        workBtn.setOnClickListener(this);
        workTimer = (TextView) rootView.findViewById(R.id.working_timer);
        workSeekBar = (ComboSeekBar) rootView.findViewById(R.id.work_seek_bar);
        workSeekBar.setLayerType(ComboSeekBar.LAYER_TYPE_SOFTWARE, null);
        // The listener must exist before it is passed to the seek bar on the next line, or null
        // would be registered.
        initItemClickListener();
        workSeekBar.setOnItemClickListener(itemClickListener);
        workLabel = (TextView) rootView.findViewById(R.id.work_label);
    }

    @Override
    public int getBackgroundResource() {
        return 0;
    }

    @Override
    public String[] getRequestParams() {
        // Example: buildingId 7 gives the parameters work, buildingId, 7.
        return new String[]{"work", "buildingId", Integer.toString(buildingId)};
    }

    @Override
    public void updateUI() {
        // Both populate methods append, so without clearing each refresh would repeat every step
        // and label.
        seekBarList.clear();
        stepsList.clear();
        // Texts are cached from the first model only; later models' texts are not re-read here.
        if (txt == null) {
            txt = model.getTxt();
        }
        updateDescription(txt);
        updateSeekbar();
        updateBtn(txt);
        updateGold();
        updateTimer();
        workLabel.setText(txt.getText("work"));

    }

    private void updateGold() {
        // Gold text changes only when gold is ready; otherwise it keeps its last value, such as
        // the one set by a slider click.
        if (model.isHasGoldToCollect()) {
            workGoldBar.setText(NumberUtils.formatNumberWithSpaces(model.getGoldToCollect()));
        }
    }

    private void updateBtn(Txt txt) {
        // Three states: working with gold ready shows Collect; working without gold shows Cancel
        // and locks the slider; idle shows Work, enabled only for a step other than the
        // placeholder.
        if (model.isWorking() && model.isHasGoldToCollect()) {
            workBtn.setEnabled(true);
            workBtn.setBackgroundResource(R.drawable.green_button);
            workBtn.setText(txt.getText("collect"));
        } else if (model.isWorking()) {
            workBtn.setEnabled(true);
            workBtn.setText(txt.getText("cancel"));
            workBtn.setBackgroundResource(R.drawable.red_btn);
            workSeekBar.setEnabled(false);
        } else {
            workBtn.setText(txt.getText("work"));
            workBtn.setBackgroundResource(R.drawable.purple_button);
            if (sliderCurrentPosition == 0) {
                workBtn.setEnabled(false);
            } else {
                workBtn.setEnabled(true);
            }
        }
    }

    private void updateTimer() {
        long timer = model.getTimer();
        // A countdown runs only while work is in progress and unpaid; it is kept so stopTimer can
        // cancel it, and this view receives onTimerFinished.
        if (model.isWorking() && !model.isHasGoldToCollect()) {
            countDownTimer = TimerUtil.getTimer(timer, workTimer, this);
        }
    }

    private void updateSeekbar() {
        populateStepList();
        populateSeekBarList();
        workSeekBar.setAdapter(seekBarList);
        String workingStepStr = model.getWorkingStep();
        // The working step text is used as the slider index; null or empty text skips this branch,
        // and non-numeric text makes parseInt throw NumberFormatException.
        if (model.isWorking() && workingStepStr != null && workingStepStr.length() > 0) {
            int workingStep = Integer.parseInt(workingStepStr);
            workSeekBar.setSelection(workingStep);
            workSeekBar.setEnabled(false);
        } else if (model.isWorking() && model.isHasGoldToCollect()) {
            workSeekBar.setEnabled(false);
        } else {
            workSeekBar.setEnabled(true);
            workSeekBar.setSelection(0);
            sliderCurrentPosition = 0;
        }
    }

    private void initItemClickListener() {
        itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sliderCurrentPosition = position;
                // position indexes stepsList, which has the same order as the labels given to the
                // seek bar.
                int gold = stepsList.get(position).getGold();
                workGoldBar.setText(NumberUtils.formatNumberWithSpaces(gold));
                // True when idle or when gold is ready: the countdown is stopped and the step's
                // length is shown instead, e.g. 2 hours gives 2*3600000/1000 = 7200 seconds.
                if (!model.isWorking() || (model.isWorking() && model.isHasGoldToCollect())) {
                    stopTimer();
                    int hours = stepsList.get(position).getHours();
                    String timeCalculate = TimerUtil.timeCalculate((hours * 3600000) / 1000);
                    workTimer.setText(timeCalculate);
                }
                // Redrawn so that picking a non-zero step enables the Work button.
                updateBtn(model.getTxt());
            }

        };
    }

    private void stopTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void populateSeekBarList() {
        for (TavernWorkEntity.Step step : stepsList) {
            seekBarList.add(step.getHours() + "h");
        }
    }

    private void populateStepList() {
        // A default Step goes first as slider position 0, meaning no choice; the rest follow the
        // map's iteration order.
        stepsList.add(new TavernWorkEntity.Step());
        Map<String, TavernWorkEntity.Step> map = model.getStepsMap();
        for (Map.Entry<String, TavernWorkEntity.Step> entry : map.entrySet()) {
            stepsList.add(entry.getValue());
        }
    }

    private void updateDescription(Txt txt) {
        workDescriptionOne.setText(txt.getText("workDescription"));
        if (model.isWorking() && model.isHasGoldToCollect()) {
            workDescriptionTwo.setText(txt.getText("collectDescription"));
        } else {
            workDescriptionTwo.setText(txt.getText("workDescription2"));
        }
    }

    @Override
    public AbstractEntityParser<TavernWorkEntity> getParser(JsonElement configResponseElement) {
        return new TavernWorkEntityParser(configResponseElement);
    }

    @Override
    public TavernController getController() {
        return new TavernController(this);
    }

    @Override
    public boolean getIsHeaderHidden() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // The animation plays on the work button for any click; only a click on work_btn starts an
        // action.
        AnimationUtil.scaleClickAnimation(workBtn);
        if (v.getId() == R.id.work_btn) {
            // Idle starts work with the chosen step index, ready gold is collected, and otherwise
            // the cancel price is requested; that reply comes back through updateReceived as a
            // TavernCancelWorkEntity.
            if (!model.isWorking()) {
                controller.beginWork(sliderCurrentPosition);
            } else if (model.isWorking() && model.isHasGoldToCollect()) {
                controller.collectGold();
            } else {
                controller.getWorkPrice();
            }
        }
    }

    /**
     * The message puts price into the cancelConfirmation text, and confirming asks the controller
     * to cancel the work.
     */
    private void showConfirmDialog(int price) {
        ConfirmDialog dialog = new ConfirmDialog() {

            @Override
            public void positiveBtnAction() {
                controller.cancelWork();
            }

            @Override
            public void updateDialogUI() {
                String format = String.format(model.getTxt().getText("cancelConfirmation"), price);
                setMsg(format, R.drawable.icon_coins);
            }
        };
        dialog.show(getChildFragmentManager(), "confirm_dialog");
    }

    @Override
    public void updateReceived(BaseEntity model) {
        super.updateReceived(model);
        // Only the two tavern entity types are handled; any other entity only goes through the
        // base class call.
        if (model instanceof TavernWorkEntity) {
            TavernWorkEntity entity = (TavernWorkEntity) model;
            this.model = entity;
            updateUI();
        } else if(model instanceof TavernCancelWorkEntity){
            TavernCancelWorkEntity entity = (TavernCancelWorkEntity) model;
            int price = entity.getPrice();
            showConfirmDialog(price);
        }
    }

    @Override
    public void onTimerFinished() {
        // Fresh tab data comes back through updateReceived, which redraws the tab.
        controller.refreshWorkTab();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops ticks while paused; the next updateUI starts a new countdown if work is still in
        // progress.
        stopTimer();
    }
}
