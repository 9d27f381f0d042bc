/*
 * Adds up the distance travelled on a trip from successive GPS fixes and keeps the running total
 * in the session. updateDistance starts a background task that measures the great-circle distance
 * between two points with distFrom, adds it to the total read from SessionManager and writes the
 * sum back. On the main thread the task then saves the end point as the new trip start, so the
 * next call measures from there. The distance, deg2rad and rad2deg methods form a separate
 * spherical calculation that the task does not call.
 */
package com.app.bike.control;

import android.app.Activity;
import android.os.AsyncTask;

import com.app.bike.prefrence.SessionManager;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.webservice.DistanceMatrixAPIHandler;

/**
 * This class calculate the distance covered by rider on trip start
 */

public class DistanceMatrixControl {

    private String TAG = DistanceMatrixControl.class.getSimpleName();

    /**
     * Each constructor call overwrites this field, so it refers to the most recently created
     * instance.
     */
    public static DistanceMatrixControl mDistanceMatrixControl;

    private DistanceMatrixAPIHandler mDistanceMatrixAPIHandler;

    Activity mActivity;

    public DistanceMatrixControl(Activity mActivity) {
        mDistanceMatrixControl = this;
        this.mActivity = mActivity;

    }

    /**
     * Calculates the distance between the two points and adds it to the stored trip distance.
     *
     * @param s_lat
     * @param s_lng
     * @param d_lat
     * @param d_lng
     */
    public void updateDistance(double s_lat, double s_lng, double d_lat, double d_lng) {


        // This call returns at once, and the stored total changes only after the task's
        // doInBackground has run.
        new calculateDistance(s_lat, s_lng, d_lat, d_lng).execute();



    }

    class calculateDistance extends AsyncTask<Void, Void, Void> {
        double s_lat = 0.0d;
        double s_lng = 0.0d;
        double d_lat = 0.0d;
        double d_lng = 0.0d;

        public calculateDistance(double s_lat, double s_lng, double d_lat, double d_lng) {
            this.s_lat = s_lat;
            this.s_lng = s_lng;
            this.d_lat = d_lat;
            this.d_lng = d_lng;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... voids) {
            float distance = 0;
            // A coordinate that is exactly 0 in any position leaves distance at 0, so the stored
            // total is written back unchanged while the start point still moves to the
            // destination.
            if (s_lat != 0.0d && s_lng != 0.0d && d_lat != 0.0d && d_lng != 0.0d) {


                // The values are narrowed to float because distFrom takes float arguments.
                float source_lat = (float) s_lat;
                float source_lng = (float) s_lng;
                float dest_lat = (float) d_lat;
                float dest_lng = (float) d_lng;

                distance = distFrom(source_lat, source_lng, dest_lat, dest_lng);
            }

            float previous_distance = SessionManager.getInstance(mActivity).getTripDistance();

            VVDNAndroidAppUtils.showLog(TAG, " start location :" + s_lat + "," + s_lng + " End location :" + d_lat + "," + d_lng);
            VVDNAndroidAppUtils.showLog(TAG + "ll", "stored distance : " + previous_distance);
            VVDNAndroidAppUtils.showLog(TAG + "ll", "Calculated Distance :" + distance);

            // The total is in metres because distFrom returns metres; for example, a stored 1500
            // plus a 120 m step writes 1620.
            SessionManager.getInstance(mActivity).setTripDistance(previous_distance + distance);
            VVDNAndroidAppUtils.showLog(TAG + "ll", " After Updating Distance :" + SessionManager.getInstance(mActivity).getTripDistance());

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            //storing as new start location
            SessionManager.getInstance(mActivity).UpdateTRipStartLatLng("" + d_lat,"" + d_lng);

        }
    }



    /**
     * Uses the haversine formula: a is the squared half-chord between the points, c is the angular
     * distance in radians, and the result is c times a mean Earth radius of 6371000 m. For
     * example, points one degree of latitude apart on the same meridian give c ≈ 0.017453, or
     * about 111195 m.
     */
    public float distFrom(float lat1, float lng1, float lat2, float lng2) {
        double earthRadius = 6371000; //meters
        double dLat = Math.toRadians(lat2-lat1);
        double dLng = Math.toRadians(lng2-lng1);
        double a = Math.sin(dLat/2) * Math.sin(dLat/2) +
                Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
                        Math.sin(dLng/2) * Math.sin(dLng/2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
        float dist = (float) (earthRadius * c);
        return dist;
    }


    /**
     * Uses the spherical law of cosines. acos gives the central angle, which is turned into
     * degrees and multiplied by 60 × 1.1515, about 69.09 statute miles per degree. "K" scales the
     * result to kilometres and "N" to nautical miles, and any other unit returns miles. unit must
     * not be null, because equals is called on it.
     */
    public double distance(double lat1, double lon1, double lat2, double lon2, String unit) {


        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        dist = Math.acos(dist);
        dist = rad2deg(dist);
        dist = dist * 60 * 1.1515;
        if (unit.equals("K")) {
            dist = dist * 1.609344;
        } else if (unit.equals("N")) {
            dist = dist * 0.8684;
        }
        return (dist);
    }




    /**
     * These degree-radian helpers are called only by distance.
     */
    public  double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }


    public  double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }
}
