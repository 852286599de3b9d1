/*
 * Stand-in for the APK expansion downloader library (no registry serves it): the requests a
 * client can send to the download service.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {

    /**
     * Download flag: the download may go on over a mobile connection.
     */
    int FLAGS_DOWNLOAD_OVER_CELLULAR = 1;

    void requestAbortDownload();

    void requestPauseDownload();

    void requestContinueDownload();

    void setDownloadFlags(int flags);

    /**
     * Asks the service to send the current state and progress to the client.
     */
    void requestDownloadStatus();

    /**
     * Tells the service where the client's messages go (see {@link IStub#getMessenger()}).
     */
    void onClientUpdated(Messenger clientMessenger);
}
