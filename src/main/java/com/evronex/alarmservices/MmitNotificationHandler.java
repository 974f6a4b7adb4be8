/*
 * Schedules a daily evening alarm and posts the notification it triggers, keeping the notification
 * texts, an on/off status and a running counter in SharedPreferences. RegisterEvent or
 * ChangeNotificationMessages store the texts; RegisterEvent also schedules a 22:00 repeating
 * broadcast to AlarmReceiver through setReminder, and when it fires the receiver reads the texts
 * back with GetData and calls AddNotification. Every notification here goes out under id 101, so a
 * new one replaces the last and CancelNotifications or EmptyActivity remove it. From API 26 the
 * shared channel is created before posting.
 */
package com.evronex.alarmservices;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.Calendar;

public class  MmitNotificationHandler
{
    /**
     * Each key is also the name of its own SharedPreferences file, so every stored value sits in a
     * separate file (see SaveData).
     */
    public static String KEY_TITLE="Title_key";
    public static String KEY_SUB_TITLE="Sub_Title_key";
    public static String KEY_SUMMERY="summery_key";
    public static String KEY_IS_NOTIFICATION_ENABLE="notification_on_or_off";
    // From API 26 createSimpleNotification and AddNotification post on this channel.
    static final String NOTIFICATION_CHANNEL_ID="my_channel_id_01";
    public static int notification_small = com.applovin.sdk.R.attr.show_timeout;
    public static int sales = com.applovin.sdk.R.attr.show_vr_button;
    /**
     * Static, so it is shared by all instances; AddNotification reassigns it on every call.
     */
    public static NotificationManager mNotificationManager;
    /**
     * Loaded from the stored counter at the start of each AddNotification call, so this starting
     * value is replaced before it is used there.
     */
    int numMessagesOne=1;
    /**
     * Needs a non-null status: any status containing 0, such as "0" or "10", stops before anything
     * is cancelled or saved. Otherwise the shown notification is removed, the three texts are
     * saved and the 22:00 reminder is rescheduled; the status itself is not stored, so
     * IsNotificationEnvaled keeps whatever SetNotificationStatus last wrote.
     */
    public void RegisterEvent(Context context,String title,String subTitle,String summery,String isNotificationEnable)
    {
        // Returns at once unless the package name contains "evronex" or "selbelor".
        if( (context.getPackageName().contains("evronex")==false && context.getPackageName().contains("selbelor")==false)==true)
            return;
        if(isNotificationEnable.contains("0")==true)
            return;
        CancelNotifications(context);
        SaveData(context,title,KEY_TITLE);
        SaveData(context,subTitle,KEY_SUB_TITLE);
        SaveData(context,summery,KEY_SUMMERY);
        // Hour 22, minute 0 in 24-hour form; setReminder replaces any earlier reminder because it
        // cancels the request code 202 alarm first.
        setReminder(context,AlarmReceiver.class,22,0);

    }

    /**
     * Schedules AlarmReceiver daily at 22:00 under request code 0, matching the PendingIntent that
     * AddAlarm and MyActivity build, so the cancel before setRepeating drops an earlier alarm of
     * that kind.
     */
    public void AddAlarm2(Context context)
    {
        Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 22); //Set the hour you want it to repeat.
        calendar.set(Calendar.MINUTE, 0); //Set the minute you want it to repeat.
        calendar.set(Calendar.SECOND, 0); //Set the second you want it to repeat.

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        // Example: at 23:10 the computed 22:00 lies in the past, so the first run moves to 22:00
        // the next day; at 21:00 it stays today.
        if(calendar.getTimeInMillis()< System.currentTimeMillis())
            calendar.add(Calendar.DAY_OF_MONTH, 1);

