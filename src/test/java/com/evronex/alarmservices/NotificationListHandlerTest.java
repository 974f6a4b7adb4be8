/*
 * Checks the Options list that NotificationListHandler shows over MyActivity. Each item either
 * starts a view or share intent, whose action and data tap records, or shows a toast. The store
 * links depend on the provider string, and rate us targets the store app directly when the package
 * manager can resolve its market link.
 */
package com.evronex.alarmservices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotificationListHandlerTest {
    private Activity activity;
    private Intent started;

    @Before
    public void setUp() {
        // mProvider is static, so every test sets it first instead of relying on the value an
        // earlier test left.
        NotificationListHandler.mProvider = "Google";
        activity = Robolectric.buildActivity(MyActivity.class).setup().get();
    }

    /**
     * Clicks an item of the newest dialog and returns the started intent as "action data", or null
     * when nothing was started; started keeps the intent for further checks.
     */
    private String tap(int item) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
        // getNextStartedActivity removes the intent from the queue, so each tap sees only what its
        // own click started.
        started = shadowOf(activity).getNextStartedActivity();
        return started == null ? null : started.getAction() + " " + started.getData();
    }

    @Test
    public void optionsListOpensPagesSharesAndToasts() {
        new NotificationListHandler().ShowSettings(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Options", shadowOf(dialog).getTitle().toString());
        // Six items, and index 4 is the notification toggle, which reads On by default.
        assertEquals(6, dialog.getListView().getAdapter().getCount());
        assertEquals("Notification On", dialog.getListView().getAdapter().getItem(4));

        assertEquals("android.intent.action.VIEW https://play.google.com/store/apps/dev?id=PUZZLES_DEVELOPER_ID", tap(0));
        assertEquals("android.intent.action.VIEW https://www.facebook.com/examplestudio/", tap(1));
        // Item 2 wraps a share intent in a chooser, and the chooser has no data URI.
        assertEquals("android.intent.action.CHOOSER null", tap(2));
        assertEquals("android.intent.action.VIEW https://play.google.com/store/apps/details?id=com.evronex.alarmservice", tap(3));
        // Here item 4 starts nothing and only shows the toast checked below.
        tap(4);
        assertEquals("This feature is not available", ShadowToast.getTextOfLatestToast());
        assertEquals("android.intent.action.VIEW http://www.studio.example/privacypolicy/privacypolicy_racing.html", tap(5));
    }

    @Test
    public void rateUsOpensThePlayAppWhenInstalledAndTheStudioPageForAnotherProvider() {
        new NotificationListHandler().ShowSettings(activity, "Amazon");
        // For this provider both links point to the studio's pages, with the provider and the
        // app's package as query parameters.
        assertEquals("android.intent.action.VIEW http://www.studio.example/admin/more_apps.php?store=Amazon&p=com.evronex.alarmservice", tap(0));
        assertEquals("android.intent.action.VIEW http://www.studio.example/admin/rate_apps.php?store=Amazon&p=com.evronex.alarmservice", tap(3));

        // Registers an activity for the market link, so the store app counts as installed.
        ResolveInfo play = new ResolveInfo();
        play.activityInfo = new ActivityInfo();
        play.activityInfo.name = "com.android.vending.AssetBrowserActivity";
        play.activityInfo.packageName = "com.android.vending";
        play.activityInfo.applicationInfo = new ApplicationInfo();
        play.activityInfo.applicationInfo.packageName = "com.android.vending";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.evronex.alarmservice")), play);
        new NotificationListHandler().ShowSettings(activity, "Google");
        // Once the store app resolves, rate us opens the market link inside that app's package.
        assertEquals("android.intent.action.VIEW market://details?id=com.evronex.alarmservice", tap(3));
        assertEquals("com.android.vending", started.getComponent().getPackageName());
    }
}
