/*
 * Shows the gains from a level-up in a frameless, dimmed dialog: a title and header, five stat
 * lines taken from the LevelUp entity's texts, and one centred text line for each option value.
 * setLevelUp must be called before the view is built, because onCreateView finds the views and
 * fills them straight away, and it dismisses the dialog when no entity is set. The OK button,
 * labelled from the app-wide texts, plays a scale animation and dismisses. Taps outside do not
 * close the dialog. onDetach clears the support Fragment's private child fragment manager field by
 * reflection.
 */
package org.dravanex.android.dialog.levelup;

import android.app.Dialog;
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Map;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.mvc.entity.LevelUp;
import org.dravanex.android.mvc.entity.Txt;
import org.dravanex.android.utils.AnimationUtil;

public class LevelUpDialog extends DialogFragment implements View.OnClickListener {

	/**
	 * Set only through setLevelUp and never put into arguments or saved state, so a fragment
	 * recreated by the system starts with null here.
	 */
	private LevelUp levelUp;

	public final static String TAG = "level_up_tag";

	private TextView title;
	private TextView header;
	private TextView health;
	private TextView spirit;
	private TextView stamina;
	private TextView attr;
	private TextView skill;
	private LinearLayout levelUpBottom;
	private Button okBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With STYLE_NO_FRAME and the TransparentDialogDim theme, the dialog draws no frame of its
		// own, and the inflated layout supplies everything visible.
		setStyle(DialogFragment.STYLE_NO_FRAME, getTheme());
	}

	@Override
	public int getTheme() {
		return R.style.TransparentDialogDim;
	}

	@Override
	public @NonNull
	Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The enter and exit animation style is changed directly on the window's attributes object
		// before the dialog is returned.
		lp.windowAnimations = R.style.InfoDialogAnimation;
		return dialog;
	}

	@Override
	public void onStart() {
		super.onStart();
		// dimAmount runs from 0 (no dimming) to 1 (black), so 0.4 darkens what lies behind by 40%.
		// It is set in onStart because getDialog() and its window exist by then.
		setDim(0.4f);
	}

	private void setDim(float amount) {
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.dimAmount = amount;
		// setAttributes pushes the changed params back to the window. Editing the returned object
		// alone would not reapply them.
		window.setAttributes(params);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// Outside taps are ignored, so the OK button is the exit this class provides.
		getDialog().setCanceledOnTouchOutside(false);

		RelativeLayout dialogRootView = (RelativeLayout) inflater.inflate(R.layout.level_up_view, container, false);

		initDialogUI(dialogRootView);
		// Runs after initDialogUI because it writes into the views found there. It reads levelUp,
		// so a missing setLevelUp closes the dialog here.
		updateDialogUI();

		return dialogRootView;
	}

	private void initDialogUI(View dialogRootView) {
		//initialise text views
		title = (TextView) dialogRootView.findViewById(R.id.level_up_title);
		header = (TextView) dialogRootView.findViewById(R.id.level_up_header);
		health = (TextView) dialogRootView.findViewById(R.id.level_up_health);
		spirit = (TextView) dialogRootView.findViewById(R.id.level_up_spirit);
		stamina = (TextView) dialogRootView.findViewById(R.id.level_up_stamina);
		attr = (TextView) dialogRootView.findViewById(R.id.level_up_attr);
		skill = (TextView) dialogRootView.findViewById(R.id.level_up_skill);
		levelUpBottom = (LinearLayout) dialogRootView.findViewById(R.id.level_up_bottom);

		//set ok button
		okBtn = (Button) dialogRootView.findViewById(R.id.level_up_ok_btn);
		okBtn.setOnClickListener(this);
		// The label comes from the application-wide texts, not from the LevelUp texts, so it is
		// set even when levelUp turns out to be null.
		okBtn.setText(DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("ok"));
	}

	private void updateDialogUI() {

		if (levelUp == null) {
			// The entity is not kept across recreation, so there is nothing to show.
			dismiss();
			return;
		}
		Txt txt = levelUp.getTxt();
		updateTitles(txt);
		updateTop(txt);
		updateOptions();

	}

	private void updateTitles(Txt txt) {
		// Every visible string is looked up by key in the entity's own Txt, so missing keys show
		// whatever getText returns for them.
		title.setText(txt.getText("title"));
		header.setText(txt.getText("gained"));

	}

	private void updateTop(Txt txt) {
		health.setText(txt.getText("hp_added"));
		spirit.setText(txt.getText("sp_added"));
		attr.setText(txt.getText("attribute_added"));
		skill.setText(txt.getText("skill_added"));
		stamina.setText(txt.getText("stamina_added"));
	}

	private void updateOptions() {
		// A null map adds no rows. Otherwise one line is added per entry in the map's iteration
		// order, and only the values are shown, never the keys.
		Map<String, String> optionsMap = levelUp.getOptionsMap();
		if (optionsMap != null) {
			for (Map.Entry<String, String> entry : optionsMap.entrySet()) {
				String value = entry.getValue();
				// Built in code with the activity as context and appended after any children that
				// level_up_bottom already has in the layout.
				TextView optionView = new TextView(getActivity());
				optionView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
				optionView.setTextColor(getResources().getColor(R.color.TextColorOrdinary));
				optionView.setText(value);
				levelUpBottom.addView(optionView);
			}
		}
	}

	@Override
	public void onClick(View v) {
		AnimationUtil.scaleClickAnimation(v);
		// Dismisses after starting the scale animation, so the animation plays on a dialog that is
		// already closing.
		dismiss();
	}

	/**
	 * Use this method to set levelUp entity, it'll be used to update UI dialog
	 *
	 * @param levelUp - levelUp entity
	 */
	public void setLevelUp(LevelUp levelUp) {
		// Must run before the fragment's view is created, since onCreateView reads this field
		// through updateDialogUI.
		this.levelUp = levelUp;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// clear the support library's private child fragment manager via reflection
		try {
			// Reads a private field of the support library's Fragment. If the field is missing or
			// cannot be written, the checked exception is rethrown unchecked, so onDetach throws
			// instead of going on.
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
