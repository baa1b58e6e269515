package unnamed;

/** The caller a playlist prepares its holders' sources with. */
public final class HolderSourceCaller {
    public final MediaSourceHolderList list;

    public HolderSourceCaller(MediaSourceHolderList list) {
        this.list = list;
    }
}
