/*
 * Holds the skill icon button and level text of one skill_item row. They are looked up once when
 * the holder is created, so each bind reuses them without calling findViewById again.
 */
package org.dravanex.android.adapter.mercskills;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import org.dravanex.android.R;

public class MercSkillsViewHolder extends RecyclerView.ViewHolder {

    private ImageButton skillIcon;
    private TextView skillLevel;

    public MercSkillsViewHolder(View itemView) {
        super(itemView);
        skillIcon = (ImageButton) itemView.findViewById(R.id.skill_icon);
        skillLevel = (TextView) itemView.findViewById(R.id.skill_level);
    }

    public ImageButton getSkillIcon() {
        return skillIcon;
    }

    public TextView getSkillLevel() {
        return skillLevel;
    }
}
