package com.evronex.alarmservices;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** What the phone holds for the app: its alarms and notification 101, read through the shadows. */
public final class PhoneState {
    /**
     * Reads the same system service the app uses, so it shows exactly what the app scheduled.
     */
    public static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Returns null when nothing with id 101 is posted.
     */
    public static Notification notification101() {
        return shadowOf(notifications()).getNotification(101);
    }

    /** From API 26 the phone shows a notification only on a channel that the app has created. */
    public static boolean onAChannel(Notification n) {
        return n.getChannelId() != null && notifications().getNotificationChannel(n.getChannelId()) != null;
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
