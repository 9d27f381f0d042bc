/*
 * A TextView that sets a bold sans-serif typeface after super runs, so it replaces any typeface
 * the attributes gave.
 */
package com.app.bike.view.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the app's bold display face.
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
    }
}
