/*
 * Base screen for one crafting profession: a header with the profession image and name, radio
 * buttons for tiers 2 to 6, a progress bar with level, experience and bonus text for the selected
 * tier, and a recipe list whose adapter a subclass supplies. updateUI runs the refresh in order:
 * top, pick the highest active tier, style the tier buttons, then onTierSelected, which fills the
 * progress bar and text and asks the subclass to update the list. selectedTier is the shared
 * state, set both by that pick and by the user checking a tier button. The recipe adapter's timer
 * is started, stopped and paused along with the fragment lifecycle and list scrolling.
 */
package org.dravanex.android.mvc.view.crafting;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.Map;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.adapter.AbstractBaseAdapter;
import org.dravanex.android.mvc.controller.AbstractController;
import org.dravanex.android.mvc.entity.crafting.CraftingResourcesEntity;
import org.dravanex.android.mvc.entity.crafting.ProcessingResourcesEntity;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.utils.AnimationUtil;
import org.dravanex.android.utils.CustomLocaleUtil;
import org.dravanex.android.utils.NumberUtils;

public abstract class CraftingView<E extends CraftingResourcesEntity, C extends AbstractController> extends
        AbstractFragmentView<E, C> implements RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener {
    private static final int IN_ACTIVE_RADIO_BTN_COLOR = 0xff666767;
    /**
     * Lowest tier key; tier maps are keyed from 2, and radio button index equals tier minus 2.
     */
    private static final int FIRST_TIER = 2;
    /**
     * Key into the model's tier and hero experience maps; read by onTierSelected and by
     * subclasses.
     */
    protected int selectedTier;
    protected CraftingTiersProgressBar tierProgress;
    protected ListView list;
    private TextView professionName;
    private ImageView professionImg;
    private RadioGroup tiers;
    private TextView tierTitle;
    private TextView tierLevel;
    private TextView tierExp;
    private TextView tierBonus;
    private TextView tvLevel;

    @Override
    public void initUI(View view) {
        professionImg = (ImageView) view.findViewById(R.id.profession_image);
        professionName = (TextView) view.findViewById(R.id.profession_name);
        tiers = (RadioGroup) view.findViewById(R.id.tiers_group);
        tiers.setOnCheckedChangeListener(this);
        tierProgress = (CraftingTiersProgressBar) view.findViewById(R.id.tier_progress);
        tierTitle = (TextView) view.findViewById(R.id.tier_title);
        tierLevel = (TextView) view.findViewById(R.id.level_info);
        String string = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("level");
        tvLevel = (TextView) view.findViewById(R.id.level);
        tvLevel.setText(string);

        tierExp = (TextView) view.findViewById(R.id.experience_info);
        tierBonus = (TextView) view.findViewById(R.id.bonus);
        list = (ListView) view.findViewById(R.id.recipes);
        list.setOnScrollListener(this);
        // getAdapter must already return an adapter here, because it is bound while the UI is
        // built.
        list.setAdapter(getAdapter());
        list.setOnItemClickListener(this);

        TextView experienceText = (TextView) view.findViewById(R.id.experience);
        experienceText.setText(DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("exp"));
    }

    protected abstract AbstractBaseAdapter<?> getAdapter();

    protected abstract int getProfessionImg(int professionId);

    protected abstract void updateList();

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        AnimationUtil.scaleClickAnimation(group.findViewById(checkedId));

        // Unknown ids leave selectedTier unchanged, while the scaling and refresh below still run.
        switch (checkedId) {
        case R.id.tier2:
            selectedTier = 2;
            break;
        case R.id.tier3:
            selectedTier = 3;
            break;
        case R.id.tier4:
            selectedTier = 4;
            break;
        case R.id.tier5:
            selectedTier = 5;
            break;
        case R.id.tier6:
            selectedTier = 6;
            break;
        }

        int childCount = tiers.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = tiers.getChildAt(i);
            if (childAt.getId() != checkedId) {
                // Unchecked tiers shrink to 80 percent, so the checked one stands out at full
                // size.
                childAt.setScaleX(0.8f);
                childAt.setScaleY(0.8f);
                childAt.postInvalidate();
            } else {
                childAt.setScaleX(1f);
                childAt.setScaleY(1f);
                childAt.postInvalidate();
            }
        }
        // Refreshes the progress bar, text and list for the newly chosen tier.
        onTierSelected();
    }

    @Override
    public void updateUI() {
        CraftingResourcesEntity.ProfessionInfo professionInfo = model.getProfessionInfo();
        if (professionInfo != null) {
            // Nothing refreshes until the model carries profession info.
            showMessages(model);
            updateTop();
            // The active tier must be chosen before updateTiers, which checks the button matching
            // selectedTier.
            selectTopActiveTier();
            updateTiers();
            onTierSelected();
        }
    }

    private void updateHeader() {
        if (model != null) {
            CraftingResourcesEntity.Available available = model.getAvailable();
            if (available != null) {
                String actionPoints = NumberUtils.formatNumberWithSpaces(available.getActionPoints());
                String durability = NumberUtils.formatNumberWithSpaces(available.getTool().getDurability());
                getTabHostAdapter().getHost().changeHeaderInfo(actionPoints, R.drawable.icon_action_points,
                        durability, R.drawable.icon_durability);
            }
        }
    }

    private void updateTop() {
        CraftingResourcesEntity.ProfessionInfo profession = model.getProfessionInfo();
        if (profession != null) {
            professionImg.setBackgroundResource(getProfessionImg(profession.getProfessionId()));
            professionName.setText(profession.getProfessionName());
        }
    }

    private void selectTopActiveTier() {
        Map<Integer, CraftingResourcesEntity.Tier> tiersInfo = model.getTiers();
        if (tiersInfo != null) {
            // Walks keys from size + 1 down to 2, so it expects every key in that range; with 5
            // tiers it tries 6, 5, 4, 3, 2 and keeps the first active one. If none is active,
            // selectedTier is left as it was.
            for (int i = tiersInfo.size() + 1; i >= CraftingView.FIRST_TIER; i--) {
                if (tiersInfo.get(i).isActive()) {
                    selectedTier = i;
                    break;
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The header is refreshed only when this page becomes visible to the user.
            updateHeader();
        }
    }

    private void updateTiers() {
        Map<Integer, CraftingResourcesEntity.Tier> tiersInfo = model.getTiers();
        if (tiersInfo != null) {
            for (int i = CraftingView.FIRST_TIER; i < (tiersInfo.size() + CraftingView.FIRST_TIER); i++) {
                CraftingResourcesEntity.Tier tier = tiersInfo.get(i);
                RadioButton view = (RadioButton) tiers.getChildAt(i - CraftingView.FIRST_TIER);
                boolean active = tier.isActive();
                // When the check state changes, the group listener also fires, so onCheckedChanged
                // runs onTierSelected before updateUI calls it again.
                if (i == selectedTier && active) {
                    view.setChecked(true);
                }
                view.setEnabled(active);
                view.setText(String.valueOf(i));
                // Inactive tiers are disabled, greyed and made partly transparent; the label is
                // always the tier number.
                if (!active) {
                    view.setTextColor(CraftingView.IN_ACTIVE_RADIO_BTN_COLOR);
                    view.setAlpha(0.7f);
                    view.postInvalidate();
                }
            }
        }
    }

    protected void onTierSelected() {
        CraftingResourcesEntity.HeroExperience heroExperience = model
                .getHeroExperiences().get(selectedTier);
        // With no experience entry for the selected tier, the bar, text and list are all left
        // unchanged.
        if (heroExperience != null) {
            int level = heroExperience.getLevel();
            int maxLevel = heroExperience.getMaxLevel();
            updateProgressBar(heroExperience);
            updateInfo(heroExperience, level, maxLevel);
            updateList();
        }
    }

    private void updateProgressBar(CraftingResourcesEntity.HeroExperience heroExperience) {
        int level = heroExperience.getLevel();
        int maxLevel = heroExperience.getMaxLevel();
        CraftingResourcesEntity.HeroExperience.Exp exp = heroExperience.getExp();
        int current = exp.getCurrent();
        int nextLevel = exp.getNextLevel();
        // At the top level there is nothing left to fill, so the bar switches to its indeterminate
        // drawable.
        if (maxLevel == level) {
            tierProgress.setIndeterminate(true);
        } else {
            tierProgress.setIndeterminate(false);
            // Maximum values are set first because only the current-value setters post a redraw;
            // for example level 3 of 10 with 450 of 900 experience draws a half-filled bar with
            // three markers on.
            tierProgress.setMaxLevel(maxLevel);
            tierProgress.setCurrentLevel(level);
            tierProgress.setMaxExperiance(nextLevel);
            tierProgress.setCurrentExperiance(current);
        }
    }

    private void updateInfo(CraftingResourcesEntity.HeroExperience heroExperience, int level, int maxLevel) {
        CraftingResourcesEntity.HeroExperience.Exp exp = heroExperience.getExp();
        int current = exp.getCurrent();
        int nextLevel = exp.getNextLevel();

        tierTitle.setText(CustomLocaleUtil.format(model.getTxt().getText("tier_title"),
                selectedTier));

        // The same current_max format shows both level against maximum level and experience
        // against the next-level threshold.
        tierLevel.setText(CustomLocaleUtil.format(getActivity(), R.string.current_max, level, maxLevel));

        tierExp.setText(CustomLocaleUtil.format(getActivity(), R.string.current_max, current, nextLevel));

        updateBonus(heroExperience);
    }

    private void updateBonus(CraftingResourcesEntity.HeroExperience heroExperience) {
        CraftingResourcesEntity.HeroExperience.Bonus[] bonuses = heroExperience.getBonuses();
        // Scans from the end so the last active bonus in the array wins; if none is active the
        // text is cleared.
        for (int i = bonuses.length - 1; i >= 0; i--) {
            CraftingResourcesEntity.HeroExperience.Bonus bonus = bonuses[i];
            if (bonus.isActive()) {
                tierBonus.setText(bonus.getTitle());
                return;
            }
        }
        tierBonus.setText("");
    }

    @Override
    public int getBackgroundResource() {
        // Zero means no background resource for this view.
        return 0;
    }

    @Override
    public boolean getIsHeaderHidden() {
        return true;
    }

    @Override
    public String getViewTitle() {
        return null;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.crafting_resources_view;
    }

    @Override
    protected boolean getAutoUpdateResources() {
        // Resources are not auto-updated for this screen; refreshes come through updateUI.
        return false;
    }

    protected void checkIfIsProcessing(CraftingResourcesEntity.Tier.Recipe recipe) {
        boolean isProcessing = model.isProcessing();
        ProcessingResourcesEntity.Processing processing = model.getProcessing();
        if (processing != null) {
            int recipeId = processing.getRecipeId();
            String recipeIdStr = String.valueOf(recipeId);
            // Recipe ids are strings, so the numeric processing id is converted before comparing,
            // and only a running process marks the recipe.
            if (recipe.getRecipeId().equals(recipeIdStr) && isProcessing) {
                long totalProcessingTime = processing.getTotalProcessingTime();
                long currentProcessingTime = processing.getProcessingTime();
                long updateFactor = processing.getInstant();
                recipe.setCurrentProcessing(true);
                recipe.setTotalProcessingTime(totalProcessingTime);
                // The processing time is treated as seconds and turned into an absolute end time:
                // 90 becomes now plus 90000 ms.
                recipe.setCurrentProcessingTime(currentProcessingTime * 1000L
                        + System.currentTimeMillis());
                recipe.setTimerUpdateFactor(updateFactor);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a ResourceRecipesAdapter has a timer; any other adapter is left alone on pause and
        // resume.
        if (getAdapter() instanceof ResourceRecipesAdapter) {
            ResourceRecipesAdapter resourceRecipesAdapter = (ResourceRecipesAdapter) getAdapter();

            if (resourceRecipesAdapter != null) {
                resourceRecipesAdapter.stopTimer();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getAdapter() instanceof ResourceRecipesAdapter) {
            ResourceRecipesAdapter resourceRecipesAdapter = (ResourceRecipesAdapter) getAdapter();
            if (resourceRecipesAdapter != null) {
                resourceRecipesAdapter.startTimer();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (getAdapter() instanceof ResourceRecipesAdapter) {
            ResourceRecipesAdapter adapter = (ResourceRecipesAdapter) getAdapter();
            // Lets the adapter hold back timer updates while the list is moving.
            adapter.pauseUpdateOnScroll(scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
