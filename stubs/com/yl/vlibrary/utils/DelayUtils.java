package com.yl.vlibrary.utils;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for the maker's base library (com.yl.vlibrary): a timer on the main thread. */
public class DelayUtils {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TimeCallBack timeCallBack;

    public interface TimeCallBack {
        void onTimeEnd();
    }

    public void setTimeCallBack(TimeCallBack timeCallBack) {
        this.timeCallBack = timeCallBack;
    }

    /** Calls onTimeEnd once after millis, unless the callback is cleared first. */
    public void startFloat(long millis) {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> {
            if (timeCallBack != null) {
                timeCallBack.onTimeEnd();
            }
        }, millis);
    }
}
