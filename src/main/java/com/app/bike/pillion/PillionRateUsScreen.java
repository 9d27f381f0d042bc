/*
 * Shows the end-of-trip screen where a pillion rates the rider. It fills the amount, the distance,
 * the rider's name and photo, and, for trip mode "l", the meter readings, all from the shared
 * PillionCheckTripStatusModel singleton. onCreateView inflates the layout and then calls
 * initViews, assignClicks and manageHeaderOfScreen in that order, because the later two use views
 * that initViews looks up. A submit with a non-zero star rating sends the rating and comment
 * through PillionRatingRiderAPIHandler. Success or an "already rated" failure replaces the
 * slider's fragments with PillionHomeScreen, and the other handled failures reopen this screen.
 */
package com.app.bike.pillion;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bike.Model.PillionCheckTripStatusModel;
import com.app.bike.R;
import com.app.bike.control.HeaderViewManager;
import com.app.bike.iHelper.AlertDialogClickListener;
import com.app.bike.iHelper.HeaderViewClickListener;
import com.app.bike.utils.AppDialogUtils;
import com.app.bike.utils.GlobalConfig;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.view.custom.RoundedImageView;
import com.app.bike.webservice.PillionRatingRiderAPIHandler;
import com.app.bike.webservice.control.WebserviceAPISuccessFailManager;
import com.app.bike.webservice.ihelper.WebAPIResponseListener;

/**
 * Fragment pushed onto PillionMainSliderView. It keeps no state across instances, so a new
 * instance rebuilds everything from the trip status model.
 */
public class PillionRateUsScreen extends Fragment {

    /**
     * Taken from the static PillionMainSliderView.mActivity, not from getActivity(), so it is set
     * only once initViews has run.
     */
    Activity mActivity;
    private View mView;
    String TAG = PillionRateUsScreen.class.getSimpleName();
    TextView rate_et_driver_comment, tv_distance_reading, tv_amount_reading, rate_tv_driverName;
    RelativeLayout pillion_rating_submit_layout, rate_us_parent;
    RatingBar rate_driver_rating;
    RoundedImageView driverImage;
    /**
     * Both values are read from the views at submit time, not while the user edits.
     * pillion_commenting keeps the CharSequence returned by the comment view.
     */
    float pillion_rating;
    CharSequence pillion_commenting = "";

    LinearLayout rate_us_ll;


    /**
     * Starts empty and is replaced in initViews by the model's rider image path.
     */
    private String rider_image_path = "";

