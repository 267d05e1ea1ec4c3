/*
 * Binds the driver's vehicles to recycler rows showing a name, a registration and a check mark.
 * The mark appears on the vehicle whose id matches the current vehicle id in the app's mobile
 * state. A row tap hands the row position to the ClickListener given by the caller, which decides
 * what selecting a vehicle does.
 */
package com.caltelin.driverapp.profile.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.common.utils.UIStyleUtils;
import com.caltelin.driverapp.profile.models.DriverVehicle;
import com.excel.cab9.driversapp.R;

import java.util.ArrayList;

public class VehiclesListRecyclerAdapter extends RecyclerView.Adapter<VehiclesListRecyclerAdapter.ViewHolder> {
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtVehicleName;
        public TextView txtRegNumber;
        public ImageView checkedImg;
        LinearLayout linearLayout;

        public ViewHolder(View view) {
            super(view);
            txtVehicleName = (TextView) view.findViewById(R.id.txt_vehicle_name);
            txtRegNumber = (TextView) view.findViewById(R.id.txt_reg_number);
            checkedImg = (ImageView) view.findViewById(R.id.checked_img);
            linearLayout = (LinearLayout) view.findViewById(R.id.content_layout);

        }


    }

    /**
     * Holds whichever holder was bound most recently; each bind overwrites it.
     */
    ViewHolder viewHolder;
    public interface ClickListener {

        void onItemSelected(int position);
    }
    ClickListener clickListener;

    Typeface typeface;
    private final ArrayList<DriverVehicle> vehiclesList;
    private final Context mContext;

    int pos = -1;

    public VehiclesListRecyclerAdapter(Context mContext,
                                       ArrayList<DriverVehicle> vehiclesList, ClickListener clickListener) {
        this.mContext = mContext;
        this.vehiclesList = vehiclesList;
        this.clickListener=clickListener;

    }

    @Override
    public VehiclesListRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vehicles_recycler_items, parent, false);
        VehiclesListRecyclerAdapter.ViewHolder viewHolder = new VehiclesListRecyclerAdapter.ViewHolder(view);
        // The semi-bold typeface is loaded here and applied in onBindViewHolder. RecyclerView
        // always creates a holder before binding it, so the field is set by then.
        typeface = UIStyleUtils.setSemiBoldFontType(mContext);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final VehiclesListRecyclerAdapter.ViewHolder holder, final int position) {
        holder.itemView.setTag(vehiclesList.get(position));

        viewHolder = holder;
        // A failure while binding is caught and printed. The
        // steps not yet reached leave the row as it was from any earlier bind.
        try {

            final DriverVehicle vehicles = vehiclesList.get(position);
            holder.txtRegNumber.setTypeface(typeface);
            holder.txtVehicleName.setTypeface(typeface);

            holder.txtVehicleName.setText(vehicles.getNameForRecyclerView());
            holder.txtRegNumber.setText(vehicles.getRegistration());

            // mark the vehicle the driver is currently using
            if (vehicles.getId().equals(ApplicationClass.getInstance().getMobileState().getCurrentVehicleId())) {
                holder.checkedImg.setVisibility(View.VISIBLE);
            } else {
                holder.checkedImg.setVisibility(View.GONE);
            }

            holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // position is the index captured at bind time, and the caller looks up the
                   // vehicle in its own list by that index. The activity passes in the same list
                   // object, so index and vehicle agree.
                   clickListener.onItemSelected(position);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        return vehiclesList.size();
    }



}
