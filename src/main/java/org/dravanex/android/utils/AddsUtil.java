/*
 * Wraps the Fyber ad SDK. initFyber starts it with the app id and security token. The request
 * methods ask for interstitial or rewarded video ads and hand the outcome to the given callback.
 * showAdd launches an interstitial intent, and onInterstitialAddResult logs how that activity
 * closed.
 */
package org.dravanex.android.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.ads.interstitials.InterstitialAdCloseReason;
import com.fyber.requesters.InterstitialRequester;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RewardedVideoRequester;

public class AddsUtil {

    private static final String FYBER_APP_ID = "YOUR_FYBER_APP_ID";
    private static final String FYBER_CLIENT_SECURITY_TOKEN = "YOUR_FYBER_SECURITY_TOKEN";
    /**
     * Same value as Activity.RESULT_OK, the code an activity returns on success.
     */
    private static final int RESULT_OK = -1;

    public static void initFyber(Activity context) {
        Fyber.with(FYBER_APP_ID, context).withSecurityToken(FYBER_CLIENT_SECURITY_TOKEN).start();
    }

    public static void requestInterstitialAdd(Activity contect, RequestCallback requestCallback) {
        InterstitialRequester.create(requestCallback).request(contect);
    }


    public static void requestRewardedAdd(Activity contect, RequestCallback requestCallback) {
        RewardedVideoRequester.create(requestCallback).request(contect);
    }

    public static void showAdd(Intent data, Activity activity) {
        if (data != null && activity != null) {
            AdFormat adFormat = AdFormat.fromIntent(data);
            // Only interstitial intents are launched, with request code 101; other formats are
            // ignored, as is a null intent or activity.
            switch (adFormat) {
                case INTERSTITIAL:
                    activity.startActivityForResult(data, 101);
                    break;
            }
        }
    }

    public static void onInterstitialAddResult(final int resultCode, final Intent data) {
        // Any other result code is ignored. On success the close reason is logged, and the error
        // message is logged too when the reason is ReasonError.
        if (resultCode == RESULT_OK) {
            final InterstitialAdCloseReason adStatus = (InterstitialAdCloseReason) data.getSerializableExtra("AD_STATUS");
            Log.d("test", "Interstitial closed with status - " + adStatus);
            if (adStatus.equals(InterstitialAdCloseReason.ReasonError)) {
                final String error = data.getStringExtra("ERROR_MESSAGE");
                Log.d("test", "Interstitial closed and error - " + error);
            }
        }
    }

}
