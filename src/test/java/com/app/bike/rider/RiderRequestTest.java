/*
 * Tests how an advance-mode rider handles requests from a simulated pillion. A rejected request
 * passes to the next online rider, while one left unanswered or reaching the rider late is
 * reported as missed. Cancellation by either side reaches the other, and the call, SMS and
 * navigation buttons use the pillion's details. The tests reuse RiderTripTest's
 * onlineAdvanceRider, top and title, and play the other parties with PillionDevice and RiderDevice
 * through the server.
 */
package com.app.bike.rider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.app.bike.AppTestBase;
import com.app.bike.PillionDevice;
import com.app.bike.R;
import com.app.bike.RiderDevice;

import org.junit.Test;

import java.time.Duration;

public class RiderRequestTest extends AppTestBase {

    private static View top() {
        return RiderTripTest.top();
    }

    private static void accept() {
        // Accepts by tapping the seekbar in the pick-up dialog, then waits for the arriving title.
        tap(awaitDialog(str(R.string.pick_up_addres), 10).findViewById(R.id.seekbar));
        waitFor("arriving", 10, () -> RiderTripTest.title().equals(str(R.string.arriving)));
    }

    @Test
    public void aRejectedRequestGoesToTheNextRiderAndAnUnansweredOneIsMissed() throws Exception {
        RiderMainSliderView host = RiderTripTest.onlineAdvanceRider("arjun@riders.example", "arjun123");
        RiderDevice meera = new RiderDevice(this, "meera@riders.example", "meera123", 28.6250, 77.2200).online();
        meera.poll(0);
        PillionDevice vikram = new PillionDevice(this, "vikram@pillions.example", "vikram12");
        vikram.request();
        // Rejecting through the cancel layout must pass the request on: the pillion's poll shows
        // msg 10012 and meera's shows msg 1001.
        tap(awaitDialog(str(R.string.pick_up_addres), 10).findViewById(R.id.request_cancel_layout));
        waitFor("the next rider asked", 10, () -> vikram.poll().contains("\"msg\":10012"));
        assertTrue(meera.poll(0).contains("\"msg\":1001"));
        // Meera then cancels with status "1", the pillion's poll carries msg 2008, and arjun ends
        // back on the waiting screen.
        meera.call("rider/cancel_trip_by_rider", "{\"trip_canceled_status\":\"1\"}");
        assertTrue(vikram.poll().contains("\"msg\":2008"));
        waitFor("waiting again", 10, () -> RiderTripTest.title().equals(str(R.string.waiting_for_request)));

        vikram.request();
        awaitDialog(str(R.string.pick_up_addres), 10);
        // The main looper is advanced 31 s with the request dialog unanswered, which must end in
        // "Request Missed".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        ok(awaitDialog("Request Missed", 5));
    }

    @Test
    public void aRequestOlderThanTenSecondsIsReportedAsMissed() throws Exception {
        // A static polling interval of 15 is set before login, and the app idles 2 more units
        // before the request, so the rider's check reaches the request late enough for the
        // slow-connection missed message.
        com.app.bike.utils.GlobalConfig.pollingTimeForRiderCheckTrip = 15;
        RiderTripTest.onlineAdvanceRider("arjun@riders.example", "arjun123");
        idle(2);
        new PillionDevice(this, "vikram@pillions.example", "vikram12").request();
        ok(awaitDialog(str(R.string.request_missed_due_to_slow_internet_connection), 20));
    }

    @Test
    public void cancellationsReachTheOtherSide() throws Exception {
        RiderTripTest.onlineAdvanceRider("arjun@riders.example", "arjun123");
        PillionDevice vikram = new PillionDevice(this, "vikram@pillions.example", "vikram12");
        vikram.request();
        accept();
        // After accepting, the right header button cancels; the pillion's poll must show msg 1007
        // with canceled status "2".
        tap(top().findViewById(R.id.header_right_rl));
        press(awaitDialog(str(R.string.are_you_sure_do_you_want_cancel_the_request), 5), AlertDialog.BUTTON_POSITIVE);
        waitFor("home again", 10, () -> RiderTripTest.title().equals(str(R.string.waiting_for_request)));
        String seen = vikram.poll();
        assertTrue(seen.contains("\"msg\":1007") && seen.contains("\"pillion_request_canceled_status\":\"2\""));

        vikram.request();
        accept();
        // A cancel from the pillion side after acceptance shows trip_cancelled_by_pillion and
        // returns the rider to waiting.
        vikram.cancel();
        ok(awaitDialog(str(R.string.trip_cancelled_by_pillion), 10));
        waitFor("home again", 10, () -> RiderTripTest.title().equals(str(R.string.waiting_for_request)));
    }

    @Test
    public void navigationCallAndSmsUseThePillionsDetails() throws Exception {
        RiderMainSliderView host = RiderTripTest.onlineAdvanceRider("arjun@riders.example", "arjun123");
        PillionDevice vikram = new PillionDevice(this, "vikram@pillions.example", "vikram12");
        // The empty request fields leave the trip without a destination, which the navigation
        // button then reports as no_destination.
        vikram.request("", "", "");
        accept();
        tap(top().findViewById(R.id.riderArriving_rl_callPillion));
        // Call and SMS both target the pillion's number 9820000002, as ACTION_CALL and an sms:
        // URI.
        Intent call = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9820000002", call.getDataString());
        tap(top().findViewById(R.id.riderArriving_rl_smsPillion));
        assertEquals("sms:9820000002", shadowOf(host).getNextStartedActivity().getDataString());
        tap(top().findViewById(R.id.rider_arrived_rl_Layout));
        waitFor("arrived", 10, () -> RiderTripTest.title().equals(str(R.string.rider_arr)));
        tap(top().findViewById(R.id.navigation_layout));
        ok(awaitDialog(str(R.string.no_destination), 5));
    }
}
