/*
 * Fragment screen that lets a rider choose between lite ("l") and advanced ("a") ride modes, with
 * a remember-me toggle, and then commit the choice. On creation it binds the views and loads the
 * current mode. Inside either slider activity that mode comes from the server; in any other host
 * it comes from SessionManager. Either way the matching check icon is shown, and the server
 * callbacks also record the confirmed code in alreadySelectedMode. Tapping a mode row sets
 * selectedMode and the two mode flags; the go row compares selectedMode with alreadySelectedMode
 * and, if they differ, sends the set-mode request. A successful set saves the server's mode in the
 * session, finishes every activity in GlobalConfig.mActivityStack and opens GpsSettingScreen.
 */
package com.app.bike;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bike.control.HeaderViewManager;
import com.app.bike.iHelper.HeaderViewClickListener;
import com.app.bike.prefrence.SessionManager;
import com.app.bike.rider.RiderMainSliderView;
import com.app.bike.rider.liteMode.RiderLiteModeMainSliderView;
import com.app.bike.utils.AppDialogUtils;
import com.app.bike.utils.GlobalConfig;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.webservice.RiderGetTripModeAPIHandler;
import com.app.bike.webservice.RiderSetTripModeAPIHandler;
import com.app.bike.webservice.control.WebserviceAPISuccessFailManager;
import com.app.bike.webservice.ihelper.WebAPIResponseListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Here we are selecting modes
 */

public class RideModeOptionScreen extends Fragment {

	/**
	 * Log tag passed to every showLog call in this class.
	 */
	private String TAG = RideModeOptionScreen.class.getSimpleName();

	/**
	 * Host activity captured in onAttach; view updates, resource lookups, session access and
	 * request handlers all go through it, and the fragment lifecycle runs onAttach before
	 * onCreateView, so it is set before any of them.
	 */
	Activity mActivity;

