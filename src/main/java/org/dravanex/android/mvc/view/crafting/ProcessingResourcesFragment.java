/*
 * Shows one resource-processing recipe. It fills the hooks of the base ProcessingView from
 * model.getRecipeInfo(), builds the critical-chance rows, and sends process and end-now requests
 * through ProcessingResourcesController. Server replies arrive in updateReceived, which shows
 * messages, starts the countdown timer and animations if the reply says processing is under way,
 * and then refreshes the processed items. checkIfIsProcessing and getIsProcessing treat the model
 * as busy only when the numeric recipe id of its Processing record, turned into a string, matches
 * the id of the recipe on screen.
 */
package org.dravanex.android.mvc.view.crafting;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.gson.crafting.ProcessingResourcesParser;
import org.dravanex.android.mvc.controller.crafting.ProcessingResourcesController;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.Inventory;
import org.dravanex.android.mvc.entity.crafting.CraftingResourcesEntity;
import org.dravanex.android.mvc.entity.crafting.ProcessingResourcesEntity;

public class ProcessingResourcesFragment extends ProcessingView<ProcessingResourcesEntity, ProcessingResourcesController> {

    private static final String REQUEST = "crafting/resource/recipes";

    @Override
    protected void createCritChancesViews(LinearLayout view) {
        // The container is cleared first, so calling this again replaces the rows instead of
        // adding a second set.
        view.removeAllViews();
        Map<Integer, Double> critChanses = model.getRecipeInfo().getCriticalChance();
        Set<Integer> keySet = critChanses.keySet();
        List<Integer> keys = new ArrayList<>(keySet);

        // Sorting puts the multipliers in ascending order, so the last row built, which is the
        // only one that gets the experience label, has the largest multiplier.
        Collections.sort(keys);

        // The diligence percent scales every chance: a percent of 25 gives a factor of 1.25, so a
        // base chance of 10.0 is shown as "12.5%".
        float percent = (1 + getDiligence().getPercent() / 100f);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The counter starts from 1 inside the loop, so i equals keys.size() exactly on the last
        // key.
        int i = 0;
        for (Integer integer : keys) {
            i = i + 1;
            View inflate = inflater.inflate(R.layout.craft_mastery_item, view, false);
            TextView mult = (TextView) inflate.findViewById(R.id.mastery_multiplaier);
            mult.setText(String.format("x%s", integer));
            TextView chance = (TextView) inflate.findViewById(R.id.mastery_chance);

            double critChance = critChanses.get(integer) * percent;
            chance.setText(String.format("%.1f%%", critChance));
            if (i == keys.size()) {
                TextView exp = (TextView) inflate.findViewById(R.id.mastery_exp);
                exp.setVisibility(View.VISIBLE);
                final String expStr = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("exp");
                exp.setText(String.format("%s: +%s", expStr, getExpPoints()));
            }
            view.addView(inflate);
        }
    }

    @Override
    public void updateUI() {
        super.updateUI();
        craftBtn.setText(model.getTxt().getText("process"));
    }

    @Override
    protected Inventory.Bags.Bag.Item.Info.Required getRequired() {
        return model.getRecipeInfo().getRequired();
    }

    @Override
    protected String getItemName() {
        return model.getRecipeInfo().getResourceName();
    }

    @Override
    protected int getImageWidth() {
        return 1;
    }

    @Override
    protected int getImageHeight() {
        return 1;
    }

    @Override
    protected String getImagePath() {
        return model.getRecipeInfo().getImage();
    }

    @Override
    protected int getBlueLevel() {
        return model.getRecipeInfo().getHeroExperience().getLevel();
    }

    @Override
    protected CraftingResourcesEntity.HeroExperience.Exp getExp() {
        return model.getRecipeInfo().getHeroExperience().getExp();
    }

    @Override
    protected boolean hasCrit() {
        Map<Integer, Double> crit = model.getRecipeInfo().getCriticalChance();
        return crit != null && crit.size() > 0;
    }

    @Override
    protected int getMaxAmount() {
        return model.getRecipeInfo().getMaxAmount();
    }

    @Override
    protected String getExpPoints() {
        return model.getRecipeInfo().getExpPoints();
    }

    @Override
    protected int getTime() {
        return model.getRecipeInfo().getTime();
    }

