/*
 * Checks that OfflinePingSenderCleanup cancels the "offline_ping_sender_work" entries in a
 * WorkDatabase and passes the remaining work to the WorkController's scheduler. Four rows are
 * inserted directly as id, name and state, and the scheduler callback records each list of ids it
 * receives.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfflinePingSenderCleanupTest {
    @Test
    public void cancelsNamedWorkThenReschedulesTheRest() {
        WorkDatabase db = new WorkDatabase();
        String[][] works = {{"1", "offline_ping_sender_work", "ENQUEUED"}, {"2", "sync", "ENQUEUED"},
                {"3", "offline_ping_sender_work", "RUNNING"}, {"4", "offline_ping_sender_work", "SUCCEEDED"}};
        for (String[] w : works) {
            db.db.execSQL("INSERT INTO work VALUES (?, ?, ?)", w);
        }
        List<List<String>> scheduled = new ArrayList<>();
        new OfflinePingSenderCleanup(new WorkController(db, scheduled::add)).runCleanup();

        // The cleanup must leave no transaction open.
        assertFalse(db.db.inTransaction());
        // Only work 2 is rescheduled, in a single call.
        assertEquals(List.of(List.of("2")), scheduled);
        assertEquals("[1, 3, 4]", db.workSpecDao().getWorkIds("offline_ping_sender_work").toString());
        // Named work that was ENQUEUED or RUNNING becomes CANCELLED, finished named work stays
        // SUCCEEDED, and other work is untouched; all three named rows remain, as getWorkIds still
        // lists 1, 3 and 4.
        assertEquals("CANCELLED,ENQUEUED,CANCELLED,SUCCEEDED", states(db));
        db.db.close();
    }

    private static String states(WorkDatabase db) {
        return android.database.DatabaseUtils.stringForQuery(db.db, "SELECT group_concat(state) FROM work", null);
    }
}
