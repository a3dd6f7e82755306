/*
 * Wraps the path of a chosen audio file so it can travel as a Serializable "bean" extra.
 */
package com.yl.videocut.utils.music;

import java.io.File;
import java.io.Serializable;

/**
 * description ：音频文件
 */
public class CutAudioBean implements Serializable {
    private final String path;

    public CutAudioBean(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /**
     * Only the last path segment, taken from the path text alone.
     */
    public String getFileName() {
        return new File(path).getName();
    }
}
