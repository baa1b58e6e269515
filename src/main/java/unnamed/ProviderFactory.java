package unnamed;

/** Makes an object from its providers each time it is asked. */
public interface ProviderFactory {
    Object get();
}
