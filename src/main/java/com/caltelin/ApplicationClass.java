package com.caltelin;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.caltelin.driverapp.auth.models.LoginResponse;
import com.caltelin.driverapp.bookings.models.RideFlowDetails;
import com.caltelin.driverapp.common.models.MobileState;
import com.caltelin.driverapp.common.utils.SharedPreferencesRepository;
import com.caltelin.driverapp.common.utils.UIStyleUtils;
import com.caltelin.driverapp.profile.models.DriverProfile;
import com.google.gson.Gson;
import com.torveza.utils.Constants;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The application object: builds the Retrofit clients and holds the state shared by all screens
 * and services for the life of the process (the last mobile state, the ride being driven, the
 * last location, the driver's profile and a few flags).
 */
public class ApplicationClass extends Application {

    private static ApplicationClass instance;
    private static String googleMapsApiKey;

    /**
     * Retrofit hands every callback to this executor, so presenters reach their views on the main
     * thread, as Retrofit does by default on a device.
     */
    private final Executor mainThreadExecutor = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    private OkHttpClient okHttpClient;
    private Retrofit driverRetrofit, apiRetrofit, cab9Retrofit;
    private SharedPreferencesRepository sharedPreferencesRepository;

    /**
     * Last position reported by the location service; also read directly by the ride screens.
     */
    public Location location;

    private MobileState mobileState;
    private RideFlowDetails rideFlowDetails;
    private DriverProfile driverProfile;
    private String driverId;
    private String fcmToken;
    private boolean isFCMTokenUpdated = false;
    private boolean isOnRide = false;
    private boolean isFinishingRide = false;
    private boolean isMainActivityBroadcastRegistered = false;

    public static ApplicationClass getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public SharedPreferencesRepository getSharedPrefsInstance(Context context) {
        if (sharedPreferencesRepository == null) {
            sharedPreferencesRepository = new SharedPreferencesRepository(context);
        }
        return sharedPreferencesRepository;
    }

    public UIStyleUtils getUtilsClassInstance() {
        return UIStyleUtils.getInstance();
    }

    /**
     * Access token of the stored login, or "" when nobody is logged in.
     */
    public String getAccessToken() {
        LoginResponse loginResponse = new Gson().fromJson(getSharedPrefsInstance(this).getStringValue("login_response"), LoginResponse.class);
        if (loginResponse == null) {
            return "";
        }
        return loginResponse.getAccessToken();
    }

    private synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder().build();
        }
        return okHttpClient;
    }

    private Retrofit buildRetrofit(String baseUrl, OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainThreadExecutor)
                .build();
    }

    /**
     * Client for the login host: Token, forgot password and the "api/..." endpoints.
     */
    public synchronized <T> T getDriverRetrofitInstance(Class<T> service) {
        if (driverRetrofit == null) {
            driverRetrofit = buildRetrofit(Constants.BASE_URL_LOGIN, getOkHttpClient());
        }
        return driverRetrofit.create(service);
    }

    /**
     * Client for the versioned API host: the "driver-api/..." endpoints.
     */
    public synchronized <T> T getRetrofitInstance(Class<T> service) {
        if (apiRetrofit == null) {
            apiRetrofit = buildRetrofit(Constants.BASE_URL_API, getOkHttpClient());
        }
        return apiRetrofit.create(service);
    }

    /**
     * Client for file downloads from the login host (the payment PDF). Its callers read the
     * streamed body inside onResponse, which runs on the main thread, where Android refuses
     * network reads; so this client reads each body fully on OkHttp's own thread first and hands
     * on an in-memory copy.
     */
    public synchronized <T> T getCab9Instance(Class<T> service) {
        if (cab9Retrofit == null) {
            OkHttpClient bufferingClient = getOkHttpClient().newBuilder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public okhttp3.Response intercept(Chain chain) throws IOException {
                            okhttp3.Response response = chain.proceed(chain.request());
                            ResponseBody body = response.body();
                            if (body == null) {
                                return response;
                            }
                            byte[] bytes = body.bytes();
                            return response.newBuilder()
                                    .body(ResponseBody.create(body.contentType(), bytes))
                                    .build();
                        }
                    })
                    .build();
            cab9Retrofit = buildRetrofit(Constants.BASE_URL_LOGIN, bufferingClient);
        }
        return cab9Retrofit.create(service);
    }

    /**
     * Google Maps key from the last login reply.
     */
    public static void setGoogleMapsApiKey(String apiKey) {
        googleMapsApiKey = apiKey;
    }

    /**
     * Set by MainActivity; a process that the system or the keep-alive alarm started without it
     * (ApplicationService restarted on its own) takes the id from the stored login.
     */
    public String getDriverId() {
        if (driverId == null) {
            LoginResponse loginResponse = new Gson().fromJson(getSharedPrefsInstance(this).getStringValue("login_response"), LoginResponse.class);
            if (loginResponse != null) {
                driverId = loginResponse.getDriverId();
            }
        }
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    /**
     * Last mobile state fetched by CommonPresenter; null until the first fetch.
     */
    public MobileState getMobileState() {
        return mobileState;
    }

    public void setMobileState(MobileState mobileState) {
        this.mobileState = mobileState;
    }

    public RideFlowDetails getRideFlowDetails() {
        return rideFlowDetails;
    }

    public void setRideFlowDetails(RideFlowDetails rideFlowDetails) {
        this.rideFlowDetails = rideFlowDetails;
    }

    public DriverProfile getDriverProfile() {
        return driverProfile;
    }

    public void setDriverProfile(DriverProfile driverProfile) {
        this.driverProfile = driverProfile;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    /**
     * True once this run has uploaded the push token to the server.
     */
    public boolean isIsFCMTokenUpdated() {
        return isFCMTokenUpdated;
    }

    public void setIsFCMTokenUpdated(boolean isFCMTokenUpdated) {
        this.isFCMTokenUpdated = isFCMTokenUpdated;
    }

    public boolean getIsOnRide() {
        return isOnRide;
    }

    public void setIsOnRide(boolean isOnRide) {
        this.isOnRide = isOnRide;
    }

    public boolean IsFinishingRide() {
        return isFinishingRide;
    }

    public void setIsFinishingRide(boolean isFinishingRide) {
        this.isFinishingRide = isFinishingRide;
    }

    public boolean isMainActivityBroadcastRegistered() {
        return isMainActivityBroadcastRegistered;
    }

    public void setMainActivityBroadcastRegistered(boolean isRegistered) {
        this.isMainActivityBroadcastRegistered = isRegistered;
    }
}
