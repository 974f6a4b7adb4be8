/*
 * Schedules and shows one daily status-bar notification whose texts live in SharedPreferences. A
 * RegisterEvent overload saves default texts on first use and schedules a daily alarm to
 * AlarmReceiver through setReminder. AlarmReceiver later reads the same stored values and calls
 * AddNotification. All stored values go through SaveData and GetData, which use the key as both
 * file name and entry key and return "1" when missing. Notifications use id 101 and one channel,
 * so each post replaces the last and CancelNotifications removes it.
 */
package com.selbelor.mmitdailynotificationhandler;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.util.Calendar;

public class MmitNotificationHandler {

    public static NotificationManager mNotificationManager;
    /**
     * On Android 8.0 and later, notifications are posted to the channel with this id, which
     * AddNotification creates on demand.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "10001";
    /**
     * Each KEY_ string names both a SharedPreferences file and the single entry in it, since
     * SaveData and GetData use it for both.
     */
    public  static String KEY_TITLE = "Title_key";
    public  static String  KEY_SUB_TITLE = "Sub_Title_key";
    public  static String  KEY_SUMMERY = "summery_key";
    public  static String  KEY_IS_NOTIFICATION_ENABLE = "notification_on_or_off";
    public static String KEY_ICON_NAME="icon_prefeb";

    int numMessagesOne =1;

    //Show a notification with the given title and the stored texts
    public void Show(Context context, String title){

        String mTitle = GetData(context,KEY_TITLE);
        String subTitle = GetData(context,KEY_SUB_TITLE);
        String summery = GetData(context,KEY_SUMMERY);
        AddNotification(context,title,mTitle,subTitle);
    }


    //Regiter Alarm Event For Every Day
    //Register Event with Notifcation Save Default
    public  void RegisterEvent(Context context,String title,String subtitle,String summery,String isEnable){
        //1 -> ON EVENT
        //0 -> Not On EVENT To Disable for this call
        if(isEnable.contains("0")){
            // Any isEnable containing "0" ends the call before anything changes, so "10" also
            // stops it; stored texts and any existing alarm stay as they are.
            return;
        }
        // Removes a notification already in the status bar (id 101) before rescheduling.
        CancelNotifications(context);
        String check = GetData(context,KEY_TITLE);
        // An unsaved title reads as "1" (length 1) and an empty one as length 0. The given texts
        // are therefore saved only on first registration or while the title is that short. A
        // stored title of three or more characters, as set by ChangeNotificationMessages, is kept.
        if(check.length()<=2){
            SaveData(context,title,KEY_TITLE);
            SaveData(context,subtitle,KEY_SUB_TITLE);
            SaveData(context,summery,KEY_SUMMERY);
            // An empty icon name makes GetApplicatinIcon use the app icon.
            SaveData(context,"",KEY_ICON_NAME);

        }

        // setReminder replaces any alarm already set for AlarmReceiver, so registering again still
        // leaves a single daily alarm.
        setReminder(context, AlarmReceiver.class, 22, 0);
        if(MmitNotificationHandler.GetTestMode(context).contains("1")){
            // The sample notification uses the passed texts, not the stored ones, so it can differ
            // from what later alarms show.
            AddNotification(context,title,subtitle,"nothing");
        }
    }

    //Register Event With Notifocation user Define
    public  void RegisterEvent(Context context,String title,String subtitle,String summery,String isEnable,int houer,int mint){
        //1 -> ON EVENT
        //0 -> Not On EVENT To Disable for this call
        if(isEnable.contains("0")){
            return;
        }
        CancelNotifications(context);
        String check = GetData(context,KEY_TITLE);
        if(check.length()<=2){
            SaveData(context,title,KEY_TITLE);
            SaveData(context,subtitle,KEY_SUB_TITLE);
            SaveData(context,summery,KEY_SUMMERY);
            SaveData(context,"",KEY_ICON_NAME);
        }

        // Same flow as the default overload, but the alarm fires at the given hour of day (0 to
        // 23) and minute; 8 and 30 schedule 08:30.
        setReminder(context, AlarmReceiver.class, houer, mint);
        if(MmitNotificationHandler.GetTestMode(context).contains("1")){
            AddNotification(context,title,subtitle,"nothing");
        }
    }

