package io.microshow.rxffmpeg;

/** Stand-in for the RxFFmpeg library: what RxFFmpegInvoke reports to, on the main thread. */
public abstract class RxFFmpegSubscriber {
    /** progress is a percent of the output's length; progressTime is the time written, in ms. */
    public abstract void onProgress(int progress, long progressTime);

    public abstract void onFinish();

    public abstract void onError(String message);
}
