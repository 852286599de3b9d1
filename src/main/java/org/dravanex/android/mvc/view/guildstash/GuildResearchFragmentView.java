/*
 * Displays the guild's treasure amount and research list, and lets a tap on a row request an
 * upgrade of that research. initUI binds the views once, and updateUI fills them from the current
 * GuildResearchEntity. updateReceived swaps in each new entity, shows its messages if it has any,
 * then calls updateUI. The data comes from the single "guildResearch" request parameter and is
 * parsed by GuildResearchEntityParser.
 */
package org.dravanex.android.mvc.view.guildstash;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;

import org.dravanex.android.R;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.guildstash.GuildResearchEntityParser;
import org.dravanex.android.mvc.controller.guildstash.GuildResearchController;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.guildstash.GuildResearchEntity;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.utils.NumberUtils;
import org.dravanex.android.utils.RecyclerItemClickListener;

public class GuildResearchFragmentView extends AbstractFragmentView<GuildResearchEntity, GuildResearchController> implements RecyclerItemClickListener.OnItemClickListener {

    private TextView containerLabel;
    private TextView guildTreasureAmount;
    private RecyclerView researchesRecycler;

    @Override
    public void initUI(View v) {
        containerLabel = (TextView) v.findViewById(R.id.container_label);
        guildTreasureAmount = (TextView) v.findViewById(R.id.guild_treasure_amount);
        researchesRecycler = (RecyclerView) v.findViewById(R.id.researches_list);
        // The recycler gets its vertical list layout once, here, so updateUI only has to swap
        // adapters.
        researchesRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void updateUI() {
        containerLabel.setText(model.getTxt().getText("guildTreasure"));
        guildTreasureAmount.setText(NumberUtils.formatMillions(Integer.valueOf(model.getAlliance().getGold())));
        
        // A new adapter is created on every refresh and this view is registered on it again, so
        // the list always reflects the latest model.
        ResearchesAdapter adapter = new ResearchesAdapter(getActivity(), model);
        adapter.setOnItemClickListener(this);
        researchesRecycler.setAdapter(adapter);

    }

    @Override
    public String getViewTitle() {
        return model.getTabs()[1].getTxt();
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.guild_research_view;
    }

    @Override
    public int getBackgroundResource() {
        return 0;
    }

    @Override
    public String[] getRequestParams() {
        return new String[]{"guildResearch"};
    }

    @Override
    public AbstractEntityParser<GuildResearchEntity> getParser(JsonElement configResponseElement) {
        return new GuildResearchEntityParser(configResponseElement);
    }

    @Override
    public GuildResearchController getController() {
        return new GuildResearchController(this);
    }

    @Override
    public boolean getIsHeaderHidden() {
        return true;
    }

    @Override
    public void updateReceived(BaseEntity model) {
        super.updateReceived(model);
        // Entities of other types are handled only by the superclass; the instanceof test is also
        // false for null.
        if (model != null && model instanceof GuildResearchEntity){
            this.model = (GuildResearchEntity) model;
            if (this.model.getMessages() != null) {
                showMessages(model);
            }
            updateUI();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The row position is used directly as an index into the model's research array, so it
        // must lie within that array.
        controller.upgrade(model.getResearches()[position].getResearchId());
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }
}
