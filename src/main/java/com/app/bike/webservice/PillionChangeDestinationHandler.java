/*
 * Sends a new destination for the pillion (latitude, longitude and address) as a JSON POST. Around
 * the call it sets two static GlobalConfig flags: isPollingPaused is true and isApiCallFinish
 * false while the request is in flight. Both response paths set them back, the error callback
 * before notifying the listener and parseAPIResponse before anything else. A successful status
 * passes the raw response to the listener. A failed status either starts the session-expired flow
 * for code 125 or shows the server message and calls onFailOfResponse. A network error goes to the
 * shared handler and then onFailOfResponse with the VolleyError.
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

public class PillionChangeDestinationHandler {

        private String TAG = PillionChangeDestinationHandler.class.getSimpleName();
        private Activity mActivity;
    private WebAPIResponseListener mResponseListener;
    Double destination_lat;
    Double destination_lng;
    String destination_add;

        /**
         * Constructor method.
         * Initialising activity and listener, then firing the API call.
         */
        public PillionChangeDestinationHandler(Activity mActivity, Double destination_lat, Double destination_lng,
        String destination_add,WebAPIResponseListener mListener) {
            this.mActivity = mActivity;
            this.destination_lat = destination_lat;
            this.destination_lng = destination_lng;
            this.destination_add = destination_add;
            this.mResponseListener = mListener;
            // The constructor shows no progress dialog itself.
            postAPICall();
        }

        /**
         * Below method is used to send call to backend.
         * Polling is paused until the call finishes.
         * We first make POST request to backend, wait for a response.
         * When receives success response in {@link Response.Listener},
         * the response is parsed.
         * Else error is handled in {@link com.android.volley.Response.ErrorListener}.
         */
        public void postAPICall() {
            // The flags are set before the request is built and queued, so they already hold by
            // the time any callback can run. Every callback path must reset them.
            GlobalConfig.isPollingPaused = true;
            GlobalConfig.isApiCallFinish = false;
            JSONObject mJsonObject = new JSONObject();
            try {
                mJsonObject.put("pillion_dest_lat", "" + destination_lat);
                mJsonObject.put("pillion_dest_long", "" + destination_lng);
                // Coordinates are sent as strings ("" + null gives "null"), while the address is
                // put as given.
                mJsonObject.put("pillion_dest_address", destination_add);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest mjsonRequest = new JsonObjectRequest(Request.Method.POST, ((GlobalConfig.APP_WEBSERVICE_API_URL + "pillion/update_destination").trim()), mJsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    VVDNAndroidAppUtils.showInfoLog(TAG, "Response :" + response);
                    parseAPIResponse(response.toString());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    WebserviceAPIErrorHandler.getInstance().VolleyErrorHandler(error, mActivity, false);
                    // The flags are reset before the listener is told, so the listener already
                    // sees polling resumed.
                    GlobalConfig.isPollingPaused = false;
                    GlobalConfig.isApiCallFinish = true;
                    mResponseListener.onFailOfResponse(error);
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("Content-Type", "application/json");
                    return params;
                }
            };

            BikerApplicationController.getInstance().addToRequestQueue(mjsonRequest, "pillion_update_destination");
            // The timeout is 20000 ms, with no retries and a backoff multiplier of 1.
            mjsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1f));
        }

        /**
         * @param response : response passed from HTTP POST response, which contains JSON response of API.
         */
        protected void parseAPIResponse(String response) {

            // The flags are reset before the status check, so polling resumes for a success, a
            // code-125 failure or any other failure alike.
            GlobalConfig.isPollingPaused = false;
            GlobalConfig.isApiCallFinish = true;

            VVDNAndroidAppUtils.showLog(TAG, "" + response);
            // The handler never shows a progress dialog, but it hides one here on every response.
            // On the error path it does not.
            VVDNAndroidAppUtils.hideProgressDialog();


            boolean status = WebserviceAPISuccessFailManager.getInstance().
                    getReponseStatus(response);

            if (status) {
                mResponseListener.onSuccessOfResponse(response);
            } else {
                // Code 125 triggers the session-expired flow; other failures show the server
                // message in a dialog and then call the listener's failure method.
                if (WebserviceAPISuccessFailManager.getInstance().getReponseMessageCode(response) == 125) {
                    AppDialogUtils.onSessionExpired(mActivity);
                } else {
                    AppDialogUtils.showMessageChooseDialog(mActivity, WebserviceAPISuccessFailManager.
                            getInstance().getReponseMessage(response), mActivity.getResources().getString(R.string.ok), null);
                    mResponseListener.onFailOfResponse(response);
                }
            }
        }

}
