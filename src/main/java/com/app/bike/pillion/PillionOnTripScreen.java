/*
 * Shows the pillion's view of an active ride. The screen has a map with the rider's bike, the
 * pickup point and the drop point, along with the rider's name, rating, vehicle and photo, call
 * and SMS shortcuts, and a header button that either cancels the ride or opens an SOS dialog. All
 * trip data is read from the PillionCheckTripStatusModel singleton. Its status code (1002, 1003,
 * 1005 or other) picks the header, the right-button action and which after* method draws the map.
 * onCreateView wires the views, installs a new SupportMapFragment, and 500 ms later reads the map
 * and calls onMapLoad. The map, markers, destination coordinates and two camera flags are static,
 * so later calls and other classes reuse them.
 */
package com.app.bike.pillion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bike.Model.PillionCheckTripStatusModel;
import com.app.bike.Model.UpdateLatLngModel;
import com.app.bike.R;
import com.app.bike.control.AddressToLatitudeAndLongitude;
import com.app.bike.control.DrawPathControl;
import com.app.bike.control.HeaderViewManager;
import com.app.bike.control.PillionCheckTripParser;
import com.app.bike.control.PillionCheckTripStatusControl;
import com.app.bike.iHelper.ChoiceDialogClickListener;
import com.app.bike.iHelper.DestinationAddressHelper;
import com.app.bike.iHelper.HeaderViewClickListener;
import com.app.bike.prefrence.SessionManager;
import com.app.bike.utils.AppDialogUtils;
import com.app.bike.utils.GlobalConfig;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.view.custom.RoundedImageView;
import com.app.bike.webservice.PillionCancelTripAPIHandler;
import com.app.bike.webservice.PillionChangeDestinationHandler;
import com.app.bike.webservice.PillionOnTripSOSAPIHandler;
import com.app.bike.webservice.control.WebserviceAPISuccessFailManager;
import com.app.bike.webservice.ihelper.WebAPIResponseListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;

/**
 * The fragment is its own click listener for the call, SMS and drop-point rows. getInstance and
 * initViews share one static reference to an instance.
 */
public class PillionOnTripScreen  extends  Fragment implements View.OnClickListener{

	/**
	 * Set in showDataonMapView after the 500 ms delay. It is static so the static
	 * zoomToUSerLocation and other classes can reach it. The after* methods, resetMapView and
	 * zoomToUSerLocation skip their map work while it is null.
	 */
	public  static GoogleMap mGoogleMapView;
	/**
	 * True means the next camera-change event comes from a move made by this code and should be
	 * swallowed. zoomToUSerLocation and the location-button listener set it, and the camera
	 * listener clears it.
	 */
	private   static  boolean  isCamraChange =true;
	/**
	 * Becomes true when a camera change arrives while isCamraChange is false, that is, a move this
	 * code did not announce. While it is true, zoomToUSerLocation leaves the camera alone.
	 */
	private  static boolean  isMapDrag =false;
	private SupportMapFragment supportMapFragmentInstacne;
	RelativeLayout onTripPillion_rl_callDriver,onTripPillion_rl_smsDriver,dropPoint_layout, onTripPillion_rl_driverDetail;
	RoundedImageView onTripPillion_driverImage;
	RatingBar onTripPillion_rating_bar;
	/**
	 * Copied from PillionMainSliderView.mActivity in initViews. Dialogs, API handlers,
	 * SessionManager and intents here use it rather than getActivity().
	 */
	public static Activity mActivity;
	private  View mView;
	
	TextView onTripPillon_tv_driverName,onTripPillion_tv_bike_nmbr,onTripPillon_tv_bike_name,meter_reading_value;
	/**
	 * bikeMarker is the rider in status 1002. pickUpMarker is a pin in 1002/1003 and the rider's
	 * bike icon otherwise. pillionDestMarker is the red drop pin. Every setter removes the old
	 * marker before adding the new one.
	 */
	public static Marker bikeMarker,pickUpMarker,pillionDestMarker;
	/**
	 * Hold the last geocoded drop point. The address listener writes them, and responseListner
	 * copies them into the model only when the server accepts the change.
	 */
	public static double dest_latitude,dest_longitude;
	public static  LatLng  dest_latLng ;
	static String TAG =PillionOnTripScreen.class.getSimpleName();
	AutoCompleteTextView dropPoint_editText,picknUpPoint_editText;
	/**
	 * Text of the last address returned by the destination picker. It is sent with the
	 * change-destination request.
	 */
	public static String  destination_address="";
	/**
	 * getInstance creates this on demand, and initViews overwrites it with the instance actually
	 * being shown. drawPathOnMap passes it to DrawPathControl.
	 */
	private static PillionOnTripScreen mPillionOnTripScreen;

    PillionCheckTripStatusControl mPillionCheckTripStatusControl;

	int status;
	double dest_lat,dest_long;
	/**
	 * Pickup coordinates are fields, not locals, so an after* call that finds no saved start point
	 * reuses values from an earlier call. Zero means they were never set.
	 */
	double pick_up_lat,pick_up_long,pillion_dest_lat=0.0,pillion_dest_long=0.0;
	String startTripLat,startTripLng;
	String startLat,startLng;
	MarkerOptions pillionDestMarkerOpt;
	/**
	 * Status captured when the header was built. Later model changes don't update it, and it is
	 * only logged.
	 */
	int riderStatus=0;
	LatLng pickUpLatLng;
	RelativeLayout meter_rl;
	LatLng pillion_dest_latLng;

