/*
 * Tests MmitNotificationHandler in this package: reminder times, small and large icons, the boot
 * receiver, and test mode. fireTheReminder fires the single scheduled alarm and idles the main
 * looper so its receiver posts notification 101, which the tests then inspect. The alarm repeats
 * daily, so it stays scheduled after firing and can be fired again within the same test.
 */
package com.selbelor.mmitdailynotificationhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.evronex.alarmservices.PhoneState.alarms;
import static com.evronex.alarmservices.PhoneState.notification101;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MmitNotificationHandlerTest {
    /**
     * One hour in milliseconds, the unit used for alarm trigger times.
     */
    private static final long HOUR = 3600000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final MmitNotificationHandler handler = new MmitNotificationHandler();

    private Notification fireTheReminder() {
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        // Exactly one alarm must be scheduled; when a test fires twice, it relies on the repeating
        // alarm surviving the first fire.
        assertEquals(1, scheduled.size());
        alarms().fireAlarm(scheduled.get(0));
        shadowOf(Looper.getMainLooper()).idle();
        return notification101();
    }

    private static String text(Notification n, String key) {
        return n.extras.getCharSequence(key).toString();
    }

    @Test
    public void registerEventSchedulesTheReminderThatPostsTheStoredTextsAndIcons() {
        // The icon name refers to a mipmap resource, which becomes the small icon; the large icon
        // is expected to be drawn from the same resource at 24 pixels wide.
        handler.RegisterEvent(app, "Bowl again", "Your lane is waiting", "summary", "1", "notification_small");
        Notification n = fireTheReminder();
        assertEquals("Bowl again", text(n, Notification.EXTRA_TITLE));
        assertEquals("Your lane is waiting", text(n, Notification.EXTRA_TEXT));
        assertEquals(app.getResources().getIdentifier("notification_small", "mipmap", app.getPackageName()),
                n.getSmallIcon().getResId());
        assertEquals(24, n.getLargeIcon().getBitmap().getWidth());
    }

    @Test
    public void registerEventKeepsTextsAlreadyStoredAndRefusesAStatusWithZero() {
        // With status "0" no alarm is scheduled.
        handler.RegisterEvent(app, "title", "sub", "summary", "0");
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        handler.RegisterEvent(app, "First", "sub", "summary", "1");
        // Once a title is stored, later RegisterEvent calls keep it, whether they pass a time or
        // an icon name; the third call's icon name is not stored either, so it reads empty.
        handler.RegisterEvent(app, "Second", "sub", "summary", "1", 9, 30);
        handler.RegisterEvent(app, "Third", "sub", "summary", "1", "notification_small");
        assertEquals("First", MmitNotificationHandler.GetData(app, MmitNotificationHandler.KEY_TITLE));
        assertEquals("", handler.GetNotificationIconName(app));
    }

    @Test
    public void reminderFirstFiresAtTheNextGivenTimeLaterTodayOrTomorrow() {
        // Example: at 14:37:20, +1 hour asks for 15:37, which fires 59 min 40 s later; -1 hour
        // asks for 13:37, which has already passed, so it fires tomorrow, 22 h 59 min 40 s later.
        for (long offset : new long[]{HOUR, -HOUR}) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(System.currentTimeMillis() + offset);
            handler.RegisterEvent(app, "title", "sub", "summary", "1", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
            // On the second pass, get(0) relies on the new call replacing the first alarm rather
            // than adding a second one.
            ShadowAlarmManager.ScheduledAlarm alarm = alarms().getScheduledAlarms().get(0);
            long wait = alarm.getTriggerAtMs() - System.currentTimeMillis();
            if (offset > 0)
                assertTrue(wait > 0 && wait <= HOUR);
            else
                assertTrue(wait > 22 * HOUR && wait <= 23 * HOUR);
            at.setTimeInMillis(alarm.getTriggerAtMs());
            // Seconds are zeroed, which is why the later-today case never waits more than one
            // hour.
            assertEquals(0, at.get(Calendar.SECOND));
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        }
    }

    @Test
    public void largeIconFallsBackToTheAppIcon() {
        handler.RegisterEvent(app, "title", "sub", "summary", "1");
        // With no icon name the large icon falls back to the app icon, 48 pixels wide here, and an
        // unknown name falls back the same way.
        assertEquals(48, fireTheReminder().getLargeIcon().getBitmap().getWidth());
        handler.SetNotificationIconName(app, "no_such_icon");
        assertEquals(48, fireTheReminder().getLargeIcon().getBitmap().getWidth());
    }

    @Test
    public void theGivenBitmapOrADrawnDrawableIsTheLargeIcon() {
        handler.AddNotification(app, "title", "sub", "summary", Bitmap.createBitmap(7, 7, Bitmap.Config.ARGB_8888));
        assertEquals(7, notification101().getLargeIcon().getBitmap().getWidth());
        // A ColorDrawable has no intrinsic size, yet the drawn bitmap still has a red pixel at (0,
        // 0).
        assertEquals(Color.RED, MmitNotificationHandler.drawableToBitmap(new ColorDrawable(Color.RED)).getPixel(0, 0));
    }

    @Test
    public void bootCompletedSchedulesThe22ReminderAgainAndRegisterEventTheCodeZeroAlarm() {
        // The boot broadcast reaches the manifest's boot receiver only after the main looper is
        // idled.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm reminder = alarms().getScheduledAlarms().get(0);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(reminder.getTriggerAtMs());
        assertEquals(22, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(202, shadowOf(reminder.operation).getRequestCode());
        // The reminder targets this package's AlarmReceiver with request code 202.
        assertEquals(AlarmReceiver.class.getName(), shadowOf(reminder.operation).getSavedIntent().getComponent().getClassName());

        // registerEvent adds the request code 0 alarm alongside the reminder; the request codes
        // differ, so neither replaces the other.
        new DeviceBootReceiver().registerEvent(app);
        assertEquals(2, alarms().getScheduledAlarms().size());
        assertTrue(alarms().getScheduledAlarms().stream().anyMatch(alarm -> shadowOf(alarm.operation).getRequestCode() == 0));
    }

    @Test
    public void bootReceiverIgnoresOtherActions() {
        // A time-change broadcast schedules nothing.
        new DeviceBootReceiver().onReceive(app, new Intent(Intent.ACTION_TIME_CHANGED));
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void storedSettingsShowAndTestMode() {
        // This overload also stores the icon name.
        handler.ChangeNotificationMessages(app, "Stored", "sub", "summary", "notification_small");
        assertEquals("notification_small", handler.GetNotificationIconName(app));
        // Show takes its title from the argument, while the stored title becomes the
        // notification's text.
        handler.Show(app, "Given");
        assertEquals("Given", text(notification101(), Notification.EXTRA_TITLE));
        assertEquals("Stored", text(notification101(), Notification.EXTRA_TEXT));

        handler.SetNotificationStatus(app, "0");
        assertFalse(MmitNotificationHandler.IsNotificationEnvaled(app));
        handler.SetNotificationStatus(app, "1");
        assertTrue(MmitNotificationHandler.IsNotificationEnvaled(app));

        // Test mode is stored as "1" or "0". While it is on, RegisterEvent posts at once with the
        // given title, even though a title is already stored, and shows a toast.
        MmitNotificationHandler.SetTestMode(app, true);
        assertEquals("1", MmitNotificationHandler.GetTestMode(app));
        handler.RegisterEvent(app, "Right now", "sub", "summary", "1");
        assertEquals("Right now", text(notification101(), Notification.EXTRA_TITLE));
        assertTrue(ShadowToast.showedToast("hello12"));
        MmitNotificationHandler.SetTestMode(app, false);
        assertEquals("0", MmitNotificationHandler.GetTestMode(app));
    }
}
