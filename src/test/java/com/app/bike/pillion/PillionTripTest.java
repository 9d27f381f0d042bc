/*
 * Robolectric tests drive the pillion app through a booked trip while simulated rider devices act
 * on the server: accepting, moving, arriving, starting and ending the trip. Each test begins with
 * startTrip, which waits until the on-trip fragment is on top of PillionMainSliderView's static
 * fragment stack. Assertions then read the top fragment's view, dialogs awaited by their message,
 * and intents the host activity started. rideWith runs one complete trip from the pillion home
 * screen so other tests can reuse it.
 */
package com.app.bike.pillion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.RatingBar;
import android.widget.TextView;

import com.app.bike.AppTestBase;
import com.app.bike.R;
import com.app.bike.RiderDevice;
import com.app.bike.Model.PillionCheckTripStatusModel;

import org.junit.Test;

public class PillionTripTest extends AppTestBase {

    /**
     * The rider who accepts the request; startTrip sets it, so each test calls startTrip before
     * using it.
     */
    private RiderDevice arjun;
    /**
     * Host activity from the pillion login; shadowOf(host) yields the call and SMS intents it
     * starts, and the booking helpers act on it.
     */
    private PillionMainSliderView host;

    /** A pillion's request accepted by the nearest rider: the trip screen is open. */
    private void startTrip() throws Exception {
        // Two riders go online before the pillion logs in, so the home map can show both markers;
        // meera stays 0.01° north and east of arjun and only arjun accepts.
        arjun = new RiderDevice(this, "arjun@riders.example", "arjun123", 28.6150, 77.2100).online();
        new RiderDevice(this, "meera@riders.example", "meera123", 28.6250, 77.2200).online().poll(0);
        arjun.poll(0);
        host = loginPillion("vikram@pillions.example", "vikram12");
        // Booking waits until the static home map exists and holds at least two markers.
        waitFor("riders on the map", 15, () -> PillionHomeScreen.mGoogleMapView != null
                && PillionHomeScreen.mGoogleMapView.getMarkers().size() >= 2);
        PillionBookingTest.requestClosestRider(host);
        PillionBookingTest.awaitRequestText(R.string.request_first_rider);
        // Arjun polls after the request is sent and then accepts through the rider endpoint; the
        // screen change is seen only through the top of the fragment stack.
        arjun.poll(0);
        arjun.call("rider/accept_request", null);
        waitFor("the trip screen", 15, () -> PillionMainSliderView.mFragmentStack.lastElement() instanceof PillionOnTripScreen);
    }

    /** A whole trip from the pillion home: request, the rider's steps, and the pillion's rating. */
    static void rideWith(PillionMainSliderView host, RiderDevice rider, double metres) throws Exception {
        // The rider rates 5 first; the pillion then sets 4 stars before submitting, because a
        // submit with no stars only shows the rate_ride reminder, as
        // followTheTripFromAcceptanceToTheRating shows.
        PillionBookingTest.requestClosestRider(host);
        PillionBookingTest.awaitRequestText(R.string.request_first_rider);
        rider.accept();
        waitFor("the trip screen", 15, () -> PillionMainSliderView.mFragmentStack.lastElement() instanceof PillionOnTripScreen);
        rider.arriveAndBegin();
        // The trip-started dialog is dismissed before the rider ends the trip.
        ok(awaitDialog(str(R.string.trip_strated), 15));
        rider.end(metres);
        rider.rate(5);
        waitFor("the rating screen", 15, () -> PillionMainSliderView.mFragmentStack.lastElement() instanceof PillionRateUsScreen);
        android.view.View rate = PillionMainSliderView.mFragmentStack.lastElement().getView();
        ((RatingBar) rate.findViewById(R.id.rate_driver_rating)).setRating(4);
        tap(rate.findViewById(R.id.pillion_rating_submit_layout));
        waitFor("the home screen", 10, () -> PillionMainSliderView.mFragmentStack.lastElement() instanceof PillionHomeScreen);
        rider.poll(0);
    }

    /**
     * Reads the header title of whichever fragment is on top of the stack at call time.
     */
    private String title() {
        return ((TextView) lastFragmentView().findViewById(R.id.header_title)).getText().toString();
    }

    private android.view.View lastFragmentView() {
        return PillionMainSliderView.mFragmentStack.lastElement().getView();
    }

