package com.seldelio.myapplication.model;

/**
 * Fields are package-private, so other classes in the model package can still change them after
 * construction.
 */
public class CurrentWeather {
    String city;
    int code;
    String country, region, condition, humidityText;
    /**
     * Boxed Doubles may be null, and unboxing a null one in arithmetic throws
     * NullPointerException.
     */
    Double tempMin, tempMax, pressure, visibility, latitude, longitude, feelsLike;
    String conditionText;
    int humidity;
    int windAngle;
    String sunrise, sunset, windSpeed, windDirection, iconUrl;

    /**
     * Twenty-one positional parameters, many sharing a type, so swapped Strings or Doubles still
     * compile; callers must match this exact order.
     */
    public CurrentWeather(String city, String country, String region, String sunrise, String sunset, String windSpeed, String windDirection, String condition, String humidityText, Double tempMin, Double tempMax, Double pressure, Double visibility, Double latitude, Double longitude, Double feelsLike, int code, String conditionText, String iconUrl, int humidity, int windAngle) {
        this.city = city;
        this.country = country;
        this.region = region;
        this.sunrise = sunrise;
        this.sunset = sunset;
        this.windSpeed = windSpeed;
        this.windDirection = windDirection;
        this.condition = condition;
        this.humidityText = humidityText;
        this.tempMin = tempMin;
        this.tempMax = tempMax;
        this.pressure = pressure;
        this.visibility = visibility;
        this.latitude = latitude;
        this.longitude = longitude;
        this.feelsLike = feelsLike;
        this.code = code;
        this.conditionText = conditionText;
        this.iconUrl = iconUrl;
        this.humidity = humidity;
        this.windAngle = windAngle;
    }

    public int getWindAngle() {
        return windAngle;
    }

    public int getHumidity() {
        return humidity;
    }

    public String getConditionText() {
        return conditionText;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getCountry() {
        return country;
    }

    public String getRegion() {
        return region;
    }

    public String getCondition() {
        return humidityText;
    }

    public Double getTempMin() {
        return tempMin;
    }

    public Double getTempMax() {
        return tempMax;
    }

    public Double getPressure() {
        return pressure;
    }

    public Double getVisibility() {
        return visibility;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getFeelsLike() {
        return feelsLike;
    }

    public int getCode() {
        return code;
    }
}
