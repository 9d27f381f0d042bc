/*
 * Activity that takes an email address and asks RiderForgotPasswordAPIHandler for a password
 * reset. onCreate binds views and adds this activity to GlobalConfig.mActivityStack, sets up a
 * header with only a back button, and then wires the submit button, which sends the request only
 * when isValid passes. On success a dialog shows the success text followed by the entered email,
 * and its OK button closes the screen; on failure a generic try-again dialog leaves the screen
 * open.
 */
package com.app.bike.rider;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.app.bike.R;
import com.app.bike.control.HeaderViewManager;
import com.app.bike.iHelper.AlertDialogClickListener;
import com.app.bike.iHelper.HeaderViewClickListener;
import com.app.bike.utils.AppDialogUtils;
import com.app.bike.utils.GlobalConfig;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.utils.Validation;
import com.app.bike.webservice.RiderForgotPasswordAPIHandler;
import com.app.bike.webservice.ihelper.WebAPIResponseListener;

public class RiderForgotPasswordScreen extends Activity {

	private Activity mActivity;
	private String TAG = RiderForgotPasswordScreen.class.getSimpleName();
	private RelativeLayout forgotPasswordButton;
	private EditText emailEditText;
	private String email = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot_password_screen);
		// initViews must come first, since the header and click setup use mActivity and the views
		// it assigns.
		initViews();
		manageHeaderOfScreen();
		manageClickOnViews();

	}

	private void manageClickOnViews() {
		forgotPasswordButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the input is invalid, only a log line is written here; isValid has already
				// shown the dialog, and the keyboard stays up.
				if (isValid()) {
					email = emailEditText.getText().toString().trim();
					VVDNAndroidAppUtils.showLog(TAG, "" + email);
					VVDNAndroidAppUtils.keyboardDown(mActivity);
					new RiderForgotPasswordAPIHandler(mActivity, email,
							ApiResponseListener());
				} else {
					VVDNAndroidAppUtils.showLog(TAG, "invalid email");
				}
			}
		});
	}

	/**
	 * An empty field shows email_required; otherwise, if either format check fails, one shared
	 * email_error_msg is shown.
	 */
	private boolean isValid() {
		boolean isValid = false;

		boolean email_dot_value = Validation.isEmailValidForDot(emailEditText);
		boolean email_value = Validation
				.isEmailAddress(emailEditText, true);
		boolean email_required = Validation.hasText(emailEditText);

		if (!email_required) {
			AppDialogUtils.showMessageChooseDialog(mActivity, getResources()
					.getString(R.string.email_required),
					getResources().getString(R.string.ok), null);
		} else if (!email_value || !email_dot_value) {
			AppDialogUtils.showMessageChooseDialog(mActivity, getResources()
					.getString(R.string.email_error_msg),
					getResources().getString(R.string.ok), null);
		} else {
			isValid = true;
		}
		return isValid;
	}
	private void initViews() {
		mActivity = this;
		// This activity is added to the shared stack; nothing in this class removes it.
		GlobalConfig.mActivityStack.add(mActivity);
		emailEditText = (EditText) findViewById(R.id.forgotPasswordEmailEditView);
		forgotPasswordButton = (RelativeLayout) findViewById(R.id.forgotPasswordButtonView);

	}

	private void manageHeaderOfScreen() {
		HeaderViewManager.getInstance().InitializeHeaderView(mActivity, null,
				ClickOfHeaderLeftRightView());
		HeaderViewManager.getInstance().setHeading(mActivity, true,
				mActivity.getResources().getString(R.string.forgot_password),
				false);
		HeaderViewManager.getInstance().setLeftSideHeaderView(true, false,
				R.drawable.back_icon, "");
		// Nothing is shown on the right, and its handler only hides the keyboard.
		HeaderViewManager.getInstance().setRightSideHeaderView(false, false, 0,
				"");
	}

	private HeaderViewClickListener ClickOfHeaderLeftRightView() {
		HeaderViewClickListener mListener = new HeaderViewClickListener() {

			@Override
			public void onClickOfHeaderRightView() {
				VVDNAndroidAppUtils.keyboardDown(mActivity);
			}

			@Override
			public void onClickOfHeaderLeftView() {
				VVDNAndroidAppUtils.keyboardDown(mActivity);
				onBackPressed();
			}

		};
		return mListener;
	}
	private WebAPIResponseListener ApiResponseListener() {
		WebAPIResponseListener mListener = new WebAPIResponseListener() {

			@Override
			public void onSuccessOfResponse(Object... arguments) {
				// The field is read again when the response arrives, so the dialog shows its
				// trimmed text as it is at that moment.
				AppDialogUtils.showMessageChooseDialog(mActivity,
						mActivity.getResources().getString(
								R.string.forgot_password_success)
								+ " "
								+ emailEditText.getText().toString().trim(),
						mActivity.getResources().getString(R.string.ok),
						MessageDialogListener());
			}

			@Override
			public void onFailOfResponse(Object... arguments) {
				AppDialogUtils.showMessageChooseDialog(mActivity, mActivity
						.getResources().getString(R.string.try_again), mActivity
						.getResources().getString(R.string.ok), null);
			}
		};
		return mListener;
	}

	private AlertDialogClickListener MessageDialogListener() {
		AlertDialogClickListener mClickListener = new AlertDialogClickListener() {

			@Override
			public void onClickOfAlertDialogPositive() {
				// Pressing OK closes this screen through the normal back behaviour.
				onBackPressed();

			}
		};
		return mClickListener;

	}

}
