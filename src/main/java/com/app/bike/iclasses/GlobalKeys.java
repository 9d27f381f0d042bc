/*
 * Holds the app's shared string constants: HTTP header names and values, relative paths that
 * contain a slash and are grouped by the segment before it, field-name strings, and local folder
 * and file names. Every member is an implicitly public static final String compile-time constant,
 * so the literal is inlined wherever it is read; after changing a value, each class that reads it
 * must be recompiled before it sees the new string. Many constants share one value, and because
 * equal literals are interned, those constants are the very same String instance, equal both by
 * equals and by ==. The interface declares no methods, holds no mutable state and needs no call
 * order.
 */
package com.app.bike.iclasses;

/**
 * A class that implements this interface can use every name unqualified; other code writes
 * GlobalKeys.NAME. Since every member is static, implementing it adds no instance fields.
 */
public interface GlobalKeys {

	/**
	 * Content-Type with application/json is the standard HTTP header pairing that marks a body as
	 * JSON. Cookie is the standard request header for cookies, while AuthToken is a non-standard
	 * header name and is sent exactly as spelled here.
	 */
	String HEADER_KEY_CONTENT_TYPE = "Content-Type";
	String HEADER_VALUE_CONTENT_TYPE = "application/json";
	String HEADER_KEY_COOKIES = "Cookie";
	String HEADER_KEY_AUTH_TOKEN = "AuthToken";

	/**
	 * Nearly all field values are lower snake case; String.equals and hash-based maps compare them
	 * case-sensitively and character for character, so user_card_type and User_Card_Type are
	 * different keys.
	 */
	String USER_CREDIT_CARD_NO = "user_credit_card_no";
	String USR_CARD_TYPE = "user_card_type";
	String USER_EXPIRE_MONTH = "user_expire_month";
	String USER_EXPIRE_YEAR = "user_expire_year";
	String USER_CARD_CCV = "user_card_cvv2";
	/**
	 * CHANGE_PASSWORD_KEY holds the same string as PILLION_CHANGE_PASSWORD_REQUEST_KEY and
	 * RIDER_CHANGE_PASSWORD_REQUEST_KEY. CHANGE_YOUR_PASSWORD_KEY is a separate value.
	 */
	String CHANGE_PASSWORD_KEY = "change_password";
	/**
	 * OLD_PASSWORD equals PILLION_OLD_PASSWORD and CONFIRM_PASSWORD equals
	 * PILLION_CONFIRM_PASSWORD. PASSWORD equals RIDER_PASSWORD. The only new-password string is
	 * PILLION_NEW_PASSWORD.
	 */
	String OLD_PASSWORD = "old_password";
	String PASSWORD = "password";
	String CONFIRM_PASSWORD = "confirm_password";
	String CHANGE_YOUR_PASSWORD_KEY = "change_your_password";
	/**
	 * Path values never start or end with a slash, so joining one to a base needs exactly one
	 * separator: a base ending in a slash plus user/update_profile_details gives
	 * base/user/update_profile_details, whereas a base without one would run the two together.
	 */
	String UPDATE_PROFILE_DETAILS_API = "user/update_profile_details";
	/**
	 * For both profile-detail pairs here, and for the user_request pairs further down, the KEY
	 * value equals the path's last segment, for example get_profile_details. This does not hold
	 * for the logout, support or trip-history pairs, so one value cannot be derived from the other
	 * in general.
	 */
	String UPDATE_PROFILE_DETAILS_KEY = "update_profile_details";
	String GET_PROFILE_DETAILS_API = "user/get_profile_details";
	String GET_PROFILE_DETAILS_KEY = "get_profile_details";
	/**
	 * EDIT_SETTING_REQUEST_GENDER, SIGNUP_REQUEST_GENDER and PILLION_FETCH_SETTING_REQUEST_GENDER
	 * all hold gender_prefer. GENDER is plain gender, and RESPONSE_PILLION_REQUEST_GENDER is
	 * pillion_gender_prefer. EDIT_SETTING_SOS and PILLION_FETCH_SETTING_SOS both hold sos.
	 */
	String EDIT_SETTING_REQUEST_GENDER = "gender_prefer";
	String EDIT_SETTING_SOS = "sos";
	String SHOW_RATE_CARDS_API = "user/show_rate_card";
	String STORE_CARD_KEY = "store_card";
	String REMOVE_CARD_KEY = "remove_card";
	String GET_CARD_LIST_KEY = "get_card_list";
	/**
	 * DRIVER_ID holds the same string as RESPONSE_AVAILABLE_DRIVER_ID. DESTINATION_LAT_KEY and
	 * DESTINATION_LONG_KEY equal TRIP_HISTORY_DEST_LAT and TRIP_HISTORY_DEST_LONG.
	 */
	String DRIVER_ID = "driver_id";
	String ADD_DESTINATION_KEY = "add_destination";
	String DESTINATION_LAT_KEY = "dest_lat";
	String DESTINATION_LONG_KEY = "dest_long";
	String DESTINATION_ADD_KEY = "dest_add";
	String CARD_ID = "card_id";

	/**
	 * LOGOUT_KEY shares logout_api with PILLION_LOGOUT__REQUEST_KEY and RIDER_LOGOUT_REQUEST_KEY,
	 * while the three logout paths differ by group. The shared string alone therefore cannot tell
	 * which path belongs with it.
	 */
	String LOGOUT_KEY = "logout_api";
	String LOGOUT_API = "user/user_logout";

	/**
	 * DEVICE_PLATFORM and DEVICE_TOKEN equal the SIGN_UP_DEVICE_ and RIDER_DEVICE_ constants.
	 * RATING is plain rating, distinct from pillion_rating and rider_rating.
	 */
	String DEVICE_PLATFORM = "device_platform";
	String DEVICE_TOKEN = "device_token";
	String RATING = "rating";
	String COMMENT = "comment";
	String RATING_BY_USER_KEY = "rating_by_user";