        alarmManager.cancel(pendingIntent);
        // The alarm repeats daily at the RTC clock time without waking the device.
        alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

    }
    /**
     * Disables the receiver component, overriding its manifest state without stopping the process,
     * then rebuilds the same request-code-202 PendingIntent that setReminder uses so the alarm
     * manager can match and cancel that alarm; the PendingIntent is then cancelled too. While
     * disabled, the receiver gets no broadcasts until setReminder enables it again.
     */
    public static void cancelReminder(Context context,Class<?> cls)
    {
        ComponentName receiver = new ComponentName(context, cls);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);

        Intent alarmIntent = new Intent(context, cls);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 202, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.cancel(pendingIntent);
        pendingIntent.cancel();
    }
    /**
     * The order matters: cancelReminder disables the receiver, so enabling has to come after it,
     * or the receiver would stay off when the alarm fires. The first trigger is the next
     * _hour:_min and then about once a day; setInexactRepeating lets the system shift the exact
     * time, while RTC_WAKEUP wakes the device for it.
     */
    public static void setReminder(Context context, Class<?> cls, int _hour, int _min)
    {
        Calendar calendar = Calendar.getInstance();
        Calendar setcalendar = Calendar.getInstance();
        setcalendar.set(Calendar.HOUR_OF_DAY, _hour);
        setcalendar.set(Calendar.MINUTE, _min);
        setcalendar.set(Calendar.SECOND, 0);
        // cancel already scheduled reminders
        cancelReminder(context,cls);

        // Example: called at 23:15 with 22 and 0, today's 22:00 is before now, so the first alarm
        // is tomorrow at 22:00; called at 09:00 it stays today.
        if(setcalendar.before(calendar))
            setcalendar.add(Calendar.DATE, 1);

        // Enable a receiver

        ComponentName receiver = new ComponentName(context, cls);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

        Intent intent1 = new Intent(context, cls);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 202, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, setcalendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

    }
    /**
     * Same 22:00 daily alarm as AddAlarm2 under request code 0, but without cancelling first; any
     * exception is swallowed, so a failure schedules nothing and reports nothing.
     */
    public void AddAlarm(Context context)
    {
        try
        {
            Intent alarmIntent = new Intent(context, AlarmReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);

            AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            Calendar calendar = Calendar.getInstance();
            Calendar currentTime=Calendar.getInstance();
            // HOUR 10 with AM_PM PM and HOUR_OF_DAY 22 both name 22:00, so whichever field group
            // the Calendar resolves from, the time is the same.
            calendar.set(Calendar.HOUR, 10);
            calendar.set(Calendar.HOUR_OF_DAY, 22);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.set(Calendar.AM_PM, Calendar.PM);

            long _calendar=calendar.getTimeInMillis();
            long _currentTime=currentTime.getTimeInMillis();

            // If 22:00 has already passed today, the first alarm is tomorrow's.
            if(_calendar<_currentTime)
                _calendar+=AlarmManager.INTERVAL_DAY;
            alarmMgr.setRepeating(AlarmManager.RTC, _calendar, AlarmManager.INTERVAL_DAY, pendingIntent);
        }
        catch (Exception exp)
        {
        }
    }
    /**
     * Replaces the stored texts and removes the shown notification without touching the alarm, so
     * the next alarm posts the new texts; it uses the same package-name gate as RegisterEvent.
     */
    public void ChangeNotificationMessages(Context context,String title,String subTitle,String summery)
    {
        if( (context.getPackageName().contains("evronex")==false && context.getPackageName().contains("selbelor")==false)==true)
            return;
        CancelNotifications(context);
        SaveData(context,title,KEY_TITLE);
        SaveData(context,subTitle,KEY_SUB_TITLE);
        SaveData(context,summery,KEY_SUMMERY);
    }
    /**
     * The status string is stored as given; IsNotificationEnvaled only checks whether it contains
     * a 1.
     */
    public void SetNotificationStatus(Context context,String status)
    {
        SaveData(context,status,KEY_IS_NOTIFICATION_ENABLE);
    }
    public String GetNotificationStatus(Context context)
    {
        String result=GetData(context,KEY_IS_NOTIFICATION_ENABLE);
        return  result;
    }

    public void CancelNotifications(Context context)
    {
        try {

            NotificationManager cancelManager= ((NotificationManager)context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE));
            cancelManager.cancel(101);
        }
        catch(Exception exp)
        {
        }

    }
    /**
     * True when the stored status contains a 1 anywhere: "1" and "10" give true, "0" gives false,
     * and a missing value gives true because GetData falls back to "1".
     */
    public static boolean IsNotificationEnvaled(Context context)
    {
        boolean result=false;
        if(GetData(context,KEY_IS_NOTIFICATION_ENABLE).contains("1")==true)
            result=true;
        return result;
    }
    /**
     * Posts a fixed notification under id 101 that opens the launcher activity and stays after a
     * tap, then blocks the calling thread for two seconds.
     */
    public void newtest(Context context)
    {
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), 0);


        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(context.getApplicationInfo().icon)
                        .setContentTitle("thi")
                        .setContentText("cinten");
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        mBuilder.setAutoCancel(false);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        mNotificationManager.notify(101, mBuilder.build());
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    /**
     * Posts under id 101 at once, with text as the title and title as the body; a tap opens the
     * launcher activity through a request-code-101 PendingIntent that FLAG_UPDATE_CURRENT
     * refreshes, and auto-cancel removes the notification on tap.
     */
    public void createSimpleNotification(Context context,String text,String title,String summery) {

        PendingIntent contentIntent = PendingIntent.getActivity(context, 101,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager mNM   = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from API 26, so the channel is created only there; the
        // builder names it on every version, and older ones ignore it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            createNotificationChannel(mNM);
        }


        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                        .setSmallIcon(context.getApplicationInfo().icon)
                        .setContentTitle(text)
                        .setContentText(title)
                        .setContentIntent(contentIntent)
                        .setAutoCancel(true);

        Notification n  = mBuilder.build();

        mNM.notify(101, n);
    }
    /**
     * Creates the channel that createSimpleNotification and AddNotification post on, with the same
     * settings whichever of them runs first.
     */
    private static void createNotificationChannel(NotificationManager mNM)
    {
        // IMPORTANCE_DEFAULT lets the channel make sound without a heads-up popup.
        NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "My Notifications", NotificationManager.IMPORTANCE_DEFAULT);

