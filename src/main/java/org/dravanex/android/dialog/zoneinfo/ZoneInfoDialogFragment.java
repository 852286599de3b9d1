/*
 * Loads zone details for a map node through its own ZoneInfoController, using the request
 * parameters "zoneInfo", "nodeId" and the node id with a ZoneInfoEntityParser, and fills its views
 * from the resulting model. The views are the texts, travel time, a countdown while the zone has
 * no enemies, enemy avatars, point-of-interest icons and a five-step difficulty row. Tapping an
 * avatar or icon pops its name above it inside the enemies holder and hides it again after 5 s.
 * updateViews writes to the views and difficulty images that initViews creates. The travel button
 * makes the stored controller travel to the node and closes the dialog.
 */
package org.dravanex.android.dialog.zoneinfo;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.custom.view.ColonTextView;
import org.dravanex.android.custom.view.ThreeColumnLayout;
import org.dravanex.android.dialog.AbstractDialogFragment;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.zoneinfo.ZoneInfoEntityParser;
import org.dravanex.android.mvc.controller.AbstractController;
import org.dravanex.android.mvc.controller.map.MapController;
import org.dravanex.android.mvc.controller.zoneinfo.ZoneInfoController;
import org.dravanex.android.mvc.entity.Txt;
import org.dravanex.android.mvc.entity.zoneinfo.ZoneInfoEntity;
import org.dravanex.android.mvc.view.map.MapView;
import org.dravanex.android.utils.AnimationUtil;
import org.dravanex.android.utils.PhotoShopUtil;
import org.dravanex.android.utils.TimerListener;
import org.dravanex.android.utils.TimerUtil;
import org.dravanex.android.utils.ZoneUtil;

public class ZoneInfoDialogFragment extends AbstractDialogFragment<ZoneInfoEntity, ZoneInfoController> implements View.OnClickListener, TimerListener {

	private static final int DIFFICULTY_NUMBER_OF_COLUMNS = 5;
	private static final int OFFSET__IN_DP = 10;
	/**
	 * Time a tapped name stays shown before it shrinks away.
	 */
	private static final int ENEMIES_NAME_TIME_IN_MILLIS = 5000;
	private static final int ENEMIES_COLUMNS_NUMBER = 4;
	private static final float LEVEL_IMAGES_SCALE = 1.0f;
	/**
	 * Difficulty images that are not selected are drawn at 85% size; the selected one is drawn at
	 * full size.
	 */
	private static final float LEVEL_IMAGES_DEFAULT_SCALE = 0.85f;
	private static final int OBJECT_OF_INTERESTS_COLUMNS_NUMBER = 4;
	private static final float ENEMY_TEXT_VIEW_DEFAULT_ALPHA = 1.0f;
	private static final float ENEMY_TEXT_VIEW_FADE_ALPHA = 0.5f;
	private static final String DESCRIPTION = "description";
	
	private TextView zoneDescription;
	private TextView travelTime;
	private ThreeColumnLayout possibleEnemiesContainer;
	private ThreeColumnLayout objectOfInterestContainer;
	private ThreeColumnLayout partyDifficultiesContainer;
	private TextView difficultiesText;
	private TextView possibleEnemiesText;
	private TextView objectsOfInterestsText;
	private TextView travelTimeTxt;
	private TextView timeUntilNextEnemies;
	private Button travelBtn;
	private RelativeLayout enemiesContainerHolder;
	private TextView enemyNameTextView;
	private View timeUntilNextEnemiesContainer;
	private TextView timeUntilNextEnemiesText;

	private List<ImageView> levelsViews = new ArrayList<ImageView>();
	/**
	 * Both arrays are indexed by difficulty level 0 to 4. They match the five columns of the
	 * difficulty row and the five images initDifficulties creates.
	 */
	private int[] LEVELS_IMAGES_ON_RESOURCES = { R.drawable.blue_on, R.drawable.green_on, R.drawable.yellow_on, R.drawable.orange_on, R.drawable.red_on };
	private int[] LEVELS_IMAGES_OFF_RESOURCES = { R.drawable.blue_off, R.drawable.green_off, R.drawable.yellow_off, R.drawable.orange_off, R.drawable.red_off };
	private AbstractController controller;
	private int nodeId;
	private int nodeType;
	/**
	 * enemyNameTimer hides the name bubble, and timer counts down until enemies return; onDestroy
	 * cancels both.
	 */
	private CountDownTimer enemyNameTimer;
	private CountDownTimer timer;
	private int difficulty;
	
	private static final String NODE_ID = "nodeId";
	private static final String NODE_TYPE = "nodeType";

	public ZoneInfoDialogFragment() {
	}

