/*
 * Polls the pillion's trip status on a repeating timer and turns each status code into screen
 * changes, dialogs and flag updates. Starting polling creates a Timer stored in GlobalConfig that
 * fires the shared API handler every pollingTimeForPillionCheckTrip seconds unless polling is
 * paused. Each successful response is parsed into the PillionCheckTripStatusModel singleton, and
 * HandleCheckTripAPIResponse then branches on the model's status. The static status field
 * remembers the last code acted on, so one-time dialogs and first-time screen setup run only when
 * the code changes, while several codes stop polling. A retry dialog restarts polling after one
 * successful manual check.
 */
package com.app.bike.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bike.Model.PillionCheckTripStatusModel;
import com.app.bike.R;
import com.app.bike.application.BikerApplicationController;
import com.app.bike.iHelper.AlertDialogClickListener;
import com.app.bike.pillion.PillionHomeScreen;
import com.app.bike.pillion.PillionMainSliderView;
import com.app.bike.pillion.PillionOnTripScreen;
import com.app.bike.pillion.PillionRateUsScreen;
import com.app.bike.pillion.PillionViewAvailableDrivers;
import com.app.bike.utils.AppDialogUtils;
import com.app.bike.utils.GlobalConfig;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.webservice.PillionCheckTripAPIHandler;
import com.app.bike.webservice.ihelper.WebAPIResponseListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds the Activity used for string resources and dialogs, plus one API handler reused for every
 * polled check.
 */
public class PillionCheckTripStatusControl {
	private Activity mActivity;
	
	/**
	 * Static, so every instance shares it: true from a successful start until the next stop, and
	 * it keeps a second timer from being scheduled while one runs.
	 */
	private static boolean isCheckStatusPollingWorking = false;
	private String TAG = PillionCheckTripStatusControl.class.getSimpleName();
	/**
	 * Last status code acted on, 0 before any; static so it outlives a single instance. Branches
	 * compare the incoming code with it to avoid repeating dialogs on every poll tick.
	 */
	public static int status = 0;
	/**
	 * Counts handled responses; on the 6th it sets the model's path-change flag and resets to 0,
	 * so the flag is raised once per six responses. Example: responses 1 to 5 only increment it,
	 * response 6 sets the flag and the count returns to 0.
	 */
	public static int checkTripCounter = 0;

	/**
	 * Built once in the constructor with the main listener, so every timer tick reuses the same
	 * handler and result path.
	 */
	private PillionCheckTripAPIHandler mCheckTripUserAPIHandler;

	/**
	 * Only the Activity is kept; all other state lives in static fields and the global config.
	 */
	public PillionCheckTripStatusControl(Activity mActivity) {

		this.mActivity = mActivity;
		this.mCheckTripUserAPIHandler = new PillionCheckTripAPIHandler(
				mActivity, onCheckTripListener(), false);

	}

	public void startPillionCheckTripStatusPolling() {
		
		// With no timer in the global slot the flag is treated as stale and cleared, so a leftover
		// true value cannot block a new start.
		if (GlobalConfig.mAPIPollingTimerForCheckTrip == null) {
			isCheckStatusPollingWorking = false;
		}

		if (!isCheckStatusPollingWorking) {
			isCheckStatusPollingWorking = true; // Polling start
			VVDNAndroidAppUtils.showLog(TAG,
					"Polling Start 005: Start Response "
							+ isCheckStatusPollingWorking);
			// The task runs on the Timer's own background thread, first with no delay and then
			// every pollingTimeForPillionCheckTrip * 1000 ms; for example a value of 5 gives a
			// check every 5000 ms.
			GlobalConfig.mAPIPollingTimerForCheckTrip = new Timer();
			GlobalConfig.mAPIPollingTimerForCheckTrip.scheduleAtFixedRate(
					new TimerTask() {

						@Override
						public void run() {
							VVDNAndroidAppUtils
									.showLog(TAG, "is polling Paused :"
											+ GlobalConfig.isPollingPaused);
							// While paused the tick only logs; the timer keeps running and checks
							// resume on the next tick after the pause flag clears.
							if (!(GlobalConfig.isPollingPaused)) {
								VVDNAndroidAppUtils.showLog(TAG, "On Check Trip Polling");
								mCheckTripUserAPIHandler.postAPICall();
								// check request dialog open or not
								if (VVDNAndroidAppUtils.req_dialog != null) {
									// The retry path needs both the request dialog to exist and
									// the shared failure counter to equal exactly 4. The counter
									// is reset first and polling stopped before the dialog
									// appears, so no further ticks fire while the user decides.
									if (GlobalConfig.countCheckTripFailure == 4) {// show retry dialog when the check trip failure count reaches 4
										GlobalConfig.countCheckTripFailure = 0; // reset counter
										
										stopPillionCheckTripStatusPolling();
										showReryDilog();
									}	
								}
							}
						}
					}, 0, GlobalConfig.pollingTimeForPillionCheckTrip * 1000);
		} else {
			VVDNAndroidAppUtils.showWarningLog(TAG, "Check Trip Polling already running");
		}
	}

