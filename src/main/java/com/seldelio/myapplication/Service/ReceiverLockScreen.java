/*
 * Records the phone call state in two volatile flags on every broadcast, then either restarts the
 * LockScreen service or calls WeatherUtils.onLockScreenDisabled. The restart happens only when
 * WeatherUtils reports the lock screen enabled and the action is screen on, screen off or boot
 * completed. Every other case, including any other action, goes to the disabled branch.
 */
package com.seldelio.myapplication.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.seldelio.myapplication.utils.WeatherUtils;

public class ReceiverLockScreen extends BroadcastReceiver {
    public volatile boolean ringing = false;
    public volatile boolean inCall = false;
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d("callat","receiver start");
        TelephonyManager phone = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        // RINGING sets only ringing. OFFHOOK means a call is active, so ringing clears. IDLE
        // clears both. Any other state leaves both flags as they were.
        switch (phone.getCallState()) {
            case TelephonyManager.CALL_STATE_RINGING:
                ringing = true;
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                inCall = true;
                ringing = false;
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                inCall = false;
                ringing = false;
                break;
        }

        if (WeatherUtils.isLockScreenEnabled(context)
                && (action.equals(Intent.ACTION_SCREEN_ON) || action.equals(Intent.ACTION_SCREEN_OFF)
                    || action.equals(Intent.ACTION_BOOT_COMPLETED))) {
            Intent serviceIntent = new Intent(context, LockScreen.class);
            // A running LockScreen instance is stopped before the new start request, rather than
            // only receiving another start.
            context.stopService(serviceIntent);
            serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startService(serviceIntent);
            Log.d("callat","lock screnn service going start");
        }else {
            WeatherUtils.onLockScreenDisabled(context);
            Log.d("receivererrore","yes");
        }

    }
}
