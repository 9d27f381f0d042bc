/*
 * Lets a rider send a support request about a trip's pillion and fare. The trip and pillion ids
 * come from the fragment arguments, and initViews binds the two comment fields. The submit layout
 * sends both trimmed comments through RiderSupportAPIHandler when either field has text and the
 * device is online. On success the fields are cleared and the dialog's OK goes back through the
 * slider host picked by the saved ride mode.
 */
package com.app.bike.rider;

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
import com.app.bike.prefrence.SessionManager;
import com.app.bike.rider.liteMode.RiderLiteModeMainSliderView;
import com.app.bike.utils.AppDialogUtils;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.utils.Validation;
import com.app.bike.webservice.RiderSupportAPIHandler;
import com.app.bike.webservice.ihelper.WebAPIResponseListener;

public class RiderSupportScreen extends Fragment implements View.OnClickListener
{

    RelativeLayout support_rl_driver_submit,support_rl_fare_submit;
    private View mView;
    private Activity mActivity;
    TextView support_tv_issue_driver ;
    EditText support_driver_comment,support_fare_comment;
    String fare_issue_text;
    String rider_issue_text;
    /**
     * Read once from the arguments in initViews and passed unchanged to the support request.
     */
    String support_trip_id,support_pillion_id;
     private String TAG=RiderSupportScreen.class.getSimpleName();

   RelativeLayout support_parent_layout;
    LinearLayout support_ll;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mView=inflater.inflate(R.layout.support, container, false);
        initViews();
        assignClicks();
        manageHeaderOfScreen();
        return mView;
    }

    private void initViews()
    {

        // The host activity is taken from the lite slider's static field first and from
        // RiderMainSliderView otherwise; unlike the rating screen, no side menu is stopped here.
        if (RiderLiteModeMainSliderView.mActivity!=null) {
            mActivity = RiderLiteModeMainSliderView.mActivity;

        }
        else
        {

            mActivity= RiderMainSliderView.mActivity;
        }

        // getArguments() is dereferenced, so the fragment must be created with a Bundle; a missing
        // "trip_id" or "pillion_id" key gives null, which is passed on as is.
        support_trip_id=getArguments().getString("trip_id");
        support_pillion_id=getArguments().getString("pillion_id");

        VVDNAndroidAppUtils.showLog(TAG,"Trip id "+support_trip_id +" pillion id "+support_pillion_id);

        support_driver_comment=(EditText) mView.findViewById(R.id.support_driver_comment);
        support_fare_comment=(EditText) mView.findViewById(R.id.support_fare_comment);
        support_rl_fare_submit=(RelativeLayout) mView.findViewById(R.id.support_rl_fare_submit);

        support_tv_issue_driver=(TextView)mView.findViewById(R.id.support_tv_issue_driver);
        // The label above the driver comment field is set to the pillion-issue string.
        support_tv_issue_driver.setText(mActivity.getResources().getString(R.string.supprt_issue_pillion));

        support_parent_layout=(RelativeLayout) mView.findViewById(R.id.support_parent_layout);
        support_ll=(LinearLayout) mView.findViewById(R.id.support_ll);

    }

    private void assignClicks()
    {
        support_rl_fare_submit.setOnClickListener(this);
        // Touches on the background or the inner layout hide the keyboard and are consumed, so
        // they go no further.
        support_parent_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                VVDNAndroidAppUtils.keyboardDown(mActivity);
                return true;
            }
        });

        support_ll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                VVDNAndroidAppUtils.keyboardDown(mActivity);
                return true;
            }
        });

    }

    private void manageHeaderOfScreen()
    {
        HeaderViewManager.getInstance().InitializeHeaderView(null, mView, ClickOfHeaderRightLeftView());
        HeaderViewManager.getInstance().setHeading(mActivity, true, mActivity.getResources().getString(R.string.support), false);
        // Only the left side shows an icon (back_icon); the right side is turned off.
        HeaderViewManager.getInstance().setLeftSideHeaderView(true, false, R.drawable.back_icon, "");
        HeaderViewManager.getInstance().setRightSideHeaderView(false, false, 0, "");


    }
    private HeaderViewClickListener ClickOfHeaderRightLeftView()
    {
       HeaderViewClickListener mClickListener=new HeaderViewClickListener() {
           @Override
           public void onClickOfHeaderRightView() {

           }

           @Override
           public void onClickOfHeaderLeftView()
           {
               // The keyboard is hidden before the activity's back handling runs.
               VVDNAndroidAppUtils.keyboardDown(mActivity);
               mActivity.onBackPressed();
           }
       };
        return mClickListener;
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.support_rl_fare_submit:
            {
                VVDNAndroidAppUtils.keyboardDown(mActivity);
                // One non-empty field is enough. Both fields are still read and sent, so the other
                // one may go as an empty string.
                if (Validation.hasText(support_fare_comment) || Validation.hasText(support_driver_comment))
                {
                    fare_issue_text = support_fare_comment.getText().toString().trim();
                    rider_issue_text = support_driver_comment.getText().toString().trim();

                    // When offline, a network-error toast is shown and a log line is written; no
                    // request is made and the typed text is kept.
                    if(VVDNAndroidAppUtils.isOnline(mActivity)) {
                        new RiderSupportAPIHandler(mActivity, support_pillion_id, support_trip_id, fare_issue_text, rider_issue_text, onSupportSubmitResponseListener());
                    }
                    else
                    {
                        Toast.makeText(mActivity,getResources().getString(R.string.network_error),Toast.LENGTH_SHORT).show();
                        VVDNAndroidAppUtils.showLog(TAG, "network error occurred here");
                    }

                }
                else
                {
                    VVDNAndroidAppUtils.showToast(mActivity,getResources().getString(R.string.comment_required));
                }


            }
             break;
        }

    }

    private WebAPIResponseListener onSupportSubmitResponseListener(){
        WebAPIResponseListener mListener=new WebAPIResponseListener() {

            @Override
            public void onSuccessOfResponse(Object... arguments) {
                // The inputs are cleared before the confirmation dialog appears; its message is a
                // literal string, not a resource.
                support_driver_comment.setText("");
                support_fare_comment.setText("");
                AppDialogUtils.showMessageChooseDialog(mActivity, "Support successfully submitted", mActivity.getResources().getString(R.string.ok), riderSupportClickListener());

            }

            @Override
            public void onFailOfResponse(Object... arguments) {

            }
        };
        return mListener;
    }

    public AlertDialogClickListener riderSupportClickListener() {
        AlertDialogClickListener mAlertDialogClickListener = new AlertDialogClickListener() {


            @Override
            public void onClickOfAlertDialogPositive() {
                // The back target is picked by the same saved ride-mode check the rating screen
                // uses, not by the host chosen in initViews.
                if (SessionManager.getInstance(mActivity).getRideMode().equalsIgnoreCase(mActivity.getResources().getString(R.string.lite_mode_save))) {
                    RiderLiteModeMainSliderView.mMainSliderViewInstance.onBackPressed();
                } else {
                    RiderMainSliderView.mMainSliderViewInstance.onBackPressed();
                }
            }
        };
        return mAlertDialogClickListener;
    }
}
