/*
 * Walks a rider through the app around the trip itself: auto-login from the splash screen, forgot
 * password, ride mode choice, going offline and back, the banners for accounts that cannot ride,
 * and the side menu screens down to logout. Most tests start from an online advanced-mode rider
 * made by RiderTripTest, then drive the UI with tap, awaitDialog and waitFor, which are inherited.
 * Screen changes are read from the static fragment stack of RiderMainSliderView through top and
 * openMenu. Where another party must see the change, a PillionDevice checks it through the
 * backend.
 */
package com.app.bike.rider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.bike.AboutUs;
import com.app.bike.AppTestBase;
import com.app.bike.GpsSettingScreen;
import com.app.bike.PillionDevice;
import com.app.bike.R;
import com.app.bike.RideModeOptionScreen;
import com.app.bike.SplashScreen;
import com.app.bike.prefrence.SessionManager;
import com.app.bike.rider.liteMode.RiderLiteModeMainSliderView;

import org.junit.Test;


public class RiderMenuTest extends AppTestBase {

    /**
     * The view of the fragment currently on top, as given by RiderTripTest.
     */
    private static View top() {
        return RiderTripTest.top();
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void openMenu(Activity host, int item, Class<?> screen) {
        // Opens the side menu with the header's left button, taps the item, then waits until a
        // fragment of the given class is on top of the stack.
        tap(top().findViewById(R.id.header_left_rl));
        tap(host.findViewById(item));
        waitFor(screen.getSimpleName(), 10, () -> screen.isInstance(RiderMainSliderView.mFragmentStack.lastElement()));
    }

    /**
     * The splash screen sends a logged-in rider through the GPS screen to the rider host, retries
     * after an outage, and logs out and shows the login screen when the stored password has been
     * changed elsewhere.
     */
    @Test
    public void autoLoginGoesToTheStoredModeRetriesAndGivesUpWhenRefused() throws Exception {
        RiderTripTest.onlineAdvanceRider("arjun@riders.example", "arjun123");
        Activity gps = awaitNext(launch(SplashScreen.class), 10);
        assertTrue(gps instanceof GpsSettingScreen);
        assertTrue(awaitNext(gps, 15) instanceof RiderMainSliderView);

        assertTrue(startDuringOutageThenRetry() instanceof GpsSettingScreen);

        SplashScreen refused = startAfterPasswordChangedElsewhere("rider", "arjun@riders.example", "arjun123", "arjun456");
        assertTrue(awaitNext(refused, 5) instanceof RiderLoginScreen);
        assertFalse(SessionManager.getInstance(refused).isLoggedIn());
    }

    @Test
    public void forgotPasswordChecksTheEmailAndAsksTheServer() {
        Activity login = openLogin(false);
        tap(login.findViewById(R.id.lostpassword_layout));
        Activity forgot = next(login);
        assertTrue(forgot instanceof RiderForgotPasswordScreen);
        // Each pair is an email typed and the dialog it must bring up: empty, malformed, unknown
        // to the server, and known, where the success text ends with the address.
        String[][] steps = {{"", str(R.string.email_required)}, {"arjun@riders", str(R.string.email_error_msg)},
                {"nobody@riders.example", "Email doesn't exits"},
                {"arjun@riders.example", str(R.string.forgot_password_success) + " arjun@riders.example"}};
        for (String[] s : steps) {
            type(forgot, R.id.forgotPasswordEmailEditView, s[0]);
            tap(forgot.findViewById(R.id.forgotPasswordButtonView));
            // Each dialog is dismissed before the next email is typed, so the next awaitDialog
            // does not find the previous one.
            ok(awaitDialog(s[1], 10));
        }
    }

    /**
     * The mode screen shows the mode stored on the server; choosing the same mode only gives a
     * toast, while lite mode with remember me toggled leads to the lite host with remember me off.
     */
    @Test
    public void rideModeFromTheMenuKeepsOrSwitchesTheMode() {
        RiderTripTest.onlineAdvanceRider("meera@riders.example", "meera123");
        RiderMainSliderView host = (RiderMainSliderView) RiderMainSliderView.mActivity;
        openMenu(host, R.id.rider_ride_mode_layout, RideModeOptionScreen.class);
        View modes = top();
        waitFor("the stored mode", 10, () -> modes.findViewById(R.id.advance_mode_check_icon).isShown());
        // The remember-me image is compared by the drawable resource it was created from, since
        // the checked state is only shown as a background.
        assertEquals("remembered on the server", R.drawable.cheked_icon,
                shadowOf(modes.findViewById(R.id.remember_me_img).getBackground()).getCreatedFromResId());
        tap(modes.findViewById(R.id.advaned_mode_rl));
        tap(modes.findViewById(R.id.go_rl));
        awaitToast(str(R.string.same_mode_selceted), 5);
        tap(modes.findViewById(R.id.lite_mode_rl));
        tap(modes.findViewById(R.id.remember_me_rl));
        tap(modes.findViewById(R.id.go_rl));
        // The choice goes through one intermediate activity before the lite host, so two hand-offs
        // are awaited.
        Activity lite = awaitNext(awaitNext(host, 10), 15);
        assertTrue(lite instanceof RiderLiteModeMainSliderView);
        assertEquals(0, SessionManager.getInstance(lite).getRememberMe());
    }

    /**
     * Going offline from the header removes the rider from the pillion's list of riders, and going
     * online again brings the rider back.
     */
    @Test
    public void goingOfflineFromTheHeaderHidesTheRiderFromPillions() throws Exception {
        RiderTripTest.onlineAdvanceRider("arjun@riders.example", "arjun123");
        PillionDevice vikram = new PillionDevice(this, "vikram@pillions.example", "vikram12");
        waitFor("listed", 10, () -> vikram.viewRiders().contains("Arjun Mehta"));
        tap(top().findViewById(R.id.header_right_rl));
        press(awaitDialog(str(R.string.are_you_sure_do_you_want_to_go_offline), 5), AlertDialog.BUTTON_POSITIVE);
        waitFor("offline", 10, () -> RiderTripTest.title().equals(str(R.string.offline_mode)));
        // After going offline the pillion's reply carries this marker string in place of the
        // rider's name.
        assertTrue(vikram.viewRiders().contains("\"msg\":130"));
        tap(top().findViewById(R.id.header_right_rl));
        press(awaitDialog(str(R.string.are_you_sure_do_you_want_to_go_online), 5), AlertDialog.BUTTON_POSITIVE);
        waitFor("online", 10, () -> RiderTripTest.title().equals(str(R.string.waiting_for_request)));
        assertTrue(vikram.viewRiders().contains("Arjun Mehta"));
    }

    /** A held rider sees the status banner on screen, and none of the trip panels. */
    private static void bannerInPlaceOfTripPanels() {
        // getGlobalVisibleRect returns true only when part of the view is visible on screen, which
        // is stricter than a visibility flag.
        assertTrue(top().findViewById(R.id.rider_active_text).getGlobalVisibleRect(new android.graphics.Rect()));
        assertFalse(top().findViewById(R.id.rider_white_rl_layout).isShown());
    }

    /**
     * A rider who is not verified sees the banner and the deactivate title, and the header
     * re-check keeps them.
     */
    @Test
    public void anAccountThatCannotRideSeesWhyAndCanRecheck() {
        Activity home = RiderAccountTest.chooseMode(RiderAccountTest.loginRider("ravi@riders.example", "ravi1234"), false);
        waitFor("the rider home", 10, () -> RiderMainSliderView.mFragmentStack.lastElement() instanceof RiderHomeScreeen);
        waitFor("the banner", 10, () -> text(top(), R.id.rider_active_text).equals(str(R.string.rider_not_verified)));
        bannerInPlaceOfTripPanels();
        assertEquals(str(R.string.deactivate), RiderTripTest.title());
        waitFor("the map", 5, () -> RiderHomeScreeen.mGoogleMapView != null);
        // The map must exist and one idle round has to pass before the re-check is tapped.
        idle(1);
        tap(top().findViewById(R.id.header_right_rl));
        waitFor("the banner after the re-check", 10, () -> text(top(), R.id.rider_active_text).equals(str(R.string.rider_not_verified)));
        assertEquals(str(R.string.deactivate), RiderTripTest.title());
    }

    /**
     * An account under verification and one whose vehicle is not yet active each get their own
     * banner, and the second also gets the vehicle-deactivated title; signing out in between lets
     * the next account log in.
     */
    @Test
    public void aRiderUnderVerificationOrWithoutAnActiveVehicleIsTold() {
        RiderAccountTest.chooseMode(RiderAccountTest.loginRider("sunil@riders.example", "sunil123"), false);
        waitFor("the rider home", 10, () -> RiderMainSliderView.mFragmentStack.lastElement() instanceof RiderHomeScreeen);
        waitFor("the banner", 10, () -> text(top(), R.id.rider_active_text).startsWith("Your account is currently under verification"));
        bannerInPlaceOfTripPanels();

        tap(top().findViewById(R.id.header_left_rl));
        tap(RiderMainSliderView.mActivity.findViewById(R.id.rider_signOut_layout));
        press(awaitDialog(str(R.string.signout_alert), 5), AlertDialog.BUTTON_POSITIVE);
        // Signing out hands off to another activity before the second login starts.
        awaitNext(RiderMainSliderView.mActivity, 10);
        RiderAccountTest.chooseMode(RiderAccountTest.loginRider("tara@riders.example", "tara1234"), false);
        waitFor("the rider home", 10, () -> RiderMainSliderView.mFragmentStack.lastElement() instanceof RiderHomeScreeen);
        waitFor("the banner", 10, () -> text(top(), R.id.rider_active_text).equals(str(R.string.vechile_acivation_under_process)));
        bannerInPlaceOfTripPanels();
        assertEquals(str(R.string.vehicle_deactivated), RiderTripTest.title());
    }

    /**
     * A request is accepted and cancelled by the rider to give the history one trip; the test then
     * goes through support, profile, password change, About and sign out, and finally checks the
     * pillion no longer sees the rider.
     */
    @Test
    public void historySupportProfilePasswordAboutAndLogout() throws Exception {
        RiderMainSliderView host = RiderTripTest.onlineAdvanceRider("arjun@riders.example", "arjun123");
        PillionDevice vikram = new PillionDevice(this, "vikram@pillions.example", "vikram12");
        vikram.request();
        tap(awaitDialog(str(R.string.pick_up_addres), 10).findViewById(R.id.seekbar));
        waitFor("arriving", 10, () -> RiderTripTest.title().equals(str(R.string.arriving)));
        tap(top().findViewById(R.id.header_right_rl));
        press(awaitDialog(str(R.string.are_you_sure_do_you_want_cancel_the_request), 5), AlertDialog.BUTTON_POSITIVE);
        waitFor("home again", 10, () -> RiderTripTest.title().equals(str(R.string.waiting_for_request)));

        openMenu(host, R.id.rider_tripHistory_layout, RiderTripHistory.class);
        ListView list = top().findViewById(R.id.trip_history_list);
        waitFor("the trip", 10, () -> list.getChildCount() > 0);
        assertEquals("Vikram Shah", text(list.getChildAt(0), R.id.driver_name));
        // For a trip the rider cancelled, the destination field holds the cancel text instead of
        // an address.
        assertEquals(str(R.string.trip_cancel_rider), text(list.getChildAt(0), R.id.destination_address_tv));
        tap(list.getChildAt(0).findViewById(R.id.support_icon_layout));
        waitFor("the support screen", 5, () -> RiderMainSliderView.mFragmentStack.lastElement() instanceof RiderSupportScreen);
        assertEquals(str(R.string.supprt_issue_pillion), text(top(), R.id.support_tv_issue_driver));
        ((EditText) top().findViewById(R.id.support_driver_comment)).setText("Pillion was not at the pickup");
        tap(top().findViewById(R.id.support_rl_fare_submit));
        ok(awaitDialog("Support successfully submitted", 10));

        openMenu(host, R.id.rider_profile_pic_layout, RiderViewProfile.class);
        waitFor("the profile", 10, () -> text(top(), R.id.email_id).equals("arjun@riders.example"));
        assertEquals("Arjun Mehta", text(top(), R.id.user_name));
        tap(top().findViewById(R.id.change_pwd_layout));
        waitFor("the password screen", 5, () -> RiderMainSliderView.mFragmentStack.lastElement() instanceof RiderChangePassword);
        View pw = top();
        ((EditText) pw.findViewById(R.id.old_pwd_editxt)).setText("arjun123");
        ((EditText) pw.findViewById(R.id.new_pwd_editxt)).setText("arjun123");
        ((EditText) pw.findViewById(R.id.confirm_pwd_editxt)).setText("arjun123");
        // A new password equal to the old one is refused before anything is sent.
        tap(pw.findViewById(R.id.header_right_rl));
        ok(awaitDialog(str(R.string.old_new_pwd_match), 5));
        ((EditText) pw.findViewById(R.id.new_pwd_editxt)).setText("arjun456");
        ((EditText) pw.findViewById(R.id.confirm_pwd_editxt)).setText("arjun456");
        tap(pw.findViewById(R.id.header_right_rl));
        ok(awaitDialog("Success", 10));

        openMenu(host, R.id.about_us_rl, AboutUs.class);
        tap(top().findViewById(R.id.website_rl));
        // The website row is expected to start an activity whose data is exactly the configured
        // login site URL.
        assertEquals(com.app.bike.utils.GlobalConfig.LOGIN_WEBSITE_API_URL,
                shadowOf(host).getNextStartedActivity().getDataString());

        tap(top().findViewById(R.id.header_left_rl));
        tap(host.findViewById(R.id.rider_signOut_layout));
        press(awaitDialog(str(R.string.signout_alert), 5), AlertDialog.BUTTON_POSITIVE);
        assertTrue(awaitNext(host, 10) instanceof SplashScreen);
        // After sign out the stored session no longer counts as logged in.
        assertFalse(SessionManager.getInstance(host).isLoggedIn());
        // Signing out also takes the rider off the pillion's list, as shown by the same marker
        // string seen when going offline.
        assertTrue(vikram.viewRiders().contains("\"msg\":130"));
    }
}
