/*
 * Stand-in for the APK expansion downloader library (no registry serves it): the client's end of
 * the connection to the download service.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Messenger;

public interface IStub {

    /**
     * The messenger the service sends the client's messages to.
     */
    Messenger getMessenger();

    /**
     * Binds the download service; the client's onServiceConnected follows.
     */
    void connect(Context c);

    void disconnect(Context c);
}
