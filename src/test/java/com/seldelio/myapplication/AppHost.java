package com.seldelio.myapplication;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.climate.clima.weatherwidget.radar.freeweatherapp.forecast.weather.R;
import com.google.gson.Gson;
import com.seldelio.myapplication.model.LocationItem;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import standin.WeatherServer;

/**
 * The host's part for tests and the start run: the stand-in server, the device's location and
 * geocoder, and waiting on the main looper.
 */
public class AppHost {

    /** Starts the stand-in once per JVM and points the app's base URLs at it. */
    public static void startServer() throws Exception {
        if (System.getProperty("weather.server") == null) {
            System.setProperty("weather.server", WeatherServer.start().url());
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static SharedPreferences prefs() {
        return app().getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    /** Grants fine location and turns the GPS provider on with a fix at the coordinates. */
    public static void giveLocation(double latitude, double longitude) {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Runs the main looper, letting time pass, until the condition holds (at most 20 s). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** Waits until home has built its pager with every page in it; returns the pager. */
    public static ViewPager pages(MainActivity home) throws InterruptedException {
        ViewPager pager = home.findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() == pager.getAdapter().getCount());
        return pager;
    }

    /** The suggestions that the search screen picks from, once its search for the typed text has answered. */
    public static List<String> suggestions(ActivitySearchLOcation search) throws Exception {
        Field field = ActivitySearchLOcation.class.getDeclaredField("suggestionAdapter");
        field.setAccessible(true);
        SuggestionAdapter suggestions = (SuggestionAdapter) field.get(search);
        waitFor(() -> suggestions.results != null);
        return suggestions.results;
    }

    /** Picks the first suggestion that the search field shows. */
    public static void pickFirstSuggestion(ActivitySearchLOcation search) throws InterruptedException {
        AutoCompleteTextView input = search.findViewById(R.id.et_search_location);
        SuggestionAdapter shown = (SuggestionAdapter) input.getAdapter();
        waitFor(() -> shown.results != null && shown.results.size() > 0);
        input.getOnItemClickListener().onItemClick(null, shown.getView(0, null, (ViewGroup) input.getParent()), 0, 0);
    }

    /** Launches the activity that the given one started last, as Android would. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + next);
        }
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Saves the places as the app stores them: Gson JSON of LocationItems under "data". */
    public static void savePlaces(LocationItem... places) {
        prefs().edit().putString("data", new Gson().toJson(Arrays.asList(places))).apply();
    }

    /** The stand-in's current conditions for the coordinates, as its YQL channel, in unit c or f. */
    public static JSONObject standInWeather(double latitude, double longitude, String unit) throws Exception {
        String query = "select * from weather.forecast where woeid in (SELECT woeid FROM geo.places WHERE text=\"("
                + latitude + "," + longitude + ")\") and u='" + unit + "'";
        URL url = new URL(System.getProperty("weather.server") + "v1/public/yql?format=json&q=" + URLEncoder.encode(query, "UTF-8"));
        try (Scanner in = new Scanner(url.openStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next()).getJSONObject("query").getJSONObject("results").getJSONObject("channel");
        }
    }

    /** The views added to the window manager, such as the lock screen's overlay. */
    public static List<View> overlays() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /** Drags a finger along the bar, from its start to its end, on the laid-out root view. */
    public static void slideToEnd(View root, View bar) {
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        float y = at[1] + bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int x = 0; x <= bar.getWidth(); x += 40) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t, x == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, at[0] + x + 2, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, at[0] + bar.getWidth() - 1, y, 0));
    }

    /** The live threads that run a task of the named class, such as a page's clock. */
    public static Set<Thread> running(String task) {
        return Thread.getAllStackTraces().entrySet().stream()
                .filter(e -> Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().endsWith(task)))
                .map(e -> e.getKey()).collect(Collectors.toSet());
    }

    /** Clears the view and waits until the app sets its text again; true if every change was on the main thread. */
    public static boolean refilledOnMainThread(TextView view) throws InterruptedException {
        boolean[] onMain = {true};
        view.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onMain[0] &= Looper.myLooper() == Looper.getMainLooper();
            }

            public void afterTextChanged(Editable s) {
            }
        });
        view.setText("");
        waitFor(() -> view.length() > 0);
        return onMain[0];
    }

    /** The device's geocoder, answering from the stand-in's gazetteer. */
    @Implements(Geocoder.class)
    public static class GeocoderHost {
        /** When set, the geocoder finds no place by name. */
        public static boolean findsNothing;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> result = new ArrayList<>();
            result.add(address(WeatherServer.nearest(latitude, longitude)));
            return result;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            List<Address> result = new ArrayList<>();
            for (WeatherServer.Place place : WeatherServer.PLACES) {
                if (!findsNothing && result.size() < maxResults && place.description().toLowerCase(Locale.US).startsWith(name.toLowerCase(Locale.US))) {
                    result.add(address(place));
                }
            }
            return result;
        }

        static Address address(WeatherServer.Place place) {
            Address address = new Address(Locale.US);
            address.setLocality(place.name);
            address.setAdminArea(place.region);
            address.setCountryName(place.country);
            address.setLatitude(place.lat);
            address.setLongitude(place.lon);
            return address;
        }
    }
}
