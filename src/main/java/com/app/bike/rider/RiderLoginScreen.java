/*
 * Runs the rider sign-in screen: a tap on the login area checks the email and password fields,
 * makes sure a device registration id is present, and then shows a guidelines dialog. The login
 * request is sent only when that dialog's OK button is pressed, using the trimmed field values,
 * the device token and the platform string "android". The response listener hands success to
 * RiderAutoLoginControl and turns failure into a message dialog. The screen adds itself to
 * GlobalConfig.mActivityStack, and the back handler reads that shared list.
 */
package com.app.bike.rider;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bike.R;
import com.app.bike.SplashScreen;
import com.app.bike.control.RiderAutoLoginControl;
import com.app.bike.prefrence.SessionManager;
import com.app.bike.utils.AppDialogUtils;
import com.app.bike.utils.AppUtils;
import com.app.bike.utils.GlobalConfig;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.utils.Validation;
import com.app.bike.webservice.RiderLoginAPIHandler;
import com.app.bike.webservice.ihelper.WebAPIResponseListener;

public class RiderLoginScreen extends Activity implements View.OnClickListener {
    private Activity mActivity;
    private String TAG = RiderLoginScreen.class.getSimpleName();
    RelativeLayout rider_login_layout,rider_login;
    LinearLayout lostpassword_layout;
    EditText email_editText, password_editText;
     /**
      * email_phone and password are filled only when the guidelines dialog's OK is pressed.
      * device_token is set in initViews and may be read again in onClick.
      */
     String email_phone,password,device_token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rider_login_screen);
        initViews();
        assignClicks();
    }

    private void initViews() {
        mActivity = this;
        // Adds this screen to the shared activity list whose size onBackPressed checks after
        // finishing.
        GlobalConfig.mActivityStack.add(mActivity);
        rider_login_layout = (RelativeLayout) findViewById(R.id.rider_login_layout);
        lostpassword_layout = (LinearLayout) findViewById(R.id.lostpassword_layout);
        email_editText = (EditText) findViewById(R.id.email_editText);
        password_editText = (EditText) findViewById(R.id.password_editText);
        // The registration id is read here, and read again on login if it is still null or empty.
        device_token = SessionManager.getInstance(mActivity).getRegistrationId();
        rider_login=(RelativeLayout)findViewById(R.id.rider_login);
        VVDNAndroidAppUtils.showLog(TAG,""+device_token);
    }

    private void assignClicks() {
        rider_login_layout.setOnClickListener(this);
        lostpassword_layout.setOnClickListener(this);

        // Returning true consumes every touch on this area, so a touch only hides the keyboard and
        // triggers no other handling of the view.
        rider_login.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                VVDNAndroidAppUtils.keyboardDown(mActivity);
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rider_login_layout:
                VVDNAndroidAppUtils.keyboardDown(mActivity);
                // When validation passes but the token is still missing after reading it again, a
                // try-again message is shown and the request is not sent.
                // The "device token is null" log further down runs only when validation fails, not
                // when the token is missing.
                if (isValid()) {
                    if (device_token == null || device_token.isEmpty()) {
                        device_token = SessionManager.getInstance(mActivity).getRegistrationId();
                    }
                    if (device_token == null || device_token.isEmpty()) {
                        AppDialogUtils.showMessageChooseDialog(mActivity, getResources().getString(R.string.try_again), getResources().getString(R.string.ok), null);
                        break;
                    }
                    VVDNAndroidAppUtils.showLog(TAG, "device token : " + device_token);

                    // Passing validation and the token check does not send the login. The dialog's
                    // OK handler sends it.
                    showGuidelinesDialog(mActivity, mActivity.getResources().getString(R.string.guidelines_msg));
                    break;
                }
                VVDNAndroidAppUtils.showLog(TAG, "device token is null");
                break;

            case R.id.lostpassword_layout:

                // Opens the forgot-password screen on top of this one, which stays in place.
                startActivity(new Intent(mActivity,RiderForgotPasswordScreen.class));
                break;
        }
    }

    /**
     * All four checks run first, then they are tested in a fixed order: email present, email
     * format, password present, password length. Only the first failure gets a dialog, so an empty
     * email and an empty password show just the email_required message. The method returns true
     * only when all four pass.
     */
    private boolean isValid() {
        boolean pwdValue = Validation.hasText(password_editText);
        boolean pwd_value_length = Validation.checkPasswordLength(password_editText);
        boolean email_value = Validation.isEmailAddress(email_editText, true);
        boolean email_required=Validation.hasText(email_editText);

        if (!email_required) {
            AppDialogUtils.showMessageChooseDialog(mActivity, getResources().getString(R.string.email_required), getResources().getString(R.string.ok), null);
        } else if (!email_value) {
            AppDialogUtils.showMessageChooseDialog(mActivity, getResources().getString(R.string.email_error_msg), getResources().getString(R.string.ok), null);
        } else if (!pwdValue) {
            AppDialogUtils.showMessageChooseDialog(mActivity, getResources().getString(R.string.pwd_required), getResources().getString(R.string.ok), null);
        } else if (!pwd_value_length) {
            AppDialogUtils.showMessageChooseDialog(mActivity, getResources().getString(R.string.pwd_error_msg), getResources().getString(R.string.ok), null);
        } else {
            return true;
        }
        return false;
    }

    /**
     * Each call builds a new listener, so every login request gets its own callback bound to this
     * screen.
     */
    private WebAPIResponseListener ApiResponseListener() {
        WebAPIResponseListener mListener = new WebAPIResponseListener() {
            @Override
            public void onSuccessOfResponse(Object... arguments) {
                // On success, control passes to RiderAutoLoginControl and this screen does nothing
                // further itself.
                new RiderAutoLoginControl(mActivity).onLoginSuccess(true);
            }

            @Override
            public void onFailOfResponse(Object... arguments) {
                // Expects at least one argument with a non-null first element. Only an exact
                // case-insensitive match of the server text shows that text. Any other failure
                // shows the generic try_again message.
                if(arguments[0].toString().equalsIgnoreCase("Invalid username or password")){
                    AppDialogUtils.showMessageChooseDialog(mActivity, "Invalid username or password", mActivity.getResources().getString(R.string.ok), null);
                }else{
                    AppDialogUtils.showMessageChooseDialog(mActivity, mActivity.getResources().getString(R.string.try_again), mActivity.getResources().getString(R.string.ok), null);
                }

            }
        };
        return mListener;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The default handling finishes this screen first. The splash screen is started only if
        // the shared activity list is empty afterwards.
        if (GlobalConfig.mActivityStack.size() == 0)
            mActivity.startActivity(new Intent(mActivity, SplashScreen.class));
    }


    /**
     * The mActivity parameter hides the field of the same name. A null activity returns before any
     * dialog is built.
     */
    private void showGuidelinesDialog(final Activity mActivity,String msg)
    {
        if (null == mActivity) {
            return;
        }
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.multiline_dialog, null, false);
        // The dialog can't be closed by touching outside it, so the login path continues only
        // through the OK button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView guidelines=(TextView)dialog.findViewById(R.id.guidelines);
        // AppUtils.makeBulletList builds the text shown in the guidelines view from a heading line
        // and eight numbered lines.
        CharSequence sequence = AppUtils.makeBulletList(9,
                "Follow the following guidelines before starting a ride:\n",
                "1. Your internet date should be " +
                        " sufficient.\n",

                "2. Always keep sufficient balance in " +
                        " your phone\n",

                "3. Do not turn off your GPS\n",

                "4. Push notification setting should " +
                        " be enabled for Ezepicks\n",

                "5. Ezepicks app must be in " +
                        " foreground state while taking " +
                        " the ride\n",

                "6. Do not kill your application\n",

                "7. Do not switch OFF your phone\n",

                "8. Always keep your phone charged so that it would not get switched off.");
        guidelines.setText(sequence);
        RelativeLayout ok_btn=(RelativeLayout)dialog.findViewById(R.id.ok_btn);
        ok_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The fields are read when OK is pressed, so the request carries the text present
                // at that moment, trimmed of surrounding spaces.
                email_phone = email_editText.getText().toString().trim();
                password = password_editText.getText().toString().trim();
                // The dialog is dismissed before the request is created, so it does not stay on
                // screen while the request runs.
                dialog.dismiss();
                new RiderLoginAPIHandler(mActivity,email_phone,password,device_token,"android",ApiResponseListener(),false);
            }
        });


        // show() can throw BadTokenException when the activity's window is no longer valid. The
        // exception is caught and logged, so in that case no dialog appears and no login is sent.
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
