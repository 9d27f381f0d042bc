/*
 * Tests the pillion home screen against simulated riders: markers for nearby bikes, the
 * nearest-rider time, the order in which a request is offered to riders, the pickup and drop
 * pickers, and the list of available riders. RiderDevice objects stand in for rider phones; they
 * go online, poll, move and answer offers through the backend. The app is observed through its
 * static fields (the home map, the fragment stack and the request dialog), read from waitFor
 * predicates. requestClosestRider and awaitRequestText are public so other tests can reuse the
 * booking steps, and openPicker and pick open the location picker the host asked for and feed its
 * result back by hand.
 */
package com.app.bike.pillion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.app.bike.AppTestBase;
import com.app.bike.DeviceGeocoderShadow;
import com.app.bike.R;
import com.app.bike.RiderDevice;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

public class PillionBookingTest extends AppTestBase {

    /**
     * Keeps only markers drawn with the bike icon, so pickup and drop pins are not counted; gives
     * an empty list until the home map exists, so waitFor predicates can call it before the map is
     * ready.
     */
    private static List<Marker> bikes() {
        List<Marker> bikes = new ArrayList<>();
        if (PillionHomeScreen.mGoogleMapView != null) {
            for (Marker m : PillionHomeScreen.mGoogleMapView.getMarkers()) {
                if (m.getIconResourceId() == R.drawable.bike) {
                    bikes.add(m);
                }
            }
        }
        return bikes;
    }

    private static boolean near(LatLng p, double lat, double lng) {
        // Both coordinates must be within 0.0001 degrees: 28.61605 against 28.6160 differs by
        // 0.00005 and passes, 28.6162 does not.
        return Math.abs(p.latitude - lat) < 1e-4 && Math.abs(p.longitude - lng) < 1e-4;
    }

    /**
     * Two online riders appear as bike markers with a time to pickup, a moving rider's marker
     * follows the new position and heading, and when both go offline the map is empty and
     * requesting is disabled.
     */
    @Test
    public void homeMapShowsNearbyRidersFollowsThemAndSaysWhenNoneAreLeft() throws Exception {
        RiderDevice arjun = new RiderDevice(this, "arjun@riders.example", "arjun123", 28.6150, 77.2100).online();
        RiderDevice meera = new RiderDevice(this, "meera@riders.example", "meera123", 28.6200, 77.2150).online();
        arjun.poll(0);
        meera.poll(0);
        PillionMainSliderView host = loginPillion("vikram@pillions.example", "vikram12");
        // Each rider polled once before the pillion logged in, and both must show as bikes.
        waitFor("two riders on the map", 15, () -> bikes().size() == 2);
        TextView eta = host.findViewById(R.id.nearestRider_time_tv);
        waitFor("the nearest rider's time", 10, () -> eta.getText().toString().endsWith("to Pick-Up"));

        // The third argument is the heading; the marker must end up at the new point with its
        // rotation rounded to 90.
        arjun.moveTo(28.6160, 77.2110, 90);
        waitFor("the rider's marker to move and turn", 15, () -> {
            for (Marker m : bikes()) {
                if (near(m.getPosition(), 28.6160, 77.2110) && Math.round(m.getRotation()) == 90) {
                    return true;
                }
            }
            return false;
        });

        arjun.offline();
        meera.offline();
        waitFor("no riders", 15, () -> eta.getText().toString().equals("No Riders Available"));
        assertTrue(bikes().isEmpty());
        // With no riders left the request option stops being clickable.
        assertFalse(host.findViewById(R.id.request_closest_rider_layout).isClickable());
    }

    /**
     * Body the rider side sends to refuse an offer: its current position and trip_canceled_status
     * "1".
     */
    static final String REJECT = "{\"rider_current_lat\":\"28.615\",\"rider_current_long\":\"77.21\",\"trip_canceled_status\":\"1\"}";