    @Override
    protected Map<Integer, ProcessingResourcesEntity.RecipeInfo.Diligence> getDiligences() {
        return model.getRecipeInfo().getDiligences();
    }

    @Override
    public void updateReceived(BaseEntity model) {
        // Messages are shown for any entity type, and processed items are refreshed afterwards
        // even when the reply is not a ProcessingResourcesEntity.
        showMessages(model);

        if (model instanceof ProcessingResourcesEntity) {

            ProcessingResourcesEntity entity = (ProcessingResourcesEntity) model;

            boolean isProcessing = entity.isProcessing();

            final ProcessingResourcesEntity.Processing processing = entity.getProcessing();

            processing(isProcessing, processing);
        }

        showProcessedItemsAndResources(model, true);
    }

    private void processing(boolean isProcessing, final ProcessingResourcesEntity.Processing processing) {

        // The timer starts only when a Processing record exists and the flag is set; the views are
        // disabled before the countdown begins.
        if (processing != null && isProcessing) {
            disableViewsOnprocessingStart();

            long totalProcessingTime = processing.getProcessingTime();
            // The record's instant value is passed to startTimer as its update factor, next to the
            // total processing time.
            long updateFactor = processing.getInstant();
            startTimer(totalProcessingTime, updateFactor);

            executeAnimations();
        }
    }

    @Override
    public String getViewTitle() {
        // This assumes the model has at least one tab, because the title comes from the first one.
        return model.getTabs()[0].getTxt();
    }

    @Override
    public String[] getRequestParams() {
        // The first element is the request path, followed by a single key/value pair for the
        // recipe id.
        return new String[]{
            REQUEST,
            "recipeId", recipeId};
    }

    @Override
    public ProcessingResourcesParser getParser(JsonElement configResponseElement) {
        return new ProcessingResourcesParser(configResponseElement);
    }

    @Override
    public ProcessingResourcesController getController() {
        return new ProcessingResourcesController(this);
    }

    @Override
    public void process() {

        String recipeId = model.getRecipeInfo().getRecipeId();

        int quantity = getQuantity();

        ProcessingResourcesEntity.RecipeInfo.Diligence diligence = getDiligence();

        final Map<Integer, ProcessingResourcesEntity.RecipeInfo.Diligence> diligences = model.getRecipeInfo().getDiligences();

        int diligenceKey = 0;

        // This finds the map key of the selected diligence by equals. If no entry matches, the key
        // stays 0. If several entries match, the last one iterated wins.
        for (Map.Entry<Integer, ProcessingResourcesEntity.RecipeInfo.Diligence> entry : diligences.entrySet()) {

            if (entry.getValue().equals(diligence)) {
                diligenceKey = entry.getKey();
            }
        }

        controller.process(recipeId, quantity, diligenceKey);
    }

    @Override
    public void endNow() {
        // The base class handles its part first, and then the request to end now is sent for this
        // recipe.
        super.endNow();
        String recipeId = model.getRecipeInfo().getRecipeId();
        controller.endNow(recipeId);
    }

    @Override
    protected void checkIfIsProcessing() {

        boolean isProcessing = model.isProcessing();

        final ProcessingResourcesEntity.Processing processing = model.getProcessing();

        if (processing != null) {

            // Processing holds the recipe id as an int while RecipeInfo holds it as a String, so
            // it is converted before comparing; for example, 42 becomes "42".
            int recipeId = processing.getRecipeId();

            String recipe = String.valueOf(recipeId);

            // Processing resumes only when the running job belongs to the recipe shown here.
            if (model.getRecipeInfo().getRecipeId().equals(recipe)) {
                processing(isProcessing, processing);
            }
        }
    }

    @Override
    protected void updateBonuses() {

    }

    @Override
    protected boolean getIsProcessing() {
        boolean result = false;

        // Returns false while the model is not loaded, when it has no Processing record, or when
        // that record is for another recipe.
        if (model != null) {

            boolean isProcessing = model.isProcessing();

            final ProcessingResourcesEntity.Processing processing = model.getProcessing();

            if (processing != null) {

                int recipeId = processing.getRecipeId();

                String recipe = String.valueOf(recipeId);

                result = model.getRecipeInfo().getRecipeId().equals(recipe) && isProcessing;
            }
        }
        return result;
    }

    @Override
    public void showCraftItem() {
        showToastedMessage(model.getRecipeInfo().getResourceName());
    }
}
