/*
 * Sets the timeline's window count to the sum of the windows in the holders' source timelines, and
 * keeps its own copy of the holder list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The playlist's timeline: the windows of all its holders' sources, with its shuffle order. */
public final class HolderPlaylistTimeline extends MediaTimeline {
    public final List<MediaSourceHolder> holders;
    public final HolderShuffleOrder shuffleOrder;

    public HolderPlaylistTimeline(List<MediaSourceHolder> holders, HolderShuffleOrder shuffleOrder) {
        super(windowCount(holders));
        // Copied so that later changes to the caller's list leave this timeline's holders
        // unchanged.
        this.holders = new ArrayList<>(holders);
        this.shuffleOrder = shuffleOrder;
    }

    /**
     * For example, holders with 1, 3 and 0 windows give 4.
     */
    private static int windowCount(List<MediaSourceHolder> holders) {
        int count = 0;
        for (MediaSourceHolder holder : holders) {
            count += holder.mediaSource.timeline.getWindowCount();
        }
        return count;
    }
}
