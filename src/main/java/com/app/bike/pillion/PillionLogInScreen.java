/*
 * Login screen for a pillion user: it reads an email and password, checks them locally, and sends
 * them with the stored device token to the login API handler. initViews binds the views and
 * registers the activity in GlobalConfig.mActivityStack, and assignClicks wires the buttons.
 * onClick drives the flow: isValid first, then a fresh token read, then PillionLoginAPIHandler
 * with the listener built by ApiResponseListener. A success hands off to PillionAutoLoginControl
 * and a failure shows a dialog; the other two buttons open the forgot-password and signup screens.
 */
package com.app.bike.pillion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.bike.R;
import com.app.bike.control.PillionAutoLoginControl;
import com.app.bike.prefrence.SessionManager;
import com.app.bike.utils.AppDialogUtils;
import com.app.bike.utils.GlobalConfig;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.utils.Validation;
import com.app.bike.webservice.PillionLoginAPIHandler;
import com.app.bike.webservice.ihelper.WebAPIResponseListener;

/**
 * This class contains login fields ie username and password and
 * login button for pillion. If user clicks on login button then
 * PillionLoginAPIHandler() is called which hits API for login.
 */
public class PillionLogInScreen extends Activity implements View.OnClickListener {

    private String TAG = PillionLogInScreen.class.getSimpleName();

    RelativeLayout pillion_login_layout, pillion_signup_newUser_layout, pillion_login;

    EditText email_editText, password_editText;

    LinearLayout lostpassword_layout;

    /**
     * Same object as this; kept so anonymous listeners and helper calls can pass the activity
     * without qualifying this.
     */
    private Activity mActivity;

    String password;
    String email_phone;
    /**
     * Holds the last token read from SessionManager; it is also forwarded to the signup screen, so
     * it is null or empty there if no token had been stored when it was last read.
     */
    String device_token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, since every findViewById there looks up views
        // inside it.
        this.setContentView(R.layout.pillion_login_screen);
        initViews();
        assignClicks();
    }

    /**
     * Initailizing views.
     */

    private void initViews() {
        mActivity = this;
        GlobalConfig.mActivityStack.add(mActivity);
        pillion_login_layout = (RelativeLayout) findViewById(R.id.pillion_login_layout);
        pillion_signup_newUser_layout = (RelativeLayout) findViewById(R.id.pillion_signup_newUser_layout);
        email_editText = (EditText) findViewById(R.id.email_editText);
        password_editText = (EditText) findViewById(R.id.password_editText);
        lostpassword_layout = (LinearLayout) findViewById(R.id.lostpassword_layout);
        pillion_login = (RelativeLayout) findViewById(R.id.pillion_login);
        // Read when the screen is built and read again at login, so a token registered after this
        // point is still picked up.
        device_token = SessionManager.getInstance(mActivity).getRegistrationId();
        VVDNAndroidAppUtils.showLog(TAG, "" + device_token);
    }

    /**
     * Initalizing Listeners for views.
     */
    private void assignClicks() {
        pillion_login_layout.setOnClickListener(this);
        pillion_signup_newUser_layout.setOnClickListener(this);
        lostpassword_layout.setOnClickListener(this);
        // Returning true consumes every touch on this layout, so each touch on it hides the
        // keyboard and the event is not passed on.
        pillion_login.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                VVDNAndroidAppUtils.keyboardDown(mActivity);
                return true;
            }
        });
    }

    /**
     * onClick method
     */
    public void onClick(View v) {
        // The login button runs validation and the API call; the other two cases only start
        // another screen without finishing this one.
        switch (v.getId()) {

            case R.id.pillion_login_layout:
                VVDNAndroidAppUtils.keyboardDown(mActivity);
                if (isValid()) {
                    // Both inputs are trimmed, so leading or trailing spaces typed in the password
                    // are not sent.
                    email_phone = email_editText.getText().toString().trim();
                    password = password_editText.getText().toString().trim();
                    device_token = SessionManager.getInstance(mActivity).getRegistrationId();
                    // With no device token the login request is never sent; a try-again message
                    // is shown instead.
                    if (device_token == null || device_token.isEmpty()) {
                        VVDNAndroidAppUtils.showLog(TAG, "Devic token is null");
                        AppDialogUtils.showMessageChooseDialog(mActivity, getResources().getString(R.string.try_again), getResources().getString(R.string.ok), null);
                    } else {
                        // The platform string and the false flag are passed through as they stand;
                        // results are reported to the listener built in ApiResponseListener.
                        new PillionLoginAPIHandler(
                                mActivity,
                                email_phone,
                                password,
                                device_token,
                                "android",
                                false,
                                ApiResponseListener());
                    }
                }
                break;
            case R.id.lostpassword_layout:
                Intent foegotPass = new Intent(mActivity, PillionForgotPasswordScreen.class);
                startActivity(foegotPass);
                break;
            case R.id.pillion_signup_newUser_layout:
                Intent signupPillion = new Intent(mActivity, PillionSignupScreen.class);
                // Passes whatever token this screen last read, which is null if SessionManager had
                // none.
                signupPillion.putExtra("regId", device_token);
                startActivity(signupPillion);
                break;
            default:
                break;
        }

    }

    /**
     * isValid() method checks for all null and proprt value
     */
    private boolean isValid() {
        // All four checks are evaluated first, then tested in a fixed order: email present, email
        // format, password present, password length. Only the first failing check shows a dialog;
        // for example an empty email together with an empty password reports just the missing
        // email.
        boolean isValid = false;
        final boolean pwdValue = Validation.hasText(password_editText);
        final boolean pwd_value_length = Validation.checkPasswordLength(password_editText);
        final boolean email_value = Validation.isEmailAddress(email_editText, true);
        final boolean email_required = Validation.hasText(email_editText);
        if (!email_required)
            AppDialogUtils.showMessageChooseDialog(mActivity, getResources().getString(
                    R.string.email_required), getResources().getString(R.string.ok), null);
        else if (!email_value)
            AppDialogUtils.showMessageChooseDialog(mActivity, getResources().getString(
                    R.string.email_error_msg), getResources().getString(R.string.ok), null);
        else if (!pwdValue)
            AppDialogUtils.showMessageChooseDialog(mActivity, getResources().getString(
                    R.string.pwd_required), getResources().getString(R.string.ok), null);
        else if (!pwd_value_length)
            AppDialogUtils.showMessageChooseDialog(mActivity, getResources().getString(
                    R.string.pwd_error_msg), getResources().getString(R.string.ok), null);
        else
            isValid = true;
        return isValid;
    }

    /**
     * Response from API get passed to AutologinControl for further processing
     * on the response.
     */
    private WebAPIResponseListener ApiResponseListener() {
        // A new listener is created on each login press and reaches the activity through
        // mActivity.
        WebAPIResponseListener mListener = new WebAPIResponseListener() {

            @Override
            public void onSuccessOfResponse(Object... object) {
                new PillionAutoLoginControl(mActivity).onLoginSuccess();
            }

            @Override
            public void onFailOfResponse(Object... object) {
                // Only a failure whose first value equals this exact message, ignoring case, is
                // shown as it is; any other failure text is replaced by the generic try-again
                // message.
                if (object[0].toString().equalsIgnoreCase("Invalid username or password"))
                    AppDialogUtils.showMessageChooseDialog(mActivity, "Invalid username or password",
                            mActivity.getResources().getString(R.string.ok), null);
                else
                    AppDialogUtils.showMessageChooseDialog(mActivity, mActivity.getResources()
                            .getString(R.string.try_again), mActivity.getResources().getString(
                            R.string.ok), null);
            }
        };
        return mListener;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
