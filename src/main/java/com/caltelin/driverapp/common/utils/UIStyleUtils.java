/*
 * Supplies the app's shared UI helpers: fonts loaded from bundled asset files, activity transition
 * animations, alert and custom dialogs, styled toasts, pinning the font scale, status and
 * navigation bar styling by the stored theme, and a progress overlay that blocks touches. Most
 * helpers are static and keep no state. Bar styling and the progress overlay are instance methods
 * reached through getInstance, and the overlay's show and hide share the progressView field, so
 * both must be called on the same instance and in that order. Dialog results go back through the
 * alertDialogCallbacks and contactPassengerDialogCallbacks interfaces, whose abstract adapter
 * classes supply empty defaults. The dialog, toast and window helpers catch any exception and
 * print its stack trace instead of throwing it.
 */
package com.caltelin.driverapp.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.caltelin.ApplicationClass;
import com.excel.cab9.driversapp.R;

public class UIStyleUtils {

    /**
     * Holds the single shared instance, created lazily by getInstance; it is public, so other code
     * can also read or replace it directly.
     */
    public static UIStyleUtils uiStyleUtils;

    private UIStyleUtils() {}

    /**
     * Synchronized so that two threads making the first call at once still create only one
     * instance; every later call returns that same object.
     */
    public static synchronized UIStyleUtils getInstance() {
        if (null == uiStyleUtils) {
            uiStyleUtils = new UIStyleUtils();
        }
        return uiStyleUtils;
    }

    /**
     * Each font helper reads the TTF file from the assets folder and builds a new Typeface on
     * every call, so callers that use a font repeatedly should keep the returned object.
     */
    public static Typeface setSemiBoldFontType(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/sf_pro_display_semibold.ttf");
    }

    public static Typeface setMediumFontType(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/sf_pro_display_medium.ttf");
    }

    public static Typeface setRegularFontType(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/sf_pro_display_regular.ttf");
    }

    public static Typeface setBoldFontType(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/sf_pro_display_bold.ttf");
    }

    public static Typeface setRobotoMediumFontType(Context context) {
        return Typeface.createFromAsset(context.getAssets(),"fonts/roboto_medium.ttf");
    }

