/*
 * Reads the app's label from its ApplicationInfo, which CutFileUtil uses as the name of the output
 * folder.
 */
package com.yl.videocut.utils;

import android.content.Context;

public class AppUtil {
    /** The app's label. */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
