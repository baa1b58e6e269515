package unnamed;

/** A media period a source has created for playback. */
public interface MediaPeriodHandle {
}
