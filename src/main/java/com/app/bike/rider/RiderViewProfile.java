/*
 * Shows the signed-in rider's profile as read-only fields. It first fills them from the session's
 * stored user details and a locally saved picture, then creates a profile fetch handler. The
 * handler's success callback writes the returned values back into the session and, if this
 * fragment is still on top of the active host's fragment stack, into the fields. Each click and
 * callback picks the lite-mode or normal slider host by comparing the session ride mode with the
 * lite_mode_save string.
 */
package com.app.bike.rider;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.app.bike.R;
import com.app.bike.control.HeaderViewManager;
import com.app.bike.iHelper.HeaderViewClickListener;
import com.app.bike.prefrence.SessionManager;
import com.app.bike.rider.control.RiderLeftSlidingMenuControl;
import com.app.bike.rider.liteMode.RiderLiteModeMainSliderView;
import com.app.bike.utils.AppDialogUtils;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.view.custom.RoundedImageView;
import com.app.bike.webservice.GetUserImageAPIHandler;
import com.app.bike.webservice.RiderFetchProfileAPIHandler;
import com.app.bike.webservice.ihelper.WebAPIResponseListener;

import java.io.File;
import java.util.HashMap;

public class RiderViewProfile extends Fragment {

    private Activity mActivity;
    private View mView;
    private String TAG = RiderViewProfile.class.getSimpleName();
    /**
     * Public and static, so the profile picture view can be reached without a fragment reference;
     * it holds the view bound by the latest initViews call.
     */
    public static RoundedImageView user_img;
    EditText user_name, mobile_number, email_id, country_code;
    ProgressBar imageLoading;
    RelativeLayout change_pwd_layout;
    public static RiderViewProfile mRiderViewProfileInstance;
    /**
     * Session user details read in initViews; its imagepath entry is later compared with the
     * fetched URL to decide whether a new picture must be stored and downloaded.
     */
    HashMap<String, String> user;
    private String countrycode;
    /**
     * Values from the latest successful profile fetch; edit_imageUrl keeps any spaces, while the
     * encoded copy lives only inside the callback.
     */
    String edit_userName, edit_email, edit_mobile_number, edit_imageUrl, edit_country_code;


    /**
     * initViews must run first, because the header, click and disabling steps all use the views it
     * binds and the mActivity it picks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.view_profile, container, false);
        initViews();
        assignClicks();
        manageHeaderOfScreen();
        disableEditing();

        return mView;
    }

    private void initViews() {
        // The normal slider's activity is preferred; the lite-mode activity is used only when the
        // normal one is null.
        if (RiderMainSliderView.mActivity != null) {
            mActivity = RiderMainSliderView.mActivity;
        } else if (RiderLiteModeMainSliderView.mActivity != null) {
            mActivity = RiderLiteModeMainSliderView.mActivity;
        }

        user_img = (RoundedImageView) mView.findViewById(R.id.user_img);
        user_name = (EditText) mView.findViewById(R.id.user_name);
        email_id = (EditText) mView.findViewById(R.id.email_id);
        mobile_number = (EditText) mView.findViewById(R.id.mobile_number);
        country_code = (EditText) mView.findViewById(R.id.country_code);
        change_pwd_layout = (RelativeLayout) mView.findViewById(R.id.change_pwd_layout);


        imageLoading = (ProgressBar) mView.findViewById(R.id.imageLoading);
        user = new HashMap<String, String>();
        user = SessionManager.getInstance(mActivity).getUserDetails();
        email_id.setText(user.get("emailId"));
        user_name.setText(user.get("name"));
        mobile_number.setText(user.get("mobile_no"));
        country_code.setText(user.get("country_code"));
        imageLoading.setVisibility(View.GONE);
        // An empty imagepath means no picture is recorded, so the default user drawable is shown
        // without touching storage.
        if (user.get("imagepath").isEmpty()) {
            user_img.setImageDrawable(getResources().getDrawable(R.drawable.user));
        } else {
            // Profile picture previously downloaded to external storage
            File mImageDir = new File(Environment.getExternalStorageDirectory() + "/.Pick_Up/rider", "rider_profile_image");
            VVDNAndroidAppUtils.showLog(TAG, "pic from image_folder" + mImageDir);
            // A recorded path whose file is missing also falls back to the default drawable
            // instead of decoding.
            if (mImageDir.exists()) {
                Bitmap bmp = BitmapFactory.decodeFile(mImageDir.getAbsolutePath());
                user_img.setImageBitmap(bmp);
            } else {
                user_img.setImageDrawable(getResources().getDrawable(R.drawable.user));
            }
        }
        VVDNAndroidAppUtils.showLog(TAG, "values from pref are: " + user.get("emailId") + user.get("name") + user.get("mobile_no") + "\n" + user.get("country_code") + user.get("imagepath"));

        // Fields already show cached session values; the results of this request arrive through
        // ApiResponseListener and replace them.
        new RiderFetchProfileAPIHandler(mActivity, ApiResponseListener());

    }

    /**
     * Binds the shared header to this fragment's view with the profile title and a menu drawable
     * on the left, and attaches the listener that handles its left and right clicks.
     */
    public void manageHeaderOfScreen() {
        HeaderViewManager.getInstance().InitializeHeaderView(null, mView, ClickOfHeaderLeftRightView());
        HeaderViewManager.getInstance().setHeading(mActivity, true, mActivity.getResources().getString(R.string.profile), false);
        HeaderViewManager.getInstance().setLeftSideHeaderView(true, false, R.drawable.menu, "");
        HeaderViewManager.getInstance().setRightSideHeaderView(false, false, 0, "");
    }

