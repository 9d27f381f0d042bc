/*
 * Reports that the rider has arrived by sending a GET with an empty body to rider/arrived_now. A
 * progress dialog is shown from construction until the response or error arrives, and constructing
 * the handler sends the call at once. The shared GlobalConfig.isPollingPaused flag is set while
 * the call runs and cleared on either outcome. isApiCallFinish is not touched here.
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

import org.json.JSONObject;

public class RiderArrivedAPIHandler {
    private String TAG = RiderArrivedAPIHandler.class.getSimpleName();

    private Activity mActivity;

    private WebAPIResponseListener mResponseListener;

    /**
     * The dialog opens and the activity is stored before postAPICall, so the callbacks have the
     * activity they need.
     */
    public RiderArrivedAPIHandler(Activity mActivity, WebAPIResponseListener webAPIResponseListener) {
        VVDNAndroidAppUtils.showProgressDialog(mActivity, "Rider Arriving ...", false);
        this.mActivity = mActivity;
        mResponseListener = webAPIResponseListener;
        postAPICall();
    }

    //#2 Set post params
    public void postAPICall() {

        GlobalConfig.isPollingPaused = true;

        JSONObject mJsonObject = new JSONObject();

        JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(Request.Method.GET, GlobalConfig.APP_WEBSERVICE_API_URL + "rider/arrived_now", mJsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                VVDNAndroidAppUtils.showInfoLog(TAG, "Response :" + response);
                parseAPIResponse(response.toString());
                // The dialog is hidden only after parseAPIResponse returns, so listener work, or a
                // dialog it opens, happens while the progress dialog is still up.
                VVDNAndroidAppUtils.hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VVDNAndroidAppUtils.showLog(TAG, "entered error block");
                // false is passed as the shared error handler's closest-rider argument; polling
                // resumes and the dialog closes after the error is handled.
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

        BikerApplicationController.getInstance().addToRequestQueue(mJsonObjectRequest, "rider_arrived");
        // A 20000 ms timeout and no retries, set after the request is queued.
        mJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    //#3 Parse API Response
    protected void parseAPIResponse(String response) {
        GlobalConfig.isPollingPaused = false;
        VVDNAndroidAppUtils.showLog(TAG, response + "");

        boolean status = WebserviceAPISuccessFailManager.getInstance().getReponseStatus(response);

        if (status) {
            mResponseListener.onSuccessOfResponse(response);
        } else {
            if (WebserviceAPISuccessFailManager.getInstance().getReponseMessageCode(response) == 125) {
                AppDialogUtils.onSessionExpired(mActivity);
            } else {
                AppDialogUtils.showMessageChooseDialog(mActivity, WebserviceAPISuccessFailManager.getInstance().getReponseMessage(response), mActivity.getResources().getString(R.string.ok), null);

            }
        }
    }
}
