/*
 * Checks the Notifications API under Robolectric, using a stub Unity activity as the running game.
 * Each test schedules alarms through Notifications and inspects them with the shadow AlarmManager.
 * It then fires an alarm and runs the main looper, and reads the notification that results from
 * the shadow NotificationManager. The tests also read the id list that Notifications keeps in
 * preferences. Together they pin down replacement by id, exact wake-up alarms, the content of the
 * notification and the activity its tap opens, removal of the id once the alarm fires, and both
 * kinds of cancel.
 */
package com.garlarix.steamdefense.AndroidNotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.firebase.MessagingUnityPlayerActivity;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * Fixed trigger time in epoch milliseconds, so that scheduled times can be compared exactly.
     * The 1_800_000 added to it below is thirty minutes.
     */
    private static final long AT = 1_900_000_000_000L;

    private UnityPlayerActivity game;
    private AlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void startGame() {
        // setup() runs onCreate, and the stub's onCreate makes this activity
        // UnityPlayer.currentActivity before every test.
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        alarms = game.getSystemService(AlarmManager.class);
        notifications = game.getSystemService(NotificationManager.class);
    }

    /**
     * Uses the same key form as PrefsUtils: the package name followed by "Notifications". An
     * absent entry reads as "[]", so a missing list and an empty list compare equal.
     */
    private String storedIds() {
        return PreferenceManager.getDefaultSharedPreferences(game).getString(game.getPackageName() + "Notifications", "[]");
    }

    /**
     * Fires the earliest scheduled alarm, then idles the main looper so that the broadcast it
     * sends is handled. It finds the posted notification through the alarm's "NotificationId"
     * extra, which reads as 0 if the extra is missing.
     */
    private Notification fireNextAlarm() {
        ScheduledAlarm next = shadowOf(alarms).peekNextScheduledAlarm();
        shadowOf(alarms).fireAlarm(next);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(notifications).getNotification(shadowOf(next.operation).getSavedIntent().getIntExtra("NotificationId", 0));
    }

    /**
     * A PendingIntent for activities can hold a back stack of intents; the last one is the
     * activity that opens on top, so its class is the one the tap shows.
     */
    private static String opens(Notification notification) {
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        return intents[intents.length - 1].getComponent().getClassName();
    }

    @Test
    public void initializeMakesTheHighImportanceChannel() throws Exception {
        // isInitialized is static, so an earlier test may have left it set. Clearing it by
        // reflection means this test's initialize() call does not depend on test order.
        Field initialized = Notifications.class.getDeclaredField("isInitialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        Notifications.initialize();
        assertEquals(NotificationManager.IMPORTANCE_HIGH, notifications.getNotificationChannel("gameNotifications").getImportance());
    }

    @Test
    public void sendNotificationKeepsOneExactAlarmPerIdWithTheLatestContent() {
        // Both calls use id 11. The test expects the second call to replace the first alarm rather
        // than add a second one, keeping the later time and the later text.
        Notifications.sendNotification(AT, "Wheat", "Your wheat field is ready.", 11, true);
        Notifications.sendNotification(AT + 1_800_000, "Wheat (moved)", "Your wheat field is ready (moved).", 11, true);
        List<ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(1, scheduled.size());
        ScheduledAlarm alarm = scheduled.get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AT + 1_800_000, alarm.getTriggerAtMs());
        // An exact window together with allowWhileIdle shows that the alarm was set to fire at the
        // exact time, even in Doze.
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.getWindowLengthMs());
        assertTrue(alarm.isAllowWhileIdle());
        // The id is stored once, although it was sent twice.
        assertEquals("[11]", storedIds());

        Notification shown = fireNextAlarm();
        assertEquals("Wheat (moved)", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your wheat field is ready (moved).", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(AT + 1_800_000, shown.when);
    }

    @Test
    public void firedAlarmShowsTheNotificationThatOpensTheGame() {
        Notifications.sendNotification(AT, "Harvest", "Your wheat field is ready.", 1, true);
        Notification shown = fireNextAlarm();
        assertEquals("Harvest", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your wheat field is ready.", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(com.common.com.R.drawable.notif_icon, shown.getSmallIcon().getResId());
        assertEquals(MessagingUnityPlayerActivity.class.getName(), opens(shown));
        // Once the alarm fires, its id is removed from the stored list.
        assertEquals("[]", storedIds());

        Notifications.sendNotification(AT, "Harvest", "Your corn field is ready.", 2, false);
        assertEquals(UnityPlayerActivity.class.getName(), opens(fireNextAlarm()));
    }

    @Test
    public void firedAlarmShowsTheNotificationAfterTheGameClosed() {
        Notifications.sendNotification(AT, "Harvest", "Your wheat field is ready.", 1, true);
        // The game is gone when the alarm fires, yet the notification must still be built and
        // shown.
        UnityPlayer.currentActivity = null;
        assertEquals("Your wheat field is ready.", fireNextAlarm().extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void cancelNotificationDropsOnlyThatAlarm() {
        Notifications.sendNotification(AT, "One", "First", 1, true);
        Notifications.sendNotification(AT, "Two", "Second", 2, true);
        Notifications.cancelNotification(1);
        // Id 99 was never sent; cancelling it must neither throw nor change anything.
        Notifications.cancelNotification(99);
        List<ScheduledAlarm> left = shadowOf(alarms).getScheduledAlarms();
        assertEquals(1, left.size());
        assertEquals(2, shadowOf(left.get(0).operation).getSavedIntent().getIntExtra("NotificationId", 0));
        assertEquals("[2]", storedIds());
    }

    @Test
    public void cancelAllNotificationsLeavesNoAlarm() {
        Notifications.sendNotification(AT, "One", "First", 1, true);
        Notifications.sendNotification(AT, "Two", "Second", 2, false);
        Notifications.cancelAllNotifications();
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertEquals("[]", storedIds());
    }
}
