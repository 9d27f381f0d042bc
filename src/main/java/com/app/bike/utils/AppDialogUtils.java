/*
 * Static helpers that build and show dialogs over an Activity: one- and two-button alerts, a
 * custom message dialog, a progress dialog, a fare dialog, a country-code picker and a 30-second
 * incoming-request dialog with a filling seek bar, a countdown label, an alarm and vibration. They
 * also handle session expiry, stop the polling timers and animate a map marker.
 * showInComingRequestDialog, showMessageChooseDialog and selectCountryCodeDialog share the static
 * mDialog, and each dismisses whatever it holds before storing its own dialog. The request
 * dialog's Timer, CountDownTimer, handler and mProgress are static so that stopTimerTask can later
 * cancel them from a click, the countdown's end or another caller.
 */
package com.app.bike.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bike.Model.BTMRModel;
import com.app.bike.R;
import com.app.bike.SplashScreen;
import com.app.bike.adapter.CountryCodeAdapter;
import com.app.bike.application.BikerApplicationController;
import com.app.bike.iHelper.AlertDialogClickListener;
import com.app.bike.iHelper.ChoiceDialogClickListener;
import com.app.bike.pillion.PillionHomeScreen;
import com.app.bike.pillion.PillionOnTripScreen;
import com.app.bike.prefrence.SessionManager;
import com.app.bike.rider.RiderChangePassword;
import com.app.bike.rider.RiderHomeScreeen;
import com.app.bike.rider.RiderMainSliderView;
import com.app.bike.rider.RiderSupportScreen;
import com.app.bike.rider.liteMode.RiderLiteHomeScreeen;
import com.app.bike.rider.liteMode.RiderLiteModeMainSliderView;
import com.app.bike.view.custom.CircularSeekBar;
import com.app.bike.view.custom.CustomTextView;
import com.app.bike.webservice.control.WebserviceAPISuccessFailManager;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;

/**
 * All members used here are static, so callers use the class without creating an instance.
 */
public class AppDialogUtils {
	/**
	 * The most recent dialog stored by showInComingRequestDialog, showMessageChooseDialog or
	 * selectCountryCodeDialog; each of them dismisses it if it is still showing before replacing
	 * it.
	 */
	public static Dialog mDialog;
	/**
	 * Created on the UI thread in showInComingRequestDialog so that Timer ticks, which run on a
	 * background thread, can post seek bar updates back to the main thread.
	 */
	static Handler handler;
	/**
	 * Seek bar value for the request countdown; it is raised by 0.14 each tick and reset to 0
	 * before the dialog is shown and when the countdown finishes.
	 */
	static float mProgress = 0.0f;
	/**
	 * Last whole-second value shown in the countdown label.
	 */
	static int mDisplaySeconds = 30;
	/**
	 * Fixed-rate timer that drives the seek bar; stopTimerTask treats a non-null value as "request
	 * countdown running" and sets it back to null.
	 */
	private static Timer mTimer;
	Activity mActivity;
	/**
	 * The 30-second countdown that updates the label and ends the request; it is cancelled by
	 * stopTimerTask or before a new request dialog starts.
	 */
	static CountDownTimer mCountDownTimer;
	private static String TAG = AppDialogUtils.class.getSimpleName().toString();

	public static void showAPIResponseMessageDialog(final Activity mActivity,
			String response) {
		// The raw response is turned into a message by the API manager; underscores become spaces
		// and only the first character is upper-cased, so "trip_not_found" is shown as "Trip not
		// found".
		final String errorMsg = WebserviceAPISuccessFailManager.getInstance()
				.getReponseMessage(response);

		String capsError = errorMsg.replaceAll("_", " ");
		capsError = StringUtils.capitalize(capsError);
		// No listener is passed, so tapping OK only dismisses the dialog.
		showMessageChooseDialog(mActivity, capsError,
				mActivity.getResources().getString(R.string.ok), null);

	}

