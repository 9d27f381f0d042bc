/*
 * Shows a map screen behind a loading dialog, asks the server for the pillion's trip status, and
 * replaces itself with the home or on-trip screen that matches the reply. onCreateView inflates
 * the layout and runs initviews, which builds the check-trip handler and starts a GPS timer when
 * the shared UpdateLatLngModel holds (0,0). InitializeMapView then swaps a new SupportMapFragment
 * into the layout and schedules showDataonMapView, which fires the request and sets up the map.
 * The GPS timer writes into UpdateLatLngModel, which zoomToUserLocation reads. When no location is
 * found, a settings dialog opens, and returning from settings restarts polling through
 * onActivityResult.
 */
package com.app.bike.pillion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.app.bike.Model.PillionCheckTripStatusModel;
import com.app.bike.Model.UpdateLatLngModel;
import com.app.bike.R;
import com.app.bike.control.GPSTracker;
import com.app.bike.control.HeaderViewManager;
import com.app.bike.control.PillionCheckTripParser;
import com.app.bike.iHelper.AlertDialogClickListener;
import com.app.bike.iHelper.ChoiceDialogClickListener;
import com.app.bike.iHelper.HeaderViewClickListener;
import com.app.bike.utils.AppDialogUtils;
import com.app.bike.utils.VVDNAndroidAppUtils;
import com.app.bike.webservice.PillionCheckTripAPIHandler;
import com.app.bike.webservice.control.WebserviceAPISuccessFailManager;
import com.app.bike.webservice.ihelper.WebAPIResponseListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment hosted by PillionMainSliderView; it takes its activity and fragment manager from that
 * class's static fields instead of its own host.
 */
public class PillionPushHandlingScreen extends Fragment {

		private String TAG = PillionPushHandlingScreen.class.getSimpleName();
	    private Activity mActivity;
	    private View mView;
	    /**
	     * Static, so it holds the map of the most recently created instance; it stays null until
	     * the 500 ms delay has passed, and also when getMap() returns null.
	     */
	    public static GoogleMap mGoogleMapView = null;
	    private RelativeLayout pillionPushHandlingMapView;
	    private SupportMapFragment supportMapFragmentInstacne;
	    /**
	     * Copied from UpdateLatLngModel by zoomToUserLocation, where the pair (0,0) means no
	     * location is known.
	     */
	    public static double current_latitude, current_longitude;
	    public static double dest_latitude, dest_longitude;
	    /**
	     * Created only in getGPSLocation, so it stays null when the model already had a location;
	     * onDestroyView relies on that null to skip cleanup.
	     */
	    private Timer mGPSLocationTimer;
	    public static String current_address = "";
	    public static String destination_address = "";
	    String viewType = "";
	    public static MarkerOptions marker;
	    /**
	     * Built once in initviews and reused for the first request and for every retry from the
	     * failure dialog.
	     */
	    private PillionCheckTripAPIHandler mCheckTripUserAPIHandler;
	    GPSTracker mTracker;


	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {

	        // attachToRoot is false because the fragment manager attaches the returned view
	        // itself.
	        mView = inflater.inflate(
	                R.layout.pillion_handling_push_screen,
	                container, false);


	        // Order matters: initviews sets mActivity and the API handler, which the delayed call
	        // from InitializeMapView and the header setup both use.
	        initviews();
	        InitializeMapView();
	        manageHeaderOfScreen();
	        return mView;
	    }

	    @Override
	    public void onPause() {
	        super.onPause();
	        VVDNAndroidAppUtils.showVerboseLog(TAG, "onPause");
	    }

	    /**
	     * Assign all the object of XML and declared object in this method.
	     */
	    private void initviews() {
	        // The host activity comes from PillionMainSliderView's static field rather than
	        // getActivity(), so that field must already be set when this view is created.
	        mActivity = PillionMainSliderView.mActivity;
	        // This dialog is closed in onSuccessOfResponse, and in onFailOfResponse before the
	        // try-again message.
	        VVDNAndroidAppUtils.showProgressDialog(mActivity, "Loading...", false);
	        // Only an exact (0,0) counts as no location; for example, latitude 0 with longitude
	        // 12.5 skips GPS polling.
	        if (UpdateLatLngModel.getInstance().getCurrent_latitude() == 0 && UpdateLatLngModel.getInstance().getCurrent_longitude() == 0) {
	            mTracker = new GPSTracker(mActivity);
	            getGPSLocation();
	        }
	        // The handler is only built here. The request goes out later, in showDataonMapView.
	        mCheckTripUserAPIHandler = new PillionCheckTripAPIHandler(mActivity, checkTripAPIResponseListener(), false);
	        pillionPushHandlingMapView = (RelativeLayout) mView.findViewById(R.id.pillionPushHandlingMapView);


	    }

