/*
 * Stand-in for Google Maps' Marker: the state a marker on the map has (position, icon, rotation,
 * visibility); remove() takes it off its map. Draws nothing.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> owner;
    private LatLng position;
    private final int iconResourceId;
    private float rotation;
    private boolean visible = true;
    private float anchorU;
    private float anchorV;

    public Marker(List<Marker> owner, MarkerOptions options) {
        this.owner = owner;
        position = options.position;
        iconResourceId = options.icon == null ? 0 : options.icon.resourceId;
        rotation = options.rotation;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** The drawable this marker shows (a test reads it to tell markers apart). */
    public int getIconResourceId() {
        return iconResourceId;
    }

    public void remove() {
        owner.remove(this);
    }
}