	private String rider_image_path="";
	/**
	 * Shared by both marker branches of setMarkerOnMap; only the latest options object is kept.
	 */
	MarkerOptions marker;
	/**
	 * The order matters. initViews sets mActivity and finds the views that manageHeading,
	 * assignClicks and the map setup use afterwards. The map is not ready yet when this returns.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView=inflater.inflate(R.layout.pillion_on_trip_screen, container, false);
		 initViews();
		manageHeading();
		assignClicks();
		 InitializeMapView();
		return mView;
	}
	
	/**
	 * Lazily creates an instance when none exists. initViews later replaces it with whichever
	 * instance the framework inflated.
	 */
	public static PillionOnTripScreen  getInstance(){
		if( mPillionOnTripScreen ==null){
			mPillionOnTripScreen =new PillionOnTripScreen();
		}
		return mPillionOnTripScreen;
	}

	
	/**
	 * Binds the views and fills them from the trip model. It starts check-trip polling only when
	 * GlobalConfig.mAPIPollingTimerForCheckTrip is null, and locks the slider's left menu while
	 * this screen is up.
	 */
	public void initViews(){
		mActivity =PillionMainSliderView.mActivity;
		this.mPillionOnTripScreen =this;
		// A new control per created view. The cancel listener later stops polling through this
		// same object.
		mPillionCheckTripStatusControl=new PillionCheckTripStatusControl(mActivity);
		if( GlobalConfig.mAPIPollingTimerForCheckTrip ==null){
			VVDNAndroidAppUtils.showLog(TAG,"Starting polling");
			mPillionCheckTripStatusControl.startPillionCheckTripStatusPolling();
		}

		PillionMainSliderView.mMainSliderViewInstance.StopLeftSlidingMenu();
		onTripPillion_rl_callDriver=(RelativeLayout)mView.findViewById(R.id.onTripPillion_rl_callDriver);
		onTripPillion_rl_smsDriver=(RelativeLayout)mView.findViewById(R.id.onTripPillion_rl_smsDriver);
		onTripPillion_rating_bar=(RatingBar)mView.findViewById(R.id.onTripPillion_rating_bar);
		onTripPillon_tv_driverName=(TextView)mView.findViewById(R.id.onTripPillon_tv_driverName);
		onTripPillon_tv_bike_name=(TextView)mView.findViewById(R.id.onTripPillon_tv_bike_name);
		onTripPillion_tv_bike_nmbr=(TextView)mView.findViewById(R.id.onTripPillion_tv_bike_nmbr);
		onTripPillion_driverImage=(RoundedImageView)mView.findViewById(R.id.onTripPillion_driverImage);
		onTripPillion_rl_driverDetail=(RelativeLayout)mView.findViewById(R.id.onTripPillion_rl_driverDetail);
		meter_rl=(RelativeLayout)mView.findViewById(R.id.on_trip_meter_rl);
		meter_reading_value=(TextView)mView.findViewById(R.id.meter_reading_value);
		// Must run after meter_rl and meter_reading_value are found just above.
		setMeterReading();
		onTripPillion_rating_bar.setRating(PillionCheckTripStatusModel.getInstance().getRider_rating());
		LayerDrawable stars = (LayerDrawable) onTripPillion_rating_bar.getProgressDrawable();
		// Tints the layer at index 2 of the rating bar's progress drawable amber. The cast
		// requires that drawable to be a LayerDrawable.
		stars.getDrawable(2).setColorFilter(Color.parseColor("#f9b248"), PorterDuff.Mode.SRC_ATOP);
		onTripPillon_tv_driverName.setText(PillionCheckTripStatusModel.getInstance().getRider_name());
		onTripPillion_tv_bike_nmbr.setText(PillionCheckTripStatusModel.getInstance().getVehicle_number());
		onTripPillon_tv_bike_name.setText(PillionCheckTripStatusModel.getInstance().getVehicle_name());
		VVDNAndroidAppUtils.showLog(TAG,"image path is :"+PillionCheckTripStatusModel.getInstance().getRider_image());
		rider_image_path=PillionCheckTripStatusModel.getInstance().getRider_image();
		// A null or empty image path falls back to the bundled user drawable instead of loading
		// the rider image.
		if(rider_image_path==null || rider_image_path.isEmpty()){
			onTripPillion_driverImage.setImageDrawable(getResources().getDrawable(R.drawable.user));
		}
		else{
			VVDNAndroidAppUtils.setRiderImages(rider_image_path,true,onTripPillion_driverImage,mActivity);
		}
		dropPoint_editText = (AutoCompleteTextView) mView.findViewById(R.id.dropPoint_editText);
		picknUpPoint_editText= (AutoCompleteTextView) mView.findViewById(R.id.picknUpPoint_editText);

		dropPoint_layout = (RelativeLayout) mView.findViewById(R.id.dropPoint_layout);
		// Needs both address fields found first. It fills them from the model's pillion origin and
		// destination addresses.
		setPickUpandDrop();
		
	}



	/**
	 * The meter row is visible only when the trip mode equals "l" (ignoring case) and the status
	 * is 1005. Every other combination hides it.
	 */
	private void setMeterReading() {
		if(!PillionCheckTripStatusModel.getInstance().getTrip_mode().equalsIgnoreCase("l")){
				meter_rl.setVisibility(View.GONE);
		}
		else if(PillionCheckTripStatusModel.getInstance().getPillion_Trip_Status()==1005){
			meter_rl.setVisibility(View.VISIBLE);
			String meter =PillionCheckTripStatusModel.getInstance().getRequest_start_meter();
			// The start meter string is divided by 1000 and truncated toward zero. For example,
			// "12345" gives 12.345, shown as "12 Km".
			long sKm=(long) (Double.parseDouble(meter)/1000);
			meter_reading_value.setText(sKm+" Km");
		}
		else{
			meter_rl.setVisibility(View.GONE);
		}
	}

	public void setPickUpandDrop()
	{
		dropPoint_editText.setText(PillionCheckTripStatusModel.getInstance().getPillion_dest_add());
		picknUpPoint_editText.setText(PillionCheckTripStatusModel.getInstance().getPillion_org_add());
	}

	/**
	 * The drop row and its text field both open the destination picker. The driver-detail row has
	 * its listener cleared, so onClick never sees it.
	 */
	public void assignClicks(){
		onTripPillion_rl_callDriver.setOnClickListener(this);
		dropPoint_layout.setOnClickListener(this);
		dropPoint_editText.setOnClickListener(this);
		onTripPillion_rl_smsDriver.setOnClickListener(this);
		onTripPillion_rl_driverDetail.setOnClickListener(null);
	}

