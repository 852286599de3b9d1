/*
 * Declares the host callbacks that PopUpFactory hands to each dialog it shows; no implementation
 * or state lives here.
 */
package org.dravanex.android;

import android.os.Bundle;

public interface AppEventListener {

     void refreshHost();

     void startGame(int layers);

     void startTravelTo(int contextId, int buildingId);

     void showCommercial();

     void showOtherFragment(int contextId, int buildingId, Bundle args);

    boolean hasUserLeftTheApp();

    boolean isScreenOn();
}
