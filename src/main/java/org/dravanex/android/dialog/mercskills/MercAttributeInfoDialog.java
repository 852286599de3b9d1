/*
 * Shows a mercenary's name, level and class image above a column of info rows: class, experience,
 * health and spirit as current/max, with a regeneration row under each of health and spirit. The
 * data enters through the eight-argument constructor, which also copies it into the fragment
 * arguments. onCreate reads it back from there, so a system-recreated instance gets the same
 * values. initDialogUI finds the views, and updateDialogUI builds each row with
 * DescriptionViewFactory.getInfoRow and appends them in display order. The regeneration amounts
 * come from the app-wide hero, not from the mercenary. Tapping outside closes the dialog.
 */
package org.dravanex.android.dialog.mercskills;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.dialog.AbstractInfoDialog;
import org.dravanex.android.dialog.description.DescriptionViewFactory;
import org.dravanex.android.mvc.entity.Hero;
import org.dravanex.android.mvc.entity.Txt;
import org.dravanex.android.mvc.entity.tavern.TavernMercsEntity;
import org.dravanex.android.mvc.entity.ui.UIEntity;

public class MercAttributeInfoDialog extends AbstractInfoDialog {

	private String name;

	private int level;

	/**
	 * Used as a drawable resource id for heroClass, passed straight to setImageResource.
	 */
	private int classId;

	private String className;

	private TextView heroName;

	private TextView heroLevel;

	private ImageView heroClass;

	private TavernMercsEntity.Merc.HitPoints hitPoints;

	private TavernMercsEntity.Merc.Spirit spirit;

	/**
	 * Shown as "current/max" in the experience row.
	 */
	private TavernMercsEntity.Merc.Experience experiance;

	private LinearLayout heroInfoContainer;

	private Txt txt;

	/**
	 * Argument keys: each one must match between the constructor's put calls and the reads in
	 * onCreate.
	 */
	private static final String ARG_TXT = "txt";
	private static final String ARG_NAME = "name";
	private static final String ARG_LEVEL = "level";
	private static final String ARG_CLASS_NAME = "className";
	private static final String ARG_EXPERIANCE = "experiance";
	private static final String ARG_CLASS_ID = "classId";
	private static final String ARG_HIT_POINTS = "hitPoints";
	private static final String ARG_SPIRIT = "spirit";

	/**
	 * onCreate calls getArguments() without a null check, so an instance made with this
	 * constructor works only when arguments were set, as happens when the framework restores a
	 * fragment.
	 */
	public MercAttributeInfoDialog() {
	}

	public MercAttributeInfoDialog(Txt txt, String name, int level, String className, TavernMercsEntity.Merc.Experience experiance, int classId, TavernMercsEntity.Merc.HitPoints hitPoints, TavernMercsEntity.Merc.Spirit spirit) {
		this.txt =txt;
		this.name = name;
		this.level = level;
		this.classId = classId;
		this.className = className;
		this.hitPoints = hitPoints;
		this.spirit = spirit;
		this.experiance = experiance;
		Bundle arguments = new Bundle();
		arguments.putSerializable(ARG_TXT, txt);
		arguments.putString(ARG_NAME, name);
		arguments.putInt(ARG_LEVEL, level);
		arguments.putString(ARG_CLASS_NAME, className);
		arguments.putSerializable(ARG_EXPERIANCE, experiance);
		arguments.putInt(ARG_CLASS_ID, classId);
		arguments.putSerializable(ARG_HIT_POINTS, hitPoints);
		arguments.putSerializable(ARG_SPIRIT, spirit);
		// Bundle keys and values are stored here so that onCreate can rebuild every field from the
		// arguments alone.
		setArguments(arguments);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A dialog that the system recreates gets its mercenary's data back from its arguments.
		txt = (Txt) getArguments().getSerializable(ARG_TXT);
		name = getArguments().getString(ARG_NAME);
		level = getArguments().getInt(ARG_LEVEL);
		className = getArguments().getString(ARG_CLASS_NAME);
		experiance = (TavernMercsEntity.Merc.Experience) getArguments().getSerializable(ARG_EXPERIANCE);
		classId = getArguments().getInt(ARG_CLASS_ID);
		hitPoints = (TavernMercsEntity.Merc.HitPoints) getArguments().getSerializable(ARG_HIT_POINTS);
		spirit = (TavernMercsEntity.Merc.Spirit) getArguments().getSerializable(ARG_SPIRIT);
	}

