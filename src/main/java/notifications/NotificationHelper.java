/*
 * Shows one notification per call, and first creates the message channel on Android 8 and later,
 * where a channel is required.
 */
package notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Posts the app's push messages as system notifications, on their own channel where Android has
 * channels.
 */
public final class NotificationHelper {

    /**
     * Created eagerly along with the class, so all callers share one id counter.
     */
    public static final NotificationHelper instance = new NotificationHelper();

    private static final String CHANNEL_ID = "albeto_messages";

    /**
     * Each notification takes the next id, so no notification replaces an earlier one.
     */
    private int nextId = 1;

    private NotificationHelper() {
    }

    public void showNotification(Context context, String title, String body) {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists with the same values does nothing, so doing
            // this on every call is harmless.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Messages",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true);
        manager.notify(nextId++, builder.build());
    }
}
