package unnamed;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * A media source with its timeline and listeners. It stays prepared while any caller holds it,
 * and is enabled for the callers that have not disabled it.
 */
public class HolderMediaSource {
    public final MediaTimeline timeline;
    public final MediaSourceEventDispatcher eventDispatcher = new MediaSourceEventDispatcher();
    public final SecondaryEventDispatcher secondaryDispatcher = new SecondaryEventDispatcher();
    public final ArrayList<HolderSourceCaller> callers = new ArrayList<>();
    public final HashSet<HolderSourceCaller> enabledCallers = new HashSet<>();
    /** Periods created and not yet released. */
    public final HashSet<MediaPeriodHandle> periods = new HashSet<>();
    public TransferCallback transferCallback;
    public PlaybackOwner owner;

    public HolderMediaSource(MediaTimeline timeline) {
        this.timeline = timeline;
    }

    public void prepareSource(HolderSourceCaller caller, TransferCallback transferCallback, PlaybackOwner owner) {
        this.transferCallback = transferCallback;
        this.owner = owner;
        callers.add(caller);
        enabledCallers.add(caller);
    }

    public void disable(HolderSourceCaller caller) {
        enabledCallers.remove(caller);
    }

    /** Once the last caller has gone the source is no longer prepared. */
    public void releaseSource(HolderSourceCaller caller) {
        callers.remove(caller);
        enabledCallers.remove(caller);
        if (callers.isEmpty()) {
            transferCallback = null;
            owner = null;
        }
    }

    public void releasePeriod(MediaPeriodHandle period) {
        periods.remove(period);
    }

    public void removeEventListener(MediaEventListener listener) {
        eventDispatcher.listeners.removeIf(entry -> entry.listener == listener);
    }

    public void removeSecondaryEventListener(MediaEventListener listener) {
        secondaryDispatcher.listeners.removeIf(entry -> entry.listener == listener);
    }
}
