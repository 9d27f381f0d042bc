package com.app.bike.webservice;

import android.app.Activity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.app.bike.application.BikerApplicationController;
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
 * PillionTripHistoryAPIHandler is a class to fetch the passenger's trip history
 */

public class PillionTripHistoryAPIHandler {
    private String TAG = PillionTripHistoryAPIHandler.class.getSimpleName();
    private Activity mActivity;
    private WebAPIResponseListener mResponseListener;
    /**
     * The defaults, an empty id and a limit of 0, are always overwritten by the constructor.
     */
    private String lastTripId = "";
    private int limit = 0;

    /**
     *
     * @param activity : Activity context to hold activity instance
     * @param loadMore : Load More to load more trip history
     * @param onRefresh : On refresh to refresh trip history
     * @param lastTripId :last TripId to get on current limit
     * @param limit :Define limit of history count
     * @param mActivityResponse :ActivityResponse to callback response to caller callback
     */
    public PillionTripHistoryAPIHandler(Activity activity, boolean onRefresh,boolean loadMore, String lastTripId, int limit, WebAPIResponseListener mActivityResponse)
    {
        // Refresh and load-more calls show no blocking dialog, since the list itself shows
        // progress; only the first load shows one. The fields and the request are the same in both
        // branches.
        if(onRefresh || loadMore){
            mActivity = activity;
            this.lastTripId = lastTripId;
            this.limit      = limit;
            mResponseListener = mActivityResponse;
            postAPICall();
        }else {
            mActivity = activity;
            this.lastTripId = lastTripId;
            this.limit = limit;
            VVDNAndroidAppUtils.showProgressDialog(mActivity, "Fetching Trip History...", false);
            mResponseListener = mActivityResponse;
            postAPICall();
        }
    }

    /**
     * PostAPICall post request to fetch history
     */
    public void postAPICall(){

        JSONObject mJsonObject = new JSONObject();

        try {
            //Putting params with key:value in json
            mJsonObject.put("trip_id",lastTripId);
            // The limit is sent as a JSON number, while trip_id is sent as a string, so an empty
            // id is sent as "".
            mJsonObject.put("limit",limit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VVDNAndroidAppUtils.showLog(TAG," Mjson Data :"+mJsonObject);
        JsonObjectRequest mjJsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                (GlobalConfig.APP_WEBSERVICE_API_URL + "pillion/pillion_history").trim(),
                mJsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        //Parsing Webservice respnse..
                        parseAPIResponse(response.toString());
                        // The dialog is hidden on every reply, even for refresh or load-more calls
                        // that never showed one.
                        VVDNAndroidAppUtils.hideProgressDialog();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //Handling Volley Error Response...
                        WebserviceAPIErrorHandler.getInstance().VolleyErrorHandler(error, mActivity, false);
                        VVDNAndroidAppUtils.hideProgressDialog();
                    }
                }) {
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
        BikerApplicationController.getInstance().addToRequestQueue(mjJsonObjectRequest, "pillion_trip_history");
        // The retry policy is set after the request is queued; there are no retries.
        mjJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
    /**
     *  Parse Webservice Response to check the response status
     */
    protected void parseAPIResponse(String response) {
        //get webservice reponse status
        boolean status = WebserviceAPISuccessFailManager.getInstance().getReponseStatus(response);
        // There is no session-expiry check here; every failure, including 125, goes raw to the
        // listener.
        if (status) {
            mResponseListener.onSuccessOfResponse(response);
        } else{
           mResponseListener.onFailOfResponse(response);
        }
    }
}
