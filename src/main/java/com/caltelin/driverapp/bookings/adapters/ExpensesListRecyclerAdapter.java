/*
 * Lists booking expenses as rows showing name, driver amount and approval status.
 * onCreateViewHolder inflates a row and loads three fonts. onBindViewHolder then styles the row
 * and fills it from the element at its position, choosing the amount text and the status text and
 * colour from nullable fields. getItemCount reports the list size. The adapter keeps the caller's
 * list by reference, so the caller must notify it after changing that list.
 */
package com.caltelin.driverapp.bookings.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltelin.driverapp.bookings.models.BookingExpenses;
import com.caltelin.driverapp.common.utils.FunctionUtils;
import com.caltelin.driverapp.common.utils.UIStyleUtils;
import com.excel.cab9.driversapp.R;

import java.util.List;

public class ExpensesListRecyclerAdapter extends RecyclerView.Adapter<ExpensesListRecyclerAdapter.ViewHolder> {
    /**
     * These fonts are set on each holder creation. Creation always comes before binding, so the
     * fonts are present when onBindViewHolder applies them.
     */
    Typeface regTypeFace, boldTypeFace, semiBoldTypeFace;
    private final List<BookingExpenses> expensesList;
    private final Context context;
    public ExpensesListRecyclerAdapter(Context context, List<BookingExpenses> expenseList) {
        this.context = context;
        this.expensesList = expenseList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.expenses_list_recycler_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        regTypeFace = UIStyleUtils.setRegularFontType(context);
        boldTypeFace = UIStyleUtils.setBoldFontType(context);
        semiBoldTypeFace = UIStyleUtils.setSemiBoldFontType(context);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The row view carries its BookingExpenses as a tag. This happens outside the try, so an
        // out-of-range position throws instead of being printed.
        holder.itemView.setTag(expensesList.get(position));
        try {
            BookingExpenses expenses = expensesList.get(position);
            holder.txtExpensesAmt.setTypeface(boldTypeFace);
            holder.txtExpensesName.setTypeface(regTypeFace);
            holder.txtExpensesStatus.setTypeface(semiBoldTypeFace);

            holder.txtExpensesName.setText(expenses.getExpenseName());

            // A null driver amount shows the literal "NA". Any other amount is prefixed with the
            // pound_symbol string and passed through FunctionUtils for two decimal digits.
            if (expenses.getDriverAmount() != null) {
                holder.txtExpensesAmt.setText(context.getString(R.string.pound_symbol) +
                        FunctionUtils.getInstance().convertToTwoDecimalDigits(expenses.getDriverAmount()));
            }else {
                holder.txtExpensesAmt.setText("NA");
            }

            // no approval decision yet means the expense is still pending
            if (expenses.getApproved() == null) {
                holder.txtExpensesStatus.setText(context.getString(R.string.expense_pending));
                holder.txtExpensesStatus.setTextColor(context.getResources().getColor(R.color.on_break_status_color));
            } else if (expenses.getApproved()) {
                holder.txtExpensesStatus.setText(context.getString(R.string.expense_approved));
                holder.txtExpensesStatus.setTextColor(context.getResources().getColor(R.color.bidding_status_color));
            } else if (!expenses.getApproved()) {
                holder.txtExpensesStatus.setText(context.getString(R.string.expense_declined));
                holder.txtExpensesStatus.setTextColor(context.getResources().getColor(R.color.cancel_text_red));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return expensesList.size();
    }

    /**
     * Holds the three row text views, which ButterKnife.bind fills from the annotated ids when the
     * holder is built.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txt_expense_name)
        TextView txtExpensesName;
        @BindView(R.id.txt_expense_amt)
        TextView txtExpensesAmt;
        @BindView(R.id.txt_expense_status)
        TextView txtExpensesStatus;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
