/*
 * Lets the player rearrange mercenaries between the party and the mercenary quarters, shown as two
 * five-column grids of MercSlot views. updateUI copies the model's party and stash lists and
 * builds one slot per merc, all sharing one MercsStashDragListener; a completed swap calls
 * mercMovePerformed, which enables the save text. Saving walks both grids in layout order and
 * posts the ids of the slots in the "use" state. A click on a slot image shows the slot title,
 * offers to buy a quarters slot or opens another screen for that merc.
 */
package org.dravanex.android.mvc.view.stash;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import org.dravanex.android.R;
import org.dravanex.android.custom.view.ThreeColumnLayout;
import org.dravanex.android.dialog.ConfirmDialog;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.stash.StashMercsEntityParser;
import org.dravanex.android.mvc.controller.stash.StashMercsController;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.inventory.InventoryEntity;
import org.dravanex.android.mvc.entity.stash.StashMercsEntity;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.utils.AnimationUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StashMercFragmentView
        extends AbstractFragmentView<StashMercsEntity, StashMercsController>
        implements View.OnClickListener, MercsStashDragListener.MercStashSwapMercListener {

    private static int GRIDS_COLS = 5;
    private ThreeColumnLayout yourPartyContainer;
    private ThreeColumnLayout mercenaryQuartersContainer;

    private List<InventoryEntity.Person> yourPartyMercs;
    private List<InventoryEntity.Person> mercenaryQuartersMercs;
    private TextView yourPartyText;
    private TextView mercenaryQuartersText;
    private TextView saveText;
    private static final String MERC_ID = "id";
    /**
     * Index of the quarters slot built as the buy slot, taken from getMaxMercInStash: a maximum of
     * 3 makes the fourth slot (index 3) the buy slot, and a list of 3 or fewer mercs has none.
     */
    private int buySlotSlotIndex;
    private MercsStashDragListener dragListener;

    @Override
    public String getViewTitle() {
        return model.getTxt().getText("title");
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.stash_merc_layout;
    }

    @Override
    public void initUI(View contentView) {
        yourPartyContainer = (ThreeColumnLayout) contentView.findViewById(R.id.stash_merc_screen_your_party_container);
        yourPartyContainer.setNumberOfColumns(GRIDS_COLS);
        yourPartyContainer.setEnableWeight(true);
        yourPartyContainer.setGravity(Gravity.CENTER);
        yourPartyContainer.setSmallScreenCorector(GRIDS_COLS);
        yourPartyText = (TextView) contentView.findViewById(R.id.stash_merc_screen_your_party_text);
        mercenaryQuartersContainer = (ThreeColumnLayout) contentView.findViewById(R.id.stash_merc_screen_mercenary_quarters_container);
        mercenaryQuartersContainer.setNumberOfColumns(GRIDS_COLS);
        mercenaryQuartersContainer.setGravity(Gravity.CENTER);
        yourPartyContainer.setEnableWeight(true);
        mercenaryQuartersContainer.setSmallScreenCorector(GRIDS_COLS);
        mercenaryQuartersText = (TextView) contentView.findViewById(R.id.stash_merc_screen_mercenary_quarters_text);
        saveText = (TextView) contentView.findViewById(R.id.stash_merc_screen_save_text);
        saveText.setOnClickListener(this);
        // Save stays disabled until the drag listener reports a swap through mercMovePerformed.
        saveText.setEnabled(false);
        // One listener handles drags for every slot in both grids and reports swaps back to this
        // view.
        dragListener = new MercsStashDragListener(getActivity());
        dragListener.setSwapMercListener(this);
    }

    @Override
    public int getBackgroundResource() {
        return 0;
    }

    @Override
    public String[] getRequestParams() {
        return new String[]{"stashMercs"};
    }

    @Override
    public void updateUI() {

        yourPartyText.setText(model.getTxt().getText("yourParty"));
        mercenaryQuartersText.setText(model.getTxt().getText("mercenaryQuarters"));
        saveText.setText(model.getTxt().getText("save"));
        // The buy-slot index must be set before the quarters container is built, because that step
        // reads it.
        buySlotSlotIndex = model.getMaxMercInStash();
        prepareMercLists();
        prepareYourPartyMercContainer();
        prepareMercenaryQuartersMercsContainer();
    }

    private void saveMercs() {
        // With party ids 7 and 12 and an empty stash, the result is { "party" :
        // [{"id":7},{"id":12}],  "stash" : [] }.
        String patern = "{ \"party\" : %s,  \"stash\" : %s }";
        String yourPartyJson = getMercsJson(yourPartyContainer);
        String mecrenaryQuartersJson = getMercsJson(mercenaryQuartersContainer);
        String result = String.format(patern, yourPartyJson, mecrenaryQuartersJson);
        controller.saveMercs(result);
    }

    /**
     * Each child of the layout is treated as a row group of MercSlot views and visited row by row.
     * Only mercs in the "use" state add their id, so open and closed slots are left out; a
     * JSONException is printed and that merc skipped.
     */
    private String getMercsJson(ThreeColumnLayout layout) {
        JSONArray mercsArray = new JSONArray();
        for (int groupIndex = 0; groupIndex < layout.getChildCount(); groupIndex++) {
            ViewGroup group = (ViewGroup) layout.getChildAt(groupIndex);
            for (int childIndex = 0; childIndex < group.getChildCount(); childIndex++) {
                MercSlot slot = (MercSlot) group.getChildAt(childIndex);
                InventoryEntity.Person merc = slot.getMerc();
                if ("use".equals(merc.getSlotState())) {
                    JSONObject mercIdJson = new JSONObject();
                    try {
                        mercIdJson.put(MERC_ID, merc.getId());
                        mercsArray.put(mercIdJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return mercsArray.toString();
    }

    /**
     * Every quarters slot gets the tag "mercenery_quarters_merc", which onClick uses to tell the
     * grids apart, and only the slot at buySlotSlotIndex is a buy slot. The click listener goes on
     * the slot's main image, not on the slot.
     */
    private void prepareMercenaryQuartersMercsContainer() {
        List<View> viewsToAdd = new ArrayList<>();
        for (int i = 0; i < mercenaryQuartersMercs.size(); i++) {
            boolean isBuySlot = (i == buySlotSlotIndex);
            MercSlot slot = new MercSlot(getActivity(), mercenaryQuartersMercs.get(i), isBuySlot, false);
            slot.setAppEventListener(appEventListener);
            slot.setOnDragListener(dragListener);
            slot.setTag("mercenery_quarters_merc");
            slot.getMainImage().setOnClickListener(this);
            viewsToAdd.add(slot);
        }
        mercenaryQuartersContainer.addViews(viewsToAdd);
    }

    /**
     * Party slots are never buy slots and carry the tag "your_party_merc".
     */
    private void prepareYourPartyMercContainer() {
        List<View> viewsToAdd = new ArrayList<>();
        for (int i = 0; i < yourPartyMercs.size(); i++) {
            MercSlot slot = new MercSlot(getActivity(), yourPartyMercs.get(i), false, true);
            viewsToAdd.add(slot);
            slot.setAppEventListener(appEventListener);
            slot.setOnDragListener(dragListener);
            slot.setTag("your_party_merc");
            slot.getMainImage().setOnClickListener(this);
        }
        yourPartyContainer.addViews(viewsToAdd);
    }

    /**
     * Both lists are replaced, not appended to; a missing mercs object or a null party or stash
     * array leaves the matching list empty.
     */
    private void prepareMercLists() {
        yourPartyMercs = new ArrayList<>();
        mercenaryQuartersMercs = new ArrayList<>();
        StashMercsEntity.StashMercs mercs = model.getMercs();
        if (mercs != null) {
            if (mercs.getPartyMercs() != null) {
                for (InventoryEntity.Person merc : mercs.getPartyMercs()) {
                    yourPartyMercs.add(merc);
                }
            }
            if (mercs.getStashMercs() != null) {
                for (InventoryEntity.Person merc : mercs.getStashMercs()) {
                    mercenaryQuartersMercs.add(merc);
                }
            }
        }
    }

    @Override
    public AbstractEntityParser<StashMercsEntity> getParser(JsonElement configResponseElement) {
        return new StashMercsEntityParser(configResponseElement);
    }

    @Override
    public StashMercsController getController() {
        return new StashMercsController(this);
    }

    @Override
    public boolean getIsHeaderHidden() {
        return true;
    }

    /**
     * A StashMercsEntity reply replaces the model and rebuilds both grids; other entity types get
     * no extra handling here.
     */
    @Override
    public void updateReceived(BaseEntity model) {
        super.updateReceived(model);
        if (model instanceof StashMercsEntity) {
            StashMercsEntity entity = (StashMercsEntity) model;
            this.model = entity;
            updateUI();
        }
    }

    @Override
    public void onClick(View v) {
        boolean canPerformClick = canPerformClick();
        if (canPerformClick) {
            // A click comes either from the save text or from a slot's main image, whose parent is
            // cast to the MercSlot.
            if (v == saveText) {
                AnimationUtil.scaleClickAnimation(v);
                saveMercs();
            } else if (v.getTag() != null) {

                MercSlot slot = (MercSlot) v.getParent();
                // A closed party slot shows its title. A closed quarters slot asks to buy only
                // when it is the buy slot, in a dialog that can't be cancelled and is formatted
                // with getNextSlotPrice.
                if ("close".equals(slot.getMerc().getSlotState())) {
                    if ("your_party_merc".equals(slot.getTag())) {
                        showToastedMessage(slot.getMerc().getTitle());
                    } else if ("mercenery_quarters_merc".equals(slot.getTag())) {
                        if (slot.isBuySlot()) {
                            AnimationUtil.scaleClickAnimation(v);
                            ConfirmDialog dialog = new ConfirmDialog() {
                                @Override
                                public void updateDialogUI() {
                                    String txtString = model.getTxt().getText("confirm");
                                    String msg = String.format(txtString, model.getNextSlotPrice());
                                    setMsg(msg, R.drawable.icon_coins);
                                }

                                @Override
                                public void positiveBtnAction() {
                                    controller.buySlot();
                                }
                            };
                            dialog.setCancelable(false);
                            dialog.show(getFragmentManager(), "buy slot dialog");
                        }
                    }
                }else if ("merc_drag_tag".equals(v.getTag()) && !"open".equals(slot.getMerc().getSlotState())){
                    InventoryEntity.Person merc = slot.getMerc();
                    int pcId = merc.getId();
                    int pcType = merc.getPcType();
                    Bundle args = new Bundle();
                    args.putInt("pcId", pcId);
                    args.putInt("pcType", pcType);
                    appEventListener.showOtherFragment(-102, -1, args);
                }else if ("open".equals(slot.getMerc().getSlotState()) && "your_party_merc".equals(slot.getTag())){
                    showToastedMessage(slot.getMerc().getTitle());
                }
            }
        }
    }

    @Override
    public void mercMovePerformed() {
        saveText.setEnabled(true);
    }
}
