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
* This class execute the given request of Rating of rider by rider.
 */
public class RiderRatingRiderAPIHandler {
    private String TAG = RiderRatingRiderAPIHandler.class.getSimpleName();

    private Activity mActivity;
    private WebAPIResponseListener mResponseListener;
    CharSequence commenting;
    float rating;



    /**
     * The constructor.
     * @param activity       - Current Activity of process
     * @param listener       - Callback listener on execution
     * @param pillion_rating - rating to rider
     * @param pillion_commenting - comments about rider
     */

    public RiderRatingRiderAPIHandler(Activity activity, Float pillion_rating, CharSequence pillion_commenting, WebAPIResponseListener listener) {
        // pillion_rating must not be null, because it is unboxed into the float field.
        this.mActivity = activity;
        VVDNAndroidAppUtils.showProgressDialog(activity, "Submitting...", false);
        this.rating = pillion_rating;
        this.commenting = pillion_commenting;
        this.mResponseListener = listener;
        postAPICall();
    }

    /**
     * Executes the API request
     * Actual execution method.
     * Creates the api url, sends the data on server.
     * Executes the web service through volley networking lib.
     * On success it executes the response success method else error method.
     */

    public void postAPICall() {

        // Polling stays paused while this request is pending. Both the error callback and
        // parseAPIResponse resume it, so every completed request leaves polling running.
        GlobalConfig.isPollingPaused = true;
        JSONObject mJsonObject = new JSONObject();
        try {
            // Both values are sent as strings, e.g. a rating of 4.5f is sent as "4.5".
            mJsonObject.put("rider_rating", rating+"");
            mJsonObject.put("rider_commenting", commenting+"");
            VVDNAndroidAppUtils.showLog(TAG, "rating is :" + rating + "and comments :" +commenting);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest mjsonRequest = new JsonObjectRequest(Request.Method.POST,
                (GlobalConfig.APP_WEBSERVICE_API_URL + "rider/rider_rating_comment").trim(),
                mJsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                VVDNAndroidAppUtils.showInfoLog(TAG, "Response :" + response);
                // The response is parsed before the dialog is hidden, so the listener and the
                // session-expired handling run while it is still shown.
                parseAPIResponse(response.toString());
                VVDNAndroidAppUtils.hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                WebserviceAPIErrorHandler.getInstance().VolleyErrorHandler(error, mActivity, false);
                VVDNAndroidAppUtils.hideProgressDialog();
                GlobalConfig.isPollingPaused = false;
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                return params;
            }
        };
        BikerApplicationController.getInstance().addToRequestQueue(mjsonRequest, "rider_rating_rider");
        // A 20 s timeout with 0 retries, so a rating is submitted once.
        mjsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Parse the response of api for success,Failure and not response.
     * @param response - response of api in string.
     */

    protected void parseAPIResponse(String response) {
        // Polling is resumed first, so every branch below, including session expiry, leaves it
        // running.
        GlobalConfig.isPollingPaused = false;

        boolean status = WebserviceAPISuccessFailManager.getInstance().getReponseStatus(response);
        if (status) {
            mResponseListener.onSuccessOfResponse(response);
        } else {

            int responseMessageCode = WebserviceAPISuccessFailManager.getInstance().getReponseMessageCode(response);
            // Code 125 goes to the session-expired handling instead of the listener, and the
            // listener then gets no call.
            if(responseMessageCode == 125){
                AppDialogUtils.onSessionExpired(mActivity);
            }
            else
                mResponseListener.onFailOfResponse(response);
        }
    }
}
