package com.seldelio.myapplication;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.climate.clima.weatherwidget.radar.freeweatherapp.forecast.weather.R;
import com.seldelio.myapplication.Fragment.AddLocationFragment;
import com.seldelio.myapplication.Fragment.HomeWeatherFragment;
import com.seldelio.myapplication.Service.LocationTracker;
import com.seldelio.myapplication.Service.ServiceLockScreen;
import com.seldelio.myapplication.Widget.CirclePageIndicator;
import com.seldelio.myapplication.adapter.LockScreenPagesAdapter;
import com.seldelio.myapplication.api.WeatherApi;
import com.seldelio.myapplication.api.WeatherApi.ResponseCallback;
import com.seldelio.myapplication.listener.LockListener;
import com.seldelio.myapplication.model.BackgroundModel;
import com.seldelio.myapplication.model.CurrentForecast;
import com.seldelio.myapplication.model.CurrentWeather;
import com.seldelio.myapplication.model.DailyForecast;
import com.seldelio.myapplication.model.ForecastPageModel;
import com.seldelio.myapplication.model.HourlyForecast;
import com.seldelio.myapplication.model.LocationItem;
import com.seldelio.myapplication.utils.Utils;
import com.seldelio.myapplication.utils.WeatherUtils;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the home screen: a pager whose page 0 adds a location and whose pages 1 to n show one
 * saved location each, plus a toolbar, a drawer and a lock-screen switch. onCreate must run first,
 * because every other method here reads the views, preferences, tracker and fragment list it sets
 * up.
 */
public class MainActivity extends AppCompatActivity implements LockListener {
    /**
     * Index into savedLocations taken from the launching intent's "position" extra. Because page 0
     * is the add-location page, setupViewPager opens page startPosition + 1.
     */
    int startPosition = 0;
    // Top Widget views
    public static TextView titleText;
    public static ImageView homeIcon;
    public static ImageView backgroundImage;
    ImageView locationIcon;
    Toolbar toolbar;


    // Location variables
    ArrayList<LocationItem> savedLocations;
    LocationTracker locationTracker;
    String cityName = " ";
    ArrayList<String> cityNames;
    /**
     * Shared by both the GPS and the internet settings dialogs, so returning from either one runs
     * the location check in onActivityResult.
     */
    int gpsRequestCode = 1;
    LinearLayout locationLayout;
    TextView locationText;

    // Pager View
    public ViewPager viewPager;
    CirclePageIndicator pageIndicator;
    Fragment navigationFragment;
    ViewPager.OnPageChangeListener pageChangeListener;


    // Gson
    Gson gson;

    /**
     * Only written to the log in this class.
     */
    public static int loadingCounter = 0;
    /**
     * Cursor for the sequential weather loading. loadWeatherData reads it and advances it, and it
     * is reset to 0 whenever the loading starts over or stops.
     */
    public static int currentLocationIndex = 0;
    ProgressDialog progressDialog;

    // Static fields
    public static ArrayList<String> timeZones;
    public static ArrayList<BackgroundModel> hourlyForecastLists;
    public static ArrayList<CurrentForecast> currentWeatherItems;
    public static ArrayList<ForecastPageModel> dailyForecastLists;

    // global flags to track user config
    String units = "metric";
    String timeZoneId = " ";
    String temperatureUnit = "c";

    // List of fragments to be put as pages
    List<Fragment> fragments;

    // Objects parsed from the API responses
    ArrayList<HourlyForecast> hourlyForecasts;
    ArrayList<DailyForecast> dailyForecasts;
    ArrayList<DailyForecast> dailyForecastItems;
    JSONObject conditionJson;
    CurrentWeather currentWeather;

    //Timestemp
    long currentTimeSeconds;

    // API client
    WeatherApi apiClient;

    // Lock views
    LinearLayout lockLayout;
    ImageView lockIcon;
    TextView lockText;

    //overlay permmision
    final int overlayRequestCode = 177;

