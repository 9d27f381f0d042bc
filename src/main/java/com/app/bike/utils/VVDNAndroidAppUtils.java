/*
 * Static helpers shared across screens. Two static slots hold the progress dialog and the
 * requesting-rider dialog; each show call dismisses and clears the earlier dialog in its slot
 * first, so at most one of each is open. Photo helpers read a cache folder on external storage and
 * fall back to a download handler or a Volley ImageRequest on the application's queue. The
 * geocoding, bearing, zoom and time helpers are pure functions apart from the geocoder and map
 * calls.
 */
package com.app.bike.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.app.bike.R;
import com.app.bike.application.BikerApplicationController;
import com.app.bike.iclasses.AppHelper;
import com.app.bike.pillion.PillionMainSliderView;
import com.app.bike.view.custom.RoundedImageView;
import com.app.bike.webservice.GetUserImageAPIHandler;
import com.app.bike.webservice.ihelper.WebAPIResponseListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Shared helpers: logging, the progress and requesting-rider dialogs, toasts, connectivity, map,
 * image, geocoding and formatting helpers.
 */
public class VVDNAndroidAppUtils {

    /** The requesting-rider dialog while it is open, else null. */
    public static Dialog req_dialog;

    /**
     * Set only by showProgressDialog and reset to null by hideProgressDialog.
     */
    private static ProgressDialog mProgressDialog;

    /**
     * Appended to the external storage directory; checkIfImageAlreadyExists and setRiderImages
     * both look for rider photos here by file name.
     */
    private static final String NEARBY_RIDERS_FOLDER = "/.Pick_Up/pillion/nearby_riders";

    /**
     * Each log helper writes only when AppHelper.ISDEBUG is set; String.valueOf turns a null
     * message into the text "null".
     */
    public static void showLog(String tag, String msg) {
        if (AppHelper.ISDEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void showErrorLog(String tag, String msg) {
        if (AppHelper.ISDEBUG) Log.e(tag, String.valueOf(msg));
    }

    public static void showInfoLog(String tag, String msg) {
        if (AppHelper.ISDEBUG) Log.i(tag, String.valueOf(msg));
    }

    public static void showVerboseLog(String tag, String msg) {
        if (AppHelper.ISDEBUG) Log.v(tag, String.valueOf(msg));
    }

    public static void showWarningLog(String tag, String msg) {
        if (AppHelper.ISDEBUG) Log.w(tag, String.valueOf(msg));
    }

    public static void showProgressDialog(Activity activity, String message, boolean cancelable) {
        // Hiding first clears the slot even when the activity is finishing and no new dialog is
        // shown.
        hideProgressDialog();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setMessage(message);
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.show();
    }

    public static void hideProgressDialog() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            // A failing dismiss is only logged; the slot is cleared either way.
            showErrorLog("VVDNAndroidAppUtils", "hideProgressDialog " + e);
        }
        mProgressDialog = null;
    }

