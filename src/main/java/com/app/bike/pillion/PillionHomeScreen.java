/*
 * Drives the pillion's booking home screen: a map whose centre picks the pickup point, two address
 * fields filled from a location picker activity, and buttons that either request the closest rider
 * or open the list of nearby riders. onCreateView binds views and reads the launch argument in
 * updateUI to choose between the ready-to-go panel and the request-sent panel. It then attaches a
 * map fragment and, 500 ms later, configures the map, starts rider polling and listens for camera
 * moves. Camera moves and picker results both feed the static coordinate and address fields
 * (current_*, dest_*), which are geocoded off the UI thread and later sent with the closest-rider
 * request. Views touched by the static UpdateNearestRiderDuration are static too, so initviews
 * must run before it is called.
 */
package com.app.bike.pillion;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bike.Model.PillionCheckTripStatusModel;
import com.app.bike.Model.UpdateLatLngModel;
import com.app.bike.R;
import com.app.bike.application.BikerApplicationController;
import com.app.bike.control.AddressSuggestionControl;
import com.app.bike.control.AddressToLatitudeAndLongitude;
import com.app.bike.control.GPSTracker;
import com.app.bike.control.HeaderViewManager;
import com.app.bike.control.PillionCheckTripParser;
import com.app.bike.control.PillionCheckTripStatusControl;
import com.app.bike.control.PillionHomeViewRidersControl;
import com.app.bike.iHelper.ChoiceDialogClickListener;
import com.app.bike.iHelper.DestinationAddressHelper;
import com.app.bike.iHelper.HeaderViewClickListener;
import com.app.bike.utils.AppDialogUtils;
import com.app.bike.utils.GlobalConfig;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.webservice.PillionCheckTripAPIHandler;
import com.app.bike.webservice.RequestNearbyRiderAPIHandler;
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

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registered as the click listener for the clickable views in assignClicks, so onClick dispatches
 * on the view id.
 */
public class PillionHomeScreen extends Fragment implements View.OnClickListener {
	private View mView;
	private String TAG = PillionHomeScreen.class.getSimpleName();
	/**
	 * Static so the static UpdateNearestRiderDuration can swap their backgrounds between enabled
	 * and disabled drawables.
	 */
	static ImageView view_near_by_riders_icon, request_closest_rider_icon;
	// Global Object of main activity
	public static Activity mActivity;
	private RelativeLayout ready_to_go_layout, pillion_home_rider_request_layout, pillion_home_rider_request_faded_layout, pickUpPoint_layout,
			dropPoint_layout, request_near_by_rider_layout, request_near_by_rider_fadedLayout, request_near_by_driver_cancel;
	private ImageView image_cross_destination, image_cross_source;
	/**
	 * This badge and the two button layouts below are static for UpdateNearestRiderDuration, which
	 * shows or hides the time badge and toggles whether both buttons are clickable.
	 */
	static RelativeLayout nearestRider_time_rl;
	static LinearLayout request_closest_rider_layout, view_near_by_riders_layout;
	/**
	 * Loaded in initviews; slideDown ends by revealing the request buttons, which then bounce in
	 * from opposite sides.
	 */
	private Animation slideUp, slideDown, slideLeftToRight, slideRightToLeft, slideRightToLeftBounce, slideLeftToRightBounce;
	static TextView nearestRider_time_tv;
	/**
	 * Set to the most recently created instance in initviews.
	 */
	public static PillionHomeScreen mPillionHomeScreen;
	private SupportMapFragment supportMapFragmentInstacne;
	/**
	 * Null until the delayed setup in showDataonMapView obtains it; onPostOfMapLoad, the camera
	 * listener and the destination pin all depend on it.
	 */
	public static GoogleMap mGoogleMapView;
	GPSTracker mTracker;
	/**
	 * Seeded from UpdateLatLngModel when the class loads, then overwritten by the map centre, by
	 * zoomToUserLocation or by a geocoded pickup, or zeroed. Zero in both values means no pickup,
	 * which blocks the closest-rider request.
	 */
	public static double current_latitude = UpdateLatLngModel
			.getInstance().getCurrent_latitude(), current_longitude = UpdateLatLngModel
					.getInstance().getCurrent_longitude();
	public static MarkerOptions marker;
	public static Marker mCurrentMarker;
	/**
	 * Pickup text, written by getCompleteAddressString on a background thread and by a picker
	 * result; compared with the cannot_fetch_location string to decide whether it is sent with the
	 * request.
	 */
	public static String current_address = "";
	private DestinationAddressHelper objDestinationAddress;
	private AddressSuggestionControl objAddressSuggestionControl, obj1AddressSuggestionControl;
	AutoCompleteTextView picknUpPoint_editText, dropPoint_editText;
	/**
	 * Drop text from the picker; reset to empty together with the destination coordinates in
	 * initviews and on the clear-destination click.
	 */
	public static String destination_address = "";
	/**
	 * current_latLng holds the last map centre or GPS point; dest_latLng holds the last geocoded
	 * drop point.
	 */
	LatLng current_latLng, dest_latLng;
	public static Marker pillionDestMarker;
	public static MarkerOptions pillionDestMarkerOpt;
	/**
	 * The pair 0,0 stands for no destination chosen; any other pair was forward-geocoded from the
	 * drop text.
	 */
	public static double dest_latitude = 0, dest_longitude = 0;

	// handler instance
	Handler requestHandler;

	/**
	 * Sent unchanged with every closest-rider request; nothing in this class assigns them again.
	 */
	String bike_type = "regular", rider_id = "";
	/**
	 * Pickup text last returned by the picker for request code 111; copied into the pickup field
	 * by manageEditTextForAddress.
	 */
	String addressPillion = "";

	private PillionCheckTripAPIHandler mCheckTripUserAPIHandler;
	/**
	 * The status control is shared: updateUI, the post-request timer and both response listeners
	 * start, stop or feed it.
	 */
	private PillionCheckTripStatusControl mPillionCheckTripStatusControl;
	private Timer mGPSLocationTimer;
	String viewType = "";
	/**
	 * isPickUpLocEntered picks which field a picker result fills and whether a camera move
	 * reverse-geocodes; isCameraChangeListnerRequired, when false, makes the next camera change
	 * skip its work once and then resets to true; isSetPickUpLocationFromMap is set on each
	 * handled camera move and cleared once an address or the offline message is shown.
	 */
	private boolean isPickUpLocEntered = true, isSetPickUpLocationFromMap = true, isCameraChangeListnerRequired = true;