    TextView meter_end_reading, meter_start_reading;
    RelativeLayout meter_rl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.rate_us_pillion, container, false);
        initViews();
        assignClicks();
        manageHeaderOfScreen();

        return mView;
    }


    /**
     * Needs mView to be inflated first, since every lookup below goes through it.
     */
    public void initViews() {

        mActivity = PillionMainSliderView.mActivity;
        // Locks the left sliding menu while rating. Only the successful-submit path below calls
        // startLeftSlidingMenu again.
        PillionMainSliderView.mMainSliderViewInstance.StopLeftSlidingMenu();

        rate_et_driver_comment = (TextView) mView.findViewById(R.id.rate_et_driver_comment);
        tv_distance_reading = (TextView) mView.findViewById(R.id.tv_distance_reading);
        tv_amount_reading = (TextView) mView.findViewById(R.id.tv_amount_reading);
        rate_tv_driverName = (TextView) mView.findViewById(R.id.rate_tv_driverName);
        pillion_rating_submit_layout = (RelativeLayout) mView.findViewById(R.id.pillion_rating_submit_layout);
        rate_driver_rating = (RatingBar) mView.findViewById(R.id.rate_driver_rating);
        driverImage = (RoundedImageView) mView.findViewById(R.id.driverImage);
        rate_us_parent = (RelativeLayout) mView.findViewById(R.id.rate_us_parent);

        rate_us_ll = (LinearLayout) mView.findViewById(R.id.rate_us_ll);

        meter_end_reading = (TextView) mView.findViewById(R.id.meter_end_reading);
        meter_start_reading = (TextView) mView.findViewById(R.id.meter_start_reading);
        meter_rl = (RelativeLayout) mView.findViewById(R.id.meter_rl);

        // Meter readings are only shown for trip mode "l"; values arrive in metres
        if (PillionCheckTripStatusModel.getInstance().getTrip_mode().equalsIgnoreCase("l")) {
            VVDNAndroidAppUtils.showLog(TAG, "Ride Mode 2 :" + PillionCheckTripStatusModel.getInstance().getTrip_mode());
            meter_rl.setVisibility(View.VISIBLE);

            String strartMeter = PillionCheckTripStatusModel.getInstance().getRequest_end_meter().trim();
            String endMeter = PillionCheckTripStatusModel.getInstance().getRequest_start_meter().trim();
            // Double.parseDouble throws NumberFormatException if a meter string is empty or not
            // numeric, which would stop the view from being built.
            double startKm = Double.parseDouble(strartMeter);
            double endKm = Double.parseDouble(endMeter);
            // Converts metres to kilometres, so "12500" becomes 12.5 and is shown as "12.5 Km"
            // with Java's default double formatting.
            startKm = startKm/1000;
            endKm = endKm/1000;
            meter_end_reading.setText(startKm +" Km");
            meter_start_reading.setText(endKm +" Km");

        } else {
            meter_rl.setVisibility(View.GONE);
            VVDNAndroidAppUtils.showLog(TAG, "Ride Mode 1 :" + PillionCheckTripStatusModel.getInstance().getTrip_mode());
        }

        VVDNAndroidAppUtils.showLog(TAG, PillionCheckTripStatusModel.getInstance().getAmount_type());

        // The amount type string comes first, followed by the amount to two decimals, so an amount
        // of 45.5 shows as the type followed by "45.50".
        tv_amount_reading.setText(PillionCheckTripStatusModel.getInstance().getAmount_type() + String.format("%.02f", PillionCheckTripStatusModel.getInstance().getPillion_request_ride_amount()));

        VVDNAndroidAppUtils.showLog(TAG, "amount is: " + PillionCheckTripStatusModel.getInstance().getPillion_request_ride_amount());

        VVDNAndroidAppUtils.showLog(TAG, "distance is : " + PillionCheckTripStatusModel.getInstance().getPillion_request_ride_distance());

        float distance = PillionCheckTripStatusModel.getInstance().getPillion_request_ride_distance();

        // Below 1000 the distance stays in metres, so 850 shows as "850.00 M". From 1000 up it is
        // divided by 1000, so 2500 shows as "2.50 Km".
        if (distance < 1000) {
            tv_distance_reading.setText(String.format("%.02f",distance)+" M");
        }
        else {
            distance = distance / 1000;
            tv_distance_reading.setText(String.format("%.02f", distance) + " Km");
        }
        rate_tv_driverName.setText(PillionCheckTripStatusModel.getInstance().getRider_name());
        // A RatingBar's progress drawable is a LayerDrawable. Layer 2 is the filled-star progress
        // and layer 0 the background, so filled stars get one colour and empty stars are tinted
        // white.
        LayerDrawable stars = (LayerDrawable) rate_driver_rating.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(Color.parseColor("#f9b248"), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(0).setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
        // Focus is turned off on the rating bar so it does not take focus while still accepting
        // touches for the rating.
        rate_driver_rating.clearFocus();
        rate_driver_rating.setFadingEdgeLength(0);
        rate_driver_rating.setFocusable(false);
        rate_driver_rating.setFocusableInTouchMode(false);

        VVDNAndroidAppUtils.showLog(TAG, "image path is :" + PillionCheckTripStatusModel.getInstance().getRider_image());

        rider_image_path = PillionCheckTripStatusModel.getInstance().getRider_image();

        // Uses the bundled user drawable when no image path was given. Otherwise loading is handed
        // to setRiderImages.
        if (!rider_image_path.isEmpty()) {
            VVDNAndroidAppUtils.setRiderImages(rider_image_path, true, driverImage, mActivity);
        } else {
            driverImage.setImageDrawable(getResources().getDrawable(R.drawable.user));
        }

    }

    /**
     * Wires the submit button and two keyboard-dismissing touch handlers. It relies on initViews
     * having assigned these views.
     */
    public void assignClicks() {
        pillion_rating_submit_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VVDNAndroidAppUtils.keyboardDown(mActivity);
                pillion_rating = rate_driver_rating.getRating();
                pillion_commenting = rate_et_driver_comment.getText();

                VVDNAndroidAppUtils.showLog(TAG, "rating of rider: " + pillion_rating);

                // A rating of 0 means no star was picked. In that case the user gets a prompt
                // dialog with no listener instead of an API call.
                if (pillion_rating != 0.0) {

                    // The handler instance is not stored. Its result reaches this screen only
                    // through pillionRatingAPIResponseListener.
                    new PillionRatingRiderAPIHandler(mActivity, pillion_rating, pillion_commenting, pillionRatingAPIResponseListener());
                }
                else {
                    AppDialogUtils.showMessageChooseDialog(mActivity,mActivity.getResources().getString(R.string.rate_ride),
                            mActivity.getResources().getString(R.string.ok),null);
                }
            }
        });

        // Returning true consumes the touch. A tap on the background therefore only hides the
        // keyboard and goes no further.
        rate_us_parent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                VVDNAndroidAppUtils.keyboardDown(mActivity);
                return true;
            }
        });

        // Same handling for the inner layout, so taps between the fields also close the keyboard.
        rate_us_ll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                VVDNAndroidAppUtils.keyboardDown(mActivity);
                return true;
            }
        });

    }


    /**
     * Sets the header title to the trip-over string. The left-side view is passed false flags, no
     * icon id and empty text.
     */
    private void manageHeaderOfScreen() {

        HeaderViewManager.getInstance().InitializeHeaderView(null, mView, ClickOfHeaderRightLeftView());
        HeaderViewManager.getInstance().setHeading(mActivity, true, mActivity.getResources().
                getString(R.string.trip_over), false);
        HeaderViewManager.getInstance().setLeftSideHeaderView(false, false, 0,
                "");
    }

    /**
     * Both callbacks are empty, so taps on either side of the header do nothing on this screen.
     */
    private HeaderViewClickListener ClickOfHeaderRightLeftView() {
        HeaderViewClickListener mlClickListener = new HeaderViewClickListener() {

            @Override
            public void onClickOfHeaderRightView() {
            }

            @Override
            public void onClickOfHeaderLeftView() {
            }
        };
        return mlClickListener;
    }

    /**
     * Builds the callbacks for the rating request. Success and failure take different routes out
     * of this screen.
     */
    private WebAPIResponseListener pillionRatingAPIResponseListener() {
        WebAPIResponseListener mApiResponseListener = new WebAPIResponseListener() {
            @Override
            public void onSuccessOfResponse(Object... arguments) {
                // Hides the progress dialog, then clears the old fragments before pushing home, so
                // this rating screen is not left under the home screen.
                VVDNAndroidAppUtils.hideProgressDialog();
                PillionMainSliderView.mMainSliderViewInstance.removeAllOldFragment();
                PillionHomeScreen mPillionHomeScreen = new PillionHomeScreen();
                Bundle mBundle = new Bundle();
                // alreadyRated sets the same extra, so both exits open PillionHomeScreen with
                // identical arguments.
                mBundle.putString("pillion_login_intent", "move_to_pillion_home");

                mPillionHomeScreen.setArguments(mBundle);
                PillionMainSliderView.mMainSliderViewInstance.pushFragment(mPillionHomeScreen);
                // Clears the shared list of previously polled riders, if one exists, before the
                // menu is unlocked.
                if (GlobalConfig.prevPollingRiderList != null) {
                    GlobalConfig.prevPollingRiderList.clear();
                }


                PillionMainSliderView.mMainSliderViewInstance.startLeftSlidingMenu();
            }

            @Override
            public void onFailOfResponse(Object... arguments) {
                // arguments[0] is turned into a code by WebserviceAPISuccessFailManager. Codes
                // 1010, 122 and 125 offer a retry, and 601 leads home. Any other code matches no
                // case and shows no dialog.
                int msg = WebserviceAPISuccessFailManager.getInstance().getReponseMessageCode(arguments[0].toString());
                switch (msg) {
                    case 1010:
                    case 122:
                    case 125:
                        AppDialogUtils.showMessageChooseDialog(mActivity, WebserviceAPISuccessFailManager.getInstance().getReponseMessage(arguments[0].toString()),
                                mActivity.getResources().getString(R.string.ok), tryAgainListener());
                        break;
                    case 601:
                        AppDialogUtils.showMessageChooseDialog(mActivity, WebserviceAPISuccessFailManager.getInstance().getReponseMessage(arguments[0].toString()),
                                mActivity.getResources().getString(R.string.ok), alreadyRated());
                        break;
                }
            }
        };
        return mApiResponseListener;
    }


    /**
     * Pushes a fresh PillionRateUsScreen, which re-reads the trip status model in initViews and
     * starts with an empty rating and comment.
     */
    public AlertDialogClickListener tryAgainListener() {
        AlertDialogClickListener mAlertDialogClickListener = new AlertDialogClickListener() {

            @Override
            public void onClickOfAlertDialogPositive() {

                VVDNAndroidAppUtils.showLog(TAG, "clicked try again");
                PillionMainSliderView.mMainSliderViewInstance.pushFragment(new PillionRateUsScreen());
            }
        };
        return mAlertDialogClickListener;
    }


    /**
     * Sends the user home with the same fragment reset and bundle as a successful submit, and
     * clears the shared rider list.
     */
    public AlertDialogClickListener alreadyRated() {
        AlertDialogClickListener mAlertDialogClickListener = new AlertDialogClickListener() {

            @Override
            public void onClickOfAlertDialogPositive() {

                VVDNAndroidAppUtils.showLog(TAG, "clicked already rated rider");
                PillionMainSliderView.mMainSliderViewInstance.removeAllOldFragment();
                PillionHomeScreen mPillionHomeScreen = new PillionHomeScreen();
                Bundle mBundle = new Bundle();
                mBundle.putString("pillion_login_intent", "move_to_pillion_home");

                mPillionHomeScreen.setArguments(mBundle);
                PillionMainSliderView.mMainSliderViewInstance.pushFragment(mPillionHomeScreen);
                GlobalConfig.prevPollingRiderList.clear();
            }
        };
        return mAlertDialogClickListener;
    }

}
