/*
 * Shows an about screen as a fragment: it inflates the layout, writes a fixed version label,
 * routes four row clicks to this fragment's onClick, and configures the shared header. The
 * header's left button opens the slide menu of whichever host activity type the fragment is
 * attached to. The contact row opens a dialog offering email, call or cancel, while the website
 * and legal rows send a view intent with a URL from GlobalConfig. onAttach must run before
 * onCreateView, since view setup and header setup read the static mActivity.
 */
package com.app.bike;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bike.control.HeaderViewManager;
import com.app.bike.iHelper.HeaderViewClickListener;
import com.app.bike.pillion.PillionMainSliderView;
import com.app.bike.rider.RiderMainSliderView;
import com.app.bike.rider.liteMode.RiderLiteModeMainSliderView;
import com.app.bike.utils.GlobalConfig;
import com.app.bike.utils.VVDNAndroidAppUtils;

public class AboutUs extends Fragment implements View.OnClickListener {

	private String TAG = AboutUs.class.getSimpleName();

	private View mView;
	/**
	 * Static, so it holds the most recently attached activity across instances; it is set in
	 * onAttach and read by the header, click and dialog code.
	 */
	public static Activity mActivity;
	RelativeLayout version_rl, contact_us_rl, website_rl, legal_rl;
	TextView version_number;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.about_us, container, false);
		// initviews must assign the row views before assignClicks registers listeners on them.
		initviews();
		assignClicks();
		manageHeaderOfScreen();
		return mView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	private void initviews() {

		if (mActivity != null) {

			version_rl = (RelativeLayout) mView.findViewById(R.id.version_rl);
			contact_us_rl = (RelativeLayout) mView.findViewById(R.id.contact_us_rl);
			website_rl = (RelativeLayout) mView.findViewById(R.id.website_rl);
			legal_rl = (RelativeLayout) mView.findViewById(R.id.legal_rl);
			version_number = (TextView) mView.findViewById(R.id.version_number);

			int versionCode = 1;
			String versionName = "1.1";

			// With versionCode 1 and versionName "1.1", the label reads "V1(1.1)".
			version_number.setText("V" + versionCode + "(" + versionName + ")");
		}
	}

	private void assignClicks() {
		version_rl.setOnClickListener(this);
		contact_us_rl.setOnClickListener(this);
		website_rl.setOnClickListener(this);
		legal_rl.setOnClickListener(this);
	}

	private void manageHeaderOfScreen() {

		// Passes the inflated fragment view so the shared header manager works on the header
		// inside this layout, with this fragment's listener for header clicks.
		HeaderViewManager.getInstance().InitializeHeaderView(null, mView, ClickOfHeaderLeftRightView());
		HeaderViewManager.getInstance().setHeading(mActivity, true,
				mActivity.getResources().getString(R.string.about_us), false);
		// The left side gets the menu drawable and empty text; the right side gets drawable 0 and
		// empty text.
		HeaderViewManager.getInstance().setLeftSideHeaderView(true, false, R.drawable.menu, "");
		HeaderViewManager.getInstance().setRightSideHeaderView(false, false, 0, "");
	}

	private HeaderViewClickListener ClickOfHeaderLeftRightView() {
		HeaderViewClickListener mListener = new HeaderViewClickListener() {

			@Override
			public void onClickOfHeaderLeftView() {

				// Each host activity type keeps its own static slide menu, so the menu matching
				// the attached activity is opened; any other host leaves the click without effect.
				if (mActivity instanceof RiderLiteModeMainSliderView) {
					RiderLiteModeMainSliderView.mSlideMenu.open(false, true);
				} else if (mActivity instanceof RiderMainSliderView) {
					RiderMainSliderView.mSlideMenu.open(false, true);
				} else if (mActivity instanceof PillionMainSliderView) {
					PillionMainSliderView.mSlideMenu.open(false, true);
				}
			}

			@Override
			public void onClickOfHeaderRightView() {

			}
		};
		return mListener;
	}

	@Override
	public void onClick(View v) {

		// A click on version_rl falls through to the default branch and does nothing.
		switch (v.getId()) {

		case R.id.contact_us_rl:
			showContactUsDialog(mActivity);
			break;

		case R.id.website_rl:
			// The website and legal rows differ only in the GlobalConfig URL used as ACTION_VIEW
			// data, so the system picks a handler for it.
			String url = GlobalConfig.LOGIN_WEBSITE_API_URL;

			Intent i = new Intent(Intent.ACTION_VIEW);

			i.setData(Uri.parse(url));

			mActivity.startActivity(i);
			break;

		case R.id.legal_rl:
			String legalUrl = GlobalConfig.TERMS_AND_CONDITION_WEBSITE_URL;

			Intent intent = new Intent(Intent.ACTION_VIEW);

			intent.setData(Uri.parse(legalUrl));

			mActivity.startActivity(intent);
			break;

		default:
			break;
		}

	}

	/**
	 * The parameter shadows the static field; when it is null, only a log line is written and no
	 * dialog appears.
	 */
	private void showContactUsDialog(Activity mActivity) {
		
		if (mActivity != null) {
			

		final Dialog dialog = new Dialog(mActivity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.contact_us_view, null, false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);

		// A transparent window background lets the inflated layout's own background define how the
		// dialog looks, instead of the default window frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		RelativeLayout emaill_ll = (RelativeLayout) dialog.findViewById(R.id.email_ll);
		RelativeLayout call_us_rl = (RelativeLayout) dialog.findViewById(R.id.call_us_rl);
		RelativeLayout cancel_dialog = (RelativeLayout) dialog.findViewById(R.id.cancel_dialog);

		emaill_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Builds a mailto URI from GlobalConfig.emailId with a fixed subject and an empty
				// body; the chooser lets the user pick the mail app.
				Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
						Uri.fromParts("mailto", GlobalConfig.emailId, null));
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Contact Us");
				emailIntent.putExtra(Intent.EXTRA_TEXT, "");
				startActivity(Intent.createChooser(emailIntent, "Send email..."));
			}
		});

		call_us_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// ACTION_CALL places the call directly rather than opening the dialer, and Android
				// requires the CALL_PHONE permission for it.
				Intent call_intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + GlobalConfig.number));
				startActivity(call_intent);
			}
		});

		cancel_dialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// show() can throw BadTokenException when the activity's window token is no longer valid;
		// it is caught so the dialog is simply not shown.
		try {
			dialog.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}else{
		VVDNAndroidAppUtils.showLog(TAG, " mActivity is null");
	}
	}
}
