/*
 * Restores the daily reminder after a reboot, because AlarmManager alarms do not survive a device
 * restart. On the boot-completed broadcast, and only while notifications are enabled, it calls
 * setReminder for 22:00. registerEvent is a separate scheduler that sets its own repeating 22:00
 * alarm directly. It uses request code 0 rather than the 202 that setReminder uses, so
 * cancelReminder does not reach it.
 */
package com.selbelor.mmitdailynotificationhandler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.util.Calendar;

public class DeviceBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // The else branch covers both any other action and the disabled state.
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED) &&MmitNotificationHandler.IsNotificationEnvaled(context))
        {
            if(MmitNotificationHandler.GetTestMode(context).contains("1")){
                Toast.makeText(context,"device boot",Toast.LENGTH_SHORT).show();
            }
            // Hour and minute are fixed here and not read from preferences, so after boot the
            // reminder fires at 22:00 whatever time was passed to RegisterEvent earlier.
            MmitNotificationHandler.setReminder(context, AlarmReceiver.class, 22, 0);
        }else{
            if(MmitNotificationHandler.GetTestMode(context).contains("1")){
                Toast.makeText(context,"device boot else",Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void registerEvent(Context context){
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("key",true);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager=(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar alarmStartTime = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        // HOUR 10 with AM_PM set to PM afterwards, and HOUR_OF_DAY 22, both resolve to
        // 22:00:00.000 today.
        alarmStartTime.set(Calendar.HOUR,10);
        alarmStartTime.set(Calendar.HOUR_OF_DAY,22);
        alarmStartTime.set(Calendar.MINUTE, 0);
        alarmStartTime.set(Calendar.SECOND, 0);
        alarmStartTime.set(Calendar.MILLISECOND, 0);
        alarmStartTime.set(Calendar.AM_PM,Calendar.PM);
        long alrmTime=alarmStartTime.getTimeInMillis();
        // If 22:00 today is still ahead, the first trigger is today; at 23:30 it moves to 22:00
        // tomorrow. RTC does not wake the device, so a due alarm waits until the device is next
        // awake.
        if(alrmTime>=now.getTimeInMillis()){
            alarmManager.setRepeating(AlarmManager.RTC, alrmTime, AlarmManager.INTERVAL_DAY, pendingIntent);

        }else{
            alarmStartTime.add(Calendar.DATE,1);
            alarmManager.setRepeating(AlarmManager.RTC, alarmStartTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

        }
    }
}
