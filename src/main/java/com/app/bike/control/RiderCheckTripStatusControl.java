/*
 * Polls the rider trip-check web service on a timer and turns each response into screen changes on
 * the rider home screen and the slide-menu fragment stack. Each timer tick reads the current
 * position from UpdateLatLngModel and passes it to calculateDistance. It then posts the position
 * with the stored trip distance, trip id and GPS angle. The response listener parses the reply
 * into RiderCheckTripStatusModel and calls HandleCheckTripAPIResponse. The static status field
 * remembers the last trip status acted on, so each transition runs its screen action once. The
 * timer lives in GlobalConfig, so all instances share it.
 */
package com.app.bike.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import com.app.bike.Model.RiderCheckTripStatusModel;
import com.app.bike.Model.UpdateLatLngModel;
import com.app.bike.R;
import com.app.bike.application.BikerApplicationController;
import com.app.bike.prefrence.SessionManager;
import com.app.bike.rider.RiderHomeScreeen;
import com.app.bike.rider.RiderMainSliderView;
import com.app.bike.rider.RiderRatingScreen;
import com.app.bike.utils.AppDialogUtils;
import com.app.bike.utils.GlobalConfig;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.webservice.RiderCheckTripAPIHandler;
import com.app.bike.webservice.ihelper.WebAPIResponseListener;

import java.util.Timer;
import java.util.TimerTask;

public class RiderCheckTripStatusControl {
	private String TAG = RiderCheckTripStatusControl.class.getSimpleName();

	/**
	 * Per-instance guard against scheduling twice; because the timer itself is static in
	 * GlobalConfig, start clears this flag whenever that timer has been nulled.
	 */
	private boolean isCheckStatusPollingWorking = false;
	private Activity mActivity;

	/****
	 * Distance Matrix service
	 */
	public static DistanceMatrixControl mDistanceMatrixControl;
	/**
	 * Last trip status acted on, shared by all instances; each branch of
	 * HandleCheckTripAPIResponse compares against it so repeated polls with the same status skip
	 * the one-time screen action, and 0 means nothing handled yet.
	 */
	public static int status = 0;
	public static int checkTripCounter = 0;
	/**
	 * Check Trip WebserVice
	 */
	private RiderCheckTripAPIHandler mCheckTripUserAPIHandler;

	private RiderHomeScreeen riderHomScreeen;

	public RiderCheckTripStatusControl(Activity mActivity,
			RiderHomeScreeen riderHomeScreeen) {
		this.mActivity = mActivity;
		this.riderHomScreeen = riderHomeScreeen;

		// Each construction replaces this static distance control, so the most recently built
		// instance's activity is the one it holds.
		mDistanceMatrixControl = new DistanceMatrixControl(mActivity);
		// The handler is built once and reused by every timer tick, with onCheckTripListener as
		// its callback.
		mCheckTripUserAPIHandler = new RiderCheckTripAPIHandler(mActivity,
				onCheckTripListener(), false);
	}

