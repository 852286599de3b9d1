/*
 * Base for dialogs that show fixed content and send no request. onCreateView builds a shared frame
 * around the subclass layout, made of a background, an optional title and a close button, then
 * calls initDialogUI and updateDialogUI in that order. Style, theme, window animation, dim level
 * and outside-touch behaviour come from overridable getters read in onCreate, onCreateDialog,
 * onStart and onCreateView. A global-layout listener crops the background image to the content's
 * measured size until onStop removes it. onStart runs the pending tutorial step, onResume installs
 * back-key handling that defers to onBackPress, and dismiss notifies an optional listener first.
 */
package org.dravanex.android.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.AnonymousDialogs;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.dravanex.android.R;
import org.dravanex.android.mvc.entity.Tutorial;
import org.dravanex.android.tutorial.IHTutorialView;
import org.dravanex.android.tutorial.TutorialStepExecutor;
import org.dravanex.android.tutorial.TutorialWrapper;

/**
 * Abstract class for simple Imperial Hero dialog.
 * It has simple implementation where can be found the background container, title bar with title
 * and X button for closing the dialog.
 *
 */
public abstract class AbstractInfoDialog extends DialogFragment implements IHTutorialView {

    protected RelativeLayout dialogRootView;
    protected FrameLayout dialogContent;
    protected ImageButton dialogCloseBtn;
    protected ImageView dialogBackground;
    protected TextView title;
    private OnDialogDismissListener dismissListener;
    /**
     * Kept so that removeListener can detach the same instance it registered.
     */
    private ViewTreeObserver.OnGlobalLayoutListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before onCreateDialog builds the dialog, for the style and
        // theme from getStyle and getTheme to take effect.
        setStyle(getStyle(), getTheme());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        window.getAttributes().windowAnimations = getWindowAnimations();
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        dialogRootView = (RelativeLayout) inflater.inflate(R.layout.abstract_info_dialog, container, false);
        dialogContent = (FrameLayout) dialogRootView.findViewById(R.id.dialog_container);
        inflater.inflate(getLayoutId(), dialogContent, true);
        dialogBackground = (ImageView) dialogRootView.findViewById(R.id.dialog_background);
        dialogCloseBtn = (ImageButton) dialogRootView.findViewById(R.id.dialog_close_btn);
        title = (TextView) dialogRootView.findViewById(R.id.abstract_info_dialog_title);
        if (isTitleVisible()) {
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }
        dialogCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // updateDialogUI runs straight after initDialogUI, so any data it shows must already be
        // set when onCreateView runs; ErrorDialog, for example, restores its message in onCreate.
        initDialogUI(dialogContent);
        updateDialogUI();
        initListener();
        return dialogRootView;
    }

    protected boolean isTitleVisible() {
        return false;
    }

    private void initListener() {
        // Fires on every layout pass of the content, so the background is cropped again whenever
        // the content size changes, decoding the full image each time.
        listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                dialogBackground.setImageBitmap(getDialogBackground());
            }
        };
        dialogContent.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied in onStart because the dialog window exists by then; the dim amount runs from 0
        // for no dimming to 1 for fully dark.
        setDim(getDimAmount());
        executeTutorialStep();
    }

    private void setDim(float amount) {
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = amount;
        window.setAttributes(params);
    }

    private Bitmap getDialogBackground() {
        // Center-crops the background to the content size: an 800x600 image behind 400x300 content
        // gives offsets of 200 and 150. The content must be non-empty and no larger than the
        // image, or Bitmap.createBitmap rejects the region with an IllegalArgumentException.
        Bitmap origion = BitmapFactory.decodeResource(getResources(), R.drawable.dialog_green_background);
        int width = dialogContent.getWidth();
        int height = dialogContent.getHeight();
        int xOffset = (origion.getWidth() / 2) - width / 2;
        int yOffset = (origion.getHeight() / 2) - height / 2;
        Bitmap newBackground = Bitmap.createBitmap(origion, xOffset, yOffset, width, height);
        return newBackground;
    }

    @SuppressLint("NewApi")
    private void removeListener() {
        // Below API 16 only the older method name removeGlobalOnLayoutListener exists; both detach
        // the same listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            dialogContent.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        } else {
            dialogContent.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        removeListener();
    }

    /**
     * Return the layout id which will be the resource of the dialog content.
     * @return the layout id
     */
    public abstract int getLayoutId();

    /**
     * This method is used for finding UI views and assigning them in the
     * subclasses of the custom dialog
     */
    public abstract void initDialogUI(View dialogContent);

    /**
     * When various things are loaded this method is called to perform UI
     * operations on them
     */
    public abstract void updateDialogUI();

    /**
     * @return the dim amount applied to the background
     */
    public float getDimAmount() {
        return 0.4f;
    }

    /**
     * @return the DialogFragment style used for this dialog.
     * There are four types of style:
     * STYLE_NORMAL -> used for forms that need input or interaction from the user.
     * STYLE_NO_TITLE -> used for the dialog no title.
     * STYLE_NO_FRAME -> used for full screen dialog.
     * STYLE_NO_INPUT -> used for untouchable dialog, it let the user interact with the underlying activity.
     */
    public int getStyle() {
        return STYLE_NO_TITLE;
    }

    @Override
    public int getTheme() {
        return R.style.TransparentDialogDim;
    }

    public int getWindowAnimations() {
        return R.style.InfoDialogAnimation;
    }

    /**
     * False by default, so the dialog closes only through the close button, the back key or code;
     * ErrorDialog and InformationDialog return true.
     */
    public boolean isCanceledOnTouchOutside() {
        return false;
    }

    @Override
    public ViewGroup getRootView() {
        return dialogRootView;
    }

    @Override
    public Activity getViewActivity() {
        return getActivity();
    }

    @Override
    public FragmentManager getTutorialSupportFragmentManager() {
        return getChildFragmentManager();
    }

    protected void executeTutorialStep() {
        Tutorial tutorialData = TutorialWrapper.getTutorialStep();
        if (tutorialData != null) {
            TutorialStepExecutor.getTutorialStepExecutor().executeTutorialStep(tutorialData, this);
        }
    }

    public void setDismissListener(OnDialogDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Anonymous subclasses are shown through AnonymousDialogs.show instead of the base
        // implementation; named subclasses take the normal path.
        if (getClass().isAnonymousClass()) {
            AnonymousDialogs.show(this, manager, tag);
        } else {
            super.show(manager, tag);
        }
    }

    @Override
    public void dismiss() {
        // The listener hears only dismissals that go through this method, such as the close
        // button, an unconsumed back key or a ConfirmDialog click. It is called before the
        // fragment is removed.
        if (dismissListener != null) {
            dismissListener.onDialogDismiss();
        }
        super.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        TutorialStepExecutor.getTutorialStepExecutor().callOnResumeOnTutorialView();
        // Installed again on every resume, replacing the previous key listener on the root view.
        handleBackPress();
    }

    @Override
    public void onPause() {
        super.onPause();
        TutorialStepExecutor.getTutorialStepExecutor().callOnPauseOnTutorialView();
    }

    private void handleBackPress() {
        // The root view must hold focus for its key listener to receive the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean eventProcessed = false;
                // Only the key-up of BACK acts, so one press fires once. If onBackPress returns
                // true the event is consumed and the dialog stays open; otherwise the dialog
                // dismisses itself and the event is still reported as unhandled.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    eventProcessed = onBackPress();
                    if (!eventProcessed) {
                        dismiss();
                    }
                }
                return eventProcessed;
            }
        });
    }

    protected boolean onBackPress() {
        // Returns true while TutorialWrapper has a pending step, which keeps the dialog open
        // during a tutorial; subclasses can override this to handle back themselves.
        return (TutorialWrapper.getTutorialStep() != null);
    }
}
