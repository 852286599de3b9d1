/*
 * Non-cancellable dialog showing expansion-file download status, driven from outside by
 * updateState and updateProgress. Each state code picks a message and one of three view layouts: a
 * spinner, a determinate bar with percent and time left, or an OK button alone. Some states are
 * passed on to an optional OnDownloadProgressListener. initDialogUI must run before either update
 * method, because it binds every view field they use.
 */
package org.dravanex.android.obb;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.Helpers;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.custom.view.CustomProgressBarView;
import org.dravanex.android.dialog.AbstractInfoDialog;
import org.dravanex.android.utils.AnimationUtil;

public class DownloadProgressDialog extends AbstractInfoDialog {

    public static final String TAG = "dialog_download_progress";

    /**
     * Callbacks fired from updateState and the OK button; all four are optional since every notify
     * method checks for a null listener.
     */
    public interface OnDownloadProgressListener {
        void OnDownloadeStarted();
        void onDownloadComplete();
        void onDownloadFailed();
        void onCelularPermissionNeeded();
    }

    private OnDownloadProgressListener onDownloadProgressListener;

    private TextView downloadMessageTextView;
    private TextView downloadTimeLeftTextView;
    private TextView downloadPercentTextView;

    private CustomProgressBarView downloadProgressBar;
    private ProgressBar intermediateProgressBar;
    private Button okButton;
    
    /**
     * The listener is set only through this factory, so a dialog made with the plain constructor
     * reports nothing.
     */
    public static DownloadProgressDialog getInstance(OnDownloadProgressListener onDownloadProgressListener) {
    	DownloadProgressDialog dialog = new DownloadProgressDialog();
    	dialog.onDownloadProgressListener = onDownloadProgressListener;
    	return dialog;
    }

    private void notifyDownloadFailed() {
        if (onDownloadProgressListener != null) {
            onDownloadProgressListener.onDownloadFailed();
        }
    }

    private void notifyDownloadComplete() {
        if (onDownloadProgressListener != null) {
            onDownloadProgressListener.onDownloadComplete();
        }
    }

    private void notifyNeedCelularPermission() {
        if (onDownloadProgressListener != null) {
            onDownloadProgressListener.onCelularPermissionNeeded();
        }
    }

    private void notifyDownloadStarted() {
        if (onDownloadProgressListener != null)
            onDownloadProgressListener.OnDownloadeStarted();
    }

    /**
     * Unlisted codes leave message at 0 and change no view. Code 3 also reports that the download
     * started, code 5 reports completion without touching visibility, and codes 8 and 9 reuse the
     * wifi messages while asking the listener for cellular permission.
     */
    public void updateState(int newState) {
        int message = 0;
        switch (newState) {
            case 1:
                message = R.string.asset_download_state_idle;
                showIndeterminateProgressBar();
                break;
            case 2:
                message = R.string.asset_download_state_fetching_url;
                showIndeterminateProgressBar();
                break;
            case 3:
                message = R.string.asset_download_state_connecting;
                showIndeterminateProgressBar();
                notifyDownloadStarted();
                break;
            case 4:
                message = R.string.asset_download_state_downloading;
                showProgress();
                break;
            case 18:
                hideProgress();
                message = R.string.asset_download_state_failed_cancelled;
                break;
            case 19:
                hideProgress();
                message = R.string.asset_download_state_failed;
                break;
            case 16:
                hideProgress();
                message = R.string.asset_download_state_failed_fetching_url;
                break;
            case 17:
                hideProgress();
                message = R.string.asset_download_state_failed_sdcard_full;
                break;
            case 15:
                hideProgress();
                message = R.string.asset_download_state_failed_unlicensed;
                break;
            case 7:
                hideProgress();
                message = R.string.asset_download_state_paused_by_request;
                break;
            case 12:
                hideProgress();
                message = R.string.asset_download_state_paused_roaming;
                break;
            case 14:
                hideProgress();
                message = R.string.asset_download_state_paused_sdcard_unavailable;
                break;
            case 5:
                message = R.string.asset_download_state_completed;
                notifyDownloadComplete();
                break;
            case 10:
                hideProgress();
                message = R.string.asset_download_state_paused_wifi_disabled;
                break;
            case 11:
                hideProgress();
                message = R.string.asset_download_state_paused_wifi_unavailable;
                break;
            case 6:
                hideProgress();
                message = R.string.asset_download_state_paused_network_unavailable;
                break;
            case 13:
                hideProgress();
                message = R.string.asset_download_state_paused_network_setup_failure;
                break;
            case 8:
                message = R.string.asset_download_state_paused_wifi_disabled;
                hideProgress();
                notifyNeedCelularPermission();
                break;
            case 9:
                message = R.string.asset_download_state_paused_wifi_unavailable;
                hideProgress();
                notifyNeedCelularPermission();
                break;
        }

        downloadMessageTextView.setText(message);
    }

