/*
 * Parses the rider's check-trip JSON reply into the RiderCheckTripStatusModel singleton, which
 * RiderAutoLoginControl.nextActivity later reads to choose a screen. The response message code is
 * stored as the trip status first, whatever the outcome. When the response status is true, each
 * known field of the "data" object is copied into the model. Otherwise only the rider_active,
 * rider_email_verified and rider_vehicle_status flags are read, from the top-level object. A key
 * that is absent leaves the model's earlier value in place, because its setter is never called.
 */
package com.app.bike.control;

import android.app.Activity;
import android.content.Intent;

import com.app.bike.Model.RiderCheckTripStatusModel;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.webservice.control.WebserviceAPISuccessFailManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rider Checking Trip Status Parser
 * call model class after json parse
 */
public class RiderCheckTripParser {
    public static RiderCheckTripParser mCheckTripParserInstance;
    private String TAG = RiderCheckTripParser.class.getSimpleName();
    private boolean isParserErrorShowing = false;
    private Activity mActivity;
    private Intent intent;

    /**
     * The instance is created on the first call, and later calls return the same object. Every
     * caller therefore shares one parser.
     */
    public static RiderCheckTripParser getInstance() {
        if (mCheckTripParserInstance == null) {
            mCheckTripParserInstance = new RiderCheckTripParser();
        }
        return mCheckTripParserInstance;

    }

