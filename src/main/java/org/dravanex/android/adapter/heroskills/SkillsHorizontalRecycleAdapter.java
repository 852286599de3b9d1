/*
 * Renders a horizontal RecyclerView of active skills, one skill_item layout per array entry. Each
 * bound row gets a background that depends on whether the skill is active. It also gets an icon
 * bitmap looked up by skill id and a text set from the skill's level.
 */
package org.dravanex.android.adapter.heroskills;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import org.dravanex.android.R;
import org.dravanex.android.mvc.entity.heroskills.HeroSkillsEntity;
import org.dravanex.android.utils.SkillsUtils;

public class SkillsHorizontalRecycleAdapter extends RecyclerView.Adapter<SkillsHorizontalRecycleAdapter.SkillsViewHolder> {

    private LayoutInflater inflater;
    private HeroSkillsEntity.ActiveSkill[] activeSkills;


    public SkillsHorizontalRecycleAdapter(Context context, HeroSkillsEntity.ActiveSkill[] activeSkills) {
        inflater = LayoutInflater.from(context);
        this.activeSkills = activeSkills;
    }

    /**
     * Both a null array and an empty one give a count of 0, so no bind is requested.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        if (activeSkills != null && activeSkills.length > 0) {
            count = activeSkills.length;
        }

        return count;
    }

    @Override
    public void onBindViewHolder(SkillsHorizontalRecycleAdapter.SkillsViewHolder holder, int position) {

        // Position is always below getItemCount, so the array is non-null and long enough here.
        HeroSkillsEntity.ActiveSkill activeSkill = activeSkills[position];

        ImageButton skillIcon = holder.getSkillIcon();
        TextView skillLevel = holder.getSkillLevel();

        // Active and inactive skills are told apart only by the button background; the icon comes
        // from the same lookup either way.
        if(activeSkill.isActive()) {
            skillIcon.setBackgroundResource(R.drawable.active_skill_bgr);
        } else {
            skillIcon.setBackgroundResource(R.drawable.deactive_skill_bgr);
        }

        // The icon bitmap is fetched by skill id on every bind.
        skillIcon.setImageBitmap(SkillsUtils.getSkill(skillIcon.getContext(), activeSkill.getId()));

        skillLevel.setText(activeSkill.getInfo().getLevel());
    }

    @Override
    public SkillsHorizontalRecycleAdapter.SkillsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only to resolve layout params.
        View view = inflater.inflate(R.layout.skill_item, parent, false);
        SkillsViewHolder holder = new SkillsViewHolder(view);
        return holder;
    }

    /**
     * Looks up the icon and level views once per inflated row, so rebinding skips findViewById.
     */
    public static class SkillsViewHolder extends RecyclerView.ViewHolder {

        private ImageButton skillIcon;
        private TextView skillLevel;

        public SkillsViewHolder(View itemView) {
            super(itemView);

            skillIcon = (ImageButton)itemView.findViewById(R.id.skill_icon);
            skillLevel = (TextView)itemView.findViewById(R.id.skill_level);
        }

        public ImageButton getSkillIcon() {
            return skillIcon;
        }

        public TextView getSkillLevel() {
            return skillLevel;
        }
    }
}
