/*
 * Shows the signed-in driver's profile header and a menu of profile sections. onCreate binds the
 * views and wires the back arrow, then init applies fonts and reads the stored login response to
 * get an access token. init also shows a progress view and asks ProfileAPIPresenter for the driver
 * profile. The presenter answers through onSuccessDriverProfile or onFailureDriverProfile, and
 * both hide the progress view and fill the header. Menu rows open ProfileDetailsActivity with an
 * "intent" extra naming the section, or open WebViewActivity for the about page.
 */
package com.caltelin.driverapp.profile.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.auth.models.LoginResponse;
import com.caltelin.driverapp.common.activities.WebViewActivity;
import com.caltelin.driverapp.common.utils.CircleTransform;
import com.caltelin.driverapp.common.utils.SharedPreferencesRepository;
import com.caltelin.driverapp.common.utils.UIStyleUtils;
import com.caltelin.driverapp.profile.contract.ProfileAPIContract;
import com.caltelin.driverapp.profile.models.DriverProfile;
import com.caltelin.driverapp.profile.models.DriverVehicle;
import com.caltelin.driverapp.profile.models.PaymentCardsResponse;
import com.caltelin.driverapp.profile.presenter.ProfileAPIPresenter;
import com.excel.cab9.driversapp.R;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ProfilePageActivity extends AppCompatActivity implements ProfileAPIPresenter.ViewInteract {

    @BindView(R.id.lbl_profile)
    TextView lblProfile;
    @BindView(R.id.img_back)
    ImageView navigationImg;
    @BindView(R.id.txt_userName)
    TextView txtUserName;
    @BindView(R.id.txt_vehicleId)
    TextView txtVehicleId;
    @BindView(R.id.imageView_avatar)
    ImageView imageViewAvatar;
    @BindView(R.id.label_information)
    TextView labelInformation;
    @BindView(R.id.personal_info_img)
    ImageView personalInfoImg;
    @BindView(R.id.txt_personal_info)
    TextView txtPersonalInfo;
    @BindView(R.id.account_info_img)
    ImageView accountInfoImg;
    @BindView(R.id.txt_account_info)
    TextView txtAccountInfo;
    @BindView(R.id.card_img)
    ImageView cardImg;
    @BindView(R.id.txt_cards_info)
    TextView txtCardsInfo;
    @BindView(R.id.info_card_view)
    CardView infoCardView;
    @BindView(R.id.about_img)
    ImageView aboutImg;
    @BindView(R.id.txt_about)
    TextView txtAbout;
    @BindView(R.id.textView_profileImg)
    TextView textProfileImage;
    @BindView(R.id.basic_info_layout)
    RelativeLayout basicInfoLayout;
    @BindView(R.id.personal_info_layout)
    RelativeLayout personalInfoLayout;
    @BindView(R.id.account_info_layout)
    RelativeLayout accountInfoLayout;
    @BindView(R.id.cards_info_layout)
    RelativeLayout cardsInfoLayout;
    @BindView(R.id.about_layout)
    RelativeLayout aboutLayout;


    /**
     * Three font weights loaded once in init and shared across the labels.
     */
    Typeface semiBoldTypeFace, regTypeFace, mediumTypeFace;

    //Api integration
    ProfileAPIContract profileAPIContract;
    /**
     * Token and parsed login data are kept from init. The token goes into the profile request, and
     * the login name supplies the avatar letter in both callbacks.
     */
    String accessToken;
    Gson gson;
    SharedPreferencesRepository mPreferencesRepository;
    LoginResponse loginResponseData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        ButterKnife.bind(this);
        ApplicationClass.getInstance().getUtilsClassInstance().transparentStatusAndNavigation(this);
        navigationImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Replaces the default closing transition with the R.anim.exit and R.anim.enter
                // animations; it is called right after finish so that it applies to this close.
                overridePendingTransition(R.anim.exit, R.anim.enter);
            }
        });
        init();
        clickListeners();
    }

    void init(){
        regTypeFace = UIStyleUtils.setRegularFontType(this);
        mediumTypeFace = UIStyleUtils.setMediumFontType(this);
        semiBoldTypeFace = UIStyleUtils.setSemiBoldFontType(this);
        lblProfile.setTypeface(semiBoldTypeFace);
        txtUserName.setTypeface(semiBoldTypeFace);
        txtVehicleId.setTypeface(regTypeFace);
        labelInformation.setTypeface(regTypeFace);
        txtPersonalInfo.setTypeface(mediumTypeFace);
        txtAccountInfo.setTypeface(mediumTypeFace);
        txtCardsInfo.setTypeface(mediumTypeFace);
        txtAbout.setTypeface(mediumTypeFace);

        //api
        mPreferencesRepository = ApplicationClass.getInstance().getSharedPrefsInstance(this);
        gson = new Gson();
        // The login response is stored as a JSON string under "login_response". It must be saved
        // before this screen opens, because init reads the access token from the parsed object
        // without a null check.
        String profileData = mPreferencesRepository.getStringValue("login_response");
        loginResponseData = gson.fromJson(profileData, LoginResponse.class);
        accessToken = loginResponseData.getAccessToken();
        // The progress view stays up until one of the two driver profile callbacks hides it.
        UIStyleUtils.getInstance().showProgressingView(this);
        // The activity implements ProfileAPIPresenter.ViewInteract, and the result of this request
        // comes back through the methods below.
        profileAPIContract = new ProfileAPIPresenter(this, this);
        profileAPIContract.getDriverProfile(accessToken);
    }

    void clickListeners(){
        personalInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfilePageActivity.this, ProfileDetailsActivity.class);
                // These "intent" values are the keys ProfileDetailsActivity.init checks to pick
                // its fragment; changing one on only one side leaves that detail screen empty.
                intent.putExtra("intent","personal_info");
                startActivity(intent);
            }
        });
        accountInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfilePageActivity.this, ProfileDetailsActivity.class);
                intent.putExtra("intent","account_info");
                startActivity(intent);
            }
        });
        cardsInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfilePageActivity.this, ProfileDetailsActivity.class);
                intent.putExtra("intent","cards_info");
                startActivity(intent);
            }
        });
        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfilePageActivity.this, WebViewActivity.class);
                intent.putExtra("intent","about");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onSuccessDriverProfile(DriverProfile driverProfile) {
        try{
            UIStyleUtils.getInstance().hideProgressingView(this);
            // For example, first name "Ann" and surname "Lee" show as "Ann Lee", and the call sign
            // fills the line below.
            txtUserName.setText(driverProfile.getFirstname() + " " + driverProfile.getSurname());
            txtVehicleId.setText(driverProfile.getCallsign());
            // A non-null, non-empty image URL hides the letter badge and shows the avatar, which
            // Picasso loads and crops through CircleTransform. Otherwise the badge shows the first
            // character of the login name, such as "S" for "Sam".
            if (driverProfile.getImageUrl() != null && !driverProfile.getImageUrl().equals("")){
                textProfileImage.setVisibility(View.GONE);
                imageViewAvatar.setVisibility(View.VISIBLE);
                Picasso.with(this).load(driverProfile.getImageUrl()).transform(new CircleTransform()).into(imageViewAvatar);
            } else {
                String name = String.valueOf(loginResponseData.getName().charAt(0));
                textProfileImage.setVisibility(View.VISIBLE);
                textProfileImage.setText(name);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onFailureDriverProfile(String error) {
        try{
            UIStyleUtils.getInstance().hideProgressingView(this);
            // On failure the error text is shown as a banner, and the header still gets the letter
            // badge from the stored login name.
            UIStyleUtils.showBannerToast(this, error);
            String name = String.valueOf(loginResponseData.getName().charAt(0));
            textProfileImage.setVisibility(View.VISIBLE);
            textProfileImage.setText(name);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * This screen only requests the driver profile, so the remaining ViewInteract callbacks have
     * empty bodies.
     */
    @Override
    public void onSuccessUpdateVehicles(String response) {

    }

    @Override
    public void onFailureDriverVehicles(String error) {

    }

    @Override
    public void onSuccessGetVehicles(List<DriverVehicle> driverVehicles) {

    }

    @Override
    public void onUpdateDriverData(String success) {

    }

    @Override
    public void onSuccessGetPaymentCard(List<PaymentCardsResponse> paymentCardsResponse) {

    }

    @Override
    public void onFailurePaymentCard(String error) {

    }

    @Override
    public void onSuccessPaymentCardAdd(PaymentCardsResponse paymentCardsResponse) {

    }

    @Override
    public void onSuccessCardAction(String message){

    }
}
