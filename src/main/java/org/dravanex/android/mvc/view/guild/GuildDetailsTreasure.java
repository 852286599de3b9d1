/*
 * Shows a guild's treasury: the gold total, the tax rate, a per-member donation list and a field
 * for donating gold. updateUI fills the labels and a GuildDonatedGoldPlayersAdapter from the
 * GuildEntity, and updateReceived reruns it for each new GuildEntity. Donations go to
 * controller.donate after donateAmount parses the typed value. When the isCanEdit argument is set,
 * the tax field sends a changed value to controller.changeTax as it loses focus. Tapping a member
 * row calls back into onItemClick with that member's hero id, which opens another fragment for
 * that hero.
 */
package org.dravanex.android.mvc.view.guild;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;

import java.util.List;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.controller.guild.GuildDetailsController;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.ranking.GuildEntityParser;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.ranking.GuildEntity;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.mvc.view.ranking.OnItemClickListener;
import org.dravanex.android.utils.AnimationUtil;
import org.dravanex.android.utils.NumberUtils;

public class GuildDetailsTreasure extends AbstractFragmentView<GuildEntity, GuildDetailsController> implements OnItemClickListener{
	
	private RecyclerView guildDonationPlayers;
    private TextView donateText;
    private TextView donateLabel;
    private TextView taxText;
    private TextView treasureGold;
    private EditText donateAmountInput;
    private TextView donateTextLabel;
    private Button donateButton;
    private boolean canEdit;
    private EditText taxAmountInput;
    private TextView levelText;
	private TextView nameText;
	private TextView positionText;
	
	private final static int MAX_TAX = 50;
	/**
	 * Set by the tax field's watcher on any text change and cleared after a tax is sent, so losing
	 * focus without an edit sends nothing.
	 */
	private boolean isTaxAmountEdited;
	
	
	@Override
	public void initUI(View view) {
		
		guildDonationPlayers = (RecyclerView) view.findViewById(R.id.guild_donation_recycler_view);
		guildDonationPlayers.setLayoutManager(new LinearLayoutManager(getActivity()));
		
		donateLabel = (TextView) view.findViewById(R.id.donate_label);
		positionText = (TextView) view.findViewById(R.id.position_text);
		donateText = (TextView) view.findViewById(R.id.donated_gold_text);
		taxText = (TextView) view.findViewById(R.id.guild_tax_text);
		levelText = (TextView) view.findViewById(R.id.level_label_text);
		nameText = (TextView) view.findViewById(R.id.member_label_text);
		treasureGold = (TextView) view.findViewById(R.id.treasure_gold);
		taxAmountInput = (EditText) view.findViewById(R.id.tax_amount_edit_text);
		donateAmountInput = (EditText) view.findViewById(R.id.donate_amount_edit_text);
		donateTextLabel = (TextView) view.findViewById(R.id.donate_gold_amount);
		donateButton = (Button) view.findViewById(R.id.donate_button);
		
		donateButton.setAlpha(0.25f);
		
		donateButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				AnimationUtil.scaleClickAnimation(v);
				
				// Empty text and amounts that parse to 0 or less both get the same toast. Typing
				// "500" and tapping sends donate(500). Clearing the field then fires the watcher
				// below with length 0, which dims the button again.
				if (donateAmountInput.getText().toString().length() > 0) {
					int amount = donateAmount();
					if (amount > 0) {
						controller.donate(amount);
						donateAmountInput.setText("");
					} else {
						Toast.makeText(getActivity(), model.getTxt().getText("enter_donation_valid_number"), Toast.LENGTH_SHORT).show();
					}
					
				} else {
					Toast.makeText(getActivity(), model.getTxt().getText("enter_donation_valid_number"), Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		donateAmountInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The button brightens only for a positive parsed amount. Text such as "-5" or
				// "abc" leaves the alpha as it was, and only an empty field dims it.
				if (s.length() > 0) {
					if (donateAmount() > 0) {
						donateButton.setAlpha(1f);
					}
				} else {
					donateButton.setAlpha(0.25f);
				}
			}
		});
		
