/*
 * Runs the pillion's left sliding menu: it shows the signed-in pillion's name and picture and
 * turns taps on menu entries into fragment changes in PillionMainSliderView. Before most switches
 * it stops the trip-status and nearby-rider polling and sets the shared pause flags. The static
 * currentSelectedTabId records the entry on screen, so tapping the current entry again only closes
 * the menu. Sign-out goes through a yes/no dialog and PillionLogoutAPIHandler, and only a
 * successful response clears the session and restarts at SplashScreen. The static fields expose
 * the activity, this instance, the profile image view and the trip-status control to other code.
 */
package com.app.bike.pillion.control;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bike.AboutUs;
import com.app.bike.R;
import com.app.bike.SplashScreen;
import com.app.bike.application.BikerApplicationController;
import com.app.bike.control.PillionCheckTripStatusControl;
import com.app.bike.control.PillionHomeViewRidersControl;
import com.app.bike.iHelper.ChoiceDialogClickListener;
import com.app.bike.pillion.PillionHomeScreen;
import com.app.bike.pillion.PillionMainSliderView;
import com.app.bike.pillion.PillionRateCardScreen;
import com.app.bike.pillion.PillionSettingScreen;
import com.app.bike.pillion.PillionTripHistory;
import com.app.bike.pillion.PillionViewProfile;
import com.app.bike.prefrence.SessionManager;
import com.app.bike.utils.AppDialogUtils;
import com.app.bike.utils.GlobalConfig;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.view.custom.RoundedImageView;
import com.app.bike.webservice.PillionLogoutAPIHandler;
import com.app.bike.webservice.ihelper.WebAPIResponseListener;

import java.io.File;

public class PillionLeftSlidingMenuControl implements View.OnClickListener {

	public static String currentViewName = "";
	public static String currentSelectedTabId = "";
	private LinearLayout pillion_slider_pic_layout;
	private RelativeLayout pillion_home_layout, pillion_tripHistory_layout,
			pillion_rateCard_layout, pillion_signOut_layout, 
			pillion_setting_layout,pillion_about_us_rl;
	public static Activity mActivity;
	public static PillionLeftSlidingMenuControl mSlidingMenuControl;
	private TextView mPillionNameText;
	public static RoundedImageView pillion_image;
	private String TAG = PillionLeftSlidingMenuControl.class
			.getSimpleName();
	public static PillionCheckTripStatusControl mPillionCheckTripStatusControl;
	PillionViewProfile mPillionViewProfile ;

	/**
	 * The order matters: views must be looked up in initSlidingView before assignClicks attaches
	 * listeners, and the trip-status control must exist before any click can stop its polling.
	 */
	public PillionLeftSlidingMenuControl(Activity mAct) {
		mActivity = mAct;
		mSlidingMenuControl = this;
		initSlidingView();
		mPillionCheckTripStatusControl = new PillionCheckTripStatusControl(mActivity);
		mPillionViewProfile = new PillionViewProfile();
		assignClicks();
		// A new menu starts with Home selected, as the rider's menu does.
		currentSelectedTabId = "HOME";
	}

	private void initSlidingView() {

		pillion_slider_pic_layout = (LinearLayout) mActivity
				.findViewById(R.id.pillion_slider_pic_layout);

		pillion_home_layout = (RelativeLayout) mActivity
				.findViewById(R.id.pillion_home_layout);

		pillion_tripHistory_layout = (RelativeLayout) mActivity
				.findViewById(R.id.pillion_tripHistory_layout);

		pillion_rateCard_layout = (RelativeLayout) mActivity
				.findViewById(R.id.pillion_ratecard_layout);

		pillion_setting_layout = (RelativeLayout) mActivity
				.findViewById(R.id.pillion_setting_layout);
		
		pillion_signOut_layout = (RelativeLayout) mActivity
				.findViewById(R.id.pillion_signOut_layout);

		pillion_image = (RoundedImageView) mActivity
				.findViewById(R.id.pillion_image);
		pillion_about_us_rl = (RelativeLayout)
				mActivity.findViewById(R.id.pillion_about_us_rl);
		mPillionNameText = (TextView) mActivity.findViewById(R.id.pillion_name);

		// The name and image path come from the session's user details map; the path only decides
		// whether a local picture is tried.
		String name = (String) SessionManager.getInstance(mActivity).getUserDetails().get("name");

		mPillionNameText.setText(name);

		String image_path = (String) SessionManager.getInstance(mActivity).getUserDetails().get("imagepath");

		if (image_path != null && !image_path.isEmpty())
		{
			// The picture is always read from the fixed pillion_profile_image.jpg under
			// .Pick_Up/pillion, whatever path the session holds; a missing file falls back to the
			// user drawable.
			File file = new File(
					Environment.getExternalStorageDirectory()
					+ "/.Pick_Up/pillion",
					"pillion_profile_image.jpg");
			if (file.exists()) {
				VVDNAndroidAppUtils.showLog(TAG,
						"pic from image_folder" + file);
				Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
				pillion_image.setImageBitmap(bmp);
			} else {
				VVDNAndroidAppUtils.showLog(TAG, "no image");
				pillion_image.setImageDrawable(mActivity.getResources()
						.getDrawable(R.drawable.user));
			}
		}
		else {
			VVDNAndroidAppUtils.showLog(TAG,
					"setting image during init");
			pillion_image.setImageDrawable(mActivity.getResources()
					.getDrawable(R.drawable.user));
		}
	}

