/*
 * Shows the rider's trip history as a paged, pull-to-refresh list inside a fragment, fetching each
 * page through RiderTripHistoryAPIHandler and parsing the JSON reply into
 * RiderTripHistoryListModel rows. onCreateView sets up the views, listeners and header, then asks
 * for the first page with offset "0". Pull-to-refresh asks for "0" again with onRefresh true, and
 * load-more sends lastTripID, which the success callback sets from the last row of each page. The
 * shared isLoadMore flag decides whether a reply replaces or extends the list and whether the
 * adapter is rebound or only notified. Replies touch the screen only while this fragment is on top
 * of the fragment stack of the slider chosen by the ride mode in SessionManager.
 */
package com.app.bike.rider;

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
import com.app.bike.adapter.TripHistoryListAdapter;
import com.app.bike.control.HeaderViewManager;
import com.app.bike.iHelper.HeaderViewClickListener;
import com.app.bike.prefrence.SessionManager;
import com.app.bike.pulltorefresh.LoadMoreListView;
import com.app.bike.rider.liteMode.RiderLiteModeMainSliderView;
import com.app.bike.utils.AppDialogUtils;
import com.app.bike.utils.GlobalConfig;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.webservice.RiderTripHistoryAPIHandler;
import com.app.bike.webservice.control.WebserviceAPISuccessFailManager;
import com.app.bike.webservice.ihelper.WebAPIResponseListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is used to show rider trip historyList.
 *
 */
