package com.seldelio.myapplication.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text view of the clock and temperature figures.
 */
public class TextViewIos extends TextView {
    public TextViewIos(Context context) {
        super(context);
    }

    public TextViewIos(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
