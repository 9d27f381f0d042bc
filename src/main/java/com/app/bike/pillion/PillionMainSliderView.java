/*
 * Hosts the pillion side of the app as fragments inside a slide-menu activity. The activity keeps
 * static references to itself, its slide menu and a Stack of fragments that runs alongside the
 * support fragment back stack: pushFragment adds to both, while onBackPressed, popFragment and the
 * remove helpers shrink them. On creation initViews picks the first fragment from the
 * "pillion_login_intent" extra; a new intent instead clears all fragments and shows the push
 * handling screen. Back press steps down one fragment and refreshes the one revealed, or asks to
 * exit when one fragment remains or the rate screen is on top.
 */
package com.app.bike.pillion;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.app.bike.R;
import com.app.bike.control.GPSTracker;
import com.app.bike.control.PillionHomeViewRidersControl;
import com.app.bike.iHelper.ChoiceDialogClickListener;
import com.app.bike.pillion.control.PillionLeftSlidingMenuControl;
import com.app.bike.utils.AppDialogUtils;
import com.app.bike.utils.GlobalConfig;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.view.custom.BaseSlideMenuActivity;

import java.util.Stack;

import me.tangke.slidemenu.SlideMenu;

public class PillionMainSliderView extends BaseSlideMenuActivity {

    private String TAG = PillionMainSliderView.class.getSimpleName();

    /**
     * These static fields are reassigned in initViews, so they point at the last instance whose
     * initViews ran, and other classes reach the activity through them.
     */
    public static Activity mActivity;

    public static PillionMainSliderView mMainSliderViewInstance;

    /**
     * Records, in order, the fragments added through pushFragment; its top element is treated as
     * the visible fragment.
     */
    public static Stack<Fragment> mFragmentStack;

    Intent mMainViewIntent;

    public static SlideMenu mSlideMenu;

    String intentType;

