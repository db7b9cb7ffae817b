/*
 * Binds a list of daily forecasts to RecyclerView rows, one row per entry. RecyclerView calls
 * onCreateViewHolder, which inflates item_day through createDayView, and then onBindViewHolder,
 * which passes the work to bindDayView. bindDayView fills the day name, the high and low
 * temperatures and the icon from the entry at that position. The list is held by reference, so the
 * row count follows whatever it contains when the view asks.
 */
package com.seldelio.myapplication.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.climate.clima.weatherwidget.radar.freeweatherapp.forecast.weather.R;
import com.seldelio.myapplication.model.DailyForecast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class DailyForecastAdapter extends RecyclerView.Adapter<DailyForecastAdapter.DailyViewHolder> {
    /**
     * Kept as passed in; getItemCount and bindDayView read it on every call, so changes to it show
     * only after the adapter is notified.
     */
    ArrayList<DailyForecast> items ;
    LayoutInflater inflater;
    Context context;
    public DailyForecastAdapter(ArrayList<DailyForecast> items, Context context) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public DailyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDayView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(DailyForecastAdapter.DailyViewHolder holder, int position) {
         bindDayView(holder, position);
    }

    public void bindDayView(DailyForecastAdapter.DailyViewHolder holder, int position) {
        // The stored day name is short, such as "Sat", and is shown in full, "Saturday".
        try {
            // Parses with the short weekday pattern and formats with the full one, both in US
            // English, so the name does not follow the device language.
            holder.dayName.setText(new SimpleDateFormat("EEEE", Locale.US).format(new SimpleDateFormat("EEE", Locale.US).parse(items.get(position).getDescription())));
        } catch (ParseException e) {
            // Any description that is not an English short weekday name is shown exactly as
            // stored.
            holder.dayName.setText(items.get(position).getDescription());
        }
        holder.maxTemperature.setText(String.valueOf( items.get(position).getHighTemp()));
        holder.minTemperature.setText(String.valueOf( items.get(position).getLowTemp()));
        // Icon drawables are named "a" followed by the icon number
        int iconResId = context.getResources().getIdentifier("a" + String.valueOf(items.get(position).getCode()), "drawable", context.getPackageName());
        // getIdentifier gives 0 when no drawable has the built name, for example code 99 looks up
        // "a99".
        holder.icon.setImageResource(iconResId);
    }

    public DailyForecastAdapter.DailyViewHolder createDayView(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot gives the row the parent's layout params but leaves
        // attaching it to RecyclerView.
        return new DailyViewHolder(inflater.inflate(R.layout.item_day, parent, false));
    }

    class DailyViewHolder extends RecyclerView.ViewHolder {
        TextView maxTemperature,minTemperature,dayName;
        ImageView icon;

        public DailyViewHolder(View itemView) {
            super(itemView);
            // Each view is looked up once per holder, so rebinding a recycled row needs no further
            // lookups.
            maxTemperature=(TextView)itemView.findViewById(R.id.tvMaxTemperature);
            minTemperature=(TextView)itemView.findViewById(R.id.tvMinTemperature);
            icon=(ImageView)itemView.findViewById(R.id.ivIconDay);
            dayName=(TextView)itemView.findViewById(R.id.tvDayItem);
        }
    }
}
