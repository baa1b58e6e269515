/*
 * Holds one boolean config flag for signals collection, defaulting to true.
 */
package unnamed;

public final class SignalsCollectionFlags {
  public static final ConfigFlag signalsCollectionEnabled =
      ConfigFlag.ofBoolean("gads:signals_collection_on_service:enabled", true);
}
