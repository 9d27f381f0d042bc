/*
 * Sends the pillion's trip cancellation as a JSON POST made of the current coordinates and a
 * cancel status code, showing a progress dialog until the reply. When isCancelReqClosest is true,
 * the constructor first cancels every queued request tagged "pillion/pillion_request"; otherwise
 * both branches do the same setup. A successful status passes the raw JSON string to the listener.
 * A failed status with message code 125 starts the session-expired flow, and any other failed
 * status passes the server message to onFailOfResponse. A network error only reaches the shared
 * Volley error handler.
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

/**
 * Handler class to communicate with  backend service.
 * This handler is used for API to cancel the trip
 * by the pillion.
 */


public class PillionCancelTripAPIHandler {

    private String TAG = PillionCancelTripAPIHandler.class.getSimpleName();
    private Activity mActivity;
    private WebAPIResponseListener mResponseListener;
    Double pillion_current_lat;
    Double pillion_current_long;
    /**
     * This default of 0 is always replaced by the constructor argument before the request is
     * built.
     */
    int cancel_status = 0;
    boolean isCancelReqClosest;

    /**
     * Constructor method.
     * Initialising activity and listener, then firing the API call.
     */
    public PillionCancelTripAPIHandler(Activity mActivity, Double pillion_current_lat, Double pillion_current_long,
                                       int cancel_status, Boolean mIsCancelReqClosest, WebAPIResponseListener mListener) {
        // The Boolean is unboxed here, so passing null throws before any request is made.
        if (mIsCancelReqClosest) {
            this.mActivity = mActivity;
            // Volley does not deliver callbacks for cancelled requests. So a pending request with
            // that tag gets no response once the cancel request starts.
            BikerApplicationController.getInstance().getRequestQueue().cancelAll("pillion/pillion_request");
            VVDNAndroidAppUtils.showProgressDialog(mActivity, "Cancelling Request...", false);
            this.pillion_current_lat = pillion_current_lat;
            this.pillion_current_long = pillion_current_long;
            this.cancel_status = cancel_status;
            this.isCancelReqClosest = mIsCancelReqClosest;
            this.mResponseListener = mListener;
            postAPICall();
        } else {
            this.mActivity = mActivity;
            VVDNAndroidAppUtils.showProgressDialog(mActivity, "Cancelling Request...", false);
            this.pillion_current_lat = pillion_current_lat;
            this.pillion_current_long = pillion_current_long;
            this.cancel_status = cancel_status;
            this.isCancelReqClosest = mIsCancelReqClosest;
            this.mResponseListener = mListener;
            postAPICall();
        }
    }

    /**
     * Below method is used to send call to backend.
     * We first make POST request to backend, wait for a response.
     * When receives success response in {@link Response.Listener},
     * the response is parsed.
     * Else error is handled in {@link com.android.volley.Response.ErrorListener}.
     */
    public void postAPICall() {

        JSONObject mJsonObject = new JSONObject();
        try {
            // Coordinates are sent as strings. A null Double becomes the text "null", and 28.5
            // becomes "28.5".
            mJsonObject.put("pillion_current_lat", "" + pillion_current_lat);
            mJsonObject.put("pillion_current_long", "" + pillion_current_long);
            // The status code is sent as a string as well; for example, 2 becomes "2".
            mJsonObject.put("trip_canceled_status", "" + cancel_status);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        VVDNAndroidAppUtils.showLog(TAG, "" + mJsonObject);

        JsonObjectRequest mjsonRequest = new JsonObjectRequest(Request.Method.POST, ((GlobalConfig.APP_WEBSERVICE_API_URL + "pillion/cancel_trip_by_pillion").trim()), mJsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                VVDNAndroidAppUtils.showInfoLog(TAG, "Response :" + response);
                // The JSONObject is turned back into a string because the shared status and
                // message helpers take a string.
                parseAPIResponse(response.toString());
                // The dialog is hidden after parsing, so listener callbacks run while it is still
                // visible.
                VVDNAndroidAppUtils.hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The listener is not called on a network error.
                WebserviceAPIErrorHandler.getInstance().VolleyErrorHandler(error, mActivity, false);
                VVDNAndroidAppUtils.hideProgressDialog();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json");
                return params;
            }
        };


        BikerApplicationController.getInstance().addToRequestQueue(mjsonRequest, "pillion_cancel_trip");
        // The timeout is 20000 ms, with no retries and a backoff multiplier of 1.
        mjsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1f));
    }

    /**
     * @param response : response passed from HTTP POST response, which contains JSON response of API.
     */
    protected void parseAPIResponse(String response) {
        boolean status = WebserviceAPISuccessFailManager.getInstance().
                getReponseStatus(response);

        if (status) {

            mResponseListener.onSuccessOfResponse(response);

        } else {
            // Message code 125 goes to the session-expired handling, and in that case the listener
            // gets no callback.
            if (WebserviceAPISuccessFailManager.getInstance().getReponseMessageCode(response) == 125) {
                AppDialogUtils.onSessionExpired(mActivity);
            } else {
                // Only the message text is passed on failure, not the whole response.
                mResponseListener.onFailOfResponse(WebserviceAPISuccessFailManager.getInstance().getReponseMessage(response));
            }
        }
    }
}
