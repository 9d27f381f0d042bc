/*
 * Shows the fare rate card. On creation it hides the rate section, sets up the header, and creates
 * a PillionFetchRateCardHandler for bike type "1" with a listener. On success, the listener reads
 * the reply's "data" object, puts amount_type before each fare and adds "/Km" or "/Min", then
 * shows the section with labels built from min_km. On failure, the section is hidden again.
 */
package com.app.bike.pillion;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.bike.R;
import com.app.bike.control.HeaderViewManager;
import com.app.bike.iHelper.HeaderViewClickListener;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.webservice.PillionFetchRateCardHandler;
import com.app.bike.webservice.ihelper.WebAPIResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class PillionRateCardScreen extends Fragment {

    private String TAG = PillionRateCardScreen.class.getSimpleName();
    private Activity mActivity;
    private View mView;
    TextView base_fare_tv, base_fare_value_tv, rate_fare_tv, rate_fare_value_tv, wait_fare_tv, wait_fare_value_tv;
    /**
     * Sent as the bike type with each request; nothing here changes it.
     */
    String bike_type = "1";
    /**
     * Stays hidden until a success response arrives.
     */
    LinearLayout rate_view;

    public PillionRateCardScreen() {
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.rate_card_screen,
                container, false);

        // initViews must run first, because the response listener writes into the views it looks
        // up.
        initViews();
        manageHeaderOfScreen();
        fetchRateCard();

        return mView;
    }

    /**
     * <p>
     * Initialize views.
     */
    private void initViews() {
        // The activity comes from PillionMainSliderView's static field, so that field must be set
        // before this screen opens.
        mActivity = PillionMainSliderView.mActivity;
        base_fare_value_tv = (TextView) mView.findViewById(R.id.base_fare_value_tv);
        rate_fare_value_tv = (TextView) mView.findViewById(R.id.rate_fare_value_tv);
        wait_fare_value_tv = (TextView) mView.findViewById(R.id.wait_fare_value_tv);
        rate_view = (LinearLayout) mView.findViewById(R.id.rate_view);
        wait_fare_tv = (TextView) mView.findViewById(R.id.wait_fare_tv);
        rate_fare_tv = (TextView) mView.findViewById(R.id.rate_fare_tv);
        base_fare_tv = (TextView) mView.findViewById(R.id.base_fare_tv);

        // Labels start empty and are filled only on success.
        wait_fare_tv.setText("");
        rate_fare_tv.setText("");
        base_fare_tv.setText("");

        rate_view.setVisibility(View.GONE);
    }

    /*
	 * calling Fetch RateCard API handler to hit API.
	 */
    private void fetchRateCard() {
        // The handler object is not kept; the reply reaches this screen only through the listener.
        new PillionFetchRateCardHandler(mActivity, bike_type, this.rateCardAPIResponseListner());

    }

    /**
     * this method handles response received from server against the rate card
     * request and do operation.
     *
     * @return API response listener
     */
    private WebAPIResponseListener rateCardAPIResponseListner() {
        WebAPIResponseListener mApiResponseListener = new WebAPIResponseListener() {
            @Override
            public void onSuccessOfResponse(Object... arguments) {
                // Expects at least one argument; an empty array throws here, before any view is
                // updated.
                String response = arguments[0].toString();
                VVDNAndroidAppUtils.showLog(TAG, "respone on screen: " + response);

                // Stays empty when min_km is missing or parsing fails, so the labels then read
                // "First  Km" and "After  Km"; with min_km "2" they read "First 2 Km" and "After 2
                // Km".
                String min_km = "";
                try {
                    JSONObject mJsonObject = new JSONObject(response);
                    VVDNAndroidAppUtils.showLog(TAG, "mJsonObject: " + mJsonObject);
                    if (mJsonObject != null) {
                        // If "data" is missing, getJSONObject throws JSONException, which skips
                        // every field, but the section below is still shown.
                        JSONObject mJsonObj = mJsonObject.getJSONObject("data");

                        // Without amount_type, no value is filled in, even when the fare fields
                        // are present.
                        if (mJsonObj.has("amount_type")) {
                            String rate_card_amount_type = mJsonObj.getString("amount_type");

                            if (mJsonObj.has("factor_base_fare")) {
                                // For example, amount_type "X" and factor_base_fare "20" give "X
                                // 20".
                                base_fare_value_tv.setText((rate_card_amount_type + " " + mJsonObj.getString("factor_base_fare")));
                                VVDNAndroidAppUtils.showLog(TAG, " base_fare_value_tv is :" + base_fare_value_tv);
                            }
                            if (mJsonObj.has("cost_per_km")) {
                                rate_fare_value_tv.setText((rate_card_amount_type + " " + mJsonObj.getString("cost_per_km") + "/Km"));
                            }


                            if (mJsonObj.has("cost_per_minute")) {
                                wait_fare_value_tv.setText((rate_card_amount_type + " " + mJsonObj.getString("cost_per_minute") + "/Min"));
                            }
                            if (mJsonObj.has("min_km")) {
                                min_km = mJsonObj.getString("min_km");
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // Runs after the try block, so the section appears even when the JSON could not be
                // read, with the value views left as they were.
                rate_view.setVisibility(View.VISIBLE);
                wait_fare_tv.setText("Ride Time Charges");
                rate_fare_tv.setText("After " + min_km + " Km");
                base_fare_tv.setText("First " + min_km + " Km");

            }

            @Override
            public void onFailOfResponse(Object... arguments) {
                // Hides the section again on failure; the labels keep whatever text they had.
                rate_view.setVisibility(View.GONE);
            }
        };

        return mApiResponseListener;
    }

    /**
     * manage the whole header of screen.
     */
    private void manageHeaderOfScreen() {
        HeaderViewManager.getInstance().InitializeHeaderView(null, mView, this.ClickOfHeaderLeftRightView());
        HeaderViewManager.getInstance().setHeading(mActivity, true, mActivity.getResources().getString(R.string.rateCard), false);
        HeaderViewManager.getInstance().setLeftSideHeaderView(true, false, R.drawable.menu, "");
        // The right header view is turned off on this screen.
        HeaderViewManager.getInstance().setRightSideHeaderView(false, false, 0, "");
    }

    /**
     * this method is responsible to handle click response of left or right view
     * of header.
     *
     * @return HeaderViewClickListener
     */
    private HeaderViewClickListener ClickOfHeaderLeftRightView() {
        HeaderViewClickListener mListener = new HeaderViewClickListener() {

            @Override
            public void onClickOfHeaderRightView() {

            }

            @Override
            public void onClickOfHeaderLeftView() {
                // Opens the slide menu, then hides the keyboard.
                PillionMainSliderView.mSlideMenu.open(false, true);

                VVDNAndroidAppUtils.keyboardDown(mActivity);
            }

        };
        return mListener;
    }


}
