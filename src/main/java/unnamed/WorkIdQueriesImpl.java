package unnamed;

import android.database.Cursor;

import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;

/**
 * Queries of work ids in the work database.
 */
public final class WorkIdQueriesImpl {
    public final WorkDatabase workDatabase;

    public WorkIdQueriesImpl(WorkDatabase workDatabase) {
        this.workDatabase = workDatabase;
    }

    /** Returns the ids of every work with the given name. */
    public ArrayList<String> getWorkIds(String name) {
        ArrayList<String> ids = new ArrayList<>();
        try (Cursor cursor = workDatabase.db.rawQuery("SELECT id FROM work WHERE name = ?", new String[]{name})) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        }
        return ids;
    }
}
