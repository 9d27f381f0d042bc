/*
 * Shows the trip-over screen where a rider rates the pillion. onCreateView inflates the layout.
 * initViews then fills it from the shared RiderCheckTripStatusModel singleton and stops the side
 * menu of whichever slider host is active. assignClicks wires the submit button and the
 * keyboard-dismiss touches, and manageHeaderOfScreen sets the header. A non-zero rating goes to
 * RiderRatingRiderAPIHandler, and on success, or on a 601 failure once its dialog is confirmed,
 * the host's fragments are cleared and a home screen is pushed. Which home screen is pushed
 * depends on the saved ride mode.
 */
package com.app.bike.rider;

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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bike.Model.RiderCheckTripStatusModel;
import com.app.bike.R;
import com.app.bike.control.HeaderViewManager;
import com.app.bike.iHelper.AlertDialogClickListener;
import com.app.bike.iHelper.HeaderViewClickListener;
import com.app.bike.prefrence.SessionManager;
import com.app.bike.rider.liteMode.RiderLiteHomeScreeen;
import com.app.bike.rider.liteMode.RiderLiteModeMainSliderView;
import com.app.bike.utils.AppDialogUtils;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.view.custom.RoundedImageView;
import com.app.bike.webservice.RiderRatingRiderAPIHandler;
import com.app.bike.webservice.control.WebserviceAPISuccessFailManager;
import com.app.bike.webservice.ihelper.WebAPIResponseListener;

public class RiderRatingScreen extends Fragment implements View.OnClickListener {


	/**
	 * Only defers to the superclass; all screen content is set once in onCreateView.
	 */
	@Override
	public void onResume() {
		super.onResume();

		
	}
	
	
	
