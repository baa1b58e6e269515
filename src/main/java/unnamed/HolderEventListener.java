package unnamed;

/** Listens to one holder's source for its playlist. */
public final class HolderEventListener implements MediaEventListener {
    public final MediaSourceHolderList list;
    public final MediaSourceHolder holder;

    public HolderEventListener(MediaSourceHolderList list, MediaSourceHolder holder) {
        this.list = list;
        this.holder = holder;
    }
}
