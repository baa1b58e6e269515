/*
 * Works on the work table through the controller's database. cancelWork marks one id CANCELLED
 * while it is still unfinished. rescheduleWork reads the ids that are still ENQUEUED and hands
 * them as a list to the controller's scheduler. runCleanup is left to subclasses.
 */
package unnamed;

import android.database.Cursor;

import java.util.ArrayList;

/**
 * Cancels work in the work database and reschedules the work still enqueued.
 */
public abstract class CancelWorkTask {
    public static final String ENQUEUED = "ENQUEUED";
    public static final String RUNNING = "RUNNING";
    public static final String BLOCKED = "BLOCKED";
    public static final String CANCELLED = "CANCELLED";

    public abstract void runCleanup();

    public void cancelWork(WorkController workController, String id) {
        // Finished work keeps its state; only unfinished work is cancelled.
        workController.workDatabase.db.execSQL("UPDATE work SET state = ? WHERE id = ? AND state IN (?, ?, ?)",
                new Object[]{CANCELLED, id, ENQUEUED, RUNNING, BLOCKED});
    }

    public void rescheduleWork(WorkController workController) {
        ArrayList<String> ids = new ArrayList<>();
        // Try-with-resources closes the cursor before the scheduler runs, and also when reading
        // fails.
        try (Cursor cursor = workController.workDatabase.db.rawQuery(
                "SELECT id FROM work WHERE state = ?", new String[]{ENQUEUED})) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        }
        // The scheduler gets the list even when it is empty.
        workController.scheduler.accept(ids);
    }
}
