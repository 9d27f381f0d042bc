/*
 * Sends a pillion's ride request as a JSON POST to pillion/pillion_request and passes the outcome
 * to a WebAPIResponseListener. The constructor copies and normalises the trip coordinates and
 * addresses into fields, may open the closest-rider dialog, and then calls postAPICall, so
 * creating an instance sends the request. postAPICall sets the shared GlobalConfig.isPollingPaused
 * flag and queues the request on the application's Volley queue. Either parseAPIResponse or the
 * error listener clears that flag again. WebserviceAPISuccessFailManager decides success or
 * failure, and message code 125 is handled apart from other failures.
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
import com.app.bike.prefrence.SessionManager;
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

public class RequestNearbyRiderAPIHandler {

    private String TAG = RequestNearbyRiderAPIHandler.class.getSimpleName();

    private Activity mActivity;
    /**
     * Request values kept between the constructor and postAPICall, which reads them to build the
     * body; coordinates are stored trimmed, and the destination pair may be blanked.
     */
    String rider_id;
    String user_lat = "";
    String user_long = "";

    String user_dest_lat = "";
    String user_dest_long = "";

    String user_address = "";
    String user_dest_address = "";

    String bike_type = "";

    /**
     * isFromReqClosestRider selects the 15-second timeout and is passed to the error handler;
     * isDialogShown decides whether the error path hides the progress dialog.
     */
    boolean isFromReqClosestRider = false;
    boolean isDialogShown = false;

    private WebAPIResponseListener mResponseListener;

    /**
     * isDialogShown is a boxed Boolean unboxed into the field, so null throws a
     * NullPointerException; the four coordinate strings must also be non-null, because trim and
     * equalsIgnoreCase are called on them.
     */
    public RequestNearbyRiderAPIHandler(Activity mActivity, Boolean isDialogShown, String rider_id, String user_lat, String user_long, String user_address, String user_dest_lat, String user_dest_long, String user_dest_address, String bike_type, WebAPIResponseListener webAPIResponseListener, boolean isFromReqClosestRider) {
        VVDNAndroidAppUtils.showLog(TAG, "enter handler");
        VVDNAndroidAppUtils.showErrorLog(TAG, "isFromReqClosestRider" + isFromReqClosestRider + "");

        this.isDialogShown = isDialogShown;

        // When no dialog is already showing, the closest-rider dialog opens before the request is
        // built; otherwise both branches store the same values and post the request.
        if (!isDialogShown) {
            this.mActivity = mActivity;
            VVDNAndroidAppUtils.openRequestClosestRiderDialog(mActivity.getResources().getString(R.string.requesting_rider));
            this.user_lat = user_lat.trim();
            this.isFromReqClosestRider = isFromReqClosestRider;
            this.user_long = user_long.trim();
            this.user_address = user_address;

            // A destination of exactly "0.0" for both latitude and longitude is sent as empty
            // strings, so ("0.0","0.0") becomes ("",""), while ("0.0","77.5") keeps both values;
            // the check runs before trimming, so " 0.0" does not match.
            if (user_dest_lat.equalsIgnoreCase("0.0") && user_dest_long.equalsIgnoreCase("0.0")) {
                this.user_dest_lat = "";
                this.user_dest_long = "";
            } else {
                this.user_dest_lat = user_dest_lat.trim();
                this.user_dest_long = user_dest_long.trim();
            }

            this.user_dest_address = user_dest_address;
            this.rider_id = rider_id;
            this.bike_type = bike_type;

            mResponseListener = webAPIResponseListener;

            postAPICall();
        } else {
            this.mActivity = mActivity;
            this.user_lat = user_lat.trim();
            this.isFromReqClosestRider = isFromReqClosestRider;
            this.user_long = user_long.trim();
            this.user_address = user_address;

            if (user_dest_lat.equalsIgnoreCase("0.0") && user_dest_long.equalsIgnoreCase("0.0")) {
                this.user_dest_lat = "";
                this.user_dest_long = "";
            } else {
                this.user_dest_lat = user_dest_lat.trim();
                this.user_dest_long = user_dest_long.trim();
            }

            this.user_dest_address = user_dest_address;
            this.rider_id = rider_id;
            this.bike_type = bike_type;

            mResponseListener = webAPIResponseListener;

            postAPICall();
        }


        // Runs after the request has been queued and records the constructor arguments as passed,
        // not the trimmed fields, as the trip start point.
        SessionManager.getInstance(mActivity).UpdateTRipStartLatLng(user_lat, user_long);
    }

    //#2 Set post params
    public void postAPICall() {

        // Polling stays paused until parseAPIResponse or the error listener sets this flag back to
        // false.
        GlobalConfig.isPollingPaused = true;

        JSONObject mJsonObject = new JSONObject();
        try {

            mJsonObject.put("user_lat", user_lat);
            mJsonObject.put("user_long", user_long);
            mJsonObject.put("pillion_origin_address", user_address);
            mJsonObject.put("user_dest_lat", user_dest_lat);
            mJsonObject.put("user_dest_long", user_dest_long);
            mJsonObject.put("dest_address", user_dest_address);
            mJsonObject.put("rider_id", rider_id);
            mJsonObject.put("bike_type", bike_type);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        VVDNAndroidAppUtils.showLog(TAG, mJsonObject + "");

        JsonObjectRequest mjsonRequest =
                new JsonObjectRequest(Request.Method.POST, (GlobalConfig.APP_WEBSERVICE_API_URL + "pillion/pillion_request").trim(), mJsonObject,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {

                                VVDNAndroidAppUtils.showInfoLog(TAG, "Response :" + response);
                                parseAPIResponse(response.toString());

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // The shared error handler gets isFromReqClosestRider with the
                                // error; the progress dialog is hidden only when the caller said
                                // one was already showing, and polling resumes either way.
                                WebserviceAPIErrorHandler.getInstance().VolleyErrorHandler(error, mActivity, isFromReqClosestRider);
                                if (isDialogShown) {
                                    VVDNAndroidAppUtils.hideProgressDialog();
                                }
                                VVDNAndroidAppUtils.showErrorLog(TAG, "enter error block");
                                GlobalConfig.isPollingPaused = false;
                            }
                        }) {

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {

                        Map<String, String> params = new HashMap<String, String>();
                        params.put("Content-Type", "application/json");

                        return params;
                    }
                };

        //Adding request to global queue
        BikerApplicationController.getInstance().addToRequestQueue(mjsonRequest, "request_nearby_rider");

        // Neither case retries (0 retries); the timeout is 15000 ms for closest-rider requests and
        // 20000 ms otherwise, and the policy is set on the request after it has been queued.
        if (isFromReqClosestRider) {
            mjsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                    15000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        } else {
            mjsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }
    }

    //#3 Parse API Response
    protected void parseAPIResponse(String response) {
        GlobalConfig.isPollingPaused = false;
        VVDNAndroidAppUtils.showLog(TAG, "***req rider response**" + response);
        boolean status = WebserviceAPISuccessFailManager.getInstance().getReponseStatus(response);

        if (status) {
            mResponseListener.onSuccessOfResponse(response);

        } else {
            if (WebserviceAPISuccessFailManager.getInstance().getReponseMessageCode(response) == 125) {
                AppDialogUtils.onSessionExpired(mActivity);
                VVDNAndroidAppUtils.dismissClosestRiderDialog();
                VVDNAndroidAppUtils.hideProgressDialog();
            } else {
                mResponseListener.onFailOfResponse(response);
            }
        }
    }
}
