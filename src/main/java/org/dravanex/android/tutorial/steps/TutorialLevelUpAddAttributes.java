/*
 * Guides the player through spending attribute points. Stage 0 shows a dialog on the map and stage
 * 1 points at the hero button. Stage 2 locks the hero tab pager, disables the skills area, enables
 * and pulses the five attribute views, and watches the remaining-points text. Stage 3 stops the
 * pulse, points at the confirm button and wires the deny button. The text watcher moves from stage
 * 2 to 3 when the points text shows a zero, and the deny handler moves from 3 back to 2, both by
 * changing the shared TutorialWrapper counter and re-running the step; attributeViews and
 * textWatcherMap carry state between stages.
 */
package org.dravanex.android.tutorial.steps;

import android.os.Build;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dravanex.android.R;
import org.dravanex.android.custom.view.LockableViewPager;
import org.dravanex.android.dialog.heroskills.AttributesInfoDialog;
import org.dravanex.android.mvc.view.heroskills.HeroTabHostFragment;
import org.dravanex.android.mvc.view.heroskills.SkillsTabFragmentView;
import org.dravanex.android.mvc.view.map.MapView;
import org.dravanex.android.tutorial.IHTutorialView;
import org.dravanex.android.tutorial.TutorialStep;
import org.dravanex.android.tutorial.TutorialWrapper;

public class TutorialLevelUpAddAttributes extends TutorialStep {

    /**
     * Matches each run of decimal digits in the points text; every run is parsed as an int.
     */
    public static final String PATTERN = "[0-9]+";

    /**
     * Refreshed at the start of every beginStep call, so each stage sees the currently registered
     * skills tab view, or null.
     */
    private IHTutorialView skillsTabFragment;
    /**
     * Keyed by view id, so re-entering stage 2, for example after deny, does not attach a second
     * watcher to the same points text.
     */
    private Map<Integer, TextWatcher> textWatcherMap = new HashMap<>();
    /**
     * Filled by getAttributes in stage 2 and read in stage 3 to stop the pulse; it is not cleared
     * here, so each pass through stage 2 appends five more entries.
     */
    private ArrayList<View> attributeViews = new ArrayList<>();

    @Override
    protected void beginStep(final int currentStep) {
        skillsTabFragment = getTutorialView(SkillsTabFragmentView.class.getSimpleName());
        switch (currentStep){
            case 0:
                showTutorialInformationMessageDialogOnMap();
                break;
            case 1:
                if (lastTutorialView instanceof MapView){
                    pointToHero(lastTutorialView);
                }
                break;
            case 2:
                if (lastTutorialView instanceof HeroTabHostFragment){
                    // The pager is locked only when the hero tab host is the last view.
                    final LockableViewPager viewPager = (LockableViewPager) lastTutorialView.getRootView().findViewById(R.id.view_content_container);
                    viewPager.setPagingEnabled(false);
                }
                // Setup is skipped when the skills tab is not registered or when the attributes
                // info dialog is the last view.
                if (skillsTabFragment != null && !(lastTutorialView instanceof AttributesInfoDialog)){
                    disableSkills();
                    pointToAttributes();
                }
                break;
            case 3:
                if (skillsTabFragment != null){
                    // Uses the views collected in stage 2; the pulse is stopped before the confirm
                    // arrow appears.
                    disableAnimation(attributeViews);
                    pointToConfirmationBtn();
                }
                break;
            default:
                break;
        }
    }

