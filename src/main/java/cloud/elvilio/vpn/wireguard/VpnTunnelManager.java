package cloud.elvilio.vpn.wireguard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.wireguard.android.backend.Backend;
import com.wireguard.android.backend.BackendException;
import com.wireguard.android.backend.GoBackend;
import com.wireguard.android.backend.Statistics;
import com.wireguard.android.backend.Tunnel;
import com.wireguard.config.Config;
import com.wireguard.crypto.Key;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.AppLog;
import unnamed.ErrorCodes;
import unnamed.TunnelConfig;
import unnamed.VpnException;
import unnamed.WireGuardConfigParser;

/**
 * Manages the WireGuard tunnel through wireguard-android's {@link GoBackend}.
 *
 * <p>Keeps the connection state and reports every transition to the registered
 * {@link StateListener}s on the main thread. Provides the handshake wait, the teardown
 * ({@link #disconnect}) and traffic statistics ({@link #getTrafficStats}).
 *
 * <p>A handshake counts as established only once a peer has actually sent us bytes
 * ({@code peerRx > 0}); the tunnel being UP alone is not enough. Errors are {@link VpnException}.
 */
public final class VpnTunnelManager {

    /**
     * Counters returned by getTrafficStats; rxBytes and txBytes stay 0 when the backend statistics
     * cannot be read.
     */
    public static final class TrafficStats {
        public final long rxBytes;
        public final long txBytes;
        public final long uptimeSeconds;

        public TrafficStats(long rxBytes, long txBytes, long uptimeSeconds) {
            this.rxBytes = rxBytes;
            this.txBytes = txBytes;
            this.uptimeSeconds = uptimeSeconds;
        }
    }

    /**
     * DISCONNECTING is entered only through disconnect(); DISCONNECTED is reached through
     * finishAttempt or through a DOWN the app did not request.
     */
    public enum ConnectionState {DISCONNECTED, CONNECTING, CONNECTED, DISCONNECTING}

    public interface StateListener {
        /** @param error null if no error (connected/disconnected normally); otherwise the cause */
        void onStateChanged(ConnectionState state, java.lang.String error);
    }

    static final java.lang.String TUNNEL_NAME = "ddxvpn";
    /** Maximum time to wait for the first handshake. */
    private static final long HANDSHAKE_TIMEOUT_SECONDS = 25;
    /**
     * At 250 ms per poll, the 25 s timeout allows roughly 100 statistics reads.
     */
    private static final long POLL_INTERVAL_MS = 250;
    /** 17-byte DNS query for the root's NS records, transaction ID "DD". */
    public static final byte[] DNS_PROBE_PACKET = {
        0x44, 0x44, 0x01, 0x00, 0x00, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x02, 0x00, 0x01
    };

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object.
     */
    public static volatile VpnTunnelManager instance;

    public final Context appContext;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single worker thread, so queued teardowns run one at a time in submission order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor(new WorkerThreadFactory());
    public final CopyOnWriteArraySet<StateListener> listeners = new CopyOnWriteArraySet<>();
    // Id of the current attempt; bumped on each state-changing request so that
    // superseded workers can detect they are stale.
    public final AtomicInteger connectionAttempt = new AtomicInteger(0);
    // Set when we ask the backend to go DOWN, so that DOWN can be told apart
    // from one caused by Android or another VPN app.
    public volatile boolean stopRequested = false;
    // HTTP probe in progress, if any; disconnect() cancels it.
    public volatile HttpHelper.Fetcher pendingProbe = null;

    /**
     * Guards each state check together with its connectionAttempt bump and setState, so two
     * transitions cannot interleave.
     */
    public final Object lock = new Object();

    public volatile ConnectionState state = ConnectionState.DISCONNECTED;
    public volatile boolean running = false;

    public volatile GoBackend backend;
    public final TunnelCallback tunnelCallback = new TunnelCallback();
    public volatile TunnelConfig currentConfig;
    public volatile long connectedAt;

    /**
     * Only the first caller's context is used; later contexts are ignored once the instance
     * exists.
     */
    public static VpnTunnelManager getInstance(Context context) {
        if (instance == null) {
            synchronized (VpnTunnelManager.class) {
                if (instance == null) {
                    instance = new VpnTunnelManager(context);
                }
            }
        }
        return instance;
    }

    public VpnTunnelManager(Context context) {
        // Only the application context is kept, so a passed Activity is not retained.
        this.appContext = context.getApplicationContext();
    }

    // ---------------------------------------------------------------------
    // Public API (called from the UI)
    // ---------------------------------------------------------------------

