/*
 * Posts the chosen bike type to the pillion rate-card endpoint and sends the result back through a
 * WebAPIResponseListener. The constructor shows a progress dialog, stores its inputs and starts
 * the request at once, so building an instance is enough to make the call. Volley delivers either
 * a JSON body to parseAPIResponse or a VolleyError to the shared error handler. The global
 * GlobalConfig.isPollingPaused flag is set to true before the request and set back to false on
 * both the error path and the parsed-response path. Only a successful status reaches the listener;
 * failures are shown as dialogs here.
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

public class PillionFetchRateCardHandler
{

    private Activity mActivity;

    private WebAPIResponseListener mResponseListener;
    /**
     * The bike type the caller selected; it is sent as the only field of the request body.
     */
    String bike_type = "";
    private String TAG = PillionFetchRateCardHandler.class.getSimpleName();
    public PillionFetchRateCardHandler(Activity mActivity,String bike_type,

                                       WebAPIResponseListener mResponseListener)
    {
        this.mActivity = mActivity;
        // The dialog is opened before the request is queued, and it is closed in both Volley
        // callbacks.
        VVDNAndroidAppUtils.showProgressDialog(mActivity,"Fetching Rate Card...", false);
        this.bike_type = bike_type;
        this.mResponseListener = mResponseListener;
        postAPICall();
    }

    public void postAPICall()
    {
        // Polling stays paused while the request is in flight. It resumes in parseAPIResponse
        // after a response, or in onErrorResponse after an error.
        GlobalConfig.isPollingPaused = true;
        JSONObject mJsonObject = new JSONObject();
        try
        {
            mJsonObject.put("bike_type", bike_type);

        } catch (JSONException e)
        {
            // A failed put is only logged, and the request is still sent with whatever the body
            // holds.
            e.printStackTrace();
        }
        JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                GlobalConfig.APP_WEBSERVICE_API_URL+"pillion/rate_card", mJsonObject, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(final JSONObject response)
            {
                VVDNAndroidAppUtils.showInfoLog(TAG,"Response :" + response);
                // The body is parsed before the dialog is hidden. Any dialog that parsing opens is
                // therefore created while the progress dialog is still showing.
                parseAPIResponse(response.toString());
                VVDNAndroidAppUtils.hideProgressDialog();
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                VVDNAndroidAppUtils.showLog(TAG,"entered error block during api hit");
                // On a network or HTTP error the listener is not called; the shared handler
                // reports the problem.
                WebserviceAPIErrorHandler.getInstance().VolleyErrorHandler(error,mActivity, false);
                GlobalConfig.isPollingPaused = false;
                VVDNAndroidAppUtils.hideProgressDialog();
            }
        }
        )
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                return params;
            }
        };
        BikerApplicationController.getInstance().addToRequestQueue(mJsonObjectRequest,
                "pillion_rate_card_request");
        // The policy is a 20000 ms timeout, 0 retries and a backoff multiplier of 1.0, so each
        // call makes a single attempt.
        mJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
    }

    protected void parseAPIResponse(String response){
        GlobalConfig.isPollingPaused = false;
        VVDNAndroidAppUtils.showLog(TAG,""+response);
        final boolean status = WebserviceAPISuccessFailManager.getInstance().getReponseStatus(response);
        if(status){

            VVDNAndroidAppUtils.showLog(TAG + "status", response);
            mResponseListener.onSuccessOfResponse(response);
        }else{
            final int responseStatus = WebserviceAPISuccessFailManager.getInstance().getReponseMessageCode(response);
            // Code 122 shows the server's own message, code 125 ends the session, and any other
            // code shows a generic retry prompt. In none of these cases does the listener hear
            // about the failure.
            if(responseStatus == 122)
            {

                AppDialogUtils.showMessageChooseDialog(mActivity, WebserviceAPISuccessFailManager.getInstance().getReponseMessage(response),
                        mActivity.getResources().getString(R.string.ok), null);

            }else if(responseStatus == 125  ){
                AppDialogUtils.onSessionExpired(mActivity);
            }else{
                AppDialogUtils.showMessageChooseDialog(mActivity, "Please try again", mActivity.getResources().getString(R.string.ok), null);
            }
        }

    }
}
