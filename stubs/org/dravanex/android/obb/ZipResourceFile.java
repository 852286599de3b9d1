/*
 * Stand-in for the APK expansion library's zip reader (no registry serves it), in the package
 * where obb/ZipSingleton and utils/ImageLoader look for it: reads the entries of the expansion
 * zip file with java.util.zip.ZipFile.
 */
package org.dravanex.android.obb;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {

    private final ZipFile zipFile;

    /**
     * Opens the zip file at that path; it stays open for the life of this object.
     */
    public ZipResourceFile(String zipFileName) throws IOException {
        zipFile = new ZipFile(zipFileName);
    }

    /**
     * @return the content of the entry of that name, or null when the archive has no such entry.
     */
    public InputStream getInputStream(String assetPath) throws IOException {
        ZipEntry entry = zipFile.getEntry(assetPath);
        return entry == null ? null : zipFile.getInputStream(entry);
    }
}
