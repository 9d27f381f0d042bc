/*
 * Fetches one page of the rider's trip history from rider/rider_history, using a trip id as the
 * paging cursor together with a page size. The constructor sends the request at once and shows a
 * blocking progress dialog only when neither onRefresh nor onLoadMore is set. The response is not
 * interpreted here: the raw JSON string goes to the listener's onSuccessOfResponse or
 * onFailOfResponse by status. No GlobalConfig polling flags are touched.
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
import com.app.bike.utils.GlobalConfig;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.webservice.control.WebserviceAPIErrorHandler;
import com.app.bike.webservice.control.WebserviceAPISuccessFailManager;
import com.app.bike.webservice.ihelper.WebAPIResponseListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RiderTripHistoryAPIHandler {
    private String TAG = RiderTripHistoryAPIHandler.class.getSimpleName();
    private Activity mActivity;
    private WebAPIResponseListener mResponseListener;

    /**
     * Paging cursor and page size, sent as trip_id and limit; each constructor branch overwrites
     * both defaults.
     */
    String lastTripId = "0";
    int limit = 10;

    public RiderTripHistoryAPIHandler(Activity mActivity, boolean onRefresh, boolean onLoadMore, String lastTripId, int limit,
                                      WebAPIResponseListener webAPIResponseListener) {

        // Refresh and load-more take this branch with no progress dialog; the else branch differs
        // only by showing one.
        if (onRefresh || onLoadMore) {
            this.mActivity = mActivity;
            this.lastTripId = lastTripId;
            this.limit = limit;

            mResponseListener = webAPIResponseListener;
            postAPICall();
        } else {
            this.mActivity = mActivity;
            this.lastTripId = lastTripId;
            this.limit = limit;
            VVDNAndroidAppUtils.showProgressDialog(mActivity, "Fetching Trip History...", false);
            mResponseListener = webAPIResponseListener;
            postAPICall();
        }

    }

    /**
     * @ API Call
     */
    public void postAPICall() {
        JSONObject mJsonObject = new JSONObject();
        try {
            // The cursor goes out under the key trip_id, and limit goes as a JSON number.
            mJsonObject.put("trip_id", lastTripId);
            mJsonObject.put("limit", limit);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        VVDNAndroidAppUtils.showLog(TAG, " mJson Data " + mJsonObject);

        // Sending a REST request (e.g. post ) to API.
        JsonObjectRequest mjJsonObjectRequest = new JsonObjectRequest(Request.Method.POST, (GlobalConfig.APP_WEBSERVICE_API_URL + "rider/rider_history").trim(), mJsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseAPIResponse(response.toString());
                        // hideProgressDialog is called even on refresh or load-more, when this
                        // handler showed no dialog.
                        VVDNAndroidAppUtils.hideProgressDialog();
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors reach only the shared error handler, so the listener gets neither
                // callback in that case.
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

        BikerApplicationController.getInstance().addToRequestQueue(mjJsonObjectRequest, "rider_trip_history");
        // 20-second timeout with no retries.
        mjJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                0, 1f));
    }

    /**
     * @ Parsing API Response
     */
    protected void parseAPIResponse(String response) {
        // A failure shows no dialog here; the listener decides what to do with the raw response.
        boolean status = WebserviceAPISuccessFailManager.getInstance().getReponseStatus(response);
        if (status) {
            mResponseListener.onSuccessOfResponse(response);
        } else {
            mResponseListener.onFailOfResponse(response);
        }

    }
}
