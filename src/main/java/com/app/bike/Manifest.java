/*
 * Holds the app's cloud-to-device messaging permission name as a constant.
 */
package com.app.bike;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.app.bike.permission.C2D_MESSAGE";
    }
}
