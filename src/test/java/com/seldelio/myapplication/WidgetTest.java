/*
 * Tests the home-screen widget through a shadow of AppWidgetManager. Each test saves places,
 * creates widgets for WidgetProvider, and fetch runs the GetWidgetData service the provider
 * started, then returns the view the host rebuilt. assertPage renders a flipper page through its
 * remote adapter and compares its texts and icon with the weather the host server gives for that
 * place and unit. WidgetSystem, installed for the whole class by @Config, drops updates for ids
 * that are not WidgetProvider's, sends a provider-wide update to each of its ids, and keeps the
 * last full RemoteViews per id so that partial updates merge into it. The preference keys
 * "curruntlocation", "data" and "temprature" set the state the app reads.
 */
package com.seldelio.myapplication;

import static com.seldelio.myapplication.AppHost.app;
import static com.seldelio.myapplication.AppHost.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterViewFlipper;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.climate.clima.weatherwidget.radar.freeweatherapp.forecast.weather.R;
import com.seldelio.myapplication.Service.GetWidgetData;
import com.seldelio.myapplication.Service.WidgetProvider;
import com.seldelio.myapplication.Service.WidgetService;
import com.seldelio.myapplication.model.LocationItem;
import com.seldelio.myapplication.utils.Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** The home-screen widget: WidgetProvider, GetWidgetData, WidgetService and its factory. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.WidgetSystem.class)
public class WidgetTest {
    static final LocationItem BERLIN = new LocationItem(52.52, 13.405, "Berlin");
    static final LocationItem TOKYO = new LocationItem(35.676, 139.65, "Tokyo");
    /**
     * Obtained through the configured shadows, so it is the WidgetSystem instance.
     */
    ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        // Each test starts with the device location off and no "data" entry, so places come in
        // only through AppHost.savePlaces.
        prefs().edit().putBoolean("curruntlocation", false).remove("data").apply();
        widgets = shadowOf(AppWidgetManager.getInstance(app()));
    }

    @Test
    public void twoPlacesArePagedWithTheirWeatherAndFlip() throws Exception {
        AppHost.savePlaces(BERLIN, TOKYO);
        // Creating the widget runs the provider's update, which starts GetWidgetData; fetch checks
        // that start belongs to this id.
        int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_viewpager);
        View widget = fetch(id);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.rl_widgets).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.rl_no_location_widget).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.iv_right).getVisibility());
        AdapterViewFlipper flipper = widget.findViewById(R.id.adapter_view_flipper);
        assertEquals(2, flipper.getAdapter().getCount());
        // With the default preference the unit asked for is "c" and the label is "O C".
        assertPage(flipper, 0, BERLIN, "c", "O C");
        assertPage(flipper, 1, TOKYO, "c", "O C");

        widget.findViewById(R.id.iv_right).performClick();
        // The arrow clicks go through pending intents, so the flip is waited for rather than
        // checked at once.
        AppHost.waitFor(() -> flipper.getDisplayedChild() == 1);
        widget.findViewById(R.id.iv_left).performClick();
        AppHost.waitFor(() -> flipper.getDisplayedChild() == 0);
    }

    @Test
    public void noPlacesShowThePanelAndRefreshFetchesAgain() throws Exception {
        int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_viewpager);
        // The time is read before and after the fetch, and the shown time must equal one of them,
        // so a minute change during the fetch (e.g. 9:59 then 10:00) does not fail the test.
        String before = now("H:mm");
        View widget = fetch(id);
        assertEquals(View.GONE, widget.findViewById(R.id.rl_widgets).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.rl_no_location_widget).getVisibility());
        assertEquals(now("dd-MM-yyyy"), text(widget, R.id.tv_day_widgets_no_location));
        assertTrue(Arrays.asList(before, now("H:mm")).contains(text(widget, R.id.tv_date_time_widgets_no_location)));

        AppHost.savePlaces(TOKYO);
        // Refresh starts GetWidgetData again, which fetch picks up and runs, so the place saved
        // just before shows.
        widget.findViewById(R.id.iv_refresh).performClick();
        widget = fetch(id);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.rl_widgets).getVisibility());
        assertPage(widget.findViewById(R.id.adapter_view_flipper), 0, TOKYO, "c", "O C");
    }

    @Test
    public void onePlaceInFahrenheitHasNoArrowsAndTheFLabel() throws Exception {
        AppHost.savePlaces(BERLIN);
        // true switches the widget to Fahrenheit, so the page is checked against the "f" answer
        // and the "O F" label.
        prefs().edit().putBoolean("temprature", true).apply();
        View widget = fetch(widgets.createWidget(WidgetProvider.class, R.layout.widget_viewpager));
        // With a single place both arrows are hidden.
        assertEquals(View.GONE, widget.findViewById(R.id.iv_left).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.iv_right).getVisibility());
        AdapterViewFlipper flipper = widget.findViewById(R.id.adapter_view_flipper);
        assertEquals(1, flipper.getAdapter().getCount());
        assertPage(flipper, 0, BERLIN, "f", "O F");
    }

    @Test
    public void twoWidgetsFlipAndRefreshOnlyThemselvesAndKeepTheirViews() throws Exception {
        AppHost.savePlaces(BERLIN, TOKYO);
        int[] ids = widgets.createWidgets(WidgetProvider.class, R.layout.widget_viewpager, 2);
        View first = fetch(ids[0]), second = fetch(ids[1]);
        first.findViewById(R.id.iv_right).performClick();
        AppHost.waitFor(() -> flipper(first).getDisplayedChild() == 1);
        // Flipping the first widget leaves the second on page 0, so the flip is bound to its own
        // id.
        assertEquals(0, flipper(second).getDisplayedChild());

        // Rotation rebuilds the view from the RemoteViews the host keeps; two pages afterwards
        // show the adapter setup survives a rebuild.
        widgets.reconstructWidgetViewAsIfPhoneWasRotated(ids[0]);
        assertEquals(2, flipper(widgets.getViewFor(ids[0])).getAdapter().getCount());
        widgets.getViewFor(ids[0]).findViewById(R.id.iv_refresh).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the first widget's refresh, the second must still have its pages and arrow
        // listeners, so one widget's refresh does not wipe the other's views.
        widgets.reconstructWidgetViewAsIfPhoneWasRotated(ids[1]);
        assertEquals(2, flipper(widgets.getViewFor(ids[1])).getAdapter().getCount());
        assertTrue(widgets.getViewFor(ids[1]).findViewById(R.id.iv_right).hasOnClickListeners());
    }

    @Test
    public void aWidgetPagedBeforeThePlacesWereSavedKeepsItsOwnPages() throws Exception {
        View before = fetch(widgets.createWidget(WidgetProvider.class, R.layout.widget_viewpager));
        // A widget created with no saved places has no pages; it must keep that count after
        // another widget is created with a place.
        assertEquals(0, flipper(before).getAdapter().getCount());
        AppHost.savePlaces(BERLIN);
        View after = fetch(widgets.createWidget(WidgetProvider.class, R.layout.widget_viewpager));
        assertEquals(1, flipper(after).getAdapter().getCount());
        assertEquals(0, flipper(before).getAdapter().getCount());
    }

    @Test
    public void aDestroyedFactoryStopsItsMinuteTicks() {
        // Counted before, so the factory's onDestroy must unregister every receiver it registered
        // to bring the count back.
        int receivers = shadowOf(app()).getRegisteredReceivers().size();
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(WidgetService.class).onGetViewFactory(new Intent());
        factory.onDestroy();
        assertEquals(receivers, shadowOf(app()).getRegisteredReceivers().size());
    }

    @Test
    public void startsOnARunningServiceEachFetchFromTheFirstPlace() throws Exception {
        AppHost.savePlaces(BERLIN, TOKYO);
        int[] ids = widgets.createWidgets(WidgetProvider.class, R.layout.widget_viewpager, 2);
        // Both ids of one update start the service once each; running the looper records those
        // starts.
        shadowOf(Looper.getMainLooper()).idle();
        // The starts for both ids of one update reach the same service, as does a later refresh.
        ServiceController<GetWidgetData> service = Robolectric.buildService(GetWidgetData.class,
                shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
        Intent second = shadowOf(app()).getNextStartedService();
        // Every update now yields a new view object, so a changed view reference below shows the
        // run finished.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        for (int start = 2; start <= 3; start++) {
            View old = widgets.getViewFor(ids[1]);
            // Start ids 2 and 3 send the second widget's start to the running service, as Android
            // does for repeat starts; each run must still page from BERLIN at position 0.
            service.withIntent(second).startCommand(0, start);
            AppHost.waitFor(() -> widgets.getViewFor(ids[1]) != old);
            AdapterViewFlipper flipper = flipper(widgets.getViewFor(ids[1]));
            assertPage(flipper, 0, BERLIN, "c", "O C");
            assertPage(flipper, 1, TOKYO, "c", "O C");
        }
    }

    @Test
    public void aFailedAnswerStillEndsTheRunAndARestartWithoutIntentRuns() throws Exception {
        AppHost.savePlaces(BERLIN);
        int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_viewpager);
        String yql = Utils.yqlBaseUrl;
        // Appending "gone/" to the base makes the weather request fail; the finally block restores
        // it so later tests get the normal base.
        Utils.yqlBaseUrl = yql + "gone/";
        try {
            // A failed answer leaves the widget on its no-location panel.
            assertEquals(View.VISIBLE, fetch(id).findViewById(R.id.rl_no_location_widget).getVisibility());
        } finally {
            Utils.yqlBaseUrl = yql;
        }
        GetWidgetData restarted = Robolectric.buildService(GetWidgetData.class).create().get();
        // A null intent is what Android passes when it restarts a service with no pending start;
        // the service must still stop itself.
        restarted.onStartCommand(null, 0, 1);
        AppHost.waitFor(() -> shadowOf(restarted).isStoppedBySelf());
    }

    @Test
    public void aDeviceLocationWithoutAFixIsLeftOutAndItsListenerGoesAtTheFirstFix() throws Exception {
        AppHost.savePlaces(BERLIN);
        // The device location is on and GPS enabled, but no fix exists yet, so the only page is
        // BERLIN.
        prefs().edit().putBoolean("curruntlocation", true).apply();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        AdapterViewFlipper flipper = flipper(fetch(widgets.createWidget(WidgetProvider.class, R.layout.widget_viewpager)));
        assertEquals(1, flipper.getAdapter().getCount());
        assertPage(flipper, 0, BERLIN, "c", "O C");
        // The widget registered a location listener while waiting for a fix.
        assertTrue(shadowOf(manager).getLocationUpdateListeners().size() > 0);
        shadowOf(manager).simulateLocation(new Location(LocationManager.GPS_PROVIDER));
        shadowOf(Looper.getMainLooper()).idle();
        // After the first simulated fix is delivered on the main looper, no listener remains.
        assertEquals(0, shadowOf(manager).getLocationUpdateListeners().size());
    }

    /**
     * Runs the GetWidgetData that the provider started last, as Android would, until its broadcast
     * has rebuilt the widget. The host applies that full update into its AppWidgetHostView (which
     * the flipper's remote adapter needs) and the flips onto the view it holds.
     */
    View fetch(int id) throws Exception {
        // Running the looper lets the provider's update record its service start.
        shadowOf(Looper.getMainLooper()).idle();
        // The oldest recorded start is taken, and its class and id extra are checked so a start
        // meant for another widget fails the test.
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(GetWidgetData.class.getName(), started.getComponent().getClassName());
        assertEquals(id, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        View old = widgets.getViewFor(id);
        // Recreating views makes the rebuild produce a new object that the wait can see; it is
        // turned off again afterwards so later clicks and flips act on the view returned here.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        Robolectric.buildService(GetWidgetData.class, started).create().startCommand(0, 1);
        AppHost.waitFor(() -> widgets.getViewFor(id) != old);
        widgets.setAlwaysRecreateViewsDuringUpdate(false);
        return widgets.getViewFor(id);
    }

    /** Checks the flipper's page, made by WidgetService's factory, against the stand-in's answer. */
    static void assertPage(AdapterViewFlipper flipper, int position, LocationItem place, String unit, String label) throws Exception {
        // A null convert view makes the factory build a new page.
        View page = flipper.getAdapter().getView(position, null, flipper);
        JSONObject now = conditions(place, unit);
        assertEquals(place.getName(), text(page, R.id.tv_address_widgets_2));
        assertEquals(String.valueOf(now.getInt("temp")), text(page, R.id.tv_temperature));
        assertEquals(label, text(page, R.id.tv_type_temperature_widget));
        assertEquals(now.getString("text"), text(page, R.id.tv_summary_widget));
        assertNotNull(((ImageView) page.findViewById(R.id.iv_background_widgets)).getDrawable());
        ImageView icon = page.findViewById(R.id.iv_weather_status_widgets);
        // The expected icon is the drawable named "a" plus the condition code, e.g. code 28 gives
        // a28; getIdentifier returns 0 when no such drawable exists.
        assertEquals(app().getResources().getIdentifier("a" + now.getInt("code"), "drawable", app().getPackageName()),
                shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** The stand-in's current conditions at the place, asked as the app asks. */
    static JSONObject conditions(LocationItem place, String unit) throws Exception {
        // Reads item.condition from the host server's answer for the place's latitude and
        // longitude in the given unit.
        return AppHost.standInWeather(place.getLatitude(), place.getLongitude(), unit).getJSONObject("item").getJSONObject("condition");
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String now(String pattern) {
        // Formats in the default locale and time zone.
        return new SimpleDateFormat(pattern).format(new Date());
    }

    static AdapterViewFlipper flipper(View widget) {
        return widget.findViewById(R.id.adapter_view_flipper);
    }

    /**
     * The system's part that the host leaves out: unknown ids ignored, updates by provider, and
     * partial updates merged into the views it keeps.
     */
    @Implements(AppWidgetManager.class)
    public static class WidgetSystem extends ShadowAppWidgetManager {
        /**
         * Last full RemoteViews per widget id; partial updates are merged into it.
         */
        final Map<Integer, RemoteViews> kept = new HashMap<>();

        @Implementation
        protected void updateAppWidget(int id, RemoteViews views) {
            // Ids that are not among WidgetProvider's widgets are ignored, so nothing is stored or
            // shown for them.
            if (Arrays.stream(getAppWidgetIds(new ComponentName(app(), WidgetProvider.class))).noneMatch(i -> i == id)) return;
            // Stored before the host applies it, so a later partial update has a full set to merge
            // into.
            kept.put(id, views);
            super.updateAppWidget(id, views);
        }

        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Passes that provider's ids to the array form, which applies the views to each id.
            updateAppWidget(getAppWidgetIds(provider), views);
        }

        @Implementation
        protected void partiallyUpdateAppWidget(int id, RemoteViews views) {
            // Needs a full update for this id first, since kept.get returns null otherwise; the
            // merged full set is then applied again so the host view is rebuilt.
            kept.get(id).mergeRemoteViews(views);
            updateAppWidget(id, kept.get(id));
        }
    }
}
