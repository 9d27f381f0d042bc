/*
 * Loads the pillion's profile with a GET to pillion/view_profile and hands five fields from the
 * reply's data object to the listener. The constructor queues the request at once and shows no
 * progress dialog, yet both callbacks call hideProgressDialog. parseViewProfileAPIResponse unpacks
 * successful replies. Failures reported by the server either show a message dialog or start the
 * session-expired flow. Network errors go only to the shared error handler, and the listener hears
 * nothing.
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

public class PillionFetchProfileAPIHandler {

    private Activity mActivity;

    private WebAPIResponseListener mResponseListener;

    private String TAG = PillionFetchProfileAPIHandler.class.getSimpleName();

    public PillionFetchProfileAPIHandler(Activity activity, WebAPIResponseListener mListener) {
        mActivity = activity;
        mResponseListener = mListener;
        postAPICall();
    }

    public void postAPICall() {
        JSONObject mJsonObject = new JSONObject();
        // The request is a GET with an empty JSON object passed as its body.
        final JsonObjectRequest mjsonRequest = new JsonObjectRequest(Request.Method.GET,
                (GlobalConfig.APP_WEBSERVICE_API_URL + "pillion/view_profile").trim(),
                mJsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                VVDNAndroidAppUtils.showInfoLog(TAG, "Response :" + response);
                parseViewProfileAPIResponse(response.toString());
                VVDNAndroidAppUtils.hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The listener is not called on network errors.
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
        BikerApplicationController.getInstance().addToRequestQueue(mjsonRequest,
                "get_profile_details");
        // 20000 ms timeout with 0 retries, so the profile is requested once.
        mjsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    protected void parseViewProfileAPIResponse(String response) {
        boolean status = WebserviceAPISuccessFailManager.getInstance()
                .getReponseStatus(response);
        if (status) {
            // Each field starts as null and stays null when its key is absent, and the
            // completeness check below depends on this.
            String imagePath = null;
            String mobileNumber = null;
            String userName = null;
            JSONObject mMainJsonObject = null;
            JSONObject mDataJsonObject = null;
            String email = null;
            String countryCode = null;
            try {
                mMainJsonObject = new JSONObject(response);
                // This throws JSONException when data is missing or is not an object, which skips
                // every field read below.
                mDataJsonObject = mMainJsonObject.getJSONObject("data");
                // Each read is guarded by has(), so a missing key leaves the field null instead of
                // throwing.
                if (mDataJsonObject.has("pillion_image"))
                    imagePath = mDataJsonObject.getString("pillion_image");
                if (mDataJsonObject.has("pillion_email"))
                    email = mDataJsonObject.getString("pillion_email");
                if (mDataJsonObject.has("pillion_phone"))
                    mobileNumber = mDataJsonObject.getString("pillion_phone");
                if (mDataJsonObject.has("pillion_country_code"))
                    countryCode = mDataJsonObject.getString("pillion_country_code");
                if (mDataJsonObject.has("pillion_name"))
                    userName = mDataJsonObject.getString("pillion_name");
            } catch (JSONException e) {
                e.printStackTrace();
                // Any exception ends the try before userName is assigned, so userName is still
                // null. The check below then calls onFailOfResponse("") a second time.
                mResponseListener.onFailOfResponse("");
            }
            // All five fields must be present. For example, a data object with every key except
            // pillion_email leaves email null and leads to onFailOfResponse with an empty string.
            if (email != null && mobileNumber != null && userName != null && imagePath != null && countryCode != null) {
                // The arguments are passed in the order name, email, phone, image, country code,
                // and the listener's five-string overload must expect that order.
                mResponseListener.onSuccessOfResponse(userName, email, mobileNumber, imagePath, countryCode);
            } else {
                mResponseListener.onFailOfResponse("");
            }
        } else {
            // The message is read before the code check but is used only in the branch for codes
            // other than 125.
            String msg = WebserviceAPISuccessFailManager.getInstance()
                    .getReponseMessage(response);
            if (WebserviceAPISuccessFailManager.getInstance()
                    .getReponseMessageCode(response) == 125) {
                AppDialogUtils
                        .onSessionExpired(mActivity);
            } else {
                // This shows the server's message with an OK button, and the listener is not
                // called.
                AppDialogUtils
                        .showMessageChooseDialog(mActivity,
                                msg,
                                mActivity.getResources().getString(R.string.ok),
                                null);
            }
        }
    }

}
