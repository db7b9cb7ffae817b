package com.seldelio.myapplication.api;

import android.util.Log;

import com.seldelio.myapplication.util.Utils;

import d.b_2;
import d.d_2;
import d.l;
import d.m;

import java.io.IOException;

/**
 * Implementation of Weather API calls.
 */
public class WeatherApi {

    /**
     * Every create method overwrites this, so it holds whichever instance was built last.
     */
    public m retrofit = null;

    public interface ResponseCallback<T> {
        void onResult(T result, int code, String debugMsg);
    }

    /**
     * The callback gets a result, a status code and an error message; on transport failure the
     * result is null and the code 0.
     */
    public void getDailyData(String format, String q, final ResponseCallback callback) {
        // A new instance is built on every call, with the yql base URL.
        WeatherService service = createYqlRetrofit().a(WeatherService.class);
        b_2<Object> call = service.queryYql(format, q);
        call.a(new ApiCallback(callback, "GetDailyData"));
    }

    public void getHourlyData(String lat, String lon, String apiKey, String units, String start, final ResponseCallback callback) {
        // A new instance is built on every call, with the forecast base URL.
        WeatherService service = createForecastRetrofit().a(WeatherService.class);
        b_2<Object> call = service.queryForecast(lat, lon, apiKey, units, start);
        call.a(new ApiCallback(callback, "GetHourlydata"));
    }

    public void getLocationData(String apiKey, String location, String timestamp, final ResponseCallback callback) {
        // A new instance is built on every call, with the location base URL.
        WeatherService service = createJsonRetrofit().a(WeatherService.class);
        b_2<Object> call = service.queryLocation(apiKey, location, timestamp);
        call.a(new ApiCallback(callback, "GetLocationData"));
    }


    public m createYqlRetrofit() {
        retrofit = new m.a_2()
                .a(Utils.yqlBaseUrl)
                .a(d.a.a.a_2.a())
                .a();
        return retrofit;
    }


    public m createForecastRetrofit() {
        retrofit = new m.a_2()
                .a(Utils.forecastBaseUrl)
                .a(d.a.a.a_2.a())
                .a();
        return retrofit;
    }



    public m createJsonRetrofit() {
        retrofit = new m.a_2()
                .a(Utils.locationBaseUrl)
                .a(d.a.a.a_2.a())
                .a();
        return retrofit;
    }
    /**
     * Forwards the results of a call to a {@link ResponseCallback}.
     */
    static class ApiCallback<T> implements d_2<T> {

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
        public void a(b_2<T> call, final l<T> response) {
            // With a null listener the response is dropped and nothing is logged.
            if (listener == null)
                return;

            // msg stays null unless the branch below runs, and only that branch logs.
            String msg = null;
            if (!response.b()) {
                try {
                    msg = response.d().e();
                } catch (IOException e) {
                    msg = e.toString();
                }
                // log unsuccessful responses.
                String s = String.format("network error: [%s] code:%d err:%s", tag, response.a(), msg);
                Log.e(tag, s);
            }
            // msg is reassigned, so an effectively final copy is needed for the anonymous Runnable
            // to capture it.
            final String fmsg = msg;
            // Delivery goes through Utils.postDelayed with zero delay instead of calling the
            // listener directly.
            Utils.postDelayed(0L, new Runnable() {
                @Override
                public void run() {
                    listener.onResult(response.c(), response.a(), fmsg);
                }
            });
        }

        @Override
        public void a(b_2<T> call, final Throwable throwable) {
            if (listener == null)
                return;

            Utils.postDelayed(0L, new Runnable() {
                @Override
                public void run() {
                    // Failures always report code 0 and a null result; the message is the
                    // throwable's string.
                    listener.onResult(null, 0, throwable.toString());
                }
            });
            String msg = String.format("network error: [%s] %s", tag, throwable);
            Log.e(tag, msg);
        }
    }
}
