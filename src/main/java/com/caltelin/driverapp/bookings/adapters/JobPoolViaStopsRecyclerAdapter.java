/*
 * Lists JobsBookingStops elements as rows, each a fixed label beside the stop's summary text.
 * onCreateViewHolder inflates the via stops row layout and loads two fonts. onBindViewHolder
 * styles the row and writes the element's summary at that position. The row count is the list
 * size. The list is kept by reference, so the caller must notify the adapter after changing it.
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

import com.caltelin.driverapp.bookings.models.JobsBookingStops;
import com.caltelin.driverapp.common.utils.UIStyleUtils;
import com.excel.cab9.driversapp.R;

import java.util.List;

public class JobPoolViaStopsRecyclerAdapter extends RecyclerView.Adapter<JobPoolViaStopsRecyclerAdapter.ViewHolder> {
    /**
     * The fonts are loaded when a holder is created. Binding always follows creation, so they are
     * set before onBindViewHolder uses them.
     */
    Typeface regTypeFace, semiBoldTypeFace;
    private final List<JobsBookingStops> bookingStopList;
    private final Context context;
    public JobPoolViaStopsRecyclerAdapter(Context context, List<JobsBookingStops> bookingStopList) {
        this.context = context;
        this.bookingStopList = bookingStopList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.via_stops_recycler_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        regTypeFace = UIStyleUtils.setRegularFontType(context);
        semiBoldTypeFace = UIStyleUtils.setSemiBoldFontType(context);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The row view carries its stop as a tag. This line is outside the try, so a bad position
        // throws to RecyclerView.
        holder.itemView.setTag(bookingStopList.get(position));
        try {
            JobsBookingStops bookingStop = bookingStopList.get(position);
            // The label gets only a font here and its text is never set. Every row therefore shows
            // the label text the layout was inflated with.
            holder.lblVia.setTypeface(regTypeFace);
            holder.txtVia.setTypeface(semiBoldTypeFace);

            holder.txtVia.setText(bookingStop.getStopSummary());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return bookingStopList.size();
    }

    /**
     * Holds the label and summary text views, which ButterKnife.bind fills from the annotated ids
     * when the holder is built.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.lbl_via)
        TextView lblVia;
        @BindView(R.id.txt_via)
        TextView txtVia;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
