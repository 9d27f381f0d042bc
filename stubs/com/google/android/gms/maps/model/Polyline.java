/*
 * Stand-in for Google Maps' Polyline: a line kept on its map until remove().
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {
    private final List<Polyline> owner;

    /**
     * Points, colour and width aren't kept.
     */
    public Polyline(List<Polyline> owner, PolylineOptions options) {
        this.owner = owner;
    }

    public void remove() {
        owner.remove(this);
    }
}
