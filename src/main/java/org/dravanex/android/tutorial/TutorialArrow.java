/*
 * Shows a frameless, non-dimming dialog holding a pointing hand image and an optional message,
 * placed beside a target rectangle passed in the arguments bundle. When the view is created,
 * getArrowPositionOnScreen reads the arguments and fills and measures the message through
 * setArrowMessage. It then picks a hand drawable and an alignment rule for the direction, computes
 * the window offset and builds a looping back-and-forth translation animator. inflateView applies
 * that offset to the dialog window and starts the animator. The animator is kept in a field so
 * dismiss can cancel it.
 */
package org.dravanex.android.tutorial;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.dravanex.android.R;
import org.dravanex.android.utils.AnimationUtil;
import org.dravanex.android.utils.PhotoShopUtil;

public class TutorialArrow extends DialogFragment {

	/**
	 * Argument keys read in getArrowPositionOnScreen: width, height, x and y describe the target
	 * rectangle, the direction holds a Gravity value choosing where the hand sits, and the message
	 * is optional text.
	 */
	public static final String ARGS_VIEW_WIDTH = "args_view_width";
	public static final String ARGS_VIEW_HEIGHT = "args_view_height";
	public static final String ARGS_ARROW_DIRECTION = "args_arrow_direction";
	public static final String ARGS_X = "args_x";
	public static final String ARGS_Y = "args_y";
	public static final String ARGS_MESSAGE = "args_arrow_message";
	public static final String TAG = "tutorial_arrow_tag";

