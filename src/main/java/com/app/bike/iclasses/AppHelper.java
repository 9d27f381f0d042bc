/*
 * Shared constants, held in an interface so classes can read them without an instance: API
 * parameter keys and values, request and result codes, timing and zoom values, login and push
 * types, and string keys naming screens and states for the pillion and rider sides. Every field is
 * implicitly public, static and final, and the interface declares no methods, so it holds no
 * state.
 */
package com.app.bike.iclasses;

public interface AppHelper
{
	/*** API Parameters ***/
	
	public static final String SERVICE_TYPE_RIDE = "ride";
	public static final String SERVICE_TYPE_DELIVERY = "delivery";
	/**
	 * Car type values simple and suv, each refined by a sub type of regular or luxury.
	 */
	public static final String CAR_TYPE_SIMPLE = "simple";
	public static final String CAR_TYPE_SUV = "suv";
	public static final String CAR_SUB_TYPE_REGULAR = "regular";
	public static final String CAR_SUB_TYPE_LUXURY = "luxury";
	/**
	 * Parameter names for the pickup coordinates and, with the dest_ prefix, the destination
	 * coordinates.
	 */
	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";
	public static final String DEST_LATITUDE = "dest_latitude";
	public static final String DEST_LONGITUDE = "dest_longitude";
	
	/*** Holder Values/Params/Extras ***/
	
	public static final String GOOGLE_PROJECT_NUMBER = "YOUR_GOOGLE_PROJECT_NUMBER";
	public static final int 	ZOOM_LEVEL = 16;
	public static final int     ONE_SECOND_VALUE = 1000;
	public static final int     HALF_SECOND_VALUE = 500;
	/**
	 * Request codes are matched against the code returned with a result, so callers compare
	 * against these exact values.
	 */
	public static final int     PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	public static final int     PICKUP_REQUEST_CODE = 111;
	public static final int     DROP_REQUEST_CODE = 121;
	public static final int     PICK_CONTACT_REQUEST_CODE = 121;
	/**
	 * Codes 301 and 302 tell an issue with the rider apart from an issue with the fare.
	 */
	public static final int     ISSUE_WITH_RIDER = 301;
	public static final int     ISSUE_WITH_FARE  = 302;  
	/**
	 * String keys naming a target screen or state; the request_sent keys run from a general one up
	 * to fifth, one per step.
	 */
	public static final String  MOVE_TO_PILLION_RATE  = "move_to_pillion_rate";  
	public static final String  MOVE_TO_PILLION_HOME  = "move_to_pillion_home";  
	public static final String  MOVE_TO_PILLION_HOME_REQUEST_SENT  = "move_to_pillion_home_request_sent";  
	public static final String  MOVE_TO_PILLION_HOME_REQUEST_SENT_TO_FIRST  = "move_to_pillion_home_request_sent_first";  
	public static final String  MOVE_TO_PILLION_HOME_REQUEST_SENT_TO_SECOND  = "move_to_pillion_home_request_sent_to_second";  
	public static final String  MOVE_TO_PILLION_HOME_REQUEST_SENT_TO_THIRD  = "move_to_pillion_home_request_sent_to_third";  
	public static final String  MOVE_TO_PILLION_HOME_REQUEST_SENT_TO_FOURTH  = "move_to_pillion_home_request_sent_to_fourth";  
	public static final String  MOVE_TO_PILLION_HOME_REQUEST_SENT_TO_FIFTH  = "move_to_pillion_home_request_sent_to_fifth";  
	public static final String  MOVE_TO_PILLION_ON_TRIP  = "move_to_pillion_on_trip";
	public static final String  MOVE_TO_RIDER_RATE  = "move_to_rider_rate";  
	public static final String  MOVE_TO_RIDER_HOME  = "move_to_rider_home";  
	public static final String  MOVE_TO_RIDER_HOME_RIDER_DEACTIVATED  = "move_to_rider_home_rider_deactivated";  
	public static final String  MOVE_TO_RIDER_HOME_REQUEST_SENT  = "move_to_rider_home_request_sent";  
	public static final String  MOVE_TO_RIDER_ON_TRIP_ARRIVED_NOW  = "move_to_rider_on_trip_arrived_now";
	public static final String  MOVE_TO_RIDER_ON_TRIP_START_TRIP  = "move_to_rider_on_trip_start_trip";
	public static final String  MOVE_TO_RIDER_ON_TRIP_END  = "move_to_rider_on_trip_end";
	
	/**
	 * Login types are ints, 101 for rider and 102 for pillion, while push types for the same roles
	 * are the strings "1" and "2", so compare each with its own type.
	 */
	public static final int     RIDER_LOGIN_TYPE = 101;
	public static final int     PILLION_LOGIN_TYPE = 102;
	public static final String  RIDER_PUSH_TYPE = "1";
	public static final String  PILLION_PUSH_TYPE = "2";
	public static final String  RIDER_LOGIN_INTENT = "rider_login_intent";
	public static final String  RIDE_MODE_INTENT = "ride_mode_intent";
	public static final String  PILLION_LOGIN_INTENT = "pillion_login_intent";
	public static final String  SHOW_RIDE_MODE = "show_ride_mode";
	public static final String  SHOW_GPS_SYNCING_MODE = "show_gps_syncing_mode";
	/**
	 * Online and offline states are numeric codes held as strings, so they compare with equals
	 * rather than ==.
	 */
	public static final String  RIDER_ONLINE = "126";
	public static final String  RIDER_OFFLINE = "127";
	/**
	 * Request type "0" marks a favorite request and "1" a normal one.
	 */
	public static final String  REQUEST_TYPE_FAVORITE = "0";
	public static final String  REQUEST_TYPE_NORMAL = "1";
	
	/*** Developer Only ***/
	
	public static final boolean ISDEBUG = true;
	/** Developer side **/
	public static final int     IMAGE_DEFAULT_SIZE = 600;
	public static final boolean IS_METER_READING = false;
}
