package com.app.bike.control;

import android.app.Activity;

import com.app.bike.Model.AvailableDriversModel;
import com.app.bike.R;
import com.app.bike.application.BikerApplicationController;
import com.app.bike.utils.AppDialogUtils;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.webservice.GetAllNearbyDriversAPIHandler;
import com.app.bike.webservice.ihelper.WebAPIResponseListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class PassengerMapControl. This class is singleton pattern class which is
 * used for showing available drivers on passenger map screen. On
 * startPollingForNearByDriver the nearby drivers for the passenger are fetched
 * from the server by a periodic API call.
 * 
 */
public class PassengerMapControl {

	/** mPassengerMapControlInstance. */
	public static PassengerMapControl mPassengerMapControlInstance;

	/** TAG name for this class. */
	private String TAG = PassengerMapControl.class.getSimpleName();

	/** Activity instance as calling from where. */
	private Activity mActivity = null;

	/** Current lat value of passenger. */
	private String latitudeValue;

	/** Current long value of passenger. */
	private String longitudeValue;

	/** Timer object used for polling. */
	private Timer mAvailableDriversTimer = null;

	/** List of all available drivers near by passenger. */
	private ArrayList<AvailableDriversModel> mAvailableDriversList = new ArrayList<AvailableDriversModel>();

	/** mNearbyDriversAPIHandler. */
	private GetAllNearbyDriversAPIHandler mNearbyDriversAPIHandler;

	/** mGoogleMapView instance of google Map to move markers. */
	private GoogleMap mGoogleMapView;

	/** flag as when timer is working, so no new polling again to be done. */
	private boolean isPassengerPollingWorking = false;

	/** Tracker for current location. */
	private GPSTracker mTracker;

	/** flag as when the failure dialog is already shown for the current run of failures. */
	private boolean isFailureDialogShown = false;

	/**
	 * Gets the single instance of PassengerMapControl.
	 * 
	 * @return single instance of PassengerMapControl
	 */
	public static PassengerMapControl getInstance() {
		if (mPassengerMapControlInstance == null) {
			mPassengerMapControlInstance = new PassengerMapControl();

		}
		return mPassengerMapControlInstance;
	}

	/**
	 * Start polling for near by driver. This polling method will called in
	 * every 4 seconds to fetch all available drivers near by passenger.
	 * 
	 * @param mActivity
	 *            the activity
	 * @param mGoogleMapView
	 *            the google map view
	 */