    public static void keyboardDown(Activity activity) {
        if (activity == null) {
            return;
        }
        // The soft keyboard is hidden through the focused view's window token; without a focused
        // view nothing is done.
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void showToast(Activity activity, String message) {
        if (activity != null) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isOnline(Activity activity) {
        // The activity must not be null. The result is false when there is no connectivity service
        // or no active network, and otherwise true only if that network is connected.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Opens the pillion's requesting-rider dialog over the pillion host. */
    public static void openRequestClosestRiderDialog(String message) {
        dismissClosestRiderDialog();
        // The host is PillionMainSliderView's static activity; if it is null or finishing, no
        // dialog opens and req_dialog stays null.
        Activity activity = PillionMainSliderView.mActivity;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets only the layout show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.text_and_progressbar_dialog);
        // The dialog cannot be cancelled by the person, so it stays open until
        // dismissClosestRiderDialog is called.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.messageText)).setText(message);
        dialog.show();
        // Stored only after show, so updateClosestRiderDialogText can change its message later.
        req_dialog = dialog;
    }

    public static void updateClosestRiderDialogText(String message) {
        // With no open dialog, the new text is dropped.
        if (req_dialog != null) {
            ((TextView) req_dialog.findViewById(R.id.messageText)).setText(message);
        }
    }

    public static void dismissClosestRiderDialog() {
        try {
            if (req_dialog != null && req_dialog.isShowing()) {
                req_dialog.dismiss();
            }
        } catch (Exception e) {
            showErrorLog("VVDNAndroidAppUtils", "dismissClosestRiderDialog " + e);
        }
        req_dialog = null;
    }

    public static LatLng fetchCentreLocMap(GoogleMap map) {
        // The camera target is the point at the centre of the map view.
        return map.getCameraPosition().target;
    }

    /** Turns a marker to the heading in degrees over half a second. */
    public static void rotateMarker(final Marker marker, double toRotation, GoogleMap map) {
        if (marker == null) {
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        final long start = SystemClock.uptimeMillis();
        final float from = marker.getRotation();
        // Picks the shorter way round, with delta kept in -180 to 180. For example, from 350 to
        // 10: (-340 % 360 + 540) % 360 - 180 = 20, so the marker turns +20 through 0 instead of
        // -340.
        float delta = (float) (((toRotation - from) % 360 + 540) % 360 - 180);
        final float to = from + delta;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // t is the fraction of 500 ms that has passed. The step reposts every 16 ms until
                // t reaches 1, and each angle is brought into 0 to 360, so 370 is set as 10.
                float t = Math.min(1f, (SystemClock.uptimeMillis() - start) / 500f);
                marker.setRotation(((from + (to - from) * t) % 360 + 360) % 360);
                if (t < 1f) {
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    /** Fits the camera to both markers unless the person has dragged the map. */
    public static void mapZoomByCameraBound(GoogleMap map, Marker first, Marker second, boolean isMapDrag) {
        // Does nothing while the map is being dragged or when the map or either marker is missing.
        if (map == null || first == null || second == null || isMapDrag) {
            return;
        }
        LatLng a = first.getPosition();
        LatLng b = second.getPosition();
        // span is the larger coordinate gap in degrees, and zoom is floor(log2(360 / (1.5 *
        // span))), capped at ZOOM_LEVEL. For example, span 0.01 gives log2(24000) ≈ 14.55, so zoom
        // 14 if the cap allows it. Markers at the same spot use ZOOM_LEVEL. The camera centres on
        // the midpoint of the two markers.
        double span = Math.max(Math.abs(a.latitude - b.latitude), Math.abs(a.longitude - b.longitude));
        float zoom = span <= 0 ? AppHelper.ZOOM_LEVEL
                : (float) Math.min(AppHelper.ZOOM_LEVEL, Math.floor(Math.log(360 / (span * 1.5)) / Math.log(2)));
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng((a.latitude + b.latitude) / 2, (a.longitude + b.longitude) / 2), zoom));
    }

    /** Bearing in degrees (0 to 360) from the origin (fromLat, fromLng) to (toLat, toLng). */
    public static double getBearing(double toLat, double toLng, double fromLat, double fromLng) {
        // Initial great-circle bearing. atan2 gives -180 to 180, which +360 and % 360 map into 0
        // to 360. For example, from (0, 0) to (0, 1): x is 0 and y is positive, so the bearing is
        // 90, due east. The destination comes first in the argument list.
        double phi1 = Math.toRadians(fromLat);
        double phi2 = Math.toRadians(toLat);
        double dLng = Math.toRadians(toLng - fromLng);
        double y = Math.sin(dLng) * Math.cos(phi2);
        double x = Math.cos(phi1) * Math.sin(phi2) - Math.sin(phi1) * Math.cos(phi2) * Math.cos(dLng);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    public static String getRiderName(String imageUrl) {
        // Drops any query, then keeps the text after the last '/', so "img/a.jpg?v=2" gives
        // "a.jpg"; text without '/' is returned whole. imageUrl must not be null.
        String path = imageUrl;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static boolean checkIfImageAlreadyExists(String fileName) {
        return new File(Environment.getExternalStorageDirectory() + NEARBY_RIDERS_FOLDER, fileName).exists();
    }

    /** Shows a rider's or pillion's photo, from the cache folder when it is there, else downloaded into it. */
    public static void setRiderImages(String imageUrl, boolean isFromNearbyRiders, final RoundedImageView target, final Activity activity) {
        // Spaces are encoded before the name is derived, so the cache lookup and the download both
        // use the "%20" form.
        String url = imageUrl.replace(" ", "%20");
        String name = getRiderName(url);
        if (checkIfImageAlreadyExists(name)) {
            File file = new File(Environment.getExternalStorageDirectory() + NEARBY_RIDERS_FOLDER, name);
            // A cached file that fails to decode falls through to the download.
            Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bmp != null) {
                target.setImageBitmap(bmp);
                return;
            }
        }
        // On success the first response object is set as the bitmap; on failure the user
        // placeholder is shown.
        new GetUserImageAPIHandler(activity, url, name, isFromNearbyRiders, new WebAPIResponseListener() {
            @Override
            public void onSuccessOfResponse(Object... responseObject) {
                target.setImageBitmap((Bitmap) responseObject[0]);
            }

            @Override
            public void onFailOfResponse(Object... failObject) {
                target.setImageDrawable(activity.getResources().getDrawable(R.drawable.user));
            }
        });
    }

    public static void validImageUrl(String url, final RoundedImageView target) {
        // Width and height 0 ask Volley not to scale the picture. A null bitmap leaves the view
        // unchanged, and an error shows the user placeholder.
        ImageRequest request = new ImageRequest(validUpdatedImageUrl(url), new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                if (bitmap != null) {
                    target.setImageBitmap(bitmap);
                }
            }
        }, 0, 0, null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                target.setImageResource(R.drawable.user);
            }
        });
        BikerApplicationController.getInstance().addToRequestQueue(request, "getimage_api");
        // Gives each load a 20000 ms timeout, no retries and a backoff multiplier of 1.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1f));
    }

