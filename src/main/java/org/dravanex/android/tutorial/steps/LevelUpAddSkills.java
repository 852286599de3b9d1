/*
 * Walks the player through spending skill points after a level-up, in four steps chosen by the
 * wrapper's counter. Step 0 picks one of two paths and remembers it: from the village map it
 * arrows the hero button, otherwise it skips ahead at once. Step 1 finds the skills grid, pulses
 * its items and watches the points text. When that text shows zero, the watcher advances to step
 * 2, which stops the pulsing and wires the save and deny buttons. Deny steps back to 1, and step 3
 * arrows the close button.
 */
package org.dravanex.android.tutorial.steps;

import android.os.Build;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dravanex.android.R;
import org.dravanex.android.adapter.TabHostPagerAdapter;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.mvc.view.heroskills.SkillsTabFragmentView;
import org.dravanex.android.mvc.view.map.MapView;
import org.dravanex.android.tutorial.IHTutorialView;
import org.dravanex.android.tutorial.TutorialStep;
import org.dravanex.android.tutorial.TutorialWrapper;

public class LevelUpAddSkills extends TutorialStep {

    private boolean isArrowShown;

    /**
     * Save button found in enableConfirmBtn; the text watcher enables or disables it, and it stays
     * null until step 2 has run once.
     */
    private View confirmationView;

    /**
     * Every child view animated by setScaleAnimation, collected so disableAnimation can stop them
     * later.
     */
    private ArrayList<View> skillViews = new ArrayList<View>();

    /**
     * Watchers are keyed by the points TextView's id, so at most one is attached per id even when
     * step 1 runs again after deny.
     */
    private Map<Integer, TextWatcher> textWatcherMap = new HashMap<Integer, TextWatcher>();

    /**
     * Decided only at step 0; later steps reuse it, so the path cannot switch partway through the
     * tutorial.
     */
    private boolean executeStepFromVillage;

    @Override
    protected void beginStep(int currentStep) {

        if (currentStep == 0) {
            executeStepFromVillage = getTutorialView(MapView.class.getSimpleName()) != null;
        }

        if (executeStepFromVillage) {
            tutorialStepsFromVillage(currentStep);
        } else {
            tutorialStepsFromInsideHero(currentStep);
        }
    }

    private void tutorialStepsFromInsideHero(int currentStep) {
        IHTutorialView skillsTabFragment = getTutorialView(SkillsTabFragmentView.class.getSimpleName());
        switch (currentStep) {

        case 0:
            // The inside-hero path has no opening arrow: it bumps the counter and re-runs, landing
            // in step 1.
            TutorialWrapper.updateCurrentStep();
            executeStep();
            break;

        case 1:

            if (skillsTabFragment != null && lastTutorialView instanceof SkillsTabFragmentView) {
                // The grid carries the Integer tag 1; the cast to GridView assumes the view found
                // under that tag is one.
                View v = skillsTabFragment.getRootView().findViewWithTag(1);
                setTextWatcher(skillsTabFragment.getRootView(), v);
                observer((GridView) v, skillsTabFragment);
            }

            break;
        case 2:
            if (skillsTabFragment != null) {

                // Pulsing stops before the arrow moves to the save button.
                disableAnimation(skillViews);

                pointToConfirmationBtn(skillsTabFragment);
            }
            break;
        case 3:

            if (lastTutorialView instanceof SkillsTabFragmentView) {
                pointToXBtn(skillsTabFragment);
            }

            break;
        default:
            break;
        }

    }

