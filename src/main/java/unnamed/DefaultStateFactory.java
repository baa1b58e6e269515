/*
 * Stateless Callable, shared through INSTANCE, that returns a fresh ComponentState built from null
 * and 0 on each call.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class DefaultStateFactory implements Callable {
    public static final DefaultStateFactory INSTANCE = new DefaultStateFactory();

    @Override
    public final Object call() {
        return new ComponentState(null, 0);
    }
}
