/*
 * Asks the server for riders near a given position and sends the result back through a
 * WebAPIResponseListener. The constructor stores the latitude and longitude, shows a loading
 * dialog and posts to the view_riders endpoint right away. parseAPIResponse passes a successful
 * body to the listener unchanged. It turns code 125 into a session expiry and hands any other
 * failure's message text to onFailOfResponse. Volley errors are handled only by the shared error
 * handler.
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

public class PillionHomeViewAllRidersAPIHandler {
    private Activity mActivity;

    private WebAPIResponseListener mResponseListener;

    private String TAG = PillionHomeViewAllRidersAPIHandler.class.getSimpleName();

    /**
     * The coordinates are stored as primitive doubles; the constructor unboxes its Double
     * arguments into them.
     */
    double pillion_lat;

    double pillion_long;

    /**
     * Passing a null lat or lng throws NullPointerException when it is unboxed in this
     * constructor. By then the progress dialog has already been shown.
     */
    public PillionHomeViewAllRidersAPIHandler(Activity mActivity, Double lat, Double lng, WebAPIResponseListener mResponseListener) {
        VVDNAndroidAppUtils.showLog(TAG,"enter home riders handler");
        this.mActivity = mActivity;
        VVDNAndroidAppUtils.showProgressDialog(mActivity, "Loading...", false);
        this.pillion_lat = lat;
        this.pillion_long = lng;
        this.mResponseListener = mResponseListener;
        postAPICall();
    }

    public void postAPICall() {
        JSONObject mJsonObject = new JSONObject();
        try {

            // The coordinates are sent as strings built by concatenation. For example, 28.5
            // becomes "28.5", and the server receives string values rather than JSON numbers.
            mJsonObject.put("user_lat", "" + pillion_lat);
            mJsonObject.put("user_long", ""+pillion_long);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest mjsonRequest = new JsonObjectRequest(Request.Method.POST,
                (GlobalConfig.APP_WEBSERVICE_API_URL + "pillion/view_riders").trim(), mJsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                VVDNAndroidAppUtils.showInfoLog(TAG, "Response :" + response);
                parseAPIResponse(response.toString());
                // Hiding the dialog after parsing means the listener runs while it is still
                // visible.
                VVDNAndroidAppUtils.hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Transport failures stop here: the dialog is hidden, but the listener is not
                // called.
                WebserviceAPIErrorHandler.getInstance().VolleyErrorHandler(error, mActivity, false);
                VVDNAndroidAppUtils.hideProgressDialog();
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                return params;
            }
        };
        BikerApplicationController.getInstance().addToRequestQueue(mjsonRequest,
                "home_view_all_nearby_riders");
        // The policy is a 20000 ms timeout, 0 retries and a multiplier of 1.0, giving one attempt
        // per call.
        mjsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
    }

    protected void parseAPIResponse(String response) {
        final boolean status = WebserviceAPISuccessFailManager.getInstance().getReponseStatus(response);
        if (status) {
            mResponseListener.onSuccessOfResponse(response);
        } else {
            int errCode = WebserviceAPISuccessFailManager.getInstance().getReponseMessageCode(response);

            if (errCode == 125) {
                AppDialogUtils.onSessionExpired(mActivity);
            } else {
                // Unlike the settings handler, the failure callback here receives the extracted
                // server message rather than the raw JSON.
                mResponseListener.onFailOfResponse(WebserviceAPISuccessFailManager.getInstance().getReponseMessage(response));
            }
        }
    }

}
