/*
 * Shows how many diamonds an action needs next to how many the player holds, with a buy button and
 * a cancel button. The needed count comes in through the constructor. The held count is read from
 * the app's UI entity each time updateDialogUI runs, which uses the views that initDialogUI has
 * found and labelled with localized texts. Either button dismisses the dialog, and only the buy
 * button first calls buyDiamonds, an empty hook that a subclass can fill in.
 */
package org.dravanex.android.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.utils.AnimationUtil;

public class NotEnoughDiamondsDialog extends AbstractInfoDialog implements View.OnClickListener {


    public static final String TAG = NotEnoughDiamondsDialog.class.getSimpleName();

    /**
     * Shown exactly as given; it is never compared with the held count here.
     */
    private int needDiamonds;

    private Button buy;
    private Button cancel;

    private TextView title;

    private TextView tvAvailableDiamonds;
    private TextView tvNeedDiamonds;


    public NotEnoughDiamondsDialog(int needDiamonds) {
        this.needDiamonds = needDiamonds;
    }

    @Override
    public void initDialogUI(View view) {

        title = (TextView) view.findViewById(R.id.title);

        tvAvailableDiamonds = (TextView) view.findViewById(R.id.current_diamonds);
        tvNeedDiamonds = (TextView) view.findViewById(R.id.needed_diamonds);

        buy = (Button) view.findViewById(R.id.buy);
        buy.setOnClickListener(this);
        cancel = (Button) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(this);

        TextView availableDiamonds = (TextView) view.findViewById(R.id.tv_current);
        // Static labels are looked up once, by key, in the app's global text entity; only the
        // title and the two counts are set again in updateDialogUI.
        availableDiamonds.setText(DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("available"));

        TextView neededDiamonds = (TextView) view.findViewById(R.id.tv_needed);
        neededDiamonds.setText(DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("diamonds_dialog_needed"));

        buy.setText(DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("buy_more_diamonds"));

        cancel.setText(DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("cancel"));
    }

    @Override
    public void updateDialogUI() {
        DravaNexApp instance = DravaNexApp.getInstance();

        title.setText(instance.getGlobalTxtEntity().getTxt().getText("not_enough_diamonds"));

        // Read on every update rather than stored, so a repeated update shows the player's balance
        // at that moment.
        int availableDiamonds = instance.getUiEntity().getDiamonds();
        tvAvailableDiamonds.setText(String.valueOf(availableDiamonds));

        tvNeedDiamonds.setText(String.valueOf(needDiamonds));
    }

    @Override
    public int getLayoutId() {
        return R.layout.diamonds_dialog_view;
    }


    @Override
    public void onClick(View v) {
        AnimationUtil.scaleClickAnimation(v);

        // Only the buy button needs extra work; cancel falls through to the dismiss below.
        switch (v.getId()) {
            case R.id.buy:
                buyDiamonds();
                break;
        }

        // Runs for both buttons; for buy it runs after buyDiamonds has returned.
        dismiss();
    }

    /**
     * This method should be overridden if buy diamonds option is needed.
     */
    public void buyDiamonds() {

    }


}