    /**
     * Starts a new attempt: downloads the profile for {@code session}, brings the tunnel UP and
     * waits for the handshake on the worker. Ends in CONNECTED, or in DISCONNECTED with the error.
     */
    public void connect(TunnelConfig config, java.lang.String session) {
        final int attempt;
        synchronized (lock) {
            attempt = connectionAttempt.incrementAndGet();
            currentConfig = config;
            setState(ConnectionState.CONNECTING, null);
        }
        executor.execute(() -> {
            try {
                HttpHelper.Fetcher fetcher = new HttpHelper.Fetcher(config, session);
                pendingProbe = fetcher;
                java.lang.String body;
                try {
                    body = fetcher.fetch().body;
                } finally {
                    pendingProbe = null;
                }
                Config wgConfig = WireGuardConfigParser.parseProfile(body, getExcludedApps());
                Backend b = getBackend();
                stopRequested = false;
                running = true;
                try {
                    b.setState(tunnelCallback, Tunnel.State.UP, wgConfig);
                } catch (BackendException e) {
                    throw wrapError(e);
                }
                if (!waitForHandshake(b, wgConfig, attempt)) {
                    throw new VpnException(3, "WireGuard handshake timed out", null);
                }
                synchronized (lock) {
                    if (!isStale(attempt)) {
                        connectedAt = SystemClock.elapsedRealtime();
                        setState(ConnectionState.CONNECTED, null);
                    }
                }
            } catch (java.lang.Exception e) {
                AppLog.warn("Connect failed", e);
                tearDown();
                finishAttempt(attempt, e instanceof VpnException
                        ? ErrorCodes.nameOf(((VpnException) e).code) + " (" + ((VpnException) e).code + "): " + e.getMessage()
                        : java.lang.String.valueOf(e));
            }
        });
    }

    public void disconnect() {
        final int attempt;
        synchronized (lock) {
            // Repeated calls while already stopping or stopped are no-ops.
            if (state == ConnectionState.DISCONNECTED || state == ConnectionState.DISCONNECTING) {
                return;
            }
            // Bumping the attempt makes a running handshake wait stale, so it returns false at its
            // next check.
            attempt = connectionAttempt.incrementAndGet();
            setState(ConnectionState.DISCONNECTING, null);
        }
        // If an HTTP probe is in progress, mark it cancelled and drop its connection.
        HttpHelper.Fetcher probe = pendingProbe;
        if (probe != null) {
            probe.cancelled = true;
            HttpURLConnection connection = probe.connection;
            if (connection != null) {
                try {
                    // Dropping the connection unblocks a thread waiting on it; failures are
                    // ignored.
                    connection.disconnect();
                } catch (java.lang.Exception ignored) {
                }
            }
        }
        // Teardown runs on the worker after any work already queued; finishAttempt stays silent if
        // a newer attempt started in the meantime.
        executor.execute(() -> {
            tearDown();
            finishAttempt(attempt, null);
        });
    }

    public boolean isActive() {
        return state != ConnectionState.DISCONNECTED;
    }

    // Real connection stats, or null if the state is not CONNECTED.
    public TrafficStats getTrafficStats() {
        if (state != ConnectionState.CONNECTED) {
            return null;
        }
        // Integer seconds, e.g. connectedAt 10_000 ms and now 73_500 ms give 63 s; Math.max below
        // keeps the value from going negative.
        long uptime = (SystemClock.elapsedRealtime() - connectedAt) / 1000;
        long rx = 0, tx = 0;
        if (backend != null) {
            // A statistics failure still returns a result, with zero byte counts.
            try {
                Statistics statistics = backend.getStatistics(tunnelCallback);
                rx = statistics.totalRx();
                tx = statistics.totalTx();
            } catch (java.lang.Exception ignored) {
            }
        }
        return new TrafficStats(rx, tx, Math.max(0, uptime));
    }

    // ---------------------------------------------------------------------
    // Connection
    // ---------------------------------------------------------------------

    public final class TunnelCallback implements Tunnel {

        @Override
        public java.lang.String getName() {
            return TUNNEL_NAME;
        }

