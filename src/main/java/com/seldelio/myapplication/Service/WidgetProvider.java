/*
 * Runs the home-screen weather widget. onUpdate starts the GetWidgetData service once per widget
 * id, and the "example.widgetdata.DATA_FETCHED" broadcast rebuilds that widget's full views.
 * buildRemoteViews binds the flipper to WidgetService and wires the next, previous and refresh
 * buttons to broadcasts back to this provider. It also picks the forecast or no-location panel
 * from the size of GetWidgetData's static list. Next and previous rebuild the full views and flip
 * them; refresh swaps in the animated icon and starts the data service again. The fields are set
 * at the start of each callback and hold state only within it.
 */
package com.seldelio.myapplication.Service;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.climate.clima.weatherwidget.radar.freeweatherapp.forecast.weather.R;
import com.seldelio.myapplication.SettingActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class WidgetProvider extends AppWidgetProvider {
    /**
     * Widget id taken from the last flip or refresh intent; it is 0 when the extra is absent.
     */
    public int widgetId;
    RemoteViews views;
    SharedPreferences prefs;
    Context context;

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    /**
     * Extras are not part of PendingIntent identity, so the widget id is the request code: each
     * widget keeps one PendingIntent per action, and FLAG_CANCEL_CURRENT replaces only its own.
     */
    private PendingIntent buildPendingIntent(Context context, String action, int appWidgetId) {
        // The intent names this provider class, so button broadcasts come back to its own
        // onReceive.
        Intent intent = new Intent(context, getClass());
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private RemoteViews buildRemoteViews(Context context, int appWidgetId) {
        Intent svcIntent = new Intent(context, WidgetService.class);
        svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Intent.filterEquals ignores extras, so putting the intent's own URI form in its data
        // makes the intents for different widget ids unequal. Without it, the host could reuse one
        // factory for all widgets.
        svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));
        views = new RemoteViews(context.getPackageName(), R.layout.widget_viewpager);
        views.setRemoteAdapter(R.id.adapter_view_flipper, svcIntent);
        Log.d("setappwidgetid", String.valueOf(appWidgetId));

        PendingIntent nextPendingIntent = buildPendingIntent(context, "example.widgets.intent.action.ACTION_NEXT", appWidgetId);
        PendingIntent previousPendingIntent = buildPendingIntent(context, "example.widgets.intent.action.ACTION_PREVIEW", appWidgetId);
        PendingIntent refreshPendingIntent = buildPendingIntent(context, "example.widgets.intent.action.ACTION_REFRESH", appWidgetId);

        views.setOnClickPendingIntent(R.id.iv_right, nextPendingIntent);
        views.setOnClickPendingIntent(R.id.iv_left, previousPendingIntent);
        views.setOnClickPendingIntent(R.id.iv_refresh, refreshPendingIntent);


        Intent launchIntent = new Intent(context, SettingActivity.class);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // The widget id is again the request code, so each widget gets its own template. Flags of
        // 0 return an existing matching PendingIntent unchanged.
        PendingIntent launchPendingIntent = PendingIntent.getActivity(context,
                appWidgetId, launchIntent, 0);
        views.setPendingIntentTemplate(R.id.adapter_view_flipper,
                launchPendingIntent);

        // The size picks the layout. 0 shows the no-location panel with the current date and time,
        // 1 shows the forecast panel without arrows, and 2 or more also shows both arrows.
        int size = GetWidgetData.widgetItems.size();
        Log.d("widgetweathersize", String.valueOf(size));
        if (size > 0) {
            views.setViewVisibility(R.id.rl_widgets, View.VISIBLE);
            views.setViewVisibility(R.id.rl_no_location_widget, View.GONE);
        } else {
            views.setViewVisibility(R.id.rl_widgets, View.GONE);
            views.setViewVisibility(R.id.rl_no_location_widget, View.VISIBLE);
            SimpleDateFormat format = new SimpleDateFormat("H:mm");
            String time = format.format(Calendar.getInstance().getTime());
            SimpleDateFormat formatDate = new SimpleDateFormat("dd-MM-yyyy");
            String date = formatDate.format(Calendar.getInstance().getTime());
            views.setTextViewText(R.id.tv_day_widgets_no_location, date);
            views.setTextViewText(R.id.tv_date_time_widgets_no_location, time);
        }
        if (size > 1) {
            views.setViewVisibility(R.id.iv_left, View.VISIBLE);
            views.setViewVisibility(R.id.iv_right, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.iv_left, View.GONE);
            views.setViewVisibility(R.id.iv_right, View.GONE);
        }

        views.setViewVisibility(R.id.iv_refresh,View.VISIBLE);
        views.setImageViewResource(R.id.iv_refresh, R.drawable.ic_refresh);

        return views;

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Kept in the field for use by the rest of this call.
        this.context = context;
        prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE);
        Log.d("mymethod", intent.getAction());
        // A fresh RemoteViews holding only the icon change. partiallyUpdateAppWidget merges it into
        // the widget's existing views. A flip goes on top of the full views, since updateAppWidget
        // replaces them.
        views = new RemoteViews(context.getPackageName(), R.layout.widget_viewpager);
        final AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);

        if (intent.getAction().equals("example.widgetdata.DATA_FETCHED")) {
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            Log.d("appwidgetid", String.valueOf(appWidgetId));
            // This local shadows the views field, which keeps the partial layout made above; the
            // full rebuild replaces the widget's whole content.
            RemoteViews views = buildRemoteViews(context, appWidgetId);
            AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, views);
            Log.d("refresh", "done");
        }
        // Each action is tested with its own if, and a given action string matches at most one of
        // them.
        if (intent.getAction().equals("example.widgets.intent.action.ACTION_NEXT")) {
            // Reads GetWidgetData's list, as buildRemoteViews does for the arrows.
            if(GetWidgetData.widgetItems.size()>0){
                views = buildRemoteViews(context, intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
                views.showNext(R.id.adapter_view_flipper);
                widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
                Log.d("appwidgetid", String.valueOf(widgetId));
                Log.d("sizeof", String.valueOf(widgetId));
                widgetManager.updateAppWidget(widgetId, views);
            }

        }
        if (intent.getAction().equals("example.widgets.intent.action.ACTION_PREVIEW")) {
            if(GetWidgetData.widgetItems.size()>0){
                views = buildRemoteViews(context, intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
                views.showPrevious(R.id.adapter_view_flipper);
                widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
                Log.d("appwidgetid", String.valueOf(widgetId));
                widgetManager.updateAppWidget(widgetId, views);
            }

        }

        // Refresh has no size check, so it also works from the no-location panel. The next full
        // rebuild puts ic_refresh back, because buildRemoteViews sets it.
        if (intent.getAction().equals("example.widgets.intent.action.ACTION_REFRESH")) {
                widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
                Log.d("appwidgetid", String.valueOf(widgetId));
                views.setImageViewResource(R.id.iv_refresh,R.drawable.ic_animation_refresh);
                widgetManager.partiallyUpdateAppWidget(widgetId, views);
                Intent serviceIntent = new Intent(context, GetWidgetData.class);
                serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                context.startService(serviceIntent);

        }

        // super.onReceive dispatches the standard widget broadcasts, such as APPWIDGET_UPDATE, to
        // onUpdate and the other callbacks; the custom actions above pass through it.
        super.onReceive(context, intent);
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d("mymethod", "call at onupdate widget");
        this.context = context;
        // Only starts one data request per id; the views are built later, when the DATA_FETCHED
        // broadcast is handled.
        for (int i = 0; i < appWidgetIds.length; i++) {

            Log.d("appwidgetidss", String.valueOf(appWidgetIds[i]));
            Log.d("widgetdata", "widgetdata1");
            Intent serviceIntent = new Intent(context, GetWidgetData.class);
            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            context.startService(serviceIntent);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