	/**
	 * Show alert dialog with one button
	 * 
	 * @param mActivity
	 *            activity instance
	 * @param msg
	 *            - Message for dialog.
	 * @param positiveButtonText
	 *            - Text for positive button.
	 * @param mAlertDialogClickListener
	 *            - Alert dialog callback.
	 */
	public static void showAlertDialog(final Activity mActivity, String msg,
			String positiveButtonText,
			final AlertDialogClickListener mAlertDialogClickListener) {

		// Uses the app's custom alert style; the message and a single positive button are all it
		// shows.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				mActivity, R.style.AlertDialogCustom);

		// set message string
		alertDialogBuilder.setMessage(msg);
		// set positive button click
		alertDialogBuilder.setPositiveButton(positiveButtonText,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The listener is optional; with null the button only closes the dialog.
						if (mAlertDialogClickListener != null) {

							mAlertDialogClickListener
									.onClickOfAlertDialogPositive();
						}
					}
				});

		// Builder.show() creates and displays the dialog, and the message TextView exists only
		// after that, so the centring below must come after this call.
		AlertDialog alertDialog = alertDialogBuilder.show();

		TextView textView = (TextView) alertDialog
				.findViewById(android.R.id.message);
		textView.setGravity(Gravity.CENTER);
		alertDialog.show();
	}

	/**
	 * Show alert dialog with one positive and negative button
	 * 
	 * @param mActivity
	 *            activity instance
	 * @param msg
	 *            message to be shown in alert dialog.
	 * @param positiveButtonText
	 *            - Text for positive button .
	 * @param navgitaveButtonText
	 *            - Text for negative button text.
	 */

	public static void showDialogWithOptions(final Activity mActivity,
			final String msg, final String positiveButtonText,
			final String navgitaveButtonText,
			final ChoiceDialogClickListener mChoiceDialogClickListener) {

		// Dialog work is posted to the UI thread, so this method may be called from a background
		// thread such as a network callback.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						mActivity);

				// set message string
				alertDialogBuilder.setMessage(msg);

				// Back-press cannot close the dialog, so it ends only through one of the two
				// buttons.
				alertDialogBuilder.setCancelable(false);

				alertDialogBuilder.setPositiveButton(positiveButtonText,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								// The listener is called without a null check, so callers must
								// always pass one.
								mChoiceDialogClickListener
										.onClickOfPositive();

							}
						});

				alertDialogBuilder.setNegativeButton(navgitaveButtonText,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								mChoiceDialogClickListener
										.onClickOfNegative();
							}
						});

				AlertDialog alertDialog = alertDialogBuilder.show();

				// The message view is looked up after show() for the same reason as in
				// showAlertDialog.
				TextView textView = (TextView) alertDialog
						.findViewById(android.R.id.message);
				textView.setGravity(Gravity.CENTER);

				alertDialog.show();

			}
		});

	}

	public static void showInComingRequestDialog(final Activity mActivity,
			String pick_up,
			final ChoiceDialogClickListener mChoiceDialogClickListener) {

		// Everything runs on the UI thread because the dialog, the Handler and the CountDownTimer
		// must all be created there.
		mActivity.runOnUiThread(new Runnable() {
			public void run() {

				// Only one tracked dialog is kept, so any earlier one is closed before the request
				// dialog replaces it.
				if (mDialog != null && mDialog.isShowing()) {
					try {
						mDialog.dismiss();
					} catch (Exception e) {

						e.printStackTrace();
					}
				}

				if (mActivity == null) {
					VVDNAndroidAppUtils.showLog(TAG, "mActivity is null");
					return;
				}
				VVDNAndroidAppUtils.showLog("Dialog", "Timer");

				mDialog = new Dialog(mActivity);
				mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				LayoutInflater inflater = (LayoutInflater) mActivity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(
						R.layout.incoming_request_view, null, false);

				// Not cancelable: the request can end only by accepting, rejecting or letting the
				// countdown run out.
				mDialog.setCancelable(false);
				mDialog.setContentView(view);
				mDialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));
				WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
				// Dims the screen behind the dialog to 80 percent.
				lp.dimAmount = 0.8f;
				mDialog.getWindow().setAttributes(lp);
		

				final CircularSeekBar mSeekBar = (CircularSeekBar) mDialog
						.findViewById(R.id.seekbar);

				final TextView mSeekbarProgressText = (TextView) mDialog
						.findViewById(R.id.seekbarProgress);

				ImageView request_cancel_layout = (ImageView) mDialog
						.findViewById(R.id.request_cancel_layout);
				CustomTextView pillionComing_request_tv_address = (CustomTextView) mDialog
						.findViewById(R.id.pillionComing_request_tv_address);
				pillionComing_request_tv_address.setShadowLayer(25, 00, 00,
						mActivity.getResources().getColor(R.color.white));
				// The pick-up address is appended directly after the string resource text.
				pillionComing_request_tv_address.setText(mActivity
						.getResources().getString(R.string.pick_up_addres)
						+ pick_up);
				// The seek bar and label start at 0 and "30" to match the 30-second countdown
				// below.
				mSeekBar.setProgress(0);

				mSeekbarProgressText.setText("30");

				// The alarm and vibrator are prepared only when the request queue exists; onTick
				// uses them only under the same check.
				if (BikerApplicationController.serialRequestQueue != null) {

					GlobalConfig.alarm = MediaPlayer.create(mActivity,
							R.raw.request_tone);
					GlobalConfig.mVibrator = (Vibrator) mActivity
							.getSystemService(Context.VIBRATOR_SERVICE);
				}
				// Cancelling any earlier timers first keeps two countdowns from driving the same
				// static state when a new request arrives during an old one.
				if (mTimer != null) {
					mTimer.cancel();
				}
				if (mCountDownTimer != null) {
					mCountDownTimer.cancel();
				}
				mTimer = new Timer();
				handler = new Handler();
				// Runs every 42 ms from time 0 and adds 0.14 per tick, so after 30 s (about 714
				// ticks) mProgress has reached roughly 100.
				mTimer.scheduleAtFixedRate(new TimerTask() {
					@Override
					public void run() {
						// TimerTask runs on a background thread, so the view update is posted to
						// the UI-thread handler.
						handler.post(new Runnable() {

							@Override
							public void run() {

								mSeekBar.setProgress(mProgress);
								mProgress = mProgress + 0.14f;

							}
						});
					}
				}, 0, 42);
				// Ticks once a second for 30 seconds; the first tick comes straight after start().
				mCountDownTimer = new CountDownTimer(30000, 1000) {

					public void onTick(long millisUntilFinished) {

						if (BikerApplicationController.serialRequestQueue != null) {
							// Each tick starts the alarm again and asks for another 30-second
							// vibration.
							GlobalConfig.alarm.start();
							GlobalConfig.mVibrator.vibrate(30000);

							mSeekBar.setClickable(true);

							// Converts the remaining time to whole seconds for the label; for
							// example 29500 ms gives 29 and 30000 gives 30.
							mDisplaySeconds = (int) (millisUntilFinished / 1000 % 60);

							Animation an = new RotateAnimation(0.0f, 90.0f,
									250f, 273f);
							an.setFillAfter(true);
							mSeekbarProgressText.setText(String
									.valueOf(mDisplaySeconds));

						}
					}

					// On timeout the request counts as missed: the seek bar and label are reset,
					// timers, alarm and vibration are stopped, and whichever rider home screen is
					// live restores its header and its idle view.
					public void onFinish() {

						mSeekbarProgressText.setText("0");
						mSeekBar.setProgress(0);
						mProgress = 0;
						
						stopTimerTask(mActivity);
						
						mSeekBar.setClickable(false);
						if (RiderHomeScreeen.mRiderHomeInstance != null) {
							RiderHomeScreeen.mRiderHomeInstance
									.manageHeaderOfScreen();
							RiderHomeScreeen.mRiderHomeInstance
									.onRequestCancelled();
						} else if (RiderLiteHomeScreeen.mRiderHomeInstance != null) {
							RiderLiteHomeScreeen.mRiderHomeInstance
									.manageHeaderOfScreen();
							RiderLiteHomeScreeen.mRiderHomeInstance
									.initialView();
						}
						// Shown only when GlobalConfig.isApiCallFinish is set;
						// showMessageChooseDialog then dismisses the request dialog held in
						// mDialog and stores the "Request Missed" dialog in its place.
						if (GlobalConfig.isApiCallFinish) {
							showMessageChooseDialog(mActivity, "Request Missed",
									mActivity.getResources().getString(
											R.string.ok),
									onRequestMissedDialogListener());
						}
						
					}

				}.start();

				// Tapping the seek bar accepts the request: timers stop, the dialog closes, the
				// rider screens are brought back to their home fragment, and then the positive
				// callback runs.
				mSeekBar.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						stopTimerTask(mActivity);
						
						try {
							mDialog.dismiss();
						} catch (Exception e) {

							e.printStackTrace();
						}

						// In advance mode with a live slider view, fragments are popped until home
						// is on top. Each check re-reads the top of the stack after the previous
						// pop, so with change password on top of support on top of home there are
						// three back presses.
						if (null != RiderMainSliderView.mFragmentStack
								&& null != RiderMainSliderView.mActivity
								&& SessionManager
										.getInstance(mActivity)
										.getRideMode()
										.equalsIgnoreCase(
												mActivity
														.getResources()
														.getString(
																R.string.advance_mode))) {

							if (!(RiderMainSliderView.mFragmentStack
									.lastElement() instanceof RiderHomeScreeen)) {

								if (RiderMainSliderView.mFragmentStack
										.lastElement() instanceof RiderChangePassword) {
									RiderMainSliderView.mMainSliderViewInstance
											.onBackPressed();
								}

								if (RiderMainSliderView.mFragmentStack
										.lastElement() instanceof RiderSupportScreen) {
									RiderMainSliderView.mMainSliderViewInstance
											.onBackPressed();
								}
								RiderMainSliderView.mMainSliderViewInstance
										.onBackPressed();
							}
						}

						// The same popping is done for the lite-mode slider view when the saved
						// ride mode is lite mode.
						if (null != RiderLiteModeMainSliderView.mFragmentStack
								&& null != RiderLiteModeMainSliderView.mActivity
								&& SessionManager
										.getInstance(mActivity)
										.getRideMode()
										.equalsIgnoreCase(
												mActivity
														.getResources()
														.getString(
																R.string.lite_mode_save))) {

							if (!(RiderLiteModeMainSliderView.mFragmentStack
									.lastElement() instanceof RiderLiteHomeScreeen)) {

								if (RiderLiteModeMainSliderView.mFragmentStack
										.lastElement() instanceof RiderChangePassword) {
									RiderLiteModeMainSliderView.mMainSliderViewInstance
											.onBackPressed();
								}

								if (RiderLiteModeMainSliderView.mFragmentStack
										.lastElement() instanceof RiderSupportScreen) {
									RiderLiteModeMainSliderView.mMainSliderViewInstance
											.onBackPressed();
								}
								RiderLiteModeMainSliderView.mMainSliderViewInstance
										.onBackPressed();
							}
						}

						// Called last, so the callback sees the rider screens already returned to
						// home.
						if (mChoiceDialogClickListener != null) {

							mChoiceDialogClickListener.onClickOfPositive();
						}
					}
				});

				// The cancel image rejects the request: timers stop, the dialog closes and the
				// negative callback runs.
				request_cancel_layout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						stopTimerTask(mActivity);
						try {
							mDialog.dismiss();
						} catch (Exception e) {

							e.printStackTrace();
						}

						if (mChoiceDialogClickListener != null) {

							mChoiceDialogClickListener.onClickOfNegative();
						}

					}
				});

				try {
					// The seek bar progress restarts at 0 for each request shown.
					mProgress = 0;

					mDialog.show();

				}

				catch (android.view.WindowManager.BadTokenException e) {

					e.printStackTrace();

				}

				catch (Exception e) {

					e.printStackTrace();

				}

			}
		});
	}

	/**
	 * Builds the OK handler for the "Request Missed" dialog; it dismisses whatever mDialog holds
	 * at the moment of the click.
	 */
	protected static AlertDialogClickListener onRequestMissedDialogListener() {

		AlertDialogClickListener mListener = new AlertDialogClickListener() {

			@Override
			public void onClickOfAlertDialogPositive() {

				try {
					mDialog.dismiss();
				} catch (Exception e) {

					e.printStackTrace();
				}

			}
		};

		return mListener;
	}

	/**
	 * Show a dialog with message and one button.
	 * 
	 * @param mActivity
	 *            - Activity instance.
	 * @param msg
	 *            - Message for dialog.
	 * @param buttonMsg
	 *            - Text for positive button.
	 * @param mAlertDialogClickListener
	 *            - Alert dialog callback.
	 */
	@SuppressLint("InflateParams")
	public static void showMessageChooseDialog(final Activity mActivity,
			final String msg, final String buttonMsg,
			final AlertDialogClickListener mAlertDialogClickListener) {

		// The earlier tracked dialog is dismissed on the calling thread, while the new one is
		// built inside runOnUiThread below.
		try {
			if (mDialog != null && mDialog.isShowing()) {
				try {
					mDialog.dismiss();
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		// With a null activity nothing is shown and the earlier dialog has still been dismissed.
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					// The new dialog replaces the earlier one in mDialog, so a later call or
					// onRequestMissedDialogListener can dismiss it.
					mDialog = new Dialog(mActivity);
					mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					LayoutInflater inflater = (LayoutInflater) mActivity
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view = inflater.inflate(
							R.layout.text_and_button_dialog, null, false);

					mDialog.setCanceledOnTouchOutside(false);
					mDialog.setContentView(view);
					mDialog.getWindow().setBackgroundDrawable(
							new ColorDrawable(Color.TRANSPARENT));
					TextView messageText = (TextView) mDialog
							.findViewById(R.id.messageText);

					TextView buttonMsgText = (TextView) mDialog
							.findViewById(R.id.button_text);

					messageText.setText(msg);
					buttonMsgText.setText(buttonMsg);
					RelativeLayout progressLayout = (RelativeLayout) mDialog
							.findViewById(R.id.retry_rl_progress);
					// The layout's retry progress area is hidden, leaving only the message and the
					// one button.
					progressLayout.setVisibility(View.GONE);
					RelativeLayout closeButtonView = (RelativeLayout) mDialog
							.findViewById(R.id.closeButtonView);
					// The whole close area acts as the single button: it closes the dialog and
					// then calls the optional listener.
					closeButtonView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							try {
								mDialog.dismiss();
							} catch (Exception e) {

								e.printStackTrace();
							}

							if (mAlertDialogClickListener != null) {

								mAlertDialogClickListener
										.onClickOfAlertDialogPositive();
							}

						}
					});
					try {

						mDialog.show();

					} catch (android.view.WindowManager.BadTokenException e) {

						e.printStackTrace();

					} catch (Exception e) {

						e.printStackTrace();
					}
				}
			});

		}
	}

	/**
	 * Show a dialog with progressbar and message.
	 * 
	 * @param mActivity
	 *            - Activity instance.
	 * @param msg
	 *            - Message for dialog.
	 * @param mAlertDialogClickListener
	 *            - Alert dialog callback.
	 */
	@SuppressLint("InflateParams")
	public static void showDialogWithProgress(final Activity mActivity,
			final String msg,
			final AlertDialogClickListener mAlertDialogClickListener) {
		// Not posted to the UI thread, so it must be called on the main thread; the dialog is kept
		// only in a local variable and is not stored in mDialog.
		if (mActivity != null) {
			Dialog dialog = new Dialog(mActivity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LayoutInflater inflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.text_and_progressbar_dialog,
					null, false);

			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(view);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			TextView messageText = (TextView) dialog
					.findViewById(R.id.messageText);
			messageText.setText(msg);

			try {

				dialog.show();

			} catch (android.view.WindowManager.BadTokenException e) {

				e.printStackTrace();

			} catch (Exception e) {

				e.printStackTrace();
			}

		}
	}

	/**
	 * Show fare values from the BTMR list
	 * 
	 * @param mActivity
	 * @param mBTMRList
	 * @param mAlertDialogClickListener
	 */
	@SuppressLint("InflateParams")
	public static void showBTMRDialog(final Activity mActivity,
			final ArrayList<BTMRModel> mBTMRList,
			final AlertDialogClickListener mAlertDialogClickListener) {
		// Must be called on the main thread; the dialog stays local and is not stored in mDialog.
		if (mActivity != null) {
			final Dialog dialog = new Dialog(mActivity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LayoutInflater inflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.btmr_dialog, null, false);

			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(view);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			TextView btmr_value = (TextView) dialog
					.findViewById(R.id.btmr_value);
			TextView base_fare_value = (TextView) dialog
					.findViewById(R.id.base_fare_value);
			TextView rate_after_value = (TextView) dialog
					.findViewById(R.id.rate_after_value);
			TextView wait_time_value = (TextView) dialog
					.findViewById(R.id.wait_time_value);
			TextView fav_driver_tip_value = (TextView) dialog
					.findViewById(R.id.fav_driver_tip_value);
			// Only entries whose trip type is "POST" are used: the "distance" factor fills the
			// base fare and "duration" fills the wait time. A later matching entry overwrites an
			// earlier one, and a cost of 25 is shown as "Rs. 25".
			for (BTMRModel btmrModel : mBTMRList) {

				if (btmrModel.getTripType().equalsIgnoreCase("POST")) {
					if (btmrModel.getFactor().equalsIgnoreCase("distance")) {

						base_fare_value.setText("Rs. " + btmrModel.getCost());
					}
					if (btmrModel.getFactor()
							.equalsIgnoreCase("duration")) {
						wait_time_value.setText("Rs. " + btmrModel.getCost());
					}
				}
			}

			Button btmrConfirmButton = (Button) dialog
					.findViewById(R.id.btmrConfirmButton);
			// Confirm closes the dialog and then calls the optional listener.
			btmrConfirmButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						dialog.dismiss();
					} catch (Exception e) {

						e.printStackTrace();
					}

					if (mAlertDialogClickListener != null) {

						mAlertDialogClickListener
								.onClickOfAlertDialogPositive();
					}
				}
			});

			RelativeLayout closeButtonView = (RelativeLayout) dialog
					.findViewById(R.id.closeButtonView);
			// The close area only dismisses; no callback runs.
			closeButtonView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					try {
						dialog.dismiss();
					} catch (Exception e) {

						e.printStackTrace();
					}

				}
			});

			try {

				dialog.show();

			} catch (android.view.WindowManager.BadTokenException e) {

				e.printStackTrace();

			} catch (Exception e) {

				e.printStackTrace();
			}

		}
	}

	public static void onSessionExpired(final Activity mActivity) {

		// The login time stamp is cleared, and the registration id is read before clearPrefrences
		// and written back after it, so it survives the wipe.
		SessionManager.getInstance(mActivity).setLoginTimeStamp(0);

		String reg_id = SessionManager.getInstance(mActivity).getRegistrationId();
		SessionManager.getInstance(mActivity).clearPrefrences();
		SessionManager.getInstance(mActivity).storeRegistrationId(reg_id);
		// Polling timers stop at once, before the user has answered the dialog.
		stopPolling();

		showMessageChooseDialog(
				mActivity,
				mActivity.getResources().getString(
						R.string.redirect_to_login_screen),
				mActivity.getResources().getString(R.string.ok),
				new AlertDialogClickListener() {

					@Override
					public void onClickOfAlertDialogPositive() {

						int i = 0;
						// Each pass finishes and removes the first activity; removal shifts the
						// rest down, so index 0 is always the next one until the stack is empty.
						while (GlobalConfig.mActivityStack.size() > 0) {
							GlobalConfig.mActivityStack.get(i).finish();
							GlobalConfig.mActivityStack.remove(i);
						}
						GlobalConfig.mActivityStack = new ArrayList<Activity>();

						// The splash screen is started from the activity passed in, after all
						// activities in the stack have been finished.
						mActivity.startActivity(new Intent(mActivity,
								SplashScreen.class));

					}
				});

	}

	/**
	 * Stops the request countdown, the alarm and vibration on the UI thread. Setting mTimer to
	 * null makes a second call do nothing, and any exception from these calls is logged rather
	 * than thrown.
	 */
	public static void stopTimerTask(final Activity mActivity) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				try { 
					if (mTimer != null) {

						mTimer.cancel();

						mTimer = null;
						mCountDownTimer.cancel();
						GlobalConfig.alarm.stop();
						GlobalConfig.mVibrator.cancel();
					}
				} catch (Exception e) {
					VVDNAndroidAppUtils.showLog("Timer ", " " + e);
				}

			}
		});

	}
	
	/**
	 * Cancels each of the three polling timers that is set and clears it, so calling this again or
	 * with no timers running does nothing.
	 */
	public static void stopPolling(){
		if (GlobalConfig.mAPILocatinUpdatePollingTimer != null) {
			GlobalConfig.mAPILocatinUpdatePollingTimer.cancel();
			GlobalConfig.mAPILocatinUpdatePollingTimer = null;
		}

		if (GlobalConfig.mAPIPollingTimerForCheckTrip != null) {
			GlobalConfig.mAPIPollingTimerForCheckTrip.cancel();
			GlobalConfig.mAPIPollingTimerForCheckTrip = null;
		}

		if (GlobalConfig.mAPIPollingTimerForPillionHomeRider != null) {
			GlobalConfig.mAPIPollingTimerForPillionHomeRider.cancel();
			GlobalConfig.mAPIPollingTimerForPillionHomeRider = null;
		}
	}
	
	
	/**
	 * Slides the marker in a straight line from where it is now to toPosition over 900 ms, then
	 * shows or hides it according to hideMarker. It uses new Handler(), so it must be called on a
	 * thread with a Looper, normally the main thread.
	 */
	public static void MoveMarkerToCurrentLocation(
			final Marker marker , final LatLng toPosition,
			final boolean hideMarker) {

		// The pillion trip map takes precedence over the rider home map, and both over the pillion
		// home map.
		GoogleMap mMapView = null;
		if (PillionOnTripScreen.mGoogleMapView != null) {
			mMapView = PillionOnTripScreen.mGoogleMapView;
		} else if (RiderHomeScreeen.mGoogleMapView != null) {
			mMapView = RiderHomeScreeen.mGoogleMapView;
		} else if (PillionHomeScreen.mGoogleMapView != null) {
			mMapView = PillionHomeScreen.mGoogleMapView;
		} else {
			VVDNAndroidAppUtils.showErrorLog("MoveMarkerToCurrentLocation",
					" mMapView is null ");
		}
		// With no map or no marker, nothing moves and only an error is logged.
		if (mMapView != null && marker != null) {

			final Handler handler = new Handler();
			final long start = SystemClock.uptimeMillis();
			Projection proj = mMapView.getProjection();
			// The start position is mapped to a screen point and back, so the animation starts
			// from the marker's position at screen-pixel precision.
			Point startPoint = proj.toScreenLocation(marker.getPosition());
			final LatLng startLatLng = proj.fromScreenLocation(startPoint);
			final Interpolator interpolator = new LinearInterpolator();

			handler.post(new Runnable() {
				@Override
				public void run() {
					// t is the elapsed fraction of 900 ms; at 450 ms t is 0.5 and the marker sits
					// halfway between the start and the target.
					long elapsed = SystemClock.uptimeMillis() - start;
					float t = interpolator.getInterpolation((float) elapsed
							/ 900);
					if (null != toPosition && null != startLatLng) {
						double lng = t * toPosition.longitude + (1 - t)
								* startLatLng.longitude;
						double lat = t * toPosition.latitude + (1 - t)
								* startLatLng.latitude;
						marker.setPosition(new LatLng(lat, lng));
					}
					// The step is posted again every 2 ms until t reaches 1, and only then is the
					// visibility set.
					if (t < 1.0) {
						handler.postDelayed(this, 2);
					} else {
						if (hideMarker) {
							marker.setVisible(false);
						} else {
							marker.setVisible(true);

						}
					}
				}
			});
		} else {
			VVDNAndroidAppUtils.showErrorLog("MoveMarkerToCurrentLocation",
					"Marker or map  Null");
		}
	}

	/**
	 * Must be called on the main thread, because it builds the dialog directly without
	 * runOnUiThread.
	 */
	public static void selectCountryCodeDialog(final Activity mActivity,
			final EditText country_code,
			final ChoiceDialogClickListener mChoiceDialogClickListener) {
		
		if (mDialog != null && mDialog.isShowing()) {
			try {
				mDialog.dismiss();
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
		
		if (mActivity == null) {
			return;
		}
		VVDNAndroidAppUtils.showLog("Dialog", "Timer");
		
		// Sets the polling pause flag before the picker opens; nothing in this method sets it
		// back.
		GlobalConfig.isPollingPaused=true;
		mDialog = new Dialog(mActivity);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(
				R.layout.country_code_view, null, false);

		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setContentView(view);
		mDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		lp.dimAmount = 0.8f;
		mDialog.getWindow().setAttributes(lp);
 

		RelativeLayout closeButtonView = (RelativeLayout) mDialog
				.findViewById(R.id.closeButtonView);
		final RelativeLayout layout = (RelativeLayout) mDialog
				.findViewById(R.id.search_layout);
		

		final EditText search_country_code_text = (EditText) mDialog
				.findViewById(R.id.search_country_code_text);
		
		final RelativeLayout clear_search = (RelativeLayout) mDialog
				.findViewById(R.id.clear_search);
		
		final ListView country_code_list = (ListView) mDialog
				.findViewById(R.id.country_code_list);

		
		String older_code=country_code.getText().toString();
		
		VVDNAndroidAppUtils.showLog("AppDialogUtils", "older country code "+older_code);
		
		// Finds where the current text of the field sits in the country_codes array; a code that
		// is not in the array gives -1. The adapter receives this index and the EditText.
		int index=Arrays.asList(mActivity.getResources().getStringArray(R.array.country_codes)).indexOf(older_code);
		final CountryCodeAdapter adapter=new CountryCodeAdapter(mActivity, country_code,index);
		final int indexSelected=index;
		country_code_list.setAdapter(adapter);
		
		// The list is moved to the current code 10 ms after the adapter is set, rather than right
		// away.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				country_code_list.setSelection(indexSelected);
				
			}
		}, 10);
		
		VVDNAndroidAppUtils.showLog("AppDialogUtils", "On List Click");
		clear_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Clearing the text fires onTextChanged with an empty string, so the adapter is
				// filtered with "" as well.
				search_country_code_text.setText("");
				
			}
		});
		
		search_country_code_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				VVDNAndroidAppUtils.showLog("AppDialog", " s :"+s);
				// Every change in the search box filters the adapter with the full current text.
				adapter.filter(s.toString());
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
			
		});
		
		// This listener only logs; the list is not changed and the dialog is not closed here.
		country_code_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
		
				VVDNAndroidAppUtils.showLog("AppDialogUtils", "On List ClickOutSide");
			}
		});
		
		// Closing only dismisses the dialog; no callback is called on either path.
		closeButtonView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					mDialog.dismiss();
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		});

		try {

			mDialog.show();

		} catch (android.view.WindowManager.BadTokenException e) {

			e.printStackTrace();

		} catch (Exception e) {

			e.printStackTrace();
		}

	
	}

	/**
	 * Shows a one-button message with a fixed "Ok" label and no callback. The local mDialog hides
	 * the static field, so the tracked dialog is neither dismissed nor replaced. It is not posted
	 * to the UI thread and must be called on the main thread.
	 */
	public static void showMessageToUser(Activity mActivity, String msg) {
		final Dialog mDialog = new Dialog(mActivity);
				mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				LayoutInflater inflater = (LayoutInflater) mActivity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(
						R.layout.text_and_button_dialog, null, false);

				mDialog.setCanceledOnTouchOutside(false);
				mDialog.setContentView(view);
				mDialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));
				TextView messageText = (TextView) mDialog
						.findViewById(R.id.messageText);

				TextView buttonMsgText = (TextView) mDialog
						.findViewById(R.id.button_text);

				messageText.setText(msg);
				buttonMsgText.setText("Ok");
				RelativeLayout progressLayout = (RelativeLayout) mDialog
						.findViewById(R.id.retry_rl_progress);
				progressLayout.setVisibility(View.GONE);
				RelativeLayout closeButtonView = (RelativeLayout) mDialog
						.findViewById(R.id.closeButtonView);
				// Tapping the close area only dismisses this local dialog.
				closeButtonView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						try {
							mDialog.dismiss();
						} catch (Exception e) {

							e.printStackTrace();
						}

						
					}
				});
				try {

					mDialog.show();

				} catch (android.view.WindowManager.BadTokenException e) {

					e.printStackTrace();

				} catch (Exception e) {

					e.printStackTrace();
				}
			
		
	}
	
}