    /** Opens the request options and asks for the closest rider. */
    public static void requestClosestRider(PillionMainSliderView host) {
        // The request options only appear after ready to go is tapped, so the closest-rider option
        // is tapped only once it is shown.
        tap(host.findViewById(R.id.ready_to_go_layout));
        waitFor("the request options", 5, () -> host.findViewById(R.id.request_closest_rider_layout).isShown());
        tap(host.findViewById(R.id.request_closest_rider_layout));
    }

    public static void awaitRequestText(int text) {
        // The request dialog lives in a static field that is null when no request is open, so the
        // null check must come before its text is read.
        waitFor("the request dialog to say " + str(text), 20, () -> VVDNAndroidAppUtils.req_dialog != null
                && dialogText(VVDNAndroidAppUtils.req_dialog).contains(str(text)));
    }

    /**
     * The closest rider gets the offer first; when that rider refuses, the second rider gets it,
     * and that rider's acceptance opens the trip screen with their name and closes the request
     * dialog.
     */
    @Test
    public void aRequestGoesToTheNextRiderOnRefusalAndOpensTheTripOnAcceptance() throws Exception {
        RiderDevice arjun = new RiderDevice(this, "arjun@riders.example", "arjun123", 28.6150, 77.2100).online();
        RiderDevice meera = new RiderDevice(this, "meera@riders.example", "meera123", 28.6200, 77.2150).online();
        arjun.poll(0);
        meera.poll(0);
        PillionMainSliderView host = loginPillion("vikram@pillions.example", "vikram12");
        waitFor("riders on the map", 15, () -> bikes().size() == 2);
        requestClosestRider(host);
        awaitRequestText(R.string.request_first_rider);
        // The offer is confirmed on the rider side by the marker string in its poll reply.
        assertTrue(arjun.poll(0).contains("\"msg\":1001"));
        arjun.call("rider/cancel_trip_by_rider", REJECT);
        awaitRequestText(R.string.request_second_rider);
        assertTrue(meera.poll(0).contains("\"msg\":1001"));
        meera.call("rider/accept_request", null);
        waitFor("the trip screen", 15, () -> PillionMainSliderView.mFragmentStack.lastElement() instanceof PillionOnTripScreen);
        // Once the trip screen is open the static request dialog has been cleared.
        assertEquals(null, VVDNAndroidAppUtils.req_dialog);
        waitFor("the rider's name", 5, () -> ((TextView) host.findViewById(R.id.onTripPillon_tv_driverName)).getText().toString().equals("Meera Iyer"));
    }

    @Test
    public void refusalsNoRiderLeftAndAMissedRequestAreShown() throws Exception {
        // The backend reads this property while restarting, making an unanswered offer run out
        // after 4 seconds; it is cleared straight after so that later restarts use the default.
        System.setProperty("backend.offerSeconds", "4");
        restartBackend();
        System.clearProperty("backend.offerSeconds");
        RiderDevice arjun = new RiderDevice(this, "arjun@riders.example", "arjun123", 28.6150, 77.2100).online();
        arjun.poll(0);
        PillionMainSliderView host = loginPillion("vikram@pillions.example", "vikram12");
        waitFor("the rider on the map", 15, () -> bikes().size() == 1);
        requestClosestRider(host);
        // With one rider only, a refusal leaves nobody to ask and the pillion is told to try
        // again.
        awaitRequestText(R.string.request_first_rider);
        arjun.poll(0);
        arjun.call("rider/cancel_trip_by_rider", REJECT);
        ok(awaitDialog(str(R.string.sorry_no_rider_try_again), 20));

        tap(host.findViewById(R.id.request_closest_rider_layout));
        awaitRequestText(R.string.request_first_rider);
        // This time the rider polls but never answers, so the short offer window runs out and the
        // pillion sees the missed-request message.
        arjun.poll(0);
        ok(awaitDialog(str(R.string.request_missed), 20));

        // With no rider online the backend answers a new request with the not-available message.
        arjun.offline();
        tap(host.findViewById(R.id.request_closest_rider_layout));
        ok(awaitDialog("Drivers not available", 10));
    }

