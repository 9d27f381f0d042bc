/*
 * Polls a nearby-riders web service on a timer, parses each reply into a list of riders, and keeps
 * one bike marker per rider on the pillion home map in step with that list. Each reply goes
 * through parsingOfRiderList and then afterRiderParser, which sends the riders' positions to a
 * distance service and then hands over to ShowRidersOnMap. GlobalConfig.prevPollingRiderList holds
 * the previous tick's riders with their markers. Riders whose ids match carry their markers
 * forward and are moved or rotated in place, riders that vanished lose their markers, and new
 * riders get one. Polling state lives in static fields and GlobalConfig and is shared through the
 * instance from getInstance.
 */
package com.app.bike.control;

import android.app.Activity;

import com.app.bike.Model.AvailableDriversData;
import com.app.bike.R;
import com.app.bike.application.BikerApplicationController;
import com.app.bike.pillion.PillionHomeScreen;
import com.app.bike.pillion.PillionMainSliderView;
import com.app.bike.utils.AppDialogUtils;
import com.app.bike.utils.GlobalConfig;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.webservice.DistanceMatrixAPIHandler;
import com.app.bike.webservice.ViewNearbyRidersAPIHandler;
import com.app.bike.webservice.control.WebserviceAPISuccessFailManager;
import com.app.bike.webservice.ihelper.WebAPIResponseListener;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PillionHomeViewRidersControl {
    private String TAG = PillionHomeViewRidersControl.class.getSimpleName();
    private Activity mActivity;
    private ViewNearbyRidersAPIHandler mViewNearbyRidersAPIHandler;

    /**
     * Single shared instance, created lazily by getInstance.
     */
    public static PillionHomeViewRidersControl mPillionHomeViewRidersControl;
    /**
     * Static, so it tracks whether the polling timer is running across the whole app, not per
     * instance.
     */
    public static boolean isPillionHomeRiderPolling = false;
    /**
     * Holds 125 while a session-expiry failure is being handled, so the expiry dialog is not
     * raised again for a repeat 125. It is set back to 0 on success and on any failure code other
     * than 130.
     */
    private static int status = 0;
    ViewNearbyRidersAPIHandler mViewNearbyRidersInstance;
    DistanceMatrixAPIHandler mDistanceMatrixAPIHandler;
    /**
     * Rebuilt as a new list on every parse. That leaves prevPollingRiderList, which may point at
     * the old list, untouched until ShowRidersOnMap replaces it.
     */
    public ArrayList<AvailableDriversData> currentPollingRiderList;
    LatLng rider_updated_latLng;
    public double rider_updated_lat, rider_updated_lng;

    /**
     * Creates the instance on first call. Later calls return the same object, so its handlers and
     * listeners are built only once.
     */
    public static PillionHomeViewRidersControl getInstance() {
        if (mPillionHomeViewRidersControl == null) {
            mPillionHomeViewRidersControl = new PillionHomeViewRidersControl();
        }
        return mPillionHomeViewRidersControl;
    }

    /**
     * The activity is read from PillionMainSliderView.mActivity once, here. That static should be
     * set before the first getInstance call, because both API handlers keep the value captured
     * now.
     */
    public PillionHomeViewRidersControl() {
        mActivity = PillionMainSliderView.mActivity;
        boolean isShowProgress = true;
        mViewNearbyRidersAPIHandler = new ViewNearbyRidersAPIHandler(mActivity, isShowProgress, viewApiResponseListener());
        mDistanceMatrixAPIHandler = new DistanceMatrixAPIHandler(mActivity, onNearestRiderListener(), isShowProgress);

        VVDNAndroidAppUtils.showLog(TAG + "PREV", "Previous list clear here");
        // Starts each new instance with no remembered riders, so the first successful reply takes
        // the draw-everything branch in ShowRidersOnMap.
        GlobalConfig.prevPollingRiderList = new ArrayList<>();
        GlobalConfig.prevPollingRiderList.clear();
    }

    /*====================API calling for show riders======================================*/

    public void startPillionHomeRiderPolling() {
        // A null timer means polling cannot really be running, so the flag is reset and a fresh
        // timer is built below.
        if (GlobalConfig.mAPIPollingTimerForPillionHomeRider == null) {
            isPillionHomeRiderPolling = false;
        }
        if (!isPillionHomeRiderPolling) {
            isPillionHomeRiderPolling = true;
            VVDNAndroidAppUtils.showLog(TAG, "View Riders Polling Started");
            GlobalConfig.mAPIPollingTimerForPillionHomeRider = new Timer();
            // The first call fires at once (delay 0) and then repeats at a fixed rate;
            // pollingTimeForPillionHomeRiders is in seconds, so a value of 10 gives a 10000 ms
            // period.
            GlobalConfig.mAPIPollingTimerForPillionHomeRider.scheduleAtFixedRate(new TimerTask() {
                                                                                     @Override
                                                                                     public void run() {
                                                                                         // While a pillion request is pending, the timer
                                                                                         // keeps ticking but each tick skips the API call.
                                                                                         if (!GlobalConfig.isPillionRequestSent) {
                                                                                             mViewNearbyRidersAPIHandler.postAPICall(PillionHomeScreen.current_latitude + "", PillionHomeScreen.current_longitude + "");
                                                                                         } else {
                                                                                             VVDNAndroidAppUtils.showLog(TAG, "Request Sent, no need to start View Riders Polling");
                                                                                         }
                                                                                     }
                                                                                 }, 0,
                    GlobalConfig.pollingTimeForPillionHomeRiders * 1000);

        } else {
            VVDNAndroidAppUtils.showWarningLog(TAG, "pillion home rider Polling alreday running");
        }
    }

    /**
     * Does nothing but log when the flag says polling is already stopped.
     */
    public void stopPillionHomeRiderPolling() {
        if (isPillionHomeRiderPolling) {
            VVDNAndroidAppUtils.showLog(TAG, "View Riders Polling Stopped");
            isPillionHomeRiderPolling = false;

            // Drops queued requests tagged "view_nearby_riders" so that no reply arrives after
            // polling has stopped.
            BikerApplicationController.getInstance().getRequestQueue().cancelAll("view_nearby_riders");
            try {
                if (GlobalConfig.mAPIPollingTimerForPillionHomeRider != null) {
                    // The timer is cancelled and nulled, so the next start builds a new one
                    // instead of reusing a cancelled timer.
                    GlobalConfig.mAPIPollingTimerForPillionHomeRider.cancel();
                    GlobalConfig.mAPIPollingTimerForPillionHomeRider = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            VVDNAndroidAppUtils.showWarningLog(TAG, "Pillion Home Show Riders Polling alreday stoped");
        }
    }

    /**
     * Handles replies from the nearby-riders call. A success is parsed only while
     * PillionHomeScreen is on top of the fragment stack; failures are sorted by the message code
     * read from the reply.
     */
    private WebAPIResponseListener viewApiResponseListener() {
        WebAPIResponseListener mListener = new WebAPIResponseListener() {

            @Override
            public void onSuccessOfResponse(Object... arguments) {

                // A success clears any remembered session-expiry state.
                status = 0;
                String response = arguments[0].toString();
                if (PillionMainSliderView.mActivity != null) {
                    if (PillionMainSliderView.mFragmentStack.lastElement() instanceof PillionHomeScreen) {
                        parsingOfRiderList(response);
                    } else {
                        VVDNAndroidAppUtils.showLog(TAG, "No need to show data on Map");
                    }
                }
            }

            @Override
            public void onFailOfResponse(Object... arguments) {

                VVDNAndroidAppUtils.showLog(TAG, "no near by riders on screen");

                if (arguments[0].toString() != null) {

                    int code = WebserviceAPISuccessFailManager.getInstance().getReponseMessageCode(arguments[0].toString());
                    VVDNAndroidAppUtils.showLog("ActivityStack", status + "");
                    // Code 125 stops polling and shows the session-expired dialog. The status
                    // check keeps this from running again while status is still 125.
                    if (code == 125) {
                        if (status != 125) {

                            status = 125;
                            stopPillionHomeRiderPolling();
                            AppDialogUtils.onSessionExpired(mActivity);
                        }

                    }
                    // Code 130 means no riders. The remembered list is emptied and the whole map
                    // cleared, so the next successful reply redraws every rider from scratch.
                    if (code == 130) {

                        PillionHomeScreen.UpdateNearestRiderDuration("No Riders Available");

                        GlobalConfig.prevPollingRiderList.clear();
                        if (PillionHomeScreen.mGoogleMapView != null) {
                            PillionHomeScreen.mGoogleMapView.clear();
                        }
                    } else {
                        // Any code other than 130, including 125, reaches this branch. Parsing an
                        // empty string throws JSONException, so afterRiderParser runs with an
                        // empty list, which clears the pickup text and removes each old rider that
                        // has a marker.
                        parsingOfRiderList("");
                        status = 0;
                    }
                }

            }
        };
        return mListener;
    }

    /**
     * Builds currentPollingRiderList from the reply's "data" array, then always calls
     * afterRiderParser, including when the JSON is malformed.
     */
    private void parsingOfRiderList(String response) {
        try {
            // A fresh list is made before parsing, so a reply that fails to parse yields an empty
            // list rather than last tick's riders.
            currentPollingRiderList = new ArrayList<>();
            JSONObject mObject = new JSONObject(response);
            if (mObject.has("data")) {
                JSONArray mDataJsonArray = mObject.getJSONArray("data");
                for (int i = 0; i < mDataJsonArray.length(); i++) {
                    JSONObject mJsonObject = mDataJsonArray.getJSONObject(i);
                    VVDNAndroidAppUtils.showLog(TAG + "abc", mJsonObject + "");
                    AvailableDriversData mAvailableDriversData = new AvailableDriversData();
                    if (mJsonObject.has("rider_current_lat"))
                        mAvailableDriversData.setRider_current_lat(mJsonObject.getString("rider_current_lat"));
                    if (mJsonObject.has("rider_current_long"))
                        mAvailableDriversData.setRider_current_long(mJsonObject.getString("rider_current_long"));
                    if (mJsonObject.has("rider_id"))
                        mAvailableDriversData.setRider_id(mJsonObject.getString("rider_id"));
                    if (mJsonObject.has("rider_gps")) {
                        VVDNAndroidAppUtils.showLog(TAG + "abc", mJsonObject.getString("rider_gps") + "");
                        // getInt throws JSONException if rider_gps is not a number. That ends the
                        // loop early, and the outer catch goes on with the riders parsed so far.
                        mAvailableDriversData.setGps_angle(mJsonObject.getInt("rider_gps"));
                    }
                    // If either coordinate is missing or not a number, the exception is caught
                    // here. The rider is still added with no LatLng set, and drawNewMarkerOnMap
                    // and moveMarkerToNewLocation skip riders with no LatLng.
                    try {
                        mAvailableDriversData.setUpdatedRiderLatLng(new LatLng(Double.parseDouble(mAvailableDriversData.getRider_current_lat()), Double.parseDouble(mAvailableDriversData.getRider_current_long())));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    currentPollingRiderList.add(mAvailableDriversData);
                }
            }
            afterRiderParser();
        } catch (JSONException e) {
            afterRiderParser();
            e.printStackTrace();
        }
    }

    /**
     * The distance request goes out first. Markers are then carried over by rider id, and the map
     * is updated last.
     */
    private void afterRiderParser() {
        VVDNAndroidAppUtils.showLog(TAG, "Driver List Size :" + currentPollingRiderList.size());
        VVDNAndroidAppUtils.showLog(TAG + "PREV", "Previous List Size :" + GlobalConfig.prevPollingRiderList.size());

        PostDistanceMatrixAPI(currentPollingRiderList);
        if (GlobalConfig.prevPollingRiderList != null && !GlobalConfig.prevPollingRiderList.isEmpty()) {
            // For each rider id seen last tick, the existing marker is copied onto the matching
            // new entry. This is what lets the rotate and move steps act on markers already on the
            // map instead of drawing duplicates.
            for (AvailableDriversData mOldMakerData : GlobalConfig.prevPollingRiderList) {
                for (int j = 0; j < currentPollingRiderList.size(); j++) {
                    if (currentPollingRiderList.get(j).getRider_id().equals(mOldMakerData.getRider_id())) {
                        currentPollingRiderList.get(j).setPillionHomeRiderMarker(mOldMakerData.getPillionHomeRiderMarker());
                    }
                }
            }
        }
        ShowRidersOnMap();
    }

    /**
     * Sends one distance request from the pillion's current position to every listed rider; with
     * no riders, the pickup text is blanked instead.
     */
    private void PostDistanceMatrixAPI(ArrayList<AvailableDriversData> currentPollingRiderList) {

        if (currentPollingRiderList.size() != 0) {

            //  origins
            String sourceLatLong = PillionHomeScreen.current_latitude + "," + PillionHomeScreen.current_longitude;
            VVDNAndroidAppUtils.showLog(TAG, " Source address when finding nearby riders distance  :" + sourceLatLong);

            //  destinations
            String destinationLatLong = "";
            // Joins the destinations with "%7C", the URL-encoded pipe. Two riders at 12.9,77.6 and
            // 12.8,77.5 give "12.9,77.6%7C12.8,77.5".
            for (AvailableDriversData mAvailableDriversModel : currentPollingRiderList) {
                if (!destinationLatLong.isEmpty())
                    destinationLatLong = destinationLatLong + "%7C";
                destinationLatLong = destinationLatLong + mAvailableDriversModel.getRider_current_lat() + "," + mAvailableDriversModel.getRider_current_long();
            }
            mDistanceMatrixAPIHandler.postAPICall(sourceLatLong, destinationLatLong);
        } else {
            PillionHomeScreen.UpdateNearestRiderDuration("");
        }
    }


    /**
     * An empty remembered list means nothing is drawn yet, so every rider gets a new marker.
     * Otherwise the map is brought in line with the new list in four steps.
     */
    private void ShowRidersOnMap() {
        VVDNAndroidAppUtils.showLog(TAG, "size: " + currentPollingRiderList.size() + "and" + GlobalConfig.prevPollingRiderList.size());
        VVDNAndroidAppUtils.showLog(TAG, "currentPollingRiderList:" + currentPollingRiderList);
        if (currentPollingRiderList != null && GlobalConfig.prevPollingRiderList != null && GlobalConfig.prevPollingRiderList.isEmpty()) {
            VVDNAndroidAppUtils.showErrorLog(TAG, "show riders on map for the first tym");
            for (int i = 0; i < currentPollingRiderList.size(); i++) {
                AvailableDriversData mTempMarker = drawNewMarkerOnMap(currentPollingRiderList.get(i));
                currentPollingRiderList.set(i, mTempMarker);
            }
            // Copies the entries, which now carry their markers, into the remembered list for the
            // next tick.
            GlobalConfig.prevPollingRiderList.addAll(currentPollingRiderList);
        } else if (currentPollingRiderList != null && GlobalConfig.prevPollingRiderList != null && !GlobalConfig.prevPollingRiderList.isEmpty()) {
            VVDNAndroidAppUtils.showLog(TAG, "Previous Driver list size:" + GlobalConfig.prevPollingRiderList.size());

            // Removal must run while prevPollingRiderList still holds last tick's riders. The add,
            // rotate and move steps also compare against that old list, so it is replaced only
            // after all four.
            removeOldUnusedMarker();
            addNewRiderOnMap();
            rotateMarkeronNewAngle();
            moveMarkerToNewLocation();

            GlobalConfig.prevPollingRiderList = new ArrayList<>();
            // After this, both fields point to the same list until the next parse assigns
            // currentPollingRiderList a new one.
            GlobalConfig.prevPollingRiderList = currentPollingRiderList;
        } else {
            VVDNAndroidAppUtils.showErrorLog(TAG, "Something is wrong currentPollingRiderList || GlobalConfig.prevPollingRiderList is null");
        }
    }

    /**
     * Removes the marker and the entry for each previous rider whose id is missing from the new
     * list, matching ids without regard to case. Removal goes through the iterator so the list can
     * shrink while it is being walked.
     */
    private void removeOldUnusedMarker() {
        for (Iterator<AvailableDriversData> iterator = GlobalConfig.prevPollingRiderList.iterator(); iterator.hasNext(); ) {
            AvailableDriversData mTempOldDriversData = iterator.next();
            boolean isDriverAvailable = false;

            for (AvailableDriversData mcurrentData : currentPollingRiderList) {
                if (mTempOldDriversData.getRider_id().equalsIgnoreCase(mcurrentData.getRider_id())) {
                    isDriverAvailable = true;
                }
            }

            // A vanished rider with no marker stays in the list, but the whole list is replaced at
            // the end of ShowRidersOnMap anyway.
            if (!isDriverAvailable) {
                if (mTempOldDriversData.getPillionHomeRiderMarker() != null) {
                    VVDNAndroidAppUtils.showVerboseLog(TAG, "Driver Removed :" + mTempOldDriversData.getRider_id());
                    mTempOldDriversData.getPillionHomeRiderMarker().remove();
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Draws a marker for each rider id not in the previous list. Riders already there keep the
     * marker copied in afterRiderParser.
     */
    private void addNewRiderOnMap() {
        for (int i = 0; i < currentPollingRiderList.size(); i++) {
            AvailableDriversData mTempNewDriversData = currentPollingRiderList.get(i);
            boolean isDriverAlreadyThere = false;

            for (AvailableDriversData mOldData : GlobalConfig.prevPollingRiderList) {
                if (mTempNewDriversData.getRider_id().equalsIgnoreCase(mOldData.getRider_id())) {
                    isDriverAlreadyThere = true;
                    break;
                }
            }

            if (!isDriverAlreadyThere) {
                VVDNAndroidAppUtils.showVerboseLog(TAG, "Add New Driver");
                AvailableDriversData mTempMarker = drawNewMarkerOnMap(mTempNewDriversData);
                // drawNewMarkerOnMap returns the same object it was given, now holding its marker,
                // so this set leaves the slot holding the same entry.
                currentPollingRiderList.set(i, mTempMarker);
            }
        }
    }

    /**
     * Rotates the carried-over marker of each rider whose GPS angle differs from last tick. For
     * example, an old angle of 90 and a new one of 180 rotate the marker to 180.
     */
    private void rotateMarkeronNewAngle() {
        for (int i = 0; i < currentPollingRiderList.size(); i++) {
            AvailableDriversData mTempNewDriversData = currentPollingRiderList.get(i);
            boolean isDriverNeedToRotate = false;

            for (AvailableDriversData mOldData : GlobalConfig.prevPollingRiderList) {
                VVDNAndroidAppUtils.showVerboseLog(TAG + "abc", "Old Angle " + mOldData.getGps_angle() + " New Angle :" + mTempNewDriversData.getGps_angle());
                if (mTempNewDriversData.getRider_id().equalsIgnoreCase(mOldData.getRider_id()) && mTempNewDriversData.getGps_angle() != mOldData.getGps_angle()) {
                    VVDNAndroidAppUtils.showVerboseLog(TAG + "abc", "Rotate Marker");
                    isDriverNeedToRotate = true;
                }
            }

            if (isDriverNeedToRotate) {
                VVDNAndroidAppUtils.showVerboseLog(TAG + "abc", "Rotate Marker to Now location");
                Marker marker = mTempNewDriversData.getPillionHomeRiderMarker();
                int angle = mTempNewDriversData.getGps_angle();

                // An angle of 0 is never applied, so a rider turning to 0 keeps its previous
                // heading on the map.
                if (PillionHomeScreen.mGoogleMapView != null && angle != 0 && marker != null) {
                    VVDNAndroidAppUtils.rotateMarker(marker, angle, PillionHomeScreen.mGoogleMapView);
                } else {
                    VVDNAndroidAppUtils.showErrorLog(TAG, "marker || mLatLng is null So Marker is not moved");
                }
            } else {
                VVDNAndroidAppUtils.showVerboseLog(TAG + "abc", "No need to Rotate Marker");
            }
        }
    }

    /**
     * Moves the marker of each rider whose position changed since last tick and then re-applies
     * its angle, because a move alone keeps the marker's earlier rotation.
     */
    private void moveMarkerToNewLocation() {
        for (int i = 0; i < currentPollingRiderList.size(); i++) {
            AvailableDriversData mTempNewDriversData = currentPollingRiderList.get(i);
            boolean isDriverNeedToMove = false;

            for (AvailableDriversData mOldData : GlobalConfig.prevPollingRiderList) {
                if (mTempNewDriversData.getRider_id().equalsIgnoreCase(mOldData.getRider_id())) {
                    // Positions are compared through LatLng.toString, so any change in the printed
                    // coordinates counts as a move. A missing LatLng is printed as "null".
                    if (!(String.valueOf(mTempNewDriversData.getUpdatedRiderLatLng()).equalsIgnoreCase(String.valueOf(mOldData.getUpdatedRiderLatLng())))) {
                        isDriverNeedToMove = true;
                    }
                }
            }

            if (isDriverNeedToMove) {
                VVDNAndroidAppUtils.showVerboseLog(TAG, "Move Marker to Now location");
                Marker marker = mTempNewDriversData.getPillionHomeRiderMarker();
                LatLng mLatLng = mTempNewDriversData.getUpdatedRiderLatLng();
                int angle = mTempNewDriversData.getGps_angle();

                if (marker != null && mLatLng != null) {
                    // Only riders that have both a carried-over marker and a parsed LatLng are
                    // moved; new riders were already placed by addNewRiderOnMap.
                    AppDialogUtils.MoveMarkerToCurrentLocation(marker, mLatLng, false);
                    if (PillionHomeScreen.mGoogleMapView != null && angle != 0)
                        VVDNAndroidAppUtils.rotateMarker(marker, angle, PillionHomeScreen.mGoogleMapView);
                } else {
                    VVDNAndroidAppUtils.showErrorLog(TAG, "marker || mLatLng is null So Marker is not moved");
                }
            }
        }
    }

    /**
     * Adds a bike marker at the rider's LatLng and stores it on the same data object, which it
     * returns. A rider without a LatLng is returned unchanged and gets no marker.
     */
    private AvailableDriversData drawNewMarkerOnMap(AvailableDriversData mDriversData) {
        VVDNAndroidAppUtils.showErrorLog(TAG, "enter drawNewMarkerOnMap");
        BitmapDescriptor iconRider = BitmapDescriptorFactory.fromResource(R.drawable.bike);
        if (mDriversData.getUpdatedRiderLatLng() != null) {
            MarkerOptions addMarkerOpt = new MarkerOptions().position(mDriversData.getUpdatedRiderLatLng()).icon(iconRider);
            // A flat marker lies on the map surface, so its rotation follows the rider's heading
            // as the map turns.
            addMarkerOpt.flat(true);
            // The anchor is a fraction of the icon size: 40% across from the left and halfway
            // down, so that point sits on the rider's position.
            addMarkerOpt.anchor(0.4f, 0.5f);
            // Without a map, no marker is made and the rider is left without one.
            Marker marker = PillionHomeScreen.mGoogleMapView != null ? PillionHomeScreen.mGoogleMapView.addMarker(addMarkerOpt) : null;
            mDriversData.setPillionHomeRiderMarker(marker);
            // The map check also ensures the marker is not null before it is rotated, and a zero
            // angle is left as drawn.
            if (PillionHomeScreen.mGoogleMapView != null && mDriversData.getGps_angle() != 0)
                VVDNAndroidAppUtils.rotateMarker(marker, mDriversData.getGps_angle(), PillionHomeScreen.mGoogleMapView);
        } else {
            VVDNAndroidAppUtils.showErrorLog(TAG, "Rider LatLong is null IN draw marker");
        }
        return mDriversData;
    }


    /**
     * Receives the distance service's answer and shows it on the home screen as the time to the
     * nearest rider.
     */
    public WebAPIResponseListener onNearestRiderListener() {
        WebAPIResponseListener mListener = new WebAPIResponseListener() {
            @Override
            public void onSuccessOfResponse(Object... arguments) {
                VVDNAndroidAppUtils.showLog(TAG, " Nearest Rider " + arguments[0].toString());

                // The reply text is trimmed and suffixed, so "5 mins" is shown as "5 mins to
                // Pick-Up".
                PillionHomeScreen.UpdateNearestRiderDuration(arguments[0].toString().trim() + " to Pick-Up");

            }

            // A failed distance call changes nothing, so the previous pickup text stays on screen.
            @Override
            public void onFailOfResponse(Object... arguments) {

            }
        };
        return mListener;
    }


}
