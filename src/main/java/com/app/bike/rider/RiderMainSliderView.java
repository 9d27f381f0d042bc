/*
 * Hosts the rider's main screens inside a slide menu: on content change it sets the slide layouts,
 * then opens a first fragment chosen from the "rider_login_intent" extra. pushFragment and
 * popFragment change the fragment transactions, and mFragmentStack mirrors them so back handling
 * can inspect the top fragment. Back on a lone home or rating fragment asks to exit, while other
 * back presses pop both the back stack and the mirror. The static fields expose the latest
 * instance, its slide menu and its stack to other classes.
 */
package com.app.bike.rider;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.app.bike.Model.RiderCheckTripStatusModel;
import com.app.bike.R;
import com.app.bike.application.BikerApplicationController;
import com.app.bike.control.GPSTracker;
import com.app.bike.iHelper.ChoiceDialogClickListener;
import com.app.bike.rider.control.RiderLeftSlidingMenuControl;
import com.app.bike.utils.AppDialogUtils;
import com.app.bike.utils.GlobalConfig;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.view.custom.BaseSlideMenuActivity;

import java.util.Stack;

import me.tangke.slidemenu.SlideMenu;

public class RiderMainSliderView extends BaseSlideMenuActivity {
	private String TAG = RiderMainSliderView.class.getSimpleName();

	/**
	 * These static fields are replaced by each new instance, so other classes always see the most
	 * recently created screen.
	 */
	public static Stack<Fragment> mFragmentStack;
	public static SlideMenu mSlideMenu;
	public static Activity mActivity;
	Intent mMainViewIntent;
	String intentType;
	public static RiderMainSliderView mMainSliderViewInstance;
	GPSTracker mTracker;

	/**
	 * setSlideRole is given the full layout and then the menu layout. mSlideMenu must be set
	 * before initViews, which calls startLeftSlidingMenu on it.
	 */
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		setSlideRole(R.layout.slider_menu_holder); // full layout
		setSlideRole(R.layout.rider_slider_menu); // menu layout

		mSlideMenu = getSlideMenu();

