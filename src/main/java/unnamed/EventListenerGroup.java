/*
 * Wraps a raw set of event listeners in one final field.
 */
package unnamed;

import java.util.Set;

/** The event listeners. */
public final class EventListenerGroup {
    public final Set listeners;

    public EventListenerGroup(Set listeners) {
        this.listeners = listeners;
    }
}
