/*
 * Logs a rider in and builds the local session from the server's reply. The constructor stores the
 * credentials and picks a login timestamp. It then sends the login request at once, so creating
 * the object is what starts the call. The timestamp is reused from the SessionManager singleton
 * when one is stored; otherwise a new one is made and saved. A successful reply is parsed field by
 * field from its "data" object, and trip values are pushed into the RiderCheckTripStatusModel
 * singleton. The session, rider status and login type are then written before the listener hears
 * success; every failure path goes to the listener's fail method instead.
 */
package com.app.bike.webservice;

import android.app.Activity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.app.bike.Model.RiderCheckTripStatusModel;
import com.app.bike.R;
import com.app.bike.application.BikerApplicationController;
import com.app.bike.iclasses.AppHelper;
import com.app.bike.prefrence.SessionManager;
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

/**
 * This class executes the given request of Rider login.
 */
public class RiderLoginAPIHandler {
    private String TAG = RiderLoginAPIHandler.class.getSimpleName();

    private Activity mActivity;
    private WebAPIResponseListener mResponseListener;
    /**
     * Copied from the constructor and sent as the request body; on success the password is also
     * written into the login session.
     */
    private String emailId, password, device_token, device_platform;
    /**
     * Login time in whole seconds, sent with every request and shared through SessionManager so
     * later automatic logins send the same value.
     */
    private long timestamp;


    /**
     * The constructor.
     *
     * @param activity            - Current Activity of process
     * @param username            - User email
     * @param password            - User password
     * @param device_token        - Device token
     * @param device_plateform    - device plateform
     * @param listener            - Callback listener on execution
     */


    public RiderLoginAPIHandler(Activity activity, String username, String password, String device_token, String device_plateform,
                                WebAPIResponseListener listener,boolean isFromAutoLogin) {

        // The progress dialog appears only for a login the user started, not for an automatic one.
        if (!isFromAutoLogin) {
            VVDNAndroidAppUtils.showProgressDialog(activity, "Login...", false);
        }
        this.mActivity = activity;
        this.emailId = username;
        this.password = password;
        this.device_token = device_token;
        this.device_platform = device_plateform;
        this.mResponseListener = listener;


        // A stored value of zero means no earlier login. A new timestamp is made by integer
        // division, so 5,432 ms becomes 5. It is saved so the next automatic login takes the else
        // branch and reuses it.
        if (SessionManager.getInstance(mActivity).getLoginTimestamp() == 0) {
            VVDNAndroidAppUtils.showLog(TAG, "new login");

            timestamp = System.currentTimeMillis() / 1000;

            SessionManager.getInstance(mActivity).setLoginTimeStamp(timestamp);
        } else {
            VVDNAndroidAppUtils.showLog(TAG, "Auto-login");
            timestamp = SessionManager.getInstance(mActivity).getLoginTimestamp();
        }

        VVDNAndroidAppUtils.showLog(TAG, "call post api method");
        // Runs last, after every field is set, because the request body is built from those
        // fields.
        postAPICall();
    }

    /**
     * Executes the API request
     * Actual execution method.
     * Creates the api url, sends the data on server.
     * Executes the web service through volley networking lib.
     * On success it executes the response success method else error method
     */

