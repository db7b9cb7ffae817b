/*
 * Wraps a list of daily forecasts and returns the same list it was given.
 */
package com.seldelio.myapplication.model;

import java.util.ArrayList;

public class ForecastPageModel {
    ArrayList<DailyForecast> items;

    public ForecastPageModel(ArrayList<DailyForecast> items) {
        this.items = items;
    }

    public ArrayList<DailyForecast> getItems() {
        return items;
    }
}
