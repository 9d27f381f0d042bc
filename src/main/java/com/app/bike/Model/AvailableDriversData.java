/*
 * Holds one nearby rider's details for the pillion's map: text fields straight from the reply, a
 * heading, and two map objects that exist only on the device. Each getter returns its field as
 * stored and each setter overwrites it, with no parsing, checks or link between fields.
 */
package com.app.bike.Model;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * One nearby rider shown to a pillion, with the map marker kept between polls.
 */
public class AvailableDriversData {
    /**
     * Every String field starts as "", not null, so a getter read before its setter returns an
     * empty string; distance stays text and is never turned into a number here.
     */
    private String distance = "";
    private int gps_angle;
    /**
     * Null until set; the class stores only the reference, and replacing it through the setter
     * does nothing to the marker already on a map.
     */
    private Marker pillionHomeRiderMarker;
    private String rider_current_lat = "";
    private String rider_current_long = "";
    private String rider_id = "";
    private String rider_image = "";
    private String rider_name = "";
    private String rider_rating = "";
    /**
     * Null until set and independent of rider_current_lat and rider_current_long: changing the
     * strings does not update this LatLng, nor the reverse.
     */
    private LatLng updatedRiderLatLng;
    private String vehicle_name = "";

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getGps_angle() {
        return gps_angle;
    }

    public void setGps_angle(int gps_angle) {
        this.gps_angle = gps_angle;
    }

    public Marker getPillionHomeRiderMarker() {
        return pillionHomeRiderMarker;
    }

    public void setPillionHomeRiderMarker(Marker pillionHomeRiderMarker) {
        this.pillionHomeRiderMarker = pillionHomeRiderMarker;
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

    public String getRider_rating() {
        return rider_rating;
    }

    public void setRider_rating(String rider_rating) {
        this.rider_rating = rider_rating;
    }

    public LatLng getUpdatedRiderLatLng() {
        return updatedRiderLatLng;
    }

    public void setUpdatedRiderLatLng(LatLng updatedRiderLatLng) {
        this.updatedRiderLatLng = updatedRiderLatLng;
    }

    public String getVehicle_name() {
        return vehicle_name;
    }

    public void setVehicle_name(String vehicle_name) {
        this.vehicle_name = vehicle_name;
    }
}
