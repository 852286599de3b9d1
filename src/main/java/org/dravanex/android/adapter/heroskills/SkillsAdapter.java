/*
 * Backs a list of hero skills. Each row is a CustomSkillItemView that is created once and then
 * reused. A caller-supplied type number rides along unchanged and can be read back with
 * getAdapterType.
 */
package org.dravanex.android.adapter.heroskills;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.List;

import org.dravanex.android.custom.view.CustomSkillItemView;
import org.dravanex.android.mvc.entity.heroskills.HeroSkillsEntity;

public class SkillsAdapter extends BaseAdapter {

    private List<HeroSkillsEntity.HeroSkills.Skill> skills;
    /**
     * Not used in rendering; only returned by getAdapterType.
     */
    private int skillsType;


    public SkillsAdapter(List<HeroSkillsEntity.HeroSkills.Skill> skills, int skillsType) {
        this.skills = skills;
        this.skillsType = skillsType;
    }

    @Override
    public int getCount() {
        return skills.size();
    }

    @Override
    public Object getItem(int position) {
        return skills.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids follow position rather than the skill itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;

        // A new view is built only when the list has no recycled row to offer.
        if (row == null) {
            row = new CustomSkillItemView(parent.getContext());
        }

        // Bound on every call, so a recycled row shows the skill of its new position.
        CustomSkillItemView skillItemView = (CustomSkillItemView) row;
        HeroSkillsEntity.HeroSkills.Skill skill = skills.get(position);
        skillItemView.updateSkill(skill);

        // Layout params are replaced on each bind, so every row wraps its content in both
        // directions.
        AbsListView.LayoutParams layoutParams =
                new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

        row.setLayoutParams(layoutParams);


        return row;
    }

    public int getAdapterType() {
        return skillsType;
    }

    /**
     * Returns the same list the adapter reads from, so a caller's changes show up here.
     */
    public List<HeroSkillsEntity.HeroSkills.Skill> getSkills() {
        return skills;
    }
}
