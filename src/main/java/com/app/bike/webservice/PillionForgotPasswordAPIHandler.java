/*
 * Sends a lost-password request for one email address to the pillion endpoint. The constructor
 * shows a loading dialog, stores the address and queues the POST at once. A JSON response goes to
 * parseAPIResponse, and a VolleyError goes to the shared error handler. On success the listener is
 * only told that the request worked, with no data. Server-side failures are shown to the user as a
 * dialog or as a session expiry and are not passed to the listener.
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

public class PillionForgotPasswordAPIHandler {
    private Activity mActivity;

    private WebAPIResponseListener mResponseListener;

    private String emailID;

    private String TAG = PillionForgotPasswordAPIHandler.class.getSimpleName();

    public PillionForgotPasswordAPIHandler(Activity mActivity, String email, WebAPIResponseListener mResponseListener) {
        VVDNAndroidAppUtils.showProgressDialog(mActivity, "Loading...", false);
        this.mActivity = mActivity;
        // The address is kept here so that postAPICall can read it when it builds the body.
        this.emailID = email;
        this.mResponseListener = mResponseListener;
        postAPICall();
    }

    public void postAPICall() {
        JSONObject mJsonObject = new JSONObject();
        try {
            // The server expects the key "email_id"; a failed put is only logged and the request
            // still goes out.
            mJsonObject.put("email_id", emailID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                (GlobalConfig.APP_WEBSERVICE_API_URL + "pillion/pillion_lost_password").trim(), mJsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                VVDNAndroidAppUtils.showInfoLog(TAG, "Response :" + response);
                parseAPIResponse(response.toString());
                // The dialog is closed after parsing, so any message dialog opens while it is
                // still visible.
                VVDNAndroidAppUtils.hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Transport errors do not reach the listener; only the shared handler reacts to
                // them.
                WebserviceAPIErrorHandler.getInstance().VolleyErrorHandler(error, mActivity, false);
                VVDNAndroidAppUtils.hideProgressDialog();
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                return params;
            }
        };
        BikerApplicationController.getInstance().addToRequestQueue(mJsonObjectRequest,
                "lost_password_api");
        // The policy is a 20000 ms timeout with 0 retries and a multiplier of 1.0, so there is a
        // single attempt.
        mJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
    }

    protected void parseAPIResponse(String response) {
        final boolean status = WebserviceAPISuccessFailManager.getInstance().getReponseStatus(response);
        if (status) {
            // On success the listener receives an empty string instead of the response body, so
            // callers can rely only on the call itself, not on its argument.
            mResponseListener.onSuccessOfResponse("");
        } else {
            // The message is read before the code is checked, and it is only used in the non-125
            // branch.
            String msg = WebserviceAPISuccessFailManager.getInstance().getReponseMessage(response);
            int errCode = WebserviceAPISuccessFailManager.getInstance().getReponseMessageCode(response);

            // Code 125 means the session has expired. Any other failure shows the server's message
            // in a dialog with a single OK button.
            if (errCode == 125) {
                AppDialogUtils.onSessionExpired(mActivity);
            }else{
            AppDialogUtils.showMessageChooseDialog(mActivity, msg, mActivity.getResources().getString(R.string.ok), null);
        }
        }
    }
}
