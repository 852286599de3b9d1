/*
 * Shows an info popup with an optional image, title, value beside the title, and message, all
 * taken from the constructor; a tap outside closes it. initDialogUI finds the views, and
 * updateDialogUI fills them, hiding each view whose input is null or empty.
 */
package org.dravanex.android.dialog.heroskills;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.dravanex.android.R;
import org.dravanex.android.dialog.AbstractInfoDialog;

public class AttributesInfoDialog extends AbstractInfoDialog {

	private String title;
	private String message;
	private String value;
	private Drawable drawable;
	private TextView titleView;
	private TextView titleValue;
	private TextView messageView;
	private ImageView infoImage;
	
	/**
	 * The third argument becomes the value shown next to the title, not the title itself.
	 */
	public AttributesInfoDialog(Drawable drawable, String title, String titleValue, String message) {
		super();
		this.title = title;
		this.message = message;
		this.value = titleValue;
		this.drawable = drawable;
	}

	@Override
	public int getLayoutId() {
		return R.layout.dialog_attr_info;
	}

	@Override
	public void initDialogUI(View parentView) {		
		titleView = (TextView) parentView.findViewById(R.id.info_title);
		titleValue = (TextView) parentView.findViewById(R.id.info_value);
		messageView = (TextView) parentView.findViewById(R.id.info_msg);
		infoImage = (ImageView) parentView.findViewById(R.id.info_image);
	}

	@Override
	public void updateDialogUI() {
		if (drawable != null) {
			infoImage.setImageDrawable(drawable);
		} else {
			infoImage.setVisibility(View.GONE);
		}
		
		if (message != null && message.length() != 0) {
			messageView.setText(message);
		} else {
			messageView.setVisibility(View.GONE);
		}
		
		// The value is handled only when the title is non-empty. With an empty title, the value
		// view is neither filled nor hidden, so it stays as the layout defines it.
		if (title != null && title.length() != 0) {
			titleView.setText(title);
			if (value != null && value.length() > 0) {
				titleValue.setText(value);
			} else {
				titleValue.setVisibility(View.GONE);
			}
		} else {
			titleView.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean isCanceledOnTouchOutside() {
		return true;
	}
}