    public void postAPICall() {

        JSONObject jsonObject = new JSONObject();

        // If one put throws, the fields after it are skipped and the body is sent with only the
        // keys added so far.
        try {
            jsonObject.put("username", emailId);
            jsonObject.put("password", password);
            jsonObject.put("device_token", device_token);
            jsonObject.put("device_platform", device_platform);
            jsonObject.put("timestamp", timestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VVDNAndroidAppUtils.showLog(TAG, "login request for " + emailId);

        // The reply is parsed as a JSON object by Volley before onResponse runs.
        JsonObjectRequest mJsonRequest = new JsonObjectRequest(Request.Method.POST,
                (GlobalConfig.APP_WEBSERVICE_API_URL + "rider/rider_login").trim(),
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                VVDNAndroidAppUtils.showInfoLog(TAG, "Response is :" + response);
                // The object is turned back into a string because the status helper and the parser
                // both read strings.
                parseLoginAPIResponse(response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The shared handler deals with the Volley error first; then the dialog is hidden
                // and the listener receives the raw VolleyError.
                WebserviceAPIErrorHandler.getInstance().VolleyErrorHandler(error, mActivity, false);
                VVDNAndroidAppUtils.hideProgressDialog();
                VVDNAndroidAppUtils.showLog(TAG, "entered error block");
                mResponseListener.onFailOfResponse(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                return params;
            }

        };
        // Queued under the "login_api" tag; the policy below gives one 20-second attempt with no
        // retries.
        BikerApplicationController.getInstance().addToRequestQueue(mJsonRequest, "login_api");
        mJsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }


    /**
     * Parse the response of api.
     * Checks the response, if correct then creates the User Session.
     * @param response - response of api in string.
     */
    protected void parseLoginAPIResponse(String response) {

        // Only a reply the status helper accepts is parsed; any other goes to the else branch at
        // the end.
        boolean status = WebserviceAPISuccessFailManager.getInstance().getReponseStatus(response);
        if (status) {

            // Each value stays null when its key is absent, and the check below treats any null as
            // a failed login.
            String rider_name = null, rider_ID = null, rider_email = null, rider_phone = null;
            String rider_Country_Code = null, image_path = null,working_status = null;

            try {
                JSONObject mObject = new JSONObject(response);
                JSONObject mDataJsonObject = mObject.getJSONObject("data");

                if (mDataJsonObject.has("rider_working_status")) {
                    working_status = mDataJsonObject.getString("rider_working_status");
                }
                if (mDataJsonObject.has("rider_image")) {
                    image_path = mDataJsonObject.getString("rider_image");
                }
                if (mDataJsonObject.has("rider_email")) {
                    rider_email = mDataJsonObject.getString("rider_email");
                }
                if (mDataJsonObject.has("rider_phone")) {
                    rider_phone = mDataJsonObject.getString("rider_phone");
                }
                if (mDataJsonObject.has("rider_country_code")) {
                    rider_Country_Code = mDataJsonObject.getString("rider_country_code");
                }
                if (mDataJsonObject.has("rider_name")) {
                    rider_name = mDataJsonObject.getString("rider_name");
                }
                if (mDataJsonObject.has("rider_trip_status")) {
                    // The trip status arrives as a string. A non-numeric value throws
                    // NumberFormatException, which the catch below handles.
                    int ride_status = Integer.parseInt(mDataJsonObject.getString("rider_trip_status"));
                    RiderCheckTripStatusModel.getInstance().setRider_Trip_Status(ride_status);
                }
                if (mDataJsonObject.has("rating_done")) {
                    int rating_done = Integer.parseInt(mDataJsonObject.getString("rating_done"));
                    RiderCheckTripStatusModel.getInstance().setRating_done(rating_done);
                }
                if (mDataJsonObject.has("rider_id")) {
                    rider_ID = mDataJsonObject.getString("rider_id");
                }

                if (mDataJsonObject.has("rider_trip_mode")) {
                    String mode = mDataJsonObject.getString("rider_trip_mode");
                    // Only "l", in either case, selects lite mode; any other value, even an empty
                    // one, selects advance mode.
                    if (mode.equalsIgnoreCase("l")) {
                        SessionManager.getInstance(mActivity).setRideMode(mActivity.getResources().getString(R.string.lite_mode_save),1);
                    } else {
                        SessionManager.getInstance(mActivity).setRideMode(mActivity.getResources().getString(R.string.advance_mode),1);
                    }
                }

            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
                // The listener gets an empty message here when "data" is missing or a number
                // cannot be parsed.
                mResponseListener.onFailOfResponse("");
            }

            VVDNAndroidAppUtils.showLog(TAG, "response values are: " + rider_email +rider_name +rider_ID +rider_phone + rider_Country_Code +image_path + " " + working_status                    );
            // All eight values must be non-null, but empty strings pass; the stored password is
            // checked as well as the server fields.
            if (rider_email != null && rider_name != null && rider_ID != null && rider_phone != null &&
                    rider_Country_Code != null && image_path != null && password !=null && working_status !=null) {

                VVDNAndroidAppUtils.showLog(TAG, "" + working_status);


                // An empty image path goes into the session unchanged, with no URL parsing.
                if (image_path.isEmpty()) {

                    VVDNAndroidAppUtils.showLog(TAG, "image path is empty in rider" + image_path);
                    SessionManager.getInstance(mActivity).createLoginSession(rider_email, password, rider_name, rider_phone, rider_Country_Code, image_path, rider_ID);

                } else {
                    try {
                        VVDNAndroidAppUtils.showLog(TAG, "image path is not empty in rider" + image_path);

                        URL image_ValidUrl = new URL(image_path);
                        String image_PathUrl = new URI(image_ValidUrl.getProtocol(), image_ValidUrl.getUserInfo(),
                                image_ValidUrl.getHost(), image_ValidUrl.getPort(),
                                image_ValidUrl.getPath(), image_ValidUrl.getQuery(), image_ValidUrl.getRef()).toURL().toString();

                        VVDNAndroidAppUtils.showLog(TAG, image_PathUrl);

                        SessionManager.getInstance(mActivity).createLoginSession(rider_email, password, rider_name, rider_phone, rider_Country_Code, image_PathUrl, rider_ID);

                    } catch (Exception e) {
                        e.printStackTrace();
                        // A path that cannot be rebuilt as a link is kept as sent, so the
                        // session still exists.
                        SessionManager.getInstance(mActivity).createLoginSession(rider_email, password, rider_name, rider_phone, rider_Country_Code, image_path, rider_ID);
                    }
                }


                // The comparison ignores case, so "Online" also selects 126; any other value, even
                // an empty string, selects 127.
                if (working_status.equalsIgnoreCase("online")) {
                    SessionManager.getInstance(mActivity).setRiderStatus(126);
                } else {
                    SessionManager.getInstance(mActivity).setRiderStatus(127);
                }

                // The login type is set after the session, and the listener is notified last, so a
                // callback already sees a complete session.
                SessionManager.getInstance(mActivity).setLoginType(AppHelper.RIDER_LOGIN_TYPE);
                mResponseListener.onSuccessOfResponse();

            } else {

                mResponseListener.onFailOfResponse(WebserviceAPISuccessFailManager.getInstance().getReponseMessage(response));
            }
        } else {
            // A rejected login clears the stored timestamp, so the next attempt makes a new one.
            // The dialog is hidden here, before the listener hears of the failure.
            SessionManager.getInstance(mActivity).setLoginTimeStamp(0);
            VVDNAndroidAppUtils.hideProgressDialog();
            mResponseListener.onFailOfResponse(WebserviceAPISuccessFailManager.getInstance().getReponseMessage(response));
        }
    }
}
