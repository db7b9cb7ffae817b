/*
 * Fills one city's weather page inside MainActivity. onCreate reads the page index and city name
 * from the arguments, then onCreateView inflates the layout, and populateViews fills it from
 * MainActivity's static per-city lists of current weather, daily forecasts and hourly forecasts,
 * all picked by that index. A background ClockTicker thread, started in populateViews and
 * interrupted in onDestroyView, posts a clock refresh to the main thread each second, using the
 * time zone that setUserVisibleHint resolves. The "session" preferences choose the unit label and
 * 12-hour display. Buttons open the more-hours and more-days screens with the forecast lists as
 * JSON, share a store link, or open the market page.
 */
package com.seldelio.myapplication.Fragment;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ShareCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.climate.clima.weatherwidget.radar.freeweatherapp.forecast.weather.R;
import com.seldelio.myapplication.ActivityMoreDay;
import com.seldelio.myapplication.ActivityMoreHour;
import com.seldelio.myapplication.MainActivity;
import com.seldelio.myapplication.Widget.TextViewIos;
import com.seldelio.myapplication.adapter.DailyForecastAdapter;
import com.seldelio.myapplication.adapter.HourlyForecastAdapter;
import com.seldelio.myapplication.model.CurrentWeather;
import com.seldelio.myapplication.model.DailyForecast;
import com.seldelio.myapplication.model.HourlyForecast;
import com.seldelio.myapplication.utils.WeatherUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class HomeWeatherFragment extends Fragment {


    RecyclerView dayList;
    HourlyForecastAdapter hourAdapter;
    DailyForecastAdapter dayAdapter;
    Gson gson;

    ArrayList<HourlyForecast> hourlyForecasts;
    ArrayList<DailyForecast> dailyForecasts;
    ScrollView scrollView;
    String cityName;

    LinearLayout hourBackground;
    Intent intent;
    Calendar calendar;
    TextView unitLabel;
    ImageView shareButton;
    ImageView rateButton;
    View rootView;
    ArrayList<DailyForecast> dailyData;
    ImageView precipIcon;
    ImageView weatherIcon;
    SharedPreferences prefs;
    RecyclerView hourList;
    ProgressDialog progressDialog;
    TextView dateText;
    TextViewIos temperature;
    TextViewIos hourText;
    TextView tempTypeText;
    TextView maxTemp;
    TextView minTemp;
    TextView summary;
    TextView willRain;
    TextView wind;
    TextView windSpeed;
    TextView humidity;
    TextView precipitation;
    TextView moreHourButton;
    TextView moreDayButton;
    TextView sunrise;
    TextView sunset;
    TextView dewPoint;
    TextView cloudCover;
    TextView pressure;
    /**
     * Starts as a single space, which is not a zone id, so updateClock takes the GregorianCalendar
     * branch; TimeZone.getTimeZone returns GMT for an unknown id, and that is what the clock shows
     * until setUserVisibleHint replaces this value.
     */
    String timeZoneId = " ";
    /**
     * Keeps the last visibility hint so that onActivityCreated can replay it once the fragment is
     * added.
     */
    Boolean userVisible = false;
    CurrentWeather currentWeather;
    /**
     * Index shared by MainActivity's parallel static lists; every lookup in populateViews and
     * setUserVisibleHint uses it, so it must come from the arguments before onCreateView runs.
     */
    int position;
    /**
     * A new thread is created for each view in populateViews, so this holds only the ticker of the
     * current view.
     */
    Thread clockThread;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_home_2,
                container, false);
        // Preferences must be loaded before populateViews, which reads "temprature" and
        // "timeformate" from them.
        prefs = getActivity().getSharedPreferences("session",
                Context.MODE_PRIVATE);
        populateViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the clock thread of this view; a view made again starts its own.
        clockThread.interrupt();
    }

    /**
     * Although it is an instance method, it neither reads nor changes its receiver and returns a
     * separate fragment; the keys "position" and "name" must match those read in onCreate.
     */
    public HomeWeatherFragment newInstance(int position, String name) {

        HomeWeatherFragment fragment = new HomeWeatherFragment();

        Bundle args = new Bundle();

        args.putInt("position", position);

        args.putString("name", name);
        fragment.setArguments(args);

        return fragment;
    }

    @Override

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Without arguments, position stays 0 and cityName stays null, so the page shows the first
        // city's data.
        if (getArguments() != null) {
            cityName = getArguments().getString("name");
            position = getArguments().getInt("position");
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // The pager may deliver the hint before the fragment is added; replaying it here sets
        // currentWeather, the background and the time zone. Clock updates posted before this point
        // use the initial timeZoneId.
        setUserVisibleHint(userVisible);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;

        // Runs on every visibility change. Before the page is added, onCreate has not read its
        // index yet, so the hint is only kept for onActivityCreated to replay.
        if (!isAdded()) {
            return;
        }
        // Read again on each visibility change, so the page picks up whatever entry is at this
        // index at that moment.
        currentWeather = MainActivity.currentWeatherItems.get(position).getData();
        Log.d("code", String.valueOf(currentWeather.getCode()));
        Log.d("code1", String.valueOf(currentWeather.getBackground()));
        // The activity background is shared by all pages, so only the page that becomes visible
        // repaints it with its own weather.
        if (isVisibleToUser) {
            MainActivity.backgroundImage.setImageResource(currentWeather.getBackground());
        }

        // Falls back to the device time zone when none is stored for this page
        try {
            if (MainActivity.timeZones.get(position).equals("")) {
                timeZoneId = TimeZone.getDefault().getID();
            } else {
                timeZoneId = MainActivity.timeZones.get(position);
            }
        } catch (IndexOutOfBoundsException e) {
            timeZoneId = TimeZone.getDefault().getID();
        }


    }


    private void updateClock() {

        // When the stored zone equals the device zone, Calendar.getInstance already uses it;
        // otherwise the calendar is built in the named zone.
        if (timeZoneId.equals(TimeZone.getDefault().getID())) {
            calendar = Calendar.getInstance();
        } else {
            calendar = new GregorianCalendar(TimeZone.getTimeZone(timeZoneId));
        }


        // Hours are not padded but minutes are: hour 9 and minute 5 give "9:05", and hour 14 with
        // minute 30 gives "14:30".
        String time = calendar.get(Calendar.HOUR_OF_DAY) + ":" + String.format("%02d", calendar.get(Calendar.MINUTE));

        String day = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());

        // Calendar.MONTH counts from zero, so one is added; January (0) prints as 1, in
        // month/day/year order.
        String date = (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DATE) + "/" + calendar.get(Calendar.YEAR);


        // Joins the short weekday name and the date with a dot, for example "Mon." followed by the
        // date.
        dateText.setText(day + "." + date);


        // When the "timeformate" preference is on, the 24-hour string is handed to
        // WeatherUtils.to12HourFormat; otherwise it is shown as built.
        if (prefs.getBoolean("timeformate", false)) {
            hourText.setText(WeatherUtils.to12HourFormat(time));
        } else {
            hourText.setText(time);
        }
    }

    // Refreshes the clock once a second until the thread is interrupted; views may only be
    // changed on the main thread, so each refresh is posted there.
    class ClockTicker implements Runnable {

        @Override
        public void run() {
            // The loop ends only when the interrupt flag is set, which happens through
            // onDestroyView's interrupt.
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    // Runs on the background thread; post queues updateClock on the view's message
                    // queue instead of touching the views here.
                    rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            updateClock();
                        }
                    });
                    // An interrupt during this sleep throws InterruptedException and clears the
                    // flag.
                    java.lang.Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // Sets the flag again after sleep cleared it, so the while check sees it and
                    // the loop stops.
                    Thread.currentThread().interrupt();
                } catch (Exception e) {

                }
            }
        }
    }


    private void populateViews() {

        // The dialog is dismissed at the very end of this method, after all views are filled.
        progressDialog = new ProgressDialog(getActivity(), 0);

        progressDialog.setTitle("Please Wait");

        progressDialog.show();

        unitLabel = (TextView) rootView.findViewById(R.id.tv_unit);

        // Only the label changes with the preference; the temperature values are shown as stored.
        unitLabel.setText("C");

        if (prefs.getBoolean("temprature", false)) {
            unitLabel.setText("F");
        }

        gson = new Gson();
        ClockTicker runnable = new ClockTicker();
        // The ticker starts before dateText and hourText are looked up; its updates run on the
        // main thread, after this method has bound them.
        clockThread = new Thread(runnable);
        clockThread.start();


        hourlyForecasts = new ArrayList<>();
        // Both lists are the same objects held in MainActivity's per-city lists, so the empty list
        // made above is replaced at once.
        dailyForecasts = MainActivity.dailyForecastLists.get(position).getItems();
        hourlyForecasts = MainActivity.hourlyForecastLists.get(position).getItems();

        weatherIcon = (ImageView) rootView.findViewById(R.id.ivWeatherHome);
        scrollView = (ScrollView)rootView.findViewById(R.id.scrollWeather);
        dateText = (TextView)rootView.findViewById(R.id.tvDate);

        tempTypeText = (TextView)rootView.findViewById(R.id.tvTypeTemperature);
        hourText = (TextViewIos) rootView.findViewById(R.id.tvHour);
        summary = (TextView) rootView.findViewById(R.id.tvSummary);
        maxTemp = (TextView) rootView.findViewById(R.id.tvMaxTemperature);
        minTemp = (TextView) rootView.findViewById(R.id.tvMinTemperature);
        wind = (TextView) rootView.findViewById(R.id.tvWind);
        windSpeed = (TextView)rootView.findViewById(R.id.tvWindSpeed);
        humidity = (TextView) rootView.findViewById(R.id.tvHumidity);
        precipitation = (TextView) rootView.findViewById(R.id.tvPrecipitation);
        willRain = (TextView) rootView.findViewById(R.id.tvWillHome);
        sunrise = (TextView) rootView.findViewById(R.id.tvSunrise);
        sunset = (TextView) rootView.findViewById(R.id.tvSunset);
        dewPoint = (TextView) rootView.findViewById(R.id.tvDewPoint);
        cloudCover = (TextView) rootView.findViewById(R.id.tvCloudCover);
        pressure = (TextView) rootView.findViewById(R.id.tvPressure);
        hourBackground = (LinearLayout) rootView.findViewById(R.id.ll_bg_hour);
        dayList = (RecyclerView) rootView.findViewById(R.id.rvDay);
        // The daily list scrolls vertically, while the hourly list scrolls horizontally with
        // nested scrolling turned off.
        dayList.setItemAnimator(new DefaultItemAnimator());
        dayList.setLayoutManager(new LinearLayoutManager(getActivity()));
        dayList.setNestedScrollingEnabled(true);
        hourList = (RecyclerView) rootView.findViewById(R.id.rvHour);
        hourList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        hourList.setItemAnimator(new DefaultItemAnimator());
        hourList.setNestedScrollingEnabled(false);

        moreHourButton = (TextView) rootView.findViewById(R.id.llMoreHour);

        moreHourButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                intent = new Intent(getActivity(), ActivityMoreHour.class);
                // Both "more" buttons send the same two extras: "hour" carries the daily list and
                // "data" the hourly list, each turned into JSON by Gson.
                intent.putExtra("hour",gson.toJson(dailyForecasts));
                intent.putExtra("data", gson.toJson(hourlyForecasts));
                startActivity(intent);
            }

        });

        moreDayButton = (TextView) rootView.findViewById(R.id.llMoreDay);

        moreDayButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                intent = new Intent(getActivity(), ActivityMoreDay.class);
                intent.putExtra("data", gson.toJson(hourlyForecasts));
                intent.putExtra("hour", gson.toJson(dailyForecasts));
                startActivity(intent);
            }

        });

        temperature = (TextViewIos) rootView.findViewById(R.id.tvTemperature);
        precipIcon = (ImageView) rootView.findViewById(R.id.ivPrecipType);
        shareButton = (ImageView) rootView.findViewById(R.id.iv_share_home);

        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                // Shares plain text made of the Play Store details URL for this app's package
                // name, offered through a chooser.
                ShareCompat.IntentBuilder.from(getActivity())
                        .setType("text/plain")
                        .setChooserTitle("Chooser title")
                        .setText("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())

                        .startChooser();


            }
        });

        rateButton = (ImageView) rootView.findViewById(R.id.iv_rate_home);

        rateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The market scheme needs an app that handles it; when none does, startActivity
                // throws ActivityNotFoundException and a toast is shown instead.
                Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), " unable to find market app", Toast.LENGTH_LONG).show();
                }
            }
        });

        // The adapter gets the same hourly list that hourlyForecasts holds.
        hourAdapter = new HourlyForecastAdapter(MainActivity.hourlyForecastLists.get(position).getItems(), getActivity());

        // The 600-pixel minimum height is applied only on API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hourList.setMinimumHeight(600);
        }
        hourList.setAdapter(hourAdapter);
        hourAdapter.notifyDataSetChanged();
        dayAdapter = new DailyForecastAdapter(MainActivity.dailyForecastLists.get(position).getItems(), getActivity());
        // dailyData points to the same list as dailyForecasts and the day adapter.
        dailyData = MainActivity.dailyForecastLists.get(position).getItems();
        dayList.setAdapter(dayAdapter);

        dayAdapter.notifyDataSetChanged();
        currentWeather =MainActivity.currentWeatherItems.get(position).getData();

        humidity.setText(String.valueOf(currentWeather.getHumidity()));

        // Uses the same preference as the clock, so sunrise and sunset follow the chosen hour
        // format.
        if (prefs.getBoolean("timeformate", false)) {
            sunrise.setText(WeatherUtils.to12HourFormat(currentWeather.getSunrise()));
            sunset.setText(WeatherUtils.to12HourFormat(currentWeather.getSunset()));
        } else {
            sunrise.setText(currentWeather.getSunrise());
            sunset.setText(currentWeather.getSunset());
        }



        // Pressure and its unit are joined with no space, while wind speed and its unit below are
        // joined with one space.
        pressure.setText(currentWeather.getPressure() + currentWeather.getPressureUnit());
        cloudCover.setText(currentWeather.getCloudCover() + "%");
        // Today's high and low come from the first daily entry, so the list must hold at least one
        // item or get(0) throws.
        maxTemp.setText(String.valueOf(dailyForecasts.get(0).getHighTemp()));
        minTemp.setText(String.valueOf(dailyForecasts.get(0).getLowTemp()));
        windSpeed.setText(currentWeather.getWindSpeed()+" "+ currentWeather.getWindSpeedUnit());
        temperature.setText(String.valueOf(currentWeather.getTemperature()));
        summary.setText(currentWeather.getConditionText());
        willRain.setText(String.valueOf(currentWeather.getWillRain()));

        // Weather icons are drawables named "a" followed by the icon code
        int id = getResources().getIdentifier("a" + String.valueOf(currentWeather.getCode()), "drawable", getActivity().getPackageName());

        // The same icon is shown in both the precipitation and the main weather image views.
        precipIcon.setImageResource(id);
        weatherIcon.setImageResource(id);
        wind.setText(WeatherUtils.formatWindDirection(currentWeather.getWindBearing(),getActivity()));
        // This value is fixed text and does not come from currentWeather.
        precipitation.setText("0.0 in");
        progressDialog.dismiss();

    }



}
