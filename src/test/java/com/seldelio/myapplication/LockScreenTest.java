/*
 * Tests the lock-screen flow: ServiceLockScreen reacting to screen-off, LockScreen adding an
 * overlay view with weather pages, ActivityLockScreen, and the lock switch in MainActivity's
 * drawer. setUp grants overlay permission, turns "lock" on and "curruntlocation" off, and saves
 * Berlin as the one place, so the overlay shows that place's weather. Overlay views are read from
 * AppHost.overlays, the newest last, and are measured and laid out by hand because no window lays
 * them out. Threads named "ClockTask" are counted before and after showing the overlay to check it
 * starts exactly two and that they end once the service is destroyed.
 */
package com.seldelio.myapplication;

import static com.seldelio.myapplication.AppHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.climate.clima.weatherwidget.radar.freeweatherapp.forecast.weather.R;
import com.seldelio.myapplication.Service.LockScreen;
import com.seldelio.myapplication.Service.ServiceLockScreen;
import com.seldelio.myapplication.model.LocationItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.GeocoderHost.class)
public class LockScreenTest {
    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        // Without overlay permission LockScreen takes the settings path tested below and adds no
        // view.
        ShadowSettings.setCanDrawOverlays(true);
        AppHost.prefs().edit().putBoolean("lock", true).putBoolean("curruntlocation", false).apply();
        AppHost.savePlaces(new LocationItem(52.52, 13.405, "Berlin"));
    }

    /** Turns the screen off while ServiceLockScreen runs; returns the service the receiver started. */
    static Intent screenOff() {
        // The service is created first so its screen-off receiver is registered before the
        // broadcast is sent.
        Robolectric.buildService(ServiceLockScreen.class).create();
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idling the main looper delivers the broadcast; without it no service would have been
        // started yet.
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the receiver started no service, as checked in lockOffScreenOffStartsNothing.
        return shadowOf(app()).getNextStartedService();
    }

    /** The view the lock screen added last, laid out on a 480 x 800 screen. */
    static View laidOutOverlay() {
        // The last entry is the most recently added overlay; an empty list throws here, so
        // LockScreen must have added a view first.
        View lockView = AppHost.overlays().get(AppHost.overlays().size() - 1);
        // Exact 480 x 800 specs and the layout call give every child view real bounds, which a
        // view never attached to a window would not otherwise get.
        lockView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lockView.layout(0, 0, 480, 800);
        return lockView;
    }

    @Test
    public void screenOffShowsWeatherOverlayAndUnlockBarRemovesIt() throws Exception {
        // Threads already running, perhaps from earlier tests, are captured so only those started
        // by this overlay are counted.
        Set<Thread> before = AppHost.running("ClockTask");
        Intent started = screenOff();
        assertEquals(LockScreen.class.getName(), started.getComponent().getClassName());
        // Starts LockScreen with the intent the receiver sent, using flags 0 and start id 1.
        ServiceController<LockScreen> lock = Robolectric.buildService(LockScreen.class, started).create().startCommand(0, 1);
        View lockView = laidOutOverlay();
        assertTrue(lockView.findViewById(R.id.viewpager_lock_screen) != null);
        // The weather page is filled asynchronously, so the test polls until its temperature view
        // exists.
        AppHost.waitFor(() -> lockView.findViewById(R.id.tv_temperature_lock) != null);

        // The expected value is the Celsius ("c") condition for Berlin's coordinates, read from
        // the same JSON AppHost serves to the app.
        int temp = AppHost.standInWeather(52.52, 13.405, "c").getJSONObject("item").getJSONObject("condition").getInt("temp");
        assertEquals(String.valueOf(temp), ((TextView) lockView.findViewById(R.id.tv_temperature_lock)).getText().toString());
        assertEquals("Berlin", ((TextView) lockView.findViewById(R.id.tv_address_lock)).getText().toString());
        assertTrue(lockView.findViewById(R.id.rvDay) != null);
        assertTrue(AppHost.refilledOnMainThread(lockView.findViewById(R.id.tv_time_hour_lock)));
        assertTrue(AppHost.refilledOnMainThread(lockView.findViewById(R.id.tvHour)));
        Set<Thread> clocks = AppHost.running("ClockTask");
        clocks.removeAll(before);
        // Exactly two new clock threads: the overlay's hour view and the hourly row each run one.
        assertEquals(2, clocks.size());

        // Sliding the unlock handle to the end must remove the overlay and make the service stop
        // itself.
        AppHost.slideToEnd(lockView, lockView.findViewById(R.id.iv_unlock));
        assertFalse(AppHost.overlays().contains(lockView));
        assertTrue(shadowOf(lock.get()).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idle();
        lock.destroy();
        // The clock threads stop asynchronously after destroy, so the test polls until none is
        // alive.
        AppHost.waitFor(() -> clocks.stream().noneMatch(Thread::isAlive));

        ActivityLockScreen activity = Robolectric.buildActivity(ActivityLockScreen.class).setup().get();
        assertTrue(activity.findViewById(R.id.viewpager_lock_screen) != null);
        // locationNames puts "Add Location" first and then the saved places in order.
        assertEquals(Arrays.asList("Add Location", "Berlin"), activity.locationNames);
    }

    @Test
    public void shareButtonOffersTheStoreLinkToAShareApp() throws Exception {
        // Registers one activity for plain-text ACTION_SEND so the share has a target package to
        // use.
        ResolveInfo twitter = new ResolveInfo();
        twitter.activityInfo = new ActivityInfo();
        twitter.activityInfo.packageName = "com.twitter.android";
        twitter.activityInfo.name = "com.twitter.composer.ComposerActivity";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), twitter);
        ServiceController<LockScreen> lock = Robolectric.buildService(LockScreen.class).create().startCommand(0, 1);
        View lockView = laidOutOverlay();
        AppHost.waitFor(() -> lockView.findViewById(R.id.iv_share_home) != null);

        lockView.findViewById(R.id.iv_share_home).performClick();
        // Sharing removes the overlay before the share screen opens.
        assertFalse(AppHost.overlays().contains(lockView));
        // The started activity wraps the send intent in EXTRA_INTENT, which is read back here.
        Intent send = shadowOf(app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.twitter.android", send.getPackage());
        // The text is the store link ending in the app's own package name.
        assertEquals("http://play.google.com/store/apps/details?id=" + app().getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
        lock.destroy();
    }

    @Test
    public void withNoPlaceToShowTheServiceStops() {
        // With "data" removed and the switch off there is no place to show.
        AppHost.prefs().edit().remove("data").apply();
        ServiceController<LockScreen> lock = Robolectric.buildService(LockScreen.class).create().startCommand(0, 1);
        // The view is held before destroy so the test can check destroy removes it.
        View lockView = AppHost.overlays().get(AppHost.overlays().size() - 1);
        assertTrue(shadowOf(lock.get()).isStoppedBySelf());
        lock.destroy();
        assertFalse(AppHost.overlays().contains(lockView));
        // Current location on, its provider on, but no fix yet: no device page at 0,0 either.
        AppHost.prefs().edit().putBoolean("curruntlocation", true).apply();
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Create alone stops the service: with no fix yet the device page is not shown, and no
        // saved place exists either.
        assertTrue(shadowOf(Robolectric.buildService(LockScreen.class).create().get()).isStoppedBySelf());
    }

    @Test
    public void lockScreenActivityShowsTheAddLocationPage() {
        ActivityLockScreen activity = Robolectric.buildActivity(ActivityLockScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Expects a single pager page and the add-location view.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager_lock_screen)).getAdapter().getCount());
        assertTrue(activity.findViewById(R.id.ll_add_location) != null);
    }

    @Test
    public void lockOffScreenOffStartsNothing() {
        AppHost.prefs().edit().putBoolean("lock", false).apply();
        // With "lock" off the receiver starts nothing and ServiceLockScreen is stopped instead.
        assertNull(screenOff());
        assertEquals(ServiceLockScreen.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void withoutOverlayPermissionNoViewIsAddedAndPermissionScreenOpens() {
        // Without overlay permission no view may be added; the service opens the overlay
        // permission screen and stops itself.
        ShadowSettings.setCanDrawOverlays(false);
        ServiceController<LockScreen> lock = Robolectric.buildService(LockScreen.class).create();
        assertTrue(AppHost.overlays().isEmpty());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app()).getNextStartedActivity().getAction());
        assertTrue(shadowOf(lock.get()).isStoppedBySelf());
        lock.destroy();
    }

    @Test
    public void lockRowOffDialogStopsServiceLockScreen() {
        // MainActivity needs a device location to build its pages.
        AppHost.giveLocation(52.52, 13.405);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Building MainActivity starts ServiceLockScreen because "lock" is on.
        assertEquals(ServiceLockScreen.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        main.findViewById(R.id.ll_lock_home).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Checked after idling, so work posted to the main looper has run.
        assertEquals(ServiceLockScreen.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertFalse(AppHost.prefs().getBoolean("lock", true));
        assertFalse(((ToggleButton) main.findViewById(R.id.tg_lock_screen)).isChecked());
    }

    @Test
    public void drawerLockSwitchOffThenKeepLeavesTheLockScreenOn() {
        AppHost.giveLocation(52.52, 13.405);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ToggleButton lockSwitch = main.findViewById(R.id.tg_lock_screen);
        lockSwitch.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lockSwitch.isChecked());
        assertTrue(AppHost.prefs().getBoolean("lock", false));
        assertNull(shadowOf(app()).getNextStoppedService());
        // The lock row's text keeps the lockhome color.
        assertEquals(main.getResources().getColor(R.color.lockhome), ((TextView) main.findViewById(R.id.tv_lock_home)).getCurrentTextColor());
    }
}
