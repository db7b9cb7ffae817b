package com.seldelio.myapplication.api;

import d.b.f;
import d.b.t;
import d.b_2;

/**
 * One interface serves three hosts, so each method needs the base URL for its own endpoint.
 */
public interface WeatherService {
    @f(a = "yql")
    b_2<Object> queryYql(@t(a = "format") String format, @t(a = "q") String q);

    @f(a = "forecast")
    b_2<Object> queryForecast(@t(a = "lat") String lat, @t(a = "lon") String lon, @t(a = "APPID") String apiKey, @t(a = "units") String units, @t(a = "start") String start);

    @f(a = "json")
    b_2<Object> queryLocation(@t(a = "key") String key, @t(a = "location") String location, @t(a = "timestamp") String timestamp);
}
