/*
 * Runs the pillion sign-up form. It collects user name, password, email, and a phone number with a
 * country code picked from a dialog. It also collects the user's gender, a preferred rider gender
 * and terms acceptance, keeping each choice in a field. Tapping the sign-up button runs isValid,
 * which stops at the first bad field with a dialog; only when every check passes does it start a
 * SignUpAPIHandler with the trimmed values and the stored device registration id. On success it
 * either downloads the profile image and then opens the pillion home, or, with no image path,
 * opens the GPS settings screen, each way after finishing every activity tracked in
 * GlobalConfig.mActivityStack.
 */
package com.app.bike.pillion;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bike.GpsSettingScreen;
import com.app.bike.R;
import com.app.bike.control.HeaderViewManager;
import com.app.bike.iHelper.AlertDialogClickListener;
import com.app.bike.iHelper.HeaderViewClickListener;
import com.app.bike.prefrence.SessionManager;
import com.app.bike.utils.AppDialogUtils;
import com.app.bike.utils.GlobalConfig;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.utils.Validation;
import com.app.bike.webservice.GetUserImageAPIHandler;
import com.app.bike.webservice.SignUpAPIHandler;
import com.app.bike.webservice.ihelper.WebAPIResponseListener;

import java.util.ArrayList;

public class PillionSignupScreen extends Activity implements View.OnClickListener {
	private Activity mActivity;
	private String TAG = PillionSignupScreen.class.getSimpleName();
	EditText gender_editText, username_editText, password_editText, email_editText, phone_editText, country_code_edittext;
	ImageView gender_female_image, gender_male_image, iv_rider_male,
			iv_rider_female, iv_rider_dont_care, termsAndConditionsChoose;
	RelativeLayout sign_up, terms_rl;
	RelativeLayout gender_male_layout, gender_female_layout, signup_button_layout, signup_details_layout;
	LinearLayout ll_male_rider_gender, ll_female_rider_gender,
			ll_dont_care_rider_gender;
	TextView termsAndConditionsChoose_tv;
	String email, password, userName, phoneNumber, device_token, number,
			country_code;
	Intent intent;
	private String countrycode;
	/**
	 * An empty string means nothing chosen yet. gender becomes "MALE" or "FEMALE" and
	 * rider_gender_pref becomes "M", "F" or "N", and isValid rejects either while it is still
	 * empty.
	 */
	private String gender = "", rider_gender_pref = "";
	/**
	 * Flipped on each tap of the terms check icon; sign-up goes ahead only while it is true.
	 */
	private boolean isTermsConditionSet =false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup_screen);
		// initViews must run first, because it sets mActivity and fills the view fields that the
		// header setup and click wiring read.
		initViews();
		manageHeaderOfScreen();
		assignClicks();
	}

	private void assignClicks() {
		signup_button_layout.setOnClickListener(this);
		country_code_edittext.setOnClickListener(this);
		gender_male_layout.setOnClickListener(this);
		gender_female_layout.setOnClickListener(this);
		ll_male_rider_gender.setOnClickListener(this);
		ll_female_rider_gender.setOnClickListener(this);
		ll_dont_care_rider_gender.setOnClickListener(this);
		termsAndConditionsChoose.setOnClickListener(this);
		termsAndConditionsChoose_tv.setOnClickListener(this);
		signup_details_layout.setOnClickListener(this);
		// Returning true consumes every touch on this layout, so a tap outside the inputs only
		// hides the keyboard.
		sign_up.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				VVDNAndroidAppUtils.keyboardDown(mActivity);
				return true;
			}
		});
	}

	private void initViews() {
		mActivity = this;
		// Registers this screen in the shared activity list, so a successful sign-up finishes it
		// together with the earlier screens.
		GlobalConfig.mActivityStack.add(mActivity);
		signup_button_layout = (RelativeLayout)findViewById(R.id.signup_button_layout);
		signup_details_layout = (RelativeLayout)findViewById(R.id.signup_details_layout);
		username_editText = (EditText) this.findViewById(R.id.username_editText);
		password_editText = (EditText) this.findViewById(R.id.password_editText);
		email_editText = (EditText) this.findViewById(R.id.email_editText);
		phone_editText = (EditText) this.findViewById(R.id.phone_editText);
		country_code_edittext = (EditText) this.findViewById(R.id.country_code_edittext);
		gender_male_layout = (RelativeLayout) findViewById(R.id.gender_male_layout);
		gender_female_layout = (RelativeLayout) findViewById(R.id.gender_female_layout);
		gender_female_image = (ImageView) findViewById(R.id.gender_female_image);
		gender_male_image = (ImageView) findViewById(R.id.gender_male_image);
		sign_up = (RelativeLayout) findViewById(R.id.sign_up);
		iv_rider_male = (ImageView) findViewById(R.id.iv_rider_male);
		iv_rider_female = (ImageView) findViewById(R.id.iv_rider_female);
		iv_rider_dont_care = (ImageView) findViewById(R.id.iv_rider_dont_care);
		ll_male_rider_gender = (LinearLayout) findViewById(R.id.ll_male_rider_gender);
		ll_dont_care_rider_gender = (LinearLayout) findViewById(R.id.ll_dont_care_rider_gender);
		ll_female_rider_gender = (LinearLayout) findViewById(R.id.ll_female_rider_gender);
		termsAndConditionsChoose = (ImageView) findViewById(R.id.termsAndConditionsChoose);
		terms_rl = (RelativeLayout) findViewById(R.id.terms_rl);
		termsAndConditionsChoose_tv = (TextView) findViewById(R.id.termsAndConditionsChoose_tv);

		// The registration id is read once, when the screen is built, and is sent unchanged with
		// the sign-up request.
		device_token = SessionManager.getInstance(mActivity)
				.getRegistrationId();
		VVDNAndroidAppUtils.showLog(TAG, device_token + "");

		username_editText.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v,int keyCode,KeyEvent event)
			{
			 boolean filter=false;
			 // Enter in the user name field jumps to the phone field and places the cursor after
			 // its text, e.g. at 5 when it holds 98765. Returning true keeps Enter from reaching
			 // the user name field, while other keys return false and are handled normally.
			 if(keyCode==KeyEvent.KEYCODE_ENTER)
			 {
			  username_editText.clearFocus();
			  phone_editText.requestFocus();
			  int position = phone_editText.length();
				Editable etext = phone_editText.getText();
				Selection.setSelection(etext, position);
			  filter=true;
			 }
			 return filter;
			}
			});
	}

	public void manageHeaderOfScreen() {
		// Define header view.
		HeaderViewManager.getInstance().InitializeHeaderView(mActivity, null, 
				ClickOfHeaderLeftRightView());
		// Set header heading.
		HeaderViewManager.getInstance().setHeading(mActivity, true, mActivity.getResources().getString(R.string.sign_up_as_pillion), false);
		// Set button on left side of header view.
		HeaderViewManager.getInstance().setLeftSideHeaderView(true, false,
				R.drawable.back_icon, "");
		// Set button on right side of header view
		HeaderViewManager.getInstance().setRightSideHeaderView(false, false, 0,
				"");
	}

	private HeaderViewClickListener ClickOfHeaderLeftRightView() {

		HeaderViewClickListener mListener = new HeaderViewClickListener() {
			@Override
			public void onClickOfHeaderRightView() {
				VVDNAndroidAppUtils.keyboardDown(mActivity);
				
			}

			// The left header button hides the keyboard before going back, so the keyboard does
			// not stay open over the previous screen.
			@Override
			public void onClickOfHeaderLeftView() {
				VVDNAndroidAppUtils.keyboardDown(mActivity);
				mActivity.onBackPressed();
			}
		};
		return mListener;
	}
