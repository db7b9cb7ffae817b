/*
 * Gates entry to MainActivity on fine location permission and on LocationTracker reporting that a
 * location can be obtained. On API 23 and above it asks for the permission at runtime with request
 * code 2 and, once granted, checks location. When location is unavailable it shows a dialog that
 * opens the system location settings with request code 1. Coming back from that screen waits two
 * seconds and then finishes and opens MainActivity, whether or not location was switched on. On
 * older APIs the permission comes with installation, so only the location check runs.
 */
package com.seldelio.myapplication;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.climate.clima.weatherwidget.radar.freeweatherapp.forecast.weather.R;
import com.seldelio.myapplication.Service.LocationTracker;

public class SettingActivity extends AppCompatActivity {
    SharedPreferences prefs;
    /**
     * Request code for the settings screen only; the permission request uses the literal 2, so the
     * two callbacks never mix.
     */
    int gpsRequestCode = 1;
    String locationPermission = Manifest.permission.ACCESS_FINE_LOCATION;
    LocationTracker gpsChecker;


    /**
     * The positive button leaves for the settings screen, and its result lands in
     * onActivityResult; the negative button just closes the dialog, and the activity stays on
     * screen with no further navigation.
     */
    public void showGpsDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("GPS is settings");
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, gpsRequestCode);
            }
        });
        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is compared; resultCode and data are ignored, so any return from
        // the settings screen leads on to MainActivity.
        if (requestCode == gpsRequestCode) {
            // The two-second delay is posted to a Handler on the main thread, and finish() runs
            // before startActivity so this screen is not left on the back stack.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    finish();
                    startActivity(new Intent(SettingActivity.this, MainActivity.class));
                }
            }, 2000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        gpsChecker = new LocationTracker(this);
        prefs = getSharedPreferences("session", Context.MODE_PRIVATE);
        // Above 22 means API 23 or later, where dangerous permissions such as fine location are
        // granted at runtime.
        if (Build.VERSION.SDK_INT > 22) {
            if (ActivityCompat.checkSelfPermission(SettingActivity.this,
                    locationPermission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(SettingActivity.this,
                        new String[]{locationPermission},
                        2);

            } else {

                if (!gpsChecker.canGetLocation()) {
                    showGpsDialog();
                } else {
                    finish();
                    startActivity(new Intent(SettingActivity.this, MainActivity.class));
                }
            }
        } else {
            if (!gpsChecker.canGetLocation()) {
                showGpsDialog();
            } else {
                // Unlike the other paths, this one does not call finish(), so SettingActivity
                // stays below MainActivity on the back stack.
                startActivity(new Intent(SettingActivity.this, MainActivity.class));
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // A denial leads to asking again with the same code 2, so from here the flow only
                // moves on after a grant. No new request follows "don't ask again", which would
                // deny it at once, nor an interrupted request, which gives no results.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (!gpsChecker.canGetLocation()) {
                        showGpsDialog();
                    } else {
                        finish();
                        startActivity(new Intent(SettingActivity.this, MainActivity.class));
                    }
                } else if (grantResults.length > 0 && ActivityCompat.shouldShowRequestPermissionRationale(SettingActivity.this, locationPermission))
                    ActivityCompat.requestPermissions(SettingActivity.this,
                            new String[]{locationPermission},
                            2);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
