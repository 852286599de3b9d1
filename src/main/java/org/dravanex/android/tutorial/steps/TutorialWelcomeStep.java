/*
 * Runs the welcome tutorial steps that lead the player from the map's hero button to naming a
 * character and confirming the save. beginStep picks the work for the given step number. Each
 * handler wires click, focus and editor listeners onto views found in the tutorial views, passes
 * the click to the screen's own handler, then moves TutorialWrapper's current step and runs the
 * next step. The character screen view and the name field are captured in step 2 and reused by
 * later steps, so step 2 must run first on the same instance. Focus changes on the name field move
 * the wrapper's step forward and back.
 */
package org.dravanex.android.tutorial.steps;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import org.dravanex.android.R;
import org.dravanex.android.custom.view.CustomGallery;
import org.dravanex.android.custom.view.EditTextBackButtonDetector;
import org.dravanex.android.custom.view.VillageBottomBar;
import org.dravanex.android.dialog.ConfirmDialog;
import org.dravanex.android.dialog.OnDialogDismissListener;
import org.dravanex.android.mvc.view.choosecharacter.ChooseCharacterFragmentView;
import org.dravanex.android.mvc.view.map.MapView;
import org.dravanex.android.tutorial.IHTutorialView;
import org.dravanex.android.tutorial.TutorialStep;
import org.dravanex.android.tutorial.TutorialWrapper;

