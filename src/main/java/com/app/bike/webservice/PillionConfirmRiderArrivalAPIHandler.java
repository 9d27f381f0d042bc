/*
 * Tells the server that the pillion has confirmed the rider's arrival, using a GET to
 * pillion/pillion_confirm, and reports the result to the listener. The constructor queues the
 * request at once. GlobalConfig.isPollingPaused is set to true while the call is in flight, and
 * each way out clears it again. On a reply, parseConfirmArrivalAPIResponse clears it first; on a
 * failure, the error callback clears it. Both callbacks hide a progress dialog, although this
 * class never shows one.
 */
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

import org.json.JSONObject;

public class PillionConfirmRiderArrivalAPIHandler {

    private Activity mActivity;

    private WebAPIResponseListener mResponseListener;

    private String TAG = PillionConfirmRiderArrivalAPIHandler.class.getSimpleName();

    public PillionConfirmRiderArrivalAPIHandler(Activity activity, WebAPIResponseListener mListener) {
        mActivity = activity;
        mResponseListener = mListener;
        postAPICall();
    }

    public void postAPICall() {
        // The flag is set before the request is built, so polling stays paused for the whole round
        // trip. Only the two callbacks clear it.
        GlobalConfig.isPollingPaused = true;
        JSONObject mJsonObject = new JSONObject();
        final JsonObjectRequest mjsonRequest = new JsonObjectRequest(Request.Method.GET,
                (GlobalConfig.APP_WEBSERVICE_API_URL + "pillion/pillion_confirm").trim(),
                mJsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                VVDNAndroidAppUtils.showInfoLog(TAG, "Response :" + response);
                VVDNAndroidAppUtils.showLog(TAG, "Pillion confirmed api hit..success");
                parseConfirmArrivalAPIResponse(response.toString());
                VVDNAndroidAppUtils.hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The listener is not called on network errors; only the shared error handler and
                // the log respond.
                WebserviceAPIErrorHandler.getInstance().VolleyErrorHandler(error, mActivity, false);
                VVDNAndroidAppUtils.showLog(TAG, "enter error block");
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
        BikerApplicationController.getInstance().addToRequestQueue(mjsonRequest, "pillion_confirm_request");
        // 20000 ms timeout with 0 retries, so the confirmation is sent once.
        mjsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    protected void parseConfirmArrivalAPIResponse(String response) {
        // The flag is cleared before the status is checked, so polling resumes even when the reply
        // is a failure or starts the session-expired flow.
        GlobalConfig.isPollingPaused = false;
        boolean status = WebserviceAPISuccessFailManager.getInstance()
                .getReponseStatus(response);
        if (status) {
            // On success the listener gets the raw JSON string.
            mResponseListener.onSuccessOfResponse(response);
        } else {
            if (WebserviceAPISuccessFailManager.getInstance()
                    .getReponseMessageCode(response) == 125) {
                AppDialogUtils.onSessionExpired(mActivity);
            } else {
                // Other failures pass only the server's message text to the listener, not the
                // whole body.
                mResponseListener.onFailOfResponse(WebserviceAPISuccessFailManager.getInstance()
                        .getReponseMessage(response));
            }
        }
    }

}
