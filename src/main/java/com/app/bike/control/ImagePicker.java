package com.app.bike.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.io.InputStream;

/**
 * Picks a profile picture from the gallery or the camera.
 */
public class ImagePicker {

    /** A chooser offering the gallery and the camera (which returns its picture in the result). */
    public static Intent getPickImageIntent(Context context) {
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Intent chooser = Intent.createChooser(pick, "Select picture");
        // The camera is added as an extra entry in the gallery chooser.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        return chooser;
    }

    /** The picked picture, or null when the pick was cancelled or cannot be read. */
    public static Bitmap getImageFromResult(Context context, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        if (data == null) {
            return null;
        }
        try {
            // A result with no data URI is taken as the camera's, which carries a small Bitmap in
            // the "data" extra.
            if (data.getData() == null) {
                Object picture = data.getExtras() == null ? null : data.getExtras().get("data");
                return picture instanceof Bitmap ? (Bitmap) picture : null;
            }
            InputStream in = context.getContentResolver().openInputStream(data.getData());
            try {
                // decodeStream returns null for content it cannot decode.
                return BitmapFactory.decodeStream(in);
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        } catch (Exception e) {
            // Any failure to open or read the picture gives null, the same as a cancel.
            return null;
        }
    }
}
