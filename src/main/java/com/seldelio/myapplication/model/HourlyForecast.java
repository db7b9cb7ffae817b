/*
 * Holds one forecast entry's values and derives a dew point and a wind chill from them. Both
 * calculations check the "temprature" flag in the "session" preferences each time through
 * imperial(). When the flag is on, they read the stored temperature and wind as Fahrenheit and
 * mph; otherwise as Celsius and m/s. The entry keeps no record of its own unit.
 */
package com.seldelio.myapplication.model;

import com.seldelio.myapplication.MyApplication;

/**
 * One 3-hour forecast entry. Temperatures and wind speed are in the unit system the entry was
 * asked for: Celsius and m/s, or Fahrenheit and mph with the "temprature" setting on.
 */
public class HourlyForecast {
    String main, description;
    public String dateText;
    String icon;
    double temperature, tempMin, tempMax, pressure, seaLevel, groundLevel;
    int time, humidity, weatherId, cloudCover;
    double windSpeed, windDirection;

    public HourlyForecast(String main, String description, String dateText, String icon, double temperature, double tempMin, double tempMax, double pressure, double seaLevel, double groundLevel, int time, int humidity, int weatherId, int cloudCover, double windSpeed, double windDirection) {
        this.main = main;
        this.description = description;
        this.dateText = dateText;
        this.icon = icon;
        this.temperature = temperature;
        this.tempMin = tempMin;
        this.tempMax = tempMax;
        this.pressure = pressure;
        this.seaLevel = seaLevel;
        this.groundLevel = groundLevel;
        this.time = time;
        this.humidity = humidity;
        this.weatherId = weatherId;
        this.cloudCover = cloudCover;
        this.windSpeed = windSpeed;
        this.windDirection = windDirection;
    }

    public String getDate() {
        return dateText;
    }

    public String getIcon() {
        return icon;
    }

    public double getTemperature() {
        return temperature;
    }

    public int getHumidity() {
        return humidity;
    }

    public double getWindSpeed() {
        return windSpeed;
    }

    public double getPressure() {
        return pressure;
    }

    public int getCloudCover() {
        return cloudCover;
    }

    public double getWindDirection() {
        return windDirection;
    }

    /**
     * Magnus formula on the entry's temperature and humidity, in the entry's own unit.
     */
    public String getDewPoint() {
        boolean imperial = imperial();
        double celsius = imperial ? (temperature - 32) / 1.8 : temperature;
        // Humidity is floored at 1, so 0% never reaches log(0). Example: 20 °C at 50% gives
        // ln(0.5) + 17.62*20/263.12 = -0.693 + 1.339 = 0.646.
        double gamma = Math.log(Math.max(humidity, 1) / 100.0) + 17.62 * celsius / (243.12 + celsius);
        // Continuing the example: 243.12*0.646/(17.62-0.646) is about 9.26 °C.
        double dewPoint = 243.12 * gamma / (17.62 - gamma);
        return String.valueOf(round(imperial ? dewPoint * 1.8 + 32 : dewPoint));
    }

    /**
     * Wind chill (North American formula) when it is cold and windy enough, else the temperature.
     */
    public double getChill() {
        if (imperial()) {
            // The formula applies only at 50 °F or below with wind of at least 3 mph. Otherwise
            // the plain temperature is returned, unrounded.
            if (temperature > 50 || windSpeed < 3) return temperature;
            double v = Math.pow(windSpeed, 0.16);
            return round(35.74 + 0.6215 * temperature - 35.75 * v + 0.4275 * temperature * v);
        }
        // Metric wind is stored in m/s and converted to km/h, because the formula's limits are 10
        // °C and 4.8 km/h. Example: -5 °C with 5 m/s gives 18 km/h and v = 18^0.16 ≈ 1.588. The
        // result is 13.12 - 3.108 - 18.056 - 3.148 ≈ -11.2.
        double kmh = windSpeed * 3.6;
        if (temperature > 10 || kmh < 4.8) return temperature;
        double v = Math.pow(kmh, 0.16);
        return round(13.12 + 0.6215 * temperature - 11.37 * v + 0.3965 * temperature * v);
    }

    private static double round(double value) {
        // Rounds to one decimal, half up: 9.255 becomes 92.55, then 93, then 9.3.
        return Math.round(value * 10) / 10.0;
    }

    private static boolean imperial() {
        // Without an application context, values are treated as metric.
        return MyApplication.getContext() != null
                && MyApplication.getContext().getSharedPreferences("session", 0).getBoolean("temprature", false);
    }
}