	String SUPPORT_FEEDBACK_KEY = "support_api";
	String SUPPORT_API = "user/support";
	/**
	 * SUPPORT_TRIP_ID is one of several constants holding trip_id, along with TRIP_ID and the
	 * history, SOS and support trip constants below. Changing one of them leaves the others
	 * unchanged.
	 */
	String SUPPORT_TRIP_ID = "trip_id";
	String SUPPORT_ISSUE_TYPE = "issue_type";
	String SUPPORT_ISSUE = "issue";

	String REQUEST_TYPE = "request_type";
	/**
	 * IS_PICKUP_REQUEST is all lower case with no underscores between words, so a lookup must use
	 * exactly ispickuprequest.
	 */
	String IS_PICKUP_REQUEST = "ispickuprequest";
	String GENDER = "gender";
	String SIGNUP_REQUEST_GENDER = "gender_prefer";
	String MOBILE_NO = "mobile_no";
	/**
	 * Values starting with user_request/ form their own group, separate from user/. This path and
	 * its key share the final segment user_request_closest_driver.
	 */
	String REQUEST_CLOSEST_DRIVER_API = "user_request/user_request_closest_driver";
	String REQUEST_CLOSEST_DRIVER_KEY = "user_request_closest_driver";
	/**
	 * LATITUDE_KEY and LONGITUDE_KEY spell the words out in full. They do not match the user_lat,
	 * user_long, lat or long strings elsewhere.
	 */
	String LONGITUDE_KEY = "longitude";
	String LATITUDE_KEY = "latitude";
	String SPL_INSTRUCT = "spl_instruct";
	String ADD_SPL_INSTRUCT_KEY = "add_spl_instruct";
	String DISTANCE_MATRIX_REQUEST_API_KEY = "distance_matrix";
	String SHOW_RATE_CARD_KEY = "show_rate_card_history";
	/**
	 * SHOW_RATE_CARD_FACTOR, SHOW_RATE_CARD_COST and SHOW_RATE_CARD_BASE_FARE equal BTMR_FACTOR,
	 * BTMR_COST and BTMR_BASE_FARE. PILLION_BASE_FARE is factor_base_fare, a different key.
	 * SHOW_RATE_CARD_DISTANCE equals DISTANCE and VIEW_NEARBY_RIDER_DISTANCE.
	 */
	String SHOW_RATE_CARD_FACTOR = "factor";
	String SHOW_RATE_CARD_COST = "cost";
	String SHOW_RATE_CARD_DISTANCE = "distance";
	String SHOW_RATE_CARD_DURATION = "duration";
	String SHOW_RATE_CARD_BASE_FARE = "base_fare";
	String BIKE_TYPE = "bike_type";
	String EMAIL_ID = "email";

	String USER_REQUEST_DRIVER_KEY = "user_request_driver";
	String TRIP_DISTANCE = "trip_distance";
	/**
	 * These field strings are short and exact (errors, data, status, msg), and RESPONSE_SUCCESS
	 * below is success. A lookup using error or message would not match.
	 */
	String RESPONSE_ERROR = "errors";
	String RESPONSE_DATA = "data";
	String RESPONSE_STATUS = "status";
	String RESPONSE_MESSAGE = "msg";
	String USER_IMAGE = "user_image";
	String CHECK_TRIP_USER_KEY = "check_trip_user";
	String CHECK_TRIP_USER_API = "user_request/check_trip_user";
	String VIEW_NEARBY_RIDERS_REQUEST_KEY = "view_nearby_riders";
	/**
	 * USER_CURRENT_LATITUDE and USER_CURRENT_LONGITUDE equal USER_LAT, USER_LONG, PILLION_HOME_LAT
	 * and PILLION_HOME_LONG. USER_CURRENT_ADDRESS holds the same string as
	 * RESPONSE_PILLION_TRIP_HISTORY_PILLION_ORIGIN_ADD.
	 */
	String USER_CURRENT_LONGITUDE = "user_long";
	String USER_CURRENT_LATITUDE = "user_lat";
	String USER_CURRENT_ADDRESS = "pillion_origin_address";
	/**
	 * COUNTRY_CODE has no prefix. The pillion and rider variants are pillion_country_code and
	 * rider_country_code.
	 */
	String COUNTRY_CODE = "country_code";

