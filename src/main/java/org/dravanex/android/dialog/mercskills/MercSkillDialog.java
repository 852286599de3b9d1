/*
 * Shows one mercenary active skill: its title, level, description, a type label with the type, and
 * an image that SkillsUtils produces from the skill id. The skill and the texts pass through the
 * constructor into the fragment arguments and are read back in onCreate, so a recreated dialog
 * still has them. initDialogUI finds the views before updateDialogUI fills them.
 */
package org.dravanex.android.dialog.mercskills;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.dravanex.android.R;
import org.dravanex.android.dialog.AbstractInfoDialog;
import org.dravanex.android.mvc.entity.Txt;
import org.dravanex.android.mvc.entity.tavern.TavernMercsEntity;
import org.dravanex.android.utils.SkillsUtils;

/**
 * Dialog which shows a merc skill
 */
public class MercSkillDialog extends AbstractInfoDialog {
	private TextView titleView;
	private TextView levelView;
	private ImageView skillImage;
	private TextView skillType;
	private TextView infoText;
	private TavernMercsEntity.Merc.ActiveSkill activeSkill;
	private Txt txt;
	private TextView typeLabel;
	private static final String ARG_SKILL = "skill";
	private static final String ARG_TXT = "txt";

	/**
	 * onCreate reads getArguments() without a null check, so this constructor works only when
	 * arguments were set, as on framework restoration.
	 */
	public MercSkillDialog() {
	}

	public MercSkillDialog(TavernMercsEntity.Merc.ActiveSkill activeSkill, Txt txt) {
		this.activeSkill = activeSkill;
		this.txt = txt;
		Bundle arguments = new Bundle();
		arguments.putSerializable(ARG_SKILL, activeSkill);
		arguments.putSerializable(ARG_TXT, txt);
		setArguments(arguments);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A dialog that the system recreates gets its skill and texts back from its arguments.
		activeSkill = (TavernMercsEntity.Merc.ActiveSkill) getArguments().getSerializable(ARG_SKILL);
		txt = (Txt) getArguments().getSerializable(ARG_TXT);
	}

	@Override
	public int getLayoutId() {
		return R.layout.merc_skill_dialog;
	}

	@Override
	public void initDialogUI(View view) {
		titleView = (TextView) view.findViewById(R.id.merc_skill_title);
		levelView = (TextView) view.findViewById(R.id.merc_skill_level);
		skillImage = (ImageView) view.findViewById(R.id.merc_skill_info_image);
		infoText = (TextView) view.findViewById(R.id.merc_skills_info_text);
		skillType = (TextView) view.findViewById(R.id.merc_dialog_skill_type);
		typeLabel = (TextView) view.findViewById(R.id.merc_dialog_type_label);
	}

	@SuppressLint("DefaultLocale")
	@Override
	public void updateDialogUI() {
		TavernMercsEntity.Merc.ActiveSkill.Info info = activeSkill.getInfo();
		titleView.setText(info.getTitle());
		// The text is a format argument, not the pattern, so its characters print as they are. For
		// level 3, "%s %d" yields the text, a space and 3.
		String levelText = String.format("%s %d", txt.getText("level"), info.getLevel());
		levelView.setText(levelText);
		infoText.setText(info.getDescription());
		// The colon is appended in code, so the "type" text itself carries no punctuation.
		typeLabel.setText(txt.getText("type") + ":");
		skillType.setText(info.getType());

		// The bitmap is produced from the skill id with the hosting activity as context, after the
		// text fields are set.
		skillImage.setImageBitmap(SkillsUtils.getSkill(getActivity(), activeSkill.getId()));
	}
}
