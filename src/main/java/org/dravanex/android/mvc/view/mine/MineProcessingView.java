/*
 * Shows one resource of a mine, lets the user choose a number of trials and a diligence level, and
 * starts or finishes a gathering job through MineController. The building id and resource index
 * come from the arguments, and updateUI runs again each time updateReceived gets a new MineEntity.
 * It rebuilds the labels, quantity, time, costs, crit chances and animations, then restores any
 * running job. The quantity field, the arrows and the diligence toggle feed getQuantity and
 * getDiligence, which drive the shown time and crit percentages. A TimerUtil countdown calls
 * onTimerFinished, and onPause cancels it and stops the animations.
 */
package org.dravanex.android.mvc.view.mine;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.JsonElement;
import com.plattysoft.leonids.ParticleSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.mine.MineEntityParser;
import org.dravanex.android.mvc.controller.mine.MineController;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.crafting.ProcessingResourcesEntity;
import org.dravanex.android.mvc.entity.mine.MineEntity;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.mvc.view.battelground.AnimationsContainerUtil;
import org.dravanex.android.mvc.view.crafting.ProcessingAnimationImages;
import org.dravanex.android.utils.AnimationUtil;
import org.dravanex.android.utils.CustomLocaleUtil;
import org.dravanex.android.utils.ImageUtil;
import org.dravanex.android.utils.PhotoShopUtil;
import org.dravanex.android.utils.TimerListener;
import org.dravanex.android.utils.TimerUtil;

public class MineProcessingView extends AbstractFragmentView<MineEntity, MineController> implements View.OnClickListener, TextWatcher, TimerListener {
	/**
	 * Set just before onTextChanged writes the text it already validated, so the nested
	 * onTextChanged call that this setText fires clears the flag and returns instead of recursing
	 * without end.
	 */
	private boolean skip = false;
	private CountDownTimer timer;
	/**
	 * Diligence codes sent to the controller and used as keys into model.getDiligences(); the
	 * checked toggle means DILIGENCE_120.
	 */
	private static final int DILIGENCE_100 = 1;
	private static final int DILIGENCE_120 = 2;
	private MineEntity.Resource resource;
	/**
	 * Index into model.getResources(), read again on every updateUI.
	 */
	private int resourcePosition;
	private int buildingId;

	/**
	 * Opaque ARGB text colours picked by updateAmountInfo from the drop's chance level.
	 */
	public static final int VERY_LARGE_CHANCE_COLOR = 0xff209856;
	public static final int LARGE_CHANCE_COLOR = 0xffe9ce28;
	public static final int MIDDLE_CHANCE_COLOR = 0xffe68217;
	public static final int LITTLE_CHANCE_COLOR = 0xffab0f04;
	/**
	 * Frames per second of the background frame animation.
	 */
	private static final int ANIMATION_FPS = 12;
	/**
	 * Delay in milliseconds between the animation start and the particle burst.
	 */
	private static final int PARTICAL_DELAY_TIME = 100;

	/**
	 * Holds the animations built by updateProccessResourceAnimation so stopAnimations can stop and
	 * clear them before a new one is added.
	 */
	private List<AnimationsContainerUtil.FramesSequenceAnimation> animationList;

	/* UI elements */
	public ImageView resourceImg;
	public TextView resourceName;
	private TextView amountLeft;
	private TextView amountLeftText;
	private TextView amountPerTurn;
	private TextView amountPerTurnText;
	private TextView chance;
	private TextView chanceText;
	private TextView timeLeft;
	private Button instantBtn;
	private Button gatherBtn;
	private TextView mineChancesTitle;
	private LinearLayout mineChancesHolder;
	private ImageView proccessItem;
	private ImageButton leftArrow;
	private ImageButton rightArrow;
	private TextView energy;
	private TextView durability;
	private EditText quantity;
	private ToggleButton diligence;
	private ImageView proccessItemBgr;

	@Override
	protected void initArguments(Bundle arguments) {
		if (null != arguments) {
			// Bundle.getInt returns 0 for a missing key, so absent arguments leave both values at
			// 0.
			buildingId = arguments.getInt("buildingId");
			resourcePosition = arguments.getInt("mine_resource_position");
		}
	}

