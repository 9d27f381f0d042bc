/*
 * Tracks the device location and shares it through the UpdateLatLngModel singleton, which the
 * rider and pillion screens read. The constructor calls getLocation. That method registers a GPS
 * status listener once per tracker, requests updates from each enabled provider and seeds the
 * model with the last known fix. Later fixes arrive in onLocationChanged, which keeps only
 * accurate ones, works out a heading and moves the rider marker. When GPS starts, a one-second
 * timer polls the model and zooms the pillion map once a position exists; when GPS stops, a
 * settings dialog is shown. stopUsingGPS undoes the registrations, and the static fields are
 * shared by every tracker instance.
 */
package com.app.bike.control;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bike.Model.UpdateLatLngModel;
import com.app.bike.R;
import com.app.bike.iHelper.ChoiceDialogClickListener;
import com.app.bike.pillion.PillionHomeScreen;
import com.app.bike.pillion.PillionMainSliderView;
import com.app.bike.rider.RiderHomeScreeen;
import com.app.bike.utils.AppDialogUtils;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.google.android.gms.maps.model.LatLng;

import java.util.Timer;
import java.util.TimerTask;

public class GPSTracker extends Service implements LocationListener {
	/**
	 * The context given to the constructor, used to get system services and as the dialog context
	 * when GPS stops.
	 */
	private final Context mContext;

	// flag for GPS status
	boolean isGPSEnabled = false;

	// flag for network status
	boolean isNetworkEnabled = false;

	// flag for whether a location provider is available
	boolean canGetLocation = false;

	Location location;
	double latitude = 0;
	double longitude = 0;
	/**
	 * Static, so a dialog shown by any tracker is replaced and dismissed by the next
	 * enableLocationSettings call from any other tracker.
	 */
	private static Dialog mDialog;
	/**
	 * Static; onLocationChanged loads these from the model before writing the new fix, so the
	 * bearing runs from the last accepted point to the current one.
	 */
	static double previous_latitude = 0, previous_longitude = 0;
	/**
	 * The last fix accepted by onLocationChanged, used to move the rider marker.
	 */
	public LatLng riderLatLng;

	// The minimum distance to change Updates in meters
	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 6; // 6 meters

	// The minimum time between updates in milliseconds
	private static final long MIN_TIME_BW_UPDATES = 1000; // 1 second

	// Declaring a Location Manager
	protected LocationManager locationManager;
	private String TAG = GPSTracker.class.getSimpleName();

	/**
	 * getLocation runs at once, so registration starts on construction and needs mContext assigned
	 * first.
	 */
	public GPSTracker(Context context) {
		this.mContext = context;
		getLocation();
	}

	/**
	 * The pillion polling timer; its own task sets it to null after cancelling, so stopUsingGPS
	 * skips it later.
	 */
	Timer timeer;
	private GpsStatus.Listener gpsStatusListener;
	/**
	 * Static, so at most one polling timer is started across all trackers until GPS stops or
	 * stopUsingGPS resets it.
	 */
	static boolean timerStarted = false;

