/*
 * Declares the preferences file name, its open mode and the key strings under which login,
 * profile, trip, ride-mode and device values are stored. SessionManager reads and writes its
 * values through these constants, so changing a key string leaves values saved under the old key
 * unread.
 */
package com.app.bike.prefrence;

public interface PreferenceHelper {

	/**
	 * 0 equals Context.MODE_PRIVATE, so the file is readable only by this app.
	 */
	int PRIVATE_MODE = 0;

	String PREFERENCE_NAME = "BIKE_Preference";

	String IS_LOGIN = "IsLoggedIn";

	String KEY_NAME = "name";

	String KEY_PASSWORD = "password";

	String KEY_MOBILE_NO = "mobile_no";

	String KEY_EMAIL_ID = "emailId";

	String KEY_COUNTRY_CODE = "country_code";

	String KEY_ID = "id";

	String KEY_IMAGEPATH = "imagepath";

	String KEY_REMEMBER_ME = "remember_me";

	String KEY_TIME_STAMP = "time_stamp";

	String KEY_METER_READING = "meter_reading";

	String KEY_TRIP_DISTANCE = "trip_distance";

	// Saved ride mode key
	String KEY_RIDER_RIDE_MODE = "ride_mode";

	// Login type
	String LOGIN_TYPE = "login_type";

	// Registration id
	String PROPERTY_REG_ID = "registration_id";

	String RIDER_STATUS = "rider_status";

	String KEY_PILLION_PREFRENCES_RIDER_GENDER = "rider_gender";

	String KEY_PILLION_SOS_NUMBER = "sos_number";

	/**
	 * Separate from KEY_TIME_STAMP ("time_stamp"); both keys hold longs.
	 */
	String KEY_LOGIN_TIMESTAMP = "timestamp";

	String KEY_RIDER_TRIP_STARTED_LAT = "trip_started_lat";

	String KEY_RIDER_TRIP_STARTED_LNG = "trip_started_lng";

}
