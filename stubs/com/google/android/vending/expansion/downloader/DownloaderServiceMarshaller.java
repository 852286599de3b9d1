/*
 * Stand-in for the APK expansion downloader library (no registry serves it): turns the client's
 * requests into messages to the download service's Messenger.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

public class DownloaderServiceMarshaller {

    private static final String TAG = "DownloaderServiceMarsh";

    // Messages the service's Messenger takes (read by impl.DownloaderService).
    public static final int MSG_REQUEST_ABORT_DOWNLOAD = 1;
    public static final int MSG_REQUEST_PAUSE_DOWNLOAD = 2;
    public static final int MSG_SET_DOWNLOAD_FLAGS = 3;
    public static final int MSG_REQUEST_CONTINUE_DOWNLOAD = 4;
    public static final int MSG_REQUEST_DOWNLOAD_STATE = 5;
    public static final int MSG_REQUEST_CLIENT_UPDATE = 6;

    public static final String PARAMS_FLAGS = "flags";
    public static final String PARAM_MESSENGER = "messenger";

    private DownloaderServiceMarshaller() {
    }

    /**
     * @return the service's requests, sent through the given messenger of the service.
     */
    public static IDownloaderService CreateProxy(Messenger msg) {
        return new Proxy(msg);
    }

    private static class Proxy implements IDownloaderService {
        private final Messenger serviceMessenger;

        Proxy(Messenger serviceMessenger) {
            this.serviceMessenger = serviceMessenger;
        }

        private void send(int what, Bundle params) {
            Message message = Message.obtain(null, what);
            message.setData(params);
            try {
                serviceMessenger.send(message);
            } catch (RemoteException e) {
                // A service that cannot be reached is only logged here, so the request is dropped.
                // The library's proxy also swallows the RemoteException, but it prints the stack
                // trace instead of logging it.
                Log.w(TAG, "Download service unreachable", e);
            }
        }

        @Override
        public void requestAbortDownload() {
            send(MSG_REQUEST_ABORT_DOWNLOAD, new Bundle());
        }

        @Override
        public void requestPauseDownload() {
            send(MSG_REQUEST_PAUSE_DOWNLOAD, new Bundle());
        }

        @Override
        public void requestContinueDownload() {
            send(MSG_REQUEST_CONTINUE_DOWNLOAD, new Bundle());
        }

        @Override
        public void setDownloadFlags(int flags) {
            Bundle params = new Bundle();
            params.putInt(PARAMS_FLAGS, flags);
            send(MSG_SET_DOWNLOAD_FLAGS, params);
        }

        @Override
        public void requestDownloadStatus() {
            send(MSG_REQUEST_DOWNLOAD_STATE, new Bundle());
        }

        @Override
        public void onClientUpdated(Messenger clientMessenger) {
            Bundle params = new Bundle();
            params.putParcelable(PARAM_MESSENGER, clientMessenger);
            send(MSG_REQUEST_CLIENT_UPDATE, params);
        }
    }
}