    /**
     * Waiting states show only the spinner; the OK button is hidden so the dialog cannot be
     * dismissed through it while work is pending.
     */
    private void showIndeterminateProgressBar() {
        okButton.setVisibility(View.INVISIBLE);

        downloadPercentTextView.setVisibility(View.INVISIBLE);
        downloadTimeLeftTextView.setVisibility(View.INVISIBLE);
        downloadProgressBar.setVisibility(View.INVISIBLE);

        intermediateProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Paused and failed states clear all progress views and expose the OK button, whose click
     * dismisses the dialog and reports failure.
     */
    private void hideProgress() {
        downloadPercentTextView.setVisibility(View.INVISIBLE);
        downloadTimeLeftTextView.setVisibility(View.INVISIBLE);
        downloadProgressBar.setVisibility(View.INVISIBLE);
        intermediateProgressBar.setVisibility(View.INVISIBLE);

        okButton.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the spinner and OK button and shows the bar, percent and time-left fields that
     * updateProgress fills.
     */
    private void showProgress() {
        okButton.setVisibility(View.INVISIBLE);
        intermediateProgressBar.setVisibility(View.INVISIBLE);

        downloadPercentTextView.setVisibility(View.VISIBLE);
        downloadTimeLeftTextView.setVisibility(View.VISIBLE);
        downloadProgressBar.setVisibility(View.VISIBLE);
    }

    public void updateProgress(DownloadProgressInfo progress) {
        String remainingText = getString(R.string.asset_download_time_remaining,
                Helpers.getTimeRemaining(progress.mTimeRemaining));
        downloadTimeLeftTextView.setText(remainingText);

        String currentProgress = getProgressPercent(progress);
        downloadPercentTextView.setText(currentProgress);

        // Shifting right by 8 divides byte counts by 256 so they fit the int progress bar; max and
        // progress are shifted alike, keeping their ratio, e.g. 1,048,576 bytes becomes 4,096.
        int max = (int) (progress.mOverallTotal >> 8);
        downloadProgressBar.setMax(max);

        int nowProgress = (int) (progress.mOverallProgress >> 8);
        downloadProgressBar.setProgress(nowProgress);
    }

    @SuppressLint("DefaultLocale")
    private String getProgressPercent(DownloadProgressInfo progress) {
        // Multiplying by 100 before the integer division keeps whole percents: 50,000 of 200,000
        // gives 5,000,000 / 200,000 = 25, shown as "25%"; fractions are truncated, not rounded.
        long currentMillis = progress.mOverallProgress * 100, totalMillis = progress.mOverallTotal;
        long finalProgress = currentMillis / totalMillis;
        String percentText = String.format("%d%%", finalProgress);
        return percentText;
    }

	@Override
	public int getLayoutId() {
		return R.layout.dialog_download_progress;
	}

	@Override
	public void initDialogUI(View rootView) {
        // The inherited close button is hidden, so the OK button is the dialog's own way to close.
        dialogCloseBtn.setVisibility(View.INVISIBLE);

        downloadMessageTextView = (TextView) rootView.findViewById(R.id.dialog_download_progress_message);
        downloadTimeLeftTextView = (TextView) rootView.findViewById(R.id.dialog_download_progress_timeLeft);
        downloadPercentTextView = (TextView) rootView.findViewById(R.id.dialog_download_progress_percent);

        downloadProgressBar = (CustomProgressBarView) rootView.findViewById(R.id.dialog_download_progress_bar);
        intermediateProgressBar = (ProgressBar) rootView.findViewById(R.id.dialog_download_intermediate_progress_bar);

        okButton = (Button) rootView.findViewById(R.id.dialog_download_progress_ok_button);

        // Dismissing before notifying lets the listener react to the failure with the dialog
        // already gone.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimationUtil.scaleClickAnimation(v);
                DownloadProgressDialog.this.dismiss();
                notifyDownloadFailed();
            }
        });

        // The OK label comes from the app's global text entity, not from a string resource.
        okButton.setText(DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("ok"));
	}

	@Override
	public void updateDialogUI() {

	}

	@Override
	public boolean isCanceledOnTouchOutside() {
		return false;
	}
}
