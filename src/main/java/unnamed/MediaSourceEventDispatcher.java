package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

/** The listeners of a source's media events. */
public final class MediaSourceEventDispatcher {
    public final CopyOnWriteArrayList<MediaSourceListenerEntry> listeners = new CopyOnWriteArrayList<>();
}
