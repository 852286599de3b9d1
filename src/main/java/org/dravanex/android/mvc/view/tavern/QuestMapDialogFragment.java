/*
 * Shows a QuestMap in a dialog and acts on taps on its steps. Steps and texts come from the
 * constructor, or from saved state after the system recreates the dialog. The arguments Bundle
 * supplies the active quest, the building or province and the mode. onCreateView builds the map
 * with this fragment as listener, and onViewCreated builds its steps. A tap, accepted at most once
 * a second, either opens a rewards description for an upcoming reward step or asks the controller
 * to load the tapped step and then closes the dialog.
 */
package org.dravanex.android.mvc.view.tavern;

import android.app.Dialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import org.dravanex.android.R;
import org.dravanex.android.custom.view.CustomInventoryItemImageView;
import org.dravanex.android.dialog.description.DescriptionDialogFragment;
import org.dravanex.android.mvc.controller.tavern.QuestController;
import org.dravanex.android.mvc.entity.Inventory;
import org.dravanex.android.mvc.entity.Txt;
import org.dravanex.android.mvc.entity.tavern.TavernQuestsEntity;
import org.dravanex.android.utils.AnimationUtil;

public class QuestMapDialogFragment extends DialogFragment implements QuestMap.QuestMapObjectClickListener {
    /**
     * Minimum time in ms between two accepted taps.
     */
    private static final int MIN_CLICK_INTERVAL = 1000;
    /**
     * Keys under which steps and texts survive recreation, since the constructor does not put them
     * in the arguments.
     */
    private static final String STEPS = "questSteps";
    private static final String TXT = "txt";
    private int activeQuest;
    private String buildingId;
    private String buildingName;
    private QuestController controller;
    private int provinceId;
    private QuestMap questMap;
    /**
     * Mode 2 loads the step by province; any other value loads it by building.
     */
    private int questMode;
    private long lastClickTime = 0;
    private TavernQuestsEntity.QuestStep[] questSteps;
    private Txt txt;

    public QuestMapDialogFragment() {
    }

    public QuestMapDialogFragment(TavernQuestsEntity.QuestStep[] questSteps, Txt txt) {
        this.questSteps = questSteps;
        this.txt = txt;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies STYLE_NO_TITLE and the transparent dim theme before the dialog is created.
        setStyle(getStyle(), getTheme());
        Bundle args = getArguments();
        if (args != null) {
            this.activeQuest = args.getInt("ActiveQuest");
            this.buildingId = args.getString("buildingId");
            this.buildingName = args.getString("buildingName");
            this.questMode = args.getInt("QuestsMode");
            this.provinceId = args.getInt("provinceId");
        }
        // A dialog that the system recreates gets its steps and texts back from its saved state,
        // and a controller from its quest screen.
        if (savedInstanceState != null) {
            questSteps = (TavernQuestsEntity.QuestStep[]) savedInstanceState.getSerializable(STEPS);
            txt = (Txt) savedInstanceState.getSerializable(TXT);
            // Needs the parent fragment to be a QuestFragmentView. Otherwise the controller comes
            // only from setController.
            controller = ((QuestFragmentView) getParentFragment()).getController();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STEPS, questSteps);
        outState.putSerializable(TXT, txt);
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(true);
        window.getAttributes().windowAnimations = getWindowAnimations();
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The map gets its steps here, but they are built in onViewCreated.
        this.questMap = new QuestMap(getActivity(), this.questSteps, this);
        return questMap;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        questMap.setupQuestSteps();
    }

    public float getDimAmount() {
        return 0.4f;
    }

    public int getStyle() {
        return STYLE_NO_TITLE;
    }

    @Override
    public int getTheme() {
        return R.style.TransparentDialogDim;
    }

    public int getWindowAnimations() {
        return R.style.DescriptionDialogAnimation;
    }

    public int getLayoutId() {
        return R.layout.quest_map_layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists by onStart, so dim amount and full width are applied there.
        setDim(getDimAmount());
    }

    private void setDim(float amout) {
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = amout;
        window.setAttributes(lp);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public void setController(QuestController controller) {
        this.controller = controller;
    }

    @Override
    public void objectClicked(View v, TavernQuestsEntity.QuestStep questStep) {
        if (canPerformClick()) {
            AnimationUtil.scaleClickAnimation(v);
            // An upcoming reward step that is neither complete nor current shows its rewards. A
            // complete or current step loads the quest. Any other step only plays the tap
            // animation.
            if (questStep.getRewards() != null && !questStep.isComplete() && !questStep.isCurrent()) {
                boolean canBeCompared = false;
                boolean canBeConsumed = false;
                // Takes the first reward as the shown item, so a reward step needs at least one
                // reward.
                CustomInventoryItemImageView currentView = new CustomInventoryItemImageView(getActivity(), questStep.getRewards()[0]);
                List<CustomInventoryItemImageView> rewards = new ArrayList<>();
                for (Inventory.Bags.Bag.Item reward : questStep.getRewards()) {
                    CustomInventoryItemImageView item = new CustomInventoryItemImageView(getActivity(), reward);
                    item.setCanBeEquiped(true);
                    rewards.add(item);
                }
                DescriptionDialogFragment descriptionDialog = new DescriptionDialogFragment(null, currentView, rewards, txt);
                Bundle args = new Bundle();
                // Value -1 for shop type and action key.
                args.putInt("shopType", -1);
                args.putInt("actionKey", -1);
                args.putBoolean("canBeCompared", canBeCompared);
                args.putBoolean("canBeConsumed", canBeConsumed);
                descriptionDialog.setArguments(args);
                descriptionDialog.show(getChildFragmentManager(), "rewards_description_dialog");
            } else if (questStep.isComplete() || questStep.isCurrent()) {
                if (questMode == 2) {
                    // The province id is passed as a string; controller must be set before this
                    // tap.
                    controller.loadQuestInProvince(true, questStep.getId(), activeQuest, Integer.toString(provinceId), buildingName);
                } else {
                    controller.loadQuestInBuilding(true, questStep.getId(), activeQuest, buildingId, buildingName);
                }
                dismiss();
            }
        }
    }

    /**
     * The first tap is accepted because lastClickTime starts at 0. After a tap accepted at time T,
     * a tap at T + 600 is rejected and leaves the time unchanged, and a tap at T + 1000 is
     * accepted.
     */
    private boolean canPerformClick() {
        if (SystemClock.elapsedRealtime() - lastClickTime < MIN_CLICK_INTERVAL) {
            return false;
        } else {
            lastClickTime = SystemClock.elapsedRealtime();
            return true;
        }
    }
}
