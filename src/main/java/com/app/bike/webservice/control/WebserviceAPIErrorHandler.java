/*
 * Turns a failed Volley request into user feedback. Every error is logged, and connection, timeout
 * and general network failures each show a toast with a string resource read from the given
 * activity. getInstance lazily creates one shared instance and returns it on every call.
 */
package com.app.bike.webservice.control;

import android.app.Activity;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.app.bike.R;
import com.app.bike.utils.VVDNAndroidAppUtils;

public class WebserviceAPIErrorHandler {


    public static WebserviceAPIErrorHandler mErrorHandler;
    private String TAG = WebserviceAPIErrorHandler.class.getSimpleName();

    private WebserviceAPIErrorHandler() {

    }

    public static WebserviceAPIErrorHandler getInstance() {

        if (mErrorHandler == null)
            mErrorHandler = new WebserviceAPIErrorHandler();

        return mErrorHandler;
    }


    public void VolleyErrorHandler(VolleyError mError, Activity mActivity, boolean isFromClosest) {

        VVDNAndroidAppUtils.showErrorLog(TAG, "VolleyError :" + mError);

        // In Volley, NoConnectionError is a subclass of NetworkError, so it is tested first,
        // though both show the same message. Auth, server and parse errors are only logged and
        // show no toast.
        if (mError instanceof NoConnectionError) {
            VVDNAndroidAppUtils.showToast(mActivity, mActivity.getResources().getString(R.string.network_error));
        } else if (mError instanceof TimeoutError) {
            VVDNAndroidAppUtils.showToast(mActivity, mActivity.getResources().getString(R.string.network_slow_error));
        } else if (mError instanceof AuthFailureError) {

        } else if (mError instanceof ServerError) {
        } else if (mError instanceof NetworkError) {
            VVDNAndroidAppUtils.showToast(mActivity, mActivity.getResources().getString(R.string.network_error));
        } else if (mError instanceof ParseError) {

        }

    }
}
