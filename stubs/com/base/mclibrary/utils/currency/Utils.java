package com.base.mclibrary.utils.currency;

import android.widget.TextView;

import java.util.List;

/** Stand-in for the maker's helper library (com.base.mclibrary), which no registry serves. */
public class Utils {
    /** The view's text without surrounding blanks. */
    public static String getText(TextView view) {
        return view.getText().toString().trim();
    }

    public static boolean isEmptyList(List<?> list) {
        return list == null || list.isEmpty();
    }
}
