package com.caltelin.driverapp.common.utils;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.core.app.NotificationManagerCompat;

import com.caltelin.driverapp.common.activities.GeneralExceptionActivity;
import com.excel.cab9.driversapp.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Shared helpers for connectivity, dates, money amounts and device state.
 */
public class FunctionUtils {

    private static FunctionUtils functionUtils;

    /**
     * Month names in calendar order; the payments screen shows them and getMonthValue turns one
     * back into its two-digit number.
     */
    private static final String[] MONTH_NAMES = {"January", "February", "March", "April", "May",
            "June", "July", "August", "September", "October", "November", "December"};

    /**
     * Format of the expiry that the Token endpoint sends, e.g. "Mon, 03 Jun 2024 10:15:30 GMT".
     */
    private static final String TOKEN_EXPIRY_PATTERN = "EEE, dd MMM yyyy HH:mm:ss 'GMT'";

    private FunctionUtils() {
    }

    public static synchronized FunctionUtils getInstance() {
        if (functionUtils == null) {
            functionUtils = new FunctionUtils();
        }
        return functionUtils;
    }

    /**
     * True when the device has a connected network.
     */
    public static boolean isInternetConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * True when the GPS or the network location provider is switched on.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * "Today" or "Tomorrow" when the date falls on one of those days, otherwise "".
     */
    public static String getTodayOrTomorrow(Date date) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar today = Calendar.getInstance();
        if (isSameDay(day, today)) {
            return "Today";
        }
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        if (isSameDay(day, tomorrow)) {
            return "Tomorrow";
        }
        return "";
    }

    private static boolean isSameDay(Calendar first, Calendar second) {
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * All twelve month names, January first.
     */
    public static List<String> getAllMonths() {
        return new ArrayList<>(Arrays.asList(MONTH_NAMES));
    }

    /**
     * The month names of this year up to and including the current month, January first.
     */
    public static List<String> getPastMonthsOfCurrentYear() {
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH);
        return new ArrayList<>(Arrays.asList(MONTH_NAMES).subList(0, currentMonth + 1));
    }

    /**
     * Groups the whole part in thousands and keeps two decimals, e.g. 1234.5 gives "1,234.50".
     */
    public String addThousandsSeparators(BigDecimal amount) {
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
        return decimalFormat.format(amount);
    }

    /**
     * Minutes from the given UTC time until now; negative for a time still to come. The pattern
     * must match the text, e.g. "yyyy-MM-dd'T'HH:mm:ss'Z'".
     */
    public double calculateTimeDifferenceInMinutes(String dateTime, String pattern) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.UK);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date then = format.parse(dateTime);
            return (System.currentTimeMillis() - then.getTime()) / 60000.0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Formats a duration as hours, minutes and seconds with two digits each, e.g. 5130000 ms gives
     * "01:25:30".
     */
    public String convertMilliSecToHMS(long milliSeconds) {
        long totalSeconds = milliSeconds / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        return String.format(Locale.UK, "%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Rounds half up to two decimals, e.g. 12.5 gives 12.50 and 3.456 gives 3.46.
     */
    public BigDecimal convertToTwoDecimalDigits(double amount) {
        return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * The street address at the given point as one comma-separated line, or "" when the geocoder
     * finds none.
     */
    public String getCompleteAddressString(Context context, double latitude, double longitude) {
        String address = "";
        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address returnedAddress = addresses.get(0);
                StringBuilder addressLines = new StringBuilder();
                for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                    if (i > 0) {
                        addressLines.append(", ");
                    }
                    addressLines.append(returnedAddress.getAddressLine(i));
                }
                address = addressLines.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return address;
    }

    /**
     * Reformats a server time "yyyy-MM-dd'T'HH:mm:ss", in UTC, for display in the device's zone:
     * only the time, e.g. "14:05", when isTimeOnly is true, else date and time, e.g. "05 Mar 2024 14:05".
     */
    public String getDateAndTimeFromTimeStamp(String timeStamp, boolean isTimeOnly) {
        try {
            SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK);
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = utcFormat.parse(timeStamp);
            if (isTimeOnly) {
                return new SimpleDateFormat("HH:mm", Locale.UK).format(date);
            }
            return new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.UK).format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The day of the month with its English ordinal suffix, e.g. 1 gives "1st", 12 gives "12th" and
     * 22 gives "22nd".
     */
    public String getDateStands(int day) {
        if (day >= 11 && day <= 13) {
            return day + "th";
        }
        switch (day % 10) {
            case 1:
                return day + "st";
            case 2:
                return day + "nd";
            case 3:
                return day + "rd";
            default:
                return day + "th";
        }
    }

    /**
     * Full month name of the date, e.g. "January".
     */
    public String getMonthName(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return MONTH_NAMES[calendar.get(Calendar.MONTH)];
    }

    /**
     * Two-digit number of a month name, e.g. "March" gives "03"; "" for an unknown name.
     */
    public String getMonthValue(String monthName) {
        for (int i = 0; i < MONTH_NAMES.length; i++) {
            if (MONTH_NAMES[i].equalsIgnoreCase(monthName)) {
                return String.format(Locale.UK, "%02d", i + 1);
            }
        }
        return "";
    }

    /**
     * Size of the display in pixels as "width,height", e.g. "1080,2340".
     */
    public String getScreenResolution(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels + "," + metrics.heightPixels;
    }

    /**
     * Week of the year that the UTC time falls in, counted the UK way (weeks start on Monday). The
     * pattern must match the text.
     */
    public int getWeekNumber(String pattern, String dateTime) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.UK);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.UK);
            calendar.setTime(format.parse(dateTime));
            return calendar.get(Calendar.WEEK_OF_YEAR);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * True while the system's night mode is on.
     */
    public boolean isDarkModeOn(Context context) {
        int nightModeFlags = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightModeFlags == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * True while a service of the given class of this app is running.
     */
    @SuppressWarnings("deprecation")
    public boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * False when the app's notifications are switched off, or when the app's notification channel
     * has been switched off.
     */
    public boolean isNotificationChannelEnabled(Context context) {
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                NotificationChannel channel = notificationManager.getNotificationChannel(context.getString(R.string.default_notification_channel_id));
                if (channel != null) {
                    return channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
                }
            }
        }
        return true;
    }

    /**
     * True while the stored token expiry, e.g. "Mon, 03 Jun 2024 10:15:30 GMT", is still ahead of
     * now; false when it has passed or cannot be read, so the caller gets a new token.
     */
    public boolean isValidToken(String expires) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(TOKEN_EXPIRY_PATTERN, Locale.UK);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date expiry = format.parse(expires);
            return new Date().before(expiry);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Opens the generic error screen. With newIntentRequired its OK button goes on to the main
     * screen; without, it only closes.
     */
    public void showErrorScreen(Context context, boolean newIntentRequired) {
        Intent intent = new Intent(context, GeneralExceptionActivity.class);
        intent.putExtra("newIntentRequired", newIntentRequired);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
