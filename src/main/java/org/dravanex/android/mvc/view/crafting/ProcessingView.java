/*
 * Abstract fragment screen for turning required resources into one crafted item, with subclasses
 * supplying all data through the abstract getters and doing the actual work in process,
 * showCraftItem and checkIfIsProcessing. updateUI rebuilds the whole screen in a fixed order: the
 * target item, proficiency bar, crit chances or experience, quantity, total time, and energy and
 * durability costs. Each resource is placed on a half circle around the item and joined to it by a
 * chain. Quantity changes from the arrows or from typing pass through onTextChanged, which clamps
 * the value and refreshes time, costs and the craft button. Frame animations play at once while
 * processing, or staggered with particles and a blending flash otherwise. A countdown timer or the
 * instant button ends in executeRequest, and onPause cancels both the timer and the animations.
 */
package org.dravanex.android.mvc.view.crafting;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.plattysoft.leonids.ParticleSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.custom.view.ColonTextView;
import org.dravanex.android.custom.view.CustomInventoryItemImageView;
import org.dravanex.android.dialog.description.DescriptionDialogFragment;
import org.dravanex.android.mvc.controller.AbstractController;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.Inventory;
import org.dravanex.android.mvc.entity.Inventory.Bags.Bag;
import org.dravanex.android.mvc.entity.Inventory.Bags.Bag.Item.Info.Required;
import org.dravanex.android.mvc.entity.Inventory.Bags.Bag.Item.Info.Required.Resource;
import org.dravanex.android.mvc.entity.PopupMessage;
import org.dravanex.android.mvc.entity.Txt;
import org.dravanex.android.mvc.entity.crafting.CraftingResourcesEntity.HeroExperience.Exp;
import org.dravanex.android.mvc.entity.crafting.ProcessingResourcesEntity.RecipeInfo.Diligence;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.mvc.view.battelground.AnimationsContainerUtil;
import org.dravanex.android.mvc.view.battelground.AnimationsContainerUtil.FrameSequenceAnimationAdapterListener;
import org.dravanex.android.mvc.view.battelground.AnimationsContainerUtil.FramesSequenceAnimation;
import org.dravanex.android.utils.AnimationUtil;
import org.dravanex.android.utils.CustomLocaleUtil;
import org.dravanex.android.utils.ImageUtil;
import org.dravanex.android.utils.NumberUtils;
import org.dravanex.android.utils.PhotoShopUtil;
import org.dravanex.android.utils.TimerListener;
import org.dravanex.android.utils.TimerUtil;
import org.dravanex.android.utils.VersionUtil;