    private void tutorialStepsFromVillage(int currentStep) {
        IHTutorialView mapView = getTutorialView(MapView.class.getSimpleName());
        IHTutorialView skillsTabFragment = getTutorialView(SkillsTabFragmentView.class.getSimpleName());

        switch (currentStep) {

        case 0:
            if (mapView != null) {
                pointToHero(mapView);
            }
            break;

        case 1:

            if (skillsTabFragment != null && lastTutorialView instanceof SkillsTabFragmentView) {
                View v = skillsTabFragment.getRootView().findViewWithTag(1);
                setTextWatcher(skillsTabFragment.getRootView(), v);
                observer((GridView) v, skillsTabFragment);
            }

            break;
        case 2:
            if (skillsTabFragment != null) {


                disableAnimation(skillViews);

                pointToConfirmation(skillsTabFragment);
            }
            break;
        case 3:

            if (lastTutorialView instanceof SkillsTabFragmentView) {
                pointToXBtn(lastTutorialView);
            }

            // The close button is looked up in the tab host's root view when the fragment has a
            // tab host adapter, otherwise in the fragment's own root, and is enabled so the player
            // can leave.
            TabHostPagerAdapter tabHostAdapter = ((AbstractFragmentView) lastTutorialView).getTabHostAdapter();
            View rootView = lastTutorialView.getRootView();
            if (tabHostAdapter != null) {
                rootView = tabHostAdapter.getHost().getTabRootView();
            }

            View closeBtn = rootView.findViewById(R.id.close_btn);
            closeBtn.setEnabled(true);

            break;
        default:
            break;
        }
    }

    /**
     * Repeats the null check and animation stop of its caller before wiring the save and deny
     * buttons.
     */
    private void pointToConfirmation(IHTutorialView skillsTabFragment) {
        if (skillsTabFragment != null) {
            disableAnimation(skillViews);

            pointToConfirmationBtn(skillsTabFragment);
        }

    }

    private void pointToConfirmationBtn(final IHTutorialView skillsTabFragment) {

        enableConfirmBtn(skillsTabFragment);

        enableDenyBtn(skillsTabFragment, confirmationView);
    }

