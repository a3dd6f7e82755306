/*
 * Puts a ProgressView over the subscriber's Activity, then starts the ffmpeg command with that
 * subscriber. The subscriber's end() later calls closeProgress to take the same view away.
 */
package com.yl.videocut.cut.util;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.WindowManager;

import com.yl.videocut.cut.CutRxFFmpegSubscriber;
import com.yl.videocut.view.ProgressView;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

/**
 * description ：导出时在页面上方显示进度窗口
 */
public class FlotWindowUtils {
    /** Shows a ProgressView over the subscriber's screen and runs the ffmpeg command. */
    public static void openProgress(String[] cmd, CutRxFFmpegSubscriber subscriber) {
        // Kept on the subscriber so its callbacks can update it and closeProgress can remove this
        // exact view.
        subscriber.progressView = new ProgressView(subscriber.context);
        // A wrap-content application window with a translucent format, so it sits over the page
        // without covering it.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, 0, PixelFormat.TRANSLUCENT);
        ((Activity) subscriber.context).getWindowManager().addView(subscriber.progressView, params);
        // Runs after addView, so the view exists before the first progress callback.
        RxFFmpegInvoke.getInstance().runCommand(cmd, subscriber);
    }

    /**
     * Needs the same Activity and the view added by openProgress.
     */
    public static void closeProgress(CutRxFFmpegSubscriber subscriber) {
        ((Activity) subscriber.context).getWindowManager().removeView(subscriber.progressView);
    }
}
