/*
 * Switches the rider between online and offline on the server. Creating the object does the whole
 * job: the constructor shows a progress dialog, stores its arguments and posts at once. The JSON
 * body carries rider_status as the string "126" when going online and "127" otherwise. A reply is
 * read through WebserviceAPISuccessFailManager: an accepted code is saved in SessionManager and
 * passed to the listener, while known failure codes show a dialog. Network errors go to
 * WebserviceAPIErrorHandler, and both paths close the progress dialog.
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
import com.app.bike.control.APIResponseControl;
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
 * Go Online API Class
 */
public class RiderChangeOnlineStatusAPIHandler {
    /**
     * Only ever receives onSuccessOfResponse here; failures are shown as dialogs, never reported
     * through the listener.
     */
    private WebAPIResponseListener mResponseListener;
    /**
     * Read from the asynchronous callbacks after the constructor has returned, as dialog host,
     * resource source and SessionManager context.
     */
    private Activity mActivity;
    private String TAG = RiderChangeOnlineStatusAPIHandler.class.getSimpleName();
    /**
     * Chooses the rider_status value that postAPICAll writes into the body.
     */
    private boolean goOnline;

    public RiderChangeOnlineStatusAPIHandler(Activity activity, boolean isOnline, WebAPIResponseListener webAPIResponseListener) {
        // Only the dialog text differs between the two states; the same request follows either
        // way.
        if (isOnline) {
            VVDNAndroidAppUtils.showProgressDialog(activity, "Going Online... ", false);
        } else {
            VVDNAndroidAppUtils.showProgressDialog(activity, "Going Offline... ", false);
        }
        // Fields are assigned before postAPICAll runs, because the body and the callbacks read
        // them.
        this.mActivity = activity;
        this.goOnline = isOnline;
        this.mResponseListener = webAPIResponseListener;
        postAPICAll();
    }

    /**
     * Post API call
     */
    private void postAPICAll() {
        JSONObject mJsonObject = new JSONObject();
        try {
            // If put threw, the exception is only printed and the request is still sent without
            // rider_status.
            if (goOnline)
                mJsonObject.put("rider_status", "126");
            else
                mJsonObject.put("rider_status", "127");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VVDNAndroidAppUtils.showLog(TAG, "" + mJsonObject);
        // Posts to the rider_go_online path under the configured base URL, with the one-field body
        // built above.
        JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(Request.Method.POST, GlobalConfig.APP_WEBSERVICE_API_URL + "rider/rider_go_online", mJsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        VVDNAndroidAppUtils.showInfoLog(TAG, "Response :" + response);
                        // The reply is turned back into text because the success/fail manager
                        // parses response strings.
                        parseLoginAPIResponse(response.toString());
                        VVDNAndroidAppUtils.hideProgressDialog();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts, connection failures and HTTP error statuses arrive here and never
                // reach parseLoginAPIResponse.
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

        // Queued under the tag go_online_offline. The policy gives a 20-second timeout and 0
        // retries, so a slow server yields one error callback rather than a repeated POST.
        BikerApplicationController.getInstance().addToRequestQueue(mJsonObjectRequest, "go_online_offline");
        mJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    protected void parseLoginAPIResponse(String response) {
        // The status picks the code table: 126 and 127 on success, and 102, 122 and 125 on
        // failure.
        boolean status = WebserviceAPISuccessFailManager.getInstance().getReponseStatus(response);
        if (status) {
            int trueCode = WebserviceAPISuccessFailManager.getInstance().getReponseMessageCode(response);
            VVDNAndroidAppUtils.showInfoLog(TAG, "" + trueCode);
            // The code returned by the server, not the requested flag, is what gets stored. A
            // request to go online that comes back with 127 stores 127.
            switch (trueCode) {

                case 126:
                    SessionManager.getInstance(mActivity).setRiderStatus(trueCode);
                    mResponseListener.onSuccessOfResponse(WebserviceAPISuccessFailManager.getInstance().getReponseMessage(response));
                    break;

                case 127:
                    SessionManager.getInstance(mActivity).setRiderStatus(trueCode);
                    mResponseListener.onSuccessOfResponse(WebserviceAPISuccessFailManager.getInstance().getReponseMessage(response));
                    break;

                // Any other success code saves nothing and calls no listener, so the caller only
                // sees the dialog close.
                default:
                    break;
            }
        } else {

            int falseCode = WebserviceAPISuccessFailManager.getInstance().getReponseMessageCode(response);
            // Looked up for every failure code but used only by case 122.
            String msg = APIResponseControl.RESPONSE_CODE.get(falseCode);
            VVDNAndroidAppUtils.showLog(TAG, "" + falseCode);
            // Code 102 shows the generic try-again text, 122 shows the mapped text, 125 hands off
            // to onSessionExpired, and any other code shows nothing.
            switch (falseCode) {
                case 102:
                    AppDialogUtils.showMessageChooseDialog(mActivity, mActivity.getResources().getString(R.string.try_again), mActivity.getResources().getString(R.string.ok), null);
                    break;
                case 122:
                    AppDialogUtils.showMessageChooseDialog(mActivity, msg, mActivity.getResources().getString(R.string.ok), null);
                    break;
                case 125:
                    AppDialogUtils.onSessionExpired(mActivity);
                    break;
                default:
                    break;
            }
        }
    }
}