	/**
	 * Order matters: initviews binds the views and animations that assignClicks and
	 * setAnimationListener use, and it runs updateUI, so GlobalConfig.isPillionRequestSent is
	 * already set when the delayed map setup asks onPostOfMapLoad whether to poll riders.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		mView = inflater.inflate(R.layout.pillion_home_screen, container, false);
		initviews();
		assignClicks();
		InitializeMapView();
		manageHeaderOfScreen();
		setAnimationListener();
		return mView;
	}


	@Override
	public void onPause() {
		super.onPause();
		VVDNAndroidAppUtils.showVerboseLog(TAG, "onPause");
	}

	/**
	 * Method to start rider polling once the map is available
	 */
	private void onPostOfMapLoad() {
		// Rider polling starts only once the map exists; with a null map this path only logs and
		// returns without polling.
		if (mGoogleMapView != null) {
			// While a request is outstanding, updateUI has started trip-status polling instead, so
			// rider polling is not started.
			if (!GlobalConfig.isPillionRequestSent) {
				PillionHomeViewRidersControl.getInstance().startPillionHomeRiderPolling();
			}
		} else {

			VVDNAndroidAppUtils
			.showErrorLog(TAG,
					"mPassengerMapControl instance is null OR mGoogleMapView is null");
		}

	}


