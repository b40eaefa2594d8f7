/*
 * Thin wrapper over Android's Log: errors go straight to Log.e, and debug messages go to Log.d
 * through a lazily created singleton.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util;

import android.util.Log;

public class Logger {

    /**
     * logDebug does not check this flag.
     */
    public static boolean debugEnabled = false;
    private static Logger instance;
    static long startTime = System.currentTimeMillis();

    private Logger() {
    }

    public static Logger getInstance() {
        if (instance == null) {
            instance = new Logger();
        }
        return instance;
    }

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }

    public static void logDebug(String tag, String message) {
        getInstance().printDebug(tag, message);
    }

    public void printDebug(String tag, String message) {
        Log.d(tag, message);
    }
}