	private void assignClicks() {
		pillion_home_layout.setOnClickListener(this);
		pillion_tripHistory_layout.setOnClickListener(this);
		pillion_rateCard_layout.setOnClickListener(this);
		pillion_signOut_layout.setOnClickListener(this);
		pillion_slider_pic_layout.setOnClickListener(this);
		pillion_setting_layout.setOnClickListener(this);
		pillion_about_us_rl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each navigation entry follows one pattern: stop polling, and if the entry differs from
		// currentSelectedTabId, record it, call removeAllOldNotHomeFragment and push a new
		// fragment, then close the menu.
		switch (v.getId()) {
		case R.id.pillion_slider_pic_layout:

			// The profile entry cancels queued requests tagged check_trip_api and
			// view_nearby_riders, and unlike the others it leaves GlobalConfig.isPollingPaused
			// unchanged.
			BikerApplicationController.getInstance().getRequestQueue()
			.cancelAll("check_trip_api");
			BikerApplicationController.getInstance().getRequestQueue()
			.cancelAll("view_nearby_riders");

			AppDialogUtils.stopPolling();
			PillionHomeViewRidersControl.getInstance();
			PillionHomeViewRidersControl.isPillionHomeRiderPolling = true;
			mPillionCheckTripStatusControl.stopPillionCheckTripStatusPolling();
			
			PillionHomeViewRidersControl.getInstance().stopPillionHomeRiderPolling();
			if(!currentSelectedTabId.equalsIgnoreCase("PROFILE"))
			{
				currentSelectedTabId = "PROFILE";
				PillionMainSliderView.mMainSliderViewInstance.removeAllOldNotHomeFragment();
				PillionMainSliderView.mMainSliderViewInstance.pushFragment(new PillionViewProfile());
				AppDialogUtils.stopPolling();
			}

			PillionMainSliderView.mSlideMenu.close(true);
			break;

		case R.id.pillion_home_layout:
			// Home stops only the trip-status polling, not the nearby-rider polling.
			mPillionCheckTripStatusControl.stopPillionCheckTripStatusPolling();
			GlobalConfig.isPollingPaused = true;
			if(!currentSelectedTabId.equalsIgnoreCase("HOME"))
			{
				// lastElement needs a non-empty fragment stack. Only one back step is taken; the
				// other entries call removeAllOldNotHomeFragment before each push.
				if(!(PillionMainSliderView.mFragmentStack.lastElement() instanceof PillionHomeScreen))
				{
					PillionMainSliderView.mMainSliderViewInstance.onBackPressed();
				}
			}
			// Set unconditionally, so Home is recorded even when the stack already showed the home
			// screen.
			currentSelectedTabId = "HOME";
			PillionMainSliderView.mSlideMenu.close(true);
			break;

		case R.id.pillion_tripHistory_layout:
			PillionHomeViewRidersControl.getInstance();
			PillionHomeViewRidersControl.isPillionHomeRiderPolling = true;
			mPillionCheckTripStatusControl.stopPillionCheckTripStatusPolling();
			PillionHomeViewRidersControl.getInstance().stopPillionHomeRiderPolling();
			GlobalConfig.isPollingPaused = true;
			if(!currentSelectedTabId.equalsIgnoreCase("HISTORY"))
			{
				currentSelectedTabId = "HISTORY";
				AppDialogUtils.stopPolling();
				PillionMainSliderView.mMainSliderViewInstance.removeAllOldNotHomeFragment();
				PillionMainSliderView.mMainSliderViewInstance.pushFragment(new PillionTripHistory());
			}
			PillionMainSliderView.mSlideMenu.close(true);
			break;

		case R.id.pillion_ratecard_layout:
			PillionHomeViewRidersControl.getInstance();
			PillionHomeViewRidersControl.isPillionHomeRiderPolling = true;
			mPillionCheckTripStatusControl.stopPillionCheckTripStatusPolling();
			PillionHomeViewRidersControl.getInstance().stopPillionHomeRiderPolling();
			GlobalConfig.isPollingPaused = true;
			if(!currentSelectedTabId.equalsIgnoreCase("RATE CARD"))
			{
				currentSelectedTabId = "RATE CARD";
				PillionMainSliderView.mMainSliderViewInstance.removeAllOldNotHomeFragment();
				PillionMainSliderView.mMainSliderViewInstance.pushFragment(new PillionRateCardScreen());
				AppDialogUtils.stopPolling();
			}
			PillionMainSliderView.mSlideMenu.close(true);
			break;

		case R.id.pillion_setting_layout:
			PillionHomeViewRidersControl.getInstance();
			PillionHomeViewRidersControl.isPillionHomeRiderPolling = true;
			mPillionCheckTripStatusControl.stopPillionCheckTripStatusPolling();
			PillionHomeViewRidersControl.getInstance().stopPillionHomeRiderPolling();
			GlobalConfig.isPollingPaused = true;
			if (!currentSelectedTabId
					.equalsIgnoreCase("SETTING")) {

				currentSelectedTabId = "SETTING";
				PillionMainSliderView.mMainSliderViewInstance
				.removeAllOldNotHomeFragment();
				PillionMainSliderView.mMainSliderViewInstance
				.pushFragment(new PillionSettingScreen());
				AppDialogUtils.stopPolling();

			}
			PillionMainSliderView.mSlideMenu.close(true);
			break;
		case R.id.pillion_about_us_rl:
			PillionHomeViewRidersControl.getInstance();
			PillionHomeViewRidersControl.isPillionHomeRiderPolling = true;
			mPillionCheckTripStatusControl.stopPillionCheckTripStatusPolling();
			PillionHomeViewRidersControl.getInstance().stopPillionHomeRiderPolling();
			// Unlike the other entries, About Us calls stopPolling before the tab check, so it
			// runs even when About Us is already shown.
			AppDialogUtils.stopPolling();
			GlobalConfig.isPollingPaused = true;
			if (!currentSelectedTabId
					.equalsIgnoreCase("ABOUTUS")) {
				currentSelectedTabId = "ABOUTUS";
				PillionMainSliderView.mMainSliderViewInstance
				.removeAllOldNotHomeFragment();
				PillionMainSliderView.mMainSliderViewInstance
				.pushFragment(new AboutUs());

			}
			PillionMainSliderView.mSlideMenu.close(true);
			break;
		// Sign-out stops polling and closes the menu before asking; currentSelectedTabId is left
		// unchanged, and declining leaves the session and the current screen as they were.
		case R.id.pillion_signOut_layout:

			PillionHomeViewRidersControl.getInstance();
			PillionHomeViewRidersControl.isPillionHomeRiderPolling = true;
			mPillionCheckTripStatusControl.stopPillionCheckTripStatusPolling();
			PillionHomeViewRidersControl.getInstance().stopPillionHomeRiderPolling();
			PillionMainSliderView.mSlideMenu.close(true);
			AppDialogUtils.showDialogWithOptions(mActivity, mActivity
					.getResources().getString(R.string.signout_alert),
					mActivity.getResources().getString(R.string.yes),
					mActivity.getResources().getString(R.string.no),
					signoutManager());

			break;

		default:
			break;
		}

	}

