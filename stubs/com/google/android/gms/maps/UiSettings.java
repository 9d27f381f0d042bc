/*
 * Stand-in for Google Maps' UiSettings: keeps the switches the app sets.
 */
package com.google.android.gms.maps;

/**
 * Only stored; no control is shown or hidden.
 */
public final class UiSettings {
    boolean zoomControlsEnabled = true;
    boolean compassEnabled = true;
    boolean mapToolbarEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }
}
