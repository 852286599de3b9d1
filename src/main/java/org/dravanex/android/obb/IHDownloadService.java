package org.dravanex.android.obb;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * Downloads the game's expansion files.
 */
public class IHDownloadService extends DownloaderService {
	// You must use the public key belonging to your publisher account
    private static final String RSA_KEY = "YOUR_BASE64_PUBLIC_KEY";
    
    @Override
    public String getPublicKey() {
        return RSA_KEY;
    }

    private static final byte[] SALT = new byte[] { 1, 2, 3, 4, 5,
            6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19,
            20 };
    
    @Override
    public byte[] getSALT() {
        return SALT;
    }

    @Override
    public String getAlarmReceiverClassName() {
        return IHDownloadAlarmReceiver.class.getName();
    }
}
