/*
 * Shows one saved payment card passed in through the fragment's arguments, and lets the driver
 * make it the default card or delete it. onCreateView reads the card from the "paymentCards"
 * argument. init then styles the labels, loads the access token from the stored login response,
 * creates the presenter, and fills in the number, expiry, default switch and brand image. Turning
 * the switch on, or confirming the delete dialog, shows a progress view and sends a request
 * through the presenter. The presenter answers through onSuccessCardAction, the only callback here
 * that does any work.
 */
package com.caltelin.driverapp.profile.fragments;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.auth.models.LoginResponse;
import com.caltelin.driverapp.common.utils.SharedPreferencesRepository;
import com.caltelin.driverapp.common.utils.UIStyleUtils;
import com.caltelin.driverapp.profile.contract.ProfileAPIContract;
import com.caltelin.driverapp.profile.models.DriverProfile;
import com.caltelin.driverapp.profile.models.DriverVehicle;
import com.caltelin.driverapp.profile.models.PaymentCardsResponse;
import com.caltelin.driverapp.profile.presenter.ProfileAPIPresenter;
import com.excel.cab9.driversapp.R;
import com.google.gson.Gson;

import java.util.List;

public class PaymentCardDetailsFragment extends Fragment implements ProfileAPIPresenter.ViewInteract {

  View view;

  @BindView(R.id.img_back)
  ImageView imgBack;

  @BindView(R.id.card_img)
  ImageView imgCard;

  @BindView(R.id.txt_card_number)
  TextView txtCardNumber;

  @BindView(R.id.lbl_card_details)
  TextView lblCardDetails;

  @BindView(R.id.lbl_card_number)
  TextView lblCardNumber;

  @BindView(R.id.lbl_expiry_date)
  TextView lblExpiryDate;

  @BindView(R.id.txt_expiry_date)
  TextView txtExpiryDate;

  @BindView(R.id.txt_delete_card)
  TextView txtDeleteCard;

  @BindView(R.id.switch_default)
  Switch switchDefault;

  Typeface semiBoldTypeFace, regularTypeFace;
  SharedPreferencesRepository mPreferencesRepository;
  DriverProfile driverProfile;
  Gson gson;
  LoginResponse loginResponseData;
  /**
   * Token from the stored login response, sent with both the make-default and the delete request.
   */
  String accessToken;
  ProfileAPIContract profileAPIContract;
  /**
   * The card being shown. It is set only from the "paymentCards" argument and supplies the id for
   * both requests.
   */
  PaymentCardsResponse paymentCards;

  public PaymentCardDetailsFragment() {
    // Required empty public constructor
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    view = inflater.inflate(R.layout.fragment_payment_card_details, container, false);
    ButterKnife.bind(this, view);

    Bundle data = getArguments();
    if (data != null) {
      // If no arguments were set, paymentCards stays null, and init stops at its first use of the
      // card.
      paymentCards = (PaymentCardsResponse) data.getSerializable("paymentCards");
    }
    init();
    return view;
  }