	@Override
	public void initUI(View contentView) {
		animationList = new ArrayList<AnimationsContainerUtil.FramesSequenceAnimation>();

		resourceName = (TextView) contentView.findViewById(R.id.mine_item_name);
		resourceImg = (ImageView) contentView.findViewById(R.id.mine_item);
		amountPerTurn = (TextView) contentView.findViewById(R.id.mine_resource_amount_per_turn_value);
		amountPerTurnText = (TextView) contentView.findViewById(R.id.mine_resource_amount_per_turn);
		amountLeft = (TextView) contentView.findViewById(R.id.mine_resource_amount_left_value);
		amountLeftText = (TextView) contentView.findViewById(R.id.mine_resource_amount_left);
		chance = (TextView) contentView.findViewById(R.id.mine_resource_chance_value);
		chanceText = (TextView) contentView.findViewById(R.id.mine_resource_chance);

		mineChancesTitle = (TextView) contentView.findViewById(R.id.mine_chances_title);
		mineChancesHolder = (LinearLayout) contentView.findViewById(R.id.mine_chances_holder);

		diligence = (ToggleButton) contentView.findViewById(R.id.mine_proccess_diligence);
		diligence.setOnClickListener(this);
		quantity = (EditText) contentView.findViewById(R.id.mine_proccess_quantity);
		quantity.addTextChangedListener(this);
		leftArrow = (ImageButton) contentView.findViewById(R.id.mine_proccess_left_arrow);
		leftArrow.setOnClickListener(this);
		rightArrow = (ImageButton) contentView.findViewById(R.id.mine_proccess_right_arrow);
		rightArrow.setOnClickListener(this);
		timeLeft = (TextView) contentView.findViewById(R.id.mine_proccess_timer);

		View energyHolder = contentView.findViewById(R.id.mine_proccess_energy);
		// The energy and durability holders share one inner layout with text and image ids, so
		// each gets its own icon here.
		energy = (TextView) energyHolder.findViewById(R.id.text);
		energyHolder.findViewById(R.id.image).setBackgroundResource(R.drawable.action_points);

		View durabilityHolder = contentView.findViewById(R.id.mine_proccess_durability);
		durability = (TextView) durabilityHolder.findViewById(R.id.text);
		durabilityHolder.findViewById(R.id.image).setBackgroundResource(R.drawable.crafting_points);

		proccessItem = (ImageView) contentView.findViewById(R.id.mine_proccess_item);
		proccessItemBgr = (ImageView) contentView.findViewById(R.id.mine_proccess_item_bgr);
		instantBtn = (Button) contentView.findViewById(R.id.mine_proccess_instant_btn);
		instantBtn.setOnClickListener(this);
		gatherBtn = (Button) contentView.findViewById(R.id.mine_proccess_gather_btn);
		gatherBtn.setOnClickListener(this);
	}

	@Override
	public void updateUI() {
		// A new model replaces the cached resource here; later steps read quantity from the field,
		// so updateQuantity must run before updateTime and updateResources.
		resource = model.getResources()[resourcePosition];
		updateInfo();
		updateItemImage();
		updateQuantity();
		updateTime();
		updateResources();
		updateAnimations();

		amountPerTurnText.setText(model.getTxt().getText("amountPerTurn"));
		amountLeftText.setText(model.getTxt().getText("amount_left"));
		chanceText.setText(model.getTxt().getText("chance_to_gather"));

		gatherBtn.setVisibility(View.VISIBLE);
		gatherBtn.setText(model.getTxt().getText("excavate"));
		instantBtn.setVisibility(View.INVISIBLE);

		mineChancesTitle.setText(model.getTxt().getText("crafting_mastery_multiplier"));
		// enableViews runs before checkIfIsGathering so that a running job can then lock the
		// inputs it has just enabled.
		enableViews();

		checkIfIsGathering();
	}

