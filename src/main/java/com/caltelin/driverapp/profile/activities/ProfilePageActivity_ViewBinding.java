/*
 * Sets and clears the twenty-one view fields that ProfilePageActivity declares with @BindView. The
 * one-argument constructor searches the activity's decor view, so the layout must already be set.
 * Each findRequiredViewAsType call throws when the id is absent or the view has another type, and
 * the quoted field name goes into that error. unbind takes the target, nulls the stored reference
 * first and then every field, so a second unbind throws IllegalStateException.
 */
package com.caltelin.driverapp.profile.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.excel.cab9.driversapp.R;

public class ProfilePageActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are set. It is null after unbind has run, which is how a repeated
   * unbind is detected.
   */
  private ProfilePageActivity target;

  public ProfilePageActivity_ViewBinding(ProfilePageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProfilePageActivity_ViewBinding(ProfilePageActivity target, View source) {
    this.target = target;

    // Every id must exist in the layout being searched. A missing view stops binding with an
    // exception, so fields assigned before it are set and the later ones stay null.
    target.lblProfile = Utils.findRequiredViewAsType(source, R.id.lbl_profile, "field 'lblProfile'", TextView.class);
    target.navigationImg = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'navigationImg'", ImageView.class);
    target.txtUserName = Utils.findRequiredViewAsType(source, R.id.txt_userName, "field 'txtUserName'", TextView.class);
    target.txtVehicleId = Utils.findRequiredViewAsType(source, R.id.txt_vehicleId, "field 'txtVehicleId'", TextView.class);
    target.imageViewAvatar = Utils.findRequiredViewAsType(source, R.id.imageView_avatar, "field 'imageViewAvatar'", ImageView.class);
    target.labelInformation = Utils.findRequiredViewAsType(source, R.id.label_information, "field 'labelInformation'", TextView.class);
    target.personalInfoImg = Utils.findRequiredViewAsType(source, R.id.personal_info_img, "field 'personalInfoImg'", ImageView.class);
    target.txtPersonalInfo = Utils.findRequiredViewAsType(source, R.id.txt_personal_info, "field 'txtPersonalInfo'", TextView.class);
    target.accountInfoImg = Utils.findRequiredViewAsType(source, R.id.account_info_img, "field 'accountInfoImg'", ImageView.class);
    target.txtAccountInfo = Utils.findRequiredViewAsType(source, R.id.txt_account_info, "field 'txtAccountInfo'", TextView.class);
    target.cardImg = Utils.findRequiredViewAsType(source, R.id.card_img, "field 'cardImg'", ImageView.class);
    target.txtCardsInfo = Utils.findRequiredViewAsType(source, R.id.txt_cards_info, "field 'txtCardsInfo'", TextView.class);
    target.infoCardView = Utils.findRequiredViewAsType(source, R.id.info_card_view, "field 'infoCardView'", CardView.class);
    target.aboutImg = Utils.findRequiredViewAsType(source, R.id.about_img, "field 'aboutImg'", ImageView.class);
    target.txtAbout = Utils.findRequiredViewAsType(source, R.id.txt_about, "field 'txtAbout'", TextView.class);
    // textProfileImage holds the letter badge used when the profile has no image URL, and
    // imageViewAvatar receives the Picasso image.
    target.textProfileImage = Utils.findRequiredViewAsType(source, R.id.textView_profileImg, "field 'textProfileImage'", TextView.class);
    target.basicInfoLayout = Utils.findRequiredViewAsType(source, R.id.basic_info_layout, "field 'basicInfoLayout'", RelativeLayout.class);
    // The four row layouts bound here get their click listeners in
    // ProfilePageActivity.clickListeners, so binding has to happen before that method runs.
    target.personalInfoLayout = Utils.findRequiredViewAsType(source, R.id.personal_info_layout, "field 'personalInfoLayout'", RelativeLayout.class);
    target.accountInfoLayout = Utils.findRequiredViewAsType(source, R.id.account_info_layout, "field 'accountInfoLayout'", RelativeLayout.class);
    target.cardsInfoLayout = Utils.findRequiredViewAsType(source, R.id.cards_info_layout, "field 'cardsInfoLayout'", RelativeLayout.class);
    target.aboutLayout = Utils.findRequiredViewAsType(source, R.id.about_layout, "field 'aboutLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ProfilePageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the views be released with the activity. A callback that
    // touches them afterwards gets a NullPointerException, which the profile callbacks catch and
    // print.
    target.lblProfile = null;
    target.navigationImg = null;
    target.txtUserName = null;
    target.txtVehicleId = null;
    target.imageViewAvatar = null;
    target.labelInformation = null;
    target.personalInfoImg = null;
    target.txtPersonalInfo = null;
    target.accountInfoImg = null;
    target.txtAccountInfo = null;
    target.cardImg = null;
    target.txtCardsInfo = null;
    target.infoCardView = null;
    target.aboutImg = null;
    target.txtAbout = null;
    target.textProfileImage = null;
    target.basicInfoLayout = null;
    target.personalInfoLayout = null;
    target.accountInfoLayout = null;
    target.cardsInfoLayout = null;
    target.aboutLayout = null;
  }
}
