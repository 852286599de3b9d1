/*
 * Stand-in for the APK expansion downloader library (no registry serves it): the progress the
 * download service reports.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadProgressInfo implements Parcelable {

    /** Bytes to download in all. */
    public long mOverallTotal;
    /** Bytes downloaded so far. */
    public long mOverallProgress;
    /** Estimated milliseconds left. */
    public long mTimeRemaining;
    /** Current speed in kilobytes per millisecond. */
    public float mCurrentSpeed;

    public DownloadProgressInfo(long overallTotal, long overallProgress, long timeRemaining,
            float currentSpeed) {
        mOverallTotal = overallTotal;
        mOverallProgress = overallProgress;
        mTimeRemaining = timeRemaining;
        mCurrentSpeed = currentSpeed;
    }

    private DownloadProgressInfo(Parcel p) {
        mOverallTotal = p.readLong();
        mOverallProgress = p.readLong();
        mTimeRemaining = p.readLong();
        mCurrentSpeed = p.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeLong(mOverallTotal);
        p.writeLong(mOverallProgress);
        p.writeLong(mTimeRemaining);
        p.writeFloat(mCurrentSpeed);
    }

    public static final Creator<DownloadProgressInfo> CREATOR = new Creator<DownloadProgressInfo>() {
        @Override
        public DownloadProgressInfo createFromParcel(Parcel parcel) {
            return new DownloadProgressInfo(parcel);
        }

        @Override
        public DownloadProgressInfo[] newArray(int size) {
            return new DownloadProgressInfo[size];
        }
    };
}
