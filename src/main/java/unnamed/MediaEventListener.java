package unnamed;

/** Listens to a media source's events. */
public interface MediaEventListener {
}
