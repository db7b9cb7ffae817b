package com.seldelio.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.climate.clima.weatherwidget.radar.freeweatherapp.forecast.weather.R;
import com.seldelio.myapplication.model.LocationItem;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.GeocoderHost.class)
public class HomeTest {
    ActivityController<MainActivity> home;
    MainActivity main;
    ViewPager pager;

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        AppHost.giveLocation(52.52, 13.405);
        AppHost.prefs().edit().putBoolean("curruntlocation", false).apply();
        AppHost.savePlaces(new LocationItem(51.51, -0.13, "London"), new LocationItem(35.68, 139.69, "Tokyo"));
    }

    void openHome() throws Exception {
        home = Robolectric.buildActivity(MainActivity.class).setup();
        main = home.get();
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
        assertEquals(3, pager.getAdapter().getCount());
        double[][] coordinates = {{51.51, -0.13}, {35.68, 139.69}};
        for (int page = 1; page <= 2; page++) {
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
        JSONObject condition = AppHost.standInWeather(51.51, -0.13, "f").getJSONObject("item").getJSONObject("condition");
        assertEquals(condition.getString("temp"), text(1, R.id.tvTemperature));
        assertEquals("F", text(1, R.id.tv_unit));
        assertTrue(text(1, R.id.tvWindSpeed).endsWith("mph"));
    }

    @Test
    public void twelveHourSettingOnSunriseAndSunset() throws Exception {
        JSONObject astronomy = AppHost.standInWeather(51.51, -0.13, "c").getJSONObject("astronomy");
        openHome();
        assertEquals(astronomy.getString("sunrise"), text(1, R.id.tvSunrise));
        main.finish();
        AppHost.prefs().edit().putBoolean("timeformate", true).apply();
        openHome();
        assertEquals(astronomy.getString("sunrise").toUpperCase(), text(1, R.id.tvSunrise));
        assertEquals(astronomy.getString("sunset").toUpperCase(), text(1, R.id.tvSunset));
    }

    @Test
    public void pageClockTicksOnTheMainThreadAndStopsWithThePage() throws Exception {
        Set<Thread> before = AppHost.running("ClockTicker");
        openHome();
        TextView hour = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.tvHour);
        assertTrue(AppHost.refilledOnMainThread(hour));
        Set<Thread> clocks = AppHost.running("ClockTicker");
        clocks.removeAll(before);
        assertEquals(2, clocks.size());
        home.pause().stop().destroy();
        AppHost.waitFor(() -> clocks.stream().noneMatch(Thread::isAlive));
    }
}
