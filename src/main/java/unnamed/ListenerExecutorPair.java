package unnamed;

/** A listener with the executor it is called on. */
public final class ListenerExecutorPair {
    public final Object listener;
    public final TaskExecutor executor;

    public ListenerExecutorPair(Object listener, TaskExecutor executor) {
        this.listener = listener;
        this.executor = executor;
    }
}
