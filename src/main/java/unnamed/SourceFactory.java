package unnamed;

/** Makes the playlist's media sources; handed to the list and kept there. */
public interface SourceFactory {
}
