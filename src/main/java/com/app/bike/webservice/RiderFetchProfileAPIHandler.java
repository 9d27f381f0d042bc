/*
 * Fetches the rider's profile with a GET request as soon as the handler is built, and hands the
 * fields it parses to the listener. The constructor stores the activity and listener, then calls
 * postAPICall, which queues a Volley request. When a reply arrives, parseViewProfileAPIResponse
 * checks the server status and reads name, email, phone, image and country code from the "data"
 * object. It calls onSuccessOfResponse only when all five fields were found. A failed status shows
 * the server message in a dialog, or session-expiry handling for code 125, and network errors go
 * to the shared error handler.
 */
package com.app.bike.webservice;

import android.app.Activity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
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
 * Rider fetch profile API handler
 */
public class RiderFetchProfileAPIHandler {

    private String TAG = RiderFetchProfileAPIHandler.class.getSimpleName();
    /**
     * Kept for later use inside the response callbacks, as the context for the error handler and
     * the dialogs.
     */
    private Activity mActivity;

    private WebAPIResponseListener mResponseListener;


    /**
     * Constructor of RiderFetchProfileAPIHandler.java
     *
     * @param mActivity         Activity object
     * @param iAPIResponseListener response listener object
     */
    public RiderFetchProfileAPIHandler(Activity mActivity, WebAPIResponseListener iAPIResponseListener) {
        this.mActivity = mActivity;
        this.mResponseListener = iAPIResponseListener;

        // The request starts inside the constructor, so creating the handler is enough to make the
        // call; calling postAPICall again queues a second request.
        postAPICall();
    }

    /**
     * Fetch the rider profile from the server
     */
    public void postAPICall() {

        // The request has no parameters, so an empty object is passed as the body.
        JSONObject mJsonObject = new JSONObject();


        // The URL is the configured base URL plus the endpoint path, trimmed of surrounding
        // whitespace; Volley delivers both callbacks on the main thread.
        JsonObjectRequest mjsonRequest = new JsonObjectRequest(Method.GET, (GlobalConfig.APP_WEBSERVICE_API_URL + "rider/view_profile").trim(), mJsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                VVDNAndroidAppUtils.showInfoLog(TAG, "Response :" + response);
                // Parsing runs before the progress dialog is hidden, so any dialog or listener
                // call made by the parser happens first.
                parseViewProfileAPIResponse(response.toString());
                VVDNAndroidAppUtils.hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // This path handles network and HTTP failures; the listener is not called here.
                WebserviceAPIErrorHandler.getInstance().VolleyErrorHandler(error, mActivity, false);
                VVDNAndroidAppUtils.hideProgressDialog();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Only a Content-Type header is sent.
                params.put("Content-Type", "application/json");

                return params;
            }
        };

        // Adding request to request queue
        BikerApplicationController.getInstance().addToRequestQueue(mjsonRequest, "rider_get_profile_details");

        // The 20000 ms timeout with 0 retries means a request that times out fails once, after
        // about 20 seconds, and is not sent again.
        mjsonRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }


    /**
     * parse json and decide next action based on server json response
     *
     * @param jsonResponse json response
     */
    protected void parseViewProfileAPIResponse(String jsonResponse) {
        // code for get the status from the Response String(Json).
        boolean responseStatus = WebserviceAPISuccessFailManager.getInstance().getReponseStatus(jsonResponse);
        JSONObject mObject = null;

        if (responseStatus) {
            // Each field starts as null, so a key missing from the reply leaves its field null,
            // and the check below treats that as a failure.
            String memail, mphone, mname, mimage, mcode;
            mimage = null;
            mphone = null;
            mname = null;
            memail = null;
            mcode = null;
            try {
                // read the profile fields from the "data" object
                mObject = new JSONObject(jsonResponse);
                // getJSONObject throws JSONException when "data" is missing or is not an object,
                // and control jumps to the catch block.
                JSONObject mDataJsonObject = mObject.getJSONObject("data");

                if (mDataJsonObject.has("rider_image")) {
                    mimage = mDataJsonObject.getString("rider_image");
                }

                if (mDataJsonObject.has("rider_email")) {
                    memail = mDataJsonObject.getString("rider_email");
                }

                if (mDataJsonObject.has("rider_phone")) {
                    mphone = mDataJsonObject.getString("rider_phone");
                }

                if (mDataJsonObject.has("rider_country_code")) {
                    mcode = mDataJsonObject.getString("rider_country_code");
                }

                if (mDataJsonObject.has("rider_name")) {
                    mname = mDataJsonObject.getString("rider_name");
                }

                if (mDataJsonObject.has("rider_address")) {
                    mDataJsonObject.getString("rider_address");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mResponseListener.onFailOfResponse("");
            }

            // All five fields must be non-null for success. For example, a reply without
            // rider_image leaves mimage null, so the listener gets onFailOfResponse with an empty
            // string. On success the arguments go in the order name, email, phone, image, code.
            if (memail != null && mphone != null && mname != null && mimage != null && mcode != null) {
                VVDNAndroidAppUtils.showLog("response values are: ", memail + mphone + mname + mimage + mcode);
                mResponseListener.onSuccessOfResponse(mname, memail, mphone, mimage, mcode);
            } else {
                mResponseListener.onFailOfResponse("");
            }
        } else {
            String mMessageString = WebserviceAPISuccessFailManager.getInstance().getReponseMessage(jsonResponse);
            int mErrorCode = WebserviceAPISuccessFailManager.getInstance().getReponseMessageCode(jsonResponse);
            // An error code of 125 goes to AppDialogUtils.onSessionExpired instead of the message
            // dialog.
            if (mErrorCode == 125) {
                AppDialogUtils.onSessionExpired(mActivity);
            } else {
                // code for show alert dialog for response message on UI.
                AppDialogUtils.showMessageChooseDialog(mActivity, mMessageString, mActivity.getResources().getString(R.string.ok), null);
            }
        }

    }


}