	/**
	 * Returns the last known location, or null if no provider has one. When both providers are
	 * enabled the network result replaces the GPS one. Any exception is printed and swallowed, and
	 * whatever location already held is returned.
	 */
	public Location getLocation() {
		try {
			VVDNAndroidAppUtils.showLog(TAG, "Inside Get  LOcation ");
			locationManager = (LocationManager) mContext.getSystemService(LOCATION_SERVICE);
			// The status listener is built and added only once per tracker; stopUsingGPS nulls it,
			// so a later call registers a fresh one.
			if (gpsStatusListener == null) {
			gpsStatusListener = new GpsStatus.Listener() {

				@Override
				public void onGpsStatusChanged(int event) {
					switch (event) {
					case GpsStatus.GPS_EVENT_STARTED:

						VVDNAndroidAppUtils.showLog(TAG, "GPS Started ");
						// Polling starts only while both pillion activities exist and no timer is
						// already running.
						if (PillionMainSliderView.mActivity != null && PillionHomeScreen.mActivity != null && !timerStarted) {
							timerStarted = true;
							VVDNAndroidAppUtils.showLog(TAG, "Start Timer");
							timeer = new Timer();
							if (timeer != null) {
								VVDNAndroidAppUtils.showLog(TAG, "Start Timer 1");
								// poll every second until a location is known, then zoom the pillion map once
								timeer.scheduleAtFixedRate(new TimerTask() {
									@Override
									public void run() {

										VVDNAndroidAppUtils.showLog(TAG, " Trying for getting Location");
										// A coordinate of exactly 0 counts as unknown, so the tick
										// returns and tries again one second later.
										if (UpdateLatLngModel.getInstance().getCurrent_latitude() == 0 || UpdateLatLngModel.getInstance().getCurrent_longitude() == 0) {
											return;
										} else {
											// While the home screen instance is null the timer
											// keeps ticking every second, even after a position is
											// known.
											if (PillionHomeScreen.mPillionHomeScreen != null) {
												if (timeer != null) {
													VVDNAndroidAppUtils.showLog(TAG, " timer is not null");
													// Cancelling inside the task's own run stops any
													// further ticks; this tick still finishes.
													timeer.cancel();
													timeer = null;
												} else {
													VVDNAndroidAppUtils.showLog(TAG, "Timer is already sttoped");
												}

												// Runs on the Timer's background thread, not the
												// main thread.
												PillionHomeScreen.mPillionHomeScreen.zoomToUserLocation();
											}
										}
									}
								}, 0, 1000);
							}
						}
						// Runs again on every GPS start, which requests updates again on the same
						// LocationManager.
						getLocation();
						break;
					// Resetting timerStarted lets the next GPS start create a new polling timer.
					case GpsStatus.GPS_EVENT_STOPPED:
						VVDNAndroidAppUtils.showLog(TAG, " GPS Stopped");
						// Ask the user to enable GPS
						enableLocationSettings(mContext, null);
						timerStarted = false;
						break;
					}
				}
			};
			locationManager.addGpsStatusListener(gpsStatusListener);
			}

			// getting GPS status
			isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			VVDNAndroidAppUtils.showLog(TAG, "isGPS Enabled :" + isGPSEnabled);

			// getting network status
			isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			if (!isGPSEnabled && !isNetworkEnabled) {
				VVDNAndroidAppUtils.showLog(TAG, "No Location Provider Available");
				// no network provider is enabled
			} else {
				// Set once any provider is found enabled; nothing in this code sets it back to
				// false.
				this.canGetLocation = true;
				// if GPS Enabled get lat/long using GPS Services
				if (isGPSEnabled) {
					// GPS updates are requested only while no location is stored, so repeated
					// calls after a fix skip GPS registration but still request network updates.
					if (location == null) {

						VVDNAndroidAppUtils.showLog(TAG, "Inside GPS Enabled ");
						// Updates arrive no more often than every 1000 ms and only after at least
						// 6 m of movement, and are delivered to onLocationChanged.
						locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
						Log.d("GPS Enabled", "GPS Enabled");
						if (locationManager != null) {
							VVDNAndroidAppUtils.showLog(TAG, "Inside GPS Enabled when location manager is not null");
							// Writing the last known fix into the model lets the pillion timer
							// stop without waiting for a fresh fix.
							location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
							if (location != null) {
								VVDNAndroidAppUtils.showLog(TAG, "Inside GPS Enabled when location is not null ");
								latitude = location.getLatitude();
								longitude = location.getLongitude();
								VVDNAndroidAppUtils.showLog(TAG, "Latitude :" + latitude + " Longitude :" + longitude);
								UpdateLatLngModel.getInstance().setCurrent_latitude(latitude);
								UpdateLatLngModel.getInstance().setCurrent_longitude(longitude);
								VVDNAndroidAppUtils.showLog(TAG, "Latitude :" + latitude + " Longitude :" + longitude);
							} else {
								VVDNAndroidAppUtils.showLog(TAG, "Inside GPS Enabled when location is null");
							}
						}
					}
				}
				// get location from Network Provider
				if (isNetworkEnabled) {
					// Because this runs after the GPS block, a non-null network fix overwrites
					// both the location field and the model.
					locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
					Log.d("Network", "Network");
					if (locationManager != null) {
						location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						if (location != null) {
							latitude = location.getLatitude();
							longitude = location.getLongitude();
							UpdateLatLngModel.getInstance().setCurrent_latitude(latitude);
							UpdateLatLngModel.getInstance().setCurrent_longitude(longitude);
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return location;
	}

	/**
	 * Stop using GPS listener Calling this function will stop using GPS in your
	 * app
	 * */
	public void stopUsingGPS() {
		if (locationManager != null) {
			// One call removes updates from both providers, since both were registered with this
			// listener.
			locationManager.removeUpdates(GPSTracker.this);
			if (gpsStatusListener != null) {
				locationManager.removeGpsStatusListener(gpsStatusListener);
				gpsStatusListener = null;
			}
		}
		// Resetting the static flag lets another tracker start its own polling timer.
		if (timeer != null) {
			timeer.cancel();
			timeer = null;
			timerStarted = false;
		}
	}

	/**
	 * Function to get latitude
	 * */
	public double getLatitude() {
		// The location field is only set by getLocation, because onLocationChanged's parameter
		// shadows it. So this returns the last known value, or the latitude field last written by
		// onLocationChanged when location is null (0 before any fix).
		if (location != null) {
			latitude = location.getLatitude();
			previous_latitude = latitude;
		}

		// return latitude
		return latitude;
	}

	/**
	 * Function to get longitude
	 * */
	public double getLongitude() {
		if (location != null) {
			longitude = location.getLongitude();
			previous_longitude = longitude;
		}

		// return longitude
		return longitude;
	}

	/**
	 * Function to check GPS/wifi enabled
	 * 
	 * @return boolean
	 * */
	public boolean canGetLocation() {
		return this.canGetLocation;
	}

	/**
	 * Function to show settings alert dialog On pressing Settings button will
	 * lauch Settings Options
	 * */
	public void enableLocationSettings(Context context, final ChoiceDialogClickListener mChoiceDialogClickListener) {
		// Dismisses the previous dialog before the static reference is replaced, so only one GPS
		// dialog is tracked.
		if (mDialog != null && mDialog.isShowing()) {
			dismissWithCheck(mDialog);
		}

		mDialog = new Dialog(context);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.gps_enable_layout, null, false);
		// The user must choose a button; touching outside the dialog does nothing.
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setContentView(view);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		TextView messageText;
		messageText = (TextView) mDialog.findViewById(R.id.messageText);
		messageText.setText(context.getResources().getString(R.string.gps_setting));

		RelativeLayout cancel_btn, setting_btn;
		cancel_btn = (RelativeLayout) mDialog.findViewById(R.id.cancel_btn);
		setting_btn = (RelativeLayout) mDialog.findViewById(R.id.setting_btn);

		cancel_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mDialog.dismiss();
				// Clearing the static reference keeps the next enableLocationSettings call from
				// dismissing it again.
				mDialog = null;
				if (mChoiceDialogClickListener != null) {
					mChoiceDialogClickListener.onClickOfNegative();
				}

			}
		});

		setting_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mDialog.dismiss();
				mDialog = null;

				Intent settingsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				context.startActivity(settingsIntent);
				if (mChoiceDialogClickListener != null) {
					mChoiceDialogClickListener.onClickOfPositive();
				}
			}
		});

		try {
			// Showing fails with BadTokenException if the context has no usable window. The error
			// is printed, and mDialog still refers to the unshown dialog.
			mDialog.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void dismissWithCheck(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			// Unwraps the dialog's context one level to reach the Activity that owns it.
			Context context = ((ContextWrapper) dialog.getContext()).getBaseContext();
			if (context instanceof Activity) {
				// Activity.isDestroyed exists only from API 17, so older devices check isFinishing
				// alone.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
						try {
							dialog.dismiss();
						} catch (IllegalArgumentException iae) {

						} catch (Exception ex) {
						} finally {
						}
					}
				} else {
					if (!((Activity) context).isFinishing()) {
						try {
							dialog.dismiss();
						} catch (IllegalArgumentException iae) {

						} catch (Exception ex) {
						} finally {
						}
					}
				}
			} else {
				try {
					dialog.dismiss();
				} catch (IllegalArgumentException iae) {

				} catch (Exception ex) {
				} finally {
				}
			}
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		VVDNAndroidAppUtils.showErrorLog(TAG, " Accuracy :" + location.getAccuracy());
		// Accuracy is a radius in metres. For example, a fix reported at 12 m passes and one at 45
		// m is discarded.
		if (location.getAccuracy() <= 30) {
			// Zero coordinates are dropped, the same rule the pillion timer uses.
			if (latitude == 0 || longitude == 0) {
				return;
			}
			VVDNAndroidAppUtils.showErrorLog(TAG, " accept location ");

			previous_latitude = UpdateLatLngModel.getInstance().getCurrent_latitude();
			previous_longitude = UpdateLatLngModel.getInstance().getCurrent_longitude();

			UpdateLatLngModel.getInstance().setCurrent_latitude(latitude);
			UpdateLatLngModel.getInstance().setCurrent_longitude(longitude);

			riderLatLng = new LatLng(latitude, longitude);

			// Rebuilt from the model values stored just above, so it holds the same coordinates as
			// the line before.
			riderLatLng = new LatLng(UpdateLatLngModel.getInstance().getCurrent_latitude(), UpdateLatLngModel.getInstance().getCurrent_longitude());

			double gps_angle = VVDNAndroidAppUtils.getBearing(UpdateLatLngModel.getInstance().getCurrent_latitude(), UpdateLatLngModel.getInstance().getCurrent_longitude(),
					previous_latitude, previous_longitude);
			VVDNAndroidAppUtils.showLog(TAG, " On calculation :" + gps_angle);
			// A zero angle leaves the previously stored heading in the model.
			if (gps_angle != 0) {
				UpdateLatLngModel.getInstance().setGps_angle(gps_angle);
			}

			VVDNAndroidAppUtils.showLog(TAG, "On Location Update");
			VVDNAndroidAppUtils.showLog(TAG, "latitude :" + latitude + " longitude :" + longitude);

			// All four rider statics must be set. Otherwise only the model is updated and the map
			// is left unchanged.
			if (RiderHomeScreeen.mActivity != null && RiderHomeScreeen.mRiderHomeInstance != null && RiderHomeScreeen.currentLocationMarker != null && RiderHomeScreeen.mGoogleMapView != null) {

				AppDialogUtils.MoveMarkerToCurrentLocation(RiderHomeScreeen.currentLocationMarker, riderLatLng, false);

				if (gps_angle != 0) {
					VVDNAndroidAppUtils.showInfoLog(TAG, "GPS Angle :" + gps_angle);
					VVDNAndroidAppUtils.rotateMarker(RiderHomeScreeen.currentLocationMarker, gps_angle, RiderHomeScreeen.mGoogleMapView);
				}

				RiderHomeScreeen.zoomToUserLocation();
			}
		} else {
			VVDNAndroidAppUtils.showErrorLog(TAG, "Error in Accuracy, Discard location");

		}

	}

	@Override
	public void onProviderDisabled(String provider) {
		VVDNAndroidAppUtils.showLog(TAG, " On Provider Disabled " + provider);
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Returns null, so the class can't be bound; callers construct it directly with a context.
		return null;
	}

}
