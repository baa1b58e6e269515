package unnamed;

import android.os.Looper;

public final class Loopers {
    private Loopers() {
    }

    /** The calling thread's looper, or the main looper if the thread has none. */
    public static Looper currentOrMainLooper() {
        Looper looper = Looper.myLooper();
        return looper != null ? looper : Looper.getMainLooper();
    }
}
