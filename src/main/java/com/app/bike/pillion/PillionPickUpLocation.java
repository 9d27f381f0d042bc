/*
 * Lets a pillion user search for an address and returns the chosen one to the activity that
 * started it. The "ispickuprequest" extra, read in inits, selects the heading and the search hint.
 * Each text change feeds the PlacesAutocompleteAdapter filter, whose results fill the list.
 * Tapping a result finishes with RESULT_OK and the address, while the header's left view finishes
 * with RESULT_CANCELED.
 */
package com.app.bike.pillion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.app.bike.R;
import com.app.bike.adapter.PlacesAutocompleteAdapter;
import com.app.bike.control.HeaderViewManager;
import com.app.bike.iHelper.HeaderViewClickListener;
import com.app.bike.utils.VVDNAndroidAppUtils;

public class PillionPickUpLocation extends Activity implements View.OnClickListener {

    String TAG = PillionPickUpLocation.class.getSimpleName();

    Activity mActivity;
    private PlacesAutocompleteAdapter mGooglePlacesAutocompleteAdapter;
    EditText picknUpLoc_editText;
    ListView listview;

    private ImageView image_cross_source;
    RelativeLayout yourLocation_layout;
    String current_address_pick_up = "";
    /**
     * Set in inits, which onCreate calls before manageHeaderOfScreen, so the heading already sees
     * the request type.
     */
    private boolean isPickupRequest = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pillion_pick_up_location_screen);
        inits();
        manageHeaderOfScreen();
        manageEditTextForLocation();
    }

    /**
     * Managing header view Like Setting HeadingView etc..
     */

    public void manageHeaderOfScreen() {
        // The header listener acts only on the left view; a click on the right view does nothing.
        HeaderViewManager.getInstance()
                .InitializeHeaderView(this, null, ClickOfHeaderLeftRightView());
        if (isPickupRequest) {
            HeaderViewManager.getInstance().setHeading(
                    mActivity,
                    true,
                    mActivity.getResources().getString(R.string.select_start),
                    false);
        } else {
            HeaderViewManager.getInstance().setHeading(
                    mActivity,
                    true,
                    mActivity.getResources().getString(R.string.select_drop),
                    false);

        }

        HeaderViewManager.getInstance().setLeftSideHeaderView(true, false,
                R.drawable.back_icon, "");
        HeaderViewManager.getInstance().setRightSideHeaderView(false, false,
                R.drawable.driver_reg_icon, "");
    }

    /**
     * Handles clicks on the header's left and right views.
     */
    private HeaderViewClickListener ClickOfHeaderLeftRightView() {
        HeaderViewClickListener mListener = new HeaderViewClickListener() {

            @Override
            public void onClickOfHeaderRightView() {

            }

            @Override
            public void onClickOfHeaderLeftView() {
                // An empty result intent is returned, so the caller gets no address on cancel.
                Intent returnIntent = new Intent();
                PillionPickUpLocation.this.setResult(RESULT_CANCELED, returnIntent);
                PillionPickUpLocation.this.finish();
            }
        };
        return mListener;
    }

    /**
     * Initializing all the views..
     */

    public void inits() {
        mActivity = this;

        listview = (ListView) findViewById(R.id.listview);

        picknUpLoc_editText = (EditText) findViewById(R.id.picknUpLocation_editText);

        image_cross_source = (ImageView) findViewById(R.id.image_cross_source);

        yourLocation_layout = (RelativeLayout) findViewById(R.id.yourLocation_layout);

        isPickupRequest = getIntent().getBooleanExtra("ispickuprequest", false);

        image_cross_source.setOnClickListener(this);

        mGooglePlacesAutocompleteAdapter = new PlacesAutocompleteAdapter(
                mActivity,
                R.layout.address_row,
                R.id.primaryAddress);

        if (isPickupRequest) {
            picknUpLoc_editText.setHint("Search Pickup Location");
        } else {
            picknUpLoc_editText.setHint("Search Destination Location");
        }

        listview.setAdapter(mGooglePlacesAutocompleteAdapter);

        // Also lets the list filter its adapter from keys typed while it has focus, besides the
        // text watcher below.
        listview.setTextFilterEnabled(true);
    }

    /**
     * Manage edit text type for pickup location and destination location
     */

     void manageEditTextForLocation() {
        picknUpLoc_editText.addTextChangedListener(new TextWatcher() {

            // Fires on every edit, including the clear from the cross button; the cross is shown
            // and the adapter is refiltered with the whole current text, so an empty string is
            // filtered too.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                image_cross_source.setVisibility(View.VISIBLE);
                mGooglePlacesAutocompleteAdapter.getFilter().filter(s.toString());

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                VVDNAndroidAppUtils.showVerboseLog(TAG, "called setOnItemClickListener");
                VVDNAndroidAppUtils.keyboardDown(mActivity);

                // The selected item's toString() is the address handed back.
                current_address_pick_up = mGooglePlacesAutocompleteAdapter.getItem(index)
                        .toString();
                VVDNAndroidAppUtils.showVerboseLog(TAG, "current_address_pick_up is: "
                        + current_address_pick_up);
                Bundle b = new Bundle();
                Intent returnIntent = new Intent();
                b.putString("PillionPickUpAddress", current_address_pick_up);
                // The returned flag is the inverse of the incoming extra: a pickup search returns
                // false and a destination search returns true. Its key also differs in case from
                // the "ispickuprequest" key read in inits.
                if (isPickupRequest) {
                    b.putBoolean("isPickuprequest", false);
                } else {
                    b.putBoolean("isPickuprequest", true);
                }

                returnIntent.putExtras(b);
                PillionPickUpLocation.this.setResult(RESULT_OK, returnIntent);
                PillionPickUpLocation.this.finish();
            }
        });
    }

    /**
     * OnClick Listner..
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_cross_source:

                // setText("") fires onTextChanged, which makes the cross visible again, so hiding
                // it has to come after this call.
                picknUpLoc_editText.setText("");
                image_cross_source.setVisibility(View.GONE);

                break;
        }
    }

}
