package unnamed;

/** A listener of a source's secondary events. */
public final class SecondaryListenerEntry {
    public final MediaEventListener listener;

    public SecondaryListenerEntry(MediaEventListener listener) {
        this.listener = listener;
    }
}
