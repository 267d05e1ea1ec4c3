/*
 * Takes pushed messages handed over as Intent extras (title, body, type, payload) and, on the
 * IntentService worker thread, routes each by its type to one handler. Most handlers first ask
 * whether the app process is in the foreground. If it is, they act inside the app: alert sound,
 * banner toast, local broadcasts on the "com.somerset.android.driverApp.broadcast" action,
 * AlertDialogActivity, or a presenter request. If it is not, they post a system notification whose
 * tap opens SplashScreenActivity with the type and payload. The service is the callback view for
 * three presenters, and only three callbacks do anything: two store counts in preferences and one
 * merges booking details into the app-wide ride-flow state. onHandleIntent must set the context,
 * presenters, preferences and channel id before any handler runs.
 */
package com.caltelin.driverapp.common.services;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.bookings.activities.FlagDownBookingRideFlowActivity;
import com.caltelin.driverapp.bookings.activities.RideFlowActivity;
import com.caltelin.driverapp.bookings.contract.BiddingsAPIContract;
import com.caltelin.driverapp.bookings.contract.BookingsAPIContract;
import com.caltelin.driverapp.bookings.models.BookingDetails;
import com.caltelin.driverapp.bookings.models.BookingExpenses;
import com.caltelin.driverapp.bookings.models.BookingsResponse;
import com.caltelin.driverapp.bookings.models.ExpenseTypes;
import com.caltelin.driverapp.bookings.models.FlagDownBookingComplete;
import com.caltelin.driverapp.bookings.models.JobPoolBidding;
import com.caltelin.driverapp.bookings.models.RideFlowDetails;
import com.caltelin.driverapp.bookings.presenter.BiddingsAPIPresenter;
import com.caltelin.driverapp.bookings.presenter.BookingsAPIPresenter;
import com.caltelin.driverapp.common.activities.AlertDialogActivity;
import com.caltelin.driverapp.common.activities.MainActivity;
import com.caltelin.driverapp.common.activities.SplashScreenActivity;
import com.caltelin.driverapp.common.contract.CommonAPIContract;
import com.caltelin.driverapp.common.models.BookingOfferInterfaceModel;
import com.caltelin.driverapp.common.models.MobileState;
import com.caltelin.driverapp.common.models.locationparsing.GoogleAddressPredictions;
import com.caltelin.driverapp.common.models.placesId.GooglePlacesGeocoding;
import com.caltelin.driverapp.common.presenter.CommonPresenter;
import com.caltelin.driverapp.common.utils.SharedPreferencesRepository;
import com.caltelin.driverapp.common.utils.UIStyleUtils;
import com.excel.cab9.driversapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Each presenter is built with this instance as its view, so results of the requests made here
 * come back through the interface methods further down. IntentService queues intents and handles
 * them one at a time on its worker thread.
 */
public class FCMDataReceiverService extends IntentService implements CommonPresenter.viewInteract, BookingsAPIPresenter.ViewInteract, BiddingsAPIPresenter.ViewInteract {

    private static final String TAG = FCMDataReceiverService.class.getSimpleName();

    /**
     * Set to this in onHandleIntent. playNotificationSound and isAppOnForeground read it, so
     * neither works before the first intent has been handled.
     */
    Context mContext;
    /**
     * Assigned either by setupChannels (API 26 and up) or by showNotification's pre-26 branch.
     * showNotification depends on one of those having run before it calls notify.
     */
    NotificationManager notificationManager;
    /**
     * Read from a string resource in onHandleIntent. The same id names the created channel, the
     * foreground notification and every posted notification.
     */
    String ADMIN_CHANNEL_ID;
    /**
     * Holds the last PendingIntent built by one of the getters below, which also return it.
     * showNotification uses its own parameter of the same name, not this field.
     */
    PendingIntent pendingIntent;

    CommonAPIContract commonAPIContract;
    BookingsAPIContract bookingsAPIContract;
    BiddingsAPIContract biddingsAPIContract;
    SharedPreferencesRepository mPreferencesRepository;

    /**
     * The ride-flow object last merged in onSuccessBookingDetails. The same instance is also
     * stored in ApplicationClass.
     */
    RideFlowDetails rideFlowDetails;

    /**
     * Appended to yyyy-MM-dd dates in getAllNewJobPools, so the window starts at the beginning of
     * its first day.
     */
    String startTime = "T00:00:00Z";
    /**
     * Appended to the last date of the window so it ends at the final second of that day.
     */
    String endTime = "T23:59:59Z";

