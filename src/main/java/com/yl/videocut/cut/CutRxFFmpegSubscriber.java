/*
 * Receives the callbacks of one ffmpeg export and shows its progress in the ProgressView that
 * FlotWindowUtils.openProgress puts on this subscriber. On either finish or error, end() closes
 * that window and deletes the temporary input files. On success the output is handed to the media
 * scanner and its path is shown in a toast; on error the ffmpeg message is shown instead.
 */
package com.yl.videocut.cut;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.widget.Toast;

import com.yl.videocut.cut.util.FlotWindowUtils;
import com.yl.videocut.view.ProgressView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.microshow.rxffmpeg.RxFFmpegSubscriber;

/**
 * description ：导出进度，结束后关闭进度窗口并删除临时文件
 */
public class CutRxFFmpegSubscriber extends RxFFmpegSubscriber {
    /**
     * Must be an Activity, because FlotWindowUtils casts it to add and remove the window.
     */
    public final Context context;
    /** Set by FlotWindowUtils.openProgress. */
    public ProgressView progressView;
    /**
     * Only "togif" makes the success toast say GIF; any other value says video.
     */
    private final String type;
    private final List<String> files;
    private final String outPath;

    public CutRxFFmpegSubscriber(Context context, String type, List<String> files, String outPath) {
        this.context = context;
        this.type = type;
        this.files = files;
        this.outPath = outPath;
    }

    public CutRxFFmpegSubscriber(Context context, String type, String outPath) {
        // With no temporary files, end() has nothing to delete.
        this(context, type, new ArrayList<>(), outPath);
    }

    @Override
    public void onProgress(int progress, long progressTime) {
        // progressView must already have been set by openProgress; a progress of 42 shows "生成中
        // 42%".
        progressView.changeProgress(progress);
        progressView.setText("生成中 " + progress + "%");
    }

    @Override
    public void onFinish() {
        // The window is closed and the temporary files removed before the scan, so cleanup happens
        // whatever the outcome.
        end();
        MediaScannerConnection.scanFile(context, new String[]{outPath}, null, null);
        Toast.makeText(context, ("togif".equals(type) ? "GIF" : "视频") + "已保存至：" + outPath, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onError(String message) {
        end();
        Toast.makeText(context, "生成失败：" + message, Toast.LENGTH_LONG).show();
    }

    private void end() {
        FlotWindowUtils.closeProgress(this);
        for (String file : files) {
            new File(file).delete();
        }
    }
}
