/*
 * Test screen for the notification handler: one button posts a notification at once from the saved
 * texts, one cancels the alarm held in pendingIntent, and one cancels the 22:00 reminder through
 * cancelReminder. onCreate also passes an explicit intent naming DeviceBootReceiver to
 * startService.
 */
package com.evronex.alarmservices;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.evronex.alarmservice.R;
import com.selbelor.mmitdailynotificationhandler.DeviceBootReceiver;

public class MyActivity extends Activity {
    /**
     * Same strings as MmitNotificationHandler's keys, so GetData reads the same preference files.
     */
    public static String KEY_TITLE="Title_key";
    public static String KEY_SUMMERY="summery_key";

    private PendingIntent pendingIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);
        final Intent intent = new Intent(this, AlarmReceiver.class);
        // Request code 0, no flags and an AlarmReceiver intent match the PendingIntent of AddAlarm
        // and AddAlarm2, so cancel removes those alarms but not setReminder's, which uses request
        // code 202.
        pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        findViewById(R.id.startAlarm).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Reads the texts saved by MmitNotificationHandler and shows the title and sub
                // title.
                String title=MmitNotificationHandler.GetData(MyActivity.this,KEY_TITLE);
                String subTitle=MmitNotificationHandler.GetData(MyActivity.this,MmitNotificationHandler.KEY_SUB_TITLE);
                String summeryText=MmitNotificationHandler.GetData(MyActivity.this,KEY_SUMMERY);

                (new MmitNotificationHandler()).createSimpleNotification(MyActivity.this,title,subTitle,summeryText);
            }
        });
        findViewById(R.id.stopAlarm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        findViewById(R.id.stopAlarmAt10).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MmitNotificationHandler.cancelReminder(MyActivity.this, AlarmReceiver.class);
            }
        });
        startService(new Intent(getBaseContext(), DeviceBootReceiver.class));



    }

    public void start() {
    }
    public void RegisterEvent(Context context,String title,String subTitle)
    {

    }

    public void cancel() {

        AlarmManager manager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);

        manager.cancel(pendingIntent);
        Toast.makeText(this, "Alarm Canceled", Toast.LENGTH_SHORT).show();

    }
}
