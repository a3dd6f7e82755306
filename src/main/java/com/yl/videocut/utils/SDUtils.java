/*
 * Gives the external storage root that the file scan and the output folders start from.
 */
package com.yl.videocut.utils;

import android.os.Environment;

public class SDUtils {
    /** The external storage root. */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
