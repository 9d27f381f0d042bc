/*
 * Activity where a pillion user asks for a password reset by email. onCreate binds the views and
 * registers the activity in GlobalConfig.mActivityStack, sets up the header, then wires the
 * button. A button click validates the email, and only when it is valid hides the keyboard and
 * sends it through PillionForgotPasswordAPIHandler; success shows a message naming the address and
 * closes the screen on OK, while failure shows a retry message.
 */
package com.app.bike.pillion;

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
import com.app.bike.webservice.PillionForgotPasswordAPIHandler;
import com.app.bike.webservice.ihelper.WebAPIResponseListener;

public class PillionForgotPasswordScreen extends Activity {
	private String TAG = PillionForgotPasswordScreen.class.getSimpleName();
	
	// Defining CONTEXT
	private Activity 		   mActivity;
	// Defining UI Variables
	private EditText           emailEditText;
	private RelativeLayout     forgotPasswordButton;
	
	private String             email = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot_password_screen);
		// initViews runs first because it sets mActivity, which the header setup and the listeners
		// use.
		initViews();
		manageHeaderOfScreen();
		manageClickOnViews();
	}

	private void manageClickOnViews()
	{
		forgotPasswordButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if (isValid()) 
				{
					VVDNAndroidAppUtils.keyboardDown(mActivity);
					// The field is sent as typed, without trimming.
					email = emailEditText.getText().toString();
					new  PillionForgotPasswordAPIHandler(mActivity,email,ApiResponseListener());
				}
			}
		});
	}

	/**
	 * An empty field gets the email_required message; otherwise both the address check and the dot
	 * check must pass, and any other failure shows email_error_msg. All three checks run before
	 * the branch.
	 */
	private boolean isValid() {
		boolean valid = false;
		boolean email_dot_value=Validation.isEmailValidForDot(emailEditText);
		boolean email_value 	= Validation.isEmailAddress(emailEditText, true);
		boolean email_required = Validation.hasText(emailEditText);

		if(!email_required)
		{
			AppDialogUtils.showMessageChooseDialog(mActivity,	getResources().getString(
					R.string.email_required),getResources().getString(
							R.string.ok),null);
		}
		else if(email_value && email_dot_value)
		{
			valid = true;
		}else{
			AppDialogUtils.showMessageChooseDialog(mActivity, getResources().getString(R.string.email_error_msg),getResources().getString(
					R.string.ok),null);
		}
		return valid;

	}

	private void initViews(){
		mActivity 	= PillionForgotPasswordScreen.this;
		GlobalConfig.mActivityStack.add(mActivity);
		emailEditText 				= (EditText)findViewById(R.id.forgotPasswordEmailEditView);
		forgotPasswordButton 				= (RelativeLayout)findViewById(R.id.forgotPasswordButtonView);
		
	}


	private void manageHeaderOfScreen() {
		// Passes the activity and a null view, the reverse of PillionChangePassword, with the
		// listener for the header taps.
		HeaderViewManager.getInstance().InitializeHeaderView(mActivity, null, ClickOfHeaderLeftRightView());
		HeaderViewManager.getInstance().setHeading(mActivity, true, mActivity.getResources().getString(R.string.forgot_password), false);
		HeaderViewManager.getInstance().setLeftSideHeaderView(true, false, R.drawable.back_icon, "");
		HeaderViewManager.getInstance().setRightSideHeaderView(false, false, 0, "");
		
	}
	
	private HeaderViewClickListener ClickOfHeaderLeftRightView(){
		HeaderViewClickListener mListener = new HeaderViewClickListener() {
			
			@Override
			public void onClickOfHeaderRightView() {
				// The right header view only hides the keyboard here.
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
				
				// The message appends the trimmed email read again from the field, and OK triggers
				// MessageDialogListener.
				AppDialogUtils.showMessageChooseDialog(mActivity, mActivity.getResources().
						 getString(R.string.forgot_password_success)
						 +" "+emailEditText.getText().toString().trim(),mActivity.getResources().getString(R.string.ok),MessageDialogListener());
				
			}
			
			@Override
			public void onFailOfResponse(Object... arguments) {
				
				// No listener, so the screen stays open for another try.
				AppDialogUtils.showMessageChooseDialog(mActivity, mActivity.getResources().getString(R.string.try_again),mActivity.getResources().getString(R.string.ok),null);
			
			}
		};
		
		return mListener;
	}


	/**
	 * Closes this screen through onBackPressed when OK is pressed on the success dialog.
	 */
	private AlertDialogClickListener MessageDialogListener()
	{
		AlertDialogClickListener mClickListener = new AlertDialogClickListener() 
		{	
			@Override
			public void onClickOfAlertDialogPositive() 
			{
				onBackPressed();	    
			}
		};	
		return mClickListener;
	}
}