		initViews();
		VVDNAndroidAppUtils.showLog(TAG, "In Rider Main SLider View");
		// Created after initViews so that the static mActivity already points to this instance.
		new RiderLeftSlidingMenuControl(mActivity); // handle slider menu clicks
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		VVDNAndroidAppUtils.showLog(TAG, "on New Intent called");
	}

	private void initViews() {
		mActivity = this;
		GlobalConfig.mActivityStack.add(mActivity);

		mMainSliderViewInstance = this;

		startLeftSlidingMenu();

		// The stack is recreated every time the content changes. Back-stack entries restored
		// from an earlier instance are cleared first, so the new stack tracks every fragment shown.
		getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		mFragmentStack = new Stack<Fragment>();

		mMainViewIntent = getIntent();
		// The extra selects the first fragment. A missing extra opens the home screen with no
		// arguments.
		intentType = mMainViewIntent.getStringExtra("rider_login_intent");
		VVDNAndroidAppUtils.showErrorLog(TAG, ""+intentType);
		if (intentType != null) {	
			if (intentType.equals("move_to_rider_home")) {
				VVDNAndroidAppUtils.showLog(TAG, "Going to home Screen");
				
				RiderHomeScreeen mRiderHomeScreeen = new RiderHomeScreeen();
				Bundle mBundle = new Bundle();
				
				// The plain home mode needs active == 1, email verified != 0 and vehicle status ==
				// 1. For example, active 1 with email verified 0 switches to the deactivated mode.
				if(RiderCheckTripStatusModel.getInstance().getRider_active()==1 && RiderCheckTripStatusModel.getInstance().getRider_email_verified()!=0 && RiderCheckTripStatusModel.getInstance().getRider_vehicle_status()==1){
					mBundle.putString("rider_login_intent", "move_to_rider_home");
				}else{
					mBundle.putString("rider_login_intent", "move_to_rider_home_rider_deactivated");
				}
				
				mRiderHomeScreeen.setArguments(mBundle);
				pushFragment(mRiderHomeScreeen);
				startLeftSlidingMenu();
			}
			else if (intentType.equals("move_to_rider_home_request_sent")) {
				
				RiderHomeScreeen mRiderHomeScreeen = new RiderHomeScreeen();
				Bundle mBundle = new Bundle();
				mBundle.putString("rider_login_intent", "move_to_rider_home_request_sent");
				mRiderHomeScreeen.setArguments(mBundle);
				pushFragment(mRiderHomeScreeen);
			} 
			else if (intentType.equals("move_to_rider_on_trip_arrived_now")) {
				
				RiderHomeScreeen mRiderHomeScreeen = new RiderHomeScreeen();
				Bundle mBundle = new Bundle();
				mBundle.putString("rider_login_intent", "move_to_rider_on_trip_arrived_now");
				mRiderHomeScreeen.setArguments(mBundle);
				pushFragment(mRiderHomeScreeen);
			}
			else if (intentType.equals("move_to_rider_on_trip_start_trip")) {
				
				RiderHomeScreeen mRiderHomeScreeen = new RiderHomeScreeen();
				Bundle mBundle = new Bundle();
				mBundle.putString("rider_login_intent", "move_to_rider_on_trip_start_trip");
				mRiderHomeScreeen.setArguments(mBundle);
				pushFragment(mRiderHomeScreeen);
			}
			else if (intentType.equals("move_to_rider_on_trip_end")) {
				
				RiderHomeScreeen mRiderHomeScreeen = new RiderHomeScreeen();
				Bundle mBundle = new Bundle();
				mBundle.putString("rider_login_intent", "move_to_rider_on_trip_end");
				mRiderHomeScreeen.setArguments(mBundle);
				pushFragment(mRiderHomeScreeen);
				
			}
			
			else if (intentType.equals("move_to_rider_rate")) {
				RiderRatingScreen mRiderRatingScreen = new RiderRatingScreen();
				pushFragment(mRiderRatingScreen);
				
			} else {
				
				// Any other non-null value falls back to the plain home mode without the status
				// check.
				RiderHomeScreeen mRiderHomeScreeen = new RiderHomeScreeen();
				Bundle mBundle = new Bundle();
				mBundle.putString("rider_login_intent", "move_to_rider_home");
				mRiderHomeScreeen.setArguments(mBundle);
				pushFragment(mRiderHomeScreeen);
			}
			
		} else {
			RiderHomeScreeen mRiderHomeScreeen = new RiderHomeScreeen();
			pushFragment(mRiderHomeScreeen);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		NotificationManager Nmang = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears every notification this app has posted each time the screen comes to the front.
		Nmang.cancelAll();
		VVDNAndroidAppUtils.showLog(TAG, "On Resume");
	}

	/**
	 * Uses add rather than replace, so earlier fragments stay underneath. Each push is put on the
	 * back stack, and the commit is allowed after state is saved. If an exception is thrown before
	 * the last line, the mirror stack is left unchanged.
	 */
	public void pushFragment(Fragment mFragment) {
		try {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.SliderMainLayout, mFragment);
			transaction.addToBackStack(null);
			transaction.commitAllowingStateLoss();
			mFragmentStack.add(mFragment);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the fragment and pops one back-stack entry even when mFragment is null.
	 * mFragmentStack is not touched, so callers must update it themselves.
	 */
	public void popFragment(Fragment mFragment) {
		try {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			if (mFragment != null) {
				ft.remove(mFragment);
				ft.detach(mFragment);
			}
			ft.commitAllowingStateLoss();
			getSupportFragmentManager().popBackStack();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// Exiting needs confirmation only when a single root fragment is left. Otherwise the back
		// press is handled normally and the stack is popped to match. An emptied stack leaves no
		// fragment to inspect.
		if (mFragmentStack.size() == 1 && (mFragmentStack.lastElement() instanceof RiderRatingScreen || mFragmentStack.lastElement() instanceof RiderHomeScreeen)) {
			AppDialogUtils.showDialogWithOptions(mActivity, getResources().getString(R.string.do_you_want_to_exit),
					getResources().getString(R.string.yes), getResources().getString(R.string.no), AppExitManager());
		} else {
			// With stack [Home, Profile], the default handling pops the back-stack entry and the
			// mirror drops Profile. Home is then on top, so its header is refreshed and polling
			// restarts if the rider is active.
			super.onBackPressed();
			if (!mFragmentStack.isEmpty()) {
				mFragmentStack.pop();
			}
			if (mFragmentStack.isEmpty()) {
				return;
			}
			// Restores the profile screen's header when it becomes the top fragment again.
			if(mFragmentStack.lastElement() instanceof RiderViewProfile){
				RiderViewProfile fragment = (RiderViewProfile) mFragmentStack.lastElement();
				fragment.manageHeaderOfScreen();
			}
			if (mFragmentStack.lastElement() instanceof RiderHomeScreeen) {
				RiderLeftSlidingMenuControl.currentSelectedTabId = "HOME";
				GlobalConfig.IS_SLIDE_MENU_FRAGMENT_PUSHED = false;

				VVDNAndroidAppUtils.showLog("DEBUG",
						"*********************(mActivity ) Rider Home Screen ******************");
				RiderHomeScreeen mRiderHomeScreeen = (RiderHomeScreeen) mFragmentStack.lastElement();
				mRiderHomeScreeen.manageHeaderOfScreen();

				// Polling restarts only for an active rider (value 1).
				if (RiderCheckTripStatusModel.getInstance().getRider_active() == 1) {
					RiderHomeScreeen.mCheckTripStatusControl.startRiderCheckTripStatusPolling();
				}
			}
		}
	}

	private ChoiceDialogClickListener AppExitManager() {
		ChoiceDialogClickListener mClickListener = new ChoiceDialogClickListener() {

			@Override
			public void onClickOfPositive() {
				// Confirming exit clears the shared request queue and stops polling before
				// finishing, so no requests or polling continue after the screen closes.
				BikerApplicationController.serialRequestQueue = null;
				// stop polling
				AppDialogUtils.stopPolling();
				finish();
			}

			@Override
			public void onClickOfNegative() {
			}
		};
		return mClickListener;
	}
	/**
	 * Pops every fragment that isn't a home screen and removes it from the mirror. The index steps
	 * back after each removal so the shifted element is checked. For example, [Home, Profile,
	 * Rating] goes to [Home].
	 */
	public void removeAllOldNotHomeFragment() {
		try {
			for (int i = 0; i < mFragmentStack.size(); i++) {
				if (!(mFragmentStack.get(i) instanceof RiderHomeScreeen)) {
					popFragment(mFragmentStack.get(i));
					mFragmentStack.remove(i);
					i--;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void removeAllOldFragment() {
		try {
			for (int i = 0; i < mFragmentStack.size(); i++) {
				// The mirror is not changed inside the loop, so each fragment is popped in order,
				// and the list is cleared only afterwards.
				popFragment(mFragmentStack.get(i));
			}
			mFragmentStack.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// The alarm is stopped only when a vibrator is set, and both are stopped before the
		// activity is destroyed.
		if (GlobalConfig.mVibrator != null) {
			GlobalConfig.mVibrator.cancel();
			GlobalConfig.alarm.stop();
		}
		super.onDestroy();
	}

	public void startLeftSlidingMenu() {

		try {
			int slideDirectionFlag = mSlideMenu.getSlideDirection();
			// flag 2 enables sliding the left menu in
			slideDirectionFlag |= 2;
			mSlideMenu.setSlideDirection(slideDirectionFlag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void StopLeftSlidingMenu() {

		try {
			int slideDirectionFlag = mSlideMenu.getSlideDirection();
			// Clears only flag 2 and keeps any other direction flags.
			slideDirectionFlag &= ~2;
			mSlideMenu.setSlideDirection(slideDirectionFlag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
