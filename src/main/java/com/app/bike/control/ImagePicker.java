package com.app.bike.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.InputStream;

/**
 * Picks a profile picture from the gallery or the camera.
 */
public class ImagePicker {

    private static final String TEMP_IMAGE_NAME = "tempImage.jpg";

    private static File tempFile(Context context) {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : Environment.getExternalStorageDirectory();
        return new File(dir, TEMP_IMAGE_NAME);
    }

    /** A chooser offering the gallery and the camera; the camera writes into a temporary file. */
    public static Intent getPickImageIntent(Context context) {
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile(context)));
        Intent chooser = Intent.createChooser(pick, "Select picture");
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        return chooser;
    }

    /** The picked picture, or null when the pick was cancelled or cannot be read. */
    public static Bitmap getImageFromResult(Context context, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        File camera = tempFile(context);
        boolean fromCamera = data == null || data.getData() == null;
        try {
            if (fromCamera) {
                return camera.exists() ? BitmapFactory.decodeFile(camera.getAbsolutePath()) : null;
            }
            InputStream in = context.getContentResolver().openInputStream(data.getData());
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        } catch (Exception e) {
            return null;
        }
    }
}
