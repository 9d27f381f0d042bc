/*
 * Hosts the rider lite-mode screens inside a slide-menu activity and keeps its own Stack of
 * fragments in step with the FragmentManager back stack. When content is set, the menu layouts are
 * attached, the activity stores itself in static fields, and an intent extra picks the first
 * fragment, which pushFragment adds to both stacks. Back presses pop both stacks together and
 * refresh the fragment that becomes visible, or ask to exit when only the home or rating screen is
 * left. The static mSlideMenu, mActivity, mMainSliderViewInstance and mFragmentStack are
 * reassigned on each content change.
 */
package com.app.bike.rider.liteMode;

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
import com.app.bike.rider.RiderRatingScreen;
import com.app.bike.rider.RiderViewProfile;
import com.app.bike.rider.control.RiderLeftSlidingMenuControl;
import com.app.bike.utils.AppDialogUtils;
import com.app.bike.utils.GlobalConfig;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.view.custom.BaseSlideMenuActivity;

import java.util.Stack;

import me.tangke.slidemenu.SlideMenu;

public class RiderLiteModeMainSliderView extends BaseSlideMenuActivity {


    /**
     * Set from getSlideMenu in onContentChanged before initViews runs, because
     * startLeftSlidingMenu reads it there.
     */
    public static SlideMenu mSlideMenu;

    /**
     * View Instance For this activity
     */
    public static RiderLiteModeMainSliderView mMainSliderViewInstance;
    GPSTracker mTracker;
    /**
     * Activity Instance
     */
    public static Activity mActivity;
    private String TAG = RiderLiteModeMainSliderView.class.getSimpleName();
    Intent mMainViewIntent;
    String intentType;

