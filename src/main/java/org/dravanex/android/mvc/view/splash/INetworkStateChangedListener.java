/*
 * Callback that receives the integer connectivity status from NetworkChangeReceiver.
 */
package org.dravanex.android.mvc.view.splash;

public interface INetworkStateChangedListener
{
	void onNetworkStateChanged(int networkState);
}
