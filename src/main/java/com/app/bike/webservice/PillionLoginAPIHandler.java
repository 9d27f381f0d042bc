/*
 * Logs a pillion in with credentials, device data and a login timestamp, and on success stores the
 * returned profile in SessionManager. The constructor stores its inputs, picks the timestamp and
 * posts at once. The dialog is skipped for automatic logins. parseLoginAPIResponse checks the
 * status, extracts the profile fields and treats any missing required field as a failure. When the
 * profile is complete it creates the login session, then saves the rider-gender preference, the
 * optional SOS number and the pillion login type. It only then signals success. A failed status
 * clears the stored timestamp so that the next attempt takes a fresh one.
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
import com.app.bike.iclasses.AppHelper;
import com.app.bike.prefrence.SessionManager;
import com.app.bike.utils.GlobalConfig;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.webservice.control.WebserviceAPIErrorHandler;
import com.app.bike.webservice.control.WebserviceAPISuccessFailManager;
import com.app.bike.webservice.ihelper.WebAPIResponseListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PillionLoginAPIHandler {
    private Activity mActivity;

    private WebAPIResponseListener mResponseListener;

    private String emailId;
    private String password, device_token, device_platform;

    private String TAG = PillionLoginAPIHandler.class.getSimpleName();
    /**
     * When this is true no progress dialog is opened, and the error path does not try to close
     * one.
     */
    private boolean fromAutoLogin;
    /**
     * The value is in seconds since the epoch. It is either reused from SessionManager or freshly
     * generated and saved there.
     */
    private long timestamp;


    public PillionLoginAPIHandler(Activity mActivity, String email, String password, String device_token, String device_platform, boolean isFromAutoLogin, WebAPIResponseListener mResponseListener) {
        fromAutoLogin = isFromAutoLogin;
        if (!fromAutoLogin) {
            VVDNAndroidAppUtils.showProgressDialog(mActivity, "Login...", false);
        }
        this.mActivity = mActivity;
        this.emailId = email;
        this.password = password;
        this.device_token = device_token;
        this.device_platform = device_platform;
        this.mResponseListener = mResponseListener;
        // A stored value of 0 means no timestamp is held, so the current time is divided by 1000
        // and saved. For example, 5,000,123 ms becomes 5,000 s. Any non-zero stored value is
        // reused unchanged, so repeated logins send the same timestamp until a failed status
        // resets it to 0.
        if (SessionManager.getInstance(mActivity).getLoginTimestamp() == 0) {
            timestamp = System.currentTimeMillis() / 1000l;//to convert milliseconds to seconds
            SessionManager.getInstance(mActivity).setLoginTimeStamp(timestamp);
        } else {
            timestamp = SessionManager.getInstance(mActivity).getLoginTimestamp();
        }
        postAPICall();
    }

    public void postAPICall() {
        JSONObject mJsonObjectRequest = new JSONObject();
        try {
            mJsonObjectRequest.put("username", emailId);
            mJsonObjectRequest.put("password", password);
            mJsonObjectRequest.put("device_platform", device_platform);
            mJsonObjectRequest.put("device_token", device_token);
            // The timestamp goes into the body as a number, alongside the credentials and the
            // device fields.
            mJsonObjectRequest.put("timestamp", timestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest mJsonRequest = new JsonObjectRequest(Request.Method.POST,
                (GlobalConfig.APP_WEBSERVICE_API_URL + "pillion/pillion_login").trim(), mJsonObjectRequest, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                VVDNAndroidAppUtils.showInfoLog(TAG, "Response :" + response);
                // Dialog handling on this path is left to the parse step.
                parseLoginAPIResponse(response.toString());

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                WebserviceAPIErrorHandler.getInstance().VolleyErrorHandler(error, mActivity, false);
                if (!fromAutoLogin) {
                    VVDNAndroidAppUtils.hideProgressDialog();
                }
                // Unlike the parse failures, this callback receives the VolleyError object itself
                // rather than a message string.
                mResponseListener.onFailOfResponse(error);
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
        BikerApplicationController.getInstance().addToRequestQueue(mJsonRequest,
                "login_api");
        // The policy sets a 20000 ms timeout, 0 retries and a multiplier of 1.0, so there is a
        // single attempt.
        mJsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
    }

    protected void parseLoginAPIResponse(String response) {
        final boolean status = WebserviceAPISuccessFailManager.getInstance().getReponseStatus(response);
        if (status) {
            String image_PathUrl = null, mobile_number = null, country_code = null, user_name = null, user_id = null,
                    sos_number = null, rider_prefrence = null;

            try {
                // A JSONException, such as one caused by a missing "data" object, is only logged.
                // The fields still null after it then send the flow into the failure branch below.
                JSONObject mObject = new JSONObject(response);
                JSONObject mDataJsonObject = mObject.getJSONObject("data");
                if (mDataJsonObject.has("pillion_image")) {
                    image_PathUrl = mDataJsonObject.getString("pillion_image");
                }
                if (mDataJsonObject.has("pillion_email")) {
                    mDataJsonObject.getString("pillion_email");
                }
                if (mDataJsonObject.has("pillion_phone")) {
                    mobile_number = mDataJsonObject.getString("pillion_phone");
                }
                if (mDataJsonObject.has("pillion_country_code")) {
                    country_code = mDataJsonObject.getString("pillion_country_code");
                }

                if (mDataJsonObject.has("pillion_name")) {
                    user_name = mDataJsonObject.getString("pillion_name");
                }
                if (mDataJsonObject.has("pillion_id")) {
                    user_id = mDataJsonObject.getString("pillion_id");
                    VVDNAndroidAppUtils.showLog(TAG, "" + user_id);
                }
                if (mDataJsonObject.has("pillion_gender_prefer")) {
                    rider_prefrence = mDataJsonObject.getString("pillion_gender_prefer");
                }
                if (mDataJsonObject.has("pillion_sos")) {
                    sos_number = mDataJsonObject.getString("pillion_sos");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Email, password, name, phone, country code, id, image path and gender preference are
            // all required; the SOS number is optional. If any of them is null, the session is not
            // created and the server's message goes to onFailOfResponse.
            if (emailId == null || password == null || user_name == null ||
                    mobile_number == null || country_code == null || user_id == null || image_PathUrl == null || rider_prefrence == null) {
                VVDNAndroidAppUtils.hideProgressDialog();
                mResponseListener.onFailOfResponse(WebserviceAPISuccessFailManager.getInstance().getReponseMessage(response));

            } else {
                // An empty image path is stored as it is; only a non-empty path is rewritten
                // first.
                if (image_PathUrl.isEmpty()) {
                    VVDNAndroidAppUtils.showLog(TAG, "image path is empty in pillion" + image_PathUrl);
                    SessionManager.getInstance(mActivity).createLoginSession(emailId, password, user_name, mobile_number, country_code,
                            image_PathUrl, user_id);

                } else {
                    try {
                        VVDNAndroidAppUtils.showLog(TAG, "image path is not empty in pillion" + image_PathUrl);

                        // Spaces are percent-encoded so that the path can be used as a URL; for
                        // example, "my pic.png" becomes "my%20pic.png". No other characters are
                        // changed.
                        String valid_image_PathUrl = image_PathUrl.replace(" ", "%20");
                        VVDNAndroidAppUtils.showLog(TAG, "valid image_PathUrl pillion" + valid_image_PathUrl);

                        SessionManager.getInstance(mActivity).createLoginSession(emailId, password, user_name, mobile_number, country_code, valid_image_PathUrl, user_id);
                    } catch (Exception e) {
                        // If session creation throws, the error is only logged, and the steps
                        // below still run and report success.
                        e.printStackTrace();
                    }
                }
                // Saved after the session is made, whether or not the pillion has a photo.
                SessionManager.getInstance(mActivity).setPillionPrefrenceOfRider(rider_prefrence);
                // The SOS number is saved only when the server sent one, so an earlier stored
                // value stays in place otherwise.
                if (sos_number != null) {
                    SessionManager.getInstance(mActivity).setSOSNumber(sos_number);
                }
                // The login type marks this session as a pillion login, so that other code reading
                // SessionManager can tell it apart.
                SessionManager.getInstance(mActivity).setLoginType(AppHelper.PILLION_LOGIN_TYPE);
                VVDNAndroidAppUtils.showLog(TAG,""+SessionManager.getInstance(mActivity).getLoginType());
                // Success is signalled with an empty string; callers read the profile from
                // SessionManager instead.
                mResponseListener.onSuccessOfResponse("");
            }

        } else {
            // Resetting the timestamp to 0 makes the next login attempt generate and store a new
            // one in the constructor.
            SessionManager.getInstance(mActivity).setLoginTimeStamp(0);
            VVDNAndroidAppUtils.hideProgressDialog();
            mResponseListener.onFailOfResponse(WebserviceAPISuccessFailManager.getInstance().getReponseMessage(response));
        }
    }
}
