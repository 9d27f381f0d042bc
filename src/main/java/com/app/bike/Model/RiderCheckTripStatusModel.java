/*
 * Keeps one process-wide copy of the rider's trip: the pillion's contact details and addresses,
 * pickup and destination coordinates, meters, fare, times and several status ints. getInstance
 * hands every caller the same object, so values set from a reply or push stay in place for the
 * next reader until overwritten, and no method clears them. Coordinates here are all Strings and
 * the server time is a long, unlike the pillion model's double destination.
 */
package com.app.bike.Model;

/**
 * The rider side of the current or last trip, as the check-trip replies, push messages and the rider screens leave it.
 */
public class RiderCheckTripStatusModel {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static RiderCheckTripStatusModel instance;

    /**
     * Returns the one shared object; fields read through it may have been written by any earlier
     * caller.
     */
    public static RiderCheckTripStatusModel getInstance() {
        if (instance == null) {
            instance = new RiderCheckTripStatusModel();
        }
        return instance;
    }

    private String amount_type = "";
    /**
     * False by default and changed only through its setter, so it stays true until it is
     * explicitly set back.
     */
    private boolean destinationChange;
    /**
     * Country code, pillion_email and the float pillion_rating have setters only, so these values
     * cannot be read back from this class.
     */
    private String pillion_country_code = "";
    /**
     * Destination coordinates are Strings starting as "", while the pillion-side model keeps the
     * same destination as doubles; this class does no conversion.
     */
    private String pillion_dest_lat = "";
    private String pillion_dest_lng = "";
    private String pillion_email = "";
    private String pillion_image = "";
    private String pillion_name = "";
    private String pillion_phone = "";
    private float pillion_rating;
    private String pillion_request_destination_address = "";
    private String pillion_request_origin_address = "";
    /**
     * The pillion's request position, also as text; the setters store whatever string is given,
     * even one that is not a number.
     */
    private String pillion_request_pillion_lat = "";
    private String pillion_request_pillion_long = "";
    /**
     * Reads 0 until set; the class attaches no meaning to its values.
     */
    private int rating_done;
    private String request_end_meter = "";
    private String request_start_meter = "";
    private String requested_time = "";
    /**
     * Distance, and the fare below, are floats starting at 0.0 and stored without rounding.
     */
    private float ride_distance;
    private String ride_mode = "";
    /**
     * rider_active, rider_email_verified and rider_vehicle_status are ints that read 0 before
     * anything sets them, so an unset value looks the same as a stored 0.
     */
    private int rider_active;
    private int rider_email_verified;
    /**
     * A plain int; recording a cancel status here does not change rider_Trip_Status.
     */
    private int rider_request_canceled_status;
    private String rider_trip_id = "";
    /**
     * Overwritten outright by the setter with no ordering check, so it can move to any value.
     */
    private int rider_Trip_Status;
    private int rider_vehicle_status;
    /**
     * A long that reads 0 until set; it is stored as given, in whatever unit the source used.
     */
    private long serverTimestamp;
    /**
     * time and requested_time are kept as text and never parsed here; serverTimestamp is the only
     * numeric time in the class.
     */
    private String time = "";
    private float trip_amount;
    /**
     * Free text like ride_mode and amount_type; no set of allowed values is enforced.
     */
    private String trip_mode = "";

    public String getAmount_type() {
        return amount_type;
    }

    public void setAmount_type(String amount_type) {
        this.amount_type = amount_type;
    }

    public boolean isDestinationChange() {
        return destinationChange;
    }

    public void setDestinationChange(boolean destinationChange) {
        this.destinationChange = destinationChange;
    }

    public void setPillion_country_code(String pillion_country_code) {
        this.pillion_country_code = pillion_country_code;
    }

    public String getPillion_dest_lat() {
        return pillion_dest_lat;
    }

    public void setPillion_dest_lat(String pillion_dest_lat) {
        this.pillion_dest_lat = pillion_dest_lat;
    }

    public String getPillion_dest_lng() {
        return pillion_dest_lng;
    }

    public void setPillion_dest_lng(String pillion_dest_lng) {
        this.pillion_dest_lng = pillion_dest_lng;
    }

    public void setPillion_email(String pillion_email) {
        this.pillion_email = pillion_email;
    }

