/*
 * Supplies one RemoteViews page per saved place to the widget's adapter view flipper. At
 * construction it takes shallow copies of GetWidgetData's static forecast and location lists,
 * reads the unit flag from the "session" preferences, and registers a receiver for the system
 * minute tick, which onDestroy unregisters. getViewAt builds each page from those copies and keeps
 * the last one in the views field. On each tick the receiver rewrites the clock on that field and
 * asks AppWidgetManager to refresh the flipper. onDataSetChanged does nothing, so the lists stay
 * as copied at construction.
 */
package com.seldelio.myapplication.Service;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.climate.clima.weatherwidget.radar.freeweatherapp.forecast.weather.R;
import com.seldelio.myapplication.MainActivity;
import com.seldelio.myapplication.model.CurrentForecast;
import com.seldelio.myapplication.model.LocationItem;
import com.seldelio.myapplication.utils.WeatherUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class WidgetDataFactory implements RemoteViewsService.RemoteViewsFactory {


    Context context;
    /**
     * Falls back to 0 when the intent carries no widget id; the tick handlers use it to target
     * notifyAppWidgetViewDataChanged.
     */
    int appWidgetId;
    /**
     * Parallel to locations: index i in both lists describes the same place, and getViewAt reads
     * both at the same position.
     */
    public ArrayList<CurrentForecast> widgets;
     ArrayList<LocationItem> locations;
    /**
     * Holds the last page built by getViewAt, or the layout from updateNoLocationTime. It is null
     * until one of them runs, which updateWidgetTime checks.
     */
    RemoteViews views;
    BroadcastReceiver widgetTimeReceiver = new WidgetTimeReceiver();
    BroadcastReceiver noLocationTimeReceiver =new NoLocationTimeReceiver();
    SharedPreferences prefs;
    String tempUnit = "c";
    String unitSystem = "metric";

    public WidgetDataFactory(Context context, Intent intent) {
        this.context = context;
        this.appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        // ACTION_TIME_TICK arrives once a minute and only reaches receivers registered at run
        // time, so it is registered here and unregistered in onDestroy.
        context.registerReceiver(widgetTimeReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE);

        // The "temprature" flag set means Fahrenheit; the field defaults give Celsius and metric.
        boolean fahrenheit = prefs.getBoolean("temprature", false);
        if (fahrenheit) {
            tempUnit = "f";
            unitSystem = "imperial";
        }
        if(GetWidgetData.widgetItems !=null ){
            // ArrayList.clone copies only the list, so the item objects are shared with
            // GetWidgetData. The locations list is cloned on the same condition, so it must be
            // non-null whenever widgetItems is.
            widgets = (ArrayList<CurrentForecast>) GetWidgetData.widgetItems.clone();
            locations = (ArrayList<LocationItem>) GetWidgetData.locations.clone();
        }else {
            // Here locations stays null; getCount returns 0, so getViewAt is never asked for a
            // page.
            widgets = new ArrayList<>();
    }
    }


    @Override
    public void onCreate() {

    }

    @Override
    public void onDataSetChanged() {
    }

    @Override
    public void onDestroy() {
        context.unregisterReceiver(widgetTimeReceiver);

    }

    @Override
    public int getCount() {
        // The count comes from the forecast list, so the locations list needs at least as many
        // entries, since getViewAt indexes both by the same position.
        return widgets.size();
    }

    @Override
    public RemoteViews getViewAt(final int position) {


        // A new RemoteViews is made per call and kept in the field so the minute tick can rewrite
        // its clock.
        views = new RemoteViews(context.getPackageName(), R.layout.item_view_widget);
        String type = WeatherUtils.getTimeType(System.currentTimeMillis());

        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, d MMMM");
    String currentDate = dateFormat.format(Calendar.getInstance().getTime());

        boolean temp = prefs.getBoolean("temprature", false);
        boolean time = prefs.getBoolean("timeformate", false);

        // With timeformate false, the time shows as hh:mm with the type label visible; with it
        // true, as H:mm with the label hidden. At 14:05 the first gives 02:05 and the second
        // 14:05.
        if (!time) {
            SimpleDateFormat format = new SimpleDateFormat("hh:mm");
            String timeNow = format.format(Calendar.getInstance().getTime());
            views.setTextViewText(R.id.tv_date_time, timeNow);
            views.setViewVisibility(R.id.tv_type_time_widget, View.VISIBLE);
            views.setTextViewText(R.id.tv_type_time_widget, type);

        } else {
            SimpleDateFormat format = new SimpleDateFormat("H:mm");
            String timeNow = format.format(Calendar.getInstance().getTime());
            views.setTextViewText(R.id.tv_date_time, timeNow);
            views.setViewVisibility(R.id.tv_type_time_widget, View.GONE);

        }
        views.setTextViewText(R.id.tv_day_widgets, currentDate);
        Intent fillInIntent = new Intent(context, MainActivity.class);
        // The position extra is merged into the pending intent template that WidgetProvider sets
        // on the flipper, so a tap carries the tapped page's index.
        fillInIntent.putExtra("position", position);

        views.setOnClickFillInIntent(R.id.ll_widgets, fillInIntent);
        views.setTextViewText(R.id.tv_address_widgets_2, locations.get(position).getName());
        views.setTextViewText(R.id.tv_summary_widget, widgets.get(position).getData().getConditionText());

        // Both branches show the same rounded value, 21.5 becoming 22; the flag only picks the
        // unit label.
        if (temp) {
            views.setTextViewText(R.id.tv_temperature, Math.round(widgets.get(position).getData().getTemperature()) + "");
            views.setTextViewText(R.id.tv_type_temperature_widget, "O F");

        } else {
            views.setTextViewText(R.id.tv_temperature, Math.round(widgets.get(position).getData().getTemperature()) + "");
            views.setTextViewText(R.id.tv_type_temperature_widget, "O C");

        }
        views.setImageViewResource(R.id.iv_background_widgets, widgets.get(position).getData().getBackground());
        // The drawable is found by name, "a" followed by the condition code, so code 5 looks up
        // a5; getIdentifier returns 0 when no such drawable exists.
        int weatherImage = context.getResources().getIdentifier("a" + widgets.get(position).getData().getCode(), "drawable", context.getPackageName());
        views.setImageViewResource(R.id.iv_weather_status_widgets, weatherImage);


        return views;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Null lets the host show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, and hasStableIds reports these ids as stable.
        return i;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
    public class NoLocationTimeReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
                updateNoLocationTime();
        }
    }

    public class   WidgetTimeReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            updateWidgetTime();
        }
    }
    /**
     * Rewrites the clock on the last built page, then notifies the flipper. The host then calls
     * onDataSetChanged and fetches the pages again, and getViewAt rebuilds each one with the
     * current time. Nothing happens before the first page exists.
     */
    private void updateWidgetTime() {

        final AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        boolean timeFormate = prefs.getBoolean("timeformate", false);


        if (views != null) {
            if (timeFormate) {
                String type = WeatherUtils.getTimeType(System.currentTimeMillis());
                SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm");
                String currentDate = dateFormat.format(Calendar.getInstance().getTime());
                views.setTextViewText(R.id.tv_date_time, currentDate);
                views.setViewVisibility(R.id.tv_type_time_widget, View.VISIBLE);
                views.setTextViewText(R.id.tv_type_time_widget, type);
            } else {
                SimpleDateFormat dateFormat = new SimpleDateFormat("H:mm");
                String currentDate = dateFormat.format(Calendar.getInstance().getTime());
                views.setTextViewText(R.id.tv_date_time, currentDate);
                views.setViewVisibility(R.id.tv_type_time_widget, View.GONE);
            }
            widgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.adapter_view_flipper);
        }
    }

    /**
     * Replaces the views field with a new widget_viewpager layout that shows the current time,
     * then notifies the flipper as the normal tick does.
     */
    private void updateNoLocationTime() {
        Log.d("timeupdate", "call");
        final AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        views = new RemoteViews(context.getPackageName(), R.layout.widget_viewpager);
        boolean timeFormate = prefs.getBoolean("timeformate", false);

        if (views != null) {
            if (timeFormate) {
                String type = WeatherUtils.getTimeType(System.currentTimeMillis());
                SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm");
                String currentDate = dateFormat.format(Calendar.getInstance().getTime());
                // The 12-hour form puts the time and the type label in one text view, separated by
                // a space.
                views.setTextViewText(R.id.tv_date_time_widgets_no_location, currentDate+" "+type);
                views.setViewVisibility(R.id.tv_type_time_widget, View.VISIBLE);
            } else {
                SimpleDateFormat dateFormat = new SimpleDateFormat("H:mm");
                String currentDate = dateFormat.format(Calendar.getInstance().getTime());
                views.setTextViewText(R.id.tv_date_time_widgets_no_location, currentDate);
            }
            Log.d("timeupdate", "call2");
            widgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.adapter_view_flipper);
        }
    }

}
