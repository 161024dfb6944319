/*
 * Provides one shared logger. instance returns the single LogUtil, and d, i, w and e each pass
 * their level to write. write drops messages below the current level and sends the rest to logcat.
 * Once initLogFile has set a file, write also appends a timestamped line to it. write is
 * synchronized so that lines from different threads do not interleave in the file.
 */
package com.netease.transcoding.util;

import android.content.Context;
import android.util.Log;

import com.netease.vcloud.video.AbstractLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 库内的日志：写到 logcat，initLogFile 之后也追加到应用目录下的日志文件。低于所设级别的不记。
 */
public class LogUtil extends AbstractLog {
    public enum LogLevel { DEBUG, INFO, WARN, ERROR }

    private static final LogUtil INSTANCE = new LogUtil();

    /**
     * DEBUG admits every message until initLogFile sets another level.
     */
    public LogLevel level = LogLevel.DEBUG;
    public File logFile;

    public static LogUtil instance() {
        return INSTANCE;
    }

    public void initLogFile(Context context, LogLevel level) {
        this.level = level;
        if (context != null) {
            // A null context still changes the level but leaves file logging as it was.
            logFile = new File(context.getFilesDir(), "transcoding.log");
        }
    }

    public void d(String tag, String msg) {
        write(LogLevel.DEBUG, tag, msg, null);
    }

    public void i(String tag, String msg) {
        write(LogLevel.INFO, tag, msg, null);
    }

    public void w(String tag, String msg) {
        write(LogLevel.WARN, tag, msg, null);
    }

    public void e(String tag, String msg) {
        write(LogLevel.ERROR, tag, msg, null);
    }

    public void e(String tag, String msg, Throwable tr) {
        write(LogLevel.ERROR, tag, msg, tr);
    }

    private synchronized void write(LogLevel msgLevel, String tag, String msg, Throwable tr) {
        if (msgLevel.ordinal() < level.ordinal()) {
            return;
        }
        String text = tr == null ? msg : msg + '\n' + Log.getStackTraceString(tr);
        // Android's priorities are DEBUG 3, INFO 4, WARN 5 and ERROR 6, so adding the ordinal to
        // Log.DEBUG maps each level onto its priority, e.g. WARN (ordinal 2) gives 5.
        Log.println(Log.DEBUG + msgLevel.ordinal(), tag, text);
        if (logFile != null) {
            // The file is opened in append mode and closed again after each line.
            try (FileWriter writer = new FileWriter(logFile, true)) {
                writer.write(System.currentTimeMillis() + " " + msgLevel + "/" + tag + ": " + text + "\n");
            } catch (IOException e) {
                // After one write failure file logging stops until initLogFile sets a file again;
                // logcat output continues.
                logFile = null;
            }
        }
    }
}