    GPSTracker mTracker;

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        setSlideRole(R.layout.slider_menu_holder);
        setSlideRole(R.layout.pillion_slider_menu);
        // mSlideMenu must be set before initViews, because initViews calls startLeftSlidingMenu,
        // which reads it; a null there would be caught and the left slide would stay off.
        mSlideMenu = getSlideMenu();
        initViews();
        // Runs after initViews because mActivity is only assigned there.
        new PillionLeftSlidingMenuControl(mActivity);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        VVDNAndroidAppUtils.showLog(TAG, "on New Intent called");
        // Every tracked fragment is removed before the push screen is added, so that screen
        // becomes the only tracked fragment.
        removeAllOldFragment();
        pushFragment(new PillionPushHandlingScreen());
    }

    private void initViews() {
        mActivity = this;
        mMainSliderViewInstance = this;
        GlobalConfig.mActivityStack.add(mActivity);
        mMainSliderViewInstance.startLeftSlidingMenu();
        // Back-stack entries restored from an earlier instance are cleared first, so the new
        // stack tracks every fragment shown.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        mFragmentStack = new Stack<Fragment>();
        mMainViewIntent = getIntent();
        // Null when the activity was started without the extra; that case is handled by the final
        // else below.
        intentType = mMainViewIntent.getStringExtra("pillion_login_intent");
        VVDNAndroidAppUtils.showErrorLog(TAG, "" + intentType);
        if (intentType != null) {
            GlobalConfig.prevPollingRiderList.clear();
            // Each home variant passes its own key to PillionHomeScreen as the same-named
            // argument, and any unrecognised non-null value falls back to "move_to_pillion_home".
            // The trip and rate keys open their own screens with no arguments.
            if (intentType.equals("move_to_pillion_home")) {
                PillionHomeScreen mPillionHomeScreen = new PillionHomeScreen();
                Bundle mBundle = new Bundle();
                mBundle.putString("pillion_login_intent", "move_to_pillion_home");
                mPillionHomeScreen.setArguments(mBundle);
                pushFragment(mPillionHomeScreen);
            } else if (intentType.equals("move_to_pillion_home_request_sent")) {
                PillionHomeScreen mPillionHomeScreen = new PillionHomeScreen();
                Bundle mBundle = new Bundle();
                mBundle.putString("pillion_login_intent",
                        "move_to_pillion_home_request_sent");
                mPillionHomeScreen.setArguments(mBundle);
                pushFragment(mPillionHomeScreen);
            } else if (intentType.equals("move_to_pillion_on_trip")) {
                pushFragment(new PillionOnTripScreen());
                // RateUs
            } else if (intentType.equals("move_to_pillion_rate")) {
                pushFragment(new PillionRateUsScreen());

            } else if (intentType.equals("move_to_pillion_home_request_sent_first")) {
                PillionHomeScreen mPillionHomeScreen = new PillionHomeScreen();
                Bundle mBundle = new Bundle();
                mBundle.putString("pillion_login_intent", "move_to_pillion_home_request_sent_first");
                mPillionHomeScreen.setArguments(mBundle);
                pushFragment(mPillionHomeScreen);

            } else if (intentType.equals("move_to_pillion_home_request_sent_to_second")) {
                PillionHomeScreen mPillionHomeScreen = new PillionHomeScreen();
                Bundle mBundle = new Bundle();
                mBundle.putString("pillion_login_intent", "move_to_pillion_home_request_sent_to_second");
                mPillionHomeScreen.setArguments(mBundle);
                pushFragment(mPillionHomeScreen);

            } else if (intentType.equals("move_to_pillion_home_request_sent_to_third")) {
                PillionHomeScreen mPillionHomeScreen = new PillionHomeScreen();
                Bundle mBundle = new Bundle();
                mBundle.putString("pillion_login_intent", "move_to_pillion_home_request_sent_to_third");
                mPillionHomeScreen.setArguments(mBundle);
                pushFragment(mPillionHomeScreen);

            } else if (intentType.equals("move_to_pillion_home_request_sent_to_fourth")) {
                PillionHomeScreen mPillionHomeScreen = new PillionHomeScreen();
                Bundle mBundle = new Bundle();
                mBundle.putString("pillion_login_intent", "move_to_pillion_home_request_sent_to_fourth");
                mPillionHomeScreen.setArguments(mBundle);
                pushFragment(mPillionHomeScreen);

            } else if (intentType.equals("move_to_pillion_home_request_sent_to_fifth")) {
                PillionHomeScreen mPillionHomeScreen = new PillionHomeScreen();
                Bundle mBundle = new Bundle();
                mBundle.putString("pillion_login_intent", "move_to_pillion_home_request_sent_to_fifth");
                mPillionHomeScreen.setArguments(mBundle);
                pushFragment(mPillionHomeScreen);
            } else {
                PillionHomeScreen mPillionHomeScreen = new PillionHomeScreen();
                Bundle mBundle = new Bundle();
                mBundle.putString("pillion_login_intent", "move_to_pillion_home");
                mPillionHomeScreen.setArguments(mBundle);
                pushFragment(mPillionHomeScreen);
            }
        } else {
            // With no extra, home is shown without arguments; the earlier rider list is cleared on
            // this path just as on every other.
            pushFragment(new PillionHomeScreen());
            GlobalConfig.prevPollingRiderList.clear();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cancels every notification posted by this app each time the activity comes to the
        // foreground.
        NotificationManager Nmang = (NotificationManager)
                getApplicationContext().getSystemService(
                        Context.NOTIFICATION_SERVICE);
        Nmang.cancelAll();
        VVDNAndroidAppUtils.showLog(TAG, "On Resume");
    }

    /**
     * Adds rather than replaces, so earlier fragments stay in the container underneath. The
     * fragment is recorded in mFragmentStack only after the commit call returns; if the
     * transaction throws, it is not tracked.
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
     * Removes a fragment and pops one back-stack entry but leaves mFragmentStack unchanged, so
     * callers remove the entry themselves. With a null fragment an empty transaction is still
     * committed and one entry is still popped.
     */
    public void popFragment(Fragment mFragment) {
        try {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (mFragment != null) {
                ft.remove(mFragment);
                ft.detach(mFragment);
            }
            // Committing with state loss allowed lets the removal go through after state is
            // saved. One back-stack entry is popped for each removal, so a loop over the tracked
            // fragments empties the back stack as it empties the tracking stack. After state is
            // saved the pop itself throws, and only its entry is left behind.
            ft.commitAllowingStateLoss();
            getSupportFragmentManager().popBackStack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Stepping back needs more than one tracked fragment and a top that is not the rate
        // screen; otherwise the exit prompt is shown, so back never leaves the rating screen.
        if (mFragmentStack.size() != 1 && !(mFragmentStack.lastElement() instanceof PillionRateUsScreen)) {
            // The framework pops the top back-stack entry, and the matching pop below keeps
            // mFragmentStack in step with it.
            super.onBackPressed();
            mFragmentStack.pop();
            // Fragments are added, not replaced, so the revealed fragment was never rebuilt; its
            // header and profile data are redrawn here.
            if (mFragmentStack.lastElement() instanceof PillionViewProfile) {
                PillionViewProfile fragment = (PillionViewProfile) mFragmentStack
                        .lastElement();
                fragment.manageHeaderOfScreen();
                fragment.setPillionInfo();
            }
            // Returning home also re-enables the left menu, marks the HOME tab as selected and
            // restarts rider polling.
            if (mFragmentStack.lastElement() instanceof PillionHomeScreen) {
                PillionHomeScreen fragment = (PillionHomeScreen) mFragmentStack.lastElement();
                fragment.manageHeaderOfScreen();
                startLeftSlidingMenu();
                PillionLeftSlidingMenuControl.currentSelectedTabId = "HOME";
                PillionHomeViewRidersControl.getInstance().startPillionHomeRiderPolling();
            }
        } else {
            AppDialogUtils.showDialogWithOptions(mActivity, getResources().getString(
                    R.string.do_you_want_to_exit), getResources().getString(R.string.yes),
                    getResources().getString(R.string.no), AppExitManager());
        }
    }

    private ChoiceDialogClickListener AppExitManager() {
        ChoiceDialogClickListener mClickListener = new ChoiceDialogClickListener() {

            @Override
            public void onClickOfPositive() {
                // Finishes the activity and stops polling; the negative choice leaves the screen
                // as it is.
                PillionMainSliderView.this.finish();
                AppDialogUtils.stopPolling();
            }

            @Override
            public void onClickOfNegative() {

            }
        };
        return mClickListener;
    }

    /**
     * Remove not Pillion Home Screen
     */
    public void removeAllOldNotHomeFragment() {
        try {
            // i steps back after each removal because remove(i) shifts later fragments down one
            // place. Example: [Home, A, B] removes A at i=1, giving [Home, B]; i returns to 1 and
            // B is removed, leaving [Home].
            for (int i = 0; i < mFragmentStack.size(); i++) {
                if (!(mFragmentStack.get(i) instanceof PillionHomeScreen)) {
                    popFragment(mFragmentStack.get(i));
                    mFragmentStack.remove(i);
                    i--;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Remove all the old fragments from stack.
     */
    public void removeAllOldFragment() {
        try {
            // popFragment never changes mFragmentStack, so indexes stay valid through the loop and
            // the stack is cleared once afterwards.
            for (int i = 0; i < mFragmentStack.size(); i++) {
                popFragment(mFragmentStack.get(i));
            }
            mFragmentStack.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void startLeftSlidingMenu() {
        try {
            // Example: a direction of 1 becomes 1 | 2 = 3, and a value that already has the bit is
            // unchanged.
            int lockDirection = mSlideMenu.getSlideDirection();
            // enable the left slide direction bit
            lockDirection |= 2;
            mSlideMenu.setSlideDirection(lockDirection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void StopLeftSlidingMenu() {
        try {
            // Example: 3 & ~2 = 1, and a value without the bit is unchanged.
            int lockDirection = mSlideMenu.getSlideDirection();
            // clear the left slide direction bit
            lockDirection &= ~2;
            mSlideMenu.setSlideDirection(lockDirection);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
