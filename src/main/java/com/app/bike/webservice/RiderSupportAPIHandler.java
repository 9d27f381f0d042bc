/*
 * Submits a rider's support report for a trip, covering a fare issue and an issue with the
 * pillion, to the rider/rider_support endpoint and routes the outcome. The constructor stores the
 * four values, shows a blocking progress dialog and sends the POST at once, so creating the object
 * is what sends the request. While the request is in flight, the shared
 * GlobalConfig.isPollingPaused flag is held true; the error callback or parseAPIResponse clears
 * it. A success status goes to the WebAPIResponseListener, and a failure becomes a dialog on the
 * Activity.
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

public class RiderSupportAPIHandler {
    private String TAG = RiderSupportAPIHandler.class.getSimpleName();
    private Activity mActivity;
    private WebAPIResponseListener mResponseListener;


    /**
     * Raw values captured by the constructor and copied into the JSON body by postAPICall;
     * pillion_issue is sent under the key rider_issue_with_pillion.
     */
    String pillion_id;
    String trip_id;
    String fare_issue;
    String pillion_issue;

    public RiderSupportAPIHandler(Activity mActivity, String pillion_id, String trip_id, String fare_issue, String pillion_issue,
                                  WebAPIResponseListener webAPIResponseListener) {
        this.mActivity = mActivity;

        // The dialog is shown before the request is built and cannot be cancelled (false); each
        // callback in postAPICall hides it.
        VVDNAndroidAppUtils.showProgressDialog(mActivity, "Submitting Support...", false);
        this.pillion_id = pillion_id;
        this.trip_id = trip_id;
        this.fare_issue = fare_issue;
        this.pillion_issue = pillion_issue;
        VVDNAndroidAppUtils.showLog(TAG, " " + pillion_id + " " + trip_id + " " + fare_issue + " " + pillion_issue);

        mResponseListener = webAPIResponseListener;
        postAPICall();
    }

    /**
     * @ API Call
     */
    public void postAPICall() {
        // Set before the request goes out so polling that reads this flag stays paused until a
        // response or error arrives.
        GlobalConfig.isPollingPaused = true;
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("pillion_id", pillion_id);
            mJsonObject.put("trip_id", trip_id);
            mJsonObject.put("rider_issue_with_pillion", pillion_issue);
            mJsonObject.put("fare_issue", fare_issue);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Volley delivers both callbacks on the main thread, which lets them touch the Activity
        // and its dialogs.
        JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(Request.Method.POST, GlobalConfig.APP_WEBSERVICE_API_URL + "rider/rider_support", mJsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        VVDNAndroidAppUtils.showInfoLog(TAG, "Response :" + response);
                        // Parsing runs before the progress dialog is hidden, so any dialog that
                        // parseAPIResponse opens is shown while the progress dialog is still up.
                        parseAPIResponse(response.toString());
                        VVDNAndroidAppUtils.hideProgressDialog();
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VVDNAndroidAppUtils.showLog(TAG, "entered error block");
                // Transport failures such as timeouts never reach parseAPIResponse or the
                // listener; the shared error handler deals with them, then polling resumes.
                WebserviceAPIErrorHandler.getInstance().VolleyErrorHandler(error, mActivity, false);
                GlobalConfig.isPollingPaused = false;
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

        BikerApplicationController.getInstance().addToRequestQueue(mJsonObjectRequest, "rider_support_request");
        // 20000 ms timeout, 0 retries and a backoff multiplier of 1f: a request with no answer
        // after 20 seconds fails straight to the error listener.
        mJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                0, 1f));
    }

    /**
     * @ Parsing API Response
     */
    protected void parseAPIResponse(String response) {
        // Polling resumes first, whatever the status turns out to be.
        GlobalConfig.isPollingPaused = false;
        VVDNAndroidAppUtils.showLog(TAG, response + "");
        boolean status = WebserviceAPISuccessFailManager.getInstance().getReponseStatus(response);
        if (status) {
            VVDNAndroidAppUtils.showLog(TAG + "status", response);
            mResponseListener.onSuccessOfResponse(response);
        } else {
            // Code 122 shows the server's own message, 125 hands off to
            // AppDialogUtils.onSessionExpired, and any other code shows a generic "Please try
            // again" with an OK button.
            int responseStatus = WebserviceAPISuccessFailManager.getInstance().getReponseMessageCode(response);
            if (responseStatus == 122) {
                AppDialogUtils.showMessageChooseDialog(mActivity, WebserviceAPISuccessFailManager.getInstance().getReponseMessage(response), mActivity.getResources().getString(R.string.ok), null);

            } else if (responseStatus == 125) {
                AppDialogUtils.onSessionExpired(mActivity);
            } else {


                AppDialogUtils.showMessageChooseDialog(mActivity, "Please try again", mActivity.getResources().getString(R.string.ok), null);
            }
        }

    }
}
