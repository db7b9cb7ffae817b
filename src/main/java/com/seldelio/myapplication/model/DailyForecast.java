/*
 * Holds one day's forecast: a date, a description, an icon, integer high and low temperatures and
 * a condition code. The constructor takes code as its last argument, after highTemp and lowTemp,
 * so positional calls must keep that order.
 */
package com.seldelio.myapplication.model;

public class DailyForecast {
    String date;
    int code;
    String description;
    String icon;
    int highTemp;
    int lowTemp;

    public DailyForecast(String date, String description, String icon, int highTemp, int lowTemp, int code) {
        this.date = date;
        this.description = description;
        this.icon = icon;
        this.highTemp = highTemp;
        this.lowTemp = lowTemp;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public int getHighTemp() {
        return highTemp;
    }

    public int getLowTemp() {
        return lowTemp;
    }
}
