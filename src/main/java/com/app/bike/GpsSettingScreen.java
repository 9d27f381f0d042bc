/*
 * Shows a syncing dialog (and, outside lite mode, a map), asks the server for the user's current
 * trip state, then closes every tracked activity and opens the main screen that matches the login
 * type and the returned code. onCreate registers the screen in GlobalConfig.mActivityStack, shows
 * the syncing dialog, sets up the map and the header, and onResume starts the check one second
 * later through onMapLoad. Pillion users get the check-trip call at once. Rider users first get a
 * Timer that polls every two seconds for a non-zero stored position, and after five misses they
 * see a location alert. Failed calls open a one-button dialog whose button restarts the check
 * through startProgress, and cancelling that dialog asks whether to exit.
 */
package com.app.bike;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bike.Model.PillionCheckTripStatusModel;
import com.app.bike.Model.RiderCheckTripStatusModel;
import com.app.bike.Model.UpdateLatLngModel;
import com.app.bike.application.BikerApplicationController;
import com.app.bike.control.GPSTracker;
import com.app.bike.control.HeaderViewManager;
import com.app.bike.control.PillionCheckTripParser;
import com.app.bike.control.RiderCheckTripParser;
import com.app.bike.control.RiderCheckTripStatusControl;
import com.app.bike.control.Rider_lite_control.RiderLiteCheckTripStatusControl;
import com.app.bike.iHelper.AlertDialogClickListener;
import com.app.bike.iHelper.ChoiceDialogClickListener;
import com.app.bike.iHelper.HeaderViewClickListener;
import com.app.bike.iclasses.AppHelper;
import com.app.bike.pillion.PillionMainSliderView;
import com.app.bike.prefrence.SessionManager;
import com.app.bike.rider.RiderMainSliderView;
import com.app.bike.rider.liteMode.RiderLiteModeMainSliderView;
import com.app.bike.utils.AppDialogUtils;
import com.app.bike.utils.GlobalConfig;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.webservice.PillionCheckTripAPIHandler;
import com.app.bike.webservice.RiderCheckTripAPIHandler;
import com.app.bike.webservice.control.WebserviceAPISuccessFailManager;
import com.app.bike.webservice.ihelper.WebAPIResponseListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Extends FragmentActivity so that getSupportFragmentManager can host the SupportMapFragment.
 */
public class GpsSettingScreen extends FragmentActivity {

	/**
	 * Log tag; some log calls append "Check Trip", "Check Trip Fail" or "res" to it.
	 */
	String TAG = GpsSettingScreen.class.getSimpleName();

	/**
	 * Stays null in lite mode, because InitializeMapView returns before creating the fragment.
	 */
	private SupportMapFragment supportMapFragmentInstacne;
	ProgressBar syncing_progress;
	Activity mActivity;

	/**
	 * Static, so the value is shared by every instance and stays set after this activity is gone;
	 * it is assigned only in showDataonMapView.
	 */
	public static GoogleMap mGoogleMapView;
	/**
	 * Syncing dialog built in syncingDialog. stopProgressAndRetry and startProgress act only while
	 * it is showing, so its visibility also marks that this screen is still syncing.
	 */
	private Dialog mDialog;
	/**
	 * Retry container from the syncing dialog layout; startProgress makes it non-clickable again.
	 */
	RelativeLayout syncing_retry_rl;
	/**
	 * Status text in the syncing dialog, reset to the syncing string on each restart.
	 */
	TextView syncing_retry_tv;

	/**
	 * Created anew on every rider pass through onMapLoad.
	 */
	GPSTracker mTracker;

	/**
	 * Rider polling timer. It is cancelled before a new one replaces it, on a usable position,
	 * after five misses and in onPause.
	 */
	private Timer mGPSLocationTimer;

	/**
	 * Counts rider polls that found no position. It goes back to 0 only when it reaches 5.
	 */
	private int counter = 0;

