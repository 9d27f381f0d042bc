package com.app.bike.control;

import android.app.Activity;
import android.widget.AutoCompleteTextView;

import com.app.bike.R;
import com.app.bike.adapter.PlacesAutocompleteAdapter;

/**
 * Puts address suggestions on an address field as the person types.
 */
public class AddressSuggestionControl {

    public AddressSuggestionControl(Activity activity, String text, AutoCompleteTextView field) {
        // Filtering, and so a geocoder lookup, starts only from the third typed character.
        field.setThreshold(3);
        field.setAdapter(new PlacesAutocompleteAdapter(activity, R.layout.address_row, R.id.primaryAddress));
    }
}
