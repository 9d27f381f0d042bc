/*
 * Asks the server for the nearest driver by POSTing form fields built from the home screen's
 * static location values, the shared PassengerChoiceManager selections and the btmr value given to
 * the constructor. The constructor shows a progress dialog, stores its arguments and sends the
 * request at once. The reply arrives as a plain string. The dialog is hidden, then
 * parseAPIResponse passes the raw string to the listener on success or an empty string on failure.
 * Volley errors go to the shared error handler with no listener callback.
 */
package com.app.bike.webservice;

import android.app.Activity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.bike.Model.PassengerChoiceManager;
import com.app.bike.application.BikerApplicationController;
import com.app.bike.pillion.PillionHomeScreen;
import com.app.bike.utils.GlobalConfig;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.webservice.control.WebserviceAPIErrorHandler;
import com.app.bike.webservice.control.WebserviceAPISuccessFailManager;
import com.app.bike.webservice.ihelper.WebAPIResponseListener;

import java.util.HashMap;
import java.util.Map;

/**
 * RequestClosestDriverAPIHandler : To requests closest driver to given params
 */


public class RequestClosestDriverAPIHandler {
    private String TAG = RequestClosestDriverAPIHandler.class.getSimpleName();
    private Activity mActivity;
    private WebAPIResponseListener mResponseListener;
    private String btmrValue = "";

    /**
     * @param mActivity :Activity context to hold activity instance
     * @param btmrValue :btmr Value For A Request
     * @param mResponseListener :ResponseListener to callback response to caller callback
     */
    public RequestClosestDriverAPIHandler(Activity mActivity, String btmrValue, WebAPIResponseListener mResponseListener) {
        // The dialog is hidden in both the response and error listeners, so every outcome clears
        // it.
        VVDNAndroidAppUtils.showProgressDialog(mActivity, "Requesting Closest Driver...",false);
        this.mActivity = mActivity;
        this.btmrValue = btmrValue;
        this.mResponseListener = mResponseListener;
        // The request is sent from the constructor, after the fields it relies on are set.
        postAPICall();

    }

    /**
     * PostAPICall post request to request the closest driver
     */
    public void postAPICall() {

        // This is a StringRequest, so the fields below are sent form-encoded and the reply is not
        // parsed as JSON before parseAPIResponse.
        StringRequest mStringRequest = new StringRequest(Request.Method.POST,
                (GlobalConfig.APP_WEBSERVICE_API_URL+"user_request/user_request_closest_driver").trim(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        VVDNAndroidAppUtils.showInfoLog(TAG,"Response :"+response);
                        VVDNAndroidAppUtils.hideProgressDialog();
                        //Parsing  webservic reponse..
                        parseAPIResponse(response);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //Handling Volley Error Response...
                        WebserviceAPIErrorHandler.getInstance().VolleyErrorHandler(error, mActivity, false);
                        VVDNAndroidAppUtils.hideProgressDialog();

                    }
                })
        {
            //Override getParams method to provide request params
            //This method overrides to provide request params value as string value for Post and Get requests
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the request body, so location and choices
                // are read at send time, not when the handler is constructed.
                Map<String, String> params = new HashMap<>();
                // These setters run before the matching getters below, so the values sent depend
                // on these flags. They also change the shared singleton for any other code that
                // reads it afterwards.
                PassengerChoiceManager.getInstance().setCarSubType(true);
                PassengerChoiceManager.getInstance().setCarType(true);
                PassengerChoiceManager.getInstance().setRequestTypeFavoriteORNormal(false);
                PassengerChoiceManager.getInstance().setServiceType(true);

                // String concatenation turns the static coordinates into text; a null value would
                // be sent as the word null.
                params.put("user_lat", "" + PillionHomeScreen.current_latitude);
                params.put("user_long", "" + PillionHomeScreen.current_longitude);
                params.put("car_type", PassengerChoiceManager.getInstance().getCarType());
                params.put("car_sub_type", PassengerChoiceManager.getInstance().getCarSubType());
                params.put("user_address", PillionHomeScreen.current_address);
                params.put("request_type", PassengerChoiceManager.getInstance().getRequestTypeFavoriteORNormal());
                params.put("service_type", PassengerChoiceManager.getInstance().getServiceType());
                params.put("btmr", btmrValue);
                return params;
            }
        };
        //Adding request object to request queue
        BikerApplicationController.getInstance().addToRequestQueue(mStringRequest,"user_request_closest_driver");

        // A 20000 ms timeout with 0 retries means one attempt only, then the error listener runs.
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     *  Parse Webservice Response to check the response status
     */
    protected void parseAPIResponse(String response) {
        //get webservice reponse status
        boolean status = WebserviceAPISuccessFailManager.getInstance().getReponseStatus(response);
        if (status) {
            mResponseListener.onSuccessOfResponse(response);
        } else{
            // On failure, the server's message is dropped and the listener receives an empty
            // string.
            mResponseListener.onFailOfResponse("");
        }
    }
}
