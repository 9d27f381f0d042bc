package com.app.bike.pillion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.app.bike.AppTestBase;
import com.app.bike.GpsSettingScreen;
import com.app.bike.R;
import com.app.bike.SplashScreen;
import com.app.bike.prefrence.SessionManager;

import org.junit.Test;

public class PillionAccountTest extends AppTestBase {

    /** The start, the choice of pillion, and the login screen. */
    private PillionLogInScreen openLogin() {
        SplashScreen splash = launch(SplashScreen.class);
        waitFor("the choice", 5, () -> splash.findViewById(R.id.splash_choice_layout).isShown());
        splash.findViewById(R.id.splash_pillion_button).performClick();
        return (PillionLogInScreen) next(splash);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void dismiss(Dialog d) {
        d.dismiss();
    }

    private PillionSignupScreen fillSignup(String email, String phone) {
        PillionLogInScreen login = openLogin();
        login.findViewById(R.id.pillion_signup_newUser_layout).performClick();
        PillionSignupScreen s = (PillionSignupScreen) next(login);
        type(s, R.id.email_editText, email);
        type(s, R.id.password_editText, "secret12");
        type(s, R.id.username_editText, "Asha Rao");
        type(s, R.id.phone_editText, phone);
        s.findViewById(R.id.country_code_edittext).performClick();
        Dialog picker = latestDialog();
        ((EditText) picker.findViewById(R.id.search_country_code_text)).setText("Japan");
        android.widget.ListView codes = picker.findViewById(R.id.country_code_list);
        waitFor("the filtered codes", 2, () -> codes.getChildCount() == 1);
        codes.getChildAt(0).findViewById(R.id.country_code_row_layout).performClick();
        s.findViewById(R.id.gender_female_layout).performClick();
        s.findViewById(R.id.ll_dont_care_rider_gender).performClick();
        s.findViewById(R.id.termsAndConditionsChoose).performClick();
        return s;
    }

    @Test
    public void signUpReachesHomeAndAUsedEmailIsRefused() {
        PillionSignupScreen s = fillSignup("neha@pillions.example", "9876543210");
        assertEquals("+81", ((EditText) s.findViewById(R.id.country_code_edittext)).getText().toString());
        s.findViewById(R.id.signup_button_layout).performClick();
        awaitDialog("Email/Phone number already exists", 10);
        type(s, R.id.email_editText, "asha@example.com");
        s.findViewById(R.id.signup_button_layout).performClick();
        awaitToast(str(R.string.sign_up_successfully), 10);
        Activity gps = awaitNext(s, 5);
        assertTrue(gps instanceof GpsSettingScreen);
        Activity home = awaitNext(gps, 10);
        assertTrue(home instanceof PillionMainSliderView);
        waitFor("the home screen", 5, () -> PillionMainSliderView.mFragmentStack.lastElement() instanceof PillionHomeScreen);
        assertTrue(SessionManager.getInstance(home).isLoggedIn());
    }
}