	    private void InitializeMapView() {
	        try {
	            // The slider activity's fragment manager is used, so the map fragment belongs to
	            // that activity and not to this fragment's child manager.
	            FragmentManager fm = PillionMainSliderView.mMainSliderViewInstance.getSupportFragmentManager();
	            supportMapFragmentInstacne = (SupportMapFragment) fm.findFragmentById(R.id.pillionHomeMapView);
	            supportMapFragmentInstacne = SupportMapFragment.newInstance();
	            // commit() only schedules the replacement, so the new fragment is not attached
	            // when this line returns.
	            fm.beginTransaction().replace(R.id.pillionPushHandlingMapView, supportMapFragmentInstacne).commit();
	            // Showing status
	            VVDNAndroidAppUtils.showLog(TAG, "Initialize the map");
	            // An exception above skips this call, and with it the check-trip request, which is
	            // made only from showDataonMapView.
	            showDataonMapView();
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }

	    /*
		 * Show the data on MapView
		 */
	    private void showDataonMapView() {
	        // Waits 500 ms so the committed map fragment can attach, then makes the check-trip call.
	        // If getMap() still returns null, the map gets no location button and no zoom.
	        new Handler().postDelayed(new Runnable() {

	            @Override
	            public void run() {
	                try {
	                    // The check-trip response is what navigates away from this screen.
	                    mCheckTripUserAPIHandler.postAPICall();

	                    // Runs after postAPICall, so a failure in the map setup cannot stop the
	                    // request.
	                    mGoogleMapView = supportMapFragmentInstacne.getMap();
	                    if (mGoogleMapView != null) {
	                    /* Enable the google map object methods to control the google map */
	                        mGoogleMapView.setMyLocationEnabled(true);

	                        // Moves the view found through these ids to the bottom of its parent
	                        // RelativeLayout; if a lookup returns null, the NullPointerException
	                        // is caught below and the zoom is skipped too.
	                        View locationButton = ((View) mView.findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("2"));
	                        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
	                        // A rule value of 0 removes the top alignment, so the bottom rule set
	                        // next can take effect.
	                        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
	                        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
	                        // Only the right and bottom margins are set, both taken from dimension
	                        // resources.
	                        rlp.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.current_loc_focus_button_right_margin), getResources().getDimensionPixelSize(R.dimen.pillion_current_loc_focus_button_bottom_margin));


	                        mGoogleMapView.getUiSettings().setZoomControlsEnabled(false);
	                        // Reached only when the map exists, so mGoogleMapView is non-null
	                        // inside zoomToUserLocation.
	                        zoomToUserLocation();

	                    }
	                } catch (NullPointerException e) {
	                    e.printStackTrace();
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            }
	        }, 500);
	    }


	    /**
	     * Manage the whole header of screen
	     */
	    public void manageHeaderOfScreen() {
	        // The header in mView is bound to this screen's click listener before its title and
	        // side icons are set.
	        HeaderViewManager.getInstance().InitializeHeaderView(null, mView, this.ClickOfHeaderLeftRightView());
	        HeaderViewManager.getInstance().setHeading(mActivity, true, mActivity.getResources().getString(R.string.book_a_ride), false);
	        HeaderViewManager.getInstance().setLeftSideHeaderView(true, false, R.drawable.menu, "");
	        // The right icon opens the driver registration prompt handled in
	        // ClickOfHeaderLeftRightView.
	        HeaderViewManager.getInstance().setRightSideHeaderView(true, false, R.drawable.driver_reg_icon, "");
	    }


