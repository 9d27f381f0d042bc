/*
 * Sends a lost-password request for one email address and reports the outcome. Creating the
 * handler shows a progress dialog and posts at once, so no separate call is needed. The JSON body
 * goes out with a POST, the reply is checked through WebserviceAPISuccessFailManager, success
 * reaches the listener and failure is shown as a dialog; the progress dialog is hidden after
 * either a response or a Volley error.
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

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordAPIHandler {

    private String TAG = ForgotPasswordAPIHandler.class.getSimpleName();

    private Activity mActivity;
    private WebAPIResponseListener mResponseListener;
    private String emailID;

    public ForgotPasswordAPIHandler(Activity mActivity, String email, WebAPIResponseListener webAPIResponseListener) {
        VVDNAndroidAppUtils.showProgressDialog(mActivity, "Loading...", false);
        this.mActivity = mActivity;
        this.emailID = email;
        this.mResponseListener = webAPIResponseListener;
        // Called last, after the fields it reads have been set.
        postAPICall();
    }

    public void postAPICall() {
        JSONObject mJsonObject = new JSONObject();
        try {
            // The body has a single field, email_id.
            mJsonObject.put("email_id", emailID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(Request.Method.POST, (GlobalConfig.APP_WEBSERVICE_API_URL + "pillion/pillion_lost_password").trim(),
                mJsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                VVDNAndroidAppUtils.showInfoLog(TAG, "Response :" + response);
                parseAPIResponse(response.toString());
                // Hidden after parsing, so on failure the message dialog is opened while the
                // progress dialog is still up.
                VVDNAndroidAppUtils.hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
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

        BikerApplicationController.getInstance().addToRequestQueue(mJsonObjectRequest, "lost_password_api");
        // 20 second timeout with no retries.
        mJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * parsing the response
     *
     * @param response
     */
    protected void parseAPIResponse(String response) {
        boolean status = WebserviceAPISuccessFailManager.getInstance().getReponseStatus(response);
        if (status) {
            // The listener receives an empty string rather than the response body.
            this.mResponseListener.onSuccessOfResponse("");
        } else {
            // Server message codes are made readable: underscores become spaces and the first
            // letter is capitalised, e.g. "email_not_found" becomes "Email not found".
            String msg = StringUtils.capitalize(WebserviceAPISuccessFailManager.getInstance().getReponseMessage(response).replaceAll("_", " "));
            AppDialogUtils.showMessageChooseDialog(mActivity, msg, mActivity.getResources().getString(R.string.ok), null);
        }
    }
}
