/*
 * Ends the rider's current trip by posting the rider's position, destination address, distance and
 * end meter reading to rider/trip_end. The constructor converts the numbers to strings, pauses two
 * shared polling flags in GlobalConfig and sends the request at once. isPollingPaused is cleared
 * on any response or error, but isCheckTripPollingPaused is cleared only on an error or a failed
 * status; after a success it stays true. It opens no progress dialog itself, though both callbacks
 * call hideProgressDialog.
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

public class RiderTripEndAPIHandler {
    private String TAG = RiderTripEndAPIHandler.class.getSimpleName();
    private Activity mActivity;
    private WebAPIResponseListener mResponseListener;

    /**
     * Every value is held as a string because each goes into the JSON body as a string; the
     * constructor converts the two doubles and the distance.
     */
    String rider_current_lat;
    String rider_current_long;
    String rider_dest_address = "";
    String trip_distance;
    String trip_end_meter;

    public RiderTripEndAPIHandler(Activity mActivity, double rider_current_lat, double rider_current_long, String rider_dest_address, String trip_end_meter,
                                  double trip_distance,
                                  WebAPIResponseListener webAPIResponseListener) {
        this.mActivity = mActivity;
        // Set before the request is built so trip-check polling stops as soon as the trip end is
        // requested.
        GlobalConfig.isCheckTripPollingPaused = true;
        // "".trim() is just "", so this is plain string conversion of the double, e.g. 12.97
        // becomes "12.97".
        this.rider_current_lat = rider_current_lat + "".trim();
        this.rider_current_long = rider_current_long + "".trim();
        // rider_dest_address must not be null, since toString() is called on it.
        this.rider_dest_address = rider_dest_address.toString();
        // The distance becomes its decimal string, e.g. 3.5 becomes "3.5".
        this.trip_distance = trip_distance + "";
        this.trip_end_meter = trip_end_meter;
        VVDNAndroidAppUtils.showLog(TAG, " " + rider_current_lat + rider_current_long + " " + rider_dest_address + " " + trip_distance);

        mResponseListener = webAPIResponseListener;
        postAPICall();
    }

    /**
     * @ API Call
     */
    public void postAPICall() {
        GlobalConfig.isPollingPaused = true;
        JSONObject mJsonObject = new JSONObject();
        try {
            // The fields are already strings, so appending "" changes nothing; latitude and
            // longitude go out as JSON strings, not numbers.
            mJsonObject.put("rider_current_lat", rider_current_lat + "");
            mJsonObject.put("rider_current_long", rider_current_long + "");
            mJsonObject.put("rider_dest_address", rider_dest_address);
            mJsonObject.put("trip_distance", trip_distance);
            mJsonObject.put("trip_end_meter", trip_end_meter);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        VVDNAndroidAppUtils.showLog(TAG, mJsonObject + "");
        JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(Request.Method.POST, GlobalConfig.APP_WEBSERVICE_API_URL + "rider/trip_end", mJsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        VVDNAndroidAppUtils.showInfoLog(TAG, "Response 1 :" + response);
                        parseAPIResponse(response.toString());
                        VVDNAndroidAppUtils.hideProgressDialog();
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VVDNAndroidAppUtils.showLog(TAG, "entered error block");
                // On a transport error, both polling flags are released after the shared error
                // handler runs.
                WebserviceAPIErrorHandler.getInstance().VolleyErrorHandler(error, mActivity, false);
                GlobalConfig.isPollingPaused = false;
                GlobalConfig.isCheckTripPollingPaused = false;
                VVDNAndroidAppUtils.hideProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                return params;
            }
        };

        BikerApplicationController.getInstance().addToRequestQueue(mJsonObjectRequest, "rider_trip_end_request");
        // Timeout of 20000 ms with 0 retries, so the trip end is attempted only once.
        mJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                0, 1f));
    }

    /**
     * @ Parsing API Response
     */
    protected void parseAPIResponse(String response) {
        GlobalConfig.isPollingPaused = false;
        VVDNAndroidAppUtils.showLog(TAG, response + "");
        boolean status = WebserviceAPISuccessFailManager.getInstance().getReponseStatus(response);
        if (status) {
            VVDNAndroidAppUtils.showLog(TAG + "status", response);
            mResponseListener.onSuccessOfResponse(response);
            // Runs after the listener, so trip-check polling stays paused after a successful end
            // even if the listener changed the flag.
            GlobalConfig.isCheckTripPollingPaused = true;
        } else {
            int code = WebserviceAPISuccessFailManager.getInstance().getReponseMessageCode(response);
            // On any failed status, trip-check polling resumes before a dialog is shown.
            GlobalConfig.isCheckTripPollingPaused = false;
            // Code 125 hands off to AppDialogUtils.onSessionExpired, while 122 and every other
            // code show the server's message with an OK button.
            if (code == 125) {
                AppDialogUtils.onSessionExpired(mActivity);
            } else if (code == 122) {
                AppDialogUtils.showMessageChooseDialog(mActivity, WebserviceAPISuccessFailManager.getInstance().getReponseMessage(response),
                        mActivity.getResources().getString(R.string.ok), null);
            } else
                AppDialogUtils.showMessageChooseDialog(mActivity, WebserviceAPISuccessFailManager.getInstance().getReponseMessage(response),
                        mActivity.getResources().getString(R.string.ok), null);


        }

    }
}
