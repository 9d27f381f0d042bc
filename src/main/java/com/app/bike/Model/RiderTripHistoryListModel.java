/*
 * Describes one past trip as a plain object, with one instance per row rather than a shared
 * singleton. It has fields for both the rider and the pillion, so either side's list can use it.
 * Almost every field is text taken as given; only support_status and trip_distance are numbers.
 * Many fields have setters only, so they are stored but cannot be read back through this class.
 */
package com.app.bike.Model;

/**
 * One row of trip history, for either side.
 */
public class RiderTripHistoryListModel {
    /**
     * Every String field starts as "", so any field whose setter is never called returns an empty
     * string, not null.
     */
    private String amount_type = "";
    /**
     * bike_type, the gender and rating fields, rider_email and request_status have setters only,
     * so these values are held but never returned.
     */
    private String bike_type = "";
    /**
     * Kept as text exactly as set; no date parsing or formatting happens here.
     */
    private String date = "";
    /**
     * pillion_des_lat and pillion_des_long, like pillion_lat, pillion_long, trip_lat, trip_long,
     * trip_des_lat and trip_des_long, are write-only text coordinates; only the address fields can
     * be read back.
     */
    private String pillion_des_lat = "";
    private String pillion_des_long = "";
    /**
     * The pillion addresses have getters, as do trip_origin_address and trip_dest_add, so the row
     * carries readable addresses for both sides.
     */
    private String pillion_dest_add = "";
    private String pillion_gender = "";
    private String pillion_id = "";
    private String pillion_image = "";
    private String pillion_lat = "";
    private String pillion_long = "";
    private String pillion_name = "";
    private String pillion_origin_address = "";
    private String pillion_rating = "";
    /**
     * The trip statuses are Strings here, while the check-trip singletons hold their statuses as
     * ints.
     */
    private String pillion_trip_status = "";
    /**
     * Meter readings as text, returned unchanged; any difference between start and end has to be
     * worked out by the caller.
     */
    private String request_end_meter = "";
    private String request_start_meter = "";
    private String request_status = "";
    /**
     * Duration is stored as text as given; this class does not compute it from the meters or
     * times.
     */
    private String ride_duration = "";
    private String rider_email = "";
    private String rider_gender = "";
    private String rider_id = "";
    private String rider_image = "";
    private String rider_name = "";
    private String rider_rating = "";
    private String rider_trip_status = "";
    /**
     * An int reading 0 until set, so an unset row and a stored 0 look the same.
     */
    private int support_status;
    /**
     * The fare is a String in history rows, unlike the float trip_amount in the rider check-trip
     * model.
     */
    private String trip_amount = "";
    private String trip_des_lat = "";
    private String trip_des_long = "";
    private String trip_dest_add = "";
    /**
     * The only double field; it reads 0.0 until set and is kept as given, with no unit conversion.
     */
    private double trip_distance;
    /**
     * The trip id is text and is not checked for being empty or unique; two rows may carry the
     * same id.
     */
    private String trip_id = "";
    private String trip_lat = "";
    private String trip_long = "";
    /**
     * Free text with no allowed set enforced, like amount_type.
     */
    private String trip_mode = "";
    private String trip_origin_address = "";

    public String getAmount_type() {
        return amount_type;
    }

    public void setAmount_type(String amount_type) {
        this.amount_type = amount_type;
    }

    public void setBike_type(String bike_type) {
        this.bike_type = bike_type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setPillion_des_lat(String pillion_des_lat) {
        this.pillion_des_lat = pillion_des_lat;
    }

    public void setPillion_des_long(String pillion_des_long) {
        this.pillion_des_long = pillion_des_long;
    }

    public String getPillion_dest_add() {
        return pillion_dest_add;
    }

    public void setPillion_dest_add(String pillion_dest_add) {
        this.pillion_dest_add = pillion_dest_add;
    }

    public void setPillion_gender(String pillion_gender) {
        this.pillion_gender = pillion_gender;
    }

    public String getPillion_id() {
        return pillion_id;
    }

    public void setPillion_id(String pillion_id) {
        this.pillion_id = pillion_id;
    }

    public String getPillion_image() {
        return pillion_image;
    }

    public void setPillion_image(String pillion_image) {
        this.pillion_image = pillion_image;
    }

    public void setPillion_lat(String pillion_lat) {
        this.pillion_lat = pillion_lat;
    }

    public void setPillion_long(String pillion_long) {
        this.pillion_long = pillion_long;
    }

    public String getPillion_name() {
        return pillion_name;
    }

    public void setPillion_name(String pillion_name) {
        this.pillion_name = pillion_name;
    }

    public String getPillion_origin_address() {
        return pillion_origin_address;
    }

    public void setPillion_origin_address(String pillion_origin_address) {
        this.pillion_origin_address = pillion_origin_address;
    }

    public void setPillion_rating(String pillion_rating) {
        this.pillion_rating = pillion_rating;
    }

    public String getPillion_trip_status() {
        return pillion_trip_status;
    }

    public void setPillion_trip_status(String pillion_trip_status) {
        this.pillion_trip_status = pillion_trip_status;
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

    public void setRequest_status(String request_status) {
        this.request_status = request_status;
    }

    public String getRide_duration() {
        return ride_duration;
    }

    public void setRide_duration(String ride_duration) {
        this.ride_duration = ride_duration;
    }

    public void setRider_email(String rider_email) {
        this.rider_email = rider_email;
    }

    public void setRider_gender(String rider_gender) {
        this.rider_gender = rider_gender;
    }

    public String getRider_id() {
        return rider_id;
    }

    public void setRider_id(String rider_id) {
        this.rider_id = rider_id;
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

    public void setRider_rating(String rider_rating) {
        this.rider_rating = rider_rating;
    }

    public String getRider_trip_status() {
        return rider_trip_status;
    }

    public void setRider_trip_status(String rider_trip_status) {
        this.rider_trip_status = rider_trip_status;
    }

    public int getSupport_status() {
        return support_status;
    }

    public void setSupport_status(int support_status) {
        this.support_status = support_status;
    }

    public String getTrip_amount() {
        return trip_amount;
    }

    public void setTrip_amount(String trip_amount) {
        this.trip_amount = trip_amount;
    }

    public void setTrip_des_lat(String trip_des_lat) {
        this.trip_des_lat = trip_des_lat;
    }

    public void setTrip_des_long(String trip_des_long) {
        this.trip_des_long = trip_des_long;
    }

    public String getTrip_dest_add() {
        return trip_dest_add;
    }

    public void setTrip_dest_add(String trip_dest_add) {
        this.trip_dest_add = trip_dest_add;
    }

    public double getTrip_distance() {
        return trip_distance;
    }

    /**
     * Replaces the stored distance; negative or NaN values are kept as they are.
     */
    public void setTrip_distance(double trip_distance) {
        this.trip_distance = trip_distance;
    }

    public String getTrip_id() {
        return trip_id;
    }

    public void setTrip_id(String trip_id) {
        this.trip_id = trip_id;
    }

    public void setTrip_lat(String trip_lat) {
        this.trip_lat = trip_lat;
    }

    public void setTrip_long(String trip_long) {
        this.trip_long = trip_long;
    }

    public String getTrip_mode() {
        return trip_mode;
    }

    public void setTrip_mode(String trip_mode) {
        this.trip_mode = trip_mode;
    }

    public String getTrip_origin_address() {
        return trip_origin_address;
    }

    public void setTrip_origin_address(String trip_origin_address) {
        this.trip_origin_address = trip_origin_address;
    }
}
