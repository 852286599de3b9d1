/*
 * Base fragment for screens that fetch a server response, parse it into a model and draw it inside
 * a shared frame with a header, resource counters and back and close buttons. onCreate registers
 * with the application's UI observable and starts the request on a background thread. The result
 * arrives through onSuccess or onFail. onSuccess parses the JSON on another thread, then
 * onParseFinish posts updateView and the model side effects (toast, pop-up, delayed level-up
 * dialog, host refresh) to the UI thread. Subclasses supply the layout, parser, controller and
 * request parameters through the abstract methods, and fill the content in initUI and updateUI. A
 * loading dialog is shown after a short delay and dismissed after a configurable minimum time,
 * coordinated through the isLoadingDialogOpen flag and a shared handler.
 */
package org.dravanex.android.mvc.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.Observable;
import java.util.Observer;

import org.dravanex.android.AppEventListener;
import org.dravanex.android.DravaNexApp;
import org.dravanex.android.LoadingDialog;
import org.dravanex.android.PopUpFactory;
import org.dravanex.android.R;
import org.dravanex.android.adapter.TabHostPagerAdapter;
import org.dravanex.android.connector.OnGetResponseListener;
import org.dravanex.android.dialog.ErrorDialog;
import org.dravanex.android.dialog.NotEnoughDiamondsDialog;
import org.dravanex.android.dialog.levelup.LevelUpDialog;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.mvc.controller.AbstractController;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.LevelUp;
import org.dravanex.android.mvc.entity.Message;
import org.dravanex.android.mvc.entity.NewQuestCompleted;
import org.dravanex.android.mvc.entity.PopupMessage;
import org.dravanex.android.mvc.entity.Tutorial;
import org.dravanex.android.mvc.entity.ui.UIEntity;
import org.dravanex.android.mvc.view.login.LoginFragmentView;
import org.dravanex.android.tutorial.IHTutorialView;
import org.dravanex.android.tutorial.TutorialStepExecutor;
import org.dravanex.android.tutorial.TutorialWrapper;
import org.dravanex.android.utils.AnimationUtil;
import org.dravanex.android.utils.NumberUtils;

/**
 * E is the model type built by the parser and C the controller that runs requests. The fragment
 * also serves as the response listener, an observer of the app-wide UI entity, and the host view
 * for tutorial steps.
 */
