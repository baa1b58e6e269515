package unnamed;

/** A timeline of windows, also serving as {@link HolderTimeline}. */
public class MediaTimeline implements HolderTimeline {
    public static final MediaTimeline EMPTY = new MediaTimeline(0);

    public final int windowCount;

    public MediaTimeline(int windowCount) {
        this.windowCount = windowCount;
    }

    @Override
    public int getWindowCount() {
        return windowCount;
    }
}