    /**
     * Mirrors the fragments added through pushFragment, newest last; onBackPressed and the remove
     * methods pop it by hand, since the FragmentManager does not update it.
     */
    public static Stack<Fragment> mFragmentStack;

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        setSlideRole(R.layout.slider_menu_holder);
        setSlideRole(R.layout.rider_slider_menu);
        // Read before initViews, since initViews calls startLeftSlidingMenu, which uses this
        // field; a null menu there would only print a stack trace inside that method's try block.
        mSlideMenu = getSlideMenu();
        initViews();
        VVDNAndroidAppUtils.showLog(TAG, "In Rider Main SLider View");
        // Built after initViews because it is given mActivity, which initViews sets; on the first
        // run it would otherwise receive null.
        RiderLeftSlidingMenuControl mRiderLeftSlidingMenuControl = new RiderLeftSlidingMenuControl(mActivity);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        VVDNAndroidAppUtils.showLog(TAG, "on New Intent called");
    }

    /**
     * All the initialization are done here
     */
    private void initViews() {
        mActivity = this;
        // Every call appends this activity again, so a second content change adds a second entry
        // to the shared list.
        GlobalConfig.mActivityStack.add(mActivity);
        mMainSliderViewInstance = this;
        startLeftSlidingMenu();
        // Replaces any older stack. Back-stack entries from a previous run of onContentChanged, or
        // restored from an earlier instance, are cleared first, so the new stack tracks every
        // fragment shown.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        mFragmentStack = new Stack<>();
        mMainViewIntent = getIntent();
        // The extra chooses the first fragment; most known values are passed on unchanged in the
        // fragment's arguments, while the home case is rechecked and the rating case gets no
        // arguments.
        intentType = mMainViewIntent.getStringExtra("rider_login_intent");
        VVDNAndroidAppUtils.showErrorLog(TAG, "" + intentType);
        if (intentType != null) {
            if (intentType.equals("move_to_rider_home")) {

                VVDNAndroidAppUtils.showLog(TAG, "Going to home Screen");
                RiderLiteHomeScreeen mRiderLiteHomeScreeen = new RiderLiteHomeScreeen();
                Bundle mBundle = new Bundle();
                // Home is allowed only when the rider is active (1), email verified (not 0) and
                // vehicle status is 1; e.g. active 1, verified 0, vehicle 1 sends the deactivated
                // variant instead.
                if(RiderCheckTripStatusModel.getInstance().getRider_active() == 1 &&
                    RiderCheckTripStatusModel.getInstance().getRider_email_verified() != 0
                        && RiderCheckTripStatusModel.getInstance().getRider_vehicle_status() == 1){
                    mBundle.putString("rider_login_intent", "move_to_rider_home");
                }else{
                    mBundle.putString("rider_login_intent", "move_to_rider_home_rider_deactivated");
                }

                mRiderLiteHomeScreeen.setArguments(mBundle);
                pushFragment(mRiderLiteHomeScreeen);
                // Called a second time after the push; it sets a bit that is already set, so the
                // flags do not change.
                startLeftSlidingMenu();

            } else if (intentType.equals("move_to_rider_home_request_sent")) {

                RiderLiteHomeScreeen mRiderLiteHomeScreeen = new RiderLiteHomeScreeen();
                Bundle mBundle = new Bundle();
                mBundle.putString("rider_login_intent", "move_to_rider_home_request_sent");
                mRiderLiteHomeScreeen.setArguments(mBundle);
                pushFragment(mRiderLiteHomeScreeen);

            }else if (intentType.equals("move_to_rider_on_trip_arrived_now")) {

                RiderLiteHomeScreeen mRiderLiteHomeScreeen = new RiderLiteHomeScreeen();
                Bundle mBundle = new Bundle();
                mBundle.putString("rider_login_intent", "move_to_rider_on_trip_arrived_now");
                mRiderLiteHomeScreeen.setArguments(mBundle);
                pushFragment(mRiderLiteHomeScreeen);

            }  else if (intentType.equals("move_to_rider_on_trip_start_trip")) {

                RiderLiteHomeScreeen mRiderLiteHomeScreeen = new RiderLiteHomeScreeen();
                Bundle mBundle = new Bundle();
                mBundle.putString("rider_login_intent", "move_to_rider_on_trip_start_trip");
                mRiderLiteHomeScreeen.setArguments(mBundle);
                pushFragment(mRiderLiteHomeScreeen);

            } else if (intentType.equals("move_to_rider_on_trip_end")) {

                RiderLiteHomeScreeen mRiderLiteHomeScreeen = new RiderLiteHomeScreeen();
                Bundle mBundle = new Bundle();
                mBundle.putString("rider_login_intent", "move_to_rider_on_trip_end");
                mRiderLiteHomeScreeen.setArguments(mBundle);
                pushFragment(mRiderLiteHomeScreeen);

            } else if (intentType.equals("move_to_rider_rate")) {

                RiderRatingScreen mRiderRatingScreen = new RiderRatingScreen();
                pushFragment(mRiderRatingScreen);

            } else {
                // Any other non-null value opens home with the plain home argument, without the
                // status check done in the first branch.
                RiderLiteHomeScreeen mRiderLiteHomeScreeen = new RiderLiteHomeScreeen();
                Bundle mBundle = new Bundle();
                mBundle.putString("rider_login_intent", "move_to_rider_home");
                mRiderLiteHomeScreeen.setArguments(mBundle);
                pushFragment(mRiderLiteHomeScreeen);
            }
            // end of intent type check
        }else{
            // No extra at all: home is pushed with no arguments Bundle.
            pushFragment(new RiderLiteHomeScreeen());
        }


    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume removes all notifications this app has posted.
        NotificationManager Nmang = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Nmang.cancelAll();
        VVDNAndroidAppUtils.showLog(TAG, "On Resume");

    }



    /**
     * This function pushes the Fragment which is passed in Parameter
     *
     * @param mFragment
     */
    public void pushFragment(Fragment mFragment) {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // add, not replace: earlier fragments stay in the container beneath the new one, and
            // the back-stack entry lets a back press remove just this one.
            transaction.add(R.id.SliderMainLayout, mFragment);
            transaction.addToBackStack(null);
            // Allows the commit even after the activity state is saved, at the cost of losing it
            // if that state is later restored.
            transaction.commitAllowingStateLoss();
            // The mirror stack is only updated if no exception was thrown by the transaction calls
            // above.
            mFragmentStack.add(mFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Remove Fragment which currently is pushed
     *
     * @param mFragment
     */
    public void popFragment(Fragment mFragment) {
        try {
            // Removes the given fragment, then separately pops the most recent back-stack entry,
            // whichever fragment that entry added; mFragmentStack is not touched, so callers
            // update it. With null only the back-stack pop happens.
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

    /**
     * when back button of app is pressed
     */
    @Override
    public void onBackPressed() {
        // Exit is offered only when a single fragment is left and it is the home or rating screen;
        // e.g. a stack of [home, profile] takes the else branch and returns to home.
        if (mFragmentStack.size() == 1 && (mFragmentStack.lastElement() instanceof RiderRatingScreen || mFragmentStack.lastElement() instanceof RiderLiteHomeScreeen)) {
            AppDialogUtils.showDialogWithOptions(mActivity, getResources().getString(R.string.do_you_want_to_exit), getResources().getString(R.string.yes), getResources().getString(R.string.no), AppExitManager());
        } else {
            // The superclass handling runs first, then the mirror stack is popped to match.
            super.onBackPressed();
            // With one non-home, non-rating fragment left, the pop empties the stack, and
            // there is no fragment left to inspect.
            if (!mFragmentStack.isEmpty()) {
                mFragmentStack.pop();
            }
            if (mFragmentStack.isEmpty()) {
                return;
            }
            // The fragment now on top redraws its own header.
            if (mFragmentStack.lastElement() instanceof RiderViewProfile) {
                RiderViewProfile fragment = (RiderViewProfile) mFragmentStack.lastElement();
                fragment.manageHeaderOfScreen();
            }

            // Returning to home resets the menu's selected tab and the pushed-menu flag, and
            // restarts trip-status polling only for an active rider (1).
            if (mFragmentStack.lastElement() instanceof RiderLiteHomeScreeen) {
                RiderLeftSlidingMenuControl.currentSelectedTabId = "HOME";
                GlobalConfig.IS_SLIDE_MENU_FRAGMENT_PUSHED = false;
                VVDNAndroidAppUtils.showLog("DEBUG", "*********************(mActivity ) Rider Home Screen ******************");
                RiderLiteHomeScreeen mRiderLiteHomeScreeen = (RiderLiteHomeScreeen) mFragmentStack.lastElement();
                mRiderLiteHomeScreeen.manageHeaderOfScreen();
                if (RiderCheckTripStatusModel.getInstance().getRider_active() == 1) {
                    RiderLiteHomeScreeen.mCheckTripStatusControl.startRiderCheckTripStatusPolling();
                }
            }
        }


    }

    /**
     * When user want to exit app
     */
    private ChoiceDialogClickListener AppExitManager() {
        // Positive drops the shared serial request queue and stops polling before finishing;
        // negative leaves the screen as it is.
        ChoiceDialogClickListener mClickListener = new ChoiceDialogClickListener() {

            @Override
            public void onClickOfPositive() {
                BikerApplicationController.serialRequestQueue = null;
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
     * Keeps only home fragments, in their order; e.g. [home, profile, rating] ends as [home], with
     * popFragment called for profile then rating, each also popping one back-stack entry.
     */
    public void removeAllOldNotHomeFragment() {
        try {
            for (int i = 0; i < mFragmentStack.size(); i++) {
                if (!(mFragmentStack.get(i) instanceof RiderLiteHomeScreeen)) {
                    popFragment(mFragmentStack.get(i));
                    mFragmentStack.remove(i);
                    // the next element moved into this index
                    i--;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls popFragment on each fragment from oldest to newest, one back-stack pop each, then
     * empties the mirror stack.
     */
    public void removeAllOldFragment() {
        try {
            for (int i = 0; i < mFragmentStack.size(); i++) {
                popFragment(mFragmentStack.get(i));
            }
            mFragmentStack.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
    /*
    Cancel the vibrator on notification When ON OFF

     */
        if(GlobalConfig.mVibrator != null){
            GlobalConfig.mVibrator.cancel();
            GlobalConfig.alarm.stop();
        }
        super.onDestroy();
    }


    /**
     * To start the slide
     *
     * Desc- This function is use for enable Left sliding
     */
    public void startLeftSlidingMenu() {
        try {
            // Sets the bit with value 2 and keeps any others; e.g. flags 1 become 3, and flags
            // already holding 2 are unchanged.
            int slideDirectionFlag = mSlideMenu.getSlideDirection();
            slideDirectionFlag |= 2;
            mSlideMenu.setSlideDirection(slideDirectionFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stop Left Sliding Menu
     *
     */
    public void StopLeftSlidingMenu() {
        try {
            // Clears only the bit with value 2; e.g. flags 3 become 1.
            int slideDirectionFlag = mSlideMenu.getSlideDirection();
            slideDirectionFlag &= ~2;
            mSlideMenu.setSlideDirection(slideDirectionFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
