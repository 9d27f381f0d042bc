/*
 * Fragment that lists the riders near the pillion. onCreateView binds the header and hands the
 * adapter the final mRiders list, then asks the server for riders around the position kept in
 * UpdateLatLngModel. showRiders refills that same list from the JSON reply and notifies the
 * adapter, while a failure empties the list and shows the server's message. The host activity
 * comes from PillionMainSliderView's static field rather than from the fragment itself.
 */
package com.app.bike.pillion;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.app.bike.Model.AvailableDriversData;
import com.app.bike.Model.UpdateLatLngModel;
import com.app.bike.R;
import com.app.bike.control.HeaderViewManager;
import com.app.bike.iHelper.HeaderViewClickListener;
import com.app.bike.iclasses.GlobalKeys;
import com.app.bike.pillion.adapter.PillionAvailableDriverAdapter;
import com.app.bike.utils.AppDialogUtils;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.webservice.PillionHomeViewAllRidersAPIHandler;
import com.app.bike.webservice.ihelper.WebAPIResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The list of riders available near the pillion: name, vehicle, distance, rating and photo.
 */
public class PillionViewAvailableDrivers extends Fragment {

    private String TAG = PillionViewAvailableDrivers.class.getSimpleName();
    private Activity mActivity;
    private View mView;
    private ListView mListView;
    /**
     * Created once and afterwards only cleared and refilled, so the list object given to the
     * adapter stays the same across fetches.
     */
    private final ArrayList<AvailableDriversData> mRiders = new ArrayList<>();
    private PillionAvailableDriverAdapter mAdapter;

    public PillionViewAvailableDrivers() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.view_available_drivers, container, false);
        mActivity = PillionMainSliderView.mActivity;
        mListView = (ListView) mView.findViewById(R.id.available_drivers_list);
        mAdapter = new PillionAvailableDriverAdapter(mActivity);
        mAdapter.addUpdateDataIntoList(mRiders);
        mListView.setAdapter(mAdapter);
        manageHeaderOfScreen();
        fetchRiders();
        return mView;
    }

    private void manageHeaderOfScreen() {
        // Passing no activity makes HeaderViewManager look the header views up in this fragment's
        // own layout. Because that manager is shared, this binding replaces whichever screen set
        // up the header before.
        HeaderViewManager.getInstance().InitializeHeaderView(null, mView, new HeaderViewClickListener() {
            @Override
            public void onClickOfHeaderRightView() {
            }

            @Override
            public void onClickOfHeaderLeftView() {
                VVDNAndroidAppUtils.keyboardDown(mActivity);
                mActivity.onBackPressed();
            }
        });
        HeaderViewManager.getInstance().setHeading(mActivity, true, mActivity.getString(R.string.book_a_ride), false);
        HeaderViewManager.getInstance().setLeftSideHeaderView(true, false, R.drawable.back_icon, "");
        // Both right-side flags are false, so that side of the header is hidden.
        HeaderViewManager.getInstance().setRightSideHeaderView(false, false, 0, "");
    }

    private void fetchRiders() {
        new PillionHomeViewAllRidersAPIHandler(mActivity, UpdateLatLngModel.getInstance().getCurrent_latitude(),
                UpdateLatLngModel.getInstance().getCurrent_longitude(), new WebAPIResponseListener() {
            @Override
            public void onSuccessOfResponse(Object... responseObject) {
                // Only the first response object is used; its text is parsed as JSON by
                // showRiders.
                showRiders(responseObject[0].toString());
            }

            @Override
            public void onFailOfResponse(Object... failObject) {
                // Clearing first keeps riders from an earlier fetch from being shown beside the
                // failure message.
                mRiders.clear();
                mAdapter.notifyDataSetChanged();
                AppDialogUtils.showMessageChooseDialog(mActivity, failObject[0].toString(),
                        mActivity.getString(R.string.ok), null);
            }
        });
    }

    private void showRiders(String response) {
        mRiders.clear();
        try {
            // Expects an object whose "data" array holds one object per rider. optString gives ""
            // for any missing field, and the rating defaults to "0". If "data" is missing, or
            // element 2 is not an object, the exception is logged and the rows parsed before it
            // (none, or elements 0 and 1) stay in the list.
            JSONArray data = new JSONObject(response).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject rider = data.getJSONObject(i);
                AvailableDriversData driver = new AvailableDriversData();
                driver.setRider_id(rider.optString(GlobalKeys.VIEW_NEARBY_RIDER_ID));
                driver.setRider_name(rider.optString(GlobalKeys.VIEW_NEARBY_RIDER_NAME));
                driver.setVehicle_name(rider.optString(GlobalKeys.VIEW_NEARBY_RIDER_VEHICLE_NAME));
                driver.setDistance(rider.optString(GlobalKeys.VIEW_NEARBY_RIDER_DISTANCE));
                driver.setRider_rating(rider.optString(GlobalKeys.VIEW_NEARBY_RIDER_RATING, "0"));
                driver.setRider_image(rider.optString(GlobalKeys.VIEW_NEARBY_RIDER_IMAGE));
                mRiders.add(driver);
            }
        } catch (Exception e) {
            VVDNAndroidAppUtils.showErrorLog(TAG, "showRiders " + e);
        }
        // Reached after success and after a parse error alike, so the list shows whatever was
        // parsed.
        mAdapter.notifyDataSetChanged();
    }
}
