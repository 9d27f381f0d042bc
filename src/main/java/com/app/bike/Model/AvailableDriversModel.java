/*
 * Collects one driver's angle, id and coordinates as text plus a LatLng; only driverLatLong can be
 * read back, and the other fields have setters alone.
 */
package com.app.bike.Model;

import com.google.android.gms.maps.model.LatLng;

/**
 * One driver position from the nearby-drivers reply.
 */
public class AvailableDriversModel {
    private String driverGPSAngle = "";
    private String driverID = "";
    private String driverLat = "";
    /**
     * Null until setDriverLatLong is called; the string coordinates are not converted into it by
     * this class.
     */
    private LatLng driverLatLong;
    private String driverLong = "";

    public void setDriverGPSAngle(String driverGPSAngle) {
        this.driverGPSAngle = driverGPSAngle;
    }

    public void setDriverID(String driverID) {
        this.driverID = driverID;
    }

    public void setDriverLat(String driverLat) {
        this.driverLat = driverLat;
    }

    public LatLng getDriverLatLong() {
        return driverLatLong;
    }

    public void setDriverLatLong(LatLng driverLatLong) {
        this.driverLatLong = driverLatLong;
    }

    public void setDriverLong(String driverLong) {
        this.driverLong = driverLong;
    }
}