    //nav bar
    DrawerLayout relHomeDrawer;
    DrawerLayout drawerLayout;
    SharedPreferences preferences;

    /**
     * Asks the user to confirm before turning the lock screen off. "Keep" does nothing, and the
     * dialog cannot be dismissed without choosing a button.
     */
    private void showLockOffDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.txt_off_lock_screen);
        builder.setPositiveButton(getString(R.string.txt_turn_off), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // disableLock below also writes the flag and the colours, so the final state does
                // not depend on these three lines.
                preferences.edit().putBoolean("lock", false).apply();
                lockIcon.setImageResource(R.drawable.ic_unlock_home);
                lockText.setTextColor(getResources().getColor(R.color.white));
                disableLock();
            }
        });
        builder.setNegativeButton(getString(R.string.txt_keep), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Brings the lock service and the icon in line with the stored "lock" flag when the activity
     * starts. Call it only after preferences, the lock views and navigationFragment have been
     * assigned.
     */
    private void applyLockState() {
        if (preferences.getBoolean("lock", false)) {
            enableLock();
        } else {
            disableLock();
        }
    }

    /**
     * From Android M onward, drawing over other apps needs a runtime grant. Without it, this only
     * opens the system permission screen and leaves the flag unchanged. onActivityResult then
     * calls this method again only if the grant now exists, so declining does not reopen the
     * screen.
     */
    private void enableLock() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            Intent i = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(i, overlayRequestCode);

        } else {
            // On older versions, or once the grant exists, the flag is saved before the service
            // starts so that the stored state and the running service agree.
            preferences.edit().putBoolean("lock", true).apply();
            lockIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_lock_home));
            lockText.setTextColor(getResources().getColor(R.color.lockhome));
            startService(new Intent(this, ServiceLockScreen.class));
            navigationFragment.onResume();
        }
    }

    /**
     * Reverses enableLock: it clears the flag, resets the icon to white, and stops
     * ServiceLockScreen.
     */
    private void disableLock() {
        preferences.edit().putBoolean("lock", false).apply();
        lockIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_unlock_home));
        lockText.setTextColor(getResources().getColor(R.color.white));
        stopService(new Intent(this, ServiceLockScreen.class));
        navigationFragment.onResume();
    }

    /**
     * Opens the app's page through the market: URI scheme. If no installed app handles that
     * scheme, startActivity throws ActivityNotFoundException, and a toast is shown instead.
     */
    private void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * LockListener callback. It only repaints the lock icon and text from the stored flag; it does
     * not start or stop the service.
     */
    @Override
    public void onComplete() {
        if (preferences.getBoolean("lock", false)) {
            lockIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_lock_home));
            lockText.setTextColor(getResources().getColor(R.color.lockhome));
        } else {
            lockIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_unlock_home));
            lockText.setTextColor(getResources().getColor(R.color.white));
        }
    }


    /**
     * Loads one location per call and chains three requests: hourly forecast, then Yahoo current
     * and daily weather, then the time zone. Only after the time zone callback does it advance
     * currentLocationIndex and either build the pager or schedule the next location. Locations are
     * therefore loaded strictly in order, one at a time.
     */
    public void loadWeatherData() {
        // Each coordinate is rounded to two decimals with a decimal point whatever the device
        // locale; for example, 28.6139 becomes "28.61".
        apiClient.fetchForecast(String.format(Locale.US, "%.2f", savedLocations.get(currentLocationIndex).getLatitude()), String.format(Locale.US, "%.2f", savedLocations.get(currentLocationIndex).getLongitude()), getResources().getString(R.string.openweather), units, String.valueOf(currentTimeSeconds), new ResponseCallback() {
            @Override
            public void onResult(Object response, int statusCode, String message) {
                try {
                    Log.e("TAG", "response 33: " + new Gson().toJson(response));
                    // The response is turned back into JSON text through Gson. An absent response
                    // serialises to the literal "null", and then all results are dropped, loading
                    // stops and the internet dialog is shown instead of the progress dialog.
                    if (new Gson().toJson(response).equals("null")) {

                        hourlyForecastLists = new ArrayList<>();
                        currentWeatherItems = new ArrayList<>();
                        dailyForecastLists = new ArrayList<>();
                        timeZones = new ArrayList<>();
                        currentLocationIndex = 0;
                        progressDialog.dismiss();
                        showInternetDialog();
                        return;
                    }
                    // A JSONException anywhere in this block is logged and an empty hourly entry is
                    // added for this location, so the lists stay aligned. The Yahoo request below
                    // still runs.
                    JSONObject object = new JSONObject(new Gson().toJson(response));
                    JSONArray arrForecasts = object.getJSONArray("list");
                    hourlyForecasts = new ArrayList<>();
                    for (int i = 0; i < arrForecasts.length(); i++) {
                        JSONObject hourlyObject = arrForecasts.getJSONObject(i);
                        JSONObject objMain = hourlyObject.getJSONObject("main");
                        // Only the first element of each entry's "weather" array is used.
                        JSONObject objWeather = hourlyObject.getJSONArray("weather").getJSONObject(0);
                        JSONObject objClouds = hourlyObject.getJSONObject("clouds");
                        JSONObject objWind = hourlyObject.getJSONObject("wind");
                        hourlyObject.getJSONObject("sys");
                        hourlyForecasts.add(new HourlyForecast(objWeather.getString("main"), objWeather.getString("description"), hourlyObject.getString("dt_txt"), objWeather.getString("icon"), objMain.getDouble("temp"), objMain.getDouble("temp_min"), objMain.getDouble("temp_max"), objMain.getDouble("pressure"), objMain.optDouble("sea_level"), objMain.optDouble("grnd_level"), hourlyObject.getInt("dt"), objMain.getInt("humidity"), objWeather.getInt("id"), objClouds.getInt("all"), objWind.getDouble("speed"), objWind.getDouble("deg")));
                    }
                    // All hourly entries for one location are wrapped in a single BackgroundModel,
                    // so hourlyForecastLists holds one element per location.
                    hourlyForecastLists.add(new BackgroundModel(hourlyForecasts));
                } catch (JSONException e) {
                    e.printStackTrace();
                    hourlyForecastLists.add(new BackgroundModel(new ArrayList<HourlyForecast>()));
                }
                // The YQL text first looks up the place id for the "(lat,long)" text, then selects
                // that place's forecast in the unit 'c' or 'f'. The coordinates go in unrounded
                // here, unlike in the forecast request.
                apiClient.fetchYahooWeather("json", "select * from weather.forecast where woeid in (SELECT woeid FROM geo.places WHERE text=\"(" + savedLocations.get(currentLocationIndex).getLatitude() + "," + savedLocations.get(currentLocationIndex).getLongitude() + ")\") and u='" + temperatureUnit + "'", new ResponseCallback() {
                    @Override
                    public void onResult(Object response, int statusCode, String message) {
                        try {
                            Log.e("TAG", "response 34: " + new Gson().toJson(response));
                            JSONObject objWeather = new JSONObject(new Gson().toJson(response)).getJSONObject("query");
                            // A count of 0 means the query matched no place. Just like the null
                            // forecast response, this clears every list and stops loading with
                            // the internet dialog.
                            if (objWeather.getDouble("count") == 0) {
                                hourlyForecastLists = new ArrayList<>();
                                currentWeatherItems = new ArrayList<>();
                                dailyForecastLists = new ArrayList<>();
                                timeZones = new ArrayList<>();
                                currentLocationIndex = 0;
                                progressDialog.dismiss();
                                showInternetDialog();
                                return;
                            }
                            JSONObject objChannel = objWeather.getJSONObject("results").getJSONObject("channel");
                            JSONObject objWind = objChannel.getJSONObject("wind");
                            JSONObject objUnits = objChannel.getJSONObject("units");
                            JSONObject objItem = objChannel.getJSONObject("item");
                            conditionJson = objItem.getJSONObject("condition");
                            JSONObject objCondition = objItem.getJSONObject("condition");
                            JSONObject objAtmosphere = objChannel.getJSONObject("atmosphere");
                            JSONObject objAstronomy = objChannel.getJSONObject("astronomy");
                            JSONObject objLocation = objChannel.getJSONObject("location");
                            JSONArray arrForecasts = objItem.getJSONArray("forecast");
                            // Units, location, wind, atmosphere, astronomy and the current
                            // condition all come from the same channel object. The condition code
                            // is read twice: once raw, and once passed through
                            // WeatherUtils.getBackground.
                            currentWeather = new CurrentWeather(objUnits.getString("distance"), objUnits.getString("pressure"), objUnits.getString("speed"), objUnits.getString("temperature"), objLocation.getString("city"), objLocation.getString("country"), objLocation.getString("region"), objCondition.getString("date"), objCondition.getString("text"), objWind.getDouble("speed"), objWind.getDouble("chill"), objWind.getDouble("direction"), objAtmosphere.getDouble("humidity"), objAtmosphere.getDouble("pressure"), objAtmosphere.getDouble("rising"), objAtmosphere.getDouble("visibility"), objCondition.getInt("temp"), objAstronomy.getString("sunrise"), objAstronomy.getString("sunset"), objCondition.getInt("code"), WeatherUtils.getBackground(conditionJson.getInt("code")));
                            dailyForecasts = new ArrayList<>();
                            dailyForecastItems = new ArrayList<>();
                            for (int i = 0; i < arrForecasts.length(); i++) {
                                JSONObject objDailyForecast = arrForecasts.getJSONObject(i);
                                dailyForecasts.add(new DailyForecast(objDailyForecast.getString("date"), objDailyForecast.getString("day"), objDailyForecast.getString("text"), objDailyForecast.getInt("high"), objDailyForecast.getInt("low"), objDailyForecast.getInt("code")));
                                // Both lists get the same DailyForecast objects. Only
                                // dailyForecastItems is passed on to the page model.
                                dailyForecastItems.add(dailyForecasts.get(i));
                            }
                            // These two appends run only when the whole channel parsed, so
                            // currentWeatherItems and dailyForecastLists gain exactly one entry
                            // per fully parsed location; a channel that fails to parse stops
                            // loading with the internet dialog, as a count of 0 does.
                            currentWeatherItems.add(new CurrentForecast(currentWeather));
                            dailyForecastLists.add(new ForecastPageModel(dailyForecastItems));
                            Log.d("loading1", String.valueOf(loadingCounter));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            showInternetDialog();
                            return;
                        }
                        // The time zone lookup takes the API key from resources, the "lat,long"
                        // pair and the same currentTimeSeconds timestamp.
                        apiClient.fetchTimeZone(getResources().getString(R.string.googletimestemp), savedLocations.get(currentLocationIndex).getLatitude() + "," + savedLocations.get(currentLocationIndex).getLongitude(), String.valueOf(currentTimeSeconds), new ResponseCallback() {
                            @Override
                            public void onResult(Object response, int statusCode, String message) {
                                try {
                                    Log.e("TAG", "response 35: " + new Gson().toJson(response));
                                    JSONObject timeZone = new JSONObject(response == null ? "{}" : new Gson().toJson(response));
                                    timeZoneId = timeZone.optString("timeZoneId");
                                    // The latest zone id is stored as "mytimezone". The next
                                    // onCreate uses it to build currentTimeSeconds, so the last
                                    // location loaded decides the zone used for that timestamp.
                                    preferences.edit().putString("mytimezone", timeZoneId).apply();
                                    Log.d("mytimezone", timeZoneId);
                                    Log.d("mytimezonephone", TimeZone.getDefault().getID());
                                    timeZones.add(timeZoneId);
                                    // With 3 locations, the index goes 0, 1, 2 through the delayed
                                    // reloads, reaches 3 after the third time zone, and then
                                    // builds the pager. A missing or failed answer gives the id
                                    // "", which the pages and the next onCreate read as the device
                                    // zone, so the index still advances.
                                    currentLocationIndex += 1;
                                    if (currentLocationIndex == savedLocations.size()) {
                                        setupViewPager();
                                    } else {
                                        // Waits 500 ms before starting the next location's request
                                        // chain.
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                loadWeatherData();
                                            }
                                        }, 500);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Runs once all locations have loaded, or straight from onCreate when there are none. It
     * closes the progress dialog and attaches the fragments to the pager.
     */
    public void setupViewPager() {
        // nextInt(2) returns 0 or 1 with equal odds, so the interstitial is shown on about half of
        // the pager builds.
        if (new Random().nextInt(2) == 1) {
            com.seldelio.myapplication.ads.AdLoader.showInterstitialAd(this);
        }
        progressDialog.dismiss();
        pagerAdapter = new LockScreenPagesAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // The limit exceeds the page count, so every page is kept alive while the user swipes
        // instead of being recreated.
        viewPager.setOffscreenPageLimit(fragments.size() + 2);
        pageIndicator.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // The listener is called by hand so that the title matches the initial page. For example,
        // startPosition 2 opens page 3, which is titled from savedLocations index 2.
        if (viewPager.getChildCount() > 0) {
            pageChangeListener.onPageSelected(startPosition + 1);
            viewPager.setCurrentItem(startPosition + 1, true);
        }
    }

    // Adapter which delivers the views that goes into the viewPager
    LockScreenPagesAdapter pagerAdapter;


    /**
     * Offers the location settings screen. Its result comes back under gpsRequestCode.
     */
    public void showGpsDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("GPS is settings");
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, gpsRequestCode);
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }


    public void showInternetDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Internet is settings");
        alertDialog.setMessage("Internet is not enabled. Do you want to go to settings menu?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Opens Wi-Fi settings but reuses gpsRequestCode, so on return onActivityResult
                // runs the location check rather than a network check.
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivityForResult(intent, gpsRequestCode);
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * After the settings screen, if location can now be read, the current-location preference is
     * turned on and this activity is relaunched at position 0, as the location row does, so the
     * list is rebuilt with the device location on page 1. Otherwise the GPS dialog is shown again.
     * After the overlay screen, enableLock runs only once the grant exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == gpsRequestCode) {
            if (locationTracker.canGetLocation()) {
                preferences.edit().putBoolean("curruntlocation", true).apply();
                Intent i = getIntent();
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("position", 0);
                startActivity(i);
            } else {
                showGpsDialog();
            }
        } else if (requestCode == overlayRequestCode && Settings.canDrawOverlays(this)) {
            enableLock();
        }
    }

    /**
     * Exiting needs confirmation. "Yes" finishes this activity and every activity below it in the
     * task with the same affinity, "Rate us" opens the market page, and "No" only closes the
     * dialog.
     */
    @Override
    public void onBackPressed() {

        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Exit ").setMessage("Are you sure you want to close app?").
                setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        MainActivity.super.onBackPressed();
                        finishAffinity();
                    }

                }).setNeutralButton("Rate us", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                rateApp();
            }

        }).setNegativeButton("No", null).show();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Asks the input method manager to toggle the soft keyboard when the screen opens.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

        // The missing network is only reported through the dialog; setup below continues either
        // way.
        if (!Utils.isNetworkAvailable(this))
            showInternetDialog();


        com.seldelio.myapplication.ads.AdLoader.loadInterstitialAd(getResources().getString(R.string.inter_ad), this);
        navigationFragment = getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        // Shown just before the weather loading starts and dismissed in setupViewPager or when
        // loading stops. Because it cannot be cancelled, the screen stays blocked until then.
        progressDialog = new ProgressDialog(this, 0);
        progressDialog.setTitle("Please Wait");
        progressDialog.setCancelable(false);
        // The index is static, so it is reset here in case an earlier instance left it at a
        // non-zero value.
        currentLocationIndex = 0;

        locationTracker = new LocationTracker(this);
        startPosition = getIntent().getIntExtra("position", 0);
        cityNames = new ArrayList<>();
        gson = new Gson();
        savedLocations = new ArrayList<>();
        fragments = new ArrayList<>();
        timeZones = new ArrayList<>();

        toolbar = findViewById(R.id.toolbar);
        homeIcon = findViewById(R.id.ivHome);
        backgroundImage = findViewById(R.id.ivBackground);
        locationIcon = findViewById(R.id.ivLocation);
        titleText = findViewById(R.id.tvTitle);
        relHomeDrawer = findViewById(R.id.relHome);
        drawerLayout = findViewById(R.id.drawer_layout);
        pageIndicator = findViewById(R.id.indicatorHome);
        viewPager = findViewById(R.id.pager);
        locationText = findViewById(R.id.tv_location);
        lockLayout = findViewById(R.id.ll_lock_home);
        lockIcon = findViewById(R.id.iv_lock_home);
        lockText = findViewById(R.id.tv_lock_home);
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        locationLayout = findViewById(R.id.llLocation);
        // Every preference read in this class comes from this "session" file, so everything below
        // that calls applyLockState or reads flags must run after this line.
        preferences = getSharedPreferences("session", MODE_PRIVATE);


        // With no stored zone, the device zone is used. Epoch milliseconds plus that zone's
        // offset, divided by 1000, give the seconds value. For example, 1,000,000,000,000 ms with
        // a +19,800,000 ms offset gives 1,000,019,800.
        if (preferences.getString("mytimezone", "").equals("")) {
            TimeZone tz = Calendar.getInstance().getTimeZone();
            java.util.Calendar mCalendar = java.util.Calendar.getInstance(TimeZone.getDefault());
            long nowMillis = mCalendar.getTime().getTime();

            long localTimeSeconds = (nowMillis + tz.getOffset(nowMillis)) / 1000;
            currentTimeSeconds = localTimeSeconds;
            Log.d("mytimezone", "default");
        } else {

            // The same formula, using the zone id saved by the last time zone response instead of
            // the device zone.
            Calendar mCalendar = java.util.Calendar.getInstance();
            TimeZone tz = TimeZone.getTimeZone(preferences.getString("mytimezone", ""));
            mCalendar = java.util.Calendar.getInstance(tz);
            long nowMillis = mCalendar.getTime().getTime();
            long localTimeSeconds = (nowMillis + tz.getOffset(nowMillis)) / 1000;
            currentTimeSeconds = localTimeSeconds;
            Log.d("mytimezone", "defaultno");

        }

        if (preferences.getBoolean("temprature", false)) {
            temperatureUnit = "f";
            units = "imperial";
        }

        // If current location is already on, tapping the location row jumps to page 1, the device
        // location page. Otherwise it either asks for GPS or turns the preference on and
        // relaunches this activity at position 0, so that the list is rebuilt with the device
        // location first.
        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("curruntlocation", false)) {
                    viewPager.setCurrentItem(1);
                } else {
                    if (!locationTracker.canGetLocation()) {
                        showGpsDialog();
                    } else {
                        preferences.edit().putBoolean("curruntlocation", true).apply();
                        Intent i = getIntent();
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.putExtra("position", 0);
                        startActivity(i);
                    }
                }
            }
        });


        // Runs after the lock views and navigationFragment are assigned, because both enableLock
        // and disableLock use them.
        applyLockState();
        lockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (preferences.getBoolean("lock", false)) {
                    showLockOffDialog();
                } else {
                    enableLock();
                }
            }
        });

        // Added before any location page, which makes it page 0 and shifts every location page up
        // by one.
        fragments.add(new AddLocationFragment().newInstance("Add Location"));


        // When location cannot be read, the settings screen is opened and this activity finishes.
        // finish() does not return early, so the method returns here before any loading starts.
        if (!locationTracker.canGetLocation()) {
            Log.d("gps", "yes");
            finish();
            startActivity(new Intent(MainActivity.this, SettingActivity.class));
            return;
        }

        // With current location on, the device coordinates become entry 0, and the stored list is
        // appended after it. A stored string equal to "null", or a missing key (which defaults to
        // "null"), adds nothing.
        if (preferences.getBoolean("curruntlocation", false)) {
            if (!Double.toString(locationTracker.getLatitude()).equals("") || !Double.toString(locationTracker.getLatitude()).equals("")) {
                cityName = WeatherUtils.getLocationName(this, locationTracker.getLatitude(), locationTracker.getLongitude());
            }
            savedLocations.add(new LocationItem(locationTracker.getLatitude(), locationTracker.getLongitude(), cityName));
            Type type = new com.google.gson.reflect.TypeToken<ArrayList<LocationItem>>() {
            }.getType();
            Log.d("location", preferences.getString("data", ""));
            if (!preferences.getString("data", "null").equals("null"))
                savedLocations.addAll(gson.fromJson(preferences.getString("data", ""), type));

            if (savedLocations == null) {
                savedLocations = new ArrayList<>();
            }
        } else {
            // With current location off, the stored list is used alone. Gson returns null for an
            // empty string, so the check below turns a missing "data" value into an empty list.
            Type type = new com.google.gson.reflect.TypeToken<ArrayList<LocationItem>>() {
            }.getType();
            savedLocations = gson.fromJson(preferences.getString("data", ""), type);
            if (savedLocations == null) {
                savedLocations = new ArrayList<>();
            }
            Log.d("location", "desable");
        }


        // One HomeWeatherFragment per saved location, given its index, so fragment i + 1 in the
        // pager matches savedLocations entry i.
        if (savedLocations.size() > 0) {
            for (int i = 0; i < savedLocations.size(); i++)
                fragments.add(new HomeWeatherFragment().newInstance(i, savedLocations.get(i).getName()));

        }
        // Sets the toolbar title for each page. Page 0 is "Add Location", and page i ≥ 1 uses the
        // name of savedLocations entry i - 1.
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                Log.d("pagecalled", String.valueOf(i));
                locationText.setVisibility(View.INVISIBLE);
                if (i == 0) {
                    titleText.setText("Add Location");
                } else if (i == 1) {
                    // The location marker text appears only on page 1, and only while current
                    // location is on and the stored data string is not "null".
                    if (!preferences.getString("data", "").equals("null"))
                        if (preferences.getBoolean("curruntlocation", false))
                            locationText.setVisibility(View.VISIBLE);

                    titleText.setText(savedLocations.get(i - 1).getName());
                } else {
                    titleText.setText(savedLocations.get(i - 1).getName());

                }
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        };


        Log.d("mylatlongs", new Gson().toJson(savedLocations));
        Log.d("myfragments", String.valueOf(fragments.size()));
        // The dialog is shown before the requests start and stays up until setupViewPager
        // dismisses it, or until a failed location stops the loading.
        progressDialog.show();
        apiClient = new WeatherApi();
        // Fresh result lists for this run. loadWeatherData appends to them location by location.
        hourlyForecastLists = new ArrayList<>();
        currentWeatherItems = new ArrayList<>();
        dailyForecastLists = new ArrayList<>();
        // With at least one location, the request chain starts at index 0 and ends in
        // setupViewPager. With none, the pager is built right away with just the add-location
        // page.
        if (savedLocations.size() > 0)
            loadWeatherData();
        else
            setupViewPager();
    }

    /**
     * Asks the runtime to collect garbage when the system reports low memory; the call is only a
     * request to the JVM.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Runtime.getRuntime().gc();
    }

    /**
     * The toolbar's navigation icon reports the android.R.id.home id, which is used here to act on
     * the left drawer. Every item still passes on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (android.R.id.home == id) {
            if (!drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        Log.d("postresume", "yes");
    }

    /**
     * pagerAdapter stays null until setupViewPager runs, and the weather loading may still be in
     * progress when the activity resumes, so the call is skipped until then.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }

    }
}
