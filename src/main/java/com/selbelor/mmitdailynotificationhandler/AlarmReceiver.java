/*
 * Runs when the daily alarm set through MmitNotificationHandler fires. If notifications are
 * enabled, it reads the stored title, subtitle and summary from preferences and posts the
 * status-bar notification; otherwise it posts nothing. Test mode only adds diagnostic toasts on
 * both paths.
 */
package com.selbelor.mmitdailynotificationhandler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {


        //only show the notification when it is enabled
        if(MmitNotificationHandler.IsNotificationEnvaled(context))
        {
            // This short toast appears on every enabled alarm, whether or not test mode is on.
            Toast.makeText(context,"hi1",Toast.LENGTH_SHORT).show();
            if(MmitNotificationHandler.GetTestMode(context).contains("1")){
                Toast.makeText(context,"Alarm is active",Toast.LENGTH_SHORT).show();
            }
            String title = MmitNotificationHandler.GetData(context,MmitNotificationHandler.KEY_TITLE);
            String subtitle = MmitNotificationHandler.GetData(context,MmitNotificationHandler.KEY_SUB_TITLE);
            String summery= MmitNotificationHandler.GetData(context,MmitNotificationHandler.KEY_SUMMERY);
            // Each value falls back to "1" when it was never saved, so an alarm before any
            // registration shows "1" as title and subtitle.
            new MmitNotificationHandler().AddNotification(context,title,subtitle,summery);
        }else{
            Toast.makeText(context,"hi",Toast.LENGTH_SHORT).show();
            if(MmitNotificationHandler.GetTestMode(context).contains("1")){
                Toast.makeText(context,"Notification is not enabled",Toast.LENGTH_SHORT).show();
            }
        }
    }

}
