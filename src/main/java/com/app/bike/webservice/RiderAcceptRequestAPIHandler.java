/*
 * Tells the server that the rider accepts the current request by sending a GET with an empty body
 * to rider/accept_request through the application's Volley queue. Constructing the handler shows
 * an "Accepting Request..." progress dialog and sends the call at once. While the call is in
 * flight, the shared GlobalConfig flags pause polling and mark an API call as unfinished, and both
 * the error listener and parseAPIResponse restore them. Success goes to the
 * WebAPIResponseListener, while failures are shown to the user in dialogs here.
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

public class RiderAcceptRequestAPIHandler {

    private String TAG = RiderAcceptRequestAPIHandler.class.getSimpleName();

    private Activity mActivity;
    private WebAPIResponseListener mResponseListener;

    public RiderAcceptRequestAPIHandler(Activity mActivity, WebAPIResponseListener webAPIResponseListener){
        // The activity is stored before postAPICall, so the callbacks can use it for dialogs and
        // string resources.
        this.mActivity = mActivity;
        VVDNAndroidAppUtils.showProgressDialog(mActivity,"Accepting Request...",false);
        VVDNAndroidAppUtils.showLog(TAG, "On Request Accept");
        mResponseListener = webAPIResponseListener;
        postAPICall();
    }
    //#2 Set post params for Rider Accept Request
    public void postAPICall(){

        GlobalConfig.isPollingPaused = true;
        // isApiCallFinish stays false until a response is parsed or an error arrives.
        GlobalConfig.isApiCallFinish=false;

        JSONObject mJsonObject = new JSONObject();

        // The empty JSONObject is the whole request body, so no parameters are sent.
        JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(Request.Method.GET, GlobalConfig.APP_WEBSERVICE_API_URL + "rider/accept_request", mJsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                VVDNAndroidAppUtils.showInfoLog(TAG, "Response :" + response);
                parseAPIResponse(response.toString());
                // The progress dialog is hidden only after parsing, so it is still up while the
                // listener's onSuccessOfResponse runs.
                VVDNAndroidAppUtils.hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VVDNAndroidAppUtils.showLog(TAG, "entered error block");
                WebserviceAPIErrorHandler.getInstance().VolleyErrorHandler(error, mActivity, false);
                GlobalConfig.isPollingPaused = false;
                GlobalConfig.isApiCallFinish=true;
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

        BikerApplicationController.getInstance().addToRequestQueue(mJsonObjectRequest, "rider_accept_request");
        // One attempt with a 20000 ms timeout and no retries.
        mJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    //#3 Parse API Response
    protected void parseAPIResponse(String response){

        VVDNAndroidAppUtils.showLog(TAG, response+"");

        boolean status = WebserviceAPISuccessFailManager.getInstance().getReponseStatus(response);

        if(status){
            GlobalConfig.isPollingPaused=false;
            GlobalConfig.isApiCallFinish=true;
            mResponseListener.onSuccessOfResponse(response);
        }else
        {
            if(WebserviceAPISuccessFailManager.getInstance().getReponseMessageCode(response)==125) {
                AppDialogUtils.onSessionExpired(mActivity);
            }else {
                AppDialogUtils.showMessageChooseDialog(mActivity, WebserviceAPISuccessFailManager.getInstance().getReponseMessage(response), mActivity.getResources().getString(R.string.ok), null);
            }
            GlobalConfig.isPollingPaused=false;
            GlobalConfig.isApiCallFinish=true;
        }
    }
}
