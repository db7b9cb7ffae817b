/*
 * Tests the two alarm-driven services: AlarmService posts one weather notification per saved place
 * plus one for the device location, and NotificationService posts an ongoing status-bar
 * notification with id 1123. Alarms are found in ShadowAlarmManager by the component of their
 * PendingIntent, and fire runs the service with that saved intent, as the alarm would. Expected
 * texts are built from the current condition AppHost serves for the same coordinates and unit.
 * Place i uses notification id i and the device location 1100; each content intent opens
 * MainActivity at the matching page.
 */
package com.seldelio.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.climate.clima.weatherwidget.radar.freeweatherapp.forecast.weather.R;
import com.seldelio.myapplication.Service.AlarmService;
import com.seldelio.myapplication.Service.NotificationService;
import com.seldelio.myapplication.model.LocationItem;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.GeocoderHost.class)
public class NotificationsTest {
    /**
     * savePlaces(n) saves the first n of these in order, so 1 saves only London.
     */
    static final List<LocationItem> PLACES = Arrays.asList(new LocationItem(51.507, -0.128, "London"), new LocationItem(48.857, 2.352, "Paris"));
    /**
     * Read for scheduled alarms; notifications is used both to post directly and, through its
     * shadow, to inspect what was posted.
     */
    ShadowAlarmManager alarms;
    NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        AppHost.giveLocation(52.52, 13.405);
        alarms = shadowOf((AlarmManager) AppHost.app().getSystemService(Context.ALARM_SERVICE));
        notifications = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The scheduled alarm that starts the service, or null. */
    ShadowAlarmManager.ScheduledAlarm alarm(Class<? extends Service> service) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Matches by the class name of the saved intent's component; the first match wins.
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(service.getName())) return alarm;
        }
        return null;
    }

    /** Fires the service's scheduled alarm: the service gets the alarm's intent. */
    void fire(Class<? extends Service> service) {
        // alarm returns null when none is scheduled, so firing a service without an alarm throws
        // here.
        Robolectric.buildService(service, shadowOf(alarm(service).operation).getSavedIntent()).create().startCommand(0, 1);
    }

    /** The stand-in's current condition for the place, fetched as the app asks for it. */
    static JSONObject condition(double lat, double lon, String unit) throws Exception {
        return AppHost.standInWeather(lat, lon, unit).getJSONObject("item").getJSONObject("condition");
    }

    static String text(JSONObject condition, String unit) throws Exception {
        // Builds the expected text as temperature, unit, then the condition text in parentheses:
        // 12, " °C " and "Rain" give "12 °C (Rain)".
        return condition.getInt("temp") + unit + "(" + condition.getString("text") + ")";
    }

    /** Checks notification id: title, text and the home page it opens. */
    void assertPosted(int id, String title, String text, int position) {
        Notification notification = shadowOf(notifications).getNotification(id);
        assertEquals(title, notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(text, notification.extras.getString(Notification.EXTRA_TEXT));
        // The content intent must still be live, not canceled.
        assertFalse(shadowOf(notification.contentIntent).isCanceled());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(position, open.getIntExtra("position", -1));
    }

    /** The status-bar notification's custom view as shown. */
    View statusBarView() {
        Notification notification = shadowOf(notifications).getNotification(1123);
        // contentView holds RemoteViews; apply inflates them into a real view so their texts can
        // be read.
        return notification.contentView.apply(AppHost.app(), new FrameLayout(AppHost.app()));
    }

    static String textOf(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    void savePlaces(int count) {
        // A count above 2 makes subList throw.
        AppHost.savePlaces(PLACES.subList(0, count).toArray(new LocationItem[0]));
    }

    @Test
    public void firstRunWritesDefaultsAndSchedulesBothAlarmsOnce() {
        // The application's first run stores all four flags as true.
        for (String flag : new String[]{"curruntlocation", "lock", "notification", "statusbar"}) {
            assertTrue(flag, AppHost.prefs().getBoolean(flag, false));
        }
        // Exactly two alarms: request code 2222 every 5 minutes for AlarmService and 1111 every 2
        // minutes for NotificationService.
        assertEquals(2, alarms.getScheduledAlarms().size());
        assertEquals(2222, shadowOf(alarm(AlarmService.class).operation).getRequestCode());
        assertEquals(1000 * 60 * 5, alarm(AlarmService.class).interval);
        assertEquals(1111, shadowOf(alarm(NotificationService.class).operation).getRequestCode());
        assertEquals(1000 * 60 * 2, alarm(NotificationService.class).interval);

        AlarmManager manager = (AlarmManager) AppHost.app().getSystemService(Context.ALARM_SERVICE);
        manager.cancel(alarm(AlarmService.class).operation);
        manager.cancel(alarm(NotificationService.class).operation);
        AppHost.prefs().edit().putBoolean("notification", false).apply();
        // A second onCreate after cancelling schedules neither alarm and leaves the stored false
        // "notification" flag as it is.
        AppHost.app().onCreate();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(AppHost.prefs().getBoolean("notification", true));
    }

    @Test
    public void alarmPostsOneNotificationPerPlaceAndTheCurrentLocation() throws Exception {
        savePlaces(2);
        fire(AlarmService.class);
        // Three notifications: two places plus the device location.
        AppHost.waitFor(() -> shadowOf(notifications).size() == 3);
        for (int i = 0; i < 2; i++) {
            LocationItem place = PLACES.get(i);
            // Place i opens page i + 1 because the device page is page 0 while "curruntlocation"
            // is on.
            assertPosted(i, place.getName(), text(condition(place.getLatitude(), place.getLongitude(), "c"), " °C "), i + 1);
        }
        // The device location posts at id 1100, opens page 0 and takes the name the geocoder gives
        // Berlin's coordinates.
        assertPosted(1100, "Berlin", text(condition(52.52, 13.405, "c"), " °C "), 0);
    }

    @Test
    public void statusBarShowsTemperaturePlaceAndTime() throws Exception {
        fire(NotificationService.class);
        AppHost.waitFor(() -> shadowOf(notifications).getNotification(1123) != null);
        View view = statusBarView();
        // The status bar uses "°C " with no leading space, unlike the place notifications.
        assertEquals(text(condition(52.52, 13.405, "c"), "°C "), textOf(view, R.id.tv_temperature_second));
        assertEquals("Berlin", textOf(view, R.id.tv_address_second));
        // 24-hour time with a one- or two-digit hour.
        assertTrue(textOf(view, R.id.tv_time_system).matches("\\d{1,2}:\\d\\d"));
        // FLAG_NO_CLEAR keeps the status-bar notification from being cleared.
        assertTrue((shadowOf(notifications).getNotification(1123).flags & Notification.FLAG_NO_CLEAR) != 0);
    }

    @Test
    public void drawerSwitchesCancelAlarmsAndClearNotifications() throws Exception {
        savePlaces(2);
        AppHost.prefs().edit().putBoolean("curruntlocation", false).apply();
        // Posts notifications at the four ids the app uses so the switches' clearing can be
        // checked.
        for (int id : new int[]{0, 1, 1100, 1123}) notifications.notify(id, new Notification());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Turning "notification" off cancels AlarmService's alarm and clears ids 0, 1 and 1100,
        // leaving only 1123.
        main.findViewById(R.id.tg_alarm).performClick();
        assertFalse(AppHost.prefs().getBoolean("notification", true));
        assertNull(alarm(AlarmService.class));
        assertEquals(1, shadowOf(notifications).size());
        // Turning the status bar off cancels the other alarm and clears 1123.
        main.findViewById(R.id.tg_notifi_second).performClick();
        assertFalse(AppHost.prefs().getBoolean("statusbar", true));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(0, shadowOf(notifications).size());

        main.findViewById(R.id.tg_alarm).performClick();
        assertTrue(AppHost.prefs().getBoolean("notification", false));
        // Switching back on reschedules with a one-minute interval, not the five minutes of the
        // first run.
        assertEquals(1000 * 60, alarm(AlarmService.class).interval);
        main.findViewById(R.id.tgTemperature).performClick();
        assertTrue(AppHost.prefs().getBoolean("temprature", false));
        // Changing the temperature unit restarts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fahrenheitAndTwelveHourSettingsShowInBothNotifications() throws Exception {
        savePlaces(1);
        AppHost.prefs().edit().putBoolean("curruntlocation", false).putBoolean("temprature", true).putBoolean("timeformate", true).apply();
        fire(AlarmService.class);
        fire(NotificationService.class);
        AppHost.waitFor(() -> shadowOf(notifications).size() == 2);
        // Fahrenheit is asked for with unit "f".
        String fahrenheit = text(condition(51.507, -0.128, "f"), " °F ");
        // With "curruntlocation" off, London is page 0.
        assertPosted(0, "London", fahrenheit, 0);
        View view = statusBarView();
        assertEquals(fahrenheit.replace(" °F ", "°F "), textOf(view, R.id.tv_temperature_second));
        assertEquals("London", textOf(view, R.id.tv_address_second));
        // 12-hour time ends in AM or PM.
        assertTrue(textOf(view, R.id.tv_time_system).matches("\\d{1,2}:\\d\\d [AP]M"));
    }

    @Test
    public void placesWithNoResultAreAskedOnceAndTheOthersPosted() throws Exception {
        // The stand-in finds no place at latitude 95 and answers a count of 0
        AppHost.giveLocation(95, 0);
        // Nowhere is saved first, so London is place 1 with id 1 and page 2.
        AppHost.savePlaces(new LocationItem(95, 0, "Nowhere"), PLACES.get(0));
        fire(AlarmService.class);
        fire(NotificationService.class);
        AppHost.waitFor(() -> shadowOf(notifications).getNotification(1) != null);
        assertPosted(1, "London", text(condition(51.507, -0.128, "c"), " °C "), 2);
        // Each reply read is logged: the device location's in both services, Nowhere's and London's, and no more
        AppHost.waitFor(() -> ShadowLog.getLogsForTag("yahoodatanoti").size() >= 4);
        // The sleep and idle let any late requests finish, so the count of 4 is exact rather than
        // a lower bound.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(4, ShadowLog.getLogsForTag("yahoodatanoti").size());
        // Only London's notification is posted.
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void noPlacesAndNoCurrentLocationPostsNothing() throws Exception {
        AppHost.prefs().edit().putBoolean("curruntlocation", false).apply();
        fire(AlarmService.class);
        fire(NotificationService.class);
        // There is no event to wait for when nothing should happen, so the test sleeps and idles
        // before checking.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications).size());
    }
}
