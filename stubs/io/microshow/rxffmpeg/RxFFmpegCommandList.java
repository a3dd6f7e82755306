package io.microshow.rxffmpeg;

import java.util.ArrayList;

/**
 * Stand-in for the RxFFmpeg library, which no registry serves: an ffmpeg command line, starting
 * with "ffmpeg", built one argument at a time.
 */
public class RxFFmpegCommandList extends ArrayList<String> {
    public RxFFmpegCommandList() {
        add("ffmpeg");
    }

    public RxFFmpegCommandList append(String argument) {
        add(argument);
        return this;
    }

    public String[] build() {
        return toArray(new String[0]);
    }
}
