/*
 * Checks that WireGuardService's foreground notification follows the manager's state, and checks
 * the service's byte formatter. The service is built by Robolectric and owns its manager; the move
 * helper changes state under the manager's lock and then drains the main looper, so the service's
 * reaction has run before each assertion.
 */
package cloud.elvilio.vpn.wireguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import cloud.elvilio.vpn.activities.OpenVPNClient;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import unnamed.TunnelConfig;

@RunWith(RobolectricTestRunner.class)
public class WireGuardServiceTest {
    @Test
    public void notificationFollowsTheSession() {
        VpnTunnelManager.instance = null;
        ServiceController<WireGuardService> controller = Robolectric.buildService(WireGuardService.class);
        WireGuardService service = controller.create().get();
        VpnTunnelManager manager = service.tunnelManager;
        // The config's first value is the name the notification titles show.
        manager.currentConfig = new TunnelConfig("vpn.example", "127.0.0.1", "", "");
        move(manager, VpnTunnelManager.ConnectionState.CONNECTING);
        // Starting the command while CONNECTING puts the service in the foreground with
        // notification 1643 on the "ddx_wireguard" channel.
        controller.startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1643, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("WireGuard VPN", nm.getNotificationChannel("ddx_wireguard").getName());
        Notification connecting = shadowOf(service).getLastForegroundNotification();
        assertEquals("Connecting to vpn.example…", shadowOf(connecting).getContentTitle());
        // The notification is marked ongoing, and its content intent opens OpenVPNClient.
        assertTrue((connecting.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(OpenVPNClient.class.getName(),
                shadowOf(shadowOf(connecting.contentIntent).getSavedIntent()).getIntentClass().getName());

        // connectedAt is the base for the uptime; advancing the looper clock 3500 ms makes the
        // text read 0:00:03, and traffic is 0 B because no tunnel was brought up.
        manager.connectedAt = android.os.SystemClock.elapsedRealtime();
        move(manager, VpnTunnelManager.ConnectionState.CONNECTED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        Notification connected = shadowOf(nm).getNotification(1643);
        assertEquals("Connected to vpn.example", shadowOf(connected).getContentTitle());
        assertEquals("Uptime 0:00:03 · ↓ 0 B · ↑ 0 B", shadowOf(connected).getContentText());

        // DISCONNECTING replaces the text on the same notification id; DISCONNECTED then makes the
        // service stop itself.
        move(manager, VpnTunnelManager.ConnectionState.DISCONNECTING);
        assertEquals("Disconnecting…", shadowOf(shadowOf(nm).getNotification(1643)).getContentText());
        move(manager, VpnTunnelManager.ConnectionState.DISCONNECTED);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /**
     * setState is called while holding manager.lock, and the looper is drained so callbacks posted
     * to the main thread have run before the caller checks the notification.
     */
    private static void move(VpnTunnelManager manager, VpnTunnelManager.ConnectionState state) {
        synchronized (manager.lock) {
            manager.setState(state, null);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bytesAreFormattedInBinaryUnits() {
        // Values below 1024 print as whole bytes; KB shows one decimal (1536 / 1024 = 1.5), while
        // MB and GB show two, all in powers of 1024.
        assertEquals("1023 B", WireGuardService.formatBytes(1023));
        assertEquals("1.5 KB", WireGuardService.formatBytes(1536));
        assertEquals("1.00 MB", WireGuardService.formatBytes(1048576));
        assertEquals("2.00 GB", WireGuardService.formatBytes(2L << 30));
    }
}