	View mView;
	RelativeLayout advaned_mode_rl, lite_mode_rl, remember_me_rl, go_rl;
	ImageView remember_me_img, lite_mode_check_icon, advance_mode_check_icon;
	/**
	 * Remember-me state sent with the set-mode request, as 1 when true and 0 when false. It starts
	 * true and only the remember row's clicks change it; the loaded remember flag changes just the
	 * icon.
	 */
	private boolean isSelected = true;
	TextView info_about_selected_mode;
	/**
	 * Mode flags read by the go handler, which tests isAdvanceMode first, so when both are true
	 * the advanced request is the one sent.
	 */
	private boolean isLiteMode = false;
	private boolean isAdvanceMode = false;
	/**
	 * selectedMode holds the code of the last tapped mode row and stays null until a tap;
	 * alreadySelectedMode is set only by the server-load callbacks, so in the local-storage path
	 * it stays empty.
	 */
	String selectedMode, alreadySelectedMode="";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.ride_mode, container, false);

		// Order matters: initviews binds the widgets that getRideMode and its network callback
		// write to, and the click listeners are attached only after those widgets exist.
		initviews();
		manageHeaderOFScreen();
		assignClicks();

		return mView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	/**
	 * Looks up every widget, hides both check icons so neither mode looks chosen while loading,
	 * then starts loading the current mode.
	 */
	private void initviews() {
		advaned_mode_rl = (RelativeLayout) mView
				.findViewById(R.id.advaned_mode_rl);
		lite_mode_rl = (RelativeLayout) mView.findViewById(R.id.lite_mode_rl);
		remember_me_rl = (RelativeLayout) mView
				.findViewById(R.id.remember_me_rl);
		remember_me_img = (ImageView) mView.findViewById(R.id.remember_me_img);
		go_rl = (RelativeLayout) mView.findViewById(R.id.go_rl);
		lite_mode_check_icon = (ImageView) mView
				.findViewById(R.id.lite_mode_check_icon);
		advance_mode_check_icon = (ImageView) mView
				.findViewById(R.id.advance_mode_check_icon);

		info_about_selected_mode = (TextView) mView
				.findViewById(R.id.info_about_selected_mode);

		// Initially mode not set
		lite_mode_check_icon.setVisibility(View.GONE);
		advance_mode_check_icon.setVisibility(View.GONE);

		getRideMode();
	}

	
	/**
	 * Now Taking Ride Mode Asign to Screens
	 */
	
	private void getRideMode() {
		// In either slider host the mode is fetched from the server and applied later in
		// onResponseOfGettingRideMode; any other host reads the copy SessionManager saved earlier,
		// so the views update at once.
		if (mActivity instanceof RiderLiteModeMainSliderView
				|| mActivity instanceof RiderMainSliderView) {
			new RiderGetTripModeAPIHandler(mActivity,
					onResponseOfGettingRideMode());
		} else {
			// Get locally stored mode
			int remenber = SessionManager.getInstance(mActivity)
					.getRememberMe();
			String mode = SessionManager.getInstance(mActivity).getRideMode();

			VVDNAndroidAppUtils.showLog(TAG, " Mode :" + mode);

			/**
			 * Checking the stored remember flag and mode and updating the
			 * views according to them
			 */

			if (remenber == 1) {
				remember_me_img.setBackgroundResource(R.drawable.cheked_icon);
			} else {
				remember_me_img.setBackgroundResource(R.drawable.unchecked_icon);
			}

			// Any stored value other than the lite_mode_save string, including an empty one, falls
			// through to the advanced display.
			if (mode.equalsIgnoreCase(mActivity.getString(R.string.lite_mode_save))) {

				isLiteMode = true;
				isAdvanceMode = false;
				lite_mode_check_icon.setVisibility(View.VISIBLE);
				advance_mode_check_icon.setVisibility(View.GONE);
				info_about_selected_mode.setText(mActivity.getResources()
						.getString(R.string.lite_mode_msg));
			} else {
				isAdvanceMode = true;
				isLiteMode = true;
				lite_mode_check_icon.setVisibility(View.GONE);
				advance_mode_check_icon.setVisibility(View.VISIBLE);
				info_about_selected_mode.setText(mActivity.getResources()
						.getString(R.string.advance_mode_msg));
			}
		}
	}

	/**
	 * Getting The Response of Ride Mode From Server
	 */
	
	private WebAPIResponseListener onResponseOfGettingRideMode() {

		WebAPIResponseListener mListener = new WebAPIResponseListener() {

			@Override
			public void onSuccessOfResponse(Object... arguments) {
				if (arguments[0].toString() != null) {
					try {
						// Reads the "data" object of the reply; a reply without it raises
						// JSONException, which is only logged, leaving both check icons hidden.
						JSONObject mDataJsonObject = new JSONObject(arguments[0].toString()).getJSONObject("data");
						
						// Defaults used when keys are absent: advanced mode and remember off.
						// Example: {"data":{}} gives mode "a", remember 0, and takes the advanced
						// branch.
						String mode = "a";
						int remenber = 0;
												
						if (mDataJsonObject.has("trip_mode")) {
							mode = mDataJsonObject.getString("trip_mode");
						}
						if (mDataJsonObject.has("remember_mode")) {
							remenber = mDataJsonObject.getInt("remember_mode");
						}

						// Only "l" in any case selects lite; every other value, such as "a" or an
						// unknown code, is shown as advanced. Both branches also save the mode
						// name and remember flag to SessionManager, so later local reads match the
						// server.
						if (mode.equalsIgnoreCase("l")) {
							SessionManager.getInstance(mActivity).setRideMode(
									mActivity.getResources().getString(R.string.lite_mode_save),
									remenber);
							alreadySelectedMode = "l";
							isLiteMode = true;
							isAdvanceMode = false;
							info_about_selected_mode.setText(mActivity
									.getResources().getString(
											R.string.lite_mode_msg));
							lite_mode_check_icon.setVisibility(View.VISIBLE);
							advance_mode_check_icon.setVisibility(View.GONE);
							if (remenber == 1) {
								remember_me_img
										.setBackgroundResource(R.drawable.cheked_icon);
							} else {
								remember_me_img
										.setBackgroundResource(R.drawable.unchecked_icon);
							}
						} else {
							isLiteMode = false;
							isAdvanceMode = true;
							alreadySelectedMode = "a";
							info_about_selected_mode.setText(mActivity
									.getResources().getString(
											R.string.advance_mode_msg));

							SessionManager.getInstance(mActivity).setRideMode(
									mActivity.getResources().getString(R.string.advance_mode_save),remenber);
							advance_mode_check_icon.setVisibility(View.VISIBLE);
							lite_mode_check_icon.setVisibility(View.GONE);
							if (remenber == 1) {
								remember_me_img
										.setBackgroundResource(R.drawable.cheked_icon);
							} else {
								remember_me_img
										.setBackgroundResource(R.drawable.unchecked_icon);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onFailOfResponse(Object... arguments) {
				// On failure the screen falls back to the session copy; unlike the success path it
				// updates only the icons and alreadySelectedMode, leaving the mode flags and the
				// info text as they were.
				int remenber = SessionManager.getInstance(mActivity)
						.getRememberMe();
				String mode = SessionManager.getInstance(mActivity).getRideMode();
				
				if (remenber == 1) {
					remember_me_img.setBackgroundResource(R.drawable.cheked_icon);
				} else {
					remember_me_img.setBackgroundResource(R.drawable.unchecked_icon);
				}				
								
				if (mode.equalsIgnoreCase(mActivity.getString(R.string.lite_mode_save))) {
					alreadySelectedMode = "l";
					lite_mode_check_icon.setVisibility(View.VISIBLE);
					advance_mode_check_icon.setVisibility(View.GONE);
				} else {
					alreadySelectedMode = "a";
					lite_mode_check_icon.setVisibility(View.GONE);
					advance_mode_check_icon.setVisibility(View.VISIBLE);
				}
			}
		};

		return mListener;
	}

	private void manageHeaderOFScreen() {

		VVDNAndroidAppUtils.showLog(TAG, "Managing headers");
		// In the slider hosts the left header gets the menu drawable and headerViewClickListener;
		// elsewhere no click listener is passed and the left side gets no drawable.
		if (mActivity instanceof RiderMainSliderView
				|| mActivity instanceof RiderLiteModeMainSliderView) {
			VVDNAndroidAppUtils.showLog(TAG,
					"Managing Headers inside Main Slider View ");
			HeaderViewManager.getInstance().InitializeHeaderView(null, mView,
					headerViewClickListener());
			HeaderViewManager.getInstance().setHeading(mActivity, true,
					mActivity.getResources().getString(R.string.ride_mode),
					false);
			HeaderViewManager.getInstance().setLeftSideHeaderView(true, false,
					R.drawable.menu, "");
			HeaderViewManager.getInstance().setRightSideHeaderView(false,
					false, 0, "");

		} else {
			VVDNAndroidAppUtils.showLog(TAG,
					"Managing Header inside RIde Mode HAndling");
			HeaderViewManager.getInstance().InitializeHeaderView(null, mView,
					null);
			HeaderViewManager.getInstance().setHeading(mActivity, true,
					mActivity.getResources().getString(R.string.ride_mode),
					false);
			HeaderViewManager.getInstance().setLeftSideHeaderView(false, false,
					0, "");
			HeaderViewManager.getInstance().setRightSideHeaderView(false,
					false, 0, "");
		}

	}

	private HeaderViewClickListener headerViewClickListener() {
		HeaderViewClickListener mListener = new HeaderViewClickListener() {

			@Override
			public void onClickOfHeaderRightView() {
			}

			@Override
			public void onClickOfHeaderLeftView() {
				// Opens the left sliding menu through the static instance of whichever slider
				// activity hosts this fragment; any other host gets no action.
				if (mActivity instanceof RiderMainSliderView) {
					RiderMainSliderView.mMainSliderViewInstance.startLeftSlidingMenu();
					RiderMainSliderView.mSlideMenu.open(false, true);
				} else if (mActivity instanceof RiderLiteModeMainSliderView) {
					RiderLiteModeMainSliderView.mMainSliderViewInstance
							.startLeftSlidingMenu();
					RiderLiteModeMainSliderView.mSlideMenu
							.open(false, true);
				}
			}
		};
		return mListener;
	}

	private void assignClicks() {

		/**
		 * This click gives the user the option to choose Advance Mode
		 */
		
		advaned_mode_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Tapping a mode row only changes local state, namely the flags, icons, message
				// and selectedMode; nothing is sent until the go row is tapped.
				isAdvanceMode = true;
				isLiteMode = false;
				lite_mode_check_icon.setVisibility(View.GONE);
				advance_mode_check_icon.setVisibility(View.VISIBLE);
				selectedMode = "a";
				info_about_selected_mode.setText(mActivity.getResources()
						.getString(R.string.advance_mode_msg));
			}
		});

		
		/**
		 * This click gives the user the option to choose Lite Mode
		 */
		
		lite_mode_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				isLiteMode = true;
				isAdvanceMode = false;
				lite_mode_check_icon.setVisibility(View.VISIBLE);
				advance_mode_check_icon.setVisibility(View.GONE);
				selectedMode = "l";
				info_about_selected_mode.setText(mActivity.getResources()
						.getString(R.string.lite_mode_msg));
			}
		});

		/**
		 * This click toggles the remember me check
		 */
		
		remember_me_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				// Flips isSelected and the icon together; the icon's first look comes from the
				// loaded remember flag, which may not match isSelected's starting value of true.
				if (!isSelected) {
					isSelected = true;
					remember_me_img
							.setBackgroundResource(R.drawable.cheked_icon);
				} else {
					isSelected = false;
					remember_me_img
							.setBackgroundResource(R.drawable.unchecked_icon);
				}
			}
		});// End Logic of Performing Check box selection logic

		
		/**
		 * This click performs to Handle Processing for Selected Mode
		 */
		
		go_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Compares codes case-insensitively. Example: loaded "l" and a second tap on lite
				// gives the same-mode toast. Before any tap selectedMode is null, equalsIgnoreCase
				// returns false, and the request goes out using the current flags.
				if (alreadySelectedMode.equalsIgnoreCase(selectedMode)) {
					VVDNAndroidAppUtils.showToast(mActivity,
							mActivity.getResources().getString(
									R.string.same_mode_selceted));
				} else {

					// The request carries the mode code and 1 or 0 for remember, and each mode has
					// its own response listener.
					if (isAdvanceMode) {
						if (isSelected) {
							new RiderSetTripModeAPIHandler(mActivity, "a", 1,
									onSettingAdvanceMode());
						} else {
							new RiderSetTripModeAPIHandler(mActivity, "a", 0,
									onSettingAdvanceMode());
						}
					} else if (isLiteMode) {
						if (isSelected) {
							new RiderSetTripModeAPIHandler(mActivity, "l", 1,
									onSettingLiteMode());
						} else {
							new RiderSetTripModeAPIHandler(mActivity, "l", 0,
									onSettingLiteMode());
						}
					}
				}

			}
		});

	}

	/**
	 * It will send Ride Mode to Server and Server will Respond back for
	 * Confirmation Of it. Moving User to Next Flow to it.
	 */
	
	private WebAPIResponseListener onSettingAdvanceMode() {

		WebAPIResponseListener mListener = new WebAPIResponseListener() {

			@Override
			public void onSuccessOfResponse(Object... arguments) {
				if (arguments[0].toString() != null) {
					// Only a reply that getReponseStatus reports as successful moves on; a failed
					// status does nothing visible.
					boolean status = WebserviceAPISuccessFailManager
							.getInstance().getReponseStatus(
									arguments[0].toString());
					if (status == true) {
						try {
							JSONObject mDataJsonObject = new JSONObject(
									arguments[0].toString())
									.getJSONObject("data");
							// getString and getInt throw JSONException when a key is missing,
							// which skips the session save and all navigation below.
							String ride_mode = mDataJsonObject
									.getString("trip_mode");
							int remember_mode = mDataJsonObject
									.getInt("remember_mode");

							// The session stores the mode the server reports, not the one
							// requested, so a reply of "l" saves lite even in this advanced
							// listener.
							if (ride_mode != null && !ride_mode.isEmpty()) {
								VVDNAndroidAppUtils.showLog(TAG, "Ride Mode "
										+ ride_mode);
								if (ride_mode.equalsIgnoreCase("l")) {
									SessionManager.getInstance(mActivity)
											.setRideMode(
													mActivity.getResources()
															.getString(
																	R.string.lite_mode_save),
													remember_mode);

								} else {
									SessionManager
											.getInstance(mActivity)
											.setRideMode(
													mActivity
															.getResources()
															.getString(
																	R.string.advance_mode_save),
													remember_mode);
								}
							}
							// Resets the slide-menu flag before tearing down the activities
							// tracked in the global stack.
							GlobalConfig.IS_SLIDE_MENU_FRAGMENT_PUSHED = false;
							// Always removes the first entry until the stack is empty
							for (int i = 0; GlobalConfig.mActivityStack.size() > 0; i++) {
								VVDNAndroidAppUtils
										.showLog(
												TAG,
												"Setting Rider Advance Mode :"
														+ GlobalConfig.mActivityStack
																.get(i));
								// A lite slider found in the stack also has its static reference
								// cleared before it is finished, so checks on that reference see
								// it as gone.
								if (GlobalConfig.mActivityStack.get(i) instanceof RiderLiteModeMainSliderView) {
									VVDNAndroidAppUtils
											.showLog(TAG,
													"Removing Rider Lite MAin SLder View");
									RiderLiteModeMainSliderView.mActivity = null;
								}
								GlobalConfig.mActivityStack.get(i).finish();
								GlobalConfig.mActivityStack.remove(i);
								i--;
							}

							// Replaces the emptied list with a fresh one before the GPS settings
							// screen is started from this fragment's activity.
							GlobalConfig.mActivityStack = new ArrayList<Activity>();

							mActivity.startActivity(new Intent(mActivity,
									GpsSettingScreen.class));
							// Clears the lite slider reference again, so of the two checks below
							// only the standard slider's fragment stack can be cleared here.
							RiderLiteModeMainSliderView.mActivity = null;
							if (RiderMainSliderView.mActivity != null) {
								if (RiderMainSliderView.mFragmentStack != null) {
									RiderMainSliderView.mMainSliderViewInstance
											.removeAllOldFragment();
								}
							} else if (RiderLiteModeMainSliderView.mActivity != null) {
								if (RiderLiteModeMainSliderView.mFragmentStack != null) {
									RiderLiteModeMainSliderView.mMainSliderViewInstance
											.removeAllOldFragment();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public void onFailOfResponse(Object... arguments) {
				// Pulls the server's message out of the failed reply and shows it in a dialog
				// labelled "Ok".
				String message = WebserviceAPISuccessFailManager.getInstance()
						.getReponseMessage(arguments[0].toString());
				AppDialogUtils.showMessageChooseDialog(mActivity,
						message, "Ok", null);
			}

		};

		return mListener;
	}

	private WebAPIResponseListener onSettingLiteMode() {
		WebAPIResponseListener mListener = new WebAPIResponseListener() {

			@Override
			public void onSuccessOfResponse(Object... arguments) {
				if (arguments[0].toString() != null) {
					boolean status = WebserviceAPISuccessFailManager
							.getInstance().getReponseStatus(
									arguments[0].toString());
					if (status == true) {
						try {
							// Clears the standard slider's static reference first, so the check
							// that follows can only clear the lite slider's fragments.
							RiderMainSliderView.mActivity = null;
							if (RiderMainSliderView.mActivity != null) {
								if (RiderMainSliderView.mFragmentStack != null) {
									RiderMainSliderView.mMainSliderViewInstance
											.removeAllOldFragment();
								}
							} else if (RiderLiteModeMainSliderView.mActivity != null) {
								if (RiderLiteModeMainSliderView.mFragmentStack != null) {
									RiderLiteModeMainSliderView.mMainSliderViewInstance
											.removeAllOldFragment();
								}
							}

							JSONObject mDataJsonObject = new JSONObject(
									arguments[0].toString())
									.getJSONObject("data");
							String ride_mode = mDataJsonObject
									.getString("trip_mode");
							int remember_mode = mDataJsonObject
									.getInt("remember_mode");
							if (ride_mode != null && !ride_mode.isEmpty()) {

								VVDNAndroidAppUtils.showLog(TAG, "Ride Mode "
										+ ride_mode);
								// Both codes are matched explicitly here, so an unknown trip_mode
								// saves nothing, whereas the advanced listener treats any value
								// other than "l" as advanced.
								if (ride_mode.equalsIgnoreCase("a")) {
									SessionManager.getInstance(mActivity)
											.setRideMode(
													mActivity.getResources()
															.getString(
																	R.string.advance_mode_save),
													remember_mode);

								} else if (ride_mode.equalsIgnoreCase("l")) {
									SessionManager.getInstance(mActivity)
											.setRideMode(
													mActivity
															.getResources()
															.getString(
																	R.string.lite_mode_save),
													remember_mode);
								}
							}
							GlobalConfig.IS_SLIDE_MENU_FRAGMENT_PUSHED = false;
							// Always removes the first entry until the stack is empty
							for (int i = 0; GlobalConfig.mActivityStack.size() > 0; i++) {
								VVDNAndroidAppUtils
										.showLog(
												TAG,
												"Setting Rider Lite Mode :"
														+ GlobalConfig.mActivityStack
																.get(i));
								// Mirrors the advanced flow: a standard slider found in the stack
								// has its static reference cleared before it is finished.
								if (GlobalConfig.mActivityStack.get(i) instanceof RiderMainSliderView) {
									VVDNAndroidAppUtils.showLog(TAG,
											"Removing Rider MAin SLider View");
									RiderMainSliderView.mActivity = null;
								}
								GlobalConfig.mActivityStack.get(i).finish();
								GlobalConfig.mActivityStack.remove(i);
								i--;
							}

							GlobalConfig.mActivityStack = new ArrayList<Activity>();

							// No slider fragment cleanup follows this start, since that step ran
							// before the reply was parsed.
							mActivity.startActivity(new Intent(mActivity,
									GpsSettingScreen.class));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public void onFailOfResponse(Object... arguments) {
				// Checks that the argument array is present before reading the server message for
				// the dialog.
				if (arguments != null) {
					String message = WebserviceAPISuccessFailManager
							.getInstance().getReponseMessage(
									arguments[0].toString());
					AppDialogUtils.showMessageChooseDialog(mActivity,
							message, "Ok", null);
				}
			}
		};

		return mListener;
	}

}