    /** Percent-encodes what a URL may not hold as it is (spaces, for example). */
    public static String validUpdatedImageUrl(String url) {
        try {
            URL u = new URL(url);
            // The multi-argument URI constructor quotes characters that are illegal in each part,
            // so a path "a b.jpg" becomes "a%20b.jpg". Text that does not parse as a URL is
            // returned unchanged.
            return new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(), u.getQuery(), u.getRef())
                    .toURL().toString();
        } catch (Exception e) {
            return url;
        }
    }

    /** The address's coordinates under "latitude" and "longitude" by the device geocoder, or null. */
    public static HashMap<String, Double> getLocationFromAddress(String address) {
        try {
            // Uses the application as the geocoder's context and asks for one result.
            List<Address> found = new Geocoder(BikerApplicationController.getInstance(), Locale.getDefault())
                    .getFromLocationName(address, 1);
            // No match gives null, as does any geocoder exception after it is logged.
            if (found == null || found.isEmpty()) {
                return null;
            }
            HashMap<String, Double> result = new HashMap<>();
            // The first match's coordinates are stored under the AppHelper.LATITUDE and
            // AppHelper.LONGITUDE keys.
            result.put(AppHelper.LATITUDE, found.get(0).getLatitude());
            result.put(AppHelper.LONGITUDE, found.get(0).getLongitude());
            return result;
        } catch (Exception e) {
            showErrorLog("VVDNAndroidAppUtils", "getLocationFromAddress " + e);
            return null;
        }
    }

    public static String convertTimeStampToDateMonthFirst(Long seconds) {
        // Seconds are multiplied by 1000 to get milliseconds and formatted in the default locale
        // and time zone; 0 gives "Jan 01, 1970" where the zone is UTC. A null value fails on
        // unboxing.
        return new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(new Date(seconds * 1000));
    }

    public static String convertTimeStampToTime(Long seconds) {
        // Formats the time on a 12-hour clock with the AM/PM marker, for example "03:07 PM".
        return new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(new Date(seconds * 1000));
    }

    /** The whole kilometres of an odometer reading, left-padded with zeros to six digits. */
    public static String formatMeterReading(String wholeKm) {
        // The reading is trimmed and then padded with leading zeros: "512" gives "000512", and a
        // reading longer than six digits, such as "1234567", is left as it is.
        StringBuilder s = new StringBuilder(wholeKm.trim());
        while (s.length() < 6) {
            s.insert(0, '0');
        }
        return s.toString();
    }
}
