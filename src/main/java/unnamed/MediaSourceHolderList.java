/*
 * Keeps an ordered playlist of media source holders, with lookups by uid and by active media
 * period, and tracks each prepared holder's child source registration. Calls that change the list
 * update window offsets and return a fresh timeline from createTimeline. After prepare, added
 * holders are prepared at once, and removed holders are released once they have no active periods.
 * deferredReleases holds holders whose child sources releaseDeferredMediaSources disables when
 * they are idle.
 */
package unnamed;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Random;

public final class MediaSourceHolderList {
    public final SourceFactory sourceFactory;
    public final HashSet<MediaSourceHolder> deferredReleases;
    public final HashMap<MediaSourceHolder, SourceCallerEntry> childSources;
    public final HashMap<Object, MediaSourceHolder> holderById;
    public final SecondaryEventDispatcher secondaryDispatcher;
    public final PlaybackOwner playbackOwner;
    /**
     * Keyed by reference identity, so periods are matched by instance rather than by equals.
     */
    public final IdentityHashMap<MediaPeriodHandle, MediaSourceHolder> periodToHolder;
    public TransferCallback transferCallback;
    public final ArrayList<MediaSourceHolder> holders;
    public final MediaSourceEventDispatcher eventDispatcher;
    /**
     * Set by prepare and never reset here; while it is false, list changes skip preparing and
     * releasing child sources.
     */
    public boolean prepared;
    public HolderShuffleOrder shuffleOrder;

    public MediaSourceHolderList(SourceFactory sourceFactory, MediaEventListener listener, Handler handler, PlaybackOwner playbackOwner) {
        this.playbackOwner = playbackOwner;
        this.sourceFactory = sourceFactory;
        shuffleOrder = new HolderShuffleOrder(new int[0], new Random());
        periodToHolder = new IdentityHashMap<>();
        holderById = new HashMap<>();
        holders = new ArrayList<>();
        eventDispatcher = new MediaSourceEventDispatcher();
        secondaryDispatcher = new SecondaryEventDispatcher();
        childSources = new HashMap<>();
        deferredReleases = new HashSet<>();

        // A null listener throws here; the listener is registered with both dispatchers.
        Objects.requireNonNull(listener);
        eventDispatcher.listeners.add(new MediaSourceListenerEntry(handler, listener));
        secondaryDispatcher.listeners.add(new SecondaryListenerEntry(listener));
    }

    /**
     * Rebuilds every holder's firstWindowIndex as a running total of window counts, so counts 2,
     * 1, 3 give 0, 2, 3. It then wraps the list and the current shuffle order in a new timeline;
     * an empty list gives MediaTimeline.EMPTY.
     */
    public final MediaTimeline createTimeline() {
        if (this.holders.isEmpty()) {
            return MediaTimeline.EMPTY;
        } else {
            int windowIndex = 0;

            for (int index = 0; index < this.holders.size(); ++index) {
                MediaSourceHolder holder = this.holders.get(index);
                holder.firstWindowIndex = windowIndex;
                windowIndex += holder.mediaSource.timeline.getWindowCount();
            }

            return new HolderPlaylistTimeline(this.holders, this.shuffleOrder);
        }
    }

    /**
     * Runs only once, because checkState fails on a second call; transferCallback is stored first
     * because prepareChildSource passes it on.
     */
    public final void prepare(TransferCallback transferCallback) {
        Checks.checkState(!this.prepared);
        this.transferCallback = transferCallback;

        for (int index = 0; index < this.holders.size(); ++index) {
            MediaSourceHolder holder = this.holders.get(index);
            this.prepareChildSource(holder);
            this.deferredReleases.add(holder);
        }

        this.prepared = true;
    }

    public final void releasePeriod(MediaPeriodHandle mediaPeriod) {
        // An unknown period makes requireNonNull throw; once no ids remain after this removal, the
        // holder counts as idle.
        MediaSourceHolder holder = this.periodToHolder.remove(mediaPeriod);
        Objects.requireNonNull(holder);
        holder.mediaSource.releasePeriod(mediaPeriod);
        holder.activeMediaPeriodIds.remove(((MaskingPeriod) mediaPeriod).periodId);
        if (!this.periodToHolder.isEmpty()) {
            this.releaseDeferredMediaSources();
        }

        this.maybeReleaseHolder(holder);
    }

    /**
     * Each inserted holder is reset (not removed, no active periods) and placed after its
     * predecessor's windows; an empty list keeps the old shuffle order.
     */
    public final MediaTimeline addMediaSources(int index, List<MediaSourceHolder> list, HolderShuffleOrder shuffleOrder) {
        if (!list.isEmpty()) {
            this.shuffleOrder = shuffleOrder;

            for (int position = index; position < list.size() + index; ++position) {
                MediaSourceHolder holder = list.get(position - index);
                if (position > 0) {
                    MediaSourceHolder previous = this.holders.get(position - 1);
                    // For example, a predecessor starting at window 3 with 2 windows puts this
                    // holder at window 5.
                    holder.firstWindowIndex = previous.mediaSource.timeline.getWindowCount() + previous.firstWindowIndex;
                    holder.isRemoved = false;
                    holder.activeMediaPeriodIds.clear();
                } else {
                    holder.firstWindowIndex = 0;
                    holder.isRemoved = false;
                    holder.activeMediaPeriodIds.clear();
                }

                // The shift runs before the insert, so only holders now at position and beyond
                // move by this holder's window count, not the holder itself.
                this.shiftWindowIndices(position, holder.mediaSource.timeline.getWindowCount());
                this.holders.add(position, holder);
                this.holderById.put(holder.uid, holder);
                if (this.prepared) {
                    this.prepareChildSource(holder);
                    // With no active periods in periodToHolder, the new holder waits in
                    // deferredReleases; otherwise its child source is disabled at once.
                    if (this.periodToHolder.isEmpty()) {
                        this.deferredReleases.add(holder);
                    } else {
                        SourceCallerEntry entry = this.childSources.get(holder);
                        if (entry != null) {
                            entry.source.disable(entry.caller);
                        }
                    }
                }
            }
        }

        return this.createTimeline();
    }

