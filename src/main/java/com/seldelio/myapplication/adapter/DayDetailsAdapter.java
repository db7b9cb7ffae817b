/*
 * Builds one detail row per day from an hourly list and a daily list. The constructor walks the
 * hourly entries once. It records in sameDayIndices the index of the first entry on each calendar
 * day in turn, starting at today or at the first later day present, and firstDay keeps that
 * starting offset. getCount returns the number of recorded days. getView pairs row i with the
 * hourly entry at sameDayIndices[i] for the time, humidity, wind and other readings, and with
 * days[firstDay + i] for the temperature range and icon. The temperature unit label comes from the
 * "session" preferences.
 */
package com.seldelio.myapplication.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.climate.clima.weatherwidget.radar.freeweatherapp.forecast.weather.R;
import com.seldelio.myapplication.model.DailyForecast;
import com.seldelio.myapplication.model.HourlyForecast;
import com.seldelio.myapplication.utils.WeatherUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * List adapter showing one detail row per day, combining the daily entry of that day with the
 * first hourly entry that falls on it.
 */
public class DayDetailsAdapter extends BaseAdapter {

    Context context;
    ArrayList<HourlyForecast> hours;
    ArrayList<DailyForecast> days;
    LayoutInflater inflater;
    /**
     * Scratch calendars. targetDay keeps its last value after the constructor, and getView reuses
     * it to hold each row's parsed hourly time.
     */
    Calendar itemDate, targetDay;
    SharedPreferences prefs;
    /**
     * The number of days advanced from today, which is also the offset of the day searched for
     * next.
     */
    int sameDayCount;
    /**
     * The hourly index last used; getView overwrites it for each row.
     */
    int currentIndex;
    // Day offset of the first row from today; above 0 when the hourly data begins on a later day.
    int firstDay;
    /**
     * One hourly index per row, in ascending order.
     */
    ArrayList<Integer> sameDayIndices;


