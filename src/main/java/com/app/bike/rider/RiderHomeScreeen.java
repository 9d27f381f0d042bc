/*
 * Runs the rider's home map screen: it shows the bike marker, pickup and destination pins and the
 * route on a Google map, and switches the bottom panels and the header as the trip status in
 * RiderCheckTripStatusModel changes. onCreateView inflates the layout, binds views and listeners,
 * and embeds a map fragment; about one second later showDataonMapView configures the map, creates
 * the check-trip control and either starts status polling or asks the rider to go online. Button
 * taps and dialog choices call the web API handlers; their listeners write the returned status
 * code into the model and then call mCheckTripStatusControl.HandleCheckTripAPIResponse. The
 * activity, root view, map, markers and camera flags are static fields, so the static helpers
 * zoomToUserLocation and currentLocationFocus read the state of the last created instance. Trip
 * start and end run geocoding on AsyncTasks before posting to the server.
 */
package com.app.bike.rider;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bike.Model.RiderCheckTripStatusModel;
import com.app.bike.Model.UpdateLatLngModel;
import com.app.bike.R;
import com.app.bike.control.APIResponseControl;
import com.app.bike.control.DistanceMatrixControl;
import com.app.bike.control.DrawPathControl;
import com.app.bike.control.GPSTracker;
import com.app.bike.control.HeaderViewManager;
import com.app.bike.control.RiderCheckTripParser;
import com.app.bike.control.RiderCheckTripStatusControl;
import com.app.bike.control.RiderLocationUpdatePolling;
import com.app.bike.iHelper.AlertDialogClickListener;
import com.app.bike.iHelper.ChoiceDialogClickListener;
import com.app.bike.iHelper.HeaderViewClickListener;
import com.app.bike.prefrence.SessionManager;
import com.app.bike.rider.liteMode.RiderLiteModeMainSliderView;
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
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One fragment class handles every tappable panel through its own onClick switch on the view id,
 * so a new button needs an id case there and a listener call in assignClicks.
 */
public class RiderHomeScreeen extends Fragment implements View.OnClickListener {

	/**
	 * Log tag for most of the log calls here; it is static so the static helpers can use it too.
	 */
	private static String TAG = RiderHomeScreeen.class.getSimpleName();
	/**
	 * Static activity that every dialog, resource lookup and API handler in this class receives;
	 * initviews copies it from RiderMainSliderView, and manageHeaderOfScreen copies it again when
	 * it is still null.
	 */
	public static Activity mActivity;
	/**
	 * Set to this in initviews, and passed to DrawPathControl by drawPathOnMap.
	 */
	public static RiderHomeScreeen mRiderHomeInstance;
	/**
	 * Stays null until the delayed runnable in showDataonMapView gets the map from the fragment;
	 * the state handlers check for null before they draw, so a status change that arrives before
	 * then updates only the panels.
	 */
	public static GoogleMap mGoogleMapView;
	private SupportMapFragment supportMapFragmentInstacne;
	MarkerOptions markerOptions;
	/**
	 * Each field holds the last marker that its setter added. onRequestAccepted and onStartTrip
	 * pass them to mapZoomByCameraBound right after adding them, so the setter must run before the
	 * zoom.
	 */
	public static Marker currentLocationMarker, pickUpMarker,
			destinationLocationMarker;
	/**
	 * Rebuilt from UpdateLatLngModel just before each use, so it is only a snapshot of the latest
	 * known position.
	 */
	static LatLng current_latLng;
	GPSTracker mTracker;
	/**
	 * Root view inflated in onCreateView; it is static because the static currentLocationFocus
	 * searches it for the map's location button.
	 */
	private static View mView;
	/**
	 * Camera flags: the camera-change listener from controlZoomOnMap treats a change as
	 * programmatic while isCamraChange is true and clears both flags; any other change sets
	 * isMapDrag. For example zoomToUserLocation sets isCamraChange and animates, the animation's
	 * change resets the flags, then a pan by the rider sets isMapDrag, and later
	 * zoomToUserLocation calls do nothing until the my-location button clears it.
	 */
	private static boolean isCamraChange = true;
	private static boolean isMapDrag = false;
	/**
	 * Set when the navigation panel is tapped and cleared in onResume, so it is true only while
	 * the rider is away from this screen; UpdateDestInNavigation relaunches navigation only while
	 * it is set.
	 */
	private static boolean isNavButtonTapped = false;
	static Dialog dialog = null;
	final Handler handler = new Handler();
	public CountDownTimer mCountDownTimer;
	public Dialog timerDialog;
	/**
	 * Created in the delayed map setup; every API listener below calls HandleCheckTripAPIResponse
	 * on it, so those listeners depend on that setup having run.
	 */
	public static RiderCheckTripStatusControl mCheckTripStatusControl;

	RelativeLayout requesting_userInfo_layout, navigation_layout,
			riderArriving_rl_image, riderArriving_rl_callPillion,
			riderArriving_rl_smsPillion, rider_white_rl_layout,
			rider_arrived_rl_Layout, rider_start_trip_rl_layout,
			rider_end_trip_rl_Layout, rider_active_layout;

	View end_trip_vertical_view;

	LinearLayout rider_arrived_or_cancel_outer_layout,
			rider_end_trip_outer_layout;

	RelativeLayout rider_start_trip_outer_rl_layout;

	public TextView pillionComing_request_tv_address, request_missed_text,
			to, pillionComing_request_tv_name,
			pillionComing_request_tv_destination_address, rider_active_text;
	RoundedImageView pillionComing_request_image;
	ImageView update_meter_reading_rl_layout;
	/**
	 * Last navigation target parsed in onClick; when the model strings are empty these keep their
	 * previous values, and the 0.0 start values lead to the no-destination dialog.
	 */
	double lat = 0.0;
	double lng = 0.0;

	/**
	 * Comes from the "rider_login_intent" argument in UpdateUI; with no arguments it stays empty
	 * and the switch takes its default branch.
	 */
	String viewType = "";
	String current_address = "";

	public String initialMeterReading, changedMeterReading, finalMeterReading;

	public Timer mSchTimer, mTimer;
	/**
	 * Started in getGPSLocation, cancelled from inside its own first run and again in
	 * onDestroyView.
	 */
	private Timer mGPSLocationTimer;

	RelativeLayout riderHomeMapView;

	float distance = (float) 0.0;

	RiderLocationUpdatePolling mRiderLocationUpdatePolling;

	/**
	 * The order matters: mView must be set before initviews because every findViewById goes
	 * through it, clicks are assigned only after the views are bound, and the map is embedded
	 * last.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.rider_home_screen, container, false);

		// This check only writes a log line; the lite-mode activity does not change the setup
		// below.
		if (RiderLiteModeMainSliderView.mActivity != null) {
			VVDNAndroidAppUtils
					.showLog(
							TAG,
							"************ Rider Lite MAin slider View is not null ***********************");
		}
		initviews();
		assignClicks();
		InitializeMapView();
		return mView;
	}

	/**
	 * Binds the views and sets the start state. It needs RiderMainSliderView to exist already,
	 * since both the activity and the sliding menu come from it.
	 */
	private void initviews() {

		// Must run first, because the GPS tracker below and every later dialog or resource call
		// uses mActivity.
		mActivity = RiderMainSliderView.mActivity;

		// The idle home state allows the left sliding menu; the trip-state handlers call
		// StopLeftSlidingMenu and the cancel handlers turn it back on.
		RiderMainSliderView.mMainSliderViewInstance.startLeftSlidingMenu();
		
		 // Resets the shared check-trip pause flag to false each time this view is created.
		 GlobalConfig.isCheckTripPollingPaused=false;

		// Both coordinates at exactly 0.0 mean no position has been stored yet, so only then does
		// a one-shot GPS read start.
		if (UpdateLatLngModel.getInstance().getCurrent_latitude() == 0.0
				&& UpdateLatLngModel.getInstance().getCurrent_longitude() == 0.0) {

			mTracker = new GPSTracker(mActivity);
			getGPSLocation();
		}

		// The camera flags are reset here so that a drag remembered from an earlier instance does
		// not block zoomToUserLocation on the new map.
		mRiderHomeInstance = this;
		isCamraChange = true;
		isMapDrag = false;

		riderHomeMapView = (RelativeLayout) mView
				.findViewById(R.id.riderHomeMapView);
		navigation_layout = (RelativeLayout) mView
				.findViewById(R.id.navigation_layout);
		requesting_userInfo_layout = (RelativeLayout) mView
				.findViewById(R.id.requesting_userInfo_layout);

		riderArriving_rl_image = (RelativeLayout) mView
				.findViewById(R.id.riderArriving_rl_image);
		riderArriving_rl_callPillion = (RelativeLayout) mView
				.findViewById(R.id.riderArriving_rl_callPillion);
		riderArriving_rl_smsPillion = (RelativeLayout) mView
				.findViewById(R.id.riderArriving_rl_smsPillion);
		rider_white_rl_layout = (RelativeLayout) mView
				.findViewById(R.id.rider_white_rl_layout);
		pillionComing_request_image = (RoundedImageView) mView
				.findViewById(R.id.pillionComing_request_image);
		pillionComing_request_tv_address = (TextView) mView
				.findViewById(R.id.pillionComing_request_tv_address);
		pillionComing_request_tv_destination_address = (TextView) mView
				.findViewById(R.id.pillionComing_request_tv_destination_address);
		to = (TextView) mView.findViewById(R.id.to);
		pillionComing_request_tv_name = (TextView) mView
				.findViewById(R.id.pillionComing_request_tv_name);
		rider_arrived_or_cancel_outer_layout = (LinearLayout) mView
				.findViewById(R.id.rider_arrived_or_cancel_outer_layout);
		rider_end_trip_outer_layout = (LinearLayout) mView
				.findViewById(R.id.rider_end_trip_outer_layout);
		rider_arrived_rl_Layout = (RelativeLayout) mView
				.findViewById(R.id.rider_arrived_rl_Layout);
		rider_start_trip_rl_layout = (RelativeLayout) mView
				.findViewById(R.id.rider_start_trip_rl_layout);
		rider_end_trip_rl_Layout = (RelativeLayout) mView
				.findViewById(R.id.rider_end_trip_rl_Layout);
		update_meter_reading_rl_layout = (ImageView) mView
				.findViewById(R.id.update_meter_reading_rl_layout);
		end_trip_vertical_view = (View) mView
				.findViewById(R.id.end_trip_vertical_view);
		rider_active_layout = (RelativeLayout) mView
				.findViewById(R.id.rider_active_layout);
		rider_active_text = (TextView) mView
				.findViewById(R.id.rider_active_text);
		// These start hidden so that the UpdateUI case below alone decides which panels appear.
		navigation_layout.setVisibility(View.GONE);
		rider_active_layout.setVisibility(View.GONE);
		rider_active_text.setVisibility(View.GONE);

		UpdateUI();

		// Location.distanceBetween writes the distance in metres into results[0]; only that
		// element is used, and it is stored in the distance field and logged.
		float[] results = new float[3];
		Location.distanceBetween(28.42661701, 77.02838879, 28.42684449,
				77.02944745, results);

		distance = results[0];

		VVDNAndroidAppUtils.showLog(TAG, " ********** distance ********** :"
				+ distance);
	}

