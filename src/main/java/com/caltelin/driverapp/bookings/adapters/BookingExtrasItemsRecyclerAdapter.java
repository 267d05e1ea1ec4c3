/*
 * Lists the extra charges on a booking, one row per BookingExtras, each showing the item's name
 * and its amount in pounds. onCreateViewHolder inflates a row and reloads two typefaces into
 * adapter fields. onBindViewHolder then applies those typefaces and fills the row from the list.
 * getItemCount reads the size of the list passed to the constructor.
 */
package com.caltelin.driverapp.bookings.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltelin.driverapp.bookings.models.BookingExtras;
import com.caltelin.driverapp.common.utils.UIStyleUtils;
import com.excel.cab9.driversapp.R;

import java.util.List;

public class BookingExtrasItemsRecyclerAdapter extends RecyclerView.Adapter<BookingExtrasItemsRecyclerAdapter.ViewHolder> {

    private final Context context;
    /**
     * Kept by reference, so later changes made by the caller show up in getItemCount and in later
     * binds.
     */
    private final List<BookingExtras> extrasList;
    Typeface boldTypeFace;
    Typeface mediumTypeFace;

    public BookingExtrasItemsRecyclerAdapter(Context context, List<BookingExtras> extrasList) {
        this.context = context;
        this.extrasList = extrasList;
    }

    @Override
    public BookingExtrasItemsRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.extras_breakup_list_items, parent, false);
        BookingExtrasItemsRecyclerAdapter.ViewHolder viewHolder = new BookingExtrasItemsRecyclerAdapter.ViewHolder(view);
        // Typefaces load here, so they are null until the first holder is created and are reloaded
        // for each new holder.
        boldTypeFace = UIStyleUtils.setBoldFontType(context);
        mediumTypeFace = UIStyleUtils.setMediumFontType(context);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final BookingExtrasItemsRecyclerAdapter.ViewHolder holder, final int position) {
        // Runs outside the try block, so an out-of-range position throws instead of being caught
        // below.
        holder.itemView.setTag(extrasList.get(position));

        try {
            final BookingExtras objects = extrasList.get(position);
            holder.txtItem.setTypeface(mediumTypeFace);
            holder.txtCost.setTypeface(boldTypeFace);
            double amount = objects.getAmount();
            holder.txtItem.setText(objects.getName());
            String money_symbol = context.getString(R.string.pound_symbol);
            // An amount of 7.5 shows as the pound_symbol string followed by 7.50; String.format
            // uses the default locale, so the decimal separator follows the device.
            holder.txtCost.setText(money_symbol + String.format("%.2f", amount));
        } catch (Exception e) {
            // Any failure is only logged, and the row keeps whatever text or font it had before,
            // including from a recycled row.
            e.printStackTrace();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txt_item)
        TextView txtItem;
        @BindView(R.id.txt_cost)
        TextView txtCost;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills txtItem and txtCost from the row view; each bound id must exist in
            // extras_breakup_list_items.
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public int getItemCount() {
        return extrasList.size();
    }

}
