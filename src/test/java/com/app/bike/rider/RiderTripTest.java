package com.app.bike.rider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.app.bike.AppTestBase;
import com.app.bike.PillionDevice;
import com.app.bike.R;

import org.junit.Test;

public class RiderTripTest extends AppTestBase {

    public static View top() {
        return RiderMainSliderView.mFragmentStack.lastElement().getView();
    }

    public static String title() {
        return ((TextView) top().findViewById(R.id.header_title)).getText().toString();
    }

    /** A rider in advance mode, online on the home map. */
    public static RiderMainSliderView onlineAdvanceRider(String email, String password) {
        RiderMainSliderView host = (RiderMainSliderView) RiderAccountTest.chooseMode(RiderAccountTest.loginRider(email, password), false);
        waitFor("the rider home", 10, () -> RiderMainSliderView.mFragmentStack.lastElement() instanceof RiderHomeScreeen);
        press(awaitDialog(str(R.string.do_you_want_to_go_online_to_start_ride_request), 10), AlertDialog.BUTTON_POSITIVE);
        waitFor("online", 10, () -> title().equals(str(R.string.waiting_for_request)));
        return host;
    }

    @Test
    public void aWholeTripFromTheIncomingRequestToTheRating() throws Exception {
        RiderMainSliderView host = onlineAdvanceRider("arjun@riders.example", "arjun123");
        PillionDevice vikram = new PillionDevice(this, "vikram@pillions.example", "vikram12");
        waitFor("the rider listed for pillions", 10, () -> vikram.viewRiders().contains("Arjun Mehta"));
        assertTrue(vikram.request().contains("\"msg\":10011"));

        Dialog incoming = awaitDialog(str(R.string.pick_up_addres) + "Janpath, New Delhi", 10);
        assertEquals(str(R.string.incoming_request), title());
        tap(incoming.findViewById(R.id.seekbar));
        waitFor("arriving", 10, () -> title().equals(str(R.string.arriving)));
        assertEquals("Vikram Shah", ((TextView) top().findViewById(R.id.pillionComing_request_tv_name)).getText().toString());
        assertTrue(vikram.poll().contains("\"msg\":1002"));
        tap(top().findViewById(R.id.navigation_layout));
        assertEquals("google.navigation:q=28.6139,77.209+&mode=d",
                org.robolectric.Shadows.shadowOf(host).getNextStartedActivity().getDataString());

        tap(top().findViewById(R.id.rider_arrived_rl_Layout));
        waitFor("arrived", 10, () -> title().equals(str(R.string.rider_arr)));
        tap(top().findViewById(R.id.rider_start_trip_rl_layout));
        waitFor("on trip", 10, () -> title().equals(str(R.string.on_trip)));
        assertTrue(vikram.poll().contains("\"msg\":1005"));
        waitFor("the route", 10, () -> !RiderHomeScreeen.mGoogleMapView.getPolylines().isEmpty());

        com.app.bike.Model.UpdateLatLngModel.getInstance().setCurrent_latitude(0);
        tap(top().findViewById(R.id.rider_end_trip_rl_Layout));
        ok(awaitDialog("Location is null", 10));
        for (Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            assertFalse("the progress is left up", d.isShowing() && dialogText(d).contains("Trip Ending..."));
        }
        setLocation(28.6129, 77.2295);
        waitFor("a fix", 5, () -> com.app.bike.Model.UpdateLatLngModel.getInstance().getCurrent_latitude() != 0);
        tap(top().findViewById(R.id.rider_end_trip_rl_Layout));
        waitFor("the rating screen", 10, () -> RiderMainSliderView.mFragmentStack.lastElement() instanceof RiderRatingScreen);
        View rate = top();
        tap(rate.findViewById(R.id.pillion_rating_submit_layout));
        ok(awaitDialog(str(R.string.rate_ride), 5));
        ((RatingBar) rate.findViewById(R.id.rate_driver_rating)).setRating(5);
        tap(rate.findViewById(R.id.pillion_rating_submit_layout));
        tap(rate.findViewById(R.id.pillion_rating_submit_layout));
        ok(awaitDialog("Pillion had already rate this rider", 10));
        waitFor("the rider home", 10, () -> RiderMainSliderView.mFragmentStack.lastElement() instanceof RiderHomeScreeen);
        assertTrue(vikram.poll().contains("\"msg\":1006"));
        assertTrue(vikram.rate(4).contains("\"status\":true"));
    }
}