	/**
	 * Fills the name, the square resource image sized to one inventory grid block, the amount and
	 * chance labels, and the crit chance list.
	 */
	@SuppressLint("DefaultLocale")
	private void updateInfo() {
		// Update main information block
		resourceName.setTextColor(getActivity().getResources().getColor(R.color.TextColorOrdinary));
		resourceName.setText(resource.getResourceName());

		int size = PhotoShopUtil.getInventoryGridBlockSize(getActivity());
		ViewGroup.LayoutParams layoutParams = resourceImg.getLayoutParams();
		layoutParams.width = size;
		layoutParams.height = size;
		resourceImg.setLayoutParams(layoutParams);

		BitmapDrawable image = DravaNexApp.getInstance().getImageUtil().getImage(resource.getImage());

		resourceImg.setImageDrawable(image);

		updateAmountInfo();

		createCritChancesViews(mineChancesHolder);
	}

	private void updateAmountInfo() {
		MineEntity.Resource.Drop drop = resource.getDrop();
		// Shows the per-trial drop range as min - max, with digits in the default locale.
		String amountPerTurnStr = String.format(Locale.getDefault(), "%d - %d", drop.getMin(), drop.getMax());
		amountPerTurn.setText(amountPerTurnStr);
		amountLeft.setText(drop.getAmount());

		int color;
		// Chance levels 1 and 2 map to the little colour, 3 to middle, 4 and 5 to large, 6 to very
		// large; any other value shows opaque white.
		switch (drop.getChanceValue()) {
		case 1:
			color = MineProcessingView.LITTLE_CHANCE_COLOR;
			break;
		case 2:
			color = MineProcessingView.LITTLE_CHANCE_COLOR;
			break;
		case 3:
			color = MineProcessingView.MIDDLE_CHANCE_COLOR;
			break;
		case 4:
			color = MineProcessingView.LARGE_CHANCE_COLOR;
			break;
		case 5:
			color = MineProcessingView.LARGE_CHANCE_COLOR;
			break;
		case 6:
			color = MineProcessingView.VERY_LARGE_CHANCE_COLOR;
			break;
		default:
			color = 0xffffffff;
			break;
		}

		chance.setTextColor(color);
		chance.setText(drop.getChance());
	}

	/**
	 * Clears the holder and rebuilds one row per crit multiplier; with a null or empty map the
	 * title is hidden and no rows are added.
	 */
	private void createCritChancesViews(LinearLayout view) {
		view.removeAllViews();
		Map<Integer, Float> critChanses = resource.getCriticalChanceMap();

		if (critChanses == null || critChanses.size() == 0) {
			mineChancesTitle.setVisibility(View.INVISIBLE);
			return;
		}

		Set<Integer> keySet = critChanses.keySet();
		List<Integer> keys = new ArrayList<Integer>(keySet);
		// Sorted so the rows list the multipliers in ascending order.
		Collections.sort(keys);

		// Diligence percent scales each chance: with percent 20 the factor is 1.2, so a stored 5.0
		// is shown as 6.0%.
		float percent = 1 + getDiligence().getPercent() / 100f;

		LayoutInflater inflater = getActivity().getLayoutInflater();
		for (Integer integer : keys) {
			View inflate = inflater.inflate(R.layout.craft_mastery_item, view, false);
			TextView mult = (TextView) inflate.findViewById(R.id.mastery_multiplaier);
			mult.setText(String.format("x%s", integer));
			TextView chance = (TextView) inflate.findViewById(R.id.mastery_chance);
			double critChance = critChanses.get(integer) * percent;
			chance.setText(String.format("%.1f%%", critChance));

			view.addView(inflate);
		}
	}

	/**
	 * Any running job locks the inputs; only a job on this resource also restores its settings,
	 * timer and animation.
	 */
	private void checkIfIsGathering() {
		boolean isDigging = model.isDigging();
		if (isDigging) {
			disableViewsOnDigging();
			if (isDiggingCurrentResource()) {
				updateViewsOnDigging();
			}
		}
	}

