/*
 * Shows a bottom sheet where a driver enters a bid amount for one job-pool booking and submits it.
 * onCreateView reads the booking, the token and a flag from the fragment arguments, binds the
 * views, prefills the amount and wires four click handlers. The plus and minus icons step the
 * field by one. Submit parses the field and hands the amount to the presenter, and Cancel closes
 * the sheet and asks the host to refresh its list. The presenter reports back through the
 * ViewInteract callbacks, and only the bid-offer pair acts here, closing the progress dialog that
 * Submit opened.
 */
package com.caltelin.driverapp.bookings.fragments;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltelin.driverapp.bookings.activities.JobPoolDetailsActivity;
import com.caltelin.driverapp.bookings.contract.BiddingsAPIContract;
import com.caltelin.driverapp.bookings.models.JobPoolBidding;
import com.caltelin.driverapp.bookings.presenter.BiddingsAPIPresenter;
import com.caltelin.driverapp.common.utils.UIStyleUtils;
import com.excel.cab9.driversapp.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

public class BiddingBottomSheetDialog extends BottomSheetDialogFragment implements BiddingsAPIPresenter.ViewInteract {

    @BindView(R.id.lbl_submit)
    TextView lblSubmit;
    @BindView(R.id.txt_amount_info)
    TextView txtAmountInfo;
    @BindView(R.id.edit_bid_amount)
    EditText editBidAmount;
    @BindView(R.id.img_add)
    ImageView imgAdd;
    @BindView(R.id.img_subtract)
    ImageView imgSubtract;
    @BindView(R.id.txt_info)
    TextView txtInfo;
    @BindView(R.id.btnCancel)
    Button btnCancel;
    @BindView(R.id.btnSubmit)
    Button btnSubmit;

    /**
     * Booking being bid on, read from the "data" argument. Both the prefill and the submit handler
     * dereference it, so the arguments must carry it before the sheet is shown.
     */
    JobPoolBidding biddingJobs;
    /**
     * Token from the "token" argument, passed unchanged to the presenter with each bid.
     */
    String accessToken;
    boolean finishCurrentActivity;

    /**
     * Created in onCreateView, shown just before a bid is sent, and dismissed by either bid-offer
     * callback.
     */
    ProgressDialog mProgressDialog;
    // API Presenter object
    BiddingsAPIContract biddingsAPIContract;

    // Typefaces
    Typeface boldTypeFace;
    Typeface regTypeFace;
    Typeface semiBoldTypeFace;
    Typeface mediumTypeFace;

    /**
     * Host-side hook run after Cancel closes the sheet. It is only set through the one-argument
     * constructor, which is why the Cancel handler checks it for null.
     */
    public interface updateJobsList {
        void updateJobList();
    }

    updateJobsList updateInterface;

    /**
     * Used by the system when it recreates the fragment; the callback is then not set.
     */
    public BiddingBottomSheetDialog() {
        super();
    }

