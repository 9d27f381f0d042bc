/*
 * Tracks the device's compass heading as a singleton created on first use. The private constructor
 * registers the instance for orientation, accelerometer and magnetometer events at UI rate.
 * onSensorChanged caches the latest accelerometer and magnetic readings and copies the orientation
 * sensor's first value into azimuth. getGPSAngle works out a heading in degrees from the two
 * cached readings and returns 0 until both have arrived.
 */
package com.app.bike.control;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.app.bike.utils.VVDNAndroidAppUtils;

public class GPSAngleCalculation implements SensorEventListener {
    private SensorManager mSensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;
    private Sensor orientation;
    /**
     * This field is created on the first getInstance call and never replaced, so only the first
     * Activity passed in supplies the sensor service, and later arguments are ignored.
     */
    private static GPSAngleCalculation mGpsAngleCalculation;


    /**
     * These hold copies of the last accelerometer and magnetic vectors and are null until each
     * sensor first reports.
     */
    private float[] mGravity;
    private float[] mMagnetic;
    /**
     * Holds degrees from the orientation sensor and stays 0 until an orientation event arrives. It
     * is public so callers can read it directly.
     */
    public float azimuth = 0f;
    private String TAG = GPSAngleCalculation.class.getSimpleName();


    private GPSAngleCalculation(Activity mActivity) {

        mSensorManager = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);

        accelerometer = mSensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = mSensorManager
                .getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        orientation = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        mSensorManager.registerListener(this, orientation, SensorManager.SENSOR_DELAY_UI);
        mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        mSensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);

    }

    public static GPSAngleCalculation getInstance(Activity mActivity) {
        if (mGpsAngleCalculation == null) {
            mGpsAngleCalculation = new GPSAngleCalculation(mActivity);
        }
        return mGpsAngleCalculation;
    }

    public float getGPSAngle() {
        float angle = 0;
        if (mGravity != null && mMagnetic != null) {

            float[] temp = new float[9];
            float[] R = new float[9];
            // Builds the rotation matrix from the gravity and magnetic vectors, skipping the
            // inclination matrix by passing null.
            SensorManager.getRotationMatrix(temp, null, mGravity, mMagnetic);

            // Remapping Y to Z expresses the orientation as if the device were held upright with
            // the screen facing the user.
            final int mapX = SensorManager.AXIS_X;
            final int mapY = SensorManager.AXIS_Z;
            SensorManager.remapCoordinateSystem(temp, mapX, mapY, R);
            float[] values = new float[3];


            // Fills values with azimuth, pitch and roll in radians, and the loop below turns each
            // into degrees; for example, π/2 becomes 90.
            SensorManager.getOrientation(R, values);
            // convert radians to degrees
            for (int i = 0; i < values.length; i++) {
                Double degrees = (values[i] * 180) / Math.PI;
                values[i] = degrees.floatValue();
            }

            // Only the azimuth is returned, in degrees between -180 and 180.
            angle = values[0];

        } else {

            VVDNAndroidAppUtils.showErrorLog(TAG, "mGravity sensro OR mMagnetic Sensor is null");
        }

        return angle;

    }


    @Override
    public void onSensorChanged(SensorEvent event) {

        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                // The values are cloned so the cached vectors keep their own copies rather than
                // holding the event's array.
                mGravity = event.values.clone();
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                mMagnetic = event.values.clone();
                break;
            case Sensor.TYPE_ORIENTATION:
                //degree measure in angle
                azimuth = event.values[0];

                VVDNAndroidAppUtils.showLog(TAG, " orientation  " + azimuth);
                break;
            default:
                // Events from other sensor types leave here, before the recomputation below.
                return;
        }
        if (mGravity != null && mMagnetic != null) {
            getGPSAngle();
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }
}
