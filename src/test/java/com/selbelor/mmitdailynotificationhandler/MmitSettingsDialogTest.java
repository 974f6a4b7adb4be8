/*
 * Checks the Settings list that MmitNotificationHandler.ShowSettings opens. Item 4 toggles
 * notifications, and repeated taps turn on a test mode that adds two items: one posts a
 * notification and the other turns test mode off. Each tap reopens the list, as a user has to
 * after a click.
 */
package com.selbelor.mmitdailynotificationhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.ListAdapter;

import com.evronex.alarmservices.MyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MmitSettingsDialogTest {
    private Activity activity;

    @Before
    public void setUp() {
        // The tap counter is static, so it is reset before each test.
        MmitSettingsDialog.mEventCounter = 0;
        activity = Robolectric.buildActivity(MyActivity.class).setup().get();
    }

    private ListAdapter open() {
        new MmitNotificationHandler().ShowSettings(activity);
        return ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
    }

    /**
     * Each item is clicked on a newly opened dialog, so labels and item count reflect the state
     * left by the previous tap.
     */
    private void tap(int... items) {
        for (int item : items) {
            open();
            shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        }
    }

    private static boolean testMode(Context context) {
        return MmitNotificationHandler.GetTestMode(context).equals("1");
    }

    @Test
    public void settingsListTogglesNotificationsAndTurnsTestModeOnAndOff() {
        ListAdapter items = open();
        assertEquals("Settings", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(6, items.getCount());
        assertEquals("Notification On", items.getItem(4));
        tap(4);
        assertFalse(MmitNotificationHandler.IsNotificationEnvaled(activity));
        assertEquals("Notification Off", open().getItem(4));

        // Three taps on item 0 turn test mode on, which also turns notifications back on and grows
        // the list to eight items.
        tap(0, 0, 0);
        assertTrue(testMode(activity));
        assertTrue(MmitNotificationHandler.IsNotificationEnvaled(activity));
        assertEquals("Test Mode is On", ShadowToast.getTextOfLatestToast());
        assertEquals(8, open().getCount());
        tap(7);
        assertNotNull(shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101));
        tap(6);
        assertFalse(testMode(activity));
        assertEquals(6, open().getCount());
    }

    @Test
    public void testModeCounterCountsTapsAndResetsOnRateUs() {
        // The tap on item 3 resets the count, so the taps on 1 and 0 after it leave test mode off,
        // and the tap on 2 turns it on.
        tap(0, 3, 1, 0);
        assertFalse(testMode(activity));
        tap(2);
        assertTrue(testMode(activity));
    }
}
