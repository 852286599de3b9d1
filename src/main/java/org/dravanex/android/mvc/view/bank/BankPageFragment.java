/*
 * Shows one bank page, in deposit mode when the action_type argument is 0 and in loan mode for any
 * other value. A click parses the amount field and clamps it to the page maximum. It then either
 * steps the amount by 1000, or sends a deposit, borrow, withdraw or repay request through
 * bankController and resets the amount to 0, before writing the clamped value back.
 * BankMainFragment refreshes the page through setModel and updateTextViews; with no model the
 * labels stay unset and every amount clamps to 0.
 */
package org.dravanex.android.mvc.view.bank;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import org.dravanex.android.R;
import org.dravanex.android.mvc.controller.bank.BankController;
import org.dravanex.android.mvc.entity.bank.BankEntity;
import org.dravanex.android.utils.AnimationUtil;
import org.dravanex.android.utils.MathUtil;
import org.dravanex.android.utils.NumberUtils;

public class BankPageFragment extends Fragment implements View.OnClickListener {
	private TextView infoText;
	private TextView bankCapital;
	private TextView minSumToLoan;
	private TextView titleText;
	private TextView actionTypeAmount;
	private Button depositBorrowBtn;
	private Button withdrawRepayBtn;
	private ImageButton addBtn;
	private ImageButton subtractBtn;
	/**
	 * Added or removed by the plus and minus buttons before the result is clamped again.
	 */
	private final int BANK_AMOUNT_STEP = 1000;

	private int amount = 0;

	private BankEntity model;

	private BankController bankController;

	private EditText inputAmount;

