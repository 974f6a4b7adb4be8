/*
 * Robolectric tests for the image picker flow. ChooseImage on the shared UtilityHandler starts a
 * GalleryHandlerActivity, and that picker starts the gallery or the camera for a result. The
 * choose helper drives this chain by hand and feeds the picker a faked result. The callback
 * appends what comes back to paths, one entry per choice, so assertions read the outcomes by
 * index. setUp builds a fresh activity before each test and registers it as the handler's
 * instance, which ChooseImage then starts activities from.
 */
package com.torbenex.alerthandler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.evronex.alarmservices.MyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryHandlerActivityTest {
    /**
     * The host activity. ChooseImage is called with it, and the picker's start intent is read back
     * from its shadow.
     */
    private Activity game;
    /**
     * Collects each string the ChooseImage callback hands back, in call order, so index 0 is the
     * first choice made in a test.
     */
    private final List<String> paths = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so the activity is live before ChooseImage uses
        // it.
        game = Robolectric.buildActivity(MyActivity.class).setup().get();
        // ChooseImage is reached through GetInstance, so the instance must point at this test's
        // activity before any call.
        UtilityHandler.SetInstance(game);
    }

    /** Starts the picker as ChooseImage asks, and hands it the result that the phone's picker gives. */
    private GalleryHandlerActivity choose(boolean gallery, int resultCode, Intent result) {
        UtilityHandler.GetInstance().ChooseImage(game, gallery, paths::add);
        // Robolectric only records the intent that ChooseImage started. The picker is built from
        // that same intent so that it sees the same extras.
        Intent started = shadowOf(game).getNextStartedActivity();
        GalleryHandlerActivity picker = Robolectric.buildActivity(GalleryHandlerActivity.class, started).create().get();
        // Only create() has run at this point, so the assertion below shows that the picker asked
        // for the gallery or camera during onCreate.
        ShadowActivity.IntentForResult request = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(gallery ? Intent.ACTION_PICK : MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        // Delivers the result to the picker against its own request intent, as happens when the
        // gallery or camera returns.
        shadowOf(picker).receiveResult(request.intent, resultCode, result);
        return picker;
    }

    @Test
    public void galleryOrCameraPictureIsWrittenToImagePngAndItsPathHandedBack() throws Exception {
        Uri picked = Uri.parse("content://media/external/images/media/7");
        byte[] picture = {1, 2, 3, 4, 5};
        shadowOf(game.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(picture));
        // choose(true, ...) means the gallery. The result's data URI points at the stream
        // registered above, so the picker reads those five bytes.
        GalleryHandlerActivity picker = choose(true, Activity.RESULT_OK, new Intent().setData(picked));
        // Both sources are expected to land in the same file, image.png in the external cache
        // directory.
        File image = new File(game.getExternalCacheDir(), "image.png");
        assertEquals(image.getAbsolutePath(), paths.get(0));
        // The bytes match exactly, so a gallery pick is copied as it is and not re-encoded.
        assertArrayEquals(picture, Files.readAllBytes(image.toPath()));
        // After handing back the path, the picker finishes itself.
        assertTrue(picker.isFinishing());

        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.camera";
        camera.activityInfo.name = "com.camera.Capture";
        // Registers an activity for the capture action, so the camera intent resolves in the
        // package manager.
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // The camera result carries an 8x8 bitmap under the data extra instead of a URI.
        choose(false, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        assertEquals(image.getAbsolutePath(), paths.get(1));
        // The bitmap is encoded into the same image.png, replacing the gallery bytes. A non-empty
        // file whose length differs from five shows that.
        assertTrue(image.length() > 0 && image.length() != picture.length);

        // A cancelled pick still calls back exactly once, with an empty string rather than null.
        choose(true, Activity.RESULT_CANCELED, null);
        assertEquals("", paths.get(2));
    }

    @Test
    public void aPickerRecreatedWhileTheGalleryIsOpenStartsNoSecondGalleryAndTakesItsResult() throws Exception {
        Uri picked = Uri.parse("content://media/external/images/media/8");
        shadowOf(game.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{9}));
        UtilityHandler.GetInstance().ChooseImage(game, true, paths::add);
        // setup() runs through resume, so the gallery request is made before the recreate below.
        ActivityController<GalleryHandlerActivity> picker =
                Robolectric.buildActivity(GalleryHandlerActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        Intent gallery = shadowOf(picker.get()).getNextStartedActivityForResult().intent;
        // Destroys the picker and builds a new one, as a configuration change would, while the
        // gallery request is still open.
        picker.recreate();
        // Drains every request made after recreation. None of them may be another pick, so the
        // gallery is never opened twice.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(picker.get()).getNextStartedActivityForResult()) != null; )
            assertNotEquals(Intent.ACTION_PICK, started.intent.getAction());
        // The result for the first request goes to the recreated picker, which must still write
        // the image and call back.
        shadowOf(picker.get()).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(new File(game.getExternalCacheDir(), "image.png").getAbsolutePath(), paths.get(0));
    }
}
