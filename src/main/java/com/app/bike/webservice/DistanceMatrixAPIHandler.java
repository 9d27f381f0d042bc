/*
 * Requests travel times from the Distance Matrix service with a GET and hands the result to a
 * WebAPIResponseListener. postAPICall pauses polling through a shared flag and queues the request;
 * the response goes either straight to the listener as JSON or, when built with fromNearByRider,
 * through a parser that picks the shortest duration and passes only its text. The response path
 * and the Volley error path each clear the pause flag.
 */
package com.app.bike.webservice;

import android.app.Activity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.app.bike.R;
import com.app.bike.application.BikerApplicationController;
import com.app.bike.utils.GlobalConfig;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.webservice.control.WebserviceAPIErrorHandler;
import com.app.bike.webservice.ihelper.WebAPIResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class DistanceMatrixAPIHandler {


    private static final String OUT_JSON = "/json";
    private Activity mActivity;
    private WebAPIResponseListener mResponseListener;
    private String TAG = DistanceMatrixAPIHandler.class.getSimpleName();
    /**
     * Chosen at construction; decides which parser handles every response from this instance.
     */
    private boolean fromNearByRider;

    public DistanceMatrixAPIHandler(Activity mActivity, WebAPIResponseListener webAPIResponseListener, boolean fromNearByRider) {
        this.mActivity = mActivity;
        this.mResponseListener = webAPIResponseListener;
        this.fromNearByRider = fromNearByRider;
    }

    public void postAPICall(String sourceLatLong, String destinationLatLong) {
        // polling is paused while the distance matrix request is in flight
        GlobalConfig.isPollingPaused = true;

        // Origins and destinations go into the query exactly as passed, without URL encoding; the
        // API key from resources is appended last.
        String URL = GlobalConfig.DISTANCE_MATRIX_API_URL + OUT_JSON + "?" + "origins=" + sourceLatLong + "&destinations=" + destinationLatLong + "&key=" + mActivity.getResources().getString(R.string.serverKey);
        URL = URL.trim();
        // log without the API key
        VVDNAndroidAppUtils.showLog(TAG, "" + URL.substring(0, URL.indexOf("&key=")));
        JsonObjectRequest jsonObjReq = new JsonObjectRequest
                (Request.Method.GET, URL, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        VVDNAndroidAppUtils.showLog(TAG, "Response :" + response);
                        if(fromNearByRider)
                            parseAPIResponseNearestRider(response); // this method is used for getting nearest rider from all active rider
                        else
                            parseAPIResponse(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VVDNAndroidAppUtils.showErrorLog(TAG, "Volley Error :" + error);
                        WebserviceAPIErrorHandler.getInstance().VolleyErrorHandler(error, mActivity, false);
                        GlobalConfig.isPollingPaused = false;

                    }
                }) {

        };
        BikerApplicationController.getInstance().addToRequestQueue(jsonObjReq, "distance_matrix");
        // 20 second timeout with no retries; the policy is set right after the request is queued.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * parsing the response
     *
     * @param response
     */
    protected void parseAPIResponse(JSONObject response) {
        GlobalConfig.isPollingPaused = false;
        VVDNAndroidAppUtils.showLog(TAG, "" + response);
        this.mResponseListener.onSuccessOfResponse(response);
    }


    protected void parseAPIResponseNearestRider(JSONObject response){
        GlobalConfig.isPollingPaused = false;
        try {

            String status = response.getString("status");
            // Starts far above any normal duration, so an ordinary first element replaces it.
            int minimumTime = 1000000000;
            String nearestRiderDuration=" ";
            // When the status is not "OK", or parsing throws, the listener is never called.
            if (status.equalsIgnoreCase("OK"))
            {


                // Only the first row, that is the first origin, is read; each element is one
                // destination's result for it.
                JSONArray mArray=response.getJSONArray("rows").getJSONObject(0).getJSONArray("elements");



                for(int i=0;i<mArray.length();i++){

                    JSONObject mJsonObject= mArray.getJSONObject(i);
                    // The duration value is in seconds; an element without a duration object
                    // throws here, and the catch below then drops the whole response without
                    // calling the listener.
                    int durationValue = mJsonObject.getJSONObject("duration").getInt("value");;

                        // Strict comparison keeps the earliest of equal minimums; e.g. values 600,
                        // 300, 300 select the second element's text.
                        if(minimumTime > durationValue){
                            minimumTime = durationValue;

                             nearestRiderDuration = mJsonObject.getJSONObject("duration").getString("text");

                            // if the duration of all the riders will be equal than we will pick first riders duration
  						VVDNAndroidAppUtils.showLog(TAG, ""+nearestRiderDuration);
                        }

                }



                // With an empty elements array the listener still gets the initial single-space
                // string.
                mResponseListener.onSuccessOfResponse(nearestRiderDuration);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
