package com.evronex.alarmservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.evronex.alarmservice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {

    @Test
    public void launcherIntentOpensMyActivityWithItsButtons() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MyActivity.class.getName(), launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(MyActivity.class, launch).setup().get();
        assertNotNull((Button) activity.findViewById(R.id.startAlarm));
        assertNotNull((Button) activity.findViewById(R.id.stopAlarm));
        assertNotNull((Button) activity.findViewById(R.id.stopAlarmAt10));
    }
}
