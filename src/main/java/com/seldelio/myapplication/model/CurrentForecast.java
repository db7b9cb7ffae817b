/*
 * Wraps one CurrentWeather and returns it unchanged through getData.
 */
package com.seldelio.myapplication.model;

public class CurrentForecast {
    CurrentWeather data;

    public CurrentForecast(CurrentWeather data) {
        this.data = data;
    }

    public CurrentWeather getData() {
        return data;
    }
}