	/**
	 * Only the positive choice starts the logout request; the negative choice does nothing.
	 */
	private ChoiceDialogClickListener signoutManager() {
		ChoiceDialogClickListener mChoiceDialogClickListener = new ChoiceDialogClickListener() {

			@Override
			public void onClickOfPositive() {
				//person signout
				new PillionLogoutAPIHandler(mActivity, ApiResponseListener());
			}

			@Override
			public void onClickOfNegative() {

			}
		};
		return mChoiceDialogClickListener;
	}

	/**
	 * Local teardown happens only after the server accepts the logout: fragments are removed,
	 * SplashScreen is started, this activity finishes, and the session is cleared last. A failure
	 * shows a try-again message with no listener and keeps the user signed in.
	 */
	private WebAPIResponseListener ApiResponseListener() {
		WebAPIResponseListener mListener = new WebAPIResponseListener() {

			@Override
			public void onSuccessOfResponse(Object... arguments)
			{
				
				PillionMainSliderView.mMainSliderViewInstance.removeAllOldFragment();
				mActivity.startActivity(new Intent(mActivity, SplashScreen.class));
				mActivity.finish();
				AppDialogUtils.stopPolling();
				SessionManager.getInstance(mActivity).logoutUser();
			}

			@Override
			public void onFailOfResponse(Object... arguments) {

				AppDialogUtils.showMessageChooseDialog(mActivity, mActivity
						.getResources().getString(R.string.try_again),
						mActivity.getResources().getString(R.string.ok), null);

			}
		};

		return mListener;
	}

	/**
	 * The name is posted to the UI thread, so this can be called from a background thread; the
	 * method returns at once, possibly before the text has changed.
	 */
	public String updateDataOnSlidingMenu(final String sliding_name) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mPillionNameText.setText(sliding_name);
			}
		});
		return sliding_name;
	}
}
