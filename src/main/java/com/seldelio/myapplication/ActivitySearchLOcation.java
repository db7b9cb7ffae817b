/*
 * Lets the user type a place name, offers suggestions, and turns a picked suggestion into
 * coordinates that are appended to the saved places. Typing schedules a search on a background
 * HandlerThread 500 ms after the last change; the search fills the suggestion adapter's results
 * and sends message 1 to the same handler, which then refreshes or invalidates that adapter. A
 * picked row is geocoded with the platform Geocoder, added as a LocationItem and stored back as
 * JSON under "data" in the "session" preferences, and then MainActivity is opened at the new
 * place's page. The worker thread starts in onCreate and is quit in onDestroy.
 */
package com.seldelio.myapplication;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.climate.clima.weatherwidget.radar.freeweatherapp.forecast.weather.R;
import com.seldelio.myapplication.model.LocationItem;
import com.google.gson.Gson;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ActivitySearchLOcation extends AppCompatActivity {
    AutoCompleteTextView searchInput;
    SharedPreferences prefs;
    ListView resultList;
    private static String TAG = ActivitySearchLOcation.class.getSimpleName();
    ImageView closeButton;
    ArrayList<LocationItem> locations;
    Gson gson;
    private SuggestionAdapter suggestionAdapter;
    /**
     * Filled from the googlelocation string resource at the start of onCreate, before the layout
     * and adapters are created.
     */
    public static String googleLocationValue;

    /**
     * Asks the Geocoder for up to five matches and returns the first one's latitude and longitude,
     * or null when there is no match or the lookup throws IOException. The lookup runs on whatever
     * thread calls this method.
     */
    public LatLng geocodeAddress(Context context, String strAddress) {

        Geocoder coder = new Geocoder(context);
        List<Address> geocodeResults = null;
        LatLng mylatlong =null;
        try {
            geocodeResults = coder.getFromLocationName(strAddress, 5);
            if (geocodeResults != null && !geocodeResults.isEmpty()) {
                Address mypoint = geocodeResults.get(0);

                mylatlong =new LatLng(mypoint.getLatitude(), mypoint.getLongitude());


            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return mylatlong;
    }




    Handler handler;
    HandlerThread workerThread;
    /**
     * Creates the worker thread and its handler only once, since the null check makes later calls
     * do nothing. The handler runs the delayed search tasks and also receives message 1, all on
     * the worker thread's looper.
     */
    public void initHandler() {
        if (handler == null) {
            workerThread = new HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND);

            workerThread.start();

            handler = new Handler(workerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Message 1 means a search has finished: non-empty results refresh the
                    // adapter, while an empty or null list invalidates it.
                    if (msg.what == 1) {
                        ArrayList<String> mResults = suggestionAdapter.results;
                        if (mResults != null && mResults.size() > 0) {
                            suggestionAdapter.notifyDataSetChanged();
                        } else {
                            suggestionAdapter.notifyDataSetInvalidated();
                        }
                    }
                }
            };
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        googleLocationValue = getResources().getString(R.string.googlelocation);
        setContentView(R.layout.activity_search_location);
        prefs = getSharedPreferences("session", MODE_PRIVATE);
        initHandler();
        searchInput = (AutoCompleteTextView) findViewById(R.id.et_search_location);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        resultList = (ListView) findViewById(R.id.lv_search_location);
        searchInput.setDropDownBackgroundResource(R.drawable.transparent);
        // This adapter holds the results and searcher used by the text watcher below, while the
        // text field shows a second, separate instance; a click takes the text of the row shown.
        suggestionAdapter = new SuggestionAdapter(this, R.layout.autocomplete_list_item);
        searchInput.setAdapter(new SuggestionAdapter(this, R.layout.autocomplete_list_item));
        gson = new Gson();
        locations = new ArrayList<>();
        Type type = new com.google.gson.reflect.TypeToken<ArrayList<LocationItem>>() {
        }.getType();
        Log.d("mydata", prefs.getString("data","no found"));
        // A missing key returns the "null" default and skips parsing, so locations stays the empty
        // list created above.
        if (!prefs.getString("data","null").equals("null")) {
            Log.d("null","yes");
            locations = gson.fromJson(prefs.getString("data", ""), type);
        }
        Log.d("latlongsize1",String.valueOf(locations.size()));
        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
                Log.d("myval",((TextView) view).getText().toString());
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                // Rows with empty text are ignored.
                if (!((TextView) view).getText().toString().equals("")){
                    Toast.makeText(ActivitySearchLOcation.this, ((TextView) view).getText().toString(), Toast.LENGTH_SHORT).show();
                    LatLng latlong = geocodeAddress(ActivitySearchLOcation.this, ((TextView) view).getText().toString());
                    // A name the Geocoder cannot resolve ends the click here, so nothing is saved
                    // and the screen stays open.
                    if (latlong == null) {
                        return;
                    }
                    Log.d("latitude", String.valueOf(latlong.latitude));
                    Log.d("longitude", String.valueOf(latlong.longitude));
                    // The new place goes at the end, so its index is size minus one; MainActivity
                    // lists the device location first when it is on, so one more then.
                    locations.add(new LocationItem(latlong.latitude,latlong.longitude,((TextView) view).getText().toString()));
                    Log.d("latlongsize",String.valueOf(locations.size()));
                    Intent intent = new Intent(ActivitySearchLOcation.this, MainActivity.class);
                    // Example: with two places already saved, the new one makes the size 3; switch
                    // off gives position 2 and switch on gives 3.
                    intent.putExtra("position", locations.size() - (prefs.getBoolean("curruntlocation", false) ? 0 : 1));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The updated list, with the new place included, replaces the stored JSON
                    // before MainActivity is started.
                    prefs.edit().putString("data",gson.toJson(locations)).apply();
                    startActivity(intent);
                }

            }
        });



        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // The text is captured now because the task reads it later on the worker thread.
                final String query = s.toString();
                    // Remove all runnable tasks from the message queue thread.
                    handler.removeCallbacksAndMessages(null);
                    // Removing pending work first means only the last change within 500 ms is
                    // searched: typing "abc" quickly runs one search, for "abc". It also drops any
                    // pending message 1, so a refresh queued for older results is discarded.
                    handler.postDelayed(new Runnable() {
                        // Runs on the worker thread. A search that finds nothing sends no message,
                        // so the adapter is not told of the empty result.
                        @Override
                        public void run() {
                            //Perform search logic
                            suggestionAdapter.results = suggestionAdapter.searcher.search(query);
                            // Perform Filtering in background (non-UI thread)...
                            if (suggestionAdapter.results.size() > 0) {
                                // Ask handler to update Adapter when data is ready...
                                handler.sendEmptyMessage(1);
                            }
                        }
                    }, 500); // Delay search logic task by 500 Ms.

                }

            @Override
            public void afterTextChanged(final Editable s) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the worker thread's looper ends with the screen
        workerThread.quit();
    }
}
