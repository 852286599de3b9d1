/*
 * Broadcast receiver that forwards connectivity changes to a single static listener and drops
 * repeats of the same status. All its state is static, so every instance the system creates shares
 * the last status, the first-run flag and the listener set through SetNetworkStateListener.
 */
package org.dravanex.android.mvc.view.splash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkChangeReceiver extends BroadcastReceiver {

	private static INetworkStateChangedListener listener = null;
	private static NetworkChangeReceiver receiver = null;
	private static int netStatus;
	private static boolean executeOnce = false;

	public static NetworkChangeReceiver getInstance() {
		if (receiver != null) {
			return receiver;
		} else {
			return new NetworkChangeReceiver();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		try {
			// The first broadcast seeds netStatus and always notifies. Later broadcasts notify
			// only when the status differs: e.g. 1 then 1 is dropped, while 1 then 2 is forwarded
			// and stored.
			if(!executeOnce) {
				netStatus = NetworkUtil.getConnectivityStatus(context);
			}
			int status = NetworkUtil.getConnectivityStatus(context);
			if(!(netStatus == status && executeOnce)) {
				netStatus = status;
				executeOnce = true;
				if(listener != null) {
					listener.onNetworkStateChanged(status);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void SetNetworkStateListener(INetworkStateChangedListener l) {
		listener = l;
	}
}