	String GET_IMAGE_KEY = "getimage_api";
	/**
	 * USER_IMAGE_FOLDER_NAME and USER_IMAGE_NAME are bare names with no slash, unlike the folder
	 * paths further down, so a separator must be added when they are joined to a directory.
	 */
	String USER_IMAGE_FOLDER_NAME = "ReDriver";
	String USER_IMAGE_NAME = "ReDriverPassengerImage";
	/**
	 * REGID and PROPERTY_APP_VERSION are camel case, not snake case, so they match only with that
	 * exact capitalisation.
	 */
	String REGID = "regId";
	String PROPERTY_REG_ID = "registration_id";
	String PROPERTY_APP_VERSION = "appVersion";
	String FETCH_DRIVER_GPS_KEY = "fetch_driver_gps";
	String AVAILABLE_DRIVERS_KEY = "available_drivers";
	/**
	 * The available-driver fields use a driver_ prefix. RESPONSE_AVAILABLE_DRIVER_GPS_ANGLE below,
	 * driver_gps_angle, extends the same set.
	 */
	String RESPONSE_AVAILABLE_DRIVER_ID = "driver_id";
	String RESPONSE_AVAILABLE_DRIVER_LATITUDE = "driver_lat";
	String RESPONSE_AVAILABLE_DRIVER_LONGITUDE = "driver_long";
	/**
	 * OS_TYPE begins with a capital letter, so equals against the all-lower-case form is false;
	 * only equalsIgnoreCase would match it.
	 */
	String OS_TYPE = "Android";
	String GET_MY_BTMR_API = "user_request/get_my_btmr";
	String GET_MY_BTMR_KEY = "get_my_btmr";
	/**
	 * BTMR and BTMR_NUMBER hold the same string. BTMR_LONG and BTMR_LAT are the bare words long
	 * and lat, distinct from user_long and user_lat.
	 */
	String BTMR = "btmr";
	String BTMR_LONG = "long";
	String BTMR_LAT = "lat";
	String BTMR_COST = "cost";
	String BTMR_FACTOR = "factor";
	String BTMR_BASE_FARE = "base_fare";
	String BTMR_EXPIRE_ON = "expire_on";
	String BTMR_NUMBER = "btmr";
	String CAR_TYPE = "car_type";
	String CAR_SUBTYPE = "car_sub_type";
	String REQUEST_CHOICE = "request_choice";
	String TRIP_HISTORY_KEY = "trip_history";
	String TRIP_HISTORY_API = "user/user_trip_history";
	String TRIP_HISTORY_DRIVER_NAME = "driver_name";
	/**
	 * The trip-history set keeps origin_ and start_ coordinates apart as separate strings. Its
	 * dest_lat and dest_long are shared with the DESTINATION_ keys above.
	 */
	String TRIP_HISTORY_ORIGIN_LAT = "origin_lat";
	String TRIP_HISTORY_ORIGIN_LONG = "origin_long";
	String TRIP_HISTORY_START_LAT = "start_lat";
	String TRIP_HISTORY_START_LONG = "start_long";
	String TRIP_HISTORY_DEST_LAT = "dest_lat";
	String TRIP_HISTORY_DEST_LONG = "dest_long";
	String TRIP_HISTORY_START_TIME = "start_time";
	String TRIP_HISTORY_TRIP_STATUS = "trip_status";
	String TRIP_HISTORY_TRIP_DIST = "trip_dist";
	String TRIP_HISTORY_TRIP_CHARGE = "trip_charge";
	String TRIP_HISTORY_TRIP_ID = "trip_id";
	String TRIP_ID = "trip_id";

	/**
	 * USER_DESTINATION_ADDRESS is dest_address, DESTINATION_ADD_KEY is dest_add and
	 * RIDER_DEST_ADDRESS is rider_dest_address, so these are three separate keys. USER_NAME is
	 * name, while USERNAME equals RIDER_USERNAME.
	 */
	String USER_DESTINATION_LATITUDE = "user_dest_lat";
	String USER_DESTINATION_LONGITUDE = "user_dest_long";
	String USER_DESTINATION_ADDRESS = "dest_address";
	String USER_NAME = "name";
	String USERNAME = "username";
	String RESPONSE_SUCCESS="success";
	String USER_ADDRESS = "user_address";
	/**
	 * RESPONSE_TRIP_MODE shares trip_mode with RIDER_TRIP_MODE, RIDER_RESPONSE_GET_TRIP_MODE and
	 * the check-trip and history trip-mode constants. RIDER_RESPONSE_TRIP_MODE is rider_trip_mode
	 * instead.
	 */
	String RESPONSE_TRIP_MODE="trip_mode";
	String HOME_VIEW_ALL_NEARBY_RIDERS_REQUEST_KEY = "home_view_all_nearby_riders";
	String ON_TRIP_SOS_TYPE = "sos_type";
	String ON_TRIP_SOS_TYPE_TRIP_ID = "trip_id";
	String FAV_DRIVERS_KEY = "fav_driver";
	String GET_FAV_DRIVER_KEY = "get_fav_driver_history";
	String FAV_TYPE ="fav_type";
	/**
	 * The value spells favourite, so lookups should go through this constant rather than retyping
	 * the word.
	 */
	String FAVORITE_DRIVER_ID = "favourite_driver_id";

	String GET_ALL_NEARBY_DRIVERS_API = "user_request/get_all_nearby_drivers";
	String GET_ALL_NEARBY_DRIVERS_KEY = "get_all_nearby_drivers";
	String FB_ID = "fb_id";
	String UPLOAD_PROFILE_IMAGE = "upload_profile_image";
	String DISTANCE = "distance";
	String USER_LAT ="user_lat";
	String USER_LONG = "user_long";
	String SERVICE_TYPE = "service_type";
	String DRIVER_DPIN = "driver_dpin";
	String SEARCH_BY_DPIN_KEY = "search_by_dpin";
	String SELECT_CARD_KEY = "select_card";

	String BTMR_RATE_CARD = "rate_card";
	String BTMR_TRIP_TYPR = "trip_type";
	String DETAILED_TRIP_HISTORY_KEY = "user_detailed_trip_history";
	String FB_LOGIN_KEY = "fblogin";
	String FB_SIGNUP_KEY = "fbsignup";
	String SIGN_UP_DEVICE_PLATFORM = "device_platform";
	String SIGN_UP_DEVICE_TOKEN = "device_token";
	/**
	 * The user, pillion and rider cancel-trip keys are three different strings: user_cancel_trip,
	 * pillion_cancel_trip and rider_cancel_trip.
	 */
	String USER_CANCEL_TRIP_KEY = "user_cancel_trip";
	String USER_REACHED_CONFIRMATION_KEY = "user_reached_confirmation";
	String RESPONSE_AVAILABLE_DRIVER_GPS_ANGLE = "driver_gps_angle";
	/**
	 * RESPONSE_REMEMBER_MODE equals RIDER_RESONSE_GET_REMEMBER_ME. RIDER_MODE_REMEMBER is
	 * mode_remember, a different string with the words reversed.
	 */
	String RESPONSE_REMEMBER_MODE = "remember_mode";

