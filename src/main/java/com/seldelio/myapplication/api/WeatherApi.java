/*
 * Sends three kinds of GET request through Retrofit, with Gson parsing each body into an untyped
 * Object, and reports each result through ResponseCallback. Each fetch method builds a new
 * Retrofit for its base URL from Utils, creates the WeatherService proxy and enqueues the call
 * asynchronously with an ApiCallback carrying a log tag. ApiCallback logs unsuccessful or failed
 * calls. It then posts the listener call through Utils.postDelayed with zero delay, passing the
 * body, the status code and an error text.
 */
package com.seldelio.myapplication.api;

import android.util.Log;

import com.seldelio.myapplication.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;

/**
 * Implementation of Weather API calls.
 */
public class WeatherApi {

    /**
     * Holds the Retrofit from the most recent create call; every fetch overwrites it.
     */
    public Retrofit retrofit = null;

    public interface ResponseCallback<T> {
        /**
         * result is the parsed body or null; code is the HTTP status, or 0 when no response
         * arrived; debugMsg is null on success, the error body on a non-2xx status, and the
         * throwable text on failure.
         */
        void onResult(T result, int code, String debugMsg);
    }

    /**
     * format and q are sent as the format and q query parameters of the yql endpoint.
     */
    public void fetchYahooWeather(String format, String q, final ResponseCallback callback) {
        WeatherService service = createYqlRetrofit().create(WeatherService.class);
        Call<Object> call = service.queryYql(format, q);
        call.enqueue(new ApiCallback(callback, "GetDailyData"));
    }

    /**
     * Sends lat, lon, units and start as query parameters, with apiKey sent as APPID.
     */
    public void fetchForecast(String lat, String lon, String apiKey, String units, String start, final ResponseCallback callback) {
        WeatherService service = createForecastRetrofit().create(WeatherService.class);
        Call<Object> call = service.queryForecast(lat, lon, apiKey, units, start);
        call.enqueue(new ApiCallback(callback, "GetHourlydata"));
    }

    /**
     * apiKey is sent as the key parameter, alongside location and timestamp.
     */
    public void fetchTimeZone(String apiKey, String location, String timestamp, final ResponseCallback callback) {
        WeatherService service = createJsonRetrofit().create(WeatherService.class);
        Call<Object> call = service.queryLocation(apiKey, location, timestamp);
        call.enqueue(new ApiCallback(callback, "GetLocationData"));
    }


    /**
     * A new instance is built on every call, so no client is shared between requests.
     */
    public Retrofit createYqlRetrofit() {
        retrofit = new Retrofit.Builder()
                .baseUrl(Utils.yqlBaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit;
    }


    public Retrofit createForecastRetrofit() {
        retrofit = new Retrofit.Builder()
                .baseUrl(Utils.forecastBaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit;
    }



    public Retrofit createJsonRetrofit() {
        retrofit = new Retrofit.Builder()
                .baseUrl(Utils.locationBaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit;
    }
    /**
     * Forwards the results of a call to a {@link ResponseCallback}.
     */
    static class ApiCallback<T> implements Callback<T> {

        private final ResponseCallback listener;
        private String tag = "AnonymousAPICallback";

        /**
         * Create a callback with a tag.
         */
        ApiCallback(ResponseCallback listener, String tag) {
            this.listener = listener;
            this.tag = tag;
        }

        @Override
        public void onResponse(Call<T> call, final Response<T> response) {
            // Without a listener the response is dropped, and error responses are not logged
            // either.
            if (listener == null)
                return;

            String msg = null;
            // For a non-2xx status Retrofit's body() is null, so the listener gets null, the
            // status, for example 404, and the error body text.
            if (!response.isSuccessful()) {
                try {
                    // An IOException while reading the error body becomes the message in its
                    // place.
                    msg = response.errorBody().string();
                } catch (IOException e) {
                    msg = e.toString();
                }
                // log unsuccessful responses.
                String s = String.format("network error: [%s] code:%d err:%s", tag, response.code(), msg);
                Log.e(tag, s);
            }
            // Copied into a final local so that the anonymous Runnable can capture it.
            final String fmsg = msg;
            Utils.postDelayed(0L, new Runnable() {
                @Override
                public void run() {
                    listener.onResult(response.body(), response.code(), fmsg);
                }
            });
        }

        @Override
        public void onFailure(Call<T> call, final Throwable throwable) {
            // onFailure means no HTTP response was received, so the listener gets a null result
            // and code 0.
            if (listener == null)
                return;

            Utils.postDelayed(0L, new Runnable() {
                @Override
                public void run() {
                    listener.onResult(null, 0, throwable.toString());
                }
            });
            // Unlike in onResponse, the log is written after the listener call has been posted.
            String msg = String.format("network error: [%s] %s", tag, throwable);
            Log.e(tag, msg);
        }
    }
}
