/*
 * Lets the player pick one province on a wheel picker and, on OK, asks the tavern controller to
 * load that province's quests from the quest log, then closes. The full constructor keeps the
 * controller, provinces and texts in fields and also stores the provinces and texts in the
 * arguments. initDialogUI binds the views and labels. updateDialogUI then fills the picker with
 * the province names and selects the active province.
 */
package org.dravanex.android.mvc.view.tavern;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.dialog.AbstractInfoDialog;
import org.dravanex.android.mvc.controller.tavern.TavernController;
import org.dravanex.android.mvc.entity.Txt;
import org.dravanex.android.mvc.entity.tavern.TavernQuestsEntity;

public class ProvinceQuestsPickerDialog extends AbstractInfoDialog implements View.OnClickListener {

    private NumberPicker provincePicker;
    private TextView     chooseProvince;
    private TavernController controller;
    private TextView     okButton;
    /**
     * Picker values are indexes into this array, so the order here is the order shown and the
     * order onClick reads back.
     */
    private TavernQuestsEntity.Province[]   provinces;
    private Txt          txt;

    private static final String PROVINCES = "provinces";
    private static final String TXT = "txt";

    /**
     * A fragment needs a public no-argument constructor to be recreated; in that case the fields
     * stay null until onCreate fills them.
     */
    public ProvinceQuestsPickerDialog() {
    }

    public ProvinceQuestsPickerDialog(TavernController controller, TavernQuestsEntity.Province[] provinces, Txt txt) {
        this.controller = controller;
        this.provinces = provinces;
        this.txt = txt;
        Bundle arguments = new Bundle();
        arguments.putSerializable(PROVINCES, provinces);
        arguments.putSerializable(TXT, txt);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog that the system recreates gets its provinces and texts back from its arguments,
        // and a controller from the quest log that showed it.
        if (controller == null) {
            // The cast requires the parent fragment to be a TavernQuestsTabFragmentView; any other
            // parent throws ClassCastException.
            controller = ((TavernQuestsTabFragmentView) getParentFragment()).getController();
            provinces = (TavernQuestsEntity.Province[]) getArguments().getSerializable(PROVINCES);
            txt = (Txt) getArguments().getSerializable(TXT);
        }
    }

    @Override
    public int getWindowAnimations() {
        return R.style.DescriptionDialogAnimation;
    }

    @Override
    public int getLayoutId() {
        return R.layout.province_quests_dialog_picker_layout;
    }

    @Override
    public void initDialogUI(View view) {
        provincePicker = (NumberPicker) view.findViewById(R.id.province_quests_dialog_province_picker);
        // FOCUS_BLOCK_DESCENDANTS stops the picker's child views from taking focus.
        provincePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        okButton = (TextView) view.findViewById(R.id.province_quests_dialog_province_ok_text);
        okButton.setOnClickListener(this);
        // The OK label comes from the app-wide texts, not from the txt passed to this dialog.
        okButton.setText(DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("ok"));
        
        chooseProvince = (TextView) view.findViewById(R.id.province_quests_dialog_province_name);
        chooseProvince.setText(txt.getText("choose_province"));
    }

    /**
     * Each active province sets the value in turn, so if several are active the last one wins. If
     * none is active, the value is not changed.
     */
    private void setupProvincePickerValue() {
        for (int index = 0; index < provinces.length; index++) {
            if (provinces[index].isActive()) {
                provincePicker.setValue(index);
            }
        }
    }

    @Override
    public void updateDialogUI() {
        // With no provinces the picker is left unconfigured.
        if (provinces != null) {
            String[] provincesNames = new String[provinces.length];
            for (int index = 0; index < provinces.length; index++) {
                provincesNames[index] = provinces[index].getName();
            }
            provincePicker.setMinValue(0);
            // For example, three provinces give the range 0..2, one value per name.
            provincePicker.setMaxValue(provincesNames.length - 1);
            provincePicker.setDisplayedValues(provincesNames);
            
            // Runs after the range and names are set, so the index set here falls inside the
            // range.
            setupProvincePickerValue();
            
            provincePicker.setWrapSelectorWheel(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.province_quests_dialog_province_ok_text :
                // The range starts at 0, so the picker value is the array index, which maps to the
                // province id sent to the controller.
                int provinceId = provinces[provincePicker.getValue()].getId();
                controller.loadProvinceQuestsFromQuestLog(provinceId);
                dismiss();
                break;
            default :
                break;
        }
    }
}