    private void enableConfirmBtn(final IHTutorialView skillsTabFragment) {
        confirmationView = skillsTabFragment.getRootView().findViewById(R.id.skills_save_btn);

        confirmationView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The watcher stored under this id by setTextWatcher is detached first, so later
                // changes to the points text no longer move the tutorial.
                TextView textView = ((TextView) skillsTabFragment.getRootView().findViewById(R.id.skills_points_value));

                int id = textView.getId();
                TextWatcher textWatcher = textWatcherMap.get(id);
                textView.removeTextChangedListener(textWatcher);

                // Dismisses the current arrow before the fragment's own skills click handler
                // processes the save.
                if (tutorialArrowDialog != null) {
                    tutorialArrowDialog.dismiss();
                }

                ((SkillsTabFragmentView) skillsTabFragment).getSkillsClickListner().onClick(confirmationView);

                // Disabling the button stops a second save through this listener.
                confirmationView.setEnabled(false);

            }
        });

        showDialogArrow(skillsTabFragment.getTutorialSupportFragmentManager(), confirmationView, true, Gravity.LEFT);
    }

    private void enableDenyBtn(final IHTutorialView skillsTabFragment, final View confirmationView) {
        final View denyBtn = skillsTabFragment.getRootView().findViewById(R.id.skills_deny_btn);

        denyBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                ((SkillsTabFragmentView) skillsTabFragment).getSkillsClickListner().onClick(denyBtn);
                // Deny rewinds only at step 2. It disables both buttons, points lastTutorialView
                // at the skills tab so step 1's instanceof check passes, moves the counter from 2
                // back to 1, and re-runs step 1, which arrows the grid again.
                if (TutorialWrapper.getCurrentStep() == 2) {
                    denyBtn.setEnabled(false);
                    confirmationView.setEnabled(false);

                    if (tutorialViewMap != null) {
                        lastTutorialView = tutorialViewMap.get(SkillsTabFragmentView.class.getSimpleName());
                    }

                    TutorialWrapper.decreaseCurrentStep();

                    executeStepExplicit();

                }

            }
        });

        denyBtn.setEnabled(true);
    }

    /**
     * Attaches a watcher to the points TextView only when none is stored for its id.
     */
    private void setTextWatcher(ViewGroup rootView, final View v) {
        final TextView textView = ((TextView) rootView.findViewById(R.id.skills_points_value));
        int id = textView.getId();
        TextWatcher textWatcher = textWatcherMap.get(id);
        if (textWatcher == null) {
            textWatcher = initTextWather(v, textView);
            textView.addTextChangedListener(textWatcher);
            textWatcherMap.put(id, textWatcher);
        }

    }

    @NonNull
    private TextWatcher initTextWather(final View v, final TextView textView) {
        return new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String result = String.valueOf(s);
                // Numbers in the points text are checked up to the first "0". "3" keeps confirm
                // disabled. Any "0", even within text like "0/5", disables the grid, advances to
                // step 2 and then enables confirm.
                Pattern p = Pattern.compile("[0-9]+");
                Matcher m = p.matcher(result);
                // once no skill points are left, move on to the confirmation step
                while (m.find()) {
                    int n = Integer.parseInt(m.group());
                    if (n == 0) {
                        v.setEnabled(false);
                        TutorialWrapper.updateCurrentStep();

                        // lastTutorialView is reset to the skills tab, so later checks against it
                        // see the skills tab even if another view reported last.
                        if (tutorialViewMap != null) {
                            lastTutorialView = tutorialViewMap.get(SkillsTabFragmentView.class.getSimpleName());
                        }

                        executeStepExplicit();

                        // confirmationView is assigned only in enableConfirmBtn, which step 2
                        // reaches; the null check covers the case where that has not happened yet.
                        if (confirmationView != null) {
                            confirmationView.setEnabled(true);
                        }
                        break;
                    } else {

                        // A non-zero number seen before any zero keeps save disabled, so the
                        // player cannot save with points left.
                        if (confirmationView != null) {
                            confirmationView.setEnabled(false);
                        }
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        };
    }

    /**
     * Shows the arrow with an overlay over the map, placed at the end side of the hero button.
     */
    private void pointToHero(IHTutorialView mapView) {
        View view = mapView.getRootView().findViewById(R.id.village_hero_btn);
        showTutorialArrowWithOverlayView(mapView.getTutorialSupportFragmentManager(), mapView.getRootView(), view, true, Gravity.END);
    }

    private void observer(final GridView grid, final IHTutorialView skillsTabFragment) {
        ViewTreeObserver viewTreeObserver = grid.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // The arrow points at the grid's third child, if it is laid out; it is null
                    // when fewer children are on screen.
                    View viewToPointAt = grid.getChildAt(2);
                    if (viewToPointAt != null) {
                        showDialogArrow(skillsTabFragment.getTutorialSupportFragmentManager(), viewToPointAt, true, Gravity.TOP);
                    }

                    // Animating here rather than in beginStep matters because the grid's children
                    // exist only after layout.
                    animateGridSkills(grid);

                    //to prevent continuous callbacks
                    if (Build.VERSION.SDK_INT < 16) {
                        grid.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        grid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
    }

    private void animateGridSkills(GridView grid) {
        grid.setEnabled(true);
        // Loops over the adapter's item count, but getChildAt returns only views currently laid
        // out; null children are skipped by setScaleAnimation.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View childView = grid.getChildAt(i);
            if (childView != null) {
                childView.setEnabled(true);
            }
            setScaleAnimation(childView);
        }
    }

    private void setScaleAnimation(View childView) {

        if (childView != null) {
            skillViews.add(childView);

            // Items scale from 110% to 80% of their size around their centre over one second, then
            // back again, repeating without end, which gives a pulse.
            final float startDelta = 1.1f;

            final float endDelta = 0.8f;

            long duration = 1000;
            float pivot = 0.5f;
            ScaleAnimation animation = new ScaleAnimation(startDelta, endDelta, startDelta, endDelta, Animation.RELATIVE_TO_SELF, pivot,
                    Animation.RELATIVE_TO_SELF, pivot);

            animation.setInterpolator(new LinearInterpolator());
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.REVERSE);
            animation.setDuration(duration);

            childView.startAnimation(animation);
        }
    }

    private void disableAnimation(ArrayList<View> views) {

        if (views != null && !views.isEmpty()) {
            for (View v : views) {
                Animation animation = v.getAnimation();
                if (animation != null) {
                    // Scale properties are set back to 1 and the animation is cancelled, so items
                    // return to their normal size.
                    v.setScaleX(1);
                    v.setScaleY(1);
                    animation.cancel();
                }
            }
        }

    }
}
