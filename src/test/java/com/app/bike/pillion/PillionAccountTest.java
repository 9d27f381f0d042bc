/*
 * Runs the pillion account flows end to end against the backend replacement: sign-up, the order of
 * the field checks, login, auto-login from the splash, forgotten password, logout, and a session
 * ended by another device. fillSignup fills a complete sign-up form, choosing Japan's code through
 * the picker, and tests then change one field at a time; this works because the form reports only
 * the first check that fails. SessionManager is read afterwards to confirm what the app stored, in
 * particular that the registration id outlives logout and a refused auto-login.
 */
package com.app.bike.pillion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.app.bike.AppTestBase;
import com.app.bike.GpsSettingScreen;
import com.app.bike.PillionDevice;
import com.app.bike.R;
import com.app.bike.SplashScreen;
import com.app.bike.prefrence.SessionManager;

import org.junit.Test;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PillionAccountTest extends AppTestBase {

    /**
     * Stops on the sign-up screen without submitting. The caller supplies the email and phone so
     * that duplicate or bad values can be tried.
     */
    private PillionSignupScreen fillSignup(String email, String phone) {
        Activity login = openLogin(true);
        tap(login.findViewById(R.id.pillion_signup_newUser_layout));
        PillionSignupScreen s = (PillionSignupScreen) next(login);
        type(s, R.id.email_editText, email);
        type(s, R.id.password_editText, "secret12");
        type(s, R.id.username_editText, "Asha Rao");
        type(s, R.id.phone_editText, phone);
        tap(s.findViewById(R.id.country_code_edittext));
        Dialog picker = latestDialog();
        ((EditText) picker.findViewById(R.id.search_country_code_text)).setText("Japan");
        ListView codes = picker.findViewById(R.id.country_code_list);
        waitFor("the filtered codes", 2, () -> codes.getChildCount() == 1);
        tap(codes.getChildAt(0).findViewById(R.id.country_code_row_layout));
        tap(s.findViewById(R.id.gender_female_layout));
        tap(s.findViewById(R.id.ll_dont_care_rider_gender));
        tap(s.findViewById(R.id.termsAndConditionsChoose));
        return s;
    }

    @Test
    public void signUpReachesHomeAndAUsedEmailIsRefused() {
        PillionSignupScreen s = fillSignup("neha@pillions.example", "9876543210");
        assertEquals("+81", ((EditText) s.findViewById(R.id.country_code_edittext)).getText().toString());
        expectMessage(s, R.id.signup_button_layout, "Email/Phone number already exists");
        type(s, R.id.email_editText, "asha@example.com");
        tap(s.findViewById(R.id.signup_button_layout));
        awaitToast(str(R.string.sign_up_successfully), 10);
        PillionMainSliderView home = toPillionHome(awaitNext(s, 5));
        assertTrue(SessionManager.getInstance(home).isLoggedIn());
        assertEquals("Asha Rao", SessionManager.getInstance(home).getUserDetails().get("name"));
    }

    @Test
    public void signUpShowsEachValidationMessageInOrder() {
        // Each step below fixes the field just reported, which shows the order of the checks:
        // email, password, username, phone, and then country code.
        PillionSignupScreen s = fillSignup("asha@example", "98765");
        expectMessage(s, R.id.signup_button_layout, str(R.string.email_error_msg));
        type(s, R.id.email_editText, "asha@example.com");
        type(s, R.id.password_editText, "abc");
        expectMessage(s, R.id.signup_button_layout, str(R.string.pwd_error_msg));
        type(s, R.id.password_editText, "secret12");
        type(s, R.id.username_editText, "A1");
        expectMessage(s, R.id.signup_button_layout, str(R.string.username_error_msg));
        type(s, R.id.username_editText, "Asha Rao");
        expectMessage(s, R.id.signup_button_layout, str(R.string.phone_error_msg));
        type(s, R.id.phone_editText, "9876543210");
        // The code is cleared only after the phone is valid, so its message can only appear once
        // every earlier text check passes.
        type(s, R.id.country_code_edittext, "");
        expectMessage(s, R.id.signup_button_layout, str(R.string.country_code_msg));

        // On a new form the country code is never typed and still passes, while gender, the rider
        // preference and the terms are unset, so their checks follow in that order.
        Activity login = openLogin(true);
        tap(login.findViewById(R.id.pillion_signup_newUser_layout));
        PillionSignupScreen fresh = (PillionSignupScreen) next(login);
        type(fresh, R.id.email_editText, "asha@example.com");
        type(fresh, R.id.password_editText, "secret12");
        type(fresh, R.id.username_editText, "Asha Rao");
        type(fresh, R.id.phone_editText, "9876543210");
        expectMessage(fresh, R.id.signup_button_layout, str(R.string.select_the_gender_err_msg));
        tap(fresh.findViewById(R.id.gender_male_layout));
        expectMessage(fresh, R.id.signup_button_layout, str(R.string.select_rider_gender_err_msg));
        tap(fresh.findViewById(R.id.ll_female_rider_gender));
        expectMessage(fresh, R.id.signup_button_layout, str(R.string.terms_and_condition_agreement));
    }

    @Test
    public void loginChecksFieldsRefusesWrongPasswordAndFetchesThePhoto() throws Exception {
        // Another device sets a female rider preference and an SOS number first, so the login that
        // follows must bring them into the session.
        new PillionDevice(this, "vikram@pillions.example", "vikram12").call("pillion/change_preference", "{\"gender_prefer\":\"F\",\"sos\":\"9811111111\"}");
        Activity login = openLogin(true);
        checkLoginFields(login, R.id.pillion_login_layout, "vikram@pillions.example");
        type(login, R.id.password_editText, "wrongpass");
        expectMessage(login, R.id.pillion_login_layout, "Invalid username or password");
        type(login, R.id.password_editText, "vikram12");
        tap(login.findViewById(R.id.pillion_login_layout));
        // After login the session must hold login type 102, the user's name and the SOS number,
        // and the profile photo must exist under .Pick_Up/pillion in external storage.
        PillionMainSliderView home = toPillionHome(awaitNext(login, 10));
        SessionManager session = SessionManager.getInstance(home);
        assertEquals(102, session.getLoginType());
        assertEquals("Vikram Shah", session.getUserDetails().get("name"));
        assertEquals("9811111111", session.getSOSNumber());
        assertTrue(new File(Environment.getExternalStorageDirectory(), ".Pick_Up/pillion/pillion_profile_image.jpg").exists());
    }

    @Test
    public void autoLoginGoesHomeRetriesWhenTheServerIsDownAndGivesUpWhenRefused() throws Exception {
        loginPillion("vikram@pillions.example", "vikram12");
        String regId = SessionManager.getInstance(PillionMainSliderView.mActivity).getRegistrationId();

        // The app is relaunched three times: while logged in it goes straight home; started during
        // an outage it retries; and after the password was changed elsewhere its auto-login is
        // refused, which clears the session but keeps the registration id.
        toPillionHome(awaitNext(launch(SplashScreen.class), 10));

        toPillionHome(startDuringOutageThenRetry());

        SplashScreen refused = startAfterPasswordChangedElsewhere("pillion", "vikram@pillions.example", "vikram12", "vikram34");
        assertTrue(awaitNext(refused, 5) instanceof PillionLogInScreen);
        assertFalse(SessionManager.getInstance(refused).isLoggedIn());
        assertEquals(regId, SessionManager.getInstance(refused).getRegistrationId());
    }

    @Test
    public void forgotPasswordChecksTheEmailAndAsksTheServer() {
        Activity login = openLogin(true);
        tap(login.findViewById(R.id.lostpassword_layout));
        Activity forgot = next(login);
        assertTrue(forgot instanceof PillionForgotPasswordScreen);
        // The email is tried empty, malformed, unknown and known, in that order. The final message
        // is the success text followed by a space and the address.
        expectMessage(forgot, R.id.forgotPasswordButtonView, str(R.string.email_required));
        type(forgot, R.id.forgotPasswordEmailEditView, "someone@");
        expectMessage(forgot, R.id.forgotPasswordButtonView, str(R.string.email_error_msg));
        type(forgot, R.id.forgotPasswordEmailEditView, "nobody@pillions.example");
        expectMessage(forgot, R.id.forgotPasswordButtonView, "Email doesn't exits");
        type(forgot, R.id.forgotPasswordEmailEditView, "vikram@pillions.example");
        expectMessage(forgot, R.id.forgotPasswordButtonView, str(R.string.forgot_password_success) + " vikram@pillions.example");
    }

    @Test
    public void logoutReturnsToTheStartAndKeepsTheRegistrationId() {
        PillionMainSliderView home = loginPillion("vikram@pillions.example", "vikram12");
        String regId = SessionManager.getInstance(home).getRegistrationId();
        // The profile is opened first; pressing the header's left button there opens the slide
        // menu, from which sign-out is reached.
        PillionMenuTest.openMenu(home, R.id.pillion_slider_pic_layout, PillionViewProfile.class);
        tap(PillionMainSliderView.mFragmentStack.lastElement().getView().findViewById(R.id.header_left_rl));
        assertTrue(PillionMainSliderView.mSlideMenu.isOpen());
        tap(home.findViewById(R.id.pillion_signOut_layout));
        // The positive button on the sign-out alert ends the session and returns to the splash,
        // while the registration id read before logout remains stored.
        press(awaitDialog(str(R.string.signout_alert), 5), AlertDialog.BUTTON_POSITIVE);
        assertTrue(awaitNext(home, 10) instanceof SplashScreen);
        assertFalse(SessionManager.getInstance(home).isLoggedIn());
        assertEquals(regId, SessionManager.getInstance(home).getRegistrationId());
        // The menu of the next login opens the entry that was open before the logout.
        PillionMenuTest.openMenu(loginPillion("vikram@pillions.example", "vikram12"), R.id.pillion_slider_pic_layout, PillionViewProfile.class);
    }

    @Test
    public void aSessionEndedElsewhereSendsThePillionBackToTheStart() throws Exception {
        PillionMainSliderView home = loginPillion("vikram@pillions.example", "vikram12");
        // A new login for the same account from a fresh cookie map; the app must show the redirect
        // dialog within 15 seconds, and accepting it must lead to the splash with the session
        // cleared.
        otherDevice(new HashMap<>(), "pillion/pillion_login", "{\"username\":\"vikram@pillions.example\",\"password\":\"vikram12\"}");
        ok(awaitDialog(str(R.string.redirect_to_login_screen), 15));
        assertTrue(awaitNext(home, 5) instanceof SplashScreen);
        assertFalse(SessionManager.getInstance(home).isLoggedIn());
    }
}
