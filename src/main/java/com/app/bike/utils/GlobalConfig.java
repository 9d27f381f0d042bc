/*
 * Holds process-wide static state shared by screens and web-service handlers: a list of started
 * activities, endpoint base strings, polling flags, timers and intervals, alert handles and
 * contact details. Every field is public, static and mutable, so any class can read or change it
 * with no synchronisation.
 */
package com.app.bike.utils;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.app.bike.Model.AvailableDriversData;

import java.util.ArrayList;
import java.util.Timer;

public class GlobalConfig {

    /**
     * RiderLiteModeMainSliderView appends itself here on each content change.
     */
    public static ArrayList<Activity> mActivityStack = new ArrayList<>();
    public static Activity mActivity;

    // APP WEB SERVICE URL //
    public static String APP_WEBSERVICE_API_URL = "https://bikeapp.example/bike/index.php/";


    public static String TERMS_AND_CONDITION_WEBSITE_URL = "https://bikeapp.example/terms&condition.html";
    public static String LOGIN_WEBSITE_API_URL = "https://bikeapp.example";
    public static String DISTANCE_MATRIX_API_URL = "https://maps.googleapis.com/maps/api/distancematrix";

    /**
     * Set true by DistanceMatrixAPIHandler while its request runs, and back to false on its
     * response or error.
     */
    public static boolean isPollingPaused = false;
    public static boolean isCheckTripPollingPaused = false;
    public static boolean isApiCallFinish = true;
    public static boolean isPillionRequestSent = true;

    public static MediaPlayer alarm = null;
    public static Vibrator mVibrator = null;
    public static int mTripHistoryLimit = 10;
    public static Timer mAPILocatinUpdatePollingTimer = null;
    public static Timer mAPIPollingTimerForCheckTrip = null;
    public static Timer mAPIPollingTimerForPillionHomeRider = null;
    public static int pollingTimeForRiderCheckTrip = 5;
    public static int pollingTimeForPillionCheckTrip = 5;
    public static int pollingTimeForPillionHomeRiders = 5;
    public static int pollingTimeForLocationUpdateOnRider = 4;

    /**
     * Reset to false when a back press returns the rider lite screen to home.
     */
    public static boolean IS_SLIDE_MENU_FRAGMENT_PUSHED = false;

    public static ArrayList<AvailableDriversData> prevPollingRiderList=  new ArrayList<>();

    public static boolean IS_REQUEST_CLOSEST_HIT = false;

    public static int countCheckTripFailure=0;

    public static String number = "+910000000000";
    public static String emailId = "support@bikeapp.example";
}