    /**
     * IntentService uses the name passed to super to name its worker thread.
     */
    public FCMDataReceiverService() {
        super("FCMDataReceiverService");
    }

    /**
     * Same as the no-argument constructor, but the caller supplies the worker thread name.
     */
    public FCMDataReceiverService(String name) {
        super(name);
    }

    /**
     * Runs on the worker thread for each queued intent. Everything below, including the network
     * requests and dialog launches of the handlers, is started from here.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            mContext = this;
            // The presenters are rebuilt for every intent with this service as both context and
            // view. Their callbacks therefore write into this instance's fields, such as
            // mPreferencesRepository.
            commonAPIContract = new CommonPresenter(this, this);
            bookingsAPIContract = new BookingsAPIPresenter(this, this);
            biddingsAPIContract = new BiddingsAPIPresenter(this, this);

            // Must be set before processIntent, because handleShiftCloseIntent and the list
            // callbacks write through it.
            mPreferencesRepository = ApplicationClass.getInstance().getSharedPrefsInstance(this);

            ADMIN_CHANNEL_ID = getString(R.string.default_notification_channel_id);
            // Started with startForegroundService, so from API 26 it enters the foreground until
            // the message is handled; the id lies past the random ids of showNotification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                setupChannels();
                startForeground(60000, new NotificationCompat.Builder(this, ADMIN_CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_notifications_launcher).build());
            }

            // If the intent has no extras, b is null and the first getString throws. The outer
            // catch then prints it, and no message is processed.
            Bundle b = intent.getExtras();

            String title = b.getString("title");
            String body = b.getString("body");
            String type = b.getString("type");
            String payload = b.getString("payload");

            // Handling is synchronous. Any work the handlers post to the main looper, or requests
            // they hand to a presenter, may still be running after this returns.
            processIntent(title, body, type, payload);
            // Passing true also removes the foreground notification that was shown while the
            // message was being handled.
            stopForeground(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Chooses a handler by exact, case-sensitive comparison of the type. A type that matches none
     * of the branches is ignored. A null type throws on the first equals and is caught below.
     * CANCEL_BIDDING is routed to handleBiddingUnallocatedIntent.
     */
    void processIntent(String title, String notificationBody, String type, String payload) {
        try {
            if(type.equals("SHIFT_TIMEOUT_ALERT")) {
                handleShiftTimeOutIntent(title, notificationBody, payload);
            }

            else if (type.equals("SHIFT_CLOSED_ALERT")) {
                handleShiftCloseIntent(title, notificationBody, payload);
            }

            else if (type.equals("NEW_BOOKING_OFFER")) {
                handleNewBookingOfferIntent(title, notificationBody, payload);
            }

            else if (type.equals("NEW_BOOKING")) {
                handleNewBookingIntent(title, notificationBody, payload);
            }

            else if (type.equals("NEW_BIDDING")) {
                handleNewBiddingIntent(title, notificationBody, payload);
            }

            else if (type.equals("BOOKING_UNALLOCATED")) {
                handleBookingUnallocatedIntent(title, notificationBody, payload);
            }

            else if (type.equals("CANCEL_BIDDING")) {
                handleBiddingUnallocatedIntent(title, notificationBody, payload);
            }

            else if (type.equals("BOOKING_CHANGED")) {
                handleBookingChangedIntent(title, notificationBody, payload);
            }
            else if (type.equals("NEW_CHAT_MESSAGE")) {
                handleChatMessageIntent(title, notificationBody, payload);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * When the app is in the foreground, shows the offer inside the app. When it is not, it posts
     * a notification whose tap carries the raw payload with type NEW_BOOKING_OFFER.
     */
    void handleNewBookingOfferIntent(String title, String notificationBody, String payload) {
        try {
            boolean isAppInForeground = isAppOnForeground();
            if(isAppInForeground) {
                // JSONObject.get throws JSONException if BookingId, OfferId or Expires is missing,
                // so a partial payload shows nothing. toString turns numeric values into their
                // text form.
                JSONObject jsonObject = new JSONObject(payload);
                String bookingId = jsonObject.get("BookingId").toString();
                String offerId = jsonObject.get("OfferId").toString();
                String expires = jsonObject.get("Expires").toString();


                Bundle intentBundle = new Bundle();
                intentBundle.putString("offerId", offerId);
                intentBundle.putString("bookingId", bookingId);
                intentBundle.putString("expires", expires);
                // The in-app path marks the bundle with this lowercase type. A notification tap
                // instead sends the server type NEW_BOOKING_OFFER in the intent extras.
                intentBundle.putString("type", "new_booking_offer_in_app");

                // True only when MainActivity is the top activity of one of this app's tasks. If
                // MainActivity exists but lies lower in a task, the else branch launches it again.
                if(isMainActivityRunning(MainActivity.class)) {
                    // The sheet is a fragment of MainActivity, so it is opened on the main looper,
                    // not on this worker thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            BookingOfferInterfaceModel.getInstance().openBookingOfferBottomSheet(intentBundle);
                        }
                    });
                } else {
                    // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
                    // The offer bundle travels under the extra "notification_intent".
                    Intent activityIntent = new Intent(
                            getApplicationContext(),
                            MainActivity.class
                    );
                    activityIntent.putExtra("notification_intent", intentBundle);
                    activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(activityIntent);
                }

            } else {
                showNotification(title, notificationBody,payload, getBookingOfferPendingIntent(payload));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * When the app is in the foreground, alerts the driver, then either asks MainActivity to
     * refresh or refreshes the stored upcoming-booking count itself. When it is not, it posts a
     * tappable notification.
     */
    void handleNewBookingIntent(String title, String notificationBody, String payload) {
        try {
            boolean isAppInForeground = isAppOnForeground();
            if(isAppInForeground) {
                // Only posts work to the main looper and returns at once, so the toast and
                // broadcast below do not wait for the sound.
                playNotificationSound();

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        UIStyleUtils.showBannerToast(getApplicationContext(),
                                getString(R.string.title_booking_allocated));
                    }
                });

                if(isMainActivityRunning(MainActivity.class)) {
                    // MainActivity is on top, so a local broadcast with command refresh_booking
                    // lets the screen reload its own list.
                    Intent bookingRefresh = new Intent("com.somerset.android.driverApp.broadcast");
                    bookingRefresh.putExtra("broadcast_intent", "refresh_booking");
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(bookingRefresh);
                } else {
                    // With no MainActivity on top, the upcoming bookings are fetched here. The
                    // result arrives in onSuccessBookingsList, which saves the count.
                    bookingsAPIContract.fetchUpcomingBookings( ApplicationClass.getInstance().getAccessToken());
                }

            } else {
                showNotification(title, notificationBody,payload, getNewBookingPendingIntent(payload));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same flow as handleNewBookingIntent, but for biddings: the broadcast command is
     * refresh_bidding, and the fallback is a job-pool request whose result is counted in
     * onSuccessNewBiddingsList.
     */
    void handleNewBiddingIntent(String title, String notificationBody, String payload) {
        try {
            boolean isAppInForeground = isAppOnForeground();

            if(isAppInForeground) {
                playNotificationSound();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        UIStyleUtils.showBannerToast(getApplicationContext(),
                                getString(R.string.title_bidding_allocated));
                    }
                });

                if(isMainActivityRunning(MainActivity.class)) {
                    Intent biddingRefresh = new Intent("com.somerset.android.driverApp.broadcast");
                    biddingRefresh.putExtra("broadcast_intent", "refresh_bidding");
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(biddingRefresh);
                } else {
                    getAllNewJobPools();
                }


            } else {
                showNotification(title, notificationBody,payload, getNewBiddingPendingIntent(payload));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * When the app is in the foreground, requests fresh details for the changed booking and shows
     * an "updated" dialog right away. The dialog does not wait for the request. The details are
     * merged later in onSuccessBookingDetails.
     */
    void handleBookingChangedIntent(String title, String notificationBody, String payload) {
        try {
            boolean isAppInForeground = isAppOnForeground();

            if(isAppInForeground) {
                playNotificationSound();

                JSONObject jsonObject = new JSONObject(payload);
                String bookingId = jsonObject.get("BookingId").toString();

                // The result is handled in onSuccessBookingDetails. That method updates the shared
                // ride-flow state and refreshes an open ride-flow screen.
                bookingsAPIContract.fetchBookingDetails(ApplicationClass.getInstance().getAccessToken(),
                        bookingId);

                Intent alertDialog = new Intent(getApplicationContext(), AlertDialogActivity.class);
                alertDialog.putExtra("title", "Booking Updated");
                alertDialog.putExtra("message", getString(R.string.message_booking_updated));
                alertDialog.putExtra("button", getString(R.string.title_ok));
                alertDialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(alertDialog);

            } else {
                showNotification(title, notificationBody,payload, getBookingChangedPendingIntent(payload));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Foreground shows a dialog. Background shows a notification with a null content intent, so
     * tapping it opens nothing.
     */
    void handleShiftTimeOutIntent(String title, String notificationBody, String payload) {
        try {
            boolean isAppInForeground = isAppOnForeground();

            if(isAppInForeground) {
                playNotificationSound();

                Intent alertDialog = new Intent(getApplicationContext(), AlertDialogActivity.class);
                alertDialog.putExtra("title", getString(R.string.title_timeout));
                alertDialog.putExtra("message", getString(R.string.message_timeout));
                alertDialog.putExtra("button", getString(R.string.title_ok));
                alertDialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(alertDialog);

            } else {
                showNotification(title, notificationBody,payload, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * In the foreground, the driver is switched to Offline, screens are told, and a dialog is
     * shown. In the background, only a notification is posted, and the stored status is not
     * changed here.
     */
    void handleShiftCloseIntent(String title, String notificationBody, String payload) {
        try {
            boolean isAppInForeground = isAppOnForeground();

            if (isAppInForeground) {
                playNotificationSound();

                //close shift
                ApplicationClass.getInstance().getMobileState().setDriverStatus("Offline");
                // The status is written to both the in-memory mobile state and preferences, so the
                // value read back after a restart also says Offline.
                mPreferencesRepository.setStringValue("driver_status", "Offline");

                // Sent after the status is changed, so any receiver that reads the status sees
                // Offline.
                Intent closeShiftIntent = new Intent("com.somerset.android.driverApp.broadcast");
                closeShiftIntent.putExtra("broadcast_intent", "shift_closed");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(closeShiftIntent);

                Intent alertDialog = new Intent(getApplicationContext(), AlertDialogActivity.class);
                alertDialog.putExtra("title", getString(R.string.title_shift_close));
                alertDialog.putExtra("message", getString(R.string.message_shift_close));
                alertDialog.putExtra("button", getString(R.string.title_ok));
                alertDialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(alertDialog);

            } else {
                showNotification(title, notificationBody,payload, getShiftClosePendingIntent(payload));
            }

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the app is in the foreground, first reaches the open screen, then always tells the main
     * screen which booking was unallocated.
     */
    void handleBookingUnallocatedIntent(String title, String notificationBody, String payload) {
        try {
            boolean isAppInForeground = isAppOnForeground();

            if(isAppInForeground) {
                playNotificationSound();

                // The booking id is read before branching because both broadcasts below need it. A
                // missing BookingId throws, and then nothing is shown or sent.
                JSONObject jsonObject = new JSONObject(payload);
                String bookingId = jsonObject.get("BookingId").toString();

                // If a ride-flow screen is active, it is refreshed in place instead of being
                // covered by a dialog.
                if(RideFlowActivity.isActive || FlagDownBookingRideFlowActivity.isActive) {
                    Intent bookingRefresh = new Intent("com.somerset.android.driverApp.broadcast");
                    // This broadcast puts its command under the key "intent", not
                    // "broadcast_intent" as the other broadcasts in this service do.
                    bookingRefresh.putExtra("intent", "refresh_activity");
                    bookingRefresh.putExtra("booking_status", "unallocated");
                    bookingRefresh.putExtra("bookingId", bookingId);
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(bookingRefresh);

                } else {
                    Intent alertDialog = new Intent(getApplicationContext(), AlertDialogActivity.class);
                    alertDialog.putExtra("title", getString(R.string.title_booking_unallocated));
                    alertDialog.putExtra("message", getString(R.string.message_booking_unallocated));
                    alertDialog.putExtra("button", getString(R.string.title_ok));
                    alertDialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(alertDialog);
                }

                // Sent whether or not a ride-flow screen was active. The "action" and "bookingId"
                // extras identify which booking to drop.
                Intent mainActivityRefresh = new Intent("com.somerset.android.driverApp.broadcast");
                mainActivityRefresh.putExtra("broadcast_intent", "main_activity_refresh");
                mainActivityRefresh.putExtra("action", "unallocated");
                mainActivityRefresh.putExtra("bookingId", bookingId);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(mainActivityRefresh);

            } else {
                showNotification(title, notificationBody,payload, getNewBiddingPendingIntent(payload));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs the same way in foreground and background. It plays no sound and posts no notification,
     * and only sends a local broadcast with the action and booking id.
     */
    void handleBiddingUnallocatedIntent(String title, String notificationBody, String payload) {
        try{
            JSONObject jsonObject = new JSONObject(payload);
            String bookingId = jsonObject.get("BookingId").toString();

            // Unlike the other broadcasts here, this intent carries no "broadcast_intent" command,
            // only "action" and "bookingId".
            Intent mainActivityRefresh = new Intent("com.somerset.android.driverApp.broadcast");
            mainActivityRefresh.putExtra("action", "unallocated");
            mainActivityRefresh.putExtra("bookingId", bookingId);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(mainActivityRefresh);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The in-app path only shows a banner toast and plays no sound. The background path posts a
     * notification that opens the app with type NEW_CHAT_MESSAGE.
     */
    void handleChatMessageIntent(String title, String notificationBody, String payload) {
        try {
            boolean isAppInForeground = isAppOnForeground();

            if (isAppInForeground) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        UIStyleUtils.showBannerToast(getApplicationContext(),
                                getString(R.string.notification_new_chat_message));
                    }
                });
            } else {
                showNotification(title, notificationBody, payload, getChatMessagePendingIntent(payload));
            }

        } catch(Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds and posts one high-priority notification on the app channel. The pendingIntent
     * argument may be null, and then the notification has no tap action.
     */
    void showNotification(String title, String notificationBody, String payload, PendingIntent pendingIntent) {
        try {
            // create channel
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                setupChannels();
            } else {
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            }

            // The random id is in the range 0 to 59999. It stays below the foreground id 60000,
            // and separate messages usually get separate ids, so they do not replace each other.
            int notificationId = new Random().nextInt(60000);
            Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // From API 26, sound, vibration and importance come from the channel, so those builder
            // calls only take effect on older versions. The vibrate pattern waits 400 ms and then
            // vibrates for 700 ms.
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, ADMIN_CHANNEL_ID)
                            .setSmallIcon(R.drawable.ic_notifications_launcher)
                            .setContentTitle(title)
                            .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_notifications_launcher))
                            .setContentText(notificationBody)
                            .setAutoCancel(true)
                            .setSound(defaultSound, AudioManager.STREAM_ALARM)
                            .setContentIntent(pendingIntent)
                            .setVibrate(new long[]{400, 700})
                            .setPriority(NotificationCompat.PRIORITY_HIGH)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationBody))
                            .setColor(getResources().getColor(R.color.colorPrimary))
                            .setChannelId(ADMIN_CHANNEL_ID)
                            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

            // Depends on notificationManager having been set by one of the branches above.
            notificationManager.notify(notificationId, notificationBuilder.build());

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Every builder below opens the same activity with FLAG_ONE_SHOT. The platform treats intents
     * that differ only in extras as the same PendingIntent, so each gets a random request code:
     * every notification keeps its own tap target, with its own type and payload.
     */
    private PendingIntent getBookingOfferPendingIntent(String payload) {
        // CLEAR_TOP removes any activities above an existing SplashScreenActivity in the task.
        // That activity receives the raw payload and the server type of the message.
        Intent intent = new Intent(this, SplashScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("payload", payload);
        intent.putExtra("type", "NEW_BOOKING_OFFER");

        pendingIntent = PendingIntent.getActivity(
                this, new Random().nextInt(), intent, PendingIntent.FLAG_ONE_SHOT);

        return pendingIntent;
    }


    /**
     * Tap target for NEW_BOOKING notifications. Apart from the type extra, it is built the same
     * way as the offer intent above.
     */
    private PendingIntent getNewBookingPendingIntent(String payload) {
        Intent intent = new Intent(this, SplashScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("payload", payload);
        intent.putExtra("type", "NEW_BOOKING");

        pendingIntent = PendingIntent.getActivity(
                this, new Random().nextInt(), intent, PendingIntent.FLAG_ONE_SHOT);

        return pendingIntent;
    }


    /**
     * Tap target carrying type NEW_BIDDING. Used by both handleNewBiddingIntent and
     * handleBookingUnallocatedIntent.
     */
    private PendingIntent getNewBiddingPendingIntent(String payload) {
        Intent intent = new Intent(this, SplashScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("payload", payload);
        intent.putExtra("type", "NEW_BIDDING");

        pendingIntent = PendingIntent.getActivity(
                this, new Random().nextInt(), intent, PendingIntent.FLAG_ONE_SHOT);

        return pendingIntent;
    }


    /**
     * Tap target for BOOKING_CHANGED notifications. It carries the booking payload so the app can
     * look the booking up after opening.
     */
    private PendingIntent getBookingChangedPendingIntent(String payload) {
        Intent intent = new Intent(this, SplashScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("payload", payload);
        intent.putExtra("type", "BOOKING_CHANGED");

        pendingIntent = PendingIntent.getActivity(
                this, new Random().nextInt(), intent, PendingIntent.FLAG_ONE_SHOT);

        return pendingIntent;
    }


    /**
     * Tap target for chat notifications. It carries type NEW_CHAT_MESSAGE and the raw payload.
     */
    private PendingIntent getChatMessagePendingIntent(String payload) {
        Intent intent = new Intent(this, SplashScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("payload", payload);
        intent.putExtra("type", "NEW_CHAT_MESSAGE");

        pendingIntent = PendingIntent.getActivity(
                this, new Random().nextInt(), intent, PendingIntent.FLAG_ONE_SHOT);

        return pendingIntent;
    }


    /**
     * Tap target for shift-closed notifications. It carries type SHIFT_CLOSED_ALERT and the
     * payload.
     */
    private PendingIntent getShiftClosePendingIntent(String payload) {
        Intent intent = new Intent(this, SplashScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("payload", payload);
        intent.putExtra("type", "SHIFT_CLOSED_ALERT");

        pendingIntent = PendingIntent.getActivity(
                this, new Random().nextInt(), intent, PendingIntent.FLAG_ONE_SHOT);

        return pendingIntent;
    }

    /**
     * Sets STREAM_MUSIC to its own maximum for the alert and restores the previous level once
     * playback ends. This runs on the main looper because MediaPlayer is created and started there.
     */
    public void playNotificationSound() {
        try {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Reads mContext, so it relies on onHandleIntent having set that field first.
                    final AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                    // The level is saved before it is raised, so both release paths below can put
                    // back the driver's own music volume.
                    final int previousVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    // Flag 0 changes the volume without showing the system volume panel.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                    MediaPlayer mPlayer = MediaPlayer.create(mContext, R.raw.alert);
                    mPlayer.setLooping(false);
                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, previousVolume, 0);
                        }
                    });
                    mPlayer.start();
                    // Releases the player here only if it did not start. A player that starts
                    // playing is released when playback completes.
                    if (!mPlayer.isPlaying()) {
                        mPlayer.release();
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, previousVolume, 0);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onHandleIntent and from showNotification. Creating a channel whose id already
     * exists keeps the user's settings for it, so repeated calls do not reset importance or sound.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void setupChannels() {
        CharSequence adminChannelName = "Driver App";
        String adminChannelDescription = "Android Driver App";

        NotificationChannel adminChannel;
        adminChannel = new NotificationChannel(ADMIN_CHANNEL_ID,
                adminChannelName,
                NotificationManager.IMPORTANCE_HIGH);
        // Sets the notificationManager field as a side effect. On API 26 and up, showNotification
        // relies on this.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        adminChannel.setDescription(adminChannelDescription);
        adminChannel.enableLights(true);
        adminChannel.setLightColor(Color.RED);
        adminChannel.enableVibration(true);
        notificationManager.createNotificationChannel(adminChannel);
    }

    /**
     * The prediction and geocoding callbacks come from CommonPresenter.viewInteract. This service
     * makes no such request, so they do nothing.
     */
    @Override
    public void onGooglePredictionsFailure(String msg) {

    }

    @Override
    public void onSuccessGooglePredictions(GoogleAddressPredictions googleAddressPredictions) {

    }

    @Override
    public void onSuccessGoogleGeoCoding(GooglePlacesGeocoding googleAddressPredictions) {

    }


    /**
     * Asks for page 1 with 50 items over a window from yesterday 00:00 to six days ahead 23:59.
     * For example, run on 2024-03-10 it sends 2024-03-09T00:00:00Z to 2024-03-15T23:59:59Z. The +7
     * is applied after the -1, so the net shift from today is +6 days. The local calendar date is
     * paired with a literal Z suffix, so near midnight the bounds can be offset from UTC.
     */
    void getAllNewJobPools() {
        try{
            String pattern = "yyyy-MM-dd";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.US);

            Calendar c = Calendar.getInstance();

            String currentDate = simpleDateFormat.format(c.getTime());
            // currentDate is only logged. The request bounds come from the shifted dates below.
            Log.i("currentDate",""+currentDate);

            // Calendar.add changes c in place, so the +7 below starts from yesterday.
            c.add(Calendar.DATE, -1);
            String previousDate =simpleDateFormat.format(c.getTime());
            previousDate +=startTime;
            Log.i("previousDate",""+previousDate);

            c.add(Calendar.DATE,7);
            String nextWeekDate = simpleDateFormat.format(c.getTime());
            nextWeekDate +=endTime;
            Log.i("nextWeekDate",""+nextWeekDate);

            // The result is delivered to onSuccessNewBiddingsList, which records the list size as
            // the job-pool count.
            biddingsAPIContract.getAllJobPoolBookings(ApplicationClass.getInstance().getAccessToken(), 1,50, previousDate, nextWeekDate);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onSuccessBiddingsList(List<JobPoolBidding> jobPoolBiddingList) {

    }

    /**
     * Saves the job-pool count only for a non-empty list. A null or empty result leaves the
     * previously stored count as it was, so it is not reset to zero.
     */
    @Override
    public void onSuccessNewBiddingsList(List<JobPoolBidding> jobPoolBiddingList) {

        if (jobPoolBiddingList != null) {

            if (jobPoolBiddingList.size() > 0) {
                mPreferencesRepository.setJobPoolBookingCount(jobPoolBiddingList.size());
            }

        }
    }

    /**
     * The remaining bidding, state and booking callbacks belong to the presenter interfaces. This
     * service does not use their results, so they have empty bodies.
     */
    @Override
    public void onSuccessArchivedList(List<JobPoolBidding> jobPoolBiddingList) {

    }

    @Override
    public void onSuccessBookingAvailableToBid(boolean availableToBid) {

    }

    @Override
    public void onFailureBookingAvailableToBid(String msg) {

    }

    @Override
    public void onSuccessBidOffer() {

    }

    @Override
    public void onFailureBidOffer(String msg) {

    }

    @Override
    public void onSuccessBookingArchived() {

    }

    @Override
    public void onFailureBookingArchive(String msg) {

    }

    @Override
    public void onFailureInitialState() {

    }

    @Override
    public void onFailureAPICall(String msg) {

    }

    @Override
    public void onSuccessInitialState(Response<MobileState> responseData) {

    }

    /**
     * Result of the fetchUpcomingBookings call in handleNewBookingIntent. As with job pools, an
     * empty or null list keeps the old stored count.
     */
    @Override
    public void onSuccessBookingsList(List<BookingsResponse> bookingsResponseList) {
        if (bookingsResponseList != null && bookingsResponseList.size() > 0) {
            mPreferencesRepository.setUpcomingBookingCount(bookingsResponseList.size());
        }
    }

    @Override
    public void onBookingOfferActionSuccess(String msg) {

    }

    @Override
    public void onBookingOfferActionFailure(String msg, String displayMessage) {

    }

    @Override
    public void onCanDriverStart(boolean canDriverStart) {

    }

    @Override
    public void onCanDriverStartError() {

    }

    /**
     * In this service, the only booking-details request is the one in handleBookingChangedIntent.
     * This method copies the fetched fields into the app-wide ride-flow object.
     */
    @Override
    public void onSuccessBookingDetails(final BookingDetails bookingDetails) {
        try {
            // The existing shared object is reused when there is one. Any of its fields not set
            // below keep their previous values.
            if(ApplicationClass.getInstance().getRideFlowDetails() != null) {
                rideFlowDetails = ApplicationClass.getInstance().getRideFlowDetails();
            } else {
                rideFlowDetails = new RideFlowDetails();
            }

            rideFlowDetails.setId(bookingDetails.getId());
            rideFlowDetails.setActualCost(bookingDetails.getActualCost());
            rideFlowDetails.setAsDirected(bookingDetails.getAsDirected());
            rideFlowDetails.setBookedDateTime(bookingDetails.getBookedDateTime());
            rideFlowDetails.setBookingStatus(bookingDetails.getBookingStatus());
            rideFlowDetails.setBookingStops(bookingDetails.getBookingStops());
            rideFlowDetails.setDriverNotes(bookingDetails.getDriverNotes());
            rideFlowDetails.setDriverCommission(bookingDetails.getDriverCommission());
            rideFlowDetails.setEstimatedDistance(bookingDetails.getEstimatedDistance());
            rideFlowDetails.setFlightInfo(bookingDetails.getFlightInfo());
            rideFlowDetails.setImageUrl(bookingDetails.getImageUrl());
            rideFlowDetails.setJobClearDateTime(bookingDetails.getJobClearDateTime());
            rideFlowDetails.setLocalId(bookingDetails.getLocalId());
            rideFlowDetails.setSignatureRequired(bookingDetails.getSignatureRequired());
            rideFlowDetails.setPaymentMethod(bookingDetails.getPaymentMethod());
            rideFlowDetails.setTenantId(bookingDetails.getTenantId());
            rideFlowDetails.setNextStop(bookingDetails.getNextStop());
            rideFlowDetails.setPassengerSignatureImageUrl(bookingDetails.getPassengerSignatureImageUrl());
            rideFlowDetails.setPassenger(bookingDetails.getPassenger());
            rideFlowDetails.setPassengerNotificationPhone(bookingDetails.getPassengerNotificationPhone());
            rideFlowDetails.setFlagDown(bookingDetails.getFlagDown());
            rideFlowDetails.setAdjustments(bookingDetails.getAdjustments());
            rideFlowDetails.setWaitingTotal(bookingDetails.getWaitingTotal());
            rideFlowDetails.setExtras(bookingDetails.getExtras());

            // Written back before the broadcast, so a ride-flow screen that reloads on the refresh
            // reads the merged data.
            ApplicationClass.getInstance().setRideFlowDetails(rideFlowDetails);

            //refresh rideflow screens
            if(RideFlowActivity.isActive || FlagDownBookingRideFlowActivity.isActive) {
                Intent bookingRefresh = new Intent("com.somerset.android.driverApp.broadcast");
                bookingRefresh.putExtra("intent", "refresh_activity");
                bookingRefresh.putExtra("booking_status", "updated");
                bookingRefresh.putExtra("bookingId", rideFlowDetails.getId());
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(bookingRefresh);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getRunningTasks returns only this app's own tasks on current Android versions. The method is
     * true when any of them has the given class as its top activity, with names compared
     * case-insensitively.
     */
    protected Boolean isMainActivityRunning(Class activityClass)
    {
        ActivityManager activityManager = (ActivityManager) getBaseContext().getSystemService(Context.ACTIVITY_SERVICE);

        // Integer.MAX_VALUE asks for all available tasks instead of capping the list.
        for (ActivityManager.RunningTaskInfo task : activityManager.getRunningTasks(Integer.MAX_VALUE))
        {

            if (activityClass.getCanonicalName().equalsIgnoreCase(task.topActivity.getClassName()))
                return true;
        }

        return false;
    }

    @Override
    public void onDriverAcknowledge(String acknowledge) {

    }

    @Override
    public void onSuccessBookingExpenses(ArrayList<BookingExpenses> bookingExpensesArrayList) {

    }

    @Override
    public void onSuccessExpenseTypes(ArrayList<ExpenseTypes> expenseTypesArrayList) {

    }

    @Override
    public void onAddExpense(String addExpense) {

    }

    @Override
    public void onCompleteAsDirectedBooking(String completeAsDirectedBooking) {

    }

    @Override
    public void onBookingStatusSuccess(String bookingStatus) {

    }

    @Override
    public void onBookingStatusFailure(String bookingStatusFailure) {

    }

    @Override
    public void onRatingPassenger(boolean ratingPassenger) {

    }

    @Override
    public void onSignatureUpload(String msg) {

    }


    @Override
    public void onFlagDownBookingCreated(String flagDownBookingCreated) {

    }

    @Override
    public void onFlagDownBookingUpdate(String flagDownBookingUpdate) {

    }

    @Override
    public void onFlagDownBookingCompleted(FlagDownBookingComplete complete) {

    }

    @Override
    public void onFlagDownBookingFailure(String flagDownBookingFailure) {

    }

    /**
     * Counts the app as foreground only when the process named after the package reports
     * foreground importance, which usually means a visible activity. A process kept up only by a
     * foreground service reports a different importance, so the startForeground call in
     * onHandleIntent does not make this true.
     */
    private boolean isAppOnForeground() {
        // Same value as ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND.
        final int IMPORTANCE_FOREGROUND = 100;

        try {
            ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningAppProcessInfo> appProcessesInfoList = activityManager.getRunningAppProcesses();
            // A null list, like any exception below, makes the handlers take the notification
            // path.
            if (appProcessesInfoList == null) {
                return false;
            }

            final String packageName = mContext.getPackageName();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcessesInfoList) {
                // Matching the package name means only the main process is considered. A process
                // with a suffixed name never matches.
                if (appProcess.importance == IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {

                    return true;
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        return false;
    }

}
