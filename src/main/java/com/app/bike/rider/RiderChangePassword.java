/*
 * Fragment where a rider changes their password. It inflates the layout, binds views, sets up
 * touch handlers and the shared header, whose right "done" action validates the three fields and
 * passes them to RiderChangePasswordAPIHandler. The host activity is taken from whichever of
 * RiderMainSliderView or RiderLiteModeMainSliderView has a non-null static activity, and every
 * dialog and session call uses it. On success the server's message is shown, and its OK button,
 * like the header's back button, leaves through the slider view that matches the saved ride mode.
 */
package com.app.bike.rider;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.bike.R;
import com.app.bike.control.HeaderViewManager;
import com.app.bike.iHelper.AlertDialogClickListener;
import com.app.bike.iHelper.HeaderViewClickListener;
import com.app.bike.prefrence.PreferenceHelper;
import com.app.bike.prefrence.SessionManager;
import com.app.bike.rider.liteMode.RiderLiteModeMainSliderView;
import com.app.bike.utils.AppDialogUtils;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.utils.Validation;
import com.app.bike.view.custom.RoundedImageView;
import com.app.bike.webservice.RiderChangePasswordAPIHandler;
import com.app.bike.webservice.ihelper.WebAPIResponseListener;

import java.io.File;
import java.util.HashMap;

public class RiderChangePassword extends Fragment {