	String PILLION_BASE_FARE = "factor_base_fare";
	String PILLION_CANCEL_TRIP_API = "pillion/cancel_trip_by_pillion";
	String PILLION_CANCEL_TRIP_REQUEST_KEY = "pillion_cancel_trip";
	String PILLION_CHANGE_PASSWORD_API = "pillion/pillion_reset_password";
	String PILLION_CHANGE_PASSWORD_REQUEST_KEY = "change_password";
	String PILLION_CHANGE_PREFERENCE_API = "pillion/change_preference";
	String PILLION_CHANGE_PREFERENCE_KEY = "pillion_change_preference";
	String PILLION_CHECK_TRIP_API = "pillion/check_pillion_trip";
	/**
	 * PILLION_CHECK_TRIP_REQUEST_KEY is check_trip_api, and the rider counterpart is
	 * rider_check_trip_api, so the two values differ.
	 */
	String PILLION_CHECK_TRIP_REQUEST_KEY = "check_trip_api";
	String PILLION_COMMENTING = "pillion_commenting";
	String PILLION_CONFIRM_PASSWORD = "confirm_password";
	String PILLION_CONFIRM_REQUEST_KEY = "pillion_confirm_request";
	String PILLION_CONFIRM_RIDER_ARRIVAL_API = "pillion/pillion_confirm";
	String PILLION_COST_MIN_KM = "min_km";
	String PILLION_COST_PER_KM = "cost_per_km";
	String PILLION_COST_PER_MIN = "cost_per_minute";
	String PILLION_COUNTRY_CODE = "pillion_country_code";
	String PILLION_CURRENT_LAT = "pillion_current_lat";
	String PILLION_CURRENT_LONG = "pillion_current_long";
	String PILLION_FETCH_SETTINGS_API = "pillion/get_sos";
	String PILLION_FETCH_SETTINGS_KEY = "pillion_fetch_settings";
	String PILLION_FETCH_SETTING_REQUEST_GENDER = "gender_prefer";
	String PILLION_FETCH_SETTING_SOS = "sos";
	String PILLION_FORGOT_PASSWORD_API = "pillion/pillion_lost_password";
	String PILLION_GET_PROFILE_DETAILS_API = "pillion/view_profile";
	String PILLION_GET_PROFILE_DETAILS_REQUEST_KEY = "get_profile_details";
	String PILLION_HOME_LAT = "user_lat";
	String PILLION_HOME_LONG = "user_long";
	String PILLION_IMAGE = "image";
	/**
	 * Both folder constants start with a slash and so are appended to a base directory without an
	 * added separator. PILLION_NEARBY_RIDERS_IMAGES is PILLION_IMAGE_FOLDER plus /nearby_riders,
	 * and RIDER_IMAGE_FOLDER is its sibling under the same parent. On Unix-like file systems the
	 * leading dot hides that parent from default listings.
	 */
	String PILLION_IMAGE_FOLDER = "/.Pick_Up/pillion";
	String PILLION_IMAGE_TYPE = "image_type";
	String PILLION_LAST_TRIP_STATUS = "last_trip_status";
	String PILLION_LOGIN_API = "pillion/pillion_login";
	/**
	 * PILLION_LOGIN_REQUEST_KEY equals RIDER_LOGIN_REQUEST_KEY, and PILLION_LOGIN_TIMESTAMP equals
	 * RIDER_LOGIN_TIMESTAMP. Two such equal constants cannot both be case labels in one switch,
	 * because Java rejects duplicate labels at compile time.
	 */
	String PILLION_LOGIN_REQUEST_KEY = "login_api";
	String PILLION_LOGIN_TIMESTAMP = "timestamp";
	String PILLION_LOGOUT_API = "pillion/pillion_logout";
	String PILLION_LOGOUT__REQUEST_KEY = "logout_api";
	/**
	 * PILLION_LOST_PASSWORD_EMAIL_ID is email_id, not the email held by EMAIL_ID. The pillion and
	 * rider lost-password keys share lost_password_api.
	 */
	String PILLION_LOST_PASSWORD_EMAIL_ID = "email_id";
	String PILLION_LOST_PASSWORD_REQUEST_KEY = "lost_password_api";
	String PILLION_MOBILE_NO = "pillion_mobile_no";
	String PILLION_NAME = "pillion_name";
	String PILLION_NEARBY_RIDERS_IMAGES = "/.Pick_Up/pillion/nearby_riders";
	String PILLION_NEW_PASSWORD = "new_password";
	String PILLION_OLD_PASSWORD = "old_password";
	/**
	 * PILLION_ON_TRIP_SOS_TYPE contains a slash like the paths, unlike ON_TRIP_SOS_TYPE, which is
	 * the field string sos_type.
	 */
	String PILLION_ON_TRIP_SOS_TYPE = "pillion/trip_sos";
	String PILLION_ON_TRIP_SOS_TYPE_KEY = "pillion_on_trip_sos_type";
	/**
	 * PILLION_PROFILE_IMAGE includes its file extension, while RIDER_PROFILE_IMAGE is a bare name.
	 */
	String PILLION_PROFILE_IMAGE = "pillion_profile_image.jpg";
	String PILLION_RATE_CARD_AMOUNT_TYPE = "amount_type";
	String PILLION_RATE_CARD_API = "pillion/rate_card";
	String PILLION_RATE_CARD_BIKE_TYPE = "bike_type";
	String PILLION_RATE_CARD_REQUEST_KEY = "pillion_rate_card_request";
	String PILLION_RATING = "pillion_rating";
	String PILLION_RATING_RIDER_API = "pillion/pillion_rating_comment";
	String PILLION_RATING_RIDER_REQUEST_KEY = "pillion_rating_rider";
	String PILLION_REQUEST_NEARBY_RIDER_API = "pillion/pillion_request";
	/**
	 * The PILLION_RESPONSE_ values equal their RESPONSE_PILLION_ twins. PILLION_MOBILE_NO is
	 * pillion_mobile_no, while the response phone key is pillion_phone.
	 */
	String PILLION_RESPONSE_IMAGEPATH = "pillion_image";
	String PILLION_RESPONSE_USERNAME = "pillion_name";
	String PILLION_RESPONSE_USER_COUNTRY_CODE = "pillion_country_code";
	String PILLION_RESPONSE_USER_EMAIL = "pillion_email";
	String PILLION_RESPONSE_USER_MOBILE_NO = "pillion_phone";
	String PILLION_SIGNUP_API = "pillion/pillion_signup";
	String PILLION_SIGNUP_REQUEST_KEY = "signup_api";
	String PILLION_SUPPORT_API = "pillion/pillion_support";
	String PILLION_SUPPORT_FARE_ISSUE = "fare_issue";
	String PILLION_SUPPORT_REQUEST_KEY = "pillion_support_request";
	/**
	 * PILLION_SUPPORT_RIDER_ID shares rider_id with REQUESTED_RIDER_ID, RIDER_RESPONSE_ID,
	 * VIEW_NEARBY_RIDER_ID and the history rider-id constants. Both support groups use fare_issue.
	 */
	String PILLION_SUPPORT_RIDER_ID = "rider_id";
	String PILLION_SUPPORT_RIDER_ISSUE = "pillion_issue_with_rider";
	String PILLION_SUPPORT_TRIP_HISTORY_ID = "trip_id";
	String PILLION_SUPPORT_TRIP_HISTORY_RIDER_ID = "rider_id";
	String PILLION_SUPPORT_TRIP_ID = "trip_id";
	String PILLION_TRIP_CANCELED_STATUS = "trip_canceled_status";
	String PILLION_TRIP_HISTORY_API = "pillion/pillion_history";
	String PILLION_TRIP_HISTORY_REQUEST_KEY = "pillion_trip_history";
	String PILLION_UPDATE_DESTINATION_ADDRES = "pillion/update_destination";
	/**
	 * The two destination keys differ: pillion_update_dest and pillion_update_destination.
	 */
	String PILLION_UPDATE_DESTINATION_KEY = "pillion_update_dest";
	String PILLION_UPDATE_DESTINATION_REQUEST_KEY = "pillion_update_destination";
	String PILLION_UPDATE_PROFILE_DETAILS_API = "pillion/edit_profile";
	String PILLION_UPDATE_PROFILE_DETAILS_REQUEST_KEY = "update_profile_details";
	String PILLION_VIEW_NEARBY_RIDERS_API = "pillion/view_riders";

