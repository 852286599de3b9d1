/*
 * Fills one hero class's skill grid: each cell is a plain ImageView showing the skill icon. The
 * Skill is stored as the cell's tag, and ClassAdapter.onItemClick reads that tag to open the
 * matching SkillDialog.
 */
package org.dravanex.android.mvc.view.chooseclass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import org.dravanex.android.adapter.AbstractBaseAdapter;
import org.dravanex.android.mvc.entity.heroskills.HeroSkillsEntity;
import org.dravanex.android.utils.SkillsUtils;

public class SkillsAdapter extends AbstractBaseAdapter<HeroSkillsEntity.HeroSkills.Skill> {

    public SkillsAdapter(Context context, List<HeroSkillsEntity.HeroSkills.Skill> items) {
        super(context);
        setItems(items);
    }

    @Override
    protected View getView(int position, View view, ViewGroup parent, LayoutInflater inflater) {
        // A recycled cell is reused directly; otherwise a new ImageView is created in code, with
        // no layout inflation.
        ImageView img = (ImageView) view;
        if (img == null) {
            img = new ImageView(context);
        }
        HeroSkillsEntity.HeroSkills.Skill skill = getItem(position);
        img.setImageBitmap(SkillsUtils.getSkill(context, skill.getId()));
        img.setTag(skill);

        return img;
    }
}
