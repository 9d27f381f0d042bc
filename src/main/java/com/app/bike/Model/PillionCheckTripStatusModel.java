/*
 * Keeps one process-wide copy of the pillion's trip details: the assigned rider, the vehicle,
 * addresses, coordinates, fare and status flags. Every caller reaches the same object through
 * getInstance, so a value written by one screen or reply is what the next reader sees, and nothing
 * here clears it between trips. Field types differ: destination coordinates are doubles, positions
 * are Strings, amounts and ratings are floats, and statuses are ints.
 */
package com.app.bike.Model;

/**
 * The pillion side of the current or last trip, as the check-trip replies and the pillion screens leave it.
 */
public class PillionCheckTripStatusModel {
    /**
     * Created lazily by getInstance and never replaced, so its fields live as long as the process
     * does.
     */
    private static PillionCheckTripStatusModel instance;

    /**
     * The first call builds the instance; every later call returns that same object with whatever
     * earlier callers left in it.
     */
    public static PillionCheckTripStatusModel getInstance() {
        if (instance == null) {
            instance = new PillionCheckTripStatusModel();
        }
        return instance;
    }

    private String amount_type = "";
    /**
     * False until set; only the setter changes it, so a true value stays until someone writes
     * false back.
     */
    private boolean pathChange;
    private String pillion_dest_add = "";
    /**
     * Doubles that read 0.0 until set, so a destination at 0.0, 0.0 cannot be told apart from none
     * stored.
     */
    private double pillion_dest_lat;
    private double pillion_dest_long;
    private String pillion_org_add = "";
    /**
     * An int that reads 0 until a reply sets it; this class gives the numbers no meaning of its
     * own.
     */
    private int pillion_request_canceled_status;
    /**
     * These two have setters only, so what is written here cannot be read back through this class;
     * the same holds for rider_address, rider_email and vehicle_model.
     */
    private String pillion_request_pillion_lat = "";
    private String pillion_request_pillion_long = "";
    /**
     * Fare and distance are floats starting at 0.0, stored as given with no rounding or unit
     * change.
     */
    private float pillion_request_ride_amount;
    private float pillion_request_ride_distance;
    private String pillion_trip_id = "";
    /**
     * Trip status and rating_done are plain ints defaulting to 0; no check limits them to any set
     * of codes.
     */
    private int pillion_Trip_Status;
    private int rating_done;
    /**
     * Meter readings stay as text, unlike the float amount above, so comparing start and end needs
     * parsing outside this class.
     */
    private String request_end_meter = "";
    private String request_start_meter = "";
    private String rider_address = "";
    private String rider_current_lat = "";
    private String rider_current_long = "";
    private String rider_email = "";
    /**
     * A float here, while AvailableDriversData keeps a heading as an int and UpdateLatLngModel
     * keeps one as a double.
     */
    private float rider_gps_angle;
    private String rider_image = "";
    private String rider_name = "";
    private String rider_phone = "";
    /**
     * A float here, where the nearby-rider list keeps rider_rating as a String.
     */
    private float rider_rating;
    /**
     * Trip and amount modes are free text; the class does not restrict which strings are stored.
     */
    private String trip_mode = "";
    private String vehicle_model = "";
    private String vehicle_name = "";
    private String vehicle_number = "";

    public String getAmount_type() {
        return amount_type;
    }

    public void setAmount_type(String amount_type) {
        this.amount_type = amount_type;
    }

    public boolean isPathChange() {
        return pathChange;
    }

    public void setPathChange(boolean pathChange) {
        this.pathChange = pathChange;
    }

    public String getPillion_dest_add() {
        return pillion_dest_add;
    }

    public void setPillion_dest_add(String pillion_dest_add) {
        this.pillion_dest_add = pillion_dest_add;
    }

    public double getPillion_dest_lat() {
        return pillion_dest_lat;
    }

    public void setPillion_dest_lat(double pillion_dest_lat) {
        this.pillion_dest_lat = pillion_dest_lat;
    }

