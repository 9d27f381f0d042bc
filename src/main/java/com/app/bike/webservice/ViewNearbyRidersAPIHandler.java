/*
 * Sends the user's latitude and longitude as a JSON POST to the pillion/view_riders endpoint
 * through the app's shared Volley queue, then passes the raw response string to a listener. The
 * refresh flag given to the constructor decides whether a progress dialog is shown. Both callbacks
 * hide that dialog only in the same case, so showing and hiding it stay paired.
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

public class ViewNearbyRidersAPIHandler {

    private WebAPIResponseListener mResponseListener;
    private Activity mActivity;
    private String TAG = ViewNearbyRidersAPIHandler.class.getSimpleName();
    String user_lat;
    String user_long;
    private boolean onRefresh;


    /**
     * Both branches store the activity and listener. Only a non-refresh handler shows the dialog,
     * and it does so here, before postAPICall queues anything.
     */
    public ViewNearbyRidersAPIHandler(Activity mActivity, boolean isRefresh, WebAPIResponseListener webAPIResponseListener) {
        onRefresh=isRefresh;
        if (!isRefresh) {
            this.mActivity = mActivity;
            VVDNAndroidAppUtils.showProgressDialog(mActivity, "Getting list of available riders...", false);
            mResponseListener = webAPIResponseListener;
        } else {
            this.mActivity = mActivity;
            mResponseListener = webAPIResponseListener;
        }

    }


    /**
     * Builds the body, queues the request and returns at once. The result arrives later in
     * onResponse or onErrorResponse.
     */
    public void postAPICall(String user_lat, String user_long) {

        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("user_lat", user_lat);
            mJsonObject.put("user_long", user_long);
            VVDNAndroidAppUtils.showLog(TAG, " json object :" + mJsonObject);
        } catch (JSONException e) {

            // A failed put is only printed, so the request is still sent with whichever fields
            // were added.
            e.printStackTrace();
        }

        // The URL is the configured base plus the endpoint path, trimmed of surrounding
        // whitespace.
        final JsonObjectRequest mjsonRequest = new JsonObjectRequest(Request.Method.POST, (GlobalConfig.APP_WEBSERVICE_API_URL +
                "pillion/view_riders").trim(),
                mJsonObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                VVDNAndroidAppUtils.showInfoLog(TAG, "Response :" + response);
                // The listener is told the outcome before the dialog is hidden.
                parseAPIResponse(response.toString());
                if (!onRefresh) {
                    VVDNAndroidAppUtils.hideProgressDialog();
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Errors go only to the shared error handler, so mResponseListener is never called
                // on this path.
                WebserviceAPIErrorHandler.getInstance().VolleyErrorHandler(error, mActivity, false);
                if (!onRefresh) {
                    VVDNAndroidAppUtils.hideProgressDialog();
                }

            }
        }
        ) {
            //To set Headers for the Request
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                return params;
            }

        };

        //Set the tag to request to be cancelled
        BikerApplicationController.getInstance().addToRequestQueue(mjsonRequest, "view_nearby_riders");

        //TO retry the API us follows
        //     Set Timeout for API 20s
        //      Set the number of retry
        //      Set the back off Multiplier
        mjsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * A true status goes to onSuccessOfResponse and anything else to onFailOfResponse, each with
     * the same JSON string. mResponseListener is dereferenced here, so a null listener would
     * throw.
     */
    protected void parseAPIResponse(String response) {

        boolean mStatus = WebserviceAPISuccessFailManager.getInstance().getReponseStatus(response);
        if (mStatus) {
            mResponseListener.onSuccessOfResponse(response);
        } else {
            mResponseListener.onFailOfResponse(response);
        }
    }

}
