/*
 * Hosts a dialog whose content comes from a server response. onCreateView builds a shared frame
 * around the subclass layout: a fixed background, a title and a close button. It then takes the
 * subclass controller and sends the request built from getRequestParams. onSuccess parses the JSON
 * into model through the subclass parser, then on the UI thread either fills the views and runs
 * the pending tutorial step or opens an ErrorDialog. The loading spinner is shown after a short
 * delay through a Handler and a shared runnable, while isLoadingDialogOpen and loadingDialog track
 * whether it is wanted and whether it exists.
 */
package org.dravanex.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.LoadingDialog;
import org.dravanex.android.R;
import org.dravanex.android.connector.OnGetResponseListener;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.mvc.controller.AbstractController;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.Tutorial;
import org.dravanex.android.tutorial.IHTutorialView;
import org.dravanex.android.tutorial.TutorialStepExecutor;
import org.dravanex.android.tutorial.TutorialWrapper;

/**
 * Abstract class for simple Imperial Hero dialog fragment.
 * It has simple implementation where can be found the background container, loading dialog,
 * error handling and animation. Implements {@link OnGetResponseListener}.
 *
 * @param <E> which entity should be used in this dialog.
 * @param <C> which controller should be used in this dialog.
 */
public abstract class AbstractDialogFragment<E extends BaseEntity, C extends AbstractController> extends DialogFragment implements OnGetResponseListener, IHTutorialView {

    private static final String TAG = "AbstractDialogFragment";
    private static final String LOADING_DIALOG = "loading_dialog";

    /**
     * Milliseconds, compared against SystemClock.elapsedRealtime in canPerformClick.
     */
    private static final int MIN_CLICK_INTERVAL = 1000;
    /**
     * Milliseconds the spinner waits before appearing; a hide call that lands within this window
     * cancels it, so a fast request never flashes it.
     */
    private static final int LOADING_DIALOG_DELAY = 150;

    protected RelativeLayout dialogRootView;
    protected FrameLayout dialogContent;
    protected ImageButton dialogCloseBtn;

    private TextView dialogTitle;
    private long lastClickTime = 0;
    protected LoadingDialog loadingDialog;
    /**
     * True between a show request and a hide request, whether or not the spinner is actually on
     * screen; the delayed runnable checks it so that a hide arriving first wins.
     */
    private boolean isLoadingDialogOpen = false;

    /**
     * Built with no looper argument, so it posts to the looper of the thread that constructed the
     * fragment.
     */
    private Handler handler = new Handler();
    /**
     * Text used on every failure path, read in onCreateView from the global text entity under the
     * key server_fail, before the request goes out.
     */
    private String errorMessage;

