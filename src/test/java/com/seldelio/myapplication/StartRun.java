package com.seldelio.myapplication;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.climate.clima.weatherwidget.radar.freeweatherapp.forecast.weather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start run (README): the app on its Robolectric host with the stand-in services. It launches
 * the launcher as Android would, follows the screens a user opens, and prints each screen's
 * visible texts and writes its screenshot to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.GeocoderHost.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {
    int screens = 0;

    @Test
    public void start() throws Exception {
        AppHost.startServer();
        AppHost.giveLocation(52.52, 13.405);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        MainActivity home = AppHost.follow(setting, MainActivity.class);
        show("home", home, pagesBuilt(home));

        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(0);
        home.findViewById(R.id.ll_add_location).performClick();
        ActivityMyLocation myLocations = AppHost.follow(home, ActivityMyLocation.class);
        show("my-locations", myLocations, myLocations.findViewById(R.id.ll_add_location) != null);
        myLocations.findViewById(R.id.ll_add_location).performClick();
        ActivitySearchLOcation search = AppHost.follow(myLocations, ActivitySearchLOcation.class);
        AutoCompleteTextView field = search.findViewById(R.id.et_search_location);
        field.setText("Lon");
        SuggestionAdapter suggestions = (SuggestionAdapter) field.getAdapter();
        AppHost.waitFor(() -> suggestions.results != null && suggestions.results.size() > 0);
        System.out.println("suggestions for \"Lon\": " + suggestions.results);
        java.lang.reflect.Field own = ActivitySearchLOcation.class.getDeclaredField("suggestionAdapter");
        own.setAccessible(true);
        SuggestionAdapter picked = (SuggestionAdapter) own.get(search);
        AppHost.waitFor(() -> picked.results != null && picked.results.size() > 0);
        show("search", search, true);
        field.getOnItemClickListener().onItemClick(null, suggestions.getView(0, null, (ViewGroup) field.getParent()), 0, 0);

        home = AppHost.follow(search, MainActivity.class);
        show("home-with-" + suggestions.results.get(0).replaceAll("\\W+", "-"), home, pagesBuilt(home));
        ViewPager pager = home.findViewById(R.id.pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        show("home-last-page", home, true);
        home.findViewById(R.id.llMoreHour).performClick();
        show("more-hours", AppHost.follow(home, ActivityMoreHour.class), true);
        home.findViewById(R.id.llMoreDay).performClick();
        show("more-days", AppHost.follow(home, ActivityMoreDay.class), true);
    }

    boolean pagesBuilt(MainActivity home) throws Exception {
        ViewPager pager = home.findViewById(R.id.pager);
        AppHost.waitFor(() -> pager.getAdapter() != null && pager.getChildCount() == pager.getAdapter().getCount());
        return true;
    }

    /** Prints the screen's visible texts and writes its screenshot. */
    void show(String name, Activity activity, boolean ready) throws Exception {
        AppHost.waitFor(() -> ready);
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + (++screens) + "-" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file);
    }

    void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
