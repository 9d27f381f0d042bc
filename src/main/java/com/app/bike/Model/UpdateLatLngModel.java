/*
 * Shares one location and heading across the app through a lazily created singleton; every
 * getInstance call returns the same object.
 */
package com.app.bike.Model;

/**
 * The device's last accepted location fix and heading; 0, 0 means no fix yet.
 */
public class UpdateLatLngModel {
    private static UpdateLatLngModel instance;

    public static UpdateLatLngModel getInstance() {
        if (instance == null) {
            instance = new UpdateLatLngModel();
        }
        return instance;
    }

    private double current_latitude;
    private double current_longitude;
    /**
     * A double here, stored as given with no wrap to any range.
     */
    private double gps_angle;

    public double getCurrent_latitude() {
        return current_latitude;
    }

    /**
     * Latitude and longitude are set by separate calls, so a reader between them can see the new
     * latitude with the old longitude.
     */
    public void setCurrent_latitude(double current_latitude) {
        this.current_latitude = current_latitude;
    }

    public double getCurrent_longitude() {
        return current_longitude;
    }

    public void setCurrent_longitude(double current_longitude) {
        this.current_longitude = current_longitude;
    }

    public double getGps_angle() {
        return gps_angle;
    }

    public void setGps_angle(double gps_angle) {
        this.gps_angle = gps_angle;
    }
}
