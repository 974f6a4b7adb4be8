package com.evronex.alarmservices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives the broadcast from the PendingIntent that setReminder schedules and, while
 * notifications are enabled, posts the stored title and sub title.
 */
public class AlarmReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent) {
            Log.w("here ", "inside ecclipse  1");
        if(MmitNotificationHandler.IsNotificationEnvaled(context))
        {
            String title = MmitNotificationHandler.GetData(context,MmitNotificationHandler.KEY_TITLE);
            String subTitle = MmitNotificationHandler.GetData(context,MmitNotificationHandler.KEY_SUB_TITLE);
            new MmitNotificationHandler().AddNotification(context,title,subTitle);
        }


    }
}
