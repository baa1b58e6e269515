package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

/** The listeners of a source's secondary events. */
public final class SecondaryEventDispatcher {
    public final CopyOnWriteArrayList<SecondaryListenerEntry> listeners = new CopyOnWriteArrayList<>();
}
