// Stand-in for the Google Play services client class com.google.android.gms.common.api.PendingResult
// (play-services-base). The real client only proxies to the Google Play services app, which
// these machines lack; see README. Members are those the app calls, nothing more.
package com.google.android.gms.common.api;

import androidx.annotation.NonNull;

/**
 * The answer of a call made through a GoogleApiClient, handed to a ResultCallback once it is
 * known.
 */
public abstract class PendingResult<R extends Result> {

    /** The callback gets the result on the main looper. */
    public abstract void setResultCallback(@NonNull ResultCallback<? super R> callback);
}