	/*
	 * Activity method --> start
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pillion_handling_push_screen);
		// initViews must run first because it sets mActivity, and both InitializeMapView and
		// manageHeaderOfScreen read it for SessionManager and resources.
		initViews();
		InitializeMapView();
		manageHeaderOfScreen();

	}

	/*
	 * Get the activity instance this will use in whole screen
	 */
	private void initViews() {
		// Set before syncingDialog, which does nothing while mActivity is null.
		mActivity = this;
		// Registering here lets the response handlers finish this screen together with every other
		// tracked activity.
		GlobalConfig.mActivityStack.add(mActivity);
		syncingDialog();

	}

	/**
	 * Runs from onResume, from the Retry button and cancel of the location alert, and from
	 * startProgress. It does nothing unless the user is logged in with the pillion or rider login
	 * type.
	 */
	private void onMapLoad() {

		VVDNAndroidAppUtils.showLog(TAG, "After loading map");

		if (SessionManager.getInstance(mActivity).isLoggedIn()) {

			if (SessionManager.getInstance(mActivity).getLoginType() == AppHelper.PILLION_LOGIN_TYPE) {
				// Cancels requests queued under the "check_trip_api" tag in the shared request
				// queue, so repeated passes do not leave older calls running before the new one is
				// posted.
				BikerApplicationController.getInstance().getRequestQueue().cancelAll("check_trip_api");
				new PillionCheckTripAPIHandler(mActivity, PillionCheckTripAPIResponseListener(), true).postAPICall();
			} else if (SessionManager.getInstance(mActivity).getLoginType() == AppHelper.RIDER_LOGIN_TYPE) {

				mTracker = new GPSTracker(mActivity);
				if (mTracker.canGetLocation()) {
					// Only one polling timer may run; without this cancel, a resume followed by a
					// retry would start two timers that both post the rider call.
					if (mGPSLocationTimer != null)
						mGPSLocationTimer.cancel();
					mGPSLocationTimer = new Timer();
					// Fixed-rate schedule with delay 0 and period 2000 ms: the first run happens
					// at once, then every two seconds, on the Timer's own thread and not the UI
					// thread.
					mGPSLocationTimer.scheduleAtFixedRate(new TimerTask() {

						// run on another thread
						@Override
						public void run() {

							VVDNAndroidAppUtils.showLog(TAG, "/n Latitude :" + UpdateLatLngModel.getInstance().getCurrent_latitude() + "/n Longitude: "
										+ UpdateLatLngModel.getInstance().getCurrent_longitude());

							VVDNAndroidAppUtils.showLog(TAG, "/n Latitude :" + mTracker.getLatitude() + "/n Longitude: " + mTracker.getLongitude());

							// A coordinate of exactly 0.0 counts as no position yet, so both must
							// be non-zero; latitude 12.9 with longitude 0.0 still counts as a
							// miss.
							if ((UpdateLatLngModel.getInstance().getCurrent_longitude() != 0.0) && (UpdateLatLngModel.getInstance().getCurrent_latitude() != 0.0)) {
								// Stopping the timer first means one usable position produces
								// exactly one rider check-trip call.
								mGPSLocationTimer.cancel();
								BikerApplicationController.getInstance().getRequestQueue().cancelAll("rider_check_trip_api");
								// Trip distance is turned into a String by concatenating it with
								// "". The trip id and GPS angle come from the shared models that
								// other screens fill.
								new RiderCheckTripAPIHandler(mActivity, riderCheckTripAPIResponseListener(), true).postAPICall(UpdateLatLngModel.getInstance()
										.getCurrent_latitude(), UpdateLatLngModel.getInstance().getCurrent_longitude(), ""
										+ SessionManager.getInstance(mActivity).getTripDistance(), RiderCheckTripStatusModel.getInstance().getRider_trip_id(),
										UpdateLatLngModel.getInstance().getGps_angle(), true);

							} else {
								// Misses on runs at 0, 2, 4, 6 and 8 seconds bring counter to 5,
								// so the alert appears about eight seconds after polling starts.
								counter++;
								showLocationNotFoundToast();
							}
						}
					}, 0, 2000);
				}
				// GPS not available, ask user to enable it
				else {
					// Location is off: the tracker asks the user to enable it and reports the
					// choice through the listener below.
					mTracker.enableLocationSettings(mActivity,onChoiceOfGpsSelectListener());
				}

			}
		}
	}

