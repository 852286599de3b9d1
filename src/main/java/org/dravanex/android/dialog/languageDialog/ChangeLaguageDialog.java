/*
 * Shows a titled list of language names, each row with a flag icon looked up from the language
 * code at the same position and a check mark on the row whose code equals the selected code. The
 * constructor only stores the data. initDialogUI finds the list and attaches the caller's
 * item-click listener, and updateDialogUI then sets the title and installs a new adapter, so it
 * relies on initDialogUI having filled dialogListView. Row taps go straight to the caller's
 * listener, and the dialog's own onClick does nothing.
 */
package org.dravanex.android.dialog.languageDialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.dravanex.android.R;
import org.dravanex.android.dialog.AbstractInfoDialog;
import org.dravanex.android.utils.FlagsUtil;

public class ChangeLaguageDialog extends AbstractInfoDialog implements View.OnClickListener {

	private ListView dialogListView;

	private Context ctx;

	private AdapterView.OnItemClickListener mOnItemClickListener;

	/**
	 * Parallel to languageNames: getView reads languageCodes[position] for every row counted from
	 * languageNames, so this array must have at least as many entries as that list.
	 */
	private String[] languageCodes;
	private ArrayList<String> languageNames;

	private String strTitle;
	/**
	 * Holds a language code, not a display name, because the adapter compares it against
	 * languageCodes to place the check mark.
	 */
	private String selectedItem;

	public ChangeLaguageDialog(Context ctx, String[] languagesCodes,
			ArrayList<String> languages, String selectedItem, String strTitle,
			AdapterView.OnItemClickListener onItemClickListener) {

		this.mOnItemClickListener = onItemClickListener;
		this.languageCodes = languagesCodes;
		this.languageNames = languages;
		this.strTitle = strTitle;
		this.selectedItem = selectedItem;
		this.ctx = ctx;
	}

	@Override
	protected boolean isTitleVisible() {
		return true;
	}

	@Override
	public int getLayoutId() {
		return R.layout.dialog_list_view;
	}

	@Override
	public void initDialogUI(View view) {
		dialogListView = (ListView) view.findViewById(R.id.dialogListView);
		// The position passed to this listener indexes languageCodes and languageNames alike, so
		// the caller can map a tap back to a code.
		dialogListView.setOnItemClickListener(mOnItemClickListener);
	}

	@Override
	public void updateDialogUI() {
		title.setText(strTitle);
		// A new adapter is built on every call, so the current languageNames and selectedItem are
		// read each time the UI is updated.
		ListDialogAdapter adapter = new ListDialogAdapter(ctx, languageNames,
				selectedItem);
		dialogListView.setAdapter(adapter);
	}

	public class ListDialogAdapter extends ArrayAdapter<String> {

		private LayoutInflater layoutInflater;
		private ArrayList<String> items;
		private String selectedItem;

		public ListDialogAdapter(Context context, ArrayList<String> itemsList,
				String selectedItem) {
			// Resource 0 and no backing list are given to ArrayAdapter, and the row count and row
			// views come from items through the overrides below.
			super(context, 0);
			this.items = itemsList;
			this.layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.selectedItem = selectedItem;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = convertView;
			if (view == null) {
				// A recycled convertView is reused as is, which is why every field of the row,
				// including the check mark's visibility, is set again below.
				view = layoutInflater.inflate(R.layout.list_dialog_item, null);
			}
			ImageView image = (ImageView) view.findViewById(R.id.img_check);
			String itemAccountName = items.get(position);
			TextView account = (TextView) view.findViewById(R.id.accounts);
			account.setText(itemAccountName);
			String langCode = languageCodes[position];
			int idDrawable = FlagsUtil.getFlagIcon(langCode);
			account.setCompoundDrawablesWithIntrinsicBounds(idDrawable, 0, 0, 0);

			// With selectedItem "de" and codes {"en", "de"}, only row 1 shows the check. A null
			// selectedItem hides it on every row, and the GONE branch clears a check left over on
			// a recycled row.
			if (selectedItem != null && selectedItem.equals(langCode)) {
				image.setVisibility(View.VISIBLE);
			} else {
				image.setVisibility(View.GONE);
			}

			return view;
		}

	}

	/**
	 * Row taps arrive through the list's item listener, so this view-click callback has no work to
	 * do.
	 */
	@Override
	public void onClick(View v) {
		//Intentionally empty
	}

}
