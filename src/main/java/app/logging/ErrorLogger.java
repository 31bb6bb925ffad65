package app.logging;

import android.app.Application;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes every uncaught exception to files/log/yyyyMMdd.log (one file a day, appended), then hands
 * it on to the handler that was installed before, so the process still ends as usual.
 */
public final class ErrorLogger implements Thread.UncaughtExceptionHandler {

    public final Application application;
    public final Thread.UncaughtExceptionHandler previous;

    public ErrorLogger(Application application, Thread.UncaughtExceptionHandler previous) {
        this.application = application;
        this.previous = previous;
    }

    public static void install(Application application) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Installing twice would log each crash twice.
        if (current instanceof ErrorLogger) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new ErrorLogger(application, current));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        try {
            File dir = new File(application.getFilesDir(), "log");
            dir.mkdirs();
            Date now = new Date();
            File file = new File(dir, new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".log");
            PrintWriter writer = new PrintWriter(new FileWriter(file, true));
            try {
                writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now) + " " + thread.getName());
                e.printStackTrace(writer);
                writer.println();
            } finally {
                writer.close();
            }
        } catch (Throwable ignored) {
            // Logging must never hide the original crash.
        }
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}