    public final MediaTimeline clear() {
        Checks.checkArgument(this.getSize() >= 0);
        this.shuffleOrder = new HolderShuffleOrder(new int[0], this.shuffleOrder.random);
        this.removeMediaSourceRange(0, this.getSize());
        return this.createTimeline();
    }

    public final MediaTimeline moveMediaSources(int fromIndex, int toIndex, HolderShuffleOrder shuffleOrder) {
        Checks.checkArgument(fromIndex >= 0 && fromIndex <= toIndex && toIndex <= this.getSize());
        this.shuffleOrder = shuffleOrder;
        this.removeMediaSourceRange(fromIndex, toIndex);
        return this.createTimeline();
    }

    public final MediaTimeline setMediaSources(List<MediaSourceHolder> list, HolderShuffleOrder shuffleOrder) {
        // After everything is removed, holders.size() is 0, so the new list is added at the start.
        this.removeMediaSourceRange(0, this.holders.size());
        return this.addMediaSources(this.holders.size(), list, shuffleOrder);
    }

    public final MediaTimeline setShuffleOrder(HolderShuffleOrder shuffleOrder) {
        int size = this.getSize();
        // A size mismatch replaces the order with one of the current size, built by cloneAndInsert
        // on an empty order seeded from the given order's Random.
        if (shuffleOrder.shuffled.length != size) {
            shuffleOrder = new HolderShuffleOrder(new int[0], new Random(shuffleOrder.random.nextLong())).cloneAndInsert(size);
        }

        this.shuffleOrder = shuffleOrder;
        return this.createTimeline();
    }

    public final void shiftWindowIndices(int fromIndex, int offset) {
        while (fromIndex < this.holders.size()) {
            this.holders.get(fromIndex).firstWindowIndex += offset;
            ++fromIndex;
        }
    }

    /**
     * Disables the child source of each idle deferred holder and drops that holder from the set;
     * holders with active periods stay.
     */
    public final void releaseDeferredMediaSources() {
        Iterator<MediaSourceHolder> iterator = this.deferredReleases.iterator();

        while (iterator.hasNext()) {
            MediaSourceHolder holder = iterator.next();
            if (holder.activeMediaPeriodIds.isEmpty()) {
                SourceCallerEntry entry = this.childSources.get(holder);
                if (entry != null) {
                    entry.source.disable(entry.caller);
                }

                iterator.remove();
            }
        }
    }

    /**
     * Acts only on a removed, idle holder, which must have been prepared or requireNonNull throws.
     * Its source is released and both listener registrations are undone.
     */
    public final void maybeReleaseHolder(MediaSourceHolder holder) {
        if (holder.isRemoved && holder.activeMediaPeriodIds.isEmpty()) {
            SourceCallerEntry entry = this.childSources.remove(holder);
            Objects.requireNonNull(entry);
            entry.source.releaseSource(entry.caller);
            entry.source.removeEventListener(entry.eventListener);
            entry.source.removeSecondaryEventListener(entry.eventListener);
            this.deferredReleases.remove(holder);
        }
    }

    /**
     * The entry is stored before prepareSource. eventListener joins both child dispatchers, the
     * primary one with a Handler on Loopers.currentOrMainLooper().
     */
    public final void prepareChildSource(MediaSourceHolder holder) {
        HolderMediaSource source = holder.mediaSource;
        HolderSourceCaller caller = new HolderSourceCaller(this);
        HolderEventListener eventListener = new HolderEventListener(this, holder);
        this.childSources.put(holder, new SourceCallerEntry(source, caller, eventListener));
        Handler handler = new Handler(Loopers.currentOrMainLooper(), null);
        Objects.requireNonNull(source);
        Objects.requireNonNull(source.eventDispatcher).listeners.add(new MediaSourceListenerEntry(handler, eventListener));
        Objects.requireNonNull(source.secondaryDispatcher).listeners.add(new SecondaryListenerEntry(eventListener));
        source.prepareSource(caller, this.transferCallback, this.playbackOwner);
    }

    /**
     * Walks from toIndex - 1 down to fromIndex so removals don't shift indices still to visit; for
     * example, [1, 3) removes 2 and then 1. Later holders move back by the removed window count.
     */
    public final void removeMediaSourceRange(int fromIndex, int toIndex) {
        while (--toIndex >= fromIndex) {
            MediaSourceHolder holder = this.holders.remove(toIndex);
            this.holderById.remove(holder.uid);
            this.shiftWindowIndices(toIndex, -holder.mediaSource.timeline.getWindowCount());
            holder.isRemoved = true;
            if (this.prepared) {
                this.maybeReleaseHolder(holder);
            }
        }
    }

    public final int getSize() {
        return this.holders.size();
    }

    public final boolean isPrepared() {
        return this.prepared;
    }
}
