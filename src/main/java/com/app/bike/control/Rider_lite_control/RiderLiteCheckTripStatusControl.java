/*
 * Polls the check-trip web API on a shared Timer and turns each parsed response into rider
 * home-screen changes keyed on a numeric trip status. startRiderCheckTripStatusPolling creates the
 * timer held in GlobalConfig and schedules posts of the current location, trip distance, trip id
 * and GPS angle. The listener built by onCheckTripListener parses each successful response into
 * the RiderCheckTripStatusModel singleton, then calls HandleCheckTripAPIResponse. The static
 * status field remembers the last status acted on, so for most statuses a repeated poll does not
 * redo screen changes or dialogs. stopDriverCheckTripStatusPolling cancels the timer and queued
 * requests, while the GlobalConfig pause flags only skip individual ticks.
 */
package com.app.bike.control.Rider_lite_control;

import android.app.Activity;

import com.app.bike.Model.RiderCheckTripStatusModel;
import com.app.bike.Model.UpdateLatLngModel;
import com.app.bike.R;
import com.app.bike.application.BikerApplicationController;
import com.app.bike.control.DistanceMatrixControl;
import com.app.bike.control.RiderCheckTripParser;
import com.app.bike.prefrence.SessionManager;
import com.app.bike.rider.RiderRatingScreen;
import com.app.bike.rider.liteMode.RiderLiteHomeScreeen;
import com.app.bike.rider.liteMode.RiderLiteModeMainSliderView;
import com.app.bike.utils.AppDialogUtils;
import com.app.bike.utils.GlobalConfig;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.webservice.RiderCheckTripAPIHandler;
import com.app.bike.webservice.ihelper.WebAPIResponseListener;

import java.util.Timer;
import java.util.TimerTask;

public class RiderLiteCheckTripStatusControl {

	private String TAG = RiderLiteCheckTripStatusControl.class.getSimpleName();

	private Activity mActivity;

	private RiderCheckTripAPIHandler mCheckTripUserAPIHandler;

	/**
	 * Per-instance belief that a poll timer is running; it is resynced against the shared
	 * GlobalConfig timer on each start, because another caller may have cleared that timer.
	 */
	private boolean isCheckStatusPollingWorking = false;

	/**
	 * Last trip status acted on, starting at 0 for none; static, so every instance of this class
	 * shares it and a new instance will not repeat a transition an older one already made.
	 */
	public static int status = 0;
	/**
	 * Counts handled responses across all instances; on every third one the model's
	 * destination-change flag is set and the count goes back to 0.
	 */
	public static int checkTripCounter = 0;
	/**
	 * Static, so each constructor call replaces the instance every other holder sees.
	 */
	public static DistanceMatrixControl mDistanceMatrixControl;
	/* *************Home Screen instance****************** */
	private RiderLiteHomeScreeen riderHomScreeen;

	/**
	 * RiderLiteCheckTripStatusControl constructor for handling the checktrip
	 * screen events
	 * 
	 * @param mActivity
	 *            the activity instance getting passed to the constructor
	 */
	public RiderLiteCheckTripStatusControl(Activity mActivity, RiderLiteHomeScreeen riderHomeScreeen) {
		this.mActivity = mActivity;
		this.riderHomScreeen = riderHomeScreeen;
		mDistanceMatrixControl = new DistanceMatrixControl(mActivity);
		// The handler reports back through this class's listener, so every response to a poll
		// lands in onCheckTripListener and then HandleCheckTripAPIResponse.
		mCheckTripUserAPIHandler = new RiderCheckTripAPIHandler(mActivity, onCheckTripListener(), false);
	}