	// 0 = deposit page, otherwise loan page
	private int actionType;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.bank_tab_pages_layout, container, false);
		initViews(v);
		initByActionType();

		return v;
	}

	public void initByActionType() {

		// getArguments must be non-null here, and the page type is read again each time this runs.
		actionType = getArguments().getInt("action_type");

		if (model != null) {
			if (actionType == 0) {
				actionTypeAmount.setText(NumberUtils.formatResource(model.getDeposit()));
				infoText.setText(model.getTxt().getText("depositInfo"));
				titleText.setText(model.getTxt().getText("deposit"));
				titleText.setTextColor(getResources().getColor(android.R.color.white));
				depositBorrowBtn.setText(model.getTxt().getText("deposit"));
				withdrawRepayBtn.setText(model.getTxt().getText("withdraw"));
			} else {
				actionTypeAmount.setText(NumberUtils.formatResource(model.getLoan()));
				// Loan mode shows the getAvailableForLoans value with the coin icon, while deposit
				// mode shows plain info text.
				setMsg(infoText, model.getTxt().getText("loanInfo"), Integer.toString(model.getAvailableForLoans()));
				titleText.setText(model.getTxt().getText("debit"));
				titleText.setTextColor(getResources().getColor(R.color.TextColorRed));
				depositBorrowBtn.setText(model.getTxt().getText("borrow"));
				withdrawRepayBtn.setText(model.getTxt().getText("repay"));
			}
			setMsg(bankCapital, model.getTxt().getText("fund"), NumberUtils.formatResource(model.getCanBorrow()));
			setMsg(minSumToLoan, model.getTxt().getText("minDeposit"), Integer.toString(model.getMinDeposit()));
		}
	}

	private void initViews(View v) {
		titleText = (TextView) v.findViewById(R.id.bank_page_title_action_type_text);
		actionTypeAmount = (TextView) v.findViewById(R.id.bank_page_title_action_type_amount);
		addBtn = (ImageButton) v.findViewById(R.id.add_button);
		addBtn.setOnClickListener(this);
		subtractBtn = (ImageButton) v.findViewById(R.id.subtract_button);
		subtractBtn.setOnClickListener(this);
		inputAmount = (EditText) v.findViewById(R.id.gold_input_field);
		inputAmount.setText(Integer.toString(amount));
		depositBorrowBtn = (Button) v.findViewById(R.id.bank_action_deposit_borrow);
		depositBorrowBtn.setOnClickListener(this);
		withdrawRepayBtn = (Button) v.findViewById(R.id.bank_action_withdraw_repay);
		withdrawRepayBtn.setOnClickListener(this);
		infoText = (TextView) v.findViewById(R.id.bank_info_text);
		bankCapital = (TextView) v.findViewById(R.id.bank_capital_text);
		minSumToLoan = (TextView) v.findViewById(R.id.min_sum_to_loan);
	}

	@Override
	public void onClick(View v) {
		AnimationUtil.scaleClickAnimation(v);
		// An empty field ignores the click entirely, including the step and action buttons.
		if (inputAmount.getText().length() == 0)
			return;
		try {
			// Every non-digit is stripped first, so "3 500" parses as 3500 and "-200" as 200. More
			// digits than an int can hold throw, and the click is dropped.
			amount = Integer.valueOf(removeSpaces(inputAmount.getText().toString()));
		} catch (NumberFormatException e) {
			return;
		}
		// Clamps to the range 0 to max. For example, with 5000 gold in the bag and a 2000 deposit
		// the max is 5000, so 7000 becomes 5000.
		amount = MathUtil.clamp(amount, 0, getMaxValueByActionType());
		switch (v.getId()) {
		case R.id.subtract_button:
			amount -= BANK_AMOUNT_STEP;
			break;
		case R.id.add_button:
			amount += BANK_AMOUNT_STEP;
			break;
		case R.id.bank_action_deposit_borrow:
			// Set before the zero check, so the flag is on even when only the toast is shown.
			BankMainFragment.isFakeRequestResponse = true;
			if (amount == 0) {
				showToastMessage();
			} else {
				if (actionType == 0) {
					bankController.makeDeposit(amount);
				} else {
					bankController.borrow(amount);
				}
				amount = 0;
			}
			break;
		case R.id.bank_action_withdraw_repay:
			BankMainFragment.isFakeRequestResponse = true;
			if (amount == 0) {
				showToastMessage();
			} else {
				if (actionType == 0) {
					bankController.withdraw(amount);
				} else {
					// Repay is sent only while the loan is above 0, but the amount is reset to 0
					// either way.
					if (model.getLoan() > 0) {
						bankController.repay(amount);

					}

				}
				amount = 0;
			}
			break;
		default:
			break;
		}
		// A second clamp bounds the stepped value. From 4500 with a max of 5000, plus gives 5500,
		// which is cut to 5000; minus from 500 gives -500, which becomes 0.
		amount = MathUtil.clamp(amount, 0, getMaxValueByActionType());
		inputAmount.setText(NumberUtils.formatResource(amount));
	}

	private void showToastMessage() {
		Toast.makeText(getActivity(), R.string.enter_positive_values, Toast.LENGTH_SHORT).show();
	}

	private int getMaxValueByActionType() {
		// The deposit page takes the larger of bag gold and deposit; the loan page takes the
		// larger of loan and getAvailableForLoans.
		return (model == null) ? 0 : ((actionType == 0) ? Math.max(model.getAvailableGold(), model.getDeposit()) : Math.max(model.getLoan(), model.getAvailableForLoans()));
	}

	public void setModel(BankEntity model) {
		this.model = model;
	}

	public void setBankController(BankController bankController) {
		this.bankController = bankController;
	}

	public void setMsg(TextView textview, String msg, String formatedAmount) {

		// The img src is not read, because ImageGetter returns the coin icon for any source.
		String formatMsg = String.format("%s: <font color=\"#ffffff\">%s</font> <img src=\"2130838085\">", msg, formatedAmount);
		Spanned fromHtml = Html.fromHtml(formatMsg, new ImageGetter(), null);
		textview.setText(fromHtml);

	}

	public void updateTextViews() {
		// Refreshes only the amount and the info text; titles and button labels keep what
		// initByActionType set.
		if (model != null) {

			if (actionType == 0) {
				String depositAmount = NumberUtils.formatResource(model.getDeposit());
				actionTypeAmount.setText(depositAmount);
				infoText.setText(model.getTxt().getText("depositInfo"));
			} else {
				actionTypeAmount.setText(NumberUtils.formatResource(model.getLoan()));
				setMsg(infoText, model.getTxt().getText("loanInfo"), Integer.toString(model.getAvailableForLoans()));
			}
		}
	}

	private String removeSpaces(String input) {
		return input.replaceAll("[^0-9]", "");
	}

	private class ImageGetter implements Html.ImageGetter {

		@Override
		public Drawable getDrawable(String string) {
			Drawable drawable = getResources().getDrawable(R.drawable.icon_coins);
			// Bounds are set to the intrinsic size, since Html only draws an image inside its
			// drawable bounds.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			return drawable;
		}

	}
}
