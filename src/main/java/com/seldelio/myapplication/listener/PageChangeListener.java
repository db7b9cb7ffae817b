package com.seldelio.myapplication.listener;

import android.support.v4.view.ViewPager;

/**
 * Marker interface: it adds no methods to the inherited ViewPager.OnPageChangeListener contract.
 */
public interface PageChangeListener extends ViewPager.OnPageChangeListener {
}