    /**
     * A pillion account that is not verified gets the not-verified dialog instead of a request
     * going out.
     */
    @Test
    public void anUnverifiedPillionCannotRequest() throws Exception {
        new RiderDevice(this, "arjun@riders.example", "arjun123", 28.6150, 77.2100).online().poll(0);
        PillionMainSliderView host = loginPillion("neha@pillions.example", "neha1234");
        waitFor("the rider on the map", 15, () -> bikes().size() == 1);
        requestClosestRider(host);
        ok(awaitDialog(str(R.string.pillion_not_verified), 10));
    }

    /** Opens the location picker the host asked for, and checks its title for pickup or drop. */
    static Activity openPicker(Activity host) {
        // Takes the host's latest startActivityForResult request; with none pending this is null
        // and the next lines throw.
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        // The picker is built from the captured intent, so it sees the same extras the host sent.
        Activity picker = Robolectric.buildActivity(PillionPickUpLocation.class, request.intent).setup().get();
        // A missing extra counts as false, so the drop title is expected.
        boolean forPickup = request.intent.getBooleanExtra("ispickuprequest", false);
        assertEquals(str(forPickup ? R.string.select_start : R.string.select_drop),
                ((TextView) picker.findViewById(R.id.header_title)).getText().toString());
        return picker;
    }

    /** Picks a place in the location picker the host opened, and hands the result back. */
    static void pick(Activity host, String query, Runnable beforeChoosing) {
        Activity picker = openPicker(host);
        // Typing the query is expected to fill the suggestion list, which is waited for before
        // choosing.
        type(picker, R.id.picknUpLocation_editText, query);
        ListView list = picker.findViewById(R.id.listview);
        waitFor("suggestions", 5, () -> list.getChildCount() > 0);
        // Hook that runs after the suggestions have loaded and before a row is chosen, so a test
        // can change conditions such as the geocoder just for the choice.
        beforeChoosing.run();
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The picker and host are separate Robolectric activities, so the picker's result code and
        // data are handed to the host by hand, keyed by the original request intent.
        shadowOf(host).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Pickup starts from the device's position, drop is chosen by address search and shown as a
     * red pin, the cross clears the drop, backing out of the picker cancels it, a new pickup moves
     * the map, moving the map changes the pickup, and a failed geocoder is reported by a toast.
     */
    @Test
    public void pickupAndDropComeFromTheMapAndTheAddressSearch() throws Exception {
        PillionMainSliderView host = loginPillion("vikram@pillions.example", "vikram12");
        assertFalse(host.findViewById(R.id.image_cross_destination).isShown());
        TextView pickup = host.findViewById(R.id.picknUpPoint_editText);
        // The full multi-line address must be filled in, so the test waits for its start rather
        // than for any text.
        waitFor("the pickup address, every line", 10, () -> pickup.getText().toString().startsWith("Janpath, New Delhi India"));

        tap(host.findViewById(R.id.dropPoint_layout));
        pick(host, "india", () -> { });
        waitFor("the drop pin", 10, () -> {
            for (Marker m : PillionHomeScreen.mGoogleMapView.getMarkers()) {
                // The drop pin is told from the bikes by its red icon and must sit on the chosen
                // place.
                if (m.getIconResourceId() == R.drawable.red_pin_mrkr && near(m.getPosition(), 28.6129, 77.2295)) {
                    return true;
                }
            }
            return false;
        });
        TextView drop = host.findViewById(R.id.dropPoint_editText);
        assertTrue(drop.getText().toString().startsWith("India Gate"));
        View clearDrop = host.findViewById(R.id.image_cross_destination);
        tap(clearDrop);
        assertEquals("", drop.getText().toString());
        assertFalse(clearDrop.isShown());
        tap(host.findViewById(R.id.dropPoint_layout));
        // A second drop is picked after clearing, so the cross comes back.
        pick(host, "janpath", () -> { });
        waitFor("the clear cross", 10, clearDrop::isShown);
        tap(clearDrop);
        assertFalse(clearDrop.isShown());

        tap(host.findViewById(R.id.dropPoint_layout));
        Activity picker = openPicker(host);
        tap(picker.findViewById(R.id.header_left_rl));
        // Backing out of the picker finishes it with RESULT_CANCELED and nothing is handed back to
        // the host.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());

        tap(host.findViewById(R.id.pickUpPoint_layout));
        pick(host, "connaught", () -> { });
        waitFor("the map on the new pickup", 10, () -> near(PillionHomeScreen.mGoogleMapView.getCameraPosition().target, 28.6315, 77.2167));

        // Moving the camera in code stands in for the user dragging the map; the pickup text must
        // follow the new centre.
        PillionHomeScreen.mGoogleMapView.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(28.6129, 77.2295), 16));
        waitFor("the pickup from the map", 10, () -> pickup.getText().toString().startsWith("India Gate"));

