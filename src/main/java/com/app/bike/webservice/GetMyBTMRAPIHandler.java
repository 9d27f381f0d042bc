/*
 * Asks the backend for the pillion's BTMR status and, when the backend returns one, a rate card,
 * and reports the result to a WebAPIResponseListener. Building the handler shows a progress
 * dialog, stores the activity and listener, and sends the POST straight away. The success callback
 * hides the dialog and passes the body to parseAPIResponse. That method checks the shared status
 * flag and then lets ManageBTMRResponse read the "data" object and call the listener. A network
 * error hides the dialog and goes to the shared Volley error handler, and the listener gets no
 * callback on that path.
 */
package com.app.bike.webservice;

import android.app.Activity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.bike.Model.BTMRModel;
import com.app.bike.Model.PassengerChoiceManager;
import com.app.bike.application.BikerApplicationController;
import com.app.bike.pillion.PillionHomeScreen;
import com.app.bike.utils.GlobalConfig;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.webservice.control.WebserviceAPIErrorHandler;
import com.app.bike.webservice.control.WebserviceAPISuccessFailManager;
import com.app.bike.webservice.ihelper.WebAPIResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler class to communicate with  backend service.
 */


public class GetMyBTMRAPIHandler {

    private String TAG = GetMyBTMRAPIHandler.class.getSimpleName();

    private Activity mActivity;
    private WebAPIResponseListener mResponseListener;

    /**
     * Constructor method.
     * Initialising activity and listener, then firing the API call.
     */
    public GetMyBTMRAPIHandler(Activity mActivity, WebAPIResponseListener mListener) {
        // The dialog is not cancelable, and each of the two Volley callbacks hides it. A caller
        // that builds this handler always gets the dialog until the request ends.
        VVDNAndroidAppUtils.showProgressDialog(mActivity, "Checking BTMR...", false);
        this.mActivity = mActivity;
        this.mResponseListener = mListener;
        // The request is sent last, so both callbacks can read mActivity and mResponseListener.
        postAPICall();
    }

    /**
     * Below method is used to send call to backend.
     * We first make POST request to backend, wait for a response.
     * When receives success response in {@link Response.Listener},
     * the response is parsed.
     * Else error is handled in {@link com.android.volley.Response.ErrorListener}.
     */
    public void postAPICall() {
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, ((GlobalConfig.APP_WEBSERVICE_API_URL + "user_request/get_my_btmr").trim()), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                VVDNAndroidAppUtils.showInfoLog(TAG, "Response :" + response);
                // The dialog is hidden before parsing, so it is already gone when the listener
                // runs.
                VVDNAndroidAppUtils.hideProgressDialog();
                parseAPIResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the listener is not told. The caller only sees
                // whatever the shared error handler does.
                WebserviceAPIErrorHandler.getInstance().VolleyErrorHandler(error, mActivity, false);
                VVDNAndroidAppUtils.hideProgressDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Volley calls getParams when it builds the form body, so the coordinates are read
                // at that moment from the static fields on PillionHomeScreen. A double such as
                // 28.5 is sent as the text "28.5".
                params.put("lat", "" + PillionHomeScreen.current_latitude);
                params.put("long", "" + PillionHomeScreen.current_longitude);
                // Both setters are called with true on the shared PassengerChoiceManager singleton
                // before its getters are read. Each time the body is built, that shared state
                // changes first.
                PassengerChoiceManager.getInstance().setCarSubType(true);
                PassengerChoiceManager.getInstance().setCarType(true);
                params.put("car_type", PassengerChoiceManager.getInstance().getCarType());
                params.put("car_sub_type", PassengerChoiceManager.getInstance().getCarSubType());

                return params;
            }
        };

        BikerApplicationController.getInstance().addToRequestQueue(mStringRequest, "get_my_btmr");
        // The timeout is 20000 ms, with 0 retries and a backoff multiplier of 1, so a timed-out
        // request fails once and is not sent again.
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1f));
    }

    /**
     * @param response : response passed from HTTP POST response, which contains JSON response of API.
     */
    protected void parseAPIResponse(String response) {
        boolean status = WebserviceAPISuccessFailManager.getInstance().
                getReponseStatus(response);

        // When the status flag is false, nothing happens: no dialog is shown and no listener
        // method is called.
        if (status) {
            ManageBTMRResponse(response);
        }
    }


    /**
     * Passes an empty string to the listener when btmr is 1,
     * otherwise the parsed rate card list.
     */
    private void ManageBTMRResponse(String btmrResponse) {
        // A malformed body, a missing "data" object or a wrong-typed field ends here. The
        // exception is only printed, and the listener is never called.
        try {

            JSONObject btmrDataJson = new JSONObject(btmrResponse).getJSONObject("data");

            if (btmrDataJson.has("btmr")) {
                int btmrNumber = btmrDataJson.getInt("btmr");
                // A btmr of 1 sends an empty string to the listener. Any other value needs a
                // "rate_card" array. If btmr is missing, or is not 1 and has no rate_card, the
                // listener gets no callback.
                if (btmrNumber == 1) {
                    mResponseListener.onSuccessOfResponse("");
                } else if (btmrDataJson.has("rate_card")) {
                    JSONArray btmrJsonArray = btmrDataJson.getJSONArray("rate_card");
                    ArrayList<BTMRModel> mBTMRList = new ArrayList<>();
                    // Each array entry becomes one BTMRModel, and only the keys present in that
                    // entry are set. For example, [{"factor":"1.2","cost":"50"}] gives one model
                    // with factor and cost set and the other four fields left unset. An empty
                    // array gives an empty list.
                    for (int i = 0; i < btmrJsonArray.length(); i++) {
                        BTMRModel model = new BTMRModel();
                        JSONObject mObject = btmrJsonArray.getJSONObject(i);
                        if (mObject.has("factor")) {
                            model.setFactor(mObject.getString("factor"));
                        }
                        if (mObject.has("trip_type")) {
                            model.setTripType(mObject.getString("trip_type"));
                        }
                        if (mObject.has("car_type")) {
                            model.setCarType(mObject.getString("car_type"));
                        }
                        if (mObject.has("car_sub_type")) {
                            model.setCarSubType(mObject.getString("car_sub_type"));
                        }

                        if (mObject.has("base_fare")) {
                            model.setBaseFare(mObject.getString("base_fare"));
                        }
                        if (mObject.has("cost")) {
                            model.setCost(mObject.getString("cost"));
                        }
                        mBTMRList.add(model);
                    }
                    // The listener receives the ArrayList of BTMRModel, so it has to tell this
                    // case apart from the empty-string case by the object's type.
                    mResponseListener.onSuccessOfResponse(mBTMRList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