    /**
     * overridePendingTransition takes the incoming activity's animation first and the outgoing one
     * second, and it only applies when called right after startActivity or finish.
     */
    public static void animateEntryPageTransition(Activity context) {
        context.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * Passes the exit resource as the incoming animation and the enter resource as the outgoing
     * one, so these two resources are meant to be read in reverse order.
     */
    public static void animateExitPageTransition(Activity context) {
        context.overridePendingTransition(R.anim.exit, R.anim.enter);

    }

    /**
     * An empty message, negative label or title leaves that part out of the dialog. The dialog
     * cannot be cancelled, so only its buttons close it. The positive button finishes the activity
     * when finishCurrentActivity is true, which requires that context is an Activity.
     */
    public static void showAlertDialog(Context context, String title, String message, String positiveTitle, String negativeTitle, boolean finishCurrentActivity) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            if(!message.equals("")){
                builder.setMessage(message);
            }

            builder.setCancelable(false).setPositiveButton(positiveTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    if (finishCurrentActivity) {
                        ((Activity) context).finish();
                    }
                }
            });
            if(!negativeTitle.equals("")){
                builder.setNegativeButton(negativeTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
            }

            // The title is set on the created dialog rather than on the builder, and only when it
            // is non-empty.
            AlertDialog alert = builder.create();

            if(!title.equals("")){
                alert.setTitle(title);
            }
            // getButton only returns the buttons once the dialog has been shown, which is why the
            // colors are applied after show.
            alert.show();

            Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
            Button negativeButton = alert.getButton(AlertDialog.BUTTON_NEGATIVE);

            positiveButton.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            negativeButton.setTextColor(context.getResources().getColor(R.color.negative_btn_red));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like showAlertDialog but reports clicks to the callbacks instead of finishing the
     * activity. The positive button calls onAgreed and the negative button calls onCanceled;
     * onDenied is never called here.
     */
    public static void showActionAlertDialog(Context context, String title, String message, String positiveTitle, String negativeTitle,alertDialogCallbacks alertDialogCallbacks) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            if(!message.equals("")){
                builder.setMessage(message);
            }
            builder.setCancelable(false).setPositiveButton(positiveTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // The dialog is closed before onAgreed runs, so the callback sees it already
                    // dismissed.
                    dialog.cancel();
                    alertDialogCallbacks.onAgreed();
                }
            });

            if(!negativeTitle.equals("")){
                builder.setNegativeButton(negativeTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        alertDialogCallbacks.onCanceled();
                    }
                });
            }

            AlertDialog alert = builder.create();
            if(!title.equals("")){
                alert.setTitle(title);
            }
            alert.show();

            Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
            Button negativeButton = alert.getButton(AlertDialog.BUTTON_NEGATIVE);

            // Hide the negative button when no label was given for it
            if(negativeButton.getText().toString().equals("")){

                negativeButton.setVisibility(View.GONE);

            }

            String positiveBtnText = positiveButton.getText().toString().toLowerCase();
            String negativeBtnText = negativeButton.getText().toString().toLowerCase();

            positiveButton.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            negativeButton.setTextColor(context.getResources().getColor(R.color.negative_btn_red));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike showActionAlertDialog, the title and message are always set on the builder, even when
     * they are empty strings. The callbacks are wired the same way: positive calls onAgreed,
     * negative calls onCanceled.
     */
    public static void showNotificationsAlertDialog(Context context, String title, String message, String positiveTitle, String negativeTitle,alertDialogCallbacks alertDialogCallbacks) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            builder.setTitle(title);
            builder.setMessage(message);

            builder.setCancelable(false).setPositiveButton(positiveTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    alertDialogCallbacks.onAgreed();
                }
            });

            if(!negativeTitle.equals("")){
                builder.setNegativeButton(negativeTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        alertDialogCallbacks.onCanceled();
                    }
                });
            }

            AlertDialog alert = builder.create();
            // A non-empty title is applied a second time on the created dialog; an empty title
            // keeps whatever the builder set.
            if(!title.equals("")){
                alert.setTitle(title);
            }
            alert.show();

            Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
            Button negativeButton = alert.getButton(AlertDialog.BUTTON_NEGATIVE);

            if(negativeButton.getText().toString().equals("")){

                negativeButton.setVisibility(View.GONE);

            }

            String positiveBtnText = positiveButton.getText().toString().toLowerCase();
            String negativeBtnText = negativeButton.getText().toString().toLowerCase();

            positiveButton.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            negativeButton.setTextColor(context.getResources().getColor(R.color.negative_btn_red));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a custom layout with call, message and cancel actions. Call reports onAgreed("call"),
     * message reports onAgreed("message") and cancel reports onCanceled. Each action dismisses the
     * dialog first. The Dialog keeps its default cancelable setting, so Back can close it without
     * any callback.
     */
    public static void showCallAlertDialog(Context context, String message,Typeface customFontType,contactPassengerDialogActionCallBacks alertDialogCallbacks) {
        try {
            final Dialog alertDialog = new Dialog(context);
            // requestWindowFeature has to come before setContentView, because Android rejects
            // window feature requests once content has been added.
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setContentView(R.layout.call_function_alert_dialog);

            // A transparent window background lets the layout's own shapes show, instead of the
            // default dialog frame.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            RelativeLayout callViewLayout =  alertDialog.findViewById(R.id.btnCall);
            RelativeLayout messageViewLayout =  alertDialog.findViewById(R.id.btnMessage);
            Button cancelButton = alertDialog.findViewById(R.id.btnCancel);

            TextView callTextView = alertDialog.findViewById(R.id.txtCall);
            TextView messageTextView = alertDialog.findViewById(R.id.txtMessage);
            // The message text goes into the txtCall view; txtMessage keeps its layout text and
            // only gets the font.
            callTextView.setText(message);
            callTextView.setTypeface(customFontType);
            messageTextView.setTypeface(customFontType);

            callViewLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    alertDialogCallbacks.onAgreed("call");
                }
            });

            messageViewLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    alertDialogCallbacks.onAgreed("message");
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    alertDialogCallbacks.onCanceled();
                }
            });

            alertDialog.show();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the shared toast layout, gives it the primary color background and the medium font,
     * and shows it across the full width at the top of the screen for the long duration.
     */
    public static void showBannerToast(Context context, String toastMsg) {
        try {

            LayoutInflater inflater = LayoutInflater.from(context);
            View custom_view = inflater.inflate(R.layout.custom_toast_layout, null);

            View toastLayout = custom_view.findViewById(R.id.toast_layout);
            toastLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));

            TextView toastMessage = custom_view.findViewById(R.id.toast_msg);
            toastMessage.setText(toastMsg);
            // The font is loaded from assets again on every toast.
            toastMessage.setTypeface(UIStyleUtils.setMediumFontType(context));

            Toast mToast = new Toast(context);
            // FILL_HORIZONTAL stretches the toast to the screen width, and TOP with zero offsets
            // pins it to the top edge.
            mToast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, 0);
            mToast.setView(custom_view);
            mToast.setDuration(Toast.LENGTH_LONG);
            mToast.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as showBannerToast except that the toast sits at the bottom edge and uses the short
     * duration.
     */
    public static void showShortLengthToast(Context context, String toastMsg) {
        try {

            LayoutInflater inflater = LayoutInflater.from(context);
            View custom_view = inflater.inflate(R.layout.custom_toast_layout, null);

            View toastLayout = custom_view.findViewById(R.id.toast_layout);
            toastLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));

            TextView toastMessage = custom_view.findViewById(R.id.toast_msg);
            toastMessage.setText(toastMsg);
            toastMessage.setTypeface(UIStyleUtils.setMediumFontType(context));

            Toast mToast = new Toast(context);
            mToast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, 0);
            mToast.setView(custom_view);
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forces the font scale to 1 so the user's system text-size setting does not enlarge sp text.
     * For example, with density 2.75 and a user scale of 1.3, 14sp would be 14 × 2.75 × 1.3 =
     * 50.05px; after this it becomes 14 × 2.75 = 38.5px. The passed configuration is changed in
     * place, and nothing happens when the scale is already 1.
     */
    public static void adjustFontScale(Context context, Configuration configuration) {
        try {
            if (configuration.fontScale != 1) {
                configuration.fontScale = (float) 1;
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                // Fills the metrics object with the current display values before scaledDensity is
                // overridden, so only the text scaling differs from the real display.
                wm.getDefaultDisplay().getMetrics(metrics);
                // scaledDensity is the factor Android uses to turn sp into pixels; setting it to
                // fontScale × density with fontScale 1 makes sp equal to dp.
                metrics.scaledDensity = configuration.fontScale * metrics.density;
                context.getResources().updateConfiguration(configuration, metrics);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Styles the bars from the stored "app_theme" preference. An empty value or "light" gives
     * transparent bars with dark status icons, "dark" gives bars colored rgb_34_34_34, and "auto"
     * picks one of these two by FunctionUtils.isDarkModeOn. Any other value leaves the window
     * unchanged. The preference is read again for each comparison.
     */
    public void transparentStatusAndNavigation(Activity activity) {
        if(activity !=null){
            try {
                if(ApplicationClass.getInstance().getSharedPrefsInstance(activity).getStringValue("app_theme").equals("") || ApplicationClass.getInstance().getSharedPrefsInstance(activity).getStringValue("app_theme").equals("light")) {
                    // On API 19 and 20 the bars can only be made see-through with the translucent
                    // flags. From API 21 those flags are cleared below, because setStatusBarColor
                    // and setNavigationBarColor only take effect when they are not set.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, true, activity);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // These layout flags let content draw behind the status and navigation
                        // bars.
                        activity.getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, false, activity);
                        // A color of 0 is fully transparent black, so the content drawn behind the
                        // bars shows through.
                        activity.getWindow().setStatusBarColor(0);
                        activity.getWindow().setNavigationBarColor(0);
                    }
                    // setSystemUiVisibility replaces the whole flag mask instead of adding to it,
                    // so after this call only SYSTEM_UI_FLAG_LIGHT_STATUS_BAR is set. That flag
                    // makes the status icons dark from API 23.
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
                else if (ApplicationClass.getInstance().getSharedPrefsInstance(activity).getStringValue("app_theme").equals("dark")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, true, activity);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        activity.getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, false, activity);
                        activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.rgb_34_34_34));
                        activity.getWindow().setNavigationBarColor(activity.getResources().getColor(R.color.rgb_34_34_34));
                    }
                    // Replaces the mask with LAYOUT_STABLE alone, which leaves the light status
                    // bar flag unset, so the icons stay light over the dark bar.
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                }
                else if (ApplicationClass.getInstance().getSharedPrefsInstance(activity).getStringValue("app_theme").equals("auto")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, true, activity);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        activity.getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, false, activity);
                        // The choice is made once, at call time, from the activity's current
                        // configuration.
                        if(FunctionUtils.getInstance().isDarkModeOn(activity)){
                            activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.rgb_34_34_34));
                            activity.getWindow().setNavigationBarColor(activity.getResources().getColor(R.color.rgb_34_34_34));
                            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                        }else {
                            activity.getWindow().setStatusBarColor(0);
                            activity.getWindow().setNavigationBarColor(0);
                            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        }
                    }

                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Sets or clears bits in the window's layout flags and writes them back. For example, flags
     * 0b0110 with bits 0b0100 and on false gives 0b0110 & ~0b0100 = 0b0010. The change only takes
     * effect through setAttributes.
     */
    private void setWindowFlag(final int bits, boolean on, Activity activity) {
        try {
            Window win = activity.getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            if (on) {
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            win.setAttributes(winParams);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Holds only the most recently inflated overlay. Calling showProgressingView twice loses the
     * first view's reference, so hideProgressingView removes only the second.
     */
    ViewGroup progressView;
    public  void showProgressingView(Activity context) {
        if(context !=null){
            try {
                // Inflated with a null parent, so the root layout params from the XML are ignored
                // and addView supplies default params.
                progressView = (ViewGroup) context.getLayoutInflater().inflate(R.layout.progress_bar_layout, null);
                // getRootView reaches the window's decor view, so the overlay is stacked above the
                // whole activity content.
                ViewGroup rootView = (ViewGroup) context.findViewById(android.R.id.content).getRootView();
                // The touch block set next stays in place until hideProgressingView clears it on
                // this same instance.
                rootView.addView(progressView);
                // Block touches on the window while the progress view is shown
                context.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Removes the tracked overlay from the decor view and clears FLAG_NOT_TOUCHABLE so the window
     * accepts touches again; both steps assume showProgressingView ran earlier on the same
     * instance.
     */
    public void hideProgressingView(Activity context) {
        if(context !=null){
            try {
                ViewGroup rootView = (ViewGroup) context.findViewById(android.R.id.content).getRootView();
                rootView.removeView(progressView);
                context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Callback contract for showCallAlertDialog: onAgreed receives "call" or "message" and
     * onCanceled comes from the cancel button. onDenied is not called anywhere in this class.
     */
    public interface contactPassengerDialogCallbacks {

        void onAgreed(String contactType);

        void onCanceled();

        void onDenied();
    }

    /**
     * Adapter with empty bodies, so callers override only the callbacks they need;
     * showCallAlertDialog takes this type rather than the interface.
     */
    public abstract static class contactPassengerDialogActionCallBacks implements contactPassengerDialogCallbacks {

        @Override
        public void onAgreed(String contactType) {

        }

        @Override
        public void onCanceled() {

        }

        @Override
        public void onDenied() {

        }
    }

    /**
     * Callback contract for showActionAlertDialog and showNotificationsAlertDialog: the positive
     * button calls onAgreed and the negative button calls onCanceled. onDenied is not called by
     * these dialogs.
     */
    public interface alertDialogCallbacks {

        void onAgreed();

        void onCanceled();

        void onDenied();
    }

    /**
     * Empty default implementation, so a caller can override just onAgreed or onCanceled when
     * passing callbacks to the alert dialogs.
     */
    public abstract static class DialogActionCallBacks implements alertDialogCallbacks {

        @Override
        public void onAgreed() {

        }

        @Override
        public void onCanceled() {

        }

        @Override
        public void onDenied() {

        }
    }
}
