package com.app.bike.webservice.control;

import com.app.bike.control.APIResponseControl;
import com.app.bike.iclasses.GlobalKeys;

import org.json.JSONObject;

/**
 * Reads the envelope of a server reply: its status, its message code and the message for it.
 */
public class WebserviceAPISuccessFailManager {
    /**
     * One shared instance; it keeps no state between calls.
     */
    private static final WebserviceAPISuccessFailManager INSTANCE = new WebserviceAPISuccessFailManager();

    public static WebserviceAPISuccessFailManager getInstance() {
        return INSTANCE;
    }

    private static JSONObject parse(String response) {
        try {
            return new JSONObject(response);
        } catch (Exception e) {
            // A reply that is not a JSON object reads as empty: status false, code 0, message "".
            return new JSONObject();
        }
    }

    public boolean getReponseStatus(String response) {
        // A missing status counts as failure; org.json also accepts the strings "true" and
        // "false".
        return parse(response).optBoolean(GlobalKeys.RESPONSE_STATUS, false);
    }

    /** The message as a number, or null when it is none. */
    private static Integer code(Object msg) {
        if (msg instanceof Number) {
            // A fractional number is truncated: 12.7 gives 12.
            return ((Number) msg).intValue();
        }
        try {
            // Surrounding spaces are allowed: " 12 " gives 12, while "ok" gives null.
            return msg == null ? null : Integer.valueOf(msg.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The numeric message code, or 0 when the message is not a number. */
    public int getReponseMessageCode(String response) {
        Integer code = code(parse(response).opt(GlobalKeys.RESPONSE_MESSAGE));
        // A code of 0 and a message that is not a number read the same.
        return code == null ? 0 : code;
    }

    /** The text of the message code from the message table, else the message as sent, else "". */
    public String getReponseMessage(String response) {
        Object msg = parse(response).opt(GlobalKeys.RESPONSE_MESSAGE);
        Integer code = code(msg);
        // A numeric code missing from the table falls through to the message as sent: 999 gives
        // "999".
        if (code != null && APIResponseControl.RESPONSE_CODE.containsKey(code)) {
            return APIResponseControl.RESPONSE_CODE.get(code);
        }
        return msg == null ? "" : msg.toString();
    }
}
