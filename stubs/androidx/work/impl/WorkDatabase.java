// Stand-in for WorkManager's androidx.work.impl.WorkDatabase: the served library's workSpecDao() returns its own
// WorkSpecDao, not this code's work-id queries, and its cancel runnable's members are package-private. An in-memory
// SQLite database of work.
package androidx.work.impl;

import android.database.sqlite.SQLiteDatabase;

import unnamed.WorkIdQueriesImpl;

/**
 * The work database: one table {@code work (id, name, state)}.
 */
public class WorkDatabase {
    public final SQLiteDatabase db = SQLiteDatabase.create(null);

    public WorkDatabase() {
        db.execSQL("CREATE TABLE work (id TEXT PRIMARY KEY, name TEXT NOT NULL, state TEXT NOT NULL)");
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    /** Returns the work-id queries. */
    public WorkIdQueriesImpl workSpecDao() {
        return new WorkIdQueriesImpl(this);
    }
}
