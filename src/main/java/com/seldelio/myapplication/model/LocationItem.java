package com.seldelio.myapplication.model;

/**
 * A saved place; the list of them is stored as JSON under "data" in the "session" preferences.
 */
public class LocationItem {
    double latitude;
    double longitude;
    String name;

    public LocationItem(double latitude, double longitude, String name) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }
}
