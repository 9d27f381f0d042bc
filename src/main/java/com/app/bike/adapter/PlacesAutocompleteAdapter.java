/*
 * Supplies address suggestions to an AutoCompleteTextView. The view's filter passes the typed text
 * to performFiltering, which trims it and asks the device geocoder for up to MAX_RESULTS places
 * through lookUp. publishResults then swaps the new list in as mResults, which getCount and
 * getItem read instead of the ArrayAdapter's own list, and notifies the view.
 */
package com.app.bike.adapter;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Address suggestions for the typed text, looked up with the device geocoder.
 */
public class PlacesAutocompleteAdapter extends ArrayAdapter<String> implements Filterable {

    private static final int MAX_RESULTS = 10;

    private final Context mContext;
    /**
     * Replaced as a whole by each published filter result and never edited in place.
     */
    private List<String> mResults = new ArrayList<>();

    public PlacesAutocompleteAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
        mContext = context;
    }

    @Override
    public int getCount() {
        return mResults.size();
    }

    @Override
    public String getItem(int position) {
        return mResults.get(position);
    }

    /** The address lines of the places the geocoder finds for the text. */
    private List<String> lookUp(String text) {
        List<String> found = new ArrayList<>();
        try {
            // getFromLocationName blocks while the geocoder answers; lookUp is reached only from
            // performFiltering, which Filter runs off the UI thread.
            List<Address> addresses = new Geocoder(mContext, Locale.getDefault()).getFromLocationName(text, MAX_RESULTS);
            if (addresses != null) {
                for (Address address : addresses) {
                    StringBuilder line = new StringBuilder();
                    // Joins the address lines with commas, so lines "12 Main St" and "Springfield"
                    // give "12 Main St, Springfield". With no lines the index is -1, the loop adds
                    // nothing and the feature name is used instead; an address with neither is
                    // dropped.
                    for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                        line.append(i == 0 ? "" : ", ").append(address.getAddressLine(i));
                    }
                    if (line.length() == 0 && address.getFeatureName() != null) {
                        line.append(address.getFeatureName());
                    }
                    if (line.length() > 0) {
                        found.add(line.toString());
                    }
                }
            }
        } catch (Exception e) {
            // No suggestions when the geocoder cannot answer.
        }
        return found;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Null or blank text gives an empty list without calling the geocoder; other text
                // is trimmed first, so "  Main St " is looked up as "Main St".
                List<String> found = constraint == null || constraint.toString().trim().isEmpty()
                        ? new ArrayList<String>() : lookUp(constraint.toString().trim());
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                mResults = results.values == null ? new ArrayList<String>() : (List<String>) results.values;
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }
}
