/*
 * Declares three GET endpoints that return untyped parsed bodies; each argument is sent as the
 * query parameter named in its annotation.
 */
package com.seldelio.myapplication.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WeatherService {
    @GET("yql")
    Call<Object> queryYql(@Query("format") String format, @Query("q") String q);

    @GET("forecast")
    Call<Object> queryForecast(@Query("lat") String lat, @Query("lon") String lon, @Query("APPID") String apiKey, @Query("units") String units, @Query("start") String start);

    @GET("json")
    Call<Object> queryLocation(@Query("key") String key, @Query("location") String location, @Query("timestamp") String timestamp);
}
