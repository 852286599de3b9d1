/*
 * Shows a guild's member list and, when the guild is the player's own, a leadership election panel
 * as well. initArguments works out the isOwnGuild flag from the "guildId" argument and the hero's
 * guild id, and that flag picks the layout, the views initUI binds and the parts updateUI fills.
 * Server replies arrive in updateReceived, which replaces the model and then either moves away
 * through leaveGuild or redraws. A tapped row opens a profile or a MemberActionsDialog, whose
 * callbacks reach the controller through confirmation or picker dialogs. selectedHeroId and
 * mamberActionsDialog carry state from opening the position picker to onPickConfirmed.
 */
package org.dravanex.android.mvc.view.guild;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.custom.view.AutoFitScaleTextView;
import org.dravanex.android.dialog.AbstractInfoDialog;
import org.dravanex.android.dialog.ConfirmDialog;
import org.dravanex.android.dialog.PickerDialog;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.ranking.GuildEntityParser;
import org.dravanex.android.mvc.controller.guild.GuildController;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.ranking.GuildEntity;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.utils.RecyclerItemClickListener;
import org.dravanex.android.utils.TimerListener;
import org.dravanex.android.utils.TimerUtil;

public class GuildMembersView extends AbstractFragmentView<GuildEntity, GuildController>
		implements RecyclerItemClickListener.OnItemClickListener,
		TimerListener,
		PickerDialog.OnPickConfirmedListener,
		View.OnClickListener {

	/**
	 * Action codes for showConfirmationDialog; its positive button maps each code it handles to
	 * one controller call.
	 */
	private static final int GUILD_ELECTION_CANDIDATE = 0;
	private static final int GUILD_SEND_MESSAGE = -1;
	private static final int GUILD_LEAVE = -2;
	private static final int GUILD_KICK_MEMBER = -3;
	private static final int GUILD_CHANGE_POSITION = -4;

	private TextView nameLabel;
	private TextView levelLabel;
	private TextView positionLabel;

	private RecyclerView recyclerView;

	/**
	 * Stays 0 when no id is passed; getRequestParams then sends the bare "guild" request and
	 * initArguments treats 0 as the own guild.
	 */
	private int guildId;
	private int ourGuildId;
	private boolean isOwnGuild;

	private TextView votesLabel;
	private TextView professionLabel;

	private RelativeLayout electionsContainer;
	private TextView electionsContainerLabel;

	private AutoFitScaleTextView leaderName;
	private TextView leaderVoteResults;
	private Button leaderVoteButton;

	private AutoFitScaleTextView candidateName;
	private TextView candidateVoteResults;
	private Button candidateVoteButton;

	private TextView guildDateLabel;
	private TextView guildMembersCount;

	private TextView timer;

	/**
	 * Hero whose position is being changed; showSpinnerDialog sets it and onPickConfirmed reads
	 * it, and it is -1 until a picker has been opened.
	 */
	private int selectedHeroId = -1;
	/**
	 * Actions dialog that opened the position picker, kept so onPickConfirmed can close it after a
	 * pick.
	 */
	private MemberActionsDialog mamberActionsDialog;

	@Override
	protected void initArguments(Bundle arguments) {
		// With null arguments guildId stays 0, but isOwnGuild stays false because the check sits
		// inside this block.
		if (arguments != null) {
			guildId = arguments.getInt("guildId");
			ourGuildId = DravaNexApp.getInstance().getUiEntity().getHero().getGuildId();

			// For example, argument 42 with hero guild 42 gives own guild, argument 42 with hero
			// guild 7 does not, and argument 0 always does.
			if (guildId == 0 || ourGuildId == guildId) {
				isOwnGuild = true;
			}
		}
	}

	@Override
	public void initUI(View fragmentView) {
		// The election views and the profession and votes labels are looked up only for the
		// own-guild layout, and updateUI uses them only under the same flag.
		if (isOwnGuild) {
			initElectionsUI(fragmentView);

			professionLabel = (TextView) fragmentView.findViewById(R.id.members_text);
			votesLabel = (TextView) fragmentView.findViewById(R.id.votes_text);
		}

		nameLabel = (TextView) fragmentView.findViewById(R.id.member_label_text);
		levelLabel = (TextView) fragmentView.findViewById(R.id.level_label_text);
		positionLabel = (TextView)fragmentView.findViewById(R.id.position_text);
		guildDateLabel = (TextView) fragmentView.findViewById(R.id.guildDateLabel);
		guildMembersCount = (TextView) fragmentView.findViewById(R.id.guildMembersCount);

		recyclerView = (RecyclerView) fragmentView.findViewById(R.id.ranking_users_recycler_view);
		LinearLayoutManager lmm = new LinearLayoutManager(getActivity());
		lmm.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(lmm);

		// Same view as levelLabel; it starts with the global "level" text, and updateUI overwrites
		// it once the model has text.
		TextView level = (TextView) fragmentView.findViewById(R.id.level_label_text);
		if (level != null) {
			String string = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("level");
			level.setText(string);
		}
	}

	/**
	 * Called only from initUI for the own guild, so these fields stay null for other guilds; both
	 * name views are fixed at size 16.
	 */
	public void initElectionsUI(View fragmentView) {

		electionsContainer = (RelativeLayout) fragmentView.findViewById(R.id.elections_main_container);
		electionsContainerLabel = (TextView) fragmentView.findViewById(R.id.containerLabel);
		leaderName = (AutoFitScaleTextView) fragmentView.findViewById(R.id.leader_name);
		leaderName.setTextSize(16f);
		leaderVoteResults = (TextView) fragmentView.findViewById(R.id.leader_vote_points);
		leaderVoteButton = (Button) fragmentView.findViewById(R.id.leader_vote_button);
		candidateName = (AutoFitScaleTextView) fragmentView.findViewById(R.id.candidate_name);
		candidateName.setTextSize(16f);
		candidateVoteResults = (TextView) fragmentView.findViewById(R.id.candidate_vote_points);
		candidateVoteButton = (Button) fragmentView.findViewById(R.id.candidate_vote_button);

		timer = (TextView) fragmentView.findViewById(R.id.timer_text_view);
	}


	@Override
	public void updateUI() {
		if (isOwnGuild) {
			// The panel needs both elections and text; if either is missing it is hidden.
			if (model.getElections() != null && model.getTxt() != null) {
				//update the view when elections are received
				electionsContainer.setVisibility(View.VISIBLE);

				//labels
				electionsContainerLabel.setText(model.getTxt().getText("voteLeader"));

				// Starts the countdown in the timer view, with this view as listener;
				// onTimerFinished does nothing when it ends.
				TimerUtil.getTimer(model.getElections().getRemainingTime(), timer, this);

				//current leader
				leaderName.setText(model.getElections().getLeaderCandidate().getCandidateHeroName());
				// Gives a string such as "12 " followed by the localized text for the key "votes".
				leaderVoteResults.setText(formatVoteResults(model.getElections().getLeaderCandidate().getCandidatePoints(), "votes"));
				leaderVoteButton.setText(model.getTxt().getText("vote"));

				//current candidate
				candidateName.setText(model.getElections().getCandidate().getCandidateHeroName());
				candidateVoteResults.setText(formatVoteResults(model.getElections().getCandidate().getCandidatePoints(), "votes"));
				candidateVoteButton.setText(model.getTxt().getText("vote"));

				// While voting is open, the leader side shows its button instead of its results,
				// and so does the candidate side. When voting is closed nothing is
				// changed here, so the views keep the visibility they already had.
				if (model.getElections().isCanVote()) {
					//its time to vote
					leaderVoteResults.setVisibility(View.GONE);
					leaderVoteButton.setVisibility(View.VISIBLE);
					leaderVoteButton.setOnClickListener(this);

					candidateVoteResults.setVisibility(View.GONE);
					candidateVoteButton.setVisibility(View.VISIBLE);
					candidateVoteButton.setOnClickListener(this);
				}
			} else {
				//Hide this container since there are no elections going on
				electionsContainer.setVisibility(View.GONE);
			}
		}

		// Text-dependent labels are set only when text is present; the list below is built either
		// way, and getMembers() must be non-null for the count.
		if (model.getTxt() != null) {
			guildMembersCount.setText(formatVoteResults(model.getMembers().length, "guildMembers"));
			guildDateLabel.setText(String.format("%s %s", model.getTxt().getText("createdOn"), model.getCreateDate()));

			if (this.isOwnGuild) {
				professionLabel.setText(model.getTxt().getText("profession"));
				votesLabel.setText(model.getTxt().getText("votes"));
			}

			nameLabel.setText(model.getTxt().getText("name"));
			levelLabel.setText(model.getTxt().getText("level"));
			positionLabel.setText(model.getTxt().getText("positions"));
		}

		// A new adapter replaces the old one on each update, with this view as listener so row
		// taps reach onItemClick.
		GuildMembersAdapter guildMembersAdapter = new GuildMembersAdapter(this.getActivity(), model.getMembers(), isOwnGuild);
		guildMembersAdapter.setOnItemClickListener(this);
		recyclerView.setAdapter(guildMembersAdapter);
	}

	/**
	 * Needs model text; for number 5 and key "guildMembers" the result is "5 " plus that key's
	 * text.
	 */
	private String formatVoteResults(int number, String description) {
		return String.format("%d %s", number, model.getTxt().getText(description));
	}

	@Override
	public String getViewTitle() {
		return null;
	}

	@Override
	public int getViewLayoutId() {
		// Relies on isOwnGuild already being set by initArguments.
		return isOwnGuild ? R.layout.own_guild_members_view : R.layout.guild_members_view;
	}

	@Override
	public int getBackgroundResource() {
		return 0;
	}

	@Override
	public String[] getRequestParams() {
		// For guildId 42 this gives {"guild", "allianceId", "42"}.
		return guildId == 0 ?
				new String[]{"guild"} :
				new String[]{"guild", "allianceId", Integer.toString(guildId)};
	}

	@Override
	public AbstractEntityParser<GuildEntity> getParser(JsonElement configResponseElement) {
		return new GuildEntityParser(configResponseElement);
	}

	@Override
	public GuildController getController() {
		return new GuildController(this);
	}

	@Override
	public boolean getIsHeaderHidden() {
		return true;
	}

	@Override
	public void updateReceived(BaseEntity entity) {
		// A null entity is ignored, and an entity of another type only goes to the superclass.
		if (entity != null) {
			super.updateReceived(entity);

			if (entity instanceof GuildEntity) {
				this.model = (GuildEntity) entity;

				// A true status leads to leaveGuild instead of a redraw.
				if (model.getStatus()) {
					leaveGuild();
				} else {
					updateUI();
				}
			}
		}

	}

	/**
	 * Opens another fragment with guildId 0 in its arguments, then closes this view.
	 */
	private void leaveGuild() {
		Bundle stuffs = new Bundle();
		stuffs.putInt("guildId", 0);
		appEventListener.showOtherFragment(-119, -1, stuffs);
		this.closeView();
	}

	@Override
	public void onItemClick(View view, int position) {
		// The position indexes model.getMembers(), so the row order must match the array handed to
		// the adapter.
		switch (view.getId()) {
			case R.id.ranking_column_icons_container: {
				Bundle params = new Bundle();
				params.putInt("pcId", model.getMembers()[position].getHeroId());
				params.putInt("pcType", 1);
				appEventListener.showOtherFragment(-117, -1, params);
				break;
			}
			case R.id.message_button: {
				showActionsDialog(position);
				break;
			}
		}
	}

	@Override
	public void onItemLongClick(View view, int position) {

	}

	/**
	 * The callbacks read the model when they run, so if an update replaces the model while the
	 * dialog is open, position indexes the new members array.
	 */
	private void showActionsDialog(int position) {
		MemberActionsDialog memberActionsDialog = new MemberActionsDialog() {

			@Override
			protected boolean isTitleVisible() {
				return true;
			}

			@Override
			public void updateDialogUI() {
				setMemberData(model.getMembers()[position], model.getTxt());
				setActionButtons(model.getMembers()[position]);
				title.setText(model.getMembers()[position].getHeroName());
			}

			@Override
			public void setElectionCandidate() {
				// Passing this as parentDialog lets the confirmation close the actions dialog
				// after its positive action.
				showConfirmationDialog(GUILD_ELECTION_CANDIDATE, model.getMembers()[position].getHeroId(), model.getTxt().getText("candidateConfirm"), this);
			}

			@Override
			public void sendMessage() {
				Bundle params = new Bundle();
				params.putLong("userId", model.getMembers()[position].getUserId());
				params.putInt("type", 1);
				// Closes this dialog before moving to the message screen.
				this.dismiss();
				appEventListener.showOtherFragment(-107, -1, params);
			}

			@Override
			public void leave() {
				showConfirmationDialog(GUILD_LEAVE, model.getMembers()[position].getHeroId(), model.getTxt().getText("leave"), this);
			}

			@Override
			public void kickMember() {
				showConfirmationDialog(GUILD_KICK_MEMBER, model.getMembers()[position].getHeroId(), model.getTxt().getText("kickHero"), this);
			}

			@Override
			public void changePosition() {
				// Passes the hero id, and keeps this dialog so onPickConfirmed can dismiss it.
				showSpinnerDialog(model.getMembers()[position].getHeroId());

				mamberActionsDialog = this;
			}

		};

		memberActionsDialog.show(fragmentManager(), "actionsDialog");
	}

	/**
	 * Only the positive button acts: it makes the controller call that matches selectedAction,
	 * then closes parentDialog.
	 */
	private void showConfirmationDialog(final int selectedAction, final int heroId, final String message, final AbstractInfoDialog parentDialog) {
		ConfirmDialog confirmDialog = new ConfirmDialog() {
			@Override
			public void updateDialogUI() {
				this.setMsg(message);
			}

			@Override
			public void positiveBtnAction() {
				switch (selectedAction) {
					case GUILD_ELECTION_CANDIDATE:
						//Set election candidate
						controller.setElectionCandidate(heroId);
						break;
					case GUILD_LEAVE:
						//Leave guild
						controller.leave();
						break;
					case GUILD_KICK_MEMBER:
						//Kick member
						controller.kickUser(heroId);
						break;
				}

				// Runs for every selectedAction, including codes with no matching case.
				parentDialog.dismiss();
			}
		};

		confirmDialog.show(fragmentManager(), "confirmChange");
	}

	/**
	 * The parameter holds a hero id, not a list index; labels follow getGuildPositions order so
	 * the picker index maps back to the same list.
	 */
	private void showSpinnerDialog(int position) {
		selectedHeroId = position;

		String [] positionsList = new String[model.getGuildPositions().size()];
		int i = 0;
		for (GuildEntity.GuildPosition guildPosition : model.getGuildPositions()) {
			positionsList[i] = guildPosition.getPositionName();
			i++;
		}

		PickerDialog pickerDialog = new PickerDialog(this, model.getTxt().getText("changePosition"), positionsList);
		// Shown with the child fragment manager, unlike the other dialogs, which use
		// fragmentManager().
		pickerDialog.show(getChildFragmentManager(), PickerDialog.TAG);
	}

	@Override
	public void onTimerFinished() {
	}

	@Override
	public void onPickConfirmed(int position, String selection) {
		// The picker index is looked up again in getGuildPositions, so that list must not change
		// while the picker is open.
		GuildEntity.GuildPosition p = model.getGuildPositions().get(position);

		controller.changePosition(p.getPositionId(), selectedHeroId);

		// Null when no actions dialog has opened the picker.
		if (mamberActionsDialog != null) {
			mamberActionsDialog.dismiss();
		}

	}

	@Override
	public void onClick(View v) {
		// Leader votes send 1 and candidate votes send 2; these listeners are attached only while
		// isCanVote is true.
		switch (v.getId()) {
			case R.id.leader_vote_button: {
				controller.vote(1);
				break;
			}
			case R.id.candidate_vote_button: {
				controller.vote(2);
				break;
			}
		}
	}

}
