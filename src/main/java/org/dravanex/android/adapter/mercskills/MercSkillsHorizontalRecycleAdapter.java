/*
 * Shows a mercenary's active skills as rows in a RecyclerView. Each row is inflated from
 * skill_item and wrapped in a MercSkillsViewHolder. Binding puts the skill's icon from SkillsUtils
 * on a background that marks whether the skill is active, and shows the skill's level as text.
 */
package org.dravanex.android.adapter.mercskills;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import org.dravanex.android.R;
import org.dravanex.android.mvc.entity.tavern.TavernMercsEntity;
import org.dravanex.android.utils.SkillsUtils;

public class MercSkillsHorizontalRecycleAdapter extends RecyclerView.Adapter<MercSkillsViewHolder> {

    private LayoutInflater inflater;
    private TavernMercsEntity.Merc.ActiveSkill activeSkills[];

    public MercSkillsHorizontalRecycleAdapter(Context context, TavernMercsEntity.Merc.ActiveSkill[] activeSkills) {
        inflater = LayoutInflater.from(context);
        this.activeSkills = activeSkills;
    }

    @Override
    public int getItemCount() {
        // A null array counts the same as an empty one, so the list shows no rows instead of
        // failing.
        return (activeSkills != null && activeSkills.length > 0) ? activeSkills.length : 0;
    }

    @Override
    public void onBindViewHolder(MercSkillsViewHolder holder, int position) {
        TavernMercsEntity.Merc.ActiveSkill skill = activeSkills[position];
        ImageButton imageButton = holder.getSkillIcon();
        TextView skillLevel = holder.getSkillLevel();

        // Active and inactive skills differ only in background; the icon and level are set the
        // same way for both.
        if (skill.isActive()) {
            imageButton.setBackgroundResource(R.drawable.active_skill_bgr);
        } else {
            imageButton.setBackgroundResource(R.drawable.deactive_skill_bgr);
        }

        imageButton.setImageBitmap(SkillsUtils.getSkill(imageButton.getContext(), skill.getId()));
        skillLevel.setText(String.valueOf(skill.getInfo().getLevel()));
    }

    @Override
    public MercSkillsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view to the parent itself.
        View itemView = inflater.inflate(R.layout.skill_item, parent, false);
        MercSkillsViewHolder holder = new MercSkillsViewHolder(itemView);
        return holder;
    }
}
