/*
 * Lazily opens the main expansion OBB from the app's OBB directory as a ZipResourceFile and shares
 * it through a weak reference, so it can be reopened after garbage collection.
 */
package org.dravanex.android.obb;

import android.content.Context;

import java.io.File;
import java.lang.ref.WeakReference;

public class ZipSingleton {
	/**
	 * Volatile so the unsynchronized first read in getInstance sees a fully published reference.
	 */
	private volatile static WeakReference<ZipResourceFile> zipObb;
	
	public static ZipResourceFile getInstance(Context mContext) {
		ZipResourceFile zip = null;
		if (zipObb != null) {
			zip = zipObb.get();
		}

		if (zip == null) {
			// Double-checked locking: a second thread that waited here reuses the file the first
			// one opened instead of opening it again.
			synchronized (ZipResourceFile.class) {
				if (zipObb != null) {
					zip = zipObb.get();
				}

				if (zip == null) {
					zip = createZipOBB(mContext);
					// A null result is also wrapped, so a missing file is retried on every call.
					zipObb = new WeakReference<ZipResourceFile>(zip);
				}
			}
		}

		return zip;
	}

	/**
	 * Returns null when the file is absent or opening throws; the name joins a fixed number and
	 * the package name.
	 */
	private static ZipResourceFile createZipOBB(Context mContext) {
		ZipResourceFile zip = null;
		try {
			String packageName = mContext.getPackageName();
			File dir = mContext.getObbDir();
			String file = "main." + 11 + "." + packageName + ".obb";

			File expPath = new File(dir.getAbsolutePath(), file);
			if (expPath.exists()) {
				String filePath = expPath.getAbsolutePath();
				zip = new ZipResourceFile(filePath);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return zip;
	}
}
