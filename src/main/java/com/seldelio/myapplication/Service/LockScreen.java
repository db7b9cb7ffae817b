/*
 * Shows a full-screen weather overlay above other apps while this service runs. onCreate adds the
 * views to the window manager only when overlay permission is granted, then binds the swipe layout
 * and pager. loadSettings then reads the "session" preferences to pick the unit and the list of
 * locations, and calls fetchWeather for the location at currentIndex. The response callback parses
 * the JSON into a CurrentWeather and a list of DailyForecast, appends page models, and setupPager
 * builds the adapter from them. A swipe that fully opens the layout, or an action button reached
 * through ActionListener, dismisses the overlay through stopSelf plus a direct onDestroy call.
 */
package com.seldelio.myapplication.Service;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.climate.clima.weatherwidget.radar.freeweatherapp.forecast.weather.R;
import com.daimajia.swipe.SwipeLayout;
import com.seldelio.myapplication.Fragment.HomeWeatherFragment;
import com.seldelio.myapplication.Fragment.LockScreenBannerFragment;
import com.seldelio.myapplication.MainActivity;
import com.seldelio.myapplication.Widget.CirclePageIndicator;
import com.seldelio.myapplication.adapter.WeatherPagerAdapter;
import com.seldelio.myapplication.api.WeatherApi;
import com.seldelio.myapplication.listener.ActionListener;
import com.seldelio.myapplication.model.BackgroundModel;
import com.seldelio.myapplication.model.CurrentForecast;
import com.seldelio.myapplication.model.CurrentWeather;
import com.seldelio.myapplication.model.DailyForecast;
import com.seldelio.myapplication.model.ForecastPageModel;
import com.seldelio.myapplication.model.LocationItem;
import com.seldelio.myapplication.utils.WeatherUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LockScreen extends Service implements ActionListener {
    /**
     * Static, so it outlives an instance; onCreate resets it to 0. fetchWeather reads savedLatlong
     * at this index, so it must stay below that list's size.
     */
    public static int currentIndex = 0;
    CurrentWeather currentWeather;
    ArrayList<DailyForecast> forecastItems;
    ArrayList<DailyForecast> forecastList;
    Context context;
    SharedPreferences prefs;
    RelativeLayout backgroundLayout;
    WindowManager windowManager;
    View touchBlocker;
    ContextHolder overlay;
    View lockView;
    SwipeLayout swipeLayout;
    ViewPager viewPager;
    CirclePageIndicator pageIndicator;
    ImageView backgroundImage;
    Gson gson;
    ProgressDialog progressDialog;
    ArrayList<LocationItem> savedLatlong;
    WeatherApi api;
    ViewPager.OnPageChangeListener pageListener;
    ArrayList<BackgroundModel> hourlyPages;
    ArrayList<ForecastPageModel> forecastPages;
    ArrayList<CurrentForecast> currentPages;
    WeatherPagerAdapter pagerAdapter;
    LocationTracker locationTracker;
    List<Fragment> fragments;
    ArrayList<String> addressList;
    public static ArrayList<String> savedNames;
    String currentAddress = " ";
    String tempUnit = "c";
    String unitSystem = "metric";
    long currentTimeSeconds;
    /**
     * Holds the "condition" object of the last parsed response; its "code" selects the background
     * resource.
     */
    JSONObject conditionJson;
    String defaultAddress = " ";

    /**
     * Builds one share intent for each app-name key that buildShareIntent can match. The first
     * intent becomes the chooser's main target and the rest go in EXTRA_INITIAL_INTENTS, so each
     * shows as an extra entry. With a null context or no matching app, nothing is started. Any
     * exception while starting the chooser is caught and dropped.
     */
    public static void shareApp(final Context c) {
        if (c != null) {
            final List<Intent> targetedShareIntents = new ArrayList<Intent>();
            String[] ids = {"facebook", "twitter", "plus", "line", "zalo", "gmail"};
            for (String id : ids) {
                Intent intent = buildShareIntent(c, id);
                if (intent != null) {
                    targetedShareIntents.add(intent);
                }
            }
            if (!targetedShareIntents.isEmpty()) {
                try {
                    Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Share app");
                    // Needed because the context passed in can be this service rather than an
                    // activity, and starting an activity from a non-activity context requires a
                    // new task.
                    chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    chooserIntent
                            .putExtra(Intent.EXTRA_INITIAL_INTENTS,
                                    targetedShareIntents.toArray(new Parcelable[targetedShareIntents.size()]));
                    c.startActivity(chooserIntent);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Scans the running app processes in order and returns true at the first exact processName
     * match. It returns false when the scan ends without a match.
     */
    public static boolean isProcessRunning(Context ctx, String processName) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        int i = 0;
        while (i < processes.size()) {
            if ((processes.get(i)).processName.equals(processName))
                return true;
            i++;
        }
        return false;
    }

    private static Intent buildShareIntent(Context c, String appName) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        if (appName.equals("gmail")) {
            shareIntent.setType("*/*");
        } else {
            shareIntent.setType("text/plain");
        }

        List<ResolveInfo> resInfo = c.getPackageManager().queryIntentActivities(shareIntent, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo resolveInfo : resInfo) {
                // the first app whose package or activity name holds appName gets the intent
                if (resolveInfo.activityInfo.packageName.toLowerCase().contains(appName)
                        || resolveInfo.activityInfo.name.toLowerCase().contains(appName)) {
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Android Weather app");
                    // The store page address is built from this app's own package name, so the
                    // shared text always refers to the running app.
                    String shareBody = "http://play.google.com/store/apps/details?id=" + c.getPackageName();
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    shareIntent.setPackage(resolveInfo.activityInfo.packageName);
                    return shareIntent;
                }
            }
        }
        return null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("call", "start");
        // Reset here because the static value may still hold an index left by a previous instance
        // of the service.
        currentIndex = 0;
        context = this;
        progressDialog = new ProgressDialog(this, 0);
        progressDialog.setTitle("Please Wait");
        gson = new Gson();
        locationTracker = new LocationTracker(this);
        api = new WeatherApi();
        // The same preference file name is read by NotificationService, so both services see the
        // same unit and location settings; mode 0 is MODE_PRIVATE.
        prefs = getSharedPreferences("session", 0);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        overlay = new ContextHolder(this);
        touchBlocker = new View(this);
        savedLatlong = new ArrayList<>();
        fragments = new ArrayList<>();
        savedNames = new ArrayList<>();
        addressList = new ArrayList<>();
        // Inflated without a parent because the view is attached directly to the window manager,
        // not to an activity's view tree.
        lockView = LayoutInflater.from(this).inflate(R.layout.activity_lock_screen, null);
        // checkOverlayPermission adds the overlay views as a side effect when allowed. Only then
        // are the views bound and the settings loaded. Otherwise it has opened the permission
        // settings screen and the service stops.
        if (checkOverlayPermission()) {
            bindViews();
            loadSettings();
            lockView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else stopSelf();
    }

    /**
     * Sets currentTimeSeconds from the stored "mytimezone" ID or the device zone. It picks the
     * Fahrenheit query unit and imperial system when "temprature" is true. It then fills
     * savedLatlong, fragments and addressList in the same order, one entry per location. In
     * current-location mode there is a single entry, and only when the tracker has a location. For
     * example, in a zone at +02:00 the offset adds 7,200,000 ms, so currentTimeSeconds is the
     * epoch seconds plus 7200.
     */
    private void loadSettings() {
        String sysTimezone = prefs.getString("mytimezone", "");
        // local time in seconds, shifted by the zone offset
        if (sysTimezone.equals("")) {
            TimeZone tz = Calendar.getInstance().getTimeZone();
            Calendar cal = Calendar.getInstance(TimeZone.getDefault());
            long currentLocalTime = cal.getTime().getTime();
            currentLocalTime += (long) tz.getOffset(currentLocalTime);
            currentTimeSeconds = currentLocalTime / 1000;
            Log.d("mytimezone", "default");
        } else {
            Calendar cal = Calendar.getInstance();
            // TimeZone.getTimeZone returns the GMT zone for an ID it does not recognize, so an
            // invalid stored ID yields an offset of zero.
            TimeZone tz = TimeZone.getTimeZone(prefs.getString("mytimezone", ""));
            cal = Calendar.getInstance(tz);
            long currentLocalTime = cal.getTime().getTime();
            currentLocalTime += (long) tz.getOffset(currentLocalTime);
            currentTimeSeconds = currentLocalTime / 1000;
            Log.d("mytimezone", "defaultno");
        }
        if (prefs.getBoolean("temprature", false)) {
            tempUnit = "f";
            unitSystem = "imperial";
        }
        if (prefs.getBoolean("curruntlocation", false)) {
            if (locationTracker.location != null) {
                if (!Double.toString(locationTracker.getLatitude()).equals("") || !Double.toString(locationTracker.getLatitude()).equals(""))
                    currentAddress = WeatherUtils.getLocationName(this, locationTracker.getLatitude(), locationTracker.getLongitude());
                addressList.add(currentAddress);
                savedLatlong.add(new LocationItem(locationTracker.getLatitude(), locationTracker.getLongitude(), currentAddress));
                fragments.add(new LockScreenBannerFragment());
                Log.d("location", prefs.getString("data", ""));
            }
        } else {
            Type type = new TypeToken<ArrayList<LocationItem>>() {
            }.getType();
            // Gson returns null for an empty string, so with no saved "data" savedLatlong becomes
            // null; both checks below test for null before using it.
            savedLatlong = gson.fromJson(prefs.getString("data", ""), type);
            Log.d("location", "desable");
            if (savedLatlong != null && savedLatlong.size() != 0) {
                for (int i = 0; i < savedLatlong.size(); i++) {
                    // Fragment i is created with the same index and name as savedLatlong entry i.
                    // addressList then gets the reverse-geocoded name at the same position.
                    fragments.add(new HomeWeatherFragment().newInstance(i, savedLatlong.get(i).getName()));
                    currentAddress = WeatherUtils.getLocationName(this, savedLatlong.get(i).getLatitude(), savedLatlong.get(i).getLongitude());
                    addressList.add(currentAddress);
                }
            }
        }
        // Selecting page 0 adds the left drag edge, and selecting page 1 adds the right one. Any
        // other page keeps whatever edge settings were last applied.
        pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Log.d("pagecalled", String.valueOf(position));
                if (viewPager.getCurrentItem() == 0) {
                    enableLeftSwipe();
                } else if (viewPager.getCurrentItem() == 1) {
                    enableRightSwipe();
                }
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        };

        Log.d("mylatlongs", gson.toJson(savedLatlong));
        Log.d("myfragments", String.valueOf(fragments.size()));

        // These lists are recreated before fetchWeather because the response callback appends to
        // them. With no location to show, the service stops.
        api = new WeatherApi();
        hourlyPages = new ArrayList<>();
        currentPages = new ArrayList<>();
        forecastPages = new ArrayList<>();
        // In current-location mode without a fix, savedLatlong is still the empty list created in
        // onCreate, so this also stops the service.
        if (savedLatlong != null && savedLatlong.size() != 0) fetchWeather();
        else stopSelf();
    }

    /**
     * Looks up the views inside lockView and sets the starting swipe setup: the background image
     * is dragged from the right edge, and left and top swipes are enabled. The indicator dot
     * radius is 5 dp converted to pixels; at a density of 2.0 that is 10 px.
     */
    private void bindViews() {
        swipeLayout = (SwipeLayout) lockView.findViewById(R.id.view_main_lock_screen);
        backgroundLayout = (RelativeLayout) lockView.findViewById(R.id.rel_main);
        viewPager = (ViewPager) lockView.findViewById(R.id.viewpager_lock_screen);
        pageIndicator = (CirclePageIndicator) lockView.findViewById(R.id.indicator_lock);
        backgroundImage = (ImageView) lockView.findViewById(R.id.img_background);
        pageIndicator.setRadius(5 * getResources().getDisplayMetrics().density);
        swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        swipeLayout.addDrag(SwipeLayout.DragEdge.Right, lockView.findViewById(R.id.img_background));
        swipeLayout.setLeftSwipeEnabled(true);
        swipeLayout.setRightSwipeEnabled(false);
        swipeLayout.setBottomSwipeEnabled(false);
        swipeLayout.setTopSwipeEnabled(true);

        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
            }

            // A fully opened swipe dismisses the overlay in the same way as the unlock button.
            @Override
            public void onOpen(SwipeLayout layout) {
                stopSelf();
                onDestroy();
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
            }

            @Override
            public void onUpdate(SwipeLayout layout, int left, int top) {
                // fade the pager out while it is dragged away
                viewPager.setAlpha((300 - Math.abs(left)) / 300f);
            }

            @Override
            public void onClose(SwipeLayout layout) {
                // Restores full opacity when the layout snaps back closed.
                viewPager.setAlpha(1f);
            }

        });

    }

    @Override
    public void onStart(Intent intent, int startid) {
        super.onStart(intent, startid);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Leaves only the left swipe enabled. It also turns off the top swipe that bindViews enabled.
     */
    private void enableLeftSwipe() {
        swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        swipeLayout.addDrag(SwipeLayout.DragEdge.Left, swipeLayout
                .findViewById(R.id.img_background));
        swipeLayout.setLeftSwipeEnabled(true);
        swipeLayout.setRightSwipeEnabled(false);
        swipeLayout.setBottomSwipeEnabled(false);
        swipeLayout.setTopSwipeEnabled(false);
    }

    /**
     * Mirror of enableLeftSwipe for the right edge; every other direction is turned off.
     */
    private void enableRightSwipe() {
        swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        swipeLayout.addDrag(SwipeLayout.DragEdge.Right, swipeLayout
                .findViewById(R.id.img_background));
        swipeLayout.setLeftSwipeEnabled(false);
        swipeLayout.setRightSwipeEnabled(true);
        swipeLayout.setTopSwipeEnabled(false);
        swipeLayout.setBottomSwipeEnabled(false);
    }

    @Override
    public void unlock() {
        stopSelf();
        onDestroy();
    }

    /**
     * Every handled button first dismisses the overlay. For the camera button, the app's launch
     * intent is started when no process carries this package name. Otherwise MainActivity is
     * started with CLEAR_TASK so it opens in a fresh task. Ids not listed here are ignored.
     */
    @Override
    public void onActionClick(View view) {
        switch (view.getId()) {
            case R.id.iv_unlock:
                stopSelf();
                onDestroy();
                break;
            case R.id.iv_camera_lock:
                if (!isProcessRunning(context, getPackageName())) {
                    Intent i = getPackageManager().getLaunchIntentForPackage(getPackageName());
                    if (i != null) {
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    }
                } else {
                    Intent i = new Intent(this, MainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                }
                stopSelf();
                onDestroy();
                break;
            case R.id.iv_share_home:
                stopSelf();
                onDestroy();
                // The service context is passed, which is why shareApp adds FLAG_ACTIVITY_NEW_TASK
                // to the chooser.
                shareApp(context);
                break;
            case R.id.iv_rate_home:
                stopSelf();
                onDestroy();
                // Opens this package's details page through the market URI scheme. If no installed
                // activity handles it, startActivity throws ActivityNotFoundException and a toast
                // is shown instead.
                Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        uri);
                try {
                    context.startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, " unable to find market app",
                            Toast.LENGTH_LONG).show();
                }

                break;
        }
    }

    @Override
    public void onUnlockTouch() {
        // Stops the pager from taking over the touch stream, so the unlock gesture inside a page
        // keeps receiving it.
        viewPager.requestDisallowInterceptTouchEvent(true);
    }

    /**
     * The views are removed only while they are in the window manager (they have a parent): buttons
     * call this method directly and again through stopSelf, and without overlay permission they
     * were never added.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (lockView != null && windowManager != null && lockView.getParent() != null) {
            windowManager.removeView(lockView);
        }
        if (touchBlocker != null && windowManager != null && touchBlocker.getParent() != null) {
            windowManager.removeView(touchBlocker);
        }
    }

    /**
     * The query embeds the latitude and longitude of savedLatlong[currentIndex] and the unit
     * letter from tempUnit. The callback walks query.results.channel; any missing key throws
     * JSONException, which is printed. In that case no page is appended and setupPager does not
     * run.
     */
    public void fetchWeather() {
        api.fetchYahooWeather("json", "select * from weather.forecast where woeid in (SELECT woeid FROM geo.places WHERE text=\"(" + savedLatlong.get(currentIndex).getLatitude() + "," + savedLatlong.get(currentIndex).getLongitude() + ")\") and u='" + tempUnit + "'",
                new WeatherApi.ResponseCallback() {
                    @Override
                    public void onResult(Object response, int code, String message) {
                        try {
                            Gson gson = new Gson();
                            Log.e("TAG", "response 34: " + gson.toJson(response));
                            // The response object is serialized back to JSON text by Gson so that
                            // it can be read as an org.json tree.
                            JSONObject weatherRoot = new JSONObject(gson.toJson(response));
                            JSONObject query = weatherRoot.getJSONObject("query");
                            JSONObject channel = query.getJSONObject("results").getJSONObject("channel");
                            JSONObject wind = channel.getJSONObject("wind");
                            JSONObject units = channel.getJSONObject("units");
                            JSONObject selected = channel.getJSONObject("item");
                            conditionJson = selected.getJSONObject("condition");
                            JSONObject condition = selected.getJSONObject("condition");
                            JSONObject atmosphere = channel.getJSONObject("atmosphere");
                            JSONObject astronomy = channel.getJSONObject("astronomy");
                            JSONObject location = channel.getJSONObject("location");
                            JSONArray forecastArray = selected.getJSONArray("forecast");
                            currentWeather = new CurrentWeather(
                                    units.getString("distance"),
                                    units.getString("pressure"),
                                    units.getString("speed"),
                                    units.getString("temperature"),
                                    location.getString("city"),
                                    location.getString("country"),
                                    location.getString("region"),
                                    condition.getString("date"),
                                    condition.getString("text"),
                                    wind.getDouble("speed"),
                                    wind.getDouble("chill"),
                                    wind.getDouble("direction"),
                                    atmosphere.getDouble("humidity"),
                                    atmosphere.getDouble("pressure"),
                                    atmosphere.getDouble("rising"),
                                    atmosphere.getDouble("visibility"),
                                    condition.getInt("temp"),
                                    astronomy.getString("sunrise"),
                                    astronomy.getString("sunset"),
                                    condition.getInt("code"),
                                    WeatherUtils.getBackground(conditionJson.getInt("code"))
                            );
                            // Recreated for each response, so each forecast page owns its own
                            // list.
                            forecastItems = new ArrayList<>();
                            forecastList = new ArrayList<>();

                            for (int i = 0; i < forecastArray.length(); i++) {
                                JSONObject forecast = forecastArray.getJSONObject(i);
                                forecastItems.add(new DailyForecast(forecast.getString("date"),
                                        forecast.getString("day"),
                                        forecast.getString("text"),
                                        forecast.getInt("high"),
                                        forecast.getInt("low"),
                                        forecast.getInt("code")
                                ));
                                // Both lists receive the same DailyForecast objects in the same
                                // order.
                                forecastList.add(forecastItems.get(i));
                            }

                            // Each response adds one current page and one forecast page;
                            // hourlyPages is not filled here and stays empty.
                            currentPages.add(new CurrentForecast(currentWeather));
                            forecastPages.add(new ForecastPageModel(forecastList));
                            setupPager();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Builds a new adapter from the page lists and uses addressList.get(0) as its address, so
     * addressList must not be empty. The offscreen limit is the fragment count plus two; with 3
     * saved locations it is 5. The background comes from the first current page's condition code.
     */
    public void setupPager() {
        pagerAdapter = new WeatherPagerAdapter(this, hourlyPages, forecastPages, currentPages, addressList.get(0), TimeZone.getDefault().getID());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(fragments.size() + 2);
        pageIndicator.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(pageListener);
        backgroundLayout.setBackgroundResource(currentPages.get(0).getData().getBackground());
    }

    public boolean checkOverlayPermission() {
        // Below Android 6.0 (API 23) the overlay permission is granted at install, so the views
        // are added at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            addOverlayViews();
        } else {
            if (Settings.canDrawOverlays(this)) addOverlayViews();
            else {
                // Opens the system screen where the user can grant overlay drawing to this
                // package. The method returns false without adding any view.
                Intent i = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                return false;
            }
        }
        return true;
    }

    /**
     * Adds two windows: a 0×0 system overlay view that neither takes focus nor blocks outside
     * touches, then the full-screen lockView. WindowManager.addView throws when the overlay
     * permission is missing, so this is only called after the check in checkOverlayPermission.
     */
    public void addOverlayViews() {
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(touchBlocker,
                new WindowManager.LayoutParams(
                        0,
                        0,
                        WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT));
        // full-screen lock view drawn above other apps
        windowManager.addView(lockView,
                new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                        PixelFormat.TRANSLUCENT));
    }

}