    /**
     * Null until a response parses; a failed parse leaves the previous value in place.
     */
    protected E model;
    protected C controller;
    protected AbstractEntityParser<E> baseParser;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.TransparentDialogDim);
        // The transparent window background lets the layout's own background image define the
        // dialog's visible shape.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.InfoDialogAnimation;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(false);
        errorMessage = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("server_fail");
        dialogRootView = (RelativeLayout) inflater.inflate(R.layout.abstract_dialog_layout, container, false);
        dialogContent = (FrameLayout) dialogRootView.findViewById(R.id.abstract_dialog_container);
        ImageView dialogBackground = (ImageView) dialogRootView.findViewById(R.id.abstract_dialog_background);
        dialogBackground.setImageResource(getDialogBackgroundResourceId());
        inflater.inflate(getLayoutId(), dialogContent, true);
        dialogCloseBtn = (ImageButton) dialogRootView.findViewById(R.id.abstract_dialog_close_btn);
        dialogCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        dialogTitle = (TextView) dialogRootView.findViewById(R.id.abstract_dialog_title);
        // The subclass layout is already inflated before initViews looks up its views, and
        // controller is assigned before executeRequest uses it, so a response can't meet null
        // views or a null controller.
        controller = getController();
        initViews(dialogContent);
        executeRequest();
        return dialogRootView;
    }

    private int getDialogBackgroundResourceId() {
        return R.drawable.dialog_green_background;
    }

    /**
     * When getRequestParams returns null or an empty array nothing is sent, so no onSuccess,
     * updateViews or tutorial step starts from here.
     */
    private void executeRequest() {
        String[] requestParams = getRequestParams();
        if ((requestParams != null) && (requestParams.length > 0)) {
            controller.execute(false, requestParams);
        }
    }

    /**
     * Successful parsed the response of the server
     * @param response server response
     */
    @Override
    public void onSuccess(String response) {
        // Parsing runs on whichever thread calls onSuccess; only the view work is posted to the UI
        // thread. A response that arrives after the fragment has lost its activity is dropped
        // without being parsed.
        final Activity activity = getActivity();
        if (activity != null) {
            parseResponse(response);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null model means the parse threw or the parser returned null; the user
                    // then sees the server_fail text in an ErrorDialog hosted by the child
                    // fragment manager.
                    if (model != null) {
                        dialogTitle.setText(getDialogTitle());
                        updateViews();
                        onNewModelReceived(model);
                    } else {
                        ErrorDialog dialog = new ErrorDialog(errorMessage);
                        dialog.show(getChildFragmentManager(), "error_dialog");
                    }
                }
            });
        }
    }

    /**
     * Called when the server return fail.
     */
    @Override
    public void onFail() {
        // A failure only shows a short toast; the dialog stays open with whatever views it already
        // had.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToastedMessage(errorMessage);
            }
        });
    }

    /**
     * Return fragment manager of the dialog.
     *
     * @return fragment manager
     */
    @Override
    public FragmentManager fragmentManager() {
        return getChildFragmentManager();
    }

    /**
     * Return the activity which the dialog attach.
     *
     * @return parent activity
     */
    @Override
    public Activity activity() {
        return getActivity();
    }

    @Override
    public void showLoadingDialog() {
        // Only raises the flag and schedules loadingDialogRunnable; the spinner itself appears
        // LOADING_DIALOG_DELAY later, and only if no hide has arrived in the meantime.
        if (isAdded()) {
            isLoadingDialogOpen = true;
            handler.postDelayed(loadingDialogRunnable, LOADING_DIALOG_DELAY);
        }
    }

    @Override
    public void hideLoadingDialog() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clearing the flag and removing the pending runnable first means a spinner
                    // that hasn't appeared yet never will; one already shown is dismissed below.
                    isLoadingDialogOpen = false;
                    handler.removeCallbacks(loadingDialogRunnable);
                    // Dismisses only a spinner that is attached to a fragment manager. An
                    // IllegalStateException is logged and the reference is still dropped, so the
                    // next show builds a fresh spinner.
                    if ((loadingDialog != null) && (loadingDialog.getFragmentManager() != null)) {
                        try {
                            loadingDialog.dismiss();
                        } catch (IllegalStateException e) {
                            Log.e(TAG, e.getMessage());
                        }
                        loadingDialog = null;
                    }
                }
            });

        }
    }

    /**
     * Any exception from the JSON parser, getParser or initEntity is printed and swallowed. model
     * then keeps its previous value, which is null on a first response.
     */
    private void parseResponse(String response) {
        try {
            JsonParser parser = new JsonParser();
            JsonElement configResponseElement = parser.parse(response);
            baseParser = getParser(configResponseElement);
            model = baseParser.initEntity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Return the controller of the dialog.
     *
     * @return the controller of the dialog
     */
    public abstract C getController();

    /**
     * Return the parser of the dialog, which should be used when the controller have response.
     *
     * @param configResponseElement entity response
     * @return the parser
     */
    public abstract AbstractEntityParser<E> getParser(JsonElement configResponseElement);

    /**
     * Return parameters which will used in the request.
     *
     * @return parameters
     */
    public abstract String[] getRequestParams();

    /**
     * When the model is ready this method called for set the model received data.
     */
    public abstract void updateViews();

    /**
     * Return the layout id which will be the resource of the dialog content.
     *
     * @return the layout id
     */
    protected abstract int getLayoutId();

    /**
     * Return the string of the dialog title.
     *
     * @return title text
     */
    protected abstract String getDialogTitle();

    /**
     * Called when the dialog is created so anyhow should assign the views from the inflated layout.
     */
    protected abstract void initViews(View rootView);

    public String getStringResource(int resourceId) {
        return getResources().getString(resourceId);
    }

    public void showToastedMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    protected void showMessages(BaseEntity model) {
        // When an entity carries several messages, only the first one is toasted.
        if ((model != null) && model.hasMessage()) {
            showToastedMessage(model.getMessages()[0].getText());
        }
    }

    public int dpToPx(int dp) {
        // Uses the system display density and truncates toward zero: with a density of 1.5, 15 dp
        // gives 22.5, which returns 22.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    protected boolean canPerformClick() {
        // A rejected click doesn't refresh lastClickTime, so the interval counts from the last
        // accepted click. After an accepted click at 5000 ms, a click at 5600 is refused and one
        // at 6000 passes.
        if ((SystemClock.elapsedRealtime() - lastClickTime) < MIN_CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        return true;
    }

    /**
     * Creates and shows the spinner only if the fragment is still added, a show is still wanted
     * and no spinner exists yet, so repeated show calls don't stack spinners.
     */
    private Runnable loadingDialogRunnable = new Runnable() {
        @Override
        public void run() {
            if (isAdded() && isLoadingDialogOpen && loadingDialog == null) {
                loadingDialog = new LoadingDialog();
                if (loadingDialog != null) {
                    loadingDialog.setCancelable(false);
                    FragmentManager fragmentManager = getChildFragmentManager();
                    if (fragmentManager != null){
                        try {
                            // Showing commits a fragment transaction, which can throw
                            // IllegalStateException after the host has saved its state; that case
                            // is logged.
                            loadingDialog.show(fragmentManager, LOADING_DIALOG);
                        }catch (IllegalStateException e){
                            Log.e(TAG, e.getMessage());
                        }
                    }
                }
            }
        }
    };

    /**
     * Unlike onSuccess, this path doesn't parse or replace model and doesn't call updateViews; it
     * only toasts the entity's first message and runs any pending tutorial step.
     */
    @Override
    public void updateReceived(BaseEntity responseModel) {
        onNewModelReceived(responseModel);
    }

    /**
     * The shared tail of onSuccess and updateReceived.
     */
    private void onNewModelReceived(BaseEntity responseModel) {
        showMessages(responseModel);
        executeTutorialStep();
    }

    /**
     * TutorialWrapper supplies the pending step, if there is one, and the shared executor runs it
     * with this fragment as the tutorial view.
     */
    private void executeTutorialStep() {
        Tutorial tutorialData = TutorialWrapper.getTutorialStep();
        if (tutorialData != null) {
            TutorialStepExecutor.getTutorialStepExecutor().executeTutorialStep(tutorialData, this);
        }
    }

    @Override
    public ViewGroup getRootView() {
        // Null until onCreateView has run.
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

    @Override
    public void onPause() {
        super.onPause();
        // Forwards pause and resume to the shared tutorial executor, so the tutorial view it
        // drives follows this dialog's lifecycle.
        TutorialStepExecutor.getTutorialStepExecutor().callOnPauseOnTutorialView();
    }

    @Override
    public void onResume() {
        super.onResume();
        TutorialStepExecutor.getTutorialStepExecutor().callOnResumeOnTutorialView();
    }
}
