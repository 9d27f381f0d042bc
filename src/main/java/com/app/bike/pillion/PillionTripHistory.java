/*
 * Shows a pillion user's past trips in a paged list that supports pull-to-refresh and load-more.
 * onCreateView binds the views, wires the listeners, sets up the header and asks for the first
 * page with the cursor "0". Each request goes to PillionTripHistoryAPIHandler with a callback
 * built by ApiResponseListener. On success, the JSON "data" array is parsed into
 * RiderTripHistoryListModel rows, and the trip_id of the last row is kept as the cursor for the
 * next load-more. The list is updated only while this fragment is the last element of
 * PillionMainSliderView's fragment stack. The isLoadMore flag and the static lastTripID are shared
 * by the listeners and the callbacks, and they decide whether a response replaces the rows or
 * extends them.
 */
package com.app.bike.pillion;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.bike.Model.RiderTripHistoryListModel;
import com.app.bike.R;
import com.app.bike.adapter.PillionTripHistoryListAdapter;
import com.app.bike.control.HeaderViewManager;
import com.app.bike.iHelper.HeaderViewClickListener;
import com.app.bike.pulltorefresh.LoadMoreListView;
import com.app.bike.utils.AppDialogUtils;
import com.app.bike.utils.GlobalConfig;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.webservice.PillionTripHistoryAPIHandler;
import com.app.bike.webservice.control.WebserviceAPISuccessFailManager;
import com.app.bike.webservice.ihelper.WebAPIResponseListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class manages the history of all rides done by a specific user with other details i.e. place, date etc.
 *
 */
