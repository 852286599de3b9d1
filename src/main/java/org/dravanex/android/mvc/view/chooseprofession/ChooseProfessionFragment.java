/*
 * Lets the player choose a main profession plus one gathering profession, or reset an existing
 * choice. The request is built from "crafting" and the buildingId taken from the arguments.
 * updateReceived stores the parsed ChooseProfessionEntity and calls updateUI, which fills the
 * gallery, sets whether gatherings can be clicked, and styles the choose/reset button. Selecting a
 * gallery item loads that profession's gatherings into the list. Without an existing profession,
 * clicking a gathering enables the button. The button then either sends the chosen profession and
 * gathering ids to the controller or opens a reset confirmation priced in diamonds.
 */
package org.dravanex.android.mvc.view.chooseprofession;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.custom.view.CustomGallery;
import org.dravanex.android.custom.view.ExpandableHeightListView;
import org.dravanex.android.dialog.ConfirmDialog;
import org.dravanex.android.gson.chooseprofession.ChooseProfessionParser;
import org.dravanex.android.mvc.controller.chooseprofession.ChooseProfessionController;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.chooseprofession.ChooseProfessionEntity;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.utils.AnimationUtil;

public class ChooseProfessionFragment extends AbstractFragmentView<ChooseProfessionEntity, ChooseProfessionController> implements View.OnClickListener,
                                                                                                                                  AdapterView.OnItemSelectedListener {

    private static final String RESER_CONFIRMATION_KEY = "resetConfirmation";
    private static final String INFO_KEY = "infoText";
    private static final String TITLE_KEY = "title";
    private static final String SECONDARY_PROFESSION_KEY = "secProf";

    private CustomGallery professions;
    private TextView infoText;
    private Button choose;
    private ProfessionsAdapter professionAdapter;

    /**
     * The previously selected gallery view is kept so it can be shrunk back when another item is
     * selected.
     */
    private View lastProfession;
    private GatheringsAdapter gatheringAdapter;
    private ExpandableHeightListView gatherings;
    private TextView secondaryProfession;
    /**
     * Set by gallery selection and, when a profession already exists, by updateProfessions; its id
     * is sent by onClick.
     */
    private ChooseProfessionEntity.Profession currentProfessoin;
    private ChooseProfessionEntity.Gathering currentGathering;

    /**
     * Read from the arguments in initArguments and sent as a request parameter.
     */
    private int buildingId;

    @Override
    public void initUI(final View view) {
        this.infoText = (TextView) view.findViewById(R.id.profession_info);

        this.choose = (Button) view.findViewById(R.id.profession_choose_btn);
        this.choose.setOnClickListener(this);
        this.choose.setText(DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("choose"));

        // initSecondarySkills creates gatheringAdapter, which onProfessionChange uses on every
        // gallery selection.
        initProfessions(view);
        initSecondarySkills(view);
    }

    private void initProfessions(View contentView) {
        this.professions = (CustomGallery) contentView.findViewById(R.id.gallery);
        professionAdapter = new ProfessionsAdapter(getActivity());
        this.professions.setAdapter(professionAdapter);
        this.professions.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The newly selected view is scaled up to 1.0 and the previous one shrunk to 0.8.
        AnimationUtil.scaleTo(view, 1.0f, 1.0f, 350);
        if (lastProfession != null) {
            AnimationUtil.scaleTo(lastProfession, 0.8f, 0.8f, 300);
        }
        lastProfession = view;
        onProfessionChange(view);
    }

    private void onProfessionChange(View view) {
        // The profession comes from the view's tag under R.string.PROFESSION_KEY. Its id is the
        // key into model.getProfessions().
        this.currentProfessoin = (ChooseProfessionEntity.Profession) view.getTag(R.string.PROFESSION_KEY);
        int tag = currentProfessoin.getId();
        // Any highlighted gathering is cleared. The adapter is also told whether this profession
        // is the active one, so the active gathering shows in colour.
        gatheringAdapter.setSelectedPosition(GatheringsAdapter.NON_SELECTED);
        gatheringAdapter.setSelectedProfession(currentProfessoin.isActive());
        if (model != null) {
            // Gathering ids listed on the profession are looked up in model.getGatherings(); the
            // capacity of 2 only sizes the list initially.
            Integer gatheringsId[] = model.getProfessions().get(tag).getGathering();

            List<ChooseProfessionEntity.Gathering> gatherings = new ArrayList<>(2);
            for (int i = 0; i < gatheringsId.length; i++) {
                gatherings.add(model.getGatherings().get(gatheringsId[i]));
            }

            this.gatheringAdapter.setItems(gatherings);
        }

        // Without an existing profession, changing the gallery selection disables the button until
        // a gathering is clicked again.
        if (!model.hasProfession()) {
            choose.setEnabled(false);
        }
    }

    private void initSecondarySkills(View contentView) {
        this.secondaryProfession = (TextView) contentView.findViewById(R.id.profession_secondary);
        this.gatheringAdapter = new GatheringsAdapter(getActivity());
        this.gatherings = (ExpandableHeightListView) contentView.findViewById(R.id.secondary_professions);
        this.gatherings.setAdapter(gatheringAdapter);

        this.gatherings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Gathering clicks count only while no profession is held. The gathering comes
                // from the tag set in GatheringsAdapter.getView, and the clicked row is
                // highlighted.
                if (!model.hasProfession()) {
                    currentGathering = (ChooseProfessionEntity.Gathering) view.getTag(R.string.GATHERING_KEY);
                    gatheringAdapter.setSelectedPosition(position);
                    choose.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void updateUI() {
        String info = model.getTxt().getText(INFO_KEY);
        infoText.setText(info);

        String subTitle = model.getTxt().getText(SECONDARY_PROFESSION_KEY);
        secondaryProfession.setText(subTitle);

        // Professions are filled first because they set the gallery selection and
        // currentProfessoin; then the list's clickability and the button are set from
        // hasProfession.
        updateProfessions();
        updateGatherings();
        updateChooseButton();
    }

    private void updateProfessions() {
        Collection<ChooseProfessionEntity.Profession> values = model.getProfessions().values();
        // The map values are copied into a list for the adapter; the capacity of 3 only sizes the
        // list initially.
        List<ChooseProfessionEntity.Profession> items = new ArrayList<>(3);
        for (ChooseProfessionEntity.Profession profession : values) {
            items.add(profession);
        }
        this.professionAdapter.setHasProfession(model.hasProfession());
        this.professionAdapter.setItems(items);

        if (!model.hasProfession()) {
            // With no profession yet, the gallery starts at position 1.
            this.professions.setSelection(1, true);
        } else {
            // This scans for the first active profession and selects position id - 1, so
            // profession ids must be 1-based and in gallery order. For example, active id 3
            // selects position 2. It requires that, whenever hasProfession is true, at least one
            // profession is active, or it.next() throws NoSuchElementException.
            Iterator<ChooseProfessionEntity.Profession> it = values.iterator();
            boolean hasfoundProfession = false;
            do {
                ChooseProfessionEntity.Profession profession = it.next();
                if (profession.isActive()) {
                    currentProfessoin = profession;
                    this.professions.setSelection((currentProfessoin.getId() - 1 ));
                    hasfoundProfession = true;
                }
            } while (!hasfoundProfession);
        }
    }

    private void updateGatherings() {
        // Once a profession is held, the gathering list is made non-clickable.
        if (model.hasProfession()) {
            this.gatherings.setClickable(false);
        } else {
            this.gatherings.setClickable(true);
        }
    }

    private void updateChooseButton() {
        if (model.hasProfession()) {
            String resetStr = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("reset");
            this.choose.setText(resetStr);
            this.choose.setBackgroundResource(R.drawable.red_btn);
        } else {
            this.choose.setText(DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("choose"));
            this.choose.setBackgroundResource(R.drawable.green_button_selector);
        }
    }

    @Override
    public void updateReceived(BaseEntity model) {
        // The base class gets the update first; the cast model then drives a full refresh.
        super.updateReceived(model);
        this.model = (ChooseProfessionEntity) model;
        updateUI();
    }

    @Override
    public void onClick(View v) {
        AnimationUtil.scaleClickAnimation(v);
        // With a profession held, the button acts as reset. Otherwise it sends a choice only once
        // both a profession and a gathering are set, and does nothing if either is missing.
        if (model.hasProfession()) {
            showResetConfirmation();
        } else if (currentProfessoin != null && currentGathering != null) {
            controller.chooseProfession(currentProfessoin.getId(), currentGathering.getId());
        }
    }

    private void showResetConfirmation() {
        ConfirmDialog resetProfessions = new ConfirmDialog() {
            @Override
            public void updateDialogUI() {
                String msg = model.getTxt().getText(RESER_CONFIRMATION_KEY);
                // The confirmation text is formatted with the reset price in diamonds and shown
                // with the diamond icon.
                setMsg(String.format(msg, model.getResetProfessionDiamonds()), R.drawable.icon_diamond);
            }

            @Override
            public void positiveBtnAction() {
                int price = model.getResetProfessionDiamonds();
                // The reset request is sent only when hasEnoughDiamonds approves the price.
                if (hasEnoughDiamonds(price)) {
                    controller.resetProfession();
                }
            }
        };
        resetProfessions.show(getFragmentManager(), "resetProfessions");
    }

    @Override
    public int getBackgroundResource() {
        return R.drawable.bg_inventory;
    }

    @Override
    protected void initArguments(Bundle args) {
        // Bundle.getInt gives 0 when "buildingId" is absent.
        this.buildingId = args.getInt("buildingId");
    }

    @Override
    public String[] getRequestParams() {
        return new String[]{"crafting", "buildingId", String.valueOf(buildingId)};
    }

    @Override
    public String getViewTitle() {
        return this.model.getTxt().getText(TITLE_KEY);
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.choose_profession_view;
    }

    @Override
    public ChooseProfessionParser getParser(JsonElement configResponseElement) {
        return new ChooseProfessionParser(configResponseElement);
    }

    @Override
    public ChooseProfessionController getController() {
        return new ChooseProfessionController(this);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean getIsHeaderHidden() {
        return false;
    }
}
