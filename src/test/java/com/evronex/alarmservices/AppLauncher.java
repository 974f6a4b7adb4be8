/*
 * Runs as a plain program. JUnit gives a test method no arguments, so main passes its arguments to
 * the single test through a system property, and the exit code reports the result. launch resolves
 * the launcher activity through the package manager, builds it, and then works through the taps.
 */
package com.evronex.alarmservices;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric as a phone's launcher does, prints the buttons it shows, then
 * taps each button whose id name is given and prints the newest toast and the notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    public static void main(String[] args) {
        // launch splits on single spaces again, so an argument that contains a space becomes two
        // names.
        System.setProperty("applauncher.taps", String.join(" ", args));
        Result result = JUnitCore.runClasses(AppLauncher.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // Exits with 0 only when the test passed, so a script can check the outcome; each failure
        // prints its stack trace first.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Loaded by name from the launch intent's component, so whichever activity the manifest
        // marks as launcher is the one started.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Started " + launcher.getName());
        printButtons(activity.getWindow().getDecorView());
        // Without the property, split yields one empty name, and doubled spaces yield more; the
        // check below skips them.
        for (String name : System.getProperty("applauncher.taps", "").split(" ")) {
            if (name.isEmpty())
                continue;
            System.out.println("Tap " + name);
            // getIdentifier returns 0 for a name that is not an id resource of the app.
            activity.findViewById(app.getResources().getIdentifier(name, "id", app.getPackageName())).performClick();
            // Runs the work the click posted to the main looper, such as broadcasts, before the
            // toast and the notifications are read.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // Lists every notification still posted, so notifications from earlier taps print
            // again after later taps.
            for (Notification n : shadowOf(manager).getAllNotifications())
                System.out.println("  notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }

    private static void printButtons(View view) {
        if (view instanceof Button)
            System.out.println("  button " + view.getResources().getResourceEntryName(view.getId())
                    + ": " + ((Button) view).getText());
        // Recurses depth first, so buttons print in layout order.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printButtons(((ViewGroup) view).getChildAt(i));
    }
}
