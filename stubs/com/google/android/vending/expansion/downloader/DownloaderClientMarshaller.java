/*
 * Stand-in for the APK expansion downloader library (no registry serves it): starts the download
 * service when the expansion file is missing, and gives the client a stub that binds the service
 * and turns the service's messages into IDownloaderClient calls on the main thread.
 */
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class DownloaderClientMarshaller {

    private static final String TAG = "DownloaderClientMarsh";

    // Messages the client's Messenger takes (sent by impl.DownloaderService).
    public static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;
    /**
     * The library also defines MSG_ONSERVICECONNECTED, which is absent here, so the client learns
     * of the connection only through the ServiceConnection below.
     */
    public static final int MSG_ONDOWNLOADPROGRESS = 11;

    public static final String PARAM_NEW_STATE = "newState";
    public static final String PARAM_PROGRESS = "progress";

    /** Result of startDownloadServiceIfRequired: the expansion file is there. */
    public static final int NO_DOWNLOAD_REQUIRED = 0;
    /** Result of startDownloadServiceIfRequired: the service was started to download it. */
    public static final int DOWNLOAD_REQUIRED = 2;

    private DownloaderClientMarshaller() {
    }

    /**
     * Starts the download service unless the expansion file is already complete.
     * 
     * @param notificationClient
     *            opens the application from the download's notification.
     * @return NO_DOWNLOAD_REQUIRED (0) or DOWNLOAD_REQUIRED.
     */
    public static int startDownloadServiceIfRequired(Context context,
            PendingIntent notificationClient, Class<?> serviceClass)
            throws NameNotFoundException {
        // Only NO_DOWNLOAD_REQUIRED and DOWNLOAD_REQUIRED are defined here; the library also has
        // LVL_CHECK_REQUIRED.
        return DownloaderService.startDownloadServiceIfRequired(context, notificationClient,
                serviceClass);
    }

    /**
     * As above, with the notification's PendingIntent carried by the intent (as an alarm's
     * intent does).
     */
    public static int startDownloadServiceIfRequired(Context context, Intent notificationClient,
            Class<?> serviceClass) throws NameNotFoundException {
        PendingIntent pendingIntent = notificationClient
                .getParcelableExtra(DownloaderService.EXTRA_PENDING_INTENT);
        return DownloaderService.startDownloadServiceIfRequired(context, pendingIntent,
                serviceClass);
    }

    public static IStub CreateStub(IDownloaderClient itf, Class<?> downloaderService) {
        return new Stub(itf, downloaderService);
    }

    /**
     * Binds the service on connect. Messages that come while disconnected are dropped; the client
     * asks for the status again after connecting.
     */
    private static class Stub implements IStub {
        private final IDownloaderClient client;
        private final Class<?> serviceClass;
        private final Messenger messenger;
        private Context boundContext;

        private final ServiceConnection connection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (service == null) {
                    Log.w(TAG, "The download service gave no binder");
                    return;
                }
                client.onServiceConnected(new Messenger(service));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };

        Stub(IDownloaderClient client, Class<?> serviceClass) {
            this.client = client;
            this.serviceClass = serviceClass;
            this.messenger = new Messenger(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Every message is dropped until connect has bound, whereas the library passes
                    // state changes on even while unbound.
                    if (boundContext == null) {
                        return;
                    }
                    Bundle data = msg.getData();
                    switch (msg.what) {
                        case MSG_ONDOWNLOADSTATE_CHANGED:
                            Stub.this.client.onDownloadStateChanged(data.getInt(PARAM_NEW_STATE));
                            break;
                        case MSG_ONDOWNLOADPROGRESS:
                            data.setClassLoader(DownloadProgressInfo.class.getClassLoader());
                            DownloadProgressInfo progress = data.getParcelable(PARAM_PROGRESS);
                            Stub.this.client.onDownloadProgress(progress);
                            break;
                        default:
                            super.handleMessage(msg);
                            break;
                    }
                }
            });
        }

        @Override
        public Messenger getMessenger() {
            return messenger;
        }

        @Override
        public void connect(Context c) {
            if (boundContext != null) {
                return;
            }
            Intent bindIntent = new Intent(c, serviceClass);
            // The bind intent carries no Messenger here, whereas the library puts the client's
            // Messenger in it for the service to answer to.
            if (c.bindService(bindIntent, connection, Context.BIND_AUTO_CREATE)) {
                boundContext = c;
            } else {
                Log.w(TAG, "Could not bind " + serviceClass.getName());
            }
        }

        @Override
        public void disconnect(Context c) {
            if (boundContext != null) {
                boundContext.unbindService(connection);
                boundContext = null;
            }
        }
    }
}
