/*
 * Wraps a list of hourly forecasts and returns the same list it was given.
 */
package com.seldelio.myapplication.model;

import java.util.ArrayList;

public class BackgroundModel {
    ArrayList<HourlyForecast> items;

    public BackgroundModel(ArrayList<HourlyForecast> items) {
        this.items = items;
    }

    public ArrayList<HourlyForecast> getItems() {
        return items;
    }
}
