package com.app.bike.webservice;

import android.app.Activity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.app.bike.application.BikerApplicationController;
import com.app.bike.prefrence.SessionManager;
import com.app.bike.utils.GlobalConfig;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.webservice.control.WebserviceAPIErrorHandler;
import com.app.bike.webservice.control.WebserviceAPISuccessFailManager;
import com.app.bike.webservice.ihelper.WebAPIResponseListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * This class  handles the response  for Rider logout.
 */
public class RiderLogoutAPIHandler {
    private String TAG = RiderLogoutAPIHandler.class.getSimpleName();

    private Activity mActivity;
    private WebAPIResponseListener mResponseListener;

    /**
     * The constructor.
     *
     * @param activity - Current Activity of process
     * @param listener - Callback listener on execution
     */
    public RiderLogoutAPIHandler(Activity activity, WebAPIResponseListener listener) {

        // The dialog is shown before the request and hidden in both callbacks. On success it is
        // hidden before the response is parsed.
        VVDNAndroidAppUtils.showProgressDialog(activity, "Logging out...", false);
        this.mActivity = activity;

        this.mResponseListener = listener;
        logoutAPICall();
    }

    /**
     * Executes the API request
     * Actual execution method.
     * Creates the api url, sends the data on server.
     * Executes the web service through volley networking lib.
     * On success it executes the response success method else error method
     */

    private void logoutAPICall() {

        JSONObject mJsonObject = new JSONObject();

        // The logout is a GET, and the empty JSON object carries no fields.
        JsonObjectRequest mjJsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                (GlobalConfig.APP_WEBSERVICE_API_URL + "rider/rider_logout").trim(),
                mJsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                VVDNAndroidAppUtils.showInfoLog(TAG, "Response :" + response);
                VVDNAndroidAppUtils.hideProgressDialog();
                parseAPIResponse(response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On a network error the listener is not called. Only the shared error handler
                // runs and the dialog closes.
                WebserviceAPIErrorHandler.getInstance().VolleyErrorHandler(error, mActivity, false);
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
        BikerApplicationController.getInstance().addToRequestQueue(mjJsonObjectRequest, "login_api");
        // A 20 s timeout with 0 retries, so the logout is sent once.
        mjJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Parse the response of api.
     * Checks the response, if correct then resets the login timestamp and executes the success method
     * @param response - response of api in string.
     */
    protected void parseAPIResponse(String response) {
        VVDNAndroidAppUtils.showLog(TAG, "" + response);
        boolean status = WebserviceAPISuccessFailManager.getInstance().getReponseStatus(response);
        if (status) {

            // Clearing the timestamp to 0 makes the next login create a new one instead of reusing
            // it as an auto-login.
            SessionManager.getInstance(mActivity).setLoginTimeStamp(0);
            mResponseListener.onSuccessOfResponse(response);
        } else {
            mResponseListener.onFailOfResponse(WebserviceAPISuccessFailManager.getInstance().getReponseMessage(response));
        }
    }
}