		// The level label is set here from the global text entity. updateUI sets the same view
		// again from the model's txt, replacing this text once data arrives.
		String levelTitle = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("level");
		TextView tvLevel = (TextView)view.findViewById(R.id.level_label_text);
		tvLevel.setText(levelTitle);
		
	}
	
	@Override
	protected void initArguments(Bundle args) {
		if (args != null) {
			canEdit = args.getBoolean("isCanEdit");
		}
	}
	
	@Override
	public void updateUI() {
		GuildDonatedGoldPlayersAdapter adapter = new GuildDonatedGoldPlayersAdapter(getActivity(), model.getMembers());
		adapter.setOnItemClickListener(this);
		guildDonationPlayers.setAdapter(adapter);

		donateLabel.setText(model.getTxt().getText("guildTreasure"));
		positionText.setText(model.getTxt().getText("profession"));
		donateText.setText(model.getTxt().getText("donation"));
		taxText.setText(model.getTxt().getText("tax"));
		levelText.setText(model.getTxt().getText("level"));
		nameText.setText(model.getTxt().getText("name"));
		// The tax value is written before this call attaches the watcher below, so this write does
		// not mark the field as edited for that watcher.
		taxAmountInput.setText(String.format("%d", model.getGoldTax()));
		treasureGold.setText(NumberUtils.formatMillions(model.getGold()));
		donateTextLabel.setText(model.getTxt().getText("donate"));
		donateButton.setText(model.getTxt().getText("donate"));
		
		// Focus and text listeners are attached only when editing is allowed. Otherwise the field
		// only loses its background.
		if (canEdit) {
			taxAmountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus && isTaxAmountEdited) {
						showKeyboard(taxAmountInput);

						// An empty field becomes "0" so that the parse below has digits. This
						// setText fires the watcher and sets isTaxAmountEdited, which is why the
						// flag is cleared only after changeTax.
						if (taxAmountInput.getText().toString().length() == 0) {
							taxAmountInput.setText(String.format("%d", 0));
						}
						
						// Any "%" characters are stripped before parsing, so "12%" sends
						// changeTax(12).
						String amount = taxAmountInput.getText().toString().replace("%", "");

						int tax = Integer.valueOf(amount);
						controller.changeTax(tax);
						isTaxAmountEdited = false;
					}
				}
			});
			
			taxAmountInput.addTextChangedListener(new android.text.TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					isTaxAmountEdited = true;
				}
			});
		} else {
			taxAmountInput.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	@Override
	public String getViewTitle() {
		return null;
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.guild_details_donation;
	}

	@Override
	public int getBackgroundResource() {
		return 0;
	}

	@Override
	public String[] getRequestParams() {
		return new String[] { "guildTreasury" };
	}

	@Override
	public AbstractEntityParser<GuildEntity> getParser(JsonElement jsonElement) {
		return new GuildEntityParser(jsonElement);
	}

	@Override
	public GuildDetailsController getController() {
		return new GuildDetailsController(this);
	}
	
	@Override
	public boolean getIsHeaderHidden() {
		return true;
	}

	@Override
	public void updateReceived(BaseEntity model) {
		super.updateReceived(model);
		// Entities of other types still reach the superclass but do not replace the model or
		// redraw the view.
		if(model != null && model instanceof GuildEntity) {
			this.model = (GuildEntity)model;
			updateUI();
        }
	}

	@Override
	public void onItemClick(View view, int position, int rank, List<? extends Object> list) {
		
	}

	/**
	 * A row tap delivers only the member's hero id. It is sent as "pcId", with pcType 1, to
	 * fragment -117.
	 */
	@Override
	public void onItemClick(View view, int heroID) {
		Bundle bundle = new Bundle();
		bundle.putInt("pcId", heroID);
		bundle.putInt("pcType", 1);
		appEventListener.showOtherFragment(-117, -1, bundle);
		
	}
	
	private void showKeyboard(View theView) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(theView, 1);
    }

	/**
	 * The typed donation, or 0 when the text is not a valid int (so it is refused like a
	 * non-positive amount and leaves the button's alpha as it is).
	 */
	private int donateAmount() {
		try {
			return Integer.valueOf(donateAmountInput.getText().toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