	/**
	 * Looping hand animation, shared by three methods: getArrowPositionOnScreen builds it,
	 * inflateView starts it, and dismiss cancels and clears it. It is also cancelled before each
	 * rebuild, so the old loop stops driving the same image.
	 */
	private ObjectAnimator translateAnimator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No frame plus the arrow style, so only the inflated layout is drawn.
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.TutorialArrow);
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		Window window = dialog.getWindow();
		// Window enter and exit animations come from a separate style resource set directly on the
		// window attributes.
		window.getAttributes().windowAnimations = R.style.TutorialArrowAnimation;
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflateView(inflater, container);
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return view;
	}

	private View inflateView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.tutorial_arrow_view, container, false);
		// The position must be computed first, because that call also fills the message and builds
		// the animator started below; the dialog already exists here because DialogFragment
		// creates it before onCreateView.
		int[] position = getArrowPositionOnScreen(view);

		Window window = getDialog().getWindow();
		window.setFlags(8, 8);

		WindowManager.LayoutParams wmlp = window.getAttributes();
		// With TOP|START gravity, x and y are offsets from the top-left corner, so the computed
		// position maps straight to the window's corner; dimming is cleared so the screen
		// underneath stays fully visible.
		wmlp.gravity = Gravity.TOP | Gravity.START;
		wmlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		wmlp.x = position[0];
		wmlp.y = position[1];
		wmlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		window.setAttributes(wmlp);

		// Null when no direction case has built an animator.
		if (translateAnimator != null) {
			translateAnimator.start();
		}

		return view;
	}

	@SuppressLint({"NewApi", "RtlHardcoded"})
	private int[] setArrowMessage(RelativeLayout rootView, String messageStr, int gravity) {
		int[] dimens;
		if (messageStr != null && messageStr.length() != 0) {
			TextView textView = null;
			switch (gravity) {
				case Gravity.RIGHT:
				case Gravity.LEFT:
				case Gravity.BOTTOM:
				case Gravity.START:
				case Gravity.END:
					textView = (TextView) rootView.findViewById(R.id.tutorial_msg_bottom);
					break;
				case Gravity.TOP:
				case Gravity.BOTTOM | Gravity.LEFT:
				case Gravity.BOTTOM | Gravity.RIGHT:
				case Gravity.BOTTOM | Gravity.START:
				case Gravity.BOTTOM | Gravity.END:
					textView = (TextView) rootView.findViewById(R.id.tutorial_msg_top);
					break;
			}
			textView.setText(messageStr);
			textView.setVisibility(View.VISIBLE);
			// Measured UNSPECIFIED so the size is the text's natural size, available before any
			// layout pass.
			textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			dimens = new int[]{textView.getMeasuredWidth(), textView.getMeasuredHeight()};
		} else {
			dimens = new int[]{0, 0};
		}
		return dimens;
	}

	@SuppressLint("RtlHardcoded")
	private int[] getArrowPositionOnScreen(View view) {
		ImageView arrowImage = (ImageView) view.findViewById(R.id.tutorial_arrow_img);
		if (translateAnimator != null) {
			translateAnimator.cancel();
		}

		Drawable drawable = null;
		int[] position = new int[2];
		Bundle args = getArguments();

		int direction = args.getInt(ARGS_ARROW_DIRECTION);
		int width = args.getInt(ARGS_VIEW_WIDTH);
		int height = args.getInt(ARGS_VIEW_HEIGHT);
		int x = args.getInt(ARGS_X);
		int y = args.getInt(ARGS_Y);

		String messageStr = args.getString(ARGS_MESSAGE);
		// The message is set before the switch because several positions subtract its measured
		// size.
		int[] textViewDimens = setArrowMessage((RelativeLayout) view, messageStr, direction);

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) arrowImage.getLayoutParams();
		switch (direction) {
			case Gravity.LEFT:
			case Gravity.START:
				drawable = getResources().getDrawable(R.drawable.tutorial_hand_right);
				int drawableHeight = drawable.getIntrinsicHeight();
				int drawableWidth = drawable.getIntrinsicWidth();

				// The hand sits left of the target: the window starts one message width left of x
				// and is vertically centred on the target, less a quarter of the drawable height.
				// Example: x=300, y=500, height=60, a message 120 wide and a drawable 40 tall give
				// (180, 520).
				position[0] = x - textViewDimens[0];
				position[1] = y + height / 2 - drawableHeight / 4;
				layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.tutorial_msg_bottom);

				// Oscillates horizontally toward a point a quarter of the drawable width further
				// left.
				translateAnimator = AnimationUtil.translateByXAnimation(
						arrowImage, arrowImage.getX() - drawableWidth / 4);

				break;
			case Gravity.RIGHT:
			case Gravity.END:
				drawable = getResources().getDrawable(R.drawable.tutorial_hand_left);
				drawableHeight = drawable.getIntrinsicHeight();
				drawableWidth = drawable.getIntrinsicWidth();

				// The window starts at the target's right edge, and the hand is left-aligned with
				// the message.
				position[0] = x + width;
				position[1] = y + height / 2 - drawableHeight / 4;
				layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.tutorial_msg_bottom);

				translateAnimator = AnimationUtil.translateByXAnimation(
						arrowImage, arrowImage.getX() + drawableWidth / 4);

				break;
			case Gravity.BOTTOM:
				drawable = getResources().getDrawable(R.drawable.tutorial_hand_top);
				drawableHeight = drawable.getIntrinsicHeight();

				// Centred horizontally under the target: with x=300, width=80 and a message 120
				// wide, the window x is 300+40-60=280. The y is the target's bottom plus a 10-unit
				// gap converted by PhotoShopUtil.pxToDp.
				position[0] = x + width / 2 - textViewDimens[0] / 2;
				position[1] = y + height + (int) PhotoShopUtil.pxToDp(getActivity(), 10.0F);
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

				translateAnimator = AnimationUtil.translateByYAnimation(
						arrowImage, arrowImage.getY() + drawableHeight / 4);
				break;
			case Gravity.TOP:
				drawable = getResources().getDrawable(R.drawable.tutorial_hand_bottom);
				drawableHeight = drawable.getIntrinsicHeight();

				position[0] = x + width / 2 - textViewDimens[0] / 2;
				// Above the target: the window rises by the drawable height plus the message
				// height, so both end at y.
				position[1] = y - drawableHeight - textViewDimens[1];
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

				translateAnimator = AnimationUtil.translateByYAnimation(
						arrowImage, arrowImage.getY() - drawableHeight / 4);
				break;
			case Gravity.BOTTOM | Gravity.LEFT:
			case Gravity.BOTTOM | Gravity.START:
				drawable = getResources().getDrawable(R.drawable.tutorial_hand_right);
				drawableHeight = drawable.getIntrinsicHeight();
				drawableWidth = drawable.getIntrinsicWidth();

				position[0] = x - textViewDimens[0];
				// Like LEFT, but with the message in tutorial_msg_top: shifted up by the message
				// height and by half, not a quarter, of the drawable height.
				position[1] = y + height / 2 - drawableHeight / 2 - textViewDimens[1];
				layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.tutorial_msg_top);

				translateAnimator = AnimationUtil.translateByXAnimation(
						arrowImage, arrowImage.getX() - drawableWidth / 4);
				break;
			case Gravity.BOTTOM | Gravity.RIGHT:
			case Gravity.BOTTOM | Gravity.END:
				drawable = getResources().getDrawable(R.drawable.tutorial_hand_left);
				drawableHeight = drawable.getIntrinsicHeight();
				drawableWidth = drawable.getIntrinsicWidth();

				position[0] = x + width;
				position[1] = y + height / 2 - drawableHeight / 2 - textViewDimens[1];
				layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.tutorial_msg_top);

				translateAnimator = AnimationUtil.translateByXAnimation(
						arrowImage, arrowImage.getX() + drawableWidth / 4);

				break;
			default:
				// Unknown directions place the window at the raw x,y and set no new drawable or
				// animator.
				position[0] = x;
				position[1] = y;
			break;
		}

		// One-second pass with ease in and out, repeated forever and reversed each time, so the
		// hand glides to the target point and back.
		if (translateAnimator != null) {
			translateAnimator.setDuration(1000);
			translateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
			translateAnimator.setRepeatCount(ValueAnimator.INFINITE);
			translateAnimator.setRepeatMode(ValueAnimator.REVERSE);
		}

		// addRule above changed the layout params in place; setting them again makes the image lay
		// out with the new rule.
		arrowImage.setImageDrawable(drawable);
		arrowImage.setLayoutParams(layoutParams);
		return position;
	}

	@Override
	public void dismiss() {
		// The animator is cancelled first because it repeats forever; any exception from the
		// dismissal is printed and swallowed instead of reaching the caller.
		try {
			if (translateAnimator != null) {
				translateAnimator.cancel();
				translateAnimator = null;
			}
			super.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the child fragment manager reference after the fragment is detached.
	 */
	@Override
	public void onDetach() {
		super.onDetach();

		try {
			// The field is private in Fragment, so it is looked up on Fragment.class and made
			// accessible; if it is absent or can't be written, detach fails with a
			// RuntimeException.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");

			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

}
