/*
 * Asks the server whether the pillion has a trip, using a GET, and shares polling state with other
 * code through GlobalConfig. The constructor only stores its arguments, so the caller must invoke
 * postAPICall to send the request and may call it again to poll. A reply clears
 * GlobalConfig.isPollingPaused and resets countCheckTripFailure to zero. An error also clears the
 * pause flag and adds one to that counter, so errors with no reply in between raise it by one
 * each.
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
import com.app.bike.utils.GlobalConfig;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.webservice.control.WebserviceAPIErrorHandler;
import com.app.bike.webservice.control.WebserviceAPISuccessFailManager;
import com.app.bike.webservice.ihelper.WebAPIResponseListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PillionCheckTripAPIHandler {

    private Activity mActivity;

    private WebAPIResponseListener mResponseListener;

    private String TAG = PillionCheckTripAPIHandler.class.getSimpleName();


    /**
     * This flag is read only in parseAPIResponse, to choose a branch.
     */
    private boolean isFromAutoLogin;

    public PillionCheckTripAPIHandler(Activity activity, WebAPIResponseListener mListener,
                                      boolean isFromAutoLogin) {
        mActivity = activity;
        VVDNAndroidAppUtils.showLog(TAG, "inside Pillion Check Trip");
        mResponseListener = mListener;
        this.isFromAutoLogin = isFromAutoLogin;
    }

    public void postAPICall() {
        JSONObject mJsonObject = new JSONObject();
        final JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                GlobalConfig.APP_WEBSERVICE_API_URL + "pillion/check_pillion_trip",
                mJsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                VVDNAndroidAppUtils.showInfoLog(TAG, "Response :" + response);
                parseAPIResponse(response.toString());
                // The pause flag is cleared only after the listener has run inside
                // parseAPIResponse.
                GlobalConfig.isPollingPaused = false;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                WebserviceAPIErrorHandler.getInstance().VolleyErrorHandler(error, mActivity, false);
                GlobalConfig.isPollingPaused = false;
                // On a network error the listener gets the text of the try_again string resource,
                // not the VolleyError.
                mResponseListener.onFailOfResponse(mActivity.getResources()
                        .getString(R.string.try_again));
                // The counter goes up after the listener returns. For example, if the counter is
                // 2, a third error leaves it at 3.
                GlobalConfig.countCheckTripFailure = GlobalConfig.countCheckTripFailure + 1;
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json");
                return params;
            }
        };
        BikerApplicationController.getInstance().addToRequestQueue(mJsonObjectRequest,
                "check_trip_api");
        mJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    protected void parseAPIResponse(String response) {
        boolean status = WebserviceAPISuccessFailManager.getInstance()
                .getReponseStatus(response);
        // Any parsed reply resets the failure counter to 0, whether its status is true or false.
        GlobalConfig.countCheckTripFailure = 0;
        // Every branch passes the raw response to onSuccessOfResponse, so a false status still
        // arrives as a success callback. The listener has to read the status from the body itself.
        if (!isFromAutoLogin) {
            if (status) {
                mResponseListener.onSuccessOfResponse(response);
            } else {
                mResponseListener.onSuccessOfResponse(response);
            }
        } else {
            mResponseListener.onSuccessOfResponse(response);
        }

    }

}
