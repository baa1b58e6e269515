package unnamed;

import androidx.work.impl.WorkDatabase;

import java.util.List;
import java.util.function.Consumer;

/**
 * Holds the work database and the scheduler that is handed the ids of enqueued work.
 */
public final class WorkController {
    public final WorkDatabase workDatabase;
    public final Consumer<List<String>> scheduler;

    public WorkController(WorkDatabase workDatabase, Consumer<List<String>> scheduler) {
        this.workDatabase = workDatabase;
        this.scheduler = scheduler;
    }
}