    @Test
    public void followTheTripFromAcceptanceToTheRating() throws Exception {
        startTrip();
        // Right after acceptance the header says en route, and the rider's name comes from arjun's
        // account.
        assertEquals(str(R.string.pillion_enroute), title());
        assertEquals("Arjun Mehta", ((TextView) lastFragmentView().findViewById(R.id.onTripPillon_tv_driverName)).getText().toString());
        // The call button starts an ACTION_CALL intent with arjun's number; the SMS button is
        // checked only for the sms: scheme.
        tap(lastFragmentView().findViewById(R.id.onTripPillion_rl_callDriver));
        Intent call = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9810000001", call.getDataString());
        tap(lastFragmentView().findViewById(R.id.onTripPillion_rl_smsDriver));
        assertTrue(shadowOf(host).getNextStartedActivity().getDataString().startsWith("sms:"));

        arjun.moveTo(28.6145, 77.2095, 200);
        // The marker counts as moved when it has the bike icon and lies within 1e-4° latitude of
        // 28.6145, about 11 m.
        waitFor("the rider's marker on the way", 10, () -> {
            // The on-trip map view is static and stays null until that screen has created it.
            if (PillionOnTripScreen.mGoogleMapView == null) {
                return false;
            }
            for (com.google.android.gms.maps.model.Marker m : PillionOnTripScreen.mGoogleMapView.getMarkers()) {
                if (m.getIconResourceId() == R.drawable.bike && Math.abs(m.getPosition().latitude - 28.6145) < 1e-4) {
                    return true;
                }
            }
            return false;
        });
        // Arrival shows a dialog and changes the header title.
        arjun.call("rider/arrived_now", null);
        ok(awaitDialog(str(R.string.rider_has_arrived), 15));
        assertEquals(str(R.string.pillion_arrived_rider), title());

        // The start meter is empty here; only the start position, address and time are sent.
        arjun.call("rider/trip_begin", "{\"rider_current_lat\":\"28.6139\",\"rider_current_long\":\"77.209\",\"rider_origin_address\":\"Janpath\","
                + "\"rider_trip_start_time\":\"10:00:00\",\"trip_start_meter\":\"\"}");
        ok(awaitDialog(str(R.string.trip_strated), 15));
        assertEquals(str(R.string.pillion_on_trip), title());

        // Changing the drop point mid-trip must update the shared trip model to India Gate's
        // latitude 28.6129, draw a route, and reach the rider's next poll as the new destination
        // address.
        tap(lastFragmentView().findViewById(R.id.dropPoint_layout));
        PillionBookingTest.pick(host, "India Gate", () -> { });
        waitFor("the new destination", 10, () -> PillionCheckTripStatusModel.getInstance().getPillion_dest_lat() == 28.6129);
        waitFor("the route to it", 10, () -> !PillionOnTripScreen.mGoogleMapView.getPolylines().isEmpty());
        assertTrue(arjun.poll(0).contains("\"pillion_dest_add\":\"India Gate, New Delhi"));

        // The trip ends with a distance of 2500.0, after which the pillion is sent to the rating
        // screen.
        arjun.call("rider/trip_end", "{\"rider_current_lat\":\"28.6129\",\"rider_current_long\":\"77.2295\",\"rider_dest_address\":\"India Gate\","
                + "\"trip_distance\":\"2500.0\",\"trip_end_meter\":\"\"}");
        waitFor("the rating screen", 15, () -> PillionMainSliderView.mFragmentStack.lastElement() instanceof PillionRateUsScreen);
        android.view.View rate = lastFragmentView();
        // Submitting before any stars are set gives the rate_ride reminder and keeps the rating
        // screen open.
        tap(rate.findViewById(R.id.pillion_rating_submit_layout));
        ok(awaitDialog(str(R.string.rate_ride), 5));
        ((RatingBar) rate.findViewById(R.id.rate_driver_rating)).setRating(4);
        type(host, R.id.rate_et_driver_comment, "Smooth ride");
        tap(rate.findViewById(R.id.pillion_rating_submit_layout));
        // A second submit of the same rating gets the server's already-rated reply, which is
        // dismissed before the home screen returns.
        tap(rate.findViewById(R.id.pillion_rating_submit_layout));
        ok(awaitDialog("Pillion had already rate this rider", 10));
        waitFor("the home screen", 10, () -> PillionMainSliderView.mFragmentStack.lastElement() instanceof PillionHomeScreen);
    }

    @Test
    public void sosCallsThePoliceOrTheSavedContact() throws Exception {
        startTrip();
        arjun.call("rider/arrived_now", null);
        arjun.call("rider/trip_begin", "{\"rider_current_lat\":\"28.6139\",\"rider_current_long\":\"77.209\",\"rider_origin_address\":\"\","
                + "\"rider_trip_start_time\":\"10:00:00\",\"trip_start_meter\":\"\"}");
        ok(awaitDialog(str(R.string.trip_strated), 20));
        // Once the trip has begun, the right header button opens the SOS dialog instead of the
        // cancel prompt.
        tap(lastFragmentView().findViewById(R.id.header_right_rl));
        tap(latestDialog().findViewById(R.id.sos_number_rl_layout));
        // With no saved SOS contact, the contact option shows sos_not_provide, while the emergency
        // option dials 100.
        ok(awaitDialog(str(R.string.sos_not_provide), 5));
        tap(lastFragmentView().findViewById(R.id.header_right_rl));
        tap(latestDialog().findViewById(R.id.emergency_number_rl_layout));
        assertEquals("tel:100", shadowOf(host).getNextStartedActivity().getDataString());
    }

    @Test
    public void cancellingTheRideGoesHomeAndTheRiderIsTold() throws Exception {
        startTrip();
        // Before the trip begins, the same header button asks whether to cancel; confirming
        // returns home and the rider's next poll carries msg 1008.
        tap(lastFragmentView().findViewById(R.id.header_right_rl));
        press(awaitDialog(str(R.string.pillion_cancel_ride), 5), AlertDialog.BUTTON_POSITIVE);
        waitFor("the home screen", 10, () -> PillionMainSliderView.mFragmentStack.lastElement() instanceof PillionHomeScreen);
        assertTrue(arjun.poll(0).contains("\"msg\":1008"));
    }
}
