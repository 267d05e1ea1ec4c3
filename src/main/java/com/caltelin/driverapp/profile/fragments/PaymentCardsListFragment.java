/*
 * Lists the driver's saved payment cards and opens screens to add a card or to view one. init
 * reads the access token from the stored login response, shows a progress view and asks the
 * presenter for the cards. The presenter answers through onSuccessGetPaymentCard, which fills the
 * recycler view, or through onFailurePaymentCard, which shows the error; both hide the progress
 * view. The adapter is given this fragment, which offers viewCardDetails to open the details
 * screen with a card as its argument.
 */
package com.caltelin.driverapp.profile.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.auth.models.LoginResponse;
import com.caltelin.driverapp.common.adapters.DividerItemDecorator;
import com.caltelin.driverapp.common.utils.SharedPreferencesRepository;
import com.caltelin.driverapp.common.utils.UIStyleUtils;
import com.caltelin.driverapp.profile.adapters.PaymentCardsListRecyclerAdapter;
import com.caltelin.driverapp.profile.contract.ProfileAPIContract;
import com.caltelin.driverapp.profile.models.DriverProfile;
import com.caltelin.driverapp.profile.models.DriverVehicle;
import com.caltelin.driverapp.profile.models.PaymentCardsResponse;
import com.caltelin.driverapp.profile.presenter.ProfileAPIPresenter;
import com.excel.cab9.driversapp.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class PaymentCardsListFragment extends Fragment implements ProfileAPIPresenter.ViewInteract {


  View view;

  @BindView(R.id.img_back)
  ImageView imgBack;

  @BindView(R.id.label)
  TextView label;

  @BindView(R.id.payment_cards_list_recyclerView)
  RecyclerView cardsRecyclerView;

  @BindView(R.id.txt_add_new)
  TextView txtAddNew;

  @BindView(R.id.floating_btn_add_card)
  FloatingActionButton floatingActionButton;


  Typeface semiBoldTypeFace, mediumTypeFace;
  SharedPreferencesRepository mPreferencesRepository;
  DriverProfile driverProfile;
  Gson gson;
  LoginResponse loginResponseData;
  String accessToken;
  ProfileAPIContract profileAPIContract;
  PaymentCardsListRecyclerAdapter cardsListRecyclerAdapter;

  public PaymentCardsListFragment() {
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
    view = inflater.inflate(R.layout.fragment_payment_cards_list, container, false);
    ButterKnife.bind(this, view);

    // init runs on every view creation. Returning here from a screen added with addToBackStack
    // rebuilds the view and requests the card list again.
    init();
    return view;
  }

  /**
   * Method to initialise views and variables
   */
  void init() {
    semiBoldTypeFace = UIStyleUtils.setSemiBoldFontType(getActivity());
    mediumTypeFace = UIStyleUtils.setMediumFontType(getActivity());

    txtAddNew.setTypeface(mediumTypeFace);
    label.setTypeface(semiBoldTypeFace);

    mPreferencesRepository = ApplicationClass.getInstance().getSharedPrefsInstance(getActivity());
    gson = new Gson();
    String login_str = mPreferencesRepository.getStringValue("login_response");
    // There is no try block here. If the stored login deserialises to null, getAccessToken throws,
    // and the exception leaves onCreateView.
    loginResponseData = gson.fromJson(login_str, LoginResponse.class);
    accessToken = loginResponseData.getAccessToken();
    driverProfile = ApplicationClass.getInstance().getDriverProfile();

    profileAPIContract = new ProfileAPIPresenter(getActivity(), this);

    // The progress view stays up until one of the two card-list callbacks hides it.
    UIStyleUtils.getInstance().showProgressingView(getActivity());
    profileAPIContract.getPaymentCards(accessToken);

    floatingActionButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AddPaymentCardsFragment fragment = new AddPaymentCardsFragment();
        // Using replace together with addToBackStack lets the back button return to this list. The
        // new fragment is tagged with its simple class name.
        getActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(null)
                .commit();
      }
    });
  }

  /**
   * Opens the details screen for the given card. The "paymentCards" key must match the key
   * PaymentCardDetailsFragment reads, and the card travels as a Serializable. Any exception while
   * building or committing the transaction is only printed.
   */
  public void viewCardDetails(PaymentCardsResponse cardsResponse) {
    try {
      PaymentCardDetailsFragment fragment = new PaymentCardDetailsFragment();
      Bundle data = new Bundle();
      data.putSerializable("paymentCards", cardsResponse);
      fragment.setArguments(data);
      getActivity()
              .getSupportFragmentManager()
              .beginTransaction()
              .replace(R.id.fragment_container, fragment, fragment.getClass().getSimpleName())
              .addToBackStack(null)
              .commit();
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
    UIStyleUtils.getInstance().hideProgressingView(getActivity());
    // A null or empty list sets no adapter, so the list stays blank and no message is shown.
    if (paymentCardsResponse != null && paymentCardsResponse.size() > 0) {

      // The list is cast to ArrayList for the adapter, so the presenter must deliver an ArrayList
      // instance or this throws ClassCastException.
      cardsListRecyclerAdapter = new PaymentCardsListRecyclerAdapter(getActivity(), (ArrayList<PaymentCardsResponse>) paymentCardsResponse, this);
      RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,
              false);

      cardsRecyclerView.setLayoutManager(layoutManager);
      DividerItemDecorator dividerItemDecorator = new DividerItemDecorator(
              ContextCompat.getDrawable(getActivity(), R.drawable.recycler_item_divider)
      );
      cardsRecyclerView.addItemDecoration(dividerItemDecorator);
      cardsRecyclerView.setAdapter(cardsListRecyclerAdapter);
    }

  }

  @Override
  public void onFailurePaymentCard(String error_msg) {
    UIStyleUtils.getInstance().hideProgressingView(getActivity());
    // The presenter's error text is shown as a banner, and the list is left as it is.
    UIStyleUtils.showBannerToast(getActivity(), error_msg);

  }

  @Override
  public void onSuccessPaymentCardAdd(PaymentCardsResponse data) {

  }

  /**
   * Left empty here; the make-default and delete results are handled in
   * PaymentCardDetailsFragment.
   */
  @Override
  public void onSuccessCardAction(String data) {

  }
}