public abstract class AbstractFragmentView<E extends BaseEntity, C extends AbstractController>
    extends Fragment
    implements OnGetResponseListener, Observer, IHTutorialView {
    private static final String TAG = "AbstractFragmentView";
    private static final String LOADING_DIALOG = "loading_dialog";
    /**
     * Minimum gap in milliseconds between accepted button clicks, measured against lastClickTime
     * with SystemClock.elapsedRealtime in canPerformClick.
     */
    private static final int MIN_CLICK_INTERVAL = 700;
    /**
     * Milliseconds that showLoadingDialog waits before showing the dialog. If hideLoadingDialog
     * runs within that time, the pending show is cancelled and no dialog appears.
     */
    private static final int LOADING_DIALOG_DELAY = 100;
    /**
     * Delay in milliseconds before hideLoadingDialog dismisses the dialog; with 0 it dismisses on
     * the next handler turn.
     */
    private long loadingDialogMinTime = 0;
    private long lastClickTime = 0;
    protected C controller;
    protected E model;
    protected AppEventListener appEventListener;
    protected AbstractEntityParser<E> baseParser;
    protected OnFragmentAttachDetachListener listener;
    protected Bundle bundle;

    protected View rootView;
    protected View contentView;

    protected RelativeLayout buildingContainer;
    protected FrameLayout containerView;
    protected View interceptTouchEventsView;
    protected RelativeLayout buildingHeader;
    protected ImageView buildingRamk;
    protected ImageView buildingRamkBottom;
    protected TextView title;
    protected TextView emptyView;
    protected RelativeLayout resourcesContainer;
    protected TextView heroGold;
    protected TextView heroDiamonds;
    protected ImageButton backBtn;
    protected ImageButton closeBtn;
    private View.OnClickListener clickListener;
    protected LoadingDialog loadingDialog;
    /**
     * When true, onCreate skips the initial request and onStart renders the current state and runs
     * the controller updates and tutorial step directly.
     */
    protected boolean forceUpdateUI = false;
    /**
     * Counts onStart calls since attach. onStart re-requests only when this is non-zero, so the
     * first start after attach never sends a second request. onDetach resets it to 0.
     */
    private int createCounter = 0;

    private TabHostPagerAdapter tabHostAdapter;
    /**
     * Gate checked by showLoadingDialog. onCreateView sets it to true, so a value passed to
     * setShowLoadingDialogOnTab before the view is created is overwritten.
     */
    private boolean showLoadingDialogOnTab;

    /**
     * Set by showLoadingDialog and cleared by hideLoadingDialog. The delayed runnable checks it,
     * so a hide that runs first stops the dialog from appearing.
     */
    private boolean isLoadingDialogOpen = false;
    /**
     * Bound to the Looper of the thread that constructs the fragment. loadingDialogRunnable is
     * posted to and removed from this handler.
     */
    private Handler handler = new Handler();
    private Runnable loadingDialogRunnable = new Runnable() {

        @Override
        public void run() {
            // Both checks matter because during the delay the fragment may have been detached or
            // hideLoadingDialog may have cleared the flag.
            if (isAdded() && isLoadingDialogOpen) {
                // A dialog that is already showing is not created or shown again.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog();
                    if (loadingDialog != null) {
                        loadingDialog.setCancelable(false);
                        FragmentManager fragmentManager = getChildFragmentManager();
                        if (fragmentManager != null) {
                            // show can throw IllegalStateException once the fragment manager has
                            // saved its state; here the error is only logged.
                            try {
                                loadingDialog.show(fragmentManager, LOADING_DIALOG);
                            }
                            catch (IllegalStateException e) {
                                Log.e(TAG, e.getMessage());
                            }
                        }
                    }
                }
            }
        }
    };
    private String errorMessage;

    public abstract boolean getIsHeaderHidden();

    public abstract int getViewLayoutId();

    public abstract int getBackgroundResource();

    public abstract String getViewTitle();

    public abstract String[] getRequestParams();

    public abstract AbstractEntityParser<E> getParser(JsonElement configWrapperElement);

    public abstract C getController();

    public abstract void initUI(View contentView);

    public abstract void updateUI();

    /**
     * Consumes every touch, so while interceptTouchEventsView is visible (see disableTouch) the
     * views beneath receive no input.
     */
    @SuppressLint("ClickableViewAccessibility")
    private View.OnTouchListener interceptTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read before the controller is obtained and before the request is built, so
        // getController and getRequestParams can use them.
        initArguments(getArguments());
        // Registers for the UIEntity updates handled in update. onDestroy removes the
        // registration.
        DravaNexApp.getInstance().getUIObserver().addObserver(this);
        // The host activity must implement AppEventListener, or this cast throws
        // ClassCastException.
        appEventListener = (AppEventListener) getActivity();
        controller = getController();

        if (!forceUpdateUI) {
            // The request runs on a new thread; the response comes back through onSuccess or
            // onFail.
            executeRequest();
        }

        // Text for the error dialog shown when the request fails or parsing produces no model.
        errorMessage = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText(
            "server_fail");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The shared frame is inflated first. The subclass layout is then added into its
        // fragment_container below.
        rootView = inflater.inflate(R.layout.buildings_abstract_layout, container, false);
        // A clickable root consumes taps on empty areas of the frame.
        rootView.setClickable(true);

        contentView = inflater.inflate(getViewLayoutId(), container, false);
        setPaddingToContent(contentView);

        initClickListener();

        buildingContainer = (RelativeLayout) rootView.findViewById(R.id.building_container);
        containerView = (FrameLayout) rootView.findViewById(R.id.fragment_container);
        interceptTouchEventsView = rootView.findViewById(R.id.intercept_touch_view);
        interceptTouchEventsView.setOnTouchListener(interceptTouchListener);
        buildingHeader = (RelativeLayout) rootView.findViewById(R.id.building_header);
        buildingRamk = (ImageView) rootView.findViewById(R.id.building_ramk);
        buildingRamkBottom = (ImageView) rootView.findViewById(R.id.building_ramk_bottom);
        title = (TextView) rootView.findViewById(R.id.building_title);
        buildingContainer.setBackgroundResource(getBackgroundResource());

        backBtn = (ImageButton) rootView.findViewById(R.id.back_btn);
        closeBtn = (ImageButton) rootView.findViewById(R.id.close_btn);

        resourcesContainer = (RelativeLayout) rootView.findViewById(R.id.resources_contaier);
        heroGold = (TextView) rootView.findViewById(R.id.resources_gold);
        heroDiamonds = (TextView) rootView.findViewById(R.id.resources_diamonds);

        emptyView = (TextView) rootView.findViewById(R.id.empty_view);

        // When the header is shown, hideHeader wires the navigation buttons and leaves them
        // disabled until onStart. When it is hidden, the header views are removed.
        hideHeader();
        // Content starts invisible. updateView reveals it, with an animation only when the
        // fragment is visible to the user.
        contentView.setVisibility(View.INVISIBLE);
        containerView.addView(contentView);

        showLoadingDialogOnTab = true;

        // initUI runs after every frame field is assigned, so subclasses can use any of them.
        initUI(contentView);

        return rootView;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation = super.onCreateAnimation(transit, enter, nextAnim);

        // fall back to loading the requested animation resource directly
        if (animation == null && nextAnim != 0) {
            animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        }
        if (animation != null) {
            // A hardware layer is used only while the animation runs and is dropped again in
            // onAnimationEnd.
            getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    //nothing
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    //nothing
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    View view = getView();
                    // The view may already be destroyed when the animation ends, hence the null
                    // check.
                    if (view != null) {
                        view.setLayerType(View.LAYER_TYPE_NONE, null);
                    }
                }
            });
        }
        return animation;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (forceUpdateUI) {
            updateView();
            callUpdateUIModules();
            executeTutorialStep();
        }

        // Every start after the first re-requests data, but only while the screen is on and the
        // user has not left the app. For example, the first start sees createCounter 0 and skips;
        // a later return sees 1 and requests.
        if (createCounter != 0
            && appEventListener.isScreenOn()
            && !appEventListener.hasUserLeftTheApp()) {
            executeRequest();
        }
        // Buttons left disabled by hideHeader become usable once the fragment has started.
        activateNavigationButtons();
        createCounter++;
    }

    @Override
    public void onResume() {
        super.onResume();
        TutorialStepExecutor.getTutorialStepExecutor().callOnResumeOnTutorialView();
        // The key listener is reinstalled on every resume so the view takes focus again and
        // receives the hardware back key.
        handleBackPress();
    }

    @Override
    public void onPause() {
        super.onPause();
        TutorialStepExecutor.getTutorialStepExecutor().callOnPauseOnTutorialView();
    }

    /**
     * use this method when back button hardware press is needed
     */
    private void handleBackPress() {
        // The view must be focusable and focused to receive key events through its OnKeyListener.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of the back key is handled. Returning true consumes it; false
                // lets the activity handle it.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    return onBackPress();
                }
                return false;
            }
        });
    }

    protected boolean onBackPress() {
        // While a tutorial step is active, back is consumed and does nothing. Subclasses override
        // this to handle back themselves.
        if (TutorialWrapper.getTutorialStep() != null) {
            return true;
        }
        return false;
    }

    protected void hideResources() {
        resourcesContainer.setVisibility(View.GONE);
    }

    private void setPaddingToContent(View contentView) {
        if (enableDefaultPadding()) {
            // 4 dp converted to pixels; for example, on a 1.5 density screen this gives 6 px.
            int defaultPadding = dpToPx(4);
            contentView.setPadding(defaultPadding, 0, defaultPadding, 0);
        }
        else {
            contentView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * if true - then default padding (4dp) will be set to
     * content view; otherwise padding will be full screen
     */
    protected boolean enableDefaultPadding() {
        return true;
    }

    protected boolean isTabHostView() {
        return false;
    }

    /**
     * With a visible header, the buttons are wired but disabled, and outside tab hosts the frame
     * image is swapped and the bottom frame removed. Otherwise the header and both frame images
     * are removed and the container padding is cleared.
     */
    private void hideHeader() {
        if (!getIsHeaderHidden()) {
            backBtn.setOnClickListener(clickListener);
            backBtn.setEnabled(false);
            closeBtn.setOnClickListener(clickListener);
            closeBtn.setEnabled(false);

            if (!isTabHostView()) {
                buildingRamk.setImageResource(R.drawable.ramk_2);
                buildingContainer.removeView(buildingRamkBottom);
            }
        }
        else {
            buildingContainer.removeView(buildingHeader);
            buildingContainer.removeView(buildingRamk);
            buildingContainer.removeView(buildingRamkBottom);
            containerView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * getRequestParams and the controller call both run on a new thread. No request is sent when
     * the parameters are null or empty.
     */
    public void executeRequest() {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                String[] requestParams = getRequestParams();
                if (requestParams != null && requestParams.length > 0) {
                    controller.execute(getIsHeaderHidden(), requestParams);
                }
                else if (controller != null) {
                }
            }
        };
        runOnSeparateThread(runnable);
    }

    private void runOnSeparateThread(Runnable runnable) {
        new Thread(runnable).start();
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Runs on the background thread started by onSuccess. Any parse exception is caught and leaves
     * model unchanged, and onParseFinish runs in every case through finally.
     */
    private void parseResponse(String response) {
        try {
            JsonParser parser = new JsonParser();

            JsonElement configResponseElement = parser.parse(response);

            baseParser = getParser(configResponseElement);
            model = baseParser.initEntity();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            onParseFinish();
        }
    }

    /**
     * Posts the result to the UI thread; if no activity is attached, the result is dropped. A null
     * model shows the error dialog. Otherwise the view is rendered, the model side effects run,
     * and the controller refreshes its UI.
     */
    private void onParseFinish() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Checked again because the activity may detach between posting and running.
                    if (getActivity() != null) {
                        if (model != null) {
                            updateView();
                            onNewModelReceived(model);
                            callUpdateUIModules();
                        }
                        else {
                            ErrorDialog errorDialog = new ErrorDialog(errorMessage);
                            errorDialog.show(getChildFragmentManager(), "error_dialog");
                        }
                    }
                }
            });
        }
    }

    private void setViewTitle() {
        String viewTitle = getViewTitle();
        if (title != null && viewTitle != null) {
            title.setText(viewTitle);
        }
    }

    @Override
    public void onSuccess(final String response) {
        // Parsing runs on a new thread; the result reaches the UI only through onParseFinish.
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                parseResponse(response);
            }
        };
        runOnSeparateThread(runnable);
    }

    private void activateNavigationButtons() {
        backBtn.setEnabled(true);
        closeBtn.setEnabled(true);
    }

    @Override
    public void onFail() {
        // Shows the same server_fail dialog that onParseFinish shows when no model was parsed.
        ErrorDialog errorDialog = new ErrorDialog(errorMessage);
        errorDialog.show(getChildFragmentManager(), "error_dialog");
    }

    private void initClickListener() {
        clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks are debounced: a click within MIN_CLICK_INTERVAL of the last accepted
                // click is dropped.
                boolean canPerformClick = canPerformClick();
                if (canPerformClick) {
                    switch (v.getId()) {
                        case R.id.back_btn:
                            stepBack();
                            break;
                        case R.id.close_btn:
                            closeView();
                            break;
                        default:
                            break;
                    }
                }
            }
        };
    }

    @Override
    public void showLoadingDialog() {
        // Only schedules the show. The dialog appears after LOADING_DIALOG_DELAY if no hide has
        // run in the meantime.
        if (isAdded() && showLoadingDialogOnTab) {
            isLoadingDialogOpen = true;
            handler.postDelayed(loadingDialogRunnable, LOADING_DIALOG_DELAY);
        }
    }

    @Override
    public void hideLoadingDialog() {
        // new Handler() binds to the calling thread, so this method must be called on a thread
        // with a Looper. After loadingDialogMinTime the flag and any pending show are cleared on
        // the UI thread before the dismiss.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            isLoadingDialogOpen = false;
                            handler.removeCallbacks(loadingDialogRunnable);
                            // Only a dialog attached to a fragment manager is dismissed and its
                            // reference released.
                            if (loadingDialog != null && loadingDialog.getFragmentManager() != null) {
                                try {
                                    loadingDialog.dismiss();
                                }
                                catch (IllegalStateException e) {
                                    Log.e(TAG, e.getMessage());
                                }
                                loadingDialog = null;
                            }
                        }
                    });
                }
            }
        }, loadingDialogMinTime);
    }

    protected void setLoadingDialogMinTime(long time) {
        this.loadingDialogMinTime = time;
    }

    /**
     * For example, a click 500 ms after the last accepted one is rejected and does not move
     * lastClickTime. A click at 700 ms or later is accepted and becomes the new reference point.
     */
    protected boolean canPerformClick() {
        boolean isEnabled = false;
        if ((SystemClock.elapsedRealtime() - lastClickTime) < MIN_CLICK_INTERVAL) {
            isEnabled = false;
        }
        else {
            isEnabled = true;
            lastClickTime = SystemClock.elapsedRealtime();
        }
        return isEnabled;
    }

    protected void stepBack() {
        // Pops one entry from the activity's back stack; does nothing when the stack is empty.
        FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
        if (supportFragmentManager.getBackStackEntryCount() > 0) {
            supportFragmentManager.popBackStack();
        }
    }

    protected void closeView() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the activity's back stack.
        getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public String getStringResource(int id) {
        // Returns an empty string when detached, because getResources needs an attached activity.
        if (getActivity() != null) {
            return getResources().getString(id);
        }
        return "";
    }

    protected int dpToPx(int dp) {
        float density = getActivity().getResources().getDisplayMetrics().density;
        // The cast truncates toward zero; for example, 4 dp at density 2.625 is 10.5, which gives
        // 10 px.
        return (int) (dp * density);
    }

    /**
     * Replaces the content with the empty-state text; hideEmptyViewMsg reverses this.
     */
    protected void showEmptyViewMsg(String message) {
        contentView.setVisibility(View.GONE);
        emptyView.setText(message);
        emptyView.setVisibility(View.VISIBLE);
    }

    protected void hideEmptyViewMsg() {
        contentView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    protected void initArguments(Bundle arguments) {
        // hook for subclasses that need to read their arguments
    }

    public void showToastedMessage(String message) {
        // Toasts are suppressed while a tutorial step is active.
        if (TutorialWrapper.getTutorialStep() == null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public FragmentManager fragmentManager() {
        return getChildFragmentManager();
    }

    @Override
    public Activity activity() {
        return getActivity();
    }

    /**
     * Only the first message is toasted. The method returns 1 when that message's type is
     * negative, otherwise 0, and also 0 for a null model or a model without messages.
     */
    protected int showMessages(BaseEntity model) {
        int hasError = 0;
        if (model != null) {
            if (model.hasMessage()) {
                Message message = model.getMessages()[0];
                showToastedMessage(message.getText());
                if (message.getType().equals("negative")) {
                    hasError = 1;
                }
            }
        }
        return hasError;
    }

    protected void showPopUpMessage(BaseEntity model) {
        if (model != null && model.getPopupMessage() != null) {
            PopupMessage popupMessage = model.getPopupMessage();
            String popUpMsgType = popupMessage.getType();
            PopupMessage.Data data = popupMessage.getData();
            // The pop-up type and data are passed to PopUpFactory together with the child fragment
            // manager and the app event listener.
            PopUpFactory.showPopUpDialog(getChildFragmentManager(), appEventListener, popUpMsgType, data);
        }
    }

    /**
     * A LevelUp in the model opens a level-up dialog; an IllegalStateException from show is logged
     * instead of thrown.
     */
    protected void showLevelUpDialog(BaseEntity model) {
        if (model != null) {
            LevelUp levelUp = model.getLevelUp();
            if (levelUp != null) {
                LevelUpDialog levelUpDialog = new LevelUpDialog();
                levelUpDialog.setLevelUp(levelUp);
                try {
                    levelUpDialog.show(getChildFragmentManager(), "level_up_tag");
                }
                catch (IllegalStateException e) {
                    Log.e(TAG, String.valueOf(e.getMessage()));
                }
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof UIEntity) {
            UIEntity uiEntity = (UIEntity) data;
            if (getAutoUpdateResources()) {
                if (heroGold != null && heroDiamonds != null) {
                    heroGold.setText(NumberUtils.formatResource(uiEntity.getGold()));
                    heroDiamonds.setText(NumberUtils.formatResource(uiEntity.getDiamonds()));
                }
            }
        }
    }

    protected boolean getAutoUpdateResources() {
        return true;
    }

    public TabHostPagerAdapter getTabHostAdapter() {
        return tabHostAdapter;
    }

    public void setTabHostAdapter(TabHostPagerAdapter tabHostAdapter) {
        this.tabHostAdapter = tabHostAdapter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the addObserver call in onCreate, so the observable stops holding this fragment.
        DravaNexApp.getInstance().getUIObserver().deleteObserver(this);
    }

    /**
     * Before onCreateView sets containerView, nothing is rendered. When the fragment is visible to
     * the user the content animates in; otherwise it is simply made visible.
     */
    private void updateView() {
        if (containerView != null) {
            setViewTitle();
            updateUI();
            if (getUserVisibleHint()) {
                playUpdateAnimation();
            }
            else {
                contentView.setVisibility(View.VISIBLE);
            }
        }
        if (controller != null) {
            if (forceUpdateUI) {
            }
        }
    }

    private void playUpdateAnimation() {
        // Animates only from INVISIBLE, so content that is already shown is not animated again on
        // later updates.
        if (contentView.getVisibility() == View.INVISIBLE) {
            contentView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            ObjectAnimator alphaAnimation = AnimationUtil.alphaAnimation(contentView, 0, 1);
            // Alpha from 0 to 1 and scale from 0.2 to 1 play together. The view is made visible as
            // the animation starts.
            ObjectAnimator scaleAnimation = AnimationUtil.scaleAnimation(contentView, 0.2f, 1);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(alphaAnimation, scaleAnimation);
            animatorSet.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    contentView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    contentView.setLayerType(View.LAYER_TYPE_NONE, null);
                }
            });
            animatorSet.start();
        }
    }

    public boolean hasEnoughDiamonds(int cost) {
        // Compared against the app-wide UI entity. For example, with 30 diamonds a cost of 50
        // shows the dialog and returns false, while a cost of 30 returns true.
        int currentDiamonds = DravaNexApp.getInstance().getUiEntity().getDiamonds();
        if (currentDiamonds < cost) {
            showNotEnoughDiamondsDialog(cost);
            return false;
        }
        else {
            return true;
        }
    }

    protected void showNotEnoughDiamondsDialog(int cost) {

        NotEnoughDiamondsDialog diamondsDialog = new NotEnoughDiamondsDialog(cost) {

            @Override
            public void buyDiamonds() {
                showBuyDiamondsView();
            }
        };
        // Shown with the parent fragment manager, unlike the other dialogs here, which use the
        // child manager.
        diamondsDialog.show(getFragmentManager(), NotEnoughDiamondsDialog.TAG);
    }

    private void showBuyDiamondsView() {
        appEventListener.showOtherFragment(-118, -1, null);
    }

    protected void disableTouch() {
        // The visible overlay, with interceptTouchListener attached, swallows all touches until
        // enableTouch hides it.
        interceptTouchEventsView.setVisibility(View.VISIBLE);
    }

    protected void enableTouch() {
        interceptTouchEventsView.setVisibility(View.GONE);
    }

    public void setShowLoadingDialogOnTab(boolean showLoadingDialogOnTab) {
        this.showLoadingDialogOnTab = showLoadingDialogOnTab;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is notified only if it implements the listener; otherwise listener stays
        // null and onDetach skips the call.
        if (activity instanceof OnFragmentAttachDetachListener) {
            listener = (OnFragmentAttachDetachListener) activity;
            listener.onFragmentAttach();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Reset so that the first onStart after the next attach does not re-request.
        createCounter = 0;
        if (listener != null) {
            listener.onFragmentDetach();
        }
    }

    /**
     * Optional callback for the host activity, notified from onAttach and onDetach.
     */
    interface OnFragmentAttachDetachListener {
        void onFragmentAttach();

        void onFragmentDetach();
    }

    @Override
    public void updateReceived(BaseEntity model) {
        onNewModelReceived(model);
        if (controller != null && !(this instanceof LoginFragmentView)) {
            controller.updateUI();
            controller.updateUISubControls();
        }
    }

    /**
     * Runs in this order: tutorial step, toast, pop-up, and the host refresh right away, with the
     * level-up dialog following after 1500 ms on a handler bound to the calling thread.
     */
    private void onNewModelReceived(final BaseEntity model) {
        executeTutorialStep();
        showMessages(model);
        showPopUpMessage(model);

        final Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed dialog is skipped if, within the 1500 ms, the fragment was detached
                // or the user left the app.
                if (isAdded() && !appEventListener.hasUserLeftTheApp()) {
                    showLevelUpDialog(model);
                }
            }
        }, 1500);

        refreshMapOnQuestComplete(model);
    }

    protected void refreshMapOnQuestComplete(BaseEntity model) {
        if (model != null) {
            NewQuestCompleted[] newQuestCompleted = model.getNewQuestCompleted();
            // One or more completed quests in the model trigger a single host refresh.
            if (newQuestCompleted != null && newQuestCompleted.length > 0) {
                appEventListener.refreshHost();
            }
        }
    }

    private void callUpdateUIModules() {
        // Skipped when the header is hidden and for the login view.
        if (controller != null && !getIsHeaderHidden() && !(this instanceof LoginFragmentView)) {
            controller.updateUI();
            controller.updateUISubControls();
        }
    }

    @Override
    public ViewGroup getRootView() {
        return (ViewGroup) rootView;
    }

    @Override
    public Activity getViewActivity() {
        return getActivity();
    }

    /**
     * executes tutorial step only if there is a current step
     */
    protected void executeTutorialStep() {
        // Does nothing when no tutorial step is active.
        Tutorial tutorialData = TutorialWrapper.getTutorialStep();
        if (tutorialData != null) {
            TutorialStepExecutor.getTutorialStepExecutor().executeTutorialStep(tutorialData, this);
        }
    }

    @Override
    public FragmentManager getTutorialSupportFragmentManager() {
        return getChildFragmentManager();
    }
}
