/*
 * Wraps a raw set of callback listeners in one final field.
 */
package unnamed;

import java.util.Set;

/** The callback listeners. */
public final class CallbackListenerGroup {
    public final Set listeners;

    public CallbackListenerGroup(Set listeners) {
        this.listeners = listeners;
    }
}
