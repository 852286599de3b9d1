/*
 * Shows the result of a crafting run as a list of trails taken from a popup message. The data
 * arrives as raw JSON in the "craft_report_data" argument and is parsed with
 * CraftingResourcesParser in initArguments. updateUI then hands the popup's trails to a new
 * CraftingReportAdapter. The constructor sets forceUpdateUI, and with no request parameters,
 * parser or controller of its own, the screen depends entirely on that argument.
 */
package org.dravanex.android.mvc.view.crafting;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.crafting.CraftingResourcesParser;
import org.dravanex.android.mvc.controller.AbstractController;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.PopupMessage;
import org.dravanex.android.mvc.entity.crafting.CraftingResourcesEntity;
import org.dravanex.android.mvc.view.AbstractFragmentView;

public class CraftingReportFragment extends AbstractFragmentView<BaseEntity, AbstractController> {

    /**
     * Filled in initArguments; updateUI reads the popup message from it, so it must be set before
     * updateUI runs.
     */
    private CraftingResourcesEntity model;

    private RecyclerView recycler;

    public CraftingReportFragment() {
        this.forceUpdateUI = true;
    }

    @Override
    protected void initArguments(Bundle savedInstanceState) {
        // The argument must be present and hold valid JSON; the parsed entity is cast to
        // CraftingResourcesEntity.
        String rawJson = getArguments().getString("craft_report_data");
        JsonParser parser = new JsonParser();
        JsonElement configResponseElement = parser.parse(rawJson);
        AbstractEntityParser resParser = new CraftingResourcesParser(configResponseElement);
        model = (CraftingResourcesEntity) resParser.initEntity();
    }

    @Override
    public void initUI(View contentView) {
        // The resource bar is hidden on this screen.
        resourcesContainer.setVisibility(View.GONE);
        recycler = (RecyclerView) contentView.findViewById(R.id.crafting_report_recycler_view);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The column headings are filled from the global text entity with the keys multiplier,
        // amount and exp.
        TextView expTv = (TextView) contentView.findViewById(R.id.level_label_text);
        TextView multiplierText = (TextView) contentView.findViewById(R.id.name_text);
        multiplierText.setText(DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("multiplier"));

        TextView amountText = (TextView) contentView.findViewById(R.id.guild_label_text);
        amountText.setText(DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("amount"));

        final String expStr = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("exp");
        expTv.setText(expStr);
    }

    @Override
    public void updateUI() {
        // A new adapter is created on each update, using the trails as given.
        PopupMessage.Data.Trail[] trails = model.getPopupMessage().getData().getTrails();
        CraftingReportAdapter adapter = new CraftingReportAdapter(getActivity(), trails);
        recycler.setAdapter(adapter);
    }

    @Override
    public String getViewTitle() {
        return DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("report");
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.crafting_result_report;
    }

    @Override
    public int getBackgroundResource() {
        return R.drawable.bg_inventory;
    }

    @Override
    public boolean getIsHeaderHidden() {
        return false;
    }

    @Override
    public String[] getRequestParams() {
        // No request, parser or controller is supplied here, since all data comes from the
        // arguments.
        return null;
    }

    @Override
    public AbstractEntityParser<BaseEntity> getParser(JsonElement configResponseElement) {
        return null;
    }

    @Override
    public AbstractController getController() {
        return null;
    }
}
