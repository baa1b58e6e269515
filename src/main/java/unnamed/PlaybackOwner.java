package unnamed;

/** Owns the playback that prepared sources serve; handed through to each source. */
public interface PlaybackOwner {
}
