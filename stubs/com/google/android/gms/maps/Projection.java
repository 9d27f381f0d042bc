/*
 * Stand-in for Google Maps' Projection: Web Mercator around the camera target, with the camera
 * target at the centre of the map view.
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    /**
     * Uses 256 pixels per world at zoom 0, not about 256 dp as Google Maps does.
     */
    private double worldSize() {
        return 256 * Math.pow(2, camera.zoom);
    }

    private static double x(double lng) {
        return (lng + 180) / 360;
    }

    private static double y(double lat) {
        double s = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    /**
     * Ignores camera tilt, which the real Projection applies.
     */
    public Point toScreenLocation(LatLng latLng) {
        double w = worldSize();
        return new Point((int) Math.round((x(latLng.longitude) - x(camera.target.longitude)) * w + width / 2.0),
                (int) Math.round((y(latLng.latitude) - y(camera.target.latitude)) * w + height / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        double w = worldSize();
        double mx = x(camera.target.longitude) + (point.x - width / 2.0) / w;
        double my = y(camera.target.latitude) + (point.y - height / 2.0) / w;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
        return new LatLng(lat, mx * 360 - 180);
    }
}
