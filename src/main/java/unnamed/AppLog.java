package unnamed;

import android.util.Log;

/** The app's log: every message goes to android.util.Log under one tag. */
public final class AppLog {
    private static final String TAG = "ddxvpn";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void warn(String message, Throwable e) {
        Log.w(TAG, message, e);
    }

    public static void error(String message, Throwable e) {
        Log.e(TAG, message, e);
    }

    /** Masks a secret for logs: only its first two characters and its length stay visible. */
    public static String redact(String secret) {
        if (secret == null || secret.length() <= 2) {
            return "***";
        }
        return secret.substring(0, 2) + "***(" + secret.length() + ")";
    }
}
