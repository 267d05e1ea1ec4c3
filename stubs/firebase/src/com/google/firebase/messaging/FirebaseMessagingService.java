// Stand-in for the Firebase Cloud Messaging client class com.google.firebase.messaging.FirebaseMessagingService
// (firebase-messaging). The real client needs Google's push service through the Google Play
// services app, which these machines cannot reach; see README. Members are those the app calls.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's receiver of push messages. The app declares its subclass in the manifest with an
 * intent filter for ACTION_MESSAGING_EVENT. A message arrives as a start intent with that action
 * whose String extras are the data keys and values; onMessageReceived gets it as a RemoteMessage.
 * A start intent with ACTION_NEW_TOKEN and the EXTRA_TOKEN extra reaches onNewToken. Each intent is
 * handled on the main thread, and the service stops when the last one is done.
 */
public class FirebaseMessagingService extends Service {

    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    public static final String EXTRA_TOKEN = "token";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
                Map<String, String> data = new HashMap<>();
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    for (String key : extras.keySet()) {
                        Object value = extras.get(key);
                        if (value instanceof String) {
                            data.put(key, (String) value);
                        }
                    }
                }
                onMessageReceived(new RemoteMessage(data));
            } else if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
                onNewToken(intent.getStringExtra(EXTRA_TOKEN));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** Hook: a push message arrived. */
    public void onMessageReceived(@NonNull RemoteMessage message) {
    }

    /** Hook: the device got a new token (FirebaseMessaging.getToken made it). */
    public void onNewToken(@NonNull String token) {
    }
}
