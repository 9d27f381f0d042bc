/*
 * Fragment screen where a pillion user changes the password. onCreateView inflates the layout,
 * binds the views and loads the profile image, sets up the shared header, then makes background
 * touches hide the keyboard. Tapping the header's right Done view validates the three fields, and
 * only when all checks pass sends the trimmed values to PillionChangePasswordAPIHandler, whose
 * success or failure callback shows a dialog. Back navigation, from the header's left view or
 * after the success dialog, goes through the static PillionMainSliderView instance.
 */
package com.app.bike.pillion;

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
import com.app.bike.prefrence.SessionManager;
import com.app.bike.utils.AppDialogUtils;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.utils.Validation;
import com.app.bike.view.custom.RoundedImageView;
import com.app.bike.webservice.PillionChangePasswordAPIHandler;
import com.app.bike.webservice.ihelper.WebAPIResponseListener;

import java.io.File;

public class PillionChangePassword extends Fragment
{

	private String TAG = PillionChangePassword.class.getSimpleName();
	// Defining CONTEXT
	private Activity 		   mActivity;
	private View 			   mView;
	EditText old_pwd_editxt,new_pwd_editxt,confirm_pwd_editxt;
	/**
	 * Static, so it holds the image view of the most recently created screen and can be reached
	 * without an instance.
	 */
	public static RoundedImageView user_img;
	RelativeLayout change_pwd_layout;
	String oldPassword,newPassword,confirmPassword;
	LinearLayout change_pwd_ll;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		mView = inflater.inflate(R.layout.change_password_screen,container, false);
		// initViews must run first: it sets mActivity, which manageHeaderOfScreen and the
		// listeners read, and binds the views that assginClicks uses.
		initViews();
		manageHeaderOfScreen();
		assginClicks();
		
