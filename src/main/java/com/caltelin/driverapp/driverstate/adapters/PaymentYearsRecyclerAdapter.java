/*
 * Shows a list of year strings, one per row, in the TextView found in each row's layout.
 * clickedPosition and typeface are stored, but binding reads neither, and no click handling is
 * attached.
 */
package com.caltelin.driverapp.driverstate.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltelin.driverapp.common.utils.UIStyleUtils;
import com.excel.cab9.driversapp.R;

import java.util.List;

public class PaymentYearsRecyclerAdapter extends RecyclerView.Adapter<PaymentYearsRecyclerAdapter.ViewHolder> {

    private final List<String> YearsList;
    private final Context context;
    Typeface typeface;
    private int clickedPosition = -1;

    public PaymentYearsRecyclerAdapter(Context context, List<String> YearsList,
                                       int clickedPosition) {
        this.context = context;
        this.YearsList = YearsList;
        this.clickedPosition = clickedPosition;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.payment_years_recycler_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        typeface = UIStyleUtils.setMediumFontType(context);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // The tag holds the year string itself, so code that only has the row view can read back
        // which year it shows.
        holder.itemView.setTag(YearsList.get(position));
        try {
            // If the text cannot be set, the exception is only printed and the row keeps whatever
            // text it showed before.
            holder.txtYear.setText(YearsList.get(position));
        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    @Override
    public int getItemCount() {
        return YearsList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView txtYear;

        /**
         * The TextView is looked up once per holder and reused each time the holder is rebound.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            txtYear = (TextView) itemView.findViewById(R.id.textView_year);
        }
    }
}
