/*
 * Plays a second pillion phone against the backend. The constructor logs in, and every later call
 * goes through AppTestBase.otherDevice with this object's own cookie map, so its session stays
 * separate from the app's and from other devices. Each request body is a fixed JSON string built
 * by concatenation, and the pickup is always Janpath.
 */
package com.app.bike;

import java.util.HashMap;
import java.util.Map;

/**
 * Another pillion's phone: sends what the pillion app sends, with its own session cookie.
 */
public class PillionDevice {
    private final AppTestBase test;
    /**
     * The same map is passed to the login and to every later call, so whatever session state the
     * login leaves in it is used by this device alone.
     */
    private final Map<String, String> cookies = new HashMap<>();

    public PillionDevice(AppTestBase test, String email, String password) throws Exception {
        this.test = test;
        test.otherDevice(cookies, "pillion/pillion_login", "{\"username\":\"" + email + "\",\"password\":\"" + password
                + "\",\"device_token\":\"device-" + email + "\",\"device_platform\":\"android\",\"timestamp\":1}");
    }

    public String call(String path, String json) throws Exception {
        return test.otherDevice(cookies, path, json);
    }

    /** Asks for the closest rider from Janpath, to India Gate. */
    public String request() throws Exception {
        return request("28.6129", "77.2295", "India Gate, New Delhi");
    }

    /** Asks for the closest rider from Janpath, to the given drop ("" for none). */
    public String request(String destLat, String destLng, String destAddress) throws Exception {
        // The pickup is fixed at 28.6139, 77.209. The drop values are copied in as given, rider_id
        // is left empty and bike_type is regular.
        return call("pillion/pillion_request", "{\"user_lat\":\"28.6139\",\"user_long\":\"77.209\",\"pillion_origin_address\":\"Janpath, New Delhi\","
                + "\"user_dest_lat\":\"" + destLat + "\",\"user_dest_long\":\"" + destLng + "\",\"dest_address\":\"" + destAddress
                + "\",\"rider_id\":\"\",\"bike_type\":\"regular\"}");
    }

    public String viewRiders() throws Exception {
        return call("pillion/view_riders", "{\"user_lat\":\"28.6139\",\"user_long\":\"77.209\"}");
    }

    public String poll() throws Exception {
        // The trip poll sends no body: null is passed on to otherDevice.
        return call("pillion/check_pillion_trip", null);
    }

    public String cancel() throws Exception {
        return call("pillion/cancel_trip_by_pillion", "{\"pillion_current_lat\":\"28.6139\",\"pillion_current_long\":\"77.209\",\"trip_canceled_status\":\"2\"}");
    }

    public String rate(int stars) throws Exception {
        // The star count becomes a decimal string, for example 4 gives "4.0", and the comment is
        // always empty.
        return call("pillion/pillion_rating_comment", "{\"pillion_rating\":\"" + stars + ".0\",\"pillion_commenting\":\"\"}");
    }
}