public class TutorialWelcomeStep extends TutorialStep
        implements OnDialogDismissListener, EditTextBackButtonDetector.OnBackButtonDetector, View.OnFocusChangeListener,
        TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener {

    /**
     * Save button of the character screen, captured and disabled in step 2 and wired to advance
     * the tutorial in step 3.
     */
    private View saveBtn;
    private EditTextBackButtonDetector edtHeroName;
    /**
     * Character screen view, set only in step 2; while it is null, step 3 does nothing.
     */
    private IHTutorialView currentView;
    /**
     * Counts how often the name field has gained focus; the first gain is only counted, and each
     * later gain steps the tutorial back.
     */
    private int hasFocusCounter = 0;

    @Override
    public void beginStep(int currentStep) {
        // Each step number gets its own setup; numbers outside 0 to 4 do nothing.
        switch (currentStep) {
            case 0:
                showTutorialInformationMessageDialogOnMap();
                break;
            case 1:
                pointToHeroProfile();
                break;
            case 2:
                currentView = getTutorialView(ChooseCharacterFragmentView.class.getSimpleName());
                if (currentView != null) {
                    saveBtn = currentView.getRootView().findViewById(R.id.save_character_btn);
                    saveBtn.setEnabled(false);

                    View closeBtn = currentView.getRootView().findViewById(R.id.close_btn);
                    // Close here only hides the keyboard and drops focus; if the name field had
                    // focus, losing it advances the step through onFocusChange.
                    closeBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideKeyboardAndClearFocus();
                        }
                    });
                    closeBtn.setEnabled(true);

                    CustomGallery characters = (CustomGallery) currentView.getRootView().findViewById(R.id.characters_gallery);
                    characters.setOnItemSelectedListener(this);

                    setOnTouchToCloseSoftKeyboard(currentView.getRootView());

                    pointToHeroName();
                }
                break;
            case 3:
                if (currentView != null) {
                    pointToSaveBtn();
                }
                break;
            case 4:
                // Step 4 acts only when the last shown tutorial view is the confirm dialog;
                // dismissing it moves the step back one through onDialogDismiss.
                if (lastTutorialView instanceof ConfirmDialog) {
                    ConfirmDialog confirmDialog = (ConfirmDialog) lastTutorialView;
                    confirmDialog.setDismissListener(this);
                    pointToConfirmBtn();
                }
                break;
        }
    }

    private void pointToConfirmBtn() {
        final View confirmBtn = lastTutorialView.getRootView().findViewById(R.id.confirm_dialog_positive_btn);
        showTutorialArrow(lastTutorialView.getTutorialSupportFragmentManager(), confirmBtn, true, Gravity.BOTTOM);
        final View negativeBtn = lastTutorialView.getRootView().findViewById(R.id.confirm_dialog_negative_btn);
        // Cancel and close keep the dialog's own click handling, then re-run the tutorial step now
        // current.
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ConfirmDialog) lastTutorialView).onClick(negativeBtn);
                executeStep();
            }
        });
        final View closeBtn = lastTutorialView.getRootView().findViewById(R.id.dialog_close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ConfirmDialog) lastTutorialView).onClick(closeBtn);
                executeStep();
            }
        });
    }

    private void pointToSaveBtn() {
        showDialogArrow(currentView.getTutorialSupportFragmentManager(), saveBtn, true, Gravity.TOP);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ChooseCharacterFragmentView) currentView).onClick(saveBtn);
                TutorialWrapper.updateCurrentStep();
                if (TutorialWrapper.getCurrentStep() == 3) {
                    TutorialWrapper.updateCurrentStep();
                }
                executeStep();
                saveBtn.setEnabled(false);
            }
        });
        // Keeps the name field editable while the arrow points at Save; pointToHeroName must have
        // run earlier or edtHeroName is null here.
        edtHeroName.setFocusable(true);
        edtHeroName.setEnabled(true);
        edtHeroName.setActivated(true);
    }

    private void pointToHeroName() {
        edtHeroName = (EditTextBackButtonDetector) currentView.getRootView().findViewById(R.id.character_name);
        edtHeroName.setFocusableInTouchMode(true);
        edtHeroName.setOnBackButtonDetector(this);
        edtHeroName.setOnFocusChangeListener(this);
        edtHeroName.setOnEditorActionListener(this);
        showDialogArrow(currentView.getTutorialSupportFragmentManager(), edtHeroName, true, Gravity.BOTTOM);
    }

    private void pointToHeroProfile() {
        final IHTutorialView mapView = getTutorialView(MapView.class.getSimpleName());
        if (mapView != null) {
            VillageBottomBar villageBottomBar = (VillageBottomBar) mapView.getRootView().findViewById(R.id.village_bottom_bar);
            // Scrolls the bar to position 6 and locks scrolling, so the bar can't move away from
            // the button that the arrow is anchored to.
            villageBottomBar.scrollTo(6);
            villageBottomBar.setEnableScrolling(false);
            final ImageButton scrollMenuButton = villageBottomBar.getScrollMenuButton(7); //hero
            showDialogArrow(mapView.getTutorialSupportFragmentManager(), scrollMenuButton, true, Gravity.TOP);
            scrollMenuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MapView) mapView).getBottomBarOnClickListener().onClick(scrollMenuButton);
                    scrollMenuButton.setEnabled(false);
                    TutorialWrapper.updateCurrentStep();
                    executeStep();
                }
            });
        }
    }

    @Override
    public void onDialogDismiss() {
        TutorialWrapper.decreaseCurrentStep();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Example: on the first tap the counter goes from 0 to 1 with no step change. Leaving
            // the field advances the step and points at Save. Tapping the field again finds the
            // counter at 1, so the step goes back one and the Save arrow is removed. The next blur
            // advances it again.
            if (hasFocusCounter != 0) {
                TutorialWrapper.decreaseCurrentStep();
                dismissTutorialArrow();
            }
            hasFocusCounter++;
        } else {
            // Losing focus counts as finishing the name and moves the tutorial forward.
            updateStepOnNameChange();
        }
    }

    @Override
    public void onBackPress() {
        // Clearing focus on back makes closing the keyboard with back advance the step through
        // onFocusChange, the same as pressing Done.
        if (edtHeroName != null) {
            edtHeroName.clearFocus();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Done, the unspecified action IME_NULL and a hardware Enter key all end editing; clearing
        // focus then advances the step through onFocusChange.
        if (actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_NULL
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if (edtHeroName != null) {
                InputMethodManager imm = (InputMethodManager) currentView.getViewActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edtHeroName.getWindowToken(), 0);
                edtHeroName.clearFocus();
                handled = true;
            }
        }
        // Returns true only when the field exists; otherwise the editor's default action still
        // runs.
        return handled;
    }

    private void updateStepOnNameChange() {
        TutorialWrapper.updateCurrentStep();
        dismissTutorialArrow();
        executeStepExplicit();
    }


    /**
     * Only the direct children of the given view get the listener; views nested deeper are not
     * visited.
     */
    public void setOnTouchToCloseSoftKeyboard(View view) {
        if(view instanceof ViewGroup) {
            for(int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
                View innerView = ((ViewGroup)view).getChildAt(i);
                if(innerView != null) {
                    setupUI(innerView);
                }
            }
        }
    }

    public void setupUI(View view) {
        // Text fields are skipped so that touching one still opens the keyboard. Returning false
        // leaves the touch to the view's normal handling. The new listener replaces any touch
        // listener the view already had.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboardAndClearFocus();
                    return false;
                }
            });
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        ((ChooseCharacterFragmentView) currentView).onItemSelected(parent, view, position, id);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboardAndClearFocus();
                return false;
            }
        });
        hideKeyboardAndClearFocus();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        hideKeyboardAndClearFocus();
    }

    private void hideKeyboardAndClearFocus() {
        if (edtHeroName != null) {
            // currentView is non-null whenever edtHeroName is, since step 2 sets both and sets the
            // view first.
            InputMethodManager imm = (InputMethodManager) currentView.getViewActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edtHeroName.getWindowToken(), 0);
            edtHeroName.clearFocus();
        }
    }
}
