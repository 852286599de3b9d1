/*
 * A two-button confirmation dialog: initDialogUI sets a localized title and wires both buttons to
 * onClick, which records the button pressed, runs its action and dismisses. Subclasses supply
 * positiveBtnAction and fill the message through setMsg or setApMsg once the views exist. That
 * message is HTML and can embed one of three icons, which ImageGetter resolves.
 */
package org.dravanex.android.dialog;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.utils.AnimationUtil;

public abstract class ConfirmDialog extends AbstractInfoDialog implements View.OnClickListener {

    public final static int POSITIVE_ACTION = 1;
    public final static int NEGATIVE_ACTION = 2;

    private TextView title;
    private TextView contentMsg;
    private Button positiveBtn;
    private Button negativeBtn;
    /**
     * Stays NEGATIVE_ACTION unless the positive button is pressed, so closing with the X or the
     * back key reads as negative.
     */
    protected int currentAction = NEGATIVE_ACTION;

    @Override
    public void onClick(View v) {
        AnimationUtil.scaleClickAnimation(v);
        // The action is recorded before its callback runs, so both the callback and the dismiss
        // listener can read getCurrentAction; every click ends in dismiss.
        switch (v.getId()) {
            case R.id.confirm_dialog_positive_btn:
                currentAction = POSITIVE_ACTION;
                positiveBtnAction();
                break;
            case R.id.confirm_dialog_negative_btn:
                currentAction = NEGATIVE_ACTION;
                negativeBtnAction();
                break;
        }
        dismiss();
    }

    public int getCurrentAction() {
        return currentAction;
    }

    public abstract void positiveBtnAction();

    public void negativeBtnAction() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_confirm_layout;
    }

    @Override
    public void initDialogUI(View dialogContent) {
        title = (TextView) dialogContent.findViewById(R.id.confirm_dialog_title);
        title.setText(DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("confirmation"));
        contentMsg = (TextView) dialogContent.findViewById(R.id.confirm_dialog_msg);
        positiveBtn = (Button) dialogContent.findViewById(R.id.confirm_dialog_positive_btn);
        negativeBtn = (Button) dialogContent.findViewById(R.id.confirm_dialog_negative_btn);
        positiveBtn.setOnClickListener(this);
        negativeBtn.setOnClickListener(this);
    }

    public TextView getMsgConteiner() {
        return contentMsg;
    }

    /**
     * Needs initDialogUI to have run, since contentMsg is null before that. The text is parsed as
     * HTML, so any markup in msg is interpreted.
     */
    public void setMsg(String msg) {
        String resoursesMsg = String.format("<p>%s<p>", msg);
        Spanned spanned = Html.fromHtml(resoursesMsg);
        contentMsg.setText(spanned);
    }

    public void setMsg(String msg, int drawable) {
        // The resource id becomes the img source, and ImageGetter parses it back to an int.
        String resoursesMsg = String.format("<p>%s <img src=\"" + drawable + "\"><p>", msg);
        Spanned spanned = Html.fromHtml(resoursesMsg, new ImageGetter(), null);
        contentMsg.setText(spanned);
    }

    /**
     * msg is the format string and needs two %s slots. res must hold at least four values, as
     * amount, icon, amount, icon: "Costs %s and %s" with 5, the coins icon, 2 and the
     * action-points icon gives "Costs 5 [coins] and 2 [action points]".
     */
    public void setApMsg(String msg, int... res) {
        String actionPointsMsg = String.format(msg, (res[0] + " <img src=\"" + res[1] + "\">"), (
                res[2] + " <img src=\"" + res[3] + "\">"));
        String resoursesMsg = String.format("<p>%s<p>", actionPointsMsg);
        Spanned spanned = Html.fromHtml(resoursesMsg, new ImageGetter(), null);
        contentMsg.setText(spanned);
    }

    private class ImageGetter implements Html.ImageGetter {

        public Drawable getDrawable(String source) {
            Drawable d;
            // Only the coins, diamond and action-points ids give a drawable; other numbers return
            // null, and a non-numeric source throws NumberFormatException. Bounds are set to the
            // intrinsic size so that Html can lay out the image.
            switch (Integer.parseInt(source)) {
                case R.drawable.icon_coins:
                    d = getResources().getDrawable(R.drawable.icon_coins);
                    break;
                case R.drawable.icon_diamond:
                    d = getResources().getDrawable(R.drawable.icon_diamond);
                    break;
                case R.drawable.icon_action_points:
                    d = getResources().getDrawable(R.drawable.icon_action_points);
                    break;
                default:
                    return null;
            }
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            return d;
        }
    }
}
