/*
 * Shows one driver payment's weekly summary and opens its PDF statement on request. onCreate reads
 * a serialized DriverPayment from the launching intent and splits out its bill and invoice. It
 * then fills the labels through initPaymentsData, whose helper methods turn summed bill and
 * invoice fields into two-decimal strings. Tapping the PDF button builds a DriverStatePresenter,
 * shows a progress view and asks for the PDF. The presenter answers through the viewInteract
 * callbacks, which hide the progress view and either open the downloaded file in an external
 * viewer or show a banner message.
 */
package com.caltelin.driverapp.driverstate.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.common.utils.FunctionUtils;
import com.caltelin.driverapp.common.utils.UIStyleUtils;
import com.caltelin.driverapp.driverstate.contract.DriverStateContract;
import com.caltelin.driverapp.driverstate.models.Bill;
import com.caltelin.driverapp.driverstate.models.DriverPayment;
import com.caltelin.driverapp.driverstate.models.Invoice;
import com.caltelin.driverapp.driverstate.presenter.DriverStatePresenter;
import com.excel.cab9.driversapp.R;

import java.io.File;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PaymentSummaryActivity extends AppCompatActivity implements DriverStatePresenter.viewInteract {

    //region Private Constants
    private static final String TAG = "PaymentSummaryActivity";
    //endregion

    //region Global variables
    Typeface boldTypeFace, regTypeFace, mediumTypeFace, semiBoldTypeFace;
    /**
     * Deserialized from the "payment_details" extra in onCreate; it stays null when the activity
     * starts without extras, which initPaymentsData and the PDF button both check before use.
     */
    DriverPayment driverPayment;
    /**
     * Replaced by a new presenter on each PDF button tap, with this activity as both the context
     * and the callback target.
     */
    DriverStateContract driverStateContract;
    //endregion

    //region Bindings
    @BindView(R.id.toolbar_payment_summary)
    Toolbar toolbar;

    @BindView(R.id.toolbar_title)
    TextView txtToolbarTitle;

    @BindView(R.id.txt_week_num)
    TextView txtWeekNum;

    @BindView(R.id.txt_week_dates)
    TextView txtWeekDates;

    @BindView(R.id.lbl_received)
    TextView lblReceived;

    @BindView(R.id.txt_received_value)
    TextView txtReceivedValue;

    @BindView(R.id.lbl_booking_commission)
    TextView lblBookingCommission;

    @BindView(R.id.txt_booking_commission_value)
    TextView txtBookingCommissionValue;

    @BindView(R.id.lbl_bonus)
    TextView lblBonus;

    @BindView(R.id.txt_bonus_value)
    TextView txtBonusValue;

    @BindView(R.id.lbl_adjustments)
    TextView lblAdjustments;

    @BindView(R.id.txt_adjustments_value)
    TextView txtAdjustmentsValue;

    @BindView(R.id.lbl_pay_to)
    TextView lblPayTo;

    @BindView(R.id.txt_pay_to_comp_value)
    TextView txtPayToCompValue;

    @BindView(R.id.lbl_booking_commission_comp)
    TextView lblBookingCommissionComp;

    @BindView(R.id.txt_booking_commission_comp)
    TextView txtBookingCommissionComp;

    @BindView(R.id.lbl_adjustments_comp)
    TextView lblAdjustmentsComp;

    @BindView(R.id.txt_adjustments_comp)
    TextView txtAdjustmentsComp;

    @BindView(R.id.lbl_total_receivable)
    TextView lblTotalReceivable;

    @BindView(R.id.txt_total_receivable)
    TextView txtTotalReceivable;

    @BindView(R.id.txt_pdf_info)
    TextView txtPdfInfo;

    @BindView(R.id.button_view)
    RelativeLayout pdfButtonView;

    @BindView(R.id.txt_view_pdf)
    TextView txtViewPdf;

    //endregion

    //region Lifecycle Callbacks
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_summary);
        // Must run after setContentView, since it looks up every @BindView field in the inflated
        // layout, and every later step touches those views.
        ButterKnife.bind(this);

        // Any exception in the setup below is only printed, and every step after the failing one
        // is skipped, including the PDF click listener.
        try {

            //region Transparent status and navigation bar
            ApplicationClass.getInstance().getUtilsClassInstance().transparentStatusAndNavigation(PaymentSummaryActivity.this);
            //endregion

            //region Toolbar navigation listener
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The back arrow closes the screen without returning a result.
                    finish();
                }
            });
            //endregion

            //region Retrieve pay details
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // If the key is missing, getSerializable gives null and the next line throws into
                // the outer catch, so nothing below is initialised.
                driverPayment = (DriverPayment) bundle.getSerializable("payment_details");
                // Bill and invoice are cached here because initPaymentsData and its helpers read
                // them directly, so they must be set before that call.
                billDetails = driverPayment.getBill();
                invoiceDetails = driverPayment.getInvoice();
            }
            //endregion

            //region Init data
            initPaymentsData();
            //endregion

            //region setup typeface
            setupTypeface();
            //endregion

            //region show pdf
            pdfButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (driverPayment != null) {
                        // A fresh presenter for each tap; the progress view shown next is hidden
                        // only by onPDFLoaded, onPDFFailure or onDriverPaymentsFailure.
                        driverStateContract = new DriverStatePresenter(PaymentSummaryActivity.this, PaymentSummaryActivity.this);
                        UIStyleUtils.getInstance().showProgressingView(PaymentSummaryActivity.this);
                        // The access token and payment id identify the PDF to fetch; the outcome
                        // comes back through the viewInteract callbacks below.
                        driverStateContract.getPaymentDetailsPDF(ApplicationClass.getInstance().getAccessToken(), driverPayment.getId());
                    }
                }
            });
            //endregion

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region Initialise data
    Bill billDetails;
    /**
     * Set from driverPayment in onCreate and read by initPaymentsData and the helpers without
     * their own null checks, so a null here ends in a caught exception: a helper returns an empty
     * string, or initPaymentsData skips the remaining labels.
     */
    Invoice invoiceDetails;

    void initPaymentsData() {
        try {
            // Labels are filled top to bottom inside one try, so an exception stops at the first
            // failing label and leaves the rest at their layout defaults.
            if (driverPayment != null) {

                //region Week number
                int weekNo = FunctionUtils.getInstance().getWeekNumber("yyyy-MM-dd'T'hh:mm:ss'Z'", driverPayment.getPaymentTo());
                // The week number comes from the payment's paymentTo timestamp, parsed with the
                // pattern passed above.
                txtWeekNum.setText("Week " + weekNo);
                //endregion

                //region Week Dates
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Filled only on API 26 and above, so older devices keep the layout's default
                    // text here even though getWeekStartEnd has its own branch for older APIs.
                    txtWeekDates.setText(getWeekStartEnd());
                }
                //endregion

                //region Received
                BigDecimal decAmount = FunctionUtils.getInstance().convertToTwoDecimalDigits(billDetails.getTotalAmount());
                // Received is the bill total rounded to two decimals and given thousands
                // separators, prefixed with the pound_symbol string.
                txtReceivedValue.setText(getString(R.string.pound_symbol) + FunctionUtils.getInstance().addThousandsSeparators(decAmount));
                //endregion

                txtBookingCommissionValue.setText(getString(R.string.pound_symbol) + getBillBookingsCommission());
                // Bonus and bill adjustments are shown without thousands separators, unlike the
                // commission line; a helper that fails returns an empty string, leaving only the
                // symbol.
                txtBonusValue.setText(getString(R.string.pound_symbol) + getBonus());
                txtAdjustmentsValue.setText(getString(R.string.pound_symbol) + getBillAdjustments());

                //region Pay To Company
                decAmount = FunctionUtils.getInstance().convertToTwoDecimalDigits(invoiceDetails.getTotalAmount());
                // Pay-to-company is the invoice total, formatted the same way as Received.
                txtPayToCompValue.setText(getString(R.string.pound_symbol) + FunctionUtils.getInstance().addThousandsSeparators(decAmount));
                //endregion

                txtBookingCommissionComp.setText(getString(R.string.pound_symbol) + getInvoiceBookingCommission());
                txtAdjustmentsComp.setText(getString(R.string.pound_symbol) + getInVoiceAdjustments());


                // The raw bill total minus the raw invoice total, rounded once after subtracting
                // and never grouped, so a difference of 1200 appears without the separators that
                // Received gets.
                decAmount = FunctionUtils.getInstance().convertToTwoDecimalDigits(billDetails.getTotalAmount() - invoiceDetails.getTotalAmount());
                txtTotalReceivable.setText(getString(R.string.pound_symbol) + decAmount);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region Setup Typeface
    void setupTypeface() {
        try {
            // Four typefaces are loaded once and reused: bold for the section headers, regular for
            // the line-item labels, semi-bold for every amount, and medium for the week heading
            // and PDF texts.
            boldTypeFace = UIStyleUtils.setBoldFontType(this);
            regTypeFace = UIStyleUtils.setRegularFontType(this);
            semiBoldTypeFace = UIStyleUtils.setSemiBoldFontType(this);
            mediumTypeFace = UIStyleUtils.setMediumFontType(this);

            txtToolbarTitle.setTypeface(semiBoldTypeFace);
            txtWeekNum.setTypeface(mediumTypeFace);
            txtWeekDates.setTypeface(mediumTypeFace);

            lblReceived.setTypeface(boldTypeFace);
            txtReceivedValue.setTypeface(semiBoldTypeFace);

            lblBookingCommission.setTypeface(regTypeFace);
            txtBookingCommissionValue.setTypeface(semiBoldTypeFace);

            lblBonus.setTypeface(regTypeFace);
            txtBonusValue.setTypeface(semiBoldTypeFace);

            lblAdjustments.setTypeface(regTypeFace);
            txtAdjustmentsValue.setTypeface(semiBoldTypeFace);

            lblPayTo.setTypeface(boldTypeFace);
            txtPayToCompValue.setTypeface(semiBoldTypeFace);


            lblBookingCommissionComp.setTypeface(regTypeFace);
            txtBookingCommissionComp.setTypeface(semiBoldTypeFace);


            lblAdjustmentsComp.setTypeface(regTypeFace);
            txtAdjustmentsComp.setTypeface(semiBoldTypeFace);


            lblTotalReceivable.setTypeface(semiBoldTypeFace);
            txtTotalReceivable.setTypeface(semiBoldTypeFace);


            txtPdfInfo.setTypeface(mediumTypeFace);
            txtViewPdf.setTypeface(mediumTypeFace);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region Helpers
    public String getWeekStartEnd() {
        try {
            // Builds "MMM dd - MMM dd" with paymentTo as the first day and six days later as the
            // last; a start on the 28th of a 30-day month ends on the 4th of the next, since
            // Calendar.add rolls over month and year ends. Any failure returns an empty string.
            Calendar cal = Calendar.getInstance();
            java.util.Date startWeekDate;
            java.util.Date endWeekDate;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The ISO parser accepts offsets and fractional seconds; converting to the system
                // zone and back keeps the same instant except in a daylight-saving overlap, where
                // the earlier offset is chosen.
                startWeekDate = Date.from(OffsetDateTime.parse(
                        driverPayment.getPaymentTo(),
                        DateTimeFormatter.ISO_DATE_TIME
                ).atZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime().atZone(ZoneId.systemDefault()).toInstant());
            } else {
                // Parses in the device's default zone; the quoted 'Z' is matched as a literal
                // letter rather than read as an offset, and hh is the 12-hour field.
                startWeekDate = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss'Z'").parse(driverPayment.getPaymentTo());
            }
            cal.setTime(startWeekDate);
            // Six days after the start gives a seven-day range counting both ends.
            cal.add(Calendar.DATE, 6);
            endWeekDate = cal.getTime();

            // Both ends are formatted in the device's default locale and time zone.
            SimpleDateFormat format = new SimpleDateFormat("MMM dd");
            String startDt = format.format(startWeekDate);
            String endDt = format.format(endWeekDate);
            // Console output only; the returned string is what reaches the screen.
            System.out.println("Week Start Date: " + startWeekDate);
            System.out.println("Week End Date: " + endWeekDate);
            return startDt + " - " + endDt;
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private String getBillBookingsCommission() {
        try {
            // Sums the bill's booking, extras and waiting subtotals with their taxes, then rounds
            // once to two places with HALF_UP; for example, a sum of 10.125 becomes 10.13.
            BigDecimal totalPayment = new BigDecimal(billDetails.getBookingsSubTotal() + billDetails.getBookingsTaxAmount()
                    + billDetails.getExtrasSubTotal() + billDetails.getExtrasTaxAmount()
                    + billDetails.getWaitingSubTotal() + billDetails.getWaitingTaxAmount()
            ).setScale(2, BigDecimal.ROUND_HALF_UP);
            // Grouped with thousands separators, unlike the bonus and adjustment strings.
            return String.valueOf(FunctionUtils.getInstance().addThousandsSeparators(totalPayment));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getBonus() {
        try {
            // The bonus comes from the payment itself, not from the bill or the invoice.
            BigDecimal totalBonus = new BigDecimal(driverPayment.getBonusAmount()).setScale(2, BigDecimal.ROUND_HALF_UP);
            return String.valueOf(totalBonus);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getBillAdjustments() {
        try {
            // Subtotal plus tax, rounded HALF_UP to two places with no grouping; a negative sum
            // keeps its minus sign, so it is shown after the pound symbol.
            BigDecimal totalAdjustment = new BigDecimal(billDetails.getAdjustmentsSubTotal() + billDetails.getAdjustmentsTaxAmount()).setScale(2, BigDecimal.ROUND_HALF_UP);
            return String.valueOf(totalAdjustment);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getInvoiceBookingCommission() {
        try {
            // The same six fields as getBillBookingsCommission, read from the invoice and grouped
            // the same way.
            BigDecimal totalBonus = new BigDecimal(invoiceDetails.getBookingsSubTotal() + invoiceDetails.getExtrasSubTotal() + invoiceDetails.getWaitingSubTotal()
                    + invoiceDetails.getBookingsTaxAmount() + invoiceDetails.getExtrasTaxAmount() + invoiceDetails.getWaitingTaxAmount()
            ).setScale(2, BigDecimal.ROUND_HALF_UP);
            return String.valueOf(FunctionUtils.getInstance().addThousandsSeparators(totalBonus));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getInVoiceAdjustments() {
        try {
            // The invoice counterpart of getBillAdjustments, also left ungrouped.
            BigDecimal totalBonus = new BigDecimal(invoiceDetails.getAdjustmentsSubTotal() + invoiceDetails.getAdjustmentsTaxAmount()).setScale(2, BigDecimal.ROUND_HALF_UP);
            return String.valueOf(totalBonus);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    //endregion


    private void displayPdf(File fileNamePath) {
        try {

            // The authority must match a FileProvider declared in the manifest, and the file must
            // lie under a path that provider exposes; otherwise getUriForFile throws and the catch
            // below only prints it.
            Uri path = FileProvider.getUriForFile(this, "com.somerset.android.driverApp.provider", fileNamePath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(path, "application/pdf");
            // setFlags replaces all flags: the read grant lets the external viewer open the
            // content URI, and NO_HISTORY keeps the viewer out of the back stack once the user
            // leaves it.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NO_HISTORY);

            // No app available to open a PDF
            if (intent.resolveActivity(getPackageManager()) == null) {
                UIStyleUtils.showBannerToast(this, "Sorry, file can't be opened");
            } else {
                startActivity(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //region OnLoad PDF Callback
    @Override
    public void onPDFLoaded(String message) {
        // The progress view is hidden before any branch, so it clears whatever the message says.
        UIStyleUtils.getInstance().hideProgressingView(PaymentSummaryActivity.this);
        try {
            // Matching is by substring and checked in order, so a message containing both words
            // counts as success; any other message is shown verbatim.
            if (message.contains("success")) {
                try {
                    // The path is built from the app's external files directory and the payment
                    // id, and the file is not checked for existence before it is handed to the
                    // viewer.
                    File file = new File(getExternalFilesDir(null) + File.separator + "driver payments " + driverPayment.getId() + ".pdf");
                    displayPdf(file);
                } catch (Exception e) {
                    e.printStackTrace();
                    UIStyleUtils.showBannerToast(PaymentSummaryActivity.this, getString(R.string.payment_pdf_download_failed));
                }
            } else if (message.contains("failure")) {
                UIStyleUtils.showBannerToast(PaymentSummaryActivity.this, getString(R.string.payment_pdf_download_failed));
            } else {
                UIStyleUtils.showBannerToast(PaymentSummaryActivity.this, message);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    @Override
    public void onPDFFailure(String message) {
        // Hides the progress view shown by the PDF tap, then shows the presenter's message as it
        // is.
        UIStyleUtils.getInstance().hideProgressingView(PaymentSummaryActivity.this);
        UIStyleUtils.showBannerToast(PaymentSummaryActivity.this, message);
    }


    /**
     * The remaining viewInteract callbacks are unused on this screen and left empty, save
     * onDriverPaymentsFailure, through which the presenter reports PDF failures after a token
     * refresh.
     */
    @Override
    public void onGetDriverPaymentSuccess(List<DriverPayment> payments) {

    }

    @Override
    public void onDriverPaymentsFailure(String message) {
        // Routed through onPDFFailure so that the progress view from the PDF tap is hidden here
        // too.
        onPDFFailure(message);
    }

    @Override
    public void onSuccessDriverStateAPIResponse(String message) {

    }

    @Override
    public void onFailureDriverStateAPIResponse(String message) {

    }
}
