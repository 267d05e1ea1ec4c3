/*
 * Hosts one profile detail screen in a single fragment container, chosen by the "intent" string
 * extra the activity was started with. onCreate binds the views, makes the status and navigation
 * bars transparent, keeps the keyboard hidden and wires the back row to onBackPressed. It then
 * calls init, which sets the title font and adds the chosen fragment. Each fragment is tagged with
 * its simple class name, and onBackPressed looks fragments up by that tag to decide whether to pop
 * a sub-screen or close the activity.
 */
package com.caltelin.driverapp.profile.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.common.utils.UIStyleUtils;
import com.caltelin.driverapp.profile.fragments.AccountInfoFragment;
import com.caltelin.driverapp.profile.fragments.AddPaymentCardsFragment;
import com.caltelin.driverapp.profile.fragments.ChangePasswordFragment;
import com.caltelin.driverapp.profile.fragments.PaymentCardDetailsFragment;
import com.caltelin.driverapp.profile.fragments.PaymentCardsListFragment;
import com.caltelin.driverapp.profile.fragments.PersonalInfoFragment;
import com.excel.cab9.driversapp.R;

public class ProfileDetailsActivity extends AppCompatActivity {

    @BindView(R.id.lbl_profile)
    TextView lblProfile;
    @BindView(R.id.fragment_container)
    FrameLayout fragmentContainer;
    @BindView(R.id.img_back)
    ImageView navigationImg;
    @BindView(R.id.navigation_layout)
    LinearLayout navigationLayout;
    /**
     * Semi-bold face from UIStyleUtils, loaded in init and applied only to the title.
     */
    Typeface semiBoldTypeFace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_details);
        // Binding has to follow setContentView because the views are found in the inflated layout;
        // without it navigationLayout below would be null.
        ButterKnife.bind(this);
        ApplicationClass.getInstance().getUtilsClassInstance().transparentStatusAndNavigation(this);

        navigationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        init();
    }

    void init(){
        semiBoldTypeFace = UIStyleUtils.setSemiBoldFontType(this);
        lblProfile.setTypeface(semiBoldTypeFace);
        Fragment fragment;
        // The extra key "intent" and its three values match what ProfilePageActivity puts in. A
        // missing bundle, or any other value, adds no fragment and leaves the container empty. A
        // fragment restored into the container is kept.
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null && getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            String intentValue = bundle.getString("intent");
            if (intentValue.equals("personal_info")) {
                fragment = new PersonalInfoFragment();
                // The simple class name is used as the tag because onBackPressed searches by that
                // tag; the transaction is also added to the back stack.
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, fragment.getClass().getSimpleName()).addToBackStack(null).commit();
            }
            else if (intentValue.equals("account_info")) {
                fragment = new AccountInfoFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, fragment.getClass().getSimpleName()).addToBackStack(null).commit();
            }
            else if (intentValue.equals("cards_info")) {
                fragment = new PaymentCardsListFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, fragment.getClass().getSimpleName()).addToBackStack(null).commit();
            }
        }
    }

    @Override
    public void onBackPressed(){
        try {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(ChangePasswordFragment.class.getSimpleName());
            Fragment addCardsFragment = getSupportFragmentManager().findFragmentByTag(AddPaymentCardsFragment.class.getSimpleName());
            Fragment viewCardFragment = getSupportFragmentManager().findFragmentByTag(PaymentCardDetailsFragment.class.getSimpleName());
            // Only the three sub-screens named here are popped, which returns to the fragment
            // beneath them. Back from a root fragment added in init falls through to finish, so
            // the activity closes instead of popping to an empty container.
            if (fragment instanceof ChangePasswordFragment && fragment.isVisible()) {
                getSupportFragmentManager().popBackStack();
            }
            else if (addCardsFragment instanceof AddPaymentCardsFragment && addCardsFragment.isVisible()) {
                getSupportFragmentManager().popBackStack();
            }
            else if (viewCardFragment instanceof PaymentCardDetailsFragment && viewCardFragment.isVisible()) {
                getSupportFragmentManager().popBackStack();
            }
            else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
