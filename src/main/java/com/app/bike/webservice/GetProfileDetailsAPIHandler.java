/*
 * Fetches the logged-in user's profile details with a GET request that starts as soon as the
 * handler is built, with a progress dialog shown while it runs. On a successful status the raw
 * JSON string goes to the listener unchanged. A failed status shows the server message in an OK
 * dialog instead, and a network error goes to the shared Volley error handler. Neither failure
 * path calls the listener.
 */
package com.app.bike.webservice;

import android.app.Activity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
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

import org.apache.commons.lang3.StringUtils;

/**
 * Handler class to communicate with  backend service.
 */


public class GetProfileDetailsAPIHandler {

    private String TAG = GetProfileDetailsAPIHandler.class.getSimpleName();

    private Activity mActivity;
    private WebAPIResponseListener mResponseListener;

    /**
     * Constructor method.
     * Initialising activity and listener, then firing the API call.
     */
    public GetProfileDetailsAPIHandler(Activity mActivity, WebAPIResponseListener mListener) {
        // The dialog stays up until one of the two Volley callbacks hides it.
        VVDNAndroidAppUtils.showProgressDialog(mActivity, "Getting Profile Details...", false);
        this.mActivity = mActivity;
        this.mResponseListener = mListener;
        // Activity and listener are assigned before the request is sent, because both callbacks
        // read them.
        postAPICall();
    }

    /**
     * Below method is used to send call to backend.
     * We first make GET request to backend, wait for a response.
     * When receives success response in {@link Response.Listener},
     * the response is parsed.
     * Else error is handled in {@link com.android.volley.Response.ErrorListener}.
     */
    public void postAPICall() {
        StringRequest mStringRequest = new StringRequest(Request.Method.GET, ((GlobalConfig.APP_WEBSERVICE_API_URL + "user/get_profile_details").trim()), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                VVDNAndroidAppUtils.showInfoLog(TAG, "Response :" + response);
                // Here the response is parsed before the dialog is hidden. So the listener, or the
                // failure dialog, runs while the progress dialog is still showing.
                parseAPIResponse(response);
                VVDNAndroidAppUtils.hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only reaches the shared error handler, and mResponseListener is
                // not called.
                WebserviceAPIErrorHandler.getInstance().VolleyErrorHandler(error, mActivity, false);
                VVDNAndroidAppUtils.hideProgressDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // The request sends no parameters; the server identifies the user without any
                // value from this handler.
                Map<String, String> params = new HashMap<>();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The Content-Type header is the only custom header set here.
                params.put("Content-Type", "application/json");
                return params;
            }
        };

        BikerApplicationController.getInstance().addToRequestQueue(mStringRequest, "get_profile_details");
        // The timeout is 20000 ms, with no retries and a backoff multiplier of 1.
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1f));
    }

    /**
     * @param response : response passed from HTTP GET response, which contains JSON response of API.
     */
    protected void parseAPIResponse(String response) {
        boolean status = WebserviceAPISuccessFailManager.getInstance().
                getReponseStatus(response);

        if (status) {
            mResponseListener.onSuccessOfResponse(response);
        } else {
            // The server message has its underscores turned into spaces and its first letter
            // capitalized. For example, "invalid_user" becomes "Invalid user".
            String msg = StringUtils.capitalize(WebserviceAPISuccessFailManager.getInstance().getReponseMessage(response).replaceAll("_", " "));
            // The dialog uses the app's "ok" string as its button label and passes null as the
            // last argument. The listener is not told of this failure.
            AppDialogUtils.showMessageChooseDialog(mActivity, msg, mActivity.getResources().getString(R.string.ok), null);
        }
    }
}
