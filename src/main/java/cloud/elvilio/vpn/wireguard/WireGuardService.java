/*
 * Keeps a foreground notification in step with the shared VpnTunnelManager. onStartCommand enters
 * the foreground and registers the service as a state listener once, posting the manager's current
 * state so the first update does not wait for a change. onStateChanged chooses between a single
 * notification refresh, a refresh loop that runs once a second while connected, or stopping the
 * service on disconnect; onDestroy cancels the loop and unregisters. Every refresh goes through
 * buildNotification, which reads the state, configuration and traffic figures from the manager
 * each time.
 */
package cloud.elvilio.vpn.wireguard;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import cloud.elvilio.vpn.activities.OpenVPNClient;

import com.ddxv.app.R;

import java.util.Locale;

import unnamed.AppLog;
import unnamed.NotificationBuilder;
import unnamed.TunnelConfig;

/**
 * Foreground service that shows the state of the WireGuard session in an ongoing notification
 * and stops itself once the session is disconnected.
 */
public class WireGuardService extends Service implements VpnTunnelManager.StateListener
{
    private static final String CHANNEL_ID = "ddx_wireguard";
    /**
     * The same id is used for startForeground and for later notify calls, so each refresh replaces
     * the foreground notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 1643;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final StatsTicker ticker = new StatsTicker();
    public NotificationManager notificationManager;
    public VpnTunnelManager tunnelManager;
    /**
     * Guards against adding the listener twice when onStartCommand runs more than once.
     */
    public boolean registered;
    /**
     * Holds the latest start id, passed to stopSelfResult so the stop only takes effect if no
     * newer start request has arrived.
     */
    public int startId;

    /**
     * Picks the largest binary unit the value reaches: 1536 gives "1.5 KB", 1048576 gives "1.00
     * MB", and 1023 stays "1023 B".
     */
    public static String formatBytes(long bytes)
    {
        if (bytes >= 1024L * 1024L * 1024L)
            return String.format(Locale.US, "%.2f GB", bytes / (double)(1024L * 1024L * 1024L));
        if (bytes >= 1024L * 1024L)
            return String.format(Locale.US, "%.2f MB", bytes / (double)(1024L * 1024L));
        if (bytes >= 1024L)
            return String.format(Locale.US, "%.1f KB", bytes / 1024.0);
        return bytes + " B";
    }

