package com.app.bike.pillion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.app.bike.AppTestBase;
import com.app.bike.R;
import com.app.bike.RiderDevice;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class PillionBookingTest extends AppTestBase {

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
        return Math.abs(p.latitude - lat) < 1e-4 && Math.abs(p.longitude - lng) < 1e-4;
    }

    @Test
    public void homeMapShowsNearbyRidersFollowsThemAndSaysWhenNoneAreLeft() throws Exception {
        RiderDevice arjun = new RiderDevice(this, "arjun@riders.example", "arjun123", 28.6150, 77.2100).online();
        RiderDevice meera = new RiderDevice(this, "meera@riders.example", "meera123", 28.6200, 77.2150).online();
        arjun.poll(0);
        meera.poll(0);
        PillionMainSliderView host = loginPillion("vikram@pillions.example", "vikram12");
        waitFor("two riders on the map", 15, () -> bikes().size() == 2);
        TextView eta = host.findViewById(R.id.nearestRider_time_tv);
        waitFor("the nearest rider's time", 10, () -> eta.getText().toString().endsWith("to Pick-Up"));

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
        assertFalse(host.findViewById(R.id.request_closest_rider_layout).isClickable());
    }
}