	/**
	 * The node is also put into the arguments, so a copy rebuilt through the no-argument
	 * constructor can read it back in onCreate.
	 */
	public ZoneInfoDialogFragment(AbstractController controller, int nodeId, int nodeType) {
		this.controller = controller;
		this.nodeId = nodeId;
		this.nodeType = nodeType;
		Bundle arguments = new Bundle();
		arguments.putInt(NODE_ID, nodeId);
		arguments.putInt(NODE_TYPE, nodeType);
		setArguments(arguments);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A dialog that the system recreates gets its node back from its arguments, and a
		// controller from the map that showed it.
		if (controller == null) {
			controller = ((MapView) getActivity()).getController();
			nodeId = getArguments().getInt(NODE_ID);
			nodeType = getArguments().getInt(NODE_TYPE);
		}
	}
	
	@Override	
	protected String getDialogTitle() {
		return model.getTxt().getText("title");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.zone_info_layout;
	}

	@Override
	protected void initViews(View view) {
		zoneDescription = (TextView) view.findViewById(R.id.zone_description);
		enemiesContainerHolder = (RelativeLayout) view.findViewById(R.id.possible_enemies_container_holder);
		enemyNameTextView = (TextView) view.findViewById(R.id.zone_info_selected_enemy_name);
		travelTime = (TextView) view.findViewById(R.id.travel_time);
		possibleEnemiesContainer = (ThreeColumnLayout) view.findViewById(R.id.possible_enemies_container);
		possibleEnemiesContainer.setNumberOfColumns(ENEMIES_COLUMNS_NUMBER);
		possibleEnemiesContainer.setEnableWeight(true);
		possibleEnemiesContainer.setGravity(Gravity.CENTER);
		possibleEnemiesContainer.setSmallScreenCorector(ENEMIES_COLUMNS_NUMBER);
		possibleEnemiesContainer.dissableClipChildren();
		objectOfInterestContainer = (ThreeColumnLayout) view.findViewById(R.id.objects_of_interest_container);
		objectOfInterestContainer.setNumberOfColumns(OBJECT_OF_INTERESTS_COLUMNS_NUMBER);
		objectOfInterestContainer.setSmallScreenCorector(OBJECT_OF_INTERESTS_COLUMNS_NUMBER);
		difficultiesText = (ColonTextView) view.findViewById(R.id.party_difficulty_text);
		partyDifficultiesContainer = (ThreeColumnLayout) view.findViewById(R.id.party_difficulty);
		partyDifficultiesContainer.setNumberOfColumns(DIFFICULTY_NUMBER_OF_COLUMNS);
		partyDifficultiesContainer.setSmallScreenCorector(DIFFICULTY_NUMBER_OF_COLUMNS);
		timeUntilNextEnemiesContainer = view.findViewById(R.id.time_left_until_new_enemies_container);
		timeUntilNextEnemies = (TextView) view.findViewById(R.id.time_left_until_new_enemies);
		timeUntilNextEnemiesText = (TextView) view.findViewById(R.id.time_left_until_new_enemies_txt);
		possibleEnemiesText = (TextView) view.findViewById(R.id.zone_possible_enemies_text);
		objectsOfInterestsText = (TextView) view.findViewById(R.id.zone_object_of_interest_text);
		travelTimeTxt = (TextView) view.findViewById(R.id.travel_time_txt);
		
		initButtons(view);
	    initDifficulties();
	}
	
	private void initDifficulties() {
		// Clearing first keeps images from an earlier initViews call out of the list; each pass
		// creates five images in the off state.
		levelsViews.clear();
		for (int i = 0; i < LEVELS_IMAGES_OFF_RESOURCES.length; i++) {
			ImageView imageView = new ImageView(getActivity());			
			imageView.setImageResource(LEVELS_IMAGES_OFF_RESOURCES[i]);	
			levelsViews.add(imageView);
		}
		partyDifficultiesContainer.addViews(levelsViews);		
	}

	private void initButtons(View view) {
		travelBtn = (Button) view.findViewById(R.id.travel_btn);
		travelBtn.setOnClickListener(this);
	}
	
