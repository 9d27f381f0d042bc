/*
 * Cancels a trip from the rider side by POSTing the current coordinates and a cancel status to
 * rider/cancel_trip_by_rider. Construction opens a "Cancelling Request..." progress dialog and
 * posts at once. While the call runs, GlobalConfig pauses polling and marks the API call
 * unfinished. parseAPIResponse and the error listener both undo this and hide the dialog. Only a
 * successful status reaches the WebAPIResponseListener; failures are shown as dialogs.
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

public class RiderCancelTripAPIHandler {

    private String TAG = RiderCancelTripAPIHandler.class.getSimpleName();

    private Activity mActivity;

    private WebAPIResponseListener mResponseListener;

    /**
     * These are boxed Doubles, so a null coordinate is sent as the text "null", because
     * postAPICall joins it to an empty string.
     */
    Double current_lat, current_long;

    /**
     * Sent as a string, so a status of 2 goes out as "2" under trip_canceled_status.
     */
    int cancel_status = 0;

    /**
     * The parameters are named pillion_current_lat and pillion_current_long, but their values are
     * sent under the rider_current_lat and rider_current_long keys.
     */
    public RiderCancelTripAPIHandler(Activity mActivity,Double pillion_current_lat, Double pillion_current_long,int cancel_status,WebAPIResponseListener webAPIResponseListener) {
        this.mActivity = mActivity;
        VVDNAndroidAppUtils.showLog(TAG,"On Rider Cancel Trip API Handler");
        VVDNAndroidAppUtils.showProgressDialog(mActivity,"Cancelling Request...",false);
        this.current_lat = pillion_current_lat;
        this.current_long = pillion_current_long;
        this.cancel_status = cancel_status;
        mResponseListener = webAPIResponseListener;
        postAPICall();
    }

    //#2 Set post params
    public void postAPICall() {

        GlobalConfig.isPollingPaused = true;
        GlobalConfig.isApiCallFinish=false;

        JSONObject mJsonObject = new JSONObject();
        try {
            // All three values are turned into strings, so the server gets, for example, "12.97"
            // and not a JSON number.
            mJsonObject.put("rider_current_lat", "" + current_lat);
            mJsonObject.put("rider_current_long", "" + current_long);
            mJsonObject.put("trip_canceled_status",""+cancel_status);
        } catch (JSONException e) {
            // A JSONException is only printed, and the request is still queued with the keys added
            // before it.
            e.printStackTrace();
        }

        VVDNAndroidAppUtils.showLog(TAG, mJsonObject + "");

        JsonObjectRequest mjsonRequest =
                new JsonObjectRequest(Request.Method.POST, (GlobalConfig.APP_WEBSERVICE_API_URL + "rider/cancel_trip_by_rider").trim(), mJsonObject,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {

                                VVDNAndroidAppUtils.showInfoLog(TAG, "Response :" + response);
                                // The progress dialog is hidden inside parseAPIResponse, before
                                // the listener is called.
                                parseAPIResponse(response.toString());

                            }
                        },
                        new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Polling resumes, the call is marked finished and the dialog
                                // closes after the shared error handler has run.
                                WebserviceAPIErrorHandler.getInstance().VolleyErrorHandler(error, mActivity, false);
                                GlobalConfig.isPollingPaused = false;
                                GlobalConfig.isApiCallFinish=true;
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

        //Adding request to global queue
        BikerApplicationController.getInstance().addToRequestQueue(mjsonRequest, "rider_cancel_trip");
        // A 20000 ms timeout and no retries, set after the request is queued.
        mjsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    //#3 Parse API Response
    protected void parseAPIResponse(String response) {
        // The flags are reset and the dialog hidden before the status is checked, so the listener
        // and any failure dialog run with polling already resumed. Code 125 starts session-expiry
        // handling, and other failures show the server message with OK.
        GlobalConfig.isPollingPaused = false;
        GlobalConfig.isApiCallFinish=true;
        VVDNAndroidAppUtils.showLog(TAG,""+response);
        VVDNAndroidAppUtils.hideProgressDialog();
        boolean status = WebserviceAPISuccessFailManager.getInstance().getReponseStatus(response);

        if (status) {
            mResponseListener.onSuccessOfResponse(response);
        } else {
            if(WebserviceAPISuccessFailManager.getInstance().getReponseMessageCode(response)==125){
                AppDialogUtils.onSessionExpired(mActivity);
            }else {
                AppDialogUtils.showMessageChooseDialog(mActivity, WebserviceAPISuccessFailManager.getInstance().getReponseMessage(response), mActivity.getResources().getString(R.string.ok), null);
            }
        }
    }
}
