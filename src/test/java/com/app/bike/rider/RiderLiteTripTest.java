/*
 * Tests a lite-mode rider trip in which distance comes from odometer readings the rider types in.
 * onlineLiteRider logs in, chooses lite mode, confirms the go-online prompt and waits for the
 * waiting title. A PillionDevice then sends a request, and the rider accepts, arrives, starts and
 * ends the trip through odometer dialogs, and rates the pillion. top and title read whatever
 * fragment is on top of the lite host's static stack.
 */
package com.app.bike.rider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.app.bike.AppTestBase;
import com.app.bike.PillionDevice;
import com.app.bike.R;
import com.app.bike.rider.liteMode.RiderLiteHomeScreeen;
import com.app.bike.rider.liteMode.RiderLiteModeMainSliderView;

import org.junit.Test;

public class RiderLiteTripTest extends AppTestBase {

    /**
     * Valid only after a lite host has opened and pushed a fragment.
     */
    static View top() {
        return RiderLiteModeMainSliderView.mFragmentStack.lastElement().getView();
    }

    static String title() {
        return ((TextView) top().findViewById(R.id.header_title)).getText().toString();
    }

    /** A rider in lite mode, online. */
    static RiderLiteModeMainSliderView onlineLiteRider(String email, String password) {
        RiderLiteModeMainSliderView host = (RiderLiteModeMainSliderView) RiderAccountTest.chooseMode(
                RiderAccountTest.loginRider(email, password), true);
        waitFor("the lite home", 10, () -> RiderLiteModeMainSliderView.mFragmentStack.lastElement() instanceof RiderLiteHomeScreeen);
        // Going online needs the positive answer to this prompt; the waiting title confirms it.
        press(awaitDialog(str(R.string.do_you_want_to_go_online_to_start_ride_request), 10), AlertDialog.BUTTON_POSITIVE);
        waitFor("online", 10, () -> title().equals(str(R.string.waiting_for_request)));
        return host;
    }

    /** Types a reading into the odometer dialog and presses its OK. */
    private static void meter(Dialog d, String km, String tenth) {
        ((EditText) d.findViewById(R.id.meter_reading_edit)).setText(km);
        ((EditText) d.findViewById(R.id.meter_reading_point)).setText(tenth);
        // Both boxes are filled before OK: km takes whole kilometres and tenth the decimal digit.
        tap(d.findViewById(R.id.meter_reading_ok_button));
    }

    @Test
    public void aLiteTripTakesTheOdometerReadings() throws Exception {
        onlineLiteRider("kabir@riders.example", "kabir123");
        // While waiting for requests, the bike image on the lite home runs an animation.
        assertNotNull(top().findViewById(R.id.animation_bike).getAnimation());
        PillionDevice vikram = new PillionDevice(this, "vikram@pillions.example", "vikram12");
        vikram.request();
        // Tapping the seekbar in the pick-up dialog accepts the request.
        tap(awaitDialog(str(R.string.pick_up_addres), 10).findViewById(R.id.seekbar));
        waitFor("arriving", 10, () -> title().equals(str(R.string.arriving)));
        tap(top().findViewById(R.id.rider_arrived_rl));
        waitFor("arrived", 10, () -> title().equals(str(R.string.rider_arr)));

        tap(top().findViewById(R.id.rider_start_trip_rl));
        Dialog start = latestDialog();
        // Empty readings are refused with meter_reading_empty, and the same dialog is then reused.
        meter(start, "", "");
        ok(awaitDialog(str(R.string.meter_reading_empty), 5));
        meter(start, "12345", "6");
        // The confirmation joins the two boxes, so "12345" and "6" become 12345.6 Km.
        press(awaitDialog("your start trip meter reading is 12345.6 Km", 5), AlertDialog.BUTTON_POSITIVE);
        waitFor("on trip", 10, () -> title().equals(str(R.string.on_trip)));
        // The pillion sees the start reading in metres as a Java double: 12345.6 × 1000 =
        // 12345600, printed as 1.23456E7.
        assertTrue(vikram.poll().contains("\"request_start_meter\":\"1.23456E7\""));

        tap(top().findViewById(R.id.rider_end_trip_rl));
        Dialog end = latestDialog();
        // The end dialog is prefilled with the start reading's whole kilometres padded to six
        // digits: 12345 becomes "012345".
        assertEquals("012345", ((EditText) end.findViewById(R.id.meter_reading_edit)).getText().toString());
        meter(end, "012340", "0");
        // An end reading of 012340.0 is below the start of 12345.6 and is refused with
        // meter_reading_less.
        ok(awaitDialog(str(R.string.meter_reading_less), 5));
        meter(end, "012355", "0");
        // 12355.0 − 12345.6 = 9.4 km, which the pillion later receives as a ride distance of
        // 9400.0 metres.
        press(awaitDialog("your end trip meter reading is 012355.0 Km", 5), AlertDialog.BUTTON_POSITIVE);
        waitFor("the rating screen", 10, () -> RiderLiteModeMainSliderView.mFragmentStack.lastElement() instanceof RiderRatingScreen);
        assertTrue(vikram.poll().contains("\"pillion_request_ride_distance\":\"9400.0\""));
        ((RatingBar) top().findViewById(R.id.rate_driver_rating)).setRating(3);
        // The rider submits 3 stars and returns to the lite home.
        tap(top().findViewById(R.id.pillion_rating_submit_layout));
        waitFor("the lite home", 10, () -> RiderLiteModeMainSliderView.mFragmentStack.lastElement() instanceof RiderLiteHomeScreeen);
    }
}
