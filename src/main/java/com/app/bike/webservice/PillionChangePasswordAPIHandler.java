/*
 * Sends a change-password request for the pillion account and routes the server's answer back to
 * the calling screen. Building the object does all the work: the constructor shows a progress
 * dialog, stores the three password strings and queues a JSON POST at once, so callers need no
 * separate call. The Volley success callback hands the body to parseAPIResponse, which notifies
 * the listener and updates the saved session password, starts the session-expired flow, or shows a
 * dialog. Both callbacks then hide the progress dialog, and network errors go only to the shared
 * error handler.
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
import com.app.bike.prefrence.SessionManager;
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

public class PillionChangePasswordAPIHandler {

    /**
     * Kept until a callback runs, because dialogs, string resources and the session store all need
     * it.
     */
    private Activity mActivity;

    private WebAPIResponseListener mResponseListener;

    private String TAG = PillionChangePasswordAPIHandler.class.getSimpleName();

    private String old_password;
    private String new_password;
    private String confirm_password;

    public PillionChangePasswordAPIHandler(Activity activity, String old_password,
                                           String new_password, String confirm_password, WebAPIResponseListener mListener) {
        // The dialog is shown before the request is queued, and only the two callbacks below hide
        // it.
        VVDNAndroidAppUtils.showProgressDialog(activity, "Changing Password...", false);
        mActivity = activity;
        this.old_password = old_password;
        this.new_password = new_password;
        this.confirm_password = confirm_password;
        mResponseListener = mListener;
        // The request is queued straight away, so every field above must be assigned before this
        // call.
        postAPICall();
    }

    public void postAPICall() {
        JSONObject mJsonObject = new JSONObject();
        try {
            // Android's JSONObject.put removes a key whose value is null, so a null password
            // leaves that field out of the body instead of sending it as null.
            mJsonObject.put("old_password", old_password);
            mJsonObject.put("new_password", new_password);
            mJsonObject.put("confirm_password", confirm_password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // trim() strips whitespace around the joined base URL and path before Volley parses it.
        final JsonObjectRequest mJsonRequest = new JsonObjectRequest(Request.Method.POST, (GlobalConfig
                .APP_WEBSERVICE_API_URL + "pillion/pillion_reset_password").trim(),
                mJsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                VVDNAndroidAppUtils.showInfoLog(TAG, "Response :" + response);
                parseAPIResponse(response.toString());
                VVDNAndroidAppUtils.hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The listener is not called here, so on a timeout or transport failure the shared
                // error handler is the only feedback.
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
        BikerApplicationController.getInstance().addToRequestQueue(mJsonRequest,
                "change_password");
        // 20000 ms timeout with 0 retries, so a slow server fails once after 20 seconds and the
        // POST is not resent.
        mJsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    protected void parseAPIResponse(String response) {
        boolean status = WebserviceAPISuccessFailManager.getInstance()
                .getReponseStatus(response);
        if (status) {
            mResponseListener.onSuccessOfResponse(WebserviceAPISuccessFailManager.getInstance()
                    .getReponseMessage(response));
            // This runs after the listener has been notified, and it saves confirm_password as the
            // stored password.
            SessionManager.getInstance(mActivity).updatePassword(confirm_password);
        } else {
            // A failed status with message code 125 goes to the session-expired flow. Any other
            // failure shows the server's message with an OK button.
            if (WebserviceAPISuccessFailManager.getInstance().getReponseMessageCode(response) == 125) {
                AppDialogUtils.onSessionExpired(mActivity);
            } else {
                AppDialogUtils.showMessageChooseDialog(mActivity, WebserviceAPISuccessFailManager
                                .getInstance().getReponseMessage(response),
                        mActivity.getResources().getString(R.string.ok), null);
            }
        }
    }

}
