/*
 * Serves as the tap target of the alarm notification: it removes notification 101, waits one
 * second on the main thread, then starts the app's own launcher activity. The start goes through
 * the static helper, which logs each call and does nothing when the package has no launch intent.
 */
package com.evronex.alarmservices;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.safedk.android.utils.Logger;

public class EmptyActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        NotificationManager nMgr = (NotificationManager) this.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // 101 is the id MmitNotificationHandler posts every notification under, so this clears
        // whichever one was shown.
        nMgr.cancel(101);
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        safedk_EmptyActivity_startActivity(EmptyActivity.this, launchIntent);
    }

    public static void safedk_EmptyActivity_startActivity(EmptyActivity activity, Intent intent){
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/evronex/alarmservices/EmptyActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return ;
        }
        activity.startActivity(intent);
    }
}