	/**
	 * Method to set listner with the animations for proper flow of control
	 */
	private void setAnimationListener() {
		slideDown.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Runs after the ready-to-go panel has slid down: hides it, shows the request
				// panel and its faded overlay, makes both buttons visible and bounces them in from
				// opposite sides.
				ready_to_go_layout.setVisibility(View.GONE);
				pillion_home_rider_request_layout
				.setVisibility(View.VISIBLE);
				pillion_home_rider_request_faded_layout.setVisibility(View.VISIBLE);
				request_closest_rider_layout.setVisibility(View.VISIBLE);
				view_near_by_riders_layout.setVisibility(View.VISIBLE);
				request_closest_rider_layout
				.startAnimation(slideLeftToRightBounce);
				view_near_by_riders_layout
				.startAnimation(slideRightToLeftBounce);
			}
		});

		slideLeftToRight.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Hides the closest-rider button only when its slide finishes, so the animation
				// stays visible while it plays.
				request_closest_rider_layout.setVisibility(View.GONE);
			}
		});
	}

	private void initviews() {
		// Every step below that needs a Context uses this activity, so the slider view has to set
		// its static field before this fragment's view is created.
		mActivity = PillionMainSliderView.mActivity;
		mPillionHomeScreen = this;
		mTracker = new GPSTracker(mActivity);
		// The GPS-disabled prompt is shown only when an activity exists and the tracker reports
		// that it cannot get a location.
		if (null != mActivity) {
			if (!mTracker.canGetLocation()) {
				// Show GPS_Disabled Dialog
				mTracker.enableLocationSettings(mActivity, null);
			}
		}
		// Each new view starts with no destination, clearing static values left by an earlier
		// instance.
		dest_latitude = 0;
		dest_longitude = 0;
		destination_address = "";
		PillionMainSliderView.mMainSliderViewInstance.startLeftSlidingMenu();

		// The check-trip handler reports to onCheckTripAPIListener, which parses each result and
		// hands it to the status control created below.
		this.mCheckTripUserAPIHandler = new PillionCheckTripAPIHandler(mActivity, onCheckTripAPIListener(), false);
		nearestRider_time_tv = (TextView) mView.findViewById(R.id.nearestRider_time_tv);
		ready_to_go_layout = (RelativeLayout) mView.findViewById(R.id.ready_to_go_layout);
		nearestRider_time_rl = (RelativeLayout) mView.findViewById(R.id.nearestRider_time_rl);
		mPillionCheckTripStatusControl = new PillionCheckTripStatusControl(mActivity);
		pillion_home_rider_request_layout = (RelativeLayout) mView
				.findViewById(R.id.pillion_home_rider_request_layout);
		pillion_home_rider_request_faded_layout = (RelativeLayout) mView.findViewById(R.id.pillion_home_rider_request_faded_layout);
		request_closest_rider_layout = (LinearLayout) mView
				.findViewById(R.id.request_closest_rider_layout);
		view_near_by_riders_layout = (LinearLayout) mView
				.findViewById(R.id.view_near_by_riders_layout);
		pickUpPoint_layout = (RelativeLayout) mView.findViewById(R.id.pickUpPoint_layout);
		dropPoint_layout = (RelativeLayout) mView.findViewById(R.id.dropPoint_layout);
		request_near_by_rider_layout = (RelativeLayout) mView
				.findViewById(R.id.request_near_by_rider_layout);
		request_near_by_rider_fadedLayout = (RelativeLayout) mView
				.findViewById(R.id.request_near_by_rider_fadedLayout);
		request_near_by_driver_cancel = (RelativeLayout) mView
				.findViewById(R.id.request_near_by_driver_cancel);
		image_cross_destination = (ImageView) mView.findViewById(R.id.image_cross_destination);
		image_cross_source = (ImageView) mView.findViewById(R.id.image_cross_source);
		slideUp = AnimationUtils.loadAnimation(mActivity, R.anim.slide_up);
		slideDown = AnimationUtils.loadAnimation(mActivity, R.anim.slide_down);
		slideLeftToRight = AnimationUtils.loadAnimation(mActivity,
				R.anim.slide_left_to_right);
		slideRightToLeft = AnimationUtils.loadAnimation(mActivity,
				R.anim.slide_right_to_left);
		slideRightToLeftBounce = AnimationUtils.loadAnimation(mActivity,
				R.anim.slide_right_to_left_bounce);
		slideLeftToRightBounce = AnimationUtils.loadAnimation(mActivity,
				R.anim.slide_left_to_right_bounce);
		view_near_by_riders_icon = (ImageView) mView.findViewById(R.id.view_near_by_riders_icon);
		request_closest_rider_icon = (ImageView) mView.findViewById(R.id.request_closest_rider_icon);
		// setAnimation schedules slideUp for the panel's next draw, so the ready-to-go panel
		// slides in when the screen first appears.
		ready_to_go_layout.setAnimation(slideUp);

		picknUpPoint_editText = (AutoCompleteTextView) mView.findViewById(R.id.picknUpPoint_editText);
		dropPoint_editText = (AutoCompleteTextView) mView.findViewById(R.id.dropPoint_editText);

		// Each address field gets its own suggestion control bound to that AutoCompleteTextView.
		objAddressSuggestionControl = new AddressSuggestionControl(mActivity, "", picknUpPoint_editText);
		obj1AddressSuggestionControl = new AddressSuggestionControl(mActivity, "", dropPoint_editText);
		if (isSetPickUpLocationFromMap) {
		}

		// Runs last because it shows and hides layouts bound above.
		updateUI();
	}


	/**
	 * Method to manage action home screen UI
	 */

	public void updateUI() {
		// Reads the launch mode from the pillion_login_intent argument; without arguments viewType
		// stays empty and the default branch shows the ready-to-go panel.
		Bundle mBundle = getArguments();
		if (null != mBundle) {
			viewType = mBundle.getString("pillion_login_intent");
		}
		VVDNAndroidAppUtils.showLog(TAG," intent type "+viewType);

		switch (viewType) {
		// Every request-sent mode starts trip-status polling, marks the request as sent so rider
		// polling is not started, and swaps the ready-to-go panel for the request panel. This mode
		// also opens the requesting dialog and leaves the faded overlay as it is, while the
		// numbered modes below show the overlay without a dialog.
		case "move_to_pillion_home_request_sent":
			VVDNAndroidAppUtils.openRequestClosestRiderDialog(mActivity.getResources().getString(R.string.requesting_rider));
			mPillionCheckTripStatusControl.startPillionCheckTripStatusPolling();
			GlobalConfig.isPillionRequestSent = true;
			ready_to_go_layout.setVisibility(View.GONE);
			pillion_home_rider_request_layout.setVisibility(View.VISIBLE);
			break;
		case "move_to_pillion_home_request_sent_first":
			mPillionCheckTripStatusControl.startPillionCheckTripStatusPolling();
			GlobalConfig.isPillionRequestSent = true;
			ready_to_go_layout.setVisibility(View.GONE);
			pillion_home_rider_request_layout.setVisibility(View.VISIBLE);
			pillion_home_rider_request_faded_layout.setVisibility(View.VISIBLE);
			break;
		case "move_to_pillion_home_request_sent_to_second":
			mPillionCheckTripStatusControl.startPillionCheckTripStatusPolling();
			GlobalConfig.isPillionRequestSent = true;
			ready_to_go_layout.setVisibility(View.GONE);
			pillion_home_rider_request_layout.setVisibility(View.VISIBLE);
			pillion_home_rider_request_faded_layout.setVisibility(View.VISIBLE);
			break;
		case "move_to_pillion_home_request_sent_to_third":
			mPillionCheckTripStatusControl.startPillionCheckTripStatusPolling();
			GlobalConfig.isPillionRequestSent = true;
			ready_to_go_layout.setVisibility(View.GONE);
			pillion_home_rider_request_layout.setVisibility(View.VISIBLE);
			pillion_home_rider_request_faded_layout.setVisibility(View.VISIBLE);
			break;
		case "move_to_pillion_home_request_sent_to_fourth":
			mPillionCheckTripStatusControl.startPillionCheckTripStatusPolling();
			GlobalConfig.isPillionRequestSent = true;
			ready_to_go_layout.setVisibility(View.GONE);
			pillion_home_rider_request_layout.setVisibility(View.VISIBLE);
			pillion_home_rider_request_faded_layout.setVisibility(View.VISIBLE);
			break;
		case "move_to_pillion_home_request_sent_to_fifth":
			mPillionCheckTripStatusControl.startPillionCheckTripStatusPolling();
			GlobalConfig.isPillionRequestSent = true;
			ready_to_go_layout.setVisibility(View.GONE);
			pillion_home_rider_request_layout.setVisibility(View.VISIBLE);
			pillion_home_rider_request_faded_layout.setVisibility(View.VISIBLE);
			break;
		// Home mode and any unmatched value both clear the sent flag and show only the ready-to-go
		// panel.
		case "move_to_pillion_home":
			GlobalConfig.isPillionRequestSent = false;
			ready_to_go_layout.setVisibility(View.VISIBLE);
			pillion_home_rider_request_layout.setVisibility(View.GONE);
			pillion_home_rider_request_faded_layout.setVisibility(View.GONE);
			break;

		default:
			VVDNAndroidAppUtils.showLog(TAG, "default case");
			GlobalConfig.isPillionRequestSent = false;
			ready_to_go_layout.setVisibility(View.VISIBLE);
			pillion_home_rider_request_layout.setVisibility(View.GONE);
			pillion_home_rider_request_faded_layout.setVisibility(View.GONE);
			break;
		}
	}



	/**
	 * Applies a picker result to one field: pickup when isPickUpLocEntered is true, drop
	 * otherwise. Non-empty text is forward-geocoded on the thread pool; the pickup result moves
	 * the camera through destinationAddresslister, and the drop result places the red pin through
	 * pillionDestinationAddresslister. Empty text is only logged.
	 */
	private void manageEditTextForAddress() {
		if (isPickUpLocEntered) {
			picknUpPoint_editText.setText(addressPillion);
			if (picknUpPoint_editText.getText().length() > 0) {
				// Stores the picked pickup as current_address so the closest-rider request sends
				// it, until a later reverse-geocode replaces it.
				current_address = picknUpPoint_editText.getText().toString();
				VVDNAndroidAppUtils.showVerboseLog(TAG, "current_address is:" + current_address);
				VVDNAndroidAppUtils.keyboardDown(mActivity);
				// The thread-pool executor lets this lookup run alongside getAddressFromLatLong,
				// which uses AsyncTask's default serial executor.
				new AddressToLatitudeAndLongitude(current_address, destinationAddresslister()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				VVDNAndroidAppUtils.showErrorLog(TAG, "searchAddress Edit Text has no data");
			}
			VVDNAndroidAppUtils.keyboardDown(mActivity);
		} else {
			dropPoint_editText.setText(destination_address);
			if (dropPoint_editText.getText().length() > 0) {
				destination_address = dropPoint_editText.getText().toString();
				VVDNAndroidAppUtils.showVerboseLog(TAG, "destination_address is:" + destination_address);
				VVDNAndroidAppUtils.keyboardDown(mActivity);
				new AddressToLatitudeAndLongitude(destination_address, pillionDestinationAddresslister()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				VVDNAndroidAppUtils.showErrorLog(TAG, "searchAddress Edit Text has no data");
			}
			VVDNAndroidAppUtils.keyboardDown(mActivity);
		}

	}



	/**
	 * Method to assign clicks to views
	 */
	private void assignClicks() {
		// Both the layout and the edit text of each address row are routed to onClick, where they
		// open the same picker.
		ready_to_go_layout.setOnClickListener(this);
		request_closest_rider_layout.setOnClickListener(this);
		view_near_by_riders_layout.setOnClickListener(this);
		pickUpPoint_layout.setOnClickListener(this);
		dropPoint_layout.setOnClickListener(this);
		pillion_home_rider_request_layout.setOnClickListener(this);
		request_near_by_driver_cancel.setOnClickListener(this);
		request_near_by_rider_layout.setOnClickListener(this);
		image_cross_destination.setOnClickListener(this);
		picknUpPoint_editText.setOnClickListener(this);
		dropPoint_editText.setOnClickListener(this);

	}

	/**
	 * Method to initialize the Map View	
	 */

	private void InitializeMapView() {
		try {
			// Replaces the map container in the activity's fragment manager with a new
			// SupportMapFragment; the commit is asynchronous, so showDataonMapView waits before
			// asking it for the map.
			FragmentManager fm = PillionMainSliderView.mMainSliderViewInstance.getSupportFragmentManager();
			supportMapFragmentInstacne = (SupportMapFragment) fm
					.findFragmentById(R.id.pillionHomeMapView);
			supportMapFragmentInstacne = SupportMapFragment.newInstance();
			fm.beginTransaction().replace(R.id.pillionHomeMapView, supportMapFragmentInstacne).commit();
			showDataonMapView();

		} catch (Exception e) {
			// A failure here is only printed; mGoogleMapView then stays unset and the
			// map-dependent setup does not run.
			e.printStackTrace();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		VVDNAndroidAppUtils.showLog(TAG + "START", "******************* Fragment Started***************");
	}

	/**
	 * Method to invoke map camera change listner
	 */
	private void assignCameraChangedListner() {
		// Each camera change reverse-geocodes the new map centre into the pickup field, so panning
		// the map chooses the pickup point.
		mGoogleMapView.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
				// A picker result can set this flag false through isPickuprequest, so the camera
				// move that the result causes does not overwrite the chosen address; the flag is
				// restored at the end either way.
				if (isCameraChangeListnerRequired) {
					isSetPickUpLocationFromMap = true;
					if (isPickUpLocEntered) {
						picknUpPoint_editText.setText("Fetching Location...");
					}
					// The centre comes from the map rather than from GPS, so it follows where the
					// user has panned.
					current_latLng = VVDNAndroidAppUtils.fetchCentreLocMap(mGoogleMapView);
					current_latitude = current_latLng.latitude;
					current_longitude = current_latLng.longitude;
					VVDNAndroidAppUtils.showLog(TAG,"Camera change listner current_latitude_value is:" + current_latitude + "current_long value is :" + current_longitude);
					if (VVDNAndroidAppUtils.isOnline(mActivity)) {
						VVDNAndroidAppUtils.showLog(TAG, "isPickUpLocEntered : " + isPickUpLocEntered);
						if (isPickUpLocEntered) {
							new getAddressFromLatLong().execute();
						} else {
							// After a drop result, one online camera move passes without touching
							// the pickup, and pickup handling resumes on the next.
							isPickUpLocEntered = true;
						}
					} else {
						// Offline, the pickup field shows the cannot-fetch text, but
						// current_address keeps its previous value.
						picknUpPoint_editText.setText(getResources().getString(R.string.cannot_fetch_location));
						isSetPickUpLocationFromMap = false;
					}
				}
				isCameraChangeListnerRequired = true;
			}
		});
	}

	/**
	 * Method to show the data in the map view i.e. its type & also attach the google listerns
	 */

	private void showDataonMapView() {
		// Waits 500 ms so the fragment committed in InitializeMapView has attached; if the map is
		// still null, the setup below is skipped.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {

					mGoogleMapView = supportMapFragmentInstacne.getMap();
					if (mGoogleMapView != null) {

						mGoogleMapView.setMyLocationEnabled(true);
						mGoogleMapView.getUiSettings().setZoomControlsEnabled(false);
						mGoogleMapView.getUiSettings().setCompassEnabled(false);

						// Rider polling starts only from here, once mGoogleMapView is set.
						onPostOfMapLoad();
						// locate the map's my-location button
						View locationButton = ((View) mView.findViewById(Integer.parseInt("1"))
								.getParent())
								.findViewById(Integer.parseInt("2"));
						RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton
								.getLayoutParams();
						// position on right bottom
						rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
						// The top rule is cleared first because a RelativeLayout child with both
						// top and bottom rules stretches between them; the margins come from
						// dimension resources.
						rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
						rlp.setMargins(0,0, getResources().getDimensionPixelSize(R.dimen.current_loc_focus_button_right_margin), getResources().getDimensionPixelSize(R.dimen.pillion_current_loc_focus_button_bottom_margin));
						mGoogleMapView.getUiSettings().setZoomControlsEnabled(false);

						// The initial zoom reverse-geocodes the GPS position itself; the camera
						// listener attached next handles later pans.
						zoomToUserLocation();
						assignCameraChangedListner();

					}

				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 500);

	}

	/**
	 * Sets up the shared header for this view: the book_a_ride title, the menu drawable on the
	 * left and a zero drawable id on the right.
	 */
	public void manageHeaderOfScreen() {

		HeaderViewManager.getInstance().InitializeHeaderView(null, mView,
				ClickOfHeaderLeftRightView());
		HeaderViewManager
		.getInstance()
		.setHeading(
				mActivity,
				true,
				mActivity
				.getResources()
				.getString(R.string.book_a_ride),
				false);
		HeaderViewManager.getInstance().setLeftSideHeaderView(true, false,
				R.drawable.menu, "");
		HeaderViewManager.getInstance().setRightSideHeaderView(false, false, 0,
				"");
	}

	private HeaderViewClickListener ClickOfHeaderLeftRightView() {

		HeaderViewClickListener mListener = new HeaderViewClickListener() {
			@Override
			public void onClickOfHeaderRightView() {
				VVDNAndroidAppUtils.keyboardDown(mActivity);
			}

			@Override
			public void onClickOfHeaderLeftView() {
				// Closes the keyboard, then opens the slider view's menu.
				VVDNAndroidAppUtils.keyboardDown(mActivity);
				PillionMainSliderView.mSlideMenu.open(false,true);
			}
		};
		return mListener;
	}

	/**
	 * The positive choice opens GlobalConfig.LOGIN_WEBSITE_API_URL through an ACTION_VIEW intent;
	 * the negative choice does nothing.
	 */
	private ChoiceDialogClickListener RegisterRiderManager() {

		ChoiceDialogClickListener mClickListener = new ChoiceDialogClickListener() {

			@Override
			public void onClickOfPositive() {
				String url = GlobalConfig.LOGIN_WEBSITE_API_URL;
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				mActivity.startActivity(i);
			}

			@Override
			public void onClickOfNegative() {

			}
		};
		return mClickListener;
	}

	@Override
	public void onResume() {

		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both address rows open PillionPickUpLocation; the ispickuprequest extra and the request
		// code (111 for pickup, 121 for drop) tell onActivityResult which field to fill.
		case R.id.pickUpPoint_layout:
		case R.id.picknUpPoint_editText:
			VVDNAndroidAppUtils.showVerboseLog(TAG, "clicked pickUpPoint_layout");
			Intent pickUpIntent = new Intent(mActivity, PillionPickUpLocation.class);
			pickUpIntent.putExtra("ispickuprequest", true);
			startActivityForResult(pickUpIntent, 111);
			break;
		case R.id.image_cross_source:
			// Clearing the pickup zeroes its coordinates, so a later closest-rider request takes
			// the 'Requesting Location is null' branch.
			picknUpPoint_editText.setText("");
			image_cross_source.setVisibility(View.GONE);
			current_latitude = 0;
			current_longitude = 0;
			current_address = "";
			break;

		case R.id.dropPoint_layout:
		case R.id.dropPoint_editText:
			VVDNAndroidAppUtils.showVerboseLog(TAG, "clicked dropPoint_layout");
			Intent destinationIntent = new Intent(mActivity, PillionPickUpLocation.class);
			destinationIntent.putExtra("ispickuprequest", false);
			startActivityForResult(destinationIntent, 121);
			break;
		case R.id.image_cross_destination:
			dropPoint_editText.setText("");
			image_cross_destination.setVisibility(View.GONE);
			// The pin is hidden rather than removed; setDestMarkerOnMap removes it when a new
			// destination is set. Zeroed coordinates mean no destination.
			pillionDestMarker.setVisible(false);
			dest_latitude = 0;
			dest_longitude = 0;
			destination_address = "";
			break;
		case R.id.ready_to_go_layout:
			// When this animation ends, the slideDown listener completes the switch to the request
			// buttons.
			ready_to_go_layout.startAnimation(slideDown);
			break;
		case R.id.request_closest_rider_layout:
			VVDNAndroidAppUtils.showLog(TAG, "user_dest_address : " + destination_address);
			// Rider polling is paused and stopped, and pending check_trip_api requests are
			// cancelled, so no older trip status arrives while the request is being sent.
			GlobalConfig.isPollingPaused = true;
			PillionHomeViewRidersControl.getInstance().stopPillionHomeRiderPolling();
			VVDNAndroidAppUtils.showLog(TAG,"********req closest rider *******");
			VVDNAndroidAppUtils.openRequestClosestRiderDialog(getResources().getString(R.string.requesting));
			BikerApplicationController.getInstance().getRequestQueue().cancelAll("check_trip_api");
			// A request needs a pickup: with both current coordinates at 0, the dialog is closed
			// and rider polling resumes instead.
			if (current_latitude != 0 && current_longitude != 0) {
				// The four calls differ only in address texts: the pickup text is sent empty when
				// it equals the cannot-fetch message, and the drop text is sent empty when a
				// destination point exists but its text is the cannot-fetch or no-address message.
				// Example: a failed pickup lookup plus a geocoded drop with a real address sends
				// an empty pickup text and that address.
				if (current_address.equals(mActivity.getResources().getString(R.string.cannot_fetch_location))) {
					GlobalConfig.IS_REQUEST_CLOSEST_HIT = true;
					// With destination coordinates 0,0 the drop text is sent as it is, so an unset
					// drop goes as an empty string with coordinates "0.0" and "0.0".
					if (dest_latitude != 0 && dest_longitude != 0 && (destination_address.equalsIgnoreCase(mActivity.getResources().getString(R.string.cannot_fetch_location)) || destination_address.equalsIgnoreCase(mActivity.getResources().getString(R.string.no_address_returned)))) {
						new RequestNearbyRiderAPIHandler(mActivity,
								true,
								rider_id,
								"" + current_latitude,
								"" + current_longitude,
								"",
								"" + dest_latitude,
								"" + dest_longitude,
								"",
								bike_type,
								requestClosestRiderAPIResponseListener(), true);
					} else {
						new RequestNearbyRiderAPIHandler(mActivity,
								true,
								rider_id,
								"" + current_latitude,
								"" + current_longitude,
								"",
								"" + dest_latitude,
								"" + dest_longitude,
								destination_address,
								bike_type,
								requestClosestRiderAPIResponseListener(), true);
					}

				} else {
					GlobalConfig.IS_REQUEST_CLOSEST_HIT = true;
					if (dest_latitude != 0 && dest_longitude != 0 && (destination_address.equalsIgnoreCase(mActivity.getResources().getString(R.string.cannot_fetch_location)) || destination_address.equalsIgnoreCase(mActivity.getResources().getString(R.string.no_address_returned)))) {
						new RequestNearbyRiderAPIHandler(mActivity,
								true,
								rider_id,
								"" + current_latitude,
								"" + current_longitude,
								current_address,
								"" + dest_latitude,
								"" + dest_longitude,
								"",
								bike_type,
								requestClosestRiderAPIResponseListener(), true);
					} else {
						new RequestNearbyRiderAPIHandler(mActivity,
								true,
								rider_id,
								"" + current_latitude,
								"" + current_longitude,
								current_address,
								"" + dest_latitude,
								"" + dest_longitude,
								destination_address,
								bike_type,
								requestClosestRiderAPIResponseListener(), true);
					}
				}
				// Cancelling inside the first run makes this a one-shot timer: 2000 ms after the
				// request, polling is unpaused and trip-status polling starts from the timer's
				// thread.
				new Timer().scheduleAtFixedRate(new TimerTask() {
					@Override
					public void run() {
						cancel();
						VVDNAndroidAppUtils.showVerboseLog(TAG, "Check Trip Api Polling start after request sent");
						GlobalConfig.isPollingPaused = false;
						mPillionCheckTripStatusControl.startPillionCheckTripStatusPolling();
					}
				}, 2000, 2000);

			} else {
				VVDNAndroidAppUtils.showLog(TAG, "Requesting Location is null");
				VVDNAndroidAppUtils.dismissClosestRiderDialog();
				GlobalConfig.isPollingPaused = false;
				PillionHomeViewRidersControl.getInstance().startPillionHomeRiderPolling();
			}

			break;

		case R.id.view_near_by_riders_layout:
			// Rider polling is paused and stopped before the nearby-riders list is pushed onto the
			// slider view.
			GlobalConfig.isPollingPaused = true;
			PillionHomeViewRidersControl.getInstance().stopPillionHomeRiderPolling();
			Fragment viewAllDriverFragment = new PillionViewAvailableDrivers();

			PillionMainSliderView.mMainSliderViewInstance.pushFragment(viewAllDriverFragment);
			break;

		case R.id.request_near_by_driver_cancel:
			// Leaves the nearby-rider request panel and goes back to the request buttons.
			request_near_by_rider_layout.setVisibility(View.GONE);
			request_near_by_rider_fadedLayout.setVisibility(View.GONE);
			pillion_home_rider_request_layout.setVisibility(View.VISIBLE);
			pillion_home_rider_request_faded_layout.setVisibility(View.VISIBLE);
			break;
		default:
			break;

		}

	}

	public void zoomToUserLocation() {
		// Takes the tracker position from UpdateLatLngModel, replacing any panned or picked
		// pickup; 0,0 counts as no fix and only shows a toast.
		current_latitude = UpdateLatLngModel.getInstance().getCurrent_latitude();
		current_longitude = UpdateLatLngModel.getInstance().getCurrent_longitude();
		if (current_latitude == 0 && current_longitude == 0) {
			VVDNAndroidAppUtils.showToast(mActivity, "Location Cannot be fetched");
		} else if (mGoogleMapView != null) {
			// Camera and view changes run on the UI thread; zoom 16 is closer than the 14 used for
			// a picked pickup.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					current_latLng = new LatLng(current_latitude, current_longitude);
					CameraPosition cameraPosition = new CameraPosition.Builder().target(current_latLng).zoom(16f).build();
					mGoogleMapView.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

					// When offline the field shows the cannot-fetch text, and connectivity is
					// checked once more so a lookup still runs if the network has just returned.
					if (VVDNAndroidAppUtils.isOnline(mActivity)) {
						new getAddressFromLatLong().execute();
					} else {
						picknUpPoint_editText.setText(getResources().getString(R.string.cannot_fetch_location));
						if (VVDNAndroidAppUtils.isOnline(mActivity)) {
							new getAddressFromLatLong().execute();
						}
					}
				}
			});
		}
	}


	/**
	 * Callback for forward-geocoding the drop text: a non-null map with a non-zero point stores
	 * dest_latitude and dest_longitude and moves the red pin there without moving the camera. A
	 * null map means no match, so the drop field is cleared and a toast is shown.
	 */
	private DestinationAddressHelper pillionDestinationAddresslister() {

		DestinationAddressHelper destinationAddressHelper = new DestinationAddressHelper() {

			@Override
			public void destinationAddress(HashMap<String, Double> pillionlatLongHashMap) {
				VVDNAndroidAppUtils.showLog(TAG,"inside destination listener");
				if (pillionlatLongHashMap != null) {
					VVDNAndroidAppUtils.showLog(TAG,pillionlatLongHashMap.containsKey("latitude")
							+ String.valueOf(pillionlatLongHashMap.get("longitude")));
					try {
						// The point is dropped only when both coordinates are 0. A missing key
						// makes the comparison throw a NullPointerException, which is caught here.
						if (pillionlatLongHashMap.get("longitude") != 0 || pillionlatLongHashMap.get("latitude") != 0) {
							VVDNAndroidAppUtils.showLog(TAG + "manage Interface", "" + String.valueOf(pillionlatLongHashMap.get("longitude")));
							dest_latitude = pillionlatLongHashMap.get("latitude");
							dest_longitude = pillionlatLongHashMap.get("longitude");
							VVDNAndroidAppUtils.showLog(TAG,"dest_latitude_value is:" + dest_latitude
									+ "dest_long value is :" + dest_longitude);
							dest_latLng = new LatLng(dest_latitude,dest_longitude);
							setDestMarkerOnMap(dest_latLng);
						}
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
				} else {
					VVDNAndroidAppUtils.showToast(mActivity, "Address Not Found");
					dropPoint_editText.setText("");
				}

			}
		};
		return destinationAddressHelper;
	}

	/**
	 * Callback for forward-geocoding the pickup text: a non-zero point replaces current_latitude
	 * and current_longitude and animates the camera there at zoom 14, which fires the camera
	 * listener that onActivityResult can suppress once. A null map clears the pickup field and
	 * shows a toast.
	 */
	private DestinationAddressHelper destinationAddresslister() {
		DestinationAddressHelper destinationAddressHelper = new DestinationAddressHelper() {
			@Override
			public void destinationAddress(HashMap<String, Double> latLongHashMap) {
				VVDNAndroidAppUtils.showLog(TAG,"inside destination listener");
				if (latLongHashMap != null) {
					VVDNAndroidAppUtils.showLog(TAG,latLongHashMap.containsKey("latitude")
							+ String.valueOf(latLongHashMap.get("longitude")));
					try {
						// Same rule as for the destination: any point other than 0 in both
						// values moves the camera.
						if (latLongHashMap.get("longitude") != 0 || latLongHashMap.get("latitude") != 0) {
							VVDNAndroidAppUtils.showLog(TAG + "manage Interface",
									"" + String.valueOf(latLongHashMap.get("longitude")));
							current_latitude = latLongHashMap.get("latitude");
							current_longitude = latLongHashMap.get("longitude");
							VVDNAndroidAppUtils.showLog(TAG,"dest_latitude_value is:" + current_latitude
									+ "dest_long value is :" + current_longitude);
							LatLng newlatLng = new LatLng(current_latitude,current_longitude);
							CameraPosition cameraPosition = new CameraPosition.Builder().target(newlatLng).zoom(14f).build();
							mGoogleMapView.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
						}
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
				} else {
					VVDNAndroidAppUtils.showToast(mActivity, "Address Not Found");
					picknUpPoint_editText.setText("");
				}

			}
		};
		return destinationAddressHelper;
	}



	public String getCompleteAddressString(double LATITUDE, double LONGITUDE) {
		Geocoder geocoder = null;
		try {
			// If construction throws, geocoder stays null, the lookup below throws, and the catch
			// sets the cannot-fetch text.
			geocoder = new Geocoder(mActivity, Locale.getDefault());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
			if (addresses != null && addresses.size() > 0) {

				Address returnedAddress = addresses.get(0);
				StringBuilder strReturnedAddress = new StringBuilder("");
				if (returnedAddress.getMaxAddressLineIndex() <= 2) {
					// Loops with i <= getMaxAddressLineIndex(), so every line up to the last
					// index is added. Both branches run the same code.
					for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
						strReturnedAddress.append(
								returnedAddress.getAddressLine(i)).append(
										" ");
					}
				} else {
					for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
						strReturnedAddress.append(
								returnedAddress.getAddressLine(i)).append(
										" ");
					}
				}
				current_address = strReturnedAddress.toString();
				VVDNAndroidAppUtils.showLog("Current loction address: ", "" + strReturnedAddress.toString());
			} else {
				current_address = getResources().getString(R.string.no_address_returned);
			}
		} catch (Exception e) {
			e.printStackTrace();
			VVDNAndroidAppUtils.showLog("My Current loction address","Canont fetch location!");
			current_address = mActivity.getResources().getString(R.string.cannot_fetch_location);
		}
		return current_address;
	}

	/**
	 * Reverse-geocodes the static current coordinates off the UI thread, then shows
	 * current_address in the pickup field back on the UI thread. The coordinates are read when the
	 * task runs, not when it is created, so a camera move in between changes which point is looked
	 * up.
	 */
	class getAddressFromLatLong extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			getCompleteAddressString(current_latitude, current_longitude);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			picknUpPoint_editText.setText(current_address);
			isSetPickUpLocationFromMap = false;
		}

	}



	private WebAPIResponseListener requestClosestRiderAPIResponseListener() {
		WebAPIResponseListener mApiResponseListener = new WebAPIResponseListener() {

			@Override
			public void onSuccessOfResponse(Object... arguments) {
				// Success clears the in-flight flag, parses with the shared parser instance and
				// lets the status control act on the parsed trip state.
				GlobalConfig.IS_REQUEST_CLOSEST_HIT = false;
				VVDNAndroidAppUtils.showLog(TAG, "enter success");
				VVDNAndroidAppUtils.showLog(TAG, "arguments is " + arguments[0].toString());
				if (null != arguments && arguments.length > 0) {
					PillionCheckTripParser.getInstance().parseCheckTripResponse(mActivity, arguments[0].toString());
					mPillionCheckTripStatusControl.HandleCheckTripAPIResponse();
				} else {
					VVDNAndroidAppUtils.showErrorLog(TAG, "arguments is null or empty");
				}

			}

			@Override
			public void onFailOfResponse(Object... arguments) {

				// Failure first restores the idle state: closes the dialog, cancels check_trip_api
				// requests, stops trip-status polling and restarts rider polling; the message code
				// then picks the dialog text.
				int msg = WebserviceAPISuccessFailManager.getInstance().getReponseMessageCode(arguments[0].toString());
				VVDNAndroidAppUtils.showLog(TAG, msg + "");
				VVDNAndroidAppUtils.dismissClosestRiderDialog();
				BikerApplicationController.getInstance().getRequestQueue().cancelAll("check_trip_api");
				mPillionCheckTripStatusControl.stopPillionCheckTripStatusPolling();
				PillionHomeViewRidersControl.getInstance().startPillionHomeRiderPolling();
				// Codes 107, 130 and 122 show the server's message, and 2007 shows
				// pillion_not_verified; each of these clears IS_REQUEST_CLOSEST_HIT and copies the
				// model's trip status into PillionCheckTripStatusControl.status. Any other code
				// shows "Please try again" and leaves the flag set.
				if (msg == 107) {
					GlobalConfig.IS_REQUEST_CLOSEST_HIT = false;
					PillionCheckTripStatusControl.status = PillionCheckTripStatusModel.getInstance().getPillion_Trip_Status();
					AppDialogUtils.showMessageChooseDialog(mActivity, WebserviceAPISuccessFailManager.getInstance().getReponseMessage(arguments[0].toString()),mActivity.getResources().getString(R.string.ok) , null);
				} else if (msg == 2007) {
					GlobalConfig.IS_REQUEST_CLOSEST_HIT = false;
					PillionCheckTripStatusControl.status = PillionCheckTripStatusModel.getInstance().getPillion_Trip_Status();
					AppDialogUtils.showMessageChooseDialog(mActivity, mActivity.getResources().getString(R.string.pillion_not_verified),mActivity.getResources().getString(R.string.ok) , null);
				} else if (msg == 130) {
					GlobalConfig.IS_REQUEST_CLOSEST_HIT = false;
					PillionCheckTripStatusControl.status = PillionCheckTripStatusModel.getInstance().getPillion_Trip_Status();
					AppDialogUtils.showMessageChooseDialog(mActivity, WebserviceAPISuccessFailManager.getInstance().getReponseMessage(arguments[0].toString()),mActivity.getResources().getString(R.string.ok) , null);
				} else if (msg == 122) {
					GlobalConfig.IS_REQUEST_CLOSEST_HIT = false;
					PillionCheckTripStatusControl.status = PillionCheckTripStatusModel.getInstance().getPillion_Trip_Status();
					AppDialogUtils.showMessageChooseDialog(mActivity, WebserviceAPISuccessFailManager.getInstance().getReponseMessage(arguments[0].toString()),mActivity.getResources().getString(R.string.ok) , null);
				} else {
					AppDialogUtils.showMessageChooseDialog(mActivity, "Please try again",mActivity.getResources().getString(R.string.ok) , null);
				}

			}

		};
		return mApiResponseListener;
	}




	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Defaults to pickup; only a successful 121 result switches to the drop field, so a
		// cancelled picker leaves pickup handling on.
		isPickUpLocEntered = true;
		VVDNAndroidAppUtils.showVerboseLog(TAG, "entered onActivityResult ");
		super.onActivityResult(requestCode, resultCode, data);
		VVDNAndroidAppUtils.showLog(TAG, requestCode + "requestCode");
		if (requestCode == 111) {
			if (resultCode == Activity.RESULT_OK) {
				// The picker returns the address under PillionPickUpAddress for both fields;
				// isPickuprequest becomes the camera flag, so a false value makes the next camera
				// change skip reverse-geocoding.
				addressPillion = data.getExtras().get("PillionPickUpAddress").toString();
				isCameraChangeListnerRequired = data.getExtras().getBoolean("isPickuprequest");
				manageEditTextForAddress();
			}
		} else if (requestCode == 121) {
			if (resultCode == Activity.RESULT_OK) {
				isPickUpLocEntered = false;
				destination_address = data.getExtras().get("PillionPickUpAddress").toString();
				isCameraChangeListnerRequired = data.getExtras().getBoolean("isPickuprequest");
				manageEditTextForAddress();
			}
		}
	}

	/**
	 * Used by the check-trip handler built in initviews; it parses with a new parser instance
	 * instead of the shared one, and failures are ignored.
	 */
	private WebAPIResponseListener onCheckTripAPIListener() {
		WebAPIResponseListener mListener = new WebAPIResponseListener() {

			@Override
			public void onSuccessOfResponse(Object... arguments) {
				PillionCheckTripParser obj = new PillionCheckTripParser();
				obj.parseCheckTripResponse(mActivity, arguments[0].toString());
				mPillionCheckTripStatusControl.HandleCheckTripAPIResponse();

			}

			@Override
			public void onFailOfResponse(Object... arguments) {

			}
		};
		return mListener;
	}

	/**
	 * Keeps a single destination pin by removing the previous marker before adding a flat red pin
	 * anchored at (0.4, 0.5) of its image. It needs mGoogleMapView to be set, and it shows the
	 * clear-destination cross once the pin is placed.
	 */
	public void setDestMarkerOnMap(LatLng dest_latLng) {
		VVDNAndroidAppUtils.showLog(TAG, "enter setDestMarkerOnMap ");
		if (pillionDestMarker != null) {
			pillionDestMarker.remove();
		}
		// Drop marker here
		BitmapDescriptor icon = BitmapDescriptorFactory
				.fromResource(R.drawable.red_pin_mrkr);
		VVDNAndroidAppUtils.showLog(TAG, "setMarkerOnMap ,dest_latLng" + dest_latLng);
		pillionDestMarkerOpt = new MarkerOptions().position(dest_latLng).icon(icon);
		pillionDestMarkerOpt.flat(true);
		pillionDestMarkerOpt.anchor(0.4f,0.5f);
		pillionDestMarker = mGoogleMapView.addMarker(pillionDestMarkerOpt);
		image_cross_destination.setVisibility(View.VISIBLE);
	}

	/**
	 * Method to update rider duration on pillion home screen
	 * @param timeDuration duration text of the nearest rider, empty to hide it
	 */
	public static void UpdateNearestRiderDuration(final String timeDuration) {
		// Posts to mActivity's UI thread, so callers on any thread can use it; it needs initviews
		// to have set mActivity and the static views.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// An empty value hides only the badge; the buttons keep their last icons and
				// clickability.
				if (timeDuration.equals("")) {
					nearestRider_time_rl.setVisibility(View.GONE);
				} else if (timeDuration
						.equalsIgnoreCase("No Riders Available")) {

					// "No Riders Available" in any letter case shows the text but swaps in the
					// disabled icons and makes both buttons unclickable; any other text restores
					// the normal icons and makes them clickable again.
					request_closest_rider_icon.setBackgroundResource(R.drawable.request_riders_disable);
					view_near_by_riders_icon.setBackgroundResource(R.drawable.near_by_rider_disable);
					nearestRider_time_rl.setVisibility(View.VISIBLE);
					nearestRider_time_tv.setText(timeDuration);
					request_closest_rider_layout.setClickable(false);
					view_near_by_riders_layout.setClickable(false);
				} else {
					nearestRider_time_rl.setVisibility(View.VISIBLE);
					request_closest_rider_icon.setBackgroundResource(R.drawable.request_closest_rider_icon);
					view_near_by_riders_icon.setBackgroundResource(R.drawable.near_by_rider_icon);

					nearestRider_time_tv.setText(timeDuration);
					request_closest_rider_layout.setClickable(true);
					view_near_by_riders_layout.setClickable(true);
				}
			}
		});


	}

}