	String REQUESTED_RIDER_ID = "rider_id";
	String REQUEST_NEARBY_RIDER_REQUEST_KEY = "request_nearby_rider";
	String REQUEST_PILLION_TRIP_HISTORY_LIMIT = "limit";
	String REQUEST_PILLION_TRIP_HISTORY_TRIP_ID = "trip_id";

	String RESPONSE_PIILION_IMAGEPATH = "pillion_image";
	String RESPONSE_PILLION_AMOUNT_TYPE = "amount_type";
	/**
	 * The check-trip destination fields use pillion_dest_lat and pillion_dest_long, but the
	 * trip-history ones below use pillion_des_lat and pillion_des_long. Only the address,
	 * pillion_dest_add, is shared.
	 */
	String RESPONSE_PILLION_CHECK_TRIP_DESTINATION_ADDRESS = "pillion_dest_add";
	String RESPONSE_PILLION_CHECK_TRIP_DESTINATION_LAT = "pillion_dest_lat";
	String RESPONSE_PILLION_CHECK_TRIP_DESTINATION_LNG = "pillion_dest_long";
	/**
	 * request_start_meter and request_end_meter are shared by the pillion check-trip, rider
	 * check-trip and rider history groups. RIDER_START_METER and RIDER_TRIP_END_METER are
	 * trip_start_meter and trip_end_meter instead.
	 */
	String RESPONSE_PILLION_CHECK_TRIP_END_METER_READING = "request_end_meter";
	String RESPONSE_PILLION_CHECK_TRIP_MODE = "trip_mode";
	String RESPONSE_PILLION_CHECK_TRIP_ORIGIN_ADDRESS = "pillion_request_origin_address";
	String RESPONSE_PILLION_CHECK_TRIP_ORIGIN_LAT = "pillion_request_pillion_lat";
	String RESPONSE_PILLION_CHECK_TRIP_ORIGIN_LONG = "pillion_request_pillion_long";
	String RESPONSE_PILLION_CHECK_TRIP_PILLION_RATING_DONE = "rating_done";
	String RESPONSE_PILLION_CHECK_TRIP_PILLION_REQUEST_RIDE_AMOUNT = "pillion_request_ride_amount";
	String RESPONSE_PILLION_CHECK_TRIP_PILLION_REQUEST_RIDE_DISTANCE = "pillion_request_ride_distance";
	String RESPONSE_PILLION_CHECK_TRIP_PILLION_RIDER_IMAGE = "rider_image";
	String RESPONSE_PILLION_CHECK_TRIP_PILLION_TRIP_ID = "pillion_trip_id";
	String RESPONSE_PILLION_CHECK_TRIP_RIDER_ADDRESS = "rider_address";
	String RESPONSE_PILLION_CHECK_TRIP_RIDER_CURRENT_LAT = "rider_current_lat";
	String RESPONSE_PILLION_CHECK_TRIP_RIDER_CURRENT_LNG = "rider_current_long";
	String RESPONSE_PILLION_CHECK_TRIP_RIDER_EMAIL = "rider_email";
	String RESPONSE_PILLION_CHECK_TRIP_RIDER_GPS_ANGLE = "rider_gps_angle";
	String RESPONSE_PILLION_CHECK_TRIP_RIDER_NAME = "rider_name";
	String RESPONSE_PILLION_CHECK_TRIP_RIDER_PHONE = "rider_phone";
	String RESPONSE_PILLION_CHECK_TRIP_RIDER_RATING = "rider_rating";
	String RESPONSE_PILLION_CHECK_TRIP_START_METER_READING = "request_start_meter";
	String RESPONSE_PILLION_CHECK_TRIP_VEHICLE_MODEL = "vehicle_model";
	String RESPONSE_PILLION_CHECK_TRIP_VEHICLE_NAME = "vehicle_name";
	String RESPONSE_PILLION_CHECK_TRIP_VEHICLE_NUMBER = "vehicle_number";
	String RESPONSE_PILLION_COUNTRY_CODE = "pillion_country_code";
	String RESPONSE_PILLION_DEST_ADDRESS = "pillion_dest_address";
	String RESPONSE_PILLION_EMAIL = "pillion_email";
	String RESPONSE_PILLION_ID = "pillion_id";
	String RESPONSE_PILLION_NAME = "pillion_name";
	String RESPONSE_PILLION_PHONE = "pillion_phone";
	String RESPONSE_PILLION_REQUEST_CANCELED_STATUS = "pillion_request_canceled_status";
	String RESPONSE_PILLION_REQUEST_GENDER = "pillion_gender_prefer";
	String RESPONSE_PILLION_SOS = "pillion_sos";
	String RESPONSE_PILLION_TRIP_HISTORY_AMOUNT_TYPE = "amount_type";
	String RESPONSE_PILLION_TRIP_HISTORY_PILLION_DEST_ADD = "pillion_dest_add";
	String RESPONSE_PILLION_TRIP_HISTORY_PILLION_DEST_LAT = "pillion_des_lat";
	String RESPONSE_PILLION_TRIP_HISTORY_PILLION_DEST_LONG = "pillion_des_long";
	String RESPONSE_PILLION_TRIP_HISTORY_PILLION_LAT = "pillion_lat";
	String RESPONSE_PILLION_TRIP_HISTORY_PILLION_LONG = "pillion_long";
	String RESPONSE_PILLION_TRIP_HISTORY_PILLION_ORIGIN_ADD = "pillion_origin_address";
	String RESPONSE_PILLION_TRIP_HISTORY_PILLION_REQ_STATUS = "request_status";
	String RESPONSE_PILLION_TRIP_HISTORY_RIDER_EMAIL = "rider_email";
	String RESPONSE_PILLION_TRIP_HISTORY_RIDER_GENDER = "rider_gender";
	String RESPONSE_PILLION_TRIP_HISTORY_RIDER_ID = "rider_id";
	String RESPONSE_PILLION_TRIP_HISTORY_RIDER_IMAGE = "rider_image";
	String RESPONSE_PILLION_TRIP_HISTORY_RIDER_NAME = "rider_name";
	String RESPONSE_PILLION_TRIP_HISTORY_RIDER_RATING = "rider_rating";
	String RESPONSE_PILLION_TRIP_HISTORY_SUPPORT_STATUS = "support_status";
	String RESPONSE_PILLION_TRIP_HISTORY_TRIP_DURATION = "ride_duration";
	String RESPONSE_PILLION_TRIP_HISTORY_TRIP_STATUS = "trip_status";