	/**
	 * Does nothing if polling already runs. The period is chosen from the model status at the
	 * moment of the call: 60 s while the status is 1005, otherwise
	 * GlobalConfig.pollingTimeForRiderCheckTrip seconds. It stays fixed until polling is stopped
	 * and started again, and both schedules use delay 0, so the first request goes out at once.
	 */
	public void startRiderCheckTripStatusPolling() {
		// A null shared timer means polling was stopped elsewhere, so the local flag is stale and
		// is reset to let this call start a new timer.
		if (GlobalConfig.mAPIPollingTimerForCheckTrip == null) {
			isCheckStatusPollingWorking = false;
		}
		if (isCheckStatusPollingWorking) {
			VVDNAndroidAppUtils.showErrorLog(TAG, "Check Trip Polling alreday running");
			return;
		} else {
			isCheckStatusPollingWorking = true;
			// Cancelling any existing timer before replacing it keeps two timers from posting at
			// the same time.
			if (GlobalConfig.mAPIPollingTimerForCheckTrip != null) {
				GlobalConfig.mAPIPollingTimerForCheckTrip.cancel();
			}
			GlobalConfig.mAPIPollingTimerForCheckTrip = new Timer();
			/* **************riding time calling check trip in every 60sec********************* */
			if (RiderCheckTripStatusModel.getInstance().getRider_Trip_Status() == 1005) {
				GlobalConfig.mAPIPollingTimerForCheckTrip.scheduleAtFixedRate(new TimerTask() {
					@Override
					public void run() {
						// When either pause flag is set the tick is skipped but the timer keeps
						// running, so posting resumes on the next tick after the flag is cleared;
						// this class clears isPollingPaused on statuses 1002, 1007 and 1008.
						if (!GlobalConfig.isPollingPaused) {
							VVDNAndroidAppUtils.showLog(TAG, "On Check Trip Polling");
							if (!GlobalConfig.isCheckTripPollingPaused) {
								// Sends the latest values from the location and session singletons
								// on every tick; the trip distance is turned into a string by
								// concatenating it with an empty string.
								mCheckTripUserAPIHandler.postAPICall(
										UpdateLatLngModel.getInstance().getCurrent_latitude(),
										UpdateLatLngModel.getInstance().getCurrent_longitude(),
										"" + SessionManager.getInstance(mActivity).getTripDistance(),
										RiderCheckTripStatusModel.getInstance().getRider_trip_id(),
										UpdateLatLngModel.getInstance().getGps_angle(), true);
							} else {
								VVDNAndroidAppUtils.showErrorLog(TAG, "Rider Check Trip Polling Stooped");
							}
						} else {
							VVDNAndroidAppUtils.showErrorLog(TAG, "Polling is Paused");
						}
					}
				}, 0L, 60000L);
			} else {
				/* **************general checktrip polling call********************* */
				GlobalConfig.mAPIPollingTimerForCheckTrip.scheduleAtFixedRate(new TimerTask() {
					@Override
					public void run() {
						if (!GlobalConfig.isPollingPaused) {
							VVDNAndroidAppUtils.showLog(TAG, "On Check Trip Polling");
							if (!GlobalConfig.isCheckTripPollingPaused) {
								mCheckTripUserAPIHandler.postAPICall(
										UpdateLatLngModel.getInstance().getCurrent_latitude(),
										UpdateLatLngModel.getInstance().getCurrent_longitude(),
										"" + SessionManager.getInstance(mActivity).getTripDistance(),
										RiderCheckTripStatusModel.getInstance().getRider_trip_id(),
										UpdateLatLngModel.getInstance().getGps_angle(), true);
							} else {
								VVDNAndroidAppUtils.showErrorLog(TAG, "Rider Check Trip Polling Stooped");
							}
						} else {
							VVDNAndroidAppUtils.showErrorLog(TAG, "Polling is Paused");
						}
					}
				}, 0L, GlobalConfig.pollingTimeForRiderCheckTrip * 1000);
			}
		}
	}

