package com.seldelio.myapplication.listener;

import android.view.View;

/**
 * Callbacks for a view click, an unlock and a touch on the unlock bar.
 */
public interface ActionListener {
    void onActionClick(View view);

    void unlock();

    void onUnlockTouch();
}