    public void parseCheckTripResponse(Activity mActivity, String response) {
        this.mActivity = mActivity;
        int msg = WebserviceAPISuccessFailManager.getInstance().getReponseMessageCode(response.toString());
        VVDNAndroidAppUtils.showLog(TAG, msg + "");
        // The code is stored before the status is checked, so even a failed response updates the
        // trip status that nextActivity switches on.
        RiderCheckTripStatusModel.getInstance().setRider_Trip_Status(msg);
        boolean status = WebserviceAPISuccessFailManager.getInstance().getReponseStatus(response);
            /** parse JSON data **/
        try {
            // If the text is not a JSON object, this constructor throws a JSONException that the
            // catch below prints. By then the trip status from the message code is already stored.
            JSONObject mJsonObjectResponse = new JSONObject(response);
            // The status decides where the fields are read from. A true status reads them from the
            // "data" object, and a false status reads them from the top-level object.
            if (status) {
                if (mJsonObjectResponse.has("data")) {
                    // getJSONObject throws a JSONException if "data" exists but is not an object,
                    // and every field below is then skipped.
                    JSONObject mJsonObject = mJsonObjectResponse.getJSONObject("data");
                    // Each block below calls a setter only when its key is present. A missing key
                    // leaves the value from an earlier parse in the singleton, and most missing
                    // keys are only logged.
                    if (mJsonObject.has("rider_trip_id")) {
                        RiderCheckTripStatusModel.getInstance().setRider_trip_id(
                                mJsonObject.getString("rider_trip_id"));

                    } else {
                        VVDNAndroidAppUtils.showErrorLog(TAG, "RIDER CHECK TRIP Rider Trip ID is null");
                    }
                    if (mJsonObject.has("pillion_name")) {
                        RiderCheckTripStatusModel.getInstance().setPillion_name(
                                mJsonObject.getString("pillion_name"));

                    } else {
                        VVDNAndroidAppUtils.showErrorLog(TAG, "RIDER CHECK TRIP Pillion NAME is null");
                    }
                    // The coordinates are stored as the server's strings and are not converted to
                    // numbers here.
                    if (mJsonObject.has("pillion_request_pillion_lat")) {
                        RiderCheckTripStatusModel.getInstance().setPillion_request_pillion_lat(
                                mJsonObject.getString("pillion_request_pillion_lat"));
                    } else {
                        VVDNAndroidAppUtils.showErrorLog(TAG, "RIDER CHECK TRIP Pillion Current latitude is null");
                    }
                    if (mJsonObject.has("pillion_request_pillion_long")) {
                        RiderCheckTripStatusModel.getInstance().setPillion_request_pillion_long(
                                mJsonObject.getString("pillion_request_pillion_long"));
                    } else {
                        VVDNAndroidAppUtils.showErrorLog(TAG, "RIDER CHECK TRIP Pillion Current LONGITUDE is null");
                    }
                    if (mJsonObject.has("pillion_email")) {
                        RiderCheckTripStatusModel.getInstance().setPillion_email(
                                mJsonObject.getString("pillion_email"));
                    } else {
                        VVDNAndroidAppUtils.showErrorLog(TAG, "RIDER CHECK TRIP Pillion email is null");
                    }
                    // A missing image is logged at normal level rather than as an error, and any
                    // previously stored image path remains.
                    if (mJsonObject.has("pillion_image")) {
                        RiderCheckTripStatusModel.getInstance().setPillion_image(
                                mJsonObject.getString("pillion_image"));
                    } else {
                        VVDNAndroidAppUtils.showLog(TAG, "No Image");
                    }
                    if (mJsonObject.has("pillion_request_origin_address")) {
                        RiderCheckTripStatusModel.getInstance().setPillion_request_origin_address(
                                mJsonObject.getString("pillion_request_origin_address"));

                    } else {
                        VVDNAndroidAppUtils.showErrorLog(TAG, "RIDER CHECK TRIP Pillion Address is null");
                    }
                    if (mJsonObject.has("pillion_dest_add")) {
                        // The new destination is compared, ignoring case, with the address the
                        // model still holds, and is written only after the comparison. Setting it
                        // first would always report no change. For example, a stored "Park Road"
                        // and an incoming "park road" give false, while an incoming "Main Street"
                        // gives true.
                        String destination =   mJsonObject.getString("pillion_dest_add");
                        VVDNAndroidAppUtils.showLog(TAG, "Desination  "+destination);
                        if(!RiderCheckTripStatusModel.getInstance().
                                getPillion_request_destination_address().toString().equalsIgnoreCase(destination))
                        {   VVDNAndroidAppUtils.showLog(TAG,"Desination changed ");
                            RiderCheckTripStatusModel.getInstance().setDestinationChange(true);
                               VVDNAndroidAppUtils.showLog(TAG,"After Desination is changed  "+ RiderCheckTripStatusModel.getInstance().isDestinationChange());


                        }else
                        {       VVDNAndroidAppUtils.showLog(TAG,"Desination is not changed ");
                            RiderCheckTripStatusModel.getInstance().setDestinationChange(false);
                            VVDNAndroidAppUtils.showLog(TAG,"After Desination is not changed  "+ RiderCheckTripStatusModel.getInstance().isDestinationChange());


                        } RiderCheckTripStatusModel.getInstance().setPillion_request_destination_address(destination);

                    } else {
                        VVDNAndroidAppUtils.showErrorLog(TAG, "RIDER CHECK TRIP Pillion Address is null");
                    }
                    if (mJsonObject.has("pillion_dest_lat")) {
                     String destination =  mJsonObject.getString("pillion_dest_lat");
                        // The destination latitude is kept as text. The local variable holds the
                        // latitude despite its name.
                        RiderCheckTripStatusModel.getInstance().setPillion_dest_lat(destination
                              );

                    } else {
                        VVDNAndroidAppUtils.showErrorLog(TAG, "RIDER CHECK TRIP Pillion Current latitude is null");
                    }
                    if (mJsonObject.has("pillion_dest_long")) {
                        String destination =     mJsonObject.getString("pillion_dest_long");
                                RiderCheckTripStatusModel.getInstance().setPillion_dest_lng(destination
                               );

                    } else {
                        VVDNAndroidAppUtils.showErrorLog(TAG, "RIDER CHECK TRIP Pillion Current LONGITUDE is null");
                    }
                    if (mJsonObject.has("pillion_country_code")) {
                        RiderCheckTripStatusModel.getInstance().setPillion_country_code(
                                mJsonObject.getString("pillion_country_code"));

                    } else {
                        VVDNAndroidAppUtils.showErrorLog(TAG, "RIDER CHECK TRIP Pillion country code is null");
                    }
                    if (mJsonObject.has("pillion_phone")) {
                        RiderCheckTripStatusModel.getInstance().setPillion_phone(
                                mJsonObject.getString("pillion_phone"));
                    }
                    if (mJsonObject.has("request_date")) {
                        RiderCheckTripStatusModel.getInstance().setRequested_time(
                                mJsonObject.getString("request_date"));

                    } else {
                        VVDNAndroidAppUtils.showErrorLog(TAG, "RIDER CHECK TRIP Pillion phone is null");
                    }
                    // The start time is logged and stored as the raw string, with no parsing or
                    // format check.
                    if (mJsonObject.has("rider_request_start_time")) {
                        String time = mJsonObject.getString("rider_request_start_time");
                        VVDNAndroidAppUtils.showLog(TAG, "********* set Time ********* :" + time);
                        RiderCheckTripStatusModel.getInstance().setTime(time);
                    }
                    if (mJsonObject.has("pillion_rating")) {
                        // A rating such as "4.5" is stored as 4.5f.
                        String rate = mJsonObject.getString("pillion_rating");
                        // Float.parseFloat throws an unchecked NumberFormatException on an empty
                        // or non-numeric rating. It is caught and printed by the handler below.
                        float rating = Float.parseFloat(rate);
                        RiderCheckTripStatusModel.getInstance().setPillion_rating(rating);

                    } else {
                        VVDNAndroidAppUtils.showErrorLog(TAG, "RIDER CHECK TRIP Pillion rating is null");
                    }
                    // rating_done feeds the status-1006 branch of nextActivity, where 0 chooses
                    // GpsSettingScreen.
                    if (mJsonObject.has("rating_done")) {
                        String rate = mJsonObject.getString("rating_done");
                        // Integer.parseInt throws NumberFormatException on empty or decimal text
                        // such as "1.0". The catch then ends the parse, and every later field
                        // keeps its old value.
                        int rating_satus = Integer.parseInt(rate);
                        RiderCheckTripStatusModel.getInstance().setRating_done(rating_satus);

                    }

                    // The amount type and trip mode are stored as raw strings, without checking
                    // them against any set of values.
                    if (mJsonObject.has("amount_type")) {
                        String amt = mJsonObject.getString("amount_type");
                        RiderCheckTripStatusModel.getInstance().setAmount_type(amt);
                    } else {
                        VVDNAndroidAppUtils.showLog(TAG, "No Ride Amount");
                    }
                    if (mJsonObject.has("trip_mode")) {
                        String amt = mJsonObject.getString("trip_mode");
                        VVDNAndroidAppUtils.showLog(TAG, " Trip Mode : " + amt);
                        RiderCheckTripStatusModel.getInstance().setTrip_mode(amt);
                    } else {
                        VVDNAndroidAppUtils.showLog(TAG, " No Trip Mode");
                    }
                    // The start and end meter readings are stored as text. A missing key leaves
                    // the earlier reading unchanged and logs nothing.
                    if (mJsonObject.has("request_start_meter")) {
                        String amt = mJsonObject.getString("request_start_meter");
                        RiderCheckTripStatusModel.getInstance().setRequest_start_meter(amt);
                    }
                    if (mJsonObject.has("request_end_meter")) {
                        String amt = mJsonObject.getString("request_end_meter");
                        RiderCheckTripStatusModel.getInstance().setRequest_end_meter(amt);
                    }
                    // An empty amount is stored as 0f instead of being parsed. Non-empty text is
                    // parsed, so "12.50" becomes 12.5f, and "abc" throws and stops the parse.
                    if (mJsonObject.has("ride_amount")) {
                        String amt = mJsonObject.getString("ride_amount");
                        if (!amt.equals("")) {
                            float amount = Float.parseFloat(amt);
                            RiderCheckTripStatusModel.getInstance().setTrip_amount(amount);
                        } else {
                            RiderCheckTripStatusModel.getInstance().setTrip_amount(0f);
                        }

                    } else {
                        VVDNAndroidAppUtils.showLog(TAG, "No Ride Amount");
                    }
                    // The empty check works as for ride_amount: "" stores 0f and "1500" stores
                    // 1500.0f. A missing key leaves the distance unchanged.
                    if (mJsonObject.has("ride_distance_in_meter")) {
                        String dist = mJsonObject.getString("ride_distance_in_meter");
                        if (!dist.equals("")) {
                            float distance = Float.parseFloat(dist);
                            VVDNAndroidAppUtils.showLog(TAG, "" + distance);
                            RiderCheckTripStatusModel.getInstance().setRide_distance(distance);
                        } else {
                            RiderCheckTripStatusModel.getInstance().setRide_distance(0f);
                        }

                    }
                    // These three flags are parsed as integers with no empty check, so "" throws
                    // NumberFormatException and skips the remaining fields.
                    if (mJsonObject.has("rider_active")) {
                        String active = mJsonObject.getString("rider_active");
                        int act = Integer.parseInt(active);
                        RiderCheckTripStatusModel.getInstance().setRider_active(act);
                    }
                    if (mJsonObject.has("rider_email_verified")) {
                        String active = mJsonObject.getString("rider_email_verified");
                        int act = Integer.parseInt(active);
                        RiderCheckTripStatusModel.getInstance().setRider_email_verified(act);
                    }
                    if (mJsonObject.has("rider_vehicle_status")) {
                        String active = mJsonObject.getString("rider_vehicle_status");
                        int act = Integer.parseInt(active);
                        RiderCheckTripStatusModel.getInstance().setRider_vehicle_status(act);
                    }
                    // An empty cancel status is skipped and the earlier value is kept. Otherwise
                    // it is parsed, so "2" stores 2.
                    if (mJsonObject.has("rider_request_canceled_status")) {
                        String cancel_sttaus = mJsonObject.getString("rider_request_canceled_status");
                        if (!cancel_sttaus.isEmpty()) {
                            int cancel_st = Integer.parseInt(cancel_sttaus);
                            RiderCheckTripStatusModel.getInstance().setRider_request_canceled_status(cancel_st);
                        }

                    }
                } else {
                    // A true status with no "data" object changes only the trip status taken from
                    // the message code.
                    VVDNAndroidAppUtils.showLog(TAG, "No response DATA in JSON");
                }

            } else {
                // On a false status the same three flags are read from the top-level object rather
                // than from "data". The same parse rules apply, so empty text throws.
                if (mJsonObjectResponse.has("rider_active")) {
                    String active = mJsonObjectResponse.getString("rider_active");
                    int act = Integer.parseInt(active);
                    RiderCheckTripStatusModel.getInstance().setRider_active(act);
                }
                if (mJsonObjectResponse.has("rider_email_verified")) {
                    String active = mJsonObjectResponse.getString("rider_email_verified");
                    int act = Integer.parseInt(active);
                    RiderCheckTripStatusModel.getInstance().setRider_email_verified(act);
                }
                if (mJsonObjectResponse.has("rider_vehicle_status")) {
                    String active = mJsonObjectResponse.getString("rider_vehicle_status");
                    int act = Integer.parseInt(active);
                    RiderCheckTripStatusModel.getInstance().setRider_vehicle_status(act);
                }
            }

        } catch (JSONException | NumberFormatException e) {
            // The exception is printed and not rethrown, so the caller cannot tell a partial parse
            // from a full one. Fields set before the failure stay in the model, and the rest are
            // not updated.
            e.printStackTrace();
        }

    }
}
