package com.yl.vlibrary.utils;

import android.widget.ImageView;

/** Stand-in for the maker's base library (com.yl.vlibrary): tints icons. */
public class ThemeUtils {
    public static void RenderIcon(ImageView icon, int color) {
        icon.setColorFilter(color);
    }
}
