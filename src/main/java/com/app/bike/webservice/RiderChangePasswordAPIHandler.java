/*
 * Sends a password change for the rider and reports the outcome. As with the other handlers, the
 * constructor shows a progress dialog, keeps the three password strings and the listener, and
 * posts right away. On a successful status the listener gets the server's message and
 * SessionManager.updatePassword receives confirm_password. A failed status either opens
 * onSessionExpired for code 125 or shows the server's message. Network errors go to
 * WebserviceAPIErrorHandler. The progress dialog is closed after both a response and an error.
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

/**
 * Rider Change Password API Class
 */
public class RiderChangePasswordAPIHandler {
    /**
     * Called only when the status is successful; the failure and network-error paths show UI
     * directly.
     */
    private WebAPIResponseListener mResponseListener;
    private Activity mActivity;
    private String TAG = RiderChangePasswordAPIHandler.class.getSimpleName();

    /**
     * The three strings are sent exactly as given, with no comparison between them in this class.
     */
    private String old_password;
    private String new_password;
    private String confirm_password;

    public RiderChangePasswordAPIHandler(Activity mActivity, String old_password, String new_password, String confirm_password, WebAPIResponseListener webAPIResponseListener) {
        VVDNAndroidAppUtils.showProgressDialog(mActivity, "Changing Password...", false);
        this.mActivity = mActivity;
        this.old_password = old_password;
        this.new_password = new_password;
        this.confirm_password = confirm_password;
        this.mResponseListener = webAPIResponseListener;
        // The request is sent only after all fields are set, because the body and the success path
        // read them.
        postAPICall();
    }

    /**
     * Public even though the constructor already calls it; each extra call posts the same body
     * again.
     */
    public void postAPICall() {
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("old_password", old_password);
            mJsonObject.put("new_password", new_password);
            mJsonObject.put("confirm_password", confirm_password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // trim strips whitespace around the joined base URL and path before the URL is used.
        JsonObjectRequest mJsonRequest = new JsonObjectRequest(Request.Method.POST, (GlobalConfig.APP_WEBSERVICE_API_URL + "rider/rider_reset_password").trim(), mJsonObject,
                new Response.Listener<JSONObject>() {

                    @Override

                    public void onResponse(JSONObject response) {
                        VVDNAndroidAppUtils.showInfoLog(TAG, "Response :" + response);
                        // Parsing runs before the dialog is hidden, so any result dialog opens
                        // while the progress dialog is still up.
                        parseAPIResponse(response.toString());
                        VVDNAndroidAppUtils.hideProgressDialog();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures never reach parseAPIResponse, so the stored password stays
                // untouched on this path.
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

        // Tagged change_password. With the policy below, the POST times out after 20 seconds and
        // is never retried, so it is sent once per call.
        BikerApplicationController.getInstance().addToRequestQueue(mJsonRequest, "change_password");
        mJsonRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    protected void parseAPIResponse(String response) {
        boolean status = WebserviceAPISuccessFailManager.getInstance().getReponseStatus(response);
        if (status) {
            // The listener is notified before updatePassword runs, so anything it reads from
            // SessionManager reflects the state before that update.
            mResponseListener.onSuccessOfResponse(WebserviceAPISuccessFailManager.getInstance().getReponseMessage(response));
            SessionManager.getInstance(mActivity).updatePassword(confirm_password);
        } else {
            int trueCode = WebserviceAPISuccessFailManager.getInstance().getReponseMessageCode(response);
            // Only code 125 gets special handling. Every other failure code, including unknown
            // ones, shows the server's message with an OK button.
            if (trueCode == 125) {
                AppDialogUtils.onSessionExpired(mActivity);
            } else {
                AppDialogUtils.showMessageChooseDialog(mActivity, WebserviceAPISuccessFailManager.getInstance().getReponseMessage(response), mActivity.getResources().getString(R.string.ok), null);

            }
        }
    }
}
