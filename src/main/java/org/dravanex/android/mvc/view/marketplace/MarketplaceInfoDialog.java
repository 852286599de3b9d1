/*
 * Shows one string in the marketplace info layout. The string constructor also saves the text in
 * the arguments bundle, and onCreate reads it back from there. initDialogUI finds the text view,
 * and updateDialogUI fills it.
 */
package org.dravanex.android.mvc.view.marketplace;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.dravanex.android.R;
import org.dravanex.android.dialog.AbstractInfoDialog;

public class MarketplaceInfoDialog extends AbstractInfoDialog {

	private TextView infoTextView;

	private String info;

	private static final String ARG_INFO = "info";

	/**
	 * Android fragments need a public no-argument constructor so the system can recreate them.
	 */
	public MarketplaceInfoDialog() {
	}

	public MarketplaceInfoDialog(String info) {
		this.info = info;
		Bundle arguments = new Bundle();
		arguments.putString(ARG_INFO, info);
		setArguments(arguments);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A dialog that the system recreates gets its text back from its arguments.
		info = getArguments().getString(ARG_INFO);
	}

	@Override
	public int getLayoutId() {
		return R.layout.marketplace_info_dialog_layout;
	}

	@Override
	public void initDialogUI(View view) {
		infoTextView = (TextView) view.findViewById(R.id.marketplace_dialog_text);
	}

	@Override
	public void updateDialogUI() {
		infoTextView.setText(info);
	}
}
