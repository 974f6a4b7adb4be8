/*
 * Robolectric tests of UtilityHandler, the singleton helper that is set up from an activity. They
 * cover its instance checks, URL and store launches, install tracking, XML fetching and parsing,
 * shuffling, dialogs and toasts, file sharing, bitmap helpers and app exit. Each test gets a fresh
 * MyActivity registered as the instance, plus a LocalServer that also serves as the JVM's HTTP
 * proxy, so reports the handler sends are captured and read back through nextRequest. Launches are
 * checked through the activity shadow's queue of started intents, which nextStarted consumes one
 * at a time in start order.
 */
package com.torbenex.alerthandler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;

import com.evronex.alarmservices.MyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class UtilityHandlerTest {
    /**
     * Flat XML holding four tag/value pairs under one root. The parse tests expect tags and values
     * in this document order.
     */
    private static final String XML = "<apps><app>com.a.one</app><name>One</name><app2>com.b.two</app2><name2>Two</name2></apps>";
    private Activity activity;
    private UtilityHandler handler;
    /**
     * Opened before each test and closed after it, so the proxy properties it sets never outlive a
     * single test.
     */
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        UtilityHandler.SetInstance(activity);
        handler = UtilityHandler.GetInstance();
        server = new LocalServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Pops the oldest started intent not yet read, or returns null when none is left. Each call
     * consumes one intent.
     */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Builds the minimal match the shadow package manager needs to resolve an intent to a given
     * package and class.
     */
    private static ResolveInfo resolveInfo(String packageName, String name) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = name;
        return info;
    }

    /** The status that the code passed to System.exit, or -1 when it did not call it. */
    private static int exitStatus(Runnable code) {
        // A one-element array lets the anonymous SecurityManager write the status back to this
        // method.
        int[] status = {-1};
        // Lets every permission through but turns System.exit into a SecurityException after
        // recording its status, so the JVM keeps running. The manager is removed in finally even
        // if the code throws. A SecurityException raised for any other reason is swallowed as
        // well, and the result then stays -1.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int exitStatus) {
                status[0] = exitStatus;
                // Throwing stops System.exit from going further, and the catch below ends the run
                // at that point.
                throw new SecurityException("exit");
            }
        });
        try {
            code.run();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(null);
        }
        return status[0];
    }

    /** Starts a parse with a callback and waits for it; returns what the callback was told. */
    private static List<String> parse(Consumer<IXmlParsingCompleted> start) throws Exception {
        List<String> outcome = new ArrayList<>();
        // The latch counts one callback, whichever of the two arrives. parse waits up to ten
        // seconds and fails the test if neither comes.
        CountDownLatch done = new CountDownLatch(1);
        IXmlParsingCompleted callback = new IXmlParsingCompleted() {
            public void completed() {
                outcome.add("completed");
                done.countDown();
            }

            public void failedToLoad() {
                outcome.add("failedToLoad");
                done.countDown();
            }
        };
        // The start lambda receives the callback, so each test chooses which fetch or parse method
        // to call with it.
        start.accept(callback);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return outcome;
    }

    @Test
    public void setInstanceKeepsTheInstanceAndRefusesAnotherPackage() {
        // A second SetInstance, this one with an extra argument, keeps the existing instance, as
        // assertSame checks.
        UtilityHandler.SetInstance(activity, "AMAZON");
        assertSame(handler, UtilityHandler.GetInstance());
        // showError does not exit for the accepted package; -1 means System.exit was never called.
        assertEquals(-1, exitStatus(() -> handler.showError(activity)));

        // Wraps the activity but reports another package name, so the package check in SetInstance
        // fails.
        Context otherApp = new ContextWrapper(activity) {
            @Override
            public String getPackageName() {
                return "com.other.app";
            }
        };
        try {
            assertEquals(0, exitStatus(() -> {
                // The singleton is cleared first so that SetInstance does not just keep the
                // existing instance, as it did above.
                UtilityHandler.mInstance = null;
                UtilityHandler.SetInstance(otherApp);
            }));
            // A wrong package produces this toast and exit status 0.
            assertEquals("Incorrect package name. Please contact us.", ShadowToast.getTextOfLatestToast());
        } finally {
            // Restored in finally, so later calls through handler and GetInstance still see the
            // same instance.
            UtilityHandler.mInstance = handler;
        }
    }

    @Test
    public void openUrlLaunchesAnInstalledAppElseRecordsItAndOpensTheStore() {
        PackageManager pm = activity.getPackageManager();
        // Registers a launcher activity for the package. OpenUrl given a bare package name then
        // starts that activity.
        shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.other.installed"), resolveInfo("com.other.installed", "com.other.installed.Main"));
        handler.OpenUrl(activity, "com.other.installed");
        assertEquals("com.other.installed.Main", nextStarted().getComponent().getClassName());

        // With no launcher for this package, OpenUrl opens the store's market URI and records the
        // name as tried.
        handler.OpenUrl(activity, "com.other.missing");
        assertEquals("market://details?id=com.other.missing", nextStarted().getData().toString());
        // The tried list is read as one string with default "0", so contains is enough to find the
        // name.
        assertTrue(FileHandler.ReadDataString(activity, FileHandler.KEY_APP_NAMES_TRIED_TO_INSTALL, "0").contains("com.other.missing"));

        String web = "https://play.google.com/store/apps/details?id=com.other.missing";
        shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), resolveInfo("com.browser", "com.browser.Main"));
        // checkActivities(true) makes Robolectric throw when a started intent matches no activity.
        // The market URI then fails, and OpenUrl falls back to the web store page that the browser
        // entry resolves.
        shadowOf(activity.getApplication()).checkActivities(true);
        handler.OpenUrl(activity, "com.other.missing");
        assertEquals(web, nextStarted().getData().toString());
    }

    @Test
    public void openUrlReportsAndPlaysAutoplayVideosAndViewsOtherUrls() throws Exception {
        // autoplay=1 on a video link opens the app scheme with only the video id and also sends a
        // view-count report.
        handler.OpenUrl(activity, "https://www.youtube.com/watch?v=abc123&autoplay=1");
        assertEquals("vnd.youtube:abc123", nextStarted().getData().toString());
        // The report may arrive later than the launch, so the poll waits up to ten seconds.
        String report = server.nextRequest(10000);
        assertTrue(report, report.contains("installed_confirmation.php?papp=youtube_view_count&vname=promotional"));

        // autoplay=0 is not autoplay, so the link is viewed unchanged.
        handler.OpenUrl(activity, "https://youtu.be/xyz789?autoplay=0");
        assertEquals("https://youtu.be/xyz789?autoplay=0", nextStarted().getData().toString());
        // autoplay with no value still only views the link.
        handler.OpenUrl(activity, "https://youtu.be/xyz789?autoplay");
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
        handler.OpenUrl(activity, "https://example.com/page");
        assertEquals("https://example.com/page", nextStarted().getData().toString());
    }

    /**
     * Finds the single receiver registered for package-added broadcasts and calls it as the system
     * would after an install. The size check fails if none or several are registered.
     */
    private void packageAdded(String packageName) {
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName));
        List<BroadcastReceiver> receivers = shadowOf(activity.getApplication()).getReceiversForIntent(added);
        assertEquals(1, receivers.size());
        receivers.get(0).onReceive(activity.getApplication(), added);
    }

    @Test
    public void packageAddedAfterATryIsRecordedAndReported() throws Exception {
        // Opening a missing package records it as tried, and that record is what lets the later
        // install count.
        handler.OpenUrl(activity, "com.other.missing");
        assertFalse(handler.IsUserAlreadyDownloadedThisApp(activity, "com.other.missing"));
        // After the broadcast the install is recorded, and a report naming the package with an
        // _update suffix is sent.
        packageAdded("com.other.missing");
        assertTrue(handler.IsUserAlreadyDownloadedThisApp(activity, "com.other.missing"));
        String report = server.nextRequest(10000);
        assertTrue(report, report.contains("module=auto&papp=com.evronex.alarmservice&capp=com.other.missing_update"));
    }

    @Test
    public void packageAddedPassesOverOneNeverTriedAndOneAlreadyRecorded() throws Exception {
        // A package never tried through OpenUrl is not recorded when it is installed.
        packageAdded("com.never.tried");
        assertFalse(handler.IsUserAlreadyDownloadedThisApp(activity, "com.never.tried"));
        handler.OpenUrl(activity, "com.other.missing");
        packageAdded("com.other.missing");
        // The first install of a tried package sends one report.
        assertNotNull(server.nextRequest(10000));
        // A second broadcast for the same package leaves the installed list with a single entry
        // after the "0" prefix. It also sends no further report, which the half-second poll
        // returning null shows.
        packageAdded("com.other.missing");
        assertEquals("0com.other.missing",
                FileHandler.ReadDataString(activity, FileHandler.KEY_APP_NAMES_INSTALLED_BY_APP, "0"));
        assertNull(server.nextRequest(500));
    }

    @Test
    public void fetchXmlAndParseFillsTheTagAndValueArrays() throws Exception {
        // Serves the XML at /apps.xml, and the fetch goes to the local server's URL for that path.
        server.texts.put("/apps.xml", XML);
        // With the last argument false, the tag and value arrays keep document order. With true,
        // below, only their pairing is checked, through each tag's index.
        assertEquals(Arrays.asList("completed"),
                parse(callback -> handler.FetchXmlAndParse(server.url("/apps.xml"), activity, callback, false)));
        assertArrayEquals(new String[]{"app", "name", "app2", "name2"}, handler.getTagArray());
        assertArrayEquals(new String[]{"com.a.one", "One", "com.b.two", "Two"}, handler.getValueArray());

        assertEquals(Arrays.asList("completed"),
                parse(callback -> handler.FetchXmlAndParseFromString(XML, activity, callback, true)));
        List<String> tags = Arrays.asList(handler.getTagArray());
        assertEquals(4, tags.size());
        assertEquals("com.b.two", handler.getValueArray()[tags.indexOf("app2")]);
        assertEquals("One", handler.getValueArray()[tags.indexOf("name")]);
    }

    @Test
    public void fetchXmlAndParseCallsFailedToLoadWhenTheFetchFails() throws Exception {
        // The server answers 404 for a path it does not serve, and that reaches failedToLoad
        // instead of completed.
        assertEquals(Arrays.asList("failedToLoad"),
                parse(callback -> handler.FetchXmlAndParse(server.url("/missing.xml"), activity, callback, true)));
        assertNull(handler.getTagArray());
    }

    @Test
    public void getshuffledArrayKeepsEntriesTogether() {
        String[] tags = {"a", "b", "c", "d", "e"};
        String[] values = {"1", "2", "3", "4", "5"};
        String[] extras = {"A", "B", "C", "D", "E"};
        // The callback receives the shuffled arrays. For each tag, the value and extra at the same
        // index must be the ones it had before.
        handler.GetshuffledArray(tags, values, extras, (t, v, x) -> {
            for (int i = 0; i < t.length; i++) {
                int original = Arrays.asList(tags).indexOf(t[i]);
                assertEquals(values[original], v[i]);
                assertEquals(extras[original], x[i]);
            }
            assertEquals(5, t.length);
        });
        // Null companion arrays come through as null.
        handler.GetshuffledArray(tags, null, null, (t, v, x) -> assertNull(v));

        // Given a count, this returns the indices 0 to count-1 as strings in some order. For 4
        // that is "0" to "3", and sorting checks that each appears exactly once.
        String[] indices = handler.GetshuffledArray(4);
        Arrays.sort(indices);
        assertArrayEquals(new String[]{"0", "1", "2", "3"}, indices);
    }

    @Test
    public void dialogsToastsAndProgressBar() throws Exception {
        handler.showAlertDialog(activity, "OK", "Title", "Message");
        assertEquals("Message", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        handler.ShowMsg(activity, "Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // The extra argument is in seconds, so 3 gives a toast duration of 3000 ms.
        handler.ShowMsg(activity, "Three seconds", 3);
        assertEquals(3000, ShadowToast.getLatestToast().getDuration());

        handler.showProgressBarDialog(activity, "Loading");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // cancelProgressBar hides the dialog that showProgressBarDialog opened.
        handler.cancelProgressBar(activity);
        assertFalse(progress.isShowing());
        // The static pair behaves the same way on a new dialog.
        UtilityHandler.showProgressBarDialog1(activity, "Loading");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        UtilityHandler.cancelProgressBar1(activity);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The looped toasts carry a count suffix and appear over time. The loop idles the main
        // looper every 100 ms, for at most 50 rounds (five seconds), until "Tick 0" has shown.
        handler.ShowMsgInLoop(activity, "Tick");
        for (int i = 0; i < 50 && !ShadowToast.showedToast("Tick 0"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ShadowToast.showedToast("Tick 0"));
    }

    /**
     * Writes a 4x4 PNG filled with one colour to shot.png in the cache, replacing any earlier one.
     */
    private File image(int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void shareFileFormsOpenAChooserWithTheImage() throws Exception {
        String path = image(Color.BLACK).getAbsolutePath();
        UtilityHandler.ShareFile(activity, path, "Subject", "Body");
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", share.getType());
        assertEquals("file://" + path, share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertEquals("Subject", share.getStringExtra(Intent.EXTRA_SUBJECT));

        UtilityHandler.ShareFileRemoveBlack(activity, path, "Subject", "Body");
        assertEquals("file://" + path, nextStarted().<Intent>getParcelableExtra(Intent.EXTRA_INTENT)
                .getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // ShareFile1 shares through a content URI instead of a file path.
        UtilityHandler.ShareFile1(activity, path);
        Uri stream = nextStarted().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
    }

    /**
     * Native graphics mode gives real bitmap decoding, so the text file is not read as a picture.
     * Both share calls must then leave its bytes as they were.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareFileKeepsAFileThatIsNoPictureAndShareFile1SharesNothingWithoutOne() throws Exception {
        File notes = new File(activity.getCacheDir(), "notes.txt");
        Files.write(notes.toPath(), "my notes".getBytes());
        UtilityHandler.ShareFile(activity, notes.getAbsolutePath(), "Subject", "Body");
        UtilityHandler.ShareFileRemoveBlack(activity, notes.getAbsolutePath(), "Subject", "Body");
        assertEquals("my notes", new String(Files.readAllBytes(notes.toPath())));

        // Drops the two chooser intents started above, so the check below sees only what
        // ShareFile1 starts.
        nextStarted();
        nextStarted();
        // With no file at the path, ShareFile1 starts nothing.
        UtilityHandler.ShareFile1(activity, new File(activity.getCacheDir(), "missing.png").getAbsolutePath());
        assertNull(nextStarted());
    }

    @Test
    public void replaceColorReplacesOnlyTheGivenColor() {
        Bitmap bitmap = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, Color.BLACK);
        bitmap.setPixel(1, 0, Color.RED);
        // Only the black pixel becomes transparent and the red one keeps its colour. A null bitmap
        // gives null.
        Bitmap result = UtilityHandler.replaceColor(bitmap, Color.BLACK, Color.TRANSPARENT);
        assertEquals(Color.TRANSPARENT, result.getPixel(0, 0));
        assertEquals(Color.RED, result.getPixel(1, 0));
        assertNull(UtilityHandler.replaceColor(null, Color.BLACK, Color.TRANSPARENT));
    }

    @Test
    public void appInfoEmailConnectivityBitmapsAndExit() {
        assertEquals("Alarm Service", UtilityHandler.getApplicationName(activity));
        assertEquals("1", UtilityHandler.getApplicationVersion(activity));
        // The app's own package counts as installed; an unknown one does not.
        assertTrue(handler.IsPackageInstalled(activity, "com.evronex.alarmservice"));
        assertFalse(handler.IsPackageInstalled(activity, "com.other.missing"));
        // Sets the installer for the app's package, which GetAppNameWhoDownloadedMyImage then
        // returns.
        activity.getPackageManager().setInstallerPackageName("com.evronex.alarmservice", "com.android.vending");
        assertEquals("com.android.vending", UtilityHandler.GetAppNameWhoDownloadedMyImage(activity, "com.evronex.alarmservice"));
        assertTrue(handler.IsConnected(activity));

        // Registers a mail client for text/plain sends. sendEmail targets its compose activity
        // directly, with the given address and a subject built from the app name.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"),
                resolveInfo("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail"));
        UtilityHandler.sendEmail(activity, "player@example.com");
        Intent email = nextStarted();
        assertEquals("com.google.android.gm.ComposeActivityGmail", email.getComponent().getClassName());
        assertEquals("player@example.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Feedback : Alarm Service", email.getStringExtra(Intent.EXTRA_SUBJECT));
        // Without an address, a fixed support address is filled in.
        UtilityHandler.sendEmail(activity);
        assertEquals("support@app-vendor.example", nextStarted().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        // A BitmapDrawable gives back its own bitmap, not a copy. Other drawables are drawn into a
        // new bitmap, here filled red.
        assertSame(bitmap, handler.drawableToBitmap(new BitmapDrawable(activity.getResources(), bitmap)));
        assertEquals(Color.RED, handler.drawableToBitmap(new ColorDrawable(Color.RED)).getPixel(0, 0));

        // ExitApp goes to the home screen. ExitAppAndFinish also finishes the activity and calls
        // System.exit(0).
        handler.ExitApp(activity);
        assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
        assertEquals(0, exitStatus(() -> handler.ExitAppAndFinish(activity)));
        assertTrue(activity.isFinishing());
    }
}
