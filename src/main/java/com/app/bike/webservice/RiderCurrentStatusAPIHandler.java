/*
 * Fetches the rider's current status as soon as the object is constructed and forwards the raw
 * JSON text to a listener. While the GET is outstanding, GlobalConfig.isPollingPaused stays true;
 * it is cleared in parseAPIResponse or in the error callback. The response's Date header is used
 * to record the device–server clock offset in SessionManager and the server time in
 * RiderCheckTripStatusModel. Network failures go to WebserviceAPIErrorHandler and then to the
 * listener as the try-again text. No progress dialog is shown.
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

import org.json.JSONObject;

/**
 * Check Current Status API class
 */
public class RiderCurrentStatusAPIHandler {
    private Activity mActivity;
    /**
     * Gets either onSuccessOfResponse with the full response string or onFailOfResponse with the
     * try-again text.
     */
    private WebAPIResponseListener mResponseListener;
    private String TAG = RiderCurrentStatusAPIHandler.class.getSimpleName();
    private long serverTimerDifference;
    private boolean isFromAutoLogin;

    /**
     * Every new instance performs one status fetch. The fields are set first because the callbacks
     * read them.
     */
    public RiderCurrentStatusAPIHandler(Activity activity, WebAPIResponseListener webAPIResponseListener) {
        this.mActivity = activity;
        this.mResponseListener = webAPIResponseListener;
        postAPICall();
    }

    public void postAPICall() {
        // pause polling until this API call returns
        GlobalConfig.isPollingPaused = true;

        // Nothing is put into this object, so the request carries no parameters of its own.
        JSONObject mJsonObject = new JSONObject();

        // A GET to the rider_current_status path under the configured base URL.
        JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(Request.Method.GET, GlobalConfig.APP_WEBSERVICE_API_URL + "rider/rider_current_status", mJsonObject,
                new Response.Listener<JSONObject>() {

                    @Override

                    public void onResponse(JSONObject response) {
                        // No logging or status check here; parseAPIResponse does the work,
                        // including clearing the pause flag.
                        parseAPIResponse(response.toString());
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                WebserviceAPIErrorHandler.getInstance().VolleyErrorHandler(error, mActivity, false);
                // Cleared after the error handler so polling resumes even when the request fails;
                // otherwise the flag set in postAPICall would stay true.
                GlobalConfig.isPollingPaused = false;
                mResponseListener.onFailOfResponse(mActivity.getResources().getString(R.string.try_again));
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                try {
                    Map<String, String> responseHeaders = response.headers;
                    String date = responseHeaders.get("Date");

                    // Pattern for the HTTP Date header; US locale so English names parse whatever
                    // the device language.
                    DateFormat inputFormat = new SimpleDateFormat("EE, dd MMM yyyy HH:mm:ss zz", Locale.US);
                    Date mServerDate = inputFormat.parse(date);

                    long serverTimestamp = mServerDate.getTime() / 1000;// in seconds

                    long mCurrentTime = System.currentTimeMillis() / 1000;// in seconds
                    VVDNAndroidAppUtils.showLog(TAG, "serverTimestamp :" + serverTimestamp);
                    VVDNAndroidAppUtils.showLog(TAG, "mCurrentTime :" + mCurrentTime);
                    serverTimerDifference = (mCurrentTime - serverTimestamp);
                    SessionManager.getInstance(mActivity).setTimeStampDifference(serverTimerDifference);
                    VVDNAndroidAppUtils.showLog(TAG, "Time Stamp Difference :" + serverTimerDifference);
                    // The model singleton keeps the most recent server time, shared with the
                    // trip-check handler.
                    RiderCheckTripStatusModel.getInstance().setServerTimestamp(serverTimestamp);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Any header failure is swallowed above, so the body is still parsed and
                // delivered.
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("Content-Type", "application/json");

                return params;
            }
        };
        // Queued under rider_current_status_api with a 20-second timeout and no retries.
        BikerApplicationController.getInstance().addToRequestQueue(mJsonObjectRequest, "rider_current_status_api");
        mJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * The flag is reset before the listener runs, so polling is already resumed when the listener
     * sees the response.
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
