package unnamed;

import java.util.ArrayList;

/** A playlist entry: one source, where its windows start, and the periods it serves. */
public final class MediaSourceHolder {
    public final HolderMediaSource mediaSource;
    public final Object uid = new Object();
    public final ArrayList<Object> activeMediaPeriodIds = new ArrayList<>();
    public int firstWindowIndex;
    public boolean isRemoved;

    public MediaSourceHolder(HolderMediaSource mediaSource) {
        this.mediaSource = mediaSource;
    }
}
