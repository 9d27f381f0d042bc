/*
 * Drives a list of available riders: each row shows the rider's name, vehicle name, distance, star
 * rating and picture, taken from the AvailableDriversData list passed to addUpdateDataIntoList.
 * getView inflates a row only once and keeps its views in a Viewholder tag, so recycled rows skip
 * the lookups. A picture is read from the nearby_riders folder on external storage when
 * VVDNAndroidAppUtils reports it present. Otherwise GetUserImageAPIHandler is started, and the
 * listener built by ResponseListner fills the row when the handler reports back.
 */
package com.app.bike.pillion.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.app.bike.Model.AvailableDriversData;
import com.app.bike.R;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.view.custom.RoundedImageView;
import com.app.bike.webservice.GetUserImageAPIHandler;
import com.app.bike.webservice.ihelper.WebAPIResponseListener;

import java.io.File;
import java.util.ArrayList;

public class PillionAvailableDriverAdapter extends BaseAdapter {
	Activity mActivity;
	ArrayList<AvailableDriversData> arr;
	LayoutInflater layoutInflater;
	private class Viewholder {
		TextView driverName;
		TextView bikeName;
		TextView distance;
		RatingBar rating_bar;
		RoundedImageView rider_image_view;
	}
	String TAG = PillionAvailableDriverAdapter.class.getSimpleName();
	public PillionAvailableDriverAdapter(Activity context) {
		mActivity = context;
	}

	/**
	 * Stores the caller's list itself, not a copy, and does not notify the list view; it must be
	 * called before getCount, since arr holds no list until then.
	 */
	public void addUpdateDataIntoList(
			ArrayList<AvailableDriversData> arrayList) {
		arr = arrayList;
	}

	@Override
	public int getCount() {
		return arr.size();
	}

	@Override
	public Object getItem(int position) {
		return arr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Viewholder viewholder;
		if (convertView == null) {
			// Inflation and view lookups happen only for a fresh row.
			layoutInflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.available_drivers_row,
					null);
			viewholder = new Viewholder();
			viewholder.driverName = (TextView) convertView
					.findViewById(R.id.tv_driverName);
			viewholder.bikeName = (TextView) convertView
					.findViewById(R.id.tv_bike_name);
			viewholder.distance = (TextView) convertView
					.findViewById(R.id.tv_distance_driver_away);
			viewholder.rating_bar= (RatingBar)convertView.findViewById(R.id.rating_bar);
			viewholder.rider_image_view = (RoundedImageView)convertView.findViewById(R.id.driverImage);
			// The rating bar's progress drawable is a LayerDrawable; layer 2 (the filled stars)
			// and layer 0 (the background) are tinted with SRC_ATOP, once per inflated row.
			LayerDrawable stars = (LayerDrawable)viewholder.rating_bar.getProgressDrawable();
			stars.getDrawable(2).setColorFilter(Color.parseColor("#f9b248"), PorterDuff.Mode.SRC_ATOP);
			stars.getDrawable(0).setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
			convertView.setTag(viewholder);
		} else {
			viewholder = (Viewholder) convertView.getTag();
		}
		// A recycled row is bound again to this position's rider.
		viewholder.driverName.setText(arr.get(position).getRider_name());
		viewholder.bikeName.setText(arr.get(position).getVehicle_name());
		
		// A null or empty distance gives 0.0, which prints as 0.00 M; any other value must parse
		// as a double or this throws.
		String distance = arr.get(position).getDistance();
		double dist = 0.0;
		if(distance!=null && !distance.isEmpty()){
			dist = Double.parseDouble(distance);
		}
		
		// distances below one kilometre are shown in metres
		if(dist<1){
			// For example "0.35" becomes 350.00 M, while "2.5" takes the else branch and prints
			// 2.50 Km.
			dist = dist*1000;
			viewholder.distance.setText(String.format("%.02f",dist)+" M");
		}else{
			viewholder.distance.setText(String.format("%.02f",dist)+" Km");
		}
		// An empty rating shows as 0; any other rating string must parse as a float, as this
		// call sits outside the try block below.
		Float rating = arr.get(position).getRider_rating().isEmpty() ? 0f : Float.parseFloat(arr.get(position).getRider_rating());
		VVDNAndroidAppUtils.showLog(TAG, "rating is :"+rating);
		viewholder.rating_bar.setRating(rating);
		
		String rider_image =arr.get(position).getRider_image();
		if(rider_image.isEmpty())
		{
			viewholder.rider_image_view.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.user));
		}else{
			
			try {
				// Spaces become %20 before the string is logged, turned into a file name and
				// passed to the download handler.
				rider_image = rider_image.replace(" ", "%20");
				VVDNAndroidAppUtils.showLog(TAG, rider_image);
				
				boolean isFromNearbyRiders = true;
				// This name is both the cache check and the file name under nearby_riders, and it
				// goes to the listener so that the listener reads the same file.
				final String rider_img = VVDNAndroidAppUtils.getRiderName(rider_image);
				if (VVDNAndroidAppUtils.checkIfImageAlreadyExists(rider_img))
				{
					File file = new File(Environment.getExternalStorageDirectory() + "/.Pick_Up/pillion/nearby_riders");
					File file_img = new File(file,rider_img);
					VVDNAndroidAppUtils.showLog(TAG, "pic from NEARBY_RIDERS_IMAGES folder " + file_img);
					Bitmap bmp = BitmapFactory.decodeFile(file_img.getAbsolutePath());
					viewholder.rider_image_view.setImageBitmap(bmp);
				}else {
					new GetUserImageAPIHandler(mActivity, rider_image, rider_img, isFromNearbyRiders,
							ResponseListner(viewholder , rider_img));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return convertView;
	}
	/**
	 * Binds a listener to one row's Viewholder and file name. On success it decodes that file from
	 * nearby_riders only if it now exists, and otherwise changes nothing; on failure it shows the
	 * default user drawable.
	 */
	private WebAPIResponseListener ResponseListner(final Viewholder viewholder, final String rider_img_name) {
		WebAPIResponseListener mApiResponseListener = new WebAPIResponseListener() {

			@Override
			public void onSuccessOfResponse(Object... arguments) {
				File file = new File(Environment.getExternalStorageDirectory() + "/.Pick_Up/pillion/nearby_riders");
				File file_img = new File(file,rider_img_name);
				VVDNAndroidAppUtils.showLog(TAG, "pic from NEARBY_RIDERS_IMAGES folder " + file_img);
				if (file_img.exists())
				{
					Bitmap bmp = BitmapFactory.decodeFile(file_img.getAbsolutePath());
					viewholder.rider_image_view.setImageBitmap(bmp);
				}
			}
			@Override
			public void onFailOfResponse(Object... arguments) {
				viewholder.rider_image_view.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.user));
				}
		};
		return mApiResponseListener;

	}
}