	/**
	 * Stops only when this instance's flag says polling runs; otherwise it only logs.
	 */
	public void stopDriverCheckTripStatusPolling() {
		if (isCheckStatusPollingWorking) {
			isCheckStatusPollingWorking = false;
			// Cancels queued and in-flight Volley requests tagged "rider_check_trip_api", so
			// responses already on the way are not delivered after the stop.
			BikerApplicationController.getInstance().getRequestQueue()
					.cancelAll("rider_check_trip_api");
			try {
				if (GlobalConfig.mAPIPollingTimerForCheckTrip != null) {
					GlobalConfig.mAPIPollingTimerForCheckTrip.cancel();
					// Nulling the shared timer lets the next start create a fresh one, since a
					// cancelled Timer cannot schedule again.
					GlobalConfig.mAPIPollingTimerForCheckTrip = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			VVDNAndroidAppUtils.showWarningLog(TAG, "Check Trip Polling alreday stoped");
		}
	}

	private WebAPIResponseListener onCheckTripListener() {
		WebAPIResponseListener mListener = new WebAPIResponseListener() {
			@Override
			public void onFailOfResponse(Object... arguments) {

			}

			@Override
			public void onSuccessOfResponse(Object... arguments) {
				// Responses are parsed only when arguments are present and no slide-menu fragment
				// is pushed; otherwise the poll result is dropped.
				if (arguments != null && arguments.length > 0) {
					{
						if (!GlobalConfig.IS_SLIDE_MENU_FRAGMENT_PUSHED) {
							VVDNAndroidAppUtils.showLog("DEBUG", "************* polling result required ***********");

							// Parsing writes into the model singleton before anything below reads
							// it, so setUserInfo and HandleCheckTripAPIResponse see this
							// response's values.
							RiderCheckTripParser.getInstance().parseCheckTripResponse(mActivity,
									arguments[0].toString());

							if (riderHomScreeen != null) {
								if (RiderCheckTripStatusModel.getInstance().isDestinationChange()) {
									String latitude = RiderCheckTripStatusModel.getInstance()
											.getPillion_request_pillion_lat();
									String longitude = RiderCheckTripStatusModel.getInstance()
											.getPillion_request_pillion_long();
									if (latitude != null && !(latitude.isEmpty()) && longitude != null
											&& !(longitude.isEmpty())) {
										Double.parseDouble(latitude);
										Double.parseDouble(longitude);
									}
								}
							} else {
								VVDNAndroidAppUtils.showErrorLog(TAG, "Google Map is null");
							}
							if (riderHomScreeen != null) {
								// Refreshes the rider info on the home screen from the just-parsed
								// model.
								riderHomScreeen.setUserInfo();
							}
							HandleCheckTripAPIResponse();
						} else {
							VVDNAndroidAppUtils.showLog("DEBUG",
									"********************Polling result  is not required*************");
						}
					}
				} else {
					VVDNAndroidAppUtils.showErrorLog(TAG, "arguments is null or empty");
				}
			}
		};
		return mListener;
	}

	/**
	 * Method used for Checking the current status of the rider
	 */
	public void HandleCheckTripAPIResponse() {
		// Calls 1, 2 and 3 raise the counter to 3, which sets the destination-change flag and
		// resets the counter, so the flag is forced on every third response.
		checkTripCounter++;
		if (checkTripCounter == 3) {
			RiderCheckTripStatusModel.getInstance().setDestinationChange(true);
			checkTripCounter = 0;
		}
		if (riderHomScreeen != null) {
			riderHomScreeen.riderActive();
		}
		// A trip status of 0 in the model means there is nothing to act on.
		if (RiderCheckTripStatusModel.getInstance().getRider_Trip_Status() != 0) {
			VVDNAndroidAppUtils.showErrorLog("DEBUG", "Handling Status  and value of status variable : " + status);

			int chekTripStatus = RiderCheckTripStatusModel.getInstance().getRider_Trip_Status();
			VVDNAndroidAppUtils.showLog(TAG, "" + RiderCheckTripStatusModel.getInstance().getRequested_time());
			VVDNAndroidAppUtils.showVerboseLog(TAG, "chekTripStatus :" + chekTripStatus);
			if (chekTripStatus == 1001) {
				/******************** close slide menu ************************/
				RiderLiteModeMainSliderView.mSlideMenu.close(true);

				// Long.parseLong throws NumberFormatException when the requested time is null or
				// not numeric.
				long mTripRequestTime = Long.parseLong(RiderCheckTripStatusModel.getInstance().getRequested_time());
				long mServerTimeStamp = RiderCheckTripStatusModel.getInstance().getServerTimestamp();
				VVDNAndroidAppUtils.showLog(TAG, " Server TimeStamp " + mServerTimeStamp);
				// With a server timestamp of 108 and a request time of 100 the difference is 8,
				// which is at most 10, so the request timer starts; a difference of 15 shows the
				// missed-request dialog instead.
				long difference = mServerTimeStamp - mTripRequestTime;
				VVDNAndroidAppUtils.showLog(TAG, " diiference " + difference);
				// Only the first 1001 after a different status starts the timer or shows the
				// dialog; later polls still returning 1001 only log.
				if (status != 1001) {
					status = 1001;
					if (difference <= 10L) {
						// Unlike the other branches, this path calls the home screen without a
						// null check.
						riderHomScreeen.onTimerStart();
						riderHomScreeen.startSchedular();
						VVDNAndroidAppUtils.showLog(TAG, "Request is coming...");
					} else {
						VVDNAndroidAppUtils.showLog(TAG, "Request Missed");
						AppDialogUtils.showMessageChooseDialog(mActivity,
								mActivity.getResources()
										.getString(R.string.request_missed_due_to_slow_internet_connection),
								mActivity.getResources().getString(R.string.ok), null);
					}
				} else {
					VVDNAndroidAppUtils.showLog(TAG, "Already Shown");
				}

			} else if (chekTripStatus == 1002) {
				/* close dialog and timerTask */
				AppDialogUtils.stopTimerTask(mActivity);
				// Clears the shared pause flag so the poll ticks post again.
				GlobalConfig.isPollingPaused = false;
				if (riderHomScreeen != null) {

					if (AppDialogUtils.mDialog != null && AppDialogUtils.mDialog.isShowing()) {
						AppDialogUtils.mDialog.dismiss();
					} else {
						VVDNAndroidAppUtils.showLog(TAG, "Dialog dismissed already ");
					}
					// onRequestAccepted runs once per move into 1002; repeated 1002 responses only
					// log.
					if (status != 1002) {
						status = 1002;
						VVDNAndroidAppUtils.showLog(TAG, "On reqoest accept");
						riderHomScreeen.onRequestAccepted();
					} else {
						VVDNAndroidAppUtils.showLog(TAG, "Already Shown");

						if (RiderCheckTripStatusModel.getInstance().isDestinationChange()) {
							VVDNAndroidAppUtils.showLog("ABC", "Destination Changed");
						}
					}
				} else {
					VVDNAndroidAppUtils.showErrorLog(TAG, "RequestAccepted driverMapScreen is null");
				}

			} else if (chekTripStatus == 1003) {

				if (riderHomScreeen != null) {
					if (status != 1003) {
						status = 1003;
						// onRiderArrived runs once per move into 1003.
						riderHomScreeen.onRiderArrived();
					} else {
						VVDNAndroidAppUtils.showLog(TAG, "Already Shown");
						if (RiderCheckTripStatusModel.getInstance().isDestinationChange()) {
							VVDNAndroidAppUtils.showLog("ABC", "Destination Changed");
						}
					}

				} else {
					VVDNAndroidAppUtils.showErrorLog(TAG, "Rider reached Rider Home Screen is null");
				}
			} else if (chekTripStatus == 1007) {

				VVDNAndroidAppUtils.showLog(TAG, "Status is 1007");

				/* close dialog */
				if (AppDialogUtils.mDialog != null && AppDialogUtils.mDialog.isShowing()) {
					AppDialogUtils.mDialog.dismiss();
				}

				if (riderHomScreeen != null) {
					GlobalConfig.isPollingPaused = false;
					if (status != 1007) {
						status = 1007;
						VVDNAndroidAppUtils.showWarningLog(TAG, "on check trip status control");
						// The header is updated before initialView resets the home screen to its
						// starting view.
						riderHomScreeen.manageHeaderOfScreen();
						riderHomScreeen.initialView();
					} else {
						VVDNAndroidAppUtils.showLog(TAG, "Already Updated");
					}
				} else {
					VVDNAndroidAppUtils.showErrorLog(TAG, "Driver End Trip Rider Home Screen is null");
				}
			} else if (chekTripStatus == 1008) {
				/* close dialog and timerTask */
				if (AppDialogUtils.mDialog != null && AppDialogUtils.mDialog.isShowing()) {
					AppDialogUtils.mDialog.dismiss();
				}
				if (riderHomScreeen != null) {
					GlobalConfig.isPollingPaused = false;
					if (status != 1008) {
						status = 1008;
						// The message depends on rider_request_canceled_status: 1 shows the
						// request-cancelled text, any other value the trip-cancelled text.
						AppDialogUtils.stopTimerTask(mActivity);
						if (RiderCheckTripStatusModel.getInstance().getRider_request_canceled_status() == 1) {
							AppDialogUtils.showMessageChooseDialog(mActivity,
									mActivity.getResources().getString(R.string.request_cancelled_by_pillion),
									mActivity.getResources().getString(R.string.ok), null);
						} else {
							AppDialogUtils.showMessageChooseDialog(mActivity,
									mActivity.getResources().getString(R.string.trip_cancelled_by_pillion),
									mActivity.getResources().getString(R.string.ok), null);
						}
						riderHomScreeen.manageHeaderOfScreen();
						riderHomScreeen.initialView();
					} else {
						VVDNAndroidAppUtils.showLog(TAG, "Already Shown");
					}
				} else {
					// Without a home screen instance the fragment stack is rebuilt around a new
					// home screen; status is not set on this path, so each 1008 poll repeats this.
					RiderLiteModeMainSliderView.mMainSliderViewInstance.removeAllOldFragment();
					RiderLiteModeMainSliderView.mMainSliderViewInstance.startLeftSlidingMenu();
					RiderLiteModeMainSliderView.mMainSliderViewInstance.pushFragment(new RiderLiteHomeScreeen());

					VVDNAndroidAppUtils.showErrorLog(TAG, "Driver End Trip driverMapScreen is null");
				}
			} else if (chekTripStatus == 1000) {
				// startRiderCheckTripStatusPolling returns early if polling already runs, so this
				// only restarts a stopped poll for an active rider.
				if (RiderCheckTripStatusModel.getInstance().getRider_active() == 1) {
					startRiderCheckTripStatusPolling();
				}
				if (riderHomScreeen != null) {
					if (status != 1000) {
						status = 1000;
						riderHomScreeen.manageHeaderOfScreen();
						riderHomScreeen.initialView();
					} else {
						VVDNAndroidAppUtils.showLog(TAG, "Already Shown");
					}

				}

			} else if (chekTripStatus == 1005) {

				if (riderHomScreeen != null) {

					if (status != 1005) {
						status = 1005;
						// onRiderTripStarted runs once per move into 1005; the 60 s period takes
						// effect only when polling is next started while the status is 1005.
						riderHomScreeen.onRiderTripStarted();
					} else {
						VVDNAndroidAppUtils.showLog(TAG, "Already Shown");
						VVDNAndroidAppUtils.showLog(TAG, "IS Destination Change :"
								+ RiderCheckTripStatusModel.getInstance().isDestinationChange());
						if (RiderCheckTripStatusModel.getInstance().isDestinationChange()) {
							VVDNAndroidAppUtils.showLog(TAG, "Destination Changed");
						}
					}

				} else {
					VVDNAndroidAppUtils.showLog(TAG, "Home instance is null");
				}

			} else if (chekTripStatus == 1006) {
				// Set without a check, so every 1006 poll goes on to inspect the top of the
				// fragment stack.
				status = 1006;
				// When rating is done the rider is sent to a new home screen unless it is already
				// on top; otherwise to a new rating screen unless that is already on top.
				if (RiderCheckTripStatusModel.getInstance().getRating_done() == 1) {
					if (RiderLiteModeMainSliderView.mFragmentStack.lastElement() instanceof RiderLiteHomeScreeen) {
						VVDNAndroidAppUtils.showLog(TAG, "Rider Already on Home Screen");
					} else {
						VVDNAndroidAppUtils.showLog("DEBUG",
								"*********************(Check Trip) Rider Home Screen ******************");
						RiderLiteModeMainSliderView.mMainSliderViewInstance.removeAllOldFragment();
						RiderLiteModeMainSliderView.mMainSliderViewInstance.startLeftSlidingMenu();
						RiderLiteModeMainSliderView.mMainSliderViewInstance.pushFragment(new RiderLiteHomeScreeen());

					}
				} else {
					if (RiderLiteModeMainSliderView.mFragmentStack.lastElement() instanceof RiderRatingScreen) {
						VVDNAndroidAppUtils.showLog(TAG, "Rider Already on Rating Screen");
					} else {
						RiderLiteModeMainSliderView.mMainSliderViewInstance.removeAllOldFragment();
						RiderLiteModeMainSliderView.mMainSliderViewInstance.StopLeftSlidingMenu();
						RiderLiteModeMainSliderView.mMainSliderViewInstance.pushFragment(new RiderRatingScreen());
						// Polling stops only on the move to the rating screen; the home-screen
						// path leaves it running.
						stopDriverCheckTripStatusPolling();
					}
				}

			} else if (chekTripStatus == 117) {
				if (riderHomScreeen != null) {
					VVDNAndroidAppUtils.showLog(TAG, "No Trip Found");
				} else {
					VVDNAndroidAppUtils.showErrorLog(TAG, "Driver End Trip driverMapScreen is null");
				}
			} else if (chekTripStatus == 125) {
				// The session-expired handling runs once, until a different status is acted on.
				if (status != 125) {
					status = 125;
					AppDialogUtils.onSessionExpired(mActivity);
				}

			} else {
				// Any status not matched above, like 117 before it, is only logged.
				VVDNAndroidAppUtils.showLog(TAG, "False Trip Status is :" + chekTripStatus);
			}
		}
	}

}
