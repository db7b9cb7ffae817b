package com.seldelio.myapplication;

import static com.seldelio.myapplication.AppHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.GeocoderHost.class)
public class LockScreenTest {
    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        ShadowSettings.setCanDrawOverlays(true);
        AppHost.prefs().edit().putBoolean("lock", true).putBoolean("curruntlocation", false).apply();
        AppHost.savePlaces(new LocationItem(52.52, 13.405, "Berlin"));
    }

    /** Turns the screen off while ServiceLockScreen runs; returns the service the receiver started. */
    static Intent screenOff() {
        Robolectric.buildService(ServiceLockScreen.class).create();
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app()).getNextStartedService();
    }

    @Test
    public void screenOffShowsWeatherOverlayAndUnlockBarRemovesIt() throws Exception {
        Intent started = screenOff();
        assertEquals(LockScreen.class.getName(), started.getComponent().getClassName());
        ServiceController<LockScreen> lock = Robolectric.buildService(LockScreen.class, started).create().startCommand(0, 1);
        View lockView = AppHost.overlays().get(AppHost.overlays().size() - 1);
        assertTrue(lockView.findViewById(R.id.viewpager_lock_screen) != null);
        lockView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lockView.layout(0, 0, 480, 800);
        AppHost.waitFor(() -> lockView.findViewById(R.id.tv_temperature_lock) != null);

        int temp = AppHost.standInWeather(52.52, 13.405, "c").getJSONObject("item").getJSONObject("condition").getInt("temp");
        assertEquals(String.valueOf(temp), ((TextView) lockView.findViewById(R.id.tv_temperature_lock)).getText().toString());
        assertEquals("Berlin", ((TextView) lockView.findViewById(R.id.tv_address_lock)).getText().toString());
        assertTrue(lockView.findViewById(R.id.rvDay) != null);

        AppHost.slideToEnd(lockView, lockView.findViewById(R.id.iv_unlock));
        assertFalse(AppHost.overlays().contains(lockView));
        assertTrue(shadowOf(lock.get()).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idle();
        lock.destroy();

        ActivityLockScreen activity = Robolectric.buildActivity(ActivityLockScreen.class).setup().get();
        assertTrue(activity.findViewById(R.id.viewpager_lock_screen) != null);
        assertEquals(Arrays.asList("Add Location", "Berlin"), activity.locationNames);
    }

    @Test
    public void lockScreenActivityShowsTheAddLocationPage() {
        ActivityLockScreen activity = Robolectric.buildActivity(ActivityLockScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager_lock_screen)).getAdapter().getCount());
        assertTrue(activity.findViewById(R.id.ll_add_location) != null);
    }

    @Test
    public void lockOffScreenOffStartsNothing() {
        AppHost.prefs().edit().putBoolean("lock", false).apply();
        assertNull(screenOff());
        assertEquals(ServiceLockScreen.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void withoutOverlayPermissionNoViewIsAddedAndPermissionScreenOpens() {
        ShadowSettings.setCanDrawOverlays(false);
        ServiceController<LockScreen> lock = Robolectric.buildService(LockScreen.class).create();
        assertTrue(AppHost.overlays().isEmpty());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app()).getNextStartedActivity().getAction());
        assertTrue(shadowOf(lock.get()).isStoppedBySelf());
        lock.destroy();
    }

    @Test
    public void lockRowOffDialogStopsServiceLockScreen() {
        AppHost.giveLocation(52.52, 13.405);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(ServiceLockScreen.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        main.findViewById(R.id.ll_lock_home).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ServiceLockScreen.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertFalse(AppHost.prefs().getBoolean("lock", true));
        assertFalse(((ToggleButton) main.findViewById(R.id.tg_lock_screen)).isChecked());
    }
}
