/*
 * Shows a single add-location row that opens ActivityMyLocation when tapped. An optional "name"
 * string can be passed in through the arguments bundle built by newInstance; onCreate copies it
 * into the name field.
 */
package com.seldelio.myapplication.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.climate.clima.weatherwidget.radar.freeweatherapp.forecast.weather.R;
import com.seldelio.myapplication.ActivityMyLocation;

public class AddLocationFragment extends Fragment {

    View view;
    LinearLayout addLocationLayout;
    String name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                          Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_add_location, container, false);


        addLocationLayout = (LinearLayout) view.findViewById(R.id.ll_add_location);
        addLocationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ActivityMyLocation.class));


            }
        });
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the plain constructor, which leaves
        // name null.
        if (getArguments() != null) {
            name = getArguments().getString("name");
        }
    }

    /**
     * An instance method, so a caller needs an existing AddLocationFragment to get a new one. The
     * name travels in the arguments bundle, which the framework restores when it recreates the
     * fragment, unlike a plain field.
     */
    public AddLocationFragment newInstance(String name) {
        AddLocationFragment fragment = new AddLocationFragment();
        Bundle args = new Bundle();
        args.putString("name", name);
        fragment.setArguments(args);
        return fragment;
    }

}
