package util;

import android.util.Log;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Sends java.util.logging records, such as the socket library's, to the Android log.
 */
public class LogHandler extends Handler {

    /**
     * Puts the handler on the root logger in place of any LogHandler registered before, so
     * records are not logged twice when the socket connects again.
     */
    public static void register(Handler handler) {
        Logger root = Logger.getLogger("");
        for (Handler old : root.getHandlers()) {
            if (old instanceof LogHandler) {
                root.removeHandler(old);
            }
        }
        root.addHandler(handler);
    }

    @Override
    public void publish(LogRecord record) {
        if (!isLoggable(record)) {
            return;
        }
        int priority;
        if (record.getLevel().intValue() >= Level.SEVERE.intValue()) {
            priority = Log.ERROR;
        } else if (record.getLevel().intValue() >= Level.WARNING.intValue()) {
            priority = Log.WARN;
        } else if (record.getLevel().intValue() >= Level.INFO.intValue()) {
            priority = Log.INFO;
        } else {
            priority = Log.VERBOSE;
        }
        Log.println(priority, String.valueOf(record.getLoggerName()), String.valueOf(record.getMessage()));
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