	private void updateViewsOnDigging() {
		MineEntity.Digging digging = model.getDigging();
		int diligenceValue = digging.getDiligence();
		diligence.setChecked(diligenceValue == DILIGENCE_120);
		// setText still fires onTextChanged even though the field is disabled, which clamps the
		// value to max trials and refreshes time and cost labels.
		quantity.setText(String.valueOf(digging.getTrials()));
		long totalProcessingTime = digging.getDiggingTime();
		long updateFactor = digging.getInstant();

		// The job's total time and instant value go to TimerUtil, which drives timeLeft and
		// instantBtn and reports back through onTimerFinished.
		startTimer(totalProcessingTime, updateFactor);

		executeAnimations();
	}

	protected void disableViewsOnDigging() {

		// On this resource the gather button gives way to the instant button; while another
		// resource is being dug, gather stays visible but disabled.
		if (isDiggingCurrentResource()) {
			gatherBtn.setVisibility(View.INVISIBLE);
			instantBtn.setVisibility(View.VISIBLE);
		} else {
			gatherBtn.setEnabled(false);
		}

		diligence.setEnabled(false);
		leftArrow.setEnabled(false);
		rightArrow.setEnabled(false);
		quantity.setEnabled(false);
	}

	private void startTimer(long time, long updateFactor) {
		// Cancelling first keeps a single countdown writing to timeLeft.
		if (timer != null) {
			timer.cancel();
		}
		timer = TimerUtil.getTimerWithDiamonds(time, updateFactor, timeLeft, instantBtn, this);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (timer != null) {
			timer.cancel();
		}
		stopAnimations();
	}

	/**
	 * A resource with zero max trials gets all inputs disabled.
	 */
	private void enableViews() {
		int maxAmount = resource.getMaxTrials();
		boolean enabled = maxAmount != 0;

		leftArrow.setEnabled(enabled);
		rightArrow.setEnabled(enabled);
		gatherBtn.setEnabled(enabled);
		quantity.setEnabled(enabled);
		diligence.setEnabled(enabled);
	}

	private void updateAnimations() {
		// Stopping clears the list and resets the background, so exactly one fresh animation is
		// added below; it starts at once only while this resource is being dug.
		stopAnimations();
		updateProccessResourceAnimation();

		if (isDiggingCurrentResource()) {
			executeAnimations();
		}
	}

	private void executeAnimations() {
		for (AnimationsContainerUtil.FramesSequenceAnimation animation : animationList) {
			animation.start();
		}
	}