	/**
	 * GPS settings choice listener
	 * @return
	 */
	private ChoiceDialogClickListener onChoiceOfGpsSelectListener()
	{
		ChoiceDialogClickListener mListener = new ChoiceDialogClickListener() {
			@Override
			public void onClickOfPositive() {


			}
			@Override
			public void onClickOfNegative() {

				// Declining shows the retry dialog with the turn-on-GPS message, but only while
				// the syncing dialog is still showing.
				stopProgressAndRetry(mActivity.getResources().getString(R.string.first_gps_turn_on));
			}
		};
		return mListener;
	}


	/**
	 * Initialize google map view
	 */
	private void InitializeMapView() {

		// equalsIgnoreCase lets the stored ride mode match the lite-mode string in any letter
		// case; lite mode skips the map and the delayed map setup.
		if (SessionManager.getInstance(mActivity).getRideMode().equalsIgnoreCase(mActivity.getResources().getString(R.string.lite_mode_save))) {
			return;
		}

		try {
			FragmentManager fm = getSupportFragmentManager();
			supportMapFragmentInstacne = (SupportMapFragment) fm.findFragmentById(R.id.pillionHomeMapView);
			// A fresh fragment is created; replace swaps out whatever fragment the container
			// already holds.
			supportMapFragmentInstacne = SupportMapFragment.newInstance();
			// commit is asynchronous, so the fragment is not attached yet when this returns, which
			// is why showDataonMapView waits before reading the map.
			fm.beginTransaction().replace(R.id.pillionPushHandlingMapView, supportMapFragmentInstacne).commit();
			VVDNAndroidAppUtils.showLog(TAG, "Initialize the map");
			showDataonMapView();
		} catch (Exception e) {
			// Any failure here is printed and the screen goes on syncing without a map.
			e.printStackTrace();
		}
	}

