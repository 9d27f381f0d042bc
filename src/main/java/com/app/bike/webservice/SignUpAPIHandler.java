/*
 * Registers a pillion account by posting the sign-up form as JSON through the application's Volley
 * queue, then turns a successful reply into a stored login session. Creating an instance does all
 * the work: the constructor copies the form values, sets a fresh login timestamp and calls
 * postAPICall at once. The success listener passes the raw reply text to parseSignupAPIResponse,
 * which checks the status, reads the data object, encodes the image URL and reports the outcome to
 * the WebAPIResponseListener. Volley errors go to the shared error handler, and this path does not
 * notify the listener.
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
import com.app.bike.iclasses.AppHelper;
import com.app.bike.prefrence.SessionManager;
import com.app.bike.utils.AppDialogUtils;
import com.app.bike.utils.GlobalConfig;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.webservice.control.WebserviceAPIErrorHandler;
import com.app.bike.webservice.control.WebserviceAPISuccessFailManager;
import com.app.bike.webservice.ihelper.WebAPIResponseListener;

import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpAPIHandler {
    private String TAG = SignUpAPIHandler.class.getSimpleName();
    private Activity mActivity;
    private WebAPIResponseListener mResponseListener;
    /**
     * Form values kept from the constructor so postAPICall can build the body and the parser can
     * reuse the password.
     */
    private String emailId_pillion;
    private String password_pillion;
    private String username_pillion;
    private String mobileNumber_pillion;
    private String countryCode_pillion;
    private String device_token;
    private String device_platform;
    private String gender_p;
    /**
     * Sent as the gender_prefer key; the empty default is replaced by whatever the constructor
     * receives, including null.
     */
    private String rider_gender = "";
    /**
     * Seconds since the epoch, saved in SessionManager and sent as the timestamp key.
     */
    private long timestamp;

    public SignUpAPIHandler(Activity mActivity, String email, String password, String name,
                            String countryCode, String mobileNumber, String device_token, String device_platform, String gender,
                            String rider_gender, WebAPIResponseListener webAPIResponseListener) {
        this.mActivity = mActivity;
        this.emailId_pillion = email;
        this.password_pillion = password;
        this.username_pillion = name;
        this.gender_p = gender;
        this.mobileNumber_pillion = mobileNumber;
        this.countryCode_pillion = countryCode;
        this.device_token = device_token;
        this.device_platform = device_platform;
        this.rider_gender = rider_gender;
        mResponseListener = webAPIResponseListener;
        // The stored stamp is cleared first, so the check below takes the first branch whenever
        // the cleared value reads back as zero.
        SessionManager.getInstance(mActivity).setLoginTimeStamp(0L);
        if (SessionManager.getInstance(mActivity).getLoginTimestamp() == 0L) {
            // Milliseconds are divided down to whole seconds, e.g. 1700000000123 ms becomes
            // 1700000000.
            timestamp = System.currentTimeMillis() / 1000L;
            SessionManager.getInstance(mActivity).setLoginTimeStamp(timestamp);
        } else {
            timestamp = SessionManager.getInstance(mActivity).getLoginTimestamp();
        }
        // The request is sent from inside the constructor, so every field, including the listener,
        // must already be assigned above this call.
        postAPICall();
    }

    /**
     * @ API Call
     */
    public void postAPICall() {
        JSONObject mJsonObjectRequest = new JSONObject();

        // A null field is left out of the body, because JSONObject.put with a null value removes
        // the key rather than storing it.
        try {
            mJsonObjectRequest.put("email", emailId_pillion);
            mJsonObjectRequest.put("password", password_pillion);
            mJsonObjectRequest.put("name", username_pillion);
            mJsonObjectRequest.put("mobile_no", mobileNumber_pillion);
            mJsonObjectRequest.put("country_code", countryCode_pillion);
            mJsonObjectRequest.put("gender", gender_p);
            mJsonObjectRequest.put("device_token", device_token);
            mJsonObjectRequest.put("device_platform", device_platform);
            mJsonObjectRequest.put("gender_prefer", rider_gender);
            mJsonObjectRequest.put("timestamp", timestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The endpoint is the configured base URL plus pillion/pillion_signup, trimmed so stray
        // whitespace in the config does not reach Volley.
        JsonObjectRequest mJsonRequest = new JsonObjectRequest(Request.Method.POST, (GlobalConfig.APP_WEBSERVICE_API_URL + "pillion/pillion_signup").trim(), mJsonObjectRequest,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        VVDNAndroidAppUtils.showInfoLog(TAG, "Response :" + response);
                        // The reply is parsed before the progress dialog is hidden, so any dialog
                        // or listener callback from parsing runs while it is still showing.
                        parseSignupAPIResponse(response.toString());
                        VVDNAndroidAppUtils.hideProgressDialog();
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the shared handler sees transport and HTTP errors; mResponseListener
                // receives no callback on this path.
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

        BikerApplicationController.getInstance().addToRequestQueue(mJsonRequest, "signup_api");
        // 20000 ms timeout, zero retries and a backoff multiplier of 1, so a slow sign-up fails
        // once instead of being posted a second time.
        mJsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                0, 1f));
    }

    /**
     * @ Parsing API Response
     */
    protected void parseSignupAPIResponse(String response) {
        // Everything starts as null, so the completeness check further down fails whenever the
        // reply omits any one of these keys.
        String emailId = null;
        String password = null;
        String username = null;
        String mobileNumber = null;
        String countryCode = null;
        String pillion_id = null;


        // A false status skips all parsing and passes the server's own message to the listener.
        boolean status = WebserviceAPISuccessFailManager.getInstance().getReponseStatus(response);
        VVDNAndroidAppUtils.showLog(TAG, status + "");
        if (status) {
            String userImage = null;
            // With a null reply the listener is not called; the user sees a dialog with the server
            // message instead.
            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    if (jsonObject != null) {
                        // getJSONObject throws when data is missing or not an object, which lands
                        // in the catch below and reports failure.
                        JSONObject response_data = jsonObject.getJSONObject("data");
                        if (response_data != null) {
                            if (response_data.has("pillion_email")) {
                                emailId = response_data.getString("pillion_email");
                            }
                            if (response_data.has("pillion_phone")) {
                                mobileNumber = response_data.getString("pillion_phone");
                            }
                            if (response_data.has("pillion_name")) {
                                username = response_data.getString("pillion_name");
                            }
                            if (response_data.has("pillion_id")) {
                                pillion_id = response_data.getString("pillion_id");
                            }
                            if (response_data.has("pillion_country_code")) {
                                countryCode = response_data.getString("pillion_country_code");
                            }
                            if (response_data.has("pillion_image")) {
                                userImage = response_data.getString("pillion_image");
                            }
                            // The server does not return the password, so the one typed into the
                            // form is stored in the session.
                            password = password_pillion;
                            VVDNAndroidAppUtils.showLog(TAG, "userImage : " + userImage);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    mResponseListener.onFailOfResponse("");
                }
                VVDNAndroidAppUtils.showLog(TAG, "" + emailId + mobileNumber + username + pillion_id + countryCode + "image is:" + userImage);

                // pillion_image must be present even though it may be empty; a reply without that
                // key fails sign-up like a missing id would.
                if (emailId != null && password != null && username != null && mobileNumber != null && countryCode != null
                        && pillion_id != null && userImage != null) {
                    // An empty image path is stored as it is, with no URL parsing.
                    if (userImage.isEmpty()) {
                        VVDNAndroidAppUtils.showLog(TAG, "image path is empty in pillion" + userImage);
                        SessionManager.getInstance(mActivity).createLoginSession(emailId, password, username, mobileNumber, countryCode, userImage, pillion_id);

                    } else {
                        try {
                            VVDNAndroidAppUtils.showLog(TAG, "image path is not empty in pillion" + userImage);
                            URL image_ValidUrl = new URL(userImage);

                            URI image_PathUri = new URI(image_ValidUrl.getProtocol(), image_ValidUrl.getUserInfo(), image_ValidUrl.getHost(), image_ValidUrl.getPort(), image_ValidUrl.getPath(), image_ValidUrl.getQuery(), image_ValidUrl.getRef());
                            URL image_PathUrl = image_PathUri.toURL();

                            String myImage_PathUrlString = image_PathUrl.toString();
                            VVDNAndroidAppUtils.showLog(TAG, "valid image_PathUrl pillion" + myImage_PathUrlString);
                            SessionManager.getInstance(mActivity).createLoginSession(emailId, password, username, mobileNumber, countryCode, myImage_PathUrlString, pillion_id);
                            // Replacing userImage makes the session write below keep the encoded
                            // URL; if parsing throws, the raw string is kept instead.
                            userImage = myImage_PathUrlString;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // This write runs on every successful path and overwrites the earlier ones, so
                    // the stored image is whatever userImage holds at this point.
                    SessionManager.getInstance(mActivity).createLoginSession(emailId, password, username, mobileNumber, countryCode, userImage, pillion_id);
                    // Marks the session as a pillion login, so other code reading the login type
                    // can tell it apart from other account types.
                    SessionManager.getInstance(mActivity).setLoginType(AppHelper.PILLION_LOGIN_TYPE);

                    VVDNAndroidAppUtils.showLog(TAG, "" + SessionManager.getInstance(mActivity).getLoginType());
                    mResponseListener.onSuccessOfResponse("");
                } else {
                    mResponseListener.onFailOfResponse("");
                    VVDNAndroidAppUtils.showLog(TAG, "testing failure ");
                }
            } else
                AppDialogUtils.showMessageChooseDialog(mActivity, WebserviceAPISuccessFailManager.getInstance().getReponseMessage(response), mActivity.getResources().getString(R.string.ok), null);
        } else {
            // The server's failure message is passed through to the caller unchanged.
            mResponseListener.onFailOfResponse(WebserviceAPISuccessFailManager.getInstance().getReponseMessage(response));
        }
    }
}
