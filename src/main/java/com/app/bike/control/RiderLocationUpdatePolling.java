/*
 * Posts the rider's location through a RiderLocationUpdateAPIHandler on a timer kept in
 * GlobalConfig, so instances share one timer. The handler is created once in the constructor with
 * the coordinates and GPS angle given there. Each tick calls postAPICall on that handler with no
 * arguments, so call start after construction; stop cancels queued requests and the timer.
 */
package com.app.bike.control;

import android.app.Activity;

import com.app.bike.application.BikerApplicationController;
import com.app.bike.rider.RiderHomeScreeen;
import com.app.bike.utils.GlobalConfig;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.webservice.RiderLocationUpdateAPIHandler;
import com.app.bike.webservice.ihelper.WebAPIResponseListener;

import java.util.Timer;
import java.util.TimerTask;

public class RiderLocationUpdatePolling {

	private String TAG = RiderLocationUpdatePolling.class.getSimpleName();

	/**
	 * Per-instance flag; only this instance's stop clears it.
	 */
	private boolean isLocationUpdatePollingWorking = false;
	private Activity mActivity;

	private RiderLocationUpdateAPIHandler mRiderLocationUpdateAPIHandler;
	private RiderHomeScreeen riderHomScreeen;

	public RiderLocationUpdatePolling(Activity mActivity,
			Double current_lat, Double current_lng, float gpsAngle,
			WebAPIResponseListener mRiApiResponseListener) {
		this.mActivity = mActivity;
		VVDNAndroidAppUtils.showLog(TAG, "" + current_lat + " " + current_lng
				+ " " + gpsAngle + " ");
		// Position and angle are captured once here, and the same handler serves every tick.
		mRiderLocationUpdateAPIHandler = new RiderLocationUpdateAPIHandler(
				mActivity, current_lat, current_lng, gpsAngle,"","", null);
	}

	public void startRiderLocationUpdatePolling() {
		if (!isLocationUpdatePollingWorking) {
			isLocationUpdatePollingWorking = true;
			if (GlobalConfig.mAPILocatinUpdatePollingTimer != null) {
				GlobalConfig.mAPILocatinUpdatePollingTimer.cancel();
			}
			// Any timer from an earlier start is cancelled first; ticks begin at once and repeat
			// every pollingTimeForLocationUpdateOnRider seconds, e.g. 10 gives 10000 ms, and a
			// paused tick skips the call but keeps the schedule.
			GlobalConfig.mAPILocatinUpdatePollingTimer = new Timer();
			GlobalConfig.mAPILocatinUpdatePollingTimer.scheduleAtFixedRate(
					new TimerTask() {
						@Override
						public void run() {
							if (!GlobalConfig.isPollingPaused) {
								VVDNAndroidAppUtils.showLog(TAG, "on Polling");
								mRiderLocationUpdateAPIHandler.postAPICall();
							}
						}
					}, 0, GlobalConfig.pollingTimeForLocationUpdateOnRider * 1000);
		} else {
			/**
			 * polling already running
			 */
			VVDNAndroidAppUtils.showWarningLog(TAG,
					"Location Update  Polling alreday running");
		}

	}

	/**
	 * Cancels queued requests tagged location_update_api and nulls the shared timer so a later
	 * start creates a new one; a second stop only logs.
	 */
	public void stopRiderLocationUpdatePolling() {
		if (isLocationUpdatePollingWorking) {
			isLocationUpdatePollingWorking = false;
			VVDNAndroidAppUtils.showLog(TAG, "on Polling Stop ");
			BikerApplicationController.getInstance().getRequestQueue()
					.cancelAll("location_update_api");
			try {
				if (GlobalConfig.mAPILocatinUpdatePollingTimer != null) {
					GlobalConfig.mAPILocatinUpdatePollingTimer.cancel();
					GlobalConfig.mAPILocatinUpdatePollingTimer = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			VVDNAndroidAppUtils.showWarningLog(TAG,
					"Location Update Polling alreday stoped");
		}
	}
}
