/*
 * Shows an array of guild members as rows with name, level, profession and gathering icons,
 * position and votes. The constructor captures the current hero's id so that hero's row can be
 * highlighted. isOwnGuild picks the layout: for other guilds a rank number column is shown and the
 * position and votes columns are collapsed. Taps on a row's container or its message button go
 * through the view holder to an optional OnItemClickListener. A tap on the container clears that
 * listener after one use, while a tap on the message button keeps it.
 */
package org.dravanex.android.mvc.view.guild;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.custom.view.AutoFitScaleTextView;
import org.dravanex.android.mvc.entity.ranking.GuildEntity;
import org.dravanex.android.utils.AnimationUtil;
import org.dravanex.android.utils.NumberUtils;
import org.dravanex.android.utils.RecyclerItemClickListener;

public class GuildMembersAdapter extends RecyclerView.Adapter<GuildMembersAdapter.GuildMemberViewHolder> {

    private Context context;
    /**
     * Must be non-null, since getItemCount returns its length; the array is kept as passed, not
     * copied.
     */
    private GuildEntity.GuildMember[] members;
    private int ourHeroId;
    /**
     * Shared by every collapsed position and votes container: zero width and zero weight, so they
     * take no room in the weighted row.
     */
    private LinearLayout.LayoutParams layoutParams;

    private boolean isOwnGuild;


    private RecyclerItemClickListener.OnItemClickListener onItemClickListener;


