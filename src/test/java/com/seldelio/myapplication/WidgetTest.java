package com.seldelio.myapplication;

import static com.seldelio.myapplication.AppHost.app;
import static com.seldelio.myapplication.AppHost.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterViewFlipper;
import android.widget.ImageView;
import android.widget.TextView;

import com.climate.clima.weatherwidget.radar.freeweatherapp.forecast.weather.R;
import com.seldelio.myapplication.Service.GetWidgetData;
import com.seldelio.myapplication.Service.WidgetProvider;
import com.seldelio.myapplication.model.LocationItem;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/** The home-screen widget: WidgetProvider, GetWidgetData, WidgetService and its factory. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    static final LocationItem BERLIN = new LocationItem(52.52, 13.405, "Berlin");
    static final LocationItem TOKYO = new LocationItem(35.676, 139.65, "Tokyo");
    ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        prefs().edit().putBoolean("curruntlocation", false).remove("data").apply();
        widgets = shadowOf(AppWidgetManager.getInstance(app()));
    }

    @Test
    public void twoPlacesArePagedWithTheirWeatherAndFlip() throws Exception {
        AppHost.savePlaces(BERLIN, TOKYO);
        int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_viewpager);
        View widget = fetch(id);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.rl_widgets).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.rl_no_location_widget).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.iv_right).getVisibility());
        AdapterViewFlipper flipper = widget.findViewById(R.id.adapter_view_flipper);
        assertEquals(2, flipper.getAdapter().getCount());
        assertPage(flipper, 0, BERLIN, "c", "O C");
        assertPage(flipper, 1, TOKYO, "c", "O C");

        widget.findViewById(R.id.iv_right).performClick();
        AppHost.waitFor(() -> flipper.getDisplayedChild() == 1);
        widget.findViewById(R.id.iv_left).performClick();
        AppHost.waitFor(() -> flipper.getDisplayedChild() == 0);
    }

    @Test
    public void noPlacesShowThePanelAndRefreshFetchesAgain() throws Exception {
        int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_viewpager);
        String before = now("H:mm");
        View widget = fetch(id);
        assertEquals(View.GONE, widget.findViewById(R.id.rl_widgets).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.rl_no_location_widget).getVisibility());
        assertEquals(now("dd-MM-yyyy"), text(widget, R.id.tv_day_widgets_no_location));
        assertTrue(Arrays.asList(before, now("H:mm")).contains(text(widget, R.id.tv_date_time_widgets_no_location)));

        AppHost.savePlaces(TOKYO);
        widget.findViewById(R.id.iv_refresh).performClick();
        widget = fetch(id);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.rl_widgets).getVisibility());
        assertPage(widget.findViewById(R.id.adapter_view_flipper), 0, TOKYO, "c", "O C");
    }

    @Test
    public void onePlaceInFahrenheitHasNoArrowsAndTheFLabel() throws Exception {
        AppHost.savePlaces(BERLIN);
        prefs().edit().putBoolean("temprature", true).apply();
        View widget = fetch(widgets.createWidget(WidgetProvider.class, R.layout.widget_viewpager));
        assertEquals(View.GONE, widget.findViewById(R.id.iv_left).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.iv_right).getVisibility());
        AdapterViewFlipper flipper = widget.findViewById(R.id.adapter_view_flipper);
        assertEquals(1, flipper.getAdapter().getCount());
        assertPage(flipper, 0, BERLIN, "f", "O F");
    }

    /**
     * Runs the GetWidgetData that the provider started last, as Android would, until its broadcast
     * has rebuilt the widget. The host applies that full update into its AppWidgetHostView (which
     * the flipper's remote adapter needs) and the flips onto the view it holds.
     */
    View fetch(int id) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(GetWidgetData.class.getName(), started.getComponent().getClassName());
        assertEquals(id, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        View old = widgets.getViewFor(id);
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        Robolectric.buildService(GetWidgetData.class, started).create().startCommand(0, 1);
        AppHost.waitFor(() -> widgets.getViewFor(id) != old);
        widgets.setAlwaysRecreateViewsDuringUpdate(false);
        return widgets.getViewFor(id);
    }

    /** Checks the flipper's page, made by WidgetService's factory, against the stand-in's answer. */
    static void assertPage(AdapterViewFlipper flipper, int position, LocationItem place, String unit, String label) throws Exception {
        View page = flipper.getAdapter().getView(position, null, flipper);
        JSONObject now = conditions(place, unit);
        assertEquals(place.getName(), text(page, R.id.tv_address_widgets_2));
        assertEquals(String.valueOf(now.getInt("temp")), text(page, R.id.tv_temperature));
        assertEquals(label, text(page, R.id.tv_type_temperature_widget));
        assertEquals(now.getString("text"), text(page, R.id.tv_summary_widget));
        assertNotNull(((ImageView) page.findViewById(R.id.iv_background_widgets)).getDrawable());
        ImageView icon = page.findViewById(R.id.iv_weather_status_widgets);
        assertEquals(app().getResources().getIdentifier("a" + now.getInt("code"), "drawable", app().getPackageName()),
                shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** The stand-in's current conditions at the place, asked as the app asks. */
    static JSONObject conditions(LocationItem place, String unit) throws Exception {
        return AppHost.standInWeather(place.getLatitude(), place.getLongitude(), unit).getJSONObject("item").getJSONObject("condition");
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
