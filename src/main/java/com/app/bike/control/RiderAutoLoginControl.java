/*
 * Logs a rider in again with the email and password saved in SessionManager, then sends them to
 * the next screen. startLoginProcess sends the login request only when a push registration id is
 * stored, and the listener from onAutoLoginResponse handles the reply. A successful login goes
 * through onLoginSuccess. It fetches the user image when an image path is saved and, whether that
 * fetch succeeds or fails, calls nextActivity. nextActivity finishes every activity in
 * GlobalConfig.mActivityStack and picks the next screen from the trip state that
 * RiderCheckTripParser stores in RiderCheckTripStatusModel.
 */
package com.app.bike.control;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.bike.GpsSettingScreen;
import com.app.bike.Model.RiderCheckTripStatusModel;
import com.app.bike.R;
import com.app.bike.RideModeHandling;
import com.app.bike.iHelper.AlertDialogClickListener;
import com.app.bike.prefrence.SessionManager;
import com.app.bike.rider.RiderLoginScreen;
import com.app.bike.utils.AppDialogUtils;
import com.app.bike.utils.GlobalConfig;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.webservice.GetUserImageAPIHandler;
import com.app.bike.webservice.RiderLoginAPIHandler;
import com.app.bike.webservice.ihelper.WebAPIResponseListener;

import java.util.ArrayList;

/**
 * Auto login for Rider
 */
public class RiderAutoLoginControl {

    private String TAG = RiderAutoLoginControl.class.getSimpleName();
    String device_token;
    private Activity mActivity;
    /**
     * Both views are assigned by startLoginProcess. The failure listener changes their visibility,
     * so it relies on that call having run first.
     */
    private RelativeLayout reTryView;
    private RelativeLayout loadingView;
    private boolean isAutoLogin = false;

    public RiderAutoLoginControl(Activity mLoginActivity) {

        mActivity = mLoginActivity;
    }

    /**
     * Start auto login process
     * @param reTryView
     * @param loadingView
     */
    public void startLoginProcess(RelativeLayout reTryView, RelativeLayout loadingView) {
        isAutoLogin = true;
        this.reTryView = reTryView;
        this.loadingView = loadingView;
        /** to get device token if available */
        device_token = SessionManager.getInstance(mActivity).getRegistrationId();
        /** get username and password from Shared preference */
        String email = (String) SessionManager.getInstance(mActivity).getUserDetails().get("emailId");
        String password = (String) SessionManager.getInstance(mActivity).getUserDetails().get("password");

        // Without a push registration id no login request is sent, so the loading view is
        // hidden and the retry view is shown instead.
        if (device_token != null && !device_token.isEmpty()) {
            /** call rider login API here */
            new RiderLoginAPIHandler(mActivity, email, password, device_token, "android",
                    onAutoLoginResponse(), true);
        } else {
            VVDNAndroidAppUtils.showLog(TAG, "device token is null");
            loadingView.setVisibility(View.GONE);
            reTryView.setVisibility(View.VISIBLE);
        }
    }

    /** API Response Listener */
    private WebAPIResponseListener onAutoLoginResponse() {
        // Success always calls onLoginSuccess with false, so the auto-login path skips the
        // trip-status check and ends on GpsSettingScreen.
        WebAPIResponseListener mListener = new WebAPIResponseListener() {
            @Override
            public void onSuccessOfResponse(Object... arguments) {
                VVDNAndroidAppUtils.showErrorLog(TAG, "On successssss");
                onLoginSuccess(false);
            }

            @Override
            public void onFailOfResponse(Object... arguments) {
                // The first argument is treated as the server message. The check below compares
                // its text, so any object whose toString matches the message takes the
                // bad-credentials branch.
                VVDNAndroidAppUtils.showLog(TAG, "" + arguments[0]);

                // Only this exact server message, compared ignoring case, counts as bad stored
                // credentials. Any other text or error shows the retry view.
                if (arguments[0].toString().equalsIgnoreCase("Invalid username or password")) {
                    // The registration id is read before clearPrefrences and written back after
                    // it. The saved credentials are wiped but the push id survives, so a later
                    // startLoginProcess can still send a request.
                    String reg_id = SessionManager.getInstance(mActivity).getRegistrationId();
                    SessionManager.getInstance(mActivity).clearPrefrences();
                    SessionManager.getInstance(mActivity)
                            .storeRegistrationId(reg_id);
                    // onOkClickListener() is evaluated as an argument, so the activity stack is
                    // already finished before the dialog appears. Only the positive click opens
                    // RiderLoginScreen.
                    AppDialogUtils.showMessageChooseDialog(mActivity, "Invalid username or password", mActivity.getResources()
                            .getString(R.string.ok), onOkClickListener());
                } else {
                    loadingView.setVisibility(View.GONE);
                    reTryView.setVisibility(View.VISIBLE);
                }

            }

            /**
             * Finishes all stacked activities and returns a listener that opens the login screen
             */
            private AlertDialogClickListener onOkClickListener() {
                int i = 0;
                // i is decremented and then incremented, so it stays 0 and each pass finishes and
                // removes the head of the list. With three stacked activities the loop works on
                // index 0 three times and stops when the list is empty.
                while (GlobalConfig.mActivityStack.size() > 0) {
                    GlobalConfig.mActivityStack.get(i).finish();
                    GlobalConfig.mActivityStack.remove(i);
                    i--;
                    i = i + 1;

                }
                // The emptied list is replaced with a new one, so activities that register later
                // go into a fresh list.
                GlobalConfig.mActivityStack = new ArrayList<Activity>();
                AlertDialogClickListener mAlertDialogClickListener = new AlertDialogClickListener() {
                    @Override
                    public void onClickOfAlertDialogPositive() {
                        mActivity.startActivity(
                                new Intent(mActivity, RiderLoginScreen.class));

                    }
                };
                return mAlertDialogClickListener;
            }


        };
        return mListener;
    }