    public double getPillion_dest_long() {
        return pillion_dest_long;
    }

    public void setPillion_dest_long(double pillion_dest_long) {
        this.pillion_dest_long = pillion_dest_long;
    }

    public String getPillion_org_add() {
        return pillion_org_add;
    }

    public void setPillion_org_add(String pillion_org_add) {
        this.pillion_org_add = pillion_org_add;
    }

    public int getPillion_request_canceled_status() {
        return pillion_request_canceled_status;
    }

    public void setPillion_request_canceled_status(int pillion_request_canceled_status) {
        this.pillion_request_canceled_status = pillion_request_canceled_status;
    }

    public void setPillion_request_pillion_lat(String pillion_request_pillion_lat) {
        this.pillion_request_pillion_lat = pillion_request_pillion_lat;
    }

    public void setPillion_request_pillion_long(String pillion_request_pillion_long) {
        this.pillion_request_pillion_long = pillion_request_pillion_long;
    }

    public float getPillion_request_ride_amount() {
        return pillion_request_ride_amount;
    }

    public void setPillion_request_ride_amount(float pillion_request_ride_amount) {
        this.pillion_request_ride_amount = pillion_request_ride_amount;
    }

    public float getPillion_request_ride_distance() {
        return pillion_request_ride_distance;
    }

    public void setPillion_request_ride_distance(float pillion_request_ride_distance) {
        this.pillion_request_ride_distance = pillion_request_ride_distance;
    }

    public String getPillion_trip_id() {
        return pillion_trip_id;
    }

    public void setPillion_trip_id(String pillion_trip_id) {
        this.pillion_trip_id = pillion_trip_id;
    }

    public int getPillion_Trip_Status() {
        return pillion_Trip_Status;
    }

    /**
     * Overwrites the status outright with no ordering check, so a later call can move it to any
     * value, including an earlier one.
     */
    public void setPillion_Trip_Status(int pillion_Trip_Status) {
        this.pillion_Trip_Status = pillion_Trip_Status;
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

    public void setRider_address(String rider_address) {
        this.rider_address = rider_address;
    }

    public String getRider_current_lat() {
        return rider_current_lat;
    }

    public void setRider_current_lat(String rider_current_lat) {
        this.rider_current_lat = rider_current_lat;
    }

    public String getRider_current_long() {
        return rider_current_long;
    }

    public void setRider_current_long(String rider_current_long) {
        this.rider_current_long = rider_current_long;
    }

    public void setRider_email(String rider_email) {
        this.rider_email = rider_email;
    }

    public float getRider_gps_angle() {
        return rider_gps_angle;
    }

    public void setRider_gps_angle(float rider_gps_angle) {
        this.rider_gps_angle = rider_gps_angle;
    }

    public String getRider_image() {
        return rider_image;
    }

    public void setRider_image(String rider_image) {
        this.rider_image = rider_image;
    }

    public String getRider_name() {
        return rider_name;
    }

    public void setRider_name(String rider_name) {
        this.rider_name = rider_name;
    }

    public String getRider_phone() {
        return rider_phone;
    }

    public void setRider_phone(String rider_phone) {
        this.rider_phone = rider_phone;
    }

    public float getRider_rating() {
        return rider_rating;
    }

    public void setRider_rating(float rider_rating) {
        this.rider_rating = rider_rating;
    }

    public String getTrip_mode() {
        return trip_mode;
    }

    public void setTrip_mode(String trip_mode) {
        this.trip_mode = trip_mode;
    }

    public void setVehicle_model(String vehicle_model) {
        this.vehicle_model = vehicle_model;
    }

    public String getVehicle_name() {
        return vehicle_name;
    }

    public void setVehicle_name(String vehicle_name) {
        this.vehicle_name = vehicle_name;
    }

    public String getVehicle_number() {
        return vehicle_number;
    }

    public void setVehicle_number(String vehicle_number) {
        this.vehicle_number = vehicle_number;
    }
}
