package com.yl.vlibrary.ad;

/** Stand-in for the maker's ad service: there are no ads here, so there is nothing to cancel. */
public class Ad_Feed_Utils {
    public static void cancelTag(String tag) {
    }
}
