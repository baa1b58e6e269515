package unnamed;

/** The name a holder's source timeline goes by; every {@link MediaTimeline} is one. */
public interface HolderTimeline {
    int getWindowCount();
}
