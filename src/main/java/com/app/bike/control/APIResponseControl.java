/*
 * Keeps one shared lookup table that maps integer server status codes to the message text shown to
 * users, and the constructor fills it in. Callers read RESPONSE_CODE directly by code. The table
 * stays empty until at least one instance has been constructed. Constructing more instances only
 * writes the same text to each key again.
 */
package com.app.bike.control;

import java.util.HashMap;

/**
 * This class maps the different status codes from the server to their messages
 * 
 */
public class APIResponseControl {

	/**
	 * Because it is static and public, every caller shares this one map. HashMap.get returns null
	 * for any code that is not put below, for example 134.
	 */
	public static HashMap<Integer, String> RESPONSE_CODE = new HashMap<Integer, String>();

	/**
	 * Each call puts every entry again, and put replaces the value of an existing key, so repeated
	 * construction leaves the map's size and contents unchanged.
	 */
	public APIResponseControl() {

		// Codes 101 to 133 cover sign-up, password, login, session and rider availability results.
		RESPONSE_CODE.put(101, "Success");
		RESPONSE_CODE.put(102, "Failure");
		RESPONSE_CODE.put(103, "Email/Phone number already exists");
		RESPONSE_CODE.put(104, "User signed up successfully");

		RESPONSE_CODE.put(105, "Incorrect old password");
		RESPONSE_CODE.put(106, "The user already exists");

		RESPONSE_CODE.put(107, "This rider is not currently available");
		RESPONSE_CODE.put(108, "Request not accepted");
		RESPONSE_CODE.put(109, "Request rejected");
		RESPONSE_CODE.put(110, "Request cancelled");
		RESPONSE_CODE.put(111, "Contacting driver  X");
		RESPONSE_CODE.put(112, "Driver name or count no");
		RESPONSE_CODE.put(113, "Driver arrived");
		RESPONSE_CODE.put(114, "Begin trip");
		RESPONSE_CODE.put(115, "Trip on progress");
		RESPONSE_CODE.put(116, "Trip end");
		RESPONSE_CODE.put(117, "No trip");
		RESPONSE_CODE.put(118, "Rating pending");
		RESPONSE_CODE.put(119, "Rider already exits with the same vehicle");
		RESPONSE_CODE.put(120, "Confirm and new password didn't match");
		RESPONSE_CODE.put(121, "Successfully logged in");
		RESPONSE_CODE.put(122, "Parameters required");
		RESPONSE_CODE.put(123, "Invalid username or password");
		RESPONSE_CODE.put(124, "Email doesn't exits");
		RESPONSE_CODE.put(125, "Session expired");
		RESPONSE_CODE.put(126, "Rider online");
		RESPONSE_CODE.put(127, "Rider offline");
		RESPONSE_CODE.put(128, "Rider active");
		RESPONSE_CODE.put(129, "Rider inactive");
		RESPONSE_CODE.put(130, "Drivers not available");
		RESPONSE_CODE.put(131, "Rider busy");
		RESPONSE_CODE.put(132, "Rider free");
		RESPONSE_CODE.put(133, "Request is already send for this rider");
		// The 1001 series follows a trip from the request through acceptance, arrival,
		// confirmation, start and end, plus cancellation by either side.
		RESPONSE_CODE.put(1001, "Request sent");
		RESPONSE_CODE.put(1002, "Request accepted");
		RESPONSE_CODE.put(1003, "Driver arrived now");
		RESPONSE_CODE.put(1004, "User confirmed");
		RESPONSE_CODE.put(1005, "Trip begins");
		RESPONSE_CODE.put(1006, "Trip end");
		
		// These keys are not in numeric order, which does not matter because lookups go by key
		// alone.
		RESPONSE_CODE.put(2007, "Pillion not verified");
		RESPONSE_CODE.put(1008, "Trip cancelled by the pillion");
		RESPONSE_CODE.put(1007, "Trip cancelled by the rider");
		
		RESPONSE_CODE.put(2008, "Try Again Later");
		RESPONSE_CODE.put(2009, "No vehicle is assigned");
		
		RESPONSE_CODE.put(601, "Pillion had already rate this rider");
		RESPONSE_CODE.put(1010, "Try again later");
		
				// Keys 0, 2 and 3 describe account states rather than request results:
				// deactivated, documents not uploaded, and under verification.
				RESPONSE_CODE.put(0,"Your account has been deactivated due to some reason.Please check your email account for more details.");
				RESPONSE_CODE.put(1,"");
				RESPONSE_CODE.put(2,"It seems that you have not uploaded your documents.Please visit the website to complete the verification process.");
				RESPONSE_CODE.put(3,"Your account is currently under verification.It might take some time."); 
	}
}
