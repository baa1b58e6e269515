/*
 * Sends warnings (with their throwable) and errors to the Android log, all under one fixed tag.
 */
package unnamed;

import android.util.Log;

/** The ads SDK's log. */
public class Logs {
    private static final String TAG = "Ads";

    public static void warn(String message, Throwable error) {
        Log.w(TAG, message, error);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
