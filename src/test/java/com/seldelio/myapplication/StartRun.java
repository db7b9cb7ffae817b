/*
 * Drives the app end to end under Robolectric in one test. It clears old screenshots, starts the
 * host server with a fixed device location, and moves from the launcher's settings screen through
 * home, the location list, search, and the hour and day forecasts. Each stop goes through show,
 * which waits for a readiness condition, prints the texts a user could see by walking the view
 * tree, and renders the view into a numbered PNG. The screens counter is the only shared state and
 * numbers the files in the order they are shown. The last part grants the overlay permission,
 * creates the lock screen services by hand, lays out the overlay at window size and slides its
 * unlock bar.
 */
package com.seldelio.myapplication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.climate.clima.weatherwidget.radar.freeweatherapp.forecast.weather.R;
import com.seldelio.myapplication.Service.LockScreen;
import com.seldelio.myapplication.Service.ServiceLockScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start run (README): the app on its Robolectric host with the stand-in services. It launches
 * the launcher as Android would, follows the screens a user opens, and prints each screen's
 * visible texts and writes its screenshot to target/screens/; then the screen turns off and the
 * lock screen shows the weather until the unlock bar is slid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.GeocoderHost.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {
    /**
     * Raised before each screenshot is written, so files are numbered from 1 in call order, e.g.
     * 1-home.png, then 2-my-locations.png.
     */
    int screens = 0;

    @Test
    public void start() throws Exception {
        // listFiles gives null when the folder does not exist yet, which the loop guard below
        // allows for; clearing it keeps numbers from an earlier run out of this run's set.
        File[] old = new File("target/screens").listFiles();
        for (int i = 0; old != null && i < old.length; i++) old[i].delete();
        AppHost.startServer();
        AppHost.giveLocation(52.52, 13.405);
        // setup() takes the activity through create, start and resume, so whatever it starts is
        // already recorded when follow is called.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        MainActivity home = AppHost.follow(setting, MainActivity.class);
        show("home", home, AppHost.pages(home) != null);

        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(0);
        home.findViewById(R.id.ll_add_location).performClick();
        ActivityMyLocation myLocations = AppHost.follow(home, ActivityMyLocation.class);
        show("my-locations", myLocations, myLocations.findViewById(R.id.ll_add_location) != null);
        myLocations.findViewById(R.id.ll_add_location).performClick();
        ActivitySearchLOcation search = AppHost.follow(myLocations, ActivitySearchLOcation.class);
        ((TextView) search.findViewById(R.id.et_search_location)).setText("Lon");
        List<String> suggestions = AppHost.suggestions(search);
        System.out.println("suggestions for \"Lon\": " + suggestions);
        show("search", search, true);
        AppHost.pickFirstSuggestion(search);

        home = AppHost.follow(search, MainActivity.class);
        // Runs of non-word characters become one hyphen, e.g. "London, UK" gives "London-UK"; as
        // no spaces are left, the cut at the first space in show keeps the whole place name.
        show("home-with-" + suggestions.get(0).replaceAll("\\W+", "-"), home, AppHost.pages(home) != null);
        ViewPager pager = AppHost.pages(home);
        // Takes the root view of the fragment at the pager's current position, so the clicks below
        // hit the page on screen.
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        page.findViewById(R.id.llMoreHour).performClick();
        show("more-hours", AppHost.follow(home, ActivityMoreHour.class), true);
        page.findViewById(R.id.llMoreDay).performClick();
        show("more-days", AppHost.follow(home, ActivityMoreDay.class), true);

        // Home asked for the overlay permission for the lock screen (on by default); the user
        // grants it and comes back, and later the screen turns off.
        ShadowSettings.setCanDrawOverlays(true);
        // The next started activity is the overlay permission request; answering it with RESULT_OK
        // stands for the user coming back after granting it.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, null);
        Robolectric.buildService(ServiceLockScreen.class, shadowOf(home.getApplication()).getNextStartedService()).create();
        home.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The broadcast is only delivered once the main looper runs, and its receiver's service
        // start must be recorded before the next line reads it.
        shadowOf(Looper.getMainLooper()).idle();
        // Flags 0 and start id 1 mark this as the service's first start.
        Robolectric.buildService(LockScreen.class, shadowOf(home.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        // The newest overlay is taken as the lock view.
        View lockView = AppHost.overlays().get(AppHost.overlays().size() - 1);
        View root = home.getWindow().getDecorView();
        // The overlay belongs to no activity window, so nothing sizes it; it is measured and laid
        // out at the decor view's size, since a width or height of 0 would make createBitmap in
        // show throw.
        lockView.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        lockView.layout(0, 0, root.getWidth(), root.getHeight());
        AppHost.waitFor(() -> lockView.findViewById(R.id.tv_temperature_lock) != null);
        // Views filled in after the first layout have no size yet, so layout is requested, the
        // looper run, and the lock view laid out again before the screenshot.
        lockView.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        lockView.layout(0, 0, root.getWidth(), root.getHeight());
        show("lock-screen", lockView);
        AppHost.slideToEnd(lockView, lockView.findViewById(R.id.iv_unlock));
        // Reports whether the slide took the lock view off the overlay list.
        System.out.println("unlock bar slid to the end: lock screen " + (AppHost.overlays().contains(lockView) ? "still shown" : "removed"));
    }

    /** Prints the screen's visible texts and writes its screenshot. */
    void show(String name, Activity activity, boolean ready) throws Exception {
        AppHost.waitFor(() -> ready);
        // The label reads e.g. "home (MainActivity)"; only the part before the space reaches the
        // file name.
        show(name + " (" + activity.getClass().getSimpleName() + ")", activity.getWindow().getDecorView());
    }

    void show(String name, View root) throws Exception {
        System.out.println("== " + name);
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // replaceAll(" .*", "") drops everything from the first space on.
        File file = new File("target/screens/" + (++screens) + "-" + name.replaceAll(" .*", "") + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file);
    }

    /**
     * Depth first; a view that is not shown, or whose visible rectangle on screen is empty (off
     * screen or clipped), is skipped along with all its children, so off-screen pager pages print
     * nothing, and empty texts are never printed.
     */
    void printTexts(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