	/**
	 * Acts only while the flag is true; a second call just logs a warning. It clears the flag,
	 * drops queued requests tagged "check_trip_api", then cancels the timer and nulls the global
	 * slot so the next start builds a fresh timer.
	 */
	public void stopPillionCheckTripStatusPolling() {
		VVDNAndroidAppUtils.showLog(TAG,"Pillion stop check trip polling called");
		VVDNAndroidAppUtils.showLog(TAG,"Pillion Stopped  isCheckStatusPollingWorking " + isCheckStatusPollingWorking);
		if (isCheckStatusPollingWorking) {
			isCheckStatusPollingWorking = false;
			VVDNAndroidAppUtils.showLog(TAG,"Polling Stopped 002: Stopped Response"+ isCheckStatusPollingWorking);
			BikerApplicationController.getInstance().getRequestQueue().cancelAll("check_trip_api");			
			try {
				if (GlobalConfig.mAPIPollingTimerForCheckTrip != null) {
					VVDNAndroidAppUtils.showLog(TAG,"Polling Stopped 003: Stopped Response"+ isCheckStatusPollingWorking);
					VVDNAndroidAppUtils.showLog(TAG, "inside Stop Polling timer");
					GlobalConfig.mAPIPollingTimerForCheckTrip.cancel();
					GlobalConfig.mAPIPollingTimerForCheckTrip = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			VVDNAndroidAppUtils.showWarningLog(TAG,"Check Trip Polling alreday stoped");
		}

	}

	/**
	 * On success with at least one argument, the first argument's string form is parsed into the
	 * model before the status is handled; an empty or null argument list only logs an error.
	 */
	private WebAPIResponseListener onCheckTripListener() {
		WebAPIResponseListener mListener = new WebAPIResponseListener() {

			@Override
			public void onSuccessOfResponse(Object... arguments) {
				if (arguments != null && arguments.length > 0) {
					PillionCheckTripParser.getInstance().parseCheckTripResponse(
							mActivity, arguments[0].toString());
					HandleCheckTripAPIResponse();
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
	 * Last rider-request code (10011 to 10015) whose text was pushed to the closest-rider dialog;
	 * kept per instance and reset to 0 on code 2008.
	 */
	int statusResponse=0;
	/**
	 * Main dispatcher, run after each parsed response. A model status of 0 does nothing beyond the
	 * counter update. Every branch reads the top of mFragmentStack with lastElement(), so the
	 * stack must hold at least one fragment or the call throws.
	 */
	public void HandleCheckTripAPIResponse() {
			
		checkTripCounter++;

		// Sets the path-change flag every 6th response, which the 1002 and 1005 branches use to
		// limit route redraws.
		if (checkTripCounter == 6) {
			PillionCheckTripStatusModel.getInstance().setPathChange(true);
			checkTripCounter = 0;
		}
		/* Get check trip status */
		if (PillionCheckTripStatusModel.getInstance().getPillion_Trip_Status() != 0) {

			int chekTripStatus = PillionCheckTripStatusModel.getInstance()
					.getPillion_Trip_Status();
			VVDNAndroidAppUtils.showVerboseLog(TAG, "chekTripStatus :"
					+ chekTripStatus);
			
			 VVDNAndroidAppUtils.showLog(TAG+"Riderinfo ", " Rider's latitude And Longitude :" +PillionCheckTripStatusModel.getInstance().getRider_current_lat()+" "+ PillionCheckTripStatusModel.getInstance().getRider_current_long()+" GPS angle : "+PillionCheckTripStatusModel.getInstance().getRider_gps_angle());

			VVDNAndroidAppUtils.showLog(TAG, "isDialogAlreadyShown : "+isDialogAlreadyShown+"check trip is: "+chekTripStatus);
			
			// Code 1001 only records itself and marks the request as sent the first time it
			// arrives.
			if (chekTripStatus == 1001) {

				if (status != 1001) {
					status = 1001;
					GlobalConfig.isPillionRequestSent = true;
				} else {
					VVDNAndroidAppUtils.showLog(TAG, "Request Progress Shown Already");
				}

			} else if (chekTripStatus == 1002) {

				// For 1002 the progress and closest-rider dialogs are dismissed first. On the trip
				// screen the rider marker is updated each tick; first arrival runs heading and
				// accepted setup, later ticks call afterRequestAccepted only when the path-change
				// flag is set.
				VVDNAndroidAppUtils.hideProgressDialog();
				VVDNAndroidAppUtils.dismissClosestRiderDialog();
				
				
				if (PillionMainSliderView.mFragmentStack.lastElement() instanceof PillionOnTripScreen) {
					PillionOnTripScreen.getInstance().UpdateRiderMarker();
					if(status != 1002){
					status = 1002;
					PillionOnTripScreen.getInstance().manageHeading();
					PillionOnTripScreen.getInstance().afterJustRequestAccepted();
					VVDNAndroidAppUtils.showLog(TAG, "Already Pillion is On Trip Screen");
					}
					else {
					  if(PillionCheckTripStatusModel.getInstance().isPathChange())	
						PillionOnTripScreen.getInstance().afterRequestAccepted();
					}
				} else {
					
					// The stack is replaced with a new trip screen, but status is left unchanged,
					// so the next 1002 that finds that screen on top takes the first-time setup
					// path.
					PillionMainSliderView.mMainSliderViewInstance
							.removeAllOldFragment();
					PillionMainSliderView.mMainSliderViewInstance
							.pushFragment(new PillionOnTripScreen());
					PillionOnTripScreen.getInstance().UpdateRiderMarker();
				}
				
				
			} else if (chekTripStatus == 1003) {
				
				
				VVDNAndroidAppUtils.hideProgressDialog();
				VVDNAndroidAppUtils.dismissClosestRiderDialog();
				
				// For 1003 on the trip screen the arrival dialog and afterRiderArrival run once.
				// Otherwise the screen is rebuilt and status set here, so later 1003 ticks on the
				// new screen do not show the dialog again.
				if (PillionMainSliderView.mFragmentStack.lastElement() instanceof PillionOnTripScreen) {
					if(status != 1003){
						status = 1003;
					
						AppDialogUtils.showMessageChooseDialog(mActivity,mActivity.getResources().getString(R.string.rider_has_arrived),mActivity.getResources().getString(R.string.ok),null);	
						PillionOnTripScreen.getInstance().manageHeading();
						PillionOnTripScreen.getInstance().afterRiderArrival();
						}
				}else{	
					status = 1003;
					VVDNAndroidAppUtils.showLog(TAG, "Pillion On Trip attached to the Activity");				
					PillionMainSliderView.mMainSliderViewInstance.removeAllOldFragment();
					PillionMainSliderView.mMainSliderViewInstance.pushFragment(new PillionOnTripScreen());
					VVDNAndroidAppUtils.hideProgressDialog();
					PillionOnTripScreen.getInstance().manageHeading();
				AppDialogUtils.showMessageChooseDialog(mActivity,mActivity.getResources().getString(R.string.rider_has_arrived),mActivity.getResources().getString(R.string.ok),null);
								
				}
				
				
			} else if (chekTripStatus == 1007) {

				
				VVDNAndroidAppUtils.hideProgressDialog();
				VVDNAndroidAppUtils.dismissClosestRiderDialog();
				
				// Code 1007 stops polling before anything else. The message depends on
				// pillion_request_canceled_status: 1 picks the request-cancelled text, any other
				// value the trip-cancelled text, and either shows only when status changes.
				stopPillionCheckTripStatusPolling();
				if(status != 1007){
					status = 1007;	
				VVDNAndroidAppUtils.showLog(TAG, "Show First Time");
                
				if(PillionCheckTripStatusModel.getInstance().getPillion_request_canceled_status() == 1){
					 AppDialogUtils.showMessageChooseDialog(mActivity,mActivity.getResources().getString(R.string.request_cancelled_by_rider),mActivity.getResources().getString(R.string.ok),null);					 
					}else{
						 AppDialogUtils.showMessageChooseDialog(mActivity,mActivity.getResources().getString(R.string.trip_cancelled_by_rider),mActivity.getResources().getString(R.string.ok),null);
					}
	
				}else{
				
				VVDNAndroidAppUtils.showLog(TAG, "Already shown pop up");
				}
				
				// Navigation after a cancel: the available-drivers screen is left as is, the home
				// screen only clears the request flag, and any other screen is replaced by home
				// with a "move_to_pillion_home" argument, the left menu opened and the previous
				// rider list cleared.
				if (PillionMainSliderView.mFragmentStack.lastElement() instanceof PillionViewAvailableDrivers) {
					VVDNAndroidAppUtils.showLog(TAG, "Pillion is on view riders screen");
				} else if(PillionMainSliderView.mFragmentStack.lastElement() instanceof PillionHomeScreen){
					GlobalConfig.isPillionRequestSent = false;
					VVDNAndroidAppUtils.showLog(TAG, "no trip,staying on home");
				}else {
					PillionMainSliderView.mMainSliderViewInstance.removeAllOldFragment();
					PillionHomeScreen mPillionHomeScreen = new PillionHomeScreen();
					Bundle mBundle = new Bundle();
					mBundle.putString("pillion_login_intent",
							"move_to_pillion_home");
					mPillionHomeScreen.setArguments(mBundle);
					PillionMainSliderView.mMainSliderViewInstance.pushFragment(mPillionHomeScreen);
					PillionMainSliderView.mMainSliderViewInstance.startLeftSlidingMenu();
					GlobalConfig.isPillionRequestSent = false;
					GlobalConfig.prevPollingRiderList.clear();
				}
				

			} else if (chekTripStatus == 1008) {
				// Code 1008 does the same navigation as 1007 without a dialog, and records its
				// status every time.
				status = 1008;
				VVDNAndroidAppUtils.hideProgressDialog();
				VVDNAndroidAppUtils.dismissClosestRiderDialog();
							
								
				stopPillionCheckTripStatusPolling();
				if (PillionMainSliderView.mFragmentStack.lastElement() instanceof PillionHomeScreen) {
					VVDNAndroidAppUtils
					.showLog(TAG, "no trip,staying on home");
					GlobalConfig.isPillionRequestSent = false;
				} else if (PillionMainSliderView.mFragmentStack.lastElement() instanceof PillionViewAvailableDrivers) {
					VVDNAndroidAppUtils
							.showLog(TAG, "Stay on Pillion View Available riders screen");
				} else {
					PillionMainSliderView.mMainSliderViewInstance.removeAllOldFragment();
					PillionHomeScreen mPillionHomeScreen = new PillionHomeScreen();
					Bundle mBundle = new Bundle();
					mBundle.putString("pillion_login_intent",
							"move_to_pillion_home");
					mPillionHomeScreen.setArguments(mBundle);
					PillionMainSliderView.mMainSliderViewInstance.pushFragment(mPillionHomeScreen);
					PillionMainSliderView.mMainSliderViewInstance.startLeftSlidingMenu();
					GlobalConfig.isPillionRequestSent = false;
					GlobalConfig.prevPollingRiderList.clear();
				}
				

			} else if (chekTripStatus == 1000) {

				// Code 1000 stops polling and clears the request flag every time, but shows the
				// missed-request message only on first arrival.
				VVDNAndroidAppUtils.hideProgressDialog();
				VVDNAndroidAppUtils.dismissClosestRiderDialog();
				GlobalConfig.isPillionRequestSent = false;
				stopPillionCheckTripStatusPolling();
				if(status != 1000){
					status = 1000;
					
					AppDialogUtils.showMessageChooseDialog(mActivity,mActivity.getResources().getString(R.string.request_missed),mActivity.getResources().getString(R.string.ok),null);
				}
				

			} else if (chekTripStatus == 1005) {
				// For 1005 the logic mirrors 1002: first arrival on the trip screen shows the
				// trip-started dialog and afterTripStarting, later ticks call afterTripStarted
				// only on path-change ticks.
				VVDNAndroidAppUtils.hideProgressDialog();
				VVDNAndroidAppUtils.dismissClosestRiderDialog();
				
				if (PillionMainSliderView.mFragmentStack.lastElement() instanceof PillionOnTripScreen) {
					PillionOnTripScreen.getInstance().UpdateRiderMarker();
					if(status != 1005){
						status = 1005;
						AppDialogUtils.showMessageChooseDialog(mActivity,mActivity.getResources().getString(R.string.trip_strated),mActivity.getResources().getString(R.string.ok),null);
						PillionOnTripScreen.getInstance().manageHeading();
						PillionOnTripScreen.getInstance().afterTripStarting();
						}
					else {
					  if(PillionCheckTripStatusModel.getInstance().isPathChange())	
						PillionOnTripScreen.getInstance().afterTripStarted();
					}
				} else {
				// As in the 1002 branch, status is not set here, so the next 1005 that finds the
				// trip screen on top takes the first-time path.
				VVDNAndroidAppUtils.showLog(TAG, "Pillion On Trip attached to the Activity");				
				PillionMainSliderView.mMainSliderViewInstance.removeAllOldFragment();
				PillionMainSliderView.mMainSliderViewInstance.pushFragment(new PillionOnTripScreen());
				VVDNAndroidAppUtils.hideProgressDialog();
				PillionOnTripScreen.getInstance().manageHeading();
				PillionOnTripScreen.getInstance().UpdateRiderMarker();
				AppDialogUtils.showMessageChooseDialog(mActivity,mActivity.getResources().getString(R.string.trip_strated),mActivity.getResources().getString(R.string.ok),null);
				
				}
				
				

			} else if (chekTripStatus == 1004) {
				// Code 1004 only records the status.
				status = 1004;
				VVDNAndroidAppUtils.showLog(TAG,"pillion confirmed rider arrival");

			} else if (chekTripStatus == 1006) {
				// Code 1006 first dismisses open dialogs. With rating_done equal to 1 it goes home
				// unless already there; otherwise, when the trip screen instance exists, it stops
				// polling and pushes the rating screen unless that is already on top.
				status = 1006;

				VVDNAndroidAppUtils.showLog(TAG, "Trip End ");

				// The check runs when either dialog exists; dismissWithCheck ignores a null
				// dialog, so only the closest-rider dialog may be dismissed.
				if (AppDialogUtils.mDialog != null|| VVDNAndroidAppUtils.req_dialog != null) {
					dismissWithCheck(AppDialogUtils.mDialog);
					VVDNAndroidAppUtils.dismissClosestRiderDialog();
				}
				if (PillionCheckTripStatusModel.getInstance().getRating_done() == 1) {
					if (PillionMainSliderView.mFragmentStack.lastElement() instanceof PillionHomeScreen) {
						VVDNAndroidAppUtils.showLog(TAG, "Pillion Already on Home Screen");
					} else {
						PillionMainSliderView.mMainSliderViewInstance.removeAllOldFragment();
						PillionHomeScreen mPillionHomeScreen = new PillionHomeScreen();
						Bundle mBundle = new Bundle();
						mBundle.putString("pillion_login_intent",
								"move_to_pillion_home");
						mPillionHomeScreen.setArguments(mBundle);
						PillionMainSliderView.mMainSliderViewInstance.pushFragment(mPillionHomeScreen);
					}
				} else {
					if (PillionOnTripScreen.getInstance() != null) {
						VVDNAndroidAppUtils.showLog(TAG, "show dialog Trip End ");
						PillionOnTripScreen.getInstance().manageHeading();
						stopPillionCheckTripStatusPolling();
						if (!(PillionMainSliderView.mFragmentStack.lastElement() instanceof PillionRateUsScreen)) {
							PillionMainSliderView.mMainSliderViewInstance
									.removeAllOldFragment();
							PillionMainSliderView.mMainSliderViewInstance
									.pushFragment(new PillionRateUsScreen());
						}
					} else {
						VVDNAndroidAppUtils
								.showLog(TAG,"Cannot get Pillion on Trip instance");
					}
				}

			} else if (chekTripStatus == 10011) {
				// Codes 10011 to 10015 share one pattern: on the home screen the closest-rider
				// dialog text is updated once per code, tracked by statusResponse; elsewhere home
				// is rebuilt with a code-specific argument and the left menu opened. Example:
				// 10011, 10011, 10012 updates the text twice.
				status = 10011;
				VVDNAndroidAppUtils.showLog(TAG,"pillion requesting first rider...");
				VVDNAndroidAppUtils.showLog(TAG, "statusResponse is:"+statusResponse);
				
				
				if (PillionMainSliderView.mFragmentStack.lastElement() instanceof PillionHomeScreen) {
					if(statusResponse != 10011){
						// Only 10011 sets the request flag true; 10012 and 10013 clear it, and
						// 10014 and 10015 leave it unchanged.
						GlobalConfig.isPillionRequestSent = true;
					VVDNAndroidAppUtils.updateClosestRiderDialogText(mActivity.getResources().getString(R.string.request_first_rider));
					statusResponse = 10011;
					}
					else VVDNAndroidAppUtils.showLog(TAG, "Already shown");
				} else {
					PillionMainSliderView.mMainSliderViewInstance.removeAllOldFragment();
					PillionHomeScreen mPillionHomeScreen = new PillionHomeScreen();
					Bundle mBundle = new Bundle();
					mBundle.putString("pillion_login_intent",
							"move_to_pillion_home_request_sent_first");
					mPillionHomeScreen.setArguments(mBundle);
					PillionMainSliderView.mMainSliderViewInstance.pushFragment(mPillionHomeScreen);
					PillionMainSliderView.mMainSliderViewInstance.startLeftSlidingMenu();
				}

			} else if (chekTripStatus == 10012) {
				status = 10012;
				VVDNAndroidAppUtils.showLog(TAG,"pillion requesting second rider");
				VVDNAndroidAppUtils.showLog(TAG, "statusResponse is:"+statusResponse);
				
				
				if (PillionMainSliderView.mFragmentStack.lastElement() instanceof PillionHomeScreen) {
					if(statusResponse != 10012){
						GlobalConfig.isPillionRequestSent = false;
					VVDNAndroidAppUtils.updateClosestRiderDialogText(mActivity.getResources().getString(R.string.request_second_rider));
					statusResponse = 10012;
					}
					else VVDNAndroidAppUtils.showLog(TAG, "Already shown");
				} else {
					PillionMainSliderView.mMainSliderViewInstance.removeAllOldFragment();
					PillionHomeScreen mPillionHomeScreen = new PillionHomeScreen();
					Bundle mBundle = new Bundle();
					mBundle.putString("pillion_login_intent",
							"move_to_pillion_home_request_sent_to_second");
					mPillionHomeScreen.setArguments(mBundle);
					PillionMainSliderView.mMainSliderViewInstance.pushFragment(mPillionHomeScreen);
					PillionMainSliderView.mMainSliderViewInstance.startLeftSlidingMenu();
				}

			} else if (chekTripStatus == 10013) {
				status = 10013;
				VVDNAndroidAppUtils.showLog(TAG, "pillion requesting third rider");
				VVDNAndroidAppUtils.showLog(TAG, "statusResponse is:"+statusResponse);
				
				
				if (PillionMainSliderView.mFragmentStack.lastElement() instanceof PillionHomeScreen) {
					if(statusResponse != 10013){
						GlobalConfig.isPillionRequestSent = false;
					VVDNAndroidAppUtils.updateClosestRiderDialogText(mActivity.getResources().getString(R.string.request_third_rider));
					statusResponse = 10013;
					}
					else VVDNAndroidAppUtils.showLog(TAG, "Already shown");
				} else {
					PillionMainSliderView.mMainSliderViewInstance.removeAllOldFragment();
					PillionHomeScreen mPillionHomeScreen = new PillionHomeScreen();
					Bundle mBundle = new Bundle();
					mBundle.putString("pillion_login_intent",
							"move_to_pillion_home_request_sent_to_third");
					mPillionHomeScreen.setArguments(mBundle);
					PillionMainSliderView.mMainSliderViewInstance.pushFragment(mPillionHomeScreen);
					PillionMainSliderView.mMainSliderViewInstance.startLeftSlidingMenu();
				}
				
			} else if (chekTripStatus == 10014) {
				status = 10014;
				VVDNAndroidAppUtils.showLog(TAG, "pillion requesting fourth rider");
				VVDNAndroidAppUtils.showLog(TAG, "statusResponse is:"+statusResponse);
				
				
				if (PillionMainSliderView.mFragmentStack.lastElement() instanceof PillionHomeScreen) {
					if(statusResponse != 10014){					
					VVDNAndroidAppUtils.updateClosestRiderDialogText(mActivity.getResources().getString(R.string.request_fourth_rider));
					statusResponse = 10014;
					}
					else VVDNAndroidAppUtils.showLog(TAG, "Already shown");
				} else {
					PillionMainSliderView.mMainSliderViewInstance.removeAllOldFragment();
					PillionHomeScreen mPillionHomeScreen = new PillionHomeScreen();
					Bundle mBundle = new Bundle();
					mBundle.putString("pillion_login_intent",
							"move_to_pillion_home_request_sent_to_fourth");
					mPillionHomeScreen.setArguments(mBundle);
					PillionMainSliderView.mMainSliderViewInstance.pushFragment(mPillionHomeScreen);
					PillionMainSliderView.mMainSliderViewInstance.startLeftSlidingMenu();
				}
			} else if (chekTripStatus == 10015) {
				status = 10015;
				VVDNAndroidAppUtils.showLog(TAG, "pillion requesting fifth rider");
				VVDNAndroidAppUtils.showLog(TAG, "statusResponse is:"+statusResponse);
				
				
				if (PillionMainSliderView.mFragmentStack.lastElement() instanceof PillionHomeScreen) {
					if(statusResponse != 10015){					
					VVDNAndroidAppUtils.updateClosestRiderDialogText(mActivity.getResources().getString(R.string.request_fifth_rider));
					statusResponse = 10015;
					}
					else VVDNAndroidAppUtils.showLog(TAG, "Already shown");
				} else {
					PillionMainSliderView.mMainSliderViewInstance.removeAllOldFragment();
					PillionHomeScreen mPillionHomeScreen = new PillionHomeScreen();
					Bundle mBundle = new Bundle();
					mBundle.putString("pillion_login_intent",
							"move_to_pillion_home_request_sent_to_fifth");
					mPillionHomeScreen.setArguments(mBundle);
					PillionMainSliderView.mMainSliderViewInstance.pushFragment(mPillionHomeScreen);
					PillionMainSliderView.mMainSliderViewInstance.startLeftSlidingMenu();
				}

			} else if (chekTripStatus == 2008) {
				/*
				 * No rider accepted the request, ask the pillion to try again
				 */
				VVDNAndroidAppUtils
						.showLog(TAG," Previous Status of Static variable :" + status);
				// Code 2008 acts once per arrival: it dismisses dialogs and resets statusResponse
				// so a new request run updates the dialog text again. Only on the home screen does
				// it stop this polling, clear the request flag, start home rider polling and show
				// the try-again message.
				if(status != 2008){
					status = 2008;
					VVDNAndroidAppUtils.showLog(TAG,"******************* status 2008 *****************");
					
					
					VVDNAndroidAppUtils.dismissClosestRiderDialog();				
					VVDNAndroidAppUtils.hideProgressDialog();
					statusResponse = 0;
					VVDNAndroidAppUtils.showLog(TAG, "try again..req not accepted");
					VVDNAndroidAppUtils.showLog(TAG, "statusResponse is:"+statusResponse);
					
					// Off the home screen status still becomes 2008, so later 2008 ticks only log
					// and no home rider polling is started.
					if((mActivity != null) && (PillionMainSliderView.mFragmentStack.lastElement() instanceof PillionHomeScreen)){
							VVDNAndroidAppUtils.showLog(TAG, "stopping polliong on home screen");
							stopPillionCheckTripStatusPolling();
							GlobalConfig.isPillionRequestSent = false;
							PillionHomeViewRidersControl.getInstance().startPillionHomeRiderPolling();
							AppDialogUtils.showMessageChooseDialog(mActivity,mActivity.getResources().getString(R.string.sorry_no_rider_try_again),mActivity.getResources().getString(R.string.ok),null);
						}
				}
				else
				{
					VVDNAndroidAppUtils.showLog(TAG, "Already SHown....");	
				}
				
			}
			else if (chekTripStatus == 117) {

				// Code 117 stops polling and returns to a plain home screen without arguments; the
				// repeated stop calls below only log warnings because the flag is already cleared.
				status = 117;
				stopPillionCheckTripStatusPolling();
				
				if (PillionMainSliderView.mFragmentStack.lastElement() instanceof PillionHomeScreen) {
					VVDNAndroidAppUtils
							.showLog(TAG, "no trip,staying on home");
					VVDNAndroidAppUtils.hideProgressDialog();
					VVDNAndroidAppUtils.dismissClosestRiderDialog();		
					stopPillionCheckTripStatusPolling();
				} else {
					VVDNAndroidAppUtils.hideProgressDialog();
					stopPillionCheckTripStatusPolling();
					PillionMainSliderView.mMainSliderViewInstance.removeAllOldFragment();
					PillionMainSliderView.mMainSliderViewInstance.pushFragment(new PillionHomeScreen());
				}
					
			} else if (chekTripStatus == 125) {

				// Code 125 calls the session-expired handler once and does not stop polling.
				if(status != 125)
				{
					status = 125;
					AppDialogUtils.onSessionExpired(mActivity);
				
				}
						
			}			
			else {

				// Any other non-zero code stops polling and returns to a plain home screen unless
				// home is already on top.
				stopPillionCheckTripStatusPolling();
				if (PillionMainSliderView.mFragmentStack.lastElement() instanceof PillionHomeScreen) {
					VVDNAndroidAppUtils
							.showLog(TAG, "no trip,staying on home");
				} else {
					PillionMainSliderView.mMainSliderViewInstance
							.removeAllOldFragment();
					PillionMainSliderView.mMainSliderViewInstance
							.pushFragment(new PillionHomeScreen());
				}
			}

		}

	}
		
	/**
	 * Listener for an alert's positive button: it drops queued check requests and returns to home
	 * unless already there. The timer itself is not stopped here.
	 */
	public AlertDialogClickListener riderWentOffline(){
		AlertDialogClickListener mAlertDialogClickListener = new AlertDialogClickListener(){

			@Override
			public void onClickOfAlertDialogPositive() {
				
				BikerApplicationController.getInstance().getRequestQueue().cancelAll("check_trip_api");	
				if(!( PillionMainSliderView.mFragmentStack.lastElement() instanceof PillionHomeScreen)){
					PillionMainSliderView.mMainSliderViewInstance.removeAllOldFragment();
					PillionMainSliderView.mMainSliderViewInstance.pushFragment(new PillionHomeScreen());
				}
				
			}			
		};
		
		return mAlertDialogClickListener;
	}

	boolean isDialogAlreadyShown = false;
	/**
	 * Called from the timer thread, so the dialog is built on the UI thread of
	 * PillionMainSliderView's activity; nothing happens if that activity is null.
	 */
	private void showReryDilog() {
		if(PillionMainSliderView.mActivity!=null)
		PillionMainSliderView.mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				final Dialog mDialog = new Dialog(PillionMainSliderView.mActivity);

				// No title, no dismissal by outside touch, and a transparent window background so
				// only the inflated layout is visible.
				mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				
				
				LayoutInflater inflater = (LayoutInflater)PillionMainSliderView.mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			 	 final View view =  inflater.inflate(R.layout.text_and_button_dialog, null, false);

				mDialog.setCanceledOnTouchOutside(false);

				mDialog.setContentView(view);

				mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				
				TextView messageText = (TextView) mDialog.findViewById(R.id.messageText);				 
				TextView buttonMsgText = (TextView) mDialog.findViewById(R.id.button_text);
				
				
				messageText.setText("Please Check Your Internet Connection and Try Again");
				buttonMsgText.setText("Try Again");
				
				final RelativeLayout closeButtonView = (RelativeLayout) mDialog.findViewById(R.id.closeButtonView);
				final RelativeLayout retry_rl_progress = (RelativeLayout) mDialog.findViewById(R.id.retry_rl_progress);
				// The progress row starts hidden; the button and the progress row swap visibility
				// while a retry request is in flight.
				retry_rl_progress.setVisibility(View.GONE);
				
				closeButtonView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						retry_rl_progress.setVisibility(View.VISIBLE);
						closeButtonView.setVisibility(View.GONE);		
						// A one-off handler with the retry listener sends a single check, separate
						// from the polling handler.
						new PillionCheckTripAPIHandler(
								PillionMainSliderView.mActivity, onCheckTripListener(mDialog,retry_rl_progress,closeButtonView), false).postAPICall();						
					}
				});				
				
				// BadTokenException arises when the activity's window is gone; it is caught so a
				// closing activity does not crash the UI thread.
				try {
					mDialog.show();

				} catch (WindowManager.BadTokenException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
					

			}


		});
		

				
	}
	
	 /**
	  * Retry-only listener: success dismisses the dialog, sets IS_REQUEST_CLOSEST_HIT and restarts
	  * polling without parsing the body, since the new timer fires a full check at once. Failure
	  * restores the button and hides progress.
	  */
	 private WebAPIResponseListener onCheckTripListener(final Dialog mDialog, final RelativeLayout retry_rl_progress,final RelativeLayout closeButtonView){
	    	WebAPIResponseListener mListener = new WebAPIResponseListener(){

				@Override
				public void onSuccessOfResponse(Object... arguments) {					
					dismissWithCheck(mDialog);
					GlobalConfig.IS_REQUEST_CLOSEST_HIT = true;
					PillionCheckTripStatusControl.this.startPillionCheckTripStatusPolling();						
				}

				@Override
				public void onFailOfResponse(Object... arguments) {
					retry_rl_progress.setVisibility(View.GONE);
					closeButtonView.setVisibility(View.VISIBLE);
				}    	
	    	};
	    	
	    	return mListener;
	    }	
	 
	 /**
	  * Dismisses only a non-null dialog that is showing. The dialog's context is unwrapped to its
	  * base, and when that is an Activity the dismiss is skipped if it is finishing. Dismiss
	  * exceptions are swallowed.
	  */
	 public void dismissWithCheck(Dialog dialog) {
			if (dialog != null && dialog.isShowing()) {
		    Context context = ((ContextWrapper)dialog.getContext()).getBaseContext();
		    if (context instanceof Activity) {
		    	// isDestroyed exists only from API 17, so older versions check isFinishing alone.
		    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
		    		if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
								try {
									dialog.dismiss();
								} catch (IllegalArgumentException e) {
					
								} catch (Exception e) {
					
								}
		    		} 
		    	} else {
		        if (!((Activity)context).isFinishing()) {
		        	try {
		        		dialog.dismiss();
							} catch (IllegalArgumentException e) {
				
							} catch (Exception e) {
				
							}
		        } 
		    }
		    } else {
					// A non-Activity base context has no lifecycle to check, so the dialog is
					// dismissed directly.
					try {
							dialog.dismiss();
			} catch (IllegalArgumentException e) {
				
					} catch (Exception e) {
				
					}
		  }
		}
		}

}
