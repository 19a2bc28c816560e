package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the push service's client, which is not served: it only tells the type of a push
 * that was handed over as an Intent, from its "message_type" extra; a push without one is a
 * regular message.
 */
public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "message";
    public static final String MESSAGE_TYPE_DELETED = "deleted";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    public static GoogleCloudMessaging getInstance(Context context) {
        // A new object each call; the library reuses one.
        return new GoogleCloudMessaging();
    }

    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");

        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
