package com.app.bike;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device's geocoder in the host: a small list of known places, searched by name and by
 * nearness. Robolectric's own geocoder answers name searches on SDK 35 only after a long timeout.
 */
@Implements(Geocoder.class)
public class DeviceGeocoderShadow {
    /**
     * Static, so the places are shared by every Geocoder and stay from test to test until reset()
     * clears them.
     */
    private static final List<Address> PLACES = new ArrayList<>();
    private static boolean unavailable;

    /** Makes the geocoder service fail, as it does on a device without it. */
    public static void setUnavailable(boolean value) {
        unavailable = value;
    }

    /** Adds a place the geocoder knows. */
    public static void addPlace(String line, double lat, double lng) {
        Address a = new Address(Locale.getDefault());
        a.setAddressLine(0, line);
        a.setAddressLine(1, "India");
        // The feature name is the text before the first comma: "India Gate, New Delhi" gives
        // "India Gate". A line with no comma gives the whole line.
        a.setFeatureName(line.split(",")[0]);
        a.setLatitude(lat);
        a.setLongitude(lng);
        PLACES.add(a);
    }

    public static void reset() {
        PLACES.clear();
        unavailable = false;
    }

    @Implementation
    protected static boolean isPresent() {
        // Always present, so the app takes the geocoder path even after setUnavailable(true). The
        // outage then shows only as the IOException from each lookup.
        return true;
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) throws IOException {
        if (unavailable) {
            throw new IOException("Service not Available");
        }
        List<Address> found = new ArrayList<>();
        String query = name.toLowerCase(Locale.ROOT);
        for (Address a : PLACES) {
            String line = a.getAddressLine(0).toLowerCase(Locale.ROOT);
            // Matches either way round: a query found inside a stored line, or a longer query that
            // begins with a whole stored line. Places past maxResults are skipped, and maxResults
            // 0 gives an empty list.
            if (found.size() < maxResults && (line.contains(query) || query.startsWith(line))) {
                found.add(a);
            }
        }
        return found;
    }

    /** The known places within about 300 m, nearest first. */
    @Implementation
    protected List<Address> getFromLocation(double lat, double lng, int maxResults) throws IOException {
        if (unavailable) {
            throw new IOException("Service not Available");
        }
        List<Address> found = new ArrayList<>();
        for (Address a : PLACES) {
            // 0.003 degrees of latitude is about 333 m. The longitude difference is scaled by
            // cos(lat) because an east-west degree shrinks away from the equator; at 28.6° the
            // factor is about 0.88.
            if (Math.hypot(a.getLatitude() - lat, (a.getLongitude() - lng) * Math.cos(Math.toRadians(lat))) < 0.003) {
                found.add(a);
            }
        }
        found.sort((x, y) -> Double.compare(Math.hypot(x.getLatitude() - lat, x.getLongitude() - lng),
                Math.hypot(y.getLatitude() - lat, y.getLongitude() - lng)));
        // A maxResults above the match count returns every match.
        return found.subList(0, Math.min(maxResults, found.size()));
    }
}
