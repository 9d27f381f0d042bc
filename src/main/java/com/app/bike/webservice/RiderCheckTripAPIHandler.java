/*
 * Reports the rider's position, heading, trip id and distance to the server and passes the raw
 * reply to a listener. It also measures the clock offset between device and server. The
 * constructor only stores its arguments, and each postAPICall sends one request, so one instance
 * can send repeated updates. The shared GlobalConfig.isPollingPaused flag is set when a request
 * starts and cleared by parseAPIResponse or by the error callback. Before the normal JSON parsing,
 * parseNetworkResponse reads the HTTP Date header, storing the offset in SessionManager and the
 * server time in RiderCheckTripStatusModel.
 */
package com.app.bike.webservice;

import android.app.Activity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.app.bike.Model.RiderCheckTripStatusModel;
import com.app.bike.R;
import com.app.bike.application.BikerApplicationController;
import com.app.bike.prefrence.SessionManager;
import com.app.bike.utils.GlobalConfig;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.webservice.control.WebserviceAPIErrorHandler;
import com.app.bike.webservice.control.WebserviceAPISuccessFailManager;
import com.app.bike.webservice.ihelper.WebAPIResponseListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rider Check Trip API Class
 */
public class RiderCheckTripAPIHandler {
    private Activity mActivity;
    private WebAPIResponseListener mResponseListener;
    private String TAG = RiderCheckTripAPIHandler.class.getSimpleName();
    /**
     * Device time minus server time in whole seconds, so a positive value means the device clock
     * is ahead. It is written in parseNetworkResponse, off the listener path.
     */
    private long serverTimerDifference;
    private boolean isFromAutoLogin;


    /**
     * Unlike the other handlers, no request is sent here; the caller must call postAPICall.
     */
    public RiderCheckTripAPIHandler(Activity activity, WebAPIResponseListener webAPIResponseListener, boolean isFromAutoLogin) {
        this.mActivity = activity;
        this.mResponseListener = webAPIResponseListener;
        this.isFromAutoLogin = isFromAutoLogin;
    }

    /**
     * isNeedTocall gates both callbacks. When it is false, the response and any error are dropped,
     * the listener hears nothing, and the pause flag set here stays as it is.
     */
    public void postAPICall(double current_lat, double current_lng, String distance, String trip_id, double gpsAngle, final boolean isNeedTocall) {

        // pause polling until this API call returns
        GlobalConfig.isPollingPaused = true;

        VVDNAndroidAppUtils.showLog(TAG, trip_id + " distance " + distance);
        JSONObject mJsonObject = new JSONObject();
        try {
            // Numbers are sent as text by joining them with an empty string, so a latitude of 12.5
            // is sent as "12.5".
            mJsonObject.put("rider_current_lat", "" + current_lat);
            mJsonObject.put("rider_current_long", "" + current_lng);

            mJsonObject.put("rider_gps_angle", "" + gpsAngle);

            mJsonObject.put("trip_id", trip_id);
            mJsonObject.put("distance", distance);
            VVDNAndroidAppUtils.showLog(TAG, " Json Object :" + mJsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The success path checks nothing itself; all interpretation of the reply is left to the
        // listener.
        JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(Request.Method.POST, GlobalConfig.APP_WEBSERVICE_API_URL + "rider/check_rider_trip", mJsonObject,
                new Response.Listener<JSONObject>() {

                    @Override

                    public void onResponse(JSONObject response) {
                        if (isNeedTocall) {

                            VVDNAndroidAppUtils.showInfoLog(TAG, "Response :" + response);
                            parseAPIResponse(response.toString());

                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNeedTocall) {
                    VVDNAndroidAppUtils.showLog(TAG, "entered error block");
                    // The shared error handler runs first, then polling resumes, then the listener
                    // gets the localized try-again text.
                    WebserviceAPIErrorHandler.getInstance().VolleyErrorHandler(error, mActivity, false);
                    GlobalConfig.isPollingPaused = false;
                    mResponseListener.onFailOfResponse(mActivity.getResources().getString(R.string.try_again));
                }
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                try {
                    Map<String, String> responseHeaders = response.headers;
                    // A missing or malformed Date header makes parsing throw; the catch skips the
                    // clock update but keeps the response.
                    String date = responseHeaders.get("Date");

                    // Locale.US keeps English day and month names parseable on devices set to
                    // other languages.
                    DateFormat inputFormat = new SimpleDateFormat("EE, dd MMM yyyy HH:mm:ss zz", Locale.US);
                    Date mServerDate = inputFormat.parse(date);

                    // Both times are cut to whole seconds before subtracting, so sub-second
                    // differences are dropped.
                    long serverTimestamp = mServerDate.getTime() / 1000;// in seconds

                    long mCurrentTime = System.currentTimeMillis() / 1000;// in seconds
                    VVDNAndroidAppUtils.showLog(TAG, "serverTimestamp :" + serverTimestamp);
                    VVDNAndroidAppUtils.showLog(TAG, "mCurrentTime :" + mCurrentTime);
                    serverTimerDifference = (mCurrentTime - serverTimestamp);
                    SessionManager.getInstance(mActivity).setTimeStampDifference(serverTimerDifference);
                    VVDNAndroidAppUtils.showLog(TAG, "Time Stamp Difference :" + serverTimerDifference);
                    RiderCheckTripStatusModel.getInstance().setServerTimestamp(serverTimestamp);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Always delegates, so the JSON result does not depend on whether the header could
                // be read.
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("Content-Type", "application/json");

                return params;

            }
        };

        // Tagged rider_check_trip_api. With a 20-second timeout and no retry, a stalled update
        // fails once rather than being resent.
        BikerApplicationController.getInstance().addToRequestQueue(mJsonObjectRequest, "rider_check_trip_api");
        mJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Clears the pause flag first, then hands the whole unparsed response string to the listener,
     * which decides success or failure itself.
     */
    protected void parseAPIResponse(String response) {
        // resume task on polling as response has been returned
        GlobalConfig.isPollingPaused = false;
        VVDNAndroidAppUtils.showLog(TAG, "" + response);
        WebserviceAPISuccessFailManager.getInstance().getReponseStatus(response);
        if (!isFromAutoLogin) {
            mResponseListener.onSuccessOfResponse(response);
        } else {
            mResponseListener.onSuccessOfResponse(response);
        }
    }
}
