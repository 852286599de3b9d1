/*
 * Lets the player type a name and ask the GuildController to create a guild, or shows a lock
 * message in place of the form. initArguments reads the flags and initUI wires the button and the
 * text watcher. updateUI applies the lock state and the texts from the model. updateReceived
 * reacts to the GuildEntity returned by the server: once a response carries a members array, the
 * view opens the next screen, chosen by whether it came from the guild stash, and then closes
 * itself.
 */
package org.dravanex.android.mvc.view.guild;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.ranking.GuildEntityParser;
import org.dravanex.android.mvc.controller.guild.GuildController;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.ranking.GuildEntity;
import org.dravanex.android.mvc.view.AbstractFragmentView;

public class CreateGuildView extends AbstractFragmentView<GuildEntity, GuildController> {

	private EditText guildNameET;
	private Button createGuildButton;
	private TextView guildNameLabel;
	private boolean isComingFromGuildStash;
	private int buildingId;
	private boolean isLocked;
	private TextView lockedGuildMessage;
	
	private ImageView headerImg;

	@Override
	protected void initArguments(Bundle args) {
		super.initArguments(args);
		if (args != null) {
			isComingFromGuildStash = args.getBoolean("isComingFromGuildStash");
			buildingId = args.getInt("buildingId");
			isLocked = args.getBoolean("isLocked");
		}
	}
	
	@Override
	public void initUI(View v) {
		
		lockedGuildMessage = (TextView) v.findViewById(R.id.locked_guild_message_label);		
		headerImg = (ImageView) v.findViewById(R.id.header_image);
		
		guildNameLabel = (TextView) v.findViewById(R.id.create_build_label_text);
		guildNameET = (EditText) v.findViewById(R.id.guild_name_edit_text);
		createGuildButton = (Button) v.findViewById(R.id.create_guild_button);
		
		// The button starts at quarter opacity. The watcher below raises it to full once the field
		// holds any text and drops it back when the field is emptied.
		createGuildButton.setAlpha(0.25f);
		
		createGuildButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The click checks the length itself, since the alpha only dims the button and
				// taps still arrive. An empty name shows a toast instead of calling the
				// controller.
				if(guildNameET.getText().length() > 0) {
					String guildName = guildNameET.getText().toString();
					controller.createGuild(guildName);
				} else {
					Toast.makeText(getActivity(), getResources().getString(R.string.enter_valid_guild_name), Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		guildNameET.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					createGuildButton.setAlpha(1f);
				} else {
					createGuildButton.setAlpha(0.25f);
				}
			}
		});

	}

	@Override
	public void updateUI() {
		
		// When locked, the form, label and header are hidden and only the message remains. Its
		// text becomes the global guild tooltip only when the global guild state equals "locked";
		// otherwise the text is left as it was.
		if (isLocked) {
			lockedGuildMessage.setVisibility(View.VISIBLE);
			if (DravaNexApp.getInstance().getUiEntity().getElements().getGuildState() != null && 
					DravaNexApp.getInstance().getUiEntity().getElements().getGuildState().equals("locked")) {
				lockedGuildMessage.setText(DravaNexApp.getInstance().getUiEntity().getElements().getGuildTooltip());
			}
			createGuildButton.setVisibility(View.GONE);
			guildNameET.setVisibility(View.GONE);
			guildNameLabel.setVisibility(View.GONE);
			headerImg.setVisibility(View.GONE);
		}
		
		if (!model.isCanCreate()) {
			createGuildButton.setBackgroundResource(R.drawable.green_button_disabled);
		}
		
		// Without a txt object the label and the button keep their layout texts.
		if (model.getTxt() != null) {
			guildNameLabel.setText(model.getTxt().getText("enterGuildName"));
			createGuildButton.setText(model.getTxt().getText("create"));
		}
	}

	@Override
	public String getViewTitle() {
		return null;
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.create_guild_view;
	}

	@Override
	public int getBackgroundResource() {
		return 0;
	}

	@Override
	public String[] getRequestParams() {
		return new String[] { "guild" };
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
	public void updateReceived(BaseEntity model) {
		// A null entity is ignored entirely, including the superclass call. A non-null members
		// array triggers navigation. From outside the stash it opens fragment -119 with guildId 0;
		// from the stash it opens buildingId with 16. In both cases the view then closes itself.
		if (model != null) {
			super.updateReceived(model);
			this.model = (GuildEntity)model;
			if (this.model.getMembers() != null) {
				if (!isComingFromGuildStash) {
					   Bundle bundle = new Bundle();
					   bundle.putInt("guildId", 0);
					   appEventListener.showOtherFragment(-119, -1,
					     bundle);
					   closeView();
				
				} else {
					appEventListener.showOtherFragment(buildingId, 16, null);
					closeView();
				}
			}
		}
	}
}
