package com.galvotor.receivers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.galvotor.services.GcmIntentService;

/**
 * Hands each push to GcmIntentService, keeping the device awake until the service is done.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is retargeted at the service. The wake lock stays held until the service
        // calls completeWakefulIntent.
        startWakefulService(context, intent.setComponent(new ComponentName(context, GcmIntentService.class)));
    }
}