  /**
   * Method to initialise views and variables
   */
  void init() {
    // All setup runs in one try block. Any exception, such as a null card or a stored login that
    // deserialises to null, prints a stack trace and skips every later step, including attaching
    // both listeners.
    try {
      semiBoldTypeFace = UIStyleUtils.setSemiBoldFontType(getActivity());
      regularTypeFace = UIStyleUtils.setRegularFontType(getActivity());
      lblCardDetails.setTypeface(semiBoldTypeFace);
      txtCardNumber.setTypeface(semiBoldTypeFace);
      txtDeleteCard.setTypeface(semiBoldTypeFace);
      txtExpiryDate.setTypeface(semiBoldTypeFace);
      lblExpiryDate.setTypeface(regularTypeFace);
      switchDefault.setTypeface(regularTypeFace);
      lblCardNumber.setTypeface(regularTypeFace);
      mPreferencesRepository = ApplicationClass.getInstance().getSharedPrefsInstance(getActivity());
      gson = new Gson();
      String login_str = mPreferencesRepository.getStringValue("login_response");
      loginResponseData = gson.fromJson(login_str, LoginResponse.class);
      accessToken = loginResponseData.getAccessToken();
      driverProfile = ApplicationClass.getInstance().getDriverProfile();

      profileAPIContract = new ProfileAPIPresenter(getActivity(), this);

      txtCardNumber.setText(paymentCards.getCardNumber());
      // Month and year are joined as the getters return them, with a slash between. For example, 3
      // and 2026 give "3/2026"; no padding is added here.
      txtExpiryDate.setText(paymentCards.getExpirationMonth() + "/" + paymentCards.getExpirationYear());
      // The switch is set before its listener is attached below, so opening an already-default
      // card sends no make-default request.
      switchDefault.setChecked(paymentCards.getDefaultCard());

      // Brand matching is exact and case-sensitive. Any other type keeps the image the layout
      // gives the card view.
      if (paymentCards.getType().equals("visa")) {
        imgCard.setImageResource(R.mipmap.visa);
      } else if (paymentCards.getType().equals("mastercard")) {
        imgCard.setImageResource(R.mipmap.mastercard);
      } else if (paymentCards.getType().equals("amex")) {
        imgCard.setImageResource(R.mipmap.amex);
      }

      switchDefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          // Only switching on sends a request; switching off sends nothing.
          if (isChecked) {
            UIStyleUtils.getInstance().showProgressingView(getActivity());
            profileAPIContract.makeCardAsDefault(accessToken, paymentCards.getId());
          }
        }
      });

      txtDeleteCard.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          showAlertDialog(getString(R.string.delete_payment_card_dialog_title),
                  getString(R.string.delete_payment_card_dialog_message),
                  getString(R.string.title_ok),
                  getString(R.string.title_cancel));
        }
      });
    } catch (Exception exp) {
      exp.printStackTrace();
    }
  }

  /**
   * Alert dialog to show messages
   *
   * @param title
   * @param message
   * @param positiveButton
   * @param negativeButton
   */
  void showAlertDialog(String title, String message, String positiveButton, String negativeButton) {
    try {
      AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
      // An empty message, title or negative label leaves that part out of the dialog, while the
      // positive button is always added.
      if (!message.equals("")) {
        alertDialog.setMessage(message);
      }
      // Not cancelable, so only the two buttons close the dialog.
      alertDialog.setCancelable(false);
      alertDialog.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          dialog.cancel();
          UIStyleUtils.getInstance().showProgressingView(getActivity());
          // Asks the presenter to delete this card by id. The result comes back through
          // onSuccessCardAction.
          profileAPIContract.deletePaymentCard(accessToken, paymentCards.getId());
        }
      });

      if (!negativeButton.equals("")) {
        alertDialog.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
          }
        });
      }
      AlertDialog alertFailure = null;

      alertFailure = alertDialog.create();
      if (!title.equals("")) {
        alertFailure.setTitle(title);
      }
      alertFailure.show();
      // The buttons are fetched after show, because an AlertDialog's buttons only exist once it
      // has been shown.
      Button positiveBtn = alertFailure.getButton(DialogInterface.BUTTON_POSITIVE);
      Button negativeBtn = alertFailure.getButton(DialogInterface.BUTTON_NEGATIVE);

      positiveBtn.setTextColor(getResources().getColor(R.color.colorPrimary));
      negativeBtn.setTextColor(getResources().getColor(R.color.negative_btn_red));
    } catch (Exception exp) {
      exp.printStackTrace();
    }
  }

  @Override
  public void onSuccessGetVehicles(List<DriverVehicle> driverVehicleList) {

  }

  @Override
  public void onFailureDriverVehicles(String errorMessage) {

  }

  @Override
  public void onSuccessUpdateVehicles(String data) {

  }

  @Override
  public void onSuccessDriverProfile(DriverProfile driverProfile) {

  }

  @Override
  public void onFailureDriverProfile(String error_msg) {

  }

  @Override
  public void onUpdateDriverData(String data) {

  }

  @Override
  public void onSuccessGetPaymentCard(List<PaymentCardsResponse> paymentCardsResponse) {

  }

  @Override
  public void onFailurePaymentCard(String error_msg) {

  }

  @Override
  public void onSuccessPaymentCardAdd(PaymentCardsResponse data) {

  }

  @Override
  public void onSuccessCardAction(String data) {
    // Handles both the make-default and the delete result. It hides the progress view shown before
    // the request, shows the returned message as a banner, and leaves this screen through the
    // activity's back handling.
    UIStyleUtils.getInstance().hideProgressingView(getActivity());
    UIStyleUtils.showBannerToast(getActivity(), data);
    getActivity().onBackPressed();
  }
}