	/**
	 * Picks the start state from the argument. Each on-trip case calls the handler for the step
	 * already reached: "_arrived_now" calls onRequestAccepted, which shows the arrived button;
	 * "_start_trip" calls onArrived, which shows the start-trip button; "_end" calls onStartTrip,
	 * which shows the end-trip panel. setUserInfo then fills the pillion card. Public, so callers
	 * can run it again after setting new arguments.
	 */
	public void UpdateUI() {
		Bundle mBundle = getArguments();
		if (mBundle != null) {
			viewType = mBundle.getString("rider_login_intent");
		}
		VVDNAndroidAppUtils.showLog(TAG, " intent teype " + viewType);
		switch (viewType) {
		case "move_to_rider_home":

			VVDNAndroidAppUtils.showLog(TAG, "move to rider home inside");
			manageHeaderOfScreen();
			navigation_layout.setVisibility(View.GONE);
			break;
		case "move_to_rider_home_request_sent":
			manageHeaderOfScreen();
			navigation_layout.setVisibility(View.GONE);
			break;

		// riderActive shows the account or vehicle banner and refreshes the header itself, so only
		// the navigation panel is hidden here.
		case "move_to_rider_home_rider_deactivated":
			riderActive();
			navigation_layout.setVisibility(View.GONE);
			break;

		case "move_to_rider_on_trip_arrived_now":
			VVDNAndroidAppUtils.showLog(TAG, "in move to request accepted");
			onRequestAccepted();
			setUserInfo();
			break;

		case "move_to_rider_on_trip_start_trip":
			onArrived();
			setUserInfo();
			break;
		case "move_to_rider_on_trip_end":
			onStartTrip();
			setUserInfo();
			break;

		default:
			manageHeaderOfScreen();
			break;
		}
	}

	/**
	 * Embeds a fresh SupportMapFragment in the riderHomeMapView container through the slider
	 * activity's fragment manager, not a child manager, then schedules the map setup.
	 */
	private void InitializeMapView() {

		FragmentManager fm = RiderMainSliderView.mMainSliderViewInstance
				.getSupportFragmentManager();
		supportMapFragmentInstacne = (SupportMapFragment) fm
				.findFragmentById(R.id.riderHomeMapView);

		supportMapFragmentInstacne = SupportMapFragment.newInstance();

		// commit() runs the transaction later, so the map is not ready on return;
		// showDataonMapView waits one second before asking the fragment for it.
		fm.beginTransaction()
				.replace(R.id.riderHomeMapView, supportMapFragmentInstacne)
				.commit();

		showDataonMapView();
	}