	@Override
	public void updateViews() {
		Txt txt = model.getTxt();
		zoneDescription.setText(txt.getText(DESCRIPTION));
		travelTime.setText(model.getTravelTime());
		difficultiesText.setText(txt.getText("difficulty"));
		travelBtn.setText(txt.getText("travel"));
		travelTimeTxt.setText(txt.getText("travelTime"));
		possibleEnemiesText.setText(txt.getText("enemies"));
		objectsOfInterestsText.setText(txt.getText("objectsInterest"));		
		timeUntilNextEnemiesText.setText(txt.getText("timeLeftMobs"));
		
		// While the zone has no enemies, a countdown runs; any earlier timer is cancelled first so
		// only one calls back onTimerFinished.
		if(!model.isHasEnemies()) {
			if (timer != null) {
				timer.cancel();
			}
			timer = TimerUtil.getTimer(model.getEnemiesTimer(), timeUntilNextEnemies, this);
			timeUntilNextEnemiesContainer.setVisibility(View.VISIBLE);
			timeUntilNextEnemies.setText(model.getTravelTime());
		}
	
		updateEnemies();
		updateObjectsOfInterests();
		updateDifficulty();
	}

	private void updateDifficulty() {
		String difficultyString = model.getPartyDifficulty();
		// The parsed difficulty picks which image setDifficulty lights.
		difficulty = ZoneUtil.getDifficulty(difficultyString);
		setDifficulty(difficulty);		
	}
	
	private void setDifficulty(int difficulty) {
		// Only the image whose index equals difficulty gets its "on" drawable at full scale. For
		// example, difficulty 2 lights yellow_on and leaves the other four off at 0.85. A value
		// outside 0 to 4 leaves all five off.
		for (int i = 0; i <levelsViews.size(); i++) {
			ImageView view = levelsViews.get(i);
			if (i == difficulty) {
				view.setImageResource(LEVELS_IMAGES_ON_RESOURCES[i]);
				view.setScaleX(LEVEL_IMAGES_SCALE);
				view.setScaleY(LEVEL_IMAGES_SCALE);
			} else {
				view.setImageResource(LEVELS_IMAGES_OFF_RESOURCES[i]);
				view.setScaleX(LEVEL_IMAGES_DEFAULT_SCALE);
				view.setScaleY(LEVEL_IMAGES_DEFAULT_SCALE);
			}

		}
	}
	
	private void updateObjectsOfInterests() {
		// With no points of interest, both the icon row and its label are hidden.
		if (model.getPointsOfInterest() == null || model.getPointsOfInterest().size() == 0) {
			objectOfInterestContainer.setVisibility(View.GONE);
			objectsOfInterestsText.setVisibility(View.GONE);
		} else {	
			List<View> objectsOfInterest = new ArrayList<View>();
			for (ZoneInfoEntity.PointOfInterest entry : model.getPointsOfInterest().values()) {	
				ImageView image = new ImageView(getActivity());	
				// Point-of-interest names pop up at 12 sp and are never faded.
				image.setOnClickListener(getImageOnClickListener(entry.getName(), 12f, false));
				int drawableResourceId = ZoneUtil.getTypeImageResourceId(entry.getType());
				image.setImageResource(drawableResourceId);
				objectsOfInterest.add(image);
			}
			objectOfInterestContainer.addViews(objectsOfInterest);
		}
	}

	private void updateEnemies() {
		ZoneInfoEntity.Enemy[] enemies = model.getEnemies();
		if (enemies == null || enemies.length == 0) {
			possibleEnemiesContainer.setVisibility(View.GONE);
			possibleEnemiesText.setVisibility(View.GONE);
		} else {		
				
			List<View> enemiesList = new ArrayList<View>();
			for (int i = 0; i < enemies.length; i++) {
				ImageView image = new ImageView(getActivity());
				int enemyIndex = i;
				String enemyName = model.getEnemies()[enemyIndex].getName();
				// Enemy names pop up at 16 sp and are drawn at half alpha when the zone currently
				// has no enemies. isFade is captured now, so it keeps the value from this build.
				image.setOnClickListener(getImageOnClickListener(enemyName, 16f, !model.isHasEnemies()));
				int width = PhotoShopUtil.getCreatureBlockWidth(getActivity());
				int height = PhotoShopUtil.getCreatureBlockHeight(getActivity());
				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
				params.bottomMargin = PhotoShopUtil.dpToPx(getActivity(), 8);
				image.setLayoutParams(params);
						
				image.setImageDrawable(DravaNexApp.getInstance().getImageUtil().getImage(enemies[i].getAvatar()));
	
				enemiesList.add(image);
			}
			possibleEnemiesContainer.setDisableParams(true);
			possibleEnemiesContainer.addViews(enemiesList);
			
		}
	}

