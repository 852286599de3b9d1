/*
 * Shows a resource building's tiers, the hero's experience for the selected tier and the
 * building's resource list with any ongoing digging. updateUI runs in a fixed order: it picks the
 * highest active tier, checks and styles the tier radio buttons, then fills the progress bar, the
 * info texts and the adapter for that tier. The selectedTier field is shared by the tier picker,
 * the info texts and the experience lookup. Tier taps rerun only the tier-dependent part. The
 * adapter's timer follows onPause/onResume and stops when a "craftingReport" popup arrives.
 */
package org.dravanex.android.mvc.view.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;

import java.util.Map;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.mine.MineEntityParser;
import org.dravanex.android.mvc.controller.mine.MineController;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.PopupMessage;
import org.dravanex.android.mvc.entity.crafting.CraftingResourcesEntity;
import org.dravanex.android.mvc.entity.mine.MineEntity;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.mvc.view.crafting.CraftingTiersProgressBar;
import org.dravanex.android.utils.AnimationUtil;
import org.dravanex.android.utils.CustomLocaleUtil;

public class MineFragmentView extends AbstractFragmentView<MineEntity, MineController> implements
		RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	private static final int IN_ACTIVE_RADIO_BTN_COLOR = -10066073;
	/**
	 * Tier numbers and hero-experience map keys start at 2, and radio button index 0 corresponds
	 * to tier 2.
	 */
	private static final int FIRST_TIER = 2;
	public static final String MINE_RESOURCE_POSITION = "mine_resource_position";
	private int buildingId;
	private int buildingType;

	private ImageView mineImage;
	private TextView mineName;
	private RadioGroup mineTiers;
	private CraftingTiersProgressBar mineTierProgress;
	private TextView mineTierTitle;
	private TextView mineTierLevel;
	private TextView mineTierExp;
	private TextView mineMessage;
	private ListView mineResourcesList;
	private ResourcesAdapter mineAdapter;
	/**
	 * Set by selectTopActiveTier and by tier taps. It stays 0 until one of them sets it.
	 */
	private int selectedTier;
	/**
	 * Counts onCheckedChanged calls so the first one, raised while updateUI itself checks a
	 * button, does not run onTierSelected a second time.
	 */
	private int skipFirstTime = 1;
	/**
	 * Remembers the Digging object whose time was already made absolute, so repeated updateList
	 * calls do not convert it twice.
	 */
	private MineEntity.Digging convertedDigging;

	@Override
	protected void initArguments(Bundle arguments) {
		// Without arguments, buildingType and buildingId stay 0, and the request then asks for
		// building "0".
		if (arguments != null) {
			buildingType = arguments.getInt("buildingType");
			buildingId = arguments.getInt("buildingId");
		}
	}

	@Override
	public void initUI(View contentView) {
		mineImage = (ImageView) contentView.findViewById(R.id.mine_image);
		mineName = (TextView) contentView.findViewById(R.id.mine_name);
		mineTiers = (RadioGroup) contentView.findViewById(R.id.mine_tiers_group);
		mineTiers.setOnCheckedChangeListener(this);
		mineTierProgress = (CraftingTiersProgressBar) contentView.findViewById(R.id.mine_tier_progress);
		mineTierTitle = (TextView) contentView.findViewById(R.id.mine_tier_title);
		mineTierLevel = (TextView) contentView.findViewById(R.id.mine_level_info);
		TextView minelevel = (TextView) contentView.findViewById(R.id.mine_level);
		String levelLabel = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("level");
		minelevel.setText(levelLabel);
		mineTierExp = (TextView) contentView.findViewById(R.id.mine_experience_info);
		mineMessage = (TextView) contentView.findViewById(R.id.mine_message);
		mineResourcesList = (ListView) contentView.findViewById(R.id.mine_resources_list);
		mineResourcesList.setOnItemClickListener(this);
		// The adapter is created here, so the lifecycle and scroll callbacks null-check it in case
		// they fire before initUI.
		mineAdapter = new ResourcesAdapter(getActivity(), buildingId, this.controller);
		mineResourcesList.setAdapter(mineAdapter); // Sets resources adapter
		mineResourcesList.setOnScrollListener(this);

		// Sets experience text
		TextView experienceText = (TextView) contentView.findViewById(R.id.mine_experience);
		experienceText.setText(DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("exp"));
	}

	@Override
	public void updateUI() {
		MineEntity.IsActive isActive = model.getIsActive();
		// With no IsActive section the first server message replaces the whole view. This expects
		// getMessages() to hold at least one entry.
		if (isActive == null) {
			showEmptyViewMsg(model.getMessages()[0].getText());
		} else {
			updateMineImage();
			updateMineName();
			// This must run before updateTiers, which checks only the button whose number equals
			// selectedTier.
			selectTopActiveTier();
			updateTiers();
			onTierSelected();
		}
	}

	private void onTierSelected() {
		CraftingResourcesEntity.HeroExperience heroExperience;
		heroExperience = model.getHeroExperiences().get(selectedTier);
		int level = heroExperience.getLevel();
		int maxLevel = heroExperience.getMaxLevel();

		updateProgressBar(heroExperience);
		updateInfo(heroExperience, level, maxLevel);
		updateList();
	}

	private void updateList() {
		MineEntity.Resource[] resources = model.getResources();
		mineAdapter.setTxt(model.getTxt());
		for (MineEntity.Resource resource : resources) {
			boolean isDigging = isDiggingCurrentResource(resource);
			resource.setDigging(isDigging);
			if (isDigging) {
				MineEntity.Digging digging = model.getDigging();
				if (digging != convertedDigging) {
					// Treats the received digging time as seconds from now and turns it into an
					// absolute end time in milliseconds. For example, 90 becomes now + 90000.
					digging.setDiggingTime(digging.getDiggingTime() * 1000L + System.currentTimeMillis());
					convertedDigging = digging;
				}
				resource.setDigging(digging);
			}
		}
		mineAdapter.setItems(resources);
	}

	private boolean isDiggingCurrentResource(MineEntity.Resource resource) {
		int resourceId = resource.getResourceId();
		boolean isDigging = model.isDigging();
		// With no Digging object the model flag alone decides, and every resource is then marked
		// by that flag.
		if (isDigging) {
			MineEntity.Digging digging = model.getDigging();
			if (digging != null) {
				isDigging = isDigging && resourceId == digging.getResourceId();
			}
		}
		return isDigging;
	}

	private void updateProgressBar(CraftingResourcesEntity.HeroExperience heroExperience) {
		int level = heroExperience.getLevel();
		int maxLevel = heroExperience.getMaxLevel();
		CraftingResourcesEntity.HeroExperience.Exp exp = heroExperience.getExp();
		int current = exp.getCurrent();
		int nextLevel = exp.getNextLevel();

		// At the maximum level there is no next threshold, so the bar is indeterminate instead of
		// showing experience numbers.
		if (maxLevel == level) {
			mineTierProgress.setIndeterminate(true);
		} else {
			mineTierProgress.setIndeterminate(false);
			mineTierProgress.setMaxLevel(maxLevel);
			mineTierProgress.setCurrentLevel(level);
			mineTierProgress.setMaxExperiance(nextLevel);
			mineTierProgress.setCurrentExperiance(current);
		}
	}

	private void updateInfo(CraftingResourcesEntity.HeroExperience heroExperience, int level, int maxLevel) {
		MineEntity.IsActive isActive = model.getIsActive();
		// A forced message replaces the tier texts and makes the bar indeterminate again. This
		// overrides updateProgressBar, which is why updateInfo runs after it.
		if (isActive.isForceMessage()) {
			mineMessage.setText(isActive.getMessage());
			mineMessage.setVisibility(View.VISIBLE);
			mineTierProgress.setIndeterminate(true);
		} else {
			CraftingResourcesEntity.HeroExperience.Exp exp = heroExperience.getExp();
			int current = exp.getCurrent();
			int nextLevel = exp.getNextLevel();

			mineTierTitle.setText(CustomLocaleUtil.format(model.getTxt().getText("tier_title"),
					selectedTier));
			mineTierLevel.setText(CustomLocaleUtil.format(getActivity(), R.string.current_max, level, maxLevel));
			mineTierExp.setText(CustomLocaleUtil.format(getActivity(), R.string.current_max, current, nextLevel));
		}
	}

	private void selectTopActiveTier() {
		Map<Integer, CraftingResourcesEntity.HeroExperience> heroExpMap = model.getHeroExperiences();
		if (heroExpMap != null) {
			// Scans from the highest key down: with 5 tiers the keys are 2..6, so it checks 6, 5,
			// 4, 3, 2 and stops at the first active one. This assumes the keys run contiguously
			// from FIRST_TIER. If none is active, selectedTier keeps its previous value.
			for (int i = heroExpMap.size() + 1; i >= FIRST_TIER; i--) {
				CraftingResourcesEntity.HeroExperience heroExperience = heroExpMap.get(i);
				if (heroExperience.isActive()) {
					selectedTier = i;
					return;
				}
			}
		}
	}

	private void updateTiers() {
		// Sets the tiers
		Map<Integer, CraftingResourcesEntity.HeroExperience> heroExpMap = model.getHeroExperiences();
		if (heroExpMap != null) {
			// Tier i drives child i - 2, so tier 2 is child 0. Inactive tiers are disabled,
			// coloured with IN_ACTIVE_RADIO_BTN_COLOR and dimmed to 0.7 alpha. Active tiers are
			// only enabled, and their colour and alpha are not touched here.
			for (int i = FIRST_TIER; i < heroExpMap.size() + FIRST_TIER; i++) {
				CraftingResourcesEntity.HeroExperience heroExp = heroExpMap.get(i);
				RadioButton view = (RadioButton) mineTiers.getChildAt(i - FIRST_TIER);

				boolean active = heroExp.isActive();
				if (i == selectedTier && active) {
					view.setChecked(true);
				}
				view.setEnabled(active);

				view.setText(String.valueOf(i));
				if (!active) {
					view.setTextColor(IN_ACTIVE_RADIO_BTN_COLOR);
					view.setAlpha(0.7f);
					view.postInvalidate();
				}
			}
		}
	}

	private void updateMineName() {
		mineName.setText(model.getTxt().getText("title"));
	}

	private void updateMineImage() {
		// Building types 6, 12, 13 and 14 each have a drawable. Any other type leaves imgRes at 0,
		// which is passed to setImageResource.
		int imgRes = 0;
		switch (buildingType) {
			case 6:
				imgRes = R.drawable.mine_mine_img;
				break;
			case 12:
				imgRes = R.drawable.mine_woodcutter_img;
				break;
			case 13:
				imgRes = R.drawable.mine_hunt_lodge_img;
				break;
			case 14:
				imgRes = R.drawable.mine_quarry_img;
				break;
		}
		mineImage.setImageResource(imgRes);
	}

	@Override
	public String getViewTitle() {
		return model.getTxt().getText("title");
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.mine_view_layout;
	}

	@Override
	public int getBackgroundResource() {
		return R.drawable.bg_inventory;
	}

	@Override
	public String[] getRequestParams() {
		// For example, buildingId 42 gives {"mine", "buildingId", "42"}.
		String[] params = {"mine", "buildingId", Integer.toString(buildingId)};
		return params;
	}

	@Override
	public AbstractEntityParser<MineEntity> getParser(JsonElement configResponseElement) {
		return new MineEntityParser(configResponseElement);
	}

	@Override
	public MineController getController() {
		return new MineController(this);
	}

	@Override
	public boolean getIsHeaderHidden() {
		return false;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		AnimationUtil.scaleClickAnimation(group.findViewById(checkedId));
		// Only the ids tier2..tier6 change selectedTier. Any other checked id keeps the previous
		// tier but still drives the scaling below.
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
		int childCount = mineTiers.getChildCount();
		// The checked button is drawn at full size and every other button at 0.8 scale.
		for (int i = 0; i < childCount; i++) {
			View childAt = mineTiers.getChildAt(i);
			if (childAt.getId() != checkedId) {
				childAt.setScaleX(0.8f);
				childAt.setScaleY(0.8f);
				childAt.postInvalidate();
			} else {
				childAt.setScaleX(1f);
				childAt.setScaleY(1f);
				childAt.postInvalidate();
			}
		}

		// The first call comes from updateTiers' setChecked during updateUI, which already calls
		// onTierSelected itself. Later calls are user taps that need the view refreshed.
		if (skipFirstTime != 1) {
			onTierSelected();
		}
		skipFirstTime++;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The next screen gets the same building id and type plus the tapped list position under
		// MINE_RESOURCE_POSITION.
		Bundle arguments = new Bundle();
		arguments.putInt("buildingId", buildingId);
		arguments.putInt("buildingType", buildingType);
		arguments.putInt(MINE_RESOURCE_POSITION, position);
		appEventListener.showOtherFragment(-116, -1, arguments);
	}

	/**
	 * Stops the adapter's timer while the fragment is not visible, and onResume starts it again.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (mineAdapter != null) {
			mineAdapter.stopTimer();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mineAdapter != null) {
			mineAdapter.startTimer();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mineAdapter != null) {
			// Hands the scroll state to the adapter so it can hold timer-driven row updates while
			// the list scrolls.
			mineAdapter.pauseUpdateOnScroll(scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void updateReceived(BaseEntity model) {
		showMessages(model);
		showPopUpMessage(model);
		PopupMessage popupMessage = model.getPopupMessage();
		// A "craftingReport" popup stops the adapter's timer, and it stays stopped until the next
		// onResume. The popup type is compared with equals, so a popup with a null type cannot be
		// passed here.
		if (popupMessage != null && popupMessage.getType().equals("craftingReport") &&
				mineAdapter != null) {
			mineAdapter.stopTimer();
		}
	}
}
