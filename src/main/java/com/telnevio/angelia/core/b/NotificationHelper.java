/*
 * Posts notifications that open the app's launch activity when tapped. One method shows a
 * persistent notice under id 1 about a package name and key mismatch. The other shows a message
 * with vibration and an optional custom sound under id 0. Each new post replaces the earlier
 * notification with the same id.
 */
package com.telnevio.angelia.core.b;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

public class NotificationHelper {

    public static void showMismatchNotice(Context context) {
        String packageName = context.getPackageName();
        // A package with no launch activity yields null, and the notification is then shown
        // without a tap action.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);

        PendingIntent pendingIntent = null;
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT means both methods reuse and refresh the
            // same PendingIntent.
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        Notification.Builder builder = new Notification.Builder(context);
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle("包名和AppKey不匹配")
                .setContentText("请到消息中心门户上获取您的包名和AppKey，并更新AndroidManifest.xml")
                .setContentIntent(pendingIntent);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = builder.getNotification();
        // Assignment overwrites any flags the builder set, leaving only FLAG_NO_CLEAR, so the user
        // cannot swipe the notice away.
        notification.flags = Notification.FLAG_NO_CLEAR;
        manager.notify(1, notification);
    }

    public static void showNotification(Context context, String title, String message, String sound) {
        String packageName = context.getPackageName();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);

        PendingIntent pendingIntent = null;
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        Notification.Builder builder = new Notification.Builder(context);
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setVibrate(new long[]{500, 500, 500})
                .setAutoCancel(true);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if (!TextUtils.isEmpty(sound) && !sound.equals("default")) {
            int soundId = context.getResources().getIdentifier(sound, "raw", packageName);
            if (soundId != 0) {
                soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + packageName + "/" + soundId);
            }
        }

        builder.setSound(soundUri);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(0, builder.getNotification());

    }
}
