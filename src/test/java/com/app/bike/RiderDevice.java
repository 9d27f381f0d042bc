/*
 * Plays a second rider phone: it logs in on construction, then goes online, polls with its
 * position, accepts, begins and ends trips through the backend using its own cookie map. The
 * public fields lat and lng hold the position that poll and trip_begin send, so a move must be
 * made through moveTo or by setting the fields before the next poll. accept polls before it
 * accepts, so the backend has the rider's current position at that moment.
 */
package com.app.bike;

import java.util.HashMap;
import java.util.Map;

/**
 * Another rider's phone: sends what the rider app sends, with its own session cookie.
 */
public class RiderDevice {
    private final AppTestBase test;
    private final Map<String, String> cookies = new HashMap<>();
    /**
     * The current position, read by poll and arriveAndBegin. end ignores it and always reports
     * India Gate.
     */
    public double lat, lng;

    public RiderDevice(AppTestBase test, String email, String password, double lat, double lng) throws Exception {
        this.test = test;
        this.lat = lat;
        this.lng = lng;
        test.otherDevice(cookies, "rider/rider_login", "{\"username\":\"" + email + "\",\"password\":\"" + password
                + "\",\"device_token\":\"device-" + email + "\",\"device_platform\":\"android\",\"timestamp\":1}");
    }

    public String call(String path, String json) throws Exception {
        return test.otherDevice(cookies, path, json);
    }

    public RiderDevice online() throws Exception {
        // Going online and going offline use the same endpoint and differ only in rider_status
        // (126 here, 127 in offline).
        call("rider/rider_go_online", "{\"rider_status\":\"126\"}");
        return this;
    }

    public String offline() throws Exception {
        return call("rider/rider_go_online", "{\"rider_status\":\"127\"}");
    }

    /** The check-trip poll, which also reports where the rider is and where the bike points. */
    public String poll(double angle) throws Exception {
        // The doubles are written with Java's default formatting, so 28.6150 is sent as 28.615;
        // angle is written the same way and distance is always 0.0.
        return call("rider/check_rider_trip", "{\"rider_current_lat\":\"" + lat + "\",\"rider_current_long\":\"" + lng
                + "\",\"rider_gps_angle\":\"" + angle + "\",\"distance\":\"0.0\"}");
    }

    /**
     * The stored position is updated before polling, so this poll and every later one report the
     * new place.
     */
    public String moveTo(double newLat, double newLng, double angle) throws Exception {
        lat = newLat;
        lng = newLng;
        return poll(angle);
    }

    public void accept() throws Exception {
        // The poll first sends the rider's current position, and only then is the request
        // accepted.
        poll(0);
        call("rider/accept_request", null);
    }

    public void arriveAndBegin() throws Exception {
        call("rider/arrived_now", null);
        // arrived_now is sent before trip_begin. The start time is fixed at 10:00:00 and the start
        // meter is left empty.
        call("rider/trip_begin", "{\"rider_current_lat\":\"" + lat + "\",\"rider_current_long\":\"" + lng
                + "\",\"rider_origin_address\":\"Janpath\",\"rider_trip_start_time\":\"10:00:00\",\"trip_start_meter\":\"\"}");
    }

    public String end(double metres) throws Exception {
        // The end point is always India Gate (28.6129, 77.2295), which is PillionDevice's default
        // drop. metres is sent as trip_distance, for example 1500 gives "1500.0".
        return call("rider/trip_end", "{\"rider_current_lat\":\"28.6129\",\"rider_current_long\":\"77.2295\","
                + "\"rider_dest_address\":\"India Gate\",\"trip_distance\":\"" + metres + "\",\"trip_end_meter\":\"\"}");
    }

    public String rate(int stars) throws Exception {
        return call("rider/rider_rating_comment", "{\"rider_rating\":\"" + stars + ".0\",\"rider_commenting\":\"\"}");
    }
}
