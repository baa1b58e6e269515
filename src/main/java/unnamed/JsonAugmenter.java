package unnamed;

/** Adds SDK data to a JSON object. */
public interface JsonAugmenter {
    void addSdkEnvironment(Object json);
}
