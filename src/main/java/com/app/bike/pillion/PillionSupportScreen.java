/*
 * Shows a support form inside PillionMainSliderView where a pillion can describe a fare issue and
 * a driver issue for one trip. onCreateView inflates the layout, then initViews reads the trip and
 * rider ids from the fragment arguments before clicks and the header are wired. Submitting sends
 * both trimmed comments with those ids through PillionSupportAPIHandler when the device is online.
 * On success the fields are cleared and the dialog's OK button makes the host activity go back.
 */
package com.app.bike.pillion;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.bike.R;
import com.app.bike.control.HeaderViewManager;
import com.app.bike.iHelper.AlertDialogClickListener;
import com.app.bike.iHelper.HeaderViewClickListener;
import com.app.bike.utils.AppDialogUtils;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.utils.Validation;
import com.app.bike.webservice.PillionSupportAPIHandler;
import com.app.bike.webservice.ihelper.WebAPIResponseListener;

public class PillionSupportScreen extends Fragment implements View.OnClickListener{
	private View mView;
	private Activity mActivity;
	private String TAG = PillionSupportScreen.class.getSimpleName();
	TextView support_tv_issue_driver;
	RelativeLayout support_rl_fare_submit, support_parent_layout;	
	EditText support_driver_comment, support_fare_comment;
	LinearLayout support_ll;
	String support_trip_id, support_rider_id, fare_issue_text, pillion_issue_text;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.support, container, false);
		// initViews runs first because it sets mActivity and the view fields that assignClicks and
		// the header setup use.
		initViews();
		assignClicks();
		manageHeaderOfScreen();
		return mView;
	}
	
	/**
	 * Initialize the views.
	 */
	private void initViews() {
		// The activity is taken from PillionMainSliderView's static field rather than from the
		// fragment's own host.
		mActivity = PillionMainSliderView.mActivity;
		// The fragment must be created with an arguments bundle. trip_id and rider_id are read
		// once here and reused for every submit.
		support_trip_id = getArguments().getString("trip_id");
		support_rider_id = getArguments().getString("rider_id");
		VVDNAndroidAppUtils.showLog(TAG, "Trip id "+ support_trip_id  +" rider id "+ support_rider_id);
		support_driver_comment = (EditText)mView.findViewById(R.id.support_driver_comment);
		support_fare_comment = (EditText)mView.findViewById(R.id.support_fare_comment);
		support_rl_fare_submit = (RelativeLayout)mView.findViewById(R.id.support_rl_fare_submit);
		support_tv_issue_driver =  (TextView)mView.findViewById(R.id.support_tv_issue_driver);
		support_parent_layout = (RelativeLayout)mView.findViewById(R.id.support_parent_layout);
		support_ll = (LinearLayout)mView.findViewById(R.id.support_ll);

	}
	
	/**
	 * Assign click event on click listeners.
	 */
	private void assignClicks() {
		support_rl_fare_submit.setOnClickListener(this);
		// Both touch listeners return true and consume the touch, so tapping the background or the
		// form area only hides the keyboard.
		support_parent_layout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				VVDNAndroidAppUtils.keyboardDown(mActivity);
				return true;
			}
		});
		support_ll.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				VVDNAndroidAppUtils.keyboardDown(mActivity);
				return true;
			}
		});
		
	}
	
	/**
	 * 
	 * Manage header view of screen.
	 */
	private void manageHeaderOfScreen() {
		// Define header view.
		HeaderViewManager.getInstance().InitializeHeaderView( null,mView,
				ClickOfHeaderRightLeftView());
		// Set header heading.
		HeaderViewManager.getInstance()
				.setHeading(mActivity, true, mActivity.getResources().getString(R.string.support),false);
		// Set button on left side of header view.
		HeaderViewManager.getInstance().setLeftSideHeaderView(true, false,
				R.drawable.back_icon,"");
		// Set button on right side of header view
		HeaderViewManager.getInstance().setRightSideHeaderView(false, false,
				0,"");
	}
	
	/**
	 * Get the click event on left and right view.
	 */
	private HeaderViewClickListener ClickOfHeaderRightLeftView() {

		HeaderViewClickListener mClickListener = new HeaderViewClickListener() {

			@Override
			public void onClickOfHeaderRightView() {
				
			}

			@Override
			public void onClickOfHeaderLeftView() {
				VVDNAndroidAppUtils.keyboardDown(mActivity);
				mActivity.onBackPressed();
			}
		};
		return mClickListener;
	}
	
	/**
	 * Handle clicks on the submit button.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
			case R.id.support_rl_fare_submit:
				VVDNAndroidAppUtils.keyboardDown(mActivity);
				// One non-empty comment is enough. The other is sent as whatever its trimmed text
				// is, e.g. with only a fare comment typed, pillion_issue_text is "".
				if (Validation.hasText(support_fare_comment) || Validation.hasText(support_driver_comment)) {
					pillion_issue_text = support_driver_comment.getText().toString().trim();
					fare_issue_text = support_fare_comment.getText().toString().trim();				
				// Check network connection.
				if (VVDNAndroidAppUtils.isOnline(mActivity)) {
					// api for submit the support.
					
					new PillionSupportAPIHandler(mActivity, support_rider_id, support_trip_id, fare_issue_text, pillion_issue_text, onPillionSupportSubmitResponseListener());
					
					VVDNAndroidAppUtils.showLog(TAG, " api hit successfully ");
				}else{
					// When offline nothing is sent and the typed comments stay in place for
					// another try.
					Toast.makeText(mActivity,getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
					
					VVDNAndroidAppUtils.showLog(TAG, "network error occurred here");
				}	
			
		}else{
				VVDNAndroidAppUtils.showToast(mActivity, getResources().getString(R.string.comment_required));
			}
			break;
			
		}
	}
	
	/**
	 * Listener for handle the pillion support submit api response.
	 * */
	private WebAPIResponseListener onPillionSupportSubmitResponseListener() {
		WebAPIResponseListener mListener = new WebAPIResponseListener() {
			
			@Override
			public void onSuccessOfResponse(Object... arguments) {
				// The fields are cleared only on a success response; a failure response leaves the
				// typed text as it was.
				support_driver_comment.setText("");
				support_fare_comment.setText("");
				AppDialogUtils.showMessageChooseDialog(mActivity, "Support successfully submitted", 
						mActivity.getResources().getString(R.string.ok), supportClickListener());
			}
			
			
			@Override
			public void onFailOfResponse(Object... arguments) {
			}
		};
		return mListener;
	}
	
	/** 
	 * 
	 *  On Click support successfully submitted dialog pillion positive button call.
	 */
	public AlertDialogClickListener supportClickListener()
	{
	       
		AlertDialogClickListener mAlertDialogClickListener = new AlertDialogClickListener() {
			
			@Override
			public void onClickOfAlertDialogPositive() {
				// Goes back through the host activity's static instance, which leaves the support
				// screen once the user confirms.
				PillionMainSliderView.mMainSliderViewInstance.onBackPressed();
			}
		};
	     return mAlertDialogClickListener;
	}
}
