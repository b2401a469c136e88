/*
 * Starts BackgroundService whenever a broadcast reaches this receiver, whatever action the
 * broadcast carries, and then logs the call.
 */
package com.evvelio.batterymonitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AutoStartReceiver extends BroadcastReceiver {
    private String TAG = AutoStartReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent autoStartIntent = new Intent(context, BackgroundService.class);
        context.startService(autoStartIntent);
        Log.i(TAG,"onReceive");
    }
}
