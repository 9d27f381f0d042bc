/*
 * Logs a pillion user back in silently, using the email, password and registration id saved in the
 * session. startLoginProcess swaps the given layouts from retry to loading and sends the login
 * request, and onAutoLoginResponse decides what happens next. On success, onLoginSuccess downloads
 * the stored profile image if there is one; however that download ends, nextActivity finishes
 * every activity in GlobalConfig.mActivityStack and opens the GPS setting screen. For bad
 * credentials, the session is wiped except the registration id, and a dialog leads back to the
 * login screen. Other failures show the retry layout.
 */
package com.app.bike.control;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.bike.GpsSettingScreen;
import com.app.bike.R;
import com.app.bike.iHelper.AlertDialogClickListener;
import com.app.bike.pillion.PillionLogInScreen;
import com.app.bike.prefrence.SessionManager;
import com.app.bike.utils.AppDialogUtils;
import com.app.bike.utils.GlobalConfig;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.webservice.GetUserImageAPIHandler;
import com.app.bike.webservice.PillionLoginAPIHandler;
import com.app.bike.webservice.ihelper.WebAPIResponseListener;

import java.util.ArrayList;

public class PillionAutoLoginControl {
    private String TAG = PillionAutoLoginControl.class.getSimpleName();
    String  device_token;
    private Activity mActivity;
    /**
     * Set only by startLoginProcess and read again by the login failure callback, so they stay
     * null until that method has run.
     */
    private RelativeLayout reTryView, loadingView;


    public PillionAutoLoginControl(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Both layouts must be non-null; they are switched here and kept for the asynchronous failure
     * path.
     */
    public void startLoginProcess(RelativeLayout reTryView,RelativeLayout loadingView) {
        this.reTryView=reTryView;
        this.loadingView=loadingView;
        this.reTryView.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.VISIBLE);
        device_token = SessionManager.getInstance(mActivity).getRegistrationId();
        // The stored email is sent as the username, alongside the password saved under its own key
        // in the same session details.
        String username = SessionManager.getInstance(mActivity).getUserDetails().get("emailId");
        String password = SessionManager.getInstance(mActivity).getUserDetails().get("password");

        // With no registration id the request is never sent, so the retry view is shown instead.
        if (device_token == null || device_token.isEmpty()) {
            VVDNAndroidAppUtils.showLog(TAG,"device token is null");
            this.loadingView.setVisibility(View.GONE);
            this.reTryView.setVisibility(View.VISIBLE);
        } else {
            // The reply comes back later through onAutoLoginResponse, so the loading layout stays
            // visible until one of its callbacks runs.
            new PillionLoginAPIHandler(mActivity, username, password, device_token, "android", true, onAutoLoginResponse());
        }
    }

    private WebAPIResponseListener onAutoLoginResponse() {
        WebAPIResponseListener mListener = new WebAPIResponseListener() {

            @Override
            public void onSuccessOfResponse(Object... arguments) {
                onLoginSuccess();
            }

            @Override
            public void onFailOfResponse(Object... objects) {
                // The first callback argument is taken as the failure message, so the handler is
                // expected to pass at least one.
                VVDNAndroidAppUtils.showLog(TAG, "" + objects[0]);

                // Only this exact server message (case ignored) counts as bad credentials; any
                // other failure lets the user retry.
                if (objects[0].toString().equalsIgnoreCase("Invalid username or password")){

                    // The registration id is read before the preferences are cleared and written
                    // back after, so it survives the wipe while the saved credentials do not.
                    String reg_id= SessionManager.getInstance(mActivity).getRegistrationId();;
                    SessionManager.getInstance(mActivity).clearPrefrences();
                    SessionManager.getInstance(mActivity).storeRegistrationId(reg_id);
                    AppDialogUtils.showMessageChooseDialog(mActivity, "Invalid username or password",
                            mActivity.getResources().getString(R.string.ok), onOkClickListener());


                }else{
                    // Network, timeout, server and auth errors, like any other failure, let the
                    // user retry instead of being logged out.
                    loadingView.setVisibility(View.GONE);
                    reTryView.setVisibility(View.VISIBLE);
                }
            }

            private AlertDialogClickListener onOkClickListener() {
                AlertDialogClickListener mAlertDialogClickListener = new AlertDialogClickListener() {
                    @Override
                    public void onClickOfAlertDialogPositive() {
                        // i rises and falls by one on each pass, so every pass finishes and
                        // removes element 0 until the list is empty; with three activities it runs
                        // three times, always at index 0.
                        for (int i = 0; GlobalConfig.mActivityStack.size() > 0; i++) {
                            GlobalConfig.mActivityStack.get(i).finish();
                            GlobalConfig.mActivityStack.remove(i);
                            i--;
                        }
                        GlobalConfig.mActivityStack = new ArrayList<Activity>();
                        mActivity.startActivity(new Intent(mActivity, PillionLogInScreen.class));
                    }
                };
                return mAlertDialogClickListener;
            }
        };
        return mListener;
    }

    /**
     * Runs after a successful login and only decides whether an image download comes before
     * navigation.
     */
    public void onLoginSuccess() {
        VVDNAndroidAppUtils.showLog(TAG, "get user api is called");
        String imagepath = SessionManager.getInstance(mActivity).getUserDetails().get("imagepath");
        VVDNAndroidAppUtils.showLog(TAG,"imagepath"+imagepath);
        // A null or empty image path skips the download and moves straight on.
        if (imagepath ==null || imagepath.isEmpty()){
            VVDNAndroidAppUtils.showLog(TAG,"no image");
            nextActivity();
        }else{
            VVDNAndroidAppUtils.showLog(TAG,"" +imagepath);
            // Both callbacks of the image listener call nextActivity, so a failed download still
            // reaches the GPS setting screen.
            new GetUserImageAPIHandler(mActivity, imagepath, "", false, onImageDownloadResponseListener());
        }

    }

    private WebAPIResponseListener onImageDownloadResponseListener() {
        WebAPIResponseListener mListener = new WebAPIResponseListener() {

            @Override
            public void onSuccessOfResponse(Object... arguments) {
                VVDNAndroidAppUtils.showLog(TAG,"inside success");
                nextActivity();
            }

            @Override
            public void onFailOfResponse(Object... objects) {
                VVDNAndroidAppUtils.showLog(TAG,"inside success");
                nextActivity();
            }
        };
        return mListener;
    }

    private void nextActivity() {
        // Same drain as the dialog handler: index 0 is finished and removed on each pass until the
        // stack is empty, and then a fresh list replaces it.
        for (int i = 0; GlobalConfig.mActivityStack.size() > 0; i++) {
            VVDNAndroidAppUtils.showLog(TAG, "Activity removed :" + GlobalConfig.mActivityStack.get(i));
            GlobalConfig.mActivityStack.get(i).finish();
            GlobalConfig.mActivityStack.remove(i);
            i--;
        }
        GlobalConfig.mActivityStack = new ArrayList<Activity>();
        mActivity.startActivity(new Intent(mActivity, GpsSettingScreen.class));

    }

}
