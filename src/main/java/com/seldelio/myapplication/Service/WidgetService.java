/*
 * Gives the widget host a WidgetDataFactory built from the application context and the intent that
 * carries the widget id.
 */
package com.seldelio.myapplication.Service;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetDataFactory(getApplicationContext(), intent);
    }
}
