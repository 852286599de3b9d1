/*
 * A dialog for one guild member whose action buttons are built at runtime. initDialogUI binds the
 * level and position views and sets up shared layout params. setActionButtons then adds one
 * ImageButton for each action the member is allowed, and onClick routes each tagged button to one
 * of five abstract callbacks that subclasses supply. setMemberData fills the level and position
 * text. Both setters use fields set in initDialogUI, so that method must run first.
 */
package org.dravanex.android.mvc.view.guild;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.dravanex.android.R;
import org.dravanex.android.dialog.AbstractInfoDialog;
import org.dravanex.android.mvc.entity.Txt;
import org.dravanex.android.mvc.entity.ranking.GuildEntity;
import org.dravanex.android.utils.AnimationUtil;

public abstract class MemberActionsDialog extends AbstractInfoDialog implements View.OnClickListener {

	private ImageButton electionCandidateBtn;
	private ImageButton sendMessageBtn;
	private ImageButton leaveBtn;
	private ImageButton kickMemberBtn;
	private ImageButton changePositionBtn;
	private TextView memberLevel;
	private TextView memberPosition;
	private TextView memberLevelLabel;
	private TextView memberPositionLabel;
	private LinearLayout actionButtonsContainer;

	/**
	 * One params object shared by every added button, with a 10-pixel margin on the left and
	 * right.
	 */
	private LinearLayout.LayoutParams params;

	@Override
	public int getLayoutId() {
		return R.layout.guild_member_actions_dialog_layout;
	}

	@Override
	public void initDialogUI(View dialogView) {

		memberLevelLabel = (TextView) dialogView.findViewById(R.id.level_label);
		memberLevel = (TextView) dialogView.findViewById(R.id.level_text);
		memberPositionLabel = (TextView) dialogView.findViewById(R.id.position_label);
		memberPosition = (TextView) dialogView.findViewById(R.id.position_text);

		actionButtonsContainer = (LinearLayout) dialogView.findViewById(R.id.action_buttons_container);

		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = 10;
		params.rightMargin = 10;

	}

	@Override
	public void onClick(View view) {
		// Tags are the strings set in setActionButtons, and they must match these cases; a tag
		// that matches no case does nothing.
		final String tag = (String)view.getTag();
		// The click animation runs before dispatch for every tagged click.
		AnimationUtil.scaleClickAnimation(view);
		switch (tag) {
			case "electionCandidateBtn":
				//Set election candidate
				setElectionCandidate();
				break;
			case "sendMessageBtn":
				//Send message
				sendMessage();
				break;
			case "leaveBtn":
				//Leave guild
				leave();
				break;
			case "kickMemberBtn":
				//Kick member
				kickMember();
				break;
			case "changePositionBtn":
				//Change guild position
				changePosition();
				break;
			default:
				break;
		}
	}

	public abstract void setElectionCandidate ();

	public abstract void sendMessage();

	public abstract void leave();

	public abstract void kickMember();

	public abstract void changePosition();

	/**
	 * Adds only the permitted buttons, in the order change position, candidate, kick, leave,
	 * message; for example, leave and send permissions give two buttons in that order. Each call
	 * adds buttons without removing earlier ones.
	 */
	public void setActionButtons(GuildEntity.GuildMember entity) {
		GuildEntity.Actions actions = entity.getActions();
		if (actions.isCanChangePosition()) {
			//Show change position button
			changePositionBtn = new ImageButton(getActivity());
			changePositionBtn.setImageResource(R.drawable.change_position);
			// Background 0 removes the default button frame so only the image shows.
			changePositionBtn.setBackgroundResource(0);
			// The tag is the key that onClick switches on.
			changePositionBtn.setTag("changePositionBtn");
			changePositionBtn.setOnClickListener(this);
			changePositionBtn.setLayoutParams(params);

			actionButtonsContainer.addView(changePositionBtn);
		}

		if (actions.isCanElectionCandidate()) {
			//Show election candidate button
			electionCandidateBtn = new ImageButton(getActivity());
			electionCandidateBtn.setImageResource(R.drawable.apply_for_leader);
			electionCandidateBtn.setBackgroundResource(0);
			electionCandidateBtn.setTag("electionCandidateBtn");
			electionCandidateBtn.setOnClickListener(this);
			electionCandidateBtn.setLayoutParams(params);

			actionButtonsContainer.addView(electionCandidateBtn);
		}

		if (actions.isCanKickMember()) {
			//Show kick member button
			kickMemberBtn = new ImageButton(getActivity());
			kickMemberBtn.setImageResource(R.drawable.kick_out_user);
			kickMemberBtn.setBackgroundResource(0);
			kickMemberBtn.setTag("kickMemberBtn");
			kickMemberBtn.setOnClickListener(this);
			kickMemberBtn.setLayoutParams(params);

			actionButtonsContainer.addView(kickMemberBtn);
		}

		if (actions.isCanLeave()) {
			//Show leave button
			leaveBtn = new ImageButton(getActivity());
			leaveBtn.setImageResource(R.drawable.leave_guild);
			leaveBtn.setBackgroundResource(0);
			leaveBtn.setTag("leaveBtn");
			leaveBtn.setOnClickListener(this);
			leaveBtn.setLayoutParams(params);

			actionButtonsContainer.addView(leaveBtn);
		}

		if (actions.isCanSendMessages()) {
			//Show send button
			sendMessageBtn = new ImageButton(getActivity());
			sendMessageBtn.setImageResource(R.drawable.action_letter);
			sendMessageBtn.setBackgroundResource(0);
			sendMessageBtn.setTag("sendMessageBtn");
			sendMessageBtn.setOnClickListener(this);
			sendMessageBtn.setLayoutParams(params);

			actionButtonsContainer.addView(sendMessageBtn);
		}
	}

	/**
	 * Labels come from the text keys "level" and "positions", and the level number is shown as
	 * plain decimal.
	 */
	public void setMemberData(GuildEntity.GuildMember member, Txt textEntity) {
		memberLevelLabel.setText(textEntity.getText("level"));
		memberLevel.setText(Integer.toString(member.getLevel()));
		memberPositionLabel.setText(textEntity.getText("positions"));
		memberPosition.setText(member.getPosition());
	}

}
