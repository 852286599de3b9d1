/*
 * RecyclerView adapter for the alliance ranking list. Each row shows the rank, name, experience
 * and member count. The row whose alliance id equals the local hero's guild id gets white text and
 * a blue background. Clicks on a row's guild area go to an optional OnItemClickListener, which the
 * holder clears after its first use.
 */
package org.dravanex.android.mvc.view.ranking;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.custom.view.AutoFitScaleTextView;
import org.dravanex.android.mvc.entity.ranking.RankingEntity;
import org.dravanex.android.utils.NumberUtils;

public class RankAlliancesAdapter extends RecyclerView.Adapter<RankAlliancesAdapter.ViewHolder> {
	private List<RankingEntity.Alliance> alliances;
	private Context context;
	private OnItemClickListener onItemClickListener;
	/**
	 * Read once in the constructor; a later change to the hero's guild is not picked up by this
	 * adapter.
	 */
	private int ourHeroGuildId;

	public RankAlliancesAdapter(Context context, List<RankingEntity.Alliance> alliances) {
		this.context = context;
		this.alliances = alliances;
		ourHeroGuildId = DravaNexApp.getInstance().getUiEntity().getHero().getGuildId();
	}

	@Override
	public int getItemCount() {
		return alliances.size();
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		RankingEntity.Alliance alliance = alliances.get(position);
		// The text size is reset on every bind. For example, rank 12 displays as "12.".
		holder.rankNumberTV.setTextSize(14f);
		holder.rankNumberTV.setText(Integer.toString(alliance.getRank()) + ".");
		holder.nameTV.setText(alliance.getAllianceName());
		holder.experience.setText(NumberUtils.formatResource(alliance.getExperience()));
		holder.members.setText(NumberUtils.formatResource(alliance.getMembers()));

		// Both branches set the text color and the background, so a recycled row never keeps a
		// highlight from another alliance.
		if (alliance.getAllianceId() == ourHeroGuildId) {
			holder.nameTV.setTextColor(context.getResources().getColor(android.R.color.white));
			holder.rankingColumnIconsContainer.setBackgroundDrawable((ContextCompat.getDrawable(context, R.drawable.leaderboards_background_blue)));
		} else {
			holder.nameTV.setTextColor(context.getResources().getColor(R.color.TextColorOrdinary));
			holder.rankingColumnIconsContainer.setBackgroundDrawable((ContextCompat.getDrawable(context, R.drawable.leaderboards_background)));
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.ranking_guilds_simple_row, parent, false);
		ViewHolder holder = new ViewHolder(view);
		return holder;
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public AutoFitScaleTextView rankNumberTV;
		public TextView nameTV;
		public TextView experience;
		public TextView members;
		public LinearLayout rankingColumnIconsContainer;
		public RelativeLayout guildClickableArea;

		public ViewHolder(View itemView) {
			super(itemView);
			rankNumberTV = (AutoFitScaleTextView) itemView.findViewById(R.id.number_text);
			nameTV = (TextView) itemView.findViewById(R.id.guild_label_text);
			experience = (TextView) itemView.findViewById(R.id.exp_label_text);
			members = (TextView) itemView.findViewById(R.id.members_text);
			rankingColumnIconsContainer = (LinearLayout) itemView.findViewById(R.id.ranking_column_icons_container);
			guildClickableArea = (RelativeLayout) itemView.findViewById(R.id.guild_clickable_area);

			// Only the guild area responds to clicks, not the whole row.
			guildClickableArea.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			if (onItemClickListener != null) {
				// Passes the adapter position, that alliance's rank and the full list. The
				// listener is then cleared, so it receives only one click until
				// setOnItemClickListener is called again.
				onItemClickListener.onItemClick(view, getAdapterPosition(), alliances.get(getAdapterPosition()).getRank(), alliances);
				onItemClickListener = null;
			}
		}
	}

	/**
	 * Returns the list field itself, the same list the adapter displays.
	 */
	public List<RankingEntity.Alliance> getAlliances() {
		return this.alliances;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

}
