/*
 * Builds the two pages of a weather lock screen as plain views rather than fragments. Position 0
 * inflates a banner with a clock, current conditions and an unlock bar, and every other position
 * inflates a detail page with a daily forecast list and links. Each bind method stores its views
 * in adapter fields, fills them from the first entries of currentPages and forecastPages, and
 * starts a thread that posts a clock refresh to the main looper every second until the page
 * detaches. Unlock, camera, share and rate actions go to the ActionListener cast from the
 * constructor's context. The settings dialog starts or stops the lock-screen service and keeps the
 * "lock" preference in step with it.
 */
package com.seldelio.myapplication.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.climate.clima.weatherwidget.radar.freeweatherapp.forecast.weather.R;
import com.seldelio.myapplication.ActivityMoreDay;
import com.seldelio.myapplication.ActivityMoreHour;
import com.seldelio.myapplication.Service.LockScreen;
import com.seldelio.myapplication.Service.ServiceLockScreen;
import com.seldelio.myapplication.Widget.TextViewIos;
import com.seldelio.myapplication.Widget.UnlockBar;
import com.seldelio.myapplication.listener.ActionListener;
import com.seldelio.myapplication.model.BackgroundModel;
import com.seldelio.myapplication.model.CurrentForecast;
import com.seldelio.myapplication.model.CurrentWeather;
import com.seldelio.myapplication.model.DailyForecast;
import com.seldelio.myapplication.model.ForecastPageModel;
import com.seldelio.myapplication.model.HourlyForecast;
import com.seldelio.myapplication.utils.WeatherUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class WeatherPagerAdapter extends PagerAdapter {
    /**
     * Assigned by the constructor; no method shown here reads it.
     */
    ArrayList<BackgroundModel> hourlyPages;
    String locationName;
    ArrayList<ForecastPageModel> forecastPages;
    ArrayList<CurrentForecast> currentPages;
    Context context;
    LayoutInflater inflater;
    Gson gson;
    DailyForecastAdapter dayAdapter;
    ArrayList<DailyForecast> dailyForecasts;
    ArrayList<HourlyForecast> hourlyForecasts;
    SharedPreferences prefs;
    /**
     * Shared by both clock refreshes, and each refresh replaces it with a fresh instance. Both
     * refreshes run on the main thread, so they never overlap.
     */
    Calendar calendar;
    /**
     * The constructor overwrites this; its value is compared with the device's default zone ID on
     * every tick.
     */
    String timeZoneId = " ";
    /**
     * Both pages assign hourRecycler, so it refers to the recycler of whichever page was bound
     * last.
     */
    RecyclerView hourRecycler,dayRecycler;
    /**
     * The detail page's views, set in bindSecondPage. A second bind of that page repoints them at
     * the newer view.
     */
    TextViewIos hourText,temperatureText;
    TextView dateText,temperatureUnitText,summaryText,maxTemperatureText,
            minTemperatureText,windText,windSpeedText,humidityText,precipitationText,
            willRainText,sunriseText,sunsetText,dewPointText, cloudCoverText,
            pressureText,moreHourLink,moreDayLink;
    ScrollView weatherScroll;
    /**
     * Shared by both link listeners; each click replaces it with a new Intent.
     */
    Intent moreIntent;
    ImageView weatherIcon,precipTypeIcon,shareIcon,rateIcon;
    LinearLayout hourBackground;
    CurrentWeather currentWeather;

    /**
     * The banner page's views, set in bindBannerPage and read by refreshBannerClock.
     */
    TextViewIos lockHourText, lockPeriodText, lockTempText, lockTempUnitText;
    TextView lockDateText,lockAddressText,lockSummaryText,lockMaxText,lockMinText,lockWindText;
    ImageView lockWeatherIcon,settingIcon,cameraIcon;
    UnlockBar unlockBar;
    int selectedIndex;
    ActionListener callback;
    // The clock threads post their view updates here, as views may only change on the main thread.
    Handler mainHandler = new Handler(Looper.getMainLooper());

    // LockScreen Page Adapter
    public WeatherPagerAdapter(LockScreen context, ArrayList<BackgroundModel> hourlyPages,
                               ArrayList<ForecastPageModel> forecastPages, ArrayList<CurrentForecast> currentPages, String locationName, String timeZoneId) {
        this.hourlyPages = hourlyPages;
        this.forecastPages = forecastPages;
        this.currentPages = currentPages;
        this.locationName = locationName;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        prefs = context.getSharedPreferences("session", context.MODE_PRIVATE);
        // selectedIndex is never changed from 0 in this class, so the second page always reads the
        // first entries of forecastPages and currentPages.
        this.selectedIndex = 0;
        gson = new Gson();
        this.timeZoneId = timeZoneId;
        // The context must implement ActionListener; otherwise this cast throws ClassCastException
        // during construction.
        callback = (ActionListener) context;
    }
    /**
     * Resizes a view to a percentage of the screen, and -1 leaves that dimension unchanged. The
     * view must already have LayoutParams, or getLayoutParams returns null and the assignment
     * throws.
     */
    public static void setPercentSize(Context context, View view, int w, int h){
        DisplayMetrics displaymetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displaymetrics);
        int screenHeight = displaymetrics.heightPixels;
        int screenWidth = displaymetrics.widthPixels;

        if(h != -1){
            // Multiplying before dividing keeps integer precision: a 1920-pixel-high screen with h
            // = 50 gives 1920 * 50 / 100 = 960.
            int realH = screenHeight * h / 100;
            view.getLayoutParams().height = realH;

        }
        if(w != -1){
            // For example, a 1080-pixel-wide screen with w = 90 gives 1080 * 90 / 100 = 972
            // pixels.
            int realW = screenWidth * w / 100;
            view.getLayoutParams().width = realW;
        }
    }
    /**
     * Needs at least one entry in currentPages and in forecastPages, and at least one forecast in
     * forecastPages.get(0); otherwise get(0) throws IndexOutOfBoundsException.
     */
    private void bindBannerPage(View view){
        lockHourText=(TextViewIos) view.findViewById(R.id.tv_time_hour_lock);
        lockPeriodText=(TextViewIos) view.findViewById(R.id.tv_type_time_lock_home);
        lockTempText=(TextViewIos) view.findViewById(R.id.tv_temperature_lock);
        lockTempUnitText=(TextViewIos)view.findViewById(R.id.tv_type_temperate_lock);
        // The temperature is shown as stored. The "temprature" preference below changes only the
        // unit letter, which is "C" by default and "F" when the preference is true.
        lockTempText.setText(String.valueOf(currentPages.get(0).getData().getTemperature()));
        lockTempUnitText.setText("C");
        if (prefs.getBoolean("temprature", false)){
            lockTempUnitText.setText("F");
        }
        lockDateText=(TextView)view.findViewById(R.id.tv_time_date);
        lockAddressText=(TextView)view.findViewById(R.id.tv_address_lock);
        lockSummaryText=(TextView)view.findViewById(R.id.tv_summary_lock);
        lockMaxText=(TextView)view.findViewById(R.id.tv_temperature_max_lock);
        lockMinText=(TextView)view.findViewById(R.id.tv_temperature_min_lock);
        lockWindText=(TextView)view.findViewById(R.id.tv_wind_speed);
        lockSummaryText.setText(String.valueOf(currentPages.get(0).getData().getConditionText()));
        lockMaxText.setText(String.valueOf(forecastPages.get(0).getItems().get(0).getHighTemp()));
        lockMinText.setText(String.valueOf(forecastPages.get(0).getItems().get(0).getLowTemp()));
        // Speed and unit are joined with two spaces; the detail page uses one.
        lockWindText.setText(String.valueOf(currentPages.get(0).getData().getWindSpeed() +"  "+ currentPages.get(0).getData().getWindSpeedUnit()));
        lockAddressText.setText(locationName);
        lockWeatherIcon=(ImageView)view.findViewById(R.id.iv_thumbnail_weather);
        settingIcon=(ImageView)view.findViewById(R.id.iv_setting_lock);
        cameraIcon=(ImageView)view.findViewById(R.id.iv_camera_lock);
        unlockBar =(UnlockBar)view.findViewById(R.id.iv_unlock);
        unlockBar.setContentDescription("Gif");
        unlockBar.init();

        // The icon is looked up by name, so condition code 32 resolves to drawable "a32".
        // getIdentifier returns 0 when no drawable has that name.
        int resId = context.getResources().getIdentifier("a" + String.valueOf(currentPages.get(0).getData().getCode()), "drawable", context.getPackageName());
        lockWeatherIcon.setImageResource(resId);

        // An empty listener still marks the bar as clickable, so it consumes taps even though it
        // does nothing with them.
        unlockBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {}
        });

        settingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSettingsDialog(view);
            }
        });

        // Completing the unlock gesture leaves the lock screen through the listener.
        unlockBar.setOnUnlockListener(new UnlockBar.OnUnlockListener() {
            @Override
            public void onUnlock() {
                callback.unlock();
            }
        });

        // Returning false lets the UnlockBar's own touch handling run after the listener is told
        // about the touch.
        unlockBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                callback.onUnlockTouch();
                return false;
            }
        });

        cameraIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onActionClick(view);
            }
        });

        // A new clock thread starts on every bind and runs until the page leaves its window.
        BannerClockTask second=new BannerClockTask();
        startClock(view, second);

        // The banner gets a horizontal row layout and disables nested scrolling so that the row
        // does not scroll together with its parent.
        hourRecycler =(RecyclerView)view.findViewById(R.id.rv_hour_weather);
        hourRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        hourRecycler.setItemAnimator(new DefaultItemAnimator());
        hourRecycler.setNestedScrollingEnabled(false);
    }
        /**
         * Refreshes the banner clock once per second, on the main thread. InterruptedException
         * restores the interrupt flag so the loop condition ends the thread; any other exception is
         * ignored and the loop continues.
         */
        class BannerClockTask implements Runnable {
            @Override
            public void run() {
                // Niche likha hua code repeating hoga
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        // The refresh is posted before the sleep, so the clock is filled right
                        // after binding instead of one second later.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshBannerClock();
                            }
                        });
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    } catch (Exception e) {
                    }
                }
            }
        }

    /**
     * Starts a page's clock thread and interrupts it when the page leaves its window, as it does
     * when the lock screen closes.
     */
    private void startClock(View page, Runnable task) {
        // The thread is held in a final local, so each page's listener interrupts only the thread
        // started for that page.
        final Thread clock = new Thread(task);
        clock.start();
        page.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            // Nothing happens on reattach, so a page that detaches and attaches again keeps a
            // stopped clock.
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                clock.interrupt();
            }
        });
    }

    private void refreshBannerClock(){

        // The device calendar serves the device's own zone, and any other ID gets a calendar in
        // that zone. TimeZone.getTimeZone falls back to GMT for IDs it does not recognise.
        if (timeZoneId.equals(TimeZone.getDefault().getID())){
            calendar = Calendar.getInstance();
        }
        else {
            calendar = new GregorianCalendar(TimeZone.getTimeZone(timeZoneId));
        }
        // Only the minute is zero-padded, so 9:05 in the morning shows as "9:05" and 21:05 as
        // "21:05".
        String time = calendar.get(Calendar.HOUR_OF_DAY) +
                ":" + String.format("%02d", calendar.get(Calendar.MINUTE));
        String day = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
        // The addition month + 1 happens before the string concatenation because + is evaluated
        // from left to right. Calendar months start at 0, so January (MONTH 0) shows as "1/".
        String date =String.valueOf(calendar.get(Calendar.MONTH)+1 + "/" + calendar.get(Calendar.DATE)
                + "/" + calendar.get(Calendar.YEAR));
        // The short weekday name is joined to the date with a dot, for example "Mon." followed by
        // month/day/year.
        lockDateText.setText(day + "." + date);
        // When "timeformate" is true, the 24-hour string is converted by
        // WeatherUtils.to12HourFormat; otherwise it is shown as built.
        if (prefs.getBoolean("timeformate", false)){
            lockHourText.setText(WeatherUtils.to12HourFormat(time));
        }else {
            lockHourText.setText(time);
        }
    }

    private void showSettingsDialog(View v){
        View dialogView;
        // The dialog is built once and cached in settingsDialog. Later calls reuse it and attach
        // new listeners, which replace the previous ones.
        if(settingsDialog == null){
            final Dialog dialog = new Dialog(context);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialogView = factory.inflate(R.layout.dialog_rename, null);
            // A window feature must be requested before setContentView, or the platform throws
            // AndroidRuntimeException.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // A system-alert window type shows the dialog above other windows; Android allows this
            // only with the overlay permission.
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            dialog.setContentView(dialogView);
            dialog.setCancelable(true);
            settingsDialog = dialog;
            // This runs after setContentView because that call gives the view, inflated with a
            // null root, its LayoutParams; the dialog then takes 90% of the screen width.
            setPercentSize(context, dialogView, 90, -1);
        }

        ToggleButton lockToggle = (ToggleButton) settingsDialog.findViewById(R.id.tg_lock_screen_menu);
        TextView done = (TextView)settingsDialog.findViewById(R.id.tvDoneLock);

        // On the first show, setChecked runs before any listener is attached, so setting the
        // toggle from the preference does not start or stop the service.
        lockToggle.setChecked(prefs.getBoolean("lock", false));
        lockToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The service state and the "lock" preference change together. apply updates the
                // in-memory preferences at once, so the Done handler reads the new value
                // immediately.
                if(isChecked) {
                    context.startService(new Intent(context, ServiceLockScreen.class));
                    prefs.edit().putBoolean("lock", true).apply();
                } else {
                    context.stopService(new Intent(context, ServiceLockScreen.class));
                    prefs.edit().putBoolean("lock", false).apply();
                }
            }
        });

        done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                settingsDialog.dismiss();
                // If the lock screen was switched off, closing the dialog also leaves the lock
                // screen.
                if(!prefs.getBoolean("lock", false)) callback.unlock();
            }
        });

        settingsDialog.show();
    }

    Dialog settingsDialog;

    /**
     * Works like BannerClockTask, but refreshes the detail page's clock instead of the banner's.
     */
    class SecondClockTask implements Runnable {
        @Override
        public void run() {
            // Niche likha hua code repeating hoga
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshSecondClock();
                        }
                    });
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } catch (Exception e) {
                }
            }
        }
    }
    /**
     * Builds the time and date the same way as refreshBannerClock, but writes them to dateText and
     * hourText. Those fields refer to the most recently bound detail page, so a clock started by
     * an earlier bind also updates the newest views.
     */
    private void refreshSecondClock(){
        if (timeZoneId.equals(TimeZone.getDefault().getID())){
            calendar = Calendar.getInstance();
        }
        else {
            calendar = new GregorianCalendar(TimeZone.getTimeZone(timeZoneId));
        }
        String time = calendar.get(Calendar.HOUR_OF_DAY) +
                ":" + String.format("%02d", calendar.get(Calendar.MINUTE));
        String day = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
        String date =String.valueOf(calendar.get(Calendar.MONTH)+1 + "/" + calendar.get(Calendar.DATE)
                + "/" + calendar.get(Calendar.YEAR));
        dateText.setText(day + "." + date);
        if (prefs.getBoolean("timeformate", false)){
            hourText.setText(WeatherUtils.to12HourFormat(time));
        }else {
            hourText.setText(time);
        }
    }
    /**
     * Reads index selectedIndex from forecastPages and currentPages, and forecast 0 of that
     * entry, so each must exist.
     */
    private void bindSecondPage(View view){

        SecondClockTask second=new SecondClockTask();
        // Starting the clock before the views are looked up causes no problem: the posted refresh
        // runs on the main thread, which runs this bind to the end before handling the post, so
        // dateText and hourText are set by then.
        startClock(view, second);
        hourlyForecasts=new ArrayList<>();
        // dailyForecasts refers to the same list that is later passed to DailyForecastAdapter, so
        // the "more" links serialise exactly what the list shows.
        dailyForecasts = forecastPages.get(selectedIndex).getItems();

        weatherIcon =(ImageView)view.findViewById(R.id.ivWeatherHome);
        weatherScroll=(ScrollView)view.findViewById(R.id.scrollWeather);
        dateText=(TextView)view.findViewById(R.id.tvDate);
        temperatureUnitText=(TextView)view.findViewById(R.id.tvTypeTemperature);
        hourText=(TextViewIos) view.findViewById(R.id.tvHour);
        summaryText=(TextView)view.findViewById(R.id.tvSummary);
        maxTemperatureText=(TextView)view.findViewById(R.id.tvMaxTemperature);
        minTemperatureText=(TextView)view.findViewById(R.id.tvMinTemperature);
        windText=(TextView)view.findViewById(R.id.tvWind);
        windSpeedText=(TextView)view.findViewById(R.id.tvWindSpeed);
        humidityText=(TextView)view.findViewById(R.id.tvHumidity);
        precipitationText=(TextView)view.findViewById(R.id.tvPrecipitation);
        willRainText=(TextView)view.findViewById(R.id.tvWillHome);
        sunriseText=(TextView)view.findViewById(R.id.tvSunrise);
        sunsetText=(TextView)view.findViewById(R.id.tvSunset);
        dewPointText=(TextView)view.findViewById(R.id.tvDewPoint);
        cloudCoverText=(TextView)view.findViewById(R.id.tvCloudCover);
        pressureText=(TextView)view.findViewById(R.id.tvPressure);
        hourBackground=(LinearLayout)view.findViewById(R.id.ll_bg_hour);

        // RecycleView

        dayRecycler =(RecyclerView)view.findViewById(R.id.rvDay);
        // Day rows stack vertically and scroll together with the enclosing ScrollView, while the
        // hour row scrolls on its own horizontally.
        dayRecycler.setItemAnimator(new DefaultItemAnimator());
        dayRecycler.setLayoutManager(new LinearLayoutManager(context));
        dayRecycler.setNestedScrollingEnabled(true);
        hourRecycler =(RecyclerView)view.findViewById(R.id.rvHour);
        hourRecycler.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL, false));
        hourRecycler.setItemAnimator(new DefaultItemAnimator());
        hourRecycler.setNestedScrollingEnabled(false);

        // Link
        moreHourLink=(TextView) view.findViewById(R.id.llMoreHour);
        moreHourLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreIntent = new Intent(context, ActivityMoreHour.class);
                // Both extras are serialised when the link is clicked. hourlyForecasts is created
                // empty in this method, and this class never adds to it.
                moreIntent.putExtra("hour",(gson.toJson(dailyForecasts)));
                moreIntent.putExtra("data",gson.toJson(hourlyForecasts));
                context.startActivity(moreIntent);
            }
        });
        moreDayLink=(TextView) view.findViewById(R.id.llMoreDay);
        moreDayLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreIntent = new Intent(context, ActivityMoreDay.class);
                moreIntent.putExtra("data",gson.toJson(hourlyForecasts));
                moreIntent.putExtra("hour",gson.toJson(dailyForecasts));
                context.startActivity(moreIntent);
            }
        });

        temperatureText=(TextViewIos)view.findViewById(R.id.tvTemperature);
        precipTypeIcon =(ImageView) view.findViewById(R.id.ivPrecipType);
        shareIcon =(ImageView) view.findViewById(R.id.iv_share_home);
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onActionClick(v);
            }
        });
        rateIcon =(ImageView) view.findViewById(R.id.iv_rate_home);
        rateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onActionClick(v);
            }
        });

        // Adapters
        dayAdapter = new DailyForecastAdapter(forecastPages.get(selectedIndex).getItems(), context);
        dayRecycler.setAdapter(dayAdapter);
        dayAdapter.notifyDataSetChanged();

        currentWeather = currentPages.get(selectedIndex).getData();
        humidityText.setText(String.valueOf(currentWeather.getHumidity()));
        // Sunrise and sunset follow the same "timeformate" preference as the clock.
        if (prefs.getBoolean("timeformate", false)){
            sunriseText.setText(WeatherUtils.to12HourFormat(currentWeather.getSunrise()));
            sunsetText.setText(WeatherUtils.to12HourFormat(currentWeather.getSunset()));
        }else {
            sunriseText.setText(currentWeather.getSunrise());
            sunsetText.setText(currentWeather.getSunset());
        }
        // The pressure value and its unit are joined without a space; cloud cover gets a percent
        // sign.
        pressureText.setText(currentWeather.getPressure() + currentWeather.getPressureUnit());
        cloudCoverText.setText(currentWeather.getCloudCover() + "%");
        // High and low come from the first daily forecast, index 0, so the list must not be empty.
        maxTemperatureText.setText(String.valueOf(dailyForecasts.get(0).getHighTemp()));
        minTemperatureText.setText(String.valueOf(dailyForecasts.get(0).getLowTemp()));
        windSpeedText.setText(currentWeather.getWindSpeed() + " " + currentWeather.getWindSpeedUnit());
        temperatureText.setText(String.valueOf(currentWeather.getTemperature()));
        summaryText.setText(currentWeather.getConditionText());
        willRainText.setText(String.valueOf(currentWeather.getWillRain()));

        // Uses the same "a" + code drawable naming as the banner, and both icons on this page show
        // the same image.
        int resId = context.getResources().getIdentifier("a" + String.valueOf(currentWeather.getCode()), "drawable", context.getPackageName());
        precipTypeIcon.setImageResource(resId);
        weatherIcon.setImageResource(resId);

        // The numeric wind bearing is turned into display text by
        // WeatherUtils.formatWindDirection.
        windText.setText(WeatherUtils.formatWindDirection(currentWeather.getWindBearing(), context));
        // This text is fixed and not read from currentWeather.
        precipitationText.setText("0.0 in");

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // This placeholder is replaced by an inflated layout in both branches below.
        View view = new View(context);
        Log.d("myloackposition", String.valueOf(position));
        // Inflate the view based on the position
        switch (position) {
            // Only position 0 gets the banner. Any other position gets the detail page, and with
            // getCount at 2 that means position 1.
            case 0:
                // The view is inflated without being attached and then added by hand, so the bind
                // method works on a page that is already in the container.
                view =  inflater.inflate(R.layout.fragment_lock_screen_banner,container, false);
                if(view != null){
                    container.addView(view);
                    bindBannerPage(view);
                }
                break;
            default:
                view =  inflater.inflate(R.layout.fragment_lock_screen_second,container, false);
                if(view != null){
                    container.addView(view);
                    bindSecondPage(view);
                }
                break;
        }
        return view;
    }
    /**
     * instantiateItem returns the page view itself as its key, so an identity comparison is
     * enough.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
    /**
     * The page count is fixed at 2 and does not depend on the size of currentPages or
     * forecastPages.
     */
    @Override
    public int getCount() {
        return 2;
    }
}
