/*
 * Tests ActivityMoreHour and ActivityMoreDay, opened from a MainActivity page for a saved London
 * with the current-location page switched off. open clicks a "more" button, follows the activity
 * it starts and decodes that intent's extras, so every row is compared against the same lists the
 * screen received. Rows are built straight from each ListView adapter. The last two tests edit the
 * hourly list and relaunch ActivityMoreDay with the edited extra to check how days lacking hourly
 * entries are handled.
 */
package com.seldelio.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.climate.clima.weatherwidget.radar.freeweatherapp.forecast.weather.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seldelio.myapplication.model.DailyForecast;
import com.seldelio.myapplication.model.HourlyForecast;
import com.seldelio.myapplication.model.LocationItem;
import com.seldelio.myapplication.utils.WeatherUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** The more-hours and more-days screens, opened from a weather page built from the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.GeocoderHost.class)
public class MoreScreensTest {
    /**
     * One Gson instance both decodes the extras and re-encodes the edited hourly list.
     */
    Gson gson = new Gson();
    /**
     * Filled by each open call and replaced by the next one.
     */
    List<HourlyForecast> hours;
    List<DailyForecast> days;

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        AppHost.giveLocation(52.52, 13.405);
        // Switch off so the only page shown is London's.
        AppHost.prefs().edit().putBoolean("curruntlocation", false).apply();
        AppHost.savePlaces(new LocationItem(51.51, -0.13, "London"));
    }

    /** Opens home, clicks the page's "more" button and launches the screen it starts. */
    <T extends Activity> T open(int button, Class<T> type) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.pages(main);
        main.findViewById(button).performClick();
        T screen = AppHost.follow(main, type);
        // The "data" extra decodes as the hourly list and "hour" as the daily list.
        hours = gson.fromJson(screen.getIntent().getStringExtra("data"), new TypeToken<List<HourlyForecast>>() {}.getType());
        days = gson.fromJson(screen.getIntent().getStringExtra("hour"), new TypeToken<List<DailyForecast>>() {}.getType());
        // The served forecast must give 40 hourly and 10 daily entries; every test relies on these
        // counts.
        assertEquals(40, hours.size());
        assertEquals(10, days.size());
        return screen;
    }

    static View row(Activity screen, int list, int i) {
        ListView view = screen.findViewById(list);
        // A null convertView makes the adapter inflate a fresh row for index i, so rows that are
        // not on screen can still be checked.
        return view.getAdapter().getView(i, null, view);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static String icon(View row) {
        ImageView icon = row.findViewById(R.id.ivPrecipType);
        // The resource entry name of the drawable's source id, such as "a12", which the tests
        // compare by name.
        return row.getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** Index of the first hourly entry on each day from today, up to the first day with none. */
    List<Integer> firstOfEachDay() {
        List<Integer> first = new ArrayList<>();
        for (LocalDate day = LocalDate.now(); ; day = day.plusDays(1)) {
            int found = -1;
            // Matches by prefix against LocalDate.toString, which is the ISO yyyy-MM-dd form.
            for (int i = hours.size() - 1; i >= 0; i--) if (hours.get(i).getDate().startsWith(day.toString())) found = i;
            if (found < 0) return first;
            first.add(found);
        }
    }

    @Test
    public void moreHoursShowsARowPerEntryWithItsOwnValues() throws Exception {
        ActivityMoreHour screen = open(R.id.llMoreHour, ActivityMoreHour.class);
        assertEquals(40, ((ListView) screen.findViewById(R.id.lvHour)).getAdapter().getCount());
        for (int i = 0; i < hours.size(); i++) {
            HourlyForecast hour = hours.get(i);
            View row = row(screen, R.id.lvHour, i);
            // The hour comes from characters 11 to 13 of the date; parseInt drops a leading zero,
            // so "07" gives "7:00".
            assertEquals(Integer.parseInt(hour.getDate().substring(11, 13)) + ":00", text(row, R.id.tv_date));
            assertEquals(String.valueOf(hour.getTemperature()), text(row, R.id.tv_temp));
            assertEquals("C", text(row, R.id.tvTypeTemperature));
            assertEquals(hour.getHumidity() + " %", text(row, R.id.tv_humidity));
            assertEquals(hour.getWindSpeed() + "mph", text(row, R.id.tv_wind_speed));
            assertEquals(WeatherUtils.formatWindDirection(hour.getWindDirection(), screen), text(row, R.id.tvWind));
            assertEquals(hour.getCloudCover() + " %", text(row, R.id.tvCloudCover));
            // Neither dew point nor chill may exceed the temperature; the 0.05 allows for rounding
            // in the dew point's text.
            assertTrue(Double.parseDouble(text(row, R.id.tvDewPoint)) <= hour.getTemperature() + 0.05);
            assertTrue(Double.parseDouble(text(row, R.id.tvchill)) <= hour.getTemperature());
            // The mapped icon must be a0 to a47 or ic_cloudy_min; the failure message shows the
            // source icon and the name it became.
            assertTrue(hour.getIcon() + " -> " + icon(row), icon(row).matches("a([0-9]|[1-3][0-9]|4[0-7])|ic_cloudy_min"));
        }
        screen.findViewById(R.id.iv_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void moreDaysPairsEachDayWithItsFirstHourlyEntry() throws Exception {
        ActivityMoreDay screen = open(R.id.llMoreDay, ActivityMoreDay.class);
        List<Integer> first = firstOfEachDay();
        // At least five days must have hourly entries.
        assertTrue(first.size() >= 5);
        // One row per consecutive day that has hourly entries.
        assertEquals(first.size(), ((ListView) screen.findViewById(R.id.lvDay)).getAdapter().getCount());
        for (int i = 0; i < first.size(); i++) {
            HourlyForecast hour = hours.get(first.get(i));
            // Row i pairs the i-th daily entry with that day's first hourly entry.
            DailyForecast day = days.get(i);
            LocalDate date = LocalDate.now().plusDays(i);
            View row = row(screen, R.id.lvDay, i);
            assertEquals(date.getMonthValue() + " / " + date.getDayOfMonth(), text(row, R.id.tv_date));
            assertTrue(text(row, R.id.tv_dayname).startsWith(day.getDescription()));
            assertEquals(day.getLowTemp() + " ~ " + day.getHighTemp(), text(row, R.id.tv_temp));
            assertEquals("C", text(row, R.id.tvTypeTemperature));
            // Humidity here has no " %" suffix, unlike the hourly rows.
            assertEquals(String.valueOf(hour.getHumidity()), text(row, R.id.tv_humidity));
            assertEquals(hour.getWindSpeed() + "mph", text(row, R.id.tv_wind_speed));
            assertEquals(hour.getDewPoint(), text(row, R.id.tvDewPoint));
            assertEquals("a" + day.getCode(), icon(row));
        }
        screen.findViewById(R.id.iv_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void twelveHourAndFahrenheitSettingsAndADayWithNoHourlyEntry() throws Exception {
        AppHost.prefs().edit().putBoolean("timeformate", true).putBoolean("temprature", true).apply();
        ActivityMoreHour hourScreen = open(R.id.llMoreHour, ActivityMoreHour.class);
        int hour = Integer.parseInt(hours.get(0).getDate().substring(11, 13));
        View row = row(hourScreen, R.id.lvHour, 0);
        // 12-hour form: hour 0 gives "12:00 AM", 12 gives "12:00 PM" and 13 gives "1:00 PM".
        assertEquals((hour % 12 == 0 ? 12 : hour % 12) + ":00 " + (hour < 12 ? "AM" : "PM"), text(row, R.id.tv_date));
        assertEquals("F", text(row, R.id.tvTypeTemperature));

        // A second open builds a new MainActivity and replaces hours and days.
        ActivityMoreDay dayScreen = open(R.id.llMoreDay, ActivityMoreDay.class);
        assertEquals("F", text(row(dayScreen, R.id.lvDay, 0), R.id.tvTypeTemperature));
        String tomorrow = LocalDate.now().plusDays(1).toString();
        // Removing tomorrow's entries leaves a gap right after today.
        hours.removeIf(entry -> entry.getDate().startsWith(tomorrow));
        Intent skipping = new Intent(dayScreen.getIntent()).putExtra("data", gson.toJson(hours));
        ActivityMoreDay skipped = Robolectric.buildActivity(ActivityMoreDay.class, skipping).setup().get();
        // Only today's row remains, since rows stop at the first day without hourly entries.
        assertEquals(1, ((ListView) skipped.findViewById(R.id.lvDay)).getAdapter().getCount());
    }

    @Test
    public void moreDaysWithHourlyEntriesFromTomorrowOnStartsAtTomorrow() throws Exception {
        ActivityMoreDay screen = open(R.id.llMoreDay, ActivityMoreDay.class);
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // With today's entries gone, the first row is tomorrow and uses the second daily entry, so
        // the daily index follows the date, not the row.
        hours.removeIf(entry -> entry.getDate().startsWith(LocalDate.now().toString()));
        Intent late = new Intent(screen.getIntent()).putExtra("data", gson.toJson(hours));
        View row = row(Robolectric.buildActivity(ActivityMoreDay.class, late).setup().get(), R.id.lvDay, 0);
        assertEquals(tomorrow.getMonthValue() + " / " + tomorrow.getDayOfMonth(), text(row, R.id.tv_date));
        assertEquals(days.get(1).getLowTemp() + " ~ " + days.get(1).getHighTemp(), text(row, R.id.tv_temp));
    }
}
