/*
 * Shows a popup for a returning player: a title, a BB-code description with coloured text, and a
 * row of stamina, gold and diamond rewards. The popup closes when the OK button is tapped.
 * initDialogUI has to run before updateDialogUI, because updateDialogUI writes into the views it
 * looks up. updateDialogUI reads the inherited data, sets the texts, then appends one inflated
 * reward item per currency to the rewards container.
 */
package org.dravanex.android.dialog.gamereturn;

import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.dravanex.android.R;
import org.dravanex.android.dialog.PopupMsgDialog;
import org.dravanex.android.mvc.entity.PopupMessage;
import org.dravanex.android.mvc.entity.Txt;
import org.dravanex.android.utils.NumberUtils;
import org.kefirsf.bb.BBProcessorFactory;
import org.kefirsf.bb.TextProcessor;

public class GameReturnDialog extends PopupMsgDialog implements View.OnClickListener {

	/**
	 * Type codes passed to updateReward; getResourceId maps each one to its icon.
	 */
	private static final int STAMINA = 1;
	private static final int GOLD = 2;
	private static final int DIAMONDS = 3;

	private TextView description;
	private LinearLayout rewardsContainer;
	private Button okBtn;

	@Override
	public int getLayoutId() {
		return R.layout.game_return_view;
	}

	@Override
	public void initDialogUI(View win) {
		description = (TextView) win.findViewById(R.id.description_view);
		rewardsContainer = (LinearLayout) win.findViewById(R.id.rewards_container);
		okBtn = (Button) win.findViewById(R.id.ok_btn);
		okBtn.setOnClickListener(this);
	}
	
	@Override
	protected boolean isTitleVisible() {
		return true;
	}

	@Override
	public void updateDialogUI() {
		PopupMessage.Data.Rewards rewards = data.getRewards();
		Txt txt = data.getTxt();
		
		updateInfo(txt);
		updateRewards(rewards);
	}
	
	private void updateRewards(PopupMessage.Data.Rewards rewards) {
		int diamonds = rewards.getDiamonds();
		long gold = rewards.getGold();
		updateReward(STAMINA, rewards.getStamina());
		updateReward(GOLD, gold);
		updateReward(DIAMONDS, diamonds);
	}

	/**
	 * Each call inflates a fresh item and appends it, so every run of updateRewards adds three
	 * more items to the container. The container is passed to inflate only for layout parameters,
	 * with attach set to false, and the item is added explicitly at the end.
	 */
	private void updateReward(int type, long value) {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View winRes = inflater.inflate(R.layout.request_non_item_reward_item, rewardsContainer, false);
		TextView tv = (TextView) winRes.findViewById(R.id.non_item_reward_value);
		// Keeps the value at least two ems wide, even when it is a single digit.
		tv.setMinEms(2);
		ImageView image = (ImageView)winRes.findViewById(R.id.non_item_quest_reward_img);
		image.setImageResource(getResourceId(type));
		tv.setText(NumberUtils.formatResource(value));
		rewardsContainer.addView(winRes);
	}
	
	private int getResourceId(int type) {
		switch (type) {
			case STAMINA:
				return R.drawable.icon_action_points;
			case GOLD:
				return R.drawable.icon_coins;
			case DIAMONDS: 
				return R.drawable.icon_diamond_quest_screen;
		}
		// Any code other than the three constants gives resource id 0.
		return 0;
	}

	private void updateInfo(Txt txt) {
		title.setText(txt.getText("title"));
		okBtn.setText(txt.getText("ok"));
		
		TextProcessor textProcessor = BBProcessorFactory.getInstance().create();
		String bb = textProcessor.process(txt.getText("description"));
		// Rewrites colour spans into font tags for Html.fromHtml. For example, <span
		// style="color:red;">x</span> becomes <font color='red;">x</span>, then <font
		// color='red'>x</span>, then <font color='red'>x</font>. The middle replace also hits any
		// other ;" in the text.
		String agrRawStr = bb.replace("span style=\"color:", "font color='").replace(";\"", "'").replace("</span>", "</font>");
		Spanned spanned = Html.fromHtml(agrRawStr);
		description.setText(spanned, TextView.BufferType.SPANNABLE);
	}

	/**
	 * Only the OK button registers this listener, so any click here dismisses the dialog.
	 */
	@Override
	public void onClick(View v) {
		dismiss();
	}
}
