/*
 * Extends the skill dialog to show the skill's level as text and as a level bar. It also adds rows
 * for the current and next level's value and spirit cost. initDialogUI lets the parent find its
 * views first, then finds and reveals the two extra views. The updateUI override fills the header,
 * then appends rows in the order current level, next level. It relies on the skill, txt and
 * infoContainer it inherits from the parent.
 */
package org.dravanex.android.dialog.heroskills;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.dravanex.android.R;
import org.dravanex.android.custom.view.LevelBarView;
import org.dravanex.android.dialog.description.DescriptionViewFactory;
import org.dravanex.android.mvc.entity.Txt;
import org.dravanex.android.mvc.entity.heroskills.HeroSkillsEntity;
import org.dravanex.android.mvc.view.chooseclass.SkillDialog;

public class SkillInfoDialog extends SkillDialog {
	
	private TextView titleValue;
	private LevelBarView barView;
	
	public SkillInfoDialog() {
	}

	public SkillInfoDialog(Txt txt, HeroSkillsEntity.HeroSkills.Skill skill) {
		super(txt, skill);
	}

	@Override
	public void initDialogUI(View win) {
		super.initDialogUI(win);
		titleValue = (TextView) win.findViewById(R.id.skill_info_value);
		// Forced visible after the parent's setup, so this dialog shows the value and bar whatever
		// visibility they had before.
		titleValue.setVisibility(View.VISIBLE);
		
		barView = (LevelBarView) win.findViewById(R.id.skill_level_bar);
		barView.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void updateUI(HeroSkillsEntity.HeroSkills.Skill.Info info,
			HeroSkillsEntity.HeroSkills.Skill.Info.ThisLevel currentLvl,
			HeroSkillsEntity.HeroSkills.Skill.Info.NextLevel nextLvl) {		
		int level = info.getLevel();
		// The level cap comes from the inherited skill field, not from a parameter of updateUI.
		updateHead(skill, info, level);
		updateCurrentLvl(currentLvl);
		updateNextLvl(nextLvl);
	}

	private void updateHead(HeroSkillsEntity.HeroSkills.Skill skill, HeroSkillsEntity.HeroSkills.Skill.Info info, int level) {
		// If "attribute_level" were "Lv. %d", level 3 would give "Lv. 3". The bar then gets the
		// level and the cap, e.g. 3 and 5.
		titleValue.setText(String.format(txt.getText("attribute_level"), level));
		barView.setLevel(level, skill.getLevelCap());
	}

	/**
	 * A null next level adds nothing. Each row appears only when its string is non-empty, so a
	 * value without a cost adds a single row.
	 */
	private void updateNextLvl(HeroSkillsEntity.HeroSkills.Skill.Info.NextLevel nextLevel) {
		if (nextLevel != null) {
			String value = nextLevel.getValue();
			String cost = nextLevel.getCost();
			if (value != null && value.length() > 0) {
				LinearLayout valueInfoRow = DescriptionViewFactory.getInfoRow(getActivity(), txt.getText("nextLevel"), value, false, false);
				valueInfoRow.setBackgroundResource(R.drawable.line_divider);
				infoContainer.addView(valueInfoRow);
			}
			
			if (cost != null && cost.length() > 0) {
				LinearLayout costtInfoRow = DescriptionViewFactory.getInfoRow(getActivity(), txt.getText("spiritCost"), cost, true, true);
				infoContainer.addView(costtInfoRow);
			}
		}
	}

	/**
	 * Same rules as the next level: the value row gets the divider background, and the cost row is
	 * added only for a non-empty cost.
	 */
	private void updateCurrentLvl(HeroSkillsEntity.HeroSkills.Skill.Info.ThisLevel thisLvl) {
		if (thisLvl != null) {
			String value = thisLvl.getValue();
			String cost = thisLvl.getCost();
			
			if (value != null && value.length() > 0) {
				LinearLayout valueInfoRow = DescriptionViewFactory.getInfoRow(getActivity(), txt.getText("currentLevel"), value, false, false);
				valueInfoRow.setBackgroundResource(R.drawable.line_divider);
				infoContainer.addView(valueInfoRow);
			}
			
			if (cost != null && cost.length() > 0) {
				LinearLayout costtInfoRow = DescriptionViewFactory.getInfoRow(getActivity(), txt.getText("spiritCost"), cost, true, true);
				infoContainer.addView(costtInfoRow);
			}
		}
	}
}
