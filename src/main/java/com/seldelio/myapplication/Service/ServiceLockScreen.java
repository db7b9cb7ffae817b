package com.seldelio.myapplication.Service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Keeps ReceiverLockScreen registered for screen on and off, which reach only receivers that are
 * registered in code, for as long as it runs.
 */
public class ServiceLockScreen extends Service {
    ReceiverLockScreen receiver;

    @Override
    public void onCreate() {
        super.onCreate();
        receiver = new ReceiverLockScreen();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(receiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
