/*
 * Downloads an image from a given URL, saves it as a JPEG under external storage, and passes the
 * bitmap to an optional listener. The constructor stores its arguments and starts the request at
 * once, and it shows no progress dialog. When a bitmap arrives it is written to disk first and
 * then passed on. The folder and file name depend on the session's login type and on
 * isFromNearbyRiders, and login types other than rider and pillion save nothing. A null bitmap or
 * a Volley error goes to onFailOfResponse instead.
 */
package com.app.bike.webservice;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.app.bike.application.BikerApplicationController;
import com.app.bike.iclasses.AppHelper;
import com.app.bike.prefrence.SessionManager;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.webservice.ihelper.WebAPIResponseListener;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Handler class to communicate with  backend service.
 */


public class GetUserImageAPIHandler {

    private String TAG = GetUserImageAPIHandler.class.getSimpleName();

    private Activity mActivity;
    private WebAPIResponseListener mResponseListener;
    /**
     * This is the file name used inside the nearby_riders folder when isFromNearbyRiders is true.
     */
    String rider_image;
    /**
     * This is a boxed Boolean that is unboxed in saveBitmapToSDCard's if checks, so it must not be
     * null once a bitmap arrives.
     */
    Boolean isFromNearbyRiders;
    private String image_path;

    /**
     * Constructor method.
     * Initialising activity and listener, then firing the API call.
     */
    public GetUserImageAPIHandler(Activity mActivity, String image_path, String rider_image, Boolean isFromNearbyRiders, WebAPIResponseListener mListener) {
        this.mActivity = mActivity;
        this.image_path = image_path;
        this.rider_image = rider_image;
        this.isFromNearbyRiders = isFromNearbyRiders;
        this.mResponseListener = mListener;


        // All fields are set before the request is queued, because the callbacks and the save step
        // read them.
        postAPICall();
    }

    /**
     * Below method is used to send call to backend.
     * We first make GET request for the image, wait for a response.
     * When receives a bitmap in {@link Response.Listener},
     * it is saved and passed to the listener.
     * Else error is handled in {@link com.android.volley.Response.ErrorListener}.
     */
    private void postAPICall() {

        VVDNAndroidAppUtils.showLog(TAG, image_path);

        // A maxWidth and maxHeight of 0 tell Volley's ImageRequest to decode at full size, and a
        // null config leaves the decode format at Volley's default.
        ImageRequest mImageRequest = new ImageRequest((image_path).trim(), new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                VVDNAndroidAppUtils.showLog(TAG, "before Success  To get user image");
                if (bitmap != null) {
                    VVDNAndroidAppUtils.showLog(TAG, "Success To get user image");

                    // The file is written before the listener is called. So when
                    // onSuccessOfResponse runs, the JPEG is already on disk, unless writing it
                    // threw and was only logged.
                    saveBitmapToSDCard(bitmap);

                    if (mResponseListener != null) {
                        mResponseListener.onSuccessOfResponse(bitmap);
                    }

                } else {
                    VVDNAndroidAppUtils.showLog(TAG, "bitmap is null");
                    if (mResponseListener != null) {
                        // The null bitmap itself is passed as the failure value.
                        mResponseListener.onFailOfResponse(bitmap);
                    }
                }
            }
        }, 0, 0, null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VVDNAndroidAppUtils.showLog(TAG, "get image onErrorResponse " + error);
                if (error != null) {
                    // On the error path, the listener gets the VolleyError, or an empty string if
                    // the error is null.
                    mResponseListener.onFailOfResponse(error);
                } else {
                    mResponseListener.onFailOfResponse("");
                }
            }
        }) {
        };

        BikerApplicationController.getInstance().addToRequestQueue(mImageRequest, "getimage_api");
        // The timeout is 20000 ms, with no retries and a backoff multiplier of 1.
        mImageRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1f));
    }


    /**
     * Saves the bitmap in the folder that matches the login type.
     */
    private void saveBitmapToSDCard(Bitmap finalBitmap) {
        String root = Environment.getExternalStorageDirectory().toString();
        VVDNAndroidAppUtils.showLog(TAG, root);
        File myDir;


        // For a rider login, the profile image file is always written. A second copy is added
        // under nearby_riders only when isFromNearbyRiders is true.
        if (SessionManager.getInstance(mActivity).getLoginType() == AppHelper.RIDER_LOGIN_TYPE) {
            myDir = new File(root + "/.Pick_Up/rider");
            myDir.mkdirs();

            String fname = "rider_profile_image";
            File file = new File(myDir, fname);
            // Any earlier rider profile image is deleted first. This file name has no extension,
            // unlike the pillion profile file.
            if (file.exists()) {
                file.delete();
            }

            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                // JPEG quality is 90 on a 0–100 scale. Every write in this method uses the same
                // format and quality.
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The same bitmap is also written under the pillion's nearby_riders folder, named by
            // rider_image.
            if (isFromNearbyRiders) {
                File riderListFile = new File(root + "/.Pick_Up/pillion/nearby_riders");
                if (!riderListFile.exists()) {
                    riderListFile.mkdirs();
                }

                VVDNAndroidAppUtils.showVerboseLog(TAG, "isFromNearbyRiders true " + rider_image);

                File file1 = new File(riderListFile, rider_image);

                FileOutputStream out1 = null;
                try {
                    out1 = new FileOutputStream(file1);
                    finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out1);
                    out1.flush();
                    out1.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

        } else if (SessionManager.getInstance(mActivity).getLoginType() == AppHelper.PILLION_LOGIN_TYPE) {


            if (isFromNearbyRiders) {
                File riderListFile = new File(root + "/.Pick_Up/pillion/nearby_riders");
                if (!riderListFile.exists()) {
                    riderListFile.mkdirs();
                }

                VVDNAndroidAppUtils.showVerboseLog(TAG, "isFromNearbyRiders true " + rider_image);

                File file1 = new File(riderListFile, rider_image);

                FileOutputStream out1 = null;
                try {
                    out1 = new FileOutputStream(file1);
                    finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out1);
                    out1.flush();
                    out1.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                VVDNAndroidAppUtils.showErrorLog(TAG, "make profile image folder");
                myDir = new File(root + "/.Pick_Up/pillion");
                myDir.mkdirs();

                String fname = "pillion_profile_image" + ".jpg";
                // No delete is done here. FileOutputStream opened on an existing file truncates
                // it, so the old image is still replaced.
                File file = new File(myDir, fname);

                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.flush();
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }


    }
}