        tap(host.findViewById(R.id.dropPoint_layout));
        // The geocoder is made unavailable only after the suggestions have loaded, so the search
        // works and the lookup for the chosen place fails.
        pick(host, "janpath", () -> DeviceGeocoderShadow.setUnavailable(true));
        awaitToast("Address Not Found", 10);
    }

    /**
     * Each online rider becomes a row with name, bike, distance in metres or kilometres and a
     * photo, and a recycled row takes on the data of its new position.
     */
    @Test
    public void theAvailableRidersListShowsEachOnlineRider() throws Exception {
        new RiderDevice(this, "arjun@riders.example", "arjun123", 28.6150, 77.2100).online().poll(0);
        new RiderDevice(this, "kabir@riders.example", "kabir123", 28.6300, 77.2200).online().poll(0);
        PillionMainSliderView host = loginPillion("vikram@pillions.example", "vikram12");
        waitFor("riders on the map", 15, () -> bikes().size() == 2);
        tap(host.findViewById(R.id.ready_to_go_layout));
        waitFor("the request options", 5, () -> host.findViewById(R.id.view_near_by_riders_layout).isShown());
        tap(host.findViewById(R.id.view_near_by_riders_layout));
        waitFor("the list", 5, () -> PillionMainSliderView.mFragmentStack.lastElement() instanceof PillionViewAvailableDrivers);
        ListView list = PillionMainSliderView.mFragmentStack.lastElement().getView().findViewById(R.id.available_drivers_list);
        waitFor("two rows", 10, () -> list.getChildCount() == 2);
        assertEquals("Arjun Mehta", ((TextView) list.getChildAt(0).findViewById(R.id.tv_driverName)).getText().toString());
        assertEquals("Hero Splendor", ((TextView) list.getChildAt(0).findViewById(R.id.tv_bike_name)).getText().toString());
        // The nearer rider's distance is shown in metres and the farther one's in kilometres, as
        // the two endsWith checks require.
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.tv_distance_driver_away)).getText().toString().endsWith(" M"));
        assertEquals("Kabir Singh", ((TextView) list.getChildAt(1).findViewById(R.id.tv_driverName)).getText().toString());
        assertTrue(((TextView) list.getChildAt(1).findViewById(R.id.tv_distance_driver_away)).getText().toString().endsWith(" Km"));
        // The photo counts as loaded only once a 64-pixel-wide bitmap has replaced the
        // placeholder.
        waitFor("the rider's photo", 10, () -> ((android.widget.ImageView) list.getChildAt(0).findViewById(R.id.driverImage)).getDrawable()
                instanceof android.graphics.drawable.BitmapDrawable && ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView)
                list.getChildAt(0).findViewById(R.id.driverImage)).getDrawable()).getBitmap().getWidth() == 64);
        // Row 0's view is passed as the view to reuse for position 1; the adapter must rebind it
        // with the second rider's name.
        View recycled = list.getAdapter().getView(1, list.getChildAt(0), list);
        assertEquals("Kabir Singh", ((TextView) recycled.findViewById(R.id.tv_driverName)).getText().toString());
    }
}