    //Register Event with the given mipmap icon name
    public  void RegisterEvent(Context context,String title,String subtitle,String summery,String isEnable,String mipnapIconName){
        //1 -> ON EVENT
        //0 -> Not On EVENT To Disable for this call
        if(isEnable.contains("0")){
            return;
        }
        CancelNotifications(context);
        String check = GetData(context,KEY_TITLE);
        if(check.length()<=2){
            SaveData(context,title,KEY_TITLE);
            SaveData(context,subtitle,KEY_SUB_TITLE);
            SaveData(context,summery,KEY_SUMMERY);
            // The given mipmap name is stored instead of an empty one, but only under the same
            // title-length condition.
            SaveData(context,mipnapIconName,KEY_ICON_NAME);
        }

        setReminder(context, AlarmReceiver.class, 22, 0);
        if(MmitNotificationHandler.GetTestMode(context).contains("1")){
            AddNotification(context,title,subtitle,"nothing");
        }
    }



    // cancel a scheduled alarm
    public static void cancelReminder(Context context, Class<?> cls)
    {
        // Disable a receiver
        ComponentName receiver = new ComponentName(context, cls);
        PackageManager pm = context.getPackageManager();
        // A disabled receiver component no longer gets broadcasts; setReminder enables it again.
        // DONT_KILL_APP keeps the running app alive through the change.
        pm.setComponentEnabledSetting(receiver,PackageManager.COMPONENT_ENABLED_STATE_DISABLED,PackageManager.DONT_KILL_APP);


        Intent intent1 = new Intent(context, cls);
        // For the cancel to find the alarm, this PendingIntent must match the one setReminder
        // registered: same target class and request code 202. Extras are not part of PendingIntent
        // identity, so the bare intent matches.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 202, intent1,  PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        alarmManager.cancel(pendingIntent);

        // Also cancels the PendingIntent itself, so the next getBroadcast creates a fresh one.
        pendingIntent.cancel();
    }
    /**
     * Schedules a daily broadcast to cls at hour:min. It first clears any earlier one through
     * cancelReminder, which also disables the receiver, and only then re-enables it. Enabling
     * before the cancel would leave the receiver disabled.
     */
    public static void setReminder(Context context, Class<?> cls, int hour, int min)
    {
        Calendar calendar = Calendar.getInstance();

        Calendar setcalendar = Calendar.getInstance();
        setcalendar.set(Calendar.HOUR_OF_DAY, hour);
        setcalendar.set(Calendar.MINUTE, min);
        setcalendar.set(Calendar.SECOND, 0);

        // cancel already scheduled reminders
        cancelReminder(context,cls);

        // A time already past today moves to tomorrow: at 23:10 with hour 22 and min 0, the first
        // trigger is 22:00 the next day.
        if(setcalendar.before(calendar))
            setcalendar.add(Calendar.DATE,1);

        // Enable a receiver

        ComponentName receiver = new ComponentName(context, cls);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,PackageManager.COMPONENT_ENABLED_STATE_ENABLED,PackageManager.DONT_KILL_APP);

