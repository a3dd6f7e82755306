package com.yl.videocut.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yl.videocut.R;
import com.yl.vlibrary.base.VBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CutFileUtil {
    /** The app's folder on external storage for a type of output (0 videos, 2 GIFs), made when missing. */
    public static String getAppNamePath(Context context, int type) {
        File dir = new File(SDUtils.getSDCardPath() + "/" + AppUtil.getAppName(context), type == 0 ? "video" : "gif");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Looks for the files on external storage that end in one of the suffixes, off the main thread,
     * then shows them in the picker's adapter, or noData in its tv_no_data when there are none.
     */
    public static void showFiles(VBaseActivity activity, BaseQuickAdapter<String, BaseViewHolder> adapter, String noData, String... suffixes) {
        activity.showLoading();
        new Thread(() -> {
            List<String> files = new ArrayList<>();
            findFiles(new File(SDUtils.getSDCardPath()), files, suffixes);
            activity.runOnUiThread(() -> {
                activity.dismissLoading();
                adapter.setNewData(files);
                TextView noDataView = activity.findViewById(R.id.tv_no_data);
                noDataView.setText(noData);
                noDataView.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
            });
        }).start();
    }

    /** Adds to files the paths under dir that end in one of the suffixes; hidden folders are skipped. */
    private static void findFiles(File dir, List<String> files, String... suffixes) {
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