	/**
	 * Posts the map setup one second later on the thread that creates the Handler, which here is
	 * the UI thread that runs onCreateView.
	 */
	private void showDataonMapView() {
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			public void run() {
				try {
					
					// getMap can return null if the map is not ready yet; then the whole block is
					// skipped, mCheckTripStatusControl stays unset and polling does not start.
					mGoogleMapView = supportMapFragmentInstacne.getMap();
					if (mGoogleMapView != null) {
						mGoogleMapView.setMyLocationEnabled(true);
						mGoogleMapView.getUiSettings().setZoomControlsEnabled(
								false);
						mGoogleMapView.getUiSettings().setCompassEnabled(false);
						mGoogleMapView.getUiSettings().setMapToolbarEnabled(
								false);
						// The location button is placed first, and the camera listeners are
						// installed before the first animateCamera so that the opening animation
						// is seen as programmatic.
						currentLocationFocus();
						controlZoomOnMap();

						// Without a location fix the coordinates are logged first. The check-trip
						// control is created either way; the polling and listener calls further
						// down depend on it.
						if (UpdateLatLngModel.getInstance()
								.getCurrent_latitude() == 0.0
								|| UpdateLatLngModel.getInstance()
										.getCurrent_longitude() == 0.0) {
							VVDNAndroidAppUtils.showLog(
									TAG,
									UpdateLatLngModel
											.getInstance()
											.getCurrent_latitude()
											+ " "
											+ UpdateLatLngModel
													.getInstance()
													.getCurrent_longitude()
											+ " ");

							VVDNAndroidAppUtils.showLog(TAG,
									"cannot update location");

						}
						// Created on every map setup, whether or not a location is known, because
						// both the polling below and all the API listeners call it.
						mCheckTripStatusControl = new RiderCheckTripStatusControl(
								mActivity,
								RiderHomeScreeen.this);

						// Polling or the go-online prompt happens only when rider_active,
						// email_verified and vehicle_status are all 1; otherwise neither happens
						// and the header shows the blocked state instead.
						if (RiderCheckTripStatusModel.getInstance()
								.getRider_active() == 1
								&& RiderCheckTripStatusModel.getInstance()
										.getRider_email_verified() == 1
								&& RiderCheckTripStatusModel.getInstance()
										.getRider_vehicle_status() == 1) {

							// Rider status 126 is the value that manageHeaderOfScreen shows as
							// waiting for request with the online icon; then polling starts at
							// once, and any other value asks the rider to go online.
							if (SessionManager.getInstance(mActivity)
									.getRiderStatus() == 126) {
								VVDNAndroidAppUtils
										.showLog(TAG,
												"move to rider home inside if online");

								if (RiderCheckTripStatusModel.getInstance()
										.getRider_active() == 1) {

									mCheckTripStatusControl
											.startRiderCheckTripStatusPolling();

								}

							} else {

								VVDNAndroidAppUtils
										.showLog(TAG,
												"move to rider home inside if online");
								// A Yes here goes through ChooseOnlineorOffline to the status API,
								// and the status listener starts polling when the reply is "Rider
								// Online".
								AppDialogUtils.showDialogWithOptions(
										mActivity,
										mActivity
												.getResources()
												.getString(
														R.string.do_you_want_to_go_online_to_start_ride_request),
										mActivity.getResources().getString(
												R.string.yes),
										mActivity.getResources().getString(
												R.string.no),
										ChooseOnlineorOffline());

							}

						}

						// Adds the bike marker only when a position is known; see setMarkerOnMap.
						setMarkerOnMap();// for current location

						// Marks the next camera change as programmatic, so the animation below
						// does not set isMapDrag.
						isCamraChange = true;
						VVDNAndroidAppUtils.showLog("DEBUGG",
								"****************Map drag False****************");

						current_latLng = new LatLng(UpdateLatLngModel
								.getInstance().getCurrent_latitude(),
								UpdateLatLngModel.getInstance()
										.getCurrent_longitude());
						// Centres on the stored position at zoom 16 with no tilt; with no fix yet
						// this target is 0,0.
						CameraPosition cameraPosition = new CameraPosition.Builder()
								.target(current_latLng).zoom(16).tilt(0)
								.build();
						mGoogleMapView.animateCamera(CameraUpdateFactory
								.newCameraPosition(cameraPosition));

					}
				} catch (Exception e) {
					// Any exception ends the setup with only a stack trace, leaving the map partly
					// configured.
					e.printStackTrace();
				}
			}
		}, 1000L);
	}

	/** This method is used to Set Marker on Map on particular Lat and Long */
	private void setMarkerOnMap() {

		// The test uses ||, so the marker is placed when either coordinate is non-zero. Callers
		// clear the map first where needed, since this only adds a marker. The icon turns by the
		// stored GPS angle, and the 0.4, 0.5 anchor sets the point of the image that sits on the
		// coordinate and that it turns around.
		if (UpdateLatLngModel.getInstance().getCurrent_latitude() != 0.0
				|| UpdateLatLngModel.getInstance().getCurrent_longitude() != 0.0) {
			VVDNAndroidAppUtils.showLog(TAG, "Current marker is set");
			current_latLng = new LatLng(UpdateLatLngModel.getInstance()
					.getCurrent_latitude(), UpdateLatLngModel.getInstance()
					.getCurrent_longitude());

			final BitmapDescriptor icon = BitmapDescriptorFactory
					.fromResource(R.drawable.bike);
			markerOptions = new MarkerOptions().position(current_latLng).icon(
					icon);
			markerOptions.flat(false);
			markerOptions.anchor(0.4f, 0.5f);
			markerOptions.rotation((float) UpdateLatLngModel.getInstance()
					.getGps_angle());
			currentLocationMarker = mGoogleMapView.addMarker(markerOptions);

		}
	}

	private void setPickUpMarkerOnMap(LatLng pickUp) {

		// Reuses the shared markerOptions field; the new marker replaces the pickUpMarker
		// reference that the bound zoom reads.
		final BitmapDescriptor icon = BitmapDescriptorFactory
				.fromResource(R.drawable.green_pin_full_marker);
		markerOptions = new MarkerOptions().position(pickUp).icon(icon);
		pickUpMarker = mGoogleMapView.addMarker(markerOptions);

	}

	/** This method is used to Set Marker on Map on particular Lat and Long */
	private void setDestMarker(LatLng destLatLng) {

		// Red pin for the pillion's destination; destinationLocationMarker then points at this
		// newest marker.
		final BitmapDescriptor icon = BitmapDescriptorFactory
				.fromResource(R.drawable.red_pin_mrkr);
		markerOptions = new MarkerOptions().position(destLatLng).icon(icon);
		destinationLocationMarker = mGoogleMapView.addMarker(markerOptions);

	}

	// method to zoom on current location of user
	public static void zoomToUserLocation() {
		// Static so other classes can recentre the map. It does nothing without a map, and only
		// logs while isMapDrag is set, so a rider who has panned keeps their view.
		if (mGoogleMapView != null) {
			if (!isMapDrag) {
				isCamraChange = true;
				VVDNAndroidAppUtils.showLog("DEBUGG",
						"****************Map drag False****************");
				current_latLng = new LatLng(UpdateLatLngModel.getInstance()
						.getCurrent_latitude(), UpdateLatLngModel.getInstance()
						.getCurrent_longitude());
				mGoogleMapView.animateCamera(CameraUpdateFactory
						.newLatLngZoom(current_latLng, 16));
			} else {
				VVDNAndroidAppUtils.showLog("DEBUGG",
						"****************Map drag True****************");
			}
		}
	}

	/**
	 * Moves the map's location button to the bottom right by looking up the view with id 2 under
	 * the parent of the view with id 1. Both branches pin it to the bottom; while the trip status
	 * is none of 1000, 1006, 1007 and 1008 the bottom margin comes from a dimension resource,
	 * otherwise it is 10 pixels. Any exception from the lookups or the layout-params cast is
	 * caught and printed, leaving the button where it was.
	 */
	public static void currentLocationFocus() {
		if (mGoogleMapView != null && mView != null) {
			try {
				VVDNAndroidAppUtils
						.showLog(TAG,
								"/*******************setting current location focusss *********/");

				if (RiderCheckTripStatusModel.getInstance()
						.getRider_Trip_Status() != 1000
						&& RiderCheckTripStatusModel.getInstance()
								.getRider_Trip_Status() != 1007
						&& RiderCheckTripStatusModel.getInstance()
								.getRider_Trip_Status() != 1008
						&& RiderCheckTripStatusModel.getInstance()
								.getRider_Trip_Status() != 1006) {
					VVDNAndroidAppUtils.showLog(TAG, "************ on trip ***********");

					View locationButton = ((View) mView.findViewById(
							Integer.parseInt("1")).getParent())
							.findViewById(Integer.parseInt("2"));
					if (locationButton != null) {
						VVDNAndroidAppUtils.showLog(TAG, "location button :"
								+ locationButton);

						RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton
								.getLayoutParams();
						VVDNAndroidAppUtils.showLog(TAG, "" + rlp);
						// setting new align rules depending on place where you
						// want it to be
						rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
						// Adding the top rule with 0 removes it, and -1 is RelativeLayout.TRUE,
						// which pins the button to the parent's bottom.
						rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
						rlp.setMargins(
								0,
								0,
								mActivity
										.getResources()
										.getDimensionPixelSize(
												R.dimen.current_loc_focus_button_right_margin),
								mActivity
										.getResources()
										.getDimensionPixelSize(
												R.dimen.current_loc_focus_button_bottom_margin));
						locationButton.setLayoutParams(rlp);
						VVDNAndroidAppUtils.showLog(TAG,
								"after setting margin " + rlp);
					}
				} else {
					VVDNAndroidAppUtils.showLog(TAG, "************ on home ***********");
					View locationButton = ((View) mView.findViewById(
							Integer.parseInt("1")).getParent())
							.findViewById(Integer.parseInt("2"));
					if (locationButton != null) {

						RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton
								.getLayoutParams();
						VVDNAndroidAppUtils.showLog(TAG, "" + rlp);
						// setting new align rules depending on place where you
						// want it to be
						rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
						// Same rule change as the on-trip branch; only the bottom margin differs,
						// and setMargins takes pixels, not dp.
						rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
						rlp.setMargins(
								0,
								0,
								mActivity
										.getResources()
										.getDimensionPixelSize(
												R.dimen.current_loc_focus_button_right_margin),
								10);
						locationButton.setLayoutParams(rlp);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			VVDNAndroidAppUtils
					.showLog(TAG,
							"On Setting current location focus button  mview is null or mGooglemap view is null");
		}

	}

	private void assignClicks() {
		// The info panel and white layout get a null listener: setting one still makes a view
		// clickable, so taps on them are consumed instead of reaching the views underneath.
		rider_arrived_rl_Layout.setOnClickListener(this);
		rider_start_trip_rl_layout.setOnClickListener(this);
		riderArriving_rl_callPillion.setOnClickListener(this);
		riderArriving_rl_smsPillion.setOnClickListener(this);
		rider_end_trip_rl_Layout.setOnClickListener(this);
		update_meter_reading_rl_layout.setOnClickListener(this);
		requesting_userInfo_layout.setOnClickListener(null);
		rider_white_rl_layout.setOnClickListener(null);
		navigation_layout.setOnClickListener(this);
	}

	/** Method for set Header View */

	public void manageHeaderOfScreen() {

		// The checks run in priority order: account problems first, then vehicle status, then trip
		// status, then online or offline. For example, rider_active 1 and email verified 1 with
		// vehicle status 2 gives the vehicle-deactivated heading with menu and refresh buttons.
		if (mActivity == null) {
			mActivity = RiderMainSliderView.mActivity;
		}

		VVDNAndroidAppUtils.showLog(TAG, "manage header is called");
		VVDNAndroidAppUtils.showLog(TAG, "mActivity :" + mActivity);
		if (RiderCheckTripStatusModel.getInstance().getRider_active() != 1
				|| RiderCheckTripStatusModel.getInstance()
						.getRider_email_verified() == 0) {
			// Rider not verified or deactivated or kept on hold

			HeaderViewManager.getInstance().InitializeHeaderView(null, mView,
					ClickOfHeaderLeftRightView());
			HeaderViewManager.getInstance().setHeading(mActivity, true,
					mActivity.getResources().getString(R.string.deactivate),
					false);
			HeaderViewManager.getInstance().setLeftSideHeaderView(true, false,
					R.drawable.menu, "");
			HeaderViewManager.getInstance().setRightSideHeaderView(true, false,
					R.drawable.refresh, "");

		} else if (RiderCheckTripStatusModel.getInstance()
				.getRider_vehicle_status() == 0
				|| RiderCheckTripStatusModel.getInstance()
						.getRider_vehicle_status() == 2
				|| RiderCheckTripStatusModel.getInstance()
						.getRider_vehicle_status() == 3) {

			// Vehicle not verified or deactivated

			HeaderViewManager.getInstance().InitializeHeaderView(null, mView,
					ClickOfHeaderLeftRightView());

			HeaderViewManager.getInstance().setHeading(
					mActivity,
					true,
					mActivity.getResources().getString(
							R.string.vehicle_deactivated), false);
			HeaderViewManager.getInstance().setLeftSideHeaderView(true, false,
					R.drawable.menu, "");
			HeaderViewManager.getInstance().setRightSideHeaderView(true, false,
					R.drawable.refresh, "");

		} else {

			// rider and vehicle both are verified and active
			int rider_status = RiderCheckTripStatusModel.getInstance()
					.getRider_Trip_Status();

			// Status 1002 gets the arriving heading with a Cancel text button, which is wired to
			// headerViewClickListener and so to the cancel-request dialog.
			if (rider_status == 1002) {

				HeaderViewManager.getInstance().InitializeHeaderView(null,
						mView, headerViewClickListener());
				HeaderViewManager.getInstance().setHeading(mActivity, true,
						mActivity.getResources().getString(R.string.arriving),
						true);
				HeaderViewManager.getInstance().setLeftSideHeaderView(false,
						false, 0, "");
				HeaderViewManager.getInstance().setRightSideHeaderView(false,
						true, 0,
						mActivity.getResources().getString(R.string.cancel));

			} else if (rider_status == 1003) {

				// Statuses 1003 and 1005 get a header with no buttons and a null click listener,
				// so the trip can't be left from the header.
				HeaderViewManager.getInstance().InitializeHeaderView(null,
						mView, null);
				HeaderViewManager.getInstance().setHeading(mActivity, true,
						mActivity.getResources().getString(R.string.rider_arr),
						true);
				HeaderViewManager.getInstance().setLeftSideHeaderView(false,
						false, 0, "");
				HeaderViewManager.getInstance().setRightSideHeaderView(false,
						false, 0, "");

			} else if (rider_status == 1005) {

				HeaderViewManager.getInstance().InitializeHeaderView(null,
						mView, null);
				HeaderViewManager.getInstance().setHeading(mActivity, true,
						mActivity.getResources().getString(R.string.on_trip),
						true);
				HeaderViewManager.getInstance().setLeftSideHeaderView(false,
						false, 0, "");
				HeaderViewManager.getInstance().setRightSideHeaderView(false,
						false, 0, "");

			} else {

				// Any other trip status is the idle home state: initialView hides every trip
				// panel, and the heading follows rider status 126 or 127. Other rider-status
				// values leave the heading as initialized.
				HeaderViewManager.getInstance().InitializeHeaderView(null,
						mView, ClickOfHeaderLeftRightView());
				initialView();
				 SessionManager sessionManager=SessionManager.getInstance(mActivity);
				if (sessionManager.getRiderStatus() == 126) {
					HeaderViewManager.getInstance().setHeading(
							mActivity,
							true,
							mActivity.getResources().getString(
									R.string.waiting_for_request), false);
					HeaderViewManager.getInstance().setLeftSideHeaderView(true,
							false, R.drawable.menu, "");
					HeaderViewManager.getInstance().setRightSideHeaderView(
							true, false, R.drawable.online, "");

				} else if (sessionManager.getRiderStatus() == 127) {

					HeaderViewManager.getInstance().setHeading(
							mActivity,
							true,
							mActivity.getResources().getString(
									R.string.offline_mode), false);
					HeaderViewManager.getInstance().setLeftSideHeaderView(true,
							false, R.drawable.menu, "");
					HeaderViewManager.getInstance().setRightSideHeaderView(
							true, false, R.drawable.offline, "");
				}

			}

		}

	}

	/** Method for get left and right view of header view */

	private HeaderViewClickListener ClickOfHeaderLeftRightView() {
		// Right button: when the account or vehicle is blocked (the same conditions as the first
		// two header branches) it refreshes through the check-trip API; otherwise it asks to
		// toggle between online and offline. Left button: opens the sliding menu.
		HeaderViewClickListener mHeaderViewClickListener = new HeaderViewClickListener() {

			@Override
			public void onClickOfHeaderRightView() {
				/** Call code of right header view */

				VVDNAndroidAppUtils.keyboardDown(mActivity);
				if (RiderCheckTripStatusModel.getInstance().getRider_active() != 1
						|| RiderCheckTripStatusModel.getInstance()
								.getRider_email_verified() == 0
						|| RiderCheckTripStatusModel.getInstance()
								.getRider_vehicle_status() == 0
						|| RiderCheckTripStatusModel.getInstance()
								.getRider_vehicle_status() == 2
						|| RiderCheckTripStatusModel.getInstance()
								.getRider_vehicle_status() == 3) {
					// call check trip API
					VVDNAndroidAppUtils.showProgressDialog(mActivity,
							mActivity.getResources().getString(R.string.refreshing), false);

					// Sends the current coordinates, the stored trip distance as a string, the
					// trip id and the GPS angle; the boolean arguments are passed as they stand.
					// The progress dialog above is hidden by both listener outcomes.
					new RiderCheckTripAPIHandler(mActivity,
							onCheckTripListener(),false).postAPICall(UpdateLatLngModel.getInstance()
									.getCurrent_latitude(),
									UpdateLatLngModel.getInstance()
											.getCurrent_longitude(),
									SessionManager.getInstance(mActivity)
											.getTripDistance()
											+ "",
									RiderCheckTripStatusModel
											.getInstance().getRider_trip_id(),
									UpdateLatLngModel.getInstance()
											.getGps_angle(),true);

				} else {

				 if(SessionManager.getInstance(mActivity).getRiderStatus()==126){
					 
					  AppDialogUtils.showDialogWithOptions(mActivity,mActivity.getResources().getString(R.string.are_you_sure_do_you_want_to_go_offline),mActivity.getResources().getString(R.string.yes),mActivity.getResources().getString(R.string.no),onGoOfflineClickListener());
					
					}else{
						
						AppDialogUtils.showDialogWithOptions(mActivity,mActivity.getResources().getString(R.string.are_you_sure_do_you_want_to_go_online),mActivity.getResources().getString(R.string.yes),mActivity.getResources().getString(R.string.no),onGoOnlineClickListener());
						
						
					}

				}
			}

			private WebAPIResponseListener onCheckTripListener() {
				WebAPIResponseListener mListener = new WebAPIResponseListener() {

					@Override
					public void onSuccessOfResponse(Object... arguments) {

						VVDNAndroidAppUtils.hideProgressDialog();
						// The response must be parsed into the model before
						// HandleCheckTripAPIResponse runs, so that it acts on fresh values.
						RiderCheckTripParser.getInstance()
								.parseCheckTripResponse(
										mActivity,
										arguments[0].toString());
						mCheckTripStatusControl
								.HandleCheckTripAPIResponse();
					}

				

					@Override
					public void onFailOfResponse(Object... arguments) {

						VVDNAndroidAppUtils.hideProgressDialog();
					}
				};
				return mListener;
			}

			private ChoiceDialogClickListener onGoOfflineClickListener() {
				ChoiceDialogClickListener mListener = new ChoiceDialogClickListener() {

					@Override
					public void onClickOfPositive() {
						// false asks the server to set the rider offline; the handler is built and
						// not kept, and its reply goes to ChangeRiderStatusAPIListener.
						new RiderChangeOnlineStatusAPIHandler(mActivity,false,ChangeRiderStatusAPIListener());
					}
					
					
					@Override
					public void onClickOfNegative() {
												
					}
				};
				return mListener;
			}

			private ChoiceDialogClickListener onGoOnlineClickListener() {
				ChoiceDialogClickListener mListener = new ChoiceDialogClickListener() {

					@Override
					public void onClickOfPositive() {
						// true asks the server to set the rider online; the reply goes to the same
						// status listener, which starts polling on "Rider Online".
						new RiderChangeOnlineStatusAPIHandler(mActivity,true,ChangeRiderStatusAPIListener());
					}
					
					
					@Override
					public void onClickOfNegative() {
												
					}
				};
				return mListener;
			}

			@Override
			public void onClickOfHeaderLeftView() {

				/**
				 * This callback method is used to handle left header view
				 * button click listener
				 */
				VVDNAndroidAppUtils.keyboardDown(mActivity);
				// The boolean arguments are passed to the slide menu as they stand.
				RiderMainSliderView.mSlideMenu.open(false, true);
			}
		};
		return mHeaderViewClickListener;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.navigation_layout:

			// Set before launching, so that UpdateDestInNavigation can relaunch with a changed
			// destination while the rider is away in the navigation app.
			isNavButtonTapped = true;
			// Status 1002 navigates to the pickup point, and 1003 or 1005 to the destination; for
			// any other status lat and lng keep their last values. For example, a pickup of "12.5"
			// and "76.25" gives the URI google.navigation:q=12.5,76.25+&mode=d.
			if (RiderCheckTripStatusModel.getInstance().getRider_Trip_Status() == 1002) {

				String latitude = RiderCheckTripStatusModel.getInstance()
						.getPillion_request_pillion_lat();
				String longitude = RiderCheckTripStatusModel.getInstance()
						.getPillion_request_pillion_long();
				if (latitude != null && !latitude.isEmpty() && longitude != null && !longitude.isEmpty()) {
					lat = Double.parseDouble(latitude);
					lng = Double.parseDouble(longitude);
				} 
				
			} else if (RiderCheckTripStatusModel.getInstance()
					.getRider_Trip_Status() == 1003
					|| RiderCheckTripStatusModel.getInstance()
							.getRider_Trip_Status() == 1005) {

				String latitude = RiderCheckTripStatusModel.getInstance()
						.getPillion_dest_lat();
				String longitude = RiderCheckTripStatusModel.getInstance()
						.getPillion_dest_lng();

				if (latitude != null && !latitude.isEmpty() && longitude != null && !longitude.isEmpty()) {
					lat = Double.parseDouble(latitude);
					lng = Double.parseDouble(longitude);
				} 
				
			}
			// A zero in either coordinate, including the 0.0 start values, shows the
			// no-destination dialog instead of launching.
			if (lat != 0.0 && lng != 0.0) {
				Uri gmmIntentUri = Uri.parse("google.navigation:q=" + lat + ","
						+ lng + "+&mode=d");
				Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
				// When the Google Maps package is installed, the intent is pinned to its activity;
				// otherwise the system picks a handler for the google.navigation URI.
				if (isAppInstalled("com.google.android.apps.maps")) {
					mapIntent.setClassName("com.google.android.apps.maps",
							"com.google.android.maps.MapsActivity");
				}
				startActivity(mapIntent);
			} else {

				AppDialogUtils.showMessageChooseDialog(mActivity,
						mActivity.getResources().getString(R.string.no_destination),
						mActivity.getResources().getString(R.string.ok), null);
			}
			break;

		case R.id.rider_arrived_rl_Layout:
			// Posts the arrival; arrivedWebAPIResponseListener stores the returned status code and
			// hands off to the check-trip control.
			new RiderArrivedAPIHandler(mActivity, arrivedWebAPIResponseListener());
			break;

		case R.id.rider_start_trip_rl_layout:

			// Start Trip needs a known position; with either coordinate at 0.0 the tap is ignored
			// silently.
			if (UpdateLatLngModel.getInstance().getCurrent_latitude() != 0.0
					&& UpdateLatLngModel.getInstance().getCurrent_longitude() != 0.0) {
				StartTripTask startTripTask = new StartTripTask();
				startTripTask.execute();
			}
			break;

		case R.id.rider_end_trip_rl_Layout:
			// No position check here: EndTripTask itself shows "Location is null" when the end
			// coordinates are zero.
			EndTripTask endTripTask = new EndTripTask();
			endTripTask.execute();
			break;

		case R.id.riderArriving_rl_smsPillion:
			String number = RiderCheckTripStatusModel.getInstance()
					.getPillion_phone();
			// Opens an SMS composer addressed to the pillion's stored phone number.
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("sms:" + number)));
			break;

		case R.id.riderArriving_rl_callPillion:
			String pillion_number = RiderCheckTripStatusModel.getInstance()
					.getPillion_phone();
			VVDNAndroidAppUtils.showLog(TAG, "Pilion number" + pillion_number);
			// ACTION_CALL dials at once without a confirmation screen, and Android requires the
			// CALL_PHONE permission for it.
			Intent call_intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + pillion_number));
			startActivity(call_intent);
			break;

		}
	}

	private boolean isAppInstalled(String uri) {
		// Takes a package name; getPackageInfo throws NameNotFoundException when the package is
		// absent, which maps to false.
		PackageManager packageManager = mActivity.getPackageManager();
		boolean app_installed = false;
		try {
			packageManager.getPackageInfo(uri,
					PackageManager.GET_ACTIVITIES);
			app_installed = true;
		}
		catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	public void startSchedular() {

		// The incoming-request dialog appears only while rider status is 126; otherwise only an
		// error is logged. A null or empty pickup address is shown as an empty string.
		if (SessionManager.getInstance(mActivity).getRiderStatus() == 126) {
			String pick_up_add = RiderCheckTripStatusModel.getInstance()
					.getPillion_request_origin_address();

			if (pick_up_add != null && !pick_up_add.isEmpty()) {

				
				AppDialogUtils.showInComingRequestDialog(mActivity,
						pick_up_add, onTimerListener());
			} else {

				AppDialogUtils.showInComingRequestDialog(mActivity, "",
						onTimerListener());

			}
		} else {

			VVDNAndroidAppUtils.showErrorLog(TAG, "Rider is offline");
		}
	}

	/** Method call when rider Accept upcoming trip */

	private ChoiceDialogClickListener onTimerListener() {
		// Accept posts through RiderAcceptRequestAPIHandler. Reject posts a cancel with reason
		// code 1 and isCancelFromRequestComing true, unlike the header cancel, which uses code 2
		// and false.
		ChoiceDialogClickListener mListener = new ChoiceDialogClickListener() {

			@Override
			public void onClickOfPositive() {
				// if rider accept upcoming trip
				new RiderAcceptRequestAPIHandler(mActivity, onRequestAcceptListener());

			}

			@Override
			public void onClickOfNegative() {
				new RiderCancelTripAPIHandler(mActivity,
						UpdateLatLngModel.getInstance().getCurrent_latitude(),
						UpdateLatLngModel.getInstance().getCurrent_longitude(),
						1,
						riderCancelledTripWebAPIResponseListener(true));

			}
		};
		return mListener;
	}

	public void initialView() {

		// Hides every trip panel and the account banner; manageHeaderOfScreen calls it for the
		// idle state.
		requesting_userInfo_layout.setVisibility(View.GONE);
		rider_white_rl_layout.setVisibility(View.GONE);
		rider_arrived_or_cancel_outer_layout.setVisibility(View.GONE);
		rider_arrived_rl_Layout.setVisibility(View.GONE);
		rider_start_trip_rl_layout.setVisibility(View.GONE);
		rider_end_trip_outer_layout.setVisibility(View.GONE);
		navigation_layout.setVisibility(View.GONE);
		rider_active_layout.setVisibility(View.GONE);

	}

	// Method to respond to Timer start event for accepting and rejecting a
	// incoming Request
	public void onTimerStart() {

		// Fills the pillion card for an incoming request. The info panel is made INVISIBLE, not
		// GONE, so it keeps its space in the layout while hidden.
		VVDNAndroidAppUtils.showLog(TAG, "on timer start");
		HeaderViewManager.getInstance().InitializeHeaderView(null, mView, null);
		HeaderViewManager.getInstance().setHeading(
				mActivity,
				true,
				mActivity.getResources().getString(R.string.incoming_request),
				false);
		HeaderViewManager.getInstance().setRightSideHeaderView(true, false,
				R.drawable.online, "");
		requesting_userInfo_layout.setVisibility(View.INVISIBLE);
		navigation_layout.setVisibility(View.GONE);
		riderArriving_rl_callPillion.setVisibility(View.GONE);
		rider_white_rl_layout.setVisibility(View.GONE);
		rider_arrived_or_cancel_outer_layout.setVisibility(View.GONE);
		rider_start_trip_rl_layout.setVisibility(View.GONE);
		rider_end_trip_outer_layout.setVisibility(View.GONE);
		rider_arrived_rl_Layout.setVisibility(View.VISIBLE);
		pillionComing_request_tv_name.setText(RiderCheckTripStatusModel
				.getInstance().getPillion_name().toString().trim());

		VVDNAndroidAppUtils.showLog(
				TAG,
				RiderCheckTripStatusModel.getInstance()
						.getPillion_request_origin_address()
						+ "");

		pillionComing_request_tv_address
				.setText(RiderCheckTripStatusModel.getInstance()
						.getPillion_request_origin_address().toString().trim());

		// An empty destination sets the no-destination text but leaves the visibility of to and
		// the destination field as it was.
		if (!RiderCheckTripStatusModel.getInstance()
				.getPillion_request_destination_address().isEmpty()) {

			to.setVisibility(View.VISIBLE);
			pillionComing_request_tv_destination_address
					.setVisibility(View.VISIBLE);
			pillionComing_request_tv_destination_address
					.setText(RiderCheckTripStatusModel.getInstance()
							.getPillion_request_destination_address()
							.toString().trim());
		} else {

			pillionComing_request_tv_destination_address.setText(mActivity
					.getResources().getString(R.string.no_destination));

		}
		String imageUrl = RiderCheckTripStatusModel.getInstance()
				.getPillion_image();

		VVDNAndroidAppUtils.showLog(TAG, imageUrl + "");

		// An empty image URL shows the bundled placeholder; otherwise
		// VVDNAndroidAppUtils.setRiderImages loads the URL into the rounded view.
		if (imageUrl.isEmpty()) {

			pillionComing_request_image.setImageDrawable(mActivity
					.getResources().getDrawable(R.drawable.user));
		} else {
			VVDNAndroidAppUtils.setRiderImages(imageUrl, true,
					pillionComing_request_image, mActivity);

		}

	}

	// Method to respond to request accepted event

	public void onRequestAccepted() {

		// Moves to the arriving state: a cancel-only header, the menu locked, the arrived/cancel
		// panel shown, and the trip distance reset to 0.
		HeaderViewManager.getInstance().InitializeHeaderView(null, mView,
				headerViewClickListener());
		HeaderViewManager.getInstance().setHeading(mActivity, true,
				mActivity.getResources().getString(R.string.arriving), true);
		VVDNAndroidAppUtils.showErrorLog(TAG, "Request Accepted..");

		HeaderViewManager.getInstance().setRightSideHeaderView(false, true, 0,
				mActivity.getResources().getString(R.string.cancel));
		HeaderViewManager.getInstance().setLeftSideHeaderView(false, false, 0,
				"");
		RiderMainSliderView.mMainSliderViewInstance.StopLeftSlidingMenu();
		navigation_layout.setVisibility(View.VISIBLE);
		riderArriving_rl_callPillion.setVisibility(View.VISIBLE);
		requesting_userInfo_layout.setVisibility(View.VISIBLE);
		rider_white_rl_layout.setVisibility(View.VISIBLE);
		rider_arrived_or_cancel_outer_layout.setVisibility(View.VISIBLE);
		rider_start_trip_rl_layout.setVisibility(View.GONE);
		rider_end_trip_outer_layout.setVisibility(View.GONE);
		rider_arrived_rl_Layout.setVisibility(View.VISIBLE);
		// resetting value of trip distance
		SessionManager.getInstance(mActivity).setTripDistance(0f);

		// The map is cleared first so that markers from an earlier state don't pile up. It is then
		// redrawn in order: location button, bike, pickup pin, route, destination pin.
		if (mGoogleMapView != null) {
			mGoogleMapView.clear();
			currentLocationFocus();
			setMarkerOnMap();
			double latit = 0.0, longit = 0.0;
			String lati = RiderCheckTripStatusModel.getInstance()
					.getPillion_request_pillion_lat();
			String longi = RiderCheckTripStatusModel.getInstance()
					.getPillion_request_pillion_long();
			// With an empty pickup string latit and longit stay 0.0, so neither the pickup pin nor
			// the route is drawn.
			if (!lati.isEmpty() && !longi.isEmpty()) {
				
				latit = Double.parseDouble(lati);
				longit = Double.parseDouble(longi);
				
			setPickUpMarkerOnMap(new LatLng(latit, longit));
			}
			// for draw path
			double c_lat = UpdateLatLngModel.getInstance().getCurrent_latitude();
			double c_long = UpdateLatLngModel.getInstance()
					.getCurrent_longitude();

			if (latit != 0.0 && longit != 0.0 && c_lat != 0.0 && c_long != 0.0) {

				// for setting draw path

				float[] results = new float[3];
				// Distance in metres between pickup and rider. The route and the bound zoom appear
				// only at 50 m or more; for example, a pickup 30 m away gets only the markers, and
				// one 120 m away is framed with the route drawn.
				Location.distanceBetween(latit, longit, c_lat, c_long, results);

				if (results[0] >= 50) {
					isMapDrag = false;
					VVDNAndroidAppUtils.mapZoomByCameraBound(mGoogleMapView,
							pickUpMarker, currentLocationMarker, isMapDrag);
					drawPathOnMap(c_lat + "", c_long + "", latit + "", longit
							+ "");
				}

			}

			// The destination pin is added whenever the model has destination strings, even during
			// the pickup leg.
			if (!RiderCheckTripStatusModel.getInstance().getPillion_dest_lat()
					.isEmpty()
					&& !RiderCheckTripStatusModel.getInstance()
							.getPillion_dest_lng().isEmpty()) {
				double lat = Double.parseDouble(RiderCheckTripStatusModel
						.getInstance().getPillion_dest_lat());
				double lng = Double.parseDouble(RiderCheckTripStatusModel
						.getInstance().getPillion_dest_lng());
				setDestMarker(new LatLng(lat, lng));
			}

		}
	}

	// method when request is accepted
	public void afterRequestAccepted() {
		// for draw pick up path

		if (mGoogleMapView != null) {
			// Redraws only the pickup route, without clearing the map and without the 50 m
			// threshold used by onRequestAccepted; both ends must be non-zero.
			double latit = 0.0, longit = 0.0;
			String lati = RiderCheckTripStatusModel.getInstance()
					.getPillion_request_pillion_lat();
			String longi = RiderCheckTripStatusModel.getInstance()
					.getPillion_request_pillion_long();
			if (!lati.isEmpty() && !longi.isEmpty()) {
				latit = Double.parseDouble(lati);
				longit = Double.parseDouble(longi);
			}

			double currentLat = UpdateLatLngModel.getInstance()
					.getCurrent_latitude();
			double currentLong = UpdateLatLngModel.getInstance()
					.getCurrent_longitude();

			if (latit != 0.0 && longit != 0.0 && currentLat != 0.0
					&& currentLong != 0.0) {

				// for setting draw path
				drawPathOnMap(currentLat + "", currentLong + "", latit + "",
						longit + "");
			}

		} else {
			VVDNAndroidAppUtils.showLog(TAG, "Map view is null");
		}
	}

	/** Method for get left and right view of header view */

	private HeaderViewClickListener headerViewClickListener() {
		// Installed for the arriving header: the right side asks to confirm cancelling the
		// request, and the left side does nothing.
		HeaderViewClickListener mListener = new HeaderViewClickListener() {

			@Override
			public void onClickOfHeaderRightView() {
				/** Call code of right header view */
				AppDialogUtils
						.showDialogWithOptions(
								mActivity,
								mActivity
										.getResources()
										.getString(
												R.string.are_you_sure_do_you_want_cancel_the_request),
								mActivity.getResources().getString(
										R.string.yes),
								mActivity.getResources().getString(R.string.no),
								onRequestCancelListener());

			}

			@Override
			public void onClickOfHeaderLeftView() {
				/**
				 * This callback method is used to handle left header view
				 * button click listener
				 */
			}

		};

		return mListener;
	}

	/** Callback method of cancel request */
	private ChoiceDialogClickListener onRequestCancelListener() {

		// A Yes posts a cancel with reason code 2 and isCancelFromRequestComing false, so the
		// polling-pause flag is left as it is.
		ChoiceDialogClickListener mListener = new ChoiceDialogClickListener() {

			@Override
			public void onClickOfPositive() {

				new RiderCancelTripAPIHandler(
						mActivity,
						UpdateLatLngModel.getInstance().getCurrent_latitude(),
						UpdateLatLngModel.getInstance()
								.getCurrent_longitude(),
						2,
						riderCancelledTripWebAPIResponseListener(false));
			}

			@Override
			public void onClickOfNegative() {

			}
		};

		return mListener;
	}

	// Method to respond to Request Cancel by Rider Event
	public void onRequestCancelled() {

		// Returns to the idle layout after a rider cancel: the menu is unlocked, the trip panels
		// are hidden, and only the bike marker is redrawn.
		RiderMainSliderView.mMainSliderViewInstance.startLeftSlidingMenu();
		navigation_layout.setVisibility(View.GONE);
		requesting_userInfo_layout.setVisibility(View.GONE);
		rider_white_rl_layout.setVisibility(View.GONE);
		requesting_userInfo_layout.setVisibility(View.GONE);
		rider_arrived_or_cancel_outer_layout.setVisibility(View.GONE);
		rider_start_trip_rl_layout.setVisibility(View.GONE);
		rider_end_trip_outer_layout.setVisibility(View.GONE);
		rider_arrived_rl_Layout.setVisibility(View.VISIBLE);

		if (mGoogleMapView != null) {
			mGoogleMapView.clear();
			setMarkerOnMap();
		}
	}

	/** Method to respond to pillion arrived Event */

	public void onArrived() {

		// Moves to the at-pickup state: the start-trip button is shown, the arrived/cancel panel
		// is hidden, and the trip distance is reset again so nothing counted on the way to the
		// pickup is billed.
		VVDNAndroidAppUtils.showLog(TAG, "User just click on Arrived");
		HeaderViewManager.getInstance().InitializeHeaderView(null, mView, null);
		HeaderViewManager.getInstance().setHeading(mActivity, true,
				mActivity.getResources().getString(R.string.rider_arr), true);
		HeaderViewManager.getInstance().setRightSideHeaderView(false, false, 0,
				"");
		HeaderViewManager.getInstance().setLeftSideHeaderView(false, false, 0,
				"");
		RiderMainSliderView.mMainSliderViewInstance.StopLeftSlidingMenu();
		navigation_layout.setVisibility(View.VISIBLE);
		rider_end_trip_outer_layout.setVisibility(View.GONE);
		requesting_userInfo_layout.setVisibility(View.VISIBLE);
		rider_arrived_or_cancel_outer_layout.setVisibility(View.GONE);
		rider_start_trip_rl_layout.setVisibility(View.VISIBLE);
		riderArriving_rl_callPillion.setVisibility(View.VISIBLE);
		rider_white_rl_layout.setVisibility(View.VISIBLE);
		rider_arrived_rl_Layout.setVisibility(View.VISIBLE);
		rider_end_trip_outer_layout.setVisibility(View.GONE);
		// for refreshing trip distance
		SessionManager.getInstance(mActivity).setTripDistance(0f);

		// Only the bike and destination markers are drawn here; no route or bound zoom until the
		// trip starts.
		if (mGoogleMapView != null) {
			mGoogleMapView.clear();
			setMarkerOnMap();

			VVDNAndroidAppUtils
					.showLog(
							TAG,
							"destination "
									+ RiderCheckTripStatusModel.getInstance()
											.getPillion_dest_lat()
									+ ","
									+ RiderCheckTripStatusModel.getInstance()
											.getPillion_dest_lng());

			if (!RiderCheckTripStatusModel.getInstance().getPillion_dest_lat()
					.isEmpty()
					&& !RiderCheckTripStatusModel.getInstance()
							.getPillion_dest_lng().isEmpty()) {
				double lat = Double.parseDouble(RiderCheckTripStatusModel
						.getInstance().getPillion_dest_lat());
				double lng = Double.parseDouble(RiderCheckTripStatusModel
						.getInstance().getPillion_dest_lng());
				setDestMarker(new LatLng(lat, lng));

			}

		}

	}

	// Method to respond to trip started event
	public void onStartTrip() {
		// The trip distance is not reset here, unlike onRequestAccepted and onArrived:
		// StartTripTask resets it when the trip begins, so a resumed trip keeps its accumulated
		// distance.
		end_trip_vertical_view.setVisibility(View.GONE);
		update_meter_reading_rl_layout.setVisibility(View.GONE);

		VVDNAndroidAppUtils.showLog(TAG, "User Just Click on Start Trip");

		HeaderViewManager.getInstance().InitializeHeaderView(null, mView, null);
		HeaderViewManager.getInstance().setHeading(mActivity, true,
				mActivity.getResources().getString(R.string.on_trip), true);
		HeaderViewManager.getInstance().setRightSideHeaderView(false, false, 0,
				"");
		HeaderViewManager.getInstance().setLeftSideHeaderView(false, false, 0,
				"");
		RiderMainSliderView.mMainSliderViewInstance.StopLeftSlidingMenu();
		navigation_layout.setVisibility(View.VISIBLE);
		requesting_userInfo_layout.setVisibility(View.VISIBLE);
		riderArriving_rl_callPillion.setVisibility(View.VISIBLE);
		rider_white_rl_layout.setVisibility(View.VISIBLE);
		rider_arrived_or_cancel_outer_layout.setVisibility(View.GONE);
		rider_start_trip_rl_layout.setVisibility(View.GONE);
		rider_end_trip_outer_layout.setVisibility(View.VISIBLE);
		rider_arrived_rl_Layout.setVisibility(View.VISIBLE);

		// need to draw path
		if (mGoogleMapView != null) {
			mGoogleMapView.clear();
			setMarkerOnMap();

			VVDNAndroidAppUtils
					.showLog(
							TAG,
							"destination "
									+ RiderCheckTripStatusModel.getInstance()
											.getPillion_dest_lat()
									+ ","
									+ RiderCheckTripStatusModel.getInstance()
											.getPillion_dest_lng());

			if (!RiderCheckTripStatusModel.getInstance().getPillion_dest_lat()
					.isEmpty()
					&& !RiderCheckTripStatusModel.getInstance()
							.getPillion_dest_lng().isEmpty()) {
				double lat = Double.parseDouble(RiderCheckTripStatusModel
						.getInstance().getPillion_dest_lat());
				double lng = Double.parseDouble(RiderCheckTripStatusModel
						.getInstance().getPillion_dest_lng());
				if (lat != 0.0 && lng != 0.0) {
					setDestMarker(new LatLng(lat, lng));
					isMapDrag = false;
					VVDNAndroidAppUtils.mapZoomByCameraBound(mGoogleMapView,
							currentLocationMarker, destinationLocationMarker,
							isMapDrag);
					drawPathOnMap(
							UpdateLatLngModel.getInstance()
									.getCurrent_latitude() + "",
							UpdateLatLngModel.getInstance()
									.getCurrent_longitude() + "", lat + "", lng
									+ "");
				}

			}

		}

	}

	/** method when trip is started */
	public void afterTripStart() {
		// Adds the destination pin and route without clearing the map; it needs both the
		// destination and the current position to be non-zero.
		if (mGoogleMapView != null) {
			VVDNAndroidAppUtils.showLog(TAG,
					"------------------- after trip started------------");
			if (!RiderCheckTripStatusModel.getInstance().getPillion_dest_lat()
					.isEmpty()
					&& !RiderCheckTripStatusModel.getInstance()
							.getPillion_dest_lng().isEmpty()) {
				double lat = Double.parseDouble(RiderCheckTripStatusModel
						.getInstance().getPillion_dest_lat());
				double lng = Double.parseDouble(RiderCheckTripStatusModel
						.getInstance().getPillion_dest_lng());

				double s_lat = UpdateLatLngModel.getInstance()
						.getCurrent_latitude();

				double s_lng = UpdateLatLngModel.getInstance()
						.getCurrent_longitude();
				if (lat != 0.0 && lng != 0.0 && s_lat != 0.0 && s_lng != 0.0) {
					setDestMarker(new LatLng(lat, lng));
					drawPathOnMap(s_lat + "", s_lng + "", lat + "", lng + "");
				}

			}
		}
	}

	// method call on click of "ok" of meter reading
	private AlertDialogClickListener meterReadingOkListener() {
		AlertDialogClickListener mAlertDialogClickListener = new AlertDialogClickListener() {

			@Override
			public void onClickOfAlertDialogPositive() {
				HeaderViewManager.getInstance().setHeading(
						mActivity,
						true,
						mActivity.getResources().getString(
								R.string.rider_trip_started), true);
				HeaderViewManager.getInstance().setRightSideHeaderView(false,
						false, 0, "");
				VVDNAndroidAppUtils.showLog(TAG, initialMeterReading);
				riderArriving_rl_callPillion.setVisibility(View.VISIBLE);
				rider_white_rl_layout.setVisibility(View.VISIBLE);
				rider_arrived_or_cancel_outer_layout.setVisibility(View.GONE);
				rider_start_trip_rl_layout.setVisibility(View.GONE);
				rider_end_trip_outer_layout.setVisibility(View.VISIBLE);
				rider_arrived_rl_Layout.setVisibility(View.VISIBLE);

			}

		};
		return mAlertDialogClickListener;
	}

	// Method call on click of "ok" of meter reading at time of trip end
	private AlertDialogClickListener meterReadingOkOnTripOverListener() {
		AlertDialogClickListener mAlertDialogClickListener = new AlertDialogClickListener() {

			@Override
			public void onClickOfAlertDialogPositive() {
				VVDNAndroidAppUtils.showLog(TAG, finalMeterReading);
				// move to rating screen
				RiderMainSliderView.mMainSliderViewInstance.pushFragment(new RiderRatingScreen());
			}

		};
		return mAlertDialogClickListener;
	}

	// Method to reset the home screen when the trip is cancelled
	public void onCancelTripRiderHome() {
		// Resets to idle after a trip cancel, hiding the arrived button as well
		// (onRequestCancelled leaves it visible), then recentres unless the rider has dragged the
		// map.
		VVDNAndroidAppUtils.showLog(TAG, "On Trip cancel");
		RiderMainSliderView.mMainSliderViewInstance.startLeftSlidingMenu();
		navigation_layout.setVisibility(View.GONE);
		requesting_userInfo_layout.setVisibility(View.GONE);
		rider_white_rl_layout.setVisibility(View.GONE);
		rider_arrived_or_cancel_outer_layout.setVisibility(View.GONE);
		rider_start_trip_rl_layout.setVisibility(View.GONE);
		rider_end_trip_outer_layout.setVisibility(View.GONE);
		rider_arrived_rl_Layout.setVisibility(View.GONE);

		if (mGoogleMapView != null) {
			mGoogleMapView.clear();
			currentLocationFocus();
			setMarkerOnMap();
			zoomToUserLocation();
		}
	}

	/*
	 * check rider is online or offline
	 */

	public ChoiceDialogClickListener ChooseOnlineorOffline() {
		// Used by the go-online prompt at map setup; No keeps the rider offline and polling stays
		// off.
		ChoiceDialogClickListener mChoiceDialogClickListener = new ChoiceDialogClickListener() {

			@Override
			public void onClickOfPositive() {
				
				new RiderChangeOnlineStatusAPIHandler(mActivity,true,ChangeRiderStatusAPIListener());
			}

			@Override
			public void onClickOfNegative() {

			}

		};
		return mChoiceDialogClickListener;
	}

	/** Method to get response from Change online status of Rider. */

	protected WebAPIResponseListener ChangeRiderStatusAPIListener() {

		// Reads the first argument as the server message and matches it case-insensitively against
		// "Rider Online" and "Rider Offline"; any other text, and any failure, changes nothing.
		// Online starts check-trip polling, and offline stops it before the header switches.
		WebAPIResponseListener mListener = new WebAPIResponseListener() {

			@Override
			public void onSuccessOfResponse(Object... arguments) {

				String msg = arguments[0].toString();

				if (msg.equalsIgnoreCase("Rider Online")) {

					HeaderViewManager.getInstance().InitializeHeaderView(null,
							mView, ClickOfHeaderLeftRightView());
					HeaderViewManager
							.getInstance()
							.setHeading(
									mActivity,
									true,
									mActivity.getResources().getString(
											R.string.waiting_for_request), false);
					HeaderViewManager.getInstance().setRightSideHeaderView(
							true, false, R.drawable.online, "");
					mCheckTripStatusControl
							.startRiderCheckTripStatusPolling();

				} else if (msg.equalsIgnoreCase("Rider Offline")) {
					mCheckTripStatusControl
					.stopDriverCheckTripStatusPolling();
					HeaderViewManager.getInstance().InitializeHeaderView(null,
							mView, ClickOfHeaderLeftRightView());
					HeaderViewManager
							.getInstance()
							.setHeading(mActivity, true,
									mActivity.getResources().getString(R.string.offline_mode),
									false);
					HeaderViewManager.getInstance().setRightSideHeaderView(
							true, false, R.drawable.offline, "");
					mCheckTripStatusControl
							.stopDriverCheckTripStatusPolling();

				}
			}

			@Override
			public void onFailOfResponse(Object... arguments) {

			}
		};

		return mListener;
	}

	/**
	 * Reverse-geocodes one result by joining every address line with a trailing space, for example
	 * "Main St City ". A null list returns "No Address returned!", and any exception returns the
	 * cannot_fetch_location string, which the trip tasks compare against to send an empty address.
	 * It blocks on the network, so the tasks call it from doInBackground.
	 */
	public String getCompleteAddressString(double LATITUDE, double LONGITUDE) {
		String address="";
		Geocoder geocoder = null;
		try {
			geocoder = new Geocoder(mActivity, Locale.getDefault());
		} catch (Exception e1) {
			try {
				e1.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		try {
			List<Address> addresses = geocoder.getFromLocation(LATITUDE,
					LONGITUDE, 1);
			if (addresses != null) {
				Address returnedAddress = addresses.get(0);
				StringBuilder strReturnedAddress = new StringBuilder("");

				// getMaxAddressLineIndex() is the index of the last line
				if (returnedAddress.getMaxAddressLineIndex() <= 2) {
					// getMaxAddressLineIndex is inclusive, hence the <= bound.
					for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
						strReturnedAddress.append(
								returnedAddress.getAddressLine(i)).append(" ");
					}
				} else {
					for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
						strReturnedAddress.append(
								returnedAddress.getAddressLine(i)).append(" ");
					}
				}
				address = strReturnedAddress.toString();
				VVDNAndroidAppUtils.showLog("Current loction address: ",
						"" + strReturnedAddress.toString());
			} else {
				VVDNAndroidAppUtils.showLog("Current loction address: ",
						"No Address returned!");
				address = "No Address returned!";
			}
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e2) {
				e.printStackTrace();
			}

			VVDNAndroidAppUtils.showLog("My Current loction address", "Canont fetch location!");
			address=mActivity.getResources().getString(R.string.cannot_fetch_location);
		}
		
		return address;
	}

	private WebAPIResponseListener arrivedWebAPIResponseListener() {

		// Turns the reply into a numeric code through WebserviceAPISuccessFailManager, stores it
		// as the trip status, and lets the check-trip control switch the screen; a failure is
		// ignored.
		WebAPIResponseListener mListener = new WebAPIResponseListener() {

			@Override
			public void onSuccessOfResponse(Object... arguments) {

				if (arguments != null && arguments.length > 0) {

					int msg = WebserviceAPISuccessFailManager.getInstance().getReponseMessageCode(arguments[0].toString());
					
					VVDNAndroidAppUtils.showLog(TAG, msg+"");
					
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

	private WebAPIResponseListener riderBeginTripWebAPIResponseListener() {

		// Same success path as the arrived listener; a failure shows a dialog built from the
		// failure arguments.
		WebAPIResponseListener mListener = new WebAPIResponseListener() {

			@Override
			public void onSuccessOfResponse(Object... arguments) {

				if (arguments != null && arguments.length > 0) {

					int msg = WebserviceAPISuccessFailManager.getInstance().getReponseMessageCode(arguments[0].toString());
					
					VVDNAndroidAppUtils.showLog(TAG, msg+"");
					
					RiderCheckTripStatusModel.getInstance().setRider_Trip_Status(msg);
					
					
					mCheckTripStatusControl.HandleCheckTripAPIResponse();
				} else {
					VVDNAndroidAppUtils.showErrorLog(TAG, "arguments is null or empty");
				}
			}

			@Override
			public void onFailOfResponse(Object... arguments) {
				AppDialogUtils.showAPIResponseMessageDialog(mActivity,
						WebserviceAPISuccessFailManager.getInstance()
								.getReponseMessage(arguments.toString()));

			}
		};
		return mListener;
	}

	private WebAPIResponseListener riderTripEndWebAPIResponseListener() {

		// Unlike the other listeners, this parses the full check-trip response into the model. It
		// resets the trip distance only after the end request has already carried it, and hides
		// the progress dialog on both outcomes.
		WebAPIResponseListener mListener = new WebAPIResponseListener() {

			@Override
			public void onSuccessOfResponse(Object... arguments) {

				if (arguments != null && arguments.length > 0) {
					
					VVDNAndroidAppUtils.hideProgressDialog();
					RiderCheckTripParser.getInstance()
					.parseCheckTripResponse(
							mActivity,
							arguments[0].toString());
					
					SessionManager.getInstance(mActivity).setTripDistance(0f);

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

	private WebAPIResponseListener riderCancelledTripWebAPIResponseListener(
			final boolean isCancelFromRequestComing) {
		WebAPIResponseListener mListener = new WebAPIResponseListener() {

			@Override
			public void onSuccessOfResponse(Object... arguments) {

				if (arguments != null && arguments.length > 0) {
					
					// Only a reject from the incoming-request dialog, while the rider is online
					// (status 126), clears the shared polling-pause flag; the status code is then
					// stored and handed off either way.
					if(isCancelFromRequestComing){
					if(SessionManager.getInstance(mActivity).getRiderStatus()==126){
						
						VVDNAndroidAppUtils
						.showLog(TAG,
								"move to rider home inside if online");
	
						 GlobalConfig.isPollingPaused=false;
	
					}else{
						VVDNAndroidAppUtils
						.showLog(TAG,
						"Rider Is offline");	
					}
					}
					int msg = WebserviceAPISuccessFailManager.getInstance().getReponseMessageCode(arguments[0].toString());
					
					VVDNAndroidAppUtils.showLog(TAG, " On Cancel :"+msg);
					
					RiderCheckTripStatusModel.getInstance().setRider_Trip_Status(msg);
					
					VVDNAndroidAppUtils.showLog(TAG, " After Setting status :"+RiderCheckTripStatusModel.getInstance().getRider_Trip_Status());
					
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

	/** Method to give callback for rider Accept request */

	public WebAPIResponseListener onRequestAcceptListener() {
		// Stores the accept reply's status code and hands off to the check-trip control; the inner
		// argument check repeats the outer one, so its else branch is never reached.
		WebAPIResponseListener mListener = new WebAPIResponseListener() {

			@Override
			public void onSuccessOfResponse(Object... arguments) {

				if (arguments != null && arguments.length > 0) {
					
					if (arguments != null && arguments.length > 0) {

						int msg = WebserviceAPISuccessFailManager.getInstance().getReponseMessageCode(arguments[0].toString());
						
						VVDNAndroidAppUtils.showLog(TAG, msg+"");
						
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
	 * Callers pass coordinates as strings built with + "", and Double.parseDouble reads them back
	 * to the same values. A parse failure is caught and printed, so no route is drawn.
	 * DrawPathControl is built and not kept; it receives this instance and a null argument as they
	 * stand.
	 */
	private void drawPathOnMap(String sourceLat, String sourceLong,
			String destinationLat, String destinationLong) {
		try {

			LatLng mSourceLocation = new LatLng(Double.parseDouble(sourceLat),
					Double.parseDouble(sourceLong));
			LatLng mDestinationLocation = new LatLng(
					Double.parseDouble(destinationLat),
					Double.parseDouble(destinationLong));

			new DrawPathControl(mActivity, mGoogleMapView, mSourceLocation,
					mDestinationLocation, null, mRiderHomeInstance);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fills the pillion card from the model without changing any panel visibility; the
	 * resumed-state cases in UpdateUI call it.
	 */
	public void setUserInfo() {
		VVDNAndroidAppUtils.showLog(TAG, "User Info Already set ");
		VVDNAndroidAppUtils.showLog(TAG, "Destination Changed");

		pillionComing_request_tv_name.setText(RiderCheckTripStatusModel
				.getInstance().getPillion_name().toString().trim());
		VVDNAndroidAppUtils.showLog(
				TAG,
				RiderCheckTripStatusModel.getInstance()
						.getPillion_request_origin_address()
						+ "");
		pillionComing_request_tv_address
				.setText(RiderCheckTripStatusModel.getInstance()
						.getPillion_request_origin_address().toString().trim());
		if (!RiderCheckTripStatusModel.getInstance()
				.getPillion_request_destination_address().isEmpty()) {

			to.setVisibility(View.VISIBLE);
			pillionComing_request_tv_destination_address
					.setVisibility(View.VISIBLE);
			pillionComing_request_tv_destination_address
					.setText(RiderCheckTripStatusModel.getInstance()
							.getPillion_request_destination_address()
							.toString().trim());
		} else {

			pillionComing_request_tv_destination_address.setText(mActivity
					.getResources().getString(R.string.no_destination));

		}
		String imageUrl = RiderCheckTripStatusModel.getInstance()
				.getPillion_image();

		VVDNAndroidAppUtils.showLog(TAG, imageUrl + "");

		if (imageUrl.isEmpty()) {

			pillionComing_request_image.setImageDrawable(mActivity
					.getResources().getDrawable(R.drawable.user));
		} else {
			VVDNAndroidAppUtils.showLog(TAG, imageUrl);
            VVDNAndroidAppUtils.setRiderImages(imageUrl, true, pillionComing_request_image, mActivity);

		}

	}

	/**
	 * Polls GPSTracker every 2 s after a 1 s delay, on a Timer thread. It stops after the first
	 * tick. A 0,0 reading, or a tracker that cannot get a location, opens the settings prompt on
	 * the UI thread.
	 */
	public void getGPSLocation() {
		// A new tracker is made on every call, including retries from onActivityResult.
		mTracker = new GPSTracker(mActivity);
		mGPSLocationTimer = new Timer();
		mGPSLocationTimer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {

				if (mTracker.canGetLocation()) {

					UpdateLatLngModel.getInstance().setCurrent_latitude(
							mTracker.getLatitude());
					UpdateLatLngModel.getInstance().setCurrent_longitude(
							mTracker.getLongitude());

					VVDNAndroidAppUtils
							.showLog(TAG,
									"Your Location is - \nLatitude : "
											+ UpdateLatLngModel.getInstance()
													.getCurrent_latitude()
											+ "\nLongitude : "
											+ UpdateLatLngModel.getInstance()
													.getCurrent_longitude());

				}
				// Cancelling from inside the task stops later runs while this one finishes, so the
				// fixed-rate schedule runs once.
				mGPSLocationTimer.cancel();
				// A tracker that cannot get a location is handled like a 0,0 reading.
				if (!mTracker.canGetLocation()
						|| UpdateLatLngModel.getInstance().getCurrent_latitude() == 0.0
						|| UpdateLatLngModel.getInstance()
								.getCurrent_longitude() == 0.0) {
					// The Timer thread may not touch views, so the settings dialog is posted to
					// the UI thread.
					VVDNAndroidAppUtils.showErrorLog(TAG,
							"GPS Or location base service OFF...");
					mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// show gps options alert
							enableLocationSettings();
						}
					});

				}
			}
		}, 1000L,
				2000L);
	}

	/**
	 * Function to show settings alert dialog On pressing Settings button will
	 * lauch Settings Options
	 * */
	private void enableLocationSettings() {
		// Settings opens the system location-source screen with request code 100; onActivityResult
		// then retries getGPSLocation, so the prompt can come back until a fix is read.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);

		// Setting Dialog Title
		alertDialog.setTitle("GPS is settings");

		// Setting Dialog Message
		alertDialog
				.setMessage("GPS is not enabled. Do you want to go to settings menu?");

		// On pressing Settings button
		alertDialog.setPositiveButton("Settings",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent settingsIntent = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivityForResult(settingsIntent,
								100);
					}
				});

		// on pressing cancel button
		alertDialog.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();

					}
				});

		// Showing Alert Message
		alertDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Runs for any result from an activity this fragment started with a result, without
		// checking the request or result code; the only one started here is the location settings
		// screen.
		getGPSLocation();

	}

	public void controlZoomOnMap() {

		RiderCheckTripStatusModel.getInstance()
				.getRider_Trip_Status();

		// Returning false lets the map run its default my-location action; the camera change it
		// causes is then seen as programmatic, because isCamraChange was set first.
		mGoogleMapView
				.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {

					@Override
					public boolean onMyLocationButtonClick() {

						isCamraChange = true;
						isMapDrag = false;
						VVDNAndroidAppUtils.showLog("Riderrr on my ",
								"location button clicked");
						return false;
					}
				});
		mGoogleMapView.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

			@Override
			public void onCameraChange(CameraPosition arg0) {
				VVDNAndroidAppUtils.showLog("Riderrr", "is Camera change :"
						+ isCamraChange);
				if (isCamraChange) {
					isCamraChange = false;
					isMapDrag = false;
				} else {
					isMapDrag = true;
				}
			}
		});
	}

	// Method to reset map view
	public void resetMapView(LatLng pickUp, LatLng drop) {

		// Runs only when both points are given; it clears the map and redraws for status 1002
		// (bike, green pin at drop, destination pin from the model) or 1005 (bike and red pin at
		// drop). Any other status leaves the map empty, and zoomToUserLocation runs in every case
		// that has a map.
		if (mGoogleMapView != null) {

			VVDNAndroidAppUtils.showLog(TAG, "---------- reset MAp -----------");
			if (pickUp != null && drop != null) {
				VVDNAndroidAppUtils.showLog(TAG, "---------- reset MAp 1 -----------");
				VVDNAndroidAppUtils.showLog(TAG, "Rider status :"+RiderCheckTripStatusModel.getInstance().getRider_Trip_Status());
				mGoogleMapView.clear();

				if (RiderCheckTripStatusModel.getInstance()
						.getRider_Trip_Status() == 1002) {

					currentLocationFocus();
					setMarkerOnMap();
					setPickUpMarkerOnMap(drop);

					if (!RiderCheckTripStatusModel.getInstance()
							.getPillion_dest_lat().isEmpty()
							&& !RiderCheckTripStatusModel.getInstance()
									.getPillion_dest_lng().isEmpty()) {
						double lat = Double.parseDouble(RiderCheckTripStatusModel
								.getInstance().getPillion_dest_lat());
						double lng = Double.parseDouble(RiderCheckTripStatusModel
								.getInstance().getPillion_dest_lng());
						setDestMarker(new LatLng(lat, lng));

					}

				} else if (RiderCheckTripStatusModel.getInstance()
						.getRider_Trip_Status() == 1005) {
					VVDNAndroidAppUtils.showLog(TAG, "---------- reset MAp after trip start -----------");
					setMarkerOnMap();
					setDestMarker(drop);

				}

			}
			else{
				VVDNAndroidAppUtils.showLog(TAG, " No Need To Reset");
			}

			zoomToUserLocation();

		} else {
			VVDNAndroidAppUtils.showErrorLog(TAG,
					"reset map fail map instance is null");
		}

	}

	@Override
	public void onDestroyView() {
		// Stops a pending GPS tick so it can't touch the activity or show a dialog after the view
		// is gone.
		if (mGPSLocationTimer != null) {
			mGPSLocationTimer.cancel();
		}
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Returning from the navigation app resumes the fragment, so the flag lives only while the
		// rider is away.
		isNavButtonTapped = false;
	}

	/**
	 * Relaunches navigation to the new point only while the rider is away in navigation and the
	 * status is 1003 or 1005; a change during the pickup leg (1002) is only logged.
	 */
	public void UpdateDestInNavigation(double lat, double lng) {

		// check if navigation button is tapped and accoding to status
		// UpdateDest also
		if (isNavButtonTapped
				&& (RiderCheckTripStatusModel.getInstance().getRider_Trip_Status() == 1003 || RiderCheckTripStatusModel
						.getInstance().getRider_Trip_Status() == 1005)) {
			VVDNAndroidAppUtils.showToast(mActivity, "Destination Has been changed");
			Uri gmmIntentUri = Uri.parse("google.navigation:q=" + lat + ","
					+ lng + "+&mode=d");
			Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
			if (isAppInstalled("com.google.android.apps.maps")) {
				mapIntent.setClassName("com.google.android.apps.maps",
						"com.google.android.maps.MapsActivity");
			}
			startActivity(mapIntent);
		} else {
			VVDNAndroidAppUtils.showErrorLog(TAG, "No Need to fire intent");
		}

	}

	public void riderActive() {

		int active = RiderCheckTripStatusModel.getInstance().getRider_active();
		int email_verification = RiderCheckTripStatusModel.getInstance()
				.getRider_email_verified();
		VVDNAndroidAppUtils.showLog(TAG + "hss", active + "");
		int status = RiderCheckTripStatusModel.getInstance()
				.getRider_Trip_Status();

		// A rider on an active trip, or at status 1006 with the rating not yet done, is not
		// checked, and the header is not refreshed here.
		if (status == 1002
				|| status == 1003
				|| status == 1004
				|| status == 1005
				|| (status == 1006 && RiderCheckTripStatusModel
						.getInstance().getRating_done() != 1)) {

			VVDNAndroidAppUtils.showLog(TAG, "No need to check Rider Activation");
		} else if (email_verification == 0) {
			rider_active_layout.setVisibility(View.VISIBLE);
			rider_active_text.setVisibility(View.VISIBLE);
			rider_active_text.setText(mActivity.getResources().getString(
					R.string.rider_not_verified));

			manageHeaderOfScreen();
			if (GlobalConfig.mAPIPollingTimerForCheckTrip != null) {
				mCheckTripStatusControl.stopDriverCheckTripStatusPolling();
			}

		}

		else if (active == 0) {

			rider_active_layout.setVisibility(View.VISIBLE);
			rider_active_text.setVisibility(View.VISIBLE);
			// For active values 0, 2 and 3, the banner text comes from the
			// APIResponseControl.RESPONSE_CODE map keyed by that value.
			rider_active_text
					.setText(APIResponseControl.RESPONSE_CODE.get(active));

			manageHeaderOfScreen();
			if (GlobalConfig.mAPIPollingTimerForCheckTrip != null) {

				mCheckTripStatusControl.stopDriverCheckTripStatusPolling();
			}

		} else if (active == 2) {

			rider_active_layout.setVisibility(View.VISIBLE);
			rider_active_text.setVisibility(View.VISIBLE);
			rider_active_text
					.setText(APIResponseControl.RESPONSE_CODE
							.get(active));

			manageHeaderOfScreen();
			if (GlobalConfig.mAPIPollingTimerForCheckTrip != null) {

				mCheckTripStatusControl.stopDriverCheckTripStatusPolling();
			}

		} else if (active == 3) {

			rider_active_layout.setVisibility(View.VISIBLE);
			rider_active_text.setVisibility(View.VISIBLE);
			rider_active_text
					.setText(APIResponseControl.RESPONSE_CODE
							.get(active));

			manageHeaderOfScreen();
			if (GlobalConfig.mAPIPollingTimerForCheckTrip != null) {

				mCheckTripStatusControl.stopDriverCheckTripStatusPolling();
			}

		}

		else if (RiderCheckTripStatusModel.getInstance()
				.getRider_vehicle_status() == 3) {

			rider_active_layout.setVisibility(View.VISIBLE);
			rider_active_text.setVisibility(View.VISIBLE);
			rider_active_text.setText(mActivity.getResources().getString(
					R.string.vehicle_not_added));

			manageHeaderOfScreen();
			if (GlobalConfig.mAPIPollingTimerForCheckTrip != null) {

				mCheckTripStatusControl.stopDriverCheckTripStatusPolling();
			}
		} else if (RiderCheckTripStatusModel.getInstance()
				.getRider_vehicle_status() == 2) {

			rider_active_layout.setVisibility(View.VISIBLE);
			rider_active_text.setVisibility(View.VISIBLE);
			rider_active_text.setText(mActivity.getResources().getString(
					R.string.vechile_acivation_under_process));

			manageHeaderOfScreen();
			if (GlobalConfig.mAPIPollingTimerForCheckTrip != null) {

				mCheckTripStatusControl.stopDriverCheckTripStatusPolling();
			}

		} else if (RiderCheckTripStatusModel.getInstance()
				.getRider_vehicle_status() == 0) {

			rider_active_layout.setVisibility(View.VISIBLE);
			rider_active_text.setVisibility(View.VISIBLE);
			rider_active_text.setText(mActivity.getResources().getString(
					R.string.vechile_deactive));

			manageHeaderOfScreen();
			if (GlobalConfig.mAPIPollingTimerForCheckTrip != null) {

				mCheckTripStatusControl.stopDriverCheckTripStatusPolling();
			}

		} else {

			// All checks passed: the banner is hidden and the header is rebuilt for the current
			// trip and online state.
			rider_active_layout.setVisibility(View.GONE);
			rider_active_text.setVisibility(View.GONE);
			// set fresh UI
			manageHeaderOfScreen();
		}

	}

	/**
	 * Geocodes the end point and updates the distance off the UI thread, then posts the trip end
	 * from onPostExecute on the UI thread. The progress dialog shown first is hidden by the end
	 * listener or by the location error branch.
	 */
	class EndTripTask extends AsyncTask<Void, Void, Void> {
		String address = "";
		double tripEndLat=0.0;
		double tripEndLng=0.0;
	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			VVDNAndroidAppUtils.showProgressDialog(mActivity, "Trip Ending...", false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			/* get ending address */
			address = getCompleteAddressString(UpdateLatLngModel
					.getInstance().getCurrent_latitude(),
					UpdateLatLngModel.getInstance()
							.getCurrent_longitude());
			/*
			 * update distance between trip start and trip end
			 */
			double tripStartLat=0.0;
			// The start point comes from the strings saved by StartTripTask; if either is empty
			// both stay 0.0 and no distance update happens.
			double tripStartLng=0.0;
			
			String tripStrtedLat = SessionManager
					.getInstance(mActivity).getTripStrtedLat();
			String tripStrtedLng = SessionManager
					.getInstance(mActivity).getTripStrtedLng();

			if (!tripStrtedLat.isEmpty() && tripStrtedLat!=null &&
					!tripStrtedLng.isEmpty() && tripStrtedLng!=null) {
				
				 tripStartLat = Double
						.parseDouble(tripStrtedLat);
				tripStartLng = Double
						.parseDouble(tripStrtedLng);

				
			}

			 tripEndLat = UpdateLatLngModel
					.getInstance().getCurrent_latitude();
			 tripEndLng = UpdateLatLngModel
					.getInstance().getCurrent_longitude();
			
			if (tripStartLat != 0.0 && tripStartLng != 0.0
					&& tripEndLat != 0.0 && tripEndLng != 0.0) {
				
				// The distance update is skipped when the rider ends at exactly the start point,
				// and DistanceMatrixControl is called from this background thread.
				if (tripStartLat != tripEndLat || tripStartLng != tripEndLng) {
					
					VVDNAndroidAppUtils
					.showErrorLog(
							TAG,
							"Calculating Distance after TRIP End");
					DistanceMatrixControl.mDistanceMatrixControl
							.updateDistance(tripStartLat,
									tripStartLng, tripEndLat,
									tripEndLng);
				}
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			VVDNAndroidAppUtils.showLog(TAG, "Ending Trip Address :"+address);
			// The trip distance is read only after doInBackground has finished, just before it is
			// sent.
			float distance=SessionManager.getInstance(mActivity).getTripDistance();
			
			// A zero end coordinate stops the request and shows "Location is null" instead.
			if(tripEndLat!=0.0 && tripEndLng!=0.0){
				
				// A failed geocode is sent as an empty address rather than as the error text; the
				// empty second string is passed as it stands.
				if(address.equalsIgnoreCase(mActivity.getResources().getString(R.string.cannot_fetch_location))){
					
					new RiderTripEndAPIHandler(
							mActivity,
							tripEndLat,
							tripEndLng,
							"","",distance,
							
							riderTripEndWebAPIResponseListener());
				}
				else{
					new RiderTripEndAPIHandler(
							mActivity,
							tripEndLat,
							tripEndLng,
							address,"",distance,
							riderTripEndWebAPIResponseListener());
				}
				}
			else{
				VVDNAndroidAppUtils.hideProgressDialog();
				AppDialogUtils.showMessageChooseDialog(mActivity, "Location is null", "ok", null);
				VVDNAndroidAppUtils.showLog(TAG, "Location is null");
			}
		}

	}

	/**
	 * Both coordinates are captured when the task is built on the UI thread at tap time, so the
	 * position sent matches the one geocoded even if the model updates meanwhile.
	 */
	class StartTripTask extends AsyncTask<Void, Void, Void> {
		String address = "";
		double startedLat = UpdateLatLngModel.getInstance()
				.getCurrent_latitude();
		double startedLng = UpdateLatLngModel.getInstance()
				.getCurrent_longitude();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			VVDNAndroidAppUtils.showProgressDialog(mActivity, "Trip Starting...", false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			address = getCompleteAddressString(startedLat, startedLng);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// code to get time

			Calendar c = Calendar.getInstance();
			// Local time of day in 24-hour form, for example 14:05:09, with no date; it is sent
			// with the begin-trip request.
			SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
			String time = df.format(c.getTime());

			VVDNAndroidAppUtils.showLog(TAG, "Starting Trip Address :"+address);

			if (startedLng != 0.0 && startedLng != 0.0) {

				// Saves the start point as strings for EndTripTask and zeroes the trip distance
				// before the begin request is sent.
				SessionManager.getInstance(mActivity).UpdateTRipStartLatLng(
						startedLat + "", startedLng + "");
				SessionManager.getInstance(mActivity).setTripDistance(0f);
				
				// As at trip end, a failed geocode is sent as an empty address.
				if(address.equalsIgnoreCase(mActivity.getResources().getString(R.string.cannot_fetch_location))){
					
					new RiderBeginTripAPIHandler(mActivity, startedLat + "",
							startedLng + "", "","", time,
							riderBeginTripWebAPIResponseListener());
				}
				else{
					new RiderBeginTripAPIHandler(mActivity, startedLat + "",
							startedLng + "", address,"", time,
							riderBeginTripWebAPIResponseListener());
				}
			} else {
				VVDNAndroidAppUtils.hideProgressDialog();
				AppDialogUtils.showMessageChooseDialog(mActivity, "Location is null", "ok", null);
				VVDNAndroidAppUtils.showLog(TAG, "Location is null");
			}
		}

	}
}
