/*
 * Uploads edited pillion profile details as form fields in a POST and reports the result to a
 * WebAPIResponseListener. It uses a Volley StringRequest, so the body is built from getParams as
 * form-encoded key/value pairs rather than JSON, and the reply arrives as a raw string. The
 * constructor shows a progress dialog, stores the name, number, country code, image value and
 * image type, and queues the request at once. Both callbacks hide the dialog. Server replies go
 * through parseLoginAPIResponse, which separates success, the code 125 case and other failures.
 */
package com.app.bike.webservice;

import android.app.Activity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.bike.application.BikerApplicationController;
import com.app.bike.utils.AppDialogUtils;
import com.app.bike.utils.GlobalConfig;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.webservice.control.WebserviceAPIErrorHandler;
import com.app.bike.webservice.control.WebserviceAPISuccessFailManager;
import com.app.bike.webservice.ihelper.WebAPIResponseListener;

import java.util.HashMap;
import java.util.Map;

public class PillionEditProfileAPIHandler {

    private Activity mActivity;

    private WebAPIResponseListener mResponseListener;

    private String TAG = PillionEditProfileAPIHandler.class.getSimpleName();

    String userName;
    String number;
    String country_code;
    /**
     * The constructor always replaces both defaults, so the defaults never reach the request.
     */
    String image = "";

    String image_type = "0";


    public PillionEditProfileAPIHandler(Activity activity, String userName, String number, String countryCode, String
            imagepath, String image_type, WebAPIResponseListener mListener) {
        VVDNAndroidAppUtils.showProgressDialog(activity, "Saving...", false);
        mActivity = activity;
        this.userName = userName;
        this.number = number;
        this.country_code = countryCode;
        // This value is sent unchanged as the image form field; the handler does not read or
        // encode anything from it.
        image = imagepath;
        this.image_type = image_type;
        mResponseListener = mListener;
        postAPICall();
    }

    public void postAPICall() {
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, (GlobalConfig
                .APP_WEBSERVICE_API_URL + "pillion/edit_profile").trim(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        VVDNAndroidAppUtils.showInfoLog(TAG, "Response :" + response);
                        parseLoginAPIResponse(response);
                        VVDNAndroidAppUtils.hideProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The listener gets the VolleyError object before the shared handler runs.
                mResponseListener.onFailOfResponse(error);

                WebserviceAPIErrorHandler.getInstance().VolleyErrorHandler(error, mActivity, false);
                VVDNAndroidAppUtils.hideProgressDialog();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                VVDNAndroidAppUtils.showLog(TAG, "image" + image);
                // The field is named image here, while the constructor argument is imagepath.
                params.put("image", image);

                params.put("pillion_mobile_no", number);
                params.put("pillion_name", userName);
                params.put("pillion_country_code", country_code);
                params.put("image_type", image_type);

                VVDNAndroidAppUtils.showLog(TAG, "Input PArameters : Image" + image + " name " + userName + " number " +
                        number + "country code " + country_code);
                return params;
            }
        };
        BikerApplicationController.getInstance().addToRequestQueue(mStringRequest, "update_profile_details");
        // 20000 ms timeout with 0 retries, so the form is posted once.
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * If status is true, the raw string goes to onSuccessOfResponse. Code 125 opens the
     * session-expired flow with no listener call. Anything else passes the raw string to
     * onFailOfResponse.
     */
    protected void parseLoginAPIResponse(String response) {
        boolean status = WebserviceAPISuccessFailManager.getInstance()
                .getReponseStatus(response);
        if (status) {
            mResponseListener.onSuccessOfResponse(response);
        } else {
            if (WebserviceAPISuccessFailManager.getInstance()
                    .getReponseMessageCode(response) == 125) {
                AppDialogUtils.onSessionExpired(mActivity);
            } else {
                mResponseListener.onFailOfResponse(response);
            }
        }
    }

}
