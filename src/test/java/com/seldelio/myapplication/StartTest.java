/*
 * Two Robolectric tests of the launcher screen, each starting with the host server and the same
 * device location. The first turns the current-location preference off and checks that
 * SettingActivity finishes at once and hands over to MainActivity, whose pager ends with one page
 * holding the add-location control. The second denies fine location and calls
 * onRequestPermissionsResult by hand with request code 2, checking when SettingActivity asks
 * again.
 */
package com.seldelio.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import android.support.v4.view.ViewPager;

import com.climate.clima.weatherwidget.radar.freeweatherapp.forecast.weather.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.GeocoderHost.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        AppHost.giveLocation(52.52, 13.405);
    }

    @Test
    public void launcherOpensHomeWithAddLocationPage() throws Exception {
        // The key is spelled as the app stores it.
        AppHost.prefs().edit().putBoolean("curruntlocation", false).apply();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Finishing straight after setup shows the screen only forwards to the home screen.
        assertTrue(setting.isFinishing());

        MainActivity main = AppHost.follow(setting, MainActivity.class);
        ViewPager pager = main.findViewById(R.id.pager);
        AppHost.waitFor(() -> pager.getAdapter() != null);
        assertEquals(1, pager.getAdapter().getCount());
        AppHost.waitFor(() -> main.findViewById(R.id.ll_add_location) != null);
    }

    @Test
    public void deniedLocationIsAskedAgainButNotAfterDontAskAgainNorAnInterruptedRequest() {
        String fine = Manifest.permission.ACCESS_FINE_LOCATION;
        shadowOf(AppHost.app()).denyPermissions(fine);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The request SettingActivity made during setup, kept to compare by identity below.
        ShadowActivity.PermissionsRequest asked = shadowOf(setting).getLastRequestedPermission();
        // A rationale of true means the user has not chosen "don't ask again", so a denial should
        // bring a new request, which assertNotSame checks.
        shadowOf(AppHost.app().getPackageManager()).setShouldShowRequestPermissionRationale(fine, true);
        setting.onRequestPermissionsResult(2, new String[]{fine}, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowActivity.PermissionsRequest again = shadowOf(setting).getLastRequestedPermission();
        assertNotSame(asked, again);
        // A rationale of false stands for "don't ask again"; the empty arrays next are what
        // Android delivers when a request is interrupted.
        shadowOf(AppHost.app().getPackageManager()).setShouldShowRequestPermissionRationale(fine, false);
        setting.onRequestPermissionsResult(2, new String[]{fine}, new int[]{PackageManager.PERMISSION_DENIED});
        setting.onRequestPermissionsResult(2, new String[0], new int[0]);
        // The same request object means neither answer asked again, and the screen stays open.
        assertSame(again, shadowOf(setting).getLastRequestedPermission());
        assertFalse(setting.isFinishing());
    }
}
