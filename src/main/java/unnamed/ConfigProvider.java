package unnamed;

/** Provides the ad configuration. */
public interface ConfigProvider extends ValueProvider {
    AdConfig provide();

    @Override
    default Object get() {
        return provide();
    }
}
