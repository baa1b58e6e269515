/*
 * Makes threads named wireguard-worker for the manager's single-thread executor.
 */
package cloud.elvilio.vpn.wireguard;

import java.util.concurrent.ThreadFactory;

/** Creates the named daemon worker thread. */
public final class WorkerThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r, "wireguard-worker");
        // Daemon threads never keep the JVM from exiting.
        t.setDaemon(true);
        return t;
    }
}
