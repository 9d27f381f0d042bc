/*
 * Asks the server for the rider's current trip mode with a GET request and passes the raw JSON
 * reply to the listener. It sets the shared GlobalConfig.isPollingPaused flag to true before the
 * request. It sets the flag back to false when a reply is parsed or when the request fails, so any
 * code that reads the flag sees polling paused while this call is in flight. The constructor shows
 * a progress dialog and starts the call at once.
 */
package com.app.bike.webservice;

import android.app.Activity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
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

import org.json.JSONObject;

public class RiderGetTripModeAPIHandler {

    private String TAG = RiderGetTripModeAPIHandler.class.getSimpleName();
    private Activity mActivity;
    int remember = 0;
    private WebAPIResponseListener mResponseListener;
    String trip_mode;

    public RiderGetTripModeAPIHandler(Activity mActivity, WebAPIResponseListener iAPIResponseListener) {
        VVDNAndroidAppUtils.showProgressDialog(mActivity, "Getting Ride Mode...", false);
        this.mActivity = mActivity;
        this.mResponseListener = iAPIResponseListener;

        postAPICall();
    }

    public void postAPICall() {
        // The flag is set before the request is queued, so it is already true by the time any
        // reply can arrive.
        GlobalConfig.isPollingPaused=true;
        JSONObject mJsonObjectRequest = new JSONObject();

        VVDNAndroidAppUtils.showLog(TAG, "" + mJsonObjectRequest);

        // The body is empty; the request goes by GET to the base URL plus the endpoint path.
        JsonObjectRequest mJsonRequest = new JsonObjectRequest(Method.GET, (GlobalConfig.APP_WEBSERVICE_API_URL + "rider/get_trip_mode").trim(), mJsonObjectRequest, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                VVDNAndroidAppUtils.showInfoLog(TAG, "Response :" + response);
                parseAPIResponse(response.toString());
                VVDNAndroidAppUtils.hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                WebserviceAPIErrorHandler.getInstance().VolleyErrorHandler(error, mActivity, false);
                VVDNAndroidAppUtils.hideProgressDialog();
                // The flag is cleared on this path as well, so a network failure does not leave
                // polling paused.
                GlobalConfig.isPollingPaused=false;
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
        BikerApplicationController.getInstance().addToRequestQueue(mJsonRequest, "rider_get_trip_mode");

        // The timeout is 20 seconds with no retries.
        mJsonRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    protected void parseAPIResponse(String jsonResponse) {
        // The flag is cleared before the status check, so it ends up false for both a success
        // reply and a failure reply.
        GlobalConfig.isPollingPaused=false;
        // code for get the status from the Response String(Json).
        boolean responseStatus = WebserviceAPISuccessFailManager.getInstance().getReponseStatus(jsonResponse);
        if (responseStatus) {
            // The whole reply string goes to the listener, which must do its own parsing.
            mResponseListener.onSuccessOfResponse(jsonResponse);

        } else {
            // On failure the listener is told first, with the full reply, and the dialog or
            // session-expiry handling follows.
            mResponseListener.onFailOfResponse(jsonResponse);
            int mErrorCode = WebserviceAPISuccessFailManager.getInstance().getReponseMessageCode(jsonResponse);
            if (mErrorCode == 125) {
                AppDialogUtils.onSessionExpired(mActivity);
            } else {
                // code for show alert dialog for response message on UI.
                AppDialogUtils.showMessageChooseDialog(mActivity, WebserviceAPISuccessFailManager.getInstance().getReponseMessage(jsonResponse), mActivity.getResources().getString(R.string.ok), null);
            }
        }
    }

}