    private void disableSkills() {
        final ViewGroup skillsContainer = (ViewGroup) skillsTabFragment.getRootView().findViewById(R.id.skills_scroller);

        ViewTreeObserver viewTreeObserver = skillsContainer.getViewTreeObserver();

        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        skillsContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        skillsContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    disableViewItems(skillsContainer);
                }
            });
        }
    }

    private void pointToConfirmationBtn(){
        final View confirm = skillsTabFragment.getRootView().findViewById(R.id.attributes_confirm_btn);
        showTutorialArrow(skillsTabFragment.getTutorialSupportFragmentManager(), confirm, true, Gravity.BOTTOM);
        enableDenyAttrBtn(skillsTabFragment, confirm);
    }

    private void pointToAttributes(){
        final View dexterityView = getAttributes();

        enableAttributes(true);

        // Only the dexterity value, the first of the five collected views, gets the arrow, while
        // all five are enabled and pulsing.
        showDialogArrow(skillsTabFragment.getTutorialSupportFragmentManager(), dexterityView, true, Gravity.BOTTOM);
        setTextWatcher(skillsTabFragment.getRootView());
        setScaleAnimation(attributeViews);
    }

    private void enableDenyAttrBtn(final IHTutorialView skillsTabFragment, final View confirmationView) {
        final View denyBtn = skillsTabFragment.getRootView().findViewById(R.id.attributes_deny_btn);

        // Enabled only from stage 3; setOnClickListener replaces any listener the button had, so
        // the click is first passed to the skills tab's own onClick.
        denyBtn.setEnabled(true);

        denyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SkillsTabFragmentView)skillsTabFragment).onClick(denyBtn);
                // Only while still in stage 3: both buttons are disabled, the skills tab becomes
                // the last view, decreaseCurrentStep moves the shared counter back, and
                // executeStepExplicit re-runs the step.
                if (TutorialWrapper.getCurrentStep() == 3){
                    denyBtn.setEnabled(false);
                    confirmationView.setEnabled(false);
                    if (tutorialViewMap != null){
                        lastTutorialView = tutorialViewMap.get(SkillsTabFragmentView.class.getSimpleName());
                    }
                    TutorialWrapper.decreaseCurrentStep();
                    executeStepExplicit();
                }
            }
        });
    }

    private void enableAttributes(boolean enabled) {
        if (attributeViews != null && !attributeViews.isEmpty()){
            for (View childView : attributeViews) {
                childView.setEnabled(enabled);
            }
        }
    }

    private View getAttributes() {
        // Each call looks up the five views again and appends them in this order; dexterity is
        // returned as the arrow target.
        final View dexterityView = skillsTabFragment.getRootView().findViewById(R.id.skills_dexterity_value);
        final View vitalityView = skillsTabFragment.getRootView().findViewById(R.id.skills_vitality_value);
        final View strengthView = skillsTabFragment.getRootView().findViewById(R.id.skills_strength_value);
        final View agilityView = skillsTabFragment.getRootView().findViewById(R.id.skills_agility_value);
        final View intelligenceView = skillsTabFragment.getRootView().findViewById(R.id.skills_intelligence_value);

        attributeViews.add(dexterityView);
        attributeViews.add(vitalityView);
        attributeViews.add(strengthView);
        attributeViews.add(agilityView);
        attributeViews.add(intelligenceView);
        return dexterityView;
    }

    private void pointToHero(IHTutorialView mapView){
        final View view = mapView.getRootView().findViewById(R.id.village_hero_btn);
        showTutorialArrowWithOverlayView(mapView.getTutorialSupportFragmentManager(), mapView.getRootView(), view, true, Gravity.END);
    }

    private void setTextWatcher(ViewGroup rootView){
        final TextView textView = (TextView) rootView.findViewById(R.id.attributes_points);
        final int id = textView.getId();
        TextWatcher textWatcher = textWatcherMap.get(id);
        // A watcher is created and attached only the first time this id is seen.
        if (textWatcher == null) {
            textWatcher = initTextWatcher(textView);
            textView.addTextChangedListener(textWatcher);
            textWatcherMap.put(id, textWatcher);
        }
    }

    @NonNull
    private TextWatcher initTextWatcher(final TextView textView) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                final String result = String.valueOf(s);
                // "0" or "00" gives n == 0 and advances; "12" gives 12 and does not. "0 / 5" also
                // advances because any zero run counts, and "0 / 0" would advance twice. A digit
                // run too large for an int makes parseInt throw NumberFormatException.
                Pattern p = Pattern.compile(PATTERN);
                Matcher m = p.matcher(result);
                // Move on to the next step once no attribute points are left
                while (m.find()) {
                    int n = Integer.parseInt(m.group());
                    if (n == 0){
                        // Disables the attribute views before advancing, so they are locked when
                        // stage 3 starts.
                        enableAttributes(false);
                        TutorialWrapper.updateCurrentStep();
                        if (tutorialViewMap != null){
                            lastTutorialView = tutorialViewMap.get(SkillsTabFragmentView.class.getSimpleName());
                        }
                        executeStepExplicit();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        };
    }

    private void setScaleAnimation(ArrayList<View> views){
        if (views != null && !views.isEmpty()){
            for (View v : views){
                // Scales from 100% to 80% around the view's centre over 1000 ms and then reverses,
                // repeating without end, until disableAnimation cancels it.
                final ScaleAnimation animation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setInterpolator(new AccelerateDecelerateInterpolator());
                animation.setRepeatCount(Animation.INFINITE);
                animation.setRepeatMode(Animation.REVERSE);
                animation.setDuration(1000);
                v.startAnimation(animation);
            }
        }
    }

    private void disableAnimation(ArrayList<View> views){
        if (views != null && !views.isEmpty()){
            for (View v : views){
                Animation animation = v.getAnimation();
                // Views with no current animation are skipped; scale is set back to 1 before the
                // animation is cancelled.
                if (animation != null) {
                    v.setScaleX(1.0f);
                    v.setScaleY(1.0f);
                    animation.cancel();
                }
            }
        }
    }
}
