/*
 * Holds only a window count; the shared EMPTY timeline has zero windows and the getter returns the
 * count unchanged.
 */
package unnamed;

/** A timeline of windows. */
public class MediaTimeline {
    public static final MediaTimeline EMPTY = new MediaTimeline(0);

    public final int windowCount;

    public MediaTimeline(int windowCount) {
        this.windowCount = windowCount;
    }

    public int getWindowCount() {
        return windowCount;
    }
}
