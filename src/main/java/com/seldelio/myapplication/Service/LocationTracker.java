package com.seldelio.myapplication.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

/**
 * Reads a location once, when constructed. It is used as a plain object; the listener only
 * releases its updates at the first one.
 */
public class LocationTracker extends Service implements LocationListener {

    boolean gpsEnabled = false;
    boolean networkEnabled =false;
    boolean locationAvailable = false;
    Location location;
    double latitude;
    double longitude;
    private final Context context;
    protected LocationManager locationManager;

    /**
     * The location is fetched immediately, so the getters are usable right after construction.
     */
    public LocationTracker(Context context) {
        this.context = context;
        getLocation();
    }
    /**
     * The network provider is tried first. GPS is asked only when the network gave no last known
     * fix. Updates are requested at a 60000 ms and 10 m minimum, until onLocationChanged removes
     * them at the first result, which it ignores. Any exception is printed, and whatever location
     * was found so far is returned, possibly null.
     */
    public Location getLocation() {
        try {
            locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (gpsEnabled || networkEnabled) {
                locationAvailable = true;
                //First get location from Network Provider
                if (networkEnabled) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000,10, this);
                    Log.d("Network","Network");
                    if (locationManager != null) {
                        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }
                    }
                }
                //get the location by gps
                if (gpsEnabled) {
                    if (location == null) {
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000,10, this);
                        Log.d("GPS Enabled", "GPS Enabled");
                        if (locationManager != null) {
                            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (location != null) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                            }
                        }
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return location;
    }

    /**
     * Falls back to the last stored value, 0.0 initially, when no location exists.
     */
    public double getLatitude(){
        if (location != null)
            latitude = location.getLatitude();
        return latitude;
    }

    public double getLongitude(){
        if (location != null)
            longitude = location.getLongitude();
        return longitude;
    }

    /**
     * True when either provider was enabled, even if no fix was obtained.
     */
    public boolean canGetLocation() {
        return this.locationAvailable;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported.
        return null;
    }

    @Override
    public void onLocationChanged(Location location) {
        locationManager.removeUpdates(this);
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }
}
