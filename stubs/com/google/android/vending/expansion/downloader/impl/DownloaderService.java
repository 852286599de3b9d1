/*
 * Stand-in for the APK expansion downloader library's download service (no registry serves it).
 * It stands in for the store too: the store lists one main expansion file for the application,
 * uploaded against the application's version code, of MAIN_FILE_SIZE bytes. "Downloading" writes
 * that file into the application's obb directory (see ExpansionFileWriter: a zip archive of
 * placeholder images), and the service reports the states (connecting, downloading with progress,
 * completed, paused, failed) to its client through the Messenger protocol of
 * DownloaderServiceMarshaller and DownloaderClientMarshaller. It asks for no licence and shows no
 * notification.
 *
 * The download starts when the service is started (startDownloadServiceIfRequired) or when a client
 * registers while the file is missing. Under Robolectric, binding creates the service only with
 * -Drobolectric.bindRealServices=true.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;

public abstract class DownloaderService extends Service {

    private static final String TAG = "DownloaderService";

    /** Length in bytes of the main expansion file the store lists. */
    public static final long MAIN_FILE_SIZE = 202048477L;

    /** Intent extra holding the PendingIntent that opens the application. */
    public static final String EXTRA_PENDING_INTENT = "EPI";

    /**
     * Never called in this stub. The library's service uses the public key and salt for its
     * licence check with the store, and the receiver class for the alarms that resume a download.
     */
    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    private final Object lock = new Object();

    private Messenger serviceMessenger;
    private volatile Messenger clientMessenger;
    private volatile int state = IDownloaderClient.STATE_IDLE;
    private volatile DownloadProgressInfo progress;
    // Kept as the client sets them; the stand-in downloads over any network.
    private volatile int flags;
    private Thread worker;
    // guarded by lock
    private boolean paused;
    private boolean aborted;

    /**
     * Starts the service unless the main expansion file is complete.
     * 
     * @return DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED (0) or DOWNLOAD_REQUIRED.
     */
    public static int startDownloadServiceIfRequired(Context context,
            PendingIntent notificationClient, Class<?> serviceClass)
            throws NameNotFoundException {
        // Here the file's presence and size alone decide, so LVL_CHECK_REQUIRED is never returned.
        // The library can also return that value, when it must first ask the store for the files.
        if (isMainFileDelivered(context)) {
            return DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED;
        }
        Intent intent = new Intent(context, serviceClass);
        intent.putExtra(EXTRA_PENDING_INTENT, notificationClient);
        context.startService(intent);
        return DownloaderClientMarshaller.DOWNLOAD_REQUIRED;
    }

    private static String getMainFileName(Context context) throws NameNotFoundException {
        int versionCode = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), 0).versionCode;
        return Helpers.getExpansionAPKFileName(context, true, versionCode);
    }

    private static boolean isMainFileDelivered(Context context) throws NameNotFoundException {
        return Helpers.doesFileExist(context, getMainFileName(context), MAIN_FILE_SIZE, false);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        serviceMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleRequest(msg);
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return serviceMessenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startDownloadIfRequired();
        sendStatus();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Thread running = worker;
        if (running != null && running.isAlive()) {
            synchronized (lock) {
                aborted = true;
                lock.notifyAll();
            }
            try {
                running.join(5000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        super.onDestroy();
    }

    private void handleRequest(Message msg) {
        switch (msg.what) {
            case DownloaderServiceMarshaller.MSG_REQUEST_ABORT_DOWNLOAD:
                synchronized (lock) {
                    aborted = true;
                    lock.notifyAll();
                }
                break;
            case DownloaderServiceMarshaller.MSG_REQUEST_PAUSE_DOWNLOAD:
                synchronized (lock) {
                    paused = true;
                }
                break;
            case DownloaderServiceMarshaller.MSG_REQUEST_CONTINUE_DOWNLOAD:
                synchronized (lock) {
                    paused = false;
                    lock.notifyAll();
                }
                startDownloadIfRequired();
                break;
            case DownloaderServiceMarshaller.MSG_SET_DOWNLOAD_FLAGS:
                flags = msg.getData().getInt(DownloaderServiceMarshaller.PARAMS_FLAGS);
                break;
            case DownloaderServiceMarshaller.MSG_REQUEST_DOWNLOAD_STATE:
                sendStatus();
                break;
            case DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE:
                Bundle data = msg.getData();
                data.setClassLoader(Messenger.class.getClassLoader());
                clientMessenger = data.getParcelable(DownloaderServiceMarshaller.PARAM_MESSENGER);
                startDownloadIfRequired();
                sendStatus();
                break;
            default:
                break;
        }
    }

    /**
     * Starts the download thread unless it runs, the file is complete, or the user cancelled.
     */
    private synchronized void startDownloadIfRequired() {
        if ((worker != null && worker.isAlive())
                || state == IDownloaderClient.STATE_FAILED_CANCELED) {
            return;
        }
        final String fileName;
        try {
            if (isMainFileDelivered(this)) {
                state = IDownloaderClient.STATE_COMPLETED;
                return;
            }
            fileName = getMainFileName(this);
        } catch (NameNotFoundException e) {
            Log.e(TAG, "Could not read the own package", e);
            state = IDownloaderClient.STATE_FAILED_FETCHING_URL;
            return;
        }
        synchronized (lock) {
            paused = false;
            aborted = false;
        }
        progress = null;
        state = IDownloaderClient.STATE_CONNECTING;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                download(fileName);
            }
        }, "expansion file download");
        worker.start();
    }

    private void download(String fileName) {
        File dir = getObbDir();
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
            setState(IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE);
            return;
        }
        File target = new File(dir, fileName);
        File temp = new File(dir, fileName + ".tmp");
        temp.delete();
        if (dir.getUsableSpace() < MAIN_FILE_SIZE) {
            setState(IDownloaderClient.STATE_FAILED_SDCARD_FULL);
            return;
        }

        setState(IDownloaderClient.STATE_DOWNLOADING);
        try {
            ExpansionFileWriter.write(temp, MAIN_FILE_SIZE, new ProgressReporter());
            if (!temp.renameTo(target)) {
                throw new IOException("Could not rename " + temp + " to " + target);
            }
            setState(IDownloaderClient.STATE_COMPLETED);
            stopSelf();
        } catch (InterruptedIOException e) {
            temp.delete();
            setState(IDownloaderClient.STATE_FAILED_CANCELED);
            stopSelf();
        } catch (IOException e) {
            Log.e(TAG, "Download failed", e);
            temp.delete();
            setState(IDownloaderClient.STATE_FAILED);
        }
    }

    /**
     * Reports each new whole percent, and holds the writer while the download is paused.
     */
    private class ProgressReporter implements ExpansionFileWriter.ProgressListener {
        private long startNanos = System.nanoTime();
        private int lastPercent = -1;

        @Override
        public void onProgress(long written, long total) throws IOException {
            synchronized (lock) {
                if (paused && !aborted) {
                    long pausedAt = System.nanoTime();
                    setState(IDownloaderClient.STATE_PAUSED_BY_REQUEST);
                    try {
                        while (paused && !aborted) {
                            lock.wait();
                        }
                    } catch (InterruptedException e) {
                        aborted = true;
                    }
                    if (!aborted) {
                        startNanos += System.nanoTime() - pausedAt;
                        setState(IDownloaderClient.STATE_DOWNLOADING);
                    }
                }
                if (aborted) {
                    throw new InterruptedIOException("Download cancelled");
                }
            }

            int percent = (int) (written * 100 / total);
            if (percent != lastPercent) {
                lastPercent = percent;
                long elapsedMs = Math.max(1, (System.nanoTime() - startNanos) / 1000000);
                float bytesPerMs = (float) written / elapsedMs;
                long remainingMs = bytesPerMs > 0 ? (long) ((total - written) / bytesPerMs) : 0;
                progress = new DownloadProgressInfo(total, written, remainingMs,
                        bytesPerMs / 1024);
                sendProgress(progress);
            }
        }
    }

    private void setState(int newState) {
        state = newState;
        sendState(newState);
    }

    private void sendStatus() {
        sendState(state);
        DownloadProgressInfo current = progress;
        if (current != null && state == IDownloaderClient.STATE_DOWNLOADING) {
            sendProgress(current);
        }
    }

    private void sendState(int newState) {
        Bundle data = new Bundle();
        data.putInt(DownloaderClientMarshaller.PARAM_NEW_STATE, newState);
        sendToClient(DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, data);
    }

    private void sendProgress(DownloadProgressInfo info) {
        Bundle data = new Bundle();
        data.putParcelable(DownloaderClientMarshaller.PARAM_PROGRESS, info);
        sendToClient(DownloaderClientMarshaller.MSG_ONDOWNLOADPROGRESS, data);
    }

    private void sendToClient(int what, Bundle data) {
        Messenger client = clientMessenger;
        if (client == null) {
            return;
        }
        Message message = Message.obtain(null, what);
        message.setData(data);
        try {
            client.send(message);
        } catch (RemoteException e) {
            Log.w(TAG, "Client unreachable", e);
            clientMessenger = null;
        }
    }
}
