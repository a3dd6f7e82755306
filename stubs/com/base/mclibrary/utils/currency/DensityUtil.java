package com.base.mclibrary.utils.currency;

import android.content.Context;

/** Stand-in for the maker's helper library (com.base.mclibrary), which no registry serves. */
public class DensityUtil {
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