	String RESPONSE_RIDER_CHECK_TRIP_AMOUNT_TYPE = "amount_type";
	String RESPONSE_RIDER_CHECK_TRIP_END_METER_READING = "request_end_meter";
	String RESPONSE_RIDER_CHECK_TRIP_MODE = "trip_mode";
	String RESPONSE_RIDER_CHECK_TRIP_PILLION_COUNTRY_CODE = "pillion_country_code";
	String RESPONSE_RIDER_CHECK_TRIP_PILLION_DESTINATION_ADDRESS = "pillion_dest_add";
	String RESPONSE_RIDER_CHECK_TRIP_PILLION_DESTINATION_LAT = "pillion_dest_lat";
	String RESPONSE_RIDER_CHECK_TRIP_PILLION_DESTINATION_LNG = "pillion_dest_long";
	String RESPONSE_RIDER_CHECK_TRIP_PILLION_EMAIL = "pillion_email";
	String RESPONSE_RIDER_CHECK_TRIP_PILLION_ID = "pillion_id";
	String RESPONSE_RIDER_CHECK_TRIP_PILLION_IMAGE = "pillion_image";
	String RESPONSE_RIDER_CHECK_TRIP_PILLION_NAME = "pillion_name";
	String RESPONSE_RIDER_CHECK_TRIP_PILLION_ORIGIN_ADDRESS = "pillion_request_origin_address";
	String RESPONSE_RIDER_CHECK_TRIP_PILLION_PHONE = "pillion_phone";
	String RESPONSE_RIDER_CHECK_TRIP_PILLION_RATING = "pillion_rating";
	String RESPONSE_RIDER_CHECK_TRIP_PILLION_RATING_DONE = "rating_done";
	/**
	 * These pillion origin coordinates equal RESPONSE_PILLION_CHECK_TRIP_ORIGIN_LAT and
	 * RESPONSE_PILLION_CHECK_TRIP_ORIGIN_LONG.
	 */
	String RESPONSE_RIDER_CHECK_TRIP_PILLION_REQUEST_PILLION_LAT = "pillion_request_pillion_lat";
	String RESPONSE_RIDER_CHECK_TRIP_PILLION_REQUEST_SENT_TIMSTAMP = "request_date";
	String RESPONSE_RIDER_CHECK_TRIP_REQUEST_PILLION_LNG = "pillion_request_pillion_long";
	String RESPONSE_RIDER_CHECK_TRIP_RIDER_ACTIVE = "rider_active";
	String RESPONSE_RIDER_CHECK_TRIP_RIDER_TRIP_ID = "rider_trip_id";
	String RESPONSE_RIDER_CHECK_TRIP_RIDE_AMOUNT = "ride_amount";
	String RESPONSE_RIDER_CHECK_TRIP_RIDE_DISTANCE = "ride_distance_in_meter";
	String RESPONSE_RIDER_CHECK_TRIP_START_METER_READING = "request_start_meter";
	String RESPONSE_RIDER_CHECK_TRIP_START_TIME = "rider_request_start_time";
	String RESPONSE_RIDER_EMAIL_VERIFIED = "rider_email_verified";
	String RESPONSE_RIDER_REQUEST_CANCELED_STATUS = "rider_request_canceled_status";
	String RESPONSE_RIDER_TRIP_HISTORY_AMOUNT_TYPE = "amount_type";
	String RESPONSE_RIDER_TRIP_HISTORY_END_METER_READING = "request_end_meter";
	String RESPONSE_RIDER_TRIP_HISTORY_PILLION_EMAIL = "pillion_email";
	String RESPONSE_RIDER_TRIP_HISTORY_PILLION_GENDER = "pillion_gender";
	String RESPONSE_RIDER_TRIP_HISTORY_PILLION_ID = "pillion_id";
	String RESPONSE_RIDER_TRIP_HISTORY_PILLION_IMAGE = "pillion_image";
	String RESPONSE_RIDER_TRIP_HISTORY_PILLION_NAME = "pillion_name";
	String RESPONSE_RIDER_TRIP_HISTORY_PILLION_RATING = "pillion_rating";
	String RESPONSE_RIDER_TRIP_HISTORY_RIDER_TRIP_STATUS = "trip_status";
	String RESPONSE_RIDER_TRIP_HISTORY_RIDE_DURATION = "ride_duration";
	String RESPONSE_RIDER_TRIP_HISTORY_START_METER_READING = "request_start_meter";
	String RESPONSE_RIDER_TRIP_HISTORY_SUPPORT_STATUS = "support_status";
	String RESPONSE_RIDER_TRIP_HISTORY_TRIP_AMOUNT = "trip_amount";
	String RESPONSE_RIDER_TRIP_HISTORY_TRIP_BIKE_TYPE = "bike_type";
	String RESPONSE_RIDER_TRIP_HISTORY_TRIP_DATE = "date";
	String RESPONSE_RIDER_TRIP_HISTORY_TRIP_DEST_ADDRESS = "trip_dest_add";
	/**
	 * This group uses trip_des_lat and trip_des_long, with des rather than dest.
	 */
	String RESPONSE_RIDER_TRIP_HISTORY_TRIP_DEST_LAT = "trip_des_lat";
	String RESPONSE_RIDER_TRIP_HISTORY_TRIP_DEST_LNG = "trip_des_long";
	String RESPONSE_RIDER_TRIP_HISTORY_TRIP_DISTANCE = "trip_distance";
	String RESPONSE_RIDER_TRIP_HISTORY_TRIP_ID = "trip_id";
	String RESPONSE_RIDER_TRIP_HISTORY_TRIP_LAT = "trip_lat";
	String RESPONSE_RIDER_TRIP_HISTORY_TRIP_LNG = "trip_long";
	String RESPONSE_RIDER_TRIP_HISTORY_TRIP_MODE = "trip_mode";
	String RESPONSE_RIDER_TRIP_HISTORY_TRIP_ORIGIN_ADDRESS = "trip_origin_address";
	String RESPONSE_RIDER_VEHICLE_STATUS = "rider_vehicle_status";

