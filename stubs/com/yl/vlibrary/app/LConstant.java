package com.yl.vlibrary.app;

import android.Manifest;

/** Stand-in for the maker's base library (com.yl.vlibrary): the storage permissions asked for. */
public class LConstant {
    public static String[] getAllFilePermission() {
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public static String[] getFileManagerPermission() {
        return getAllFilePermission();
    }
}
