/*
 * Singleton crash handler: init records the context and installs itself as the default handler,
 * and on a crash it writes the thread name and stack trace to a timestamped file before passing
 * the crash on.
 */
package com.garrotix.pro.xuntong.exception;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局未捕获异常：把异常写入 crash 目录下的日志文件，再交给系统原来的处理器
 */
public class UncaughtGlobalException implements Thread.UncaughtExceptionHandler {
    private static final UncaughtGlobalException instance = new UncaughtGlobalException();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    private UncaughtGlobalException() {
    }

    public static UncaughtGlobalException getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skips a second install, so repeated init calls never store this instance as its own
        // previous handler and loop.
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            File dir = new File(context.getFilesDir(), "crash");
            dir.mkdirs();
            // Locale.US keeps the timestamp digits ASCII; names resolve to one second and
            // FileWriter overwrites, so two crashes in the same second share one file.
            String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
            try (PrintWriter out = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")))) {
                out.println(thread.getName());
                ex.printStackTrace(out);
            }
        } catch (Exception e) {
            // 日志写不了时仍交给原来的处理器
        }
        // Reached whether or not the log was written; with no earlier handler the crash goes no
        // further.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
