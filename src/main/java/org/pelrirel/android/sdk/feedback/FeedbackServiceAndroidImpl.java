/*
 * Send disables itself, fetches the device id and queues a Volley form post; both Volley callbacks
 * re-enable the button and go through onResult. onResult closes the dialog only on success, and
 * either toasts the outcome or, after onPause with no later onResume, keeps it for onResume to
 * show. The screen must forward onResume and onPause for that hand-off to work.
 */
package org.pelrirel.android.sdk.feedback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.mvc.entity.GlobalTxtEntity;
import org.dravanex.android.utils.ConstantsGlobalTxt;
import org.pelrirel.android.sdk.BooleanRequest;
import org.pelrirel.android.sdk.VolleySingleton;
import org.pelrirel.android.sdk.util.DeviceIdUtil;
import org.pelrirel.android.sdk.util.PackageUtil;

/**
 * Shows a dialog where the user writes a message (and optionally an e-mail address to be
 * answered at) and posts it as a form to the maker's feedback
 * server, which answers {"success": boolean}. The dialog closes once the message is accepted.
 * An answer that comes while the screen is paused is shown on the next resume.
 */
class FeedbackServiceAndroidImpl implements FeedbackService<Activity> {

	private static final String TAG = FeedbackServiceAndroidImpl.class.getSimpleName();

	/**
	 * URL of the feedback server.
	 */
	private static final String FEEDBACK_URL = "https://config.mobile.game.example/mobile/feedback.php";

	/**
	 * Set on every feedback request, so Volley's cancelAll with this tag can drop them together.
	 */
	private static final String TAG_FEEDBACK_REQUEST = "feedback_request";
	private static final String PLATFORM_ANDROID = "android";
	private static final String PARAM_APP_ID = "appid";
	private static final String PARAM_APP_VERSION = "version";
	private static final String PARAM_PLATFORM = "platform";
	private static final String PARAM_DEVICE_ID = "deviceId";
	private static final String PARAM_EMAIL = "email";
	private static final String PARAM_MESSAGE = "message";

	/**
	 * Application context, used for toasts and requests that may finish after the Activity is
	 * gone.
	 */
	private final Context context;

	/**
	 * The dialog last built by showDialog; null before the first one and after dismissDialog.
	 */
	private Dialog dialog;

	private boolean isActivityResumed;

	/**
	 * String resource of an answer that came while paused, 0 when there is none.
	 */
	private int pendingResultMessage;

	FeedbackServiceAndroidImpl(Context context) {
		this.context = context.getApplicationContext();
		// Starts true, so an answer that arrives before any onPause is toasted at once.
		this.isActivityResumed = true;
	}

	@Override
	public void showDialog(Activity activity, int layoutId, int styleId) {
		// A dialog closed some other way, e.g. by the back key, is no longer showing, so a new one
		// is built over the old reference.
		if (dialog != null && dialog.isShowing()) {
			return;
		}
		dialog = new Dialog(activity, styleId);
		dialog.setContentView(layoutId);

		// The layout must hold these ids; if a button is missing, setOnClickListener below fails.
		final EditText emailEditText = (EditText) dialog.findViewById(R.id.feedback_dialog_email);
		final EditText messageEditText = (EditText) dialog.findViewById(R.id.feedback_dialog_message);
		setHint(emailEditText, ConstantsGlobalTxt.FEEDBACK_EMAIL_HINT);
		setHint(messageEditText, ConstantsGlobalTxt.FEEDBACK_MESSAGE_HINT);
		final Button sendButton = (Button) dialog.findViewById(R.id.feedback_dialog_send);
		Button cancelButton = (Button) dialog.findViewById(R.id.feedback_dialog_cancel);

		sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String message = messageEditText.getText().toString().trim();
				// A message of only spaces trims to empty, so nothing is sent and the button stays
				// enabled.
				if (message.length() > 0) {
					// Stays disabled until one of the Volley callbacks runs, so repeated taps
					// cannot post twice.
					sendButton.setEnabled(false);
					// The e-mail is optional; an empty field is sent as an empty string.
					String email = emailEditText.getText().toString().trim();
					sendFeedback(email, message, sendButton);
				}
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only closes the dialog; a request already queued still runs, and its result is
				// still reported.
				dismissDialog();
			}
		});

		dialog.show();
	}

	/**
	 * Uses the game's text for the hint when the global texts have it; otherwise the layout's hint
	 * stays.
	 */
	private void setHint(EditText editText, String key) {
		GlobalTxtEntity globalTxtEntity = DravaNexApp.getInstance().getGlobalTxtEntity();
		if (globalTxtEntity != null && globalTxtEntity.getTxt() != null) {
			String hint = globalTxtEntity.getTxt().getText(key);
			if (hint != null) {
				editText.setHint(hint);
			}
		}
	}

	private void sendFeedback(final String email, final String message, final Button sendButton) {
		// The callback runs synchronously, so the request is queued while the click is handled.
		DeviceIdUtil.generateDeviceId(context, new DeviceIdUtil.Callback() {

			@Override
			public void onDone(String deviceId) {
				final Map<String, String> params = new HashMap<String, String>();
				params.put(PARAM_APP_ID, context.getPackageName());
				params.put(PARAM_APP_VERSION, String.valueOf(PackageUtil.getVersionCode(context)));
				params.put(PARAM_PLATFORM, PLATFORM_ANDROID);
				params.put(PARAM_DEVICE_ID, deviceId);
				params.put(PARAM_EMAIL, email);
				params.put(PARAM_MESSAGE, message);

				BooleanRequest request = new BooleanRequest(Request.Method.POST, FEEDBACK_URL,
						new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								Log.d(TAG, "Feedback sending failed: " + error);
								// The dialog stays open with its text, so the user can tap Send
								// again.
								sendButton.setEnabled(true);
								onResult(false);
							}
						}) {

					@Override
					protected Map<String, String> getParams() {
						return params;
					}

					@Override
					protected void deliverResponse(Boolean success) {
						sendButton.setEnabled(true);
						onResult(success);
					}
				};
				request.setTag(TAG_FEEDBACK_REQUEST);
				request.setShouldCache(false);
				VolleySingleton.getInstance(context).getRequestQueue().add(request);
			}
		});
	}

	private void onResult(boolean success) {
		if (success) {
			dismissDialog();
		}
		// Only one pending answer is kept: a failure and then a success while paused shows just
		// the sent message on resume.
		int message = success ? R.string.feedback_dialog_sent : R.string.feedback_dialog_failed;
		if (isActivityResumed) {
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		} else {
			pendingResultMessage = message;
		}
	}

	/**
	 * Clearing the field lets the next showDialog build a fresh dialog.
	 */
	private void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	public void onResume() {
		isActivityResumed = true;
		// 0 means nothing is pending, since Android resource ids are never 0.
		if (pendingResultMessage != 0) {
			Toast.makeText(context, pendingResultMessage, Toast.LENGTH_LONG).show();
			pendingResultMessage = 0;
		}
	}

	@Override
	public void onPause() {
		isActivityResumed = false;
	}
}
