/*
 * Shows month labels in a list and marks one as selected. The row whose position equals
 * clickedPosition gets the primary colour, the semi-bold typeface and size 18, while every other
 * row gets the grey colour, the medium typeface and size 14. Tapping a month stores its position
 * and rebinds every row with notifyDataSetChanged, so the old highlight is cleared. It then passes
 * the position to the ClickListener. The typefaces are loaded in onCreateViewHolder, which
 * RecyclerView always calls before it binds a holder that this adapter created.
 */
package com.caltelin.driverapp.driverstate.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.caltelin.driverapp.common.utils.UIStyleUtils;
import com.excel.cab9.driversapp.R;

import java.util.List;

public class PaymentMonthsRecyclerAdapter extends RecyclerView.Adapter<PaymentMonthsRecyclerAdapter.ViewHolder> {

    private final List<String> monthsList;
    private final ClickListener itemClickListener;
    private final Context context;
    Typeface semiBoldTypeFace;
    Typeface mediumTypeFace;
    /**
     * Holds -1 when no month is selected, so no row matches it. The constructor always replaces it
     * with the caller's starting selection.
     */
    private int clickedPosition = -1;

    public PaymentMonthsRecyclerAdapter(Context context, List<String> monthsList,
                                        int clickedPosition, ClickListener itemClickListener) {
        this.context = context;
        this.monthsList = monthsList;
        this.clickedPosition = clickedPosition;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.payment_months_recycler_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        // These shared fields are reloaded each time a holder is created, and onBindViewHolder
        // reads them for every row.
        semiBoldTypeFace = UIStyleUtils.setSemiBoldFontType(context);
        mediumTypeFace = UIStyleUtils.setMediumFontType(context);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.itemView.setTag(monthsList.get(position));
        try {
            holder.txtMonth.setText(monthsList.get(position));

            // For example, with clickedPosition 2, only the third row is drawn large and bold. A
            // recycled holder always gets its colour, typeface and size reset in one branch or the
            // other, so old styling never carries over.
            if (clickedPosition == position) {
                holder.txtMonth.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                holder.txtMonth.setTypeface(semiBoldTypeFace);
                holder.txtMonth.setTextSize(18);
            } else {
                holder.txtMonth.setTextColor(ContextCompat.getColor(context, R.color.rgb_55_55_55));
                holder.txtMonth.setTypeface(mediumTypeFace);
                holder.txtMonth.setTextSize(14);
            }

            holder.txtMonth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener keeps the position it was bound with. Because
                    // notifyDataSetChanged rebinds all rows, the old highlight falls back to the
                    // plain style before the callback runs.
                    clickedPosition = position;
                    notifyDataSetChanged();
                    itemClickListener.onItemSelected(position);
                }
            });

        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    @Override
    public int getItemCount() {
        return monthsList.size();
    }


    /**
     * The host gets the tapped row's index, counted from the start of the list.
     */
    public interface ClickListener {
        void onItemSelected(int pos);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView txtMonth;

        public ViewHolder(View itemView) {
            super(itemView);
            txtMonth = (TextView) itemView.findViewById(R.id.textView_month);
        }
    }
}