    private HeaderViewClickListener ClickOfHeaderLeftRightView() {
        HeaderViewClickListener mListener = new HeaderViewClickListener() {

            @Override
            public void onClickOfHeaderRightView() {
                VVDNAndroidAppUtils.keyboardDown(mActivity);
            }

            // Hides the keyboard, then opens the slide menu of whichever host matches the ride
            // mode (case-insensitive match on lite_mode_save selects lite mode, anything else the
            // normal slider).
            @Override
            public void onClickOfHeaderLeftView() {
                VVDNAndroidAppUtils.keyboardDown(mActivity);
                if (SessionManager.getInstance(mActivity).getRideMode().equalsIgnoreCase(mActivity.getResources().getString(R.string.lite_mode_save))) {
                    RiderLiteModeMainSliderView.mSlideMenu.open(false, true);
                } else {
                    RiderMainSliderView.mSlideMenu.open(false, true);
                }
            }
        };
        return mListener;
    }

    /**
     * Clicking the change-password row pushes a new RiderChangePassword fragment onto the host
     * chosen by the same ride-mode test.
     */
    private void assignClicks() {
        change_pwd_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SessionManager.getInstance(mActivity).getRideMode().equalsIgnoreCase(mActivity.getResources().getString(R.string.lite_mode_save))) {
                    RiderLiteModeMainSliderView.mMainSliderViewInstance.pushFragment(new RiderChangePassword());
                } else {
                    RiderMainSliderView.mMainSliderViewInstance.pushFragment(new RiderChangePassword());
                }
            }
        });
    }

    private WebAPIResponseListener ApiResponseListener() {
        WebAPIResponseListener mListener = new WebAPIResponseListener() {


            // Expects at least five non-null params in order: name, email, mobile number, image
            // URL, country code.
            @Override
            public void onSuccessOfResponse(Object... params) {
                edit_userName = params[0].toString();
                edit_email = params[1].toString();
                edit_mobile_number = params[2].toString();
                edit_imageUrl = params[3].toString();
                edit_country_code = params[4].toString();
                // Spaces are percent-encoded, e.g. "my pic.jpg" becomes "my%20pic.jpg"; this
                // encoded form is what gets compared with the session and stored.
                String edit_imgUrl = edit_imageUrl.replace(" ", "%20");
                // The session is updated even when the profile screen is no longer shown, so later
                // screens read the fetched name, mobile number and country code.
                SessionManager.getInstance(mActivity).updateSessionOnEdit(edit_userName, edit_mobile_number, edit_country_code);
                // Only a URL that differs from the cached imagepath is saved and downloaded; an
                // equal URL keeps the picture already on storage.
                if (!user.get("imagepath").equals(edit_imgUrl)) {
                    SessionManager.getInstance(mActivity).updateUserImage(edit_imgUrl);
                    new GetUserImageAPIHandler(mActivity, edit_imgUrl, "", false, null);
                }
                if (SessionManager.getInstance(mActivity).getRideMode().equalsIgnoreCase(mActivity.getResources().getString(R.string.lite_mode_save))) {
                    // The response can arrive after the user has navigated away, so fields are
                    // touched only when this fragment type is on top of the lite-mode stack.
                    if (RiderLiteModeMainSliderView.mFragmentStack.lastElement() instanceof RiderViewProfile) {
                        // The trimmed displayed name is compared so the sliding menu is refreshed
                        // only on a real name change; the other three fields are always
                        // overwritten.
                        if (!user_name.getText().toString().trim().equals(edit_userName)) {
                            RiderLeftSlidingMenuControl.mSlidingMenuControl.updateDataOnSlidingMenu(edit_userName);
                            user_name.setText(edit_userName);
                        }
                        mobile_number.setText(edit_mobile_number);
                        email_id.setText(edit_email);
                        country_code.setText(edit_country_code);
                    } else {
                        VVDNAndroidAppUtils.showLog(TAG, "Curret View is replaced with another view");
                    }
                } else {
                    // Same visibility check and field updates as the lite-mode branch, against the
                    // normal slider's stack.
                    if (RiderMainSliderView.mFragmentStack.lastElement() instanceof RiderViewProfile) {
                        if (!user_name.getText().toString().trim().equals(edit_userName)) {
                            RiderLeftSlidingMenuControl.mSlidingMenuControl.updateDataOnSlidingMenu(edit_userName);
                            user_name.setText(edit_userName);
                        }
                        mobile_number.setText(edit_mobile_number);
                        email_id.setText(edit_email);
                        country_code.setText(edit_country_code);
                    } else {
                        VVDNAndroidAppUtils.showLog(TAG, "Curret View is replaced with another view");
                    }
                }

            }

            // On failure nothing is changed; a try-again dialog is shown only when this fragment
            // type is on top of the active host's stack.
            @Override
            public void onFailOfResponse(Object... params) {
                if (SessionManager.getInstance(mActivity).getRideMode().equalsIgnoreCase(mActivity.getResources().getString(R.string.lite_mode_save))) {
                    if (RiderLiteModeMainSliderView.mFragmentStack.lastElement() instanceof RiderViewProfile) {
                        AppDialogUtils.showMessageChooseDialog(mActivity, mActivity.getResources().getString(R.string.try_again), mActivity.getResources().getString(R.string.ok), null);
                    }
                } else {
                    if (RiderMainSliderView.mFragmentStack.lastElement() instanceof RiderViewProfile) {
                        AppDialogUtils.showMessageChooseDialog(mActivity, mActivity.getResources().getString(R.string.try_again), mActivity.getResources().getString(R.string.ok), null);
                    }
                }

            }
        };
        return mListener;
    }


    /**
     * The name, mobile and email fields become non-focusable and disabled so they only display
     * values; country_code and user_img just have their click listeners cleared.
     */
    public void disableEditing() {
        user_name.setFocusable(false);
        user_name.setFocusableInTouchMode(false);
        user_name.setClickable(false);
        user_name.setEnabled(false);
        mobile_number.setFocusable(false);
        mobile_number.setFocusableInTouchMode(false);
        mobile_number.setEnabled(false);
        email_id.setFocusable(false);
        email_id.setFocusableInTouchMode(false);
        email_id.setEnabled(false);
        country_code.setOnClickListener(null);
        user_img.setOnClickListener(null);


    }


}