	@Override
	public int getLayoutId() {
		return R.layout.dialog_hero_info;
	}

	@Override
	public void initDialogUI(View view) {
		heroName = (TextView) view.findViewById(R.id.hero_name_info);
		heroLevel = (TextView) view.findViewById(R.id.hero_level_info);
		heroClass = (ImageView) view.findViewById(R.id.hero_class_image);
		heroInfoContainer = (LinearLayout) view.findViewById(R.id.hero_info_contaier);
	}

	@Override
	public void updateDialogUI() {
		heroName.setText(name);

		String string = txt.getText("level");
		// The looked-up text becomes part of the format pattern, so for text "Level" and level 7
		// the result is "Level 7". A '%' inside the text would be read as a format specifier.
		heroLevel.setText(String.format(string + " %d", level));
		heroClass.setImageResource(classId);

		// Class
		LinearLayout heroClassRow = DescriptionViewFactory.getInfoRow(getActivity(), txt.getText("class"), className, false, false);
		// The line_divider background goes only on the first row of each group (class, health,
		// spirit), not on the experience or regeneration rows.
		heroClassRow.setBackgroundResource(R.drawable.line_divider);
		heroInfoContainer.addView(heroClassRow);

		// Experience
		String experianceValue = String.format("%d/%d", experiance.getCurrent(), experiance.getMax());
		LinearLayout experianceInfoRow = DescriptionViewFactory.getInfoRow(getActivity(), txt.getText("experience"), experianceValue, false, false);
		heroInfoContainer.addView(experianceInfoRow);

		UIEntity uiEntity = DravaNexApp.getInstance().getUiEntity();
		// Taken from the player's hero in the global UI entity, so every mercenary shown gets the
		// same regeneration figures.
		Hero.Regeneration regeneration = uiEntity.getHero().getRegeneration();
		int healthAmount = regeneration.getHealthAmount();
		int spiritAmount = regeneration.getSpiritAmount();

		// Health
		String healthValue = String.format("%d/%d", hitPoints.getCurrent(), hitPoints.getMax());
		LinearLayout healthInfoRow = DescriptionViewFactory.getInfoRow(getActivity(), txt.getText("health"), healthValue, false, true);
		healthInfoRow.setBackgroundResource(R.drawable.line_divider);
		heroInfoContainer.addView(healthInfoRow);
		// The "regeneration" text serves as the format pattern and receives the amount as its
		// single argument, so it needs one integer specifier. With "%d" and amount 5, it yields
		// "5".
		String healthStr = String.format(txt.getText("regeneration"), healthAmount);
		// The empty label leaves the regeneration value under the health row without a caption of
		// its own.
		LinearLayout regenerationHealthInfoRow = DescriptionViewFactory.getInfoRow(getActivity(), "", healthStr, false, true);
		heroInfoContainer.addView(regenerationHealthInfoRow);

		// Spirit
		String spiritValue = String.format("%d/%d", spirit.getCurrent(), spirit.getMax());
		LinearLayout spiritInfoRow = DescriptionViewFactory.getInfoRow(getActivity(), txt.getText("spirit"), spiritValue, true, true);
		spiritInfoRow.setBackgroundResource(R.drawable.line_divider);
		heroInfoContainer.addView(spiritInfoRow);
		// Reuses the same "regeneration" pattern as health, with the spirit amount filled in.
		String spiritStr = String.format(txt.getText("regeneration"), spiritAmount);
		LinearLayout regenerationSpiritInfoRow = DescriptionViewFactory.getInfoRow(getActivity(), "", spiritStr, true, true);
		heroInfoContainer.addView(regenerationSpiritInfoRow);
	}

	@Override
	public boolean isCanceledOnTouchOutside(){
		return true;
	}

}