public static int previous_select = 0;
	/**
	 * Dispatches every click wired in assignClicks by view id; ids with no case fall through and
	 * do nothing.
	 */
	public void onClick(View v) {

		switch (v.getId()) {
		
		case R.id.signup_details_layout:
			VVDNAndroidAppUtils.keyboardDown(mActivity);
			break;
		case R.id.country_code_edittext:
			AppDialogUtils.selectCountryCodeDialog(mActivity, country_code_edittext,null);
			break;
		case R.id.gender_male_layout:
			selectGender(0);
			break;
		case R.id.gender_female_layout:
			selectGender(1);
			break;
		// The three rider-gender rows act as a radio group: each one checks its own icon, unchecks
		// the other two and overwrites the single preference code.
		case R.id.ll_male_rider_gender:
			iv_rider_male.setBackgroundResource(R.drawable.check);
			iv_rider_female.setBackgroundResource(R.drawable.uncheck);
			iv_rider_dont_care.setBackgroundResource(R.drawable.uncheck);
			rider_gender_pref = "M";
			break;

		case R.id.ll_female_rider_gender:
			iv_rider_male.setBackgroundResource(R.drawable.uncheck);
			iv_rider_female.setBackgroundResource(R.drawable.check);
			iv_rider_dont_care.setBackgroundResource(R.drawable.uncheck);
			rider_gender_pref = "F";
			break;
		case R.id.ll_dont_care_rider_gender:
			iv_rider_male.setBackgroundResource(R.drawable.uncheck);
			iv_rider_female.setBackgroundResource(R.drawable.uncheck);
			iv_rider_dont_care.setBackgroundResource(R.drawable.check);
			rider_gender_pref = "N";
			break;
		case R.id.termsAndConditionsChoose:
			if (!isTermsConditionSet) {
				isTermsConditionSet = true;
				termsAndConditionsChoose
						.setBackgroundResource(R.drawable.cheked_icon);
			}else {
				isTermsConditionSet = false;
				termsAndConditionsChoose
				.setBackgroundResource(R.drawable.unchecked_icon);
			}
			break;
		// Tapping the terms text opens the configured terms URL in whatever app handles
		// ACTION_VIEW for it, without changing the check state.
		case R.id.termsAndConditionsChoose_tv:
			String url = GlobalConfig.TERMS_AND_CONDITION_WEBSITE_URL; 
			Intent i = new Intent(Intent.ACTION_VIEW); 
			i.setData(Uri.parse(url)); 
			mActivity.startActivity(i);
			break;

		case R.id.signup_button_layout:
			VVDNAndroidAppUtils.keyboardDown(mActivity);
			// Field values are read and trimmed only after isValid passes, so a rejected attempt
			// leaves the values from any earlier request in the fields.
			if (isValid()) {
					VVDNAndroidAppUtils.showProgressDialog(mActivity, "Signup...", false);
					email = email_editText.getText().toString().trim();
					password = password_editText.getText().toString().trim();
					userName = username_editText.getText().toString().trim();
					phoneNumber = phone_editText.getText().toString().trim();
					country_code = country_code_edittext.getText().toString().trim();
					VVDNAndroidAppUtils.showLog(TAG, email + " " + userName + " "
							+ phoneNumber + " " + country_code + gender
							+ rider_gender_pref);
					// The request carries the literal "android" next to the device token, plus the
					// two gender codes chosen on this screen.
					VVDNAndroidAppUtils.keyboardDown(mActivity);
					// Pass value in api for registered a new user.
					new SignUpAPIHandler(mActivity, email, password, userName, country_code,
							phoneNumber, device_token, "android", gender, rider_gender_pref,
							ApiResponseListener());
				}
			break;
		}
	}
	/**
	 * Validation for field
	 * **/
	private boolean isValid() {
		// Checks run in a fixed order and only the first failure shows a dialog, so with an empty
		// email and a short password the user sees only the email message. True is returned only
		// when email, password length, user name, phone, country code, gender, rider preference
		// and terms all pass.
		boolean isValid = false;
		boolean username_value = Validation.hasText(username_editText);
		boolean user_name_length = Validation
				.checkUsernameLength(username_editText);
		boolean pwd_value = Validation.hasText(password_editText);
		boolean pwd_value_length = Validation
				.checkPasswordLength(password_editText);
		boolean phone_value = Validation.isPhoneNumber(phone_editText, true);
		boolean email_value = Validation.isEmailAddress(email_editText, true);
		boolean country_code_value = Validation.hasText(country_code_edittext);
		
		if (!email_value)
			AppDialogUtils.showMessageChooseDialog(mActivity, 
					getResources().getString(R.string.email_error_msg), 
					getResources().getString(R.string.ok), null);
			
		else if (!pwd_value_length)
			AppDialogUtils.showMessageChooseDialog(mActivity, 
					getResources().getString(R.string.pwd_error_msg), 
					getResources().getString(R.string.ok), null);
		else if (!username_value || !user_name_length) {
			// The user name fails if it is blank or if its length check fails, and both cases
			// share one message.
			AppDialogUtils.showMessageChooseDialog(mActivity, 
					getResources().getString(R.string.username_error_msg), 
					getResources().getString(R.string.ok), null);
		} else if (!phone_value) {
			AppDialogUtils.showMessageChooseDialog(mActivity, 
					getResources().getString(R.string.phone_error_msg), 
					getResources().getString(R.string.ok), null);
		} else if (!country_code_value) {
			AppDialogUtils.showMessageChooseDialog(mActivity, 
					getResources().getString(R.string.country_code_msg), 
					getResources().getString(R.string.ok), null);
		} else if (gender.isEmpty()) {
			AppDialogUtils.showMessageChooseDialog(mActivity, 
					getResources().getString(R.string.select_the_gender_err_msg), 
					getResources().getString(R.string.ok), null);
		} else if (rider_gender_pref.isEmpty()) {
			AppDialogUtils.showMessageChooseDialog(mActivity, 
					getResources().getString(R.string.select_rider_gender_err_msg), 
					getResources().getString(R.string.ok), null);
		} else if (!isTermsConditionSet) {
			AppDialogUtils.showMessageChooseDialog(mActivity, 
					getResources().getString(R.string.terms_and_condition_agreement), 
					getResources().getString(R.string.ok), null);
		} else {
			isValid = true;
		}
		return isValid;
	}
	
	/**
	 * 
	 * Method for Select Gender.
	 */
	private void selectGender(int new_select) {
		// 0 selects male and 1 selects female, swapping the two check icons; any other value
		// leaves the icons and gender unchanged.
		if (new_select == 0) {
			gender_female_image
					.setBackgroundResource(R.drawable.unchecked_icon);
			gender_male_image.setBackgroundResource(R.drawable.cheked_icon);
			gender = "MALE";
		} else if (new_select == 1) {
			gender_female_image.setBackgroundResource(R.drawable.cheked_icon);
			gender_male_image
					.setBackgroundResource(R.drawable.unchecked_icon);
			gender = "FEMALE";
		}
	}

	private WebAPIResponseListener ApiResponseListener() {
		WebAPIResponseListener mListener = new WebAPIResponseListener() {

			@Override
			public void onSuccessOfResponse(Object... arguments) {
				// The image path is read from the session's stored user details under the key
				// "imagepath".
				VVDNAndroidAppUtils.showLog(TAG, "get user api is called");
				String image_path = (String) SessionManager.getInstance(
						mActivity).getUserDetails().get("imagepath");
				VVDNAndroidAppUtils.showLog(TAG, "imagepath" + image_path);
				// A non-empty path hands navigation over to onImageDownloadResponseListener. An
				// empty path shows the success toast and goes straight to the GPS settings screen.
				if (!image_path.isEmpty()) {
					new GetUserImageAPIHandler(mActivity, image_path, "",
							false, onImageDownloadResponseListener());
				} else {
					
					VVDNAndroidAppUtils.showToast(mActivity,mActivity.getResources().getString(R.string.sign_up_successfully));
						Intent mMainViewIntent = new Intent(mActivity, GpsSettingScreen.class);
						// Each pass finishes and removes index 0, because i-- cancels the
						// following i++, so the list is emptied from the front. With three tracked
						// screens the loop runs three times and stops when size() reaches 0, which
						// also finishes this screen.
						for (int i = 0; GlobalConfig.mActivityStack.size() > 0; i++) {
							GlobalConfig.mActivityStack.get(i).finish();
							GlobalConfig.mActivityStack.remove(i);
							i--;
						}
						GlobalConfig.mActivityStack = new ArrayList<Activity>();
						startActivity(mMainViewIntent);
				}

			}

			@Override
			public void onFailOfResponse(Object... arguments) {
				// The first callback argument is turned into a string and shown as the error
				// message.
				AppDialogUtils.showMessageChooseDialog(mActivity, 
						arguments[0].toString(), 
						mActivity.getResources().getString(R.string.ok), null);
			}
		};
		return mListener;
	}

	/**
	 * Both outcomes of the image download clear the tracked activities and open
	 * PillionMainSliderView with the extra pillion_login_intent set to move_to_pillion_home.
	 */
	private WebAPIResponseListener onImageDownloadResponseListener() {
		WebAPIResponseListener mListener = new WebAPIResponseListener() {

			@Override
			public void onSuccessOfResponse(Object... arguments) {
				VVDNAndroidAppUtils.showLog(TAG, "inside success");

				// Move to the pillion home screen.
				Intent mMainViewIntent = new Intent(mActivity, PillionMainSliderView.class);
				mMainViewIntent.putExtra("pillion_login_intent", "move_to_pillion_home");
				// Uses the same front-first clearing as the sign-up success path, so this screen
				// is finished before the home screen starts.
				for (int i = 0; GlobalConfig.mActivityStack.size() > 0; i++) {
					GlobalConfig.mActivityStack.get(i).finish();
					GlobalConfig.mActivityStack.remove(i);
					i--;
				}
				GlobalConfig.mActivityStack = new ArrayList<Activity>();
				startActivity(mMainViewIntent);

			}

			@Override
			public void onFailOfResponse(Object... arguments) {
				VVDNAndroidAppUtils.showLog(TAG, "inside success");

				// Move to the pillion home screen even if the image download failed.
				Intent mMainViewIntent = new Intent(mActivity, PillionMainSliderView.class);
				mMainViewIntent.putExtra("pillion_login_intent", "move_to_pillion_home");
				for (int i = 0; GlobalConfig.mActivityStack.size() > 0; i++) {
					GlobalConfig.mActivityStack.get(i).finish();
					GlobalConfig.mActivityStack.remove(i);
					i--;
				}
				GlobalConfig.mActivityStack = new ArrayList<Activity>();
				startActivity(mMainViewIntent);
			}
		};
		return mListener;
	}

	/**
	 * Builds a dialog callback whose positive button finishes and removes the most recently
	 * tracked activity. The list must hold at least one entry, since size() - 1 is used as the
	 * index.
	 */
	public AlertDialogClickListener signUpSccessManager() {

		AlertDialogClickListener mAlertDialogClickListener = new AlertDialogClickListener() {

			@Override
			public void onClickOfAlertDialogPositive() {
				GlobalConfig.mActivityStack.get(
						GlobalConfig.mActivityStack.size() - 1).finish();
				GlobalConfig.mActivityStack.remove(GlobalConfig.mActivityStack
						.size() - 1);
			}
		};
		return mAlertDialogClickListener;

	}

}