	private View mView;
	private Activity mActivity;
	private String TAG = RiderChangePassword.class.getSimpleName();
	String oldPassword, newPassword, confirmPassword;
	EditText old_pwd_editxt, new_pwd_editxt, confirm_pwd_editxt;
	RelativeLayout old_pwd_layout, new_pwd_layout, confirm_pwd_layout,
			change_pwd_layout;
	LinearLayout change_pwd_ll;
	HashMap<String, String> user;
	RoundedImageView user_img;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.change_password_screen, container,
				false);
		// initViews must run first because it sets mActivity and the views, which
		// manageHeaderOfScreen reads directly.
		initViews();
		assginClicks();
		manageHeaderOfScreen();
		return mView;
	}

	private void assginClicks() {
		confirm_pwd_layout.setOnClickListener(null);
		old_pwd_layout.setOnClickListener(null);
		new_pwd_layout.setOnClickListener(null);
		// Returning true consumes every touch on this background after the keyboard is hidden, so
		// the touch goes no further.
		change_pwd_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				VVDNAndroidAppUtils.keyboardDown(mActivity);
				return true;
			}
		});
		change_pwd_ll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				VVDNAndroidAppUtils.keyboardDown(mActivity);
				return true;
			}
		});

	}

	private void manageHeaderOfScreen() {
		HeaderViewManager.getInstance().InitializeHeaderView(null, mView,
				ClickOfHeaderLeftRightView());
		HeaderViewManager.getInstance().setHeading(mActivity, true,
				mActivity.getResources().getString(R.string.reset_password),
				false);
		HeaderViewManager.getInstance().setLeftSideHeaderView(true, false,
				R.drawable.back_icon, "");
		// The right side shows the done label; tapping it runs onClickOfHeaderRightView.
		HeaderViewManager.getInstance().setRightSideHeaderView(false, true, 0,
				mActivity.getResources().getString(R.string.done));
	}

	private HeaderViewClickListener ClickOfHeaderLeftRightView() {
		HeaderViewClickListener mListener = new HeaderViewClickListener() {

			@Override
			public void onClickOfHeaderRightView() {
				VVDNAndroidAppUtils.keyboardDown(mActivity);
				// The fields are read only after every check passes, and each value is trimmed
				// before it is sent.
				if (isValid()) {
					oldPassword = old_pwd_editxt.getText().toString().trim();
					newPassword = new_pwd_editxt.getText().toString().trim();
					confirmPassword = confirm_pwd_editxt.getText().toString()
							.trim();
					// Only the constructor is called and the instance is not kept; the outcome
					// arrives through ApiResponseListener.
					new RiderChangePasswordAPIHandler(mActivity, oldPassword,
							newPassword, confirmPassword,
							ApiResponseListener());
				}
			}

			@Override
			public void onClickOfHeaderLeftView() {
				VVDNAndroidAppUtils.keyboardDown(mActivity);
				// getRideMode returns "Advance Mode" when unset; any value not equal, ignoring
				// case, to the lite_mode_save string goes back through RiderMainSliderView.
				if (SessionManager.getInstance(mActivity).getRideMode()
						.equalsIgnoreCase(mActivity.getResources().getString(R.string.lite_mode_save))) {

					RiderLiteModeMainSliderView.mMainSliderViewInstance
							.onBackPressed();

				}else {
					RiderMainSliderView.mMainSliderViewInstance
							.onBackPressed();
				}
			}

		};
		return mListener;
	}

	private void initViews() {

		// The main slider's activity wins when both are set; if neither is set, mActivity stays
		// null.
		if (RiderMainSliderView.mActivity != null) {
			mActivity = RiderMainSliderView.mActivity;
		} else if (RiderLiteModeMainSliderView.mActivity != null) {
			mActivity = RiderLiteModeMainSliderView.mActivity;
		}

		old_pwd_editxt = (EditText) mView.findViewById(R.id.old_pwd_editxt);
		new_pwd_editxt = (EditText) mView.findViewById(R.id.new_pwd_editxt);
		confirm_pwd_editxt = (EditText) mView
				.findViewById(R.id.confirm_pwd_editxt);
		old_pwd_layout = (RelativeLayout) mView
				.findViewById(R.id.old_pwd_layout);
		new_pwd_layout = (RelativeLayout) mView
				.findViewById(R.id.new_pwd_layout);
		confirm_pwd_layout = (RelativeLayout) mView
				.findViewById(R.id.confirm_pwd_layout);
		user_img = (RoundedImageView) mView.findViewById(R.id.user_img);
		change_pwd_layout = (RelativeLayout) mView
				.findViewById(R.id.change_pwd_layout);
		change_pwd_ll = (LinearLayout) mView.findViewById(R.id.change_pwd_ll);
		// This empty map is replaced on the next line by the map getUserDetails builds.
		user = new HashMap<String, String>();
		user = SessionManager.getInstance(mActivity).getUserDetails();
		// An empty stored path shows the default user drawable; any other value loads the fixed
		// cached profile file, not the stored path itself.
		if (user.get(PreferenceHelper.KEY_IMAGEPATH).isEmpty()) {
			user_img.setImageDrawable(getResources().getDrawable(
					R.drawable.user));
		} else {
			// Profile picture is kept as a cached file on external storage
			File mediaStorageDir = new File(Environment
					.getExternalStorageDirectory()
					+ File.separator
					+ ".Pick_Up"
					+ File.separator + "rider", "rider_profile_image");
			VVDNAndroidAppUtils.showLog(TAG, "pic from image_folder"
					+ mediaStorageDir);
			// decodeFile returns null when the file is missing or cannot be decoded, and
			// setImageBitmap(null) then leaves the image empty.
			Bitmap bmp = BitmapFactory.decodeFile(mediaStorageDir
					.getAbsolutePath());

			user_img.setImageBitmap(bmp);
		}

	}

	/**
	 * All Validation calls run up front, but only the first failing check, in the order below,
	 * shows its dialog. For example, with the old field empty and the new one too short, only
	 * old_pwd_req appears. Returns true only when every check passes.
	 */
	private boolean isValid() {

		boolean isValid = false;
		boolean old_pwd = Validation.hasText(old_pwd_editxt);
		boolean new_pwd = Validation.hasText(new_pwd_editxt);
		boolean new_pwd_lenght = Validation.checkPasswordLength(new_pwd_editxt);
		boolean confirm_pwd = Validation.hasText(confirm_pwd_editxt);
		boolean pwd_match_confirm = Validation.passwordMatch(new_pwd_editxt,
				confirm_pwd_editxt);
		boolean old_new_pwd_match = Validation.passwordMatch(old_pwd_editxt,
				new_pwd_editxt);

		if (!old_pwd) {
			AppDialogUtils.showMessageChooseDialog(mActivity, getResources()
					.getString(R.string.old_pwd_req),
					getResources().getString(R.string.ok), null);
		}

		else if (!new_pwd) {
			AppDialogUtils.showMessageChooseDialog(mActivity, getResources()
					.getString(R.string.new_pwd_req),
					getResources().getString(R.string.ok), null);
		}

		else if (!new_pwd_lenght) {
			AppDialogUtils.showMessageChooseDialog(mActivity, getResources()
					.getString(R.string.pwd_error_msg),
					getResources().getString(R.string.ok), null);
		}

		else if (!confirm_pwd) {
			AppDialogUtils.showMessageChooseDialog(mActivity, getResources()
					.getString(R.string.cond_pwd_req),
					getResources().getString(R.string.ok), null);
		}

		else if (!pwd_match_confirm) {
			AppDialogUtils.showMessageChooseDialog(mActivity, getResources()
					.getString(R.string.pwd_match),
					getResources().getString(R.string.ok), null);
		} else if (old_new_pwd_match) {
			AppDialogUtils.showMessageChooseDialog(mActivity, getResources()
					.getString(R.string.old_new_pwd_match),
					getResources().getString(R.string.ok), null);
		} else {
			isValid = true;
		}

		return isValid;
	}

	private WebAPIResponseListener ApiResponseListener() {
		WebAPIResponseListener mListener = new WebAPIResponseListener() {

			@Override
			public void onSuccessOfResponse(Object... arguments) {

				// The first argument's string is shown as the dialog text.
				String msg = arguments[0].toString();
				AppDialogUtils.showMessageChooseDialog(mActivity, msg,
						mActivity.getResources().getString(R.string.ok),
						ChangePasswordSccessManager());

			}

			@Override
			public void onFailOfResponse(Object... arguments) {
				// The failure arguments are ignored and a generic try-again message is shown; the
				// screen stays open.
				AppDialogUtils.showMessageChooseDialog(mActivity, mActivity
						.getResources().getString(R.string.try_again),
						mActivity.getResources().getString(R.string.ok), null);

			}
		};
		return mListener;

	}

	/**
	 * The OK button goes back through the same ride-mode branch that the header's back button
	 * uses.
	 */
	public AlertDialogClickListener ChangePasswordSccessManager() {

		AlertDialogClickListener mAlertDialogClickListener = new AlertDialogClickListener() {

			@Override
			public void onClickOfAlertDialogPositive() {

				if (SessionManager.getInstance(mActivity).getRideMode()
						.equalsIgnoreCase(mActivity.getResources().getString(R.string.lite_mode_save))) {

					RiderLiteModeMainSliderView.mMainSliderViewInstance
							.onBackPressed();

				}else {
					RiderMainSliderView.mMainSliderViewInstance
							.onBackPressed();
				}

			}

		};

		return mAlertDialogClickListener;

	}
}
