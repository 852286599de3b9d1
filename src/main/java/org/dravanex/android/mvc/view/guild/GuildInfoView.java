/*
 * Shows a guild's information text and, for the player's own guild, its rules, and lets each text
 * be switched between read-only and editable. initArguments reads the guild id and a preset info
 * string from the bundle and sets isOwnGuild. That flag then decides which widgets initUI looks
 * up, where updateUI takes the info text from, and which request parameters are built. When a
 * GuildEntity arrives through updateReceived, it becomes the model and updateUI refills the
 * screen. Each edit button acts as a toggle: entering edit mode unlocks its field, and saving
 * passes the text to GuildController.
 */
package org.dravanex.android.mvc.view.guild;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.ranking.GuildEntityParser;
import org.dravanex.android.mvc.controller.guild.GuildController;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.ranking.GuildEntity;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.utils.AnimationUtil;

public class GuildInfoView extends AbstractFragmentView<GuildEntity, GuildController> implements View.OnClickListener {

    private TextView guildLabel;
    private TextView rulesLabel;
    private EditText guildInfoText;
    private EditText guildRulesText;
    private Button infoSaveEditButton;
    private Button rulesSaveEditButton;
    private String guildInfo;
    /**
     * Stays 0 when the bundle is null or has no "guildId", and 0 is treated as the player's own
     * guild.
     */
    private int guildId;
    /**
     * initUI and getRequestParams read this flag, so initArguments must have run before either of
     * them.
     */
    private boolean isOwnGuild;
    private RelativeLayout rulesContainer;


    @Override
    public void initUI(View contentView) {

        guildLabel = (TextView) contentView.findViewById(R.id.guild_label);
        rulesLabel = (TextView) contentView.findViewById(R.id.rules_label);
        guildInfoText = (EditText) contentView.findViewById(R.id.guild_info_text);

        infoSaveEditButton = (Button) contentView.findViewById(R.id.info_save_edit_button);

        // The rules widgets are looked up only for the own guild; otherwise guildRulesText and
        // rulesSaveEditButton stay null.
        if (isOwnGuild) {
            rulesContainer = (RelativeLayout) contentView.findViewById(R.id.rules_container);
            rulesContainer.setVisibility(View.VISIBLE);
            guildRulesText = (EditText) contentView.findViewById(R.id.guild_rules_text);
            rulesSaveEditButton = (Button) contentView.findViewById(R.id.rules_save_edit_button);
        }
    }

    @Override
    protected void initArguments(Bundle args) {
        if (args != null) {
            guildInfo = args.getString("guildInfo");
            guildId = args.getInt("guildId");
        }

        // For example, if the hero's guild id is 42, an argument of 42 or a missing id gives true,
        // and an argument of 17 leaves the flag false.
        if (guildId == 0 || guildId == DravaNexApp.getInstance().getUiEntity().getHero().getGuildId()) {
            isOwnGuild = true;
        }
    }

    @Override
    public void updateUI() {
        // For the own guild the info comes from the model; for another guild it is the "guildInfo"
        // string passed in the bundle.
        if (isOwnGuild) {
            guildInfoText.setText(model.getInfo());
            guildLabel.setText(model.getTxt().getText("information"));
        } else {
            guildInfoText.setText(guildInfo);
            guildLabel.setText(model.getTxt().getText("info"));
        }


        if (model.getRules() != null) {
            guildRulesText.setText((model.getRules()));
        }

        // The edit buttons appear only when the model grants edit rights; the rules button also
        // needs the rules widgets, which exist only for the own guild.
        if (model.isCanEdit()) {
            infoSaveEditButton.setVisibility(View.VISIBLE);
            infoSaveEditButton.setOnClickListener(this);
            infoSaveEditButton.setText(model.getTxt().getText("edit"));

            if (guildRulesText != null) {
                rulesSaveEditButton.setVisibility(View.VISIBLE);
                rulesSaveEditButton.setOnClickListener(this);
                rulesSaveEditButton.setText(model.getTxt().getText("edit"));
            }
        }

        rulesLabel.setText(model.getTxt().getText("rules"));
    }

    @Override
    public void onClick(View v) {
        AnimationUtil.scaleClickAnimation(v);

        // "save" comes from the global texts but "edit" from the model's texts, and strEdit falls
        // back to an empty string when the model has none.
        String strSave = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("save");
        String strEdit = "";
        if (model.getTxt() != null) {
            strEdit = model.getTxt().getText("edit");
        }

        switch (v.getId()) {
            case R.id.info_save_edit_button:

                // The current mode is read from the button label. With label "Edit", a tap
                // switches the label to "Save" and unlocks the field. On the next tap the label no
                // longer matches, so the text is sent and the label returns to "Edit".
                if (infoSaveEditButton.getText().toString().equals(strEdit)) {
                    infoSaveEditButton.setText(strSave);
                    guildInfoText.setFocusableInTouchMode(true);
                    guildInfoText.setFocusable(true);
                    guildInfoText.setClickable(true);
                    guildInfoText.requestFocus();
                    guildInfoText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    guildInfoText.setBackgroundResource(R.drawable.edit_text_bg);

                } else {
                    infoSaveEditButton.setText(strEdit);
                    // The text is read and sent before the field is locked again; background
                    // resource 0 clears the edit background.
                    controller.updateInfo(guildInfoText.getText().toString());
                    guildInfoText.setFocusableInTouchMode(false);
                    guildInfoText.setFocusable(false);
                    guildInfoText.setBackgroundResource(0);
                }
                break;
            case R.id.rules_save_edit_button:
                if (rulesSaveEditButton.getText().toString().equals(strEdit)) {
                    rulesSaveEditButton.setText(strSave);
                    guildRulesText.setFocusableInTouchMode(true);
                    guildRulesText.setFocusable(true);
                    guildRulesText.requestFocus();
                    guildRulesText.setClickable(true);
                    guildRulesText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    guildRulesText.setBackgroundResource(R.drawable.edit_text_bg);

                } else {
                    rulesSaveEditButton.setText(strEdit);
                    controller.updateRules(guildRulesText.getText().toString());
                    guildRulesText.setFocusableInTouchMode(false);
                    guildRulesText.setFocusable(false);
                    guildRulesText.setBackgroundResource(0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public String getViewTitle() {
        return null;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.guild_info_view;
    }

    @Override
    public int getBackgroundResource() {
        return 0;
    }

    @Override
    public String[] getRequestParams() {
        // Own guild sends {"guildRules"}; another guild with id 17 sends {"guild", "allianceId",
        // "17"}.
        return isOwnGuild ? new String[]{"guildRules"} : new String[]{"guild", "allianceId", Integer.toString(guildId)};
    }

    @Override
    public AbstractEntityParser<GuildEntity> getParser(JsonElement configResponseElement) {
        return new GuildEntityParser(configResponseElement);
    }

    @Override
    public GuildController getController() {
        // Each call builds a new controller bound to this view.
        return new GuildController(this);
    }

    @Override
    public boolean getIsHeaderHidden() {
        return true;
    }

    @Override
    public void updateReceived(BaseEntity model) {
        // Null updates are ignored. Any other model goes to the base class first, but only a
        // GuildEntity replaces the model and triggers a redraw.
        if (model != null) {
            super.updateReceived(model);
            if (model instanceof GuildEntity) {
                this.model = (GuildEntity) model;
                updateUI();
            }
        }
    }
}
