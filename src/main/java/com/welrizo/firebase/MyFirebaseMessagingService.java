/*
 * Receives push messages and shows them as system notifications. onNewToken hands each new token
 * to FirebaseUtils for storage. onMessageReceived logs the message and, when it carries a
 * notification part, passes its title and body to handleMsg. handleMsg builds a notification on
 * the "push" channel that opens the app's launcher activity when tapped.
 * getLauncherActivityNameByPackageName finds that activity by querying the package manager.
 */
package com.welrizo.firebase;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.welrizo.view.WelrizoGetView;
import com.renvotro.sdk.WelrizoWebViewActivity;

import java.util.List;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    private Notification mNotification;
    private NotificationManager mNotificationManager;
    /**
     * Used both for the builder and for the channel created on Android 8 and later; the two must
     * match or the notification is not shown there.
     */
    private static final String CHANNEL_ID = "push";

    // Keeps each new push token; it is sent to the server after a sign-in.
    @Override
    public void onNewToken(String token) {
        FirebaseUtils.saveRefreshTokenToLocal(getApplicationContext(), token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.e(TAG, "From: " + remoteMessage.getFrom());
        // The data payload is only logged; only the notification part produces a notification.
        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Message data payload: " + remoteMessage.getData());
        }

        if (remoteMessage.getNotification() != null) {
            Log.e(TAG, "Message Notification Body: " + " title:" + remoteMessage.getNotification().getTitle()
            + " body:" + remoteMessage.getNotification().getBody());
            // No URL is passed, so a tap on these notifications opens the launcher activity rather
            // than the web view.
            handleMsg(remoteMessage.getNotification().getTitle(),remoteMessage.getNotification().getBody(),null);
        }
    }

    @SuppressLint("NewApi")
    private void handleMsg(String notifyTitle, String notifyContent, String url) {
        // Color and icon ids are looked up by resource name through WelrizoGetView at run time.
        int color = ContextCompat.getColor(getBaseContext(), WelrizoGetView.findColorIdByName(getBaseContext(), "notification_color"));
        NotificationCompat.Builder mBuilder =
            new NotificationCompat.Builder(getBaseContext(), CHANNEL_ID)
                    .setSmallIcon(WelrizoGetView.findDrawableIdByName(getBaseContext(), "notification_icon"))
                    .setContentTitle(notifyTitle)
                    .setTicker("")
                    .setNumber(12)
                    .setColor(color)
                    .setAutoCancel(true)
                    .setContentText(notifyContent);
        Intent resultIntent = null;
        // With a URL, the tap opens WelrizoWebViewActivity with the title and URL as extras.
        if (!TextUtils.isEmpty(url)) {
            resultIntent = new Intent(getBaseContext(),WelrizoWebViewActivity.class);
            resultIntent.putExtra("name",notifyTitle);
            resultIntent.putExtra("url",url);
        } else {
            try {
                // The launcher activity is loaded by class name; if the class is not found,
                // resultIntent stays null.
                Class c = Class.forName(getLauncherActivityNameByPackageName(getBaseContext(), getPackageName()));
                resultIntent = new Intent(getBaseContext(), c);
                resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, its extras replaced by the latest; FLAG_IMMUTABLE keeps other apps from
        // changing it.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(getBaseContext(), 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        mBuilder.setContentIntent(resultPendingIntent);

        NotificationManager mNotificationManager =
                (NotificationManager) getBaseContext().getSystemService(NOTIFICATION_SERVICE);

        // Android 8 and later show a notification only on a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not reset the user's settings for it, so
            // repeating this for each message leaves those settings as they are.
            mNotificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }

        // With the fixed id 0, each new message replaces the notification still showing.
        mNotificationManager.notify(0, mBuilder.build());
    }

    /*
     * 透過 package name 取得該 package 的 launcher activity name
     */
    @SuppressLint("NewApi")
    public static String getLauncherActivityNameByPackageName(Context context, String packageName) {
        String className = null;
        // Matches activities declaring MAIN and LAUNCHER, limited to the given package.
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageName);
        List<ResolveInfo> resolveinfoList = context.getPackageManager()
                .queryIntentActivities(resolveIntent, 0);
        // Takes the first match; the package needs at least one launcher activity, since next() on
        // an empty list throws NoSuchElementException.
        ResolveInfo resolveinfo = resolveinfoList.iterator().next();
        if (resolveinfo != null) {
            className = resolveinfo.activityInfo.name;
        }
        return className;
    }

}
