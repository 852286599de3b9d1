/*
 * Launch activity that makes sure the expansion assets are present, loads remote config and then
 * moves on to login. initUI enables the connectivity receiver, requests localized texts and runs
 * manageAssets. If the files are delivered, config loading starts and either outcome leads to
 * LogInActivity; otherwise free space is checked and a download is started through the downloader
 * client stub. While downloading, onResumeFragments reconnects the stub and shows a progress
 * dialog, service callbacks feed that dialog, and connectivity changes continue the download or
 * ask before using cellular data. On completion manageAssets runs again and now takes the config
 * path.
 */
package org.dravanex.android.mvc.view.splash;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Messenger;
import android.os.StatFs;
import android.support.v4.app.FragmentManager;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.google.gson.JsonElement;

import java.io.File;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.ErrorReporter;
import org.dravanex.android.R;
import org.dravanex.android.dialog.ConfirmDialog;
import org.dravanex.android.dialog.ErrorDialog;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.mvc.controller.AbstractController;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.view.AbstractFragmentActivity;
import org.dravanex.android.mvc.view.login.LogInActivity;
import org.dravanex.android.mvc.view.settings.SettingsView;
import org.dravanex.android.obb.DownloadProgressDialog;
import org.dravanex.android.obb.IHDownloadService;
import org.dravanex.android.obb.XAPKHelper;
import org.dravanex.android.utils.VersionUtil;
import org.pelrirel.android.sdk.config.Config;
import org.pelrirel.android.sdk.config.ConfigService;
import org.pelrirel.android.sdk.config.ConfigServiceException;
import org.pelrirel.android.sdk.config.ConfigServiceFactory;

