/*
 * Turns a text address into coordinates off the UI thread and passes the result to a
 * DestinationAddressHelper callback. doInBackground does the lookup and stores the map in
 * latLongHashMap, and onPostExecute then delivers it on the main thread.
 */
package com.app.bike.control;

import android.os.AsyncTask;

import com.app.bike.iHelper.DestinationAddressHelper;
import com.app.bike.utils.VVDNAndroidAppUtils;

import java.util.HashMap;

public class AddressToLatitudeAndLongitude extends AsyncTask<Void, Void, Void> {
    String address = "";
    String TAG = "AddressToLatitudeAndLongitude";
    /**
     * Only doInBackground sets this field, and it stays null when the address is null or empty.
     */
    HashMap<String, Double> latLongHashMap;
    // Callback that receives the resolved coordinates
    DestinationAddressHelper objDestinationAddress = null;

    public AddressToLatitudeAndLongitude(String address, DestinationAddressHelper objDestinationAddress) {
        this.address = address;
        this.objDestinationAddress = objDestinationAddress;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();


    }

    @Override
    protected Void doInBackground(Void... params) {
        if (address != null && !address.isEmpty()) {
            latLongHashMap = VVDNAndroidAppUtils.getLocationFromAddress(address);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {

        // The callback runs whenever it is present, even with a null map, so the receiver must
        // handle null. Only the log level differs between the two branches.
        if (objDestinationAddress != null && latLongHashMap != null) {
            objDestinationAddress.destinationAddress(latLongHashMap);
            VVDNAndroidAppUtils.showInfoLog(TAG, "" + latLongHashMap.size());
        } else {
            if (objDestinationAddress != null) {
                objDestinationAddress.destinationAddress(latLongHashMap);
            }
            VVDNAndroidAppUtils.showErrorLog(TAG, "Error into onPostExecute");
        }
    }
}