        @Override
        public void onStateChange(Tunnel.State newState) {
            AppLog.info("Tunnel state (backend): " + newState + (stopRequested ? " (expected)" : ""));
            // A DOWN we did not request means the tunnel was stopped by Android or
            // another VPN app: the UI must be told.
            if (newState == Tunnel.State.DOWN && !stopRequested) {
                // Cleared before taking the lock, so a handshake wait on the worker exits at its
                // next check.
                running = false;
                synchronized (lock) {
                    if (state != ConnectionState.DISCONNECTED && state != ConnectionState.DISCONNECTING) {
                        // Makes any in-flight worker stale, so its later finishAttempt does not
                        // report a second DISCONNECTED.
                        connectionAttempt.incrementAndGet();
                        setState(ConnectionState.DISCONNECTED, "WireGuard VPN was stopped by Android or another VPN app");
                    }
                }
            }
        }
    }

    /**
     * Waits up to {@value #HANDSHAKE_TIMEOUT_SECONDS} s for a WireGuard handshake.
     *
     * <p>The tunnel is "UP" even if the server is unreachable, so only {@code peerRx > 0}
     * reported by the backend is trusted. The backend is polled every {@value #POLL_INTERVAL_MS} ms,
     * and a DNS query is sent through the tunnel every few seconds.
     *
     * @return {@code true} once a peer has received bytes; {@code false} on timeout, when the
     *         attempt has been superseded, or when the tunnel stopped running
     */
    public boolean waitForHandshake(Backend backend, Config config, int attempt) {
        // Timing uses elapsedRealtime, so wall-clock changes affect neither the deadline nor the
        // probe schedule.
        long start = SystemClock.elapsedRealtime();
        long deadline = start + TimeUnit.SECONDS.toMillis(HANDSHAKE_TIMEOUT_SECONDS);
        // First DNS probe goes out after 300 ms
        long nextProbeAt = start + 300;
        // The first waiting log comes after 2 s, then one every 2 s.
        long nextStatsLogAt = start + 2_000;
        while (SystemClock.elapsedRealtime() < deadline) {
            // Send a DNS query to the tunnel's first DNS server
            if (SystemClock.elapsedRealtime() >= nextProbeAt) {
                InetAddress dns = null;
                try {
                    Collection<InetAddress> dnsServers = config.getInterface().getDnsServers();
                    // Only the first configured DNS server is probed; with none configured, or an
                    // unreadable config, the loop only polls statistics.
                    dns = dnsServers.isEmpty() ? null : dnsServers.iterator().next();
                } catch (java.lang.Exception ignore) {
                }
                if (dns != null) {
                    // A fresh socket is used for each probe and closed in finally; send errors are
                    // ignored because success is judged only from peerRx.
                    DatagramSocket socket = null;
                    try {
                        socket = new DatagramSocket();
                        DatagramPacket packet = new DatagramPacket(DNS_PROBE_PACKET, DNS_PROBE_PACKET.length, dns, 53);
                        socket.send(packet);
                    } catch (java.lang.Exception ignore) {
                    } finally {
                        if (socket != null) {
                            socket.close();
                        }
                    }
                }
                // Probes go out at about 300 ms, then about 5.3 s, 10.3 s and so on.
                nextProbeAt = SystemClock.elapsedRealtime() + 5_000;
            }

            // Is this attempt still active?
            if (isStale(attempt)) return false;
            // Has it not died?
            if (!running) return false;

            // A statistics failure is only logged; polling continues until the deadline instead of
            // aborting the wait.
            try {
                Statistics statistics = backend.getStatistics(tunnelCallback);
                for (Key key : statistics.peers()) {
                    // handshake confirmed once the peer has sent us something
                    long peerRx = statistics.peer(key).rxBytes();
                    // Any single peer with received bytes is enough.
                    if (peerRx > 0) {
                        AppLog.info("Handshake: OK after " + (SystemClock.elapsedRealtime() - start) + " ms, " + "observedAt=" + new Date() + " peerRx=" + peerRx + " peerTx=" + statistics.peer(key).txBytes());
                        return true;
                    }
                }
                long now = SystemClock.elapsedRealtime();
                if (now >= nextStatsLogAt) {
                    nextStatsLogAt = now + 2_000;
                    AppLog.debug("Handshake: waiting " + (now - start) + " ms (tx=" + statistics.totalTx() + " rx=" + statistics.totalRx() + ")");
                }
            } catch (java.lang.Exception e) {
                AppLog.warn("Handshake: statistics unavailable", e);
            }

            try {
                //noinspection BusyWait
                Thread.sleep(POLL_INTERVAL_MS);
            } catch (InterruptedException e) {
                // An interrupt ends the wait by rethrowing InterruptedException without declaring
                // it.
                throw sneakyThrow(e);
            }
        }
        // The deadline passed without any peer receiving bytes.
        return false;
    }