    public DayDetailsAdapter(Context context, ArrayList<HourlyForecast> hours, ArrayList<DailyForecast> days) {


        this.context = context;
        this.hours = hours;
        this.days = days;
        prefs = context.getSharedPreferences("session", 0);

        inflater = LayoutInflater.from(context);
        sameDayCount = 0;
        sameDayIndices = new ArrayList<Integer>();
        Date date;
        // Record the first hourly entry that falls on today, then tomorrow, and so on
        for (int i = 0; i < hours.size(); i++) {

            // Timestamps are read in the device's default time zone. An entry that fails to parse
            // is logged and skipped, so it can never start a row.
            SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            try {
                date = formatter1.parse(hours.get(i).getDate());
                itemDate = Calendar.getInstance();
                itemDate.setTime(date);
                targetDay = Calendar.getInstance();
                targetDay.add(Calendar.DATE, sameDayCount);
                // Hourly data that begins after today, as it does late in the evening, starts the
                // rows at its own first day.
                while (sameDayIndices.isEmpty() && itemDate.after(targetDay) && !isSameDay(itemDate, targetDay)) {
                    targetDay.add(Calendar.DATE, 1);
                    firstDay = ++sameDayCount;
                }
                // Trace with now on the 10th and entries for the 10th 21:00, the 11th 00:00, the
                // 11th 03:00 and the 12th 00:00. The indices recorded are 0, 1 and 3, because
                // index 2 is checked against the 12th. Days are matched strictly in turn, so if a
                // day has no entry, no later entry matches.
                if (isSameDay(itemDate, targetDay)) {
                    Log.d("issame", String.valueOf(i));
                    currentIndex = i;
                    sameDayCount++;
                    sameDayIndices.add(i);
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Compares era, year and day of year, so the time of day is ignored. A null argument gives
     * false.
     */
    public boolean isSameDay(Calendar calendar1, Calendar calendar2) {
        if (calendar1 == null || calendar2 == null) {
            return false;
        } else if (calendar1.get(Calendar.ERA) == calendar2.get(Calendar.ERA) &&
                calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR)) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    public int getCount() {
        // The row count follows the days found in the hourly data, not the size of the daily list,
        // and getView indexes days by the same position, counted from the first row's day.
        return sameDayIndices.size();
    }

    @Override
    public Object getItem(int i) {
        // The offset makes row 0 the first day found in the hourly data. days must hold at least
        // firstDay + getCount() entries.
        return days.get(firstDay + i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        DayDetailsViewHolder holder;
        // The row view and its holder are reused when the list passes back a recycled view.
        if (view == null) {
            view = inflater.inflate(R.layout.item_listday_details_weather, viewGroup, false);
            holder = new DayDetailsViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (DayDetailsViewHolder) view.getTag();
        }


        // Maps the row position to the first hourly entry of that day.
        currentIndex = sameDayIndices.get(i);
        Log.d("data", String.valueOf(currentIndex));

        // Only the label changes. Values are shown as stored whichever unit is chosen.
        if (prefs.getBoolean("temprature", false)) {
            holder.tempUnit.setText("F");
        } else {
            holder.tempUnit.setText("C");
        }
        SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // If parsing fails, targetDay keeps its earlier value, and the date and day name below
            // come from it.
            targetDay.setTime(formatter1.parse(hours.get(currentIndex).getDate()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Calendar months count from zero, so month index 2 with day 5 shows "3 / 5".
        holder.date.setText((targetDay.get(Calendar.MONTH) + 1) + " / " + targetDay.get(Calendar.DAY_OF_MONTH));
        // Uses the same firstDay offset as getItem, so the daily entry matches the hourly day.
        holder.temperatureRange.setText(String.valueOf(days.get(firstDay + i).getLowTemp()) + " ~ " + String.valueOf(days.get(firstDay + i).getHighTemp()));
        holder.humidity.setText(String.valueOf(hours.get(currentIndex).getHumidity()));
        // "mph" is added whatever the unit setting.
        holder.windSpeed.setText(String.valueOf(hours.get(currentIndex).getWindSpeed() + "mph"));

        // The day name follows the device language.
        String displayName = targetDay.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
        holder.dayName.setText(displayName);
        holder.pressure.setText(String.valueOf(hours.get(currentIndex).getPressure()));
        holder.cloudCover.setText(String.valueOf(hours.get(currentIndex).getCloudCover() + " %"));
        holder.windDirection.setText(WeatherUtils.formatWindDirection(hours.get(currentIndex).getWindDirection(), context));
        holder.precipitation.setText("0.0 in");
        holder.dewPoint.setText(hours.get(currentIndex).getDewPoint());
        holder.chill.setText(String.valueOf(hours.get(currentIndex).getChill()));
        // Drawables are looked up as "a" followed by the daily code, as in the day list.
        int iconResId = context.getResources().getIdentifier("a" + String.valueOf(days.get(firstDay + i).getCode()), "drawable", context.getPackageName());
        holder.precipIcon.setImageResource(iconResId);


        return view;
    }


    public class DayDetailsViewHolder {
        TextView date, dayName, temperatureRange, tempUnit, humidity, precipitation, chill,
                windSpeed, dewPoint, cloudCover, pressure, windDirection;
        ImageView precipIcon;

        public DayDetailsViewHolder(View view) {
            date = (TextView) view.findViewById(R.id.tv_date);
            dayName = (TextView) view.findViewById(R.id.tv_dayname);
            temperatureRange = (TextView) view.findViewById(R.id.tv_temp);
            tempUnit = (TextView) view.findViewById(R.id.tvTypeTemperature);
            humidity = (TextView) view.findViewById(R.id.tv_humidity);
            precipitation = (TextView) view.findViewById(R.id.tvPrecipitation);
            chill = (TextView) view.findViewById(R.id.tvchill);
            windSpeed = (TextView) view.findViewById(R.id.tv_wind_speed);
            dewPoint = (TextView) view.findViewById(R.id.tvDewPoint);
            cloudCover = (TextView) view.findViewById(R.id.tvCloudCover);
            pressure = (TextView) view.findViewById(R.id.tv_pressure);
            windDirection = (TextView) view.findViewById(R.id.tvWind);
            precipIcon = (ImageView) view.findViewById(R.id.ivPrecipType);

        }

    }
}
