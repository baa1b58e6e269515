/*
 * Gathers a notification's title, text, intent, category, priority and extra flags in fields;
 * build copies them onto a platform Notification.Builder, then ORs the collected flags into the
 * built notification.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

/** Collects a notification's parts and builds it through {@link Notification.Builder}. */
public final class NotificationBuilder {
    /**
     * build reads only this object's icon; nothing else set on it reaches the result.
     */
    public final Notification notification = new Notification();
    public PendingIntent contentIntent;
    public boolean showWhen = true;
    public String category;
    public int priority;
    private final Context context;
    private final String channelId;
    private CharSequence title;
    private CharSequence text;
    private int flags;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    public void setContentTitle(CharSequence title) {
        this.title = title;
    }

    public void setContentText(CharSequence text) {
        this.text = text;
    }

    /**
     * Flags accumulate by OR, so adding one twice changes nothing and none can be taken back out.
     */
    public void addFlag(int flag) {
        flags |= flag;
    }

    public Notification build() {
        // The channel-id constructor exists only from Android O; older devices use the
        // context-only one and channelId is unused.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        builder.setSmallIcon(notification.icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setShowWhen(showWhen)
                .setCategory(category)
                .setPriority(priority);
        Notification built = builder.build();
        // ORing after build keeps the builder's own flags, e.g. builder flags 0x10 with collected
        // 0x2 give 0x12.
        built.flags |= flags;
        return built;
    }
}
