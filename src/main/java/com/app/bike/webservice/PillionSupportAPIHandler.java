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

/**
 * PillionSupportAPIHandler is a class to submit a pillion's support request for a trip
 */

public class PillionSupportAPIHandler {
    private String TAG = PillionSupportAPIHandler.class.getSimpleName();

    private Activity mActivity;
    /**
     * None of these fields has a default; a null argument is stored as null and goes into the body
     * as given.
     */
    String rider_id, trip_id,fare_issue,pillion_issue;
    private WebAPIResponseListener mResponseListener;

    /**
     * @param mActivity :Activity context to hold activity instance
     * @param mResponseListener :ResponseListener to callback response to caller callback
     * @param rider_id :rider id
     * @param fare_issue :Issue Type
     * @param pillion_issue :User selected issue
     * @param trip_id :Trip Id for particular trip's support
     */
    public PillionSupportAPIHandler(Activity mActivity, String rider_id, String trip_id, String fare_issue, String pillion_issue, WebAPIResponseListener mResponseListener) {
        this.mActivity = mActivity;
        // The dialog is shown before the fields are set and is hidden by either listener.
        VVDNAndroidAppUtils.showProgressDialog(mActivity, "Submitting Support...",false);
        this.rider_id = rider_id;
        this.trip_id = trip_id;
        this.fare_issue = fare_issue;
        this.pillion_issue = pillion_issue;
        // All four values are written to the log, including the user's issue text.
        VVDNAndroidAppUtils.showLog(TAG," "+rider_id+" "+trip_id+" "+fare_issue+" "+pillion_issue);
        this.mResponseListener = mResponseListener;
        postAPICall();
    }

    /**
     * PostAPICall post request to give support request
     */
    public void postAPICall() {
        //Pause Background Polling...
        GlobalConfig.isPollingPaused = true;
        JSONObject mJsonObject = new JSONObject();
        try {
            //Putting params with key:value in json
            mJsonObject.put("rider_id", rider_id);
            mJsonObject.put("trip_id",trip_id);
            // The field is pillion_issue, but the JSON key sent is pillion_issue_with_rider.
            mJsonObject.put("pillion_issue_with_rider",pillion_issue);
            mJsonObject.put("fare_issue",fare_issue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                (GlobalConfig.APP_WEBSERVICE_API_URL+"pillion/pillion_support"),
                mJsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        VVDNAndroidAppUtils.showInfoLog(TAG,"Response :"+response);
                        //Parsing Webservice respnse..
                        parseAPIResponse(response.toString());
                        VVDNAndroidAppUtils.hideProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //Handling Volley Error Response...
                        VVDNAndroidAppUtils.showLog(TAG,"entered error block");
                        WebserviceAPIErrorHandler.getInstance().VolleyErrorHandler(error, mActivity, false);
                        //Resume Background Polling...
                        GlobalConfig.isPollingPaused = false;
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
        //Adding request object to request queue
        BikerApplicationController.getInstance().addToRequestQueue(mJsonObjectRequest,"pillion_support_request");
        // The retry policy is set after the request is queued; it has a 20000 ms timeout and no
        // retries.
        mJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     *  Parse Webservice Response to check the response status
     */
    protected void parseAPIResponse(String response) {
        //Resume Background Polling...
        GlobalConfig.isPollingPaused = false;
        VVDNAndroidAppUtils.showLog(TAG,""+response);
        //get webservice reponse status
        boolean status = WebserviceAPISuccessFailManager.getInstance().getReponseStatus(response);
        if (status) {
            VVDNAndroidAppUtils.showLog(TAG+"status",response);
            mResponseListener.onSuccessOfResponse(response);
    } else {
            int responseStatus = WebserviceAPISuccessFailManager.getInstance().getReponseMessageCode(response);
            // Code 122 shows the server's own message. Code 125 goes to session expiry, and any
            // other code shows a generic retry text. In none of these three cases is the
            // listener's fail callback called.
            if(responseStatus == 122) {
                AppDialogUtils.showMessageChooseDialog(mActivity,WebserviceAPISuccessFailManager.getInstance().getReponseMessage(response),
                        mActivity.getResources().getString(R.string.ok),null);
            }else if(responseStatus == 125){
                AppDialogUtils.onSessionExpired(mActivity);
            }else{
                AppDialogUtils.showMessageChooseDialog(mActivity,"Please try again",
                        mActivity.getResources().getString(R.string.ok),null);
            }
        }
    }

}
