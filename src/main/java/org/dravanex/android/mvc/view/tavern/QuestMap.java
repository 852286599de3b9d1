/*
 * Builds a quest map from an inflated layout of twelve step slots and twelve path images, then
 * fills those slots from an array of quest steps. init gathers the slots and path images once,
 * tags each slot with its index and routes its clicks to onClick. setupQuestSteps needs questSteps
 * to be set first. It adds one image per step, colours the path to the next step and stacks glow
 * and particle views on reward steps. Every animator it builds goes into one AnimatorSet that
 * starts at setup, restarts on attach when idle and is cancelled on detach.
 */
package org.dravanex.android.mvc.view.tavern;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.dravanex.android.R;
import org.dravanex.android.mvc.entity.tavern.TavernQuestsEntity;
import org.dravanex.android.utils.AnimationUtil;
import org.dravanex.android.utils.PhotoShopUtil;

public class QuestMap extends FrameLayout implements View.OnClickListener {
    /**
     * Factor applied to both sides of the battle image, e.g. a 40x30 px drawable becomes 60x45 px.
     */
    private static final float battleImageScaleConstant = 1.5f;

    /**
     * Slot i here gets tag i and shows questSteps[i], so a step array longer than twelve would
     * overrun objects.get(i).
     */
    private static final int[] STEP_VIEWS_IDS = new int[]{
            R.id.quest_map_step_object_01,
            R.id.quest_map_step_object_02,
            R.id.quest_map_step_object_03,
            R.id.quest_map_step_object_04,
            R.id.quest_map_step_object_05,
            R.id.quest_map_step_object_06,
            R.id.quest_map_step_object_07,
            R.id.quest_map_step_object_08,
            R.id.quest_map_step_object_09,
            R.id.quest_map_step_object_10,
            R.id.quest_map_step_object_11,
            R.id.quest_map_step_object_12
    };
    /**
     * pathParts index i + 1 is the path shown after step i. Index 0 keeps whatever state the
     * layout gives it, because setupQuestSteps only ever sets i + 1.
     */
    private static final int[] PATHS_IDS = new int[]{
            R.id.quest_map_path_01,
            R.id.quest_map_path_02,
            R.id.quest_map_path_03,
            R.id.quest_map_path_04,
            R.id.quest_map_path_05,
            R.id.quest_map_path_06,
            R.id.quest_map_path_07,
            R.id.quest_map_path_08,
            R.id.quest_map_path_09,
            R.id.quest_map_path_10,
            R.id.quest_map_path_11,
            R.id.quest_map_path_12
    };
    /**
     * Parallel to PATHS_IDS index for index; it is used for the path after a step that is not
     * complete.
     */
    private static final int[] PATHS_BLUE_IMG_IDS = new int[]{
            R.drawable.quest_map_blue_path_01,
            R.drawable.quest_map_blue_path_02,
            R.drawable.quest_map_blue_path_03,
            R.drawable.quest_map_blue_path_04,
            R.drawable.quest_map_blue_path_05,
            R.drawable.quest_map_blue_path_06,
            R.drawable.quest_map_blue_path_07,
            R.drawable.quest_map_blue_path_08,
            R.drawable.quest_map_blue_path_09,
            R.drawable.quest_map_blue_path_10,
            R.drawable.quest_map_blue_path_11,
            R.drawable.quest_map_blue_path_12
    };
    /**
     * Parallel to PATHS_IDS index for index; it is used for the path after a completed step.
     */
    private static final int[] PATHS_GREEN_IMG_IDS = new int[]{
            R.drawable.quest_map_green_path_01,
            R.drawable.quest_map_green_path_02,
            R.drawable.quest_map_green_path_03,
            R.drawable.quest_map_green_path_04,
            R.drawable.quest_map_green_path_05,
            R.drawable.quest_map_green_path_06,
            R.drawable.quest_map_green_path_07,
            R.drawable.quest_map_green_path_08,
            R.drawable.quest_map_green_path_09,
            R.drawable.quest_map_green_path_10,
            R.drawable.quest_map_green_path_11,
            R.drawable.quest_map_green_path_12
    };
    /**
     * Shared across all instances, only for jittering particle start delays.
     */
    private static final Random random = new Random();
    private QuestMapObjectClickListener objectClickListener;
    private List<RelativeLayout> objects = new ArrayList<>();
    private List<ImageView> pathParts = new ArrayList<>();
    private TavernQuestsEntity.QuestStep[] questSteps;
    /**
     * Decoded and scaled on first need, then reused for every unfinished battle step in this view.
     */
    private Bitmap battleResizedBitmap;
    /**
     * Kept so that onAttachedToWindow and onDetachedFromWindow can restart and cancel everything
     * built by the last setup.
     */
    private AnimatorSet animatorSet;

    public QuestMap(Context context) {
        super(context);
        init();
    }

