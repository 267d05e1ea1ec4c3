/*
 * Backs a RecyclerView of address predictions, where each row shows either a plain one-line item
 * or a header-style item with an icon and secondary text. Which one is chosen depends on which
 * fields of the prediction are null. mAddressPredictions is the list that is counted, bound and
 * clicked. mFilteredPredictions holds a set that addPredictions puts ahead of newly passed
 * results. A tap on either layout passes the row's prediction to the context cast to
 * FlagDownBookingActivity, so the adapter only works when it is built with that activity as its
 * context. Every add and swap method calls notifyDataSetChanged.
 */
package com.caltelin.driverapp.common.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.caltelin.driverapp.bookings.activities.FlagDownBookingActivity;
import com.caltelin.driverapp.common.models.locationparsing.AddressPredictions;
import com.caltelin.driverapp.common.utils.UIStyleUtils;
import com.excel.cab9.driversapp.R;

import java.util.ArrayList;

public class GooglePredictionsAdapter extends RecyclerView.Adapter<GooglePredictionsAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * The rows actually displayed; getItemCount, onBindViewHolder and the click handlers all read
     * this list.
     */
    private final ArrayList<com.caltelin.driverapp.common.models.locationparsing.AddressPredictions> mAddressPredictions = new ArrayList<>();
    /**
     * Filled only by addFilteredPredictions and used by addPredictions as the leading part of the
     * displayed list.
     */
    private final ArrayList<com.caltelin.driverapp.common.models.locationparsing.AddressPredictions> mFilteredPredictions = new ArrayList<>();
    /**
     * Loaded in onCreateViewHolder and applied in onBindViewHolder, so they are set before the
     * first bind.
     */
    Typeface boldTypeFace, regularTypeFace;

    /**
     * Copies the caller's items into the adapter's own list, so adding to or removing from the
     * passed ArrayList later does not change what is shown.
     */
    public GooglePredictionsAdapter(ArrayList<com.caltelin.driverapp.common.models.locationparsing.AddressPredictions> addressPredictions, Context context) {
        this.mContext = context;
        mAddressPredictions.clear();
        mAddressPredictions.addAll(addressPredictions);
    }

    /**
     * Holds both row layouts from one inflated item, and each bind makes exactly one of the two
     * roots visible.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout mAddressItemRoot;
        private final RelativeLayout mAddressHeaderItemRoot;
        private ImageView itemAddressTypeIconHeader;
        private final TextView itemAddressMainTextNormal;
        private final TextView itemAddressMainTextHeader;
        private final TextView itemAddressSecondaryText;


        public ViewHolder(View itemView) {
            super(itemView);

            mAddressItemRoot = itemView.findViewById(R.id.item_address_root);
            mAddressHeaderItemRoot = itemView.findViewById(R.id.item_address_root_header);
            itemAddressTypeIconHeader = itemView.findViewById(R.id.item_address_type_icon);
            itemAddressMainTextNormal = itemView.findViewById(R.id.item_address_main_text_normal);
            itemAddressMainTextHeader = itemView.findViewById(R.id.item_address_main_text);
            itemAddressSecondaryText = itemView.findViewById(R.id.item_address_secondary_text);


        }
    }
    /**
     * Sets both lists to the same items, so until the next addPredictions the displayed rows are
     * exactly the filtered ones.
     */
    public void addFilteredPredictions(ArrayList<com.caltelin.driverapp.common.models.locationparsing.AddressPredictions> locations) {
        mFilteredPredictions.clear();
        mAddressPredictions.clear();

        mFilteredPredictions.addAll(locations);
        mAddressPredictions.addAll(locations);

        notifyDataSetChanged();
    }


    /**
     * Rebuilds the displayed list as the retained filtered items followed by the new locations;
     * for example, 2 filtered items and 3 new ones give 5 rows, with the filtered ones first.
     */
    public void addPredictions(ArrayList<com.caltelin.driverapp.common.models.locationparsing.AddressPredictions> locations) {
        mAddressPredictions.clear();
        if (!mFilteredPredictions.isEmpty()) {
            mAddressPredictions.addAll(mFilteredPredictions);
        } else {
            mFilteredPredictions.clear();
        }

        mAddressPredictions.addAll(locations);
        notifyDataSetChanged();
    }


    /**
     * Appends to whatever is already shown without clearing it, because inserting at size() puts
     * the new items at the end.
     */
    public void addLocalPredictions(ArrayList<com.caltelin.driverapp.common.models.locationparsing.AddressPredictions> locations) {
        mAddressPredictions.addAll(mAddressPredictions.size(), locations);
        int i = mAddressPredictions.size();
        notifyDataSetChanged();
    }

    /**
     * Appends in the same way as addLocalPredictions, keeping all current rows in front of the new
     * ones.
     */
    public void addPostPredictions(ArrayList<com.caltelin.driverapp.common.models.locationparsing.AddressPredictions> locations) {
        mAddressPredictions.addAll(mAddressPredictions.size(), locations);
        notifyDataSetChanged();
    }

    /**
     * Clears old data from the holder list
     * and fills it with the passed data
     *
     * @param locations data
     */
    public void swapPredictions(ArrayList<com.caltelin.driverapp.common.models.locationparsing.AddressPredictions> locations) {
        mAddressPredictions.clear();
        mAddressPredictions.addAll(locations);

        notifyDataSetChanged();
    }

    /**
     * Typefaces are reloaded for every new holder, and any exception during inflation is printed
     * rather than thrown.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;
        try {
            // setting global font of text
            boldTypeFace = UIStyleUtils.setBoldFontType(mContext);
            regularTypeFace = UIStyleUtils.setRegularFontType(mContext);
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.address_list_recycler_item, parent, false);
            viewHolder = new ViewHolder(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final GooglePredictionsAdapter.ViewHolder holder, final int position) {
        // setting global font of text
        holder.itemAddressMainTextHeader.setTypeface(boldTypeFace);
        holder.itemAddressMainTextNormal.setTypeface(regularTypeFace);
        holder.itemAddressSecondaryText.setTypeface(regularTypeFace);

        // Branch order matters: a non-null Type is handled first, and each later test relies on
        // the earlier ones having failed.
        if (mAddressPredictions.get(position).Type != null) {
            // The match ignores case, so "postcode" also gets the header layout with the location
            // icon.
            if (mAddressPredictions.get(position).Type.equalsIgnoreCase("PostCode")) {
                holder.mAddressItemRoot.setVisibility(View.GONE);
                holder.mAddressHeaderItemRoot.setVisibility(View.VISIBLE);
                holder.itemAddressTypeIconHeader.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_location_notification));
                holder.itemAddressMainTextHeader.setText(mAddressPredictions.get(position).PredictionName);
                holder.itemAddressSecondaryText.setText(mAddressPredictions.get(position).PredictionSecondary);

            } else {
                holder.mAddressHeaderItemRoot.setVisibility(View.GONE);
                holder.mAddressItemRoot.setVisibility(View.VISIBLE);
                holder.itemAddressMainTextNormal.setText(mAddressPredictions.get(position).PredictionName);
            }
        } else if (mAddressPredictions.get(position).description == null &&
                mAddressPredictions.get(position).StopSummary == null && mAddressPredictions.get(position).PredictionName == null) {
            // Reached only when Type, description, StopSummary and PredictionName are all null.
            holder.mAddressHeaderItemRoot.setVisibility(View.GONE);
            holder.mAddressItemRoot.setVisibility(View.VISIBLE);
            holder.itemAddressMainTextNormal.setText(mAddressPredictions.get(position).PredictionName);

        } else if (mAddressPredictions.get(position).Type == null && mAddressPredictions.get(position).PredictionName == null && mAddressPredictions.get(position).StopSummary == null) {
            // Type, PredictionName and StopSummary are null here, and because the previous branch
            // failed, description is non-null; the two lines come from structuredFormatting.
            holder.mAddressItemRoot.setVisibility(View.GONE);
            holder.mAddressHeaderItemRoot.setVisibility(View.VISIBLE);
            holder.itemAddressTypeIconHeader.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_location_notification));
            holder.itemAddressMainTextHeader.setText(mAddressPredictions.get(position).structuredFormatting.mainText);
            holder.itemAddressSecondaryText.setText(mAddressPredictions.get(position).structuredFormatting.secondaryText);
        } else if (mAddressPredictions.get(position).StopSummary == null && mAddressPredictions.get(position).PredictionName != null) {
            // A name with no stop summary uses the header layout, with the name as the main line
            // and getAdStopSummary as the secondary line.
            holder.mAddressHeaderItemRoot.setVisibility(View.VISIBLE);
            holder.mAddressItemRoot.setVisibility(View.GONE);
            holder.itemAddressMainTextHeader.setText(mAddressPredictions.get(position).PredictionName);
            holder.itemAddressSecondaryText.setText(mAddressPredictions.get(position).getAdStopSummary());

        } else if (mAddressPredictions.get(position).StopSummary != null) {
            // A stop summary marks a history entry and gets the history icon. A non-empty name is
            // shown above the summary; otherwise the summary's two getter parts fill both lines.
            holder.mAddressHeaderItemRoot.setVisibility(View.VISIBLE);
            holder.mAddressItemRoot.setVisibility(View.GONE);
            holder.itemAddressTypeIconHeader.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_history));
            if(mAddressPredictions.get(position).PredictionName != null && !mAddressPredictions.get(position).PredictionName.isEmpty()){
                holder.itemAddressMainTextHeader.setText(mAddressPredictions.get(position).PredictionName);
                holder.itemAddressSecondaryText.setText(mAddressPredictions.get(position).StopSummary);

            }else{
                holder.itemAddressMainTextHeader.setText(mAddressPredictions.get(position).getAd1StopSummary());
                holder.itemAddressSecondaryText.setText(mAddressPredictions.get(position).getAd2StopSummary());

            }

        }
        // The position is captured when the row is bound, and the click looks it up in the list as
        // it is at click time; a context that is not FlagDownBookingActivity throws
        // ClassCastException.
        holder.mAddressItemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlagDownBookingActivity act = (FlagDownBookingActivity) mContext;
                act.onAddressItemClicked(mAddressPredictions.get(position));
            }
        });

        // The header layout sends the same callback, so a tap behaves the same whichever layout
        // the row uses.
        holder.mAddressHeaderItemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlagDownBookingActivity act = (FlagDownBookingActivity) mContext;
                act.onAddressItemClicked(mAddressPredictions.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mAddressPredictions.size();
    }

    /**
     * Empties both lists without notifying the RecyclerView, so the rows on screen only update
     * after a later notify call.
     */
    public void noFilteredPredictions() {
        mAddressPredictions.clear();
        mFilteredPredictions.clear();
    }
}
