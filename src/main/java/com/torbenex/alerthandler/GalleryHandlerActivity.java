package com.torbenex.alerthandler;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GalleryHandlerActivity extends Activity {

    private File tempFileFromSource;
    static final int REQUEST_IMAGE_CAPTURE = 1;
    private static Uri tempUriFromSource;
    //The constant to call the gallery activity result.
    public static final int REQUEST_PICTURE_FROM_GALLERY = 23;
    //The constant to call the camera activity result.
    public static final int REQUEST_PICTURE_FROM_CAMERA = 24;
    public static boolean mIsForGallery;

    /**
     * Static callback shared by every instance; the caller sets it and mIsForGallery before
     * starting this activity.
     */
    public static IGalleryUrlCallback mCallback = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated (after a rotation, say) while the picker or camera is still open: its result
        // comes back here, so only the file is set again and nothing new is started.
        if (savedInstanceState != null)
            tempFileFromSource = new File(getExternalCacheDir().getAbsolutePath() + "/image.png");
        else if (mIsForGallery)
            selectImageFromGallery();
        else
            takePhotoWithCamera();

    }


    /**
     * Select an image from gallery.
     */
    public void selectImageFromGallery() {

        // Both sources write to the same image.png in the external cache, so each result
        // overwrites the previous one.
        tempFileFromSource = new File(getExternalCacheDir().getAbsolutePath() + "/image.png");

        //Call the standard gallery to select an image
        final Intent imagePickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // tempUriFromSource is never assigned in this class, so this extra carries whatever the
        // static field holds, possibly null.
        imagePickerIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempUriFromSource);
        safedk_GalleryHandlerActivity_startActivityForResult(this, imagePickerIntent, REQUEST_PICTURE_FROM_GALLERY);
    }

    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no camera app can handle the intent, it ends as a cancelled capture does.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            safedk_GalleryHandlerActivity_startActivityForResult(this, takePictureIntent, REQUEST_PICTURE_FROM_CAMERA);
        } else {
            onActivityResult(REQUEST_PICTURE_FROM_CAMERA, RESULT_CANCELED, null);
        }
    }

    /**
     * Take photo with Camera
     */
    public void takePhotoWithCamera() {

        tempFileFromSource = new File(getExternalCacheDir().getAbsolutePath() + "/image.png");
        dispatchTakePictureIntent();
    }

    private void copyInputStreamToFile( InputStream in, File file ) {
        OutputStream out = null;

        try {
            out = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int len;
            // Copies in 1 KB chunks until read returns zero or less; both streams are closed
            // afterwards.
            while((len=in.read(buf))>0){
                out.write(buf,0,len);
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            // Ensure that the streams are closed even if there's an exception.
            try {
                if ( out != null ) {
                    out.close();
                }

                in.close();
            }
            catch ( IOException e ) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == REQUEST_PICTURE_FROM_CAMERA && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            // Without an output URI the camera returns only a small thumbnail bitmap under the
            // "data" extra.
            Bitmap imageBitmap = (Bitmap) extras.get("data");
            try (FileOutputStream fOut = new FileOutputStream(tempFileFromSource)) {
                // PNG is lossless, so the quality value 90 has no effect.
                imageBitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);
                fOut.flush();

                // wrote the bitmap to a file
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The path is reported even if writing failed, so the file may be missing or stale.
            if(mCallback!=null)
                mCallback.UrlCallback(tempFileFromSource.getAbsolutePath());
            finish();
        }
        else if (requestCode == REQUEST_PICTURE_FROM_GALLERY && resultCode == RESULT_OK) {

            try {
                // Obtain the input stream from the gallery.
                InputStream inputStream = getContentResolver().openInputStream(data.getData());
                copyInputStreamToFile(inputStream, tempFileFromSource);
                // copyInputStreamToFile already closed this stream; closing again is a no-op for
                // most streams.
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if(mCallback!=null)
                mCallback.UrlCallback(tempFileFromSource.getAbsolutePath());
            finish();
        }
        else if(resultCode!=RESULT_OK) {
            if(mCallback!=null)
                mCallback.UrlCallback("");
            finish();
        }
    }
    public static void safedk_GalleryHandlerActivity_startActivityForResult(GalleryHandlerActivity galleryHandlerActivity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/torbenex/alerthandler/GalleryHandlerActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        galleryHandlerActivity.startActivityForResult(intent, requestCode);}
}
