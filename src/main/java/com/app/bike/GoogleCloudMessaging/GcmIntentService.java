/*
 * Handles incoming GCM push messages on the IntentService worker thread. When a rider screen
 * (normal or lite) is live, it copies the trip-request fields of the push into the shared
 * RiderCheckTripStatusModel singleton. For push types "1" and "2", a backgrounded app gets a
 * notification. A foreground app on a type "1" push gets an in-app dialog: the incoming-request
 * dialog if the request is at most 10 seconds old by server-adjusted time, else a missed-request
 * or pillion-cancelled message. The dialog buttons call the accept or cancel API handlers, whose
 * listeners write the returned code back into the model.
 */
package com.app.bike.GoogleCloudMessaging;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.app.bike.Model.RiderCheckTripStatusModel;
import com.app.bike.Model.UpdateLatLngModel;
import com.app.bike.R;
import com.app.bike.SplashScreen;
import com.app.bike.application.BikerApplicationController;
import com.app.bike.control.RiderCheckTripStatusControl;
import com.app.bike.control.Rider_lite_control.RiderLiteCheckTripStatusControl;
import com.app.bike.iHelper.ChoiceDialogClickListener;
import com.app.bike.pillion.PillionMainSliderView;
import com.app.bike.prefrence.SessionManager;
import com.app.bike.rider.RiderHomeScreeen;
import com.app.bike.rider.RiderMainSliderView;
import com.app.bike.rider.liteMode.RiderLiteHomeScreeen;
import com.app.bike.rider.liteMode.RiderLiteModeMainSliderView;
import com.app.bike.utils.AppDialogUtils;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.webservice.RiderAcceptRequestAPIHandler;
import com.app.bike.webservice.RiderCancelTripAPIHandler;
import com.app.bike.webservice.control.WebserviceAPISuccessFailManager;
import com.app.bike.webservice.ihelper.WebAPIResponseListener;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.List;
import java.util.Random;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code GcmBroadcastReceiver} (a {@code WakefulBroadcastReceiver}) holds a
 * partial wake lock for this service while the service does its work. When the
 * service is finished, it calls {@code completeWakefulIntent()} to release the
 * wake lock.
 */
public class GcmIntentService extends IntentService {
	public static final int NOTIFICATION_ID = 1;

	/**
	 * Fetched from the system service at the start of every sendNotification call, so it is never
	 * read before that method assigns it.
	 */
	private NotificationManager mNotificationManager;
	/**
	 * Rebuilt on every sendNotification call and only used within that call to build the posted
	 * notification.
	 */
	NotificationCompat.Builder builder;
	private static String TAG = GcmIntentService.class.getSimpleName();
	/**
	 * Shared between calls. sendNotification assigns it in the null-queue branch, the type "1"
	 * branch and the type "2" branch. onHandleIntent only calls it with "1" or "2", so each post
	 * gets a freshly set intent.
	 */
	PendingIntent contentIntent;
	/**
	 * Written only by isAppIsInBackgroundOrDestroyed, which resets it to true on every call and
	 * clears it once this package is found among running processes or tasks.
	 */
	boolean isDestroyed = false;

	/**
	 * The string is the name IntentService gives its worker thread; intents are handled one at a
	 * time on that thread.
	 */
	public GcmIntentService() {
		super("GcmIntentService");
	}

