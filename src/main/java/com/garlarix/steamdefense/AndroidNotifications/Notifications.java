/*
 * Schedules local notifications for a Unity activity through AlarmManager and shows them when the
 * alarm's broadcast comes back to this receiver. sendNotification packs the id, time, title,
 * message and icon into an intent aimed at this class, registers a broadcast PendingIntent keyed
 * by the id, and records the id in a persisted JSON list. onReceive rebuilds a Notification from
 * those extras, posts it under the same id with a tap intent that opens a Unity activity, then
 * drops the id from the list. Cancelling rebuilds a bare intent with the same id to find the
 * alarm, and cancelAllNotifications walks the stored list. On Android O and later, initialize
 * should run before any notification fires, because the builder names the channel it creates.
 */
package com.garlarix.steamdefense.AndroidNotifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class Notifications extends BroadcastReceiver {
    /**
     * Shared by the channel created in initialize and the O+ builder in onReceive, so both must
     * use the same value or notifications land on a channel that was never created.
     */
    private static String NOTIFICATION_CHANNEL_ID = "gameNotifications";
    /**
     * Static, so the guard lasts only for the process: a restarted process creates the channel
     * again, which is harmless for an existing id.
     */
    private static boolean isInitialized;
    /**
     * Written by every sendNotification call and read by onReceive to pick the activity a tap
     * opens; a receiver running in a fresh process sees the default true.
     */
    private static boolean isUsingFirebase = true;
    private static final String TAG = "Notifications";

    public static void initialize() {
        if (!isInitialized) {
            Log.d(TAG, "Init");
            NotificationManager notificationManager = (NotificationManager) UnityPlayer.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
            // If on Oreo then notification channel must be set
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Game notifications", NotificationManager.IMPORTANCE_HIGH);
                mChannel.setDescription("Game notifications");
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.RED);
                // Pattern is off 0 ms, vibrate 1000 ms, pause 500 ms, vibrate 1000 ms.
                mChannel.setVibrationPattern(new long[]{0L, 1000L, 500L, 1000L});
                mChannel.enableVibration(true);
                notificationManager.createNotificationChannel(mChannel);
            }
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    Log.d(TAG, "Running in ui thread...");
                    AsyncTask onFirebaseReady = new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... voids) {
                            Log.d(TAG, "this is never called");
                            return null;
                        }
                    };
                }
            });
            isInitialized = true;
        }
    }

    /**
     * notifyAtInMillis is wall-clock epoch time because RTC_WAKEUP is used; the id serves as
     * PendingIntent request code, notification id and stored-list entry, so scheduling the same id
     * again replaces the earlier alarm.
     */
    public static void sendNotification(long notifyAtInMillis, String title, String message, int id, boolean useFirebase) {
        isUsingFirebase = useFirebase;
        Intent notificationIntent = new Intent(UnityPlayer.currentActivity, Notifications.class);
        notificationIntent.putExtra("NotificationId", id);
        notificationIntent.putExtra("NotifyWhen", notifyAtInMillis);
        notificationIntent.putExtra("NotifySubject", title);
        notificationIntent.putExtra("NotifyMessage", message);
        // The icon is resolved by name now and carried as an int, which onReceive uses directly as
        // the small icon; getIdentifier returns 0 if no drawable of that name exists.
        notificationIntent.putExtra("icon", UnityPlayer.currentActivity.getResources().getIdentifier("notif_icon", "drawable", UnityPlayer.currentActivity.getPackageName()));
        AlarmManager alarmManager = (AlarmManager) UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE);
        // Intent matching ignores extras, so a bare intent with the same class and id later
        // matches this one for cancelling. FLAG_UPDATE_CURRENT puts the new extras into it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(UnityPlayer.currentActivity, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            /* Allows alarm to persist even in doze mode */
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, notifyAtInMillis, pendingIntent);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // From KitKat on, plain set may be deferred and batched, so setExact keeps the
            // requested time.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, notifyAtInMillis, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, notifyAtInMillis, pendingIntent);
        }
        // Recorded so cancelAllNotifications can find it later; an id already in the list is not
        // added twice.
        saveNotificationId(id);
        Log.d(TAG, "Notification with id: " + id + " sent !");
    }

    /**
     * Only alarms scheduled through this receiver class with this id are matched.
     */
    public static void cancelNotification(int id) {
        Intent notificationIntent = new Intent(UnityPlayer.currentActivity, Notifications.class);
        cancelNotification(UnityPlayer.currentActivity, notificationIntent, id);
        Log.d(TAG, "Notification with id: " + id + " cancelled !");
    }

    public static void cancelAllNotifications() {
        Intent notificationIntent = new Intent(UnityPlayer.currentActivity, Notifications.class);
        cancelAllNotifications(UnityPlayer.currentActivity, notificationIntent);
        Log.d(TAG, "All notifications for this context cancelled !");
    }

    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "Notifications:onReceive" + intent.getAction()
                + " activity is null: " + (UnityPlayer.currentActivity == null)
                + " context is null: " + (context == null));
        if (intent == null) {
            return;
        }

        Bundle notifyBundle = intent.getExtras();
        // Missing extras come back as 0 or null, so an intent without them gives notification id 0
        // and an empty title.
        int notificationId = notifyBundle.getInt("NotificationId");
        long notifyWhen = notifyBundle.getLong("NotifyWhen");
        String notifySubject = notifyBundle.getString("NotifySubject");
        String notifyMessage = notifyBundle.getString("NotifyMessage");
        Log.d(TAG,"Showing " + notifyMessage);
        Notification.Builder builder = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            builder = new Notification.Builder(context, NOTIFICATION_CHANNEL_ID)
                    .setContentTitle(notifySubject)
                    .setContentText(notifyMessage).setWhen(notifyWhen)
                    .setSmallIcon(notifyBundle.getInt("icon")).setAutoCancel(true);
        } else {
            // Below O there is no channel, so vibration (wait 1000 ms, vibrate 1000 ms) and the
            // default sound are set on the notification itself.
            builder = new Notification.Builder(context)
                    .setContentTitle(notifySubject)
                    .setContentText(notifyMessage).setWhen(notifyWhen)
                    .setSmallIcon(notifyBundle.getInt("icon")).setVibrate(new long[] { 1000, 1000 }).setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setAutoCancel(true);
        }
        Intent mainIntent = isUsingFirebase ? new Intent(context, com.google.firebase.MessagingUnityPlayerActivity.class) : new Intent(context, com.unity3d.player.UnityPlayerActivity.class);

        // Below Jelly Bean the method returns before posting, so nothing is shown and the id stays
        // in the stored list.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adds the activity's declared parent stack so Back from the opened activity follows it.
        stackBuilder.addNextIntentWithParentStack(mainIntent);
        // Using notificationId as request code gives each notification its own PendingIntent;
        // FLAG_ONE_SHOT lets it fire only once.
        builder.setContentIntent(stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_ONE_SHOT));
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            Notification notification = builder.build();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            // Posting with an id already on screen replaces that notification.
            notificationManager.notify(notificationId, notification);
            Log.d(TAG, "Notification done");
            // The alarm has fired, so the id is removed and cancelAllNotifications no longer
            // targets it.
            removeNotificationId(notificationId);
        }
    }

    private static void cancelNotification(Context context, Intent notificationIntent, int notificationId) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Flags 0 returns the matching PendingIntent or creates one, so the cancel calls below
        // succeed whether or not an alarm is still pending.
        PendingIntent sender = PendingIntent.getBroadcast(context, notificationId, notificationIntent, 0);
        alarmManager.cancel(sender);
        sender.cancel();
        removeNotificationId(notificationId);
    }

    private static void cancelAllNotifications(Context context, Intent notificationIntent) {
        // The loop runs over its own list, so each cancelNotification rewriting the stored list
        // does not disturb the iteration.
        List<Integer> notificationIds = getNotificationIds();
        for (int notificationId : notificationIds) {
            cancelNotification(context, notificationIntent, notificationId);
        }
    }

    private static void removeNotificationId(int notificationId) {
        List<Integer> notificationIds = getNotificationIds();
        for (int i = 0; i < notificationIds.size(); ++i) {
            // get(i) is unboxed, so == compares values, not Integer identity.
            if (notificationIds.get(i) == notificationId) {
                // i is an int, so this is remove-by-index; e.g. removing 7 from [3, 7, 9] leaves
                // [3, 9]. Only the first match goes, and saveNotificationId keeps ids unique.
                notificationIds.remove(i);
                break;
            }
        }
        PrefsUtils.saveIntegerList(UnityPlayer.currentActivity, notificationIds, "Notifications");
    }

    private static void saveNotificationId(int notificationId) {
        List<Integer> notificationIds = getNotificationIds();
        if (notificationIds.contains(notificationId))
            return;
        notificationIds.add(notificationId);
        PrefsUtils.saveIntegerList(UnityPlayer.currentActivity, notificationIds, "Notifications");
    }

    private static List<Integer> getNotificationIds() {
        Context context = UnityPlayer.currentActivity;
        if(context == null) {
            // Without an activity there is no preference store to read, so callers see no ids.
            return java.util.Collections.emptyList();
        }
        List<Integer> notificationIds = new ArrayList<Integer>();
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // Stored under the package name plus "Notifications"; the "[]" default makes a first
            // run yield an empty list.
            JSONArray json = new JSONArray(prefs.getString(context.getPackageName() + "Notifications", "[]"));
            for (int i = 0; i < json.length(); i++) {
                notificationIds.add(json.getInt(i));
            }
        } catch (Exception e) {
            if(e.getMessage() != null) Log.e(TAG, e.getMessage());
        }
        return notificationIds;
    }
}
