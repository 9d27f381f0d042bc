/*
 * Starts a trip on the server by POSTing the rider's current position, origin address, start time
 * and start meter reading to rider/trip_begin. The constructor stores these values and sends the
 * request at once, so each instance makes one request. The shared GlobalConfig.isPollingPaused
 * flag is set before queuing and cleared in parseAPIResponse or the error listener. No progress
 * dialog is opened here, yet both callbacks hide one, which closes a dialog the caller may have
 * opened.
 */
package com.app.bike.webservice;

import android.app.Activity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.app.bike.R;
import com.app.bike.application.BikerApplicationController;
import com.app.bike.utils.AppDialogUtils;
import com.app.bike.utils.GlobalConfig;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.webservice.control.WebserviceAPIErrorHandler;
import com.app.bike.webservice.control.WebserviceAPISuccessFailManager;
import com.app.bike.webservice.ihelper.WebAPIResponseListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RiderBeginTripAPIHandler {

    /**
     * Values taken by the constructor and read by postAPICall to build the request body.
     */
    String rider_current_lat, rider_current_long;
    String rider_origin_address = "";
    String time;
    String trip_start_meter;
    float distance;

    private String TAG = RiderBeginTripAPIHandler.class.getSimpleName();

    private Activity mActivity;

    private WebAPIResponseListener mResponseListener;

    /**
     * current_lat and current_lng must be non-null because they are trimmed; the address, meter
     * reading and time are stored as given.
     */
    public RiderBeginTripAPIHandler(Activity mActivity, String current_lat, String current_lng, String rider_origin_address, String trip_start_meter, String time, WebAPIResponseListener webAPIResponseListener) {
        this.mActivity = mActivity;
        this.rider_current_lat = current_lat.trim();
        this.rider_current_long = current_lng.trim();
        this.rider_origin_address = rider_origin_address;
        this.trip_start_meter = trip_start_meter;
        this.time = time;
        mResponseListener = webAPIResponseListener;
        postAPICall();
    }

    //#2 Set post params for Begin Trip
    public void postAPICall() {
        GlobalConfig.isPollingPaused = true;

        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("rider_current_lat", rider_current_lat+"");
            mJsonObject.put("rider_current_long", rider_current_long+"");
            mJsonObject.put("rider_origin_address", rider_origin_address);
            mJsonObject.put("rider_trip_start_time", time);
            mJsonObject.put("trip_start_meter", trip_start_meter);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        VVDNAndroidAppUtils.showLog(TAG, mJsonObject + "");

        JsonObjectRequest mjsonRequest =
                new JsonObjectRequest(Request.Method.POST, (GlobalConfig.APP_WEBSERVICE_API_URL + "rider/trip_begin").trim(), mJsonObject,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {

                                VVDNAndroidAppUtils.showInfoLog(TAG, "Response :" + response);
                                parseAPIResponse(response.toString());
                                // Hides the caller's progress dialog after the listener or failure
                                // dialog has been triggered by parseAPIResponse.
                                VVDNAndroidAppUtils.hideProgressDialog();
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                WebserviceAPIErrorHandler.getInstance().VolleyErrorHandler(error, mActivity, false);
                                VVDNAndroidAppUtils.hideProgressDialog();
                                GlobalConfig.isPollingPaused = false;
                            }
                        }) {

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {

                        Map<String, String> params = new HashMap<>();
                        params.put("Content-Type", "application/json");

                        return params;
                    }
                };

        //Adding request to global queue
        BikerApplicationController.getInstance().addToRequestQueue(mjsonRequest, "rider_begin_trip");
        // A 20000 ms timeout and no retries, applied after the request has been queued.
        mjsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    //#3 Parse API Response
    protected void parseAPIResponse(String response) {
        GlobalConfig.isPollingPaused = false;
        boolean status = WebserviceAPISuccessFailManager.getInstance().getReponseStatus(response);

        if (status) {
            mResponseListener.onSuccessOfResponse(response);
        } else {

            int code = WebserviceAPISuccessFailManager.getInstance().getReponseMessageCode(response);

            if(code==125) {
                AppDialogUtils.onSessionExpired(mActivity);
            }else if(code==122){
                AppDialogUtils.showMessageChooseDialog(mActivity,WebserviceAPISuccessFailManager.getInstance().getReponseMessage(response),mActivity.getResources().getString(R.string.ok),null);
            }

                else{
                AppDialogUtils.showMessageChooseDialog(mActivity, WebserviceAPISuccessFailManager.getInstance().getReponseMessage(response), mActivity.getResources().getString(R.string.ok), null);
            }
        }
    }
}
