/*
 * Shows a list of fare adjustments as rows, one per element, each with a name and a cost printed
 * as a deduction. RecyclerView calls onCreateViewHolder to inflate a row and load two fonts, then
 * onBindViewHolder to fill that row from the element at its position. getItemCount reports the
 * list size. The list is held by reference, so changes to it appear only after the caller notifies
 * the adapter.
 */
package com.caltelin.driverapp.bookings.adapters;

import android.annotation.SuppressLint;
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

import com.caltelin.driverapp.bookings.models.Adjustment;
import com.caltelin.driverapp.common.utils.UIStyleUtils;
import com.excel.cab9.driversapp.R;

import java.util.List;

public class CashBreakupItemsRecyclerAdapter extends RecyclerView.Adapter<CashBreakupItemsRecyclerAdapter.ViewHolder> {
    /**
     * The fonts are loaded in onCreateViewHolder. A holder must be created before it can be bound,
     * so the fonts are set by the time onBindViewHolder reads them.
     */
    Typeface boldTypeFace, mediumTypeFace;
    private final List<Adjustment> adjustmentList;
    private final Context context;

    public CashBreakupItemsRecyclerAdapter(Context context, List<Adjustment> adjustmentsList) {
        this.context = context;
        this.adjustmentList = adjustmentsList;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cash_breakup_list_items, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        boldTypeFace = UIStyleUtils.setBoldFontType(context);
        mediumTypeFace = UIStyleUtils.setMediumFontType(context);
        return viewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Adjustment adjustments = adjustmentList.get(position);
        // The row view carries its Adjustment as a tag. This line sits outside the try, so a bad
        // position throws to the caller.
        holder.itemView.setTag(adjustmentList.get(position));
        try {
            holder.txtItem.setTypeface(mediumTypeFace);
            holder.txtCost.setTypeface(boldTypeFace);
            // Stored amounts are negated to sit behind the fixed minus sign. For example, an
            // amount of -12.5 becomes 12.5, and the cost reads "- " followed by the pound_symbol
            // string and "12.50".
            double amount = adjustments.getAmount() * -1;
            holder.txtItem.setText(adjustments.getName());
            holder.txtCost.setText("- " + context.getString(R.string.pound_symbol) + String.format("%.2f",amount));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return adjustmentList.size();
    }

    /**
     * Holds the row's name and cost text views, which ButterKnife.bind fills from the ids in the
     * annotations.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txt_item)
        TextView txtItem;
        @BindView(R.id.txt_cost)
        TextView txtCost;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
