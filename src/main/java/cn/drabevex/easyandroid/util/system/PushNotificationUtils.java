/*
 * Registers a notification channel with default importance on Android O and later. On earlier
 * versions, which have no channels, it does nothing.
 */
package cn.drabevex.easyandroid.util.system;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class PushNotificationUtils {

    /**
     * Creates the notification channel (Android O and later; earlier systems have none).
     */
    public static void createNotificationChannel(Context context, String channelId, String channelName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Calling this again with an existing id updates the channel's name but leaves the
            // importance the user has set.
            manager.createNotificationChannel(new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT));
        }
    }
}
