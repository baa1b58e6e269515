/*
 * Tests MediaSourceHolderList, which keeps ordered holders, each with the index of its first
 * window in the combined timeline, along with a shuffle order, an id map and, once prepared, a
 * child source entry per holder. Holders wrap timelines with a chosen window count so offsets are
 * easy to predict, and order(n) builds an n-entry shuffle order from a fixed seed. The tests cover
 * window offsets, replacing a shuffle order, preparing holders added before and after prepare, and
 * releasing periods of removed holders.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;
import java.util.Random;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaSourceHolderListTest {
    private final PlaybackOwner owner = new PlaybackOwner() {};
    private final MediaSourceHolderList list =
            new MediaSourceHolderList(new SourceFactory() {}, new MediaEventListener() {}, null, owner);

    /**
     * Wraps a timeline of the given number of windows in a new holder.
     */
    private static MediaSourceHolder holder(int windows) {
        return new MediaSourceHolder(new HolderMediaSource(new MediaTimeline(windows)));
    }

    private static HolderShuffleOrder order(int size) {
        // Inserting size entries into an empty order seeded with 1 gives the same size-entry order
        // on every run.
        return new HolderShuffleOrder(new int[0], new Random(1)).cloneAndInsert(size);
    }

    /**
     * Collects each holder's first window index in list order.
     */
    private int[] starts() {
        int[] starts = new int[list.getSize()];
        for (int i = 0; i < starts.length; i++) {
            starts[i] = list.holders.get(i).firstWindowIndex;
        }
        return starts;
    }

    @Test
    public void playlist() {
        // Window counts 2, 3 and 1 give 6 windows, with starts 0, 2 and 5: each start is the sum
        // of the counts before it.
        assertEquals(6, list.addMediaSources(0, Arrays.asList(holder(2), holder(3), holder(1)), order(3)).getWindowCount());
        assertArrayEquals(new int[] {0, 2, 5}, starts());
        // moveMediaSources(0, 1, ...) drops the first holder here, leaving 3 + 1 = 4 windows.
        assertEquals(4, list.moveMediaSources(0, 1, order(2)).getWindowCount());
        // setMediaSources replaces every holder: 4 + 3 = 7 windows.
        assertEquals(7, list.setMediaSources(Arrays.asList(holder(4), holder(3)), order(2)).getWindowCount());
        // clear returns the shared empty timeline and empties the holders, the id map and the
        // shuffle order.
        assertSame(MediaTimeline.EMPTY, list.clear());
        assertEquals(0, list.getSize());
        assertTrue(list.holderById.isEmpty());
        assertEquals(0, list.shuffleOrder.shuffled.length);
    }

    @Test
    public void windowIndicesAfterInsertAndRemove() {
        MediaSourceHolder last = holder(1);
        list.addMediaSources(0, Arrays.asList(holder(2), last), order(2));
        // Inserting at index 1 shifts the later starts: counts 2, 3, 4, 1 give 0, 2, 5, 9.
        list.addMediaSources(1, Arrays.asList(holder(3), holder(4)), order(4));
        assertArrayEquals(new int[] {0, 2, 5, 9}, starts());
        // Dropping holders 1 and 2 recomputes the starts, so the last holder now starts at 2.
        list.moveMediaSources(1, 3, order(2));
        assertArrayEquals(new int[] {0, 2}, starts());
        assertSame(last, list.holders.get(1));
        // The range 1 to 3 no longer fits the two-holder list, and the call throws
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> list.moveMediaSources(1, 3, order(0)));
    }

    @Test
    public void shuffleOrderOfWrongSizeIsReplaced() {
        list.addMediaSources(0, Arrays.asList(holder(1), holder(1), holder(1), holder(1), holder(1)), order(5));
        HolderShuffleOrder given = order(3);
        // An order of size 3 for five holders is not kept; the list puts in one that covers all
        // indices 0 to 4, which sorting the copy checks. An order of the right size is kept as
        // given.
        list.setShuffleOrder(given);
        int[] shuffled = list.shuffleOrder.shuffled.clone();
        Arrays.sort(shuffled);
        assertArrayEquals(new int[] {0, 1, 2, 3, 4}, shuffled);
        HolderShuffleOrder right = order(5);
        list.setShuffleOrder(right);
        assertSame(right, list.shuffleOrder);
    }

    @Test
    public void prepareOnceAndPrepareLateSources() {
        MediaSourceHolder first = holder(1);
        list.addMediaSources(0, List.of(first), order(1));
        // Before prepare, adding a holder registers no caller on its source.
        assertTrue(first.mediaSource.callers.isEmpty());
        TransferCallback transfer = new TransferCallback() {};
        // prepare registers every holder already added, and holders added afterwards are
        // registered on insertion; each gets one caller pointing back at the list, the transfer
        // callback, the owner, and the same event listener on both dispatchers.
        list.prepare(transfer);
        MediaSourceHolder late = holder(2);
        list.addMediaSources(1, List.of(late), order(2));
        for (MediaSourceHolder h : List.of(first, late)) {
            SourceCallerEntry entry = list.childSources.get(h);
            assertEquals(List.of(entry.caller), h.mediaSource.callers);
            assertSame(list, entry.caller.list);
            assertSame(transfer, h.mediaSource.transferCallback);
            assertSame(owner, h.mediaSource.owner);
            assertSame(entry.eventListener, h.mediaSource.eventDispatcher.listeners.get(0).listener);
            assertSame(entry.eventListener, h.mediaSource.secondaryDispatcher.listeners.get(0).listener);
        }
        // A second prepare throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> list.prepare(transfer));
        list.clear();
        // clear unregisters every child source.
        assertTrue(first.mediaSource.callers.isEmpty() && late.mediaSource.callers.isEmpty());
    }

    @Test
    public void releasePeriodReleasesOnlyRemovedUnusedHolder() {
        MediaSourceHolder kept = holder(1);
        MediaSourceHolder removed = holder(1);
        list.addMediaSources(0, List.of(kept, removed), order(2));
        list.prepare(new TransferCallback() {});
        MaskingPeriod keptPeriod = serve(kept, "k");
        MaskingPeriod period = serve(removed, "r");
        // Dropping the second holder while its period is still active leaves its source registered
        // with one caller.
        list.moveMediaSources(1, 2, order(1));
        assertEquals(1, removed.mediaSource.callers.size());

        // Releasing the last active period of a removed holder also releases its source: the
        // caller and both listeners go and its child entry is dropped. A second release of the
        // same period throws NullPointerException.
        list.releasePeriod(period);
        assertFalse(removed.mediaSource.periods.contains(period));
        assertTrue(removed.activeMediaPeriodIds.isEmpty());
        assertTrue(removed.mediaSource.callers.isEmpty());
        assertTrue(removed.mediaSource.eventDispatcher.listeners.isEmpty());
        assertTrue(removed.mediaSource.secondaryDispatcher.listeners.isEmpty());
        assertNull(list.childSources.get(removed));
        assertThrows(NullPointerException.class, () -> list.releasePeriod(period));

        // A holder still in the list keeps its source registered after its period is released.
        list.releasePeriod(keptPeriod);
        assertEquals(1, kept.mediaSource.callers.size());
    }

    /**
     * Adds a period to the holder's source, marks its id active and maps the period back to the
     * holder, so releasePeriod can find it.
     */
    private MaskingPeriod serve(MediaSourceHolder h, Object id) {
        MaskingPeriod period = new MaskingPeriod(id);
        h.mediaSource.periods.add(period);
        h.activeMediaPeriodIds.add(id);
        list.periodToHolder.put(period, h);
        return period;
    }
}
