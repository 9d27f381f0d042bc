package com.app.bike.webservice;

import android.app.Activity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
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

/**
 * PillionOnTripSOSAPIHandler is a class to make sos call on different scenarios
 */

public class PillionOnTripSOSAPIHandler {
    private String TAG = PillionOnTripSOSAPIHandler.class.getSimpleName();
    private Activity mActivity;
    /**
     * Both values default to empty strings; the constructor overwrites them before the request is
     * built.
     */
    String trip_id = "", sos_type = "";
    private WebAPIResponseListener mResponseListener;

    /**
     * @param mActivity :Activity context to hold activity instance
     * @param mResponseListener :ResponseListener to callback response to caller callback
     * @param trip_id           : Trip Id for particular trip's sos
     */
    public PillionOnTripSOSAPIHandler(Activity mActivity, String trip_id, String sos_type, WebAPIResponseListener mResponseListener) {
        this.mActivity = mActivity;
        this.trip_id = trip_id;
        this.sos_type = sos_type;
        this.mResponseListener = mResponseListener;
        // The request is sent from the constructor. No progress dialog is shown here, yet both
        // listeners hide one, so any dialog already opened by the caller gets closed.
        postAPICall();


    }

    /**
     * On Trip SOS post request to give sos call on current trip
     */
    public void postAPICall() {
        JSONObject mJsonObject = new JSONObject();
        try {
            //Putting params with key:value in json
            mJsonObject.put("trip_id", trip_id);
            // A JSONException is only logged, so the body may be sent with some keys missing.
            mJsonObject.put("sos_type", sos_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VVDNAndroidAppUtils.showLog(TAG, "On Trip SOS :" + mJsonObject);
        JsonObjectRequest mjsonRequest = new JsonObjectRequest(Request.Method.POST,
                (GlobalConfig.APP_WEBSERVICE_API_URL + "pillion/trip_sos").trim(),
                mJsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        VVDNAndroidAppUtils.showInfoLog(TAG, "Response :" + response);
                        //Parsing Webservice respnse..
                        parseAPIResponse(response.toString());
                        VVDNAndroidAppUtils.hideProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //Handling Volley Error Response...
                        VVDNAndroidAppUtils.showLog(TAG, "error "+ error);
                        WebserviceAPIErrorHandler.getInstance().VolleyErrorHandler(error, mActivity, false);
                        VVDNAndroidAppUtils.hideProgressDialog();
                    }
                }
        ) {
            //Override getHeaders method to provide request headers
            //This method overrides to provide request headers with content and header params
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json");
                return params;
            }
        };
        // The retry policy is set after the request is queued, so it applies only if the queue has
        // not yet dispatched the request. There are no retries, so one SOS tap sends at most one
        // request.
        BikerApplicationController.getInstance().addToRequestQueue(mjsonRequest, "pillion_on_trip_sos_type");
        mjsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Parse Webservice Response to check the response status
     */
    protected void parseAPIResponse(String response) {
        VVDNAndroidAppUtils.showLog(TAG,""+response);
        //get webservice reponse status
        boolean status = WebserviceAPISuccessFailManager.getInstance().getReponseStatus(response);
        // The listener is stored but never called; the result of the SOS is only logged, and a 125
        // code opens the session-expired dialog.
        if (status) {
            VVDNAndroidAppUtils.showLog(TAG, " Success");
        } else {
            int responseStatus = WebserviceAPISuccessFailManager.getInstance().getReponseMessageCode(response);
            if(responseStatus == 125){
                AppDialogUtils.onSessionExpired(mActivity);
            }else {
                VVDNAndroidAppUtils.showLog(TAG, " Fails");
            }
        }
    }

}
