/*
 * Robolectric tests of MmitNotificationHandler and both AlarmReceivers as seen from the app's own
 * package: texts and settings are stored, RegisterEvent schedules a daily reminder, and firing
 * that reminder posts notification 101. Alarms and notifications are read through PhoneState.
 * Robolectric gives each test a fresh application, so alarms, notifications and stored values
 * start empty.
 */
package com.evronex.alarmservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.evronex.alarmservices.PhoneState.alarms;
import static com.evronex.alarmservices.PhoneState.notification101;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MmitNotificationHandlerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MmitNotificationHandler handler = new MmitNotificationHandler();

    /**
     * Checks that the first trigger falls at 22:00 in the default time zone and repeats once a
     * day; seconds are not checked.
     */
    private static void assertDaily2200(ShadowAlarmManager.ScheduledAlarm alarm) {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(22, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
    }

    @Test
    public void registerEventStoresTheTextsAndTheReminderPostsThemAt22() {
        handler.RegisterEvent(app, "Daily puzzle", "A new puzzle is ready", "summary", "1");
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        assertEquals(1, scheduled.size());
        assertDaily2200(scheduled.get(0));
        // Request code 202 keeps this reminder's PendingIntent apart from the code 0 alarm, so the
        // two can be scheduled side by side.
        assertEquals(202, shadowOf(scheduled.get(0).operation).getRequestCode());

        alarms().fireAlarm(scheduled.get(0));
        // The fired broadcast is delivered on the main looper, so idling the looper runs the
        // receiver before the notification is read.
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = notification101();
        assertEquals("Daily puzzle", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("A new puzzle is ready", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void registerEventRefusesAStatusWithZeroAndAnotherPackage() {
        handler.RegisterEvent(app, "title", "sub", "summary", "10");
        // Wraps the app context but reports a different package name, so the handler sees a call
        // made for another app.
        Context otherGame = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.other.game";
            }
        };
        handler.RegisterEvent(otherGame, "title", "sub", "summary", "1");
        assertEquals("1", MmitNotificationHandler.GetData(app, MmitNotificationHandler.KEY_TITLE));
        // Neither call scheduled anything: the first passed status "10" and the second came from
        // the other package.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void statusTextsAndCounterAreStored() {
        handler.createSimpleNotification(app, "old", "old", "old");
        handler.ChangeNotificationMessages(app, "title", "sub", "summary");
        // The test expects changing the messages to remove the notification that was already
        // posted.
        assertNull(notification101());
        assertEquals("sub", MmitNotificationHandler.GetData(app, MmitNotificationHandler.KEY_SUB_TITLE));

        // Notifications count as enabled before any status is stored.
        assertTrue(MmitNotificationHandler.IsNotificationEnvaled(app));
        handler.SetNotificationStatus(app, "0");
        assertEquals("0", handler.GetNotificationStatus(app));
        assertFalse(MmitNotificationHandler.IsNotificationEnvaled(app));

        // The counter reads 1 before anything is stored, and SetAutoIncrementValue adds one to it.
        assertEquals(1, MmitNotificationHandler.GetAutoIncrementValue(app));
        MmitNotificationHandler.SetAutoIncrementValue(app);
        assertEquals(2, MmitNotificationHandler.GetAutoIncrementValue(app));
    }

    @Test
    public void addAlarmAndAddAlarm2ScheduleTheRequestCodeZeroDailyAlarm() {
        TimeZone zone = TimeZone.getDefault();
        // Example: at 10:xx UTC the offset is (23 - 10 + 36) % 24 - 12 = -11, and in GMT-11 the
        // local time is 23:xx. Adding 36 and then subtracting 12 keeps every offset between -12
        // and +11.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // A zone where it is now 23:xx, after the day's 22:00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", (23 - utcHour + 36) % 24 - 12)));
        // The default zone is shared by the whole JVM, so the finally block restores it even when
        // an assertion fails, and later tests run in the real zone.
        try {
            handler.AddAlarm(app);
            // At 23:xx today's 22:00 has already passed, so AddAlarm has to choose tomorrow's.
            assertTrue(alarms().getScheduledAlarms().get(0).getTriggerAtMs() > System.currentTimeMillis());
        } finally {
            TimeZone.setDefault(zone);
        }
        // Runs after the zone is restored, so assertDaily2200 below reads 22:00 in the real zone.
        handler.AddAlarm2(app);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        // Only one alarm remains, so the test expects AddAlarm2's request code 0 alarm to replace
        // the one AddAlarm set.
        assertEquals(1, scheduled.size());
        assertDaily2200(scheduled.get(0));
        assertTrue(scheduled.get(0).getTriggerAtMs() > System.currentTimeMillis());
        assertEquals(0, shadowOf(scheduled.get(0).operation).getRequestCode());
    }

    @Test
    public void receiversPostNothingWhileNotificationsAreOff() {
        handler.ChangeNotificationMessages(app, "title", "sub", "summary");
        handler.SetNotificationStatus(app, "0");
        // Both receivers are called directly, with no alarm involved, to show that the stored
        // status alone keeps them from posting.
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        new com.selbelor.mmitdailynotificationhandler.AlarmReceiver().onReceive(app, new Intent());
        assertNull(notification101());
    }
}
