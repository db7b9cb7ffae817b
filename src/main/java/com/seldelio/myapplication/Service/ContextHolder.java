/*
 * Holds one Context passed in through the constructor, in a private field.
 */
package com.seldelio.myapplication.Service;

import android.content.Context;

public class ContextHolder {
    private Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }

}