	public void startPollingForNearByDriver(Activity mActivity, final GoogleMap mGoogleMapView) {

		this.mActivity = mActivity;
		VVDNAndroidAppUtils.showLog(TAG, "startPollingForNearByDriver called");

		// A new GPSTracker is created on every call. Its location listener is removed once the
		// coordinates below are read.
		mTracker = new GPSTracker(mActivity);

		// Coordinates are captured once as strings. Later ticks keep sending this position, even
		// if the passenger moves. The value is "0.0" when no fix is held.
		latitudeValue = "" + mTracker.getLatitude();
		longitudeValue = "" + mTracker.getLongitude();
		mTracker.stopUsingGPS();

		// The handler is replaced even while polling is running. The running task reads this field
		// on each tick, so it picks up the new handler.
		mNearbyDriversAPIHandler = new GetAllNearbyDriversAPIHandler(mActivity, ApiResponseListener());

		// The map is bound only when polling starts, so a second call while polling keeps the
		// earlier map.
		if (!isPassengerPollingWorking) {
			isPassengerPollingWorking = true;
			isFailureDialogShown = false;
			this.mGoogleMapView = mGoogleMapView;
			mAvailableDriversTimer = new Timer();

			// First request after 1 s, then every 4 s. It runs on the Timer thread, not the UI
			// thread.
			mAvailableDriversTimer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					mNearbyDriversAPIHandler.postAPICall(latitudeValue, longitudeValue, mGoogleMapView);
				}
			}, 1000, 4000);
		} else {
			VVDNAndroidAppUtils.showVerboseLog(TAG, "Passenger Map Screen Polling still going on");
		}
	}

	/**
	 * API response listener. Final callback for handling API response,
	 * sucess/failure
	 * 
	 * @return the web API response listener
	 */
	private WebAPIResponseListener ApiResponseListener() {
		WebAPIResponseListener mListener = new WebAPIResponseListener() {
			@Override
			public void onSuccessOfResponse(Object... arguments) {
				// Expects the first argument to hold the JSON text with a "data" array.
				isFailureDialogShown = false;
				parseAvailableDriversResponse(arguments[0].toString());
			}

			@Override
			public void onFailOfResponse(Object... arguments) {
				// Shown once per run of failed ticks, until a response succeeds again.
				if (!isFailureDialogShown) {
					isFailureDialogShown = true;
					AppDialogUtils.showMessageChooseDialog(mActivity, mActivity.getResources().getString(R.string.try_again), mActivity.getResources().getString(R.string.ok), null);
				}
			}
		};
		return mListener;
	}

	/**
	 * Stop polling for near by driver. Stop timer from sending API from sending
	 * API again and again
	 */
	public void stopPollingForNearByDriver() {
		if (isPassengerPollingWorking) {
			isPassengerPollingWorking = false;
			// Pending requests tagged "get_all_nearby_drivers" are cancelled, so no late response
			// redraws the map after stopping.
			BikerApplicationController.getInstance().getRequestQueue().cancelAll("get_all_nearby_drivers");
			if (mAvailableDriversTimer != null) {
				// The same Timer is not reused. Restarting creates a new one.
				mAvailableDriversTimer.cancel();
			}

		} else {
			VVDNAndroidAppUtils.showVerboseLog(TAG, "Passenger map Screen Polling is alreday stopped");
		}
	}

	/**
	 * Parses the available drivers response returned by the server for the
	 * passenger location on passenger map screen
	 * 
	 * @param response
	 *            the response
	 */
	private void parseAvailableDriversResponse(String response) {
		try {
			JSONArray mAvailableDriversJsonArray = new JSONObject(response).getJSONArray("data");
			// The list is rebuilt from each response. A response without "data" throws before
			// clearing, so the old list stays.
			mAvailableDriversList.clear();
			for (int i = 0; i < mAvailableDriversJsonArray.length(); i++) {
				JSONObject mOneDriverData = mAvailableDriversJsonArray.getJSONObject(i);
				AvailableDriversModel mDriversModel = new AvailableDriversModel();

				if (mOneDriverData.has("driver_id")) {
					mDriversModel.setDriverID(mOneDriverData.getString("driver_id"));
				}

				if (mOneDriverData.has("driver_gps_angle")) {
					mDriversModel.setDriverGPSAngle(mOneDriverData.getString("driver_gps_angle"));
				}

				if (mOneDriverData.has("driver_lat") && mOneDriverData.has("driver_long")) {
					String lat = mOneDriverData.getString("driver_lat");
					String longi = mOneDriverData.getString("driver_long");

					try {
						LatLng mDriverLatLong = new LatLng(Double.parseDouble(lat), Double.parseDouble(longi));
						mDriversModel.setDriverLatLong(mDriverLatLong);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// The raw strings are stored even if parsing failed, in which case the driver
					// has no LatLng and is skipped when drawing.
					mDriversModel.setDriverLat(lat);
					mDriversModel.setDriverLong(longi);
				}

				mAvailableDriversList.add(mDriversModel);
			}

			drawDriverCarsOnMap();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draw driver bikes on map.
	 * Draw a marker on passenger map at each driver's position
	 */
	private void drawDriverCarsOnMap() {

		// Clears every overlay on the map, not just driver markers, before redrawing the current
		// list.
		mGoogleMapView.clear();

		BitmapDescriptor mCarIcon = BitmapDescriptorFactory.fromResource(R.drawable.bike_black_icon);

		// One MarkerOptions is reused. Only the position changes per driver, and addMarker is
		// called once per driver.
		MarkerOptions marker = new MarkerOptions();
		marker.icon(mCarIcon);

		for (AvailableDriversModel mDriverData : mAvailableDriversList) {
			// drivers without a valid position cannot be drawn
			if (mDriverData.getDriverLatLong() == null) {
				continue;
			}
			marker.position(mDriverData.getDriverLatLong());
			Marker mMarker = mGoogleMapView.addMarker(marker);
			mMarker.setRotation(0);
			mMarker.setAnchor(0.0f, 0.9f);
		}
	}
}