public abstract class ProcessingView<E extends BaseEntity, C extends AbstractController>
	extends AbstractFragmentView<E, C> implements OnClickListener, TextWatcher, TimerListener
{
	/**
	 * Added to both the max and the progress of the proficiency bar, so an empty level still fills
	 * part of it: current 0 of 100 shows as 10 of 110.
	 */
	public static final int FIX_BUG_WITH_IMAGE_OUTLINE = 10;

	/**
	 * Milliseconds between a frame animation starting and its particle burst firing.
	 */
	private static final int PARTICAL_DELAY_TIME = 100;

	/**
	 * Half-circle slots in degrees, 30 apart (180 / 6), used for an odd number of resources; they
	 * alternate sides outward from 90, so the first resource sits straight below the centre in
	 * screen coordinates.
	 */
	private static final double[] ODD_ANGLES = { 90, 120, 60, 150, 30, 180, 0 };
	/**
	 * Slots for an even number of resources, about 25.7 degrees apart (180 / 7), alternating
	 * around 90 so pairs stay symmetric; the resource count indexes into these tables.
	 */
	private static final double[] EVEN_ANGLES = { 102.8, 77.1, 128.5, 51.4, 154.2, 25.7, 180, 0 };

	/**
	 * Distance of each resource from the centre; chains sit at half of it, 54 dp, see
	 * getChainAtAngle.
	 */
	private static final int RADIUS_IN_DP = 108;
	private static final int ANIMATION_FPS = 12;
	/**
	 * Stagger in milliseconds between successive resource, chain and item animations when not
	 * processing.
	 */
	private static final int ANIMATION_STEP_DELAY = 700;
	/**
	 * Keys into the map from getDiligences: the unchecked toggle selects key 1, the checked toggle
	 * key 2.
	 */
	private static final int DILIGENCE_100 = 1;
	private static final int DILIGENCE_120 = 2;
	/**
	 * Range of the additive blending strength animated in startAdditiveBlendingAnimation.
	 */
	private static final int LOW_BLENDING = 100;
	private static final int HIGH_BLENDING = 255;
	private static final int BLUE_BAR_COLOR = 0xFF59B5FC;

	private static final String TXT_EXPIRIENCE = "exp";
	public static final String RECIPE_ID = "recipeId";

	protected ToggleButton diligence;
	protected EditText quantity;
	protected ImageButton leftArrow;
	protected ImageButton rightArrow;
	protected CountDownTimer timer;
	protected Button instantBtn;
	protected Button craftBtn;
	protected TextView chancesTitle;
	protected String recipeId;

	/**
	 * Set just before onTextChanged rewrites the field itself, so the nested callback that rewrite
	 * causes returns at once instead of recursing.
	 */
	private boolean skip = false;

	/**
	 * Container into which resource views and chain images are added and from which they are
	 * removed.
	 */
	private ViewGroup view;

	private ImageView craftingItem;
	private ImageView craftingItemBgr;

	private ImageView item;
	private TextView itemName;

	private ProgressBar blueBar;
	private TextView blueBarXp;
	private TextView blueLevel;
	private ColonTextView blueBarDesc;
	private LinearLayout critChanceHolder;

	private LinearLayout itemContainer;

	private TextView timeLeft;
	private TextView energy;
	private TextView durability;

	/**
	 * Reference view whose position and size give the centre of the resource circle.
	 */
	private View dummyView;

	/**
	 * Views currently on screen for resources and chains; updateResources removes them from the
	 * container before building new ones.
	 */
	private List<View> resourcesViews;

	private RelativeLayout craftItemContainer;

	private List<ImageView> chainViews;
	/**
	 * Filled in the same order by setResourceImage, so index k in one list and index k in the
	 * other belong to the same resource.
	 */
	private List<ImageView> resourcesImages;
	private List<ImageView> resourcesImageBgr;

	/**
	 * Animations built by updateAnimations; stopAnimations stops and empties it before every
	 * rebuild.
	 */
	private List<AnimationsContainerUtil.FramesSequenceAnimation> animationList;

	@Override
	protected void initArguments (Bundle args) {
		// Recipe id passed to the fragment under RECIPE_ID.
		recipeId = args.getString(RECIPE_ID);
	}

	/**
	 * Binds all widgets and registers this class as their click and text listener; the lists must
	 * exist before updateUI, since updateResources and the animation builders read them.
	 */
	@Override
	public void initUI (View view) {
		animationList = new ArrayList<>();

		resourcesViews = new ArrayList<>(8);
		chainViews = new ArrayList<>(8);

		resourcesImages = new ArrayList<>(8);
		resourcesImageBgr = new ArrayList<>(8);

		itemContainer = (LinearLayout) view.findViewById(R.id.item_holder);
		itemContainer.setOnClickListener(this);
		itemName = (TextView) view.findViewById(R.id.item_name);
		item = (ImageView) view.findViewById(R.id.item);

		View blue = view.findViewById(R.id.bar_blue);
		blueBar = (ProgressBar) blue.findViewById(R.id.bar);
		blueBar.setOnClickListener(this);
		blueBarDesc = (ColonTextView) blue.findViewById(R.id.craft_xp_description);
		blueBarDesc.setTextColor(BLUE_BAR_COLOR);
		blueBarXp = (TextView) blue.findViewById(R.id.xp_indicator);
		blueBarXp.setTextColor(BLUE_BAR_COLOR);
		blueLevel = (TextView) blue.findViewById(R.id.level);

		chancesTitle = (TextView) view.findViewById(R.id.chances_title);
		critChanceHolder = (LinearLayout) view.findViewById(R.id.chances_holder);

		this.view = (ViewGroup) view.findViewById(R.id.processing_holder);

		diligence = (ToggleButton) view.findViewById(R.id.diligence);
		diligence.setOnClickListener(this);

		quantity = (EditText) view.findViewById(R.id.quantity);
		quantity.addTextChangedListener(this);

		leftArrow = (ImageButton) view.findViewById(R.id.left_arrow);
		leftArrow.setOnClickListener(this);

		rightArrow = (ImageButton) view.findViewById(R.id.right_arrow);
		rightArrow.setOnClickListener(this);

		timeLeft = (TextView) view.findViewById(R.id.timer);

		View energyHolder = view.findViewById(R.id.energy);
		energy = (TextView) energyHolder.findViewById(R.id.text);
		energyHolder.findViewById(R.id.image).setBackgroundResource(R.drawable.action_points);

		View durabilityHolder = view.findViewById(R.id.durability);
		durability = (TextView) durabilityHolder.findViewById(R.id.text);
		durabilityHolder.findViewById(R.id.image).setBackgroundResource(R.drawable.crafting_points);

		craftingItem = (ImageView) view.findViewById(R.id.crafting_item);
		craftingItemBgr = (ImageView) view.findViewById(R.id.crafting_item_bgr);

		instantBtn = (Button) view.findViewById(R.id.instant_btn);
		instantBtn.setOnClickListener(this);

		craftBtn = (Button) view.findViewById(R.id.craft_btn);
		craftBtn.setOnClickListener(this);

		craftItemContainer = (RelativeLayout) view.findViewById(R.id.craft_item_container);

		dummyView = view.findViewById(R.id.dummy_view);
	}

	@Override
	public void onClick (View v) {
		AnimationUtil.scaleClickAnimation(v);

		switch (v.getId()) {
			case R.id.bar:
				showToastedMessage(model.getTxt().getText("proficiency_explained"));
				break;
			case R.id.left_arrow:
				addQuantity(-1);
				break;
			case R.id.right_arrow:
				addQuantity(1);
			case R.id.diligence:
				updateCritChances();
				updateTime();
				break;
			case R.id.item_holder:
				showCraftItem();
				break;
			case R.id.instant_btn:
				endNow();
				break;
			case R.id.craft_btn:
				process();
				break;
		}
	}

	public abstract void showCraftItem ();

	public abstract void process ();

	/**
	 * Ends processing at once: a running countdown is cancelled so onTimerFinished cannot fire a
	 * second request.
	 */
	public void endNow () {
		if (timer != null) {
			timer.cancel();
		}

		executeRequest();
	}

	/**
	 * Steps the quantity by amount and clamps it to 0..getMaxAmount, dimming the arrow whose limit
	 * was reached. For example, with max 5 and text "5", +1 gives 6, which shows 5 and dims the
	 * right arrow. The max test runs first, so with max 0 the right arrow is dimmed rather than
	 * the left.
	 */
	private void addQuantity (int amount) {
		try {
			int value = Integer.parseInt(quantity.getText().toString());
			value = value + amount;

			int max = getMaxAmount();

			// Both arrows are reset to full look first, so only the arrow at a limit ends up
			// dimmed.
			leftArrow.setAlpha(1.0f);
			leftArrow.setScaleX(1.0f);
			leftArrow.setScaleY(1.0f);

			rightArrow.setAlpha(1.0f);
			rightArrow.setScaleX(1.0f);
			rightArrow.setScaleY(1.0f);

			if (value >= max) {
				quantity.setText(String.valueOf(max));
				rightArrow.setAlpha(0.5f);
				rightArrow.setScaleX(0.8f);
				rightArrow.setScaleY(0.8f);
			}

			else if (value <= 0) {
				quantity.setText(String.valueOf(0));
				leftArrow.setAlpha(0.5f);
				leftArrow.setScaleX(0.8f);
				leftArrow.setScaleY(0.8f);
			}

			else {
				quantity.setText(String.valueOf(value));
			}
		} catch (NumberFormatException e) {
			quantity.setText(String.valueOf(0));
		} finally {
			updateTime();
			leftArrow.postInvalidate();
			rightArrow.postInvalidate();
		}
	}

	protected abstract int getMaxAmount ();

	@Override
	public void updateUI () {
		updateHeader();
		updateItemName();
		updateItemImage();
		updateProgressBar();
		updateCritChances();
		updateQuantity();
		updateTime();
		updateResources();
		updateBonuses();
		updateAnimations();

		// Defaults to the idle button state; checkIfIsProcessing runs last so a subclass can
		// switch to the processing state.
		craftBtn.setVisibility(View.VISIBLE);
		instantBtn.setVisibility(View.INVISIBLE);

		enableViews();

		checkIfIsProcessing();
	}

	protected abstract void checkIfIsProcessing ();

	protected abstract void updateBonuses ();

	/**
	 * Starts every animation in the list; each one keeps the start delay set when it was built.
	 */
	protected void executeAnimations () {
		for (AnimationsContainerUtil.FramesSequenceAnimation anim : animationList) {
			anim.start();
		}
	}

	protected void updateHeader () {
		// Reuses the inherited header fields to show available action points and durability in
		// place of gold and diamonds.
		Inventory.Bags.Bag.Item.Info.Required required = getRequired();

		String actionPoints = NumberUtils.formatNumberWithSpaces(required.getActionPoints().getAvailable());
		heroGold.setText(actionPoints);
		heroGold.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_action_points, 0);

		String durability = NumberUtils.formatNumberWithSpaces(required.getDurability().getAvailable());
		heroDiamonds.setText(durability);
		heroDiamonds.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_durability, 0);
	}

	protected void updateItemName () {
		itemName.setText(getItemName());
	}

	protected abstract String getItemName ();

	@Override
	public void onPause () {
		super.onPause();

		if (timer != null) {
			timer.cancel();
		}

		stopAnimations();
	}

	/**
	 * Stops and forgets every built animation, then resets the item background to a transparent
	 * image over the craft shape, so no leftover animation frame stays visible.
	 */
	private void stopAnimations () {
		if (animationList != null && !animationList.isEmpty()) {
			for (AnimationsContainerUtil.FramesSequenceAnimation anim : animationList) {
				if (anim != null) {
					anim.stop();
				}
			}

			animationList.clear();

		}

		if (craftingItemBgr != null) {
			craftingItemBgr.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
			craftingItemBgr.setBackgroundResource(R.drawable.craft_shape);
		}
	}

	/**
	 * Only one countdown runs at a time; TimerUtil drives the time label and instant button and
	 * calls back onTimerFinished on this listener.
	 */
	protected void startTimer (long time, long updateFactor) {
		if (timer != null) {
			timer.cancel();
		}

		timer = TimerUtil.getTimerWithDiamonds(time, updateFactor, timeLeft, instantBtn, this);
	}

	/**
	 * Acts only on a popup of type "craftingReport": resources go to the popup, while items are
	 * wrapped in inventory image views and the first one becomes the crafted item in the
	 * description dialog.
	 */
	protected void showProcessedItemsAndResources (BaseEntity model, boolean isResource) {
		PopupMessage popupMessage = model.getPopupMessage();

		if (popupMessage != null && popupMessage.getType().equals("craftingReport")) {
			Txt txt = model.getTxt();

			PopupMessage.Data data = popupMessage.getData();

			if (isResource) {
				showPopUpMessage(model);
			}

			else {
				Bag.Item[] items = data.getItems();

				List<CustomInventoryItemImageView> itemsList = new ArrayList<>();

				for (int i = 0; i < items.length; i++) {
					CustomInventoryItemImageView item = new CustomInventoryItemImageView(getActivity(), items[i]);
					itemsList.add(item);
				}

				CustomInventoryItemImageView craftedItem = itemsList.get(0);

				showDescriptionDialog(itemsList, txt, craftedItem, true, data.getTrails());
			}
		}
	}

	/**
	 * Opens the item description dialog with flags allowing compare and blocking consume;
	 * processing results also get the global "crafting" title and an item count.
	 */
	protected void showDescriptionDialog (List<CustomInventoryItemImageView> itemsList, Txt txt,
			CustomInventoryItemImageView craftedItem, boolean isFromProcessing, PopupMessage.Data.Trail[] trails)
	{
		DescriptionDialogFragment dialog = new DescriptionDialogFragment(null, craftedItem, itemsList, txt);

		Bundle args = new Bundle();
		args.putInt("shopType", -1);
		args.putInt("actionKey", -1);
		args.putBoolean("canBeCompared", true);
		args.putBoolean("canBeConsumed", false);

		dialog.setAppEventListener(appEventListener);

		if (isFromProcessing) {
			String craftingTitle = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("crafting");
			args.putBoolean("show_title_on_item_dialog", true);
			args.putString("item_dialog_title", craftingTitle);
			args.putBoolean("show_item_count", true);
		}

		dialog.setCraftTrails(trails);

		dialog.setArguments(args);
		dialog.show(getChildFragmentManager(), "crafting_description_dialog");
	}

	/**
	 * Sizes the big image as grid cells times the block size and the small centre image with a
	 * block 1.5 times smaller. A 2x3 item with a 90 px block gives 180x270 and 120x180.
	 */
	protected void updateItemImage () {
		int inventoryGridBlockSize = PhotoShopUtil.getInventoryGridBlockSize(getActivity());
		int imageWidth = getImageWidth();
		int imageHeight = getImageHeight();

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(inventoryGridBlockSize * imageWidth,
				inventoryGridBlockSize * imageHeight);
		item.setLayoutParams(params);

		String path = getImagePath();
		ImageUtil imageUtil = DravaNexApp.getInstance().getImageUtil();
		BitmapDrawable image = imageUtil.getImage(path);

		item.setImageDrawable(image);

		ViewGroup.LayoutParams smallParams = craftingItem.getLayoutParams();
		float smallGridBlockSize = inventoryGridBlockSize / 1.5f;
		smallParams.width = (int) (imageWidth * smallGridBlockSize);
		smallParams.height = (int) (imageHeight * smallGridBlockSize);

		craftingItem.setLayoutParams(smallParams);
		// A new drawable from the constant state gives the second ImageView its own drawable
		// instance instead of sharing the first one.
		craftingItem.setImageDrawable(image.getConstantState().newDrawable());
	}

	protected abstract int getImageWidth ();

	protected abstract int getImageHeight ();

	/**
	 * Image for item that should be crafted
	 * 
	 * @return path of the image
	 * */
	protected abstract String getImagePath ();

	/**
	 * Shows the level number and current/next experience as text; the bar values are shifted by
	 * FIX_BUG_WITH_IMAGE_OUTLINE.
	 */
	private void updateProgressBar () {
		blueLevel.setText(String.valueOf(getBlueLevel()));
		Exp exp = getExp();
		int nextLevel = exp.getNextLevel();
		int current = exp.getCurrent();
		blueBar.setMax(nextLevel + FIX_BUG_WITH_IMAGE_OUTLINE);
		blueBar.setProgress(current + FIX_BUG_WITH_IMAGE_OUTLINE);

		blueBarDesc.setText(model.getTxt().getText("proficiency"));
		blueBarXp.setText(String.format("%d/%d", current, nextLevel));
	}

	protected abstract int getBlueLevel ();

	protected abstract Exp getExp ();

	private void updateCritChances () {
		// With crits the title and the subclass-built chance views are shown; without them the
		// title shows the experience reward and the chance list is hidden.
		if (hasCrit()) {
			chancesTitle.setVisibility(View.VISIBLE);
			critChanceHolder.setVisibility(View.VISIBLE);
			createCritChancesViews(critChanceHolder);
		}

		else {
			chancesTitle.setText(String.format("%s: +%s", model.getTxt().getText(TXT_EXPIRIENCE), getExpPoints()));
			critChanceHolder.setVisibility(View.GONE);
		}
	}

	protected abstract void createCritChancesViews (LinearLayout holder);

	protected abstract String getExpPoints ();

	protected abstract boolean hasCrit ();

	/**
	 * Starts at 1 when at least one unit can be made, otherwise at 0.
	 */
	private void updateQuantity () {
		int maxAmount = getMaxAmount();
		boolean canCraft = maxAmount == 0 ? false : true;

		if (canCraft) {
			quantity.setText(String.valueOf(1));
		}

		else {
			quantity.setText(String.valueOf(0));
		}
	}

	/**
	 * Reads the quantity field, treating text that cannot be parsed as 0.
	 */
	protected int getQuantity () {
		int i = 0;

		try {
			String value = quantity.getText().toString();
			i = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			// Not a number (e.g. empty field), treated as 0
		}

		return i;
	}

	/**
	 * Total time is per-unit time times quantity times the diligence multiplier: 60 s, 3 units and
	 * multiplier 2 give 360 s.
	 */
	private void updateTime () {
		int time = getTime();
		int timeMultiplier = getDiligence().getTime();
		time = getQuantity() * time * timeMultiplier;
		timeLeft.setText(TimerUtil.convertSecondToHHMMString(time));
	}

	protected abstract int getTime ();

	/**
	 * The toggle picks between the two diligence entries by the DILIGENCE_100 and DILIGENCE_120
	 * keys.
	 */
	protected Diligence getDiligence () {
		Map<Integer, Diligence> diligences = getDiligences();

		return diligence.isChecked() ? diligences.get(DILIGENCE_120) : diligences.get(DILIGENCE_100);
	}

	protected abstract Map<Integer, Diligence> getDiligences ();

	/**
	 * Rebuilds the whole resource ring: it writes energy and durability totals for the current
	 * quantity, removes the old resource and chain views, and clears both image lists. It then
	 * adds one view per resource at the slot for its index.
	 */
	private void updateResources () {
		Required required = getRequired();

		Inventory.Bags.Bag.Item.Info.Required.ActionPoints actionPoints = required.getActionPoints();
		// Energy needed is rounded per-unit action points times quantity, shown against the points
		// available.
		energy.setText(CustomLocaleUtil.format(getActivity(), R.string.current_max, Math.round(actionPoints.getQuantity()
				* getQuantity()), actionPoints.getAvailable()));

		Inventory.Bags.Bag.Item.Info.Required.Durability durabilityInfo = required.getDurability();
		durability.setText(CustomLocaleUtil.format(getActivity(), R.string.current_max,
				durabilityInfo.getQuantity() * getQuantity(), durabilityInfo.getAvailable()));

		if (!resourcesViews.isEmpty()) {
			for (int i = 0; i < resourcesViews.size(); i++) {
				view.removeView(resourcesViews.get(i));
			}

			resourcesViews.clear();
		}

		if (!chainViews.isEmpty()) {
			for (int i = 0; i < chainViews.size(); i++) {
				view.removeView(chainViews.get(i));
			}

			chainViews.clear();
		}

		if (!resourcesImages.isEmpty()) {
			resourcesImages.clear();
		}

		if (!resourcesImageBgr.isEmpty()) {
			resourcesImageBgr.clear();
		}

		Resource[] resources = getRequired().getResources();
		boolean isEven = resources.length % 2 == 0;
		double[] angles = isEven ? EVEN_ANGLES : ODD_ANGLES;
		OnClickListener resourceClickListener = getResourceClickListener();

		for (int i = 0; i < resources.length; i++) {
			View tmpView = getItemAtAngle(resources[i], angles[i]);
			// The view tag holds the resource name, which the click listener shows as a toast.
			tmpView.setTag(resources[i].getResourceName());
			tmpView.setOnClickListener(resourceClickListener);
			view.addView(tmpView);
			resourcesViews.add(tmpView);
		}

		// Keeps the centre item above the resource and chain views just added to the same
		// container.
		craftItemContainer.bringToFront();
	}

	private OnClickListener getResourceClickListener () {
		return new View.OnClickListener() {

			@Override
			public void onClick (View v) {
				String name = (String) v.getTag();
				showToastedMessage(name);

			}
		};
	}

	/**
	 * Adds a chain image halfway out, at 54 dp, on the same angle as the resource and rotates it
	 * along the line from the resource to the centre. A resource at 90 degrees, straight below,
	 * gives a vector (0, -r) and a rotation of -90 degrees. It runs before the resource view is
	 * added, so the resource draws over its chain.
	 */
	@SuppressLint("NewApi")
	private void getChainAtAngle (final double angle, final float[] resourcePosition) {
		ImageView chainImg = new ImageView(getActivity());
		chainImg.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		Drawable drawable;

		// Uses the theme-taking drawable lookup on Lollipop and later and setBackground on Jelly
		// Bean and later, with the older calls below those levels.
		if (VersionUtil.hasLollipop()) {
			drawable = getResources().getDrawable(R.drawable.craft_chain, null);
		}

		else {
			drawable = getResources().getDrawable(R.drawable.craft_chain);
		}

		if (VersionUtil.hasJellyBean()) {
			chainImg.setBackground(drawable);
		}

		else {
			chainImg.setBackgroundDrawable(drawable);
		}

		float[] xyPosition = getXYPosition(54, angle);

		// Unspecified measure specs give the intrinsic size before layout, so the image can be
		// centred on its point.
		chainImg.measure(0, 0);

		chainImg.setX(xyPosition[0] - chainImg.getMeasuredWidth() / 2.0f);
		chainImg.setY(xyPosition[1] - chainImg.getMeasuredHeight() / 2.0f);

		float x = dummyView.getX() - dummyView.getWidth() / 2 - resourcePosition[0];
		float y = dummyView.getY() - dummyView.getHeight() / 2 - resourcePosition[1];

		double rad = Math.atan2(y, x);
		float degrees = (float) Math.toDegrees(rad);

		chainImg.setRotation(degrees);

		view.addView(chainImg);
		chainViews.add(chainImg);
	}

	/**
	 * Inflates one resource cell without attaching it, fills its image and text, adds its chain,
	 * and centres the cell on the point at RADIUS_IN_DP along angle.
	 */
	public View getItemAtAngle (Resource resource, double angle) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View resView = inflater.inflate(R.layout.crafting_grid_item, view, false);
		setResourceImage(resource, resView);
		setResourceText(resource, resView);

		float[] xyPosition = getXYPosition(RADIUS_IN_DP, angle);
		getChainAtAngle(angle, xyPosition);

		resView.measure(0, 0);

		resView.setX(xyPosition[0] - resView.getMeasuredWidth() / 2.0f);
		resView.setY(xyPosition[1] - resView.getMeasuredHeight() / 2.0f);

		return resView;
	}

	/**
	 * Point on a circle of radiusInDp around the centre taken from dummyView. Because screen y
	 * grows downward, angle 90 lies straight below the centre and 0 and 180 lie at its sides.
	 */
	private float[] getXYPosition (int radiusInDp, double angle) {
		float radius = PhotoShopUtil.dpToPx(getActivity(), radiusInDp);
		float xCenter = dummyView.getX() - dummyView.getWidth() / 2;
		float yCenter = dummyView.getY() - dummyView.getHeight() / 2;

		double radians = Math.toRadians(angle);

		float x = (float) (radius * Math.cos(radians) + xCenter);
		float y = (float) (radius * Math.sin(radians) + yCenter);

		return new float[] { x, y };
	}

	/**
	 * The background is 1.3 times a grid block and the icon one block: a 90 px block gives a 117
	 * px background. Both views are appended to the lists that the animations use.
	 */
	private void setResourceImage (Resource resource, final View view) {
		int inventoryGridBlockSize = PhotoShopUtil.getInventoryGridBlockSize(getActivity());

		ImageView backgroundImg = (ImageView) view.findViewById(R.id.background);
		backgroundImg.setVisibility(View.VISIBLE);

		android.view.ViewGroup.LayoutParams bgrParams = backgroundImg.getLayoutParams();
		bgrParams.width = (int) (inventoryGridBlockSize * 1.3f);
		bgrParams.height = (int) (inventoryGridBlockSize * 1.3f);
		backgroundImg.setLayoutParams(bgrParams);
		backgroundImg.setScaleType(ScaleType.CENTER_INSIDE);
		backgroundImg.setBackgroundResource(R.drawable.craft_shape);
		resourcesImageBgr.add(backgroundImg);

		ImageView resImg = (ImageView) view.findViewById(R.id.image);

		ViewGroup.LayoutParams params = resImg.getLayoutParams();
		params.width = inventoryGridBlockSize;
		params.height = inventoryGridBlockSize;
		resImg.setLayoutParams(params);
		resImg.setScaleType(ScaleType.CENTER_INSIDE);

		String path = resource.getImage();
		ImageUtil imageUtil = DravaNexApp.getInstance().getImageUtil();
		BitmapDrawable image = imageUtil.getImage(path);

		resImg.setImageDrawable(image);
		resourcesImages.add(resImg);
	}

	/**
	 * Always rebuilds from scratch: it stops the old animations, builds resources, chains and item
	 * in that order, and starts them immediately only while processing.
	 */
	private void updateAnimations () {
		stopAnimations();

		updateResourcesAnimation();

		updateChainAnimation();

		updateCraftItemAnimation();

		if (getIsProcessing()) {
			executeAnimations();
		}
	}

	/**
	 * The crafted-item animation is built last; when not processing, it waits one step longer than
	 * the last resource. With 3 resources it starts at (3 + 1) * 700 = 2800 ms and triggers 30
	 * particles and a blending flash on the item image.
	 */
	private void updateCraftItemAnimation () {
		android.view.ViewGroup.LayoutParams layoutParams = craftingItemBgr.getLayoutParams();
		layoutParams.width = craftingItemBgr.getWidth();
		layoutParams.height = craftingItemBgr.getHeight();
		craftingItemBgr.setLayoutParams(layoutParams);

		FramesSequenceAnimation animation = AnimationsContainerUtil.getInstance().createAnimationOnView(
				craftingItemBgr, ProcessingAnimationImages.RESOURCE_FRAMES, ANIMATION_FPS, false);

		if (!getIsProcessing()) {
			animation.addAnimationAdapterListener(new FrameSequenceAnimationAdapterListener() {
				@Override
				public void onAnimationStart () {
					// The fragment may already be detached when the animation starts
					if (getActivity() != null) {
						final ParticleSystem craftedItemParticles = new ParticleSystem(getActivity(), 30,
								R.drawable.magic_blue, 1300L);
						craftedItemParticles.setScaleRange(0.2f, 1.1f);
						craftedItemParticles.setSpeedRange(0.001f, 0.09f);
						craftedItemParticles.setAcceleration(0.000000001f, 90);
						craftedItemParticles.setRotationSpeedRange(90f, 100f);
						craftedItemParticles.setFadeOut(1250, new AccelerateInterpolator());

						new Handler().postDelayed(new Runnable() {
							@Override
							public void run () {
								craftedItemParticles.oneShot(craftingItemBgr, 30);
							}
						}, PARTICAL_DELAY_TIME);

						startAdditiveBlendingAnimation(craftingItem);
					}
				}
			});
			int size = resourcesImageBgr.size() + 1;
			animation.setStartDelay(size * ANIMATION_STEP_DELAY);
		}

		animationList.add(animation);
	}

	/**
	 * When not processing, chain k starts at k * 700 ms, together with the resource of the same
	 * index.
	 */
	private void updateChainAnimation () {
		int j = 1;
		for (ImageView chain : chainViews) {
			FramesSequenceAnimation animation = AnimationsContainerUtil.getInstance().createAnimationOnView(chain,
					ProcessingAnimationImages.CHAIN_FRAMES, ANIMATION_FPS, false);

			if (!getIsProcessing()) {
				animation.setStartDelay(j * ANIMATION_STEP_DELAY);
			}

			animationList.add(animation);
			j++;
		}
	}

	/**
	 * When not processing, resource k starts at k * 700 ms with 20 particles. It flashes the icon
	 * at index k - 1 in resourcesImages, which belongs to the same resource because both lists are
	 * filled together.
	 */
	private void updateResourcesAnimation () {
		int i = 1;
		for (final ImageView view : resourcesImageBgr) {
			final int j = i;
			FramesSequenceAnimation animation = AnimationsContainerUtil.getInstance().createAnimationOnView(view,
					ProcessingAnimationImages.RESOURCE_FRAMES, ANIMATION_FPS, false);

			if (!getIsProcessing()) {
				animation.setStartDelay(i * ANIMATION_STEP_DELAY);
				animation.addAnimationAdapterListener(new FrameSequenceAnimationAdapterListener() {
					@Override
					public void onAnimationStart () {
						// The fragment may already be detached when the animation starts
						if (getActivity() != null) {
							final ParticleSystem resourcesParticles = new ParticleSystem(getActivity(), 20,
									R.drawable.magic_blue, 1100L);
							resourcesParticles.setScaleRange(0.2f, 0.9f);
							resourcesParticles.setSpeedRange(0.001f, 0.09f);
							resourcesParticles.setAcceleration(0.000000001f, 90);
							resourcesParticles.setRotationSpeedRange(90f, 100f);
							resourcesParticles.setFadeOut(1050, new AccelerateInterpolator());

							new Handler().postDelayed(new Runnable() {
								@Override
								public void run () {
									resourcesParticles.oneShot(view, 20);
								}
							}, PARTICAL_DELAY_TIME);

							startAdditiveBlendingAnimation(resourcesImages.get(j - 1));
						}
					}
				});
			}

			animationList.add(animation);
			i++;
		}
	}

	/**
	 * Flashes an image by raising the additive blend from 100 to 255 over 150 ms, then lowering it
	 * back over 250 ms. Every frame blends the bitmap captured at the start, so the effect does
	 * not build up on itself.
	 */
	private void startAdditiveBlendingAnimation (final ImageView view) {
		final Bitmap src = PhotoShopUtil.drawableToBitmap(view.getDrawable());
		ValueAnimator anim = ValueAnimator.ofInt(LOW_BLENDING, HIGH_BLENDING);

		anim.setDuration(150);

		anim.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate (ValueAnimator animation) {
				Integer animatedValue = (Integer) animation.getAnimatedValue();

				Bitmap addtiveBlendingEffect = PhotoShopUtil.addtiveBlendingEffect(src, animatedValue);

				view.setImageBitmap(addtiveBlendingEffect);
			}
		});

		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd (Animator animation) {
				ValueAnimator anim = ValueAnimator.ofInt(HIGH_BLENDING, LOW_BLENDING);

				anim.setDuration(250);

				anim.addUpdateListener(new AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate (ValueAnimator animation) {
						Integer animatedValue = (Integer) animation.getAnimatedValue();

						Bitmap addtiveBlendingEffect = PhotoShopUtil.addtiveBlendingEffect(src, animatedValue);

						view.setImageBitmap(addtiveBlendingEffect);
					}
				});

				anim.start();
			}
		});

		anim.start();
	}

	/**
	 * Shows the per-unit need against availability and turns red when short; the Resource stored
	 * in the text view's tag lets updateResourcesNeeded recompute it for the chosen quantity.
	 */
	private void setResourceText (Resource resource, View view) {
		TextView resText = (TextView) view.findViewById(R.id.text);
		resText.setTag(resource);

		int needed = resource.getQuantity();
		int available = resource.getAvailable();

		resText.setText(CustomLocaleUtil.format(getActivity(), R.string.current_max, needed, available));

		if (needed > available) {
			resText.setTextColor(getActivity().getResources().getColor(R.color.TextColorRed));
		}
	}

	protected abstract Inventory.Bags.Bag.Item.Info.Required getRequired ();

	/**
	 * With a max amount of 0 the quantity controls, toggle and craft button are disabled and both
	 * arrows dimmed.
	 */
	private void enableViews () {
		int maxAmount = getMaxAmount();
		boolean enabled = maxAmount == 0 ? false : true;

		leftArrow.setEnabled(enabled);
		rightArrow.setEnabled(enabled);
		craftBtn.setEnabled(enabled);
		quantity.setEnabled(enabled);
		diligence.setEnabled(enabled);
		leftArrow.setEnabled(enabled);
		rightArrow.setEnabled(enabled);

		if (!enabled) {
			rightArrow.setAlpha(0.5f);
			rightArrow.setScaleX(0.8f);
			rightArrow.setScaleY(0.8f);

			leftArrow.setAlpha(0.5f);
			leftArrow.setScaleX(0.8f);
			leftArrow.setScaleY(0.8f);
		}
	}

	/**
	 * Swaps the craft button for the instant button and locks the quantity and diligence controls
	 * while processing runs.
	 */
	protected void disableViewsOnprocessingStart () {
		craftBtn.setVisibility(View.INVISIBLE);
		instantBtn.setVisibility(View.VISIBLE);

		diligence.setEnabled(false);
		leftArrow.setEnabled(false);
		rightArrow.setEnabled(false);
		quantity.setEnabled(false);
	}

	@Override
	public void beforeTextChanged (CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged (CharSequence s, int start, int before, int count) {
		if (skip) {
			skip = false;
		}

		else {
			try {
				int value = Integer.parseInt(s.toString());
				int max = getMaxAmount();

				if (value > max) {
					quantity.setText(String.valueOf(max));
				}

				else {
					skip = true;
					quantity.setText(String.valueOf(value));
				}
			} catch (NumberFormatException e) {
				quantity.setText(String.valueOf(0));
			} finally {
				updateTime();
				updateResourcesNeeded();
				updateCraftBtn();
				quantity.setSelection(quantity.getText().length());
			}
		}
	}

	/**
	 * A quantity of 0 disables and dims the craft button.
	 */
	private void updateCraftBtn () {
		int quantity = getQuantity();
		if (quantity == 0) {
			craftBtn.setEnabled(false);
			craftBtn.setAlpha(0.5f);
		}

		else {
			craftBtn.setEnabled(true);
			craftBtn.setAlpha(1f);
		}
	}

	/**
	 * Recomputes energy, durability and each resource's need for the current quantity, switching
	 * its text between red and the normal colour.
	 */
	private void updateResourcesNeeded () {
		Required required = getRequired();

		Inventory.Bags.Bag.Item.Info.Required.ActionPoints actionPoints = required.getActionPoints();
		energy.setText(CustomLocaleUtil.format(getActivity(), R.string.current_max, Math.round(actionPoints.getQuantity()
				* getQuantity()), actionPoints.getAvailable()));

		Inventory.Bags.Bag.Item.Info.Required.Durability durabilityInfo = required.getDurability();
		durability.setText(CustomLocaleUtil.format(getActivity(), R.string.current_max,
				durabilityInfo.getQuantity() * getQuantity(), durabilityInfo.getAvailable()));

		for (View view : resourcesViews) {
			TextView resText = (TextView) view.findViewById(R.id.text);
			Resource resource = (Resource) resText.getTag();

			int needed = resource.getQuantity() * getQuantity();
			int available = resource.getAvailable();

			resText.setText(CustomLocaleUtil.format(getActivity(), R.string.current_max, needed, available));

			if (needed > available) {
				resText.setTextColor(getActivity().getResources().getColor(R.color.TextColorRed));
			}

			else {
				resText.setTextColor(getActivity().getResources().getColor(R.color.TextColor));
			}
		}
	}

	protected abstract boolean getIsProcessing ();

	@Override
	public void afterTextChanged (Editable s) {}

	@Override
	public int getViewLayoutId () {
		return R.layout.processing_resources_view;
	}

	@Override
	public int getBackgroundResource () {
		return R.drawable.bg_inventory;
	}

	@Override
	public boolean getIsHeaderHidden () {
		return false;
	}

	@Override
	protected boolean getAutoUpdateResources () {
		return false;
	}

	/**
	 * Timer expiry sends the same request as the instant button.
	 */
	@Override
	public void onTimerFinished () {
		executeRequest();
	}
}