	/**
	 * Enable my location on the map once it is ready
	 */
	private void showDataonMapView() {
		// Handler is created on the UI thread, so the runnable runs there 500 ms later, after the
		// fragment commit has had time to run.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				try {

					// getMap can return null while the map is not ready; in that case the location
					// layer is simply not enabled.
					mGoogleMapView = supportMapFragmentInstacne.getMap();
					if (mGoogleMapView != null) {
						// Turns on the map's own my-location layer.
						mGoogleMapView.setMyLocationEnabled(true);
						new LatLng(UpdateLatLngModel.getInstance().getCurrent_latitude(), UpdateLatLngModel.getInstance().getCurrent_longitude());

					}
				} catch (NullPointerException ne) {
					ne.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 500);
	}

	/**
	 * Manage header data and actions
	 */
	public void manageHeaderOfScreen() {

		// The header's left and right taps both go to ClickOfHeaderLeftRightView.
		HeaderViewManager.getInstance().InitializeHeaderView(mActivity, null, ClickOfHeaderLeftRightView());

		// The heading follows the login type; any other type shows the literal "Sync".
		if (SessionManager.getInstance(mActivity).getLoginType() == AppHelper.PILLION_LOGIN_TYPE) {
			HeaderViewManager.getInstance().setHeading(mActivity, true, mActivity.getResources().getString(R.string.book_a_ride), false);
		} else if (SessionManager.getInstance(mActivity).getLoginType() == AppHelper.RIDER_LOGIN_TYPE) {
			HeaderViewManager.getInstance().setHeading(mActivity, true, mActivity.getResources().getString(R.string.waiting_for_request), false);
		} else
			HeaderViewManager.getInstance().setHeading(mActivity, true, "Sync", false);

		// Setting the left side header view
		HeaderViewManager.getInstance().setLeftSideHeaderView(false, false, 0, "");
		// / Setting the right side header view
		HeaderViewManager.getInstance().setRightSideHeaderView(false, false, 0, "");
	}

	/**
	 * Header left/right click listener, hides the keyboard
	 */
	private HeaderViewClickListener ClickOfHeaderLeftRightView() {
		// Both header sides do the same thing: they only hide the soft keyboard.
		HeaderViewClickListener mListener = new HeaderViewClickListener() {

			@Override
			public void onClickOfHeaderRightView() {
				VVDNAndroidAppUtils.keyboardDown(mActivity);
			}

			@Override
			public void onClickOfHeaderLeftView() {
				VVDNAndroidAppUtils.keyboardDown(mActivity);
			}
		};
		return mListener;
	}

	/*
	 * Show toast for location not found.
	 */
	private void showLocationNotFoundToast() {
		// Runs on the timer thread and acts only on the fifth miss. It resets counter and stops
		// polling so that no new misses pile up while the alert is open, then builds the alert on
		// the UI thread.
		if (mActivity != null && counter == 5) {
			counter = 0;
			mGPSLocationTimer.cancel();
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
					alertDialogBuilder.setMessage(mActivity.getResources().getString(R.string.ezepicks_not_get_location));
					alertDialogBuilder.setCancelable(true);

					// Opens the system location settings. Leaving for that screen pauses this
					// activity, and coming back runs onResume, which starts onMapLoad again.
					alertDialogBuilder.setPositiveButton("Check Setting", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivityForResult(settingsIntent, 100);
						}
					});
					// Retry calls onMapLoad directly; counter is already 0, so the user gets five
					// more tries.
					alertDialogBuilder.setNegativeButton("Retry", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							onMapLoad();
						}
					});

					AlertDialog alertDialog = alertDialogBuilder.show();
					// The message view exists only after the dialog is shown, so it is looked up
					// here and centred.
					TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
					messageText.setGravity(Gravity.CENTER);

					// The alert is cancelable, so back or an outside tap also retries, just like
					// the Retry button.
					alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {

							VVDNAndroidAppUtils.showLog(TAG, "on Alert Dialog Cancel Listener");
							onMapLoad();
						}
					});

					alertDialog.show();
				}
			});

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * pillion Check trip API Response listener this will use for first check trip
	 */
	private WebAPIResponseListener PillionCheckTripAPIResponseListener() {
		// Handles the pillion check-trip reply. Its first argument is the raw response text, which
		// is checked for status and message code.
		WebAPIResponseListener mListener = new WebAPIResponseListener() {

			@Override
			public void onSuccessOfResponse(Object... arguments) {

				if (arguments != null && arguments.length > 0) {
					Intent mMainViewIntent = new Intent(mActivity, PillionMainSliderView.class);
					VVDNAndroidAppUtils.showInfoLog(TAG + "Check Trip", arguments[0] + "");
					// On the pillion side the response is parsed only when the status is
					// successful; the rider listener parses before checking the status.
					boolean status = WebserviceAPISuccessFailManager.getInstance().getReponseStatus(arguments[0].toString());
					if (status) {
						PillionCheckTripParser.getInstance().parseCheckTripResponse(mActivity, arguments[0].toString());
						int msg = WebserviceAPISuccessFailManager.getInstance().getReponseMessageCode(arguments[0].toString());
						VVDNAndroidAppUtils.showErrorLog(TAG, " response after killing app  "+msg);

						// Maps the message code to the "pillion_login_intent" extra that the
						// pillion main screen receives; for example, codes 1002 through 1005 all
						// give move_to_pillion_on_trip, and any unlisted code gives
						// move_to_pillion_home.
						switch (msg) {

						case 1000:

							mMainViewIntent.putExtra("pillion_login_intent", "move_to_pillion_home");
							break;

						case 1001:

							VVDNAndroidAppUtils.showLog(TAG, "going to home");
							mMainViewIntent.putExtra("pillion_login_intent", "move_to_pillion_home_request_sent");
							break;

						case 1002:
						case 1003:
						case 1004:
						case 1005:

							mMainViewIntent.putExtra("pillion_login_intent", "move_to_pillion_on_trip");
							break;

						case 1006: // RATING SCREEN
							
							// rating_done was just filled by parseCheckTripResponse; the value 1
							// goes home, and any other value opens the rating screen.
							if (PillionCheckTripStatusModel.getInstance().getRating_done() == 1) {
								mMainViewIntent.putExtra("pillion_login_intent", "move_to_pillion_home");
							} else {
								mMainViewIntent.putExtra("pillion_login_intent", "move_to_pillion_rate");
							}
							break;

						case 1007:
						case 1008:
						case 2008:

							mMainViewIntent.putExtra("pillion_login_intent", "move_to_pillion_home");

							break;

						case 10011:

							VVDNAndroidAppUtils.showErrorLog(TAG, "response 10011 received");

							mMainViewIntent.putExtra("pillion_login_intent", "move_to_pillion_home_request_sent_first");
							break;

						case 10012:

							VVDNAndroidAppUtils.showErrorLog(TAG, "response 10012 received");

							mMainViewIntent.putExtra("pillion_login_intent", "move_to_pillion_home_request_sent_to_second");
							break;

						case 10013:

							VVDNAndroidAppUtils.showErrorLog(TAG, "response 10013 received");

							mMainViewIntent.putExtra("pillion_login_intent", "move_to_pillion_home_request_sent_to_third");
							break;

						case 10014:

							VVDNAndroidAppUtils.showErrorLog(TAG, "response 10014 received");

							mMainViewIntent.putExtra("pillion_login_intent", "move_to_pillion_home_request_sent_to_fourth");

							break;

						case 10015:

							VVDNAndroidAppUtils.showErrorLog(TAG, "response 10015 received");

							mMainViewIntent.putExtra("pillion_login_intent", "move_to_pillion_home_request_sent_to_fifth");

							break;

						default:
							
							mMainViewIntent.putExtra("pillion_login_intent", "move_to_pillion_home");
							break;
						}
						// Hides the global progress dialog before the activity switch.
						VVDNAndroidAppUtils.hideProgressDialog();
						int i = 0;
						// Since i-- and i++ cancel out, every pass finishes and removes element 0
						// until the list is empty; this screen is in the list, so it is finished
						// too.
						while (GlobalConfig.mActivityStack.size() > 0) {
							GlobalConfig.mActivityStack.get(i).finish();
							GlobalConfig.mActivityStack.remove(i);
							i--;
							i++;
						}
						// Leaves the static stack as a new empty list for the screen being
						// started.
						GlobalConfig.mActivityStack = new ArrayList<Activity>();
						// startActivity still works after finish() was requested on this activity;
						// overridePendingTransition(0, 0) turns off the switch animation.
						mActivity.startActivity(mMainViewIntent);
						mActivity.overridePendingTransition(0, 0);
						if (mDialog != null && mDialog.isShowing())
							dismissWithCheck(mDialog);
					} else {
						int msg = WebserviceAPISuccessFailManager.getInstance().getReponseMessageCode(arguments[0].toString());
						VVDNAndroidAppUtils.showErrorLog(TAG + "res", msg + "");
						// Code 117 still goes to the pillion home even though the status failed.
						// Code 125 hands off to the session-expired handling, and any other code
						// is only logged, which leaves the syncing dialog up.
						if (msg == 117) {
							
							VVDNAndroidAppUtils.showErrorLog(TAG, "inside");
							
							mMainViewIntent.putExtra("pillion_login_intent", "move_to_pillion_home");

							VVDNAndroidAppUtils.hideProgressDialog();
							int i = 0;
							while (GlobalConfig.mActivityStack.size() > 0) {
								GlobalConfig.mActivityStack.get(i).finish();
								GlobalConfig.mActivityStack.remove(i);
								i--;
								i++;
							}
							GlobalConfig.mActivityStack = new ArrayList<Activity>();
							mActivity.startActivity(mMainViewIntent);
							mActivity.overridePendingTransition(0, 0);
							if (mDialog != null && mDialog.isShowing())
								dismissWithCheck(mDialog);
						} else if (msg == 125) {
							AppDialogUtils.onSessionExpired(mActivity);
						} else
							VVDNAndroidAppUtils.showErrorLog(TAG, "Please try again");
					}

				} else
					VVDNAndroidAppUtils.showErrorLog(TAG, "arguments is null or empty");

			}

			@Override
			public void onFailOfResponse(Object... arguments) {

				// Any failed request turns into the retry dialog with the syncing-retry message.
				VVDNAndroidAppUtils.showInfoLog(TAG + "Check Trip Fail", arguments[0] + "");
				stopProgressAndRetry(mActivity.getResources().getString(R.string.retry_on_syncing));

			}
		};
		return mListener;
	}

	/**
	 * Dismisses a dialog without touching a dead window. It unwraps the dialog's context, and if
	 * that is an Activity it dismisses only when the activity is not finishing and, from API 17
	 * (where isDestroyed exists), not destroyed. Exceptions from dismiss are swallowed.
	 */
	public void dismissWithCheck(Dialog dialog) {

		if (dialog != null && dialog.isShowing()) {

			Context context = ((ContextWrapper) dialog.getContext()).getBaseContext();

			if (context instanceof Activity) {

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

					if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {

						try {
							dialog.dismiss();
						} catch (IllegalArgumentException e) {
						} catch (Exception e) {
						}
					}

				} else {

					if (!((Activity) context).isFinishing()) {

						try {
							dialog.dismiss();
						} catch (IllegalArgumentException e) {

						} catch (Exception e) {

						}
					}
				}
			} else {
				// The base context is not an Activity, so there is no lifecycle state to check
				// before dismissing.
				try {
					dialog.dismiss();
				} catch (IllegalArgumentException e) {
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * rider check trip listener
	 */
	private WebAPIResponseListener riderCheckTripAPIResponseListener() {
		// Handles the rider check-trip reply with the same finish-all-then-start pattern as the
		// pillion listener, but with the "rider_login_intent" extra.
		WebAPIResponseListener mListener = new WebAPIResponseListener() {

			@Override
			public void onSuccessOfResponse(Object... arguments) {

				VVDNAndroidAppUtils.showLog(TAG, "on check trip Success");

				if (arguments != null && arguments.length > 0) {

					Intent mMainViewIntent;

					// Ride mode chooses between the lite and the full rider main screens.
					if (SessionManager.getInstance(mActivity).getRideMode().equalsIgnoreCase(mActivity.getResources().getString(R.string.lite_mode_save))) {
						mMainViewIntent = new Intent(mActivity, RiderLiteModeMainSliderView.class);
					} else {
						mMainViewIntent = new Intent(mActivity, RiderMainSliderView.class);
					}

					VVDNAndroidAppUtils.showInfoLog(TAG + "Check Trip", arguments[0] + "");
					boolean status = WebserviceAPISuccessFailManager.getInstance().getReponseStatus(arguments[0].toString());
					// Parsing before the status check means the rider trip model is updated even
					// when the server reports failure.
					RiderCheckTripParser.getInstance().parseCheckTripResponse(mActivity, arguments[0].toString());
					if (status) {
						int msg = WebserviceAPISuccessFailManager.getInstance().getReponseMessageCode(arguments[0].toString());

						// Codes 601, 1000, 1007 and any unlisted code go home; 1003 and 1004 both
						// lead to the start-trip view.
						switch (msg) {
						case 601:

							mMainViewIntent.putExtra("rider_login_intent", "move_to_rider_home");

							break;
						case 1000:

							mMainViewIntent.putExtra("rider_login_intent", "move_to_rider_home");

							break;
						case 1001:

							mMainViewIntent.putExtra("rider_login_intent", "move_to_rider_home_request_sent");

							break;
						case 1002:

							mMainViewIntent.putExtra("rider_login_intent", "move_to_rider_on_trip_arrived_now");

							break;
						case 1003:

							VVDNAndroidAppUtils.showLog(TAG, "inside 1003");

							mMainViewIntent.putExtra("rider_login_intent", "move_to_rider_on_trip_start_trip");
							break;
						case 1004:
							mMainViewIntent.putExtra("rider_login_intent", "move_to_rider_on_trip_start_trip");
							break;

						case 1005:

							mMainViewIntent.putExtra("rider_login_intent", "move_to_rider_on_trip_end");

							break;

						case 1006:

							// Here rating_done equal to 0 opens rating and any other value goes
							// home; the pillion branch tests for 1 instead.
							if (RiderCheckTripStatusModel.getInstance().getRating_done() == 0) {
								mMainViewIntent.putExtra("rider_login_intent", "move_to_rider_rate");
							} else {
								mMainViewIntent.putExtra("rider_login_intent", "move_to_rider_home");

							}
							break;

						case 1008:

							// Records 1008 in the static status of both rider status controls,
							// then falls into the 1007 case to go home.
							RiderCheckTripStatusControl.status = 1008;
							RiderLiteCheckTripStatusControl.status = 1008;
							// falls through to home
						case 1007:

							mMainViewIntent.putExtra("rider_login_intent", "move_to_rider_home");
							break;

						default:
							mMainViewIntent.putExtra("rider_login_intent", "move_to_rider_home");

							break;
						}
						VVDNAndroidAppUtils.hideProgressDialog();
						int i = 0;
						while (GlobalConfig.mActivityStack.size() > 0) {
							GlobalConfig.mActivityStack.get(i).finish();
							GlobalConfig.mActivityStack.remove(i);
							i--;
							i++;
						}
						GlobalConfig.mActivityStack = new ArrayList<Activity>();
						mActivity.startActivity(mMainViewIntent);
						mActivity.overridePendingTransition(0, 0);
						if (mDialog != null && mDialog.isShowing())
							dismissWithCheck(mDialog);
					} else {
						int msg = WebserviceAPISuccessFailManager.getInstance().getReponseMessageCode(arguments[0].toString());
						VVDNAndroidAppUtils.showErrorLog(TAG + "res", msg + "");
						// Same handling of 117 and 125 as the pillion side, but other codes are
						// ignored without a log entry.
						if (msg == 117) {

							VVDNAndroidAppUtils.showErrorLog(TAG, "inside");

							mMainViewIntent.putExtra("rider_login_intent", "move_to_rider_home");

							VVDNAndroidAppUtils.hideProgressDialog();
							int i = 0;
							while (GlobalConfig.mActivityStack.size() > 0) {
								GlobalConfig.mActivityStack.get(i).finish();
								GlobalConfig.mActivityStack.remove(i);
								i--;
								i++;
							}
							GlobalConfig.mActivityStack = new ArrayList<Activity>();
							mActivity.startActivity(mMainViewIntent);
							mActivity.overridePendingTransition(0, 0);
							if (mDialog != null && mDialog.isShowing())
								dismissWithCheck(mDialog);
						} else if (msg == 125) {
							AppDialogUtils.onSessionExpired(mActivity);
						}
					}

				} else
					VVDNAndroidAppUtils.showErrorLog(TAG, "arguments is null or empty");

			}

			@Override
			public void onFailOfResponse(Object... arguments) {

				VVDNAndroidAppUtils.showInfoLog(TAG + "Check Trip Fail", arguments[0] + "");
				// Failure shows the retry dialog, which the user closes to try again.
				stopProgressAndRetry(mActivity.getResources().getString(R.string.retry_on_syncing));

			}
		};
		return mListener;
	}

	/*
	 * dialog to displays syncing and if error then to display retry dialog
	 */
	private void syncingDialog() {

		// Builds the syncing dialog: no title, a transparent window, and no closing on outside
		// taps, though back still cancels it.
		if (mActivity != null) {
			mDialog = new Dialog(mActivity);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.loading_and_retry_dialog, null, false);

			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setContentView(view);
			// ColorDrawable(0) is fully transparent, so only the inflated layout is visible.
			mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			VVDNAndroidAppUtils.showLog(TAG, "In Dialog " + "");

			// Initialize views
			syncing_retry_rl = (RelativeLayout) mDialog.findViewById(R.id.syncing_retry_rl);
			syncing_retry_tv = (TextView) mDialog.findViewById(R.id.syncing_retry_tv);
			syncing_progress = (ProgressBar) mDialog.findViewById(R.id.syncing_progress);

			syncing_retry_tv.setText(mActivity.getResources().getString(R.string.syncing));

			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {

					// Cancelling the syncing dialog leaves the flow entirely: it finishes this
					// screen and then every tracked activity.
					mActivity.finish();

					int i = 0;
					while (GlobalConfig.mActivityStack.size() > 0) {
						GlobalConfig.mActivityStack.get(i).finish();
						GlobalConfig.mActivityStack.remove(i);
						i--;
						i++;
					}
				}
			});

			try {
				// Showing can throw BadTokenException when the activity's window is not valid;
				// this is caught so onCreate still completes.
				mDialog.show();
			} catch (WindowManager.BadTokenException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Show retry dialog
	 * 
	 * @param message
	 */
	private void stopProgressAndRetry(String message) {
		// Does nothing once the syncing dialog has closed; otherwise it opens a separate message
		// dialog on top of it.
		if (mDialog != null && mDialog.isShowing()) {
			showMessageChooseDialog(mActivity, message, mActivity.getResources().getString(R.string.ok));
		}
	}

	/**
	 * Retry to start progress again
	 */
	private AlertDialogClickListener onRetryClickListener() {
		AlertDialogClickListener mListener = new AlertDialogClickListener() {

			@Override
			public void onClickOfAlertDialogPositive() {
				startProgress();
			}
		};
		return mListener;
	}

	/**
	 * show progress
	 */
	private void startProgress() {
		// Restarts syncing only while the syncing dialog is visible: the progress and text are
		// reset and the check runs again. It is reached from the message dialog's button and from
		// the exit prompt's negative choice.
		if (mDialog != null && mDialog.isShowing()) {
			syncing_progress.setVisibility(View.VISIBLE);
			syncing_retry_tv.setText(mActivity.getResources().getString(R.string.syncing));
			syncing_retry_rl.setClickable(false);
			onMapLoad();
		}
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops polling while the screen is not visible; onResume starts a new check.
		if (mGPSLocationTimer != null)
			mGPSLocationTimer.cancel();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Each resume schedules one check after 1000 ms, including a return from the settings
		// screen.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				onMapLoad();
			}
		}, 1000);
		
	}
	

	/**
	 * Shows a message dialog with one button; closing it starts syncing again
	 * @param mActivity activity to show the dialog on
	 * @param msg message to show
	 * @param buttonMsg button text
	 */
	private void showMessageChooseDialog(final Activity mActivity, final String msg, final String buttonMsg) {
		// The local mDialog shadows the field, so the dismissWithCheck below closes only this
		// message dialog, and the syncing dialog stays showing for the isShowing check in
		// startProgress.
		if (mActivity != null) {

			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					final Dialog mDialog = new Dialog(mActivity);
					mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

					LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view = inflater.inflate(R.layout.text_and_button_dialog, null, false);

					mDialog.setCanceledOnTouchOutside(false);
					mDialog.setContentView(view);
					mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

					TextView messageText = (TextView) mDialog.findViewById(R.id.messageText);
					TextView buttonMsgText = (TextView) mDialog.findViewById(R.id.button_text);
					messageText.setText(msg);
					buttonMsgText.setText(buttonMsg);

					RelativeLayout showWorkingProgress = (RelativeLayout) mDialog.findViewById(R.id.retry_rl_progress);
					// The progress area of this layout is hidden; only the message and the button
					// show.
					showWorkingProgress.setVisibility(View.GONE);
					RelativeLayout closeButtonView = (RelativeLayout) mDialog.findViewById(R.id.closeButtonView);

					// set on cancel listener
					mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {

							// Back on the message dialog asks whether to exit instead of retrying.
							AppDialogUtils.showDialogWithOptions(mActivity, getResources().getString(R.string.do_you_want_to_exit), getResources().getString(R.string.yes), getResources()
									.getString(R.string.no), AppExitManager());
						}
					});

					// set on click listener
					closeButtonView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// Closing the message dialog before startProgress means the next
							// failure opens a single new one.
							dismissWithCheck(mDialog);
							startProgress();
						}
					});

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
	}

	/**
	 * Listener for the exit question: yes leaves the app's screens, no resumes syncing.
	 */
	private ChoiceDialogClickListener AppExitManager() {
		ChoiceDialogClickListener mClickListener = new ChoiceDialogClickListener() {

			@Override
			public void onClickOfPositive() {
				// Clears the static serial queue and stops polling before finishing this screen
				// and every tracked activity.
				BikerApplicationController.serialRequestQueue = null;
				AppDialogUtils.stopPolling();
				mActivity.finish();
				int i = 0;
				while (GlobalConfig.mActivityStack.size() > 0) {
					GlobalConfig.mActivityStack.get(i).finish();
					GlobalConfig.mActivityStack.remove(i);
					i--;
					i++;
				}
			
			}

			@Override
			public void onClickOfNegative() {
				// Declining the exit restarts the check, provided the syncing dialog is still
				// showing.
				startProgress();
			}
		};
		return mClickListener;
	}

	
}