	    /**
	     * Handles clicks on the left (menu) and right (driver registration)
	     * views of the header.
	     */
	    private HeaderViewClickListener ClickOfHeaderLeftRightView() {
	        HeaderViewClickListener mListener = new HeaderViewClickListener() {

	            @Override
	            public void onClickOfHeaderRightView() {
	                // Hides the keyboard before the yes/no dialog; the listener from
	                // RegisterRiderManager acts only on yes.
	                VVDNAndroidAppUtils.keyboardDown(mActivity);
	                AppDialogUtils.showDialogWithOptions(mActivity, getResources().getString(R.string.register_driver_alert), getResources().getString(R.string.yes), getResources().getString(R.string.no), RegisterRiderManager());
	            }

	            @Override
	            public void onClickOfHeaderLeftView() {

	                VVDNAndroidAppUtils.keyboardDown(mActivity);
	                // The slide menu belongs to the slider activity and is reached through its
	                // static field.
	                PillionMainSliderView.mSlideMenu.open(false, true);

	            }

	        };
	        return mListener;
	    }


	    /**
	     * Opens the driver registration website when the user confirms the dialog.
	     *
	     * @return ChoiceDialogClickListener
	     */
	    private ChoiceDialogClickListener RegisterRiderManager() {

	        ChoiceDialogClickListener mClickListener = new ChoiceDialogClickListener() {

	            @Override
	            public void onClickOfPositive() {
	                String url = "http://bikeshare.example";
	                Intent i = new Intent(Intent.ACTION_VIEW);
	                i.setData(Uri.parse(url));
	                // Opens the page in whichever app handles ACTION_VIEW; if no app does,
	                // startActivity throws ActivityNotFoundException.
	                mActivity.startActivity(i);
	            }

	            // Choosing no does nothing here.
	            @Override
	            public void onClickOfNegative() {

	            }
	        };
	        return mClickListener;
	    }

	    

	    @Override
	    public void onResume() {
	        super.onResume();
	    }

	    @Override
	    public void onDestroyView() {
	        super.onDestroyView();
	        // GPS polling and the tracker started with this view end with it.
	        if (mGPSLocationTimer != null) {
	            mGPSLocationTimer.cancel();
	            // mTracker is set here, because getGPSLocation assigns it before it creates the
	            // timer.
	            mTracker.stopUsingGPS();
	        }
	    }

	    /**
	     * Zooms the map to the user's current location as stored in the model,
	     * or shows a toast if no location is known yet.
	     */
	    private void zoomToUserLocation() {
	        // Reads the shared model that the GPS timer fills, so a reading written after this
	        // call is never shown.
	        current_latitude = UpdateLatLngModel.getInstance().getCurrent_latitude();
	        current_longitude = UpdateLatLngModel.getInstance().getCurrent_longitude();
	        // The timer's first run comes 1000 ms after it starts, and this runs about 500 ms
	        // after the view is created, so a screen that started with no stored location normally
	        // ends up showing this toast.
	        if (current_latitude == 0 && current_longitude == 0) {
	            VVDNAndroidAppUtils.showToast(mActivity, "Location Cannot be fetched");
	        } else {

	            LatLng current_latLng = new LatLng(current_latitude, current_longitude);
	            // Both calls target the same point at zoom 16; the second animation takes over
	            // from the first.
	            mGoogleMapView.animateCamera(CameraUpdateFactory.newLatLngZoom(current_latLng, 16));
	            CameraPosition cameraPosition = new CameraPosition.Builder().target(current_latLng).zoom(16).build();
	            mGoogleMapView.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

	        }
	    }