	private void updateProccessResourceAnimation() {
		// Pins the layout params to the current measured size; before layout getWidth and
		// getHeight return 0.
		ViewGroup.LayoutParams layoutParams = proccessItemBgr.getLayoutParams();
		layoutParams.width = proccessItemBgr.getWidth();
		layoutParams.height = proccessItemBgr.getHeight();
		proccessItemBgr.setLayoutParams(layoutParams);
		AnimationsContainerUtil.FramesSequenceAnimation animation = AnimationsContainerUtil.getInstance().createAnimationOnView(proccessItemBgr,
				ProcessingAnimationImages.RESOURCE_FRAMES, ANIMATION_FPS, false);

		// Only when this resource is not being dug, the animation start adds a 30 particle burst
		// (1300 ms life, 1250 ms fade) fired after PARTICAL_DELAY_TIME, plus a 250 ms additive
		// blend on the item image.
		if (!isDiggingCurrentResource()) {
			animation.addAnimationAdapterListener(new AnimationsContainerUtil.FrameSequenceAnimationAdapterListener() {
				@Override
				public void onAnimationStart() {
					final ParticleSystem craftedItemParticles = new ParticleSystem(getActivity(), 30, R.drawable.magic_blue, 1300);
					craftedItemParticles.setScaleRange(0.2f, 1.1f);
					craftedItemParticles.setSpeedRange(0.001f, 0.09f);
					craftedItemParticles.setAcceleration(0.000000001f, 90);
					craftedItemParticles.setRotationSpeedRange(90, 100);
					craftedItemParticles.setFadeOut(1250, new AccelerateInterpolator());

					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							craftedItemParticles.oneShot(proccessItemBgr, 30);
						}
					}, PARTICAL_DELAY_TIME);

					AnimationUtil.startAdditiveBlendingAnimation(proccessItem, 250);
				}
			});
		}

		animationList.add(animation);
	}

	/**
	 * Null checks let this run from onPause or updateAnimations before initUI has created the list
	 * or views; the background is reset to a transparent image over craft_shape.
	 */
	private void stopAnimations() {
		if (animationList != null && !animationList.isEmpty()) {
			for (AnimationsContainerUtil.FramesSequenceAnimation animation : animationList) {
				if (animation != null) {
					animation.stop();
				}
			}
			animationList.clear();
		}

		if (proccessItemBgr != null) {
			proccessItemBgr.setImageDrawable(new ColorDrawable(0));
			proccessItemBgr.setBackgroundResource(R.drawable.craft_shape);
		}
	}

	private void updateResources() {
		int actionPoints = model.getStamina();
		int instrumentDurability = model.getInstrumentDurability();

		// Each label passes the chosen quantity and the model's stamina or durability into the
		// current_max string.
		energy.setText(CustomLocaleUtil.format(getActivity(), R.string.current_max, getQuantity(), actionPoints));
		durability.setText(CustomLocaleUtil.format(getActivity(), R.string.current_max, getQuantity(), instrumentDurability));
	}

	private void updateTime() {
		int time = resource.getTime();
		int timeMultiplier = getDiligence().getTime();
		// Total equals trials times per-trial time times the diligence time factor: 3 trials of 60
		// with factor 2 give 360, passed to convertSecondToHHMMString.
		time = getQuantity() * time * timeMultiplier;
		timeLeft.setText(TimerUtil.convertSecondToHHMMString(time));
	}

	/**
	 * Empty or non-numeric text yields 0.
	 */
	private int getQuantity() {
		int value = 0;
		try {
			value = Integer.parseInt(quantity.getText().toString());
		} catch (NumberFormatException e) {
			// not a number, quantity stays 0
		}
		return value;
	}

	private ProcessingResourcesEntity.RecipeInfo.Diligence getDiligence() {
		Map<Integer, ProcessingResourcesEntity.RecipeInfo.Diligence> diligences = model.getDiligences();
		// The toggle picks between the two diligence entries keyed by the codes above.
		return diligence.isChecked() ? diligences.get(DILIGENCE_120) : diligences.get(DILIGENCE_100);
	}

	/**
	 * Starts at 1 trial when the resource can be mined, else 0; the setText fires onTextChanged
	 * like any other edit.
	 */
	private void updateQuantity() {
		int maxAmount = resource.getMaxTrials();
		boolean canCraft = maxAmount != 0;
		if (canCraft) {
			quantity.setText(String.valueOf(1));
		} else {
			quantity.setText(String.valueOf(0));
		}
	}

	protected void updateItemImage() {
		int size = PhotoShopUtil.getInventoryGridBlockSize(getActivity());
		int blockHeight = 1;
		int blockWidth = 1;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) proccessItem.getLayoutParams();
		params.width = size * blockWidth;
		params.height = size * blockHeight;

		String path = resource.getImage();
		final ImageUtil imageUtil = DravaNexApp.getInstance().getImageUtil();
		BitmapDrawable image = imageUtil.getImage(path);
		proccessItem.setLayoutParams(params);
		if (image != null) {
			// newDrawable gives this ImageView its own Drawable instance built from the shared
			// constant state instead of reusing the one already loaded.
			proccessItem.setImageDrawable(image.getConstantState().newDrawable());
		}
	}

	@Override
	public String getViewTitle() {
		return model.getTxt().getText("title");
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.mine_processing_view;
	}

	@Override
	public int getBackgroundResource() {
		return R.drawable.bg_inventory;
	}

	@Override
	public String[] getRequestParams() {
		// Request parameters are the literal mine, the key buildingId and the building id from the
		// arguments.
		String[] params = { "mine", "buildingId", Integer.toString(buildingId) };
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
	public void onClick(View v) {
		AnimationUtil.scaleClickAnimation(v);
		// The right arrow case has no break, so after adding one it falls into the diligence case
		// and also refreshes time and crit rows; the left arrow only runs addQuantity.
		switch (v.getId()) {
		case R.id.mine_proccess_right_arrow:
			addQuantity(1);
		case R.id.mine_proccess_diligence:
			updateTime();
			createCritChancesViews(mineChancesHolder);
			break;
		case R.id.mine_proccess_left_arrow:
			addQuantity(-1);
			break;
		case R.id.mine_proccess_instant_btn:
			endNow();
			break;
		case R.id.mine_proccess_gather_btn:
			gather();
			break;
		}
	}

	private void gather() {
		// Sends the resource id, building id, field quantity and diligence code to the controller.
		int dilligenceValue = diligence.isChecked() ? DILIGENCE_120 : DILIGENCE_100;
		controller.digging(resource.getResourceId(), buildingId, getQuantity(), dilligenceValue);
	}

	/**
	 * Stops the local countdown before calling executeRequest and asking the controller to finish
	 * the job at once.
	 */
	private void endNow() {
		if (timer != null) {
			timer.cancel();
		}
		executeRequest();
		controller.endNow(buildingId);
	}

	/**
	 * True when the model reports digging and the job's resource id matches this resource; if
	 * getDigging returns null while isDigging is true, the result stays true.
	 */
	private boolean isDiggingCurrentResource() {
		int resourceId = resource.getResourceId();
		boolean idDigging = model.isDigging();
		if (idDigging) {
			MineEntity.Digging digging = model.getDigging();
			if (digging != null) {
				idDigging = idDigging && resourceId == digging.getResourceId();
			}
		}
		return idDigging;
	}

	/**
	 * Resets both arrows to full size, then clamps the new value: text 4 with max 5 and +1 gives
	 * 5, which is shown and dims the right arrow; -1 from 0 shows 0 and dims the left arrow.
	 * Non-numeric text becomes 0, and updateTime runs in every case.
	 */
	private void addQuantity(int amount) {
		try {
			int value = Integer.parseInt(quantity.getText().toString());
			value += amount;
			int max = resource.getMaxTrials();
			leftArrow.setAlpha(1);
			leftArrow.setScaleX(1);
			leftArrow.setScaleY(1);
			rightArrow.setAlpha(1);
			rightArrow.setScaleX(1);
			rightArrow.setScaleY(1);
			if (value >= max) {
				quantity.setText(String.valueOf(max));
				rightArrow.setAlpha(0.5F);
				rightArrow.setScaleX(0.8F);
				rightArrow.setScaleY(0.8F);
			} else if (value <= 0) {
				quantity.setText(String.valueOf(0));
				leftArrow.setAlpha(0.5F);
				leftArrow.setScaleX(0.8F);
				leftArrow.setScaleY(0.8F);
			} else {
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

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * Clamps typed input to max trials. With max 5, typing 12 sets 5; that nested call sees 5
	 * within range, sets skip and writes 5 again, and the third call only clears skip. Unparsable
	 * or empty text becomes 0 the same way.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (skip) {
			skip = false;
		} else {
			try {
				int value = Integer.parseInt(s.toString());
				int max = resource.getMaxTrials();
				if (value > max) {
					quantity.setText(String.valueOf(max));
				} else {
					skip = true;
					quantity.setText(String.valueOf(value));
				}
			} catch (NumberFormatException e) {
				quantity.setText(String.valueOf(0));
			} finally {
				updateTime();
				updateResources();
				updateGatherBtn();
				quantity.setSelection(quantity.getText().length());
			}
		}
	}

	private void updateGatherBtn() {
		int quantity = getQuantity();
		// Zero trials leave nothing to gather, so the button is disabled.
		if (quantity == 0) {
			gatherBtn.setEnabled(false);
		} else {
			gatherBtn.setEnabled(true);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * The countdown's end calls executeRequest, as the instant path does.
	 */
	@Override
	public void onTimerFinished() {
		executeRequest();
	}

	@Override
	public void updateReceived(BaseEntity model) {
		super.updateReceived(model);
		// Only a MineEntity replaces the model and triggers a full rebuild of the screen.
		if (model instanceof MineEntity) {
			this.model = (MineEntity) model;
			updateUI();
		}
	}
}