    GuildMembersAdapter(Context context, GuildEntity.GuildMember[] members, boolean isOwnGuild) {
        this.members = members;
        this.context = context;
        this.isOwnGuild = isOwnGuild;
        layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0);
        ourHeroId = DravaNexApp.getInstance().getUiEntity().getHero().getId();
    }

    @Override
    public int getItemCount() {
        return members.length;
    }

    @Override
    public void onBindViewHolder(GuildMemberViewHolder holder, int position) {

        GuildEntity.GuildMember member = members[position];

        // isOwnGuild is fixed for the adapter, so every recycled row takes the same branch and
        // these settings never need undoing.
        if (!isOwnGuild) {
            holder.rankNumberTV.setVisibility(View.VISIBLE);
            holder.rankNumberTV.setTextSize(12);
            // Only the first row gets the top-member background and a bare number; position 0
            // shows "1", and position 4 shows "5." with the background cleared in case a recycled
            // view still has the top-member drawable.
            if (position == 0) {
                holder.rankNumberTV.setBackgroundResource(R.drawable.guild_top_member);
                holder.rankNumberTV.setText(NumberUtils.formatResource(position + 1));

            } else {
                holder.rankNumberTV.setText(NumberUtils.formatResource(position + 1) + ".");

                holder.rankNumberTV.setBackgroundResource(0);

            }

            holder.positionTVContainer.setVisibility(View.GONE);
            holder.votesTVContainer.setVisibility(View.GONE);
            holder.positionTVDivider.setVisibility(View.GONE);
            holder.votesTVDivider.setVisibility(View.GONE);

            holder.votesTVContainer.setLayoutParams(layoutParams);
            holder.positionTVContainer.setLayoutParams(layoutParams);
            holder.rowcontainer.setWeightSum((float) 11);
        }

        holder.nameTV.setText(member.getHeroName());
        holder.nameTV.setTextSize(12);

        holder.levelTV.setText(NumberUtils.formatResource(member.getLevel()));

        // Profession and gathering ids share one lookup, and an unknown id gives resource 0.
        holder.profession.setImageResource(getProfessionDrawableById(member.getProfessionId()));

        holder.gathering.setImageResource(getProfessionDrawableById(member.getGatheringId()));

        holder.positionTV.setText(member.getPosition());
        holder.votesTV.setText(NumberUtils.formatResource(member.getVotes()));

        // Both branches set the text colour and background, so a recycled row never keeps the hero
        // highlight (white name, blue background) from an earlier bind.
        if (member.getHeroId() == ourHeroId) {
            holder.nameTV.setTextColor(context.getResources().getColor(android.R.color.white));
            holder.rowcontainer.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.leaderboards_background_blue));
        } else {
            holder.nameTV.setTextColor(context.getResources().getColor(R.color.TextColorOrdinary));
            holder.rowcontainer.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.leaderboards_background));
        }
    }

    @Override
    public GuildMemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.
                from(context).
                inflate(R.layout.guild_member_simple_row, parent, false);
        return new GuildMemberViewHolder(itemView);
    }

    /**
     * Ids 1 to 3 map to crafting profession icons and 4 to 7 to gathering icons; any other id,
     * including 0 and negatives, returns 0. The method is static, so it needs no adapter instance.
     */
    public static int getProfessionDrawableById(int id) {
        int i;

        switch (id) {
            case 1: {
                i = R.drawable.profession_weaponsmith;
                break;
            }
            case 2: {
                i = R.drawable.profession_armorsmith;
                break;
            }
            case 3: {
                i = R.drawable.profession_jeweler;
                break;
            }
            case 4: {
                i = R.drawable.gathering_miner;
                break;
            }
            case 5: {
                i = R.drawable.gathering_tanner;
                break;
            }
            case 6: {
                i = R.drawable.gathering_stonecutter;
                break;
            }
            case 7: {
                i = R.drawable.gathering_carpenter;
                break;
            }
            default:
                i = 0;
        }

        return i;
    }

    /**
     * Holders read this field at click time, so setting it later still affects views that are
     * already bound; null turns off click delivery.
     */
    public void setOnItemClickListener(RecyclerItemClickListener.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public class GuildMemberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public AutoFitScaleTextView rankNumberTV;
        public TextView nameTV;
        public TextView levelTV;
        public ImageView profession;
        public ImageView gathering;
        public TextView positionTV;
        public TextView votesTV;
        public ImageButton button;
        public LinearLayout rowcontainer;
        public RelativeLayout positionTVContainer;
        public RelativeLayout votesTVContainer;
        public ImageView positionTVDivider;
        public ImageView votesTVDivider;


        public GuildMemberViewHolder(View itemView) {
            super(itemView);

            rankNumberTV = (AutoFitScaleTextView) itemView.findViewById(R.id.number_text);
            nameTV = (TextView) itemView.findViewById(R.id.name_text);
            levelTV = (TextView) itemView.findViewById(R.id.level_text);
            profession = (ImageView) itemView.findViewById(R.id.profession);
            gathering = (ImageView) itemView.findViewById(R.id.gathering);
            positionTV = (TextView) itemView.findViewById(R.id.position_text);
            votesTV = (TextView) itemView.findViewById(R.id.votes_number_text);

            button = (ImageButton) itemView.findViewById(R.id.message_button);
            // The message button and the row container both route to this holder's onClick, which
            // tells them apart by view id.
            button.setOnClickListener(this);
            rowcontainer = (LinearLayout) itemView.findViewById(R.id.ranking_column_icons_container);
            rowcontainer.setOnClickListener(this);
            positionTVContainer = (RelativeLayout) itemView.findViewById(R.id.position_container);
            votesTVContainer = (RelativeLayout) itemView.findViewById(R.id.votes_container);
            positionTVDivider = (ImageView) itemView.findViewById(R.id.position_divider);
            votesTVDivider = (ImageView) itemView.findViewById(R.id.votes_divider);
        }

        @Override
        public void onClick(View v) {

            // Without a listener, taps do nothing, not even the click animation.
            if (GuildMembersAdapter.this.onItemClickListener != null) {

                if (v.getId() == R.id.ranking_column_icons_container) {
                    // getAdapterPosition is passed as is, and RecyclerView returns NO_POSITION
                    // (-1) when the holder has no current position. Clearing the listener
                    // afterwards means later row taps are ignored until setOnItemClickListener is
                    // called again.
                    GuildMembersAdapter.this.onItemClickListener.onItemClick(v, this.getAdapterPosition());
                    GuildMembersAdapter.this.onItemClickListener = null;

                } else {
                    // A message-button tap animates the button and notifies the listener, which
                    // stays set for further taps.
                    AnimationUtil.scaleClickAnimation(v);
                    GuildMembersAdapter.this.onItemClickListener.onItemClick(v, this.getAdapterPosition());
                }
            }
        }
    }

}
