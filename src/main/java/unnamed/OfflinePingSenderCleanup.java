/*
 * Cancel task that cancels, inside one WorkDatabase transaction, every work id registered under
 * the name offline_ping_sender_work. It then asks the controller to reschedule.
 */
package unnamed;

import androidx.work.impl.WorkDatabase;

public final class OfflinePingSenderCleanup extends CancelWorkTask {
    public final WorkController workController;
    public final String workName;

    public OfflinePingSenderCleanup(WorkController workController) {
        this.workController = workController;
        this.workName = "offline_ping_sender_work";
    }

    @Override
    public final void runCleanup() {
        WorkDatabase workDatabase = this.workController.workDatabase;
        // If any cancelWork call throws, the transaction ends without being marked successful, and
        // rescheduleWork below is never reached.
        workDatabase.beginTransaction();
        try {
            for (String id : workDatabase.workSpecDao().getWorkIds(this.workName)) {
                cancelWork(this.workController, id);
            }
            workDatabase.setTransactionSuccessful();
        } finally {
            workDatabase.endTransaction();
        }
        // Rescheduling runs only after the transaction has ended, so it sees the committed
        // cancellations.
        rescheduleWork(this.workController);
    }
}
