package unnamed;

/** A prepared source with the caller and listener the playlist gave it. */
public final class SourceCallerEntry {
    public final HolderMediaSource source;
    public final HolderSourceCaller caller;
    public final MediaEventListener eventListener;

    public SourceCallerEntry(HolderMediaSource source, HolderSourceCaller caller, MediaEventListener eventListener) {
        this.source = source;
        this.caller = caller;
        this.eventListener = eventListener;
    }
}
