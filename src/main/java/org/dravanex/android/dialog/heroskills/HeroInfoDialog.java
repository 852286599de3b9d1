/*
 * Shows a hero's name, level and class icon, followed by rows for class, experience, health with
 * regeneration, and spirit with regeneration. The full constructor sets the fields and stores the
 * same values in the fragment's arguments. onCreate reads those arguments back, so an instance
 * built through the empty constructor when the fragment is recreated ends up with the same data.
 * Regeneration amounts are not stored; they are read from the app-wide UI entity each time the
 * dialog is filled. The class and experience labels come from the global text entity rather than
 * the dialog's own Txt.
 */
package org.dravanex.android.dialog.heroskills;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.dialog.AbstractInfoDialog;
import org.dravanex.android.dialog.description.DescriptionViewFactory;
import org.dravanex.android.mvc.entity.Experiance;
import org.dravanex.android.mvc.entity.Hero;
import org.dravanex.android.mvc.entity.Txt;
import org.dravanex.android.mvc.entity.inventory.InventoryEntity;
import org.dravanex.android.mvc.entity.ui.UIEntity;

public class HeroInfoDialog extends AbstractInfoDialog {

	private Txt txt;
	private String name;
	private int level;
	private String className;
	private TextView heroName;
	private LinearLayout heroInfoContainer;
	private TextView heroLevel;
	private ImageView heroClass;
	private int classId;
	private Experiance experiance;
	private InventoryEntity.HitPoints hitPoints;
	private InventoryEntity.Spirit spirit;

	private static final String ARG_TXT = "txt";
	private static final String ARG_NAME = "name";
	private static final String ARG_LEVEL = "level";
	private static final String ARG_CLASS_NAME = "className";
	private static final String ARG_EXPERIANCE = "experiance";
	private static final String ARG_CLASS_ID = "classId";
	private static final String ARG_HIT_POINTS = "hitPoints";
	private static final String ARG_SPIRIT = "spirit";

	/**
	 * Public no-argument constructor needed for fragment recreation; every field is then filled
	 * from the arguments in onCreate.
	 */
	public HeroInfoDialog() {
	}

	public HeroInfoDialog(Txt txt, String name, int level, String className, Experiance experiance, int classId, InventoryEntity.HitPoints hitPoints,
			InventoryEntity.Spirit spirit) {
		super();
		this.txt = txt;
		this.name = name;
		this.level = level;
		this.classId = classId;
		this.className = className;
		this.hitPoints = hitPoints;
		this.spirit = spirit;
		this.experiance = experiance;
		// Txt, Experiance, HitPoints and Spirit travel as Serializable values, so these types must
		// stay Serializable to keep recreation working.
		Bundle arguments = new Bundle();
		arguments.putSerializable(ARG_TXT, txt);
		arguments.putString(ARG_NAME, name);
		arguments.putInt(ARG_LEVEL, level);
		arguments.putString(ARG_CLASS_NAME, className);
		arguments.putSerializable(ARG_EXPERIANCE, experiance);
		arguments.putInt(ARG_CLASS_ID, classId);
		arguments.putSerializable(ARG_HIT_POINTS, hitPoints);
		arguments.putSerializable(ARG_SPIRIT, spirit);
		setArguments(arguments);
	}

	/**
	 * Reads every field back from the arguments, overwriting the constructor's copies with
	 * identical values. getInt yields 0 for a missing level or class id.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A dialog that the system recreates gets its hero's data back from its arguments.
		txt = (Txt) getArguments().getSerializable(ARG_TXT);
		name = getArguments().getString(ARG_NAME);
		level = getArguments().getInt(ARG_LEVEL);
		className = getArguments().getString(ARG_CLASS_NAME);
		experiance = (Experiance) getArguments().getSerializable(ARG_EXPERIANCE);
		classId = getArguments().getInt(ARG_CLASS_ID);
		hitPoints = (InventoryEntity.HitPoints) getArguments().getSerializable(ARG_HIT_POINTS);
		spirit = (InventoryEntity.Spirit) getArguments().getSerializable(ARG_SPIRIT);
	}

	@Override
	public int getLayoutId() {
		return R.layout.dialog_hero_info;
	}

	@Override
	public void initDialogUI(View container) {
		heroName = (TextView) container.findViewById(R.id.hero_name_info);
		heroLevel = (TextView) container.findViewById(R.id.hero_level_info);
		heroClass = (ImageView) container.findViewById(R.id.hero_class_image);
		heroInfoContainer = (LinearLayout) container.findViewById(R.id.hero_info_contaier);
	}

	@SuppressLint("DefaultLocale")
	@Override
	public void updateDialogUI() {
		heroName.setText(name);
		String levelStr = txt.getText("level");
		// The level number is appended after the localized label, e.g. "Level" with level 7 gives
		// "Level 7".
		heroLevel.setText(String.format(levelStr + " %d", level));
		// classId is used directly as a drawable resource id, so callers must pass an R.drawable
		// value, not a class number.
		heroClass.setImageResource(classId);

		String textClass = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("class");
		LinearLayout classInfoRow = DescriptionViewFactory.getInfoRow(getActivity(), textClass, className, false, false);
		classInfoRow.setBackgroundResource(R.drawable.line_divider);
		heroInfoContainer.addView(classInfoRow);
		
		// Experience shows as current/max, e.g. 120 of 300 gives "120/300"; health and spirit
		// below use the same pattern.
		String  expStr = String.format("%d/%d", experiance.getCurrent(), experiance.getMax());		
		LinearLayout expInfoRow = DescriptionViewFactory.getInfoRow(getActivity(), DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("exp"), expStr, false, false);		
		heroInfoContainer.addView(expInfoRow);
		
		// Regeneration comes from the live hero in the UI entity at display time, not from the
		// arguments, so a recreated dialog shows the current amounts.
		UIEntity entity =  DravaNexApp.getInstance().getUiEntity();
		Hero.Regeneration regeneration = entity.getHero().getRegeneration();
		int healthReg = regeneration.getHealthAmount();
		int spiritReg = regeneration.getSpiritAmount();
		
		
		String healthStr = String.format("%d/%d", hitPoints.getCurrent(), hitPoints.getMax());
		LinearLayout healthRow = DescriptionViewFactory.getInfoRow(getActivity(), txt.getText("health"), healthStr, false, true);
		// In each group, the first row carries the line_divider background and the following row
		// does not.
		healthRow.setBackgroundResource(R.drawable.line_divider);
		heroInfoContainer.addView(healthRow);
		
		// The same "regeneration" template is formatted once with the health amount and once with
		// the spirit amount. The empty label puts each value under the row above it.
		String hpReg = String.format(txt.getText("regeneration"), healthReg);
		LinearLayout hpRegRow = DescriptionViewFactory.getInfoRow(getActivity(), "", hpReg, false, true);
		heroInfoContainer.addView(hpRegRow);
		
		String spiritStr = String.format("%d/%d", spirit.getCurrent(), spirit.getMax());
		LinearLayout spiritRow = DescriptionViewFactory.getInfoRow(getActivity(), txt.getText("spirit"), spiritStr, true, true);
		spiritRow.setBackgroundResource(R.drawable.line_divider);
		heroInfoContainer.addView(spiritRow);

		String spiritRegStr = String.format(txt.getText("regeneration"), spiritReg);
		LinearLayout spRegtRow = DescriptionViewFactory.getInfoRow(getActivity(), "", spiritRegStr, true, true);
		heroInfoContainer.addView(spRegtRow);
	}

	@Override
	public boolean isCanceledOnTouchOutside() {
		return true;
	}
}
