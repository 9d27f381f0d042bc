/*
 * Backs a trip-history list with row views that show each trip's pillion photo and name, origin,
 * destination or cancel text, date, distance, duration, fare, optional meter readings and a
 * support icon. Callers feed trips through addUpdateDataIntoList, which either replaces the list
 * or appends unseen trip ids. The list view then calls getCount and getView, which fill recycled
 * rows through a ViewHolder kept in each row's tag. Image loading, default drawables and support
 * navigation go through whichever of the two static slider-view activities is set, checking the
 * lite-mode one first.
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
import com.app.bike.rider.RiderMainSliderView;
import com.app.bike.rider.RiderSupportScreen;
import com.app.bike.rider.liteMode.RiderLiteModeMainSliderView;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.view.custom.RoundedImageView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class TripHistoryListAdapter extends BaseAdapter {


    private LayoutInflater mLayoutInflater;
    /**
     * Shared across rows and rebuilt inside getView for each row that has a date, so it only ever
     * holds the last formatted date.
     */
    String final_set_date = "";
    /**
     * Stays null until the first addUpdateDataIntoList call; getCount reports 0 while it is null.
     */
    ArrayList<RiderTripHistoryListModel> mTripHistoryList = null;
    private Context context;
    private String TAG = TripHistoryListAdapter.class.getSimpleName();

    /**
     * The activity is kept as the context used for inflation and for reading colours and strings;
     * a failing inflater lookup is only printed.
     */
    public TripHistoryListAdapter(Activity activity) {
        context = activity;
        try {
            mLayoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no current list, or with refrsh true, the incoming list reference itself becomes the
     * adapter's list. Otherwise each incoming trip is appended only when no held trip has an equal
     * trip id. Because appended trips join the held list at once, a repeated id inside the
     * incoming list is also dropped: ids A,B,B onto held A adds just one B. No change notification
     * is sent from here.
     */
    public void addUpdateDataIntoList(ArrayList<RiderTripHistoryListModel> mTripList, boolean refrsh) {

        if(mTripHistoryList != null && !refrsh){
            VVDNAndroidAppUtils.showLog(TAG,"Plus Data :"+mTripHistoryList.size());
            // append only the trips that are not already in the list
            for(int i = 0 ; i < mTripList.size() ;i++){
                boolean exists = false;
                for(int j = 0 ; j < mTripHistoryList.size() ;j++){
                    if(mTripHistoryList.get(j).getTrip_id().equals(mTripList.get(i).getTrip_id())){
                        exists = true;
                        break;
                    }
                }
                if(!exists){
                    mTripHistoryList.add(mTripList.get(i));
                }
            }
        }else{
                VVDNAndroidAppUtils.showLog(TAG," Refreshed data ");
            mTripHistoryList =  mTripList;
        }
    }

    @Override
    public int getCount() {
        return mTripHistoryList != null ? mTripHistoryList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mTripHistoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift whenever the list is replaced or
        // appended to.
        return position;
    }


    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder holder;

        // A new row is inflated only when the list view has no recycled one to reuse.
        if (view == null) {
            view = View.inflate(context.getApplicationContext(), R.layout.trip_history_row, null);
            // the holder stores itself as the view's tag
            new ViewHolder(view);

        }
        // Recycled rows already carry their holder, so this lookup serves both new and reused
        // rows.
        holder = (ViewHolder) view.getTag();

        if (mTripHistoryList != null) {


            String imgUrl = mTripHistoryList.get(position).getPillion_image();

            // A non-empty URL is loaded through the lite-mode activity if it is set, else through
            // the main one; with neither set the image is left as it was.
            if (imgUrl != null && !imgUrl.equals(""))  {
                if(RiderLiteModeMainSliderView.mActivity!=null) {
                    VVDNAndroidAppUtils.setRiderImages(imgUrl, true, holder.trip_driver_image, RiderLiteModeMainSliderView.mActivity);
                }else if(RiderMainSliderView.mActivity!=null){
                    VVDNAndroidAppUtils.setRiderImages(imgUrl, true, holder.trip_driver_image, RiderMainSliderView.mActivity);
                }
             } else {

                 // On this path the URL is always null or empty, so the default user drawable is
                 // set, again through whichever slider activity is present.
                 if(imgUrl == null || imgUrl.isEmpty()){
                     if(RiderLiteModeMainSliderView.mActivity!=null) {
                         holder.trip_driver_image.setImageDrawable(RiderLiteModeMainSliderView.mActivity.getResources().getDrawable(R.drawable.user));
                     }else if(RiderMainSliderView.mActivity!=null){
                         holder.trip_driver_image.setImageDrawable(RiderMainSliderView.mActivity.getResources().getDrawable(R.drawable.user));

                     }
                 }else{
                     VVDNAndroidAppUtils.showLog(TAG,"no Image");
                 }

            }

            holder.driver_name.setText(mTripHistoryList.get(position).getPillion_name());
            holder.source_address_tv.setText(mTripHistoryList.get(position).getTrip_origin_address());

            // Only status "1006" shows the destination in white with the "to" label visible. Any
            // other status hides the label and shows red cancel text, choosing the rider string
            // for "1007" and the pillion string for every other value.
            if(mTripHistoryList.get(position).getRider_trip_status().equals("1006"))
            {

                holder.to_tv.setVisibility(View.VISIBLE);

                holder.destination_address_tv.setTextColor(context.getResources().getColor(R.color.white));
                holder.destination_address_tv.setText(mTripHistoryList.get(position).getTrip_dest_add());

            }else{

                holder.to_tv.setVisibility(View.INVISIBLE);

                holder.destination_address_tv.setTextColor(context.getResources().getColor(R.color.red));

               if(mTripHistoryList.get(position).getRider_trip_status().equals("1007")){
                    holder.destination_address_tv.setText(context.getResources().getString(R.string.trip_cancel_rider));
                }else {
                   holder.destination_address_tv.setText(context.getResources().getString(R.string.trip_cancel_pillion));
               }
            }
             // Distances up to and including 1000 are shown in metres, larger ones in kilometres,
             // both with two decimals: 850 gives "850.00 M" and 2500 gives "2.50 Km".
             double distance = mTripHistoryList.get(position).getTrip_distance();
              if (distance <= 1000) {

                holder.trip_distance_tv.setText(String.format("%.02f", distance) + " M");

            } else {

                distance= distance/1000;
                holder.trip_distance_tv.setText(String.format("%.02f", distance) + " Km");
            }


            String time = null;
            time  = mTripHistoryList.get(position).getDate();


            // The stored date is a seconds timestamp parsed as a long, so non-numeric text throws
            // here. DateFormat needs milliseconds, hence the multiply by 1000. The weekday,
            // month-first date and local time are joined with spaces and shown upper-cased.
            if (time != null && !time.equals("")) {
                Long timeStamp = Long.parseLong(time);
                String monthFirst = VVDNAndroidAppUtils.convertTimeStampToDateMonthFirst(timeStamp);
                VVDNAndroidAppUtils.showLog(TAG, " month first " + monthFirst);
                String dayOfTheWeek = (String) DateFormat.format("EEEE", timeStamp * 1000L);
                String Localtime = VVDNAndroidAppUtils.convertTimeStampToTime(timeStamp);
                final_set_date = dayOfTheWeek + " " + monthFirst + " "+Localtime;


                holder.trip_date_tv.setText(final_set_date.toString().toUpperCase().trim());

            }
            double final_duration =0;

            String rupeeStr  = "\u20B9";

            try {
                byte[] bytes = rupeeStr.getBytes("UTF-8");
                new String( bytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String duration = mTripHistoryList.get(position).getRide_duration();
            VVDNAndroidAppUtils.showLog(TAG,"Duration "+duration);
            // The duration is in seconds and must parse as a double. Under 60 it shows whole
            // seconds, so 45.7 gives "45 Sec". Under 3600 it splits into minutes and seconds, so
            // 125 gives "2 Min 5 Sec". Empty text shows "0".
            if (!duration.isEmpty()) {

                double dur = Double.parseDouble(duration);
                if (dur < 60) {
                    int sec  = (int)dur;
                    holder.trip_duration_tv.setText(sec +" Sec");

                }else if(dur < 3600){
                    int   final_dur = (int)dur/60;
                    int point = (int)dur%60;
                    holder.trip_duration_tv.setText(final_dur + " Min "+point + " Sec");
                }else{



                    int hours = (int)(dur / 3600);
                    int remainder = (int)dur % 3600;
                    if(remainder != 0){
                        if(remainder >= 60){
                            int min = remainder / 60;
                            int afterMin = remainder % 60;
                            if(afterMin != 0){
                                holder.trip_duration_tv.setText(hours + " Hrs "+min + " Min"+afterMin+" Sec");
                            }
                        }else{
                            holder.trip_duration_tv.setText(hours + " Hrs "+remainder + " Min");
                        }
                    }else{
                        holder.trip_duration_tv.setText(hours + " Hrs");
                    }

                    // The text left showing is decimal hours with two places: 5400 seconds gives
                    // "1.50 Hrs".
                    final_duration = dur / 3600;
                    holder.trip_duration_tv.setText(String.format("%.02f", final_duration) + " Hrs");
                }
            } else {
                holder.trip_duration_tv.setText("0");
            }

            String Amount = mTripHistoryList.get(position).getTrip_amount();
            // A non-empty amount is parsed and given two decimals after the amount-type prefix, so
            // "120" gives prefix plus "120.00". An empty or null amount is appended as it stands.
            if (Amount != null && !Amount.equals("")) {

                double amt = Double.parseDouble(Amount);

                holder.trip_fare_tv.setText(mTripHistoryList.get(position).getAmount_type()+String.format("%.02f", amt) + "");

            }else{
                holder.trip_fare_tv.setText(mTripHistoryList.get(position).getAmount_type()+Amount);
            }
            VVDNAndroidAppUtils.showLog(TAG,"" + mTripHistoryList.get(position).getSupport_status());
            // Meter readings appear only for trip mode "l", compared without regard to case; every
            // other mode hides the meter block.
            if(!mTripHistoryList.get(position).getTrip_mode().equalsIgnoreCase("l")) {
                holder.meter_rl.setVisibility(View.GONE);
               }
                else {
                    holder.meter_rl.setVisibility(View.VISIBLE);
                // Both readings must parse as numbers. They are divided by 1000 and printed with
                // Java's default double text, so "12500" shows "12.5 Km" with no fixed decimals.
                String start = mTripHistoryList.get(position).getRequest_start_meter();
                String end = mTripHistoryList.get(position).getRequest_end_meter();
                double s = Double.parseDouble(start);
                double d = Double.parseDouble(end);
                s = s/1000;
                d= d /1000;
                holder.meter_start_reading.setText(s+" Km");
                holder.meter_end_reading.setText(d+" Km");
            }
            // Only a support status of 1 shows the active icon and attaches a click listener; any
            // other value shows the gray icon and marks the layout unclickable.
            if (mTripHistoryList.get(position).getSupport_status() == 1) {

                holder.support_icon.setBackgroundResource(R.drawable.support_icon);

                holder.support_icon_layout.setClickable(true);

                holder.support_icon_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The listener captures this row's position and passes that trip's trip_id
                        // and pillion_id to the support screen. The screen is pushed on the
                        // lite-mode slider instance when its activity is set, and on the main
                        // slider instance otherwise.
                        Fragment riderSupportFrag = new RiderSupportScreen();
                        Bundle oBundle = new Bundle();
                        oBundle.putString("trip_id",mTripHistoryList.get(position).getTrip_id());
                        oBundle.putString("pillion_id",mTripHistoryList.get(position).getPillion_id());
                        riderSupportFrag.setArguments(oBundle);

                        if(RiderLiteModeMainSliderView.mActivity!=null) {
                            RiderLiteModeMainSliderView.mMainSliderViewInstance.pushFragment(riderSupportFrag);
                        }else {
                            RiderMainSliderView.mMainSliderViewInstance.pushFragment(riderSupportFrag);
                        }
                    }
                });
            }
            else {
                holder.support_icon.setBackgroundResource(R.drawable.support_gray);

                holder.support_icon_layout.setClickable(false);

            }
        }

        return view;
    }

    /**
     * Looks up each row child once when the row is inflated and stores itself as the row's tag, so
     * reused rows skip the findViewById calls.
     */
    class ViewHolder {


        public ViewHolder(View oView) {

            trip_driver_image = (RoundedImageView) oView.findViewById(R.id.trip_driver_image);
            support_icon = (ImageView) oView.findViewById(R.id.support_icon);
            driver_name = (TextView) oView.findViewById(R.id.driver_name);
            source_address_tv = (TextView) oView.findViewById(R.id.source_address_tv);
            to_tv = (TextView) oView.findViewById(R.id.to_tv);
            support_icon_layout = (RelativeLayout) oView.findViewById(R.id.support_icon_layout);
            destination_address_tv = (TextView) oView.findViewById(R.id.destination_address_tv);
            trip_date_tv = (TextView) oView.findViewById(R.id.trip_date_tv);
            trip_fare_tv = (TextView) oView.findViewById(R.id.trip_fare_tv);
            trip_distance_tv = (TextView) oView.findViewById(R.id.trip_distance_tv);
            trip_duration_tv = (TextView) oView.findViewById(R.id.trip_duration_tv);
            meter_rl = (RelativeLayout) oView.findViewById(R.id.meter_rl);
            meter_end_reading = (TextView) oView.findViewById(R.id.meter_end_reading);
            meter_start_reading = (TextView) oView.findViewById(R.id.meter_start_reading);
            // Setting the tag here is what lets getView read the holder back with getTag, both for
            // new rows and for reused ones.
            oView.setTag(this);
        }
        RoundedImageView trip_driver_image;

        ImageView support_icon;

        TextView driver_name;
        TextView source_address_tv;

        TextView to_tv;

        RelativeLayout support_icon_layout;

        TextView destination_address_tv;
        TextView trip_date_tv;
        TextView trip_fare_tv;
        TextView trip_distance_tv;
        TextView trip_duration_tv;
        RelativeLayout meter_rl;
        TextView meter_end_reading,meter_start_reading;

    }
}
