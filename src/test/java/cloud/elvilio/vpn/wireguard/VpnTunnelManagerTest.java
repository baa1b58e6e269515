/*
 * Tests VpnTunnelManager directly against the WireGuard backend running under Robolectric: waiting
 * for a handshake, traffic statistics, a DOWN it did not ask for, backend error wrapping,
 * excluded-app parsing, and cancelling a connect in flight. Each test resets the singleton,
 * records every state change in events as "STATE" or "STATE error", and opens a loopback UDP
 * socket that the generated profiles use as their peer endpoint. Waits.until pumps the main looper
 * where listener calls are delivered.
 */
package cloud.elvilio.vpn.wireguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.wireguard.android.backend.Backend;
import com.wireguard.android.backend.BackendException;
import com.wireguard.android.backend.Tunnel;
import com.wireguard.config.Config;
import com.wireguard.crypto.KeyPair;

import java.io.BufferedReader;
import java.io.StringReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVpnService;

import unnamed.TunnelConfig;

@RunWith(RobolectricTestRunner.class)
public class VpnTunnelManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Listener output in arrival order; tests compare it as the exact sequence of transitions.
     */
    private final List<String> events = new ArrayList<>();
    private VpnTunnelManager manager;
    private DatagramSocket responder;

    @Before
    public void setUp() throws Exception {
        VpnTunnelManager.instance = null;
        manager = VpnTunnelManager.getInstance(context);
        manager.listeners.add((state, error) -> events.add(state + (error == null ? "" : " " + error)));
        // Port 0 picks a free port, which profile() writes into the peer's Endpoint.
        responder = new DatagramSocket(0, InetAddress.getLoopbackAddress());
    }

    @After
    public void tearDown() {
        responder.close();
    }

    private Config profile(int port) throws Exception {
        return Config.parse(new BufferedReader(new StringReader("[Interface]\nPrivateKey = "
                + new KeyPair().getPrivateKey().toBase64() + "\nAddress = 10.0.0.2/32\nDNS = 127.0.0.1\n[Peer]\nPublicKey = "
                + new KeyPair().getPublicKey().toBase64()
                + "\nAllowedIPs = 0.0.0.0/0\nEndpoint = 127.0.0.1:" + port + "\n")));
    }

    /** Brings the tunnel UP as connect() does, with the VPN permission granted. */
    private Backend up(Config config) throws Exception {
        // A null prepare result makes the VPN permission count as granted, so the backend accepts
        // UP.
        ShadowVpnService.setPrepareResult(null);
        Backend backend = manager.getBackend();
        // running is set before UP as connect does, because waitForHandshake and the DOWN handling
        // both read it.
        manager.running = true;
        backend.setState(manager.tunnelCallback, Tunnel.State.UP, config);
        return backend;
    }

    /** Waits for the handshake that a local responder answers. */
    @Test
    public void handshakeStatisticsAndUnrequestedDown() throws Exception {
        Config config = profile(responder.getLocalPort());
        Backend backend = up(config);
        // Answers the first packet the tunnel sends with one 92-byte datagram, which is enough for
        // waitForHandshake to return true; those 92 bytes show up below as rxBytes.
        Thread echo = new Thread(() -> {
            try {
                DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
                responder.receive(packet);
                responder.send(new DatagramPacket(new byte[92], 92, packet.getSocketAddress()));
            } catch (Exception ignored) {
            }
        });
        echo.start();
        // The attempt number ties the wait to one connect: the same wait with the next number
        // returns false, so a stale attempt cannot report success.
        int attempt = manager.connectionAttempt.get();
        assertTrue(manager.waitForHandshake(backend, config, attempt));
        assertFalse(manager.waitForHandshake(backend, config, attempt + 1));

        // Statistics stay null until the state is CONNECTED and a current config is set.
        assertNull(manager.getTrafficStats());
        manager.state = VpnTunnelManager.ConnectionState.CONNECTED;
        manager.currentConfig = new TunnelConfig("t", "127.0.0.1", "", "");
        VpnTunnelManager.TrafficStats stats = manager.getTrafficStats();
        assertEquals(92, stats.rxBytes);
        assertEquals(148, stats.txBytes);

        // A DOWN that the manager did not request becomes DISCONNECTED with this reason and clears
        // running.
        backend.setState(manager.tunnelCallback, Tunnel.State.DOWN, null);
        Waits.until(() -> !events.isEmpty());
        assertEquals("DISCONNECTED WireGuard VPN was stopped by Android or another VPN app", events.get(0));
        assertFalse(manager.running);
    }

    @Test
    public void noHandshakeWithoutAnswerWhenTheTunnelStops() throws Exception {
        Config config = profile(responder.getLocalPort());
        Backend backend = up(config);
        // With no reply the wait keeps polling; after about 600 ms running goes false and the wait
        // returns false instead of hanging.
        new Thread(() -> {
            try {
                Thread.sleep(600);
            } catch (InterruptedException ignored) {
            }
            manager.running = false;
        }).start();
        assertFalse(manager.waitForHandshake(backend, config, manager.connectionAttempt.get()));
    }

    @Test
    public void backendErrorsAreWrapped() throws Exception {
        // Without the VPN permission the backend refuses UP.
        try {
            manager.getBackend().setState(manager.tunnelCallback, Tunnel.State.UP, profile(1));
            throw new AssertionError("UP without permission");
        } catch (BackendException e) {
            // The refused UP wraps to code 8.
            assertEquals(8, VpnTunnelManager.wrapError(e).code);
        }
        // DNS resolution, TUN creation and Go activation failures all wrap to code 10, and the
        // wrapped message keeps the reason's name.
        for (BackendException.Reason reason : Arrays.asList(BackendException.Reason.DNS_RESOLUTION_FAILURE,
                BackendException.Reason.TUN_CREATION_ERROR, BackendException.Reason.GO_ACTIVATION_ERROR_CODE)) {
            assertEquals(10, VpnTunnelManager.wrapError(new BackendException(reason)).code);
        }
        assertTrue(VpnTunnelManager.wrapError(new BackendException(BackendException.Reason.GO_ACTIVATION_ERROR_CODE))
                .getMessage().contains("GO_ACTIVATION_ERROR_CODE"));
    }

    @Test
    public void excludedAppsDropBlankLinesAndOwnPackage() {
        // The stored value is split by lines; entries are trimmed, blank lines dropped and the
        // app's own package removed, keeping the remaining order.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("exclude_apps", " com.a.b \n\n" + context.getPackageName() + "\ncom.c.d").commit();
        assertEquals(Arrays.asList("com.a.b", "com.c.d"), manager.getExcludedApps());
    }

    /** Disconnect while CONNECTING cancels the probe in flight and ends the attempt once. */
    @Test
    public void disconnectWhileConnectingCancelsTheProbe() throws Exception {
        // A task that waits on gate is queued on the executor before connect, so the executor is
        // held while the test installs the probe and disconnects; when it finally runs it clears
        // pendingProbe.
        Object gate = new Object();
        synchronized (gate) {
            manager.executor.execute(() -> {
                synchronized (gate) {
                    manager.pendingProbe = null;
                }
            });
            manager.connect(new TunnelConfig("t", "127.0.0.1", "", ""), "session");
            // The probe is set by hand so that disconnect has a request in flight to cancel.
            HttpHelper.Fetcher probe = new HttpHelper.Fetcher(manager.currentConfig, "session");
            manager.pendingProbe = probe;
            manager.disconnect();
            // The second disconnect must add no transition of its own, which the count of exactly
            // three events below checks.
            manager.disconnect();
            assertTrue(probe.cancelled);
        }
        Waits.until(() -> events.size() == 3);
        assertEquals(Arrays.asList("CONNECTING", "DISCONNECTING", "DISCONNECTED"), events);
    }
}
