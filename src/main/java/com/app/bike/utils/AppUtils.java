package com.app.bike.utils;

import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BulletSpan;

/**
 * Small shared helpers.
 */
public class AppUtils {

    /** A picked profile picture waiting to be uploaded. */
    public static Bitmap profilePicBitmap;

    /** The lines as one text, each with a bullet indented by leadingMargin. */
    public static CharSequence makeBulletList(int leadingMargin, CharSequence... lines) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (CharSequence line : lines) {
            int start = builder.length();
            builder.append(line);
            // A bullet is a paragraph span and must start at a paragraph boundary. Every line but
            // the last has to end with a newline, or setting the next span throws.
            builder.setSpan(new BulletSpan(leadingMargin), start, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
