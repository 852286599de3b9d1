/*
 * Shows a buff's image, a heading, and two label/value rows: the bonus points and the number of
 * battles the buff lasts. Both rows are built from format templates in the Txt. The constructor is
 * the only place the fields are set, and each run of updateDialogUI appends two more rows to the
 * container.
 */
package org.dravanex.android.dialog.heroskills;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.dravanex.android.R;
import org.dravanex.android.dialog.AbstractInfoDialog;
import org.dravanex.android.dialog.description.DescriptionViewFactory;
import org.dravanex.android.mvc.entity.Txt;

public class BuffsInfoDialog extends AbstractInfoDialog {

	private Bitmap bitmap;
	private ImageButton buffImage;
	private int duration;
	private String bonusPoints;
	private LinearLayout buffInfoContainer;
	private TextView buffName;
	private Txt txt;

	public BuffsInfoDialog(Bitmap bitmap, String bonusPoints, int duration, Txt txt) {
		super();
		this.bitmap = bitmap;
		this.bonusPoints = bonusPoints;
		this.duration = duration;
		this.txt = txt;
	}

	@Override
	public int getLayoutId() {
		return R.layout.dialog_buff_info;
	}

	@Override
	public void initDialogUI(View container) {
		buffImage = (ImageButton) container.findViewById(R.id.buff_image);
		buffName = (TextView) container.findViewById(R.id.buff_name_info);
		buffInfoContainer = (LinearLayout) container.findViewById(R.id.buff_info_container);
	}

	@Override
	public void updateDialogUI() {
		buffImage.setImageBitmap(bitmap);
		buffName.setText(txt.getText("buffs"));
		// The Txt strings are format templates. If "battles" were "%d battles" and duration were
		// 3, runsStr would read "3 battles". bonusPoints is passed as a String, so the "points"
		// template needs a slot that accepts one.
		String  bonusStr = String.format(txt.getText("points"), bonusPoints);
		String runsStr = String.format(txt.getText("battles"), duration);

		LinearLayout bonusInfoRow = DescriptionViewFactory.getInfoRow(getActivity(), txt.getText("bonus_attr"), bonusStr, true, true);
		// Only the bonus row gets the line_divider background; the duration row below it has none.
		bonusInfoRow.setBackgroundResource(R.drawable.line_divider);
		LinearLayout durationInfoRow = DescriptionViewFactory.getInfoRow(getActivity(), txt.getText("duration"), runsStr, true, true);
		buffInfoContainer.addView(bonusInfoRow);
		buffInfoContainer.addView(durationInfoRow);
	}


	@Override
	public boolean isCanceledOnTouchOutside() {
		return true;
	}
}
