// Stand-in for the Firebase Cloud Messaging client class com.google.firebase.messaging.RemoteMessage
// (firebase-messaging). The real client needs Google's push service through the Google Play
// services app, which these machines cannot reach; see README. Members are those the app calls.
package com.google.firebase.messaging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * A push message: its data keys and values. Messages here are data messages only; none carries
 * the notification part that a message sent for display would add.
 */
public final class RemoteMessage {

    /** The notification part of a message sent for display. */
    public static final class Notification {
        private Notification() {
        }
    }

    private final Map<String, String> data;

    public RemoteMessage(@NonNull Map<String, String> data) {
        this.data = new HashMap<>(data);
    }

    @NonNull
    public Map<String, String> getData() {
        return data;
    }

    /** Null: a data message has no notification part. */
    @Nullable
    public Notification getNotification() {
        return null;
    }
}
