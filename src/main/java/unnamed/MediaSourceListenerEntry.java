package unnamed;

import android.os.Handler;

/** A listener and the handler its events are delivered on. */
public final class MediaSourceListenerEntry {
    public final Handler handler;
    public final MediaEventListener listener;

    public MediaSourceListenerEntry(Handler handler, MediaEventListener listener) {
        this.handler = handler;
        this.listener = listener;
    }
}
