/*
 * Callback run when a countdown from the timer helpers reaches its end.
 */
package org.dravanex.android.utils;

public interface TimerListener {

	void onTimerFinished();
}
