/*
 * Butter Knife binding for HomeFragment: the constructor looks up each view the fragment uses
 * inside the given root view and writes it into the fragment's fields, and unbind clears those
 * same fields again. The fragment reference is the object's only state, so one binding instance
 * covers a single bind and unbind cycle. Construction must come after the fragment's layout is
 * inflated, since every lookup needs its view to be present in source. Unbind belongs where the
 * view is torn down, so the fragment stops holding views it no longer shows.
 */
package com.caltelin.driverapp.common.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; once it is null, the binding is spent.
   */
  private HomeFragment target;

  /**
   * source must be the inflated root that contains every id below. findRequiredViewAsType throws
   * an exception naming the quoted field when a view is absent or has another type. A layout
   * change that drops or retypes one of these views therefore fails here at bind time rather than
   * later when the field is used.
   */
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    target.chronometer = Utils.findRequiredViewAsType(source, R.id.chronometer, "field 'chronometer'", Chronometer.class);
    // The binding only assigns the MapView reference and does not create the map or forward any
    // lifecycle events to it.
    target.mapView = Utils.findRequiredViewAsType(source, com.excel.cab9.driversapp.R.id.map, "field 'mapView'", MapView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, com.excel.cab9.driversapp.R.id.map_view_layout, "field 'rootLayout'", RelativeLayout.class);
    target.chatImg = Utils.findRequiredViewAsType(source, com.excel.cab9.driversapp.R.id.chat_img, "field 'chatImg'", ImageView.class);
    target.chronometerStatusImg = Utils.findRequiredViewAsType(source, com.excel.cab9.driversapp.R.id.status_symbol_img, "field 'chronometerStatusImg'", ImageView.class);
    target.profileImg = Utils.findRequiredViewAsType(source, com.excel.cab9.driversapp.R.id.imageView_avatar, "field 'profileImg'", ImageView.class);
    target.btnFlagDown = Utils.findRequiredViewAsType(source, com.excel.cab9.driversapp.R.id.btn_flagDown, "field 'btnFlagDown'", Button.class);
    target.textViewStart = Utils.findRequiredViewAsType(source, com.excel.cab9.driversapp.R.id.textView_start, "field 'textViewStart'", TextView.class);
    target.textViewNoLocation = Utils.findRequiredViewAsType(source, com.excel.cab9.driversapp.R.id.text_no_location, "field 'textViewNoLocation'", TextView.class);
    target.imgRecenter = Utils.findRequiredViewAsType(source, com.excel.cab9.driversapp.R.id.img_recenter, "field 'imgRecenter'", ImageView.class);
    target.imgBackFromNotification = Utils.findRequiredViewAsType(source, com.excel.cab9.driversapp.R.id.img_back_from_notification, "field 'imgBackFromNotification'", ImageView.class);
    target.chronometerLayout = Utils.findRequiredViewAsType(source, com.excel.cab9.driversapp.R.id.chronometer_layout, "field 'chronometerLayout'", LinearLayout.class);
    target.textProfileImage = Utils.findRequiredViewAsType(source, com.excel.cab9.driversapp.R.id.textView_profileImg, "field 'textProfileImage'", TextView.class);
    target.txtNoInternet = Utils.findRequiredViewAsType(source, com.excel.cab9.driversapp.R.id.txt_no_internet_msg, "field 'txtNoInternet'", TextView.class);
    target.noGPSLayout = Utils.findRequiredViewAsType(source, com.excel.cab9.driversapp.R.id.no_gps_layout, "field 'noGPSLayout'", RelativeLayout.class);
    target.notificationsOffLayout = Utils.findRequiredViewAsType(source, com.excel.cab9.driversapp.R.id.notifications_off_layout, "field 'notificationsOffLayout'", RelativeLayout.class);
    target.textNotificationsOff = Utils.findRequiredViewAsType(source, com.excel.cab9.driversapp.R.id.text_notifications_off, "field 'textNotificationsOff'", TextView.class);
    target.textNotificationsOffDescription = Utils.findRequiredViewAsType(source, com.excel.cab9.driversapp.R.id.text_notifications_off_description, "field 'textNotificationsOffDescription'", TextView.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, com.excel.cab9.driversapp.R.id.content_layout, "field 'contentLayout'", RelativeLayout.class);
    target.noInternetLayout = Utils.findRequiredViewAsType(source, com.excel.cab9.driversapp.R.id.no_internet_layout, "field 'noInternetLayout'", RelativeLayout.class);
    target.btnLocationSettings = Utils.findRequiredViewAsType(source, com.excel.cab9.driversapp.R.id.btnSettings, "field 'btnLocationSettings'", Button.class);
    target.btnNotifySettings = Utils.findRequiredViewAsType(source, com.excel.cab9.driversapp.R.id.btnNotifySettings, "field 'btnNotifySettings'", Button.class);
    target.txtSocketStatus = Utils.findRequiredViewAsType(source, com.excel.cab9.driversapp.R.id.txt_status, "field 'txtSocketStatus'", TextView.class);
    target.txtLocationData = Utils.findRequiredViewAsType(source, com.excel.cab9.driversapp.R.id.txt_location_data, "field 'txtLocationData'", TextView.class);
    target.txtLastShiftStatusReceived = Utils.findRequiredViewAsType(source, com.excel.cab9.driversapp.R.id.txt_last_shift_status, "field 'txtLastShiftStatusReceived'", TextView.class);
    target.statusIndicatorLayout = Utils.findRequiredViewAsType(source, com.excel.cab9.driversapp.R.id.status_indicator_layout, "field 'statusIndicatorLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Reading the field into a local first lets the null check and the clearing work on one
    // snapshot.
    HomeFragment target = this.target;
    // A second unbind call arrives here with target already null and fails instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this binding drops its own reference to the fragment.
    this.target = null;

    // Each field set by the constructor is nulled here. A view added to the constructor needs a
    // matching line in this list, or the fragment keeps that view after unbinding.
    target.chronometer = null;
    target.mapView = null;
    target.rootLayout = null;
    target.chatImg = null;
    target.chronometerStatusImg = null;
    target.profileImg = null;
    target.btnFlagDown = null;
    target.textViewStart = null;
    target.textViewNoLocation = null;
    target.imgRecenter = null;
    target.imgBackFromNotification = null;
    target.chronometerLayout = null;
    target.textProfileImage = null;
    target.txtNoInternet = null;
    target.noGPSLayout = null;
    target.notificationsOffLayout = null;
    target.textNotificationsOff = null;
    target.textNotificationsOffDescription = null;
    target.contentLayout = null;
    target.noInternetLayout = null;
    target.btnLocationSettings = null;
    target.btnNotifySettings = null;
    target.txtSocketStatus = null;
    target.txtLocationData = null;
    target.txtLastShiftStatusReceived = null;
    target.statusIndicatorLayout = null;
  }
}
