/*
 * Holds one current-conditions reading, set in a single constructor call, with units kept as
 * strings beside their values. Getters return fields directly, except that getHumidity truncates
 * to int. Cloud cover and chance of rain are worked out from the numeric condition code.
 */
package com.seldelio.myapplication.model;

public class CurrentWeather {
    String distanceUnit, pressureUnit, speedUnit, temperatureUnit;
    String city, country, region, date, conditionText;
    /**
     * These are boxed and may be null; getHumidity unboxes humidity, so it throws
     * NullPointerException when humidity is null.
     */
    Double windSpeed, chill, windDirection, humidity, pressure, rising, visibility;
    int temperature;
    String sunrise, sunset;
    int code;
    int background;

    public CurrentWeather(String distanceUnit, String pressureUnit, String speedUnit, String temperatureUnit, String city, String country, String region, String date, String conditionText, Double windSpeed, Double chill, Double windDirection, Double humidity, Double pressure, Double rising, Double visibility, int temperature, String sunrise, String sunset, int code, int background) {
        this.distanceUnit = distanceUnit;
        this.pressureUnit = pressureUnit;
        this.speedUnit = speedUnit;
        this.temperatureUnit = temperatureUnit;
        this.city = city;
        this.country = country;
        this.region = region;
        this.date = date;
        this.conditionText = conditionText;
        this.windSpeed = windSpeed;
        this.chill = chill;
        this.windDirection = windDirection;
        this.humidity = humidity;
        this.pressure = pressure;
        this.rising = rising;
        this.visibility = visibility;
        this.temperature = temperature;
        this.sunrise = sunrise;
        this.sunset = sunset;
        this.code = code;
        this.background = background;
    }

    public int getHumidity() {
        // intValue truncates rather than rounds, so 67.9 gives 67.
        return humidity.intValue();
    }

    public String getConditionText() {
        return conditionText;
    }

    public String getCountry() {
        return country;
    }

    public String getRegion() {
        return region;
    }

    public Double getPressure() {
        return pressure;
    }

    public String getPressureUnit() {
        return pressureUnit;
    }

    public Double getVisibility() {
        return visibility;
    }

    public int getCode() {
        return code;
    }

    public int getTemperature() {
        return temperature;
    }

    public int getBackground() {
        return background;
    }

    public Double getWindSpeed() {
        return windSpeed;
    }

    public String getWindSpeedUnit() {
        return speedUnit;
    }

    /**
     * The bearing is the windDirection field.
     */
    public Double getWindBearing() {
        return windDirection;
    }

    public String getSunrise() {
        return sunrise;
    }

    public String getSunset() {
        return sunset;
    }

    /**
     * The reply has no cloud field, so the share of sky covered follows the condition code.
     */
    public int getCloudCover() {
        // Trace: code 32 gives 0, 30 gives 40, 28 gives 75 and 20 gives 20; 11, and any code
        // matched by no branch (negatives and values above 47 included), gives 100.
        if (code == 31 || code == 32 || code == 33 || code == 34 || code == 36) return 0;
        if (code == 29 || code == 30 || code == 44) return 40;
        if (code == 27 || code == 28) return 75;
        return (code >= 19 && code <= 25) ? 20 : 100;
    }

    /**
     * True for the rain, snow, sleet, hail and storm condition codes.
     */
    public boolean getWillRain() {
        // Because && binds tighter than ||, the last range groups on its own. Trace: 5, 35, 40 and
        // 46 give true, while 32 and 44 give false; any code of 18 or below, negatives included,
        // gives true.
        return code <= 18 || code == 35 || (code >= 37 && code <= 43) || code >= 45 && code <= 47;
    }
}
