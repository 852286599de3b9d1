/*
 * A skill cell that inflates an icon and a level label, shows a skill's icon and level, and tracks
 * pending points in the label's text. updateSkill must run with a non-null skill before
 * resetPoints, updatePoints or getMaxLevel, which all use the stored skill.
 */
package org.dravanex.android.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.dravanex.android.R;
import org.dravanex.android.mvc.entity.heroskills.HeroSkillsEntity;
import org.dravanex.android.utils.SkillsUtils;

public class CustomSkillItemView extends RelativeLayout{
    private ImageView skillImage;
    private TextView skillPoints;
    private HeroSkillsEntity.HeroSkills.Skill skill;

    public CustomSkillItemView(Context context) {
        super(context);
        init();
    }

    public CustomSkillItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomSkillItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        final LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        setLayoutParams(params);
        setClipChildren(false);

        inflate(getContext(), R.layout.skill_grid_item, this);

        skillImage = (ImageView) findViewById(R.id.skill_icon);
        skillPoints = (TextView) findViewById(R.id.skill_level);
    }

    public void updateSkill(HeroSkillsEntity.HeroSkills.Skill skill) {
        this.skill = skill;

        // A null skill hides the cell with INVISIBLE rather than GONE, so it keeps its place in
        // the layout, and makes it unclickable.
        if (skill == null) {
            skillImage.setBackgroundResource(R.drawable.skill_hero_level);
            setVisibility(View.INVISIBLE);
            setClickable(false);
        } else {
            setVisibility(View.VISIBLE);
            setClickable(true);
            skillImage.setImageBitmap(SkillsUtils.getSkill(getContext(), skill.getId()));
            skillPoints.setText(Integer.toString(skill.getInfo().getLevel()));
        }
    }

    public HeroSkillsEntity.HeroSkills.Skill getSkill() {
        return skill;
    }

    /**
     * Writes 0 to both the label and the skill and restores the normal label background.
     */
    public void resetPoints() {
        skillPoints.setText(String.valueOf(0));
        skill.setModifiedPoints(0);
        skillPoints.setBackgroundResource(R.drawable.skill_level_bgr);
    }

    /**
     * Points only rise: with the label at 3, passing 5 shows 5, records 5 as modified points and
     * marks the label as updated, while passing 2 changes nothing.
     */
    public void updatePoints(int points) {
        final int currPoints = Integer.parseInt((String) skillPoints.getText());
        if (points > currPoints) {
            skillPoints.setText(Integer.toString(points));
            skill.setModifiedPoints(points);
            skillPoints.setBackgroundResource(R.drawable.skill_level_updated_bgr);
        }
    }

    /**
     * The label text holds the point count, so it must be a plain integer, as updateSkill,
     * updatePoints and resetPoints write it.
     */
    public int getPoints() {
        return Integer.parseInt((String) skillPoints.getText());
    }

    public int getMaxLevel() {
        return skill.getLevelCap();
    }
}
