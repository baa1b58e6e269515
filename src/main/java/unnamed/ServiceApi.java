package unnamed;

/** A service API. */
public interface ServiceApi {
    /** The options an API client is built with. */
    interface Options {}
}
