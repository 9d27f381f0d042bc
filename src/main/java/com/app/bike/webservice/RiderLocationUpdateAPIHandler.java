/*
 * Sends the rider's current position, heading, trip id and distance to the server with a POST.
 * Unlike the other handlers, the constructor only stores the values, so the caller must call
 * postAPICall to send them. Each call sends another request built from the same stored values. A
 * successful reply is only logged. A failed request sets GlobalConfig.isPollingPaused to true and
 * does not notify the listener. No progress dialog is used.
 */
package com.app.bike.webservice;

import android.app.Activity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.app.bike.application.BikerApplicationController;
import com.app.bike.utils.GlobalConfig;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.webservice.control.WebserviceAPISuccessFailManager;
import com.app.bike.webservice.ihelper.WebAPIResponseListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RiderLocationUpdateAPIHandler {

    private String TAG = RiderLocationUpdateAPIHandler.class.getSimpleName();
    private Activity mActivity;
    private WebAPIResponseListener mResponseListener;
    /**
     * The coordinates are sent as strings built by concatenation, so 12.5 becomes "12.5" and a
     * null value becomes the text "null".
     */
    private Double current_lat, current_lng;
    private String trip_id;
    float gps_angle;
    private String distance;

    public RiderLocationUpdateAPIHandler(Activity activity, Double current_lati, Double current_long, float gpsAngle, String trip_id, String distance,
                                         WebAPIResponseListener iAPIResponseListener) {
        this.mActivity = activity;
        this.current_lat = current_lati;
        this.current_lng = current_long;
        gps_angle = gpsAngle;
        this.trip_id = trip_id;
        this.distance = distance;
        this.mResponseListener = iAPIResponseListener;
    }


    public void postAPICall() {

        JSONObject mJsonObjectRequest = new JSONObject();
        try {

            mJsonObjectRequest.put("rider_current_lat", "" + current_lat);
            mJsonObjectRequest.put("rider_current_long", "" + current_lng);
            mJsonObjectRequest.put("rider_gps_angle", "" + gps_angle);
            // trip_id and distance are put in as given; a null value leaves that key out of the
            // body.
            mJsonObjectRequest.put("trip_id", trip_id);
            mJsonObjectRequest.put("distance", distance);

            VVDNAndroidAppUtils.showLog(TAG, "" + mJsonObjectRequest);

        } catch (JSONException e) {
            // A JSON error is only logged, and the request is still sent.
            e.printStackTrace();
        }



        JsonObjectRequest mJsonRequest = new JsonObjectRequest(Method.POST, (GlobalConfig.APP_WEBSERVICE_API_URL + "rider/rider_location_update").trim(), mJsonObjectRequest, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The reply is logged and not parsed on this path.
                VVDNAndroidAppUtils.showInfoLog(TAG, "Response :" + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any failure pauses polling; nothing in this class sets the flag back to false.
                GlobalConfig.isPollingPaused = true;
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json");

                return params;
            }
        };

        // Adding request to request queue
        BikerApplicationController.getInstance().addToRequestQueue(mJsonRequest, "location_update_api");

        // The timeout is 20 seconds with no retries, so an update that fails is not resent by this
        // request.
        mJsonRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * Logs the server's message whatever status the reply carries, and does not call the listener.
     */
    protected void parseLoginAPIResponse(String jsonResponse) {
        // code for get the status from the Response String(Json).
        boolean responseStatus = WebserviceAPISuccessFailManager.getInstance().getReponseStatus(jsonResponse);
        if (responseStatus) {

            VVDNAndroidAppUtils.showLog(TAG, "" + WebserviceAPISuccessFailManager.getInstance().getReponseMessage(jsonResponse));

        } else {

            VVDNAndroidAppUtils.showLog(TAG, "" + WebserviceAPISuccessFailManager.getInstance().getReponseMessage(jsonResponse));
        }
    }

}
