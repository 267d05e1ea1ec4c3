/*
 * Receives Firebase Cloud Messaging messages, copies the "payload", "body", "title" and "type"
 * entries of each message's data map into a Bundle, and starts FCMDataReceiverService with them as
 * a foreground service.
 */
package com.caltelin.driverapp.common.services;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class FireBaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = FireBaseMessagingService.class.getSimpleName();

    /**
     * These fields are cleared for each message. A key missing from one message is forwarded as
     * null.
     */
    String payload, body, title, type;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * A refreshed registration token is only logged here, not stored or sent.
     */
    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);
        Log.i(TAG, "token refreshed");
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.i(TAG, "inside onMessageReceived");
        Log.i(TAG, "onMessageReceived: " + remoteMessage.getNotification());
        // Every data entry is logged before anything is extracted.
        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
            Log.i(TAG, entry.getKey() + ':' + entry.getValue());
        }

        try {
            // The chained assignment clears all four fields before this message's values are read.
            payload = body = title = type = null;
            if (remoteMessage.getData().get("payload") != null) {
                payload = remoteMessage.getData().get("payload");
            }
            if (remoteMessage.getData().get("body") != null) {
                body = remoteMessage.getData().get("body");
            }
            if (remoteMessage.getData().get("title") != null) {
                title = remoteMessage.getData().get("title");
            }
            if (remoteMessage.getData().get("type") != null) {
                type = remoteMessage.getData().get("type");
            }

            // putString with a null value still stores the key, so the receiver always sees all
            // four keys.
            Bundle messageBundle = new Bundle();
            messageBundle.putString("payload", payload);
            messageBundle.putString("body", body);
            messageBundle.putString("title", title);
            messageBundle.putString("type", type);

            Intent jobIntent = new Intent(FireBaseMessagingService.this, FCMDataReceiverService.class);
            jobIntent.putExtras(messageBundle);
            // On API 26+ an app in the background may start only a foreground service, so the
            // receiver is started as one and enters the foreground while it handles the message.
            ContextCompat.startForegroundService(this, jobIntent);

        } catch (Exception e) {
            // A failure only logs the stack trace; that message is not delivered to the receiver.
            e.printStackTrace();
        }
    }
}
