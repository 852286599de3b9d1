/*
 * Base class for mercenary dialogs with two option buttons and confirm/cancel buttons.
 * updateDialogUI is final. It first calls the subclass's updateDialog, where the title, messages
 * and button drawables can be set through the setters here. It then wires the click listeners,
 * enables each option as the subclass decides, clears both options' activated state and disables
 * confirm. Picking an option activates it, deactivates the other and enables confirm. Confirm
 * reports which option is active to possitiveButtonClicked and then dismisses, and cancel only
 * dismisses.
 */
package org.dravanex.android.dialog.mercskills;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.dravanex.android.R;
import org.dravanex.android.dialog.AbstractInfoDialog;
import org.dravanex.android.mvc.controller.tavern.TavernController;
import org.dravanex.android.utils.AnimationUtil;

/**
 * Abstract merc dialog with two selectable options and confirm/cancel buttons
 */
public abstract class MercDismissDialog extends AbstractInfoDialog implements View.OnClickListener {

	public static final String PARTY = "party";
	public static final String DISMISS = "dismiss";
	public static final String STASH = "stash";

	/**
	 * Values handed to possitiveButtonClicked to say which option was active at confirm time.
	 */
	public static final int LEFT_OPTION_SELECTED = 1;
	public static final int RIGHT_OPTION_SELECTED = 2;

	public static final String MERC_ID = "mercId";
	public static final String MESSAGE = "message";

	public static final String CAN_SEND_TO_PARTY = "can_send_to_party";
	public static final String CAN_SEND_TO_MERCENARY_QUARTERS = "can_mercenary_quarters";

	private TextView confirmMessage;
	private TextView warningMessage;
	private TextView dialogTitle;
	private Button rightOptionButton;
	private Button leftOptionButton;
	private Button positiveBtn;
	private Button negativeBtn;
	/**
	 * Starts with the same value as PARTY, and onClick assigns PARTY in both option branches.
	 */
	protected String placeToSend = "party";

	private TavernController controller;

	@Override
	public int getLayoutId() {
		return R.layout.merc_dialog;
	}

	@Override
	public void initDialogUI(View view){
		dialogTitle =(TextView)view.findViewById(R.id.confirm_dialog_title);
		confirmMessage = (TextView)view.findViewById(R.id.confirm_dialog_msg);
		warningMessage = (TextView) view.findViewById(R.id.warning_dialog_msg);
		rightOptionButton = (Button) view.findViewById(R.id.right_option_button);
		leftOptionButton = (Button) view.findViewById(R.id.left_option_button);
		positiveBtn = (Button) view.findViewById(R.id.merc_dialog_positive_btn);
		negativeBtn = (Button) view.findViewById(R.id.merc_dialog_negative_btn);

	}

	@Override
	public final void updateDialogUI() {
		// Runs before the button setup below, so any enabled or activated state that updateDialog
		// gives the option or confirm buttons is overwritten here.
		updateDialog();

		leftOptionButton.setOnClickListener(this);
		leftOptionButton.setEnabled(getIsLeftOptionButtonEnabled());
		leftOptionButton.setActivated(false);

		rightOptionButton.setOnClickListener(this);
		rightOptionButton.setEnabled(getIsRightOptionButtonEnabled());
		rightOptionButton.setActivated(false);

		positiveBtn.setOnClickListener(this);
		// Within this class, confirm is enabled only by the option branches of onClick, so
		// confirming needs a prior pick.
		positiveBtn.setEnabled(false);

		negativeBtn.setOnClickListener(this);
	}


	/**
	 * Custom UI update
	 */
	public abstract void updateDialog();

	/** controller function
	 *
	 * @return {@link org.dravanex.android.mvc.controller.tavern.TavernController}
	 */
	public TavernController getController() {
		return controller;
	}

	/**
	 * Sets controller
	 *
	 * @param controller {@link org.dravanex.android.mvc.controller.tavern.TavernController}
	 */
	public void setController(TavernController controller) {
		this.controller = controller;
	}

	/**
	 * Sets confirmation message for dialog
	 *
	 * @param message confirmation text
	 */
	public void setConfirmationMessage(String message){
		// All setters here write to views found in initDialogUI and need it to have run first, as
		// it has by the time updateDialog is called.
		confirmMessage.setText(message);
	}

	/**
	 * Shows the bottom message
	 *
	 * @param message Merc footer message
	 */
	public void setBottomMessage(String message){
		// Visibility is set on every call, so the footer shows whenever a message is given.
		warningMessage.setVisibility(View.VISIBLE);
		warningMessage.setText(message);
	}

	/**
	 * Sets dialog title.
	 *
	 * @param title dialog title
	 */
	public void setDialogTitle(String title){
		dialogTitle.setText(title);
	}


	@Override
	public void onClick(View view) {

		switch (view.getId()){
			case R.id.left_option_button:
				// The animation plays only when switching to an option that is not yet active. A
				// repeated tap still runs the assignments below.
				if(!leftOptionButton.isActivated()){
					AnimationUtil.scaleClickAnimation(view);
				}

				positiveBtn.setEnabled(true);
				placeToSend = PARTY;
				leftOptionButton.setActivated(true);
				rightOptionButton.setActivated(false);
				break;
			case R.id.right_option_button:
				if(!rightOptionButton.isActivated()){
					AnimationUtil.scaleClickAnimation(view);
				}
				positiveBtn.setEnabled(true);
				placeToSend = PARTY;
				rightOptionButton.setActivated(true);
				leftOptionButton.setActivated(false);
				break;
			case R.id.merc_dialog_positive_btn:
				AnimationUtil.scaleClickAnimation(view);
				// The choice is taken from the left button alone: if left is not active, 2 is
				// reported. So tapping right then confirm gives RIGHT_OPTION_SELECTED, and tapping
				// left then confirm gives LEFT_OPTION_SELECTED (1).
				possitiveButtonClicked(!leftOptionButton.isActivated() ? RIGHT_OPTION_SELECTED : LEFT_OPTION_SELECTED);
				// The subclass callback runs before dismiss, while the dialog is still showing.
				dismiss();
				break;
			case R.id.merc_dialog_negative_btn:
				AnimationUtil.scaleClickAnimation(view);
				dismiss();
				break;
		}
	}

	/**
	 * Receives LEFT_OPTION_SELECTED or RIGHT_OPTION_SELECTED from the confirm branch of onClick.
	 */
	protected abstract void possitiveButtonClicked(int selectedOption);

	/**
	 * Read once per updateDialogUI. A disabled option button gets no clicks, so that option cannot
	 * be chosen.
	 */
	protected abstract boolean getIsLeftOptionButtonEnabled();

	protected abstract boolean getIsRightOptionButtonEnabled();

	/**
	 * Sets drawable resource for left OptionButton
	 *
	 * @param resId - drawable resource id
	 */
	public void setLeftOptionButtonDrawableId(int resId) {
		// Like the message setters, this needs initDialogUI to have run, for example from inside
		// updateDialog.
		leftOptionButton.setBackgroundResource(resId);
	}

	/**
	 * Sets drawable resource for right OptionButton
	 *
	 * @param resId - drawable resource id
	 */
	public void setRightOptionButtonDrawableId(int resId) {
		rightOptionButton.setBackgroundResource(resId);
	}

}