public class RiderTripHistory extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Log tag passed to every VVDNAndroidAppUtils log call in this class.
     */
    private String TAG = RiderTripHistory.class.getSimpleName();
    /**
     * Created once in initviews and kept across pages; it is set on the list for a first or
     * refreshed page and only notified for a load-more page.
     */
    private TripHistoryListAdapter mTripListAdapter;
    /**
     * Taken from the static activity of whichever slider view is set, not from getActivity(); the
     * normal-mode slider wins when both are set.
     */
    private Activity mActivity;
    private View mView;
    TextView noDataText;
    /**
     * Parsed rows of the current history; emptied before a first or refreshed page is parsed and
     * extended by each load-more page.
     */
    ArrayList<RiderTripHistoryListModel> mHistoryListModelsList;
    private LoadMoreListView tripList;
    /**
     * Set to true in onLoadMore before the request, and set to false again only in the success
     * path, after a load-more page that leaves the list non-empty.
     */
    private boolean isLoadMore = false;
    /**
     * Paging offset sent with load-more requests; "0" asks for the first page. For example, if the
     * last row of a page has trip_id "57", the next load-more sends "57".
     */
    private String lastTripID = "0";
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * This method inflates the trip history screen and loads the first page.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.trip_history_screen, container, false);
        // Must run first, because assignClicks, manageHeaderOfScreen and the reply callbacks use
        // the views, adapter and activity it sets.
        initviews();
        assignClicks();
        manageHeaderOfScreen();
        // The first page is requested last, after the listeners and views are ready for the
        // callback.
        fetchTripHistory(false, false, "0");

        return mView;
    }

    /**
     * {@link RiderTripHistoryAPIHandler } - Trip History
     *
     * @param onRefresh
     * @param loadMore
     * @param lastTripId
     */
    private void fetchTripHistory(boolean onRefresh, boolean loadMore, String lastTripId) {
        // The handler instance is not kept. Its reply arrives through the listener built by
        // ApiResponseListener, which captures onRefresh so the callback can tell a pull-to-refresh
        // apart. The page size comes from GlobalConfig.mTripHistoryLimit.
        new RiderTripHistoryAPIHandler(mActivity, onRefresh, loadMore, lastTripId, GlobalConfig.mTripHistoryLimit,
                ApiResponseListener(onRefresh));
    }

    /**
     * This method is used to manage header of this screen.
     */
    private void manageHeaderOfScreen() {
        // Binds the shared header manager to this fragment's view and routes header taps to the
        // listener below.
        HeaderViewManager.getInstance().InitializeHeaderView(null, mView,
                ClickOfHeaderLeftRightView());
        HeaderViewManager.getInstance().setHeading(mActivity, true,
                mActivity.getResources().getString(R.string.tripHistory), false);

        // The left side shows the menu icon that opens the slide menu; the right side is hidden
        // with no icon or text.
        HeaderViewManager.getInstance().setLeftSideHeaderView(true, false,
                R.drawable.menu, "");
        HeaderViewManager.getInstance().setRightSideHeaderView(false, false, 0,
                "");
    }

    /**
     * This method is called for click of the left header view
     *
     * @return
     */
    private HeaderViewClickListener ClickOfHeaderLeftRightView() {
        // Only the left tap does anything; the right tap is empty because the right header view is
        // hidden.
        HeaderViewClickListener mListener = new HeaderViewClickListener() {
            @Override
            public void onClickOfHeaderRightView() {

            }

            @Override
            public void onClickOfHeaderLeftView() {

                // The ride mode is compared, ignoring case, with the lite-mode string resource.
                // The same test picks the fragment stack in both reply callbacks.
                if (SessionManager.getInstance(mActivity).getRideMode().equalsIgnoreCase(mActivity.getString(R.string.lite_mode_save))) // Lite Mode
                {
                    RiderLiteModeMainSliderView.mSlideMenu.open(false, true);
                } else // Normal Mode
                {
                    RiderMainSliderView.mSlideMenu.open(false, true);
                }
            }
        };
        return mListener;
    }

    /**
     * This method is used to init views.
     */
    private void initviews() {
        // Prefers the normal-mode slider's activity and falls back to the lite-mode one; if
        // neither is set, mActivity keeps its earlier value.
        if (RiderMainSliderView.mActivity != null) {
            mActivity = RiderMainSliderView.mActivity;
        } else if (RiderLiteModeMainSliderView.mActivity != null) {
            mActivity = RiderLiteModeMainSliderView.mActivity;
        }
        // A fresh list each time the view is created, so rows from an earlier view are not kept.
        mHistoryListModelsList = new ArrayList<RiderTripHistoryListModel>();
        tripList = (LoadMoreListView) mView.findViewById(R.id.trip_history_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.activity_main_swipe_refresh_layout);
        // The refresh spinner cycles through these three colors.
        mSwipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.red);
        noDataText = (TextView) mView.findViewById(R.id.noDataText);
        // Built after mActivity is chosen, because the adapter receives it.
        mTripListAdapter = new TripHistoryListAdapter(mActivity);
        // Resets the offset because a fragment instance can outlive its view, so a recreated view
        // starts again from the first page.
        lastTripID = "0";
    }

    /**
     * This method is used to set click listeners.
     */
    private void assignClicks() {
        // Pull-to-refresh calls this fragment's onRefresh, which reloads from offset "0".
        mSwipeRefreshLayout.setOnRefreshListener(this);

        tripList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The flag is set before the request so that the callback treats the reply as a
                // page to append rather than a replacement.
                isLoadMore = true;
                fetchTripHistory(false, true, "" + lastTripID);
            }
        });
    }

    /**
     * This method provide response callback of success or failure of webservice API.
     *
     * @param onRefresh
     * @return
     */
    private WebAPIResponseListener ApiResponseListener(final boolean onRefresh) {
        WebAPIResponseListener mListener = new WebAPIResponseListener() {
            @Override
            public void onSuccessOfResponse(Object... object) {
                // Both spinners are stopped first, so every reply ends the loading indicators
                // whatever it contains.
                mSwipeRefreshLayout.setRefreshing(false);
                tripList.onLoadMoreComplete();
                // The first callback argument is the raw response text; its string form is parsed
                // as JSON below.
                String response = object[0].toString();
                VVDNAndroidAppUtils.showInfoLog(TAG, response);
                if (mHistoryListModelsList != null) {
                    // A first load or a pull-to-refresh starts from an empty list, while a
                    // load-more page is added after the earlier rows. The adapter holds this same
                    // list, so it finds the earlier rows already there and adds none twice.
                    if (!isLoadMore || onRefresh) {
                        mHistoryListModelsList.clear();
                    }
                }

                try {
                    // If the body is not JSON or has no "data" array, a JSONException jumps to the
                    // catch. The list may already be cleared, but the views are left as they were.
                    JSONObject mjsonObject = new JSONObject(response);
                    JSONArray mDataJsonArray = mjsonObject.getJSONArray("data");
                    VVDNAndroidAppUtils.showLog(TAG, " Array Length :" + mDataJsonArray.length());
                    // Each array element becomes one model. Keys that are missing are skipped, so
                    // those model fields keep their default values.
                    for (int i = 0; i < mDataJsonArray.length(); i++) {
                        RiderTripHistoryListModel mTripHistoryListModel = new RiderTripHistoryListModel();
                        JSONObject mJsonObject = mDataJsonArray.getJSONObject(i);

                        // Every field is copied only when its key is present, so a partial object
                        // still produces a row.
                        if (mJsonObject.has("trip_status")) {
                            mTripHistoryListModel.setRider_trip_status(mJsonObject.getString("trip_status"));
                        }
                        if (mJsonObject.has("pillion_name")) {
                            mTripHistoryListModel.setPillion_name(mJsonObject.getString("pillion_name"));
                        }
                        if (mJsonObject.has("pillion_id")) {
                            mTripHistoryListModel.setPillion_id(mJsonObject.getString("pillion_id"));
                        }
                        if (mJsonObject.has("pillion_gender")) {
                            mTripHistoryListModel.setPillion_gender(mJsonObject.getString("pillion_gender"));
                        }
                        if (mJsonObject.has("pillion_email")) {
                            mTripHistoryListModel.setPillion_image(mJsonObject.getString("pillion_email"));
                        }
                        if (mJsonObject.has("pillion_image")) {
                            mTripHistoryListModel.setPillion_image(mJsonObject.getString("pillion_image"));
                        }
                        if (mJsonObject.has("pillion_rating")) {
                            mTripHistoryListModel.setPillion_rating(mJsonObject.getString("pillion_rating"));
                        }
                        if (mJsonObject.has("trip_lat")) {
                            mTripHistoryListModel.setTrip_lat(mJsonObject.getString("trip_lat"));
                        }
                        if (mJsonObject.has("trip_long")) {
                            mTripHistoryListModel.setTrip_long(mJsonObject.getString("trip_long"));
                        }
                        if (mJsonObject.has("trip_des_lat")) {
                            mTripHistoryListModel.setTrip_des_lat(mJsonObject.getString("trip_des_lat"));
                        }
                        if (mJsonObject.has("trip_des_long")) {
                            mTripHistoryListModel.setTrip_des_long(mJsonObject.getString
                                    ("trip_des_long"));
                        }
                        if (mJsonObject.has("trip_origin_address")) {
                            mTripHistoryListModel.setTrip_origin_address(mJsonObject.getString
                                    ("trip_origin_address"));
                        }
                        if (mJsonObject.has("trip_dest_add")) {
                            mTripHistoryListModel.setTrip_dest_add(mJsonObject.getString
                                    ("trip_dest_add"));
                        }
                        if (mJsonObject.has("amount_type")) {
                            mTripHistoryListModel.setAmount_type(mJsonObject.getString
                                    ("amount_type"));
                        }
                        if (mJsonObject.has("trip_amount")) {
                            mTripHistoryListModel.setTrip_amount(mJsonObject.getString
                                    ("trip_amount"));
                        }
                        if (mJsonObject.has("trip_distance")) {
                            String distance = mJsonObject.getString
                                    ("trip_distance");
                            // An empty or missing distance becomes 0.0. Any other text that is not
                            // a number also becomes 0.0.
                            if (distance != null && !distance.equals("")) {
                                double dist;
                                try {
                                    dist = Double.parseDouble(distance);
                                } catch (NumberFormatException e) {
                                    dist = 0.0;
                                }
                                mTripHistoryListModel.setTrip_distance(dist);
                            } else {
                                mTripHistoryListModel.setTrip_distance(0.0);
                            }

                        }
                        if (mJsonObject.has("date")) {
                            mTripHistoryListModel.setDate(mJsonObject.getString
                                    ("date"));
                        }
                        if (mJsonObject.has("bike_type")) {
                            mTripHistoryListModel.setBike_type(mJsonObject.getString
                                    ("bike_type"));
                        }
                        // Only the final element of the page moves the offset. If that element has
                        // no trip_id, lastTripID keeps the value from the page before.
                        if (mJsonObject.has("trip_id")) {
                            mTripHistoryListModel.setTrip_id(mJsonObject.getString
                                    ("trip_id"));
                            // The last trip ID is used as the offset for the next page
                            if (i == mDataJsonArray.length() - 1) {
                                lastTripID = mJsonObject.getString("trip_id");
                                VVDNAndroidAppUtils.showLog(TAG, " last trip ID: " + lastTripID);
                            }
                        }
                        if (mJsonObject.has("support_status")) {
                            // Read with getInt, so a value that is not numeric throws
                            // JSONException. That stops parsing partway: the rows already added
                            // stay in the list, but the views are not updated.
                            mTripHistoryListModel.setSupport_status(mJsonObject.getInt("support_status"));
                        }
                        if (mJsonObject.has("trip_mode")) {
                            mTripHistoryListModel.setTrip_mode(mJsonObject.getString(
                                    "trip_mode"));
                        }
                        if (mJsonObject.has("request_start_meter")) {
                            mTripHistoryListModel.setRequest_start_meter(mJsonObject.getString("request_start_meter"));
                        }
                        if (mJsonObject.has("request_end_meter")) {
                            mTripHistoryListModel.setRequest_end_meter(mJsonObject.getString("request_end_meter"));
                        }
                        if (mJsonObject.has("ride_duration")) {
                            mTripHistoryListModel.setRide_duration(mJsonObject.getString("ride_duration"));
                        }
                        // The model is added even when none of the keys were present.
                        mHistoryListModelsList.add(mTripHistoryListModel);
                    }

                    // The screen is updated only if this fragment is the top element of the active
                    // slider's stack, so a late reply does not change a screen that has already
                    // been replaced.
                    if (SessionManager.getInstance(mActivity).getRideMode().equalsIgnoreCase(mActivity.getString(R.string.lite_mode_save))) // Lite Mode
                    {
                        // Check is there any fragment is on the top of this fragment
                        if (RiderLiteModeMainSliderView.mFragmentStack.lastElement() instanceof RiderTripHistory) {
                            if (mHistoryListModelsList != null) {
                                // For a first or refreshed page, an empty list means the reply had
                                // no rows. For a load-more page, earlier rows remain, so the list
                                // is empty only if no rows have arrived at all.
                                if (!mHistoryListModelsList.isEmpty()) {
                                    VVDNAndroidAppUtils.showLog(TAG, " List Length :" + mHistoryListModelsList.size());
                                    // setting adapter to listview
                                    if (!isLoadMore) {
                                        VVDNAndroidAppUtils.showLog(TAG, "updating adapter");
                                        noDataText.setVisibility(View.GONE);
                                        tripList.setVisibility(View.VISIBLE);
                                        // onRefresh is passed through so the adapter can treat
                                        // refreshed data differently from appended data.
                                        mTripListAdapter.addUpdateDataIntoList(mHistoryListModelsList, onRefresh);
                                        tripList.setAdapter(mTripListAdapter);
                                    } else {
                                        isLoadMore = false;
                                        mTripListAdapter.addUpdateDataIntoList(mHistoryListModelsList, onRefresh);
                                        mTripListAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    VVDNAndroidAppUtils.showLog(TAG, "No Trip History Found");
                                    // The no-data text and the list are shown one at a time, never
                                    // both.
                                    noDataText.setVisibility(View.VISIBLE);
                                    tripList.setVisibility(View.GONE);
                                }
                            } else {
                                VVDNAndroidAppUtils.showErrorLog(TAG, "mHistoryListModelsList is null ");
                            }
                        } else {
                            VVDNAndroidAppUtils.showLog(TAG, "This View is Replaced with another view");
                        }

                    } else // Normal Mode
                    {
                        // Check is there any fragment is on the top of this fragment
                        if (RiderMainSliderView.mFragmentStack.lastElement() instanceof RiderTripHistory) {
                            if (mHistoryListModelsList != null) {
                                if (!mHistoryListModelsList.isEmpty()) {
                                    VVDNAndroidAppUtils.showLog(TAG, " List Length :" + mHistoryListModelsList.size());
                                    // setting adapter to listview
                                    if (!isLoadMore || onRefresh) {
                                        VVDNAndroidAppUtils.showLog(TAG, "updating adapter");
                                        noDataText.setVisibility(View.GONE);
                                        tripList.setVisibility(View.VISIBLE);
                                        mTripListAdapter.addUpdateDataIntoList(mHistoryListModelsList, onRefresh);
                                        tripList.setAdapter(mTripListAdapter);
                                    } else {
                                        isLoadMore = false;
                                        mTripListAdapter.addUpdateDataIntoList(mHistoryListModelsList, onRefresh);
                                        mTripListAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    VVDNAndroidAppUtils.showLog(TAG, "No Trip History Found");
                                    noDataText.setVisibility(View.VISIBLE);
                                    tripList.setVisibility(View.GONE);
                                }
                            } else {
                                VVDNAndroidAppUtils.showErrorLog(TAG, "mHistoryListModelsList is null ");
                            }
                        } else {
                            VVDNAndroidAppUtils.showLog(TAG, "This View is Replaced with another view");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailOfResponse(Object... object) {
                mSwipeRefreshLayout.setRefreshing(false);
                tripList.onLoadMoreComplete();

                // Outside load-more, the no-data text is shown before the response code is
                // checked, so it stays visible even when the view has been replaced.
                if (!isLoadMore) {
                    noDataText.setVisibility(View.VISIBLE);
                }
                if (SessionManager.getInstance(mActivity).getRideMode().equalsIgnoreCase(mActivity.getString(R.string.lite_mode_save))) // Lite Mode
                {
                    // Check is there any fragment is on the top of this fragment
                    if (RiderLiteModeMainSliderView.mFragmentStack.lastElement() instanceof RiderTripHistory) {

                        // The manager pulls a numeric code out of the failure payload, and the
                        // branches below act on that code.
                        int response_code = WebserviceAPISuccessFailManager.getInstance().getReponseMessageCode(object[0].toString());
                        // With code 117, a first page shows a dialog and the no-data text. A
                        // load-more page hides the no-data text and shows a toast instead, since
                        // rows are already on screen.
                        if (response_code == 117) {
                            if (!isLoadMore) {
                                noDataText.setVisibility(View.VISIBLE);
                                AppDialogUtils.showMessageChooseDialog(mActivity, "No history found", mActivity.getResources().getString(R.string.ok), null);

                            } else {
                                noDataText.setVisibility(View.GONE);
                                VVDNAndroidAppUtils.showToast(mActivity, "No More History available");
                            }
                        } else if (response_code == 125) {
                            // With code 125, the response is handed to
                            // AppDialogUtils.onSessionExpired with no other view changes.
                            AppDialogUtils.onSessionExpired(mActivity);

                        } else {
                            // For any other code, a failed load-more only hides the no-data text,
                            // while a failed first page or refresh shows a retry dialog.
                            if (isLoadMore) {
                                noDataText.setVisibility(View.GONE);
                            } else {
                                String message = "Please try again";
                                AppDialogUtils.showMessageChooseDialog(mActivity, message, mActivity.getResources().getString(R.string.ok), null);
                                noDataText.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        VVDNAndroidAppUtils.showLog(TAG, "This View is Replaced with another view");
                    }

                } else // Normal Mode
                {
                    // Check is there any fragment is on the top of this fragment
                    if (RiderMainSliderView.mFragmentStack.lastElement() instanceof RiderTripHistory) {

                        // The normal-mode failure handling repeats the lite-mode branches, using
                        // the normal slider's stack for the top-fragment check.
                        int response_code = WebserviceAPISuccessFailManager.getInstance().getReponseMessageCode(object[0].toString());
                        if (response_code == 117) {
                            if (!isLoadMore) {
                                noDataText.setVisibility(View.VISIBLE);
                                AppDialogUtils.showMessageChooseDialog(mActivity, "No history found", mActivity.getResources().getString(R.string.ok), null);

                            } else {
                                noDataText.setVisibility(View.GONE);
                                VVDNAndroidAppUtils.showToast(mActivity, "No More History available");
                            }
                        } else if (response_code == 125) {
                            AppDialogUtils.onSessionExpired(mActivity);

                        } else {
                            if (isLoadMore) {
                                noDataText.setVisibility(View.GONE);
                            } else {
                                String message = "Please try again";
                                AppDialogUtils.showMessageChooseDialog(mActivity, message, mActivity.getResources().getString(R.string.ok), null);
                                noDataText.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        VVDNAndroidAppUtils.showLog(TAG, "This View is Replaced with another view");
                    }
                }
            }
        };
        return mListener;
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from offset "0" with onRefresh true and loadMore false. It
        // does not change isLoadMore, which the success callback reads to decide whether to clear
        // the list.
        fetchTripHistory(true, false, "0");
    }
}
