/*
 * Turns a list of RiderTripHistoryListModel trips into history rows for the pillion user,
 * formatting each raw string or number in getView. Data arrives through addUpdateDataIntoList,
 * which either replaces the list or appends only trips whose id is not yet present. That method
 * does not call notifyDataSetChanged, so the caller has to do so after each update. Each row shows
 * the rider photo and name, the origin, a destination or cancel message chosen by trip status,
 * distance, weekday, date and time, duration, fare, meter readings for trip mode "l", and a
 * support icon that opens PillionSupportScreen for that trip.
 */
package com.app.bike.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bike.Model.RiderTripHistoryListModel;
import com.app.bike.R;
import com.app.bike.iclasses.AppHelper;
import com.app.bike.pillion.PillionMainSliderView;
import com.app.bike.pillion.PillionSupportScreen;
import com.app.bike.prefrence.SessionManager;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.view.custom.RoundedImageView;

import java.util.ArrayList;

public class PillionTripHistoryListAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private Context context;
    /**
     * Scratch fields overwritten on every getView call; they hold no state from one row to the
     * next.
     */
    String final_set_date = "";
    ArrayList<RiderTripHistoryListModel> mTripHistoryList;
    String Amount = "";
    private String TAG = PillionTripHistoryListAdapter.class.getSimpleName();

    public PillionTripHistoryListAdapter(Activity activity) {
        this.context = activity;
        try {
            mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds to the list when one exists and isNeedToUpdate is false. Otherwise the incoming list
     * replaces it. Each incoming item is added only when no existing item has the same trip id.
     */
    public void addUpdateDataIntoList(ArrayList<RiderTripHistoryListModel> modelMyLinkedVehicles, boolean isNeedToUpdate) {
        if (mTripHistoryList != null && !isNeedToUpdate) {

            // The inner scan runs over mTripHistoryList as it grows, so a trip id repeated within
            // the incoming batch is kept only at its first occurrence.
            for (int k = 0; k < modelMyLinkedVehicles.size(); k++) {
                boolean exists = false;
                for (RiderTripHistoryListModel item : mTripHistoryList) {
                    if (item.getTrip_id().equals(modelMyLinkedVehicles.get(k).getTrip_id())) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    mTripHistoryList.add(modelMyLinkedVehicles.get(k));
                }
            }
        } else {
            // The caller's list object itself is stored, so later merges add to that same list.
            mTripHistoryList = modelMyLinkedVehicles;
        }
    }

    @Override
    public int getCount() {
        return mTripHistoryList != null ? mTripHistoryList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mTripHistoryList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // Views are inflated only when nothing is recycled; the ViewHolder constructor stores
        // itself as the tag read back below.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context.getApplicationContext(), R.layout.trip_history_row, null);
            holder = new ViewHolder(convertView);
        }
        holder = (ViewHolder) convertView.getTag();

        if (mTripHistoryList != null) {

            String RiderImage = mTripHistoryList.get(position).getRider_image();
            if (RiderImage != null && !RiderImage.equals("")) {
                // The image is loaded through the slider activity, so nothing is loaded when that
                // activity is null.
                if (PillionMainSliderView.mActivity != null) {

                    VVDNAndroidAppUtils.setRiderImages(RiderImage, true, holder.trip_driver_image, PillionMainSliderView.mActivity);
                }
            } else {

                VVDNAndroidAppUtils.showLog(TAG, "no Image");
                holder.trip_driver_image.setImageDrawable(null);
                holder.trip_driver_image.setBackgroundResource(R.drawable.user);
            }

            holder.driver_name.setText(mTripHistoryList.get(position).getRider_name());
            holder.source_address_tv.setText(mTripHistoryList.get(position).getPillion_origin_address());


            // Any status other than 1006 is shown as a cancelled trip
            if (mTripHistoryList.get(position).getPillion_trip_status().equals("1006")) {
                // Status 1006 shows the destination in white after the "to" label. Other statuses
                // make the label invisible, which keeps its space in the layout.
                holder.to_tv.setVisibility(View.VISIBLE);
                holder.destination_address_tv.setTextColor(context.getResources().getColor(R.color.white));
                holder.destination_address_tv.setText(mTripHistoryList.get(position).getPillion_dest_add());

            } else {

                holder.to_tv.setVisibility(View.INVISIBLE);
                holder.destination_address_tv.setTextColor(context.getResources().getColor(R.color.red));
                // Status 1007 picks the trip_cancel_rider text, and every other status except 1006
                // falls through to trip_cancel_pillion.
                if (mTripHistoryList.get(position).getPillion_trip_status().equals("1007")) {

                    holder.destination_address_tv.setText(context.getResources().getString(R.string.trip_cancel_rider));

                } else {
                    holder.destination_address_tv.setText(context.getResources().getString(R.string.trip_cancel_pillion));

                }
            }


            double dis_val = mTripHistoryList.get(position).getTrip_distance();
            // Distance is in meters: up to and including 1000 it stays in meters, and above that
            // it is divided by 1000, both with two decimals. For example, 1000 shows "1000.00 M"
            // and 2500 shows "2.50 Km".
            if (dis_val <= 1000) {
                holder.trip_distance_tv.setText(String.format("%.02f", dis_val) + " M");
            } else {
                double valInkM = dis_val / 1000;
                holder.trip_distance_tv.setText(String.format("%.02f", valInkM) + " Km");
            }

            String mDate = mTripHistoryList.get(position).getDate();
            if (mDate != null && !mDate.equals("")) {
                // The date string holds epoch seconds. It is multiplied by 1000 for DateFormat,
                // which takes milliseconds, and "EEEE" gives the full weekday name placed before
                // the date and time. The whole text is then upper-cased.
                Long timestamp = Long.parseLong(mDate);

                String convert_mdate = VVDNAndroidAppUtils.convertTimeStampToDateMonthFirst(timestamp);
                VVDNAndroidAppUtils.showLog(TAG, " month first " + convert_mdate);
                CharSequence sequence1 = DateFormat.format("EEEE", timestamp * 1000L);
                String actual_day_name = sequence1.toString();
                String locatTime = VVDNAndroidAppUtils.convertTimeStampToTime(timestamp);
                final_set_date = actual_day_name + " " + convert_mdate + " " + locatTime;
                holder.trip_date_tv.setText(final_set_date.toString().toUpperCase().trim());
            }


            String ride_duration = mTripHistoryList.get(position).getRide_duration();
            VVDNAndroidAppUtils.showLog(TAG, "Duration " + ride_duration);
            // Duration is in seconds and is cut to whole seconds before splitting. For example,
            // 45.7 shows "45 Sec", 120 shows "2 Min 0 Sec", 3600 shows "1 Hrs", 3630 shows "1 Hrs
            // 30 Sec", 7320 shows "2 Hrs 2 Min" and 3725 shows "1 Hrs 2 Min 5 Sec". Zero parts are
            // dropped only in the hour range, and an empty string shows "0".
            if (!ride_duration.isEmpty()) {
                double ride_duration_1 = Double.parseDouble(ride_duration);
                if (ride_duration_1 < 60) {
                    int final_dur_1 = (int) ride_duration_1;
                    holder.trip_duration_tv.setText(final_dur_1 + " Sec");

                } else if (ride_duration_1 < 3600) {
                    int final_dur_2 = (((int) ride_duration_1) / 60);
                    int final_dur_3 = (((int) ride_duration_1) % 60);
                    holder.trip_duration_tv.setText(final_dur_2 + " Min " + final_dur_3 + " Sec");

                } else {
                    // final_dur_4 is whole hours and final_dur_5 the leftover seconds, which are
                    // split again into minutes and seconds when they reach 60.
                    int final_dur_4 = (((int) ride_duration_1) / 3600);
                    int final_dur_5 = (((int) ride_duration_1) % 3600);
                    if (final_dur_5 != 0) {
                        if (final_dur_5 >= 60) {
                            int final_dur_6 = (((int) final_dur_5 / 60));
                            int final_dur_7 = (((int) final_dur_5) % 60);
                            if (final_dur_7 != 0) {
                                holder.trip_duration_tv.setText(final_dur_4 + " Hrs " + final_dur_6 + " Min " + final_dur_7 + " Sec");
                            } else {
                                holder.trip_duration_tv.setText(final_dur_4 + " Hrs " + final_dur_6 + " Min");
                            }

                        } else {
                            holder.trip_duration_tv.setText(final_dur_4 + " Hrs " + final_dur_5 + " Sec");
                        }

                    } else {
                        holder.trip_duration_tv.setText(final_dur_4 + " Hrs");
                    }
                }

            } else {
                holder.trip_duration_tv.setText("0");
            }

            Amount = mTripHistoryList.get(position).getTrip_amount();
            // The fare is prefixed with the model's amount-type text and shown with two decimals;
            // for example, an amount of "12.5" shows as the type text followed by "12.50".
            if (Amount != null && !Amount.equals("")) {
                double TripAmount = Double.parseDouble(Amount);
                VVDNAndroidAppUtils.showVerboseLog(TAG, "amount_type :" + mTripHistoryList.get(position).getAmount_type());
                holder.trip_fare_tv.setText(mTripHistoryList.get(position).getAmount_type() + String.format("%.02f", TripAmount));
            } else {
                holder.trip_fare_tv.setText("" + Amount);
            }
            // Meter readings appear only for trip mode "l", in any case. The start and end strings
            // are meters, converted to kilometres and printed with Java's default double
            // formatting, so 12500 shows "12.5 Km".
            if (!mTripHistoryList.get(position).getTrip_mode().equalsIgnoreCase("l")) {

                holder.meter_rl.setVisibility(View.GONE);

            } else {
                holder.meter_rl.setVisibility(View.VISIBLE);
                String start_meter = mTripHistoryList.get(position).getRequest_start_meter();
                String end_meter = mTripHistoryList.get(position).getRequest_end_meter();

                double start_km = Double.parseDouble(start_meter) / 1000;
                double end_km = Double.parseDouble(end_meter) / 1000;

                holder.meter_start_reading.setText(start_km + " " + "Km");
                holder.meter_end_reading.setText(end_km + " " + "Km");
            }

            // A support status of 1 makes the icon active. Its click opens the support screen with
            // this trip's trip_id and rider_id, but only when the session's login type is the
            // pillion type.
            if (mTripHistoryList.get(position).getSupport_status() == 1) {
                holder.support_icon.setBackgroundResource(R.drawable.support_icon);
                holder.support_icon_layout.setClickable(true);
                holder.support_icon_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (SessionManager.getInstance(context).getLoginType() == AppHelper.PILLION_LOGIN_TYPE) {
                            Fragment support_screen = new PillionSupportScreen();
                            Bundle args1 = new Bundle();
                            args1.putString("trip_id", mTripHistoryList.get(position).getTrip_id());
                            args1.putString("rider_id", mTripHistoryList.get(position).getRider_id());
                            support_screen.setArguments(args1);
                            PillionMainSliderView.mMainSliderViewInstance.pushFragment(support_screen);
                        }
                    }
                });

            } else {

                // Any other support status shows the grey icon and turns clicking off.
                holder.support_icon.setBackgroundResource(R.drawable.support_gray);
                holder.support_icon_layout.setClickable(false);
            }

        }

        return convertView;
    }

    class ViewHolder {

        RelativeLayout support_icon_layout;
        RoundedImageView trip_driver_image;
        TextView driver_name;
        TextView source_address_tv;
        TextView destination_address_tv;
        TextView trip_date_tv;
        TextView trip_fare_tv;
        TextView trip_distance_tv;
        TextView to_tv;
        TextView trip_duration_tv;
        ImageView support_icon;
        RelativeLayout meter_rl;
        TextView meter_start_reading;
        TextView meter_end_reading;

        public ViewHolder(View view) {
            trip_driver_image = (RoundedImageView) view.findViewById(R.id.trip_driver_image);
            driver_name = (TextView) view.findViewById(R.id.driver_name);
            source_address_tv = (TextView) view.findViewById(R.id.source_address_tv);
            destination_address_tv = (TextView) view.findViewById(R.id.destination_address_tv);
            trip_date_tv = (TextView) view.findViewById(R.id.trip_date_tv);
            trip_fare_tv = (TextView) view.findViewById(R.id.trip_fare_tv);
            trip_distance_tv = (TextView) view.findViewById(R.id.trip_distance_tv);
            trip_duration_tv = (TextView) view.findViewById(R.id.trip_duration_tv);
            to_tv = (TextView) view.findViewById(R.id.to_tv);
            support_icon = (ImageView) view.findViewById(R.id.support_icon);
            support_icon_layout = (RelativeLayout) view.findViewById(R.id.support_icon_layout);
            meter_rl = (RelativeLayout) view.findViewById(R.id.meter_rl);
            meter_end_reading = (TextView) view.findViewById(R.id.meter_end_reading);
            meter_start_reading = (TextView) view.findViewById(R.id.meter_start_reading);


            // Storing the holder as the tag lets getView fetch it from recycled rows without
            // repeating the findViewById lookups.
            view.setTag(this);
        }
    }
}
