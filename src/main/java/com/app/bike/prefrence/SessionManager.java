/*
 * Wraps one SharedPreferences file, named by PreferenceHelper, as a lazily created singleton that
 * holds the signed-in user's profile, login flag, trip start point and distance, ride mode, SOS
 * number and device registration id. Every setter puts values through one shared Editor and then
 * calls commit(), which writes synchronously, so the change is on disk when the method returns.
 * Getters read straight from SharedPreferences and fall back to a fixed default when a key is
 * absent. logoutUser and clearPrefrences both wipe the whole file, including non-login values such
 * as ride mode and registration id.
 */
package com.app.bike.prefrence;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionManager {

	// Shared preferences reference
	private SharedPreferences pref;

	private SharedPreferences.Editor editor;

	private Context mContext;

	/**
	 * Single shared instance, created on the first getInstance call.
	 */
	private static SessionManager sessionManager;

	/**
	 * The context from the first call is kept for the instance's lifetime; later callers' contexts
	 * are ignored.
	 */
	public static SessionManager getInstance(Context context) {
		if (sessionManager == null)
			sessionManager = new SessionManager(context);
		return sessionManager;
	}

	/*
	 * constructor initialize context and preferences
	 */

	@SuppressLint("CommitPrefEdits")
	private SessionManager(Context context) {
		this.mContext = context;
		pref = mContext.getSharedPreferences(PreferenceHelper.PREFERENCE_NAME, PreferenceHelper.PRIVATE_MODE);
		// This one Editor serves every setter, so all puts made inside a method are written
		// together by that method's commit.
		editor = pref.edit();

	}

	/**
	 * Writes the login flag and all seven profile values in a single commit, so they land on disk
	 * together.
	 */
	public void createLoginSession(String email_id, String password, String name, String mobile_no, String countryCode,
			String img_path, String id) {

		// Storing login value as TRUE
		editor.putBoolean(PreferenceHelper.IS_LOGIN, true);

		// Storing email in pref
		editor.putString(PreferenceHelper.KEY_EMAIL_ID, email_id);

		// Storing password in pref
		editor.putString(PreferenceHelper.KEY_PASSWORD, password);

		// Storing mobile number in pref
		editor.putString(PreferenceHelper.KEY_MOBILE_NO, mobile_no);

		// Storing country code in pref
		editor.putString(PreferenceHelper.KEY_COUNTRY_CODE, countryCode);

		// store the Name
		editor.putString(PreferenceHelper.KEY_NAME, name);

		editor.putString(PreferenceHelper.KEY_ID, id);

		editor.putString(PreferenceHelper.KEY_IMAGEPATH, img_path);

		// commit changes
		editor.commit();

	}

	/**
	 * Only name, mobile number and country code change; email, password, id and image path keep
	 * their stored values.
	 */
	public void updateSessionOnEdit(String name, String mobile_no, String countryCode) {
		// Storing mobile number in pref
		editor.putString(PreferenceHelper.KEY_MOBILE_NO, mobile_no);

		// Storing country code in pref
		editor.putString(PreferenceHelper.KEY_COUNTRY_CODE, countryCode);

		// store the Name
		editor.putString(PreferenceHelper.KEY_NAME, name);

		// commit changes
		editor.commit();
	}

	public void updateUserImage(String path) {
		editor.putString(PreferenceHelper.KEY_IMAGEPATH, path);
		editor.commit();
	}

	public String getImagePath() {
		// Returns "" when no path is stored, whereas getUserDetails returns null for the same key.
		return pref.getString(PreferenceHelper.KEY_IMAGEPATH, "");
	}

	public void updatePassword(String password) {
		editor.putString(PreferenceHelper.KEY_PASSWORD, password);
		editor.commit();
	}

	public void UpdateTRipStartLatLng(String lat, String lng) {
		editor.putString(PreferenceHelper.KEY_RIDER_TRIP_STARTED_LAT, lat);
		editor.putString(PreferenceHelper.KEY_RIDER_TRIP_STARTED_LNG, lng);
		editor.commit();
	}

	public void setTimeStampDifference(long timestamp) {
		editor.putLong(PreferenceHelper.KEY_TIME_STAMP, timestamp);
		editor.commit();
	}

	/**
	 * 0 when nothing has been stored.
	 */
	public long getTimeStampDifference() {
		return pref.getLong(PreferenceHelper.KEY_TIME_STAMP, 0);
	}

	public void setTripDistance(float distance) {
		editor.putFloat(PreferenceHelper.KEY_TRIP_DISTANCE, distance);
		editor.commit();
	}

	public float getTripDistance() {
		return pref.getFloat(PreferenceHelper.KEY_TRIP_DISTANCE, 0f);
	}

	public String getTripStrtedLat() {
		return pref.getString(PreferenceHelper.KEY_RIDER_TRIP_STARTED_LAT, "");
	}

	public String getTripStrtedLng() {
		return pref.getString(PreferenceHelper.KEY_RIDER_TRIP_STARTED_LNG, "");
	}

	/**
	 * Every entry is null when its key was never stored, unlike the single-value getters, which
	 * default to "".
	 */
	public HashMap<String, String> getUserDetails() {
		HashMap<String, String> user = new HashMap<String, String>();

		// user email_id
		user.put(PreferenceHelper.KEY_EMAIL_ID, pref.getString(PreferenceHelper.KEY_EMAIL_ID, null));

		// user password
		user.put(PreferenceHelper.KEY_PASSWORD, pref.getString(PreferenceHelper.KEY_PASSWORD, null));

		// user country code
		user.put(PreferenceHelper.KEY_COUNTRY_CODE, pref.getString(PreferenceHelper.KEY_COUNTRY_CODE, null));

		// user name
		user.put(PreferenceHelper.KEY_NAME, pref.getString(PreferenceHelper.KEY_NAME, null));

		user.put(PreferenceHelper.KEY_ID, pref.getString(PreferenceHelper.KEY_ID, null));

		user.put(PreferenceHelper.KEY_IMAGEPATH, pref.getString(PreferenceHelper.KEY_IMAGEPATH, null));

		user.put(PreferenceHelper.KEY_MOBILE_NO, pref.getString(PreferenceHelper.KEY_MOBILE_NO, null));

		return user;
	}

	/**
	 * Clears every key in the file, not only the login ones, so ride mode, SOS number and
	 * registration id are lost too.
	 */
	public void logoutUser() {
		// Clearing all data from Shared Preferences
		editor.clear();
		editor.commit();
	}

	public boolean isLoggedIn() {
		return pref.getBoolean(PreferenceHelper.IS_LOGIN, false);

	}

	public void setLoginType(int loginType) {
		editor.putInt(PreferenceHelper.LOGIN_TYPE, loginType);
		editor.commit();
	}

	public void setRiderStatus(int status) {
		editor.putInt(PreferenceHelper.RIDER_STATUS, status);
		editor.commit();
	}

	public int getRiderStatus() {
		// Defaults to 127 when no status has been saved.
		return pref.getInt(PreferenceHelper.RIDER_STATUS, 127);
	}

	public int getLoginType() {
		return pref.getInt(PreferenceHelper.LOGIN_TYPE, 0);
	}

	// set Device registration id
	public void storeRegistrationId(String regId) {
		editor.putString(PreferenceHelper.PROPERTY_REG_ID, regId);
		editor.commit();
	}

	// get device registration id
	public String getRegistrationId() {
		return pref.getString(PreferenceHelper.PROPERTY_REG_ID, "");
	}

	// set rider gender for pillion prefrence

	public void setPillionPrefrenceOfRider(String gender) {
		editor.putString(PreferenceHelper.KEY_PILLION_PREFRENCES_RIDER_GENDER, gender);
		editor.commit();
	}

	// Advance ride,lite mode save(Saved ride mode)
	public void setRideMode(String rideMode, int rememberMe) {
		editor.putString(PreferenceHelper.KEY_RIDER_RIDE_MODE, rideMode);
		editor.putInt(PreferenceHelper.KEY_REMEMBER_ME, rememberMe);
		editor.commit();
	}

	// Advance ride,lite mode save(Saved ride mode)
	public String getRideMode() {
		// When unset, this returns "Advance Mode"; RiderChangePassword compares the result against
		// the lite_mode_save string to pick a screen.
		return pref.getString(PreferenceHelper.KEY_RIDER_RIDE_MODE, "Advance Mode");
	}

	public int getRememberMe() {
		return pref.getInt(PreferenceHelper.KEY_REMEMBER_ME, 0);
	}

	// Set Sos Number
	public void setSOSNumber(String number) {
		editor.putString(PreferenceHelper.KEY_PILLION_SOS_NUMBER, number);
		editor.commit();
	}

	public String getSOSNumber() {
		return pref.getString(PreferenceHelper.KEY_PILLION_SOS_NUMBER, "");
	}

	// Set Login timestamp
	public void setLoginTimeStamp(long timestamp) {
		editor.putLong(PreferenceHelper.KEY_LOGIN_TIMESTAMP, timestamp);
		editor.commit();
	}

	public long getLoginTimestamp() {
		// 0 when no login time has been stored.
		return pref.getLong(PreferenceHelper.KEY_LOGIN_TIMESTAMP, 0l);
	}

	/**
	 * Has the same effect as logoutUser: it empties the whole file.
	 */
	public void clearPrefrences() {
		editor.clear();
		editor.commit();

	}

}
