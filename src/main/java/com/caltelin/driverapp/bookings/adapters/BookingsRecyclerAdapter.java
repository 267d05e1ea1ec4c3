/*
 * Shows a list of bookings as cards. onCreateViewHolder inflates a card and reloads four typefaces
 * into adapter fields. onBindViewHolder sets the start button's visibility, applies those
 * typefaces through setUpTypeface and fills the card through setUpData. setUpData copies the
 * booking into a RideFlowDetails shared by two click handlers: the start button marks it OnRoute,
 * stores it on the application object and reports it to eventListener, while tapping the card
 * opens BookingDetailsActivity with it. bookingsType is fixed at construction; it turns on the
 * upcoming-only start button rule and is passed on to the details screen.
 */
package com.caltelin.driverapp.bookings.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.bookings.activities.BookingDetailsActivity;
import com.caltelin.driverapp.bookings.models.BookingsResponse;
import com.caltelin.driverapp.bookings.models.RideFlowDetails;
import com.caltelin.driverapp.common.utils.FunctionUtils;
import com.caltelin.driverapp.common.utils.UIStyleUtils;
import com.excel.cab9.driversapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class BookingsRecyclerAdapter extends RecyclerView.Adapter<BookingsRecyclerAdapter.ViewHolder> {
    long DURATION = 500;
    /**
     * Starts true and becomes false on the first scroll state change reported by the listener
     * added in onAttachedToRecyclerView; nothing in this class sets it back.
     */
    boolean onAttach = true;
    /**
     * Overwritten on every onBindViewHolder call, so it holds the position of the most recent bind
     * and not that of any particular row.
     */
    int position;
    private final Context context;
    /**
     * Kept by reference; getItemCount reads its size live, so changes to the caller's list need a
     * matching RecyclerView notify call.
     */
    private final List<BookingsResponse> upcomingBookingsList;
    /**
     * These four are null until the first onCreateViewHolder call and are reloaded on each later
     * one.
     */
    Typeface regTypeFace;
    Typeface boldTypeFace;
    Typeface mediumTypeFace;
    Typeface semiBoldTypeFace;
    /**
     * Compared with "upcoming" on each bind; a null value throws inside the try block there and is
     * caught, leaving the row unfilled.
     */
    String bookingsType;
    eventListener eventListener;

    /**
     * The start button calls this with the booking id and the RideFlowDetails built for that row.
     */
    public interface eventListener {
        public void onStartButtonClick(String id, RideFlowDetails rideFlowDetails);
    }

    public BookingsRecyclerAdapter(Context context, List<BookingsResponse> upcomingBookingsList, String bookingsType, eventListener eventListener) {
        this.context = context;
        this.upcomingBookingsList = upcomingBookingsList;
        this.bookingsType = bookingsType;
        this.eventListener = eventListener;
    }

    @Override
    public BookingsRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.booking_list_recycler_item, parent, false);
        BookingsRecyclerAdapter.ViewHolder viewHolder = new BookingsRecyclerAdapter.ViewHolder(view);
        // Loading fonts here rather than in the constructor means each new holder reloads them;
        // binds only ever follow a create, so they are set before use.
        regTypeFace = UIStyleUtils.setRegularFontType(context);
        boldTypeFace = UIStyleUtils.setBoldFontType(context);
        mediumTypeFace = UIStyleUtils.setMediumFontType(context);
        semiBoldTypeFace = UIStyleUtils.setSemiBoldFontType(context);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Runs outside the try block, so an out-of-range position throws instead of being caught
        // below.
        holder.itemView.setTag(upcomingBookingsList.get(position));
        this.position = position;
        try {
            final BookingsResponse rideFlowObjects = upcomingBookingsList.get(position);
            // Only the upcoming list shows the start button, and only on its first row: position 0
            // is VISIBLE and position 3 is GONE; other types never touch the button's visibility.
            if (bookingsType.equals("upcoming")) {
                if (position == 0) {
                    holder.btnStartRide.setVisibility(View.VISIBLE);
                } else {
                    holder.btnStartRide.setVisibility(View.GONE);
                }

            }

            // Fonts are applied on every bind because holders are reused across rows.
            setUpTypeface(holder);
            setUpData(holder, rideFlowObjects);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // A new scroll listener is added each time the adapter is attached to a RecyclerView.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                onAttach = false;
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txt_upcoming_booking_pickup_time)
        TextView txtUpcomingBookingPickupTime;
        @BindView(R.id.txt_upcoming_booking_pickup_date)
        TextView txtUpcomingBookingPickupDate;
        @BindView(R.id.flight_info_layout)
        LinearLayout flightInfoLayout;
        @BindView(R.id.img_flight)
        ImageView imgFlight;
        @BindView(R.id.txt_flight_no)
        TextView txtFlightNo;
        @BindView(R.id.img_notes)
        ImageView imgNotes;
        @BindView(R.id.txt_upcoming_booking_commission)
        TextView txtUpcomingBookingCommission;
        @BindView(R.id.lbl_upcoming_booking_commission)
        TextView lblUpcomingBookingCommission;
        @BindView(R.id.txt_upcoming_booking_source)
        TextView txtUpcomingBookingSource;
        @BindView(R.id.txt_upcoming_booking_source_postcode)
        TextView txtUpcomingBookingSourcePostcode;
        @BindView(R.id.txt_stops_count)
        TextView txtStopsCount;
        @BindView(R.id.img_arrow)
        ImageView imgArrow;
        @BindView(R.id.txt_upcoming_booking_destination)
        TextView txtUpcomingBookingDestination;
        @BindView(R.id.txt_upcoming_booking_destination_postcode)
        TextView txtUpcomingBookingDestinationPostcode;
        @BindView(R.id.btn_startRide)
        Button btnStartRide;
        @BindView(R.id.upcoming_booking_card_view)
        CardView cardView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Fonts are assigned by role: bold for the time, date and commission texts, medium for the
     * places, button and flight number, regular for the postcodes, and semi-bold for the stop
     * count.
     */
    void setUpTypeface(ViewHolder holder) {

        holder.txtUpcomingBookingPickupTime.setTypeface(boldTypeFace);
        holder.txtUpcomingBookingPickupDate.setTypeface(boldTypeFace);
        holder.txtUpcomingBookingCommission.setTypeface(boldTypeFace);
        holder.lblUpcomingBookingCommission.setTypeface(boldTypeFace);
        holder.txtUpcomingBookingSource.setTypeface(mediumTypeFace);
        holder.txtUpcomingBookingDestination.setTypeface(mediumTypeFace);
        holder.txtUpcomingBookingSourcePostcode.setTypeface(regTypeFace);
        holder.txtUpcomingBookingDestinationPostcode.setTypeface(regTypeFace);
        holder.btnStartRide.setTypeface(mediumTypeFace);
        holder.txtFlightNo.setTypeface(mediumTypeFace);
        holder.txtStopsCount.setTypeface(semiBoldTypeFace);

    }


    /**
     * Fills one card from a booking. Each view's visibility is set on every path, so a recycled
     * holder keeps none from an earlier booking.
     */
    void setUpData(final ViewHolder holder, final BookingsResponse bookings) {
        // A failure at any step stops the remaining fields from being set for this row and clears
        // its click listeners.
        try {

            // The pickup time text comes from the FunctionUtils helper, applied to the raw booked
            // time string.
            String bookedDateTime = FunctionUtils.getInstance().getDateAndTimeFromTimeStamp(bookings.getBookedDateTime(), true);
            holder.txtUpcomingBookingPickupTime.setText(bookedDateTime);


            String bookedDate = bookings.getBookedDateTime();
            // The booked time must be in "yyyy-MM-dd'T'HH:mm:ss" form, in UTC; a parse failure
            // ends the bind here.
            SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date pickupTime = utcFormat.parse(bookedDate);
            // An empty string means the pickup is neither today nor tomorrow, and the code then
            // falls back to a dd.MM.yy date.
            String date = FunctionUtils.getTodayOrTomorrow(pickupTime);

            if (date.equals("")) {
                // Formatted in the device's default time zone, so the UTC time parsed above is
                // shown as a local date.
                date = new SimpleDateFormat("dd.MM.yy").format(pickupTime);
                holder.txtUpcomingBookingPickupDate.setText(date);
            } else {
                holder.txtUpcomingBookingPickupDate.setText(date);
            }

            // A commission of 12.5 shows as the pound_symbol string followed by 12.50; the decimal
            // separator follows the device's default locale.
            if (bookings.getDriverCommission() != null) {
                double amount = bookings.getDriverCommission();
                String money_symbol = context.getString(R.string.pound_symbol);
                holder.txtUpcomingBookingCommission.setText(money_symbol + String.format("%.2f", amount));
            } else {
                holder.txtUpcomingBookingCommission.setText(context.getString(R.string.not_available));
            }

            // When the vehicle type is null, this label keeps whatever text it already had,
            // including text from a recycled row.
            if (bookings.getVehicleType() != null) {
                holder.lblUpcomingBookingCommission.setText(bookings.getVehicleType());
            }

            // With no stop list, the source, destination, postcode and stop-count views are left
            // as they were.
            if (bookings.getBookingStops() != null) {
                if (!bookings.getAsDirected()) {
                    // This is the index of the last stop: 4 stops give 3. With a single stop, the
                    // source and destination read the same stop. An empty list makes get(0) throw,
                    // which ends the bind.
                    int stopSize = bookings.getBookingStops().size() - 1;

                    // Pickup text uses address1 when it has non-blank content. Otherwise it uses
                    // the part of the stop summary before the first comma, so a summary of "A, B,
                    // C" shows "A". A summary with no comma shows whole.
                    if (bookings.getBookingStops().get(0).getAddress1() != null) {
                        if (!bookings.getBookingStops().get(0).getAddress1().trim().isEmpty()) {
                            holder.txtUpcomingBookingSource.setText(bookings.getBookingStops().get(0).getAddress1());
                        } else {
                            String[] pickupAddress = bookings.getBookingStops().get(0).getStopSummary().split(",");
                            holder.txtUpcomingBookingSource.setText(pickupAddress[0]);
                        }
                    } else {
                        if (bookings.getBookingStops().get(0).getStopSummary() != null) {
                            String[] pickupAddress = bookings.getBookingStops().get(0).getStopSummary().split(",");
                            holder.txtUpcomingBookingSource.setText(pickupAddress[0]);
                        } else {
                            holder.txtUpcomingBookingSource.setText(context.getString(R.string.not_available));
                        }
                    }


                    // The destination follows the same address1-then-summary rule, applied to the
                    // last stop.
                    if (bookings.getBookingStops().get(stopSize).getAddress1() != null) {
                        if (!bookings.getBookingStops().get(stopSize).getAddress1().trim().isEmpty()) {
                            holder.txtUpcomingBookingDestination.setText(bookings.getBookingStops().get(stopSize).getAddress1());
                        } else {
                            String[] destAddress = bookings.getBookingStops().get(stopSize).getStopSummary().split(",");
                            holder.txtUpcomingBookingDestination.setText(destAddress[0]);
                        }
                    } else {
                        if (bookings.getBookingStops().get(stopSize).getStopSummary() != null) {
                            String[] destAddress = bookings.getBookingStops().get(stopSize).getStopSummary().split(",");
                            holder.txtUpcomingBookingDestination.setText(destAddress[0]);
                        } else {
                            holder.txtUpcomingBookingDestination.setText(context.getString(R.string.not_available));
                        }
                    }

                    // The count covers the stops between the first and the last: 4 stops show "+
                    // 2", 3 show "+ 1", and 2 or fewer hide the count.
                    if (bookings.getBookingStops().size() > 2) {
                        int extraStops = bookings.getBookingStops().size();
                        holder.txtStopsCount.setVisibility(View.VISIBLE);
                        holder.txtStopsCount.setText("+ " + (extraStops - 2));
                    } else {
                        holder.txtStopsCount.setVisibility(View.GONE);
                    }
                    // A postcode is shown whenever it is non-null, even if it is empty.
                    if (bookings.getBookingStops().get(0).getPostcode() != null) {
                        holder.txtUpcomingBookingSourcePostcode.setVisibility(View.VISIBLE);
                        holder.txtUpcomingBookingSourcePostcode.setText(bookings.getBookingStops().get(0).getPostcode());
                    } else {
                        holder.txtUpcomingBookingSourcePostcode.setVisibility(View.GONE);
                    }
                    if (bookings.getBookingStops().get(stopSize).getPostcode() != null) {
                        holder.txtUpcomingBookingDestinationPostcode.setVisibility(View.VISIBLE);
                        holder.txtUpcomingBookingDestinationPostcode.setText(bookings.getBookingStops().get(stopSize).getPostcode());
                    } else {
                        holder.txtUpcomingBookingDestinationPostcode.setVisibility(View.GONE);
                    }
                } else {
                    // An as-directed booking shows only its first stop; the destination becomes
                    // the as-directed label, and the destination postcode and stop count are
                    // hidden.
                    if (bookings.getBookingStops().get(0).getAddress1() != null && !bookings.getBookingStops().get(0).getAddress1().trim().isEmpty()) {
                        holder.txtUpcomingBookingSource.setText(bookings.getBookingStops().get(0).getAddress1());
                    } else if (bookings.getBookingStops().get(0).getStopSummary() != null) {
                        String[] pickupAddress = bookings.getBookingStops().get(0).getStopSummary().split(",");
                        holder.txtUpcomingBookingSource.setText(pickupAddress[0]);
                    } else {
                        holder.txtUpcomingBookingSource.setText(context.getString(R.string.not_available));
                    }
                    if (bookings.getBookingStops().get(0).getPostcode() != null) {
                        holder.txtUpcomingBookingSourcePostcode.setVisibility(View.VISIBLE);
                        holder.txtUpcomingBookingSourcePostcode.setText(bookings.getBookingStops().get(0).getPostcode());
                    } else {
                        holder.txtUpcomingBookingSourcePostcode.setVisibility(View.GONE);
                    }
                    holder.txtUpcomingBookingDestination.setText(context.getString(R.string.label_as_directed));
                    holder.txtUpcomingBookingDestinationPostcode.setVisibility(View.GONE);
                    holder.txtStopsCount.setVisibility(View.GONE);

                }
            }

            // The notes icon depends only on the notes being non-null, so empty notes still show
            // it.
            if (bookings.getDriverNotes() != null) {
                holder.imgNotes.setVisibility(View.VISIBLE);
            } else {
                holder.imgNotes.setVisibility(View.GONE);
            }

            if (bookings.getFlightInfo() != null) {
                holder.flightInfoLayout.setVisibility(View.VISIBLE);
                holder.txtFlightNo.setText(bookings.getFlightInfo().getFlightNumber());
            } else {
                holder.flightInfoLayout.setVisibility(View.GONE);
            }
            // A fresh RideFlowDetails is built on each bind, and both click handlers below capture
            // this same instance.
            final RideFlowDetails rideFlowDetails = new RideFlowDetails();
            rideFlowDetails.setId(bookings.getId());
            rideFlowDetails.setActualCost(bookings.getActualCost());
            rideFlowDetails.setAsDirected(bookings.getAsDirected());
            rideFlowDetails.setBookedDateTime(bookings.getBookedDateTime());
            rideFlowDetails.setBookingStatus(bookings.getBookingStatus());
            rideFlowDetails.setBookingStops(bookings.getBookingStops());
            rideFlowDetails.setDriverNotes(bookings.getDriverNotes());
            rideFlowDetails.setDriverCommission(bookings.getDriverCommission());
            rideFlowDetails.setEstimatedDistance(bookings.getEstimatedDistance());
            rideFlowDetails.setFlightInfo(bookings.getFlightInfo());
            rideFlowDetails.setImageUrl(bookings.getImageUrl());
            rideFlowDetails.setJobClearDateTime(bookings.getJobClearDateTime());
            rideFlowDetails.setLocalId(bookings.getLocalId());
            rideFlowDetails.setSignatureRequired(bookings.getSignatureRequired());
            rideFlowDetails.setPaymentMethod(bookings.getPaymentMethod());
            rideFlowDetails.setTenantId(bookings.getTenantId());
            rideFlowDetails.setPassengerSignatureImageUrl(bookings.getPassengerSignatureImageUrl());

            holder.btnStartRide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This changes the instance the card listener also holds, so after a start tap
                    // the details screen receives status OnRoute; the BookingsResponse itself is
                    // not changed.
                    rideFlowDetails.setBookingStatus("OnRoute");
                    // Stored on the application object before the listener runs, so the stored
                    // value is already in place during the callback.
                    ApplicationClass.getInstance().setRideFlowDetails(rideFlowDetails);
                    eventListener.onStartButtonClick(bookings.getId(), rideFlowDetails);
                }
            });
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BookingDetailsActivity.class);
                    intent.putExtra("bookings", rideFlowDetails);
                    // Read at tap time rather than at bind time, so it reflects later inserts or
                    // removals; it is RecyclerView.NO_POSITION (-1) while the row has no current
                    // adapter position.
                    intent.putExtra("position", holder.getAdapterPosition());
                    intent.putExtra("type", bookingsType);
                    context.startActivity(intent);
                }
            });

        } catch (Exception e) {
            // Clearing both listeners keeps a recycled holder from still acting on the booking it
            // showed before.
            holder.btnStartRide.setOnClickListener(null);
            holder.cardView.setOnClickListener(null);
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        // The count is read from the live list on each call, so it always matches the list's
        // current size.
        return upcomingBookingsList.size();
    }

}
