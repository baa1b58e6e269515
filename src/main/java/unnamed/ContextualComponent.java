package unnamed;

import android.content.Context;

/** A component that runs tasks on an executor in a context. */
public final class ContextualComponent {
    public final TaskExecutor executor;
    public final Context context;

    public ContextualComponent(TaskExecutor executor, Context context) {
        this.executor = executor;
        this.context = context;
    }
}