    public QuestMap(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QuestMap(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("NewApi")
    public QuestMap(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Stores the steps without building them, so the caller must still call setupQuestSteps.
     */
    public QuestMap(Context context, TavernQuestsEntity.QuestStep[] questSteps,
                    QuestMapObjectClickListener
                            clickListener) {
        super(context);
        init();
        this.objectClickListener = clickListener;
        this.questSteps = questSteps;
    }

    private void init() {
        // In the layout editor preview nothing is inflated, so objects and pathParts stay empty.
        if (!isInEditMode()) {
            inflate(getContext(), R.layout.quest_map_layout, this);
            int i;
            for (i = 0; i < STEP_VIEWS_IDS.length; i++) {
                RelativeLayout layout = (RelativeLayout) findViewById(STEP_VIEWS_IDS[i]);
                // onClick reads this index back to pick questSteps[index].
                layout.setTag(Integer.valueOf(i));
                layout.setOnClickListener(this);
                objects.add(layout);
            }
            for (i = 0; i < PATHS_IDS.length; i++) {
                ImageView pathImage = (ImageView) findViewById(PATHS_IDS[i]);
                pathParts.add(pathImage);
            }
        }
    }

    public TavernQuestsEntity.QuestStep[] getQuestSteps() {
        return questSteps;
    }

    /**
     * Builds right away. Because setup adds views rather than replacing them, each further call
     * stacks new images and glows on top of the old ones.
     */
    public void setQuestSteps(TavernQuestsEntity.QuestStep[] questSteps) {
        this.questSteps = questSteps;
        setupQuestSteps();
    }

    /**
     * Each step i must have slot i. A step that is not last at index 11 would read path index 12
     * and go out of bounds.
     */
    public void setupQuestSteps() {
        if (questSteps != null) {
            List<Animator> animators = new ArrayList<>();
            for (int i = 0; i < questSteps.length; i++) {
                RelativeLayout layout = objects.get(i);
                ImageView stepImg = new ImageView(getContext());
                TavernQuestsEntity.QuestStep questStep = questSteps[i];
                // There are four outcomes. A completed reward step gets an open box with glows and
                // particles, and a completed battle gets the won image. A pending reward step gets
                // a closed box with a pulsing glow, and a pending battle gets the scaled battle
                // bitmap.
                if (questStep.isComplete()) {
                    if (!questStep.isLast()) {
                        //show the path part leading to the next step
                        pathParts.get(i + 1).setBackgroundResource(PATHS_GREEN_IMG_IDS[i + 1]);
                        pathParts.get(i + 1).setVisibility(View.VISIBLE);
                    }
                    if (questStep.getRewards() != null) {
                        //add glow view
                        addOpenGlowWithAnimation(animators, layout, 1f, 1f, 0, 0, 0f, 0.7f);
                        addOpenGlowWithAnimation(animators, layout, 0.5f, 0.7f, 20, 20, 0.5f, 0f);
                        //add particles
                        addParticlesAnimation(animators, layout);
                        //set open box image
                        if (questStep.isLast()) {
                            stepImg.setImageResource(R.drawable.quest_map_big_box_opened);
                        } else {
                            stepImg.setImageResource(R.drawable.quest_map_small_box_opened);
                        }
                    } else {
                        //set image of won fight
                        stepImg.setImageResource(R.drawable.quest_map_battle_won);
                    }
                } else {
                    if (!questStep.isLast()) {
                        //show the path part leading to the next step
                        pathParts.get(i + 1).setBackgroundResource(PATHS_BLUE_IMG_IDS[i + 1]);
                        pathParts.get(i + 1).setVisibility(View.VISIBLE);
                    }
                    if (questStep.getRewards() != null) {
                        addCloseGlowViewWithAnimation(animators, layout);
                        if (questStep.isLast()) {
                            stepImg.setImageResource(R.drawable.quest_map_big_box_closed);
                        } else {
                            stepImg.setImageResource(R.drawable.quest_map_small_box_closed);
                        }
                    } else {
                        // Decodes and scales only once; later pending battles reuse the cached
                        // bitmap.
                        if (battleResizedBitmap == null) {
                            Bitmap smallImageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.quest_map_battle);
                            battleResizedBitmap = PhotoShopUtil.getResizedBitmap(smallImageBitmap, (int) (battleImageScaleConstant * smallImageBitmap.getWidth()), (int) (battleImageScaleConstant * smallImageBitmap.getHeight()));
                        }
                        stepImg.setImageBitmap(battleResizedBitmap);
                    }
                }
                // Added last so the step image draws above the glow and particle views already
                // added to this slot.
                layout.addView(stepImg);
            }
            // All animators start together. With no reward steps the list is empty and the set
            // runs nothing.
            animatorSet = new AnimatorSet();
            animatorSet.playTogether(animators);
            animatorSet.start();
        }
    }

    /**
     * Adds five particles at left margins 6, 8, 10, 12 and 14 dp. Each starts after 300 ms times
     * its index plus a random 0–599 ms, so particle 2 with a jitter of 150 starts at 750 ms. Each
     * rises 10 dp while fading from 1 to 0 over 2000 ms and restarts forever.
     */
    private void addParticlesAnimation(List<Animator> animators, RelativeLayout layout) {
        int position = 6;
        int duration = 2000;
        int delayStepValue = 300;
        int totalDelay = 0;
        for (int i = 0; i < 5; i++) {
            int particleDelay = totalDelay + random.nextInt(600);
            ImageView particleImage = new ImageView(getContext());
            particleImage.setImageResource(R.drawable.quest_map_box_opened_particle);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = dpToPx(30);
            params.leftMargin = dpToPx(position);
            particleImage.setLayoutParams(params);
            layout.addView(particleImage);
            // Movement and fade share one duration and delay, so each particle fades out exactly
            // as it reaches the top.
            ObjectAnimator particleAnimator = AnimationUtil.translateYFromTo(particleImage, 0, -dpToPx(10));
            particleAnimator.setRepeatCount(ValueAnimator.INFINITE);
            particleAnimator.setRepeatMode(ValueAnimator.RESTART);
            particleAnimator.setDuration(duration);
            particleAnimator.setStartDelay(particleDelay);
            animators.add(particleAnimator);

            ObjectAnimator alphaParticle = AnimationUtil.alphaAnimation(particleImage, 1, 0);
            alphaParticle.setRepeatCount(ValueAnimator.INFINITE);
            alphaParticle.setRepeatMode(ValueAnimator.RESTART);
            alphaParticle.setDuration(duration);
            alphaParticle.setStartDelay(particleDelay);
            animators.add(alphaParticle);
            position += 2;
            totalDelay += delayStepValue;
        }
    }

    /**
     * A closed-box glow pulses its alpha between 0 and 0.7, taking 700 ms each way. It is drawn
     * through a hardware layer, so alpha changes reuse the layer.
     */
    private void addCloseGlowViewWithAnimation(List<Animator> animators, RelativeLayout layout) {
        ImageView closeGlowImage = new ImageView(getContext());
        closeGlowImage.setImageResource(R.drawable.quest_map_box_closed_glow);
        layout.addView(closeGlowImage);
        ObjectAnimator closeGlowAnimator = AnimationUtil.alphaAnimation(closeGlowImage, 0, 0.7f);
        closeGlowAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        closeGlowAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        closeGlowAnimator.setDuration(700);
        animators.add(closeGlowAnimator);
        closeGlowImage.setDrawingCacheEnabled(true);
        closeGlowImage.buildDrawingCache();
        closeGlowImage.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    /**
     * Both sizes scale the glow drawable's intrinsic height. With a height of 100 px, widthKoef
     * 0.5 and heightKoef 0.7 give a 50x70 px view. Margins are in dp; alpha runs between alphaFrom
     * and alphaTo while the x-scale runs between 0.95 and 0.85, each taking 1500 ms per leg.
     */
    private void addOpenGlowWithAnimation(List<Animator> animators, RelativeLayout layout, float widthKoef, float heightKoef, int topMargin, int leftMarging, float alphaFrom, float alphaTo) {
        ImageView openGlowImage = new ImageView(getContext());
        int height = (int) (getResources().getDrawable(R.drawable.quest_map_box_opened_glow).getIntrinsicHeight() * heightKoef);
        int width = (int) (getResources().getDrawable(R.drawable.quest_map_box_opened_glow).getIntrinsicHeight() * widthKoef);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.topMargin = dpToPx(topMargin);
        params.leftMargin = dpToPx(leftMarging);
        openGlowImage.setLayoutParams(params);
        openGlowImage.setImageResource(R.drawable.quest_map_box_opened_glow);
        layout.addView(openGlowImage);
        ObjectAnimator openGlowAnimator = AnimationUtil.alphaAnimation(openGlowImage, alphaFrom, alphaTo);
        openGlowAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        openGlowAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        openGlowAnimator.setDuration(1500);
        animators.add(openGlowAnimator);
        ObjectAnimator scalingAnimation = AnimationUtil.scaleAnimationOnX(openGlowImage, 0.95f, 0.85f);
        scalingAnimation.setRepeatMode(ObjectAnimator.REVERSE);
        scalingAnimation.setRepeatCount(ObjectAnimator.INFINITE);
        scalingAnimation.setDuration(1500);
        animators.add(scalingAnimation);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detach cancels the set, so re-attaching restarts it. The isStarted check keeps a running
        // set from restarting.
        if (animatorSet != null && !animatorSet.isStarted()) {
            animatorSet.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Truncates toward zero: 30 dp at density 1.5 gives 45 px, and 6 dp at density 0.75 gives 4
     * px.
     */
    protected int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) ((float) dp * density);
    }

    @Override
    public void onClick(View v) {
        // Every slot has this listener, so questSteps must be non-null and long enough for the
        // clicked slot; taps are ignored while no listener is set.
        if (objectClickListener == null) {
            return;
        }
        int index = (Integer) v.getTag();
        objectClickListener.objectClicked(v, questSteps[index]);
    }

    /**
     * Gets the tapped slot view and the step at that slot's index.
     */
    public interface QuestMapObjectClickListener {

        void objectClicked(View v, TavernQuestsEntity.QuestStep questStep);
    }
}
