/*
 * Runs the rider's home screen in lite mode. It shows whether the rider is online, offline or
 * blocked, and takes a trip through the incoming request, arrival, a start meter reading and an
 * end meter reading. Shared singletons drive every decision: RiderCheckTripStatusModel holds the
 * trip and account flags, UpdateLatLngModel holds the current position, and SessionManager holds
 * the online status and trip distance. Button and header taps call web API handlers, and the
 * trip-action listeners store the response in the trip model and then call
 * HandleCheckTripAPIResponse on the shared RiderLiteCheckTripStatusControl. The start and end of a
 * trip go through a meter dialog and an AsyncTask, which reverse-geocodes the position off the UI
 * thread before posting the API call.
 */
package com.app.bike.rider.liteMode;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bike.Model.RiderCheckTripStatusModel;
import com.app.bike.Model.UpdateLatLngModel;
import com.app.bike.R;
import com.app.bike.control.APIResponseControl;
import com.app.bike.control.DistanceMatrixControl;
import com.app.bike.control.GPSTracker;
import com.app.bike.control.HeaderViewManager;
import com.app.bike.control.RiderCheckTripParser;
import com.app.bike.control.RiderLocationUpdatePolling;
import com.app.bike.control.Rider_lite_control.RiderLiteCheckTripStatusControl;
import com.app.bike.iHelper.AlertDialogClickListener;
import com.app.bike.iHelper.ChoiceDialogClickListener;
import com.app.bike.iHelper.HeaderViewClickListener;
import com.app.bike.prefrence.SessionManager;
import com.app.bike.rider.RiderMainSliderView;
import com.app.bike.rider.RiderRatingScreen;
import com.app.bike.utils.AppDialogUtils;
import com.app.bike.utils.GlobalConfig;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.view.custom.RoundedImageView;
import com.app.bike.webservice.RiderAcceptRequestAPIHandler;
import com.app.bike.webservice.RiderArrivedAPIHandler;
import com.app.bike.webservice.RiderBeginTripAPIHandler;
import com.app.bike.webservice.RiderCancelTripAPIHandler;
import com.app.bike.webservice.RiderChangeOnlineStatusAPIHandler;
import com.app.bike.webservice.RiderCheckTripAPIHandler;
import com.app.bike.webservice.RiderTripEndAPIHandler;
import com.app.bike.webservice.control.WebserviceAPISuccessFailManager;
import com.app.bike.webservice.ihelper.WebAPIResponseListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class RiderLiteHomeScreeen extends Fragment implements View.OnClickListener {

    RiderLocationUpdatePolling mRiderLocationUpdatePolling;


    private static String TAG = RiderLiteHomeScreeen.class.getSimpleName();
    /**
     * Root view inflated in onCreateView. It is static, so every instance shares it until the next
     * inflate replaces it. The header manager is rebound to this view each time a header is
     * rebuilt.
     */
    private static View mView;
    /**
     * Created in initviews with this fragment. Polling starts and stops through it, and the
     * trip-action API listeners pass each response to its HandleCheckTripAPIResponse.
     */
    public static RiderLiteCheckTripStatusControl mCheckTripStatusControl;
    /**
     * Set to the current fragment in initviews, so other code can reach the live screen through
     * this static field.
     */
    public static RiderLiteHomeScreeen mRiderHomeInstance;
    /**
     * Taken from RiderLiteModeMainSliderView in initviews. manageHeaderOfScreen reads it again
     * from there if it is null.
     */
    public static Activity mActivity;
    double lat = 0.0;
    double lng = 0.0;
    String viewType = "";
    GPSTracker mTracker;
    static LatLng current_latLng;
    static Dialog dialog = null;
    /**
     * A new timer is created on each getGPSLocation call and cancelled inside its own first run.
     */
    private Timer mGPSLocationTimer;
    public String finalMeterReading, changedMeterReading, initialMeterReading;
    /**
     * Guards the one-time bikeAnimation call in the fully active branch of riderActive. The
     * move_to_rider_home path sets it to true, and a vehicle status of 0 clears it.
     */
    private boolean isAlreadyShown = false;
    ImageView animation_bike;

    private boolean isBlinkingAnimationGoingOn = false;
    private boolean isBlinkingAnimationLTGoingOn = false;

    RoundedImageView pillionComing_request_image;

    TextView offline;

    RelativeLayout rider_active_layout;

    RelativeLayout waiting_for_request_rl;

    TextView meter_start_reading, meter_start_time_reading;

    TextView pillionComing_request_tv_name, pillionComing_request_tv_address,  to, pillionComing_request_tv_destination_address;

    RelativeLayout rider_arrived_rl, rider_start_trip_rl, rider_end_trip_rl;


    RelativeLayout on_Trip_rl;
    RelativeLayout requesting_userInfo_layout;
    RelativeLayout trip_status_change_btn_outer_rl;
    RelativeLayout meter_rl;
    RelativeLayout riderArriving_rl_callPillion, riderArriving_rl_smsPillion;
    private SupportMapFragment supportMapFragmentInstacne;
    TextView rider_active_text;
    RelativeLayout online_view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is stored in the static mView before initviews runs, because
        // initviews, the header setup and every stage method find their views through it.
        mView = inflater.inflate(R.layout.rider_lite_home_screen, container, false);
        if (RiderMainSliderView.mActivity != null) {
            VVDNAndroidAppUtils.showLog(TAG, "************ Rider Main SLider View is not null ****************");
        }
        // The order matters. initviews binds the views and creates the trip-status control that
        // UpdateUI, called inside it, needs. bikeAnimation then uses the bound online_view and
        // animation_bike, and may run a second time if UpdateUI already ran it. Click listeners
        // are attached last, once every target view is bound.
        initviews();
        bikeAnimation();
        assignClicks();
        return mView;
    }

    private void initviews() {
        // The activity and the slide menu come from the lite-mode slider view, so that view must
        // exist before this fragment is created. The left menu is enabled here, and the trip-stage
        // methods turn it off again.
        mActivity = RiderLiteModeMainSliderView.mActivity;
        RiderLiteModeMainSliderView.mMainSliderViewInstance.startLeftSlidingMenu();
        // Clears the shared pause flag for check-trip polling on every entry to this screen.
        GlobalConfig.isCheckTripPollingPaused = false;

        // A GPS read starts only when the shared model holds 0.0 for both coordinates, which the
        // app treats as having no fix. A single non-zero coordinate skips it. getGPSLocation
        // builds its own tracker, so the one created here is replaced at once.
        if (UpdateLatLngModel.getInstance().getCurrent_latitude() == 0.0 && UpdateLatLngModel.getInstance().getCurrent_longitude() == 0.0) {
            mTracker = new GPSTracker(mActivity);
            getGPSLocation();
        }

        mRiderHomeInstance = this;

        rider_active_layout = (RelativeLayout) mView.findViewById(R.id.rider_active_layout);
        on_Trip_rl = (RelativeLayout) mView.findViewById(R.id.on_Trip_rl);
        requesting_userInfo_layout = (RelativeLayout) mView.findViewById(R.id.requesting_userInfo_layout);
        trip_status_change_btn_outer_rl = (RelativeLayout) mView.findViewById(R.id.trip_status_change_btn_outer_rl);
        waiting_for_request_rl = (RelativeLayout) mView.findViewById(R.id.waiting_for_request_rl);

        meter_rl = (RelativeLayout) mView.findViewById(R.id.meter_rl);

        rider_arrived_rl = (RelativeLayout) mView.findViewById(R.id.rider_arrived_rl);
        rider_start_trip_rl = (RelativeLayout) mView.findViewById(R.id.rider_start_trip_rl);
        rider_end_trip_rl = (RelativeLayout) mView.findViewById(R.id.rider_end_trip_rl);

        riderArriving_rl_callPillion = (RelativeLayout) mView.findViewById(R.id.riderArriving_rl_callPillion);
        riderArriving_rl_smsPillion = (RelativeLayout) mView.findViewById(R.id.riderArriving_rl_smsPillion);

        rider_active_text = (TextView) mView.findViewById(R.id.rider_active_text);

        pillionComing_request_tv_name = (TextView) mView.findViewById(R.id.pillionComing_request_tv_name);
        pillionComing_request_tv_address = (TextView) mView.findViewById(R.id.pillionComing_request_tv_address);
        to = (TextView) mView.findViewById(R.id.to);
        pillionComing_request_tv_destination_address = (TextView) mView.findViewById(R.id.pillionComing_request_tv_destination_address);
        meter_start_time_reading = (TextView) mView.findViewById(R.id.meter_start_time_reading);
        meter_start_reading = (TextView) mView.findViewById(R.id.meter_start_reading);
        online_view = (RelativeLayout) mView.findViewById(R.id.online_view);
        pillionComing_request_image = (RoundedImageView) mView.findViewById(R.id.pillionComing_request_image);
        animation_bike = (ImageView) mView.findViewById(R.id.animation_bike);
        offline = (TextView) mView.findViewById(R.id.offline);
        // The blocked-account panel, its text and the offline label start hidden. riderActive and
        // bikeAnimation show them when the account flags call for it.
        rider_active_layout.setVisibility(View.GONE);
        rider_active_text.setVisibility(View.GONE);
        offline.setVisibility(View.GONE);

        // This must be created before UpdateUI, because several of its branches call
        // startCheckTripPolling on this control.
        mCheckTripStatusControl = new RiderLiteCheckTripStatusControl(mActivity, RiderLiteHomeScreeen.this);

        UpdateUI();

    }

    /**
     * Runs only when the rider is active, email-verified and has vehicle status 1, each equal to
     * 1. For any other combination the views keep their current state. A session status of 126
     * shows the online view and starts the blinking bike. Any other status stops the blink and
     * shows the offline label.
     */
    private void bikeAnimation() {

        if (RiderCheckTripStatusModel.getInstance().getRider_active() == 1 &&
                RiderCheckTripStatusModel.getInstance().getRider_email_verified() == 1 &&
                RiderCheckTripStatusModel.getInstance().getRider_vehicle_status() == 1) {
            // 126: rider is online
            if (SessionManager.getInstance(mActivity).getRiderStatus() == 126) {
                VVDNAndroidAppUtils.showLog(TAG, "******** start animation ************");
                online_view.setVisibility(View.VISIBLE);
                Animation mFadeInAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.blinking);
                animation_bike.startAnimation(mFadeInAnimation);
                offline.setVisibility(View.GONE);
            } else {
                online_view.setVisibility(View.GONE);
                animation_bike.clearAnimation();
                offline.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Uses the same three account checks as bikeAnimation. A rider who is already online starts
     * check-trip polling straight away. Any other status opens a Yes/No prompt, and Yes calls the
     * status API through ChooseOnlineorOffline.
     */
    private void showGoOnline() {
        if (RiderCheckTripStatusModel.getInstance().getRider_active() == 1 &&
                RiderCheckTripStatusModel.getInstance().getRider_email_verified() == 1 &&
                RiderCheckTripStatusModel.getInstance().getRider_vehicle_status() == 1) {
            if (SessionManager.getInstance(mActivity).getRiderStatus() == 126) {
                VVDNAndroidAppUtils.showLog(TAG, "move to rider home inside if online");
                if (RiderCheckTripStatusModel.getInstance().getRider_active() == 1) {
                    startCheckTripPolling();
                }
            } else {
                VVDNAndroidAppUtils.showLog(TAG, "move to rider home inside if online");

                // The prompt only asks. Polling starts later, in ChangeRiderStatusAPIListener,
                // once the server reports the rider online.
                AppDialogUtils.showDialogWithOptions(mActivity, mActivity.getResources().getString(R.string.do_you_want_to_go_online_to_start_ride_request), mActivity.getResources().getString(R.string.yes), mActivity.getResources().getString(R.string.no), ChooseOnlineorOffline());
            }
        }
    }

    /**
     * Only these five trip-action views use this fragment as their click listener. Header taps go
     * through the HeaderViewClickListener objects built further down.
     */
    private void assignClicks() {

        riderArriving_rl_callPillion.setOnClickListener(this);
        riderArriving_rl_smsPillion.setOnClickListener(this);

        rider_arrived_rl.setOnClickListener(this);
        rider_end_trip_rl.setOnClickListener(this);
        rider_start_trip_rl.setOnClickListener(this);


    }

    /**
     * Chooses the starting stage from the rider_login_intent string in the fragment arguments.
     * With no arguments, viewType stays empty and the default branch runs. That branch acts like
     * move_to_rider_home, but without the animation call and without setting isAlreadyShown.
     */
    private void UpdateUI() {
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            viewType = mBundle.getString("rider_login_intent");
        }

        VVDNAndroidAppUtils.showLog(TAG, " intent teype " + viewType);

        switch (viewType) {
            case "move_to_rider_home":

                VVDNAndroidAppUtils.showLog(TAG, "move to rider home inside");
                manageHeaderOfScreen();

                showGoOnline();
                // Marks the animation as started, so riderActive's active branch does not start it
                // a second time.
                isAlreadyShown = true;

                bikeAnimation();
                initialView();
                break;

            // A deactivated account goes straight to riderActive, which picks the message and the
            // header. No polling is started on this path.
            case "move_to_rider_home_rider_deactivated":
                riderActive();
                break;

            // A request has already been sent, so only the header and polling are set up. The body
            // layout is not reset here.
            case "move_to_rider_home_request_sent":

                manageHeaderOfScreen();
                startCheckTripPolling();
                break;

            // Each on-trip case sets the stage layout and fills in the pillion details from the
            // trip model. The trip-end case does not start polling here.
            case "move_to_rider_on_trip_arrived_now":
                VVDNAndroidAppUtils.showLog(TAG, "in move to request accepted");
                onRequestAccepted();
                startCheckTripPolling();
                setUserInfo();
                break;

            case "move_to_rider_on_trip_start_trip":
                setUserInfo();
                onRiderArrived();
                startCheckTripPolling();
                break;

            case "move_to_rider_on_trip_end":
                setUserInfo();
                onRiderTripStarted();
                break;

            default:
                manageHeaderOfScreen();
                showGoOnline();
                initialView();
                break;
        }
    }

    /**
     * All polling goes through the trip-status control created in initviews, so it must exist
     * before this is called.
     */
    private void startCheckTripPolling() {
        VVDNAndroidAppUtils.showLog(TAG, "********** starting polling *****************");
        mCheckTripStatusControl.startRiderCheckTripStatusPolling();

    }

    /**
     * Rebuilds the header from the trip model, checking the account first. An inactive or
     * email-unverified account gets the deactivate title and a refresh icon. A vehicle status of
     * 0, 2 or 3 gets vehicle_deactivated and a refresh icon. Otherwise the trip status picks the
     * header: 1002 shows a Cancel text button, and 1003 and 1005 show plain titles with no
     * listener. Any other status resets the body to the waiting layout and shows the online (126)
     * or offline (127) title with menu and toggle icons.
     */
    public void manageHeaderOfScreen() {
        if (mActivity == null) {
            mActivity = RiderLiteModeMainSliderView.mActivity;
        }
        VVDNAndroidAppUtils.showLog(TAG, "manage header is called");
        VVDNAndroidAppUtils.showLog(TAG, "mActivity :" + mActivity);
        // Email verification is tested with != 0 here, but bikeAnimation needs == 1. A value such
        // as 2 passes this check and fails that one.
        if (RiderCheckTripStatusModel.getInstance().getRider_active() == 1 && RiderCheckTripStatusModel.getInstance().getRider_email_verified() != 0) {
            // Any vehicle status other than 0, 2 and 3 counts as usable here. For example, 1
            // passes, while 2 falls through to the vehicle_deactivated header.
            if (RiderCheckTripStatusModel.getInstance().getRider_vehicle_status() != 0 && RiderCheckTripStatusModel.getInstance().getRider_vehicle_status() != 2 && RiderCheckTripStatusModel.getInstance().getRider_vehicle_status() != 3) {
                int rider_status = RiderCheckTripStatusModel.getInstance().getRider_Trip_Status();
                if (rider_status == 1002) {
                    // During the arriving stage, the right-side Cancel text is wired to
                    // headerViewClickListener, which asks before cancelling the trip.
                    HeaderViewManager.getInstance().InitializeHeaderView(null, mView, headerViewClickListener());
                    HeaderViewManager.getInstance().setHeading(mActivity, true, mActivity.getResources().getString(R.string.arriving), true);
                    HeaderViewManager.getInstance().setLeftSideHeaderView(false, false, 0, "");
                    HeaderViewManager.getInstance().setRightSideHeaderView(false, true, 0, mActivity.getResources().getString(R.string.cancel));
                } else if (rider_status == 1003) {
                    HeaderViewManager.getInstance().InitializeHeaderView(null, mView, null);
                    HeaderViewManager.getInstance().setHeading(mActivity, true, mActivity.getResources().getString(R.string.rider_arr), true);
                    HeaderViewManager.getInstance().setLeftSideHeaderView(false, false, 0, "");
                    HeaderViewManager.getInstance().setRightSideHeaderView(false, false, 0, "");
                } else if (rider_status == 1005) {
                    HeaderViewManager.getInstance().InitializeHeaderView(null, mView, null);
                    HeaderViewManager.getInstance().setHeading(mActivity, true, mActivity.getResources().getString(R.string.on_trip), true);
                    HeaderViewManager.getInstance().setLeftSideHeaderView(false, false, 0, "");
                    HeaderViewManager.getInstance().setRightSideHeaderView(false, false, 0, "");
                } else {
                    // This branch also calls initialView. Calling this method during a trip with
                    // any status other than 1002, 1003 or 1005 therefore hides the trip panels.
                    HeaderViewManager.getInstance().InitializeHeaderView(null, mView, ClickOfHeaderLeftRightView());
                    initialView();
                    // Only session values 126 and 127 set a title and icons. Any other value
                    // leaves the freshly initialised header without them.
                    if (SessionManager.getInstance(mActivity).getRiderStatus() == 126) {
                        HeaderViewManager.getInstance().setHeading(mActivity, true, mActivity.getResources().getString(R.string.waiting_for_request), false);
                        HeaderViewManager.getInstance().setLeftSideHeaderView(true, false, R.drawable.menu, "");
                        HeaderViewManager.getInstance().setRightSideHeaderView(true, false, R.drawable.online, "");
                    } else if (SessionManager.getInstance(mActivity).getRiderStatus() == 127) {
                        HeaderViewManager.getInstance().setHeading(mActivity, true, mActivity.getResources().getString(R.string.offline_mode), false);
                        HeaderViewManager.getInstance().setLeftSideHeaderView(true, false, R.drawable.menu, "");
                        HeaderViewManager.getInstance().setRightSideHeaderView(true, false, R.drawable.offline, "");
                    }
                }
            } else {
                HeaderViewManager.getInstance().InitializeHeaderView(null, mView, ClickOfHeaderLeftRightView());
                HeaderViewManager.getInstance().setHeading(mActivity, true, mActivity.getResources().getString(R.string.vehicle_deactivated), false);
                HeaderViewManager.getInstance().setLeftSideHeaderView(true, false, R.drawable.menu, "");
                HeaderViewManager.getInstance().setRightSideHeaderView(true, false, R.drawable.refresh, "");
            }

        } else {
            HeaderViewManager.getInstance().InitializeHeaderView(null, mView, ClickOfHeaderLeftRightView());
            HeaderViewManager.getInstance().setHeading(mActivity, true, mActivity.getResources().getString(R.string.deactivate), false);
            HeaderViewManager.getInstance().setLeftSideHeaderView(true, false, R.drawable.menu, "");
            HeaderViewManager.getInstance().setRightSideHeaderView(true, false, R.drawable.refresh, "");
        }

    }

    /**
     * Builds the header listener used outside a trip. When the account passes the same checks as
     * manageHeaderOfScreen, the right button toggles online status after a confirmation. Otherwise
     * it acts as refresh and posts a check-trip call under a progress dialog. The left button
     * always opens the slide menu.
     */
    private HeaderViewClickListener ClickOfHeaderLeftRightView() {
        HeaderViewClickListener mHeaderViewClickListener = new HeaderViewClickListener() {

            @Override
            public void onClickOfHeaderRightView() {
                VVDNAndroidAppUtils.keyboardDown(mActivity);
                // This is the same account test manageHeaderOfScreen uses to choose between the
                // online/offline icon and the refresh icon, so the icon shown matches what the tap
                // does.
                if (RiderCheckTripStatusModel.getInstance().getRider_active() == 1 && RiderCheckTripStatusModel.getInstance().getRider_email_verified() != 0 && RiderCheckTripStatusModel.getInstance().getRider_vehicle_status() != 0 && RiderCheckTripStatusModel.getInstance().getRider_vehicle_status() != 2 && RiderCheckTripStatusModel.getInstance().getRider_vehicle_status() != 3) {
                    if(SessionManager.getInstance(mActivity).getRiderStatus()== 126){
                        // GO Offline
                        AppDialogUtils.showDialogWithOptions(mActivity, mActivity.getResources().getString(R.string.are_you_sure_do_you_want_to_go_offline), mActivity.getResources().getString(R.string.yes), mActivity.getResources().getString(R.string.no), onGoOfflineClickListener());

                    }
                    else{
                        // GO Online
                        AppDialogUtils.showDialogWithOptions(mActivity, mActivity.getResources().getString(R.string.are_you_sure_do_you_want_to_go_online), mActivity.getResources().getString(R.string.yes), mActivity.getResources().getString(R.string.no), onGoOnlineClickListener());

                    }
                } else {
                    // The refresh sends the current position, the stored trip distance as text,
                    // the trip id and the GPS angle. The response arrives in onCheckTripListener.
                    VVDNAndroidAppUtils.showProgressDialog(mActivity, mActivity.getResources().getString(R.string.refreshing), false);
                    new RiderCheckTripAPIHandler(mActivity, onCheckTripListener(),false).postAPICall(UpdateLatLngModel.getInstance().getCurrent_latitude(), UpdateLatLngModel.getInstance().getCurrent_longitude(), "" + SessionManager.getInstance(mActivity).getTripDistance(), RiderCheckTripStatusModel.getInstance().getRider_trip_id(),UpdateLatLngModel.getInstance().getGps_angle(),true);
                }
            }

            // The progress dialog is closed on both outcomes. On success, the response is parsed
            // into the shared trip model and then passed to HandleCheckTripAPIResponse. A failure
            // changes nothing else.
            private WebAPIResponseListener onCheckTripListener() {
                WebAPIResponseListener mListener = new WebAPIResponseListener() {

                    @Override
                    public void onSuccessOfResponse(Object... arguments) {
                        VVDNAndroidAppUtils.hideProgressDialog();
                        RiderCheckTripParser.getInstance().parseCheckTripResponse(mActivity, arguments[0].toString());
                        mCheckTripStatusControl.HandleCheckTripAPIResponse();
                    }

                    @Override
                    public void onFailOfResponse(Object... arguments) {
                        VVDNAndroidAppUtils.hideProgressDialog();
                    }
                };

                return mListener;
            }

            // Yes asks the status API to go offline by passing false, and the result arrives in
            // ChangeRiderStatusAPIListener. No does nothing.
            private ChoiceDialogClickListener onGoOfflineClickListener() {
                ChoiceDialogClickListener mListener = new ChoiceDialogClickListener() {

                    @Override
                    public void onClickOfPositive() {
                        new RiderChangeOnlineStatusAPIHandler(mActivity, false, ChangeRiderStatusAPIListener());
                    }

                    @Override
                    public void onClickOfNegative() {

                    }
                };
                return mListener;
            }

            // Yes asks the status API to go online by passing true. The header only changes once
            // ChangeRiderStatusAPIListener sees the server's reply.
            private ChoiceDialogClickListener onGoOnlineClickListener() {
                ChoiceDialogClickListener mListener = new ChoiceDialogClickListener() {

                    @Override
                    public void onClickOfPositive() {
                        new RiderChangeOnlineStatusAPIHandler(mActivity, true, ChangeRiderStatusAPIListener());
                    }

                    @Override
                    public void onClickOfNegative() {

                    }
                };
                return mListener;
            }

            // Hides the keyboard before opening the lite-mode slide menu, so the menu is not drawn
            // under the soft keyboard.
            @Override
            public void onClickOfHeaderLeftView() {
                VVDNAndroidAppUtils.keyboardDown(mActivity);
                RiderLiteModeMainSliderView.mSlideMenu.open(false, true);
            }
        };
        return mHeaderViewClickListener;
    }

    /**
     * Treats the argument as a package name. It returns true when the package manager finds it,
     * and false when getPackageInfo throws NameNotFoundException.
     */
    private boolean isAppInstalled(String uri) {
        PackageManager pm = mActivity.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Shows a new incoming request, but only while the session status is 126. Offline only logs.
     * The waiting layout is hidden and the request dialog opens with the pickup address, or with
     * an empty string when the model has none. The dialog's choices go to onTimerListener.
     */
    public void startSchedular() {


        if (SessionManager.getInstance(mActivity).getRiderStatus() == 126) {
            String pick_up_add = RiderCheckTripStatusModel.getInstance().getPillion_request_origin_address();
            if (pick_up_add != null && !pick_up_add.isEmpty()) {
                waiting_for_request_rl.setVisibility(View.GONE);
                AppDialogUtils.showInComingRequestDialog(mActivity, pick_up_add, onTimerListener());
            } else {
                waiting_for_request_rl.setVisibility(View.GONE);
                AppDialogUtils.showInComingRequestDialog(mActivity, "", onTimerListener());
            }
        } else {
            VVDNAndroidAppUtils.showErrorLog(TAG, "Rider is offline");
        }

    }

    /**
     * Accept posts the accept API. Decline posts a cancel with the current position, code 1, and a
     * listener flagged as coming from the request dialog. A cancel made during a trip uses code 2
     * instead.
     */
    private ChoiceDialogClickListener onTimerListener() {
        ChoiceDialogClickListener mListener = new ChoiceDialogClickListener() {

            @Override
            public void onClickOfPositive() {

                new RiderAcceptRequestAPIHandler(mActivity, onRequestAcceptListener());
            }

            @Override
            public void onClickOfNegative() {
                new RiderCancelTripAPIHandler(mActivity, UpdateLatLngModel.getInstance().getCurrent_latitude(), UpdateLatLngModel.getInstance().getCurrent_longitude(), 1, riderCancelledTripWebAPIResponseListener(true));
            }
        };
        return mListener;
    }

    /**
     * Sets the waiting layout: the slide menu is enabled again, the trip panels are hidden and the
     * waiting panel is shown. The three stage methods below set the same panel group. They differ
     * in the action button shown: Arrived after acceptance, Start Trip after arrival, and End Trip
     * plus the meter row once the trip has started.
     */
    public void initialView() {

        RiderLiteModeMainSliderView.mMainSliderViewInstance.startLeftSlidingMenu();
        rider_active_layout.setVisibility(View.GONE);
        on_Trip_rl.setVisibility(View.GONE);
        requesting_userInfo_layout.setVisibility(View.GONE);
        trip_status_change_btn_outer_rl.setVisibility(View.GONE);
        waiting_for_request_rl.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the arriving header with a Cancel text button wired to headerViewClickListener, and
     * hides the left side. The slide menu stays locked from here until the waiting layout returns.
     */
    public void onRequestAccepted() {

        HeaderViewManager.getInstance().InitializeHeaderView(null, mView, headerViewClickListener());
        HeaderViewManager.getInstance().setHeading(mActivity, true, mActivity.getResources().getString(R.string.arriving), true);
        VVDNAndroidAppUtils.showErrorLog(TAG, "Request Accepted..");
        HeaderViewManager.getInstance().setRightSideHeaderView(false, true, 0, mActivity.getResources().getString(R.string.cancel));
        HeaderViewManager.getInstance().setLeftSideHeaderView(false, false, 0, "");
        RiderLiteModeMainSliderView.mMainSliderViewInstance.StopLeftSlidingMenu();
        on_Trip_rl.setVisibility(View.VISIBLE);
        requesting_userInfo_layout.setVisibility(View.VISIBLE);
        trip_status_change_btn_outer_rl.setVisibility(View.VISIBLE);
        rider_arrived_rl.setVisibility(View.VISIBLE);
        rider_end_trip_rl.setVisibility(View.GONE);
        rider_start_trip_rl.setVisibility(View.GONE);
        waiting_for_request_rl.setVisibility(View.GONE);
        meter_rl.setVisibility(View.GONE);
    }

    /**
     * The header listener is null here, so neither side of the header responds during this stage.
     * Start Trip is the only action button shown.
     */
    public void onRiderArrived() {
        HeaderViewManager.getInstance().InitializeHeaderView(null, mView, null);
        HeaderViewManager.getInstance().setHeading(mActivity, true, mActivity.getResources().getString(R.string.rider_arr), true);
        HeaderViewManager.getInstance().setRightSideHeaderView(false, false, 0, "");
        HeaderViewManager.getInstance().setLeftSideHeaderView(false, false, 0, "");
        RiderLiteModeMainSliderView.mMainSliderViewInstance.StopLeftSlidingMenu();
        on_Trip_rl.setVisibility(View.VISIBLE);
        requesting_userInfo_layout.setVisibility(View.VISIBLE);
        trip_status_change_btn_outer_rl.setVisibility(View.VISIBLE);
        rider_arrived_rl.setVisibility(View.GONE);
        rider_end_trip_rl.setVisibility(View.GONE);
        rider_start_trip_rl.setVisibility(View.VISIBLE);
        waiting_for_request_rl.setVisibility(View.GONE);
        meter_rl.setVisibility(View.GONE);
    }

    /**
     * Sets the same panels as the arrived stage, but shows End Trip and the meter row. The meter
     * row is filled from the model's start time and start meter.
     */
    public void onRiderTripStarted() {
        HeaderViewManager.getInstance().InitializeHeaderView(null, mView, null);
        HeaderViewManager.getInstance().setHeading(mActivity, true, mActivity.getResources().getString(R.string.on_trip), true);
        HeaderViewManager.getInstance().setRightSideHeaderView(false, false, 0, "");
        HeaderViewManager.getInstance().setLeftSideHeaderView(false, false, 0, "");
        RiderLiteModeMainSliderView.mMainSliderViewInstance.StopLeftSlidingMenu();
        on_Trip_rl.setVisibility(View.VISIBLE);
        requesting_userInfo_layout.setVisibility(View.VISIBLE);
        trip_status_change_btn_outer_rl.setVisibility(View.VISIBLE);
        rider_arrived_rl.setVisibility(View.GONE);
        rider_end_trip_rl.setVisibility(View.VISIBLE);
        rider_start_trip_rl.setVisibility(View.GONE);
        waiting_for_request_rl.setVisibility(View.GONE);
        meter_rl.setVisibility(View.VISIBLE);

        String time = RiderCheckTripStatusModel.getInstance().getTime();
        meter_start_time_reading.setText(time);

        // the start meter is kept in metres, shown in Km
        String meterSt = RiderCheckTripStatusModel.getInstance().getRequest_start_meter();
        // Worked example: a stored start meter of 12345 gives 12.345 and the text 12.345 Km. The
        // stored value must parse as a number.
        double Km = Double.parseDouble("" + meterSt) / 1000;
        meter_start_reading.setText(Km + " Km");

    }

    public void onRiderTripEnded() {
    }

    /**
     * Copies the pillion's name, pickup, destination and photo, plus the start meter and time,
     * from the trip model into the trip panel. The name, pickup, destination and image strings are
     * used directly, so the model must hold non-null values for them.
     */
    public void setUserInfo() {

        VVDNAndroidAppUtils.showLog(TAG, "User Info Already set ");

        VVDNAndroidAppUtils.showLog(TAG, "Destination Changed");

        pillionComing_request_tv_name.setText(RiderCheckTripStatusModel.getInstance().getPillion_name().toString().trim());
        VVDNAndroidAppUtils.showLog(TAG, "" + RiderCheckTripStatusModel.getInstance().getPillion_request_origin_address());
        pillionComing_request_tv_address.setText(RiderCheckTripStatusModel.getInstance().getPillion_request_origin_address().toString().trim());

        double Km = 0.0;
        String meterSt = RiderCheckTripStatusModel.getInstance().getRequest_start_meter();
        // An empty start meter shows 0.0 Km. Otherwise the metres are divided by 1000, so 2500
        // becomes 2.5 Km.
        if (!meterSt.isEmpty()) {
            Km = Double.parseDouble("" + meterSt) / 1000;
        }
        meter_start_reading.setText(Km + " Km");
        VVDNAndroidAppUtils.showLog(TAG, "********** started reading *********** :" + Km);

        String time = RiderCheckTripStatusModel.getInstance().getTime();
        VVDNAndroidAppUtils.showLog(TAG, "********** time ********* : " + time);
        meter_start_time_reading.setText(time);

        // With a destination, the "to" label and the address are made visible. Without one, only
        // the address text is replaced with the no-destination string, and visibility is left as
        // it was.
        if (!RiderCheckTripStatusModel.getInstance().getPillion_request_destination_address().isEmpty()) {
            to.setVisibility(View.VISIBLE);
            pillionComing_request_tv_destination_address.setVisibility(View.VISIBLE);
            pillionComing_request_tv_destination_address.setText(RiderCheckTripStatusModel.getInstance().getPillion_request_destination_address().toString().trim());
        } else {
            pillionComing_request_tv_destination_address.setText(mActivity.getResources().getString(R.string.no_destination));
        }


        String imageUrl = RiderCheckTripStatusModel.getInstance().getPillion_image();

        VVDNAndroidAppUtils.showLog(TAG, "" + imageUrl);
        // An empty image URL falls back to the bundled user drawable. Otherwise the URL is loaded
        // into the rounded image view.
        if (imageUrl.isEmpty()) {
            pillionComing_request_image.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.user));
        } else {
            VVDNAndroidAppUtils.showLog(TAG, "" + imageUrl);
            VVDNAndroidAppUtils.setRiderImages(imageUrl, true, pillionComing_request_image, mActivity);
        }
    }


    /**
     * Shows the incoming_request title with the online icon. The header gets a null listener, so
     * taps do nothing while the request is pending.
     */
    public void onTimerStart() {
        VVDNAndroidAppUtils.showLog(TAG, "on timer start");
        HeaderViewManager.getInstance().InitializeHeaderView(null, mView, null);
        HeaderViewManager.getInstance().setHeading(mActivity, true, mActivity.getResources().getString(R.string.incoming_request), false);
        HeaderViewManager.getInstance().setRightSideHeaderView(true, false, R.drawable.online, "");
    }

    /**
     * Used in the arriving stage. The right-side text button asks for confirmation, and
     * onRequestCancelListener posts the cancel. The left side does nothing.
     */
    private HeaderViewClickListener headerViewClickListener() {
        HeaderViewClickListener mListener = new HeaderViewClickListener() {

            @Override
            public void onClickOfHeaderRightView() {


                AppDialogUtils.showDialogWithOptions(mActivity, mActivity.getResources().getString(R.string.are_you_sure_do_you_want_cancel_the_request), mActivity.getResources().getString(R.string.yes), mActivity.getResources().getString(R.string.no), onRequestCancelListener());

            }

            @Override
            public void onClickOfHeaderLeftView() {
            }
        };
        return mListener;
    }

    private ChoiceDialogClickListener onRequestCancelListener() {
        ChoiceDialogClickListener mListener = new ChoiceDialogClickListener() {

            @Override
            public void onClickOfPositive() {

                // A cancel during a trip uses code 2 and a listener flagged false, so the polling
                // pause flag is left untouched.
                new RiderCancelTripAPIHandler(mActivity, UpdateLatLngModel.getInstance().getCurrent_latitude(), UpdateLatLngModel.getInstance().getCurrent_longitude(), 2, riderCancelledTripWebAPIResponseListener(false));

            }

            @Override
            public void onClickOfNegative() {
            }
        };
        return mListener;
    }


    /**
     * OK logs finalMeterReading and pushes a new rating screen onto the slider's fragment stack.
     */
    private AlertDialogClickListener meterReadingOkOnTripOverListener() {
        AlertDialogClickListener mAlertDialogClickListener = new AlertDialogClickListener() {

            @Override
            public void onClickOfAlertDialogPositive() {
                VVDNAndroidAppUtils.showLog(TAG, finalMeterReading);
                RiderRatingScreen rating_screen = new RiderRatingScreen();
                RiderLiteModeMainSliderView.mMainSliderViewInstance.pushFragment(rating_screen);

            }
        };
        return mAlertDialogClickListener;
    }


    /**
     * Public Yes/No handler used by the go-online prompt. Yes requests online status, and No
     * leaves the rider as they are.
     */
    public ChoiceDialogClickListener ChooseOnlineorOffline() {
        ChoiceDialogClickListener mChoiceDialogClickListener = new ChoiceDialogClickListener() {

            @Override
            public void onClickOfPositive() {
                new RiderChangeOnlineStatusAPIHandler(mActivity, true, ChangeRiderStatusAPIListener());
            }

            @Override
            public void onClickOfNegative() {

            }
        };
        return mChoiceDialogClickListener;
    }

    /**
     * Reads the first response argument as text and compares it, ignoring case, with Rider Online
     * and Rider Offline. Any other text, or a failure, leaves the screen as it is. Online rebuilds
     * the header with the toggle listener, restarts the animation and starts polling.
     */
    protected WebAPIResponseListener ChangeRiderStatusAPIListener() {
        WebAPIResponseListener mListener = new WebAPIResponseListener() {

            @Override
            public void onSuccessOfResponse(Object... arguments) {
                String msg = arguments[0].toString();
                if (msg.equalsIgnoreCase("Rider Online")) {
                    HeaderViewManager.getInstance().InitializeHeaderView(null, mView, ClickOfHeaderLeftRightView());
                    HeaderViewManager.getInstance().setHeading(mActivity, true, mActivity.getResources().getString(R.string.waiting_for_request), false);
                    HeaderViewManager.getInstance().setRightSideHeaderView(true, false, R.drawable.online, "");
                    bikeAnimation();
                    startCheckTripPolling();
                } else if (msg.equalsIgnoreCase("Rider Offline")) {
                    // Polling is stopped before the header is redrawn, so no check-trip poll runs
                    // while the offline header is being shown.
                    mCheckTripStatusControl.stopDriverCheckTripStatusPolling();
                    bikeAnimation();
                    HeaderViewManager.getInstance().InitializeHeaderView(null, mView, ClickOfHeaderLeftRightView());
                    HeaderViewManager.getInstance().setHeading(mActivity, true, mActivity.getResources().getString(R.string.offline_mode), false);
                    HeaderViewManager.getInstance().setRightSideHeaderView(true, false, R.drawable.offline, "");
                    mCheckTripStatusControl.stopDriverCheckTripStatusPolling();
                }
            }

            @Override
            public void onFailOfResponse(Object... arguments) {

            }
        };
        return mListener;
    }

    /**
     * Reverse-geocodes one result and blocks while doing so, which is why the AsyncTasks call it
     * from doInBackground. Each address line from index 0 up to getMaxAddressLineIndex is added
     * with a trailing space, so lines A and B give "A B ". A null list returns the text "No
     * Address returned!". Any exception, including get(0) on an empty list, returns the
     * cannot_fetch_location string, and the callers test for that string.
     */
    public String getCompleteAddressString(double LATITUDE, double LONGITUDE) {
        String strAdd = "";
        Geocoder geocoder;
        try {
            geocoder = new Geocoder(mActivity, Locale.getDefault());
            List<Address> addresses;
            addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
            if (addresses != null) {
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder("");


                if (returnedAddress.getMaxAddressLineIndex() <= 2) {
                    for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                        strReturnedAddress.append(returnedAddress.getAddressLine(i)).append(" ");
                    }
                }
                else {
                    for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                        strReturnedAddress.append(returnedAddress.getAddressLine(i)).append(" ");
                    }
                }
                strAdd = strReturnedAddress.toString();
                VVDNAndroidAppUtils.showLog("Current loction address: ", "" + strReturnedAddress.toString());
            } else {
                VVDNAndroidAppUtils.showLog("Current loction address: ", "No Address returned!");
                strAdd = "No Address returned!";
            }
        } catch (Exception e) {
            e.printStackTrace();
            VVDNAndroidAppUtils.showLog("My Current loction address", "Canont fetch location!");
            strAdd = mActivity.getResources().getString(R.string.cannot_fetch_location);
        }
        return strAdd;
    }


    /**
     * Reduces the response to a numeric message code and stores it as the trip status before
     * HandleCheckTripAPIResponse runs. Other fields of the response are not parsed into the model.
     * A failure does nothing.
     */
    private WebAPIResponseListener arrivedWebAPIResponseListener() {
        WebAPIResponseListener mListener = new WebAPIResponseListener() {

            @Override
            public void onSuccessOfResponse(Object... arguments) {
                if (arguments != null && arguments.length > 0) {
                    int msg = WebserviceAPISuccessFailManager.getInstance().getReponseMessageCode(arguments[0].toString());
                    VVDNAndroidAppUtils.showLog(TAG, "" + msg);
                    RiderCheckTripStatusModel.getInstance().setRider_Trip_Status(msg);
                    mCheckTripStatusControl.HandleCheckTripAPIResponse();
                } else {
                    VVDNAndroidAppUtils.showErrorLog(TAG, "arguments is null or empty");
                }
            }

            @Override
            public void onFailOfResponse(Object... arguments) {
            }
        };
        return mListener;
    }

    /**
     * Resets the stored trip distance to 0 before parsing, so the distance kept for the new trip
     * starts from zero. The whole response is then parsed into the model before the control acts
     * on it.
     */
    private WebAPIResponseListener riderBeginTripWebAPIResponseListener() {
        WebAPIResponseListener mListener = new WebAPIResponseListener() {

            @Override
            public void onSuccessOfResponse(Object... arguments) {
                if (arguments != null && arguments.length > 0) {
                    int msg = WebserviceAPISuccessFailManager.getInstance().getReponseMessageCode(arguments[0].toString());
                    VVDNAndroidAppUtils.showLog(TAG, "" + msg);
                    SessionManager.getInstance(mActivity).setTripDistance(0.0f);
                    RiderCheckTripParser.getInstance().parseCheckTripResponse(mActivity, arguments[0].toString());
                    mCheckTripStatusControl.HandleCheckTripAPIResponse();
                } else {
                    VVDNAndroidAppUtils.showErrorLog(TAG, "arguments is null or empty");
                }
            }

            @Override
            public void onFailOfResponse(Object... arguments) {

                // On failure, shows a message dialog with the text that
                // WebserviceAPISuccessFailManager derives from the arguments.
                AppDialogUtils.showAPIResponseMessageDialog(mActivity, WebserviceAPISuccessFailManager.getInstance().getReponseMessage(arguments.toString()));
            }
        };
        return mListener;
    }

    /**
     * Closes the EndTripTask progress dialog on failure, and on a success that carries arguments.
     * The whole response is parsed into the model before the control acts on it.
     */
    private WebAPIResponseListener riderTripEndWebAPIResponseListener() {
        WebAPIResponseListener mListener = new WebAPIResponseListener() {

            @Override
            public void onSuccessOfResponse(Object... arguments) {
                if (arguments != null && arguments.length > 0) {
                    VVDNAndroidAppUtils.hideProgressDialog();

                    RiderCheckTripParser.getInstance().parseCheckTripResponse(mActivity, arguments[0].toString());
                    mCheckTripStatusControl.HandleCheckTripAPIResponse();

                } else {
                    VVDNAndroidAppUtils.showErrorLog(TAG, "arguments is null or empty");
                }
            }

            @Override
            public void onFailOfResponse(Object... arguments) {
                VVDNAndroidAppUtils.hideProgressDialog();
            }
        };
        return mListener;
    }

    /**
     * isCancelFromRequestComing is true for a decline from the incoming-request dialog, and in
     * that case an online rider gets GlobalConfig.isPollingPaused cleared. In every case, the
     * response code becomes the trip status and the control is asked to handle it.
     */
    private WebAPIResponseListener riderCancelledTripWebAPIResponseListener(final boolean isCancelFromRequestComing) {
        WebAPIResponseListener mListener = new WebAPIResponseListener() {

            @Override
            public void onSuccessOfResponse(Object... arguments) {
                if (arguments != null && arguments.length > 0) {
                    if (isCancelFromRequestComing) {
                        if (SessionManager.getInstance(mActivity).getRiderStatus() == 126) {
                            VVDNAndroidAppUtils.showLog(TAG, "move to rider home inside if online");
                            GlobalConfig.isPollingPaused = false;
                        } else {
                            VVDNAndroidAppUtils.showLog(TAG, "Rider Is offline");
                        }
                    }
                    int msg = WebserviceAPISuccessFailManager.getInstance().getReponseMessageCode(arguments[0].toString());
                    VVDNAndroidAppUtils.showLog(TAG, " On Cancel :" + msg);
                    RiderCheckTripStatusModel.getInstance().setRider_Trip_Status(msg);
                    VVDNAndroidAppUtils.showLog(TAG, " After Setting status :" + RiderCheckTripStatusModel.getInstance().getRider_Trip_Status());
                    mCheckTripStatusControl.HandleCheckTripAPIResponse();
                } else {
                    VVDNAndroidAppUtils.showErrorLog(TAG, "arguments is null or empty");
                }
            }

            @Override
            public void onFailOfResponse(Object... arguments) {

            }
        };
        return mListener;
    }

    /**
     * The response's message code becomes the new trip status, and HandleCheckTripAPIResponse
     * takes over from there. Empty arguments only log an error.
     */
    public WebAPIResponseListener onRequestAcceptListener() {
        WebAPIResponseListener mListener = new WebAPIResponseListener() {

            @Override
            public void onSuccessOfResponse(Object... arguments) {
                if (arguments != null && arguments.length > 0) {

                    if (arguments != null && arguments.length > 0) {

                        int msg = WebserviceAPISuccessFailManager.getInstance().getReponseMessageCode(arguments[0].toString());
                        VVDNAndroidAppUtils.showLog(TAG, "" + msg);
                        RiderCheckTripStatusModel.getInstance().setRider_Trip_Status(msg);
                        mCheckTripStatusControl.HandleCheckTripAPIResponse();

                    } else {
                        VVDNAndroidAppUtils.showErrorLog(TAG, "arguments is null or empty");
                    }
                } else {
                    VVDNAndroidAppUtils.showErrorLog(TAG, "arguments is null or empty");
                }
            }

            @Override
            public void onFailOfResponse(Object... arguments) {

            }
        };
        return mListener;
    }


    /**
     * Creates a new tracker and a new timer on each call. onActivityResult calls this again after
     * the settings screen, so each return schedules one more single check.
     */
    public void getGPSLocation() {
        mTracker = new GPSTracker(mActivity);
        mGPSLocationTimer = new Timer();
        // The first check runs after 1 s on the Timer's background thread. The timer is cancelled
        // on that check, and the settings prompt is shown when no location can be read.
        mGPSLocationTimer.scheduleAtFixedRate(new TimerTask() {

            @SuppressLint("MissingPermission")
            @Override
            public void run() {

                if (mTracker.canGetLocation()) {
                    // Written to the shared model, so the trip tasks and every API call read the
                    // same position.
                    UpdateLatLngModel.getInstance().setCurrent_latitude(mTracker.getLatitude());
                    UpdateLatLngModel.getInstance().setCurrent_longitude(mTracker.getLongitude());
                    VVDNAndroidAppUtils.showLog(TAG, "Your Location is - \n" + "Latitude : " + UpdateLatLngModel.getInstance().getCurrent_latitude() + "\nLongitude : " + UpdateLatLngModel.getInstance().getCurrent_longitude());

                }
                // The timer stops on this first check. A tracker that cannot get a location is
                // handled like a 0,0 reading, which the app treats as "no location" throughout.
                mGPSLocationTimer.cancel();
                if (!mTracker.canGetLocation() || UpdateLatLngModel.getInstance().getCurrent_latitude() == 0.0 || UpdateLatLngModel.getInstance().getCurrent_longitude() == 0.0) {
                    VVDNAndroidAppUtils.showErrorLog(TAG, "GPS Or location base service OFF...");
                    // The settings dialog must be built on the UI thread, and this run method
                    // executes on the Timer's thread.
                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            enableLocationSettings();

                        }
                    });
                }
            }

        }, 1000, 2000);

    }

    /**
     * Settings opens the system location settings with request code 100, and Cancel only closes
     * the dialog. The prompt text is hard-coded rather than taken from resources.
     */
    private void enableLocationSettings() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);

        alertDialog.setTitle("GPS is settings");

        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");

        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

                startActivityForResult(settingsIntent, 100);
            }
        });

        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialog.show();
    }

    /**
     * Ignores the request and result codes, so any activity result delivered to this fragment
     * reruns the GPS check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getGPSLocation();
    }

    /**
     * Decides which blocking message, if any, replaces the body. The checks run in a fixed order
     * and the first match wins: a trip in progress changes nothing; then email verified equal to
     * 0; then active equal to 0, 2 or 3; then vehicle status 3, 2 and 0. Each blocking branch
     * hides the trip and waiting panels, shows its message, rebuilds the header and stops polling
     * if the timer exists.
     */
    public void riderActive() {

        int active = RiderCheckTripStatusModel.getInstance().getRider_active();
        int email_verification = RiderCheckTripStatusModel.getInstance().getRider_email_verified();
        VVDNAndroidAppUtils.showLog(TAG + "hss", "" + active);
        int status = RiderCheckTripStatusModel.getInstance().getRider_Trip_Status();
        // Example: status 1006 with rating_done equal to 1 falls through to the account checks,
        // while 1006 with rating_done equal to 0 leaves the screen untouched.
        if (status == 1002 || status == 1003 || status == 1004 || status == 1005 || (status == 1006 && RiderCheckTripStatusModel.getInstance().getRating_done() != 1)) {

            VVDNAndroidAppUtils.showLog(TAG, "Rider activation");
        } else if (email_verification == 0) {
            rider_active_layout.setVisibility(View.VISIBLE);
            rider_active_text.setVisibility(View.VISIBLE);
            on_Trip_rl.setVisibility(View.GONE);
            requesting_userInfo_layout.setVisibility(View.GONE);
            trip_status_change_btn_outer_rl.setVisibility(View.GONE);
            waiting_for_request_rl.setVisibility(View.GONE);
            rider_active_text.setText(mActivity.getResources().getString(R.string.rider_not_verified));
            manageHeaderOfScreen();
            // Polling is stopped only when the shared check-trip timer exists, so a screen that
            // never started polling skips the stop call.
            if (GlobalConfig.mAPIPollingTimerForCheckTrip != null) {
                mCheckTripStatusControl.stopDriverCheckTripStatusPolling();
            }

        } else if (active == 0) {
            rider_active_layout.setVisibility(View.VISIBLE);
            rider_active_text.setVisibility(View.VISIBLE);
            on_Trip_rl.setVisibility(View.GONE);
            requesting_userInfo_layout.setVisibility(View.GONE);
            trip_status_change_btn_outer_rl.setVisibility(View.GONE);
            waiting_for_request_rl.setVisibility(View.GONE);
            // For active values 0, 2 and 3, the message comes from
            // APIResponseControl.RESPONSE_CODE, looked up by the active value itself.
            rider_active_text.setText(APIResponseControl.RESPONSE_CODE.get(active));
            manageHeaderOfScreen();
            if (GlobalConfig.mAPIPollingTimerForCheckTrip != null) {
                mCheckTripStatusControl.stopDriverCheckTripStatusPolling();
            }

        } else if (active == 2) {
            rider_active_layout.setVisibility(View.VISIBLE);
            rider_active_text.setVisibility(View.VISIBLE);
            on_Trip_rl.setVisibility(View.GONE);
            requesting_userInfo_layout.setVisibility(View.GONE);
            trip_status_change_btn_outer_rl.setVisibility(View.GONE);
            waiting_for_request_rl.setVisibility(View.GONE);
            rider_active_text.setText(APIResponseControl.RESPONSE_CODE.get(active));
            manageHeaderOfScreen();
            if (GlobalConfig.mAPIPollingTimerForCheckTrip != null) {
                mCheckTripStatusControl.stopDriverCheckTripStatusPolling();
            }
        } else if (active == 3) {
            rider_active_layout.setVisibility(View.VISIBLE);
            rider_active_text.setVisibility(View.VISIBLE);
            rider_active_text.setText(APIResponseControl.RESPONSE_CODE.get(active));
            on_Trip_rl.setVisibility(View.GONE);
            requesting_userInfo_layout.setVisibility(View.GONE);
            trip_status_change_btn_outer_rl.setVisibility(View.GONE);
            waiting_for_request_rl.setVisibility(View.GONE);
            manageHeaderOfScreen();
            if (GlobalConfig.mAPIPollingTimerForCheckTrip != null) {
                mCheckTripStatusControl.stopDriverCheckTripStatusPolling();
            }
        } else if (RiderCheckTripStatusModel.getInstance().getRider_vehicle_status() == 3) {
            rider_active_layout.setVisibility(View.VISIBLE);
            rider_active_text.setVisibility(View.VISIBLE);
            on_Trip_rl.setVisibility(View.GONE);
            requesting_userInfo_layout.setVisibility(View.GONE);
            trip_status_change_btn_outer_rl.setVisibility(View.GONE);
            waiting_for_request_rl.setVisibility(View.GONE);
            rider_active_text.setText(mActivity.getResources().getString(R.string.vehicle_not_added));
            manageHeaderOfScreen();
            if (GlobalConfig.mAPIPollingTimerForCheckTrip != null) {
                mCheckTripStatusControl.stopDriverCheckTripStatusPolling();
            }

        } else if (RiderCheckTripStatusModel.getInstance().getRider_vehicle_status() == 2) {
            rider_active_layout.setVisibility(View.VISIBLE);
            rider_active_text.setVisibility(View.VISIBLE);
            on_Trip_rl.setVisibility(View.GONE);
            requesting_userInfo_layout.setVisibility(View.GONE);
            trip_status_change_btn_outer_rl.setVisibility(View.GONE);
            waiting_for_request_rl.setVisibility(View.GONE);
            rider_active_text.setText(mActivity.getResources().getString(R.string.vechile_acivation_under_process));
            manageHeaderOfScreen();
            if (GlobalConfig.mAPIPollingTimerForCheckTrip != null) {
                mCheckTripStatusControl.stopDriverCheckTripStatusPolling();
            }

        } else if (RiderCheckTripStatusModel.getInstance().getRider_vehicle_status() == 0) {
            // Clearing the flag lets the active branch run bikeAnimation again once the vehicle
            // status changes.
            isAlreadyShown = false;
            rider_active_layout.setVisibility(View.VISIBLE);
            rider_active_text.setVisibility(View.VISIBLE);
            on_Trip_rl.setVisibility(View.GONE);
            requesting_userInfo_layout.setVisibility(View.GONE);
            trip_status_change_btn_outer_rl.setVisibility(View.GONE);
            waiting_for_request_rl.setVisibility(View.GONE);
            rider_active_text.setText(mActivity.getResources().getString(R.string.vechile_deactive));
            manageHeaderOfScreen();
            if (GlobalConfig.mAPIPollingTimerForCheckTrip != null) {
                mCheckTripStatusControl.stopDriverCheckTripStatusPolling();
            }
        } else {
            VVDNAndroidAppUtils.showLog(TAG, "******************* Rider Active *******************");
            rider_active_layout.setVisibility(View.GONE);
            rider_active_text.setVisibility(View.GONE);
            manageHeaderOfScreen();


            // Repeated calls in the active state start the animation only once. The
            // move_to_rider_home path sets the same flag.
            if (!isAlreadyShown) {
                isAlreadyShown = true;
                bikeAnimation();
            }

        }
    }

    /**
     * SMS opens the messaging app with an sms: URI built from the pillion's phone number. Call
     * uses ACTION_CALL with a tel: URI, which dials directly and needs the CALL_PHONE permission
     * at run time. Arrived posts the arrived API. Start and End open the meter dialog in its start
     * or end mode.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.riderArriving_rl_smsPillion:

                String number = RiderCheckTripStatusModel.getInstance().getPillion_phone();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + number)));
                break;

            case R.id.riderArriving_rl_callPillion:

                String pillion_number = RiderCheckTripStatusModel.getInstance().getPillion_phone();
                VVDNAndroidAppUtils.showLog(TAG, "Pilion number" + pillion_number);
                Intent call_intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + pillion_number));
                startActivity(call_intent);

                break;
            case R.id.rider_arrived_rl:
                new RiderArrivedAPIHandler(mActivity, arrivedWebAPIResponseListener());
                break;

            case R.id.rider_start_trip_rl:
                showMeter(mActivity, true);
                break;
            case R.id.rider_end_trip_rl:
                showMeter(mActivity, false);
                break;
        }
    }

    /**
     * Opens a meter-entry dialog with a whole-kilometre field and a one-character decimal field.
     * In start mode both fields start empty. In end mode they are filled from the start reading.
     * OK checks the entry and opens a confirmation dialog, and confirming passes the reading in Km
     * to StartTripTask or EndTripTask.
     */
    private void showMeter(Activity mActivity, boolean isStartingTrip) {


        if (mActivity != null) {
            final Dialog dialog = new Dialog(mActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.image_button_dialog, null, false);
            // Touching outside does not close the dialog. It closes only when the reading is
            // confirmed.
            dialog.setCanceledOnTouchOutside(false);

            dialog.setContentView(view);
            // The keyboard is asked to show at once, and the transparent background leaves only
            // the dialog's own layout visible.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            final EditText meter_reading_edit = (EditText) dialog.findViewById(R.id.meter_reading_edit);
            meter_reading_edit.requestFocus();
            final EditText meter_reading_point = (EditText) dialog.findViewById(R.id.meter_reading_point);
            // The main field gets the character blocklist. The second setFilters call on the
            // decimal field replaces its array, leaving that field with only the one-character
            // length limit.
            meter_reading_edit.setFilters(new InputFilter[]{mfilter});
            meter_reading_point.setFilters(new InputFilter[]{mfilter});
            meter_reading_point.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            meter_reading_edit.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // move to the decimal field once six digits are entered
                    if (meter_reading_edit.getText().toString().trim().length() >= 6) {
                        meter_reading_point.requestFocus();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            if (isStartingTrip) {
                meter_reading_edit.setText("");
                meter_reading_point.setText("");
            } else {

                String startMeter = RiderCheckTripStatusModel.getInstance().getRequest_start_meter();

                VVDNAndroidAppUtils.showLog(TAG, " start meter reading :" + startMeter);
                // End mode splits the start reading in Km at the last dot. Example: a stored 12345
                // m gives 12.345, so first is 12 and last is 345. first is formatted into the main
                // field with the cursor at its end, and last goes into the decimal field.
                double start = Double.parseDouble(startMeter) / 1000;
                String startReading = start + "";
                startReading = startReading.trim();
                VVDNAndroidAppUtils.showLog(TAG, "After Converting :" + startReading);
                String first = startReading.substring(0, (startReading.lastIndexOf(".")));
                String last = startReading.substring(startReading.lastIndexOf(".") + 1, startReading.length());
                VVDNAndroidAppUtils.showLog(TAG, " Show Starting Reading " + first);
                VVDNAndroidAppUtils.showLog(TAG, " Show ending Reading " + last);
                meter_reading_edit.setText(VVDNAndroidAppUtils.formatMeterReading(first));
                int len = meter_reading_edit.getText().length();
                meter_reading_edit.setSelection(len);
                meter_reading_point.setText(last);
                meter_reading_point.setSelection(1);
            }
            RelativeLayout okButton = (RelativeLayout) dialog.findViewById(R.id.meter_reading_ok_button);
            okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    // Hides the keyboard using the dialog's focused view, so the dialog must still
                    // be showing and have focus when OK is tapped.
                    imm.hideSoftInputFromWindow(dialog.getWindow().getCurrentFocus().getWindowToken(), 0);
                    String meterReading = meter_reading_edit.getText().toString();
                    String point = meter_reading_point.getText().toString();
                    // An empty decimal field counts as 0, so 123 with nothing after the dot
                    // becomes 123.0.
                    if (point != null) {
                        if (point.isEmpty()) {
                            point = "0";
                        }
                    } else {
                        point = "0";
                    }
                    VVDNAndroidAppUtils.showLog(TAG, " Meter Reading is :" + meterReading);
                    if (meterReading == null) {
                        VVDNAndroidAppUtils.keyboardDown(mActivity);
                        VVDNAndroidAppUtils.showLog(TAG, "Meter Reading is  null");
                        AppDialogUtils.showMessageChooseDialog(mActivity, mActivity.getResources().getString(R.string.meter_reading_empty), mActivity.getResources().getString(R.string.ok), null);
                    } else {
                        VVDNAndroidAppUtils.keyboardDown(mActivity);
                        VVDNAndroidAppUtils.showLog(TAG, "Meter Reading is not null");
                        if (!meterReading.isEmpty()) {
                            VVDNAndroidAppUtils.showLog(TAG, "Meter Reading is not empty");
                            // The reading is built as text in Km: a main field of 123456 and a
                            // decimal of 7 give 123456.7.
                            String reading = meterReading + "." + point;
                            if (isStartingTrip) {
                                // The confirmation includes the pillion's name and the reading.
                                // Confirm goes to OnMeterConfimationCLickListener, together with
                                // this meter dialog so it can be closed.
                                AppDialogUtils.showDialogWithOptions(mActivity, "Hey " + RiderCheckTripStatusModel.getInstance().getPillion_name() + ", your start trip meter reading is " + reading + " Km", mActivity.getResources().getString(R.string.confirm), mActivity.getResources().getString(R.string.change), OnMeterConfimationCLickListener(dialog, reading + ""));

                            } else {
                                double Enteredmeter = Double.parseDouble(reading);
                                String StartMeterReading = RiderCheckTripStatusModel.getInstance().getRequest_start_meter().trim();
                                double startReading = Double.parseDouble(StartMeterReading) / 1000;
                                VVDNAndroidAppUtils.showLog(TAG, " Start Meter Reading :" + startReading + " End Meter Reading :" + Enteredmeter);
                                // End readings below the start reading are rejected. Example: a
                                // start of 12345 m is 12.345 Km, so an entry of 12.3 is refused
                                // and 13.0 goes on to confirmation. A reading equal to the start
                                // is accepted.
                                if (Enteredmeter < startReading) {

                                    AppDialogUtils.showMessageChooseDialog(mActivity, mActivity.getResources().getString(R.string.meter_reading_less), " Please Check", null);
                                } else {
                                    AppDialogUtils.showDialogWithOptions(mActivity, "Hey " + RiderCheckTripStatusModel.getInstance().getPillion_name() + ", your end trip meter reading is " + reading + " Km", mActivity.getResources().getString(R.string.confirm), mActivity.getResources().getString(R.string.change), onTripEndMeterConfimationCLickListener(dialog, reading));

                                }

                            }
                        } else {
                            VVDNAndroidAppUtils.showLog(TAG, "Meter Reading is  empty");
                            AppDialogUtils.showMessageChooseDialog(mActivity, mActivity.getResources().getString(R.string.meter_reading_empty), mActivity.getResources().getString(R.string.ok), null);
                        }
                    }
                }
            });

            // Showing can fail once the activity window is gone. The exception is printed and the
            // dialog is not shown.
            try {
                dialog.show();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Confirm closes the meter dialog, hides the keyboard and starts StartTripTask with the
     * reading in Km. Change does nothing, so the meter dialog stays open for editing.
     */
    private ChoiceDialogClickListener OnMeterConfimationCLickListener(final Dialog dialog, final String meterReading) {
        ChoiceDialogClickListener mListener = new ChoiceDialogClickListener() {

            @Override
            public void onClickOfPositive() {
                dialog.dismiss();
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(dialog.getWindow().getCurrentFocus().getWindowToken(), 0);

                new StartTripTask().execute(meterReading);
            }

            @Override
            public void onClickOfNegative() {

            }
        };

        return mListener;
    }

    /**
     * Works the same way as the start confirmation, but confirming starts EndTripTask. Change
     * leaves the meter dialog open.
     */
    private ChoiceDialogClickListener onTripEndMeterConfimationCLickListener(final Dialog dialog, final String reading) {
        ChoiceDialogClickListener mListener = new ChoiceDialogClickListener() {

            @Override
            public void onClickOfPositive() {

                dialog.dismiss();
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(dialog.getWindow().getCurrentFocus().getWindowToken(), 0);

                new EndTripTask().execute(reading);
            }

            @Override
            public void onClickOfNegative() {

            }
        };

        return mListener;
    }

    /**
     * Runs the blocking geocode off the UI thread, then converts the reading back to metres on the
     * UI thread and posts the begin-trip API. The address field is written in doInBackground and
     * read in onPostExecute.
     */
    class StartTripTask extends AsyncTask<String, Void, String> {

        String address = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Opened here and left open on success. It is closed only when no location is
            // available.
            VVDNAndroidAppUtils.showProgressDialog(mActivity, "Trip Starting...", false);

        }

        @Override
        protected String doInBackground(String... params) {

            String meter_reading = params[0].toString();

            address = getCompleteAddressString(UpdateLatLngModel.getInstance().getCurrent_latitude(), UpdateLatLngModel.getInstance().getCurrent_longitude());
            return meter_reading;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            VVDNAndroidAppUtils.showLog(TAG, "Starting Trip Address :" + address);
            // Converts Km back to metres: 12.3 gives 12300.0, sent as the text 12300.0. The time
            // uses a 12-hour clock with an AM/PM marker, for example 02:05:09 PM.
            double meter = Double.parseDouble(result) * 1000;
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("hh:mm:ss a");
            String time = df.format(c.getTime());
            // The begin-trip call is skipped entirely without a fix. A 0.0/0.0 location closes
            // the progress dialog and shows a message instead.
            if (UpdateLatLngModel.getInstance().getCurrent_latitude() != 0.0 && UpdateLatLngModel.getInstance().getCurrent_longitude() != 0.0) {
                // A failed geocode sends an empty address instead of the error text.
                if (address.equalsIgnoreCase(mActivity.getResources().getString(R.string.cannot_fetch_location))) {

                    new RiderBeginTripAPIHandler(mActivity, "" + UpdateLatLngModel.getInstance().getCurrent_latitude(), "" + UpdateLatLngModel.getInstance().getCurrent_longitude(), "", "" + meter, time, riderBeginTripWebAPIResponseListener());
                } else {
                    new RiderBeginTripAPIHandler(mActivity, "" + UpdateLatLngModel.getInstance().getCurrent_latitude(), "" + UpdateLatLngModel.getInstance().getCurrent_longitude(), address, "" + meter, time, riderBeginTripWebAPIResponseListener());
                }
            } else {
                VVDNAndroidAppUtils.hideProgressDialog();
                AppDialogUtils.showMessageChooseDialog(mActivity, "Location is null", "ok", null);
                VVDNAndroidAppUtils.showLog(TAG, "Location is null");
            }
        }
    }

    /**
     * Works like StartTripTask, but also records the end position. Before posting, it may update
     * the trip distance from the start position saved in the session.
     */
    class EndTripTask extends AsyncTask<String, Void, String> {

        String address = "";
        double tripEndLat = 0.0, tripEndLng = 0.0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            VVDNAndroidAppUtils.showProgressDialog(mActivity, "Trip Ending...", false);
        }

        @Override
        protected String doInBackground(String... params) {

            String meter_reading = params[0].toString();

            address = getCompleteAddressString(UpdateLatLngModel.getInstance().getCurrent_latitude(), UpdateLatLngModel.getInstance().getCurrent_longitude());
            double tripStartLat = 0.0, tripStartLng = 0.0;
            String tripStrtedLat = SessionManager.getInstance(mActivity).getTripStrtedLat();
            String tripStrtedLng = SessionManager.getInstance(mActivity).getTripStrtedLng();
            // The saved start coordinates are parsed only when both strings are non-empty.
            // Otherwise they stay 0.0, which skips the distance update below.
            if (!tripStrtedLat.isEmpty() && tripStrtedLat != null && !tripStrtedLng.isEmpty() && tripStrtedLng != null) {

                tripStartLat = Double.parseDouble(tripStrtedLat);
                tripStartLng = Double.parseDouble(tripStrtedLng);
            }
            tripEndLat = UpdateLatLngModel.getInstance().getCurrent_latitude();
            tripEndLng = UpdateLatLngModel.getInstance().getCurrent_longitude();
            // The distance update needs four non-zero coordinates and an actual move. Equal start
            // and end points skip it.
            if (tripStartLat != 0.0 && tripStartLng != 0.0 && tripEndLat != 0.0 && tripEndLng != 0.0) {
                if (tripStartLat != tripEndLat || tripStartLng != tripEndLng) {
                    VVDNAndroidAppUtils.showErrorLog(TAG, "Calculating Distance after TRIP End");
                    DistanceMatrixControl.mDistanceMatrixControl.updateDistance(tripStartLat, tripStartLng, tripEndLat, tripEndLng);
                }
            }
            return meter_reading;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Converted to metres the same way as the start reading. The end coordinates checked
            // below are the ones captured in doInBackground.
            double meter = Double.parseDouble(result) * 1000;

            VVDNAndroidAppUtils.showLog(TAG, "Ending Trip Address :" + address);
            // The distance sent is whatever the session holds after doInBackground finishes.
            float distance = SessionManager.getInstance(mActivity).getTripDistance();
            if (tripEndLat != 0.0 && tripEndLng != 0.0) {
                if (address.equalsIgnoreCase(mActivity.getResources().getString(R.string.cannot_fetch_location))) {
                    new RiderTripEndAPIHandler(mActivity, tripEndLat, tripEndLng, "", "" + meter, distance, riderTripEndWebAPIResponseListener());
                } else {
                    new RiderTripEndAPIHandler(mActivity, tripEndLat, tripEndLng, address, "" + meter, distance, riderTripEndWebAPIResponseListener());
                }
            } else {
                VVDNAndroidAppUtils.hideProgressDialog();
                AppDialogUtils.showMessageChooseDialog(mActivity, "Location is null", "ok", null);
                VVDNAndroidAppUtils.showLog(TAG, "Location is null");
            }
        }
    }

    InputStream stream = null;
    /**
     * Characters that mfilter refuses in the meter fields.
     */
    private String blockCharacterSet = "~#^|$%&*!£,€!*()-=+`{}[]@'./?;:";

    // rejects input made of the blocked characters
    private InputFilter mfilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // contains checks the whole inserted text as a substring of the blocklist. A typed #
            // is rejected, while a pasted 1# passes, and so does any ordinary digit. Returning
            // null keeps the input as typed.
            if (source != null && blockCharacterSet.contains(("" + source))) {
                return "";
            }
            return null;
        }
    };

}
