package com.app.bike.application;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.app.bike.control.APIResponseControl;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

/**
 * The application: holds the one Volley queue, the server's message table and the cookie store
 * that carries the session cookie on every request.
 */
public class BikerApplicationController extends Application {

    /** The request queue; null once the app has gone, and made again when needed. */
    public static RequestQueue serialRequestQueue;

    private static BikerApplicationController mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        new APIResponseControl();
        // A CookieManager that is already installed is kept, so the cookies it holds are not lost.
        // Otherwise one accepting all cookies becomes the default that HttpURLConnection uses.
        if (!(CookieHandler.getDefault() instanceof CookieManager)) {
            CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        }
    }

    public static BikerApplicationController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        // The queue is built on first use with the application context, so it holds no activity.
        if (serialRequestQueue == null) {
            serialRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return serialRequestQueue;
    }

    /** Tags and queues this same request; callers set its retry policy afterwards. */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // The tag lets the queue cancel requests in groups with cancelAll(tag).
        req.setTag(tag);
        getRequestQueue().add(req);
    }
}
