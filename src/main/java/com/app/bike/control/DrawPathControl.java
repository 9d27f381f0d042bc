package com.app.bike.control;

import android.app.Activity;
import android.graphics.Color;

import com.app.bike.pillion.PillionOnTripScreen;
import com.app.bike.rider.RiderHomeScreeen;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

/**
 * Draws the route line between two points on a trip map, in place of the one drawn before.
 */
public class DrawPathControl {

    private static Polyline mRoute;

    public DrawPathControl(Activity activity, GoogleMap map, LatLng source, LatLng destination,
                           PillionOnTripScreen pillionScreen, RiderHomeScreeen riderScreen) {
        // A missing map or end point returns early and leaves the earlier line in place.
        if (map == null || source == null || destination == null) {
            return;
        }
        if (mRoute != null) {
            mRoute.remove();
        }
        mRoute = map.addPolyline(new PolylineOptions().add(source, destination).color(Color.BLUE).width(8));
    }
}
