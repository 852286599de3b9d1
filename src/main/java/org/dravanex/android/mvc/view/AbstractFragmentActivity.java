/*
 * Runs a full screen's load cycle. onCreate registers with the app's UI observer, builds the
 * content from getViewLayoutId and, unless forceUpdateUI is set, calls executeRequest, which hands
 * getRequestParams to the controller on a worker thread. The controller answers through onSuccess
 * or onFail. onSuccess parses on a second worker thread and stores the model. Then, on the UI
 * thread, it calls updateUI, runs the tutorial, message, pop-up, level-up and quest steps, and
 * asks the controller to refresh the UI modules, whose results come back through update. The
 * loading dialog is shown through a delayed runnable on the main-thread handler and hidden by
 * cancelling that runnable, and onDestroy undoes both the observer registration and any pending
 * show.
 */
package org.dravanex.android.mvc.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.fyber.ads.AdFormat;
import com.fyber.requesters.RequestCallback;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.Observable;
import java.util.Observer;

import org.dravanex.android.AppEventListener;
import org.dravanex.android.DravaNexApp;
import org.dravanex.android.LoadingDialog;
import org.dravanex.android.PopUpFactory;
import org.dravanex.android.connector.OnGetResponseListener;
import org.dravanex.android.dialog.ErrorDialog;
import org.dravanex.android.dialog.levelup.LevelUpDialog;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.mvc.controller.AbstractController;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.GlobalTxtEntity;
import org.dravanex.android.mvc.entity.LevelUp;
import org.dravanex.android.mvc.entity.Message;
import org.dravanex.android.mvc.entity.NewQuestCompleted;
import org.dravanex.android.mvc.entity.PopupMessage;
import org.dravanex.android.mvc.entity.Tutorial;
import org.dravanex.android.mvc.entity.ui.UIEntity;
import org.dravanex.android.mvc.entity.zonecontorls.UISubControlsEntity;
import org.dravanex.android.mvc.view.login.LogInActivity;
import org.dravanex.android.tutorial.IHTutorialView;
import org.dravanex.android.tutorial.TutorialStepExecutor;
import org.dravanex.android.tutorial.TutorialWrapper;
import org.dravanex.android.utils.AddsUtil;

/**
 * Base activity for full screens (splash, log-in, map), the activity twin of AbstractFragmentView.
 * It inflates getViewLayoutId as its content, loads its model on background threads and shows it
 * on the UI thread, and receives the app-wide UI updates. The screens opened over it are
 * fragments, so it is also the AppEventListener they talk to.
 */
