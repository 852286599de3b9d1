/*
 * Draws a segmented level bar: a frame bitmap, a background nine-patch inset 20dp on each side, a
 * fill nine-patch whose width follows currentLevel, and divider bitmaps between segments. setLevel
 * stores level and maximum and invalidates; onDraw recomputes every bound from the frame and
 * divider sizes on each pass, and onMeasure sizes the view to the frame.
 */
package org.dravanex.android.custom.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.View;

import org.dravanex.android.R;
import org.dravanex.android.utils.DisplayUtil;
import org.dravanex.android.utils.PhotoShopUtil;

public class LevelBarView extends View {


	private Bitmap divaderBtm;
	private Bitmap ramkBgrBtm;
	private NinePatchDrawable levelBarBtm;
	private NinePatchDrawable levelBarBgrBtm;
	private String displayDensity;
	private int maxLevel = 0;
	private int currentLevel = 0;

	private boolean willNotDraw;

	public LevelBarView(Context context) {
		super(context);
		init();
	}

	public LevelBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		divaderBtm = getBitmap(R.drawable.level_bar_devider);
		ramkBgrBtm = getBitmap(R.drawable.reputation_bar_ramk);
		levelBarBtm = (NinePatchDrawable) getResources().getDrawable(R.drawable.level_bar);
		levelBarBgrBtm = (NinePatchDrawable) getResources().getDrawable(R.drawable.level_bar_bgr);
		displayDensity = DisplayUtil.getDisplayDensity();
		willNotDraw = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawBitmap(ramkBgrBtm, 0, 0, null);

		// Example: taking the 20dp inset as 40px and a 300px frame, the usable width is 300 - 80 =
		// 220px, and with maxLevel 5 each segment is 44px.
		final int bgrOffset = (PhotoShopUtil.dpToPx(getContext(), 20));
		final int maxBarWidth = ramkBgrBtm.getWidth() - bgrOffset * 2;
		levelBarBgrBtm.setBounds(getBgrNPDBounds(bgrOffset));
		levelBarBgrBtm.draw(canvas);

		// With maxLevel 0 only frame and background are drawn, which also keeps the division below
		// from dividing by zero.
		if (maxLevel != 0) {
			final int barPart = maxBarWidth / maxLevel;
			willNotDraw = displayDensity == "hdpi" && currentLevel == 0;
			if (!willNotDraw) {
				levelBarBtm.setBounds(getNPDBounds(bgrOffset, barPart));
				levelBarBtm.draw(canvas);
			}
			// Dividers go at each inner segment boundary, maxLevel - 1 of them; in the example at
			// x = 84, 128, 172 and 216.
			for (int i = 1; i < maxLevel; i++) {
				canvas.drawBitmap(
						divaderBtm,
						i * barPart + bgrOffset,
						(ramkBgrBtm.getHeight() - divaderBtm.getHeight()) / 2,
						null);
			}
		}
	}

	private Rect getNPDBounds(int bgrOffset, int barPart) {
		// The fill runs from the left inset to the end of the current level's segment plus 2dp,
		// vertically centred at the divider's height; level 3 in the example ends at 3 * 44 + 40
		// plus the 2dp.
		Rect npdBounds = new Rect(
				bgrOffset,
				(ramkBgrBtm.getHeight() - divaderBtm.getHeight()) / 2,
				currentLevel * barPart + bgrOffset + PhotoShopUtil.dpToPx(getContext(), 2),
				(ramkBgrBtm.getHeight() - divaderBtm.getHeight()) / 2 + divaderBtm.getHeight());
		return npdBounds;
	}

	private Rect getBgrNPDBounds(int bgrOffset) {
		Rect npdBounds = new Rect(
				bgrOffset,
				(ramkBgrBtm.getHeight() - divaderBtm.getHeight()) / 2,
				ramkBgrBtm.getWidth() - bgrOffset,
				(ramkBgrBtm.getHeight() + divaderBtm.getHeight()) / 2);
		return npdBounds;
	}

	public void setLevel(int level, int maxLevel) {
		currentLevel = level;
		this.maxLevel = maxLevel;
		invalidate();
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int desiredWidth = ramkBgrBtm.getWidth();
		final int desiredHeight = ramkBgrBtm.getHeight();

		int width;
		int height;
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// Width honours only an exact spec; otherwise the frame width is used even beyond an
		// AT_MOST limit.
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else {
			width = desiredWidth;
		}

		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(desiredHeight, heightSize);
		} else {
			height = desiredHeight;
		}

		setMeasuredDimension(width, height);
	}

	private Bitmap getBitmap(int resourceId) {
		return BitmapFactory.decodeResource(getResources(), resourceId);
	}
}
