package unnamed;

import java.util.concurrent.Executors;

/** The executors listeners run on. */
public final class ExecutorPool {
    /** The background threads. */
    public static final TaskExecutor defaultExecutor = BackgroundExecutors.DEFAULT;
    /** One thread: tasks run one at a time, in order. */
    public static final TaskExecutor secondaryExecutor = Executors.newSingleThreadExecutor()::execute;

    private ExecutorPool() {}
}