    @Override
    public final IBinder onBind(Intent intent)
    {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    @Override
    public final void onCreate()
    {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        tunnelManager = VpnTunnelManager.getInstance(this);
        // Channels exist only from Android O on. Creating a channel whose id already exists just
        // updates it, so running this on every onCreate does no harm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null)
        {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID, getString(R.string.wg_notification_channel),
                    NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(false);
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int id)
    {
        startId = id;
        AppLog.info("Foreground service: start (id " + id + ", state " + tunnelManager.state + ")");
        Notification notification = buildNotification();
        // From Android Q on, the overload that takes a foreground service type is used; older
        // versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
        }
        else
        {
            startForeground(NOTIFICATION_ID, notification);
        }
        if (!registered)
        {
            registered = true;
            VpnTunnelManager manager = tunnelManager;
            manager.listeners.add(this);
            // State and configuration are captured now and handed to the task, so the listener
            // first receives the values that were current at registration.
            VpnTunnelManager.ConnectionState current = manager.state;
            TunnelConfig config = manager.currentConfig;
            // Deliver the current state to this listener right away
            manager.mainHandler.post(new StateChangeTask(manager, this, current, config));
        }
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service on
        // its own.
        return START_NOT_STICKY;
    }

    @Override
    public final void onDestroy()
    {
        // The ticker is removed first so it cannot post another refresh after the service is gone.
        handler.removeCallbacks(ticker);
        if (registered)
        {
            tunnelManager.listeners.remove(this);
            registered = false;
        }
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public final void onStateChanged(VpnTunnelManager.ConnectionState state, String error)
    {
        // Any pending tick is dropped before acting, so at most one refresh loop runs, and any
        // state other than CONNECTED ends it.
        handler.removeCallbacks(ticker);
        if (state == VpnTunnelManager.ConnectionState.DISCONNECTED)
        {
            AppLog.info("Foreground service: session ended, stopping");
            stopForeground(true);
            stopSelfResult(startId);
            return;
        }
        // Posting the ticker refreshes right away and then every second; other states, such as
        // connecting, get a single refresh.
        if (state == VpnTunnelManager.ConnectionState.CONNECTED)
            handler.post(ticker);
        else
            updateNotification();
    }

    public final void updateNotification()
    {
        // Skips the refresh once disconnected, so a late call does not post the notification again
        // after stopForeground has removed it; failures from notify are ignored.
        if (tunnelManager.state == VpnTunnelManager.ConnectionState.DISCONNECTED)
            return;
        try
        {
            notificationManager.notify(NOTIFICATION_ID, buildNotification());
        }
        catch (Exception ignored)
        {
        }
    }

    public final Notification buildNotification()
    {
        VpnTunnelManager.ConnectionState state = tunnelManager.state;
        TunnelConfig config = tunnelManager.currentConfig;
        // Falls back to the app name when no configuration is current.
        String server = config != null ? config.name : getString(R.string.app);

        String title;
        String text;
        switch (state)
        {
            case CONNECTED: {
                title = getString(R.string.wg_notification_connected, server);
                VpnTunnelManager.TrafficStats s = tunnelManager.getTrafficStats();
                // Without traffic figures, the text shows the protocol name instead of statistics.
                if (s == null)
                {
                    text = getString(R.string.wg_protocol_wireguard);
                }
                else
                {
                    // Uptime is shown as h:mm:ss: 3725 seconds gives 1:02:05, and hours are not
                    // wrapped at 24.
                    long secs = s.uptimeSeconds;
                    text = getString(R.string.wg_notification_stats,
                            String.format(Locale.US, "%d:%02d:%02d", secs / 3600, (secs / 60) % 60, secs % 60),
                            formatBytes(s.rxBytes), formatBytes(s.txBytes));
                }
                break;
            }
            case DISCONNECTING:
                title = getString(R.string.app);
                text = getString(R.string.wg_status_disconnecting);
                break;
            // Every state other than CONNECTED and DISCONNECTING shows the connecting title with
            // the protocol name.
            default:
                title = getString(R.string.wg_notification_connecting, server);
                text = getString(R.string.wg_protocol_wireguard);
                break;
        }

        Intent launch = new Intent(this, OpenVPNClient.class)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_IMMUTABLE is added from Android M on, where it exists; FLAG_UPDATE_CURRENT keeps a
        // single pending intent for request code 0 and updates it in place.
        PendingIntent pending = PendingIntent.getActivity(this, 0, launch,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                        : PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationBuilder builder = new NotificationBuilder(this, CHANNEL_ID);
        builder.notification.icon = R.drawable.appicon;
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.contentIntent = pending;
        // ONGOING keeps the user from swiping the notification away, and ONLY_ALERT_ONCE stops
        // each once-a-second refresh from alerting again.
        builder.addFlag(Notification.FLAG_ONGOING_EVENT);
        builder.addFlag(Notification.FLAG_ONLY_ALERT_ONCE);
        builder.showWhen = false;
        builder.category = Notification.CATEGORY_SERVICE;
        builder.priority = Notification.PRIORITY_LOW;
        return builder.build();
    }

    /** Refreshes the notification once a second while connected. */
    final class StatsTicker implements Runnable
    {
        @Override
        public void run()
        {
            updateNotification();
            // Reschedules itself after each refresh; the loop runs until onStateChanged or
            // onDestroy removes it from the handler.
            handler.postDelayed(this, 1000L);
        }
    }
}
