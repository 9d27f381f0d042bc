/*
 * Asks the backend for drivers near a point and passes the raw reply to a WebAPIResponseListener.
 * postAPICall sends a form POST with the coordinates and a fixed vehicle type, and the map it is
 * given is used again when the reply arrives. A failed status clears that map, and the error text
 * is shown only when it differs from the last one this instance showed, so repeated calls do not
 * stack identical dialogs.
 */
package com.app.bike.webservice;

import android.app.Activity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.bike.R;
import com.app.bike.application.BikerApplicationController;
import com.app.bike.utils.AppDialogUtils;
import com.app.bike.utils.GlobalConfig;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.webservice.control.WebserviceAPIErrorHandler;
import com.app.bike.webservice.control.WebserviceAPISuccessFailManager;
import com.app.bike.webservice.ihelper.WebAPIResponseListener;
import com.google.android.gms.maps.GoogleMap;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class GetAllNearbyDriversAPIHandler {

    /**
     * Last error message shown by this instance; it persists across calls, so the suppression only
     * works while the same handler is reused.
     */
    private String PerviousErrorMSG = "";

    private String TAG = GetAllNearbyDriversAPIHandler.class.getSimpleName();

    private Activity mActivity;
    private WebAPIResponseListener mResponseListener;

    public GetAllNearbyDriversAPIHandler(Activity mActivity, WebAPIResponseListener webAPIResponseListener) {
        this.mActivity = mActivity;
        this.mResponseListener = webAPIResponseListener;
    }

    public void postAPICall(String latitude, String longitude, GoogleMap mGoogleMapView) {

        VVDNAndroidAppUtils.showLog(TAG, "postAPicall nearbydrivers");
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, (GlobalConfig.APP_WEBSERVICE_API_URL + "user_request/get_all_nearby_drivers").trim(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        VVDNAndroidAppUtils.showInfoLog(TAG, "Response :" + response);
                        parseAPIResponse(response,mGoogleMapView);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                WebserviceAPIErrorHandler.getInstance().VolleyErrorHandler(error, mActivity, false);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                VVDNAndroidAppUtils.showLog(TAG, latitude +" "+longitude);
                params.put("user_lat", latitude);
                params.put("user_long", longitude);

                final String CAR_TYPE_SIMPLE = "simple";
                final String CAR_SUB_TYPE_REGULAR = "regular";

                // Vehicle type and sub-type are fixed for every request from this handler.
                params.put("car_type", CAR_TYPE_SIMPLE);
                params.put("car_sub_type", CAR_SUB_TYPE_REGULAR);

                return params;
            }
        };

        BikerApplicationController.getInstance().addToRequestQueue(mStringRequest, "get_all_nearby_drivers");
        // 20 second timeout with no retries.
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * parsing the response
     *
     * @param response
     */
    protected void parseAPIResponse(String response, GoogleMap mGoogleMapView) {
        boolean status = WebserviceAPISuccessFailManager.getInstance().getReponseStatus(response);
        if (status) {
            this.mResponseListener.onSuccessOfResponse(response);
        } else {
            // GoogleMap.clear removes every marker, polyline and overlay, so anything else drawn
            // on this map goes too.
            mGoogleMapView.clear(); // removes old driver icons from the map
            String errorMSG = WebserviceAPISuccessFailManager.getInstance().getReponseMessage(response);
            // Compared ignoring case; e.g. the same code twice shows one dialog, a different code
            // then shows again, and the first code after that shows once more.
            if(!PerviousErrorMSG.equalsIgnoreCase(errorMSG)) {
                PerviousErrorMSG = errorMSG;

                 errorMSG = StringUtils.capitalize(errorMSG.replaceAll("_", " "));
                AppDialogUtils.showMessageChooseDialog(mActivity, errorMSG, mActivity.getResources().getString(R.string.ok), null);
            }
        }
    }



}