public class SplashActivity extends AbstractFragmentActivity<BaseEntity, AbstractController>
		implements IDownloaderClient, INetworkStateChangedListener {

	private static final String TAG = "SplashActivity";

	private static final String ERROR_DIALOG_TAG = "error_dialog";
	private static final String MEDIA_UNAVAILABLE_DIALOG_TAG = "media_unavailable_dialog";
	private static final String INSUFFICIENT_SPACE_DIALOG = "insufficient_space_dialog";
	private static final String CELLULAR_CONFIRMATION_DIALOG_TAG = "cellular_confirmation_dialog";

	/**
	 * Proxy to the download service, set in onServiceConnected. It is null until then, so every
	 * later use checks it.
	 */
	private IDownloaderService downloaderService;
	/**
	 * Client stub created by startDownload; when it is non-null, onResumeFragments reconnects it
	 * and shows the progress dialog.
	 */
	private IStub downloadClientStub;

	private ConfigService.Callback callback;
	private ConfigService<Activity> configService;

	/**
	 * Last state reported by onDownloadStateChanged, read before the next state overwrites it.
	 */
	private int downloadState;
	/**
	 * True between onResumeFragments and onPause; dialogs triggered by callbacks are shown only
	 * while it is set.
	 */
	private boolean visible;
	/**
	 * Guards startLoginActivity so the login screen is launched once, even if several config
	 * callbacks arrive.
	 */
	boolean isLoginStart = false;

	@Override
	public int getViewLayoutId() {

		return R.layout.splash_view;
	}

	@Override
	public void initUI(View content) {
		// Reports saved by earlier crashes are offered for mailing first.
		if (DravaNexApp.isErrorReporterEnabled()) {
			ErrorReporter.getInstance().checkErrorAndSendMail(this);
		}
		// The receiver is enabled and the listener registered before the assets are checked, so
		// connectivity changes during a download reach onNetworkStateChanged; onDestroy undoes
		// both.
		changeNetworkReceiverState(true);
		NetworkChangeReceiver.SetNetworkStateListener(this);
		getGlobalTxtBasedOnLocale();
		initConfig();
		manageAssets();
	}

	private void getGlobalTxtBasedOnLocale() {
		String locale = SettingsView.getLocale(this);
		controller.getGlobalTxtEntity(locale);
	}

	private void initConfig() {

		// The callback is created only when the factory returns a service. Success and failure
		// both lead to login, so a config error does not block startup.
		configService = ConfigServiceFactory.getConfigService(this);
        if (configService != null)
		{
			callback = new ConfigService.Callback()
			{
				@Override
				public void onConfigLoadingFailed(ConfigServiceException error)
				{
					startLoginActivity();
				}

				@Override
				public void onConfigLoaded(Config config)
				{
					startLoginActivity();
				}
			};
		}
	}

	private void startLoginActivity()
	{
		if (!isLoginStart)
		{
			isLoginStart = true;
			// Login starts 1000 ms later through a handler on the current thread, and the splash
			// then finishes so it is not left on the back stack.
			new Handler().postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							Intent intent = new Intent(SplashActivity.this, LogInActivity.class);
							startActivity(intent);
							finish();
						}
					},
					1000);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The config service's lifecycle is forwarded only when initConfig obtained one.
		if (configService != null)
		{
			configService.onResume();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		visible = false;
		if (configService != null)
		{
			configService.onPause();
		}
	}

	@Override
	protected void onDestroy()
	{
		changeNetworkReceiverState(false);
		NetworkChangeReceiver.SetNetworkStateListener(null);
		super.onDestroy();
	}

	@Override
	public void updateUI() {

	}

	@Override
	public String[] getRequestParams() {

		return null;
	}

	@Override
	public AbstractEntityParser<BaseEntity> getParser(
			JsonElement configResponseElement) {

		return null;
	}

	@Override
	public AbstractController getController() {

		return new AbstractController(this);
	}

	/**
	 * Turns the receiver component on or off at the package level; DONT_KILL_APP keeps the running
	 * process alive while the setting changes.
	 */
	private void changeNetworkReceiverState(boolean enable) {
		int state = enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
				: PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
		ComponentName networkReceiver = new ComponentName(this,
				NetworkChangeReceiver.class);
		PackageManager pm = getPackageManager();
		pm.setComponentEnabledSetting(networkReceiver, state,
				PackageManager.DONT_KILL_APP);
	}

	protected void showMediaUnavailableDialog() {

		ErrorDialog dialog = new ErrorDialog("The SD card is unavailable");

		FragmentManager fm = getSupportFragmentManager();

		dialog.show(fm, MEDIA_UNAVAILABLE_DIALOG_TAG);
	}

	/**
	 * Returns true, after showing a dialog, when free space in the OBB directory is below obbSize.
	 * Example: 10,000 available blocks of 4,096 bytes give 40,960,000 bytes, which is below
	 * 202,048,477, so the dialog reports a shortfall of 161,088,477 bytes, formatted for display.
	 */
	@SuppressLint("NewApi")
	@TargetApi(18)
	private boolean checkStorageSpace() {
		boolean isInsufficientStorage = false;
		File obbDir = getApplicationContext().getObbDir().getAbsoluteFile();

		// The directory is created when absent, so StatFs has an existing path to query.
		if (!obbDir.exists()) {

			obbDir.mkdirs();
		}

		final StatFs stat = new StatFs(obbDir.getPath());
		long blockSize = 0;
		long availableBlocks = 0;
		// The long getters are used where the API provides them; older versions fall back to the
		// int getters, whose values are widened before the multiply.
		if (VersionUtil.hasJellyBeanMR2()) {
			blockSize = stat.getBlockSizeLong();
			availableBlocks = stat.getAvailableBlocksLong();
		} else {
			blockSize = stat.getBlockSize();
			availableBlocks = stat.getAvailableBlocks();
		}

		long availableSpace = availableBlocks * blockSize;
		long obbSize = 202048477L;

		String availableSpaceStr = Formatter.formatFileSize(this, availableSpace);
		String obbSizeStr = Formatter.formatFileSize(this, obbSize);

		if (availableSpace < obbSize) {

			String insufficiantSpaceStr = Formatter.formatFileSize(this, obbSize - availableSpace);

			createInsufficientSpaceDialog(availableSpaceStr, obbSizeStr, insufficiantSpaceStr);

			isInsufficientStorage = true;
		}

		return isInsufficientStorage;
	}

	private void createInsufficientSpaceDialog(final String availableSpace,
											   final String obbSize, final String insufficientSpace) {
		String message = String.format(getResources().getString(
				R.string.insufficient_space_dialog), availableSpace, obbSize,
				insufficientSpace);
		// Either button closes the splash, so startup cannot go on without the required space.
		ConfirmDialog insufficientSpaceDialog = new ConfirmDialog() {

			@Override
			public void updateDialogUI() {
				getMsgConteiner().setText(message);
			}

			@Override
			public void positiveBtnAction() {
				finish();
			}

			@Override
			public void negativeBtnAction() {
				finish();
			}
		};

		insufficientSpaceDialog.show(getSupportFragmentManager(),
				INSUFFICIENT_SPACE_DIALOG);
	}

	private void manageAssets() {
		boolean isDelivered = XAPKHelper.expansionFilesDelivered(this);

		// Delivered files go straight to config loading, whose callback leads to login.
		if (isDelivered) {
			Log.d(TAG, "Assets found, mounting...");
			configService.loadConfig(this, callback);

		} else {
			// A download is attempted only when there is enough space. A non-zero result from
			// startDownloadIfRequired leads to startDownload, which creates the client stub that
			// onResumeFragments connects on the next resume.
			if (!checkStorageSpace()) {
				int startResult = XAPKHelper.startDownloadIfRequired(this);
				if (startResult != 0) {
					startDownload();
				}
			}
		}
	}

	private void startDownload() {
		// Any earlier stub is disconnected and dropped before a new one is created, so only one
		// client stays connected.
		if (downloadClientStub != null) {
			downloadClientStub.disconnect(this);
			downloadClientStub = null;
		}
		downloadClientStub = DownloaderClientMarshaller.CreateStub(this,
				IHDownloadService.class);
	}

	@Override
	protected void onStop() {
		// The stub is disconnected whenever the activity stops and is reconnected in
		// onResumeFragments.
		if (downloadClientStub != null) {
			downloadClientStub.disconnect(this);
		}
		super.onStop();
	}

	@Override
	public void onServiceConnected(Messenger messenger) {
		// Wraps the service messenger in a proxy and hands the service this client's messenger, so
		// the service can send state and progress updates back.
		downloaderService = DownloaderServiceMarshaller.CreateProxy(messenger);
		downloaderService.onClientUpdated(downloadClientStub.getMessenger());
	}

	@Override
	public void onDownloadStateChanged(int newState) {
		Log.d(TAG, "Download state: " + newState);

		// The check reads the previous state, before newState is stored: when the last reported
		// state was 7, the service is asked to continue with its flags cleared. The progress
		// dialog, if shown, then receives the new state.
		if (7 == downloadState) {
			restartDownload();
		}

		downloadState = newState;

		DownloadProgressDialog dialog = findDownloadProgressDialog();

		if (dialog != null) {
			dialog.updateState(newState);
		}
	}

	@Override
	public void onDownloadProgress(DownloadProgressInfo progress) {
		DownloadProgressDialog dialog = findDownloadProgressDialog();

		if (dialog != null) {
			dialog.updateProgress(progress);
		}
	}

	/**
	 * Finds the progress dialog by the tag used in showDownloadProgressDialog; returns null when
	 * it is not shown.
	 */
	private DownloadProgressDialog findDownloadProgressDialog() {
		return (DownloadProgressDialog) getSupportFragmentManager()
				.findFragmentByTag("dialog_download_progress");
	}

	private void restartDownload() {
		if (downloaderService != null) {
			downloaderService.setDownloadFlags(0);
			downloaderService.requestContinueDownload();
		}
	}

	public void showDownloadProgressDialog() {
		FragmentManager fm = getSupportFragmentManager();

		// Dialog callbacks are routed to the private handlers below; cancelable is turned off so
		// the user cannot dismiss the dialog during the download.
		DownloadProgressDialog dialog = DownloadProgressDialog
				.getInstance(new DownloadProgressDialog.OnDownloadProgressListener() {

					@Override
					public void onDownloadFailed() {
						onAssetsDownloadFailed();
					}

					@Override
					public void onDownloadComplete() {
						onAssetDonwloadComplete();
					}

					@Override
					public void onCelularPermissionNeeded() {
						onCellularPermissionNeeeded();
					}

					@Override
					public void OnDownloadeStarted() {

						onAssetDownloadStarted();
					}
				});

		dialog.setCancelable(false);

		dialog.show(fm, "dialog_download_progress");
	}

	/**
	 * A failed download closes the splash.
	 */
	private void onAssetsDownloadFailed() {
		finish();
	}

	/**
	 * The dialog is dismissed only while visible. manageAssets then runs again and, with the files
	 * now delivered, starts config loading.
	 */
	private void onAssetDonwloadComplete() {

		if (visible) {

			DownloadProgressDialog progressDialog = findDownloadProgressDialog();

			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}

		manageAssets();
	}

	private void onCellularPermissionNeeeded() {

		if (visible) {

			showCellularConfirmationDialog();
		}
	}

	private void hideCellularConfirmationDialog() {

		ConfirmDialog cellularConfirmationDialog = (ConfirmDialog) getSupportFragmentManager()
				.findFragmentByTag(CELLULAR_CONFIRMATION_DIALOG_TAG);

		if (cellularConfirmationDialog != null) {
			cellularConfirmationDialog.dismiss();
		}
	}

	private void showNoConnectionDialog() {

		ErrorDialog noConnectionDialog = new ErrorDialog(
				getString(R.string.no_connection));
		noConnectionDialog.show(getSupportFragmentManager(),
				ERROR_DIALOG_TAG);
	}

	private void showCellularConfirmationDialog() {
		FragmentManager fm = getSupportFragmentManager();
		ConfirmDialog cellularConfirmationDialog = new ConfirmDialog() {

			@Override
			public void updateDialogUI() {
				getMsgConteiner().setText(
						SplashActivity.this.getString(R.string.asset_download_cellular_confrimation_msg));
			}

			@Override
			public void positiveBtnAction() {
				onContinueDownloadOverCellular();
			}

			@Override
			public void negativeBtnAction() {
				onPauseDownloadOverCellular();
			}
		};

		cellularConfirmationDialog.show(fm, CELLULAR_CONFIRMATION_DIALOG_TAG);
	}

	protected void onPauseDownloadOverCellular() {

		if (downloaderService != null) {
			downloaderService.setDownloadFlags(0);
			downloaderService.requestPauseDownload();
		}
	}

	/**
	 * Sets FLAGS_DOWNLOAD_OVER_CELLULAR so the service may use mobile data; the pause path instead
	 * clears the flags.
	 */
	protected void onContinueDownloadOverCellular() {

		if (downloaderService != null) {
			downloaderService.setDownloadFlags(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR);
			downloaderService.requestContinueDownload();
		}
	}

	/**
	 * Once a download starts, any open cellular prompt is closed and, on Wi-Fi, the cellular flag
	 * is cleared again.
	 */
	private void onAssetDownloadStarted() {

		hideCellularConfirmationDialog();
		resetDownloadFlagsOnWiFi();
	}

	private void resetDownloadFlagsOnWiFi() {

		ConnectivityManager conManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (wifiInfo.isConnectedOrConnecting() && downloaderService != null) {
			downloaderService.setDownloadFlags(0);
		}
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();

		// Callback-driven dialogs may be shown from here on; onPause clears the flag again.
		visible = true;

		// On each resume while a download client exists, the stub reconnects, the progress dialog
		// is shown if not already present, and the current status is requested so the dialog can refresh.
		if (downloadClientStub != null) {

			downloadClientStub.connect(this);
			if (findDownloadProgressDialog() == null) {
				showDownloadProgressDialog();
			}

			if (downloaderService != null) {
				downloaderService.requestDownloadStatus();
			}
		}
	}

	@Override
	public void onNetworkStateChanged(int networkState) {

		Log.d("NetworChangeListener", "Network new state: " + NetworkUtil.getConectivityStatusString(networkState));

		// Connectivity changes are ignored once the expansion files are delivered.
		if (!XAPKHelper.expansionFilesDelivered(this)) {

			// status codes as reported by NetworkUtil: 1 = wifi, 2 = mobile
			switch (networkState) {

				case 1:
					continueDownloadOnWiFi();
					break;

				case 2:
					if (visible) {
						showCellularConfirmationDialog();
					}
					break;

				// Any status other than 1 or 2 shows the no-connection dialog, but only while
				// visible.
				default:
					if (visible) {
						showNoConnectionDialog();
					}
					break;
			}
		}
	}

	/**
	 * Clears the download flags and asks the service to continue; does nothing before the service
	 * has connected.
	 */
	private void continueDownloadOnWiFi() {

		if (downloaderService != null) {
			downloaderService.setDownloadFlags(0);
			downloaderService.requestContinueDownload();
		}
	}
}
