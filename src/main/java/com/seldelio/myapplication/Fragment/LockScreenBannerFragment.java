/*
 * Inflates the lock-screen banner layout and, while building that view, opens the shared "session"
 * preferences into prefs.
 */
package com.seldelio.myapplication.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.climate.clima.weatherwidget.radar.freeweatherapp.forecast.weather.R;

public class LockScreenBannerFragment extends Fragment {
    SharedPreferences prefs;
    View view;

    private void loadPrefs() {
        // getActivity() is non-null only while the fragment is attached, which holds during
        // onCreateView, so loadPrefs must not be called before attachment, for example from a
        // constructor.
        prefs = getActivity().getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                          Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_lock_screen_banner, container, false);

        loadPrefs();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
