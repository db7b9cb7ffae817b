/*
 * A BaseAdapter for a ListView with one row per hourly entry. Each row shows the hour, the
 * temperature, humidity, wind, pressure, cloud cover, dew point, chill and an icon. getView reuses
 * row views through a holder kept in the view tag and parses the entry's timestamp in the device
 * zone to get its hour. It reads two "session" preferences: "temprature" picks the F or C label
 * and "timeformate" turns on 12-hour display. The icon is chosen from the same eighteen codes and
 * drawables as the hourly RecyclerView list.
 */
package com.seldelio.myapplication.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class WeatherDetailsAdapter extends BaseAdapter {

    /**
     * Held by reference; getCount and getView read its current contents.
     */
    ArrayList<HourlyForecast> items ;
    LayoutInflater inflater;
    /**
     * Scratch calendar, replaced on every getView call.
     */
    Calendar calendar;
    /**
     * Holds the resource from the latest lookup only.
     */
    int iconResId;
    SharedPreferences prefs;
    Context context;
    public WeatherDetailsAdapter(ArrayList<HourlyForecast> items, Context context) {

        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);

        prefs = context.getSharedPreferences("session", 0);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the hourly entry itself, at the same position as the row.
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        WeatherDetailsViewHolder holder;
        // A new view and holder are made only when the list has none to recycle.
        if (view == null) {
        view = inflater.inflate(R.layout.item_list_details_wethear, viewGroup, false);
        holder = new WeatherDetailsViewHolder(view);
            view.setTag(holder);
        }
        else{

            holder = (WeatherDetailsViewHolder) view.getTag();
        }

        // Starts as null and takes whatever the parse returns.
        Date date = null;

        SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date = formatter1.parse(items.get(i).getDate());
        }
        catch (ParseException e) {
            e.printStackTrace();
        }

        // Always uses the device's default zone, unlike the hourly RecyclerView list, which
        // follows "mytimezone".
        calendar=Calendar.getInstance();
        calendar.setTime(date);
        if (prefs.getBoolean("temprature", false)) {
            holder.tempUnit.setText("F");
        } else {
            holder.tempUnit.setText("C");
        }
        if(prefs.getBoolean("timeformate",false))
        {
            // The hour is not padded here, so hour 7 passes "7:00" to to12HourFormat.
            String time= String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)) + ":00";
            holder.date.setText(WeatherUtils.to12HourFormat(time));
        }
        else
        {
            holder.date.setText(String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)) + ":00");
        }



        holder.pressure.setText(String.valueOf(items.get(i).getPressure()));
        // " %" is joined to the value first, so valueOf receives a string.
        holder.cloudCover.setText(String.valueOf(items.get(i).getCloudCover()+" %"));
        holder.windDirection.setText(WeatherUtils.formatWindDirection(items.get(i).getWindDirection(),context));
        // Precipitation is always this fixed text.
        holder.precipitation.setText("0.0 in");
        holder.dewPoint.setText(items.get(i).getDewPoint());
        holder.chill.setText(String.valueOf(items.get(i).getChill()));
        // The single hourly temperature goes into the view used for the range in the day rows.
        holder.temperatureRange.setText(String.valueOf(items.get(i).getTemperature()));
        holder.humidity.setText(String.valueOf(items.get(i).getHumidity()+" %"));
        // "mph" is added whatever the unit setting.
        holder.windSpeed.setText(String.valueOf(items.get(i).getWindSpeed()) + "mph");

        // Map the weather icon code to a drawable
        switch (items.get(i).getIcon()) {
            case "01d":
                iconResId = context.getResources().getIdentifier("a32", "drawable", context.getPackageName());
                holder.precipIcon.setImageResource(iconResId);
                break;
            case "02d":
                iconResId = context.getResources().getIdentifier("a28", "drawable", context.getPackageName());
                holder.precipIcon.setImageResource(iconResId);
                break;
            case "03d":
                // Codes 03d and 03n use a fixed resource reference instead of a lookup by name.
                holder.precipIcon.setImageResource(R.drawable.ic_cloudy_min);
                break;
            case "04d":
                iconResId = context.getResources().getIdentifier("a26", "drawable", context.getPackageName());
                holder.precipIcon.setImageResource(iconResId);
                break;
            case "09d":
                iconResId = context.getResources().getIdentifier("a12", "drawable", context.getPackageName());
                holder.precipIcon.setImageResource(iconResId);
                break;
            case "10d":
                iconResId = context.getResources().getIdentifier("a38", "drawable", context.getPackageName());
                holder.precipIcon.setImageResource(iconResId);
                break;
            case "11d":
                iconResId = context.getResources().getIdentifier("a37", "drawable", context.getPackageName());
                holder.precipIcon.setImageResource(iconResId);
                break;
            case "13d":
                iconResId = context.getResources().getIdentifier("a16", "drawable", context.getPackageName());
                holder.precipIcon.setImageResource(iconResId);
                break;
            case "50d":
                iconResId = context.getResources().getIdentifier("a20", "drawable", context.getPackageName());
                holder.precipIcon.setImageResource(iconResId);
                break;
            case "01n":
                iconResId = context.getResources().getIdentifier("a31", "drawable", context.getPackageName());
                holder.precipIcon.setImageResource(iconResId);
                break;
            case "02n":
                iconResId = context.getResources().getIdentifier("a27", "drawable", context.getPackageName());
                holder.precipIcon.setImageResource(iconResId);
                break;
            case "03n":
                holder.precipIcon.setImageResource(R.drawable.ic_cloudy_min);
                break;
            case "04n":
                iconResId = context.getResources().getIdentifier("a26", "drawable", context.getPackageName());
                holder.precipIcon.setImageResource(iconResId);
                break;
            case "09n":
                iconResId = context.getResources().getIdentifier("a12", "drawable", context.getPackageName());
                holder.precipIcon.setImageResource(iconResId);
                break;
            case "10n":
                // The night code 10n maps to a different drawable than 10d, while 04, 09, 13 and
                // 50 share one.
                iconResId = context.getResources().getIdentifier("a45", "drawable", context.getPackageName());
                holder.precipIcon.setImageResource(iconResId);
                break;
            case "11n":
                iconResId = context.getResources().getIdentifier("a47", "drawable", context.getPackageName());
                holder.precipIcon.setImageResource(iconResId);
                break;
            case "13n":
                iconResId = context.getResources().getIdentifier("a16", "drawable", context.getPackageName());
                holder.precipIcon.setImageResource(iconResId);
                break;
            case "50n":
                iconResId = context.getResources().getIdentifier("a20", "drawable", context.getPackageName());
                holder.precipIcon.setImageResource(iconResId);
                break;
        }
        return view;
    }


    class WeatherDetailsViewHolder {
        TextView date,dayName, temperatureRange,tempUnit, humidity,precipitation,chill,
                windSpeed,dewPoint,cloudCover,pressure,windDirection;
        ImageView precipIcon;

        public WeatherDetailsViewHolder(View view) {
            // The views are looked up once per inflated row and kept in the tag for reuse.
            date=(TextView)view.findViewById(R.id.tv_date);
            dayName=(TextView)view.findViewById(R.id.tv_dayname);
            temperatureRange=(TextView)view.findViewById(R.id.tv_temp);
            tempUnit=(TextView)view.findViewById(R.id.tvTypeTemperature);
            humidity=(TextView)view.findViewById(R.id.tv_humidity);
            precipitation=(TextView)view.findViewById(R.id.tvPrecipitation);
            chill=(TextView)view.findViewById(R.id.tvchill);
            windSpeed=(TextView)view.findViewById(R.id.tv_wind_speed);
            dewPoint=(TextView)view.findViewById(R.id.tvDewPoint);
            cloudCover=(TextView)view.findViewById(R.id.tvCloudCover);
            pressure=(TextView)view.findViewById(R.id.tv_pressure);
            windDirection=(TextView)view.findViewById(R.id.tvWind);
            precipIcon=(ImageView)view.findViewById(R.id.ivPrecipType);

        }
    }
}