	public void startRiderCheckTripStatusPolling() {
		// A timer cancelled and nulled elsewhere would leave the flag true and block restarting,
		// so the flag is cleared here.
		if (GlobalConfig.mAPIPollingTimerForCheckTrip == null) {
			isCheckStatusPollingWorking = false;
		}

		if (!isCheckStatusPollingWorking) {

			isCheckStatusPollingWorking = true;
			// Any timer left from another instance is cancelled so only one task polls.
			if (GlobalConfig.mAPIPollingTimerForCheckTrip != null) {
				GlobalConfig.mAPIPollingTimerForCheckTrip.cancel();
			}
			GlobalConfig.mAPIPollingTimerForCheckTrip = new Timer();
			// The first run is immediate (delay 0), then it repeats every
			// pollingTimeForRiderCheckTrip seconds converted to milliseconds, e.g. 5 gives 5000
			// ms; the task runs on the Timer's own thread.
			GlobalConfig.mAPIPollingTimerForCheckTrip.scheduleAtFixedRate(
					new TimerTask() {
						@Override
						public void run() {
							// The general pause flag is checked before the check-trip one; either
							// flag skips this tick but keeps the timer scheduled.
							if (!GlobalConfig.isPollingPaused) {
								VVDNAndroidAppUtils.showLog(TAG,
										"On Check Trip Polling");
								if (!GlobalConfig.isCheckTripPollingPaused) {

									double currentLat = UpdateLatLngModel
											.getInstance().getCurrent_latitude();
									double currentLng = UpdateLatLngModel
											.getInstance()
											.getCurrent_longitude();
									// The distance from trip start to the current point is updated
									// before the call, and the stored trip distance is sent as
									// text.
									calculateDistance(mActivity, currentLat,
											currentLng);
									mCheckTripUserAPIHandler
											.postAPICall(
													currentLat,
													currentLng,
													""
															+ SessionManager
																	.getInstance(
																			mActivity)
																	.getTripDistance(),
													RiderCheckTripStatusModel
															.getInstance()
															.getRider_trip_id(),
													UpdateLatLngModel
															.getInstance()
															.getGps_angle(),
													true);
								} else {
									VVDNAndroidAppUtils
											.showErrorLog(TAG,
													"Rider Check Trip Polling Stooped");
								}

							} else {
								VVDNAndroidAppUtils.showErrorLog(TAG,
										"Polling is Paused");
							}
						}
					}, 0, GlobalConfig.pollingTimeForRiderCheckTrip * 1000);
		} else {
			/**
			 * polling already running
			 */
			VVDNAndroidAppUtils.showErrorLog(TAG,
					"Check Trip Polling alreday running");
		}

	}