	String RIDER_ACCEPT_REQUEST_API = "rider/accept_request";
	String RIDER_ACCEPT_REQUEST_KEY = "rider_accept_request";
	String RIDER_ARRIVED_API = "rider/arrived_now";
	String RIDER_ARRIVED_REQUEST_KEY = "rider_arrived";
	String RIDER_BEGIN_TRIP_API = "rider/trip_begin";
	String RIDER_BEGIN_TRIP_REQUEST_KEY = "rider_begin_trip";
	String RIDER_CANCEL_TRIP_API = "rider/cancel_trip_by_rider";
	String RIDER_CANCEL_TRIP_REQUEST_KEY = "rider_cancel_trip";
	String RIDER_CHANGE_PASSWORD_API = "rider/rider_reset_password";
	String RIDER_CHANGE_PASSWORD_REQUEST_KEY = "change_password";
	String RIDER_CHECK_TRIP_API = "rider/check_rider_trip";
	String RIDER_CHECK_TRIP_REQUEST_KEY = "rider_check_trip_api";
	String RIDER_COMMENTING = "rider_commenting";
	String RIDER_CURRENT_ADDRESS = "rider_origin_address";
	/**
	 * RIDER_CURRENT_LAT and RIDER_CURRENT_LATITUDE hold the same string, which is also the value
	 * of VIEW_NEARBY_RIDER_LAT and RESPONSE_PILLION_CHECK_TRIP_RIDER_CURRENT_LAT.
	 */
	String RIDER_CURRENT_LAT = "rider_current_lat";
	String RIDER_CURRENT_LATITUDE = "rider_current_lat";
	String RIDER_CURRENT_LONG = "rider_current_long";
	String RIDER_CURRENT_LONGITUDE = "rider_current_long";
	String RIDER_CURRENT_STATUS_API = "rider/rider_current_status";
	String RIDER_CURRENT_STATUS_REQUEST_KEY = "rider_current_status_api";
	String RIDER_DEST_ADDRESS = "rider_dest_address";
	String RIDER_DEVICE_PLATFORM = "device_platform";
	String RIDER_DEVICE_TOKEN = "device_token";
	String RIDER_FORGOT_PASSWORD_API = "rider/rider_lost_password";
	String RIDER_GET_PROFILE_DETAILS_API = "rider/view_profile";
	String RIDER_GET_PROFILE_DETAILS_REQUEST_KEY = "rider_get_profile_details";
	/**
	 * RIDER_GET_TRIP_MODE and RIDER_SET_TRIP_MODE hold paths even though they lack the _API
	 * suffix.
	 */
	String RIDER_GET_TRIP_MODE = "rider/get_trip_mode";
	String RIDER_GET_TRIP_MODE_REQUEST_KEY = "rider_get_trip_mode";
	String RIDER_GO_ONLINE_OFFLINE_API = "rider/rider_go_online";
	String RIDER_GPS_ANGLE = "rider_gps_angle";
	String RIDER_IMAGE_FOLDER = "/.Pick_Up/rider";
	String RIDER_LOCATION_UPDATE_REQUEST_KEY = "location_update_api";
	String RIDER_LOGIN_API = "rider/rider_login";
	String RIDER_LOGIN_REQUEST_KEY = "login_api";
	String RIDER_LOGIN_TIMESTAMP = "timestamp";
	String RIDER_LOGOUT_API = "rider/rider_logout";
	String RIDER_LOGOUT_REQUEST_KEY = "logout_api";
	String RIDER_LOST_PASSWORD_REQUEST_KEY = "lost_password_api";
	String RIDER_MODE_REMEMBER = "mode_remember";
	String RIDER_PASSWORD = "password";
	String RIDER_PROFILE_IMAGE = "rider_profile_image";
	String RIDER_RATING = "rider_rating";
	String RIDER_RATING_RIDER_API = "rider/rider_rating_comment";
	String RIDER_RATING_RIDER_REQUEST_KEY = "rider_rating_rider";
	String RIDER_RESONSE_GET_REMEMBER_ME = "remember_mode";
	String RIDER_RESPONSE_ADDRESS = "rider_address";
	String RIDER_RESPONSE_COUNTRY_CODE = "rider_country_code";
	String RIDER_RESPONSE_EMAIL = "rider_email";
	String RIDER_RESPONSE_GET_TRIP_MODE = "trip_mode";
	String RIDER_RESPONSE_ID = "rider_id";
	/**
	 * RIDER_RESPONSE_IMAGE and RIDER_RESPONSE_IMAGEPATH are the same string, as are
	 * RIDER_RESPONSE_NAME and RIDER_RESPONSE_USERNAME.
	 */
	String RIDER_RESPONSE_IMAGE = "rider_image";
	String RIDER_RESPONSE_IMAGEPATH = "rider_image";
	String RIDER_RESPONSE_NAME = "rider_name";
	String RIDER_RESPONSE_PHONE = "rider_phone";
	String RIDER_RESPONSE_RATING_DONE = "rating_done";
	String RIDER_RESPONSE_RIDER_TRIP_STATUS = "rider_trip_status";
	String RIDER_RESPONSE_TRIP_MODE = "rider_trip_mode";
	String RIDER_RESPONSE_USERNAME = "rider_name";
	String RIDER_RESPONSE_USER_COUNTRY_CODE = "rider_country_code";
	String RIDER_RESPONSE_USER_EMAIL = "rider_email";
	String RIDER_RESPONSE_USER_MOBILE_NO = "rider_phone";
	String RIDER_SET_TRIP_MODE = "rider/set_trip_mode";
	String RIDER_SET_TRIP_MODE_REQUEST_KEY = "rider_set_trip_mode";
	String RIDER_START_METER = "trip_start_meter";
	String RIDER_STATUS = "rider_status";
	String RIDER_SUPPORT_API = "rider/rider_support";
	String RIDER_SUPPORT_FARE_ISSUE = "fare_issue";
	String RIDER_SUPPORT_PILLION_ID = "pillion_id";
	String RIDER_SUPPORT_PILLION_ISSUE = "rider_issue_with_pillion";
	String RIDER_SUPPORT_REQUEST_KEY = "rider_support_request";
	String RIDER_SUPPORT_TRIP_HISTORY_ID = "trip_id";
	String RIDER_SUPPORT_TRIP_HISTORY_PILLION_ID = "pillion_id";
	String RIDER_SUPPORT_TRIP_ID = "trip_id";
	String RIDER_TRIP_CANCELED_STATUS = "trip_canceled_status";
	String RIDER_TRIP_END_API = "rider/trip_end";
	String RIDER_TRIP_END_METER = "trip_end_meter";
	String RIDER_TRIP_END_REQUEST_KEY = "rider_trip_end_request";
	String RIDER_TRIP_HISTORY_API = "rider/rider_history";
	String RIDER_TRIP_HISTORY_REQUEST_KEY = "rider_trip_history";
	String RIDER_TRIP_MODE = "trip_mode";
	String RIDER_TRIP_START_TIME = "rider_trip_start_time";
	String RIDER_UPDATE_LOCATION_API = "rider/rider_location_update";
	String RIDER_USERNAME = "username";
	String RIDER_WORKING_STATUS = "rider_working_status";
	/**
	 * Java names are case-sensitive, so this Rider_ constant is reached only by that exact
	 * spelling, not through the RIDER_ prefix of the matching path.
	 */
	String Rider_GO_ONLINE_OFFLINE_REQUEST_KEY = "go_online_offline";

	String VIEW_NEARBY_RIDER_DISTANCE = "distance";
	/**
	 * VIEW_NEARBY_RIDER_GPS is rider_gps, which is distinct from RIDER_GPS_ANGLE, rider_gps_angle.
	 */
	String VIEW_NEARBY_RIDER_GPS = "rider_gps";
	String VIEW_NEARBY_RIDER_ID = "rider_id";
	String VIEW_NEARBY_RIDER_IMAGE = "rider_image";
	String VIEW_NEARBY_RIDER_LAT = "rider_current_lat";
	String VIEW_NEARBY_RIDER_LONG = "rider_current_long";
	String VIEW_NEARBY_RIDER_NAME = "rider_name";
	String VIEW_NEARBY_RIDER_RATING = "rider_rating";
	String VIEW_NEARBY_RIDER_VEHICLE_NAME = "vehicle_name";

}
