package com.app.bike;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.app.bike.iHelper.ChoiceDialogClickListener;
import com.app.bike.utils.AppDialogUtils;
import com.app.bike.utils.GlobalConfig;

import java.util.Stack;

/**
 * This class is for managing the option screen for ride mode.
 */
public class RideModeHandling extends FragmentActivity {

	private String TAG = RideModeHandling.class.getSimpleName();
	public static Activity mActivity;
	/**
	 * Static and recreated in every onCreate, so a second instance resets the stack the first one
	 * was using.
	 */
	private static Stack<Fragment> mFragmentStack;
	Intent mIntent;
	String intentType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ride_mode_handling);
		initViews();
	}

	private void initViews() {

		mActivity = this;

		GlobalConfig.mActivityStack.add(mActivity);

		mFragmentStack = new Stack<Fragment>();

		mIntent = getIntent();
		RideModeOptionScreen mFragment = new RideModeOptionScreen();
		pushFragment(mFragment);

	}

	// This method is used to push fragment on main container
	public void pushFragment(Fragment mFragment) {

		try {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.ride_mode_attach_layout, mFragment);
			transaction.addToBackStack(null);
			// State loss is allowed so a push after onSaveInstanceState does not throw; such a
			// transaction may be lost on restore.
			transaction.commitAllowingStateLoss();
			// The local stack grows here; popFragment never removes from it, while onBackPressed
			// pops it together with the fragment back stack.
			mFragmentStack.add(mFragment);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void popFragment(Fragment mFragment) {

		try {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			if (mFragment != null) {

				ft.remove(mFragment);
				ft.detach(mFragment);
			}
			ft.commit();
			// The back stack entry is popped after the removal so the fragment manager does not
			// keep a record for a fragment already gone.
			getSupportFragmentManager().popBackStack();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {

			// The exit prompt appears only while exactly one fragment has been pushed; with more,
			// back pops the top fragment through super.onBackPressed().
			if (mFragmentStack.size() > 1) {
				mFragmentStack.pop();
				super.onBackPressed();
			} else if (mFragmentStack.size() == 1) {
				
			AppDialogUtils.showDialogWithOptions(mActivity,
					getResources().getString(R.string.do_you_want_to_exit), getResources().getString(R.string.yes),
						getResources().getString(R.string.no), AppExitManager());
				
			} 
	}

	private ChoiceDialogClickListener AppExitManager() {
		ChoiceDialogClickListener mClickListener = new ChoiceDialogClickListener() {

			@Override
			public void onClickOfPositive() {
				finish();
			}

			@Override
			public void onClickOfNegative() {

			}
		};
		return mClickListener;
	}


}
