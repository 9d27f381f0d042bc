/*
 * Static checks on the text of an EditText, each returning a boolean and never showing anything
 * itself. Most read the text trimmed through text(), so outer spaces are ignored. The email and
 * phone checks accept an empty field when it is not required. The password length and match checks
 * read the raw text, so outer spaces count there.
 */
package com.app.bike.utils;

import android.util.Patterns;
import android.widget.EditText;

/**
 * Field checks for the forms. Each only answers; the screens show the first failing message.
 */
public class Validation {

    private static final int PASSWORD_MIN = 6;
    private static final int PASSWORD_MAX = 20;
    private static final int USERNAME_MIN = 3;
    private static final int USERNAME_MAX = 30;

    /**
     * Trimming makes a field of only spaces count as empty in hasText and in the optional checks.
     */
    private static String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    public static boolean hasText(EditText editText) {
        return text(editText).length() > 0;
    }

    public static boolean isEmailAddress(EditText editText, boolean required) {
        String email = text(editText);
        if (email.isEmpty()) {
            return !required;
        }
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** No dot may start or end the name part or the domain, nor two dots stand together. */
    public static boolean isEmailValidForDot(EditText editText) {
        String email = text(editText);
        int at = email.indexOf('@');
        // A result of -1 (no '@') or 0 (empty name part) fails; indexOf finds the first '@', so
        // any later '@' stays in the domain.
        if (at <= 0) {
            return false;
        }
        String local = email.substring(0, at);
        String domain = email.substring(at + 1);
        return !email.contains("..") && !local.startsWith(".") && !local.endsWith(".")
                && !domain.startsWith(".") && !domain.endsWith(".") && domain.contains(".");
    }

    /** 7 to 15 digits. */
    public static boolean isPhoneNumber(EditText editText, boolean required) {
        String phone = text(editText);
        if (phone.isEmpty()) {
            return !required;
        }
        // Only digits are allowed, so "+91 9876543" fails on the '+' and the space.
        return phone.matches("\\d{7,15}");
    }

    public static boolean checkPasswordLength(EditText editText) {
        // The untrimmed length is used, so " abcde" counts as 6 and passes; the bounds 6 and 20
        // are inclusive.
        int length = editText.getText().length();
        return length >= PASSWORD_MIN && length <= PASSWORD_MAX;
    }

    /** 3 to 30 characters of letters, spaces, dots, apostrophes or hyphens. */
    public static boolean checkUsernameLength(EditText editText) {
        String name = text(editText);
        // \p{L} matches a letter of any script; "Al" fails on length and "Ann2" fails on the
        // digit.
        return name.length() >= USERNAME_MIN && name.length() <= USERNAME_MAX && name.matches("[\\p{L} .'-]+");
    }

    public static boolean passwordMatch(EditText first, EditText second) {
        // The comparison is exact, case-sensitive and untrimmed.
        return first.getText().toString().equals(second.getText().toString());
    }
}
