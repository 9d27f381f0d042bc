package com.app.bike.webservice;

import android.app.Activity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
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
 * PillionRatingRiderAPIHandler is a class to give passenger's rating to rider
 */

public class PillionRatingRiderAPIHandler {

    private String TAG = PillionRatingRiderAPIHandler.class.getSimpleName();
    private Activity mActivity;
    private WebAPIResponseListener mResponseListener;
    /**
     * The rating is stored as a primitive float, so passing a null Float to the constructor throws
     * when it is unboxed.
     */
    float pillion_rating;
    CharSequence pillion_commenting;

    /**
     * @param mActivity :Activity context to hold activity instance
     * @param mResponseListener :ResponseListener to callback response to caller callback
     * @param pillion_rating :To give rider rating from passenger's side
     * @param pillion_commenting :To give rider commenting from passenger's side
     */
    public PillionRatingRiderAPIHandler(Activity mActivity, Float pillion_rating, CharSequence pillion_commenting, WebAPIResponseListener mResponseListener) {
        this.mActivity = mActivity;
        // The dialog is shown after the activity is stored but before the request is built; both
        // listeners hide it.
        VVDNAndroidAppUtils.showProgressDialog(mActivity, "Submitting...",false);
        this.pillion_rating = pillion_rating;
        this.pillion_commenting = pillion_commenting;
        this.mResponseListener = mResponseListener;
        postAPICall();
    }

    /**
     * PostAPICall post request to give rider's rating
     */
    public void postAPICall() {
        //Pause Background Polling...
        GlobalConfig.isPollingPaused = true;
        JSONObject mJsonObject = new JSONObject();
        try {
            //Putting params with key:value in json
            mJsonObject.put("pillion_rating", ""+pillion_rating);
            mJsonObject.put("pillion_commenting", ""+pillion_commenting);
            VVDNAndroidAppUtils.showLog(TAG, "rating is :"+pillion_rating + "and comments :" +pillion_commenting);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest mjsonRequest = new JsonObjectRequest(Request.Method.POST,
                (GlobalConfig.APP_WEBSERVICE_API_URL+"pillion/pillion_rating_comment").trim(),
                mJsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        VVDNAndroidAppUtils.showInfoLog(TAG,"Response :"+response);
                        //Parsing Webservice respnse..
                        parseAPIResponse(response.toString());
                        // The dialog is hidden after parsing, so it is still on screen while the
                        // listener callback runs.
                        VVDNAndroidAppUtils.hideProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //Handling Volley Error Response...
                        WebserviceAPIErrorHandler.getInstance().VolleyErrorHandler(error, mActivity, false);
                        VVDNAndroidAppUtils.hideProgressDialog();
                        //Resume Background Polling...
                        GlobalConfig.isPollingPaused = false;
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
        BikerApplicationController.getInstance().addToRequestQueue(mjsonRequest,"pillion_rating_rider");
        // The retry policy is set after the request is queued, so it applies only if the queue has
        // not yet dispatched the request; there are no retries.
        mjsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     *  Parse Webservice Response to check the response status
     */
    protected void parseAPIResponse(String response) {
        //Resume Background Polling...
        GlobalConfig.isPollingPaused = false;
        //get webservice reponse status
        boolean status = WebserviceAPISuccessFailManager.getInstance().getReponseStatus(response);
        if (status) {
            mResponseListener.onSuccessOfResponse(response);
        } else {
            int responseStatus = WebserviceAPISuccessFailManager.getInstance().getReponseMessageCode(response);
            if(responseStatus == 125){
                AppDialogUtils.onSessionExpired(mActivity);
            }else{
                // Unlike logout, the listener gets the whole raw response on failure, not just the
                // extracted message.
                mResponseListener.onFailOfResponse(response);
            }
        }
    }

}
