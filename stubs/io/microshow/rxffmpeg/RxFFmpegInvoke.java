package io.microshow.rxffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the RxFFmpeg library, which no registry serves: runs an ffmpeg command with the
 * machine's ffmpeg program in the background and reports to its subscriber on the main thread.
 */
public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();
    private static final Pattern TIME = Pattern.compile("(?:time=|Duration: )(\\d+):(\\d+):(\\d+\\.\\d+)");

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    public void runCommand(String[] command, RxFFmpegSubscriber subscriber) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            // The output's length: the last -t of the command, else the inputs' lengths added up.
            long total = 0;
            for (int i = 0; i + 1 < command.length; i++) {
                if (command[i].equals("-t")) {
                    total = (long) (Double.parseDouble(command[i + 1]) * 1000);
                }
            }
            boolean inputsTimed = total == 0;
            String last = "";
            try {
                // Runs the ffmpeg program installed on the machine as a child process, unlike the
                // library, which runs its own bundled ffmpeg inside the app through native code;
                // progress here comes from parsing that program's console output.
                Process process = new ProcessBuilder(command).redirectErrorStream(true)
                        .redirectInput(new File("/dev/null")).start();
                Reader reader = new InputStreamReader(process.getInputStream());
                StringBuilder line = new StringBuilder();
                for (int c; (c = reader.read()) != -1; ) {
                    if (c != '\r' && c != '\n') {
                        line.append((char) c);
                        continue;
                    }
                    if (line.length() == 0) {
                        continue;
                    }
                    last = line.toString();
                    line.setLength(0);
                    Matcher m = TIME.matcher(last);
                    if (!m.find()) {
                        continue;
                    }
                    long time = (Long.parseLong(m.group(1)) * 3600 + Long.parseLong(m.group(2)) * 60) * 1000
                            + (long) (Double.parseDouble(m.group(3)) * 1000);
                    if (!last.contains("time=")) {
                        total += inputsTimed ? time : 0;
                    } else if (total > 0) {
                        int percent = (int) Math.min(100, time * 100 / total);
                        main.post(() -> subscriber.onProgress(percent, time));
                    }
                }
                if (line.length() > 0) {
                    last = line.toString();
                }
                int code = process.waitFor();
                String message = last;
                main.post(() -> {
                    if (code == 0) {
                        subscriber.onFinish();
                    } else {
                        subscriber.onError(message);
                    }
                });
            } catch (IOException | InterruptedException e) {
                main.post(() -> subscriber.onError(e.toString()));
            }
        }).start();
    }
}
