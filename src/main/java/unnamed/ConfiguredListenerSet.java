/*
 * Holds a raw listener set together with the ad configuration, both fixed at construction.
 */
package unnamed;

import java.util.Set;

/** Listeners with the ad configuration. */
public final class ConfiguredListenerSet {
    public final Set listeners;
    public final AdConfig config;

    public ConfiguredListenerSet(Set listeners, AdConfig config) {
        this.listeners = listeners;
        this.config = config;
    }
}
