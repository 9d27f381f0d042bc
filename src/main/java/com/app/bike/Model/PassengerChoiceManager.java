package com.app.bike.Model;

import com.app.bike.iclasses.AppHelper;

/**
 * The passenger's ride choices, set as flags and read as the values the server takes.
 */
public class PassengerChoiceManager {
    /**
     * Created on the first getInstance with no locking, so that first call must come from one
     * thread. The choices live only as long as the process.
     */
    private static PassengerChoiceManager instance;

    /**
     * Until a setter runs, the defaults describe a simple, regular, normal ride.
     */
    private String carType = AppHelper.CAR_TYPE_SIMPLE;
    private String carSubType = AppHelper.CAR_SUB_TYPE_REGULAR;
    private String requestTypeFavoriteORNormal = AppHelper.REQUEST_TYPE_NORMAL;
    private String serviceType = AppHelper.SERVICE_TYPE_RIDE;

    public static PassengerChoiceManager getInstance() {
        if (instance == null) {
            instance = new PassengerChoiceManager();
        }
        return instance;
    }

    /**
     * Each getter returns the AppHelper value the server takes, never the boolean passed to the
     * setter.
     */
    public String getCarType() {
        return carType;
    }

    /** true: simple, false: SUV. */
    public void setCarType(boolean simple) {
        carType = simple ? AppHelper.CAR_TYPE_SIMPLE : AppHelper.CAR_TYPE_SUV;
    }

    public String getCarSubType() {
        return carSubType;
    }

    /** true: regular, false: luxury. */
    public void setCarSubType(boolean regular) {
        carSubType = regular ? AppHelper.CAR_SUB_TYPE_REGULAR : AppHelper.CAR_SUB_TYPE_LUXURY;
    }

    public String getRequestTypeFavoriteORNormal() {
        return requestTypeFavoriteORNormal;
    }

    /** true: a favourite request, false: a normal one. */
    public void setRequestTypeFavoriteORNormal(boolean favorite) {
        requestTypeFavoriteORNormal = favorite ? AppHelper.REQUEST_TYPE_FAVORITE : AppHelper.REQUEST_TYPE_NORMAL;
    }

    public String getServiceType() {
        return serviceType;
    }

    /** true: a ride, false: a delivery. */
    public void setServiceType(boolean ride) {
        serviceType = ride ? AppHelper.SERVICE_TYPE_RIDE : AppHelper.SERVICE_TYPE_DELIVERY;
    }
}
