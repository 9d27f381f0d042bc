package com.app.bike;

import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The platform still accepts GPS status listeners from apps that target SDK 30 or lower, as this
 * one does, and tells the first of them that the GPS engine has started; Robolectric refuses such
 * listeners on every SDK above 30, so the host accepts them, and their removal, here.
 */
@Implements(LocationManager.class)
public class LegacyGpsStatusShadow extends ShadowLocationManager {
    private static boolean engineStarted;

    @Resetter
    public static void resetEngine() {
        engineStarted = false;
        ShadowLocationManager.reset();
    }

    @Implementation
    @Override
    protected boolean addGpsStatusListener(final GpsStatus.Listener listener) {
        if (!engineStarted && isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            engineStarted = true;
            new Handler(Looper.getMainLooper()).post(() -> listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_STARTED));
        }
        return true;
    }

    @Implementation
    @Override
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
    }
}