    public String getPillion_image() {
        return pillion_image;
    }

    public void setPillion_image(String pillion_image) {
        this.pillion_image = pillion_image;
    }

    public String getPillion_name() {
        return pillion_name;
    }

    public void setPillion_name(String pillion_name) {
        this.pillion_name = pillion_name;
    }

    public String getPillion_phone() {
        return pillion_phone;
    }

    public void setPillion_phone(String pillion_phone) {
        this.pillion_phone = pillion_phone;
    }

    public void setPillion_rating(float pillion_rating) {
        this.pillion_rating = pillion_rating;
    }

    public String getPillion_request_destination_address() {
        return pillion_request_destination_address;
    }

    public void setPillion_request_destination_address(String pillion_request_destination_address) {
        this.pillion_request_destination_address = pillion_request_destination_address;
    }

    public String getPillion_request_origin_address() {
        return pillion_request_origin_address;
    }

    public void setPillion_request_origin_address(String pillion_request_origin_address) {
        this.pillion_request_origin_address = pillion_request_origin_address;
    }

    public String getPillion_request_pillion_lat() {
        return pillion_request_pillion_lat;
    }

    public void setPillion_request_pillion_lat(String pillion_request_pillion_lat) {
        this.pillion_request_pillion_lat = pillion_request_pillion_lat;
    }

    public String getPillion_request_pillion_long() {
        return pillion_request_pillion_long;
    }

    public void setPillion_request_pillion_long(String pillion_request_pillion_long) {
        this.pillion_request_pillion_long = pillion_request_pillion_long;
    }

    public int getRating_done() {
        return rating_done;
    }

    public void setRating_done(int rating_done) {
        this.rating_done = rating_done;
    }

    public String getRequest_end_meter() {
        return request_end_meter;
    }

    public void setRequest_end_meter(String request_end_meter) {
        this.request_end_meter = request_end_meter;
    }

    public String getRequest_start_meter() {
        return request_start_meter;
    }

    public void setRequest_start_meter(String request_start_meter) {
        this.request_start_meter = request_start_meter;
    }

    public String getRequested_time() {
        return requested_time;
    }

    public void setRequested_time(String requested_time) {
        this.requested_time = requested_time;
    }

    public float getRide_distance() {
        return ride_distance;
    }

    public void setRide_distance(float ride_distance) {
        this.ride_distance = ride_distance;
    }

    public String getRide_mode() {
        return ride_mode;
    }

    public void setRide_mode(String ride_mode) {
        this.ride_mode = ride_mode;
    }

    public int getRider_active() {
        return rider_active;
    }

    public void setRider_active(int rider_active) {
        this.rider_active = rider_active;
    }

    public int getRider_email_verified() {
        return rider_email_verified;
    }

    public void setRider_email_verified(int rider_email_verified) {
        this.rider_email_verified = rider_email_verified;
    }

    public int getRider_request_canceled_status() {
        return rider_request_canceled_status;
    }

    public void setRider_request_canceled_status(int rider_request_canceled_status) {
        this.rider_request_canceled_status = rider_request_canceled_status;
    }

    public String getRider_trip_id() {
        return rider_trip_id;
    }

    public void setRider_trip_id(String rider_trip_id) {
        this.rider_trip_id = rider_trip_id;
    }

    public int getRider_Trip_Status() {
        return rider_Trip_Status;
    }

    public void setRider_Trip_Status(int rider_Trip_Status) {
        this.rider_Trip_Status = rider_Trip_Status;
    }

    public int getRider_vehicle_status() {
        return rider_vehicle_status;
    }

    public void setRider_vehicle_status(int rider_vehicle_status) {
        this.rider_vehicle_status = rider_vehicle_status;
    }

    public long getServerTimestamp() {
        return serverTimestamp;
    }

    /**
     * Replaces the stored value without comparing it to the previous one, so an older timestamp
     * written later wins.
     */
    public void setServerTimestamp(long serverTimestamp) {
        this.serverTimestamp = serverTimestamp;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public float getTrip_amount() {
        return trip_amount;
    }

    public void setTrip_amount(float trip_amount) {
        this.trip_amount = trip_amount;
    }

    public String getTrip_mode() {
        return trip_mode;
    }

    public void setTrip_mode(String trip_mode) {
        this.trip_mode = trip_mode;
    }
}
