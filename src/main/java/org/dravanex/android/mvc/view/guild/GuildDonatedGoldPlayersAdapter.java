/*
 * Binds an array of guild members to rows showing name, level, position, donated gold and tax
 * gold, and highlights the current hero's row. The hero id is read once in the constructor and
 * compared with each member's id during binding. Each row's view holder forwards taps to the
 * listener set with setOnItemClickListener, passing the hero id of the member at the tapped
 * position.
 */
package org.dravanex.android.mvc.view.guild;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.custom.view.AutoFitScaleTextView;
import org.dravanex.android.mvc.entity.ranking.GuildEntity;
import org.dravanex.android.mvc.view.ranking.OnItemClickListener;
import org.dravanex.android.utils.NumberUtils;

public class GuildDonatedGoldPlayersAdapter extends RecyclerView.Adapter<GuildDonatedGoldPlayersAdapter.DonatedGoldViewHolder> {

	private GuildEntity.GuildMember[] membersList;
	private Context context;
	/**
	 * Captured at construction, so rows bound by this adapter keep comparing against the hero id
	 * read at that moment.
	 */
	private int ourHeroId;
	private OnItemClickListener onItemClickListener;
	
	/**
	 * The array is kept as passed and must be non-null, because getItemCount reads its length.
	 */
	GuildDonatedGoldPlayersAdapter(Context context, GuildEntity.GuildMember[] list) {
		this.membersList = list;
		this.context = context;
		this.ourHeroId = DravaNexApp.getInstance().getUiEntity().getHero().getId();
	}
	
	@Override
	public int getItemCount() {
		return membersList.length;
	}
	
	@Override
	public void onBindViewHolder(DonatedGoldViewHolder holder, int position) {
		GuildEntity.GuildMember player = membersList[position];
		holder.nameTV.setText(player.getHeroName());
		holder.nameTV.setTextSize(11.0f);
		holder.levelTV.setText(Integer.toString(player.getLevel()));
		holder.positionTV.setText(player.getPosition());
		holder.positionTV.setTextSize(11.0f);
		holder.donatedGoldTV.setText(NumberUtils.formatMillions(player.getDonateGold()));
		holder.guildTaxTV.setText(NumberUtils.formatMillions(player.getTaxGold()));
		// Both branches set the color and the background because RecyclerView reuses holders.
		// Without the else branch, a recycled highlighted row would keep the blue background when
		// bound to another member.
		if (player.getHeroId() == ourHeroId) {
			holder.nameTV.setTextColor(context.getResources().getColor(android.R.color.white));
			holder.itemView.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.leaderboards_background_blue));
		} else {
			holder.nameTV.setTextColor(context.getResources().getColor(R.color.TextColorOrdinary));
			holder.itemView.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.leaderboards_background));
		}
	}
	
	@Override
	public DonatedGoldViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View v = LayoutInflater.from(context).inflate(R.layout.guild_donated_gold_member_simple_row, viewGroup, false);
		DonatedGoldViewHolder holder = new DonatedGoldViewHolder(v);
		return holder;
	}
	
	public OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}
	
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
	
	public class DonatedGoldViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		
		public AutoFitScaleTextView nameTV;
		
		public TextView levelTV;
		
		public AutoFitScaleTextView positionTV;
		
		public TextView donatedGoldTV;
		
		public TextView guildTaxTV;
		
		public DonatedGoldViewHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(this);
			
			nameTV = (AutoFitScaleTextView) itemView.findViewById(R.id.name_text);
			levelTV = (TextView) itemView.findViewById(R.id.level_text);
			positionTV = (AutoFitScaleTextView) itemView.findViewById(R.id.position);
			donatedGoldTV = (TextView) itemView.findViewById(R.id.gold);
			guildTaxTV = (TextView) itemView.findViewById(R.id.guild_tax);
		}
		
		@Override
		public void onClick(View v) {
			// The listener must be set before any row is tapped; GuildDetailsTreasure sets it
			// right after constructing the adapter. getAdapterPosition maps the tapped holder back
			// to its member in the array.
			onItemClickListener.onItemClick(v, membersList[this.getAdapterPosition()].getHeroId());
		}
	}
}