	/**
	 * Order of work: classify the message, copy push fields into the shared model, then branch on
	 * type and foreground state, and finally release the wake lock. A runtime exception thrown
	 * along the way skips the final release call.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		// The push payload arrives as intent extras; every later step reads from this one Bundle.
		Bundle extras = intent.getExtras();
		// The GCM instance is only needed to classify the intent as a message, send error or
		// deleted notice.
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);
		extras.getString("default");
		// Bundle.toString is also what the key checks below search, so the log shows exactly the
		// text those checks see.
		VVDNAndroidAppUtils.showLog("MSG", extras.toString());
		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			/**
			 * Only regular GCM messages are handled; send errors and
			 * deleted-message notices are ignored.
			 * */
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {

			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {

			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				/**
				 * This loop represents the service doing some work.
				 */
				for (int i = 0; i < 2; i++) {
					Log.i(TAG,
							"Working... " + (i + 1) + "/2 @ "
									+ SystemClock.elapsedRealtime());

				}
				Log.i(TAG, "Completed work @ " + SystemClock.elapsedRealtime());

				Log.i(TAG, "Received: " + extras.toString());
				/**
				 * Save all request data in model object .
				 */
				if (RiderMainSliderView.mActivity != null) {
					// A key is detected by searching the Bundle's toString text, so a key name
					// that appears inside another extra's value also counts as present. A present
					// key is then read with get(...).toString().
					if (extras.toString().contains("request_status")) {
						// Bundle.get returns an Object, so toString turns numeric or string
						// payload values into the same text form.
						String status = extras.get("request_status")
								.toString();
						VVDNAndroidAppUtils.showLog(TAG, "request_status "
								+ extras.get("request_status").toString());
						if (!status.isEmpty() && status != null) {
							// A non-numeric status makes Integer.parseInt throw
							// NumberFormatException, which ends the handler early.
							int s = Integer.parseInt(status);
							// Stored as an int so sendNotification can later compare the model's
							// trip status with 1001.
							RiderCheckTripStatusModel.getInstance()
									.setRider_Trip_Status(s);
						}
					} else {
						VVDNAndroidAppUtils.showLog(TAG, "No stataus");
					}
					// "l" stores the lite_mode_save string and "a" stores advance_mode_save; case
					// is ignored, and any other value leaves the stored ride mode unchanged.
					// sendNotification compares this stored string with the same resources to
					// choose which screen a tap opens.
					if (extras.toString().contains("rider_trip_mode")) {
						if (extras.get("rider_trip_mode").toString()
								.equalsIgnoreCase("l")) {
							RiderCheckTripStatusModel
									.getInstance()
									.setRide_mode(
											RiderMainSliderView.mActivity
													.getResources()
													.getString(
															R.string.lite_mode_save));
						} else if (extras.get("rider_trip_mode").toString()
								.equalsIgnoreCase("a")) {
							RiderCheckTripStatusModel
									.getInstance()
									.setRide_mode(
											RiderMainSliderView.mActivity
													.getResources()
													.getString(
															R.string.advance_mode_save));
						}
					}

					// Copied verbatim into the model; when absent, the previous push's value stays
					// in the singleton.
					if (extras.toString().contains("pillion_name")) {
						VVDNAndroidAppUtils.showLog(TAG, "pillion_name "
								+ extras.get("pillion_name").toString());
						RiderCheckTripStatusModel.getInstance()
								.setPillion_name(
										extras.get("pillion_name").toString());

					} else {
						VVDNAndroidAppUtils.showLog(TAG, "No name");
					}
					// The phone is stored as text exactly as sent, with no format check.
					if (extras.toString().contains("pillion_phone")) {
						String phone = extras.get("pillion_phone").toString();
						VVDNAndroidAppUtils.showLog(TAG, "pillion_phone "
								+ extras.get("pillion_phone").toString());
						RiderCheckTripStatusModel.getInstance()
								.setPillion_phone(phone);
					} else {
						VVDNAndroidAppUtils.showLog(TAG, "No phone number");
					}
					// This origin address is the text later passed to showInComingRequestDialog.
					if (extras.toString().contains(
							"pillion_request_origin_address")) {
						VVDNAndroidAppUtils.showLog(
								TAG,
								"pillion_request_origin_address "
										+ extras.get(
												"pillion_request_origin_address")
												.toString());
						RiderCheckTripStatusModel
								.getInstance()
								.setPillion_request_origin_address(
										extras.get(
												"pillion_request_origin_address")
												.toString());
					} else {
						VVDNAndroidAppUtils.showLog(TAG,
								"No pillion_request_origin_address");
					}
					// Coordinates are kept as strings in the model; no numeric parsing happens
					// here.
					if (extras.toString().contains(
							"pillion_request_pillion_lat")) {
						VVDNAndroidAppUtils.showLog(TAG,
								"pillion_request_pillion_lat "
										+ extras.get(
												"pillion_request_pillion_lat")
												.toString());
						RiderCheckTripStatusModel
								.getInstance()
								.setPillion_request_pillion_lat(
										extras.get(
												"pillion_request_pillion_lat")
												.toString());
					} else {
						VVDNAndroidAppUtils.showLog(TAG, "No origin lat");
					}
					// Same handling as the origin latitude: stored as text if present, otherwise
					// the old value is kept.
					if (extras.toString().contains(
							"pillion_request_pillion_long")) {
						VVDNAndroidAppUtils.showLog(
								TAG,
								"pillion_request_pillion_long "
										+ extras.get(
												"pillion_request_pillion_long")
												.toString());
						RiderCheckTripStatusModel
								.getInstance()
								.setPillion_request_pillion_long(
										extras.get(
												"pillion_request_pillion_long")
												.toString());
					} else {
						VVDNAndroidAppUtils.showLog(TAG, "No origin lng");
					}
					// The extra key is pillion_dest_add, but it is stored through
					// setPillion_request_destination_address.
					if (extras.toString().contains("pillion_dest_add")) {
						VVDNAndroidAppUtils.showLog(TAG, "request date "
								+ extras.get("pillion_dest_add").toString());
						RiderCheckTripStatusModel
								.getInstance()
								.setPillion_request_destination_address(
										extras.get("pillion_dest_add")
												.toString());

					} else {
						VVDNAndroidAppUtils.showLog(TAG,
								"No destination address");
					}
					// Destination latitude, stored as text.
					if (extras.toString().contains("pillion_dest_lat")) {
						VVDNAndroidAppUtils.showLog(TAG, "request date "
								+ extras.get("pillion_dest_lat").toString());
						RiderCheckTripStatusModel.getInstance()
								.setPillion_dest_lat(
										extras.get("pillion_dest_lat")
												.toString());
					} else {
						VVDNAndroidAppUtils.showLog(TAG,
								"No destination lat");
					}
					// The key pillion_dest_long is stored via setPillion_dest_lng.
					if (extras.toString().contains("pillion_dest_long")) {
						VVDNAndroidAppUtils.showLog(TAG, "request date "
								+ extras.get("pillion_dest_long").toString());
						RiderCheckTripStatusModel.getInstance()
								.setPillion_dest_lng(
										extras.get("pillion_dest_long")
												.toString());
					} else {
						VVDNAndroidAppUtils.showLog(TAG,
								"No destination long");
					}
					// Later read back with Long.parseLong and compared with a server-adjusted
					// clock in seconds, so it must be an integer count of seconds. Otherwise the
					// freshness check throws.
					if (extras.toString().contains("request_date")) {
						VVDNAndroidAppUtils.showLog(TAG, "request date "
								+ extras.get("request_date").toString());
						RiderCheckTripStatusModel
								.getInstance()
								.setRequested_time(
										extras.get("request_date").toString());

					} else {
						VVDNAndroidAppUtils.showLog(TAG, "No Time stamp");
					}
				} else if (RiderLiteModeMainSliderView.mActivity != null) {
					// The same toString key search as in the main-activity block.
					if (extras.toString().contains("request_status")) {
						String status = extras.get("request_status")
								.toString();
						VVDNAndroidAppUtils.showLog(TAG, "request_status "
								+ extras.get("request_status").toString());
						if (!status.isEmpty() && status != null) {
							int s = Integer.parseInt(status);
							RiderCheckTripStatusModel.getInstance()
									.setRider_Trip_Status(s);
						}
					} else {
						VVDNAndroidAppUtils.showLog(TAG, "No stataus");
					}
					// The same "l"/"a" mapping, but resolved through the lite activity's
					// resources.
					if (extras.toString().contains("rider_trip_mode")) {
						if (extras.get("rider_trip_mode").toString()
								.equalsIgnoreCase("l")) {
							RiderCheckTripStatusModel
									.getInstance()
									.setRide_mode(
											RiderLiteModeMainSliderView.mActivity
													.getResources()
													.getString(
															R.string.lite_mode_save));
						} else if (extras.get("rider_trip_mode").toString()
								.equalsIgnoreCase("a")) {
							RiderCheckTripStatusModel
									.getInstance()
									.setRide_mode(
											RiderLiteModeMainSliderView.mActivity
													.getResources()
													.getString(
															R.string.advance_mode_save));
						}
					}

					if (extras.toString().contains("pillion_name")) {
						VVDNAndroidAppUtils.showLog(TAG, "pillion_name "
								+ extras.get("pillion_name").toString());
						RiderCheckTripStatusModel.getInstance()
								.setPillion_name(
										extras.get("pillion_name").toString());

					} else {
						VVDNAndroidAppUtils.showLog(TAG, "No name");
					}
					if (extras.toString().contains("pillion_phone")) {
						String phone = extras.get("pillion_phone").toString();
						VVDNAndroidAppUtils.showLog(TAG, "pillion_phone "
								+ extras.get("pillion_phone").toString());
						RiderCheckTripStatusModel.getInstance()
								.setPillion_phone(phone);
					} else {
						VVDNAndroidAppUtils.showLog(TAG, "No phone number");
					}
					if (extras.toString().contains(
							"pillion_request_origin_address")) {
						VVDNAndroidAppUtils.showLog(
								TAG,
								"pillion_request_origin_address "
										+ extras.get(
												"pillion_request_origin_address")
												.toString());
						RiderCheckTripStatusModel
								.getInstance()
								.setPillion_request_origin_address(
										extras.get(
												"pillion_request_origin_address")
												.toString());
					} else {
						VVDNAndroidAppUtils.showLog(TAG,
								"No pillion_request_origin_address");
					}
					if (extras.toString().contains(
							"pillion_request_pillion_lat")) {
						VVDNAndroidAppUtils.showLog(TAG,
								"pillion_request_pillion_lat "
										+ extras.get(
												"pillion_request_pillion_lat")
												.toString());
						RiderCheckTripStatusModel
								.getInstance()
								.setPillion_request_pillion_lat(
										extras.get(
												"pillion_request_pillion_lat")
												.toString());
					} else {
						VVDNAndroidAppUtils.showLog(TAG, "No origin lat");
					}
					if (extras.toString().contains(
							"pillion_request_pillion_long")) {
						VVDNAndroidAppUtils.showLog(
								TAG,
								"pillion_request_pillion_long "
										+ extras.get(
												"pillion_request_pillion_long")
												.toString());
						RiderCheckTripStatusModel
								.getInstance()
								.setPillion_request_pillion_long(
										extras.get(
												"pillion_request_pillion_long")
												.toString());
					} else {
						VVDNAndroidAppUtils.showLog(TAG, "No origin lng");
					}
					if (extras.toString().contains("pillion_dest_add")) {
						VVDNAndroidAppUtils.showLog(TAG, "request date "
								+ extras.get("pillion_dest_add").toString());
						RiderCheckTripStatusModel
								.getInstance()
								.setPillion_request_destination_address(
										extras.get("pillion_dest_add")
												.toString());

					} else {
						VVDNAndroidAppUtils.showLog(TAG,
								"No destination address");
					}
					if (extras.toString().contains("pillion_dest_lat")) {
						VVDNAndroidAppUtils.showLog(TAG, "request date "
								+ extras.get("pillion_dest_lat").toString());
						RiderCheckTripStatusModel.getInstance()
								.setPillion_dest_lat(
										extras.get("pillion_dest_lat")
												.toString());
					} else {
						VVDNAndroidAppUtils.showLog(TAG,
								"No destination lat");
					}
					if (extras.toString().contains("pillion_dest_long")) {
						VVDNAndroidAppUtils.showLog(TAG, "request date "
								+ extras.get("pillion_dest_long").toString());
						RiderCheckTripStatusModel.getInstance()
								.setPillion_dest_lng(
										extras.get("pillion_dest_long")
												.toString());
					} else {
						VVDNAndroidAppUtils.showLog(TAG,
								"No destination long");
					}
					if (extras.toString().contains("request_date")) {
						VVDNAndroidAppUtils.showLog(TAG, "request date "
								+ extras.get("request_date").toString());
						RiderCheckTripStatusModel
								.getInstance()
								.setRequested_time(
										extras.get("request_date").toString());

					} else {
						VVDNAndroidAppUtils.showLog(TAG, "No Time stamp");
					}
				}

				// Requires a "type" extra: Bundle.get returns null for a missing key, and calling
				// toString on it throws. Only "1" and "2" continue; any other value is just
				// logged.
				if (extras.get("type").toString().equals("2")
						|| extras.get("type").toString().equals("1")) {
					VVDNAndroidAppUtils.showLog(TAG,
							"inside sending push inytent :");
					// Background means no foreground-importance process or top task belongs to
					// this package (see isAppIsInBackground).
					if (isAppIsInBackground(getApplicationContext())) {
						// sendNotification also needs the "message" and "request_status" extras; a
						// missing one throws here for the same null reason as "type".
						sendNotification(extras.get("message").toString(),
								extras.get("type").toString(),
								extras.get("request_status").toString());
					} else {
						VVDNAndroidAppUtils.showLog(TAG,
								"App is on foreground");
						// Only type "1" gets in-app handling while in the foreground; a foreground
						// type "2" push does nothing beyond the model update above.
						if (extras.get("type").toString().equals("1")) {
							// Main rider activity is checked before the lite one, matching the
							// field-copy order above.
							if (RiderMainSliderView.mActivity != null) {
								if (RiderMainSliderView.mFragmentStack != null) {
									// Nothing is shown when the rider home screen is the top
									// fragment; the dialogs below appear only over other
									// fragments.
									if (!(RiderMainSliderView.mFragmentStack
											.lastElement() instanceof RiderHomeScreeen)) {
										VVDNAndroidAppUtils.showLog(TAG,
												"if not rider home screen");
										VVDNAndroidAppUtils
												.showLog(TAG,
														"rider main slider view activity is not null");
										// The raw extra string decides the branch: "1001" leads to
										// the freshness check and the incoming-request dialog. Any
										// other status stops the timer task and shows the
										// trip_cancelled_by_pillion message.
										if (extras.get("request_status")
												.toString().equals("1001")) {
											VVDNAndroidAppUtils.showLog(TAG,
													extras.get("type")
															.toString());
											// Device time in whole seconds, shifted by the stored
											// server offset. Example: device 1000, offset 5,
											// adjusted 1005. A request_date of 998 gives
											// difference 7, which is within 10, so the dialog
											// opens; 990 gives 15, so the request counts as
											// missed.
											Long tsLong = System
													.currentTimeMillis() / 1000;
											VVDNAndroidAppUtils
													.showLog(
															TAG,
															" before updating with server time stamp "
																	+ tsLong);
											// The offset from SessionManager is added to device
											// seconds, so it must hold server time minus device
											// time for the comparison to line up.
											long server_difference = SessionManager
													.getInstance(
															RiderMainSliderView.mActivity)
													.getTimeStampDifference();
											VVDNAndroidAppUtils.showLog(
													TAG,
													"Server Difference "
															+ server_difference);
											tsLong = tsLong + server_difference;
											VVDNAndroidAppUtils
													.showLog(
															TAG,
															" after updating with server time stamp "
																	+ tsLong);
											// Uses the model's requested time, which this call
											// only refreshed if "request_date" was present;
											// otherwise it is the value from an earlier push.
											long mTripRequestTime = Long
													.parseLong(RiderCheckTripStatusModel
															.getInstance()
															.getRequested_time());
											VVDNAndroidAppUtils
													.showLog(
															TAG,
															" Requesting time stamp :"
																	+ mTripRequestTime);

											// Negative differences, such as a request_date in the
											// future, also pass the 10-second test.
											long difference = tsLong
													- mTripRequestTime;
											VVDNAndroidAppUtils.showLog(TAG,
													" diiference " + difference);
											// Requests older than 10 seconds are treated as missed.
											if (difference <= 10) {
												// Constructs the trip-status control with the rider
												// activity and home-screen instance, then sets its
												// static status to 1001 before the dialog is shown.
												new RiderCheckTripStatusControl(
														RiderMainSliderView.mActivity,
														RiderHomeScreeen.mRiderHomeInstance);
												RiderCheckTripStatusControl.status = 1001;
												// The dialog shows the pillion's origin address; its
												// buttons route through requestComingDialogListener
												// to the accept or cancel API.
												AppDialogUtils
														.showInComingRequestDialog(
																RiderMainSliderView.mActivity,
																RiderCheckTripStatusModel
																		.getInstance()
																		.getPillion_request_origin_address(),
																requestComingDialogListener());

											} else {
												VVDNAndroidAppUtils.showLog(
														TAG, "Request Missed");
												// The null listener means the OK button has no
												// callback here.
												AppDialogUtils
														.showMessageChooseDialog(
																RiderMainSliderView.mActivity,
																RiderMainSliderView.mActivity
																		.getResources()
																		.getString(
																				R.string.request_missed_due_to_slow_internet_connection),
																RiderMainSliderView.mActivity
																		.getResources()
																		.getString(
																				R.string.ok),
																null);
											}
										} else {
											// The timer task is stopped before the cancellation
											// message is shown.
											AppDialogUtils
													.stopTimerTask(RiderMainSliderView.mActivity);
											AppDialogUtils
													.showMessageChooseDialog(
															RiderMainSliderView.mActivity,
															RiderMainSliderView.mActivity
																	.getResources()
																	.getString(
																			R.string.trip_cancelled_by_pillion),
															RiderMainSliderView.mActivity
																	.getResources()
																	.getString(
																			R.string.ok),
															null);
										}
									}
								} else {
									// Logged when the fragment stack has not been created, so no
									// in-app dialog is shown.
									VVDNAndroidAppUtils.showLog(TAG,
											"No Need to show push");
								}
							} else if (RiderLiteModeMainSliderView.mActivity != null) {
								// Lite-mode mirror of the branch above, using RiderLiteHomeScreeen
								// and RiderLiteCheckTripStatusControl.
								if (RiderLiteModeMainSliderView.mFragmentStack != null) {
									if (!(RiderLiteModeMainSliderView.mFragmentStack
											.lastElement() instanceof RiderLiteHomeScreeen)) {
										VVDNAndroidAppUtils.showLog(TAG,
												"if not rider home screen");
										VVDNAndroidAppUtils
												.showLog(TAG,
														"rider main slider view activity is not null");
										// The same string check for "1001" as in the main-activity
										// branch.
										if (extras.get("request_status")
												.toString().equals("1001")) {
											VVDNAndroidAppUtils.showLog(TAG,
													extras.get("type")
															.toString());
											// The same seconds arithmetic and offset as in the
											// main-activity branch.
											Long tsLong = System
													.currentTimeMillis() / 1000;
											VVDNAndroidAppUtils
													.showLog(
															TAG,
															" before updating with server time stamp "
																	+ tsLong);
											long server_difference = SessionManager
													.getInstance(
															RiderLiteModeMainSliderView.mActivity)
													.getTimeStampDifference();
											VVDNAndroidAppUtils.showLog(
													TAG,
													"Server Difference "
															+ server_difference);
											tsLong = tsLong + server_difference;
											VVDNAndroidAppUtils
													.showLog(
															TAG,
															" after updating with server time stamp "
																	+ tsLong);
											long mTripRequestTime = Long
													.parseLong(RiderCheckTripStatusModel
															.getInstance()
															.getRequested_time());
											VVDNAndroidAppUtils
													.showLog(
															TAG,
															" Requesting time stamp :"
																	+ mTripRequestTime);

											long difference = tsLong
													- mTripRequestTime;
											VVDNAndroidAppUtils.showLog(TAG,
													" diiference " + difference);
											// The same 10-second window applies in lite mode.
											if (difference <= 10) {
												// The lite control gets the same static status 1001
												// before its dialog opens.
												new RiderLiteCheckTripStatusControl(
														RiderLiteModeMainSliderView.mActivity,
														RiderLiteHomeScreeen.mRiderHomeInstance);
												RiderLiteCheckTripStatusControl.status = 1001;
												AppDialogUtils
														.showInComingRequestDialog(
																RiderLiteModeMainSliderView.mActivity,
																RiderCheckTripStatusModel
																		.getInstance()
																		.getPillion_request_origin_address(),
																requestComingDialogListener());

											} else {
												VVDNAndroidAppUtils.showLog(
														TAG, "Request Missed");
												AppDialogUtils
														.showMessageChooseDialog(
																RiderLiteModeMainSliderView.mActivity,
																RiderLiteModeMainSliderView.mActivity
																		.getResources()
																		.getString(
																				R.string.request_missed_due_to_slow_internet_connection),
																RiderLiteModeMainSliderView.mActivity
																		.getResources()
																		.getString(
																				R.string.ok),
																null);
											}
										} else {
											// A non-1001 status in lite mode also stops the timer
											// and reports cancellation by the pillion.
											AppDialogUtils
													.stopTimerTask(RiderLiteModeMainSliderView.mActivity);
											AppDialogUtils
													.showMessageChooseDialog(
															RiderLiteModeMainSliderView.mActivity,
															RiderLiteModeMainSliderView.mActivity
																	.getResources()
																	.getString(
																			R.string.trip_cancelled_by_pillion),
															RiderLiteModeMainSliderView.mActivity
																	.getResources()
																	.getString(
																			R.string.ok),
															null);
										}
									}
								} else {
									VVDNAndroidAppUtils.showLog(TAG,
											"No Need to show push");
								}
							}
						}
					}
				} else {

					// Types other than "1" and "2" reach this log only; no notification or dialog
					// follows.
					VVDNAndroidAppUtils.showLog(TAG, " INVALID TYPE");
				}
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	// Put the message into a notification and post it.
	private void sendNotification(String msg, String pushType, String status) {
		// Picks where a tap should lead, and for rider pushes may also open the same dialogs as
		// the foreground path. It then builds and posts the notification. A null
		// serialRequestQueue is taken to mean the app process was restarted without its controller
		// state, so the tap opens the SplashScreen.
		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Starts empty; if no type "1" screen condition matches, this bare Intent with no target
		// becomes the tap action.
		Intent intent = new Intent();
		VVDNAndroidAppUtils.showLog(TAG, "Inside Send Notification " + pushType);
		VVDNAndroidAppUtils.showVerboseLog(TAG, "value of request queue :"+(BikerApplicationController.serialRequestQueue));

		if (BikerApplicationController.serialRequestQueue==null) {
			VVDNAndroidAppUtils.showLog(TAG, "App has been destroyed");
			Intent mIntent = new Intent(this, SplashScreen.class);
			// Request code 0 and flags 0: a matching existing PendingIntent is reused rather than
			// recreated.
			contentIntent = PendingIntent.getActivity(this, 0, mIntent, 0);
		} else {
			VVDNAndroidAppUtils.showLog(TAG, "value of request queue "
					+ BikerApplicationController.serialRequestQueue);
			VVDNAndroidAppUtils.showLog(TAG,
					"app is in background");

			// Type "1" is a rider push and type "2" is a pillion push; no other type reaches this
			// method.
			if (pushType.equals("1")) {
				VVDNAndroidAppUtils.showLog(TAG, "Rider Push");
				if (RiderMainSliderView.mActivity != null) {
					// The main rider screen is chosen only when the stored ride mode equals
					// advance_mode_save, which the "a" trip mode sets in onHandleIntent.
					if (RiderCheckTripStatusModel
							.getInstance()
							.getRide_mode()
							.equalsIgnoreCase(
									RiderMainSliderView.mActivity
											.getResources()
											.getString(
													R.string.advance_mode_save))) {
						// The tap reopens the rider main activity.
						intent = new Intent(this, RiderMainSliderView.class);
						if (RiderMainSliderView.mActivity != null) {
							if (RiderMainSliderView.mFragmentStack != null) {
								// As in the foreground path, dialogs appear only when a fragment
								// other than the rider home screen is on top.
								if (!(RiderMainSliderView.mFragmentStack
										.lastElement() instanceof RiderHomeScreeen)) {
									VVDNAndroidAppUtils.showLog(TAG,
											"if not rider home screen");
									VVDNAndroidAppUtils.showLog(TAG,
											"rider main slider view activity is not null");
									// Unlike the foreground path, this branch reads the int status
									// the model was given from request_status, not the raw extra.
									if (RiderCheckTripStatusModel
											.getInstance().getRider_Trip_Status() == 1001) {
										// The same freshness arithmetic: device seconds plus the
										// server offset, minus the requested time. For example,
										// 2000 + 3 - 1995 = 8, which is within the window.
										Long tsLong = System
												.currentTimeMillis() / 1000;
										VVDNAndroidAppUtils
												.showLog(
														TAG,
														" before updating with server time stamp "
																+ tsLong);
										long server_difference = SessionManager
												.getInstance(
														RiderMainSliderView.mActivity)
												.getTimeStampDifference();
										VVDNAndroidAppUtils.showLog(TAG,
												"Server Difference "
														+ server_difference);
										tsLong = tsLong + server_difference;
										VVDNAndroidAppUtils
												.showLog(TAG,
														" after updating with server time stamp "
																+ tsLong);
										long mTripRequestTime = Long
												.parseLong(RiderCheckTripStatusModel
														.getInstance()
														.getRequested_time());
										VVDNAndroidAppUtils
												.showLog(TAG,
														" Requesting time stamp :"
																+ mTripRequestTime);

										long difference = tsLong
												- mTripRequestTime;
										VVDNAndroidAppUtils.showLog(TAG,
												" diiference " + difference);
										// Within 10 seconds, the incoming-request dialog opens
										// even though the app is backgrounded; otherwise the
										// missed-request message is shown.
										if (difference <= 10) {
											new RiderCheckTripStatusControl(
													RiderMainSliderView.mActivity,
													RiderHomeScreeen.mRiderHomeInstance);
											RiderCheckTripStatusControl.status = 1001;
											AppDialogUtils
													.showInComingRequestDialog(
															RiderMainSliderView.mActivity,
															RiderCheckTripStatusModel
																	.getInstance()
																	.getPillion_request_origin_address(),
															requestComingDialogListener());
										} else {
											VVDNAndroidAppUtils.showLog(TAG,
													"Request Missed");
											AppDialogUtils
													.showMessageChooseDialog(
															RiderMainSliderView.mActivity,
															RiderMainSliderView.mActivity
																	.getResources()
																	.getString(
																			R.string.request_missed_due_to_slow_internet_connection),
															RiderMainSliderView.mActivity
																	.getResources()
																	.getString(
																			R.string.ok),
															null);
										}
									} else {
										// Any status other than 1001 stops the timer task and
										// reports the pillion's cancellation.
										AppDialogUtils
												.stopTimerTask(RiderMainSliderView.mActivity);
										AppDialogUtils
												.showMessageChooseDialog(
														RiderMainSliderView.mActivity,
														RiderMainSliderView.mActivity
																.getResources()
																.getString(
																		R.string.trip_cancelled_by_pillion),
														RiderMainSliderView.mActivity
																.getResources()
																.getString(
																		R.string.ok),
														null);
									}
								}
							}
						}
					}
				} else {
					// Reached only when the main rider activity is null; requires the stored ride
					// mode to equal lite_mode_save.
					if (RiderLiteModeMainSliderView.mActivity != null) {
						if (RiderCheckTripStatusModel
								.getInstance()
								.getRide_mode()
								.equalsIgnoreCase(
										RiderLiteModeMainSliderView.mActivity
												.getResources()
												.getString(
														R.string.lite_mode_save))) {
							// The tap reopens the lite-mode rider activity.
							intent = new Intent(this,
									RiderLiteModeMainSliderView.class);
							if (RiderLiteModeMainSliderView.mFragmentStack != null) {
								if (!(RiderLiteModeMainSliderView.mFragmentStack
										.lastElement() instanceof RiderLiteHomeScreeen)) {
									VVDNAndroidAppUtils.showLog(TAG,
											"if not rider home screen");
									VVDNAndroidAppUtils
											.showLog(TAG,
													"rider main slider view activity is not null");
									// The same 1001 status check, read from the model.
									if (RiderCheckTripStatusModel
											.getInstance().getRider_Trip_Status() == 1001) {

										Long tsLong = System
												.currentTimeMillis() / 1000;
										VVDNAndroidAppUtils
												.showLog(
														TAG,
														" before updating with server time stamp "
																+ tsLong);
										long server_difference = SessionManager
												.getInstance(
														RiderLiteModeMainSliderView.mActivity)
												.getTimeStampDifference();
										VVDNAndroidAppUtils.showLog(TAG,
												"Server Difference "
														+ server_difference);
										tsLong = tsLong + server_difference;
										VVDNAndroidAppUtils
												.showLog(TAG,
														" after updating with server time stamp "
																+ tsLong);
										long mTripRequestTime = Long
												.parseLong(RiderCheckTripStatusModel
														.getInstance()
														.getRequested_time());
										VVDNAndroidAppUtils
												.showLog(TAG,
														" Requesting time stamp :"
																+ mTripRequestTime);

										long difference = tsLong
												- mTripRequestTime;
										VVDNAndroidAppUtils.showLog(TAG,
												" diiference " + difference);
										// Lite mode uses the same 10-second window.
										if (difference <= 10) {
											new RiderLiteCheckTripStatusControl(
													RiderLiteModeMainSliderView.mActivity,
													RiderLiteHomeScreeen.mRiderHomeInstance);
											RiderLiteCheckTripStatusControl.status = 1001;
											AppDialogUtils
													.showInComingRequestDialog(
															RiderLiteModeMainSliderView.mActivity,
															RiderCheckTripStatusModel
																	.getInstance()
																	.getPillion_request_origin_address(),
															requestComingDialogListener());
										} else {
											VVDNAndroidAppUtils.showLog(TAG,
													"Request Missed");
											AppDialogUtils
													.showMessageChooseDialog(
															RiderLiteModeMainSliderView.mActivity,
															RiderLiteModeMainSliderView.mActivity
																	.getResources()
																	.getString(
																			R.string.request_missed_due_to_slow_internet_connection),
															RiderLiteModeMainSliderView.mActivity
																	.getResources()
																	.getString(
																			R.string.ok),
															null);
										}
									} else {
										AppDialogUtils
												.stopTimerTask(RiderLiteModeMainSliderView.mActivity);
										AppDialogUtils
												.showMessageChooseDialog(
														RiderLiteModeMainSliderView.mActivity,
														RiderLiteModeMainSliderView.mActivity
																.getResources()
																.getString(
																		R.string.trip_cancelled_by_pillion),
														RiderLiteModeMainSliderView.mActivity
																.getResources()
																.getString(
																		R.string.ok),
														null);
									}
								}
							}
						}
					}
				}
				// Built from whichever Intent the branches above left in place.
				contentIntent = PendingIntent.getActivity(this, 0, intent, 0);

			} else if (pushType.equals("2")) {
				VVDNAndroidAppUtils.showLog(TAG, "Pillion Push");
				// Pillion pushes always open PillionMainSliderView, with no dialog or model
				// checks.
				Intent pillionIntent = new Intent(this,
						PillionMainSliderView.class);
				contentIntent = PendingIntent.getActivity(this, 0,
						pillionIntent, 0);

			}

		}
		// An android.resource URI names the package followed by a numeric resource id.
		Uri customSoundURI = Uri.parse("android.resource://com.app.bike/2131099649");
		// BigTextStyle shows the full message when expanded. AutoCancel removes the notification
		// once tapped.
		builder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.bike_push)
				.setContentTitle(getString(R.string.app_name))
				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
				.setSound(customSoundURI).setAutoCancel(true)
				.setContentText(msg)
				.setColor(getResources().getColor(R.color.bg_black));

		// Set after the builder is created because contentIntent is chosen in the branches above.
		builder.setContentIntent(contentIntent);

		// generate new random notification ID
		int m = (new Random()).nextInt(8999) + 1000;
		// The id comes from nextInt(8999) + 1000, so it lies in 1000 to 9998. Separate pushes
		// usually appear as separate entries, and a repeated id replaces the earlier one.
		mNotificationManager.notify(m, builder.build());
	}

	/**
	 * Returns true unless this package is found running. The result is also stored in the
	 * isDestroyed field.
	 */
	private boolean isAppIsInBackgroundOrDestroyed(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		VVDNAndroidAppUtils.showLog(TAG, "SDK Version :" + Build.VERSION.SDK_INT);
		// Reset on every call so a result from an earlier check does not carry over.
		isDestroyed = true;
		// KITKAT_WATCH is API 20, so API 21 and above use the running process list; older versions
		// inspect running tasks.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
			List<RunningAppProcessInfo> runningProcesses = am
					.getRunningAppProcesses();
			for (RunningAppProcessInfo processInfo : runningProcesses) {
				VVDNAndroidAppUtils.showErrorLog(TAG, " Active processInfo :" + processInfo);
				// Any process whose package list contains this package counts as alive, whatever
				// its importance. This differs from isAppIsInBackground, which requires foreground
				// importance.
				for (String activeProcess : processInfo.pkgList) {
					VVDNAndroidAppUtils.showErrorLog(TAG, " Active process :" + activeProcess);
						if (activeProcess.equals(context.getPackageName())) {
							VVDNAndroidAppUtils.showLog(TAG,
									"Inside check method : app is in background more than kitkat");
							isDestroyed = false;
						}

				}

			}
		} else {
			try{
			// Looks at up to 10 running tasks; a match on any task's top activity counts as alive.
			List<RunningTaskInfo> taskInfo = am.getRunningTasks(10);
			VVDNAndroidAppUtils.showLog(TAG, "Inside check method");
			for (RunningTaskInfo runningTasks : taskInfo) {
				ComponentName componentInfo = runningTasks.topActivity;
				VVDNAndroidAppUtils.showErrorLog(TAG, "");
				if (componentInfo.getPackageName().equals(
						context.getPackageName())) {
					VVDNAndroidAppUtils.showLog(TAG,
							"Inside check method : app is in background less than" );
					isDestroyed = false;
				}
			}}catch(Exception e){
				e.printStackTrace();
				// Any exception during the task scan is reported as destroyed (true).
				return true;
			}
		}
		VVDNAndroidAppUtils.showLog(TAG,"is App destruoyed :"+isDestroyed);
		return isDestroyed;
	}

