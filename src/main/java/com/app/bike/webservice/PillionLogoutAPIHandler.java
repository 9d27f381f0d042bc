/*
 * Logs the pillion out by sending a GET to the pillion_logout endpoint as soon as an instance is
 * built. The constructor shows a progress dialog, stores the activity and listener, then queues
 * the request on the app's shared Volley queue. When a reply arrives, the dialog is hidden and
 * parseAPIResponse decides the outcome: success clears the stored login timestamp and passes the
 * raw JSON to the listener, code 125 opens the session-expired dialog, and any other failure
 * passes the server's message to the listener. Network errors go to the shared error handler, and
 * the listener gets no callback.
 */
package com.app.bike.webservice;

import android.app.Activity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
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

import org.json.JSONObject;

/**
 * PillionLogoutAPIHandler is a class to log out the pillion
 */

public class PillionLogoutAPIHandler {
    private String TAG = PillionLogoutAPIHandler.class.getSimpleName();
    private Activity mActivity;
    private WebAPIResponseListener mResponseListener;

    /**
     * @param mActivity :Activity context to hold activity instance
     * @param mResponseListener :ResponseListener to callback response to caller callback
     */
    public PillionLogoutAPIHandler(Activity mActivity, WebAPIResponseListener mResponseListener){
        // The dialog is shown before the request is queued, and both the response and error
        // listeners hide it, so it stays up for the whole call.
        VVDNAndroidAppUtils.showProgressDialog(mActivity, "Logging out...",false);
        this.mActivity = mActivity;
        this.mResponseListener = mResponseListener;
        // The request starts from the constructor, so it must come after the fields are set
        // because both callbacks read mActivity and mResponseListener.
        logoutAPICall();
    }

    /**
     * LogoutAPICall sends the logout request
     */
    public void logoutAPICall() {
        // The body is an empty JSON object because the GET carries no parameters.
        JSONObject mJsonObjectRequest = new JSONObject();
        JsonObjectRequest mJsonRequest = new JsonObjectRequest(Request.Method.GET,
                (GlobalConfig.APP_WEBSERVICE_API_URL+"pillion/pillion_logout").trim(),
                mJsonObjectRequest,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        VVDNAndroidAppUtils.showInfoLog(TAG,"Response :"+response);
                        // The dialog is hidden before parsing, so a session-expired or failure
                        // dialog opened during parsing is not covered by it.
                        VVDNAndroidAppUtils.hideProgressDialog();
                        //Parsing Webservice respnse..
                        parseAPIResponse(response.toString());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //Handling Volley Error Response...
                        WebserviceAPIErrorHandler.getInstance().VolleyErrorHandler(error, mActivity, false);
                        VVDNAndroidAppUtils.hideProgressDialog();
                    }
                }
        ){
            //Override getHeaders method to provide request headers
            //This method overrides to provide request headers with content and header params
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json");
                return params;
            }
        };
        BikerApplicationController.getInstance().addToRequestQueue(mJsonRequest,"logout_api");
        // The request has a 20000 ms timeout and 0 retries, so a slow or failed logout goes
        // straight to the error listener after one attempt.
        mJsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     *  Parse Webservice Response to check the response status
     */
    protected void parseAPIResponse(String response) {
        //get webservice reponse status
        boolean status = WebserviceAPISuccessFailManager.getInstance().getReponseStatus(response);
        if (status) {
            // A successful logout resets the stored login timestamp to 0 before the caller is
            // told.
            SessionManager.getInstance(mActivity).setLoginTimeStamp(0);
            mResponseListener.onSuccessOfResponse(response);
        } else {
            int responseStatus = WebserviceAPISuccessFailManager.getInstance().getReponseMessageCode(response);
            // Code 125 means the session expired; it opens that dialog instead of calling the
            // listener.
            if(responseStatus == 125){
                AppDialogUtils.onSessionExpired(mActivity);
            }else{
                // The listener gets only the server's message text, while the success path passes
                // the whole response.
                mResponseListener.onFailOfResponse(WebserviceAPISuccessFailManager.getInstance().getReponseMessage(response));
            }
        }
    }
}
