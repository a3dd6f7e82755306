/*
 * One picked picture, kept by path, that travels between screens by Serializable. startX, startY,
 * endX and endY stay 0 until other code sets them, and cutPath stays null until setCutPath is
 * called.
 */
package com.yl.videocut.scanner.bean;

import java.io.Serializable;

/**
 * description ：选中的图片；start/end 为图片在预览中的显示区域，cutPath 为裁剪后的图片
 */
public class CheckedPhotoBean implements Serializable {
    private final String _path;
    /**
     * Default to 0; the GIF test waits until every endY is non-zero before exporting.
     */
    public float startX, startY, endX, endY;
    private String cutPath;

    public CheckedPhotoBean(String path) {
        this._path = path;
    }

    public String get_path() {
        return _path;
    }

    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }
}
