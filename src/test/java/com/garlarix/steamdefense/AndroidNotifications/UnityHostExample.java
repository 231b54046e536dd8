/*
 * Runs the plug-in through the order a game uses: start, initialize, send two notifications,
 * cancel one, fire the alarm that remains, send another, then cancel all. After each step it
 * prints the pending alarms and the stored ids. Every call goes through the same shadow services
 * the unit tests use, so the printed output matches what those tests assert.
 */
package com.garlarix.steamdefense.AndroidNotifications;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/**
 * Plays the game's part, as its C# scripts do, and prints what the game and Android hold after
 * each step. Start it with: mvn -q test -Dtest=UnityHostExample [-Dtitle=... -Dmessage=...]
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    /**
     * Shared with state(), which lists the alarms after each step.
     */
    private AlarmManager alarms;

    @Test
    public void run() {
        // The stub activity's onCreate sets UnityPlayer.currentActivity, which both the first
        // println and state() read.
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        alarms = game.getSystemService(AlarmManager.class);
        NotificationManager notifications = game.getSystemService(NotificationManager.class);
        System.out.println("game started: UnityPlayer.currentActivity is " + UnityPlayer.currentActivity.getClass().getSimpleName());

        Notifications.initialize();
        NotificationChannel channel = notifications.getNotificationChannel("gameNotifications");
        System.out.println("initialize: channel " + channel.getId() + ", importance " + channel.getImportance());

        // Times are set relative to the real clock, so the printed dates fall five, ten and
        // fifteen minutes ahead.
        long now = System.currentTimeMillis();
        // The text of notification 1 can be overridden with -Dtitle and -Dmessage; the defaults
        // are used otherwise.
        String title = System.getProperty("title", "Your harvest");
        String message = System.getProperty("message", "Your wheat field is ready.");
        Notifications.sendNotification(now + 5 * 60_000, title, message, 1, true);
        // Notification 2 passes false, so its tap would open the plain game activity.
        Notifications.sendNotification(now + 10 * 60_000, "Your mill", "Your flour is ground.", 2, false);
        System.out.println("sendNotification 1 and 2: " + state());

        Notifications.cancelNotification(2);
        System.out.println("cancelNotification 2: " + state());

        // With 2 cancelled, the earliest alarm is id 1 at five minutes. Idling the main looper
        // lets the receiver post the notification before it is looked up by id 1.
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf(notifications).getNotification(1);
        // The last saved intent is the activity the tap opens.
        Intent[] tap = shadowOf(shown.contentIntent).getSavedIntents();
        System.out.println("alarm 1 fired: shown \"" + shown.extras.getString(Notification.EXTRA_TITLE) + "\" / \""
                + shown.extras.getString(Notification.EXTRA_TEXT) + "\", its tap opens "
                + tap[tap.length - 1].getComponent().getShortClassName() + "; " + state());

        Notifications.sendNotification(now + 15 * 60_000, "Your bakery", "Your bread is baked.", 3, true);
        System.out.println("sendNotification 3: " + state());
        // After this, both the alarm list and the stored ids should print empty.
        Notifications.cancelAllNotifications();
        System.out.println("cancelAllNotifications: " + state());
    }

    /**
     * Builds one line with the id and trigger date of each pending alarm, then the stored id JSON.
     * It reads preferences through UnityPlayer.currentActivity, so it throws if that field is
     * null.
     */
    private String state() {
        StringBuilder pending = new StringBuilder();
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            pending.append(" id ").append(shadowOf(alarm.operation).getSavedIntent().getIntExtra("NotificationId", 0))
                    .append(" at ").append(new Date(alarm.getTriggerAtMs()));
        }
        return "pending alarms [" + pending + " ], stored ids " + PreferenceManager.getDefaultSharedPreferences(UnityPlayer.currentActivity)
                .getString(UnityPlayer.currentActivity.getPackageName() + "Notifications", "[]");
    }
}
