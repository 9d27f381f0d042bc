/*
 * Saves the pillion's ride preferences by posting a gender preference value and an sos value as
 * JSON, then reports the outcome to a WebAPIResponseListener. Constructing the object shows a
 * progress dialog and queues the request straight away. Network errors reach the listener first
 * and then the shared error handler. Replies with a failed status also go to the listener, unless
 * the message code is 125, which starts the session-expired flow instead. Both callbacks close the
 * progress dialog once handling is done.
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

public class PillionChangePreferenceAPIHandler {

    private Activity mActivity;

    private WebAPIResponseListener mResponseListener;

    private String TAG = PillionChangePreferenceAPIHandler.class.getSimpleName();

    /**
     * These are package-private, and the constructor always overwrites them from its type and
     * settings arguments before postAPICall reads them. The empty-string defaults are therefore
     * never sent.
     */
    String gender_prefer = "";
    String sos = "";

    public PillionChangePreferenceAPIHandler(Activity activity,
                                             String type, String settings,
                                             WebAPIResponseListener mListener) {
        VVDNAndroidAppUtils.showProgressDialog(activity, "Saving...", false);
        mActivity = activity;
        gender_prefer = type;
        sos = settings;
        mResponseListener = mListener;
        // The JSON body is built from gender_prefer and sos at this moment, so both must already
        // be set.
        postAPICall();
    }

    public void postAPICall() {
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("gender_prefer", gender_prefer);
            mJsonObject.put("sos", sos);
            // This log sits inside the try, so it is skipped if a put throws.
            VVDNAndroidAppUtils.showLog(TAG, "settings :" + gender_prefer + "and: " + sos);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        VVDNAndroidAppUtils.showLog(TAG, "" + mJsonObject);
        final JsonObjectRequest mjsonRequest = new JsonObjectRequest(Request.Method.POST,
                (GlobalConfig.APP_WEBSERVICE_API_URL + "pillion/change_preference").trim(),
                mJsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                VVDNAndroidAppUtils.showInfoLog(TAG, "Response :" + response);
                parseAPIResponse(response.toString());
                VVDNAndroidAppUtils.hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Here the listener receives the VolleyError object, but parseAPIResponse hands it
                // a raw response string. The listener must therefore handle both forms of
                // onFailOfResponse.
                mResponseListener.onFailOfResponse(error);
                VVDNAndroidAppUtils.showLog(TAG, "" + error);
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
        BikerApplicationController.getInstance().addToRequestQueue(mjsonRequest, "pillion_change_preference");
        // 20000 ms timeout with 0 retries, so the save is attempted once.
        mjsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    protected void parseAPIResponse(String response) {
        VVDNAndroidAppUtils.showLog(TAG, "" + response);
        boolean status = WebserviceAPISuccessFailManager.getInstance()
                .getReponseStatus(response);
        if (status) {
            // The whole raw JSON string is passed, not just the message, so the caller parses
            // whatever fields it needs.
            mResponseListener.onSuccessOfResponse(response);
        } else {
            // Message code 125 skips the listener entirely and goes to the session-expired flow,
            // so the caller gets no callback in that case.
            if (WebserviceAPISuccessFailManager.getInstance()
                    .getReponseMessageCode(response) == 125) {
                AppDialogUtils.onSessionExpired(mActivity);
            } else {
                mResponseListener.onFailOfResponse(response);
            }
        }
    }
}
