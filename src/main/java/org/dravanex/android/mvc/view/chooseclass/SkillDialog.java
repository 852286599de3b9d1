/*
 * Shows one hero skill in an info dialog: its icon, its title, a description filled with level
 * values, and a row showing the skill type. The two-argument constructor stores the skill and the
 * Txt in fields and also in the argument bundle. This lets a dialog rebuilt through the empty
 * constructor restore both values in onCreate. updateDialogUI relies on the views looked up in
 * initDialogUI, and it appends rows to infoContainer in a fixed order. updateUI is an empty hook
 * that subclasses can fill to add more rows after the type row.
 */
package org.dravanex.android.mvc.view.chooseclass;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.dravanex.android.R;
import org.dravanex.android.dialog.AbstractInfoDialog;
import org.dravanex.android.dialog.description.DescriptionViewFactory;
import org.dravanex.android.mvc.entity.Txt;
import org.dravanex.android.mvc.entity.heroskills.HeroSkillsEntity;
import org.dravanex.android.utils.SkillsUtils;

public class SkillDialog extends AbstractInfoDialog {
    public static final String TAG = SkillDialog.class.getSimpleName();
    protected HeroSkillsEntity.HeroSkills.Skill skill;
    protected Txt txt;
    protected LinearLayout infoContainer;
    protected ImageView infoImage;
    protected TextView titleView;
    private static final String ARG_SKILL = "skill";
    private static final String ARG_TXT = "txt";

    /**
     * Fragments need a public no-argument constructor for recreation; fields are filled from the
     * arguments in onCreate.
     */
    public SkillDialog() {
    }

    public SkillDialog(Txt txt, HeroSkillsEntity.HeroSkills.Skill skill) {
        this.skill = skill;
        this.txt = txt;
        Bundle arguments = new Bundle();
        // Both values go into the bundle as Serializable, so they survive the dialog being
        // recreated.
        arguments.putSerializable(ARG_SKILL, skill);
        arguments.putSerializable(ARG_TXT, txt);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog that the system recreates gets its skill and texts back from its arguments.
        skill = (HeroSkillsEntity.HeroSkills.Skill) getArguments().getSerializable(ARG_SKILL);
        txt = (Txt) getArguments().getSerializable(ARG_TXT);
    }

    @Override
    public void initDialogUI(View view) {
        titleView = (TextView) view.findViewById(R.id.skill_info_title);
        infoImage = (ImageView) view.findViewById(R.id.skill_info_image);
        infoContainer = (LinearLayout) view.findViewById(R.id.skills_info_container);
    }

    @Override
    public void updateDialogUI() {
        // thisLevel may be null, which is the case updateDescription handles.
        HeroSkillsEntity.HeroSkills.Skill.Info info = skill.getInfo();
        HeroSkillsEntity.HeroSkills.Skill.Info.ThisLevel thisLevel = info.getThisLevel();
        HeroSkillsEntity.HeroSkills.Skill.Info.NextLevel nextLevel = info.getNextLevel();

        infoImage.setImageBitmap(SkillsUtils.getSkill(getActivity(), skill.getId()));
        titleView.setText(info.getTitle());

        // The order of these calls fixes the row order in infoContainer: description first, then
        // type, then whatever the subclass adds.
        updateDescription(info, thisLevel, nextLevel);
        updateType(info);
        updateUI(info, thisLevel, nextLevel);
    }

    /**
     * Empty hook, called last with the same level data, for subclasses that show more rows.
     */
    protected void updateUI(HeroSkillsEntity.HeroSkills.Skill.Info info,
                            HeroSkillsEntity.HeroSkills.Skill.Info.ThisLevel thisLevel,
                            HeroSkillsEntity.HeroSkills.Skill.Info.NextLevel nextLevel){}

    private void updateDescription(HeroSkillsEntity.HeroSkills.Skill.Info info,
                                   HeroSkillsEntity.HeroSkills.Skill.Info.ThisLevel thisLevel,
                                   HeroSkillsEntity.HeroSkills.Skill.Info.NextLevel nextLevel) {
        TextView descriptionView = DescriptionViewFactory.getTextView(getActivity());
        String description = info.getDescription();
        // When the skill has no current level, the description is filled with the next level's
        // value and cost; otherwise with the current level's. The format string takes value first
        // and cost second. Example: "Deals %s damage for %s" with value 10 and cost 3 gives "Deals
        // 10 damage for 3".
        if (thisLevel == null) {
            descriptionView.setText(String.format(description, nextLevel.getValue(), nextLevel.getCost()));
        } else {
            descriptionView.setText(String.format(description, thisLevel.getValue(), thisLevel.getCost()));
        }
        // addView appends, so each call adds another row rather than replacing the last one.
        infoContainer.addView(descriptionView);
    }

    private void updateType(HeroSkillsEntity.HeroSkills.Skill.Info info) {
        LinearLayout typeInfoRow = DescriptionViewFactory.
                getInfoRow(getActivity(), txt.getText("type"), info.getType(), false, false);
        typeInfoRow.setBackgroundResource(R.drawable.line_divider);
        infoContainer.addView(typeInfoRow);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_skill_info;
    }

    @Override
    public boolean isCanceledOnTouchOutside() {
        return true;
    }
}
