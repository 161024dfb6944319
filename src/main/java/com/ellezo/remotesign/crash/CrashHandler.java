/*
 * Process-wide handler for uncaught exceptions. Creating the single instance installs it as the
 * default handler and keeps the handler that was in place before. On a crash it logs a timestamped
 * report with the message and stack trace, waits two seconds and then kills the process.
 */
package com.ellezo.remotesign.crash;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Crash错误处理类
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = CrashHandler.class.getName();

    /**
     * The instance is created when the class loads, so the handler is installed the first time the
     * class is touched, for example by getInstance.
     */
    public static CrashHandler instance = new CrashHandler();

    private Thread.UncaughtExceptionHandler exceptionHandler;

    private SimpleDateFormat LogSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ", Locale.ENGLISH);

    private CrashHandler() {
        exceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // handleException returns true on every path, so the else branch runs for every uncaught
        // exception.
        if (!handleException(e) && exceptionHandler != null) {
            exceptionHandler.uncaughtException(t, e);
        } else {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e1) {
                Log.e(TAG, "Error : ", e1);
                // Restores the interrupt flag that catching the exception cleared; the process is
                // killed right after either way.
                Thread.currentThread().interrupt();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }

    }

    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return true;
        }
        Date date = new Date();
        // The timestamp pattern includes milliseconds and the zone offset, and the full stack
        // trace is added after both message forms.
        String crash = "[" + LogSdf.format(date) + "]" + "--------------" + ex.getLocalizedMessage() + "----------------" + ex.getMessage() + "---------------" + Log.getStackTraceString(ex);
        Log.e(TAG, crash);
        return true;
    }

}
