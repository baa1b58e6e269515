package unnamed;

/** A handle on the SDK's services. */
public final class ServiceHandle {}