	/**
	 * Moves the existing rider marker to the model's latest rider position without recreating it.
	 * It skips when either coordinate string is null or empty, or parses to exactly 0.0. In status
	 * 1002 the rider is bikeMarker, in every other status pickUpMarker, so that one is moved. A
	 * null target marker means nothing moves, and a gps angle of exactly 0 keeps the previous
	 * rotation.
	 */
	public void UpdateRiderMarker(){
		if(PillionCheckTripStatusModel.getInstance().getRider_current_lat()!=null && PillionCheckTripStatusModel.getInstance().getRider_current_long()!=null && !PillionCheckTripStatusModel.getInstance().getRider_current_lat().isEmpty() && !PillionCheckTripStatusModel.getInstance().getRider_current_long().isEmpty()){
					double latitude = Double.parseDouble(PillionCheckTripStatusModel.getInstance().getRider_current_lat());
			        double longitude = Double.parseDouble(PillionCheckTripStatusModel.getInstance().getRider_current_long());
			        if(latitude != 0.0 && longitude != 0.0){
			        	LatLng pillionRiderUpdatingLatLng = new LatLng(latitude, longitude);
						if(PillionCheckTripStatusModel.getInstance().getPillion_Trip_Status()==1002){
							if(bikeMarker != null){
								AppDialogUtils.MoveMarkerToCurrentLocation(bikeMarker, pillionRiderUpdatingLatLng, false);
								float angle = PillionCheckTripStatusModel.getInstance().getRider_gps_angle();
								if(angle != 0.0f) {
									VVDNAndroidAppUtils.rotateMarker(bikeMarker,angle, mGoogleMapView);
								}
							}
						}

						else{
							if(pickUpMarker != null){
								AppDialogUtils.MoveMarkerToCurrentLocation(pickUpMarker, pillionRiderUpdatingLatLng, false);
								float angle = PillionCheckTripStatusModel.getInstance().getRider_gps_angle();
								if(angle != 0.0f){
									VVDNAndroidAppUtils.rotateMarker(pickUpMarker,angle, mGoogleMapView);
								}
							}

						}
					}
				}
	}
	

	/**
	 * Header text and right-button label follow the status. 1003 and 1002 each get their own
	 * heading and a Cancel button. 1005 and any other status get the on-trip heading and an SOS
	 * button. Nothing is set when mActivity is null.
	 */
	public void manageHeading(){
			riderStatus=PillionCheckTripStatusModel.getInstance().getPillion_Trip_Status();
			if(mActivity!=null){
				HeaderViewManager.getInstance().InitializeHeaderView(null,mView,ClickOfHeaderLeftView());
				switch(riderStatus){
					case  1003 :
						HeaderViewManager.getInstance().setHeading(mActivity,true,mActivity.getResources().getString(R.string.pillion_arrived_rider),true);
						HeaderViewManager.getInstance().setRightSideHeaderView(false, true, 0, mActivity.getResources().getString(R.string.cancel));
						break;

					case 1002:
						HeaderViewManager.getInstance().setHeading(mActivity,true,mActivity.getResources().getString(R.string.pillion_enroute),true);
						HeaderViewManager.getInstance().setRightSideHeaderView(false, true, 0, getResources().getString(R.string.cancel));
						break;

					case 1005:
						HeaderViewManager.getInstance().setHeading(mActivity,true,mActivity.getResources().getString(R.string.pillion_on_trip),true);
						HeaderViewManager.getInstance().setRightSideHeaderView(false, true, 0, mActivity.getString(R.string.sos));
						break;

					default:
						HeaderViewManager.getInstance().setHeading(mActivity,true,mActivity.getResources().getString(R.string.pillion_on_trip),true);
						HeaderViewManager.getInstance().setRightSideHeaderView(false, true, 0, mActivity.getString(R.string.sos));
						break;
				}
		}
	}

	/**
	 * Runs the first map drawing for the current status. Any status other than 1003 and 1005 is
	 * drawn the same way as 1002.
	 */
	public  void  onMapLoad(){
			switch(PillionCheckTripStatusModel.getInstance().getPillion_Trip_Status()){
				case 1002:
					afterJustRequestAccepted();
					break;
				case 1003 :
					afterRiderArrival();
					break;
				case 1005 :
					afterTripStarting();
					break;
					
				default :
					afterJustRequestAccepted();
					break;
			}
	}
	
	/**
	 * Only the right header button acts, and the left one does nothing. The right button's branch
	 * matches the label manageHeading chose for the same status.
	 */
	private HeaderViewClickListener   ClickOfHeaderLeftView() {
		HeaderViewClickListener mlClickListener = new HeaderViewClickListener() {
			

			@Override
			public void onClickOfHeaderRightView() {
				// Same split as the header: ask before cancelling the ride during statuses 1002
				// and 1003, otherwise SOS.
				if(PillionCheckTripStatusModel.getInstance().getPillion_Trip_Status()!=1002
						&& PillionCheckTripStatusModel.getInstance().getPillion_Trip_Status()!=1003){
					selectSosType();
				}
				else{
					// Cancelling asks yes/no first. Yes sends the cancel request with the device
					// position held in UpdateLatLngModel, and No does nothing.
					AppDialogUtils.showDialogWithOptions(mActivity,getResources().getString(R.string.pillion_cancel_ride),getResources().getString(R.string.yes),
							getResources().getString(R.string.no),new ChoiceDialogClickListener(){
								@Override
								public void onClickOfPositive() {
									// The outcome is handled by
									// pillionCancelTripAPIResponseListener.
									new PillionCancelTripAPIHandler(mActivity, UpdateLatLngModel.getInstance().getCurrent_latitude(),  UpdateLatLngModel.getInstance().getCurrent_longitude(), 2,false,pillionCancelTripAPIResponseListener());
								}
								@Override
								public void onClickOfNegative() {
									
								}
						  });
					
				}
			}
			
			@Override
			public void onClickOfHeaderLeftView() {
				
			}
		};
		return mlClickListener;
	}
	
	
	/**
	 * Puts a new SupportMapFragment into rl_mapViewPillionOnTrip through the slider activity's
	 * fragment manager. The lookup result is overwritten by newInstance at once, so a fresh
	 * fragment is used each time. commit() runs asynchronously, which is why the map is read later
	 * in showDataonMapView rather than here.
	 */
	private  void InitializeMapView() {
		   try {
			   VVDNAndroidAppUtils.showLog(TAG,"Initialize map");
				// Loading map
			   	android.support.v4.app.FragmentManager fm = PillionMainSliderView.mMainSliderViewInstance.getSupportFragmentManager();
		        supportMapFragmentInstacne = (SupportMapFragment) fm.findFragmentById(R.id.rl_mapViewPillionOnTrip);
		        supportMapFragmentInstacne = SupportMapFragment.newInstance();
		        fm.beginTransaction().replace(R.id.rl_mapViewPillionOnTrip, supportMapFragmentInstacne).commit();
				showDataonMapView();

			} catch (Exception e) {
				e.printStackTrace();
			} 
	}
	

