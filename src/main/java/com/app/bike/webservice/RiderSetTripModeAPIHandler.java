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

/**
 * This class executes the given request of set trip mode of rider.
 */
public class RiderSetTripModeAPIHandler {
    private String TAG = RiderSetTripModeAPIHandler.class.getSimpleName();

    private Activity mActivity;
    private WebAPIResponseListener mResponseListener;
    String trip_mode;
    int remember = 0;

    /**
     * The constructor.
     *
     * @param activity - Current Activity of process
     * @param listener - Callback listener on execution
     * @param trip_mode - either lite or advance trip mode can be selected
     * @param remember - remembering one trip mode
     */


    public RiderSetTripModeAPIHandler(Activity activity, String trip_mode, int remember, WebAPIResponseListener listener) {

        // The dialog is shown before trip_mode is trimmed. It stays up until one of the request
        // callbacks hides it.
        VVDNAndroidAppUtils.showProgressDialog(activity, "Setting Ride Mode...", false);
        this.mActivity = activity;
        // trip_mode must not be null. It is trimmed once here, so surrounding spaces never reach
        // the server.
        this.trip_mode = trip_mode.trim();
        this.remember = remember;
        this.mResponseListener = listener;

        postAPICall();
    }

    /**
     * Executes the API request
     * Actual execution method.
     * Creates the api url, sends the data on server.
     * Executes the web service through volley networking lib.
     * On success it executes the response success method else error method
     */

    public void postAPICall() {

        // Polling stays paused while this request is pending. The error callback and
        // parseAPIResponse both resume it.
        GlobalConfig.isPollingPaused = true;
        JSONObject mJsonObject = new JSONObject();
        try {
            // Both fields are sent as strings, e.g. a remember value of 1 is sent as "1".
            mJsonObject.put("trip_mode", trip_mode + "");
            mJsonObject.put("mode_remember", remember + "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        VVDNAndroidAppUtils.showLog(TAG, "" + mJsonObject);

        JsonObjectRequest mjsonRequest = new JsonObjectRequest(Request.Method.POST,
                (GlobalConfig.APP_WEBSERVICE_API_URL + "rider/set_trip_mode").trim(),
                mJsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                VVDNAndroidAppUtils.showInfoLog(TAG, "Response :" + response);
                // The response is parsed before the dialog is hidden, so any failure dialog opens
                // while the progress dialog is still shown.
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
        BikerApplicationController.getInstance().addToRequestQueue(mjsonRequest, "rider_set_trip_mode");
        // A 20 s timeout with 0 retries, so the mode change is sent once.
        mjsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Parse the response of api.
     * On failure shows the session expiry or the response message to the user.
     *
     * @param responses - response of api in string.
     */

    protected void parseAPIResponse(String responses) {
        // Polling is resumed first, so every branch below leaves it running.
        GlobalConfig.isPollingPaused = false;
        boolean status = WebserviceAPISuccessFailManager.getInstance().getReponseStatus(responses);
        if (status) {

            // Only success reaches the listener. Every failure is handled here with a dialog, and
            // the listener is not called.
            mResponseListener.onSuccessOfResponse(responses);

        } else {
            int responseMessageCode = WebserviceAPISuccessFailManager.getInstance().getReponseMessageCode(responses);
            // Code 125 goes to the session-expired handling. Code 122 and any other code both show
            // the server message in a dialog with a single OK button.
            if (responseMessageCode == 125) {
                AppDialogUtils.onSessionExpired(mActivity);
            } else if (responseMessageCode == 122) {
                AppDialogUtils.showMessageChooseDialog(mActivity,
                        WebserviceAPISuccessFailManager.getInstance().getReponseMessage(responses),
                        mActivity.getResources().getString(R.string.ok), null);
            } else {
                AppDialogUtils.showMessageChooseDialog(mActivity,
                        WebserviceAPISuccessFailManager.getInstance().getReponseMessage(responses),
                        mActivity.getResources().getString(R.string.ok), null);
            }
        }
    }
}
