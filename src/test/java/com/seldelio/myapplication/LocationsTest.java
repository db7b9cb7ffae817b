/*
 * Exercises the location search screen and the saved-locations screen under Robolectric, with
 * AppHost running a local server, a fixed device location and a geocoder shadow whose static
 * findsNothing flag can make every lookup empty. Search tests type into ActivitySearchLOcation and
 * pick the first suggestion. They then read the saved list back from the "data" preference as JSON
 * and check the intent that opens MainActivity with its "position" extra. ActivityMyLocation tests
 * cover deleting through the confirm dialog, the current-location switch shifting page positions
 * by one, and what back does with and without a place.
 */
package com.seldelio.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.climate.clima.weatherwidget.radar.freeweatherapp.forecast.weather.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seldelio.myapplication.model.LocationItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.GeocoderHost.class)
public class LocationsTest {
    /**
     * Set by each type call, or built directly in a test; pickFirstSuggestion and shadowOf(search)
     * read it afterwards, so a search activity must exist first.
     */
    ActivitySearchLOcation search;

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        AppHost.giveLocation(52.52, 13.405);
    }

    @After
    public void tearDown() {
        // findsNothing is static on the shadow class, so it is reset after every test; otherwise
        // one test setting it would empty the lookups of the tests that follow.
        AppHost.GeocoderHost.findsNothing = false;
    }

    /** Types the text into the search field and returns the suggestions the screen picks from. */
    List<String> type(String text) throws Exception {
        // A fresh activity on each call, so a second type call replaces search and drops the
        // earlier screen.
        search = Robolectric.buildActivity(ActivitySearchLOcation.class).setup().get();
        ((TextView) search.findViewById(R.id.et_search_location)).setText(text);
        return AppHost.suggestions(search);
    }

    List<LocationItem> saved() {
        // The default "null" is the JSON literal null, which Gson parses to a null list; the next
        // line turns that into an empty list, so a key never written reads as no places.
        List<LocationItem> places = new Gson().fromJson(AppHost.prefs().getString("data", "null"), new TypeToken<ArrayList<LocationItem>>() {
        }.getType());
        return places == null ? new ArrayList<>() : places;
    }

    @Test
    public void typedNameIsSuggestedAndPickedPlaceIsSavedAndOpened() throws Exception {
        AppHost.savePlaces(new LocationItem(48.86, 2.35, "Paris, France"));
        // The suggestion list printed with toString, so one entry reads "[London, United
        // Kingdom]".
        assertEquals("[London, United Kingdom]", type("Lon").toString());
        AppHost.pickFirstSuggestion(search);
        // Paris was saved before the search, so the picked place is appended after it at index 1
        // and the size becomes 2.
        assertEquals(2, saved().size());
        LocationItem london = saved().get(1);
        assertEquals("London, United Kingdom", london.getName());
        // The 0.1 tolerance keeps the check from depending on the exact coordinates the geocoder
        // returns.
        assertEquals(51.5, london.getLatitude(), 0.1);
        Intent home = shadowOf(search).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // the device location is page 1, Paris page 2, London page 3
        assertEquals(2, home.getIntExtra("position", -1));
    }

    @Test
    public void pickBeforeTheScreensOwnSearchAnsweredSavesTheShownPlace() throws Exception {
        search = Robolectric.buildActivity(ActivitySearchLOcation.class).setup().get();
        ((TextView) search.findViewById(R.id.et_search_location)).setText("Par");
        // picked at once: the clock has not moved, so the screen's delayed search has not run
        AppHost.pickFirstSuggestion(search);
        // The saved name and coordinates must be those of the suggestion shown at pick time, even
        // though the screen's own search never ran.
        assertEquals("Paris, France", saved().get(0).getName());
        assertEquals(48.86, saved().get(0).getLatitude(), 0.1);
    }

    @Test
    public void closedSearchScreenEndsItsWorkerThread() throws Exception {
        ActivitySearchLOcation closed = Robolectric.buildActivity(ActivitySearchLOcation.class).setup().destroy().get();
        // The 10 second bound makes a thread that never ends fail the next assert instead of
        // hanging the run.
        closed.workerThread.join(10000);
        assertFalse(closed.workerThread.isAlive());
    }

    @Test
    public void emptyTextOrUnknownPlaceAddsNothing() throws Exception {
        // An empty query yields no suggestions at all.
        assertTrue(type("").isEmpty());
        AppHost.GeocoderHost.findsNothing = true;
        type("Par");
        AppHost.pickFirstSuggestion(search);
        // With findsNothing set the pick has nothing to save: the list stays empty and no activity
        // is started.
        assertTrue(saved().isEmpty());
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void deletingTheSecondOfThreePlacesKeepsTheOthersInOrder() throws Exception {
        // With the switch off, home positions count only saved places, so a row's index equals its
        // page.
        AppHost.prefs().edit().putBoolean("curruntlocation", false).apply();
        AppHost.savePlaces(new LocationItem(48.86, 2.35, "Paris"), new LocationItem(41.9, 12.5, "Rome"), new LocationItem(40.42, -3.7, "Madrid"));
        ActivityMyLocation screen = Robolectric.buildActivity(ActivityMyLocation.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_my_location);
        screen.findViewById(R.id.iv_edit_location).performClick();
        // Edit mode shows the delete controls; the row at index 1 is bound asynchronously, so the
        // test polls until its holder exists.
        AppHost.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        // A one-element array lets the anonymous observer add to a value the test reads later.
        int[] removed = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                // Only item-range removals are counted; a full data-set change notification would
                // leave this at 0 and fail the check below.
                removed[0] += itemCount;
            }
        });
        // Deletes Rome at index 1, then confirms with the dialog's positive button.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> list.getChildCount() == 2);
        assertEquals(1, removed[0]);
        assertEquals("Paris", saved().get(0).getName());
        assertEquals("Madrid", saved().get(1).getName());
        assertEquals(2, saved().size());
        // Each bound row must show the saved name at the same index, so the list and the
        // preference agree after the removal.
        for (int i = 0; i < 2; i++) {
            TextView name = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvInfoLocation);
            assertEquals(saved().get(i).getName(), name.getText().toString());
        }
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvInfoLocation).performClick();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Madrid now sits at index 1 and opens page 1 with the switch off.
        assertEquals(1, home.getIntExtra("position", -1));
        // with the current-location switch on, the device location is page 1 before the places
        screen.findViewById(R.id.tg_current_location).performClick();
        // The click flips the switch and stores "curruntlocation" as true.
        assertTrue(AppHost.prefs().getBoolean("curruntlocation", false));
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvInfoLocation).performClick();
        // The same row now opens page 2: index 1 plus one for the device page.
        assertEquals(2, shadowOf(screen).getNextStartedActivity().getIntExtra("position", -1));
    }

    @Test
    public void backWithNoPlaceShowsTheToast() {
        AppHost.prefs().edit().putBoolean("curruntlocation", false).apply();
        ActivityMyLocation screen = Robolectric.buildActivity(ActivityMyLocation.class).setup().get();
        screen.onBackPressed();
        // The toast text must match exactly, and back opens nothing.
        assertEquals("Please Choose Any One Location", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void backWithTheSwitchOrAPlaceOpensHomeOnceAndWarnsNot() {
        AppHost.savePlaces(new LocationItem(48.86, 2.35, "Paris"));
        // Runs with the switch on and off, each time on a fresh activity; one saved place exists
        // in both runs.
        for (boolean current : new boolean[]{true, false}) {
            AppHost.prefs().edit().putBoolean("curruntlocation", current).apply();
            ActivityMyLocation screen = Robolectric.buildActivity(ActivityMyLocation.class).setup().get();
            screen.onBackPressed();
            assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            // A second poll returning null shows back started exactly one activity.
            assertNull(shadowOf(screen).getNextStartedActivity());
            // No warning toast in either run.
            assertEquals(0, ShadowToast.shownToastCount());
        }
    }
}
