/*
 * Sends a forgot-password request for one email address and reports the result. The constructor
 * shows a progress dialog, stores the activity, email and listener, then calls postAPICall. That
 * method POSTs a body of the form {"email_id": ...} through the shared Volley queue. The response
 * callback passes the reply to parseAPIResponse and then hides the dialog. A success status calls
 * onSuccessOfResponse with an empty string. A failure status shows the server message, or
 * session-expiry handling for code 125, without calling the listener.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forgot Password API handler
 */
public class RiderForgotPasswordAPIHandler {

    private String TAG = RiderForgotPasswordAPIHandler.class.getSimpleName();

    private Activity mActivity;
    private WebAPIResponseListener mResponseListener;
    private String emailID;

    public RiderForgotPasswordAPIHandler(Activity activity, String email_Id, WebAPIResponseListener iAPIResponseListener) {
        // The dialog is shown before any request exists, and both the response callback and the
        // error callback hide it.
        VVDNAndroidAppUtils.showProgressDialog(activity, "Loading...", false);
        this.mActivity = activity;
        this.emailID = email_Id;
        this.mResponseListener = iAPIResponseListener;

        postAPICall();
    }

    /**
     * Post json data to the server
     */
    public void postAPICall() {

        JSONObject mJsonObject = new JSONObject();
        try {

            // A null emailID leaves the key out of the body, because JSONObject.put with a null
            // value removes the mapping.
            mJsonObject.put("email_id", emailID);

        } catch (JSONException e) {
            // The exception is only logged, and the request is still sent with whatever the body
            // holds.
            e.printStackTrace();
        }


        // The request is sent by POST to the configured base URL plus the endpoint path, trimmed
        // of surrounding whitespace.
        JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(Method.POST, (GlobalConfig.APP_WEBSERVICE_API_URL + "rider/rider_lost_password").trim(), mJsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                VVDNAndroidAppUtils.showInfoLog(TAG, "Response :" + response);
                parseAPIResponse(response.toString());
                VVDNAndroidAppUtils.hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures hide the dialog and go to the shared error handler;
                // the listener is not told.
                WebserviceAPIErrorHandler.getInstance().VolleyErrorHandler(error, mActivity, false);
                VVDNAndroidAppUtils.hideProgressDialog();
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
        BikerApplicationController.getInstance().addToRequestQueue(mJsonObjectRequest, "lost_password_api");

        // The timeout is 20 seconds with no retries, so one failed attempt ends the request.
        mJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }


    /**
     * parse json and decide next action based on server json response
     *
     * @param jsonResponse json response
     */
    protected void parseAPIResponse(String jsonResponse) {
        // code for get the status from the Response String(Json).
        boolean responseStatus = WebserviceAPISuccessFailManager.getInstance().getReponseStatus(jsonResponse);
        if (responseStatus) {

            // The listener gets an empty string, not the server reply.
            mResponseListener.onSuccessOfResponse("");

        } else {
            String mMessageString = WebserviceAPISuccessFailManager.getInstance().getReponseMessage(jsonResponse);
            int mErrorCode = WebserviceAPISuccessFailManager.getInstance().getReponseMessageCode(jsonResponse);
            // Error code 125 leads to session-expiry handling; any other code shows the server
            // message with an OK button.
            if (mErrorCode == 125) {
                AppDialogUtils.onSessionExpired(mActivity);
            } else {
                // code for show alert dialog for response message on UI.
                AppDialogUtils.showMessageChooseDialog(mActivity, mMessageString, mActivity.getResources().getString(R.string.ok), null);

            }
        }

    }

}
