/*
 * Binds hourly forecast entries to RecyclerView rows that show an hour, a temperature and an icon.
 * bindHourView parses each entry's timestamp and reads it in the zone stored under "mytimezone" in
 * the "session" preferences. It prints the hour as "HH:00", or passes it through
 * WeatherUtils.to12HourFormat when "timeformate" is set. The entry's icon code is matched against
 * eighteen fixed codes, nine ending in "d" and nine in "n", to pick a drawable. The calendar and
 * iconResId fields are scratch state, overwritten on each bind.
 */
package com.seldelio.myapplication.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.climate.clima.weatherwidget.radar.freeweatherapp.forecast.weather.R;
import com.seldelio.myapplication.model.HourlyForecast;
import com.seldelio.myapplication.utils.WeatherUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class HourlyForecastAdapter extends RecyclerView.Adapter<HourlyForecastAdapter.HourlyViewHolder> {
    /**
     * Held by reference; the row count follows its current size.
     */
    ArrayList<HourlyForecast> items ;
    LayoutInflater inflater;
    /**
     * Replaced on every bind, so no value carries over from one row to the next.
     */
    Calendar calendar;
    Context context;
     /**
      * Holds the resource from the latest lookup and is only meaningful just after it is set.
      */
     int iconResId ;
    SharedPreferences prefs;
    public HourlyForecastAdapter(ArrayList<HourlyForecast> items, Context context) {
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.context = context;
        prefs = context.getSharedPreferences("session", 0);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public HourlyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHourView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(HourlyForecastAdapter.HourlyViewHolder holder, int position) {
        bindHourView(holder, position);
    }

    public void bindHourView(HourlyForecastAdapter.HourlyViewHolder holder, int position) {

        // Starts as the current time, so a dateText that fails to parse shows the current hour.
        Date date = new Date();

        // Parsed in the device's default zone and shown in the chosen one. With the device on UTC,
        // an entry at 12:00:00 and "mytimezone" set to "GMT+2", the row shows "14:00".
        SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date = formatter1.parse(items.get(position).dateText);
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        // Use the stored time zone if one was chosen, otherwise the device default
        if(prefs.getString("mytimezone", " ").equals(" "))
        {
            calendar=Calendar.getInstance();
        }
        else
        {
            String zoneId= prefs.getString("mytimezone", " ");
            // TimeZone.getTimeZone falls back to GMT for an ID it does not recognise.
            calendar=new GregorianCalendar(TimeZone.getTimeZone(zoneId));
        }
        calendar.setTime(date);
        if(prefs.getBoolean("timeformate",false))
        {
            // %02d pads the hour, so 7 becomes "07:00" before the 12-hour conversion.
            String time=String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY))+":00";
            holder.hourText.setText(WeatherUtils.to12HourFormat(time));
        }
        else
        {
            holder.hourText.setText(String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY))+":00");
        }


        // The temperature is shown as stored, with no unit text.
        holder.temperatureText.setText(String.valueOf(items.get(position).getTemperature()));

        // Map the weather icon code to a drawable
            switch (items.get(position).getIcon()) {
                case "01d":
                    iconResId = context.getResources().getIdentifier("a32", "drawable", context.getPackageName());
                    holder.icon.setImageResource(iconResId);
                    break;
                case "02d":
                    iconResId = context.getResources().getIdentifier("a28", "drawable", context.getPackageName());
                    holder.icon.setImageResource(iconResId);
                    break;
                case "03d":
                    // Codes 03d and 03n use a fixed resource reference instead of a lookup by
                    // name.
                    holder.icon.setImageResource(R.drawable.ic_cloudy_min);
                    break;
                case "04d":
                    iconResId = context.getResources().getIdentifier("a26", "drawable", context.getPackageName());
                    holder.icon.setImageResource(iconResId);
                    break;
                case "09d":
                    iconResId = context.getResources().getIdentifier("a12", "drawable", context.getPackageName());
                    holder.icon.setImageResource(iconResId);
                    break;
                case "10d":
                    iconResId = context.getResources().getIdentifier("a38", "drawable", context.getPackageName());
                    holder.icon.setImageResource(iconResId);
                    break;
                case "11d":
                    iconResId = context.getResources().getIdentifier("a37", "drawable", context.getPackageName());
                    holder.icon.setImageResource(iconResId);
                    break;
                case "13d":
                    iconResId = context.getResources().getIdentifier("a16", "drawable", context.getPackageName());
                    holder.icon.setImageResource(iconResId);
                    break;
                case "50d":
                    iconResId = context.getResources().getIdentifier("a20", "drawable", context.getPackageName());
                    holder.icon.setImageResource(iconResId);
                    break;
                case "01n":
                    iconResId = context.getResources().getIdentifier("a31", "drawable", context.getPackageName());
                    holder.icon.setImageResource(iconResId);
                    break;
                case "02n":
                    iconResId = context.getResources().getIdentifier("a27", "drawable", context.getPackageName());
                    holder.icon.setImageResource(iconResId);
                    break;
                case "03n":
                    holder.icon.setImageResource(R.drawable.ic_cloudy_min);
                    break;
                case "04n":
                    iconResId = context.getResources().getIdentifier("a26", "drawable", context.getPackageName());
                    holder.icon.setImageResource(iconResId);
                    break;
                case "09n":
                    iconResId = context.getResources().getIdentifier("a12", "drawable", context.getPackageName());
                    holder.icon.setImageResource(iconResId);
                    break;
                case "10n":
                    // The night code 10n maps to a different drawable than 10d.
                    iconResId = context.getResources().getIdentifier("a45", "drawable", context.getPackageName());
                    holder.icon.setImageResource(iconResId);
                    break;
                case "11n":
                    iconResId = context.getResources().getIdentifier("a47", "drawable", context.getPackageName());
                    holder.icon.setImageResource(iconResId);
                    break;
                case "13n":
                    iconResId = context.getResources().getIdentifier("a16", "drawable", context.getPackageName());
                    holder.icon.setImageResource(iconResId);
                    break;
                case "50n":
                    iconResId = context.getResources().getIdentifier("a20", "drawable", context.getPackageName());
                    holder.icon.setImageResource(iconResId);
                    break;
            }
    }
    public HourlyForecastAdapter.HourlyViewHolder createHourView(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves attaching the row to RecyclerView.
        return new HourlyViewHolder(inflater.inflate(R.layout.item_hour_view, parent, false));
    }
    class HourlyViewHolder extends RecyclerView.ViewHolder {
        TextView hourText,temperatureText;
        ImageView icon;

        public HourlyViewHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder and reused on every bind.
            icon=(ImageView)itemView.findViewById(R.id.ivIconHourly);
            hourText=(TextView)itemView.findViewById(R.id.tvHourItem);
            temperatureText=(TextView)itemView.findViewById(R.id.tvTemperature);
        }
    }
}
