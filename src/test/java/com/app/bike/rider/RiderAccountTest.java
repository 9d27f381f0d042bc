/*
 * Tests rider login and ride-mode choice, and provides two static helpers the other rider tests
 * reuse. loginRider fills the form, accepts the guidelines dialog that appears after the login
 * tap, and returns the activity that opens next. chooseMode picks lite or advance mode, passes
 * through one intermediate activity, and returns the rider home that follows it.
 */
package com.app.bike.rider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.app.bike.AppTestBase;
import com.app.bike.RideModeHandling;
import com.app.bike.R;
import com.app.bike.prefrence.SessionManager;
import com.app.bike.rider.liteMode.RiderLiteModeMainSliderView;

import org.junit.Test;

public class RiderAccountTest extends AppTestBase {


    /** Types the login, accepts the guidelines and waits for the next screen. */
    public static Activity loginRider(String email, String password) {
        Activity login = openLogin(false);
        type(login, R.id.email_editText, email);
        type(login, R.id.password_editText, password);
        tap(login.findViewById(R.id.rider_login_layout));
        // The guidelines dialog appears before any login result and must be accepted, even when
        // the password is wrong.
        Dialog guidelines = awaitDialog("Follow the following guidelines", 5);
        tap(guidelines.findViewById(R.id.ok_btn));
        return awaitNext(login, 10);
    }

    /** Chooses a ride mode on the mode screen and waits for the rider home it leads to. */
    public static Activity chooseMode(Activity modeHost, boolean lite) {
        View mode = modeHost.getWindow().getDecorView();
        // The mode buttons are tapped only once go_rl is shown on the mode screen.
        waitFor("the ride modes", 5, () -> mode.findViewById(R.id.go_rl) != null && mode.findViewById(R.id.go_rl).isShown());
        tap(mode.findViewById(lite ? R.id.lite_mode_rl : R.id.advaned_mode_rl));
        tap(mode.findViewById(R.id.go_rl));
        // Mode choice opens one activity before the rider home, so awaitNext runs twice, allowing
        // 15 s for the home.
        Activity gps = awaitNext(modeHost, 10);
        return awaitNext(gps, 15);
    }

    @Test
    public void loginChecksFieldsShowsTheGuidelinesAndLeadsToTheChosenMode() {
        Activity login = openLogin(false);
        checkLoginFields(login, R.id.rider_login_layout, "arjun@riders.example");
        type(login, R.id.password_editText, "wrongpass");
        tap(login.findViewById(R.id.rider_login_layout));
        tap(awaitDialog("Follow the following guidelines", 5).findViewById(R.id.ok_btn));
        // A wrong password still shows the guidelines first, and the server error follows after
        // they are accepted.
        ok(awaitDialog("Invalid username or password", 10));

        Activity modes = loginRider("arjun@riders.example", "arjun123");
        assertTrue(modes instanceof RideModeHandling);
        // A rider login is stored as login type 101; choosing lite mode then saves the
        // lite_mode_save string as the ride mode, with remember-me set to 1.
        assertEquals(101, SessionManager.getInstance(modes).getLoginType());
        Activity home = chooseMode(modes, true);
        assertTrue(home instanceof RiderLiteModeMainSliderView);
        assertEquals(str(R.string.lite_mode_save), SessionManager.getInstance(home).getRideMode());
        assertEquals(1, SessionManager.getInstance(home).getRememberMe());
    }

    @Test
    public void advanceModeOpensTheMapHome() {
        Activity home = chooseMode(loginRider("meera@riders.example", "meera123"), false);
        assertTrue(home instanceof RiderMainSliderView);
        // Advance mode opens the map home, whose header starts with the offline title.
        waitFor("the rider home", 10, () -> RiderMainSliderView.mFragmentStack.lastElement() instanceof RiderHomeScreeen);
        assertEquals(str(R.string.offline_mode), ((TextView) RiderMainSliderView.mFragmentStack.lastElement().getView()
                .findViewById(R.id.header_title)).getText().toString());
    }
}
