/*
 * Starts the app by registering for push on a background thread and storing the id when one comes
 * back, then routing: a stored session goes to the rider or pillion auto-login control, and no
 * session shows the choice buttons. The loading view is shown first, and the auto-login controls
 * get the retry and loading views to drive, while a tap on the retry view runs routing again. The
 * activity adds itself to the shared activity stack on create and removes itself on destroy.
 */
package com.app.bike;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.bike.control.PillionAutoLoginControl;
import com.app.bike.control.RiderAutoLoginControl;
import com.app.bike.iclasses.AppHelper;
import com.app.bike.pillion.PillionLogInScreen;
import com.app.bike.prefrence.SessionManager;
import com.app.bike.rider.RiderLoginScreen;
import com.app.bike.utils.GlobalConfig;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * The launcher: gets the push registration id, then logs a stored pillion or rider in again, or
 * lets the person choose the pillion or the rider login.
 */
public class SplashScreen extends Activity implements View.OnClickListener {

    private String TAG = SplashScreen.class.getSimpleName();
    private RelativeLayout mLoadingView;
    private RelativeLayout mRetryView;
    private View mChoiceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        GlobalConfig.mActivityStack.add(this);
        mLoadingView = (RelativeLayout) findViewById(R.id.splash_loading_layout);
        mRetryView = (RelativeLayout) findViewById(R.id.splash_retry_layout);
        mChoiceView = findViewById(R.id.splash_choice_layout);
        mRetryView.setOnClickListener(this);
        findViewById(R.id.splash_pillion_button).setOnClickListener(this);
        findViewById(R.id.splash_rider_button).setOnClickListener(this);
        mLoadingView.setVisibility(View.VISIBLE);
        registerForPush();
    }

    private void registerForPush() {
        // Runs on the thread pool executor rather than the default serial one, so it is not queued
        // behind other AsyncTasks.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    // Runs off the main thread because register blocks on the network; an
                    // IOException is logged and turned into null.
                    return GoogleCloudMessaging.getInstance(SplashScreen.this).register(AppHelper.GOOGLE_PROJECT_NUMBER);
                } catch (IOException e) {
                    VVDNAndroidAppUtils.showErrorLog(TAG, "push registration failed " + e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String registrationId) {
                // On failure no id is stored and routing still goes ahead, so login does not wait
                // on push.
                if (registrationId != null) {
                    SessionManager.getInstance(SplashScreen.this).storeRegistrationId(registrationId);
                }
                // Routing happens only after registration finishes or fails, so neither the choice
                // screen nor auto-login starts before then.
                route();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void route() {
        SessionManager session = SessionManager.getInstance(this);
        // Not logged in: hide the spinner and show the choice; otherwise the stored login type
        // picks the control, and any type other than the rider one goes to the pillion control.
        if (!session.isLoggedIn()) {
            mLoadingView.setVisibility(View.GONE);
            mChoiceView.setVisibility(View.VISIBLE);
        } else if (session.getLoginType() == AppHelper.RIDER_LOGIN_TYPE) {
            new RiderAutoLoginControl(this).startLoginProcess(mRetryView, mLoadingView);
        } else {
            new PillionAutoLoginControl(this).startLoginProcess(mRetryView, mLoadingView);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.splash_retry_layout:
                // Retry runs routing again only; push registration is not repeated.
                route();
                break;
            case R.id.splash_pillion_button:
                startActivity(new Intent(this, PillionLogInScreen.class));
                break;
            case R.id.splash_rider_button:
                startActivity(new Intent(this, RiderLoginScreen.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        GlobalConfig.mActivityStack.remove(this);
        super.onDestroy();
    }
}