	    /*
		 * get The current location of the user on a reference of GPS tracker.
		 */
	    public void getGPSLocation() {

	        mTracker = new GPSTracker(mActivity);
	        // A new timer and tracker replace any earlier ones, so onActivityResult can call this
	        // method again.
	        mGPSLocationTimer = new Timer();
	        // The first run comes 1000 ms after this call, then one every 2000 ms; the task runs
	        // on the Timer's background thread, not the UI thread.
	        mGPSLocationTimer.scheduleAtFixedRate(new TimerTask() {
	            @Override
	            public void run() {

	                // The model is written only while the tracker reports that it can get a
	                // location.
	                if (mTracker.canGetLocation()) {

	                    UpdateLatLngModel.getInstance().setCurrent_latitude(mTracker.getLatitude());
	                    UpdateLatLngModel.getInstance().setCurrent_longitude(mTracker.getLongitude());

	                    VVDNAndroidAppUtils.showLog(TAG, "Your Location is - \nLatitude : "
	                            + UpdateLatLngModel.getInstance().getCurrent_latitude() + "\nLongitude : "
	                            + UpdateLatLngModel.getInstance().getCurrent_longitude());
	                }
	                // Both branches cancel the timer, so at most one reading is taken. A tracker
	                // that cannot get a location, or a zero reading, shows the settings dialog
	                // instead of retrying.
	                if (mTracker.canGetLocation() && UpdateLatLngModel.getInstance().getCurrent_latitude() != 0
	                        && UpdateLatLngModel.getInstance().getCurrent_longitude() != 0) {
	                    // stop calling location after getting location
	                    mGPSLocationTimer.cancel();

	                } else {
	                    mGPSLocationTimer.cancel();

	                    VVDNAndroidAppUtils.showErrorLog(TAG,
	                            "GPS Or location base service OFF...");
	                    
	                    // The dialog must be built on the UI thread, so the call moves there from
	                    // the timer thread.
	                    mActivity.runOnUiThread(new Runnable() {
	                        
	                        @Override
	                        public void run() {
	                            
	                            enableLocationSettings();
	                        }
	                    });
	                }
	            }

	        }, 1000, 2000);
	    }
	    /**
	     * Asks the user to open the system location settings; the screen is launched for a result,
	     * so coming back calls onActivityResult and restarts polling.
	     */
	    private void enableLocationSettings() {
	        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);

	        // Setting Dialog Title
	        alertDialog.setTitle("GPS is settings");

	        // Setting Dialog Message
	        alertDialog
	                .setMessage("GPS is not enabled. Do you want to go to settings menu?");

