/*
 * Drives the rider's left slide-out menu. It binds the menu rows from the host activity's layout,
 * fills in the rider's name and profile picture from the session, and sends each tap to a screen.
 * Most navigation taps cancel queued "rider_check_trip_api" requests and stop polling. If the row
 * is not already the current tab, they push the matching fragment onto either the lite-mode or the
 * advanced-mode slider view, chosen by comparing the stored ride mode with the lite_mode_save
 * string, and then close that view's slide menu. State shared across instances lives in static
 * fields. Sign-out asks for confirmation, calls the logout API, and on success restarts at the
 * splash screen and clears the session.
 */
package com.app.bike.rider.control;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bike.AboutUs;
import com.app.bike.R;
import com.app.bike.RideModeOptionScreen;
import com.app.bike.SplashScreen;
import com.app.bike.application.BikerApplicationController;
import com.app.bike.iHelper.ChoiceDialogClickListener;
import com.app.bike.prefrence.SessionManager;
import com.app.bike.rider.RiderHomeScreeen;
import com.app.bike.rider.RiderMainSliderView;
import com.app.bike.rider.RiderTripHistory;
import com.app.bike.rider.RiderViewProfile;
import com.app.bike.rider.liteMode.RiderLiteHomeScreeen;
import com.app.bike.rider.liteMode.RiderLiteModeMainSliderView;
import com.app.bike.utils.AppDialogUtils;
import com.app.bike.utils.GlobalConfig;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.view.custom.RoundedImageView;
import com.app.bike.webservice.RiderLogoutAPIHandler;
import com.app.bike.webservice.ihelper.WebAPIResponseListener;

import java.io.File;
import java.util.HashMap;

/**
 * One instance handles clicks for all six menu rows. The constructor must run after the activity's
 * layout holding those rows is in place, or the view lookups find nothing.
 */
public class RiderLeftSlidingMenuControl implements View.OnClickListener {

    /**
     * Log tag passed to every VVDNAndroidAppUtils.showLog call here.
     */
    private String TAG = RiderLeftSlidingMenuControl.class.getSimpleName();

    /**
     * Static and overwritten by every construction, so all lookups, dialogs and the session always
     * use the activity passed most recently.
     */
    private static Activity mActivity;
    private RelativeLayout rider_tripHistory_layout, rider_signOut_layout, rider_home_layout, rider_ride_mode_layout, about_us_rl;
    private TextView mriderNameText;
    /**
     * Points at the most recently constructed instance; the constructor sets it before building
     * the views.
     */
    public static RiderLeftSlidingMenuControl mSlidingMenuControl;
    /**
     * Static so the avatar view found in initSlidingView stays reachable without this instance.
     */
    public static RoundedImageView rider_image;
    private HashMap<String, String> user;
    private LinearLayout rider_profile_pic_layout;

    public static String currentViewName = "";
    /**
     * Holds the tab id of the screen last opened from the menu. Each case compares it
     * case-insensitively so the screen already shown is not pushed again. assignClicks starts it
     * at "HOME".
     */
    public static String currentSelectedTabId = "";

    /**
     * Order matters: initSlidingView fills the view fields that assignClicks then dereferences, so
     * swapping the two calls would fail on null views.
     */
    public RiderLeftSlidingMenuControl(Activity mAct) {
        mActivity = mAct;
        mSlidingMenuControl = this;
        initSlidingView();
        assignClicks();
    }