    /**
     * The callback comes through this constructor.
     */
    public BiddingBottomSheetDialog(updateJobsList updateInterface) {
        super();
        this.updateInterface = updateInterface;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStyle must run here, before the dialog itself is created in a later lifecycle step,
        // or the style would not apply to it.
        setStyle(STYLE_NORMAL, R.style.BiddingBottomSheetDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.bidding_bottom_sheet_layout, container, false);
        // Fills the @BindView fields from the inflated layout; every view access below depends on
        // this having run first.
        ButterKnife.bind(this, view);

        Bundle bundle = getArguments();
        if (bundle != null) {
            biddingJobs = (JobPoolBidding) bundle.getSerializable("data");
            accessToken = bundle.getString("token");
            finishCurrentActivity = bundle.getBoolean("finishCurrentActivity");
        }

        boldTypeFace = UIStyleUtils.setBoldFontType(getActivity());
        regTypeFace = UIStyleUtils.setRegularFontType(getActivity());
        semiBoldTypeFace = UIStyleUtils.setSemiBoldFontType(getActivity());
        mediumTypeFace = UIStyleUtils.setMediumFontType(getActivity());

        lblSubmit.setTypeface(semiBoldTypeFace);
        txtAmountInfo.setTypeface(mediumTypeFace);
        editBidAmount.setTypeface(boldTypeFace);
        txtInfo.setTypeface(regTypeFace);
        btnCancel.setTypeface(mediumTypeFace);
        btnSubmit.setTypeface(mediumTypeFace);

        // With an amount, the field starts at that amount and the hint names it as the limit.
        // Without one, the field shows "00", which parses as 0 on submit or when stepping.
        if (biddingJobs.getAmount() != null) {
            txtAmountInfo.setText("Please enter an amount less than £" + biddingJobs.getAmount());
            editBidAmount.setText(String.valueOf(biddingJobs.getAmount()));
        } else {
            txtAmountInfo.setText("Please enter the amount");
            editBidAmount.setText("00");
        }

        // This fragment is passed as the presenter's view, so the bid result arrives in
        // onSuccessBidOffer or onFailureBidOffer below.
        biddingsAPIContract = new BiddingsAPIPresenter(getActivity(), this);
        mProgressDialog = new ProgressDialog(getActivity());
        // Cancel bottom sheet dialog.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Update job pool list
                if (updateInterface != null) {
                    updateInterface.updateJobList();
                }
            }
        });

        // Submit bidding for a particular booking.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Blank or non-numeric input throws NumberFormatException, which is caught
                    // below and reported to the driver.
                    Double biddingAmt = Double.parseDouble(editBidAmount.getText().toString());
                    // The ceiling is checked only when the booking has an amount. An amount equal
                    // to the ceiling is accepted; only a strictly higher bid is refused.
                    if (biddingJobs.getAmount() != null && biddingAmt > biddingJobs.getAmount()) {
                        UIStyleUtils.showBannerToast(getActivity(), getString(R.string.bidding_for_higher_amount));
                    } else {

                        // The progress dialog is shown before the request so it covers the wait,
                        // and it stays up until one of the bid-offer callbacks dismisses it.
                        mProgressDialog.setMessage(getString(R.string.please_wait));
                        mProgressDialog.show();
                        biddingsAPIContract.setBidOfferOnBooking(accessToken, biddingAmt, biddingJobs.getId());
                    }
                } catch(NumberFormatException nfe) {
                    nfe.printStackTrace();
                    UIStyleUtils.showBannerToast(getActivity(), "Please enter the amount");
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Increase bidding amount
        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Adds exactly one to the parsed value and writes it back as a double string,
                    // so "00" becomes "1.0" and "12.5" becomes "13.5". Unparseable text is left as
                    // it is.
                    Double biddingAmt = Double.parseDouble(editBidAmount.getText().toString());
                    biddingAmt = biddingAmt + 1;
                    editBidAmount.setText("" + biddingAmt);
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            }
        });

        // Deduct bidding amount
        imgSubtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Mirrors the plus handler, so "5" becomes "4.0"; unparseable text is left as
                    // it is.
                    Double biddingAmt = Double.parseDouble(editBidAmount.getText().toString());
                    biddingAmt = biddingAmt - 1;
                    editBidAmount.setText("" + biddingAmt);
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            }
        });

        return view;
    }

    @Override
    public void onSuccessBidOffer() {
        // On success both the progress dialog and the sheet close; unlike Cancel, this path does
        // not invoke the list-refresh callback.
        mProgressDialog.dismiss();
        dismiss();
        // Close current activity if dialog is being called on JobPoolDetailsActivity
        if (getActivity() instanceof JobPoolDetailsActivity) {
            ((JobPoolDetailsActivity) getActivity()).finishActivity();
        }
    }

    @Override
    public void onFailureBidOffer(String message) {
        // On failure only the progress dialog closes, so the driver can correct the amount and
        // submit again. A null or empty message falls back to the common error string.
        mProgressDialog.dismiss();
        UIStyleUtils.showBannerToast(getActivity(), message == null || message.equals("") ? getString(R.string.common_error_message) : message);
    }

    @Override
    public void onSuccessBiddingsList(List<JobPoolBidding> biddings) {
        // Not used here
    }

    @Override
    public void onFailureAPICall(String message) {
        // Not used here
    }

    @Override
    public void onSuccessBookingAvailableToBid(boolean isBidOn) {
        // Not used here
    }

    @Override
    public void onFailureBookingAvailableToBid(String message) {
        // Not used here
    }

    /**
     * Archive results from the shared presenter interface are not handled by this sheet.
     */
    @Override
    public void onSuccessBookingArchived() {

    }

    @Override
    public void onFailureBookingArchive(String message) {

    }

    @Override
    public void onSuccessArchivedList(List<JobPoolBidding> archivedBookings) {

    }

    @Override
    public void onSuccessNewBiddingsList(List<JobPoolBidding> biddings) {
        // Not used here
    }


}
