package unnamed;

/** Hears about media data transfers; handed through to each source on prepare. */
public interface TransferCallback {
}
