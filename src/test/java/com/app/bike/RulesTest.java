/*
 * Checks the app's field validation rules and its reply parsing directly, with no backend and no
 * screen flow. The field rules are given EditText views created on the Robolectric application, so
 * they read the same widget type the forms pass. The parsing cases fix how
 * WebserviceAPISuccessFailManager reads status, numeric codes and messages, from JSON and from
 * text that is not JSON.
 */
package com.app.bike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.app.bike.control.APIResponseControl;
import com.app.bike.utils.Validation;
import com.app.bike.webservice.control.WebserviceAPISuccessFailManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the forms and the reply handling rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Builds an EditText that holds the given text and belongs to no layout.
     */
    private static EditText field(String text) {
        EditText e = new EditText(RuntimeEnvironment.getApplication());
        e.setText(text);
        return e;
    }

    @Test
    public void fieldRules() {
        // Text made only of spaces does not count as text, and the email check accepts an address
        // with spaces around it.
        assertFalse(Validation.hasText(field("   ")));
        assertTrue(Validation.isEmailAddress(field(" asha@example.com "), true));
        assertFalse(Validation.isEmailAddress(field(""), true));
        // A doubled dot, a leading dot and a domain with no dot all fail; a dotted local part with
        // a subdomain passes.
        assertFalse(Validation.isEmailValidForDot(field("asha..rao@example.com")));
        assertFalse(Validation.isEmailValidForDot(field(".asha@example.com")));
        assertFalse(Validation.isEmailValidForDot(field("asha@example")));
        assertTrue(Validation.isEmailValidForDot(field("asha.rao@mail.example.com")));
        // Seven digits pass, while a hyphen or sixteen digits fail, so the rule demands digits
        // only and has an upper length bound somewhere below sixteen.
        assertTrue(Validation.isPhoneNumber(field("9876543"), true));
        assertFalse(Validation.isPhoneNumber(field("98765-43210"), true));
        assertFalse(Validation.isPhoneNumber(field("9876543210123456"), true));
        // Six characters pass and five fail, and the 21-character example fails, so the accepted
        // password length starts at six and ends below 21.
        assertTrue(Validation.checkPasswordLength(field("secret")));
        assertFalse(Validation.checkPasswordLength(field("secre")));
        assertFalse(Validation.checkPasswordLength(field("a-password-of-21-char")));
        // A name with a hyphen, an apostrophe and spaces passes; the four-character R2D2 fails.
        assertTrue(Validation.checkUsernameLength(field("Anne-Marie O'Neil")));
        assertFalse(Validation.checkUsernameLength(field("R2D2")));
        assertTrue(Validation.passwordMatch(field("secret12"), field("secret12")));
        // The comparison is case sensitive: secret12 and Secret12 do not match.
        assertFalse(Validation.passwordMatch(field("secret12"), field("Secret12")));
    }

    @Test
    public void replyParsing() {
        // Created before the manager is obtained, so any setup this construction performs is in
        // place for the parsing checks.
        new APIResponseControl();
        WebserviceAPISuccessFailManager m = WebserviceAPISuccessFailManager.getInstance();
        assertTrue(m.getReponseStatus("{\"status\":true,\"msg\":1002}"));
        // Text that is not JSON gives a false status instead of an exception.
        assertFalse(m.getReponseStatus("<html>error</html>"));
        // A numeric msg written as a quoted string is still read as code 123, and a msg that is
        // not a number gives code 0.
        assertEquals(123, m.getReponseMessageCode("{\"status\":false,\"msg\":\"123\"}"));
        // Code 123 is turned into a fixed text. A text msg comes back unchanged, a missing msg
        // gives an empty string, and 10011 with a true status comes back as its digits.
        assertEquals("Invalid username or password", m.getReponseMessage("{\"status\":false,\"msg\":123}"));
        assertEquals("invalid_email", m.getReponseMessage("{\"status\":false,\"msg\":\"invalid_email\"}"));
        assertEquals(0, m.getReponseMessageCode("{\"status\":false,\"msg\":\"invalid_email\"}"));
        assertEquals("", m.getReponseMessage("{\"status\":false}"));
        assertEquals("10011", m.getReponseMessage("{\"status\":true,\"msg\":10011}"));
    }
}