	        // On pressing Settings button
	        alertDialog.setPositiveButton("Settings",
	                new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int which) {
	                        Intent settingsIntent = new Intent(
	                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	                        // Started from this fragment with request code 100, so this fragment's
	                        // onActivityResult receives the result; the code is not checked there.
	                        PillionPushHandlingScreen.this.startActivityForResult(
	                                settingsIntent, 100);
	                    }
	                });

	        // On pressing cancel button
	        alertDialog.setNegativeButton("Cancel",
	                new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int which) {
	                        // Cancel only closes the dialog, and no further polling happens.
	                        dialog.cancel();
	                    }
	                });

	        // Showing Alert Message
	        alertDialog.show();
	    }

	    @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        // Any result, with any request code or result code, starts a new tracker and timer;
	        // the previous timer has already cancelled itself.
	        this.getGPSLocation();

	    }

	    
	    /**
	     * Handles the check trip API response and pushes the screen that
	     * matches the current trip status.
	     */
	    private WebAPIResponseListener checkTripAPIResponseListener() {

	        WebAPIResponseListener mListener = new WebAPIResponseListener() {

	            @Override
	            public void onSuccessOfResponse(Object... arguments) {
	                // Hidden first on every success, whatever the payload.
	                VVDNAndroidAppUtils.hideProgressDialog();

	                if (arguments != null && arguments.length > 0) {

	                    // The raw response string is read three times: for the status, by the
	                    // parser, and for the message code.
	                    boolean status = WebserviceAPISuccessFailManager.getInstance().getReponseStatus(arguments[0].toString());
	                    VVDNAndroidAppUtils.showLog(TAG, " Status : " + status);

	                    if (status) {

	                        // The parser runs before the switch, whose case 1006 reads
	                        // PillionCheckTripStatusModel.
	                        PillionCheckTripParser.getInstance().parseCheckTripResponse(mActivity, arguments[0].toString());
	                        int msg = WebserviceAPISuccessFailManager.getInstance().getReponseMessageCode(arguments[0].toString());
	                       
	                        // Each branch clears the slider's fragment stack and pushes one
	                        // screen; codes 1002 to 1005 lead to PillionOnTripScreen, and every
	                        // other code leads to PillionHomeScreen.
	                        switch (msg) {
	                            case 1000:
	                                VVDNAndroidAppUtils.showLog(TAG, "push Home");
	                                PillionMainSliderView.mMainSliderViewInstance.removeAllOldFragment();
	                                PillionMainSliderView.mMainSliderViewInstance.pushFragment(new PillionHomeScreen());
	                                break;
	                            case 1001:
	                                VVDNAndroidAppUtils.showLog(TAG, "push Home");
	                                PillionMainSliderView.mMainSliderViewInstance.removeAllOldFragment();
	                                PillionMainSliderView.mMainSliderViewInstance.pushFragment(new PillionHomeScreen());
	                                break;
	                            case 1002:
	                            case 1003:
	                            case 1004:
	                            case 1005:
	                                VVDNAndroidAppUtils.showLog(TAG, "push On Trip");
	                                PillionMainSliderView.mMainSliderViewInstance.removeAllOldFragment();
	                                PillionMainSliderView.mMainSliderViewInstance.pushFragment(new PillionOnTripScreen());
	                                break;
	                            case 1006:
	                                if (PillionCheckTripStatusModel.getInstance().getRating_done() == 1) {
	                                    VVDNAndroidAppUtils.showLog(TAG, "push Home");
	                                    PillionMainSliderView.mMainSliderViewInstance.removeAllOldFragment();
	                                    PillionMainSliderView.mMainSliderViewInstance.pushFragment(new PillionHomeScreen());

	                                } else {
	                                    VVDNAndroidAppUtils.showLog(TAG, "push pillion Rate");
	                                    PillionMainSliderView.mMainSliderViewInstance.removeAllOldFragment();
	                                    PillionMainSliderView.mMainSliderViewInstance.pushFragment(new PillionHomeScreen());
	                                }
	                                break;
	                            case 1007:
	                            case 1008:
	                                VVDNAndroidAppUtils.showLog(TAG, "push Home");
	                                PillionMainSliderView.mMainSliderViewInstance.removeAllOldFragment();
	                                PillionMainSliderView.mMainSliderViewInstance.pushFragment(new PillionHomeScreen());
	                                break;
	                            default:
	                                VVDNAndroidAppUtils.showLog(TAG, "push Home");
	                                PillionMainSliderView.mMainSliderViewInstance.removeAllOldFragment();
	                                PillionMainSliderView.mMainSliderViewInstance.pushFragment(new PillionHomeScreen());
	                                break;

	                        }


	                    } else {

	                        // On a false status, only the message code decides what happens.
	                        int msg = WebserviceAPISuccessFailManager.getInstance().getReponseMessageCode(arguments[0].toString());
	                        VVDNAndroidAppUtils.showErrorLog(TAG + "res", msg + "");

	                        // Code 117 goes to the home screen; 125 and all other codes leave this
	                        // screen in place with no retry, and the progress dialog is already
	                        // hidden.
	                        switch (msg) {
	                            case 117:
	                                VVDNAndroidAppUtils.showErrorLog(TAG, "inside");
	                                VVDNAndroidAppUtils.showLog(TAG, "push Home");
	                                PillionMainSliderView.mMainSliderViewInstance.removeAllOldFragment();
	                                PillionMainSliderView.mMainSliderViewInstance.pushFragment(new PillionHomeScreen());
	                                VVDNAndroidAppUtils.hideProgressDialog();
	                                break;
	                            case 125:

	                                break;
	                            default:
	                                VVDNAndroidAppUtils.showErrorLog(TAG, "Please try again");
	                                break;
	                        }
	                    }

	                } else {
	                    // With no arguments nothing navigates, so the screen stays on the map.
	                    VVDNAndroidAppUtils.showErrorLog(TAG, "arguments is null or empty");
	                }

	            }

	            @Override
	            public void onFailOfResponse(Object... arguments) {
	                // The progress dialog is closed, and the call is tried again when the user
	                // presses OK. A null or empty arguments array throws here.
	                VVDNAndroidAppUtils.showInfoLog(TAG + "Check Trip Fail", arguments[0] + "");
	                VVDNAndroidAppUtils.hideProgressDialog();
	                AppDialogUtils.showMessageChooseDialog(mActivity, arguments[0] + "", mActivity.getResources().getString(R.string.ok), new AlertDialogClickListener() {
	                    @Override
	                    public void onClickOfAlertDialogPositive() {
	                        // The loading dialog is shown again before each retry, and another
	                        // failure brings back the same prompt, so retries go on for as long as
	                        // the user presses OK.
	                        VVDNAndroidAppUtils.showProgressDialog(mActivity, "Loading...", false);
	                        mCheckTripUserAPIHandler.postAPICall();
	                    }
	                });


	            }
	        };

	        return mListener;
	    }

}
