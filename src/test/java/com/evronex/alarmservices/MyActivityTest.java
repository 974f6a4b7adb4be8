/*
 * Drives MyActivity under Robolectric the way a user would: launch starts it from the package
 * manager's launcher intent, buttons are clicked, and the resulting alarms, toasts and
 * notification 101 are read through PhoneState. The last test follows a notification tap through
 * EmptyActivity and back to MyActivity.
 */
package com.evronex.alarmservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.evronex.alarmservices.PhoneState.alarms;
import static com.evronex.alarmservices.PhoneState.notification101;
import static com.evronex.alarmservices.PhoneState.onAChannel;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.widget.Button;

import com.evronex.alarmservice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Activity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails at once if the manifest makes another activity the launcher, before any button is
        // looked up.
        assertEquals(MyActivity.class.getName(), launch.getComponent().getClassName());
        // setup() runs create, start and resume, so the layout and its click listeners exist
        // before any click.
        return Robolectric.buildActivity(MyActivity.class, launch).setup().get();
    }

    private int alarmCount() {
        return alarms().getScheduledAlarms().size();
    }

    @Test
    public void launcherIntentOpensMyActivityWithItsButtons() {
        Activity activity = launch();
        // The casts make a view of the wrong type fail with ClassCastException, not only a missing
        // view.
        assertNotNull((Button) activity.findViewById(R.id.startAlarm));
        assertNotNull((Button) activity.findViewById(R.id.stopAlarm));
        assertNotNull((Button) activity.findViewById(R.id.stopAlarmAt10));
    }

    @Test
    public void startAlarmPostsTheStoredTitleAndSubTitle() {
        // The texts are stored before launch, and the click posts them without any looper idle.
        new MmitNotificationHandler().ChangeNotificationMessages(app, "Daily puzzle", "A new puzzle is ready", "summary");
        launch().findViewById(R.id.startAlarm).performClick();
        Notification n = notification101();
        assertEquals("Daily puzzle", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("A new puzzle is ready", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The small icon is the application icon declared in the manifest.
        assertEquals(app.getApplicationInfo().icon, n.getSmallIcon().getResId());
        assertTrue(onAChannel(n));
    }

    @Test
    public void stopAlarmCancelsTheRequestCodeZeroAlarm() {
        Activity activity = launch();
        // AddAlarm's request code 0 alarm is the one the stopAlarm button cancels.
        new MmitNotificationHandler().AddAlarm(app);
        assertEquals(1, alarmCount());
        activity.findViewById(R.id.stopAlarm).performClick();
        assertEquals(0, alarmCount());
        assertEquals("Alarm Canceled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stopAlarmAt10CancelsThe22Reminder() {
        Activity activity = launch();
        // Status "1" lets RegisterEvent schedule its reminder, and the stopAlarmAt10 click removes
        // it, leaving no alarms.
        new MmitNotificationHandler().RegisterEvent(app, "title", "sub", "summary", "1");
        assertEquals(1, alarmCount());
        activity.findViewById(R.id.stopAlarmAt10).performClick();
        assertEquals(0, alarmCount());
    }

    @Test
    public void tappingTheNotificationOpensEmptyActivityWhichClearsItAndRelaunchesTheApp() throws Exception {
        new MmitNotificationHandler().AddNotification(app, "title", "sub");
        assertTrue(onAChannel(notification101()));
        // Sending the content intent does what a tap on the notification does; it starts the
        // activity from the application context, which is why the app's shadow is checked.
        notification101().contentIntent.send();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        assertEquals(EmptyActivity.class.getName(), tapped.getComponent().getClassName());

        // create() alone is enough: EmptyActivity is expected to cancel notification 101 and
        // relaunch the app during onCreate.
        EmptyActivity empty = Robolectric.buildActivity(EmptyActivity.class, tapped).create().get();
        assertNull(notification101());
        Intent relaunch = shadowOf(empty).getNextStartedActivity();
        assertEquals(MyActivity.class.getName(), relaunch.getComponent().getClassName());
        // The relaunch carries the launcher category, as a start from the home screen does.
        assertTrue(relaunch.hasCategory(Intent.CATEGORY_LAUNCHER));
    }
}