    // -----------------------------------------------------------------------
    // Helpers
    // -----------------------------------------------------------------------

    public void tearDown() {
        // The backend is read once, so a concurrent change cannot split the check from the call.
        Backend b = backend;
        if (b != null && running) {
            // Must be set before the DOWN request, so the callback treats the resulting DOWN as
            // expected.
            stopRequested = true;           // it is US who is stopping ⇒ DOWN expected
            try {
                AppLog.info("Tunnel: requesting DOWN");
                b.setState(tunnelCallback, Tunnel.State.DOWN, null);
            } catch (java.lang.Exception e) {
                AppLog.warn("Tunnel: DOWN failed", e);
            } finally {
                // Cleared whether or not DOWN succeeded.
                running = false;
            }
        } else {
            running = false;
        }
    }

    public Backend getBackend() {
        // Created lazily on first use; any Throwable, including native load errors, becomes
        // VpnException code 9, thrown undeclared.
        if (backend == null) {
            try {
                backend = new GoBackend(appContext);
                try {
                    // A failed version lookup does not fail backend creation.
                    AppLog.info("Backend: GoBackend ready, wireguard-go " + backend.getVersion());
                } catch (java.lang.Exception ignored) {
                }
            } catch (Throwable e) {
                AppLog.error("Backend: GoBackend could not be created", e);
                throw sneakyThrow(new VpnException(9, "WireGuard is not supported on this device", e));
            }
        }
        return backend;
    }

    public static VpnException wrapError(BackendException e) {
        // Reasons are matched by enum name: code 8 means permission refused, and code 10 covers
        // every other failure, with unknown names kept in the message.
        java.lang.String kind = e.getReason() != null ? e.getReason().name() : "";
        if (kind.equals("VPN_NOT_AUTHORIZED")) {
            // User (or system) refused VPN permission
            return new VpnException(8, "VPN permission denied", e);
        }
        if (kind.equals("DNS_RESOLUTION_FAILURE")) {
            // The peer endpoint's host name could not be resolved
            return new VpnException(10, "WireGuard tunnel creation failed (endpoint address could not be resolved)", e);
        }
        if (kind.equals("UNABLE_TO_START_VPN") || kind.equals("UNABLE_START_VPN") || kind.equals("TUN_CREATION_ERROR")) {
            // Android refused to create the tunnel interface
            return new VpnException(10, "WireGuard tunnel creation failed (Android could not start the VPN interface)", e);
        }
        return new VpnException(10, "WireGuard tunnel creation failed (" + kind + ")", e);
    }

    /**
     * Package names listed in the {@code exclude_apps} preference (one per line),
     * minus our own package.
     */
    public List<java.lang.String> getExcludedApps() {
        List<java.lang.String> apps = new ArrayList<>();
        try {
            String raw = PreferenceManager.getDefaultSharedPreferences(appContext).getString("exclude_apps", "");
            if (raw != null) {
                // Blank lines and surrounding whitespace are dropped; order and duplicates are
                // kept.
                for (String pkg : raw.split("\n")) {
                    pkg = pkg.trim();
                    if (!pkg.isEmpty() && !pkg.equals(appContext.getPackageName())) {
                        apps.add(pkg);
                    }
                }
            }
        } catch (java.lang.Exception e) {
            // Unreadable preferences -> no exclusions.
        }
        return apps;
    }

    /**
     * End of the attempt {@code attempt}: transitions to {@code DISCONNECTED} with {@code error}
     * only if it is still the current attempt (otherwise the attempt has been cancelled: silence).
     */
    public void finishAttempt(int attempt, java.lang.String error) {
        // The comparison and setState happen under one lock, so disconnect or the callback cannot
        // bump the attempt between them.
        synchronized (lock) {
            if (attempt != connectionAttempt.get()) {
                return;
            }
            setState(ConnectionState.DISCONNECTED, error);
        }
    }

    public boolean isStale(int attempt) {
        // A lock-free read, good enough for polling; finishAttempt rechecks under the lock before
        // reporting.
        return attempt != connectionAttempt.get();
    }

    /**
     * Every caller shown here holds lock. Listeners are called later on the main thread, and
     * iteration there sees the set as it is at delivery time.
     */
    public void setState(ConnectionState newState, java.lang.String error) {
        AppLog.info("State: " + state + " -> " + newState + (error != null ? " (" + error + ")" : ""));
        state = newState;
        mainHandler.post(() -> {
            for (StateListener l : listeners) {
                l.onStateChanged(newState, error);
            }
        });
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception escape undeclared; the RuntimeException
        // return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
