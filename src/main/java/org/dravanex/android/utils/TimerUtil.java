/*
 * Drives one-second on-screen countdowns with Android CountDownTimer, writing formatted time (and
 * optionally a diamond cost from MathUtil) into TextViews. One shared static timer backs the map
 * countdown: startMapTimer cancels it before replacing it, and stopTimer cancels it. pauseTimer
 * and continueTimer only toggle a flag that makes ticks skip their UI updates while the countdown
 * keeps running. getTimer and getTimerWithDiamonds return separate timers that the caller must
 * cancel itself. The rest turn second counts into display strings.
 */
package org.dravanex.android.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.mvc.entity.zonecontorls.UISubControlsEntity;

public class TimerUtil {

	private static final int MINUTES_IN_A_HOUR = 60;
	private static final int SECONDS_IN_A_MINUTE = 60;
    private static final int SECONDS_IN_A_HOUR = 3600;
    
    /**
     * Only the timer from startMapTimer is stored here; the other factories return theirs without
     * storing them.
     */
    private static CountDownTimer timer;
    
    private static String DIAMOND_STR = "-> 00:00 ";
    
    /**
     * Not reset by startMapTimer, so a pause carries over to a new map timer until continueTimer
     * is called.
     */
    private static boolean isPause = false;
	/**
	 * 
	 * Count down in seconds
	 * 
	 * @param timeToCount
	 * @param tw
	 */
	public static void startMapTimer(long timeToCount, final TextView tw, final TextView diamonds, final boolean updateDiamonds, final TimerListener l) {
	    // Cancels the previous map timer so it stops writing to the views before this one starts.
	    stopTimer();
		// Seconds become milliseconds, and the 1000 ms interval makes onTick fire about once per
		// second.
		timer = new CountDownTimer(timeToCount * 1000, 1000) {

			public void onTick(long millisUntilFinished) {
				
				if (!isPause) {
					UISubControlsEntity uiSubControlsEntity = DravaNexApp.getInstance().getUiSubControlsEntity();
					int priceOfMove = uiSubControlsEntity.getMovePrice();
					String timeLeft = timeCalculate(millisUntilFinished/1000);
					tw.setText(timeLeft);
					if (updateDiamonds) {
						String diamondsStr = DIAMOND_STR;
						// Only while the remaining seconds are at or above the instant threshold
						// is a cost computed; below it the label reads the prefix followed by 0.
						if (millisUntilFinished / 1000 >= uiSubControlsEntity.getInstantThreshold()) {
							// calculateDiamonds receives the remaining milliseconds, not seconds.
							diamondsStr += Integer.toString(MathUtil.calculateDiamonds(millisUntilFinished, priceOfMove));
						} else {
							diamondsStr += "0";
						}

						diamonds.setText(diamondsStr);
					}
				}
			}
			// Still fires while paused, because pausing only suppresses tick updates.
			public void onFinish() {
				if(l!=null){
					l.onTimerFinished();
				}
			}
		};
		timer.start();
	}
	
	public static CountDownTimer getTimerWithDiamonds(long timeToCount, final long updateFactor, final TextView tw, final TextView diamonds, final TimerListener l) {
		CountDownTimer timer = new CountDownTimer(1000 * timeToCount, 1000) {

			public void onTick(long millisUntilFinished) {
				String timeLeft = timeCalculate(millisUntilFinished / 1000);
				tw.setText((CharSequence) timeLeft);
				String diamondsStr = Integer.toString(MathUtil.calculateDiamonds(millisUntilFinished, updateFactor));
				diamonds.setText((CharSequence) diamondsStr);
			}

			public void onFinish() {
				tw.setText("");
				if(l!=null){
					l.onTimerFinished();
				}
			}
		};
		timer.start();
		return timer;
	}
	
	public static void stopTimer() {
		if (timer != null) {
			timer.cancel();
		}
	}
	
	/**
	 * Has no effect if no map timer has been started.
	 */
	public static void pauseTimer() {
		if (timer != null) {
			isPause = true;
		}
	}

	public static void continueTimer() {
		if (timer != null) {
			isPause = false;
		}
	}
	
	
	
	
	/**
	 * 
	 * Count down in seconds
	 * 
	 * @param timeToCount
	 * @param tw
	 */
	public static CountDownTimer getTimer(long timeToCount, final TextView tw, final TimerListener l) {
		CountDownTimer timer = new CountDownTimer(1000 * timeToCount, 1000) {

			public void onTick(long millisUntilFinished) {
				String timeLeft = timeCalculate(millisUntilFinished / 1000);
				tw.setText((CharSequence) timeLeft);
			}

			public void onFinish() {
				tw.setText("");
				if(l!=null){
					l.onTimerFinished();
				}
			}
		};
		timer.start();
		return timer;
	}
	
	public static String timeCalculate(long totalSeconds) {
        // Example: 3725 seconds gives hours 1, minutes 62 - 60 = 2, seconds 5, formatted as
        // 01:02:05.
        long hours = Math.round(totalSeconds)/SECONDS_IN_A_HOUR;
        // Subtracting 60 minutes per full hour keeps minutes below 60.
        long minutes = (Math.round(totalSeconds)/SECONDS_IN_A_MINUTE) - (SECONDS_IN_A_MINUTE * hours);
        long seconds = (Math.round(totalSeconds)) % SECONDS_IN_A_MINUTE;
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
    }
	
	public static String getTimeInHoursAndMinutes(long totalSeconds) {
	    // Example: 7325 seconds gives 2 hours and 122 - 120 = 2 minutes, shown as "2h 2m";
	    // leftover seconds are dropped.
	    int hours = (int) (totalSeconds / (SECONDS_IN_A_HOUR));
	    int mins = (int) ((totalSeconds / (SECONDS_IN_A_MINUTE) - hours * MINUTES_IN_A_HOUR));
	    String time = String.format(Locale.getDefault(), "%dh %dm", hours, mins);
	    return time;
	}
	
	public static String convertSecondToHHMMString(int secondtTime) {
	    // Formatting in UTC stops a zone offset from shifting the hours; values of a day or more
	    // wrap, so 90000 seconds prints 01:00:00.
	    TimeZone tz = TimeZone.getTimeZone("UTC");
	    SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
	    df.setTimeZone(tz);
	    String time = df.format(new Date(secondtTime*1000L));
	    return time;
	}
}
