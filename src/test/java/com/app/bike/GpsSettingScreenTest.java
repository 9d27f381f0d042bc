/*
 * Checks where GpsSettingScreen sends the user after login or start. A pillion in the middle of a
 * trip goes on to the step the trip has reached, and a rider goes back to a request already
 * accepted; the test also covers a failed sync and a device with no location. Another rider's or
 * pillion's phone is played through RiderDevice and PillionDevice calls to the backend, so the
 * server state (rider online, request pending, trip accepted or ended) exists before the app under
 * test logs in. Each test then follows the screens with awaitNext and waitFor and asserts which
 * activity or fragment is reached.
 */
package com.app.bike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;

import com.app.bike.pillion.PillionMainSliderView;
import com.app.bike.pillion.PillionOnTripScreen;
import com.app.bike.pillion.PillionRateUsScreen;
import com.app.bike.rider.RiderMainSliderView;
import com.app.bike.rider.RiderTripTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GpsSettingScreenTest extends AppTestBase {

    @Test
    public void aPillionIsTakenToTheRequestTheTripOrTheRatingOwed() throws Exception {
        // The rider goes online at a point near Janpath and polls once, so the backend has a
        // position for it before any pillion asks for the closest rider.
        RiderDevice arjun = new RiderDevice(this, "arjun@riders.example", "arjun123", 28.6150, 77.2100).online();
        arjun.poll(0);
        // A separate pillion session for the same account sends the request over the backend, so
        // the app finds the request already pending when it logs in below.
        new PillionDevice(this, "vikram@pillions.example", "vikram12").request();
        loginPillionTo("vikram@pillions.example", "vikram12");
        waitFor("the home screen waiting for the rider", 10, () -> PillionMainSliderView.mFragmentStack.lastElement()
                instanceof com.app.bike.pillion.PillionHomeScreen && PillionMainSliderView.mActivity.findViewById(R.id.pillion_home_rider_request_layout).isShown());
        // Acceptance comes from the rider's phone while the app waits on the home screen, and the
        // app must then move to the trip screen by itself.
        arjun.accept();
        waitFor("the trip screen", 10, () -> PillionMainSliderView.mFragmentStack.lastElement() instanceof PillionOnTripScreen);

        // The trip is begun and ended on the backend with 1500 metres, so the pillion owes a
        // rating; a relaunch from the splash must pass through GpsSettingScreen and then land on
        // the rating fragment.
        arjun.arriveAndBegin();
        arjun.end(1500);
        Activity gps = awaitNext(launch(SplashScreen.class), 10);
        assertTrue(gps instanceof GpsSettingScreen);
        awaitNext(gps, 10);
        waitFor("the rating screen", 10, () -> PillionMainSliderView.mFragmentStack.lastElement() instanceof PillionRateUsScreen);
    }

    private static void loginPillionTo(String email, String password) {
        Activity login = openLogin(true);
        type(login, R.id.email_editText, email);
        type(login, R.id.password_editText, password);
        tap(login.findViewById(R.id.pillion_login_layout));
        awaitNext(awaitNext(login, 10), 10);
    }

    @Test
    public void aRiderIsTakenBackToTheRequestTheyAccepted() throws Exception {
        RiderDevice arjun = new RiderDevice(this, "arjun@riders.example", "arjun123", 28.6150, 77.2100).online();
        arjun.poll(0);
        new PillionDevice(this, "vikram@pillions.example", "vikram12").request();
        arjun.accept();
        // The rider who accepted logs in only now, so GpsSettingScreen has to recover the accepted
        // trip from the backend; the arriving title shows that it did.
        Activity gps = com.app.bike.rider.RiderAccountTest.loginRider("arjun@riders.example", "arjun123");
        assertTrue(gps instanceof GpsSettingScreen);
        assertTrue(awaitNext(gps, 15) instanceof RiderMainSliderView);
        waitFor("arriving", 10, () -> RiderTripTest.title().equals(str(R.string.arriving)));
    }

    @Test
    public void aFailedSyncOffersRetryAndExit() throws Exception {
        Activity login = openLogin(true);
        type(login, R.id.email_editText, "vikram@pillions.example");
        type(login, R.id.password_editText, "vikram12");
        tap(login.findViewById(R.id.pillion_login_layout));
        Activity gps = awaitNext(login, 10);
        // The backend is stopped by a reflective call to stop once the GPS screen is up, so that
        // screen's sync fails and the retry dialog appears. Cancelling that dialog while the
        // backend resumes leads to the exit question, and its negative button lets the flow go on
        // to the pillion home.
        server.getClass().getMethod("stop").invoke(server);
        Dialog retry = awaitDialog(str(R.string.retry_on_syncing), 30);
        retry.cancel();
        resumeBackend();
        press(awaitDialog(str(R.string.do_you_want_to_exit), 5), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(awaitNext(gps, 15) instanceof PillionMainSliderView);
    }

    @Test
    public void aRiderWithoutLocationIsAskedToTurnItOnOrToCheckTheSettings() {
        Activity modes = com.app.bike.rider.RiderAccountTest.loginRider("arjun@riders.example", "arjun123");
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Both providers are turned off, their last fixes are cleared and the stored current
        // position is set to zero, so no source can give a location when the rider picks a mode.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        com.app.bike.Model.UpdateLatLngModel.getInstance().setCurrent_latitude(0);
        com.app.bike.Model.UpdateLatLngModel.getInstance().setCurrent_longitude(0);
        android.view.View mode = modes.getWindow().getDecorView();
        waitFor("the ride modes", 5, () -> mode.findViewById(R.id.go_rl).isShown());
        tap(mode.findViewById(R.id.lite_mode_rl));
        tap(mode.findViewById(R.id.go_rl));
        Activity gps = awaitNext(modes, 10);
        // Cancelling the GPS settings dialog brings up the turn-on prompt. GPS is enabled before
        // that prompt is accepted, but since no fix ever arrives the app falls back to the
        // no-location dialog, and its positive button must start the system location settings for
        // a result.
        tap(awaitDialog(str(R.string.gps_setting), 10).findViewById(R.id.cancel_btn));
        Dialog turnOn = awaitDialog(str(R.string.first_gps_turn_on), 5);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ok(turnOn);
        Dialog noFix = awaitDialog(str(R.string.ezepicks_not_get_location), 20);
        press(noFix, AlertDialog.BUTTON_POSITIVE);
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(gps).getNextStartedActivityForResult().intent.getAction());
    }
}
