/*
 * Backs an app Options menu: an AlertDialog list whose entries open store, social and privacy
 * pages, share the app's store link or open rating. The static mProvider picks the store: while it
 * contains Google, links go to Google Play, otherwise to the studio's pages with the provider and
 * package name as query parameters. The two-argument ShowSettings sets mProvider for later
 * openAppRating and ShareApp calls, and every activity start goes through
 * safedk_Activity_startActivity, which skips a null intent.
 */
package com.evronex.alarmservices;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.safedk.android.utils.Logger;

import java.util.List;

public class NotificationListHandler {
    /**
     * Static, so a provider set by ShowSettings applies to every instance and every later call;
     * because contains is used, a value such as GooglePlay also counts as Google.
     */
    public static String mProvider="Google";
    private static String PROVIDER_GOOGLE = "Google";
    public String mResult;

    /**
     * Opens url in whichever app handles ACTION_VIEW for it.
     */
    public void OpenUrl(Activity aActivity,String url)
    {
        safedk_Activity_startActivity(aActivity,new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
    public void openAppRating(Activity aActivity) {

        final String app_package = aActivity.getPackageName(); //Store package name of app
        final Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app_package));
        final PackageManager pm = aActivity.getPackageManager();
        final List<ResolveInfo> list = pm.queryIntentActivities(rateIntent, 0);
        boolean flag = false;

        // Only the first matching store activity is used; break ends the search once it is
        // started.
        for (final ResolveInfo rinfo : list) {
            if (rinfo.activityInfo.applicationInfo.packageName.equals(
                    "com.android.vending")) {
                final ActivityInfo activityInfo = rinfo.activityInfo;
                final ComponentName comp = new ComponentName(
                        activityInfo.applicationInfo.packageName, activityInfo.name);
                rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                rateIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                rateIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Setting the component sends the intent straight to that store activity instead
                // of letting the system choose a handler.
                rateIntent.setComponent(comp);
                safedk_Activity_startActivity(aActivity,rateIntent);
                flag = true;
                break;
            }
        }
        if(mProvider.contains(PROVIDER_GOOGLE)==true)
        {
            if (!flag) {
                final String app_pkg_name = aActivity.getPackageName();
                safedk_Activity_startActivity(aActivity,new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id="
                                + app_pkg_name)));
            }
        }
        else {

            OpenUrl(aActivity,"http://www.studio.example/admin/rate_apps.php?store="+mProvider+"&p="+aActivity.getPackageName());
        }
    }

    /**
     * Offers a plain-text share through the system chooser titled Options, with the link picked by
     * mProvider; exceptions are swallowed, so a failure shows nothing.
     */
    public void ShareApp(Activity aActivity) {
        try {
            Intent sendIntent = new Intent();

            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing an awesome app for you ");
            String body="";
            if(mProvider.contains(PROVIDER_GOOGLE)==true)
            {
                body="\nLet me recommend you this application\n\nhttps://play.google.com/store/apps/details?id="+aActivity.getPackageName();

            }
            else
            {
                body="\nLet me recommend you this application\n\nhttp://www.studio.example/admin/rate_apps.php?store="+mProvider+"&p="+aActivity.getPackageName();
            }
            sendIntent.putExtra(Intent.EXTRA_TEXT, body);
            safedk_Activity_startActivity(aActivity,Intent.createChooser(sendIntent, "Options"));
        }
        catch (Exception exp)
        {
        }
    }
    /**
     * Builds and shows the dialog through runOnUiThread, so it can be called from any thread. It
     * leaves mProvider as it is, which still steers the Share App and Rate Us entries, while its
     * More Apps entry always opens a Google Play developer page.
     */
    public void ShowSettings (final Activity aActivity)
    {
        aActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mResult = "nothing";
                final AlertDialog.Builder builder = new AlertDialog.Builder(aActivity);
                builder.setTitle("Options");
                boolean isNotificationOn = MmitNotificationHandler.IsNotificationEnvaled(aActivity);
                // Only the label of the fifth entry follows the stored notification status;
                // choosing it only shows a toast.
                String items = "More Apps,Like Us,Share App,Rate Us,Notification Off,Privacy Policy";
                if (isNotificationOn == true) {
                    items = "More Apps,Like Us,Share App,Rate Us,Notification On,Privacy Policy";
                }
                // The regex also strips spaces around each comma. The position of each label is
                // the index its switch case below depends on, so reordering labels means
                // reordering cases.
                final String[] result = items.split("\\s*,\\s*");
                ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(aActivity, android.R.layout.select_dialog_item);
                for (int i = 0; i < result.length; i++) {
                    adapter1.add(result[i]);
                }
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });

                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {


                    }
                });

                builder.setAdapter(adapter1, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        switch (item) {
                            case 0: {
                                String url = "https://play.google.com/store/apps/dev?id=DEVELOPER_ID";
                                // A package name containing this fragment gets the second
                                // developer page instead of the first.
                                if (aActivity.getPackageName().contains("evronex") == true) {
                                    url = "https://play.google.com/store/apps/dev?id=PUZZLES_DEVELOPER_ID";
                                }
                                OpenUrl(aActivity, url);
                                dialog.dismiss();
                                break;
                            }
                            case 1: {
                                String url = "https://www.facebook.com/examplestudio/";
                                OpenUrl(aActivity, url);
                                dialog.dismiss();
                                break;

                            }
                            case 2: {
                                ShareApp(aActivity);
                                dialog.dismiss();
                                break;
                            }
                            case 3: {
                                openAppRating(aActivity);
                                break;
                            }
                            case 4: {
                                Toast.makeText(aActivity, "This feature is not available", 1000).show();
                                break;
                            }
                            case 5: {
                                String url = "http://www.studio.example/privacypolicy.html";
                                if (aActivity.getPackageName().contains("evronex") == true) {
                                    url = "http://www.studio.example/privacypolicy/privacypolicy_racing.html";
                                }
                                OpenUrl(aActivity, url);
                                break;
                            }
                        }
                    }
                });
                builder.show();
            }
        });
    }
    /**
     * Same dialog, but stores aProvider in the static mProvider first, so later ShareApp and
     * openAppRating calls from any instance use it too; for a provider without Google in it, More
     * Apps opens the studio page instead of a Google Play developer page.
     */
    public void ShowSettings (final Activity aActivity,String aProvider)
    {
        mProvider=aProvider;
        aActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mResult = "nothing";
                final AlertDialog.Builder builder = new AlertDialog.Builder(aActivity);
                builder.setTitle("Options");
                boolean isNotificationOn = MmitNotificationHandler.IsNotificationEnvaled(aActivity);
                String items = "More Apps,Like Us,Share App,Rate Us,Notification Off,Privacy Policy";
                if (isNotificationOn == true) {
                    items = "More Apps,Like Us,Share App,Rate Us,Notification On,Privacy Policy";
                }
                final String[] result = items.split("\\s*,\\s*");
                ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(aActivity, android.R.layout.select_dialog_item);
                for (int i = 0; i < result.length; i++) {
                    adapter1.add(result[i]);
                }
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });

                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {


                    }
                });

                builder.setAdapter(adapter1, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        switch (item) {
                            case 0: {
                                String url ="";
                                // Example: with aProvider "Store1", the link below ends in
                                // ?store=Store1&p= followed by the package name.
                                if (aProvider.contains(PROVIDER_GOOGLE)==true) {
                                    url = "https://play.google.com/store/apps/dev?id=DEVELOPER_ID";
                                    if (aActivity.getPackageName().contains("evronex") == true) {
                                        url = "https://play.google.com/store/apps/dev?id=PUZZLES_DEVELOPER_ID";
                                    }
                                }
                                else
                                {
                                    url="http://www.studio.example/admin/more_apps.php?store="+aProvider+"&p="+aActivity.getPackageName();

                                }
                                OpenUrl(aActivity, url);
                                dialog.dismiss();
                                break;
                            }
                            case 1: {
                                String url = "https://www.facebook.com/examplestudio/";
                                OpenUrl(aActivity, url);
                                dialog.dismiss();
                                break;

                            }
                            case 2: {
                                ShareApp(aActivity);
                                dialog.dismiss();
                                break;
                            }
                            case 3: {
                                openAppRating(aActivity);
                                break;
                            }
                            case 4: {
                                Toast.makeText(aActivity, "This features is not available", 1000).show();
                                break;
                            }
                            case 5: {
                                String url = "http://www.studio.example/privacypolicy.html";
                                if (aActivity.getPackageName().contains("evronex") == true) {
                                    url = "http://www.studio.example/privacypolicy/privacypolicy_racing.html";
                                }
                                OpenUrl(aActivity, url);
                                break;
                            }
                        }
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Skips the call when the intent is null; otherwise the given activity starts it.
     */
    public static void safedk_Activity_startActivity(Activity activity, Intent intent){
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return ;
        }
        activity.startActivity(intent);
    }
}