		return mView;
	}
	
	private void manageHeaderOfScreen() {
		// Passes a null activity and the inflated view, with the listener that handles the Done
		// and back taps.
		HeaderViewManager.getInstance().InitializeHeaderView(null, mView, ClickOfHeaderLeftRightView());
		HeaderViewManager.getInstance().setHeading(mActivity, true, mActivity.getResources().getString(R.string.reset_password), false);
		HeaderViewManager.getInstance().setLeftSideHeaderView(true, false, R.drawable.back_icon, "");
		HeaderViewManager.getInstance().setRightSideHeaderView(false, true, 0, mActivity.getResources().getString(R.string.done));
	}
	
	private HeaderViewClickListener ClickOfHeaderLeftRightView(){
		HeaderViewClickListener mListener = new HeaderViewClickListener() {
			
			@Override
			public void onClickOfHeaderRightView() {
				
				VVDNAndroidAppUtils.keyboardDown(mActivity);
				if(isValid())
				{
					// Values are read and trimmed only after isValid passes, and are kept in
					// fields.
					oldPassword		=	old_pwd_editxt.getText().toString().trim();
					newPassword		=	new_pwd_editxt.getText().toString().trim();
					confirmPassword	=	confirm_pwd_editxt.getText().toString().trim();
					
					// No reference to the handler is kept; the outcome comes back through the
					// listener from ApiResponseListener.
					new  PillionChangePasswordAPIHandler(mActivity, oldPassword, newPassword, confirmPassword ,ApiResponseListener());
				}
			}
			
			@Override
			public void onClickOfHeaderLeftView() {
				VVDNAndroidAppUtils.keyboardDown(mActivity);
				PillionMainSliderView.mMainSliderViewInstance.onBackPressed();
			}
		};
		
		return mListener;
	}

	private void initViews(){
		// The activity comes from a static field of PillionMainSliderView rather than this
		// fragment's host, so that field must be set before this screen is created.
		mActivity 	  					= PillionMainSliderView.mActivity;
		old_pwd_editxt 					= (EditText)mView.findViewById(R.id.old_pwd_editxt);
		new_pwd_editxt 					= (EditText)mView.findViewById(R.id.new_pwd_editxt);
		confirm_pwd_editxt 				= (EditText)mView.findViewById(R.id.confirm_pwd_editxt);
		user_img						=	(RoundedImageView)mView.findViewById(R.id.user_img);
		change_pwd_layout				=	(RelativeLayout)mView.findViewById(R.id.change_pwd_layout);
		change_pwd_ll					=	(LinearLayout)mView.findViewById(R.id.change_pwd_ll);
		
		// An empty stored path means no profile picture, so the default drawable is shown;
		// otherwise the image is decoded from a fixed file on external storage, falling back to
		// the default when that file is missing.
		String imgPath=SessionManager.getInstance(mActivity).getUserDetails().get("imagepath");
		if(imgPath.isEmpty())
		{
			// Setting Image As a Default 
			VVDNAndroidAppUtils.showLog(TAG, "setting image from inits");
			user_img.setImageDrawable(mActivity.getResources().getDrawable(
					R.drawable.user));
		}
		else{
			File file = new File(
					Environment.getExternalStorageDirectory() + "/.Pick_Up/pillion",
					"pillion_profile_image.jpg"  );

			if(file.exists()){
				VVDNAndroidAppUtils.showLog(TAG, "pic from image_folder"+file);
				Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
				user_img.setImageBitmap(bmp);
			}
			else 
			{
				// Setting Image As a Default 
				VVDNAndroidAppUtils.showLog(TAG, "setting image from inits");
				user_img.setImageDrawable(getResources().getDrawable(
						R.drawable.user));
			}
		}
		
		
	}
	private void assginClicks(){
		// Both listeners return true, consuming every touch on these layouts after hiding the
		// keyboard.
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
	/**
	 * All six checks are evaluated up front, then tested in order so only the first failure shows
	 * its dialog: old present, new present, new length, confirm present, confirm equal to new, and
	 * new different from old. For example, with all fields filled and confirm equal to new, but
	 * new reported equal to old, it reaches the last branch, shows the old_new_pwd_match message
	 * and returns false.
	 */
	private boolean isValid() {
		boolean valid = false;
		boolean old_pwd=Validation.hasText(old_pwd_editxt);
		boolean new_pwd=Validation.hasText(new_pwd_editxt);
		boolean new_pwd_lenght=Validation.checkPasswordLength(new_pwd_editxt);
		boolean confirm_pwd=Validation.hasText(confirm_pwd_editxt);
		boolean pwd_match_confirm=Validation.passwordMatch(new_pwd_editxt, confirm_pwd_editxt);;
		boolean old_new_pwd_match=Validation.passwordMatch(old_pwd_editxt, new_pwd_editxt);

		
		if(!old_pwd)
		{
			AppDialogUtils.showMessageChooseDialog(mActivity, getResources().getString(R.string.old_pwd_req),getResources().getString(
					R.string.ok),null);
			
		}
		else if(!new_pwd)
		{
			
			AppDialogUtils.showMessageChooseDialog(mActivity, getResources().getString(R.string.new_pwd_req),getResources().getString(
					R.string.ok),null);
			
		}
		else if(!new_pwd_lenght)
		{
			
			AppDialogUtils.showMessageChooseDialog(mActivity, getResources().getString(R.string.pwd_error_msg),getResources().getString(
					R.string.ok),null);
		}
		else if(!confirm_pwd)
		{
			AppDialogUtils.showMessageChooseDialog(mActivity, getResources().getString(R.string.cond_pwd_req),getResources().getString(
					R.string.ok),null);
			
		}
		
		else if(!pwd_match_confirm)
		{
			AppDialogUtils.showMessageChooseDialog(mActivity, getResources().getString(R.string.pwd_match),getResources().getString(
					R.string.ok),null);
			
		}
		else if(old_new_pwd_match)
		{
			AppDialogUtils.showMessageChooseDialog(mActivity, getResources().getString(R.string.old_new_pwd_match),getResources().getString(
					R.string.ok),null);
			
		}
		else{
			valid = true;
		}
		return valid;

	}

	private WebAPIResponseListener ApiResponseListener(){
		WebAPIResponseListener mListener = new WebAPIResponseListener() {

			@Override
			public void onSuccessOfResponse(Object... arguments) {
				// The OK listener returns to the previous screen once the update has succeeded.
				AppDialogUtils.showMessageChooseDialog(mActivity, "Password Updated",mActivity.getResources()
						.getString(R.string.ok),ChangePasswordSccessManager());		
			}

			@Override
			public void onFailOfResponse(Object... arguments) {
				// Failure shows a retry message with no listener, leaving the user on this screen.
				AppDialogUtils.showMessageChooseDialog(mActivity, mActivity.getResources().getString(R.string.try_again),mActivity.getResources()
						.getString(R.string.ok),null);
			}
		};

		return mListener;
	}
	/**
	 * Builds the listener run on OK of the success dialog; it goes back through the slider view
	 * instance.
	 */
	public AlertDialogClickListener ChangePasswordSccessManager() {
		AlertDialogClickListener mAlertDialogClickListener = new AlertDialogClickListener() {

			@Override
			public void onClickOfAlertDialogPositive() {
				PillionMainSliderView.mMainSliderViewInstance.onBackPressed();
				
			}
		};
		return mAlertDialogClickListener;
	}
}
