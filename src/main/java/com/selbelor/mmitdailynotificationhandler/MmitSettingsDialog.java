/*
 * Shows a settings list dialog for an Android activity and carries out the chosen entry: opening
 * web or store pages, sharing the app, rating it, toggling the notification status and, in test
 * mode, two extra entries. The label string built in ShowSettingsDlg fixes the order of entries,
 * and the click handler's switch indexes into that same order, so both must change together. A
 * static tap counter shared by the entries turns test mode on after a run of taps. Every launch
 * goes through safedk_Activity_startActivity.
 */
package com.selbelor.mmitdailynotificationhandler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.safedk.android.utils.Logger;

import java.util.List;

public class MmitSettingsDialog {
    /**
     * Parses the string as a URI and starts an ACTION_VIEW intent for it, so the system picks the
     * app that handles its scheme.
     */
    public void OpenUrl(Activity callerActivity, String url){
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        safedk_Activity_startActivity(callerActivity,i);
    }

    /**
     * Offers a plain-text share whose body ends with a store link built from this app's package
     * name, so for package com.example.app the link ends in id=com.example.app.
     */
    public void ShareApp(Activity c) {
        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, "Sharing an awesome app for you ");
            i.putExtra(Intent.EXTRA_TEXT, "\nLet me recommend you this application\n\n"
                    + "https://play.google.com/store/apps/details?id="+c.getPackageName());
            // The chooser lets the user pick a target each time; any exception raised while
            // building or starting it is caught and dropped, so nothing is shown.
            safedk_Activity_startActivity(c,Intent.createChooser(i, "Options"));
        } catch(Exception e) {
        }
    }

    public void openAppRating(Activity context) {
        String applicationId = context.getPackageName();
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + applicationId));
        boolean marketFound = false;
        // find all applications able to handle our rateIntent
        final List<ResolveInfo> otherApps = context.getPackageManager()
                .queryIntentActivities(marketIntent, 0);
        for (ResolveInfo otherApp : otherApps) {
            // look for Google Play application
            if (otherApp.activityInfo.applicationInfo.packageName
                    .equals("com.android.vending")) {
                ActivityInfo otherAppActivity = otherApp.activityInfo;
                ComponentName componentName = new ComponentName(
                        otherAppActivity.applicationInfo.packageName,
                        otherAppActivity.name
                );
                // Pins the intent to the store app's own activity so no other market handler is
                // used, and opens it in a task of its own, resetting that task and clearing
                // activities above it if it is already running.
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                marketIntent.setComponent(componentName);
                safedk_Activity_startActivity(context,marketIntent);
                marketFound = true;
                break;
            }
        }
        // Reached when no resolving activity belongs to com.android.vending, including when the
        // list is empty; the https page then opens in whatever handles web links.
        if (!marketFound) {
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + applicationId));
            safedk_Activity_startActivity(context,webIntent);
        }
    }

    public static String mTestPrefeb = "testmode";
    /**
     * Static, so taps are counted across dialog openings: More Apps, Like Us and Share App add
     * one, while Rate Us and the notification toggle reset it to zero.
     */
    public static int mEventCounter = 0;
    /**
     * Returns "1" whenever the stored test-mode string contains a 1 anywhere, else "0".
     */
    public String IsTestModeEnabled(Activity aContext){
        if(MmitNotificationHandler.GetTestMode(aContext).contains("1")){
            return "1";
        }
        return "0";
    }
    public void ShowSettingsDlg(final Activity aContext) {
        // The dialog must be built and shown on the UI thread, so this method may be called from
        // any thread.
        aContext.runOnUiThread(new Runnable() {
            public void run() {
                String settings= "";

                // Four label sets: test mode appends Disable Test Mode and Send Notification as
                // indexes 6 and 7, and the fifth entry reads On or Off from the current
                // notification status.
                if(MmitNotificationHandler.GetTestMode(aContext).contains("1") && MmitNotificationHandler.IsNotificationEnvaled(aContext)) {
                    settings = "More Apps,Like Us,Share App,Rate Us,Notification On,Privacy Policy,Disable Test Mode,Send Notification";
                }else if(MmitNotificationHandler.GetTestMode(aContext).contains("1") && !MmitNotificationHandler.IsNotificationEnvaled(aContext)){
                    settings = "More Apps,Like Us,Share App,Rate Us,Notification Off,Privacy Policy,Disable Test Mode,Send Notification";
                }
                else if(MmitNotificationHandler.IsNotificationEnvaled(aContext)){
                    settings = "More Apps,Like Us,Share App,Rate Us,Notification On,Privacy Policy";
                }else{
                    settings = "More Apps,Like Us,Share App,Rate Us,Notification Off,Privacy Policy";
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(
                        aContext);
                builder.setTitle("Settings");
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(aContext,
                        android.R.layout.simple_list_item_1);

                // Splitting on commas gives the entries in order, index 0 More Apps through 5
                // Privacy Policy, so no label may contain a comma.
                String[] items = settings.split(",");

                for (int i = 0; i < items.length; i++) {
                    arrayAdapter.add(items[i]);
                }


                builder.setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                builder.setAdapter(arrayAdapter,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog,
                                                final int which) {

                                switch (which) {
                                    case 0:
                                        mEventCounter++;
                                        // Example: tapping Like Us, Share App, then More Apps
                                        // takes the counter to 1, 2, 3, so the third tap enables
                                        // notifications, shows the toast and sets test mode before
                                        // the page opens, and the counter restarts at 0.
                                        if(mEventCounter == 3){
                                            mEventCounter = 0;
                                            MmitNotificationHandler vNotificationHandler = new MmitNotificationHandler();
                                            vNotificationHandler.SetNotificationStatus(aContext, "1");
                                            Toast.makeText(aContext,"Test Mode is On",Toast.LENGTH_LONG).show();
                                            MmitNotificationHandler.SetTestMode(aContext,true);
                                        }
                                        String sUrl = "https://play.google.com/store/apps/dev?id=DEVELOPER_ID_PLACEHOLDER";
                                        if(aContext.getPackageName().contains("evronex")){
                                            sUrl = "https://play.google.com/store/apps/dev?id=PUZZLES_DEVELOPER_ID_PLACEHOLDER";
                                        }
                                        OpenUrl(aContext,sUrl);
                                        dialog.dismiss();
                                        break;
                                    case 1:
                                        mEventCounter++;
                                        OpenUrl(aContext, "https://www.facebook.com/examplepage/");
                                        dialog.dismiss();
                                        break;

                                    case 2:
                                        mEventCounter++;
                                        if(mEventCounter == 3){
                                            MmitNotificationHandler vNotificationHandler = new MmitNotificationHandler();
                                            vNotificationHandler.SetNotificationStatus(aContext, "1");
                                            Toast.makeText(aContext,"Test Mode is On",Toast.LENGTH_LONG).show();
                                            MmitNotificationHandler.SetTestMode(aContext,true);
                                        }
                                        ShareApp(aContext);
                                        dialog.dismiss();
                                        break;
                                    case 3:
                                        mEventCounter = 0;
                                        openAppRating(aContext);
                                        break;
                                    case 4:
                                        mEventCounter = 0;
                                        MmitNotificationHandler vNotificationHandler = new MmitNotificationHandler();
                                        dialog.dismiss();
                                        // Flips the status, storing "0" when currently enabled and
                                        // "1" otherwise; the label only changes the next time the
                                        // dialog is built.
                                        if(MmitNotificationHandler.IsNotificationEnvaled(aContext))
                                            vNotificationHandler.SetNotificationStatus(aContext, "0");
                                        else
                                            vNotificationHandler.SetNotificationStatus(aContext, "1");
                                        break;
                                    case 5:
                                        // Assigns the sUrl declared in case 0, since all cases
                                        // share one switch scope; it is given a value here before
                                        // use.
                                        sUrl = "http://www.developer.example/privacypolicy.html";
                                        if(aContext.getPackageName().contains("evronex")){
                                            sUrl = "http://www.developer.example/privacypolicy/privacypolicy_racing.html";
                                        }
                                        OpenUrl(aContext, sUrl);
                                        break;
                                    case 6:
                                        // Turns test mode off, so the two test entries are absent
                                        // from the next dialog built.
                                        MmitNotificationHandler.SetTestMode(aContext,false);
                                        Toast.makeText(aContext,"Test mode is disabled",Toast.LENGTH_SHORT).show();
                                        break;
                                    case 7:
                                        MmitNotificationHandler vMsg = new MmitNotificationHandler();
                                        vMsg.Show(aContext,"nothing");
                                        break;
                                }
                            }
                        });

                builder.create().show();
            }
        });



    }


    /**
     * Logs a fixed call-trace line through Logger, then starts the intent on the given activity; a
     * null intent is logged but not started.
     */
    public static void safedk_Activity_startActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);}

}
