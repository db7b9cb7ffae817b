package com.seldelio.myapplication.listener;

import android.view.View;

/**
 * Callbacks for a view click, a dismiss and a refresh request.
 */
public interface ActionListener {
    void onViewClick(View view);

    void onDismiss();

    void onRefresh();
}