    /**
     * Redirect Activity
     */
    public void onLoginSuccess(boolean isFromLoginScreen) {
        VVDNAndroidAppUtils.showLog(TAG, "get user image api called");
        String image_path = (String) SessionManager.getInstance(mActivity).getUserDetails().get("imagepath");
        // An empty image path skips the download and goes straight to nextActivity.
        if (!image_path.isEmpty()) {
            /** call api to fetch the user image */
            new GetUserImageAPIHandler(mActivity, image_path, "", false,
                    onImageDownloadResponseListener(isFromLoginScreen));
        } else {
            nextActivity(isFromLoginScreen);
        }
    }

    /**
     * Both callbacks continue to nextActivity, so a failed image download does not stop
     * navigation. isFromLogin is final so the anonymous listener can capture it.
     */
    private WebAPIResponseListener onImageDownloadResponseListener(final boolean isFromLogin) {
        WebAPIResponseListener mListener = new WebAPIResponseListener() {
            @Override
            public void onSuccessOfResponse(Object... arguments) {
                VVDNAndroidAppUtils.showLog(TAG, "inside success");
                nextActivity(isFromLogin);
            }

            @Override
            public void onFailOfResponse(Object... arguments) {
                VVDNAndroidAppUtils.showLog(TAG, "inside fail");
                nextActivity(isFromLogin);
            }
        };
        return mListener;
    }


    private void nextActivity(boolean isFromLogin) {
        int i = 0;
        // This is the same head-removal loop as in onOkClickListener. i stays 0, so every stacked
        // activity is finished before the next screen starts.
        while (GlobalConfig.mActivityStack.size() > 0) {
            GlobalConfig.mActivityStack.get(i).finish();
            GlobalConfig.mActivityStack.remove(i);
            i--;
            i = i + 1;

        }
        GlobalConfig.mActivityStack = new ArrayList<Activity>();

        // Only the login-screen path reads the trip status that RiderCheckTripParser stored. The
        // auto-login path opens GpsSettingScreen directly.
        if (isFromLogin) {
            int status = RiderCheckTripStatusModel.getInstance().getRider_Trip_Status();
            // Status codes 1002 to 1005 open GpsSettingScreen, and 1006 depends on rating_done.
            // Any other value opens RideModeHandling.
            if (status == 1002 || status == 1003
                    || status == 1004 || status == 1005) {
                VVDNAndroidAppUtils.showLog(TAG, " On Trip");
                mActivity.startActivity(
                        new Intent(mActivity, GpsSettingScreen.class));
            } else if (status == 1006) {
                // For status 1006, a rating_done of 0 opens GpsSettingScreen and any other value
                // opens RideModeHandling. For example, status 1006 with rating_done 1 goes to
                // RideModeHandling.
                if (RiderCheckTripStatusModel
                        .getInstance().getRating_done()
                        == 0) {
                    VVDNAndroidAppUtils.showLog(TAG, " Rating  Pending");
                    mActivity.startActivity(
                            new Intent(mActivity, GpsSettingScreen.class));

                } else {

                    VVDNAndroidAppUtils.showLog(TAG, " Rating  Done");
                    mActivity.startActivity(
                            new Intent(mActivity, RideModeHandling.class));
                }
            } else {
                VVDNAndroidAppUtils.showLog(TAG, " Trip Done");
                mActivity.startActivity(
                        new Intent(mActivity, RideModeHandling.class));
            }
        } else {
            mActivity.startActivity(
                    new Intent(mActivity, GpsSettingScreen.class));

        }
    }

}