// Configure the notification channel.
        channel.setDescription("Channel description");
        channel.enableLights(true);
        channel.setLightColor(Color.RED);
        // Pattern in milliseconds: wait 0, vibrate 1000, pause 500, vibrate 1000.
        channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
        channel.enableVibration(true);
        mNM.createNotificationChannel(channel);
    }
    /**
     * Builds the alarm notification from the given texts and posts it under id 101; a tap opens
     * EmptyActivity, which clears it and starts the app. Any exception while building or posting
     * is swallowed, so a failure shows nothing and reports nothing.
     */
    public void AddNotification(Context context,String text,String subTitle) {
        mNotificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // From API 26 a notification shows only on a channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                createNotificationChannel(mNotificationManager);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
            // Example: on first use nothing is stored, so this reads 1, the increment below makes
            // it 2 for the badge number and request code, and SetAutoIncrementValue stores 2; the
            // next call reads 2 and uses 3.
            this.numMessagesOne=GetAutoIncrementValue(context);
            mBuilder.setContentTitle(text);
            mBuilder.setContentText(subTitle);
            mBuilder.setTicker("Enjoy");

            mBuilder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
            mBuilder.setAutoCancel(true);

            // The icon is looked up by the drawable name notification_small in the app's own
            // package; getIdentifier returns 0 when no such drawable exists.
            int largeIconId=context.getResources().getIdentifier("notification_small", "drawable", context.getPackageName());
            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),largeIconId);
            mBuilder.setLargeIcon(largeIcon);
            int smallIconId=context.getResources().getIdentifier("notification_small", "drawable", context.getPackageName());
            mBuilder.setShowWhen(true);
            mBuilder.setSmallIcon(smallIconId);

            ++numMessagesOne;
            mBuilder.setNumber(numMessagesOne);
            Intent resultIntent = new Intent(context, EmptyActivity.class);
            SetAutoIncrementValue(context);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntent(resultIntent);
            // A request code that changes on every call, together with FLAG_CANCEL_CURRENT, gives
            // each notification its own PendingIntent.
            PendingIntent resultPendingIntent =PendingIntent.getActivity(context,numMessagesOne, resultIntent,PendingIntent.FLAG_CANCEL_CURRENT);
            mBuilder.setContentIntent(resultPendingIntent);
            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(101, mBuilder.build());
        } catch (Exception e) {
        }
    }

    /**
     * Writes the value into a SharedPreferences file named after the key, under that same key;
     * commit writes synchronously, so a GetData right after sees the value.
     */
    public static void SaveData(Context context,String text,String keyName)
    {
        SharedPreferences sharedpreferences;
        sharedpreferences = context.getSharedPreferences(keyName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(keyName,text);
        editor.commit();
    }
    /**
     * Reads from the file named after the key; when nothing has been saved the result is "1",
     * which is why IsNotificationEnvaled is true by default.
     */
    public static String GetData(Context context,String keyName)
    {
        SharedPreferences sharedpreferences;
        sharedpreferences = context.getSharedPreferences(keyName, Context.MODE_PRIVATE);
        String result=sharedpreferences.getString(keyName,"1");
        return  result;
    }
    /**
     * Stores the current counter plus one; from an empty store the first call writes 2, since
     * GetAutoIncrementValue starts at 1.
     */
    public static void SetAutoIncrementValue(Context context)
    {

        String keyName="auto_increment";
        SharedPreferences sharedpreferences;
        sharedpreferences = context.getSharedPreferences(keyName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        int temp =  GetAutoIncrementValue(context);
        editor.putInt(keyName,temp+1);
        editor.commit();
    }
    public static int GetAutoIncrementValue(Context context)
    {
        String keyName="auto_increment";
        SharedPreferences sharedpreferences;
        sharedpreferences = context.getSharedPreferences(keyName, Context.MODE_PRIVATE);
        int result=sharedpreferences.getInt(keyName,1);
        return  result;
    }


}
