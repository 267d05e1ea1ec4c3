/*
 * Lists BookingStop elements as rows, each a fixed label next to the stop's summary. It uses the
 * same row layout and view ids as the JobsBookingStops list and differs only in element type.
 * onCreateViewHolder inflates a row and loads two fonts. onBindViewHolder writes the summary for
 * each position. The list is held by reference, so the caller must notify the adapter after
 * editing it.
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

import com.caltelin.driverapp.bookings.models.BookingStop;
import com.caltelin.driverapp.common.utils.UIStyleUtils;
import com.excel.cab9.driversapp.R;

import java.util.List;

public class ViaStopsRecyclerAdapter extends RecyclerView.Adapter<ViaStopsRecyclerAdapter.ViewHolder> {
    /**
     * The fonts are set on holder creation. A holder is always created before it is bound, so they
     * are ready for onBindViewHolder.
     */
    Typeface regTypeFace, semiBoldTypeFace;
    private final List<BookingStop> bookingStopList;
    private final Context context;
    public ViaStopsRecyclerAdapter(Context context, List<BookingStop> bookingStopList) {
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
        // The row view carries its BookingStop as a tag. Being outside the try, a bad position
        // throws to the caller.
        holder.itemView.setTag(bookingStopList.get(position));
        try {
            BookingStop bookingStop = bookingStopList.get(position);
            // Only the label's font is set and never its text. The label therefore reads as
            // inflated on every row.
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
     * Holds the label and summary text views, which ButterKnife.bind fills from the annotated ids.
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
