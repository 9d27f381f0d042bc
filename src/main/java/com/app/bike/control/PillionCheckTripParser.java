/*
 * Turns the JSON reply of a pillion trip-status check into values on the shared
 * PillionCheckTripStatusModel singleton. getInstance hands out a single parser instance, and
 * parseCheckTripResponse first asks WebserviceAPISuccessFailManager for the reply's status. When
 * the status is true, the message code is stored as the trip status, and each known key under
 * "data" is copied to the model if present; most absent keys are logged. When the status is false,
 * only the message code is stored. Setters run only for keys that are present, so any field a
 * reply omits keeps the value from an earlier parse.
 */
package com.app.bike.control;

import android.app.Activity;
import android.content.Intent;

import com.app.bike.Model.PillionCheckTripStatusModel;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.webservice.control.WebserviceAPISuccessFailManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PillionCheckTripParser {
    private String TAG = PillionCheckTripParser.class.getSimpleName();
    private Activity mActivity;
    /**
     * to store instance of PillionCheckTripParser
     */
    public static PillionCheckTripParser mCheckTripParserInstance;
    private Intent intent;
    private boolean isParserErrorShowing = false;

    /**
     * Get instance
     *
     * @return PillionCheckTripParser
     */
    public static PillionCheckTripParser getInstance() {
        // Created on the first call and reused afterwards, so every caller shares the same parser.
        if (mCheckTripParserInstance == null) {
            mCheckTripParserInstance = new PillionCheckTripParser();
        }
        return mCheckTripParserInstance;
    }

    //Check Trip
    public void parseCheckTripResponse(Activity mActivity, String response) {
        this.mActivity = mActivity;
        JSONObject mJsonObjectResponse, mJsonObject;
        // The branch is chosen from the status the manager reads out of the raw string, before
        // this method parses any JSON itself.
        boolean status = WebserviceAPISuccessFailManager.getInstance().getReponseStatus(response);
        try {
            if (status) {
                mJsonObjectResponse = new JSONObject(response);
                // If "data" is missing or not an object, getJSONObject throws here, before the
                // trip status is set, so a true-status reply without data changes nothing in the
                // model.
                mJsonObject = mJsonObjectResponse.getJSONObject("data");
                // The numeric message code is stored as the trip status before any individual
                // field, so it is recorded even if a later key fails to parse.
                int msg = WebserviceAPISuccessFailManager.getInstance().getReponseMessageCode(response.toString());
                VVDNAndroidAppUtils.showLog(TAG, "" + msg);
                PillionCheckTripStatusModel.getInstance().setPillion_Trip_Status(msg);

                //rider name
                if (mJsonObject.has("rider_name")) {
                    PillionCheckTripStatusModel.getInstance().setRider_name(mJsonObject.getString("rider_name"));
                } else {
                    VVDNAndroidAppUtils.showErrorLog(TAG, "PILLION CHECK TRIP RIDER NAME is null");
                }
                // The rider's current coordinates are kept as strings, unlike the destination
                // coordinates further down, which are converted to numbers.
                if (mJsonObject.has("rider_current_lat")) {
                    PillionCheckTripStatusModel.getInstance().setRider_current_lat(mJsonObject.getString("rider_current_lat"));
                } else {
                    VVDNAndroidAppUtils.showErrorLog(TAG, "PILLION CHECK TRIP RIDER Current latitude is null");
                }
                if (mJsonObject.has("rider_current_long")) {
                    PillionCheckTripStatusModel.getInstance().setRider_current_long(mJsonObject.getString("rider_current_long"));
                } else {
                    VVDNAndroidAppUtils.showErrorLog(TAG, "PILLION CHECK TRIP RIDER Current LONGITUDE is null");
                }

                //rider email
                if (mJsonObject.has("rider_email")) {
                    PillionCheckTripStatusModel.getInstance().setRider_email(mJsonObject.getString("rider_email"));
                } else {
                    VVDNAndroidAppUtils.showErrorLog(TAG, "PILLION CHECK TRIP RIDER email is null");
                }
                //rider address
                if (mJsonObject.has("rider_address")) {
                    PillionCheckTripStatusModel.getInstance().setRider_address(mJsonObject.getString("rider_address"));
                } else {
                    VVDNAndroidAppUtils.showErrorLog(TAG, "PILLION CHECK TRIP RIDER Address is null");
                }
                //rider phone
                if (mJsonObject.has("rider_phone")) {
                    PillionCheckTripStatusModel.getInstance().setRider_phone(mJsonObject.getString("rider_phone"));
                } else {
                    VVDNAndroidAppUtils.showErrorLog(TAG, "PILLION CHECK TRIP RIDER phone is null");
                }
                //pillion trip id
                if (mJsonObject.has("pillion_trip_id")) {
                    PillionCheckTripStatusModel.getInstance().setPillion_trip_id(mJsonObject.getString("pillion_trip_id"));
                } else {
                    VVDNAndroidAppUtils.showErrorLog(TAG, "PILLION CHECK TRIP Pillion Trip ID is null");
                }

                //trip mode
                if (mJsonObject.has("trip_mode")) {
                    String amt = mJsonObject.getString("trip_mode");
                    VVDNAndroidAppUtils.showLog(TAG, " Trip Mode : " + amt);
                    PillionCheckTripStatusModel.getInstance().setTrip_mode(amt);
                } else {
                    VVDNAndroidAppUtils.showLog(TAG, " No Trip Mode");
                }

                //request start meter
                if (mJsonObject.has("request_start_meter")) {
                    String amt = mJsonObject.getString("request_start_meter");
                    PillionCheckTripStatusModel.getInstance().setRequest_start_meter(amt);
                }
                //request_end_meter
                if (mJsonObject.has("request_end_meter")) {
                    String amt = mJsonObject.getString("request_end_meter");
                    PillionCheckTripStatusModel.getInstance().setRequest_end_meter(amt);
                }
                //rider rating
                if (mJsonObject.has("rider_rating")) {

                    // An empty rating is stored as 0; Float.parseFloat throws NumberFormatException
                    // on a non-numeric value, and that exception is not caught here, unlike JSONException.
                    String rider_rating = mJsonObject.getString("rider_rating");
                    float rating = 0;
                    if (!rider_rating.isEmpty()) {
                        // For example, "4.5" is stored as 4.5f and "" as 0; the model always
                        // receives a float.
                        rating = Float.parseFloat(rider_rating);
                    }
                    PillionCheckTripStatusModel.getInstance().setRider_rating(rating);
                } else {
                    VVDNAndroidAppUtils.showErrorLog(TAG, "PILLION CHECK TRIP rider rating  is null");
                }
                //pillion origin address
                if (mJsonObject.has("pillion_request_origin_address")) {
                    String origin_add = mJsonObject.getString("pillion_request_origin_address");
                    PillionCheckTripStatusModel.getInstance().setPillion_org_add(origin_add);
                } else {
                    VVDNAndroidAppUtils.showErrorLog(TAG, "PILLION ORIGIN Address  is null");
                }
                //pillion_request_pillion_lat
                if (mJsonObject.has("pillion_request_pillion_lat")) {
                    String origin_add = mJsonObject.getString("pillion_request_pillion_lat");
                    PillionCheckTripStatusModel.getInstance().setPillion_request_pillion_lat(origin_add);
                } else {
                    VVDNAndroidAppUtils.showErrorLog(TAG, "PILLION ORIGIN Address  is null");
                }
                //pillion_request_pillion_long
                if (mJsonObject.has("pillion_request_pillion_long")) {
                    String origin_add = mJsonObject.getString("pillion_request_pillion_long");
                    PillionCheckTripStatusModel.getInstance().setPillion_request_pillion_long(origin_add);
                } else {
                    VVDNAndroidAppUtils.showErrorLog(TAG, "PILLION ORIGIN Address  is null");
                }

                //pillion ride amount
                if (mJsonObject.has("pillion_request_ride_amount")) {
                    // The amount is trimmed before the empty check, so "  " counts as empty and
                    // gives 0, while " 120 " gives 120.0.
                    String amount = mJsonObject.getString("pillion_request_ride_amount").trim();
                    float amt = 0;
                    if (!amount.equals("")) {
                        amt = Float.parseFloat(amount);
                    }
                    PillionCheckTripStatusModel.getInstance().setPillion_request_ride_amount(amt);
                } else {
                    VVDNAndroidAppUtils.showErrorLog(TAG, "PILLION CHECK TRIP RIDE AMOUNT is null");
                }

                //pillion distance
                if (mJsonObject.has("pillion_request_ride_distance")) {
                    // Same empty-to-zero rule as the amount: "" gives 0 and "3.2" gives 3.2f.
                    String distance = mJsonObject.getString("pillion_request_ride_distance");
                    float dist = 0;
                    if (!distance.equals("")) {
                        dist = Float.parseFloat(distance);
                    }
                    PillionCheckTripStatusModel.getInstance().setPillion_request_ride_distance(dist);
                } else {
                    VVDNAndroidAppUtils.showErrorLog(TAG, "PILLION CHECK TRIP RIDE distance is null");
                }
                //vehicle number
                if (mJsonObject.has("vehicle_number")) {
                    PillionCheckTripStatusModel.getInstance().setVehicle_number(mJsonObject.getString("vehicle_number"));
                } else {
                    VVDNAndroidAppUtils.showErrorLog(TAG, "PILLION CHECK TRIP Vehicle Number is null");
                }

                //vehicle model
                if (mJsonObject.has("vehicle_model")) {
                    PillionCheckTripStatusModel.getInstance().setVehicle_model(mJsonObject.getString("vehicle_model"));
                } else {
                    VVDNAndroidAppUtils.showErrorLog(TAG, "PILLION CHECK TRIP Vehicle Model is null");
                }

                //vehicle Name
                if (mJsonObject.has("vehicle_name")) {
                    PillionCheckTripStatusModel.getInstance().setVehicle_name(mJsonObject.getString("vehicle_name"));
                } else {
                    VVDNAndroidAppUtils.showErrorLog(TAG, "PILLION CHECK TRIP Vehicle Name is null");
                }

                //rider image
                if (mJsonObject.has("rider_image")) {
                    // The rider image is stored as received, without any conversion.
                    PillionCheckTripStatusModel.getInstance().setRider_image(mJsonObject.getString("rider_image"));
                } else {
                    VVDNAndroidAppUtils.showErrorLog(TAG, "PILLION CHECK TRIP rider image  is null");
                }

                //Pillion rating
                if (mJsonObject.has("rating_done")) {
                    // An empty flag leaves the previously stored value in place.
                    String rating_done = mJsonObject.getString("rating_done");
                    if (!rating_done.isEmpty()) {
                        // For example, "1" is stored as 1, and a value that is not an integer
                        // string throws NumberFormatException.
                        int rating_status = Integer.parseInt(rating_done);
                        PillionCheckTripStatusModel.getInstance().setRating_done(rating_status);
                    }
                } else {
                    VVDNAndroidAppUtils.showErrorLog(TAG, "Pillion rating is null");
                }
                //rider gps angle
                if(mJsonObject.has("rider_gps_angle")) {
                    String rider_gps_angle = mJsonObject.getString("rider_gps_angle");
                    float rider_gps_ang;
                    // A null or empty angle is stored as 0, and any other value is parsed as a
                    // float.
                    if (rider_gps_angle == null || rider_gps_angle.isEmpty()) {
                        rider_gps_ang = Float.parseFloat("0");
                    }else {
                        rider_gps_ang = Float.parseFloat(rider_gps_angle);
                    }
                    PillionCheckTripStatusModel.getInstance().setRider_gps_angle(rider_gps_ang);
                }else{
                    VVDNAndroidAppUtils.showErrorLog(TAG,"rider_gps_angle is null");
                }
                if (mJsonObject.has("pillion_dest_lat")) {
                    String dest_lat = mJsonObject.getString("pillion_dest_lat");
                    double lat=0;
                    // An empty destination coordinate is stored as 0.0, and any other value is
                    // parsed with Float.parseFloat before being stored as a double.
                    if (dest_lat != null && !dest_lat.isEmpty()) {
                        lat = Float.parseFloat(dest_lat);
                    }
                    PillionCheckTripStatusModel.getInstance().setPillion_dest_lat(lat);
                } else {
                    VVDNAndroidAppUtils.showErrorLog(TAG, "pillion destination is null");
                }
                if (mJsonObject.has("pillion_dest_long")) {
                    String dest_lng = mJsonObject.getString("pillion_dest_long");
                    double lng=0;
                    if (dest_lng != null && !dest_lng.isEmpty()) {
                        lng = Float.parseFloat(dest_lng);
                    }

                    PillionCheckTripStatusModel.getInstance().setPillion_dest_long(lng);
                } else {
                    VVDNAndroidAppUtils.showErrorLog(TAG, "pillion destination is null");
                }
                // The destination address is stored as a plain string, next to the two numeric
                // destination coordinates above.
                if (mJsonObject.has("pillion_dest_add")) {
                    String address = mJsonObject.getString("pillion_dest_add");
                    PillionCheckTripStatusModel.getInstance().setPillion_dest_add(address);
                } else {
                    VVDNAndroidAppUtils.showErrorLog(TAG, "pillion destination is null");
                }
                //amount type
                if (mJsonObject.has("amount_type")) {
                    PillionCheckTripStatusModel.getInstance().setAmount_type(mJsonObject.getString("amount_type"));
                } else {
                    VVDNAndroidAppUtils.showErrorLog(TAG, "PILLION Amount is null");
                }

                // Unlike most keys, a missing cancel status is not logged, and an empty one leaves
                // the stored status unchanged.
                if (mJsonObject.has("pillion_request_canceled_status")) {
                    String cancel_sttaus = mJsonObject.getString("pillion_request_canceled_status");
                    if (!cancel_sttaus.isEmpty()) {
                        int cancel_st = Integer.parseInt(cancel_sttaus);
                        PillionCheckTripStatusModel.getInstance().setPillion_request_canceled_status(cancel_st);
                    }
                }

            } else {
                /*Message code in error response*/
                int msg = WebserviceAPISuccessFailManager.getInstance().getReponseMessageCode(response.toString());
                VVDNAndroidAppUtils.showLog(TAG, "" + msg);
                PillionCheckTripStatusModel.getInstance().setPillion_Trip_Status(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