	/**
	 * Returns false only when this package is visibly in front; any doubt defaults to background
	 * (true).
	 */
	private boolean isAppIsInBackground(Context context) {
		boolean isInBackground = true;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
			List<RunningAppProcessInfo> runningProcesses = am
					.getRunningAppProcesses();
			for (RunningAppProcessInfo processInfo : runningProcesses) {
				// Only processes with IMPORTANCE_FOREGROUND count, so a visible-but-not-foreground
				// app is treated as background.
				if (processInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					for (String activeProcess : processInfo.pkgList) {
						if (activeProcess.equals(context.getPackageName())) {

							isInBackground = false;
						}
					}
				}
			}
		} else {
			// Only the single topmost task is checked; get(0) needs at least one running task in
			// the list.
			List<RunningTaskInfo> taskInfo = am.getRunningTasks(1);
			ComponentName componentInfo = taskInfo.get(0).topActivity;
			if (componentInfo.getPackageName().equals(context.getPackageName())) {

				isInBackground = false;
			}
		}

		return isInBackground;
	}

	/**
	 * handling Rider accept request dialog.
	 */

	private ChoiceDialogClickListener requestComingDialogListener() {
		// Positive calls the accept API and negative calls the cancel API, each bound to whichever
		// rider activity is live.
		ChoiceDialogClickListener mListener = new ChoiceDialogClickListener() {
			@Override
			public void onClickOfPositive() {
				// Accept prefers the main rider activity and falls back to lite mode.
				if (RiderMainSliderView.mActivity != null) {
					new RiderAcceptRequestAPIHandler(
							RiderMainSliderView.mActivity,
							onRequestAcceptListener());
				} else if (RiderLiteModeMainSliderView.mActivity != null) {
					new RiderAcceptRequestAPIHandler(
							RiderLiteModeMainSliderView.mActivity,
							onRequestAcceptListener());
				}
			}

			@Override
			public void onClickOfNegative() {
				// Cancel checks the lite activity first, the opposite order from accept. When both
				// are live, they use different activities.
				if (RiderLiteModeMainSliderView.mActivity != null) {
					// Passes the rider's current coordinates from UpdateLatLngModel, the constant
					// 1 and the cancel listener created with true.
					new RiderCancelTripAPIHandler(
							RiderLiteModeMainSliderView.mActivity,
							UpdateLatLngModel.getInstance()
									.getCurrent_latitude(), UpdateLatLngModel
									.getInstance().getCurrent_longitude(),
							1, riderCancelledTripWebAPIResponseListener(true));
				} else if (RiderMainSliderView.mActivity != null) {
					new RiderCancelTripAPIHandler(
							RiderMainSliderView.mActivity, UpdateLatLngModel
									.getInstance().getCurrent_latitude(),
							UpdateLatLngModel.getInstance()
									.getCurrent_longitude(),
							1,riderCancelledTripWebAPIResponseListener(true));
				}
			}
		};
		return mListener;
	}
	/**
	 * Receving respose of rider accept request to pillion.
	 */
	private WebAPIResponseListener onRequestAcceptListener() {
		// On success, this listener turns the first argument into a response code, closes the open
		// dialog, stores the code as the trip status and hands control to the matching trip-status
		// control.
		WebAPIResponseListener mListener = new WebAPIResponseListener() {

			@Override
			public void onSuccessOfResponse(Object... arguments) {
				if (arguments != null && arguments.length > 0) {
					if (arguments != null && arguments.length > 0) {
						// getReponseMessageCode maps the raw first argument's text to an int code.
						int msg = WebserviceAPISuccessFailManager.getInstance()
								.getReponseMessageCode(
										arguments[0].toString());
						VVDNAndroidAppUtils.showLog(TAG, "" + msg);
						// Needs both the rider activity and the home-screen instance; the lite
						// pair is used only if the main pair is incomplete.
						if (RiderMainSliderView.mActivity != null
								&& RiderHomeScreeen.mRiderHomeInstance != null) {
							VVDNAndroidAppUtils.showLog(TAG,
									"rider home screen instance is not null");
							// AppDialogUtils.mDialog is a shared static dialog, so it is dismissed
							// only if it is still showing.
							if (AppDialogUtils.mDialog != null
									&& AppDialogUtils.mDialog.isShowing()) {
								AppDialogUtils.mDialog.dismiss();
							} else {
								VVDNAndroidAppUtils.showLog(TAG,
										"Dialog dismissed already ");
							}
							// The code is written to the shared model before
							// HandleCheckTripAPIResponse runs on a new control instance.
							RiderCheckTripStatusModel.getInstance()
									.setRider_Trip_Status(msg);
							new RiderCheckTripStatusControl(
									RiderMainSliderView.mActivity,
									RiderHomeScreeen.mRiderHomeInstance)
									.HandleCheckTripAPIResponse();
						} else if (RiderLiteModeMainSliderView.mActivity != null
								&& RiderLiteHomeScreeen.mRiderHomeInstance != null) {
							VVDNAndroidAppUtils.showLog(TAG,
									"rider home screen instance is not null");
							if (AppDialogUtils.mDialog != null
									&& AppDialogUtils.mDialog.isShowing()) {
								AppDialogUtils.mDialog.dismiss();
							} else {
								VVDNAndroidAppUtils.showLog(TAG,
										"Dialog dismissed already ");
							}
							// Lite-mode equivalent: store the code, then let
							// RiderLiteCheckTripStatusControl handle the response.
							RiderCheckTripStatusModel.getInstance()
									.setRider_Trip_Status(msg);
							new RiderLiteCheckTripStatusControl(
									RiderLiteModeMainSliderView.mActivity,
									RiderLiteHomeScreeen.mRiderHomeInstance)
									.HandleCheckTripAPIResponse();
						} else {
							// Reached when neither rider screen pair is complete; the code is then
							// neither stored nor handled.
							VVDNAndroidAppUtils.showLog(TAG,
									"rider home screen instance is null");
						}
					} else {
						VVDNAndroidAppUtils.showErrorLog(TAG,
								"arguments is null or empty");
					}

				} else {
					VVDNAndroidAppUtils.showErrorLog(TAG,
							"arguments is null or empty");
				}
			}

			// No action is taken when the accept call reports failure.
			@Override
			public void onFailOfResponse(Object... arguments) {

			}
		};
		return mListener;
	}
	/**
	 * Receiving response on cancelling trip by rider.
	 */
	private WebAPIResponseListener riderCancelledTripWebAPIResponseListener(
			boolean isCancelFromRequestComing) {
		// On success, stores the response code as the trip status and closes the shared dialog.
		WebAPIResponseListener mListener = new WebAPIResponseListener() {
			@Override
			public void onSuccessOfResponse(Object... arguments) {
				if (arguments != null && arguments.length > 0) {
					// The same code conversion as in the accept listener, applied to the first
					// argument.
					int msg = WebserviceAPISuccessFailManager.getInstance()
							.getReponseMessageCode(arguments[0].toString());
					VVDNAndroidAppUtils.showLog(TAG, "" + msg);
					
					RiderCheckTripStatusModel.getInstance().setRider_Trip_Status(msg);
					// Dismisses AppDialogUtils.mDialog directly, without the isShowing check the
					// accept listener performs.
					AppDialogUtils.mDialog.dismiss();
				} else {
					VVDNAndroidAppUtils.showErrorLog(TAG,
							"arguments is null or empty");
				}

			}

			// A failed cancel call has no handling here; the model and dialog stay as they were.
			@Override
			public void onFailOfResponse(Object... arguments) {

			}
		};
		return mListener;
	}
}
