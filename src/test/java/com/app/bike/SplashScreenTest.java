/*
 * Checks that a fresh launch shows the rider or pillion choice, stores a non-empty registration
 * id, and that each choice button opens its own login screen. Both taps are made on the same
 * splash instance, and the next started activity is read after each tap.
 */
package com.app.bike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.app.bike.pillion.PillionLogInScreen;
import com.app.bike.prefrence.SessionManager;
import com.app.bike.rider.RiderLoginScreen;

import org.junit.Test;

public class SplashScreenTest extends AppTestBase {

    @Test
    public void startStoresRegistrationIdAndOpensEachLoginByChoice() {
        SplashScreen splash = launch(SplashScreen.class);
        View choice = splash.findViewById(R.id.splash_choice_layout);
        waitFor("the choice", 5, () -> choice.getVisibility() == View.VISIBLE);
        // The id is read once here and compared at the end, so opening either login must leave the
        // stored id unchanged.
        String regId = SessionManager.getInstance(splash).getRegistrationId();
        assertFalse(regId.isEmpty());

        tap(splash.findViewById(R.id.splash_pillion_button));
        Activity pillion = next(splash);
        assertTrue(pillion instanceof PillionLogInScreen);

        tap(splash.findViewById(R.id.splash_rider_button));
        Activity rider = next(splash);
        assertTrue(rider instanceof RiderLoginScreen);
        assertEquals(regId, SessionManager.getInstance(splash).getRegistrationId());
    }
}
