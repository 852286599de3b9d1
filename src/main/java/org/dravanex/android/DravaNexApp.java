/*
 * Keeps process-wide state for the app: a static instance, one UIObserver, the latest UI and
 * sub-control entities, the language, an ImageUtil and a text entity. onCreate builds these once
 * per process, overrides display sizes for hdpi screens, switches on crash reporting when the
 * manifest flag allows it, and sets default fonts. Entity updates come in through the two update
 * methods. Each one keeps the latest value, toasts its first message and passes the data on to the
 * one shared observer.
 */
package org.dravanex.android;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;
import android.widget.Toast;

import org.dravanex.android.connector.IHHttpClient;
import org.dravanex.android.mvc.entity.GlobalTxtEntity;
import org.dravanex.android.mvc.entity.Message;
import org.dravanex.android.mvc.entity.ui.UIEntity;
import org.dravanex.android.mvc.entity.zonecontorls.UISubControlsEntity;
import org.dravanex.android.utils.DisplayUtil;
import org.dravanex.android.utils.FontsOverride;
import org.dravanex.android.utils.IHConstants;
import org.dravanex.android.utils.ImageUtil;
import org.dravanex.android.utils.UIObserver;

public class DravaNexApp extends Application {

	private static DravaNexApp instance;
	private static boolean isErrorReportEnabled = true;
	private static boolean isGoogleBillingAvailable = true;

	private UIObserver uiObserver;
	private String appLanguage;
	private UIEntity uiEntity;
	private UISubControlsEntity uiSubControlsEntity;

	private static final String IS_ERROR_REPORT_ENABLED = "isErrorReportEnabled";

    public static final String MONOSPACE = "MONOSPACE";
    public static final String SERIF = "SERIF";

	private static final String TRAJAN_PRO_REGULAR = "fonts/TrajanPro_Regular.otf";
	private static final String TREBUCHET_TTF = "fonts/TrebuchetMS.ttf";
	
	private ImageUtil imageUtil;

    private GlobalTxtEntity globalTxtEntity;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must come first, because initErrorReporter and showToastedMessage read the static
		// instance and would dereference null if it were set later.
		instance = this;

		// init http client
		IHHttpClient.getHttpClientInstance();

		// Observer creation
		uiObserver = new UIObserver();

		// ImageUtils
		setImageUtil(new ImageUtil(this));

		// Writes shared static sizes in IHConstants, so anything that reads them before onCreate
		// sees the unchanged values.
		initViewsDimensDependOnDensity();

        initErrorReporter();

	    FontsOverride.setDefaultFont(getApplicationContext(), MONOSPACE, TRAJAN_PRO_REGULAR);
	    FontsOverride.setDefaultFont(getApplicationContext(), SERIF, TREBUCHET_TTF);

        //by default the selected language is "English"
        appLanguage = "en";

	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// attachBaseContext runs before onCreate, so classes from secondary dex files can be
		// loaded by the time onCreate uses them.
		MultiDex.install(this);
	}

    private void initErrorReporter() {
        // Starts false, so a failed package lookup leaves reporting off. getBoolean also gives
        // false when the key is missing, and only a true value installs the handler.
        isErrorReportEnabled = false;
        try {
            ApplicationInfo applicationInfo = instance.getPackageManager().getApplicationInfo(instance.getPackageName(), PackageManager.GET_META_DATA);
            isErrorReportEnabled = applicationInfo.metaData.getBoolean(IS_ERROR_REPORT_ENABLED);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // the error reporter is switched on by a flag in the manifest meta-data
        if (isErrorReportEnabled) {
            ErrorReporter errorReporter = ErrorReporter.getInstance();
            errorReporter.initExceptionHandler(instance);
        }
    }

    public static DravaNexApp getInstance() {
		return instance;
	}
	
	public UIObserver getUIObserver() {
		return uiObserver;
	}
	
	public void updateUIObservers(Object data) {
		// The cast needs a UIEntity or null, and the value is kept for getUiEntity. Only the first
		// message is toasted, and observers are notified even when the value is null.
		uiEntity = (UIEntity) data;
		if (uiEntity != null && uiEntity.hasMessage()) {
			Message message = uiEntity.getMessages()[0];
			showToastedMessage(message.getText());
		}
		uiObserver.notifyObservers(data);
	}

	public void updateUISubControlsObservers(Object data){
		// Works like updateUIObservers, but both methods notify the same uiObserver, so observers
		// get both entity types and must tell them apart.
		uiSubControlsEntity = (UISubControlsEntity) data;
		if (uiSubControlsEntity != null && uiSubControlsEntity.hasMessage()) {
			Message message = uiSubControlsEntity.getMessages()[0];
			showToastedMessage(message.getText());
		}
		uiObserver.notifyObservers(data);
	}

	private void initViewsDimensDependOnDensity(){
		// Only "hdpi" is handled, and any other density keeps the IHConstants values as they are.
		if(DisplayUtil.getDisplayDensity().equals("hdpi")){
			IHConstants.BLOCK_DP = 29;
			IHConstants.BATTLE_GRID_WIDITH_DP = 40;
			IHConstants.BATTLE_GRID_HEIGHT_DP = 37;
			IHConstants.CREATURE_CARD_WIDTH = 74;
			IHConstants.CREATURE_CARD_HEIGHT = 62;
		}
	}
	
	private void showToastedMessage(String text) {
		Toast.makeText(instance, text, Toast.LENGTH_SHORT).show();
	}

	public String getAppLanguage() {
		return appLanguage;
	}

	public void setAppLanguage(String appLanguage) {
		// Only stores the value, and onCreate resets it to "en" at each process start.
		this.appLanguage = appLanguage;
	}

	public ImageUtil getImageUtil() {
		return imageUtil;
	}

	public void setImageUtil(ImageUtil imageUtil) {
		this.imageUtil = imageUtil;
	}
	
	public UIEntity getUiEntity() {
		return uiEntity;
	}

	public UISubControlsEntity getUiSubControlsEntity() {
		return uiSubControlsEntity;
	}

	public static boolean isGoogleBillingAvailable() {
		return isGoogleBillingAvailable;
	}

	public static void setGoogleBillingAvailable(boolean hasGoogleAccount) {
		isGoogleBillingAvailable = hasGoogleAccount;
	}

    public static boolean isErrorReporterEnabled() {
        return isErrorReportEnabled;
    }

    public GlobalTxtEntity getGlobalTxtEntity() {
        return globalTxtEntity;
    }

    public void setGlobalTxtEntity(GlobalTxtEntity globalTxtEntity) {
        // Null is replaced by an empty GlobalTxtEntity, so the getter never returns null after any
        // call to this setter; before the first call it still does.
        if (globalTxtEntity != null) {
            this.globalTxtEntity = globalTxtEntity;
        } else {
            this.globalTxtEntity = new GlobalTxtEntity();
        }
    }
}
