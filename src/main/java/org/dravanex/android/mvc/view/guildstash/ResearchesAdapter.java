/*
 * Binds each guild research from the model into a row showing its name, level, description,
 * current and next level member counts and the gold price of the next level. The research list is
 * read once from the model in the constructor. The upgrade button gets a purple background only
 * when the model allows research and the alliance's gold is more than the next-level price;
 * otherwise it gets the disabled green one. A tap on the button goes through
 * ResearchHolder.onClick to the listener set with setOnItemClickListener.
 */
package org.dravanex.android.mvc.view.guildstash;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Arrays;
import java.util.List;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.mvc.entity.guildstash.GuildResearchEntity;
import org.dravanex.android.utils.AnimationUtil;
import org.dravanex.android.utils.NumberUtils;
import org.dravanex.android.utils.RecyclerItemClickListener;

public class ResearchesAdapter extends RecyclerView.Adapter<ResearchesAdapter.ResearchHolder> {
	private Context context;
	private GuildResearchEntity model;
	/**
	 * Fixed-size list backed by the model's research array, built once in the constructor and
	 * never rebuilt, so getItemCount and every bind read this snapshot.
	 */
	private List<GuildResearchEntity.Research> researches;
	/**
	 * Stays null until setOnItemClickListener is called; while it is null, upgrade taps do
	 * nothing, not even the click animation.
	 */
	private RecyclerItemClickListener.OnItemClickListener onItemClickListener;
	
	public ResearchesAdapter(Context context, GuildResearchEntity model) {
		this.researches = Arrays.asList(model.getResearches());
		this.context = context;
		this.model = model;
	}
	
	@Override
	public ResearchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.guild_stash_simple_research, parent, false);
		return new ResearchHolder(view);
	}

	@Override
	public void onBindViewHolder(ResearchHolder holder, int position) {
		// The row's position indexes the snapshot list directly; the current and next level rows
		// each pair a label from buildLevelLabelString with the member count for that level.
		GuildResearchEntity.Research research = researches.get(position);
		holder.researchContainerLabel.setText(research.getResearchName());
		holder.researchCurrentLevel.setText(Integer.toString(research.getLevel()));
		holder.infoText.setText(research.getResearchDescription());
		holder.membersText.setText(DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("members"));
		holder.currentLevelLabel.setText(buildLevelLabelString(research.getLevel()));
		holder.currentLevelMembersAmount.setText(Integer.toString(research.getValue()));
		holder.nextLevelLabel.setText(buildLevelLabelString(research.getNextLevel()));
		holder.nextLevelMembersAmount.setText(Integer.toString(research.getNextValue()));
		holder.upgradePriceText.setText(NumberUtils.formatMillions(research.getNextLevelGoldPrice()));
		// The button text is set only when the model carries its own text table; otherwise the
		// button keeps whatever text the recycled or inflated view already had.
		if(model.getTxt() != null) {
			holder.researchUpgradeButton.setText(model.getTxt().getText("upgrade"));
		}
		
		// The gold check here only picks the background. The click path in ResearchHolder checks
		// only isCanResearch, so a button styled as disabled for lack of gold still reaches the
		// listener.
		if (model.isCanResearch() && hasEnoughGold(research.getNextLevelGoldPrice())) {
			holder.researchUpgradeButton.setBackgroundResource(R.drawable.purple_button);
		} else {
			holder.researchUpgradeButton.setBackgroundResource(R.drawable.green_button_disabled);
		}
		
	}
	
	/**
	 * Parses the alliance gold, which is held as a string, and requires it to be strictly greater
	 * than the price, which is cast to int first; with gold 500 and a price of 500 the result is
	 * false.
	 */
	private boolean hasEnoughGold(long neededGold) {

		return Integer.parseInt(model.getAlliance().getGold()) > (int)neededGold;
	}

	/**
	 * Joins the global "level" text with the number and a trailing colon; if the lookup returns
	 * Level and level is 3, the label reads Level 3:.
	 */
	private String buildLevelLabelString(int level) {
		String string = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("level");
		return String.format("%s %d:", string, level);
	}

	@Override
	public int getItemCount() {
		return researches.size();
	}
	
	public void setOnItemClickListener(RecyclerItemClickListener.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
	
	public class ResearchHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private TextView researchContainerLabel;
		private TextView researchCurrentLevel;
		private TextView infoText;
		private TextView membersText;
		private TextView currentLevelLabel;
		private TextView currentLevelMembersAmount;
		private TextView nextLevelLabel;
		private TextView nextLevelMembersAmount;
		private TextView upgradePriceText;
		private Button researchUpgradeButton;

		public ResearchHolder(View itemView) {
			super(itemView);
			researchContainerLabel = (TextView) itemView.findViewById(R.id.research_container_label);
			researchCurrentLevel = (TextView) itemView.findViewById(R.id.research_current_level);
			infoText = (TextView) itemView.findViewById(R.id.info_text);
			membersText = (TextView) itemView.findViewById(R.id.members_text);
			currentLevelLabel = (TextView) itemView.findViewById(R.id.current_level_label);
			currentLevelMembersAmount = (TextView) itemView.findViewById(R.id.current_level_members_amount);
			nextLevelLabel = (TextView) itemView.findViewById(R.id.next_level_label);
			nextLevelMembersAmount = (TextView) itemView.findViewById(R.id.next_level_members_amount);
			upgradePriceText = (TextView) itemView.findViewById(R.id.upgrade_price_text);
			researchUpgradeButton = (Button) itemView.findViewById(R.id.research_upgrade_button);
			researchUpgradeButton.setOnClickListener(this);
		}
		
		/**
		 * Animates and handles the tap only when a listener is set; with permission it reports the
		 * holder's current adapter position, otherwise it shows the permission toast if the model
		 * has a text table.
		 */
		@Override
		public void onClick(View v) {
			if(onItemClickListener != null) {
				AnimationUtil.scaleClickAnimation(v);
				if(model.isCanResearch()) {
					onItemClickListener.onItemClick(v, getAdapterPosition());
				} else if (model.getTxt() != null) {
					Toast.makeText(context, model.getTxt().getText("notHavePermission"), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

}