public class PillionTripHistory extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Root of the inflated layout; initviews and the header setup look their views up in it, so it
     * must be set first.
     */
    private View mView;
    private String TAG = PillionTripHistory.class.getSimpleName();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Custom list that raises onLoadMore; both response callbacks call onLoadMoreComplete on it,
     * whether the request succeeded or failed.
     */
    private LoadMoreListView tripList;
    private TextView noDataText;
    /**
     * Created once per view and attached with setAdapter on a first-page or refresh success;
     * load-more responses update it in place.
     */
    private PillionTripHistoryListAdapter mTripListAdapter;
    /**
     * Holds the parsed rows across pages: a load-more response appends to it, while a first page
     * or a refresh clears it first.
     */
    private ArrayList<RiderTripHistoryListModel> mHistoryListModelsList;
    /**
     * Static, so one cursor is shared by every instance of this fragment; it holds the trip_id of
     * the last row of the latest parsed response and is sent with the next load-more.
     */
    private static String lastTripID = "0";
    /**
     * Set to true when the list asks for more rows. It is cleared only when a non-empty load-more
     * result is shown. The callbacks read it to choose between clearing and appending, and between
     * a dialog and a toast.
     */
    private boolean isLoadMore = false;
    /**
     * Taken from PillionMainSliderView.mActivity, not from getActivity(), and used for the
     * adapter, the header, the dialogs and the API handler.
     */
    private Activity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before initviews, which reads mView, and initviews must run before the header
        // and the listeners because it sets mActivity and the view fields they use.
        mView = inflater.inflate(R.layout.trip_history_screen, container, false);
        // initialize different UI views
        initviews();
        // Assign listeners to UI views
        assignClicks();
        // Manage Header view of screen
        manageHeaderOfScreen();
        // Api calling for trip history
        fetchTripHistory(false, false, "0");
        return mView;
    }


    /**
     * @param onRefresh        : true if pull to refresh activated
     * @param isLoadingProcess if activated loadmore for previous history
     * @param lastTripID       id of the last trip already loaded, "0" for the first page
     *
     * this function fetch the trip history of user
     */
    private void fetchTripHistory(boolean onRefresh, boolean isLoadingProcess, String lastTripID) {
        // The listener captures this call's onRefresh value, so each response is handled with its
        // own refresh flag, while isLoadMore is read from the field when the response arrives.
        new PillionTripHistoryAPIHandler(mActivity, onRefresh, isLoadingProcess, lastTripID, GlobalConfig.mTripHistoryLimit, ApiResponseListener(onRefresh));
    }

    /**
     * This function will manage header of screen and assign clicks to those UI views
     */
    private void manageHeaderOfScreen() {
        // this will initialize header view and inflate the view with layout file
        HeaderViewManager.getInstance().InitializeHeaderView(null, mView, ClickOfHeaderLeftRightView());
        // heading text set into header view
        HeaderViewManager.getInstance().setHeading(mActivity, true, mActivity.getResources().getString(R.string.tripHistory), false);
        // manage left side view of header
        HeaderViewManager.getInstance().setLeftSideHeaderView(true, false, R.drawable.menu, "");
        //  set right side view of header
        HeaderViewManager.getInstance().setRightSideHeaderView(false, false, 0, "");
    }

    /**
     * Assign it to header View which will handle clicks of its right and left side view
     *
     * @return HeaderViewClickListener
     */
    private HeaderViewClickListener ClickOfHeaderLeftRightView() {
        // The right-side click handler is empty; only the left icon does anything.
        HeaderViewClickListener mListener = new HeaderViewClickListener() {
            @Override
            public void onClickOfHeaderRightView() {
            }

            // Opens the sliding menu through PillionMainSliderView's static mSlideMenu.
            @Override
            public void onClickOfHeaderLeftView() {
                // on click of header's left side icon opening sliding menu
                PillionMainSliderView.mSlideMenu.open(false, true);
            }
        };
        return mListener;
    }

    /**
     * This function instantiate the view of xml files and other which globally declare above
     */
    private void initviews() {
        // Must be assigned before the adapter is created and before manageHeaderOfScreen reads
        // resources from it.
        mActivity = PillionMainSliderView.mActivity;
        // A fresh list per view, so rows from an earlier view of this fragment are not carried
        // over.
        mHistoryListModelsList = new ArrayList<>();
        // initialize different cell views using xml information
        tripList = (LoadMoreListView) mView.findViewById(R.id.trip_history_list);
        //pull to refresh UI Component
        mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.activity_main_swipe_refresh_layout);
        // colors for the progressbar
        mSwipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.red);
        // Shown when there is nothing to list, and hidden again once a first page or a refresh
        // returns rows.
        noDataText = (TextView) mView.findViewById(R.id.noDataText);
        // Initialize adapter for the view
        mTripListAdapter = new PillionTripHistoryListAdapter(mActivity);
        // Resets the shared cursor so that a newly created view does not continue paging from
        // where a previous instance stopped.
        lastTripID = "0";
    }

    /**
     * register listener for different views to handle click of that views
     */
    private void assignClicks() {
        // This fragment's own onRefresh handles the swipe gesture.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        tripList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The flag is set before the request so that the success callback appends to the
                // list instead of clearing it; lastTripID + "" just passes the cursor as a string.
                isLoadMore = true;
                fetchTripHistory(false, true, lastTripID + "");
            }
        });
    }

    /**
     * This is response listener, called by APIHandler, if service call is success can fail.
     *
     * @param onRefresh : true or false, true if current service called by pull to refresh
     */
    private WebAPIResponseListener ApiResponseListener(final boolean onRefresh) {
        WebAPIResponseListener mListener = new WebAPIResponseListener() {
            @Override
            public void onSuccessOfResponse(Object... params) {
                // Both loading indicators are stopped before any parsing, so they also stop when
                // the JSON turns out to be malformed.
                mSwipeRefreshLayout.setRefreshing(false);
                tripList.onLoadMoreComplete();

                String response = params[0].toString();
                VVDNAndroidAppUtils.showInfoLog(TAG, response);
                // The rows are cleared unless this is a load-more that is not a refresh. For
                // example, a first page of 10 rows followed by a load-more of 10 leaves 20 rows,
                // and all 20 are handed to the adapter.
                if (mHistoryListModelsList != null) {
                    if (!isLoadMore || onRefresh) {// if refreshing or get first data set
                        mHistoryListModelsList.clear();
                    }

                }
                try {
                    // A malformed body or a missing "data" key throws into the catch below; by
                    // then the list may already be cleared, but the views are not updated.
                    JSONObject mResponseJson = new JSONObject(params[0].toString());
                    //Array of list containing details about Trip history
                    JSONArray mDataJsonArray = mResponseJson.getJSONArray("data");
                    VVDNAndroidAppUtils.showLog(TAG, " Array Length :" + mDataJsonArray.length());
                    // Each array element becomes one model; any key that is absent leaves that
                    // model field at its default.
                    for (int i = 0; i < mDataJsonArray.length(); i++) {
                        RiderTripHistoryListModel mTripHistoryListModel = new RiderTripHistoryListModel();
                        JSONObject mJsonObject = mDataJsonArray.getJSONObject(i);
                        // setting values into bean class to further proceed for sending to adapter
                        if (mJsonObject.has("rider_name")) {
                            mTripHistoryListModel.setRider_name(mJsonObject.getString("rider_name"));
                        }
                        if (mJsonObject.has("rider_gender")) {
                            mTripHistoryListModel.setRider_gender(mJsonObject.getString("rider_gender"));
                        }
                        if (mJsonObject.has("rider_email")) {
                            mTripHistoryListModel.setRider_email(mJsonObject.getString("rider_email"));
                        }
                        if (mJsonObject.has("rider_image")) {
                            mTripHistoryListModel.setRider_image(mJsonObject.getString("rider_image"));
                        }
                        if (mJsonObject.has("rider_rating")) {
                            mTripHistoryListModel.setRider_rating(mJsonObject.getString("rider_rating"));
                        }
                        if (mJsonObject.has("pillion_lat")) {
                            mTripHistoryListModel.setPillion_lat(mJsonObject.getString("pillion_lat"));
                        }
                        if (mJsonObject.has("pillion_long")) {
                            mTripHistoryListModel.setPillion_long(mJsonObject.getString("pillion_long"));
                        }
                        if (mJsonObject.has("pillion_des_lat")) {
                            mTripHistoryListModel.setPillion_des_lat(mJsonObject.getString("pillion_des_lat"));
                        }
                        if (mJsonObject.has("pillion_des_long")) {
                            mTripHistoryListModel.setPillion_des_long(mJsonObject.getString("pillion_des_long"));
                        }
                        if (mJsonObject.has("pillion_origin_address")) {
                            mTripHistoryListModel.setPillion_origin_address(mJsonObject.getString("pillion_origin_address"));
                        }
                        if (mJsonObject.has("pillion_dest_add")) {
                            mTripHistoryListModel.setPillion_dest_add(mJsonObject.getString("pillion_dest_add"));
                        }
                        if (mJsonObject.has("trip_amount")) {
                            mTripHistoryListModel.setTrip_amount(mJsonObject.getString("trip_amount"));
                        }
                        if (mJsonObject.has("trip_distance")) {
                            // An empty distance becomes 0.0, and so does an unparsable one after
                            // its stack trace is printed. For example, "3.5" gives 3.5 and "abc"
                            // gives 0.0.
                            String distance = mJsonObject.getString("trip_distance");
                            if (distance == null || distance.equals("")) {
                                mTripHistoryListModel.setTrip_distance(0.0);
                            } else {
                                double dist = 0.0;
                                try {
                                    dist = Double.parseDouble(distance);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                mTripHistoryListModel.setTrip_distance(dist);
                            }
                        }
                        if (mJsonObject.has("date")) {
                            mTripHistoryListModel.setDate(mJsonObject.getString("date"));
                        }
                        if (mJsonObject.has("trip_mode")) {
                            mTripHistoryListModel.setTrip_mode(mJsonObject.getString("trip_mode"));
                        }
                        if (mJsonObject.has("request_start_meter")) {
                            mTripHistoryListModel.setRequest_start_meter(mJsonObject.getString("request_start_meter"));
                        }
                        if (mJsonObject.has("request_end_meter")) {
                            mTripHistoryListModel.setRequest_end_meter(mJsonObject.getString("request_end_meter"));
                        }
                        if (mJsonObject.has("bike_type")) {
                            mTripHistoryListModel.setBike_type(mJsonObject.getString("bike_type"));
                        }
                        if (mJsonObject.has("trip_id")) {
                            mTripHistoryListModel.setTrip_id(mJsonObject.getString("trip_id"));
                            // Only the final element's trip_id becomes the cursor. If the ids
                            // arrive as 45, 44, 43, the next load-more sends "43". If the final
                            // element has no trip_id, the previous cursor is kept.
                            if (i == mDataJsonArray.length() - 1) {
                                lastTripID = mJsonObject.getString("trip_id");
                                VVDNAndroidAppUtils.showLog(TAG, " last trip ID: " + lastTripID);
                            }
                        }
                        if (mJsonObject.has("request_status")) {
                            mTripHistoryListModel.setRequest_status(mJsonObject.getString("request_status"));
                        }
                        if (mJsonObject.has("rider_id")) {
                            mTripHistoryListModel.setRider_id(mJsonObject.getString("rider_id"));
                        }
                        if (mJsonObject.has("support_status")) {
                            // Read as an int, so a value JSONObject cannot convert throws
                            // JSONException and aborts the parsing of the whole response.
                            mTripHistoryListModel.setSupport_status(mJsonObject.getInt("support_status"));
                        }
                        if (mJsonObject.has("amount_type")) {
                            mTripHistoryListModel.setAmount_type(mJsonObject.getString("amount_type"));
                        }
                        if (mJsonObject.has("trip_status")) {
                            mTripHistoryListModel.setPillion_trip_status(mJsonObject.getString("trip_status"));
                        }
                        if (mJsonObject.has("ride_duration")) {
                            mTripHistoryListModel.setRide_duration(mJsonObject.getString("ride_duration"));
                        }
                        // Added even when none of the keys were present, so every array element
                        // yields one row.
                        mHistoryListModelsList.add(mTripHistoryListModel);
                    }
                    // Condition checks that any fragment has been added over the backstack
                    if (PillionMainSliderView.mFragmentStack.lastElement() instanceof PillionTripHistory) {
                        // The list is created in initviews, so this check and the empty check
                        // below decide what is shown.
                        if (mHistoryListModelsList != null) {
                            if (!mHistoryListModelsList.isEmpty()) {
                                VVDNAndroidAppUtils.showLog(TAG, " List Length :" + mHistoryListModelsList.size());
                                // The load-more path updates the attached adapter and notifies it
                                // without calling setAdapter again; this is the only place
                                // isLoadMore is cleared.
                                if (isLoadMore && !onRefresh) {  // not refreshing and loading old data
                                    isLoadMore = false;
                                    mTripListAdapter.addUpdateDataIntoList(mHistoryListModelsList, onRefresh);
                                    mTripListAdapter.notifyDataSetChanged();
                                } else {
                                    // The first-page and refresh path swaps the no-data text for
                                    // the list and attaches the adapter again with the cleared and
                                    // refilled rows.
                                    VVDNAndroidAppUtils.showLog(TAG, "updating adapter");
                                    noDataText.setVisibility(View.GONE);
                                    tripList.setVisibility(View.VISIBLE);
                                    mTripListAdapter.addUpdateDataIntoList(mHistoryListModelsList, onRefresh);
                                    tripList.setAdapter(mTripListAdapter);
                                }
                            } else {
                                // Reached when the response's "data" array was empty and the list
                                // had been cleared, so the no-data text replaces the list.
                                VVDNAndroidAppUtils.showLog(TAG, "No Trip History Found");
                                noDataText.setVisibility(View.VISIBLE);
                                tripList.setVisibility(View.GONE);
                            }
                        } else {
                            VVDNAndroidAppUtils.showErrorLog(TAG, "mHistoryListModelsList is null ");
                        }
                    } else {
                        VVDNAndroidAppUtils.showLog(TAG, "current view has been replaced");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailOfResponse(Object... params) {
                // on failure removing loading progressbar
                mSwipeRefreshLayout.setRefreshing(false);
                // Both indicators are stopped on failure too, so the next pull or scroll can start
                // a new request.
                tripList.onLoadMoreComplete();
                // Display no data view on failure
                if (!isLoadMore) {
                    noDataText.setVisibility(View.VISIBLE);
                }
                // The numeric code is extracted from the raw failure payload by
                // WebserviceAPISuccessFailManager.
                int response_code = WebserviceAPISuccessFailManager.getInstance().getReponseMessageCode(params[0].toString());

                // Condition checks that any fragment has been added over the backstack
                if (PillionMainSliderView.mFragmentStack.lastElement() instanceof PillionTripHistory) {
                    // Code 117 is handled as an empty result: a "No history found" dialog on a
                    // first load or refresh, and a toast when paging past the end. Code 125 leads
                    // to session expiry, and any other code leads to a retry prompt.
                    if (response_code == 117) {

                        if (!isLoadMore) {
                            AppDialogUtils.showMessageChooseDialog(mActivity, "No history found",
                                    mActivity.getResources().getString(R.string.ok), null);
                        } else {
                            VVDNAndroidAppUtils.showToast(mActivity, "No More History available");

                        }
                    } else if (response_code == 125) {
                        // invalid session
                        AppDialogUtils.onSessionExpired(mActivity);
                    } else {
                        // Any other failure code only asks the user to try again; nothing is
                        // retried automatically.
                        AppDialogUtils.showMessageChooseDialog(mActivity, "Please try again",
                                mActivity.getResources().getString(R.string.ok), null);
                    }
                } else {
                    // Messages are skipped when another fragment is on top of the stack, so this
                    // screen does not raise dialogs over a different screen.
                    VVDNAndroidAppUtils.showLog(TAG, "current view has been replaced");
                }
            }


        };

        return mListener;
    }


    /**
     * A callback registered by SwipeRefreshLayout.
     */
    @Override
    public void onRefresh() {
        // A refresh restarts from cursor "0" with onRefresh true, so the success callback clears
        // the rows. The shared cursor is not reset here; it is overwritten by the trip_id of the
        // last row in the refresh response.
        fetchTripHistory(true, false, "0");
    }
}