    /**
     * Finds the menu views in mActivity and shows the rider's name and picture from the session's
     * user details map.
     */
    private void initSlidingView() {
        rider_tripHistory_layout = (RelativeLayout) mActivity.findViewById(R.id.rider_tripHistory_layout);
        rider_profile_pic_layout = (LinearLayout) mActivity.findViewById(R.id.rider_profile_pic_layout);
        rider_signOut_layout = (RelativeLayout) mActivity.findViewById(R.id.rider_signOut_layout);
        rider_image = (RoundedImageView) mActivity.findViewById(R.id.rider_image);
        rider_home_layout = (RelativeLayout) mActivity.findViewById(R.id.rider_home_layout);
        about_us_rl = (RelativeLayout) mActivity.findViewById(R.id.about_us_rl);
        rider_ride_mode_layout = (RelativeLayout) mActivity.findViewById(R.id.rider_ride_mode_layout);
        mriderNameText = (TextView) mActivity.findViewById(R.id.rider_name);
        user = new HashMap<String, String>();
        // The map from SessionManager must hold a non-null "imagepath", since isEmpty is called on
        // it directly below.
        user = SessionManager.getInstance(mActivity).getUserDetails();
        mriderNameText.setText(user.get("name"));
        // The stored path text serves only as a flag here. An empty value shows the default user
        // drawable; any other value makes the code load the picture from a fixed file under
        // external storage.
        if (user.get("imagepath").isEmpty()) {
            rider_image.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.user));
        } else {
            File file = new File(Environment.getExternalStorageDirectory() + "/.Pick_Up/rider", "rider_profile_image");
            VVDNAndroidAppUtils.showLog(TAG, "pic from image_folder in sliding menu" + file);
            // If that file is missing, the code falls back to the same default drawable as the
            // empty-path case.
            if (file.exists()) {
                Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                rider_image.setImageBitmap(bmp);
            } else {
                rider_image.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.user));
            }
        }
    }

    /**
     * Assign clicks to the Views.
     */
    private void assignClicks() {
        rider_profile_pic_layout.setOnClickListener(this);
        rider_tripHistory_layout.setOnClickListener(this);
        rider_signOut_layout.setOnClickListener(this);
        rider_home_layout.setOnClickListener(this);
        rider_ride_mode_layout.setOnClickListener(this);
        about_us_rl.setOnClickListener(this);

        rider_profile_pic_layout.setTag("PROFLIE");
        rider_tripHistory_layout.setTag("HISTORY");
        rider_signOut_layout.setTag("SIGNOUT");
        about_us_rl.setTag("ABOUTUS");
        rider_home_layout.setTag("HOME");
        rider_ride_mode_layout.setTag("RIDE");
        // The menu starts with Home as the selected tab, so tapping Home right after construction
        // only closes the menu.
        currentSelectedTabId = "HOME";

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rider_profile_pic_layout: {
                //to cancel pending requests
                BikerApplicationController.getInstance().getRequestQueue().cancelAll("rider_check_trip_api");
                AppDialogUtils.stopPolling();

                VVDNAndroidAppUtils.showLog(TAG, " Current TAb :" + currentSelectedTabId);
                // Skips the push when the profile screen is already the selected tab, which stops
                // repeated taps from stacking copies.
                if (!currentSelectedTabId.equalsIgnoreCase("PROFILE")) {
                    currentSelectedTabId = "PROFILE";
                    // Marks that a menu screen now sits above home; the Home case sets this back
                    // to false before backing out.
                    GlobalConfig.IS_SLIDE_MENU_FRAGMENT_PUSHED = true;
                    // The stored ride mode equal to lite_mode_save picks the lite slider view; any
                    // other value picks the advanced one. The same test recurs in every case.
                    if (SessionManager.getInstance(mActivity).getRideMode().equalsIgnoreCase(mActivity.getResources().getString(R.string.lite_mode_save))) {
                        // Calls removeAllOldNotHomeFragment first, then pushes the new screen.
                        RiderLiteModeMainSliderView.mMainSliderViewInstance.removeAllOldNotHomeFragment();
                        RiderLiteModeMainSliderView.mMainSliderViewInstance.pushFragment(new RiderViewProfile());
                    } else {
                        RiderMainSliderView.mMainSliderViewInstance.removeAllOldNotHomeFragment();
                        RiderMainSliderView.mMainSliderViewInstance.pushFragment(new RiderViewProfile());

                    }
                }

                if (SessionManager.getInstance(mActivity).getRideMode().equalsIgnoreCase(mActivity.getResources().getString(R.string.lite_mode_save))) {
                    RiderLiteModeMainSliderView.mSlideMenu.close(true);
                } else {
                    RiderMainSliderView.mSlideMenu.close(true);

                }

            }
            break;

            // Unlike the other navigation rows, Home cancels no requests and leaves polling
            // running.
            case R.id.rider_home_layout: {

                VVDNAndroidAppUtils.showLog(TAG, "Current Selected TAB " +currentSelectedTabId);
                if (!currentSelectedTabId.equalsIgnoreCase("HOME")) {
                    VVDNAndroidAppUtils.showLog(TAG, "pushing HOME");

                    if (SessionManager.getInstance(mActivity).getRideMode().equalsIgnoreCase(mActivity.getResources().getString(R.string.lite_mode_save))) {
                        // Backs out only when the top of the fragment stack is not already the
                        // home screen. For example, with trip history on top, one onBackPressed is
                        // issued; with home on top, nothing is popped.
                        if (!(RiderLiteModeMainSliderView.mFragmentStack.lastElement() instanceof RiderLiteHomeScreeen)) {
                            GlobalConfig.IS_SLIDE_MENU_FRAGMENT_PUSHED = false;
                            RiderLiteModeMainSliderView.mMainSliderViewInstance.onBackPressed();
                        }
                        VVDNAndroidAppUtils.showLog(TAG, "Lite MOde Closing Slide Menu");                       

                    } else {
                        if (!(RiderMainSliderView.mFragmentStack.lastElement() instanceof RiderHomeScreeen)) {
                            GlobalConfig.IS_SLIDE_MENU_FRAGMENT_PUSHED = false;
                            RiderMainSliderView.mMainSliderViewInstance.onBackPressed();
                        }
                        VVDNAndroidAppUtils.showLog(TAG, " Advance Mode Closing Slide Menu");                                    
                        RiderMainSliderView.mSlideMenu.close(true);

                    }

                }

                if (SessionManager.getInstance(mActivity).getRideMode().equalsIgnoreCase(mActivity.getResources().getString(R.string.lite_mode_save))) {
                    RiderLiteModeMainSliderView.mSlideMenu.close(true);
                } else {
                    RiderMainSliderView.mSlideMenu.close(true);
                }
                // Set to HOME on every path through this case, including when the tab already was
                // HOME.
                currentSelectedTabId = "HOME";
            }
            break;

            case R.id.rider_tripHistory_layout: {
                //to cancel pending requests
                BikerApplicationController.getInstance().getRequestQueue().cancelAll("rider_check_trip_api");
                AppDialogUtils.stopPolling();
                // Same pattern as the profile row: cancel and stop polling always, push only when
                // the tab changes.
                if (!currentSelectedTabId.equalsIgnoreCase("HISTORY")) {
                    currentSelectedTabId = "HISTORY";
                    GlobalConfig.IS_SLIDE_MENU_FRAGMENT_PUSHED = true;
                    if (SessionManager.getInstance(mActivity).getRideMode().equalsIgnoreCase(mActivity.getResources().getString(R.string.lite_mode_save))) {
                        RiderLiteModeMainSliderView.mMainSliderViewInstance.removeAllOldNotHomeFragment();
                        RiderLiteModeMainSliderView.mMainSliderViewInstance.pushFragment(new RiderTripHistory());
                    } else {
                        RiderMainSliderView.mMainSliderViewInstance.removeAllOldNotHomeFragment();
                        RiderMainSliderView.mMainSliderViewInstance.pushFragment(new RiderTripHistory());
                    }

                }               
                
                if (SessionManager.getInstance(mActivity).getRideMode().equalsIgnoreCase(mActivity.getResources().getString(R.string.lite_mode_save))) {
                    RiderLiteModeMainSliderView.mSlideMenu.close(true);
                } else {
                    RiderMainSliderView.mSlideMenu.close(true);
                }
            }
            break;

            case R.id.rider_ride_mode_layout: {
                //to cancel pending requests
                BikerApplicationController.getInstance().getRequestQueue().cancelAll("rider_check_trip_api");
                AppDialogUtils.stopPolling();
                // Pushes RideModeOptionScreen onto the slider view for the current mode, so the
                // ride-mode screen opens inside whichever mode is active.
                if (!currentSelectedTabId.equalsIgnoreCase("RIDE")) {
                    currentSelectedTabId = "RIDE";
                    GlobalConfig.IS_SLIDE_MENU_FRAGMENT_PUSHED = true;
                    if (SessionManager.getInstance(mActivity).getRideMode().equalsIgnoreCase(mActivity.getResources().getString(R.string.lite_mode_save))) {
                        VVDNAndroidAppUtils.showLog(TAG, "Lite Mode Selcetd");                            
                        RiderLiteModeMainSliderView.mMainSliderViewInstance.removeAllOldNotHomeFragment();
                        RiderLiteModeMainSliderView.mMainSliderViewInstance.pushFragment(new RideModeOptionScreen());
                    } else {
                        VVDNAndroidAppUtils.showLog(TAG, "Advance Mode Selcted ");        
                        RiderMainSliderView.mMainSliderViewInstance.removeAllOldNotHomeFragment();
                        RiderMainSliderView.mMainSliderViewInstance.pushFragment(new RideModeOptionScreen());
                    }


                }                
                if (SessionManager.getInstance(mActivity).getRideMode().equalsIgnoreCase(mActivity.getResources().getString(R.string.lite_mode_save))) {
                    RiderLiteModeMainSliderView.mSlideMenu.close(true);
                } else {
                    RiderMainSliderView.mSlideMenu.close(true);
                }
            }
            break;

            case R.id.about_us_rl: {
                //to cancel pending requests
                BikerApplicationController.getInstance().getRequestQueue().cancelAll("rider_check_trip_api");
                AppDialogUtils.stopPolling();
                // The About Us screen follows the same tab guard and push sequence as the other
                // screens.
                if (!currentSelectedTabId.equalsIgnoreCase("ABOUTUS")) {
                    currentSelectedTabId = "ABOUTUS";
                    GlobalConfig.IS_SLIDE_MENU_FRAGMENT_PUSHED = true;

                    if (SessionManager.getInstance(mActivity).getRideMode().equalsIgnoreCase(mActivity.getResources().getString(R.string.lite_mode_save))) {                            
                        RiderLiteModeMainSliderView.mMainSliderViewInstance.removeAllOldNotHomeFragment();
                        RiderLiteModeMainSliderView.mMainSliderViewInstance.pushFragment(new AboutUs());
                    } else {                            
                        RiderMainSliderView.mMainSliderViewInstance.removeAllOldNotHomeFragment();
                        RiderMainSliderView.mMainSliderViewInstance.pushFragment(new AboutUs());
                    }

                }                
               
                if (SessionManager.getInstance(mActivity).getRideMode().equalsIgnoreCase(mActivity.getResources().getString(R.string.lite_mode_save))) {
                    RiderLiteModeMainSliderView.mSlideMenu.close(true);
                } else {
                    RiderMainSliderView.mSlideMenu.close(true);
                }
            }
            break;
            // Sign-out closes the menu first and then asks for confirmation. It neither cancels
            // requests nor changes currentSelectedTabId, and the session stays intact until the
            // logout API reports success.
            case R.id.rider_signOut_layout: {
                if (SessionManager.getInstance(mActivity).getRideMode().equalsIgnoreCase(mActivity.getResources().getString(R.string.lite_mode_save))) {
                    RiderLiteModeMainSliderView.mSlideMenu.close(true);
                } else {
                    RiderMainSliderView.mSlideMenu.close(true);

                }

                AppDialogUtils.showDialogWithOptions(mActivity, mActivity.getResources().getString(R.string.signout_alert), mActivity.getResources().getString(R.string.yes),
                        mActivity.getResources().getString(R.string.no), signoutManager());

            }
            break;

            default: {
            }

        }

    }

    /**
     * Builds the yes/no callbacks for the sign-out dialog. Yes starts logout, and No does nothing
     * here.
     */
    private ChoiceDialogClickListener signoutManager() {
        ChoiceDialogClickListener mChoiceDialogClickListener = new ChoiceDialogClickListener() {

            @Override
            public void onClickOfPositive() {
                // Constructing the handler is the only action taken. Its outcome comes back
                // through the listener built by ApiResponseListener.
                new RiderLogoutAPIHandler(mActivity, ApiResponseListener());
            }

            @Override
            public void onClickOfNegative() {
            }
        };
        return mChoiceDialogClickListener;
    }

    /**
     * Builds the callbacks for the logout response: success tears down the screens and the
     * session, failure leaves the rider logged in.
     */
    private WebAPIResponseListener ApiResponseListener() {
        WebAPIResponseListener mListener = new WebAPIResponseListener() {
            @Override
            public void onSuccessOfResponse(Object... arguments) {
                // The ride mode is read here while the session still holds it; logoutUser runs
                // last in this method.
                if (SessionManager.getInstance(mActivity).getRideMode()
                        .equalsIgnoreCase(mActivity.getResources().getString(R.string.lite_mode_save))) {
                    RiderLiteModeMainSliderView.mMainSliderViewInstance.removeAllOldFragment();
                } else {
                    RiderMainSliderView.mMainSliderViewInstance.removeAllOldFragment();
                }
                // Starts the splash screen and finishes this activity, so Back does not return to
                // the logged-in menu.
                mActivity.startActivity(new Intent(mActivity, SplashScreen.class));
                mActivity.finish();
                AppDialogUtils.stopPolling();
                SessionManager.getInstance(mActivity).logoutUser();
            }

            @Override
            public void onFailOfResponse(Object... arguments) {
                // On failure, shows a try-again message with an OK button and a null listener, and
                // changes no state.
                AppDialogUtils.showMessageChooseDialog(mActivity, mActivity.getResources().getString(R.string.try_again),
                        mActivity.getResources().getString(R.string.ok), null);
            }
        };
        return mListener;
    }

    /**
     * Posts the name update to the UI thread, so callers may invoke it from a background thread.
     * It returns the given name at once, possibly before the text view has changed.
     */
    public String updateDataOnSlidingMenu(final String sliding_name) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mriderNameText.setText(sliding_name);
            }
        });

        return sliding_name;
    }

}
