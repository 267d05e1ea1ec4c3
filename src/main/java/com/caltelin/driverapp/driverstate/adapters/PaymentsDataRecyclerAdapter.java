/*
 * Lists driver payments, one row per DriverPayment. Each row shows a week number taken from the
 * payment's paymentTo date. It also shows the bill's total as commission and the invoice's total
 * as the amount to the company. Each total goes through two-decimal conversion and thousands
 * separators and gets the pound symbol in front. Tapping a row's data layout rebinds all rows and
 * then reports the row index to the ClickListener. Typefaces are loaded when holders are created
 * and shared by every bind.
 */
package com.caltelin.driverapp.driverstate.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltelin.driverapp.common.utils.FunctionUtils;
import com.caltelin.driverapp.common.utils.UIStyleUtils;
import com.caltelin.driverapp.driverstate.models.Bill;
import com.caltelin.driverapp.driverstate.models.DriverPayment;
import com.caltelin.driverapp.driverstate.models.Invoice;
import com.excel.cab9.driversapp.R;

import java.math.BigDecimal;
import java.util.List;

public class PaymentsDataRecyclerAdapter extends RecyclerView.Adapter<PaymentsDataRecyclerAdapter.ViewHolder> {

    private final List<DriverPayment> driverPaymentsList;
    private final ClickListener itemClickListener;
    private final Context context;
    /**
     * These are reloaded on each onCreateViewHolder call and read for every bind.
     */
    Typeface semiBoldTypeFace;
    Typeface regularTypeFace;

    public PaymentsDataRecyclerAdapter(Context context, List<DriverPayment> driverPaymentsList,
                                       ClickListener itemClickListener) {
        this.context = context;
        this.driverPaymentsList = driverPaymentsList;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.payments_data_recycler_item, parent, false);
        ViewHolder vh = new ViewHolder(v);

        semiBoldTypeFace = UIStyleUtils.setSemiBoldFontType(context);
        regularTypeFace = UIStyleUtils.setRegularFontType(context);

        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // The tag holds the whole DriverPayment object, not a string, so code that has only the
        // row view can recover the payment.
        holder.itemView.setTag(driverPaymentsList.get(position));
        try {
            DriverPayment driverPayment = driverPaymentsList.get(position);

            // Holders are recycled, so all three value fields are blanked first. Otherwise a row
            // that once showed a bill amount would keep it when rebound to a payment without a
            // bill.
            holder.txtWeek.setText("");
            holder.txtCommission.setText("");
            holder.txtToCompany.setText("");

            holder.lblCommission.setTypeface(regularTypeFace);
            holder.lblToCompany.setTypeface(regularTypeFace);
            holder.txtCommission.setTypeface(semiBoldTypeFace);
            holder.txtToCompany.setTypeface(semiBoldTypeFace);
            holder.txtWeek.setTypeface(semiBoldTypeFace);

            // The paymentTo string is parsed with this fixed pattern. If parsing throws, the catch
            // below skips the rest of the row.
            int weekNum = FunctionUtils.getInstance().getWeekNumber("yyyy-MM-dd'T'hh:mm:ss'Z'",
                    driverPayment.getPaymentTo());

            holder.txtWeek.setText("Week " + weekNum);

            // Without a bill, txtCommission stays blank, as cleared above. The same holds for
            // txtToCompany when there is no invoice.
            if (driverPayment.getBill() != null) {

                Bill bill = driverPayment.getBill();
                // The order is convertToTwoDecimalDigits, then addThousandsSeparators on its
                // result, with the pound_symbol resource string prefixed last.
                BigDecimal convertedAmountToDisplay = FunctionUtils.getInstance()
                        .convertToTwoDecimalDigits(bill.getTotalAmount());
                holder.txtCommission.setText(context.getString(R.string.pound_symbol) + FunctionUtils.getInstance()
                        .addThousandsSeparators(convertedAmountToDisplay));

            }

            // This check runs on its own, separate from the bill check, so a payment can show
            // either amount, both, or neither.
            if (driverPayment.getInvoice() != null) {
                Invoice invoice = driverPayment.getInvoice();
                BigDecimal convertedAmountToDisplay = FunctionUtils.getInstance()
                        .convertToTwoDecimalDigits(invoice.getTotalAmount());
                holder.txtToCompany.setText(context.getString(R.string.pound_symbol) + FunctionUtils.getInstance()
                        .addThousandsSeparators(convertedAmountToDisplay));
            }

            // No selection is kept here. notifyDataSetChanged rebinds every row before the
            // listener is given the bound position.
            holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifyDataSetChanged();
                    itemClickListener.onItemSelected(position);
                }
            });

        } catch (Exception e) {

            // Any failure while binding is only printed; fields not yet set stay blank.
            e.printStackTrace();

        }
    }

    @Override
    public int getItemCount() {
        return driverPaymentsList.size();
    }


    /**
     * The host gets the tapped row's index within driverPaymentsList.
     */
    public interface ClickListener {
        void onItemSelected(int pos);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * These fields are package-private and are filled once in the constructor from the row
         * layout.
         */
        TextView txtWeek;
        TextView txtCommission;
        TextView txtToCompany;
        TextView lblCommission;
        TextView lblToCompany;
        LinearLayout linearLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            txtWeek = (TextView) itemView.findViewById(R.id.txt_week_num);
            lblCommission = (TextView) itemView.findViewById(R.id.lbl_commission);
            lblToCompany = (TextView) itemView.findViewById(R.id.lbl_to_company);
            txtCommission = (TextView) itemView.findViewById(R.id.txt_commission);
            txtToCompany = (TextView) itemView.findViewById(R.id.txt_to_company_value);

            // This layout is the row's tap target. Taps on views outside it are not wired to the
            // listener.
            linearLayout = (LinearLayout) itemView.findViewById(R.id.data_layout);
        }
    }
}