	/**
	 * Only acts when this instance marked polling as running; it cancels queued requests tagged
	 * rider_check_trip_api, then cancels and nulls the shared timer so a later start builds a new
	 * one.
	 */
	public void stopDriverCheckTripStatusPolling() {
		if (isCheckStatusPollingWorking) {
			isCheckStatusPollingWorking = false;
			BikerApplicationController.getInstance().getRequestQueue()
					.cancelAll("rider_check_trip_api");
			try {
				if (GlobalConfig.mAPIPollingTimerForCheckTrip != null) {
					GlobalConfig.mAPIPollingTimerForCheckTrip.cancel();
					GlobalConfig.mAPIPollingTimerForCheckTrip = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			VVDNAndroidAppUtils.showWarningLog(TAG,
					"Check Trip Polling alreday stoped");
		}
	}

	/**
	 * Builds the callback handed to the API handler; a failed response does nothing.
	 */
	private WebAPIResponseListener onCheckTripListener() {
		WebAPIResponseListener mListener = new WebAPIResponseListener() {

			@Override
			public void onSuccessOfResponse(Object... arguments) {
				// A response is parsed only when arguments exist and the slide-menu fragment is
				// not pushed; otherwise it is dropped after logging.
				if ((arguments != null) && (arguments.length > 0)) {
					VVDNAndroidAppUtils.showLog(TAG,
							"Dlide Menu Fragment Boolean Value :"
									+ GlobalConfig.IS_SLIDE_MENU_FRAGMENT_PUSHED);
					if (!GlobalConfig.IS_SLIDE_MENU_FRAGMENT_PUSHED) {
						VVDNAndroidAppUtils
								.showLog("DEBUG",
										"************* polling result required ***********");
						// Parsing fills RiderCheckTripStatusModel, which every check below and in
						// HandleCheckTripAPIResponse reads, so it must come first.
						RiderCheckTripParser.getInstance()
								.parseCheckTripResponse(mActivity,
										arguments[0].toString());
						if (riderHomScreeen != null) {
							if (RiderCheckTripStatusModel.getInstance()
									.isDestinationChange()) {
								// Missing or empty pillion coordinates fall back to 0.0, 0.0 and
								// the navigation update still runs.
								double lat = 0.0, lng = 0.0;
								String latitude = RiderCheckTripStatusModel.getInstance().getPillion_request_pillion_lat();
								String longitude = RiderCheckTripStatusModel.getInstance().getPillion_request_pillion_long();
								if((latitude!=null) && (!latitude.isEmpty()) && (longitude!=null) && (!longitude.isEmpty())){
									lat = Double.parseDouble(latitude);
									lng = Double.parseDouble(longitude);
								}
										
								riderHomScreeen
										.UpdateDestInNavigation(lat,
												lng);
							}
						} else {
							VVDNAndroidAppUtils.showErrorLog(TAG,
									"Google Map is null");
						}
						// This call is skipped when riderHomScreeen is null.
						if (riderHomScreeen != null) {
							riderHomScreeen.setUserInfo();
						}
						// Runs even without a home screen, because branches such as 1006 and 1008
						// work through the fragment stack instead.
						HandleCheckTripAPIResponse();
					} else {
						VVDNAndroidAppUtils
								.showLog("DEBUG",
										"********************Polling result  is not required*************");
					}

				} else {
					VVDNAndroidAppUtils.showErrorLog(TAG,
							"arguments is null or empty");
				}
			}

			@Override
			public void onFailOfResponse(Object... arguments) {

			}
		};
		return mListener;
	}

	/**
	 * Dispatches on the parsed trip status, and a status of 0 does nothing beyond the counter and
	 * the rider-active call. For each code, the first response after a change runs the screen
	 * action and stores the code in status. Repeats only log, or refresh the current step when the
	 * destination-change flag is set.
	 */
	public void HandleCheckTripAPIResponse() {

		/*** Every third response is treated as a destination change ***/
		checkTripCounter++;
		// Example: the first and second responses leave the counter at 1 and 2; the third sets the
		// flag and resets the counter to 0, so a repeated status refreshes the map on that
		// response.
		if (checkTripCounter == 3) {
			RiderCheckTripStatusModel.getInstance().setDestinationChange(true);
			checkTripCounter = 0;
		}

		/** Invoking Rider Active Method **/
		if (riderHomScreeen != null)
			riderHomScreeen.riderActive();

		if (RiderCheckTripStatusModel.getInstance().getRider_Trip_Status() != 0) {
			VVDNAndroidAppUtils.showErrorLog("DEBUG",

					"Handling Status  and value of status variable : "
							+ status);

			int chekTripStatus = RiderCheckTripStatusModel.getInstance()
					.getRider_Trip_Status();
			VVDNAndroidAppUtils.showLog(TAG, ""
					+ RiderCheckTripStatusModel.getInstance()
							.getRequested_time());
			VVDNAndroidAppUtils.showVerboseLog(TAG, "chekTripStatus :"
					+ chekTripStatus);
			/**
			 * Incoming trip request
			 */
			if (chekTripStatus == 1001) {
				RiderMainSliderView.mSlideMenu.close(true);

				// requested_time must parse as a long; its distance from the server timestamp
				// decides whether the request is still fresh.
				long mTripRequestTime = Long
						.parseLong(RiderCheckTripStatusModel.getInstance()
								.getRequested_time());
				long mServerTimeStamp = RiderCheckTripStatusModel.getInstance()
						.getServerTimestamp();
				long difference = (mServerTimeStamp - mTripRequestTime);
				VVDNAndroidAppUtils.showLog(TAG, " diiference " + difference);
				if (status != 1001 && riderHomScreeen != null) {
					status = 1001;
					// Example: server 1008 and request 1000 give 8, so the countdown and scheduler
					// start; server 1015 gives 15, so the missed-request dialog shows. Either way
					// status becomes 1001, so this choice is made once.
					if (difference <= 10) {
						riderHomScreeen.onTimerStart();
						riderHomScreeen.startSchedular();
						VVDNAndroidAppUtils.showLog(TAG,
								"Request is coming...");
					} else {
						VVDNAndroidAppUtils.showLog(TAG,
								"Request Missed");

						AppDialogUtils
								.showMessageChooseDialog(
										mActivity,
										mActivity
												.getResources()
												.getString(
														R.string.request_missed_due_to_slow_internet_connection),
										""
												+ (mActivity
														.getResources()
														.getString(R.string.ok)),
										null);
					}
				} else {
					VVDNAndroidAppUtils.showLog(TAG, "Already Shown");
				}

			}
			/**
			 * Request Accpeted
			 */
			else if (chekTripStatus == 1002) {
				// Stops the request timer and unpauses polling on every 1002 response, not only
				// the first.
				AppDialogUtils.stopTimerTask(mActivity);
				GlobalConfig.isPollingPaused = false;

				if (riderHomScreeen != null) {
					if ((AppDialogUtils.mDialog != null)
							&& (AppDialogUtils.mDialog.isShowing())) {
						dismissWithCheck(AppDialogUtils.mDialog);
					} else {
						VVDNAndroidAppUtils.showLog(TAG,
								"Dialog dismissed already ");
					}
					if (status != 1002) {
						status = 1002;
						VVDNAndroidAppUtils.showLog(TAG, "On reqoest accept");
						riderHomScreeen.onRequestAccepted();
					} else {
						VVDNAndroidAppUtils.showLog(TAG, "Already Shown");

						if (RiderCheckTripStatusModel.getInstance()
								.isDestinationChange()) {
							VVDNAndroidAppUtils.showLog("ABC",
									"Destination Changed");
							// Repeated 1002 responses redraw the accepted-request view only on a
							// destination change.
							riderHomScreeen.afterRequestAccepted();
						}
					}

				} else {
					VVDNAndroidAppUtils.showErrorLog(TAG,
							"RequestAccepted driverMapScreen is null");
				}
			}
			/**
			 * Rider has arrived
			 */
			else if (chekTripStatus == 1003) {
				if (riderHomScreeen != null) {
					if (status != 1003) {
						status = 1003;
						riderHomScreeen.onArrived();
					} else {
						VVDNAndroidAppUtils.showLog(TAG, "Already Shown");
						if (RiderCheckTripStatusModel.getInstance()
								.isDestinationChange()) {
							VVDNAndroidAppUtils.showLog("ABC",
									"Destination Changed");
							riderHomScreeen.onArrived();
						}
					}
				} else {
					VVDNAndroidAppUtils.showErrorLog(TAG,
							"Rider reached Rider Home Screen is null");
				}
			}
			/******** driver has ended the trip ************** */

			else if (chekTripStatus == 1007) {

				VVDNAndroidAppUtils.showLog(TAG, "Status is 1007");
				// The dialog is dismissed even when no home screen is attached.
				if (AppDialogUtils.mDialog != null
						&& AppDialogUtils.mDialog.isShowing()) {
					dismissWithCheck(AppDialogUtils.mDialog);
				}

				if (riderHomScreeen != null) {
					GlobalConfig.isPollingPaused = false;
					if (status != 1007) {
						status = 1007;
						VVDNAndroidAppUtils.showWarningLog(TAG,
								"on check trip status control");
						riderHomScreeen.manageHeaderOfScreen();
						riderHomScreeen.onCancelTripRiderHome();
					} else {
						VVDNAndroidAppUtils.showLog(TAG, "Already Updated");
					}
				} else {
					VVDNAndroidAppUtils.showErrorLog(TAG,
							"Driver End Trip Rider Home Screen is null");
				}
			} else if (chekTripStatus == 1008) {
				if (AppDialogUtils.mDialog != null
						&& AppDialogUtils.mDialog.isShowing()) {
					dismissWithCheck(AppDialogUtils.mDialog);
					// Clearing the reference keeps later checks from reaching the dismissed
					// dialog.
					AppDialogUtils.mDialog = null;
				}

				if (riderHomScreeen != null) {
					GlobalConfig.isPollingPaused = false;
					if (status != 1008) {
						status = 1008;
						AppDialogUtils.stopTimerTask(mActivity);
						// A canceled status of 1 shows the request-cancelled message; any other
						// value shows the trip-cancelled message.
						if (RiderCheckTripStatusModel.getInstance()
								.getRider_request_canceled_status() == 1) {

							AppDialogUtils
									.showMessageChooseDialog(
											mActivity,
											mActivity
													.getResources()
													.getString(
															R.string.request_cancelled_by_pillion),
											""
													+ (mActivity
															.getResources()
															.getString(R.string.ok)),
											null);

						} else {

							AppDialogUtils
									.showMessageChooseDialog(
											mActivity,
											""
													+ (mActivity
															.getResources()
															.getString(R.string.trip_cancelled_by_pillion)),
											""
													+ (mActivity
															.getResources()
															.getString(R.string.ok)),
											null);

						}
						riderHomScreeen.manageHeaderOfScreen();
						riderHomScreeen.onCancelTripRiderHome();
					} else {
						VVDNAndroidAppUtils.showLog(TAG, "Already Shown");
					}
				} else {
					// Without a home screen the fragment stack is rebuilt around a new home
					// screen; status is not set in this branch, so the rebuild repeats on each
					// 1008 response while no home screen is attached.
					RiderMainSliderView.mMainSliderViewInstance
							.removeAllOldFragment();
					RiderMainSliderView.mMainSliderViewInstance
							.startLeftSlidingMenu();
					RiderMainSliderView.mMainSliderViewInstance
							.pushFragment(new RiderHomeScreeen());
					VVDNAndroidAppUtils.showErrorLog(TAG,
							"Driver End Trip driverMapScreen is null");
				}
			}

			/** Check Request Has been Canceled **/
			else if (chekTripStatus == 1000) {
				// An active rider calls start, which schedules a new timer only if polling is not
				// marked running or the shared timer was nulled.
				if (RiderCheckTripStatusModel.getInstance().getRider_active() == 1) {
					startRiderCheckTripStatusPolling();
				}
				if (riderHomScreeen != null) {
					if (status != 1000) {
						status = 1000;
						riderHomScreeen.manageHeaderOfScreen();
						riderHomScreeen.onRequestCancelled();
					} else {
						VVDNAndroidAppUtils.showLog(TAG, "Already Shown");
					}
				}
			}
			/** Trip started **/
			else if (chekTripStatus == 1005) {
				if (riderHomScreeen != null) {
					if (status != 1005) {
						status = 1005;
						riderHomScreeen.onStartTrip();
					} else {
						VVDNAndroidAppUtils.showLog(TAG, "Already Shown");
						VVDNAndroidAppUtils
								.showLog(TAG,
										"IS Destination Change :"
												+ RiderCheckTripStatusModel
														.getInstance()
														.isDestinationChange());
						if (RiderCheckTripStatusModel.getInstance()
								.isDestinationChange()) {
							VVDNAndroidAppUtils.showLog(TAG,
									"Destination Changed");
							riderHomScreeen.afterTripStart();
						}
					}

				} else {
					VVDNAndroidAppUtils.showLog(TAG, "Home instance is null");
				}
			}
			/*** Trip end successfully ****/
			else if (chekTripStatus == 1006) {
				// A rating_done of 1 returns the rider to the home screen; otherwise the rating
				// screen replaces the stack, the slide menu is disabled and polling stops. The top
				// of mFragmentStack is checked first so repeat responses do not rebuild the stack.
				if (RiderCheckTripStatusModel.getInstance().getRating_done() == 1) {
					if (RiderMainSliderView.mFragmentStack.lastElement() instanceof RiderHomeScreeen) {
						VVDNAndroidAppUtils.showLog(TAG,
								"Rider Already on Home Screen");
					} else {
						VVDNAndroidAppUtils
								.showLog("DEBUG",
										"*********************(Check Trip) Rider Home Screen ******************");
						RiderMainSliderView.mMainSliderViewInstance
								.removeAllOldFragment();
						RiderMainSliderView.mMainSliderViewInstance
								.startLeftSlidingMenu();
						RiderMainSliderView.mMainSliderViewInstance
								.pushFragment(new RiderHomeScreeen());

					}
				} else {
					if (RiderMainSliderView.mFragmentStack.lastElement() instanceof RiderRatingScreen) {
						VVDNAndroidAppUtils.showLog(TAG,
								"Rider Already on Rating Screen");
					} else {
						RiderMainSliderView.mMainSliderViewInstance
								.removeAllOldFragment();
						RiderMainSliderView.mMainSliderViewInstance
								.StopLeftSlidingMenu();
						RiderMainSliderView.mMainSliderViewInstance
								.pushFragment(new RiderRatingScreen());
						stopDriverCheckTripStatusPolling();
					}

				}

			}
			else if (chekTripStatus == 117) {
				if (riderHomScreeen != null) {
					VVDNAndroidAppUtils.showLog(TAG, "No Trip Found");
				} else {
					VVDNAndroidAppUtils.showErrorLog(TAG,
							"Driver End Trip driverMapScreen is null");
				}
			}

			else if (chekTripStatus == 125) {
				// Session expiry is handled once, since status stays 125 afterwards.
				if (status != 125) {
					status = 125;
					AppDialogUtils.onSessionExpired(mActivity);
				}
			} else {
				VVDNAndroidAppUtils.showLog(TAG, "False Trip Status is :"
						+ chekTripStatus);

			}
		}
	}

	/**
	 * Passes the trip start and the given end point to the distance control. The start comes from
	 * SessionManager strings, and if either is null or empty both stay 0.0. Example: stored 12.5
	 * and 77.6 with end 12.6, 77.7 calls updateDistance(12.5, 77.6, 12.6, 77.7).
	 */
	public void calculateDistance(Activity mActivity, double endLat,
			double endLng) {

		double tripStartLat = 0.0, tripStartLng = 0.0;
		String tripStrtedLat = "";
		String tripStrtedLng = "";

		tripStrtedLat = SessionManager.getInstance(mActivity)
				.getTripStrtedLat();
		tripStrtedLng = SessionManager.getInstance(mActivity)
				.getTripStrtedLng();

		if (tripStrtedLat != null && !tripStrtedLat.isEmpty()
				&& tripStrtedLng != null && !tripStrtedLng.isEmpty()) {

			tripStartLat = Double.parseDouble(tripStrtedLat);
			tripStartLng = Double.parseDouble(tripStrtedLng);

		}

		double tripEndlat = endLat;
		double tripEndLng = endLng;

		String startPoint = tripStartLat + "," + tripStartLng;
		String destination = tripEndlat + "," + tripEndLng;

		VVDNAndroidAppUtils.showLog(TAG + "distance", "Statrt point "
				+ startPoint);
		VVDNAndroidAppUtils.showLog(TAG + "distance", "Destination Point "
				+ destination);
		// This reads the static field on DistanceMatrixControl, not the field set in this class's
		// constructor; if it is null no distance is updated.
		if (DistanceMatrixControl.mDistanceMatrixControl != null) {
			if (!startPoint.isEmpty()) {
				DistanceMatrixControl.mDistanceMatrixControl.updateDistance(
						tripStartLat, tripStartLng, tripEndlat, tripEndLng);

			}

		} else {
			VVDNAndroidAppUtils.showLog(TAG + "distancedistance",
					"Distance Matrix instance is null");
		}
	}

	/**
	 * Dismisses a showing dialog unless its base context is an Activity that is finishing or, from
	 * API 17 where isDestroyed exists, destroyed; any exception from dismiss is swallowed.
	 */
	public void dismissWithCheck(Dialog dialog) {

		if (dialog != null && dialog.isShowing()) {

			// The dialog's context is unwrapped one level to reach the Activity it was created
			// with.
			Context context = ((ContextWrapper) dialog.getContext())
					.getBaseContext();

			if (context instanceof Activity) {

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

					if (!((Activity) context).isFinishing()
							&& !((Activity) context).isDestroyed()) {

						try {

							dialog.dismiss();

						} catch (IllegalArgumentException ex) {

							// Do nothing.

						} catch (Exception ex) {

							// Do nothing.

						}

					}

				} else {

					if (!((Activity) context).isFinishing()) {

						try {

							dialog.dismiss();

						} catch (IllegalArgumentException ex) {

							// Do nothing.

						} catch (Exception ex) {

							// Do nothing.

						}

					}

				}

			} else {

				try {

					dialog.dismiss();

				} catch (IllegalArgumentException ex) {

					// Do nothing.

				} catch (Exception ex) {

					// Do nothing.

				}

			}

		}

	}

}
