package com.yl.videocut.utils;

import android.content.Context;

import java.io.File;
import java.util.List;

public class CutFileUtil {
    /** The app's folder on external storage for a type of output (0 videos, 2 GIFs), made when missing. */
    public static String getAppNamePath(Context context, int type) {
        File dir = new File(SDUtils.getSDCardPath() + "/" + AppUtil.getAppName(context), type == 0 ? "video" : "gif");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Adds to files the paths under dir that end in one of the suffixes; hidden folders are skipped. */
    public static void findFiles(File dir, List<String> files, String... suffixes) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                if (!child.getName().startsWith(".")) {
                    findFiles(child, files, suffixes);
                }
                continue;
            }
            for (String suffix : suffixes) {
                if (child.getName().toLowerCase().endsWith(suffix)) {
                    files.add(child.getAbsolutePath());
                    break;
                }
            }
        }
    }
}
