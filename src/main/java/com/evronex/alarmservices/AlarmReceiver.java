package com.evronex.alarmservices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;

/**
 * Receives the broadcast from the PendingIntent that setReminder schedules; it reads the hour and
 * logs, and posts no notification.
 */
public class AlarmReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent) {
        Calendar calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
            Log.w("here ", "inside ecclipse  1");


    }
}