	private View.OnClickListener getImageOnClickListener(final String textToShow, final float textSize, final boolean isFade) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnimationUtil.scaleClickAnimation(v);
				enemyNameTextView.setText(textToShow);
				enemyNameTextView.setTextSize(textSize);
				enemyNameTextView.setVisibility(View.VISIBLE);
				if(isFade) {
					enemyNameTextView.setAlpha(ENEMY_TEXT_VIEW_FADE_ALPHA);
				} else {
					enemyNameTextView.setAlpha(ENEMY_TEXT_VIEW_DEFAULT_ALPHA);
				}
				// The text is measured after setTextSize so the width matches what will be drawn.
				final int textWidth = (int) (enemyNameTextView.getPaint().measureText(textToShow));
				int[] viewLocation = new int[2];
				v.getLocationInWindow(viewLocation);
				int viewRawX = viewLocation[0];
				int viewRawY = viewLocation[1];

				int[] enemiesContainerLocation = new int[2];
				enemiesContainerHolder.getLocationInWindow(enemiesContainerLocation);
				int enemiesHolderRawX = enemiesContainerLocation[0];
				int enemiesHolderRawY = enemiesContainerLocation[1];
				
				// Both positions are window coordinates, so subtracting the holder's gives the
				// icon's place inside the holder where the bubble is drawn.
				int viewRelativeX = viewRawX - enemiesHolderRawX;
				int viewRelativeY = viewRawY - enemiesHolderRawY;
				// This centres the text over the icon. For example, an icon at window x 300, a
				// holder at 100, an icon 80 wide and text 120 wide give 200 + (80 − 120) / 2 =
				// 180.
				int textXRelative = viewRelativeX + (v.getWidth() - textWidth) / 2;

				// The bubble sits 10 dp above the icon's top edge.
				int textYRelative = viewRelativeY - dpToPx(OFFSET__IN_DP );

				int textEndXRelative = textXRelative + textWidth;
				
				// The left edge is held at the holder's start. The right edge is checked against
				// the end computed before this clamp: with a holder 250 wide, text ending at 300
				// is shifted left by 50, from 180 to 130.
				if (textXRelative < 0) {
					textXRelative = 0;
				}
				
				if (textEndXRelative > enemiesContainerHolder.getWidth()) {
					textXRelative -= textEndXRelative - enemiesContainerHolder.getWidth();
					
				}
				
				enemyNameTextView.setX(textXRelative);
				enemyNameTextView.setY(textYRelative);
				
				
				AnimationUtil.scaleAnimation(enemyNameTextView, 0f, 1f).setDuration(500).start();

				// Cancelling the earlier timer lets a new tap restart the full 5 s, so an older
				// timer cannot shrink the new name early.
				if (enemyNameTimer != null) {
					enemyNameTimer.cancel();
				}
				// The 1 s ticks do nothing; only onFinish acts, shrinking the bubble to zero over
				// 500 ms.
				enemyNameTimer = new CountDownTimer(ENEMIES_NAME_TIME_IN_MILLIS, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {

					}
					@Override
					public void onFinish() {
						AnimationUtil.scaleAnimation(enemyNameTextView, 1f, 0f).setDuration(500).start();
					}
				}.start();
				
			}
		};
	}
	
	@Override
	public String[] getRequestParams() {
		// Only the node id goes into the request; nodeType is used just for travel.
		String[] params = { "zoneInfo", "nodeId", Integer.toString(nodeId) };
		return params;
	}
	
	@Override
	public AbstractEntityParser<ZoneInfoEntity> getParser(JsonElement configResponseElement) {
		return new ZoneInfoEntityParser(configResponseElement);
	}

	@Override
	public void onClick(View v) {
		AnimationUtil.scaleClickAnimation(v);
		if (v.getId() == R.id.travel_btn) {
			// The cast means callers of the three-argument constructor must pass a MapController;
			// the recreation path already gets one from MapView.
			MapController mapController = (MapController) controller;
			mapController.travelTo(nodeId, nodeType);
			dismiss();
		}
	}

	@Override
	public ZoneInfoController getController() {
		// Each call builds a new controller bound to this fragment.
		return new ZoneInfoController(this);
	}
	
	@Override
	public void onDestroy() {	
		super.onDestroy();
		// Cancelling here stops the countdown and the name timer from touching this fragment's
		// views after it is destroyed.
		if (timer != null) {
			timer.cancel();
		}

		if (enemyNameTimer != null) {
			enemyNameTimer.cancel();
		}
		
	}

	@Override
	public void onTimerFinished() {
		// When the enemies countdown ends, the timer is dropped so a later updateViews starts a
		// fresh one.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		// This resets only the bubble's current alpha. Icons built while enemies were absent still
		// fade their name on the next tap.
		enemyNameTextView.setAlpha(ENEMY_TEXT_VIEW_DEFAULT_ALPHA);
		// INVISIBLE hides the countdown but keeps its space in the layout.
		timeUntilNextEnemiesContainer.setVisibility(View.INVISIBLE);
		
	}
	
}