public abstract class AbstractFragmentActivity<E extends BaseEntity, C extends AbstractController>
    extends FragmentActivity
    implements OnGetResponseListener, Observer, IHTutorialView, AppEventListener,
    AbstractFragmentView.OnFragmentAttachDetachListener {
    private static final String TAG = "AbstractFragmentActivity";
    private static final String LOADING_DIALOG = "loading_dialog";
    /**
     * Milliseconds that must pass between two clicks accepted by canPerformClick.
     */
    private static final int MIN_CLICK_INTERVAL = 700;
    /**
     * Milliseconds between a showLoadingDialog call and the dialog actually appearing.
     */
    private static final int LOADING_DIALOG_DELAY = 100;
    /**
     * AddsUtil.showAdd starts interstitials with this request code.
     */
    private static final int INTERSTITIAL_REQUEST_CODE = 101;
    /**
     * Time of the last accepted click, in SystemClock.elapsedRealtime milliseconds; starting at 0
     * lets the first click through once the device has been up longer than MIN_CLICK_INTERVAL.
     */
    private long lastClickTime = 0;
    protected C controller;
    protected E model;
    protected AbstractEntityParser<E> baseParser;
    protected View contentView;
    protected LoadingDialog loadingDialog;
    /**
     * With forceUpdateUI set, no request is made on create; the screen is drawn from what it
     * already holds once it starts.
     */
    protected boolean forceUpdateUI = false;
    /**
     * Number of onStart calls so far; only whether it is zero is used, to tell the first start
     * from later ones.
     */
    private int createCounter = 0;
    /**
     * Set by onUserLeaveHint and cleared by onStart and onResume; the delayed level-up dialog
     * reads it through hasUserLeftTheApp.
     */
    private boolean userLeftTheApp = false;

    /**
     * Whether a loading dialog is still wanted; loadingDialogRunnable checks it when it fires, so
     * a hide that comes in between leaves the dialog unshown.
     */
    private boolean isLoadingDialogOpen = false;
    /**
     * Created with the activity on the main thread, so the loading and level-up runnables it posts
     * run on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Shows the loading dialog only if it is still wanted after LOADING_DIALOG_DELAY ms, so quick
     * requests never flash a dialog.
     */
    private Runnable loadingDialogRunnable = new Runnable() {

        @Override
        public void run() {
            // Checking loadingDialog for null keeps a second showLoadingDialog call, made before a
            // hide, from adding a second dialog.
            if (isLoadingDialogOpen && loadingDialog == null && !isFinishing()) {
                loadingDialog = new LoadingDialog();
                loadingDialog.setCancelable(false);
                try {
                    // show throws IllegalStateException once the state has been saved; the
                    // request then goes on without a dialog.
                    loadingDialog.show(getSupportFragmentManager(), LOADING_DIALOG);
                }
                catch (IllegalStateException e) {
                    Log.e(TAG, String.valueOf(e.getMessage()));
                }
            }
        }
    };

    public abstract int getViewLayoutId();

    public abstract String[] getRequestParams();

    public abstract AbstractEntityParser<E> getParser(JsonElement configResponseElement);

    public abstract C getController();

    public abstract void initUI(View contentView);

    public abstract void updateUI();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is balanced by deleteObserver in onDestroy.
        DravaNexApp.getInstance().getUIObserver().addObserver(this);
        controller = getController();

        contentView = getLayoutInflater().inflate(getViewLayoutId(), null);
        setContentView(contentView);

        createGestureDetector();
        initUI(contentView);

        // forceUpdateUI is read here, after initUI, so a screen must set it before this point, for
        // example in its own onCreate before calling super, or in initUI.
        if (!forceUpdateUI) {
            executeRequest();
        }
    }

    /**
     * Hook for screens that listen to gestures on their content; called once the content view is
     * set, before initUI.
     */
    protected void createGestureDetector() {
        // no gestures by default
    }

    @Override
    protected void onStart() {
        super.onStart();
        userLeftTheApp = false;
        // With forceUpdateUI the screen is drawn on the first start only; a later start finds
        // createCounter above 0 and skips both calls.
        if (forceUpdateUI && createCounter == 0) {
            updateUI();
            executeTutorialStep();
        }

        // createCounter is 0 on the first start, when onCreate has already requested data. Later
        // starts, such as a return to the app, re-request while the screen is on.
        if (createCounter != 0 && !forceUpdateUI && isScreenOn()) {
            executeRequest();
        }
        // Incremented after both checks, so the first start sees 0 in each of them.
        createCounter++;
    }

    @Override
    protected void onResume() {
        super.onResume();
        userLeftTheApp = false;
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        userLeftTheApp = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pending loading-dialog show is cancelled here; the 1500 ms level-up runnables are
        // not removed and rely on their own isFinishing check.
        handler.removeCallbacks(loadingDialogRunnable);
        DravaNexApp.getInstance().getUIObserver().deleteObserver(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == INTERSTITIAL_REQUEST_CODE) {
            AddsUtil.onInterstitialAddResult(resultCode, data);
        }
    }

    /**
     * The request runs on a new thread and is sent only when getRequestParams returns at least one
     * parameter.
     */
    public void executeRequest() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // getRequestParams runs on this worker thread, so implementations must not touch
                // views; returning null or an empty array means the screen loads nothing.
                String[] requestParams = getRequestParams();
                if (requestParams != null && requestParams.length > 0 && controller != null) {
                    controller.execute(true, requestParams);
                }
            }
        }).start();
    }

    /**
     * Parsing is kept off the UI thread.
     */
    @Override
    public void onSuccess(final String response) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                parseResponse(response);
            }
        }).start();
    }

    /**
     * A parse failure is printed and leaves the model as it was; the error dialog appears when no
     * model could be read.
     */
    private void parseResponse(String response) {
        E parsed = null;
        try {
            JsonElement configResponseElement = new JsonParser().parse(response);
            // getParser is called anew for each response and its result is kept in baseParser; a
            // null parser leaves parsed null and so leads to the error dialog.
            baseParser = getParser(configResponseElement);
            if (baseParser != null) {
                parsed = baseParser.initEntity();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // On failure the previous model stays, so the screen keeps its last data beneath the error
        // dialog.
        if (parsed != null) {
            model = parsed;
        }
        // Called on the worker thread for both outcomes; onParseFinish moves the work to the UI
        // thread.
        onParseFinish(parsed);
    }

    private void onParseFinish(final E parsed) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // A response that arrives after finish is dropped, so no views or dialogs are
                // touched on a closing screen.
                if (isFinishing()) {
                    return;
                }
                if (parsed != null) {
                    // updateUI runs before the message, pop-up and level-up steps, so the screen
                    // already shows the new model when they appear.
                    updateUI();
                    onNewModelReceived(parsed);
                    callUpdateUIModules();
                }
                else {
                    showErrorDialog();
                }
            }
        });
    }

    @Override
    public void onFail() {
        // Unlike the success path, this calls showErrorDialog on whatever thread the controller
        // calls onFail from.
        showErrorDialog();
    }

    private void showErrorDialog() {
        ErrorDialog errorDialog = new ErrorDialog(getErrorMessage());
        try {
            errorDialog.show(getSupportFragmentManager(), "error_dialog");
        }
        catch (IllegalStateException e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }

    /**
     * The global texts arrive during the splash screen, so they may still be missing here.
     */
    private String getErrorMessage() {
        GlobalTxtEntity globalTxtEntity = DravaNexApp.getInstance().getGlobalTxtEntity();
        // The result may be null, and ErrorDialog then receives a null text.
        return globalTxtEntity == null ? null : globalTxtEntity.getTxt().getText("server_fail");
    }

    /**
     * Responses delivered by the controller's updateView. The log-in screen is never asked to
     * refresh the UI modules, as the player is not logged in yet.
     */
    @Override
    public void updateReceived(BaseEntity model) {
        onNewModelReceived(model);
        callUpdateUIModules();
    }

    private void callUpdateUIModules() {
        if (controller != null && !(this instanceof LogInActivity)) {
            controller.updateUI();
            controller.updateUISubControls();
        }
    }

    /**
     * The level-up dialog waits 1500 ms and is skipped if the user has left the app by then.
     */
    private void onNewModelReceived(final BaseEntity model) {
        // These steps run in this order for each new model; only the level-up dialog is deferred,
        // so a pop-up shown here always comes before it.
        executeTutorialStep();
        showMessages(model);
        showPopUpMessage(model);

        // Example: a model with a level-up that arrives at t=0 shows its dialog at about t=1500
        // ms, unless onUserLeaveHint fired in between and no onStart or onResume cleared the flag.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!hasUserLeftTheApp() && !isFinishing()) {
                    showLevelUpDialog(model);
                }
            }
        }, 1500);

        // refreshHost is empty in this class, so the quest check has an effect only on screens
        // that override it.
        refreshMapOnQuestComplete(model);
    }

    /**
     * Only the first message is shown, and its toast is suppressed during a tutorial. Returns 1
     * when that message's type is "negative", otherwise 0.
     */
    protected int showMessages(BaseEntity model) {
        int hasError = 0;
        if (model != null && model.hasMessage()) {
            Message message = model.getMessages()[0];
            showToastedMessage(message.getText());
            // Comparing with the literal first keeps a null type from throwing.
            if ("negative".equals(message.getType())) {
                hasError = 1;
            }
        }
        return hasError;
    }

    protected void showPopUpMessage(BaseEntity model) {
        if (model != null && model.getPopupMessage() != null) {
            PopupMessage popupMessage = model.getPopupMessage();
            // PopUpFactory picks the dialog from the pop-up's type; this class passes the type and
            // data on unchanged.
            PopUpFactory.showPopUpDialog(getSupportFragmentManager(), this, popupMessage.getType(),
                popupMessage.getData());
        }
    }

    protected void showLevelUpDialog(BaseEntity model) {
        if (model != null) {
            LevelUp levelUp = model.getLevelUp();
            if (levelUp != null) {
                LevelUpDialog levelUpDialog = new LevelUpDialog();
                levelUpDialog.setLevelUp(levelUp);
                try {
                    // A new dialog is created for each model that carries a level-up; a show after
                    // the state has been saved is only logged.
                    levelUpDialog.show(getSupportFragmentManager(), LevelUpDialog.TAG);
                }
                catch (IllegalStateException e) {
                    Log.e(TAG, String.valueOf(e.getMessage()));
                }
            }
        }
    }

    protected void refreshMapOnQuestComplete(BaseEntity model) {
        if (model != null) {
            NewQuestCompleted[] newQuestCompleted = model.getNewQuestCompleted();
            // A null or empty list of completed quests leaves the host alone.
            if (newQuestCompleted != null && newQuestCompleted.length > 0) {
                refreshHost();
            }
        }
    }

    /**
     * executes tutorial step only if there is a current step
     */
    protected void executeTutorialStep() {
        Tutorial tutorialData = TutorialWrapper.getTutorialStep();
        if (tutorialData != null) {
            TutorialStepExecutor.getTutorialStepExecutor().executeTutorialStep(tutorialData, this);
        }
    }

    /**
     * Receives the app-wide UI and sub-control updates.
     */
    @Override
    public void update(Observable observable, Object data) {
        // Observable.notifyObservers calls this on the notifying thread, so the hooks run on
        // whatever thread posts the update; data of any other type is ignored.
        if (data instanceof UIEntity) {
            updateViewsOnUIUpdateCall((UIEntity) data);
        }
        else if (data instanceof UISubControlsEntity) {
            updateViewsOnUISubControlsCall((UISubControlsEntity) data);
        }
    }

    /**
     * Hook for screens that show the hero's resources.
     */
    protected void updateViewsOnUIUpdateCall(UIEntity uiEntity) {
        // nothing by default
    }

    /**
     * Hook for screens that show the hero's current action.
     */
    protected void updateViewsOnUISubControlsCall(UISubControlsEntity uiSubControlsEntity) {
        // nothing by default
    }

    @Override
    public void showLoadingDialog() {
        isLoadingDialogOpen = true;
        // Each call posts the runnable again; the null check inside it makes repeated calls
        // harmless.
        handler.postDelayed(loadingDialogRunnable, LOADING_DIALOG_DELAY);
    }

    /**
     * Cancelling the delayed runnable as well as dismissing makes a hide that arrives before the
     * show's delay win over it.
     */
    @Override
    public void hideLoadingDialog() {
        // Wrapped in runOnUiThread so a worker thread may hide the dialog; the flag change and the
        // cancel then run in order with the handler's runnables.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                isLoadingDialogOpen = false;
                handler.removeCallbacks(loadingDialogRunnable);
                if (loadingDialog != null) {
                    // A dialog whose show failed, or that is not yet attached, has no fragment
                    // manager; it is then only dropped, not dismissed.
                    if (loadingDialog.getFragmentManager() != null) {
                        try {
                            loadingDialog.dismiss();
                        }
                        catch (IllegalStateException e) {
                            Log.e(TAG, String.valueOf(e.getMessage()));
                        }
                    }
                    // Clearing the reference lets the next showLoadingDialog create a fresh
                    // dialog.
                    loadingDialog = null;
                }
            }
        });
    }

    /**
     * Accepted clicks restart the 700 ms window; rejected ones do not.
     */
    protected boolean canPerformClick() {
        // Example: after a click accepted at 10 000 ms, a click at 10 500 fails (500 < 700) and a
        // click at 10 700 passes.
        if ((SystemClock.elapsedRealtime() - lastClickTime) < MIN_CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        return true;
    }

    /**
     * The result is truncated, not rounded, as in AbstractFragmentView.
     */
    protected int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // Example: 10 dp at density 1.5 gives 15 px, and 3 dp gives 4.5, cast down to 4.
        return (int) (dp * density);
    }

    public String getStringResource(int id) {
        return getResources().getString(id);
    }

    public void showToastedMessage(String message) {
        // No toast appears while a tutorial step is current, or when the text is null.
        if (TutorialWrapper.getTutorialStep() == null && message != null) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public Activity activity() {
        return this;
    }

    @Override
    public FragmentManager fragmentManager() {
        return getSupportFragmentManager();
    }

    @Override
    public ViewGroup getRootView() {
        // The layout's root view must be a ViewGroup, or this cast throws ClassCastException.
        return (ViewGroup) contentView;
    }

    @Override
    public FragmentManager getTutorialSupportFragmentManager() {
        return getSupportFragmentManager();
    }

    @Override
    public Activity getViewActivity() {
        return this;
    }

    @Override
    public boolean hasUserLeftTheApp() {
        return userLeftTheApp;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean isScreenOn() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Without a PowerManager the screen counts as on, so onStart still re-requests.
        return powerManager == null || powerManager.isScreenOn();
    }

    /**
     * Requests an interstitial and shows it once one is available.
     */
    @Override
    public void showCommercial() {
        AddsUtil.requestInterstitialAdd(this, new RequestCallback() {

            @Override
            public void onAdAvailable(Intent intent) {
                AddsUtil.showAdd(intent, AbstractFragmentActivity.this);
            }

            @Override
            public void onAdNotAvailable(AdFormat adFormat) {
                // When no ad is available the result is only logged; nothing is shown and no retry
                // is made.
                Log.d(TAG, "No ad available: " + adFormat);
            }
        });
    }

    @Override
    public void refreshHost() {
        // only the map has a host to refresh
    }

    @Override
    public void startGame(int loginType) {
        // only the log-in screen starts the game
    }

    @Override
    public void startTravelTo(int nodeId, int nodeType) {
        // only the map travels
    }

    @Override
    public void showOtherFragment(int buildingId, int buildingType, Bundle args) {
        // only the map opens other screens
    }

    @Override
    public void onFragmentAttach() {
        // counted by screens that react to fragments opening over them
    }

    @Override
    public void onFragmentDetach() {
        // counted by screens that react to fragments opening over them
    }
}