	/**
	 * Taken from a slider host's static field instead of getActivity(), and every later resource,
	 * dialog and keyboard call goes through it.
	 */
	Activity mActivity;
	private View mView;
	TextView tv_amount_reading,please_rate,meter_end_reading,meter_start_reading;
	TextView rate_tv_driverName,rider_rating_amount_reading_text,rider_rating_submit;
	EditText rate_et_driver_comment;
	RoundedImageView driverImage;
	RatingBar rate_driver_rating;
	RelativeLayout pillion_rating_submit_layout;
	RelativeLayout meter_rl,rate_us_parent;
	LinearLayout rate_us_ll;
	/**
	 * Hold the values read at the last submit tap; a rate of 0 means no stars were chosen and
	 * blocks the request.
	 */
	float rate=0;
	String comment="";
	String TAG=RiderRatingScreen.class.getSimpleName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.rate_us_pillion, container, false);
		// initViews must run first, because assignClicks and manageHeaderOfScreen use the views
		// and mActivity it sets.
		initViews();
		assignClicks();
		manageHeaderOfScreen();

		return mView;

	}

	/**
	 * The lite slider's static activity is checked first, with RiderMainSliderView as the
	 * fallback, and StopLeftSlidingMenu is called on the chosen host; the response handlers later
	 * call startLeftSlidingMenu on a host picked by the saved ride mode.
	 */
	public void initViews() {
		if (RiderLiteModeMainSliderView.mActivity != null) {
			mActivity = RiderLiteModeMainSliderView.mActivity;
			RiderLiteModeMainSliderView.mMainSliderViewInstance
					.StopLeftSlidingMenu();

		} else {
			mActivity = RiderMainSliderView.mActivity;
			RiderMainSliderView.mMainSliderViewInstance.StopLeftSlidingMenu();

		}

		// This field is bound to the distance view and receives the ride distance below, not an
		// amount.
		rider_rating_amount_reading_text = (TextView) mView
				.findViewById(R.id.tv_distance_reading);
		tv_amount_reading = (TextView) mView
				.findViewById(R.id.tv_amount_reading);
		rate_tv_driverName = (TextView) mView
				.findViewById(R.id.rate_tv_driverName);
		rider_rating_submit = (TextView) mView
				.findViewById(R.id.rider_rating_submit);
		rate_et_driver_comment = (EditText) mView
				.findViewById(R.id.rate_et_driver_comment);
		meter_end_reading= (TextView) mView.findViewById(R.id.meter_end_reading);
		meter_start_reading= (TextView) mView.findViewById(R.id.meter_start_reading);
		please_rate= (TextView) mView.findViewById(R.id.please_rate);


		driverImage = (RoundedImageView) mView.findViewById(R.id.driverImage);
		rate_driver_rating = (RatingBar) mView
				.findViewById(R.id.rate_driver_rating);

		pillion_rating_submit_layout=(RelativeLayout) mView.findViewById(R.id.pillion_rating_submit_layout);
		meter_rl=(RelativeLayout) mView.findViewById(R.id.meter_rl);
		rate_us_parent=(RelativeLayout) mView.findViewById(R.id.rate_us_parent);
		rate_us_ll=(LinearLayout) mView.findViewById(R.id.rate_us_ll);
		
		rider_rating_submit.setText(mActivity.getResources().getString(R.string.rider_rating_submit));

		please_rate.setText(mActivity.getString(R.string.please_rate_pillion));

		VVDNAndroidAppUtils.showLog(TAG,""+RiderCheckTripStatusModel.getInstance().getRide_distance());

		float distance=RiderCheckTripStatusModel.getInstance().getRide_distance();
		// Distances under 1000 are shown as they are with " M"; otherwise they are divided by 1000
		// and shown with " Km". For example, 850 shows "850.00 M" and 1500 shows "1.50 Km".
		// String.format uses the default locale, so the decimal separator can differ.
		if (distance<1000)
			rider_rating_amount_reading_text.setText(String.format("%.02f",distance)+" M");
		else
		{
			distance=distance/1000;
			rider_rating_amount_reading_text.setText(String.format("%.02f",distance)+" Km");
		}

		// The amount-type text is followed by the trip amount with two decimals, so an amount of
		// 42.5 ends in "42.50".
		tv_amount_reading.setText(RiderCheckTripStatusModel.getInstance().getAmount_type().toString()+String.format("%.02f",RiderCheckTripStatusModel.getInstance().getTrip_amount()));
		rate_tv_driverName.setText(RiderCheckTripStatusModel.getInstance().getPillion_name());


		// getPillion_image is dereferenced, so it must not be null; an empty URL falls back to the
		// bundled user drawable.
		if(!RiderCheckTripStatusModel.getInstance().getPillion_image().isEmpty())
		{
			VVDNAndroidAppUtils.showLog(TAG,"image Url "+RiderCheckTripStatusModel.getInstance().getPillion_image());
			VVDNAndroidAppUtils.validImageUrl(RiderCheckTripStatusModel.getInstance().getPillion_image(),driverImage);

		}

		else
		{
			driverImage.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.user));
		}


		rate_driver_rating.setHorizontalScrollBarEnabled(true);
		// The cast expects the RatingBar's default layer list. Layer 2 (filled stars) and layer 0
		// (background) get colour filters, while layer 1 is left as is. SRC_ATOP keeps each star's
		// shape and alpha.
		LayerDrawable stars = (LayerDrawable) rate_driver_rating.getProgressDrawable();
		stars.getDrawable(2).setColorFilter(Color.parseColor("#f9b248"), PorterDuff.Mode.SRC_ATOP);
		stars.getDrawable(0).setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);

		// Meter readings appear only when the trip mode equals "l", ignoring case; any other mode
		// hides the whole meter row.
		if (!RiderCheckTripStatusModel.getInstance().getTrip_mode().equalsIgnoreCase("l"))
		{
			meter_rl.setVisibility(View.GONE);
			VVDNAndroidAppUtils.showLog(TAG,"Ride Mode 1 :"+RiderCheckTripStatusModel.getInstance().getTrip_mode());

		}
		else {
			VVDNAndroidAppUtils.showLog(TAG,"Ride Mode 2 :"+RiderCheckTripStatusModel.getInstance().getTrip_mode());
			meter_rl.setVisibility(View.VISIBLE);
			// The request end meter feeds meter_end_reading and the request start meter feeds
			// meter_start_reading. Each is parsed with Double.parseDouble, so an empty or
			// non-numeric value throws NumberFormatException. Each value is then divided by 1000
			// and printed with default double formatting, so "12500" shows "12.5 Km".
			String strartMeter=RiderCheckTripStatusModel.getInstance().getRequest_end_meter().trim();
			String endMeter=	RiderCheckTripStatusModel.getInstance().getRequest_start_meter().trim();
			double startKm=Double.parseDouble(strartMeter);
			double endKm=Double.parseDouble(endMeter);
			startKm=startKm/1000;
			endKm=endKm/1000;
			meter_end_reading.setText(startKm+" Km");
			meter_start_reading.setText(endKm+" Km");

		}
	}

	public void assignClicks()
	{
		pillion_rating_submit_layout.setOnClickListener(this);
		// Touching the background hides the soft keyboard; returning true consumes the touch, so
		// it does not reach views underneath.
		rate_us_parent.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				VVDNAndroidAppUtils.keyboardDown(mActivity);
				return true;
			}
		});

		rate_us_ll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				VVDNAndroidAppUtils.keyboardDown(mActivity);
				return true;
			}
		});
	}

	private void manageHeaderOfScreen() {
		HeaderViewManager.getInstance().InitializeHeaderView(null, mView,
				ClickOfHeaderRightLeftView());

		// Heading
		HeaderViewManager.getInstance().setHeading(
				mActivity, true,
				mActivity.getResources().getString(R.string.trip_over), false);


		// Left view
		HeaderViewManager.getInstance().setLeftSideHeaderView(false, false, 0,
				"");

	}

	/**
	 * Both callbacks are empty, so header taps do nothing on this screen.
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



	@Override
	public void onClick(View v) {

		switch (v.getId()) {


			// Hides the keyboard, then reads the star count and the trimmed comment. A zero rating
			// shows a prompt dialog with no click listener and sends nothing; otherwise the
			// handler is built with the rating, the comment and the response listener, and the
			// instance is not kept.
			case R.id.pillion_rating_submit_layout:
				VVDNAndroidAppUtils.keyboardDown(mActivity);
				rate =rate_driver_rating.getRating();
				comment = rate_et_driver_comment.getText().toString().trim();
				if(rate!=0) {
					new RiderRatingRiderAPIHandler(mActivity, rate, comment, riderratingListener());
				}
				else {
					AppDialogUtils.showMessageChooseDialog(mActivity,mActivity.getResources()
							.getString(R.string.rate_ride),mActivity.getResources().getString(R.string.ok),null);

				}
				break;

			default:
				break;
		}
	}


	/**
	 * On success, the host is chosen by comparing SessionManager's saved ride mode, ignoring case,
	 * with the lite_mode_save string, not by which static activity initViews used. Old fragments
	 * are removed before the home fragment is pushed with "rider_login_intent" set to
	 * "move_to_rider_home", and the left menu is then restarted.
	 */
	private WebAPIResponseListener riderratingListener(){
		WebAPIResponseListener mListener=new WebAPIResponseListener() {

			@Override
			public void onSuccessOfResponse(Object... arguments) {
				if(SessionManager.getInstance(mActivity).getRideMode().equalsIgnoreCase(mActivity.getResources().getString(R.string.lite_mode_save))) {
					RiderLiteModeMainSliderView.mMainSliderViewInstance.removeAllOldFragment();
					RiderLiteHomeScreeen mRiderHomeScreeen = new RiderLiteHomeScreeen();
					Bundle mBundle = new Bundle();
					mBundle.putString("rider_login_intent", "move_to_rider_home");
					mRiderHomeScreeen.setArguments(mBundle);
					RiderLiteModeMainSliderView.mMainSliderViewInstance
							.pushFragment(mRiderHomeScreeen);
					RiderLiteModeMainSliderView.mMainSliderViewInstance.startLeftSlidingMenu();
				}
				else
				{
					RiderMainSliderView.mMainSliderViewInstance.removeAllOldFragment();
					RiderHomeScreeen mRiderHomeScreeen = new RiderHomeScreeen();
					Bundle mBundle = new Bundle();
					mBundle.putString("rider_login_intent", "move_to_rider_home");
					mRiderHomeScreeen.setArguments(mBundle);
					RiderMainSliderView.mMainSliderViewInstance
							.pushFragment(mRiderHomeScreeen);
					RiderMainSliderView.mMainSliderViewInstance.startLeftSlidingMenu();

				}

			}

			@Override
			public void onFailOfResponse(Object... arguments) {

				// arguments[0] must be present, because its text is given to
				// WebserviceAPISuccessFailManager for both the code and the message. Code 601
				// attaches onRatingAlreadyDoneListener, so OK leads home; any other code shows the
				// message with no listener and stays here.
				if(WebserviceAPISuccessFailManager.getInstance().getReponseMessageCode(arguments[0].toString()) ==601) {
					AppDialogUtils.showMessageChooseDialog(mActivity,
							WebserviceAPISuccessFailManager.getInstance().getReponseMessage(arguments[0].toString()), mActivity.getResources().getString(R.string.ok), onRatingAlreadyDoneListener());
				}else{
					AppDialogUtils.showMessageChooseDialog(mActivity,
							WebserviceAPISuccessFailManager.getInstance().getReponseMessage(arguments[0].toString()), mActivity.getResources().getString(R.string.ok), null);

				}
			}
		};
		return mListener;
	}


	/**
	 * Repeats the navigation of riderratingListener's success branch when the dialog's positive
	 * button is pressed; a change to the home navigation has to be made in both places.
	 */
	private AlertDialogClickListener onRatingAlreadyDoneListener() {
		AlertDialogClickListener mListener = new AlertDialogClickListener() {

			@Override
			public void onClickOfAlertDialogPositive() {
				if(SessionManager.getInstance(mActivity).getRideMode().equalsIgnoreCase(mActivity.getResources().getString(R.string.lite_mode_save))) {
					RiderLiteModeMainSliderView.mMainSliderViewInstance.removeAllOldFragment();
					RiderLiteHomeScreeen mRiderHomeScreeen = new RiderLiteHomeScreeen();
					Bundle mBundle = new Bundle();
					mBundle.putString("rider_login_intent", "move_to_rider_home");
					mRiderHomeScreeen.setArguments(mBundle);
					RiderLiteModeMainSliderView.mMainSliderViewInstance
							.pushFragment(mRiderHomeScreeen);
					RiderLiteModeMainSliderView.mMainSliderViewInstance.startLeftSlidingMenu();
				}
				else
				{
					RiderMainSliderView.mMainSliderViewInstance.removeAllOldFragment();
					RiderHomeScreeen mRiderHomeScreeen = new RiderHomeScreeen();
					Bundle mBundle = new Bundle();
					mBundle.putString("rider_login_intent", "move_to_rider_home");
					mRiderHomeScreeen.setArguments(mBundle);
					RiderMainSliderView.mMainSliderViewInstance
							.pushFragment(mRiderHomeScreeen);
					RiderMainSliderView.mMainSliderViewInstance.startLeftSlidingMenu();

				}
			}
		};
		return mListener;
	}
}