	/**
	 * Waits 500 ms on the current thread's looper, then reads the map with getMap(). If the map is
	 * still null then, nothing else runs and no retry is scheduled. Any exception before
	 * onMapLoad, including from the button lookup, is caught and logged, and onMapLoad is skipped.
	 */
	private void showDataonMapView(){
		new Handler().postDelayed(new Runnable(){
				public void run() {
					try {
							mGoogleMapView = supportMapFragmentInstacne.getMap();
							if(mGoogleMapView != null) {
								// Turns on the my-location layer, whose button click
								// controlZoomOnMap listens for.
								mGoogleMapView.setMyLocationEnabled(true);
                    		    mGoogleMapView.getUiSettings().setZoomControlsEnabled(false);
                    		    mGoogleMapView.getUiSettings().setCompassEnabled(false);
                    		    // The camera listeners must be installed before onMapLoad makes
                    		    // its first programmatic zoom, or that zoom would be counted as a
                    		    // drag.
                    		    controlZoomOnMap();
                    		    
                    		    // Finds the view with id 1 in this layout, then the view with id 2
                    		    // under its parent. It moves that view to the bottom right with
                    		    // margins of 20 px right and 250 px bottom. The cast needs its
                    		    // layout params to be RelativeLayout.LayoutParams.
                    		    View locationButton = ((View) mView.findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("2"));
                    		    RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
                    		    // position on right bottom
                    		    rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                    		    rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    		    rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    		    rlp.setMargins(0, 0, 20, 250);

								// Reached only when the map exists and every step above succeeded.
								onMapLoad();
								
							}
						
					}catch(NullPointerException ne){
						ne.printStackTrace();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}

			}, 500);
	   
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.dropPoint_layout:
			case R.id.dropPoint_editText:
				VVDNAndroidAppUtils.showVerboseLog(TAG,"clicked dropPoint_layout");
				Intent destinationIntent=new Intent(mActivity,PillionPickUpLocation.class);
				destinationIntent.putExtra("ispickuprequest", false);
				startActivityForResult(destinationIntent, 121);
				break;

			case R.id.onTripPillion_rl_smsDriver:
				String number =PillionCheckTripStatusModel.getInstance().getRider_phone();
				// Opens an SMS to the rider phone number held in the model.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + number)));
				break;
				
			case R.id.onTripPillion_rl_callDriver:
				VVDNAndroidAppUtils.showVerboseLog(TAG,"rider phn no. is: "+PillionCheckTripStatusModel.getInstance().getRider_phone());
				// ACTION_CALL places the call directly instead of showing the dialer, and it needs
				// the CALL_PHONE permission at runtime.
				Intent call_intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + PillionCheckTripStatusModel.getInstance().getRider_phone()));
				startActivity(call_intent);
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 121 && resultCode==Activity.RESULT_OK) {
			destination_address = data.getExtras().get("PillionPickUpAddress").toString();
			dropPoint_editText.setText(destination_address);
			if (dropPoint_editText.getText().length() > 0) {
				// Re-reads the field, so the text geocoded is exactly what the field shows.
				destination_address = dropPoint_editText.getText().toString();
				VVDNAndroidAppUtils.showVerboseLog(TAG, "destination_address is:" + destination_address);
				VVDNAndroidAppUtils.keyboardDown(mActivity);
				 new AddressToLatitudeAndLongitude(destination_address,pillionDestinationAddresslister() ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			else {
					VVDNAndroidAppUtils.showErrorLog(TAG, "searchAddress Edit Text has no data");
			}
			VVDNAndroidAppUtils.keyboardDown(mActivity);
		}
	}

	/**
	 * A null map means the lookup found nothing, so the user is told and the field is cleared.
	 * Otherwise the pin moves at once and the change request is sent. The model keeps the old
	 * destination until responseListner succeeds, which lets the failure path restore it.
	 */
	private  DestinationAddressHelper  pillionDestinationAddresslister()
	{
		  DestinationAddressHelper  destinationAddressHelper= new DestinationAddressHelper() {
			@Override
			public void destinationAddress(HashMap<String, Double> pillionlatLongHashMap) {
			VVDNAndroidAppUtils.showLog(TAG,"inside destination listener");
				if(pillionlatLongHashMap!=null)
				{
					VVDNAndroidAppUtils.showLog(TAG,""+pillionlatLongHashMap.containsKey("latitude") + String.valueOf(pillionlatLongHashMap.get("longitude")));
					try {
						// The point is dropped only when both coordinates are 0; a missing key
						// throws NullPointerException when unboxed, which is caught.
						if (pillionlatLongHashMap.get("longitude") != 0 || pillionlatLongHashMap.get("latitude") != 0) {
							VVDNAndroidAppUtils.showLog(TAG + "manage Interface", "" + String.valueOf(pillionlatLongHashMap.get("longitude")));
							// Stored in statics so responseListner can copy them into the model on
							// success.
							dest_latitude = pillionlatLongHashMap.get("latitude");
							dest_longitude = pillionlatLongHashMap.get("longitude");
							VVDNAndroidAppUtils.showLog(TAG, "dest_latitude_value is:" + dest_latitude + "dest_long value is :" + dest_longitude + " dest address: " + destination_address);
							dest_latLng = new LatLng(dest_latitude, dest_longitude);
							setDestMarkerOnMap(dest_latLng);
							// The server's answer is handled by responseListner.
							new PillionChangeDestinationHandler(mActivity, dest_latitude, dest_longitude, destination_address, responseListner());
						}
					}catch (NullPointerException e){
						e.printStackTrace();
					}
					}
				else
				{
					VVDNAndroidAppUtils.showToast(mActivity, "Address Not Found");
					dropPoint_editText.setText("");
				}
			  }
		};
		return  destinationAddressHelper;
	}

	/**
	 * Success commits dest_latitude and dest_longitude to the model. Only in status 1005 does it
	 * redraw the route through afterTripStarted. In other statuses the new pin stays but no route
	 * is drawn.
	 */
	private WebAPIResponseListener  responseListner(){
		WebAPIResponseListener mApiResponseListener = new WebAPIResponseListener() {
			@Override
			public void onSuccessOfResponse(Object... arguments) {
				VVDNAndroidAppUtils.showLog(TAG, "DESTINATION CHANGED SUCCESSFULLY");
				PillionCheckTripStatusModel.getInstance().setPillion_dest_lat(dest_latitude);
				PillionCheckTripStatusModel.getInstance().setPillion_dest_long(dest_longitude);

				if(PillionCheckTripStatusModel.getInstance().getPillion_Trip_Status()==1005) {
					VVDNAndroidAppUtils.showVerboseLog(TAG, "destination updated redraw the path,riderStatus :" + riderStatus);
					afterTripStarted();
				}


			}

			// Rolls back the pin placed before the request. For example, if the model still holds
			// (12.9, 77.6) and the change fails, the pin is redrawn there. If either stored
			// coordinate is 0, the new pin is removed.
			@Override
			public void onFailOfResponse(Object... arguments) {
				double oldDestLat = PillionCheckTripStatusModel.getInstance().getPillion_dest_lat();
				double oldDestLng = PillionCheckTripStatusModel.getInstance().getPillion_dest_long();
				if (oldDestLat != 0 && oldDestLng != 0) {
					setDestMarkerOnMap(new LatLng(oldDestLat, oldDestLng));
				} else if (pillionDestMarker != null) {
					pillionDestMarker.remove();
				}
			}
		};
		return mApiResponseListener;
	}


	private  WebAPIResponseListener  confirmRiderArrivalAPIListener()
	{
		WebAPIResponseListener mApiResponseListener = new WebAPIResponseListener() {
			@Override
			public void onSuccessOfResponse(Object... arguments) {
				 VVDNAndroidAppUtils.showLog(TAG,"arguments is "+arguments[0].toString());
				  if(arguments!=null && arguments.length>0)
				     {
					  PillionCheckTripParser.getInstance().parseCheckTripResponse(mActivity, arguments[0].toString());
					  mPillionCheckTripStatusControl.HandleCheckTripAPIResponse();
				     }
				  else
				     {
						  VVDNAndroidAppUtils.showErrorLog(TAG, "arguments is null or empty");
					 }
			}
			@Override
			public void onFailOfResponse(Object... arguments) {
			}
		};
		return mApiResponseListener;
	}
	
	/**
	 * Success stops polling first, then turns the response's message code into the trip status and
	 * lets the status control react. Failure shows the server message when it is non-empty, else
	 * the generic try-again text.
	 */
	private  WebAPIResponseListener  pillionCancelTripAPIResponseListener()
	{
		WebAPIResponseListener mApiResponseListener =new WebAPIResponseListener() {
			@Override
			public void onSuccessOfResponse(Object... arguments) {
				mPillionCheckTripStatusControl.stopPillionCheckTripStatusPolling();
				VVDNAndroidAppUtils.showLog(TAG,"arguments is "+arguments[0].toString());
				if(arguments!=null && arguments.length>0)
				{
					// The numeric message code is stored as the new trip status, so
					// HandleCheckTripAPIResponse acts on it as it would on a polled status.
					int msg=WebserviceAPISuccessFailManager.getInstance().getReponseMessageCode(arguments[0].toString());
					PillionCheckTripStatusModel.getInstance().setPillion_Trip_Status(msg);
					mPillionCheckTripStatusControl.HandleCheckTripAPIResponse();
				}
				else
				{
					VVDNAndroidAppUtils.showErrorLog(TAG, "arguments is null or empty");
				}
			}

			@Override
			public void onFailOfResponse(Object... arguments) {
				if(WebserviceAPISuccessFailManager.getInstance().getReponseMessage(arguments[0].toString())!=null && !WebserviceAPISuccessFailManager.getInstance().getReponseMessage(arguments[0].toString()).isEmpty())
				{
					AppDialogUtils.showMessageChooseDialog(mActivity, WebserviceAPISuccessFailManager.getInstance().getReponseMessage(arguments[0].toString()), mActivity.getResources().getString(R.string.ok), null);
				}
				else
				{
					AppDialogUtils.showMessageChooseDialog(mActivity, mActivity.getResources().getString(R.string.try_again),mActivity.getResources().getString(R.string.ok), null);
				}
			}
		};
		return mApiResponseListener;
	}

	/**
	 * isPickUp=true replaces pickUpMarker. In statuses 1002 and 1003 it is a green pin; otherwise
	 * it is a bike icon rotated to the rider's gps angle. isPickUp=false always replaces
	 * bikeMarker with a rotated bike icon. The shown callers check mGoogleMapView before calling.
	 */
	public void setMarkerOnMap(LatLng dest_latLng,boolean isPickUp) {
		   VVDNAndroidAppUtils.showLog(TAG,"enter setMarkerOnMap ");
			float angle =PillionCheckTripStatusModel.getInstance().getRider_gps_angle();
		if(isPickUp) {
			if (pickUpMarker != null) {
				pickUpMarker.remove();
			}

			if(PillionCheckTripStatusModel.getInstance().getPillion_Trip_Status()==1002
					||   PillionCheckTripStatusModel.getInstance().getPillion_Trip_Status()==1003) {
				BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.green_pin_full_marker);
				marker = new MarkerOptions()
						.position(dest_latLng).icon(icon);
				// A flat marker lies on the map surface and rotates with it, unlike the upright
				// bike icon.
				marker.flat(true);
				// The anchor sits 40% across and halfway down the icon image.
				marker.anchor(0.4f, 0.5f);
				pickUpMarker = mGoogleMapView.addMarker(marker);
			}
			else{
				BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.bike);
				marker = new MarkerOptions()
						.position(dest_latLng).icon(icon);
				marker.flat(false);
				marker.anchor(0.4f, 0.5f);
				marker.rotation(angle);
				pickUpMarker = mGoogleMapView.addMarker(marker);
			}
		}
		else {
			if (bikeMarker != null) {
				bikeMarker.remove();
			}
			BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.bike);
			marker = new MarkerOptions()
					.position(dest_latLng).icon(icon);
			marker.flat(false);
			marker.anchor(0.4f, 0.5f);
			marker.rotation(angle);
			bikeMarker = mGoogleMapView.addMarker(marker);
		}
	}
	

	
	
	/**
	 * Static so other classes can recenter the map. It animates to zoom level 16 unless the map
	 * has been dragged. isCamraChange is set first so the camera event from this animation is not
	 * taken for a drag.
	 */
	public  static  void zoomToUSerLocation(LatLng destLatLng) 
	{
			VVDNAndroidAppUtils.showLog(TAG,"enter zoomToUSerLocation,mGoogleMapView" +mGoogleMapView);
			if (mGoogleMapView != null) 
			{
				if(!isMapDrag)
				{
					isCamraChange=true;
					VVDNAndroidAppUtils.showLog(TAG,"map view not null");
		        	mGoogleMapView.setMyLocationEnabled(true);
		            VVDNAndroidAppUtils.showLog(TAG,"destLatLng"+destLatLng );
		            mGoogleMapView.getUiSettings().setZoomControlsEnabled(false);
		            mGoogleMapView.animateCamera(CameraUpdateFactory.newLatLngZoom(destLatLng,16));
				}
				else
				{
					VVDNAndroidAppUtils.showLog("DEBUGG","****************Map drag True****************");
				}
		    }
			else
			{
				VVDNAndroidAppUtils.showLog(TAG,"map view is null");
			}
	}

	/**
	 * Coordinates arrive as strings and are parsed back. A parse error is caught and logged, and
	 * then no route is drawn.
	 */
	private void drawPathOnMap(String sourceLat, String sourceLong, String destinationLat, String destinationLong) {
		try {
			VVDNAndroidAppUtils.showLog(TAG,"entered drwPathMethod");
			LatLng mSourceLocation =new LatLng(Double.parseDouble(sourceLat), Double.parseDouble(sourceLong));
			LatLng mDestinationLocation  =new LatLng(Double.parseDouble(destinationLat), Double.parseDouble(destinationLong));
			VVDNAndroidAppUtils.showLog(TAG,""+mDestinationLocation);
			new DrawPathControl(mActivity,mGoogleMapView,mSourceLocation,mDestinationLocation,mPillionOnTripScreen,null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Clears the whole map, then redraws only when both points are given. In status 1002 it draws
	 * the pickup pin, the rider bike at drop, and the model destination when both its coordinates
	 * are non-zero. In status 1005 pickUp gets the bike icon and drop the red pin. In other
	 * statuses the map stays empty but still zooms to pickUp.
	 */
	public void resetMapView(LatLng pickUp,LatLng drop) {
		   if(mGoogleMapView!=null) {
			   mGoogleMapView.clear();
			   if(pickUp!=null && drop!=null) {
				   if (PillionCheckTripStatusModel.getInstance().getPillion_Trip_Status() == 1002) {
					   setMarkerOnMap(pickUp, true);
					   setMarkerOnMap(drop, false);

					   double pillionDestLat = PillionCheckTripStatusModel.getInstance().getPillion_dest_lat();
					   double pillionDestlng = PillionCheckTripStatusModel.getInstance().getPillion_dest_long();
					   if (pillionDestLat != 0 && pillionDestlng != 0) {
						   setDestMarkerOnMap(new LatLng(pillionDestLat, pillionDestlng));
					   }


				   } else if (PillionCheckTripStatusModel.getInstance().getPillion_Trip_Status() == 1005) {
					   setMarkerOnMap(pickUp, true);
					   setDestMarkerOnMap(drop);
				   } else {
					   VVDNAndroidAppUtils.showLog(TAG, " No Need To Reset");
				   }
				   zoomToUSerLocation(pickUp);
			   }
		}
		else{
			   VVDNAndroidAppUtils.showErrorLog(TAG, "reset map fail map instance is null");
		   }
	}

	/**
	 * The old red pin is removed even when the map is null, so without a map the destination
	 * marker simply goes away. Otherwise a fresh red pin is added at dest_latLng.
	 */
	public void setDestMarkerOnMap(LatLng dest_latLng) {
		 if(pillionDestMarker !=null){
			 pillionDestMarker.remove();
		 }
		VVDNAndroidAppUtils.showLog(TAG,"enter setDestMarkerOnMap ");
		   if(mGoogleMapView!=null){
			   BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.red_pin_mrkr);
			   VVDNAndroidAppUtils.showLog(TAG,"setMarkerOnMap ,dest_latLng" +dest_latLng);
			   pillionDestMarkerOpt = new MarkerOptions()
					   .position(dest_latLng).icon(icon);
			   pillionDestMarker = mGoogleMapView.addMarker(pillionDestMarkerOpt);}
	}
	

/**
 * The location button resets both camera flags and returns false, so the map still recenters as
 * usual. Each camera change either consumes a pending isCamraChange or, if none is pending, marks
 * the map as dragged. For example, zoomToUSerLocation sets the flag and its event clears it; a
 * later user pan sets isMapDrag and blocks auto-zoom until the button is pressed.
 */
public void controlZoomOnMap(){
		mGoogleMapView.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
			
			@Override
			public boolean onMyLocationButtonClick() {
				 isCamraChange=true;
				 isMapDrag=false;
				 VVDNAndroidAppUtils.showLog("Riderrr on my ","location button clicked");
				return false;
			}
		});
		
		 mGoogleMapView.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

			@Override
			public void onCameraChange(CameraPosition arg0) {
				VVDNAndroidAppUtils.showLog("Riderrr","is Camera change :"+isCamraChange);
			    if(isCamraChange)
			    {
				   isCamraChange=false;
		      	}
			    else
			    {
			      isMapDrag=true;
				}
				
			}
		});
		
		
	}


	
	
	/**
	 * Map for status 1002 and the default case. The pickup pin comes from the start point saved in
	 * SessionManager, and the rider's current position becomes bikeMarker. When both rider
	 * coordinates are non-zero, the distance from pickup picks the camera.
	 */
	public void afterJustRequestAccepted()
	{
			if(mGoogleMapView!=null) {
				VVDNAndroidAppUtils.showLog(TAG,"After Just REquest Accepted");
				startTripLat =SessionManager.getInstance(mActivity).getTripStrtedLat();
				startTripLng =SessionManager.getInstance(mActivity).getTripStrtedLng();
				if(startTripLat!=null && !startTripLat.isEmpty() && startTripLng!=null && !startTripLng.isEmpty()) {
					pick_up_lat=Double.parseDouble(startTripLat);
					pick_up_long=Double.parseDouble(startTripLng);
					pickUpLatLng=new LatLng(pick_up_lat,pick_up_long);
					setMarkerOnMap(pickUpLatLng,true);

  					}

				dest_lat=Double.parseDouble(PillionCheckTripStatusModel.getInstance().getRider_current_lat());
				dest_long=Double.parseDouble(PillionCheckTripStatusModel.getInstance().getRider_current_long());
				if(dest_lat!=0 && dest_long!=0) {
					pillion_dest_latLng=new LatLng(dest_lat, dest_long);
					setMarkerOnMap(pillion_dest_latLng, false);
					float[] results = new float[3];
					Location.distanceBetween(pick_up_lat,pick_up_long,dest_lat,dest_long, results);
					float distance =results[0];
					// Location.distanceBetween returns metres. At 50 m or more, the camera fits
					// both markers and a route is drawn from pickup to rider. Closer than that,
					// for example at 30 m, it only zooms to pickup with no route. isMapDrag is
					// cleared first in both branches so the camera may move.
					if(distance>=50.0) {
						VVDNAndroidAppUtils.showErrorLog(TAG,"Distance :"+distance);
						isMapDrag = false;
						VVDNAndroidAppUtils.mapZoomByCameraBound(mGoogleMapView, pickUpMarker, bikeMarker, isMapDrag);
						drawPathOnMap("" + pick_up_lat, "" + pick_up_long, "" + dest_lat, "" + dest_long);
					}
					else
						{
							VVDNAndroidAppUtils.showLog(TAG," Zooming on pick up location :"+distance);
							isMapDrag=false;
							zoomToUSerLocation(pickUpLatLng);

					}
				}


				// The drop pin comes from the model, not dest_latLng, so only a destination the
				// server accepted is shown here.
				double pillionDestLat = PillionCheckTripStatusModel.getInstance().getPillion_dest_lat();
				double pillionDestlng = PillionCheckTripStatusModel.getInstance().getPillion_dest_long();
				if (pillionDestLat != 0 && pillionDestlng != 0) {
					setDestMarkerOnMap(new LatLng(pillionDestLat, pillionDestlng));
				}

			}

			else
			{
				VVDNAndroidAppUtils.showLog(TAG,"Google map view is null");
			}
	}

	/**
	 * Route-only variant. It zooms to the saved pickup point and, when both rider coordinates are
	 * non-zero, draws a path to the rider, without clearing the map or adding markers.
	 */
	public void afterRequestAccepted()
	{
		if(mGoogleMapView!=null) {
			VVDNAndroidAppUtils.showLog(TAG,"After REquest Accepted");
			startTripLat =SessionManager.getInstance(mActivity).getTripStrtedLat();
			startTripLng =SessionManager.getInstance(mActivity).getTripStrtedLng();
			if(startTripLat!=null && !startTripLat.isEmpty() && startTripLng!=null && !startTripLng.isEmpty()) {
				pick_up_lat=Double.parseDouble(startTripLat);
				pick_up_long=Double.parseDouble(startTripLng);
				pickUpLatLng=new LatLng(pick_up_lat,pick_up_long);
				zoomToUSerLocation(pickUpLatLng);
			}
			dest_lat=Double.parseDouble(PillionCheckTripStatusModel.getInstance().getRider_current_lat());
			dest_long=Double.parseDouble(PillionCheckTripStatusModel.getInstance().getRider_current_long());
			if(dest_lat!=0 && dest_long!=0) {
				drawPathOnMap("" + pick_up_lat, "" + pick_up_long, "" + dest_lat, "" + dest_long);
			}

		}

		else
		{
			VVDNAndroidAppUtils.showLog(TAG,"Google map view is null");
		}

	}

	/**
	 * Map for status 1003. It clears the map, reloads the saved pickup point, and redraws the
	 * rider bike, pickup pin and destination pin. If the session has no start point, pickup values
	 * from an earlier call are reused, and the block is skipped only when both are still 0. It
	 * ends zoomed on pickup.
	 */
	public void afterRiderArrival()
	{
		if(mGoogleMapView!=null) 
		{
			mGoogleMapView.clear();
			startTripLat =SessionManager.getInstance(mActivity).getTripStrtedLat();
			startTripLng =SessionManager.getInstance(mActivity).getTripStrtedLng();
			if(startTripLat!=null && !startTripLat.isEmpty() && startTripLng!=null && !startTripLng.isEmpty()) {
				pick_up_lat=Double.parseDouble(startTripLat);
				pick_up_long=Double.parseDouble(startTripLng);
				pickUpLatLng=new LatLng(pick_up_lat,pick_up_long);
			}
			if(pick_up_lat!=0.0 || pick_up_long!=0.0) {
					pickUpLatLng=new LatLng(pick_up_lat,pick_up_long);
					dest_lat=Double.parseDouble(PillionCheckTripStatusModel.getInstance().getRider_current_lat());
					dest_long=Double.parseDouble(PillionCheckTripStatusModel.getInstance().getRider_current_long());
						if(dest_lat!=0 && dest_long!=0) {
								dest_latLng=new LatLng(dest_lat, dest_long);
								setMarkerOnMap(dest_latLng, false);
						}

					setMarkerOnMap(pickUpLatLng, true);
					double pillionDestLat = PillionCheckTripStatusModel.getInstance().getPillion_dest_lat();
					double pillionDestlng = PillionCheckTripStatusModel.getInstance().getPillion_dest_long();
					if (pillionDestLat != 0 && pillionDestlng != 0) {
							setDestMarkerOnMap(new LatLng(pillionDestLat, pillionDestlng));
					}
					zoomToUSerLocation(pickUpLatLng);
			}
		}

		else
		{
			VVDNAndroidAppUtils.showLog(TAG,"Google map view is null");
		}
	}
	
	/**
	 * Map for status 1005. It clears the map, refreshes the address fields and meter, and draws
	 * the rider's current position as pickUpMarker, which shows the bike icon in this status. With
	 * a destination, the camera fits rider and destination and isMapDrag stays true, so
	 * zoomToUSerLocation does nothing until the location button is pressed. Without one, it zooms
	 * to the rider.
	 */
	public void afterTripStarting()
	{
			if(mGoogleMapView!=null) 
			{
				mGoogleMapView.clear();
					setPickUpandDrop();
					setMeterReading();
						pick_up_lat=Double.parseDouble(PillionCheckTripStatusModel.getInstance().getRider_current_lat());
						pick_up_long=Double.parseDouble(PillionCheckTripStatusModel.getInstance().getRider_current_long());

						if(pick_up_lat!=0.0 && pick_up_long!=0.0)
						{
							pickUpLatLng=new LatLng(pick_up_lat,pick_up_long);
							setMarkerOnMap(pickUpLatLng,true);}

						pillion_dest_lat=PillionCheckTripStatusModel.getInstance().getPillion_dest_lat();
						pillion_dest_long=PillionCheckTripStatusModel.getInstance().getPillion_dest_long();
						if(pillion_dest_lat!=0.0 && pillion_dest_long!=0.0)
						{
						   setDestMarkerOnMap(new LatLng(pillion_dest_lat,pillion_dest_long));
						   isMapDrag=true;
							VVDNAndroidAppUtils.mapZoomByCameraBound(mGoogleMapView, pickUpMarker, pillionDestMarker, isMapDrag);
						}
						else
						{
							//Make zoom according to starting pickup point
							zoomToUSerLocation(pickUpLatLng);
						}


							// A route needs all four coordinates to be non-zero; otherwise only
							// the markers are shown.
							if(pick_up_lat!=0.0 && pick_up_long!=0.0 && pillion_dest_lat!=0.0 && pillion_dest_long!=0.0) {
								pickUpLatLng = new LatLng(pick_up_lat, pick_up_long);
								drawPathOnMap("" + pick_up_lat, "" + pick_up_long, "" + pillion_dest_lat, "" + pillion_dest_long);
							}
										

			}
	}
	
	/**
	 * Lighter redraw, called after a destination change succeeds in status 1005. It does not clear
	 * the map or touch markers. It refreshes the address fields, draws a new route from the rider
	 * to the model destination when all four coordinates are non-zero, and zooms to the rider.
	 */
	public void afterTripStarted()
	{
		if(mGoogleMapView!=null) 
		{
				setPickUpandDrop();
				pick_up_lat=Double.parseDouble(PillionCheckTripStatusModel.getInstance().getRider_current_lat());
				pick_up_long=Double.parseDouble(PillionCheckTripStatusModel.getInstance().getRider_current_long());


				pillion_dest_lat=PillionCheckTripStatusModel.getInstance().getPillion_dest_lat();
				pillion_dest_long=PillionCheckTripStatusModel.getInstance().getPillion_dest_long();
				if(pick_up_lat!=0.0 && pick_up_long!=0.0 && pillion_dest_lat!=0.0 && pillion_dest_long!=0.0)
				{
					pickUpLatLng=new LatLng(pick_up_lat,pick_up_long);
					drawPathOnMap("" + pick_up_lat, "" + pick_up_long, "" + pillion_dest_lat, "" + pillion_dest_long);
					zoomToUSerLocation(pickUpLatLng);
				}
		}
		else
		{
			VVDNAndroidAppUtils.showLog(TAG,"Google map view is null");
		}
	}



	/**
	 * SOS dialog with three rows, and Cancel only dismisses it. The emergency row dials the number
	 * fixed in code and reports a police-type SOS for the current trip id. The SOS-number row
	 * dials the number saved in SessionManager and reports an other-type SOS. The reports pass a
	 * null listener, so their results are not handled here.
	 */
	private void selectSosType() {

		final  Dialog  mDialog=new Dialog(mActivity);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.choose_sos_dialog_view, null, false);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setContentView(view);
		// A transparent window background plus 0.8 dim lets the layout draw its own shape over a
		// darkened screen.
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		lp.dimAmount = 0.8f;
		mDialog.getWindow().setAttributes(lp);
		final RelativeLayout sos_number_rl_layout= (RelativeLayout) mDialog.findViewById(R.id.sos_number_rl_layout);
		final  RelativeLayout  ememergency_number_rl_layout=(RelativeLayout)mDialog.findViewById(R.id.emergency_number_rl_layout);
		RelativeLayout sos_cancel_rl_layout=(RelativeLayout)mDialog.findViewById(R.id.sos_cancel_rl_layout);
		sos_cancel_rl_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		ememergency_number_rl_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Colours the row green as tap feedback. The call starts, the report is sent, then
				// the dialog closes.
				ememergency_number_rl_layout.setBackgroundColor(mActivity.getResources().getColor(R.color.green));
				String number ="100";
				Intent call_intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
				startActivity(call_intent);
				new PillionOnTripSOSAPIHandler(mActivity, PillionCheckTripStatusModel.getInstance().getPillion_trip_id(), mActivity.getResources().getString(R.string.police), null);
				mDialog.dismiss();
			}
		});
		
		sos_number_rl_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty saved number skips both the call and the report, and shows a message
				// instead. The dialog closes either way.
				if(!SessionManager.getInstance(mActivity).getSOSNumber().equals("")){
					String number =SessionManager.getInstance(mActivity).getSOSNumber();
					 Intent call_intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
					 startActivity(call_intent);
					 new PillionOnTripSOSAPIHandler(mActivity, PillionCheckTripStatusModel.getInstance().getPillion_trip_id(), mActivity.getResources().getString(R.string.other), null);
				}
				else{
					AppDialogUtils.showMessageChooseDialog(mActivity, mActivity.getResources().getString(R.string.sos_not_provide), mActivity.getResources().getString(R.string.ok), null);
				}
				mDialog.dismiss();
			}
		});
		// show() can throw BadTokenException when the activity's window is no longer valid. That
		// and any other exception is logged instead of crashing the screen.
		try{
			mDialog.show();
		}catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

}
