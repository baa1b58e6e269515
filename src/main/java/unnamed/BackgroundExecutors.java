/*
 * Holds one shared TaskExecutor that hands each task to a cached thread pool.
 */
package unnamed;

import java.util.concurrent.Executors;

/** The SDK's background threads. */
public final class BackgroundExecutors {
    public static final TaskExecutor DEFAULT = Executors.newCachedThreadPool()::execute;

    private BackgroundExecutors() {}
}