        Intent intent1 = new Intent(context, cls);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 202, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // setInexactRepeating lets the system shift delivery near the set time rather than exactly
        // at it. RTC_WAKEUP wakes the device when the alarm is due, and INTERVAL_DAY repeats it
        // daily.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, setcalendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY ,pendingIntent);
        if(MmitNotificationHandler.GetTestMode(context).contains("1")){
            Toast.makeText(context,"hello12",Toast.LENGTH_LONG).show();
        }
    }

    //Remove pending Notification
    public void CancelNotifications(Context context){
        // Failures from the notification service are swallowed, so callers such as RegisterEvent
        // continue after a failed cancel.
        try {
            NotificationManager mNotificationManager = (NotificationManager) context.getApplicationContext().getSystemService(context.NOTIFICATION_SERVICE);
            // 101 is the id AddNotification posts under, so this removes the daily notification if
            // it is shown.
            mNotificationManager.cancel(101);
        }catch (Exception cancel){}
    }



    //This method is used to add Notification on Status bar
    public void  AddNotification(Context context,String title,String subTitle,String summery){
        // The launch intent opens the app's main activity when the notification is tapped.
        Intent intent =context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        mNotificationManager = (NotificationManager) context.getApplicationContext().getSystemService(context.NOTIFICATION_SERVICE);
        //marks that the app was opened from the notification
        intent.putExtra("isfromnotification","yes");
        try {
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
            // extras on every post.
            PendingIntent intent1 = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            //the small icon is looked up by name in the app's mipmap resources
            int nortificationnalIconID = context.getResources().getIdentifier("notification_small","mipmap", context.getPackageName());


            // The large icon comes from GetApplicatinIcon. Its NameNotFoundException is caught
            // below like any other failure in this block.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(nortificationnalIconID)
                    .setContentTitle(title)
                    .setContentText(subTitle)
                    .setLargeIcon(GetApplicatinIcon(context));
            mBuilder.setContentIntent(intent1);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);

            // Channels exist only from Android 8.0 (API 26). Creating a channel whose id already
            // exists does not reset its importance, light or vibration settings, so these values
            // take effect only the first time.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", importance);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.enableVibration(true);
                mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            // The fixed id 101 makes each post replace the previous notification rather than stack
            // beside it.
            notificationManager.notify(101, mBuilder.build());

        }catch (Exception e){
            // Any failure inside the block is hidden unless test mode shows its message.
            if(MmitNotificationHandler.GetTestMode(context).contains("1")){
                Toast.makeText(context,"Error "+e.getMessage(),Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Builds the same notification as the four-argument overload. GetApplicatinIcon still runs,
     * and toasts in test mode, before its result is replaced.
     */
    public void  AddNotification(Context context,String title,String subTitle,String summery,Bitmap bitmap){
        Intent intent =context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        mNotificationManager = (NotificationManager) context.getApplicationContext().getSystemService(context.NOTIFICATION_SERVICE);
        //marks that the app was opened from the notification
        intent.putExtra("isfromnotification","yes");
        try {
            PendingIntent intent1 = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            //the small icon is looked up by name in the app's mipmap resources
            int nortificationnalIconID = context.getResources().getIdentifier("notification_small","mipmap", context.getPackageName());


            // The given bitmap is set last, so it replaces the stored or app icon as the large icon.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(nortificationnalIconID)
                    .setContentTitle(title)
                    .setContentText(subTitle)
                    .setLargeIcon(GetApplicatinIcon(context))
                    .setLargeIcon(bitmap);

            mBuilder.setContentIntent(intent1);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", importance);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.enableVibration(true);
                mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            notificationManager.notify(101, mBuilder.build());

        }catch (Exception e){
            if(MmitNotificationHandler.GetTestMode(context).contains("1")){
                Toast.makeText(context,"Error "+e.getMessage(),Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Draws the drawable into an ARGB_8888 bitmap at its intrinsic size, so vector and adaptive
     * icons can also become a large icon. A drawable without a positive intrinsic size makes
     * createBitmap throw, and the exception reaches the caller.
     */
    public static Bitmap getBitmapFromVectorDrawable(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }



    /**
     * Picks the large icon. If the stored icon name has at most two characters (unset reads as
     * "1", empty as ""), it uses the app icon; otherwise it decodes the named mipmap as a bitmap.
     */
    Bitmap GetApplicatinIcon(Context context) throws PackageManager.NameNotFoundException {
        if(MmitNotificationHandler.GetTestMode(context).contains("1")){
            Toast.makeText(context," App Name "+GetNotificationIconName(context),Toast.LENGTH_LONG).show();
        }
       {

            Bitmap bitmap = null;
            if(GetNotificationIconName(context).length()<=2) {
                bitmap = getBitmapFromVectorDrawable(context,context.getApplicationInfo().icon);
            }else {
                // getIdentifier returns 0 for an unknown name; decoding then yields null or
                // throws, and both cases lead to the app icon below.
                int roundIconResource = context.getResources().getIdentifier(GetNotificationIconName(context), "mipmap", context.getPackageName());

                try {
                    Resources resources = context.getResources();
                    bitmap = BitmapFactory.decodeResource(resources, roundIconResource);
                    // decodeResource gives null for resources that are not bitmap files, such as
                    // vector or adaptive icons, so those also fall back to the app icon.
                    if(bitmap==null){
                        bitmap = getBitmapFromVectorDrawable(context,context.getApplicationInfo().icon);

                    }
                } catch (Exception e) {
                    try {
                        bitmap = getBitmapFromVectorDrawable(context,context.getApplicationInfo().icon);
                    }catch(Exception ee){
                        // If even the app icon cannot be drawn, the notification gets no large
                        // icon.
                        return null;
                    }
                }

            }


            return bitmap;
        }
    }





    /**
     * Unlike getBitmapFromVectorDrawable, this returns a BitmapDrawable's own bitmap without
     * drawing it again. A drawable reporting width or height of 0 or less, such as a plain color,
     * is drawn into a 1x1 bitmap instead of failing.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {

        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if(bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;
        if(drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single color bitmap will be created of 1x1 pixel
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Kept in its own preferences file, "auto_increment"; reads 1 before any SetAutoIncrementValue
     * call.
     */
    public static int GetAutoIncrementValue(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("auto_increment",Context.MODE_PRIVATE);
        return prefs.getInt("auto_increment", 1);
    }


    /**
     * Reads, then writes: the first call stores 2, the next 3. commit writes synchronously before
     * returning.
     */
    public static void SetAutoIncrementValue(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("auto_increment",Context.MODE_PRIVATE).edit();
        int value = GetAutoIncrementValue(context)+1;
        editor.putInt("auto_increment",value);
        editor.commit();
    }



    /**
     * Each key gets its own preferences file of the same name. commit writes synchronously, so a
     * receiver reading right afterwards sees the value.
     */
    public static void SaveData(Context context, String text, String key) {
        SharedPreferences prefs = context.getSharedPreferences(key,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key,text);
        editor.commit();
    }

    public static String GetData(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(key,Context.MODE_PRIVATE);
        // Missing entries read as "1", and callers depend on this: IsNotificationEnvaled returns
        // true, and RegisterEvent's title check treats the texts as unset.
        String data = prefs.getString(key, "1");
        return data;
    }

    public  void SetNotificationStatus(Context context,String val){
        SaveData(context,val,KEY_IS_NOTIFICATION_ENABLE);
    }

    public static boolean IsNotificationEnvaled(Context context)
    {
        String data = GetData(context,KEY_IS_NOTIFICATION_ENABLE);
        // Any value containing "1" counts as enabled, so "1" and "10" enable while "0" and ""
        // disable. A status that was never set reads "1" and counts as enabled.
        if(data.contains("1")){
            return true;
        }else{
            return false;
        }

    }
    //this method returns the stored mipmap Icon Name
    public String GetNotificationIconName(Context context)
    {
        return GetData(context,KEY_ICON_NAME);
    }
    //this method is used to set mipmap Icone Name
    public void SetNotificationIconName(Context context,String val)
    {
        SaveData(context,val,KEY_ICON_NAME);
    }
    /**
     * Overwrites all four stored values unconditionally, unlike RegisterEvent. AlarmReceiver and
     * AddNotification read them when an alarm fires, so no rescheduling is needed.
     */
    public void ChangeNotificationMessages(Context context,String title,String subTitile,String summery,String iconeName){
        SaveData(context,title,KEY_TITLE);
        SaveData(context,subTitile,KEY_SUB_TITLE);
        SaveData(context,summery,KEY_SUMMERY);
        SaveData(context,iconeName,KEY_ICON_NAME);
    }
    public void ShowSettings(Activity context){
        MmitSettingsDialog mmitnotification = new MmitSettingsDialog();
        mmitnotification.ShowSettingsDlg(context);
    }
    /**
     * Writes "1" or "0" under MmitSettingsDialog.mTestPrefeb through SaveData, which uses that
     * name as both file and key — the same layout GetTestMode reads back.
     */
    public static void  SetTestMode(Context context,boolean isOn){
        //on to show all message
        //off: Default
        if(isOn)
        {
            SaveData(context,"1",MmitSettingsDialog.mTestPrefeb);
        }else{
            SaveData(context,"0",MmitSettingsDialog.mTestPrefeb);
        }




    }

    /**
     * Reads the flag directly rather than through GetData, so a missing entry defaults to "0"
     * (off) instead of "1". Any value containing "1" is normalized to "1", and everything else to
     * "0".
     */
    public static String GetTestMode(Context context){
        SharedPreferences prefs = context.getSharedPreferences(MmitSettingsDialog.mTestPrefeb,Context.MODE_PRIVATE);
       String val = prefs.getString(MmitSettingsDialog.mTestPrefeb, "0");
       if(val.contains("1")){
           return "1";

       }else{
           return "0";
       }

    }


}
