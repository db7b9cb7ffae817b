/*
 * A SeekBar used as a slide control. init must be called first to set the 0 to 100 range and
 * install the release handler, which reports to the listener given to setOnUnlockListener.
 */
package com.seldelio.myapplication.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Slide-to-unlock bar: released at the end it calls onUnlock, released earlier it slides back.
 */
public class UnlockBar extends SeekBar {
    OnUnlockListener unlockListener;

    public interface OnUnlockListener {
        void onUnlock();
    }

    public UnlockBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnUnlockListener(OnUnlockListener listener) {
        unlockListener = listener;
    }

    public void init() {
        setMax(100);
        setProgress(0);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Reaching 90% of max counts, which is 90 of 100 after init. Anything lower, or
                // having no listener set, snaps the thumb back to 0.
                if (getProgress() >= getMax() * 9 / 10 && unlockListener != null) {
                    unlockListener.onUnlock();
                } else {
                    setProgress(0);
                }
            }
        });
    }
}
