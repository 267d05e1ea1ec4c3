/*
 * Runs a background service that streams the driver's fused-location fixes over a Socket.IO
 * connection and reports each fix to a UI Messenger. onCreate loads the saved login response and
 * access token, builds the sockets and starts a timer that emits the driver's shift status every
 * minute. An intent with action "start_service" puts the service in the foreground, takes the
 * Messenger and starts location updates and a wake-up alarm, while any other action stops the
 * service. Fixes pass from onLocationChanged to sendLocationData, where an expired token leads to
 * a re-login whose new token rebuilds the sockets through setUpSockets; onDestroy disconnects the
 * sockets, removes location updates and cancels the timer.
 */
package com.caltelin.driverapp.common.services;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationListener;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.auth.models.LoginResponse;
import com.caltelin.driverapp.auth.presenter.AuthPresenter;
import com.caltelin.driverapp.common.constants.ClassConstants;
import com.caltelin.driverapp.common.models.MobileState;
import com.caltelin.driverapp.common.models.locationparsing.GoogleAddressPredictions;
import com.caltelin.driverapp.common.models.placesId.GooglePlacesGeocoding;
import com.caltelin.driverapp.common.presenter.CommonPresenter;
import com.caltelin.driverapp.common.utils.FunctionUtils;
import com.caltelin.driverapp.common.utils.SharedPreferencesRepository;
import com.excel.cab9.driversapp.R;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class ApplicationService extends Service implements LocationListener {
    private final static String TAG = ApplicationService.class.getSimpleName();
    private final int NOTIFICATION_ID = 999;
    /**
     * Message.what codes for the UI handler behind messenger; sendLocationData tags every location
     * message with LOCATION_CHANGED.
     */
    private final int LOCATION_CHANGED = 1, DRIVER_STATE_CHANGED = 2;
    Context mContext;
    AuthPresenter authPresenter;
    CommonPresenter commonPresenter;
    Socket mSocket;
    private Socket mNamespaceSocket;
    /**
     * One Timer serves the whole service life: setUpTimer schedules on it from onCreate and
     * onDestroy cancels it, after which a java.util.Timer accepts no new tasks.
     */
    Timer timer = new Timer();
    /**
     * A single Bundle is reused for every UI message, so each call overwrites the same "socket"
     * and "status_received" keys rather than building a fresh set.
     */
    Bundle bundle = new Bundle();
    /**
     * Forwarded as is under "status_received" in each location message; it starts as "NA".
     */
    String lastStatusReceived = "NA";
    String accessToken, driverId;
    Gson gson;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Event name shared by the periodic timer emit and the emit in getMobileState.
     */
    String SHIFT_STATUS_EVENT = "DRIVER_SHIFT_UPDATE";

    /**
     * Set from the "handler" extra of a start intent; while it is null, location messages for the
     * UI are dropped.
     */
    Messenger messenger;
    /**
     * Latest fix; while it is null, sendLocationData emits nothing but still sends the UI a
     * message whose obj is null.
     */
    Location mLocation;
    SharedPreferencesRepository mPreferencesRepository;
    LoginResponse loginResponseData;
    LocationRequest mLocationRequest;
    private LocationCallback locationCallback;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            mContext = getApplicationContext();
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext);
            // Only the last location of each delivered batch is passed on, so fused updates and
            // the LocationListener path share onLocationChanged.
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    onLocationChanged(locationResult.getLastLocation());
                }
            };
            mPreferencesRepository = ApplicationClass.getInstance().getSharedPrefsInstance(mContext);
            gson = new Gson();
            // Gson returns null for a null string, so with no saved login response the next line
            // throws and the catch below skips both setUpSockets and setUpTimer.
            String loginResponse = mPreferencesRepository.getStringValue("login_response");
            loginResponseData = gson.fromJson(loginResponse, LoginResponse.class);
            accessToken = loginResponseData.getAccessToken();
            Log.i(TAG, "token loaded");
            // accessToken must already be set here because setUpSockets puts it in the connection
            // query.
            setUpSockets();
            setUpTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        if (intent != null) {
            try {
                String action = intent.getAction();
                // A start intent without an action throws here; the catch only logs it and the
                // method still returns START_STICKY.
                if (action.equals("start_service")) {
                    //Service Code start
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // On API 26 and later the notification needs a channel, so
                        // startMyForeground creates one; older versions use an empty Notification
                        // with the same ID.
                        startMyForeground();
                    } else {
                        startForeground(NOTIFICATION_ID, new Notification());
                    }
                    // Any extras replace messenger, even with null when the "handler" key is
                    // absent.
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        messenger = (Messenger) extras.get("handler");
                    } else if (messenger == null) {
                        Log.i(TAG, "sending messenger broadcast");
                        Intent handlerIntent = new Intent("com.somerset.android.driverApp.broadcast");
                        handlerIntent.putExtra("intent", "initialize_messenger");
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(handlerIntent);
                    }

                    //***************************FUSED LOCATION**************************//

                    mLocationRequest = new LocationRequest();
                    // Requests a fix about every 5000 ms with high accuracy; each fix drives one
                    // sendLocationData call.
                    mLocationRequest.setInterval(5000);
                    mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                    // Without fine-location permission the service stays in the foreground but
                    // sets no alarm and requests no updates.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return START_STICKY;
                    } else {
                        startAlarmService();

                        // Updates are delivered on the main looper, so onLocationChanged and
                        // sendLocationData run on the main thread.
                        fusedLocationClient.requestLocationUpdates(mLocationRequest, locationCallback,
                                Looper.getMainLooper());
                    }

                } else {
                    //Service Code stop
                    stopForeground(true);
                    stopSelf();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // START_STICKY lets the system recreate the service after it is killed; a recreated start
        // may carry a null intent, which skips all of the work above.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void startMyForeground() {

        try {

            final String NOTIFICATION_CHANNEL_ID = "com.somerset.android.driverApp";
            String channelName = "Driver App";
            // Creating a channel whose ID already exists adds no duplicate, so repeated start
            // commands can run this safely.
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            chan.setLightColor(getResources().getColor(R.color.colorPrimary));
            chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
            Notification notification = notificationBuilder.setOngoing(true)
                    .setSmallIcon(R.drawable.ic_notifications_launcher)
                    .setContentTitle(getString(R.string.app_name) + " Tracking")
                    .setOngoing(true)
                    .setPriority(NotificationManager.IMPORTANCE_DEFAULT)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .build();
            startForeground(NOTIFICATION_ID, notification);

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the root Socket.IO client with a websocket-only transport and the current token in
     * the query; forceNew gives each call its own connection manager instead of reusing an earlier
     * one. It runs from onCreate and after each new token.
     */
    void setUpSockets() {
        try {
            driverId = ApplicationClass.getInstance().getDriverId();
            IO.Options opts = new IO.Options();

            String[] trans = new String[]{"websocket"};

            opts.path = "/socket.io";
            opts.transports = trans;
            opts.forceNew = true;
            opts.query = "authorization=" + accessToken;
            // Old sockets are torn down before mSocket is replaced, otherwise they would stay
            // connected with nothing left referring to them.
            disconnectSocket();
            mSocket = IO.socket("https://realtime-api.example", opts);
            setUpSocketEvent();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the "/v1.1" namespace on the same manager as mSocket, so both share one connection;
     * the connect, disconnect and error listeners live only on this namespace socket, while
     * location and shift updates are emitted on mSocket.
     */
    void setUpSocketEvent() {
        try {
            Socket mySocket = new Socket(mSocket.io(), "/v1.1", null);
            mySocket.on("connect", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.i(TAG, "socket connected");
                }
            }).on("disconnect", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // args[0] carries the disconnect reason given by the client.
                    Log.i(TAG, "EVENT_DISCONNECT " + args[0]);
                    // A disconnect with an expired token triggers a re-login. That re-login then
                    // rebuilds the socket through setUpSockets, which first disconnects this
                    // socket and removes its listeners.
                    if (!FunctionUtils.getInstance().isValidToken(loginResponseData.getExpires())) {
                        Log.i(TAG, "refreshing token ");
                        getFreshAccessToken();
                    }
                }
            }).on("connect_error", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.i(TAG, "EVENT_CONNECT_ERROR: " + args[0]);
                }
            });
            // The namespace socket is connected first and stored in mNamespaceSocket so
            // disconnectSocket can tear it down; connecting mSocket then opens the shared
            // connection.
            mySocket.connect();
            mNamespaceSocket = mySocket;
            mSocket.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the fix both here and in the application object before sending, and serves both the
     * fused callback and the LocationListener interface.
     */
    @Override
    public void onLocationChanged(Location location) {
        Log.i(TAG, "onLocationChanged:" + location);
        try {
            mLocation = location;
            ApplicationClass.getInstance().setLocation(location);
            sendLocationData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty bodies required by LocationListener; provider changes need no handling here.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Checks in order: internet, token validity, socket connection, then a fix. For example,
     * online with a valid token but a dropped socket, this fix is not emitted; both sockets are
     * reconnected and the next fix about 5 s later goes out once connected.
     */
    void sendLocationData() {
        try {
            if (FunctionUtils.isInternetConnected(this)) {
                if (FunctionUtils.getInstance().isValidToken(loginResponseData.getExpires())) {
                    if (mSocket != null && mSocket.connected()) {
                        if (mLocation != null) {
                            JSONObject params = new JSONObject();
                            // driverId was read from the application object in setUpSockets.
                            params.put("DriverId", driverId);
                            params.put("Latitude", mLocation.getLatitude());
                            params.put("Longitude", mLocation.getLongitude());
                            // Speed in metres per second and bearing in degrees, as Location
                            // reports them.
                            params.put("Speed", mLocation.getSpeed());
                            params.put("Bearing", mLocation.getBearing());
                            Log.i(TAG, "location params:" + params.toString());
                            String eventName = "SEND_LOCATION";
                            mSocket.emit(eventName, params);
                        }
                    } else if (mSocket != null) {
                        // Reconnecting both sockets restores the shared connection without
                        // rebuilding them or their listeners.
                        mSocket.connect();
                        if (mNamespaceSocket != null)
                            mNamespaceSocket.connect();
                    }
                } else {
                    Log.i(TAG, "refreshing token ");
                    // Every fix that arrives while the token is expired calls this again, because
                    // loginResponseData is replaced only when a new token arrives.
                    getFreshAccessToken();
                }
            }
            // The UI message is sent even when offline, so the UI still receives the fix. If
            // mSocket is null, the socket state is reported as not connected.
            Message msg = Message.obtain();
            msg.obj = mLocation;
            msg.what = LOCATION_CHANGED;
            bundle.putBoolean("socket", mSocket != null && mSocket.connected());
            bundle.putString("status_received", lastStatusReceived);
            msg.setData(bundle);
            if (messenger != null)
                messenger.send(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The task runs on the Timer's own background thread, not the main thread. While the socket is
     * connected it emits the known driver status, or fetches the state first through
     * getMobileState, which emits once the response arrives; when not connected that tick does
     * nothing.
     */
    void setUpTimer() {
        try {
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    Log.i(TAG, "emitting DRIVER_SHIFT_UPDATE after 60secs");
                    if (mSocket != null && mSocket.connected()) {
                        try {
                            if (ApplicationClass.getInstance().getMobileState() != null) {
                                Map<String, String> params = new HashMap<>();
                                params.put("DriverId", driverId);
                                params.put("Status", ApplicationClass.getInstance().getMobileState().getDriverStatus());

                                JSONObject data = new JSONObject(params);
                                mSocket.emit(SHIFT_STATUS_EVENT, data);
                            } else {
                                getMobileState();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            // First run 4000 ms after scheduling, then roughly every 60000 ms with fixed-delay
            // timing.
            timer.schedule(timerTask, 4 * 1000, 60 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the login path from the cached mobile state: status "Offline" means no login; any
     * other status logs in and rebuilds the sockets; no cached state logs in, fetches the state
     * and then rebuilds.
     */
    void getFreshAccessToken() {
        try {
            MobileState mobileState = ApplicationClass.getInstance().getMobileState();
            if (mobileState != null) {
                // A null driver status throws here and is caught below, so no login happens.
                if (!mobileState.getDriverStatus().equals("Offline"))
                    callLoginAPI(false);
            } else {
                Log.i(TAG, "getting new mobile state");
                callLoginAPI(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call makes a new AuthPresenter; the listener handles only the new-token result, and
     * success, failure and forgot-password callbacks are left empty.
     */
    void callLoginAPI(boolean isNeedMobileState) {
        try {
            authPresenter = new AuthPresenter(mContext);
            authPresenter.loginUserForTokenExpiry();
            authPresenter.setOnGetNewTokenListener(new AuthPresenter.ViewInteract() {
                @Override
                public void onSuccessLogin(Response<LoginResponse> response) {

                }

                @Override
                public void onFailureLogin(String e, String errorMessage) {
                }

                @Override
                public void onFinishNewToken(String token) {
                    Log.i(TAG, "new token received");
                    // An empty token leaves the old token, login data and sockets untouched.
                    if (!token.equals("")) {
                        accessToken = token;
                        // loginResponseData is reloaded from preferences so that later
                        // isValidToken checks read its expiry.
                        String loginResponse = mPreferencesRepository.getStringValue("login_response");
                        loginResponseData = gson.fromJson(loginResponse, LoginResponse.class);

                        // With isNeedMobileState the sockets are rebuilt only after the state
                        // request succeeds; if it fails, onFailureInitialState just logs and the
                        // old sockets remain.
                        if (isNeedMobileState) {
                            commonPresenter = new CommonPresenter(mContext);
                            commonPresenter.getInitialStateInBackground(token);
                            commonPresenter.setOnGetInitialStateListener(new CommonPresenter.viewInteract() {
                                @Override
                                public void onSuccessGooglePredictions(GoogleAddressPredictions locationPredictions) {

                                }

                                @Override
                                public void onGooglePredictionsFailure(String e) {

                                }

                                @Override
                                public void onSuccessInitialState(Response<MobileState> response) {
                                    // The response body is not read here; success only triggers
                                    // the socket rebuild with the new token.
                                    setUpSockets();
                                }

                                @Override
                                public void onSuccessGoogleGeoCoding(GooglePlacesGeocoding placesGeocoding) {

                                }

                                @Override
                                public void onFailureInitialState() {
                                    Log.i(TAG, "failed to get mobile state");
                                }
                            });
                        } else {
                            setUpSockets();
                        }
                    }
                }

                @Override
                public void onSuccessForgotPwd(String response) {

                }

                @Override
                public void onFailureForgotPwd(String msg) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the mobile state with the current token and emits the driver status straight from
     * the response, using whichever mSocket exists when the response arrives.
     */
    void getMobileState() {
        try {
            commonPresenter = new CommonPresenter(mContext);
            commonPresenter.getInitialStateInBackground(accessToken);
            commonPresenter.setOnGetInitialStateListener(new CommonPresenter.viewInteract() {
                @Override
                public void onSuccessGooglePredictions(GoogleAddressPredictions locationPredictions) {

                }

                @Override
                public void onGooglePredictionsFailure(String e) {

                }

                @Override
                public void onSuccessInitialState(Response<MobileState> response) {
                    try {
                        Map<String, String> params = new HashMap<>();
                        params.put("DriverId", driverId);
                        // A null body or a null mSocket throws inside this try and is caught, so
                        // nothing is emitted for that response.
                        params.put("Status", response.body().getDriverStatus());
                        JSONObject data = new JSONObject(params);
                        mSocket.emit(SHIFT_STATUS_EVENT, data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccessGoogleGeoCoding(GooglePlacesGeocoding placesGeocoding) {

                }

                @Override
                public void onFailureInitialState() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            Log.i(TAG, "onDestroy");
            // Sockets are closed first, then location updates are removed and the timer is
            // cancelled, so no timer tick or fix reaches a live socket after teardown.
            disconnectSocket();
            if (fusedLocationClient != null)
                fusedLocationClient.removeLocationUpdates(locationCallback);
            timer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tears down the namespace socket, then the root socket, and nulls both so sendLocationData
     * and the timer treat the connection as absent.
     */
    void disconnectSocket() {
        if (mNamespaceSocket != null) {
            // Removing every listener before disconnecting keeps the namespace "disconnect"
            // listener from running for this intentional close.
            mNamespaceSocket.off();
            mNamespaceSocket.disconnect();
            mNamespaceSocket = null;
        }
        if (mSocket != null) {
            Log.i(TAG, "removing sockets");
            String eventName = "SEND_LOCATION";
            // Removes local listeners for "SEND_LOCATION" on mSocket. The namespace socket has
            // its listeners removed and is disconnected above.
            mSocket.off(eventName);
            mSocket.disconnect();
            mSocket = null;
        }
    }

    /**
     * Sends an "start location update" broadcast to AlarmReceiver. The fixed request code with
     * FLAG_UPDATE_CURRENT reuses one PendingIntent, so each call replaces the pending alarm
     * instead of adding another; started at 10:00, it fires at 10:15.
     */
    void startAlarmService() {
        try {
            final Calendar TIME = Calendar.getInstance();
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(mContext, AlarmReceiver.class);
            intent.setAction("start location update");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, ClassConstants.ALARM_INTENT_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // alarm fires every 15 minutes
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // setAlarmClock schedules one exact alarm at now plus 900000 ms that can fire in
                // idle mode; the same PendingIntent serves as the alarm's show intent.
                alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(TIME.getTimeInMillis() + 900000L, pendingIntent), pendingIntent);
            } else {
                // With RTC_WAKEUP, the first alarm fires 900000 ms (15 minutes) from now and then
                // repeats every 15 minutes.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, TIME.getTimeInMillis() + 900000L, 900000L, pendingIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
