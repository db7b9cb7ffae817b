/*
 * Robolectric tests that open MainActivity against the local weather server from AppHost, with a
 * GPS location at Berlin and saved places London and Tokyo. They compare page text with the YQL
 * channel the server returns for the same coordinates. Tests change preferences, static base URLs
 * or the default locale before opening home, and restore the shared statics in finally blocks.
 * openHome waits until every page is attached before any text is read.
 */
package com.seldelio.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.climate.clima.weatherwidget.radar.freeweatherapp.forecast.weather.R;
import com.seldelio.myapplication.model.LocationItem;
import com.seldelio.myapplication.utils.Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.GeocoderHost.class)
public class HomeTest {
    /**
     * Kept so a test can drive the lifecycle, as the clock test does when destroying home.
     */
    ActivityController<MainActivity> home;
    MainActivity main;
    ViewPager pager;

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        AppHost.giveLocation(52.52, 13.405);
        // With this off, only saved places get weather pages.
        AppHost.prefs().edit().putBoolean("curruntlocation", false).apply();
        AppHost.savePlaces(new LocationItem(51.51, -0.13, "London"), new LocationItem(35.68, 139.69, "Tokyo"));
    }

    void openHome() throws Exception {
        home = Robolectric.buildActivity(MainActivity.class).setup();
        main = home.get();
        // Blocks until every page view is attached, so that text() finds the fragment views.
        pager = AppHost.pages(main);
    }

    String text(int page, int id) {
        View view = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    String title() {
        return ((TextView) main.findViewById(R.id.tvTitle)).getText().toString();
    }

    @Test
    public void savedPlacesGetOneWeatherPageEachFromTheServices() throws Exception {
        openHome();
        // Two saved places give three pages, so the place pages start at index 1.
        assertEquals(3, pager.getAdapter().getCount());
        double[][] coordinates = {{51.51, -0.13}, {35.68, 139.69}};
        for (int page = 1; page <= 2; page++) {
            // Page p shows the place at index p-1, and its text must equal the server's Celsius
            // condition for those coordinates.
            JSONObject channel = AppHost.standInWeather(coordinates[page - 1][0], coordinates[page - 1][1], "c");
            JSONObject condition = channel.getJSONObject("item").getJSONObject("condition");
            assertEquals(condition.getString("temp"), text(page, R.id.tvTemperature));
            assertEquals(condition.getString("text"), text(page, R.id.tvSummary));
            assertEquals(channel.getJSONObject("atmosphere").getString("humidity"), text(page, R.id.tvHumidity));
            assertEquals("C", text(page, R.id.tv_unit));
        }
        assertEquals("London", title());
        pager.setCurrentItem(2);
        assertEquals("Tokyo", title());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tv_location).getVisibility());
    }

    @Test
    public void currentLocationComesFirstWithTheMarker() throws Exception {
        AppHost.prefs().edit().putBoolean("curruntlocation", true).apply();
        openHome();
        // The device's place adds a fourth page ahead of the saved ones. Its name comes from the
        // geocoder's nearest gazetteer place.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("Berlin", title());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_location).getVisibility());
        JSONObject condition = AppHost.standInWeather(52.52, 13.405, "c").getJSONObject("item").getJSONObject("condition");
        assertEquals(condition.getString("temp"), text(1, R.id.tvTemperature));
    }

    @Test
    public void fahrenheitSettingAsksForImperialAndShowsF() throws Exception {
        AppHost.prefs().edit().putBoolean("temprature", true).apply();
        openHome();
        // Matching the Fahrenheit reading shows that the app asked for unit f.
        JSONObject condition = AppHost.standInWeather(51.51, -0.13, "f").getJSONObject("item").getJSONObject("condition");
        assertEquals(condition.getString("temp"), text(1, R.id.tvTemperature));
        assertEquals("F", text(1, R.id.tv_unit));
        assertTrue(text(1, R.id.tvWindSpeed).endsWith("mph"));
    }

    @Test
    public void twelveHourSettingOnSunriseAndSunset() throws Exception {
        // Fetched once, so both runs compare against the same sunrise and sunset.
        JSONObject astronomy = AppHost.standInWeather(51.51, -0.13, "c").getJSONObject("astronomy");
        openHome();
        assertEquals(astronomy.getString("sunrise"), text(1, R.id.tvSunrise));
        main.finish();
        // The flag is set only after the first run, so the first home shows the server's text
        // unchanged.
        AppHost.prefs().edit().putBoolean("timeformate", true).apply();
        openHome();
        // With "timeformate" on, only the letter case of the server's text may differ.
        assertEquals(astronomy.getString("sunrise").toUpperCase(), text(1, R.id.tvSunrise));
        assertEquals(astronomy.getString("sunset").toUpperCase(), text(1, R.id.tvSunset));
    }

    /** Opens home until loading stops; returns the internet dialog shown in place of the progress dialog. */
    AlertDialog openHomeUntilItStops() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the progress dialog rather than for pages, because after a failure no adapter
        // is set.
        AppHost.waitFor(() -> !main.progressDialog.isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Internet is settings", shadowOf(dialog).getTitle());
        assertNull(((ViewPager) main.findViewById(R.id.pager)).getAdapter());
        return dialog;
    }

    @Test
    public void aPlaceThatCannotBeLoadedStopsWithTheInternetDialogAndSettingsReloadHome() throws Exception {
        // The place lookup resolves nothing on the open sea.
        AppHost.savePlaces(new LocationItem(51.51, -0.13, "London"), new LocationItem(-48.88, -123.39, "Point Nemo"));
        // A place that cannot be resolved stops the whole load, even though London alone would
        // load.
        openHomeUntilItStops();
        AppHost.savePlaces(new LocationItem(51.51, -0.13, "London"));
        // The base URLs are static and shared by every test, so they are saved here and restored
        // both after each step and in finally.
        String forecast = Utils.forecastBaseUrl, yql = Utils.yqlBaseUrl;
        try {
            // The weather service, then the forecast service, answers "not found".
            Utils.yqlBaseUrl = yql + "down/";
            openHomeUntilItStops();
            Utils.yqlBaseUrl = yql;
            Utils.forecastBaseUrl = forecast + "down/";
            AlertDialog internet = openHomeUntilItStops();
            Utils.forecastBaseUrl = forecast;
            // Clears earlier starts, so the next started activity is the one the dialog's button
            // opens.
            shadowOf(main).clearNextStartedActivities();
            internet.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // A cancelled result from that activity must still make home start a new MainActivity,
            // which follow launches below.
            shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        } finally {
            Utils.forecastBaseUrl = forecast;
            Utils.yqlBaseUrl = yql;
        }
        main = AppHost.follow(main, MainActivity.class);
        pager = AppHost.pages(main);
        // The reloaded home has three pages, with the device's place in the title.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Berlin", title());
    }

    @Test
    public void pagesAreBuiltOnTheDeviceZoneWhenTheTimeZoneServiceFails() throws Exception {
        String zone = Utils.locationBaseUrl;
        // The time zone service fails for this load only; the URL is restored right after opening.
        Utils.locationBaseUrl = zone + "down/";
        try {
            openHome();
        } finally {
            Utils.locationBaseUrl = zone;
        }
        assertEquals(3, pager.getAdapter().getCount());
        // The failed lookup must store an empty "mytimezone" rather than leave it unset, and the
        // pages must still build.
        assertEquals("", AppHost.prefs().getString("mytimezone", null));
    }

    @Test
    public void commaDecimalLocaleStillGetsTheHourlyForecast() throws Exception {
        Locale locale = Locale.getDefault();
        // The German default writes decimals with a comma; it is restored straight after opening.
        Locale.setDefault(Locale.GERMANY);
        try {
            openHome();
        } finally {
            Locale.setDefault(locale);
        }
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        assertTrue(((RecyclerView) page.findViewById(R.id.rvHour)).getAdapter().getItemCount() > 0);
    }

    @Test
    public void decliningTheOverlayGrantDoesNotReopenIt() throws Exception {
        // The lock is on from the first run and the overlay grant is missing, so home asks for it.
        openHome();
        // No lock preference is set here, and the first activity started must be the overlay
        // permission screen.
        Intent grant = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, grant.getAction());
        // The new-task flag must be absent, because the result is delivered back to home on the
        // next line.
        assertEquals(0, grant.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        shadowOf(main).receiveResult(grant, Activity.RESULT_CANCELED, null);
        // After a refusal, nothing else is started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void withoutLocationHomeOnlyOpensTheSettingScreen() {
        LocationManager manager = (LocationManager) AppHost.app().getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, home must finish at once, open SettingActivity and never show
        // its progress dialog.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(main.progressDialog.isShowing());
    }

    @Test
    public void pageClockTicksOnTheMainThreadAndStopsWithThePage() throws Exception {
        // Ticker threads that already exist are subtracted later, so only this home's clocks are
        // counted.
        Set<Thread> before = AppHost.running("ClockTicker");
        openHome();
        TextView hour = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.tvHour);
        assertTrue(AppHost.refilledOnMainThread(hour));
        Set<Thread> clocks = AppHost.running("ClockTicker");
        clocks.removeAll(before);
        // One clock per place page, so two saved places give two ticker threads.
        assertEquals(2, clocks.size());
        home.pause().stop().destroy();
        // Destroying home must end every one of those threads; waitFor fails after 20 s otherwise.
        AppHost.waitFor(() -> clocks.stream().noneMatch(Thread::isAlive));
    }
}
