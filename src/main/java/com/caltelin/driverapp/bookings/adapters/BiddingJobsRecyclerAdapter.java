/*
 * Shows job-pool bookings as cards in a RecyclerView and sends card actions back to
 * JobPoolFragment. onCreateViewHolder inflates a row and loads four typefaces into shared fields.
 * onBindViewHolder applies those fonts through setUpTypeface, then setUpData fills the row from
 * one JobPoolBidding: pickup time and date, price, vehicle type, first and last stop with
 * postcodes, an extra-stop count, a notes icon and the flight number. Tapping a card opens
 * JobPoolDetailsActivity with the job and the bidding type. remove() passes a job and its position
 * to the fragment for an action, and swapItems() deletes a position from the list and redraws it.
 */
package com.caltelin.driverapp.bookings.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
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

import com.caltelin.driverapp.bookings.activities.JobPoolDetailsActivity;
import com.caltelin.driverapp.bookings.fragments.JobPoolFragment;
import com.caltelin.driverapp.bookings.models.JobPoolBidding;
import com.caltelin.driverapp.common.utils.FunctionUtils;
import com.caltelin.driverapp.common.utils.UIStyleUtils;
import com.excel.cab9.driversapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class BiddingJobsRecyclerAdapter extends RecyclerView.Adapter<BiddingJobsRecyclerAdapter.ViewHolder> {

    /**
     * This is the caller's list object itself, not a copy. swapItems removes from it, so the
     * caller sees every removal, and changes made from outside only show after a notify call.
     */
    private final List<JobPoolBidding> upcomingBookingsList;
    private final Context context;
    Typeface regTypeFace, boldTypeFace, mediumTypeFace, semiBoldTypeFace;
    /**
     * Passed on unchanged to JobPoolDetailsActivity as the "type" extra.
     */
    String selectedBiddingType;
    int position;
    JobPoolFragment jobPoolFragment;
    long DURATION = 500;
    boolean onAttach = true;

    /**
     * Provide a reference to the views for each data item
     * Complex data items may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder
     */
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
        /**
         * Holds the view with id lbl_upcoming_booking_commission; setUpData writes the vehicle
         * type into it in capitals.
         */
        @BindView(R.id.lbl_upcoming_booking_commission)
        TextView txtVehicleType;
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
        /**
         * The whole card is the tap target that opens the job details.
         */
        @BindView(R.id.upcoming_booking_card_view)
        CardView cardView;

        public ViewHolder(View v) {
            super(v);
            // Fills every field above from v, so a missing id fails here, when the holder is
            // created.
            ButterKnife.bind(this, v);
        }
    }

    public BiddingJobsRecyclerAdapter(Context context, List<JobPoolBidding> upcomingBookingsList, JobPoolFragment jobPoolFragment, String selectedBiddingType) {
        this.context = context;
        this.upcomingBookingsList = upcomingBookingsList;
        this.jobPoolFragment = jobPoolFragment;
        this.selectedBiddingType = selectedBiddingType;
    }

    /**
     * Create new views (invoked by the layout manager)
     */
    @Override
    public BiddingJobsRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is still
        // passed so that the row's layout params are resolved against it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.booking_list_recycler_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        // The four typefaces are reloaded for every new holder and kept in adapter fields that all
        // holders share. A holder is created before its first bind, so these fields are set by the
        // time setUpTypeface reads them.
        regTypeFace = UIStyleUtils.setRegularFontType(context);
        boldTypeFace = UIStyleUtils.setBoldFontType(context);
        mediumTypeFace = UIStyleUtils.setMediumFontType(context);
        semiBoldTypeFace = UIStyleUtils.setSemiBoldFontType(context);
        return vh;
    }

    /**
     * Replace the contents of a view (invoked by the layout manager)
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.itemView.setTag(upcomingBookingsList.get(position));

        // This catch only handles failures outside setUpData's own catch, such as an out-of-range
        // get or a missing typeface view. The failure is logged and swallowed, so the row keeps
        // the values its recycled views last showed instead of crashing the list.
        try {
            final JobPoolBidding biddingJobs = upcomingBookingsList.get(position);
            // Only stores the most recently bound position in a shared field; when several rows
            // are bound, it refers to whichever was bound last.
            this.position = position;
            setUpTypeface(holder);
            setUpData(holder, biddingJobs);

            // The listener captures this bind's job, so a recycled card opens the job it shows
            // now, not one it showed earlier.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, JobPoolDetailsActivity.class);
                    // This putExtra overload takes a Serializable or Parcelable, so JobPoolBidding
                    // must be one of them. The receiving activity must read the keys job_detail
                    // and type used here.
                    intent.putExtra("job_detail", biddingJobs);
                    intent.putExtra("type", selectedBiddingType);
                    context.startActivity(intent);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
     * This method sets the typeface to the textviews
     * */
    void setUpTypeface(ViewHolder holder) {

        // Pickup, price and vehicle text are bold; addresses, the button and the flight number are
        // medium; postcodes are regular; the stop count is semi-bold. These are set again on every
        // bind.
        holder.txtUpcomingBookingPickupTime.setTypeface(boldTypeFace);
        holder.txtUpcomingBookingPickupDate.setTypeface(boldTypeFace);
        holder.txtUpcomingBookingCommission.setTypeface(boldTypeFace);
        holder.txtVehicleType.setTypeface(boldTypeFace);
        holder.txtUpcomingBookingSource.setTypeface(mediumTypeFace);
        holder.txtUpcomingBookingDestination.setTypeface(mediumTypeFace);
        holder.txtUpcomingBookingSourcePostcode.setTypeface(regTypeFace);
        holder.txtUpcomingBookingDestinationPostcode.setTypeface(regTypeFace);
        holder.btnStartRide.setTypeface(mediumTypeFace);
        holder.txtFlightNo.setTypeface(mediumTypeFace);
        holder.txtStopsCount.setTypeface(semiBoldTypeFace);
    }


    // Clears the onAttach flag once the list is scrolled
    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Any change of scroll state, whether drag, fling or settling back to idle, sets onAttach
        // to false for good; nothing here sets it back to true.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                onAttach = false;
                super.onScrollStateChanged(recyclerView, newState);
            }

        });

        super.onAttachedToRecyclerView(recyclerView);

    }


    /**
     * Fills the views of the holder with the job's details
     */
    void setUpData(ViewHolder holder, JobPoolBidding upcomingBookings) {

        try {

            // The pickup time text comes from FunctionUtils with its boolean flag set to true; the
            // date below is parsed separately from the same string.
            holder.txtUpcomingBookingPickupTime.setText(FunctionUtils.getInstance().getDateAndTimeFromTimeStamp(upcomingBookings.getBookedDateTime(), true));

            // Parsed up to seconds, milliseconds are ignored
            String dateString = upcomingBookings.getBookedDateTime();

            // Only up to seconds is matched; SimpleDateFormat.parse ignores trailing text, so
            // "2024-05-03T10:15:30.500Z" parses as 10:15:30 UTC.
            String pattern = "yyyy-MM-dd'T'HH:mm:ss";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            // The string is read as UTC, but the dd.MM.yy formatter below uses the device time
            // zone. For example, a 23:30 UTC pickup seen in a zone one hour ahead shows the next
            // day's date.
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // A string that does not match the pattern throws ParseException, which the catch
            // below handles. The date and every later field of this row are then left as they
            // were.
            Date date = simpleDateFormat.parse(dateString);

            String todayOrTomorrow = FunctionUtils.getTodayOrTomorrow(date);

            // When getTodayOrTomorrow returns empty, the date is shown as dd.MM.yy; otherwise its
            // returned label is shown as it is.
            if (todayOrTomorrow.equals("")) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yy");
                String todayAsString = dateFormat.format(date);
                holder.txtUpcomingBookingPickupDate.setText(todayAsString);
            } else {
                holder.txtUpcomingBookingPickupDate.setText(todayOrTomorrow);
            }

            if (upcomingBookings.getAmount() != null) {
                Double amount = upcomingBookings.getAmount();
                // The amount is shown with two decimals, using the device locale for the
                // separator: an amount of 12.5 shows as the pound_symbol string followed by 12.50.
                String price = context.getString(R.string.pound_symbol) + String.format("%.2f", amount);
                holder.txtUpcomingBookingCommission.setText(price);
            } else {
                holder.txtUpcomingBookingCommission.setText(context.getString(R.string.not_available));
            }

            // setAllCaps only changes how the text is drawn; the vehicle type is shown in capitals
            // but stored as getVehicleType() returned it.
            holder.txtVehicleType.setAllCaps(true);
            holder.txtVehicleType.setText(upcomingBookings.getVehicleType());

            // With no stop list, the source, destination, postcodes and stop count are not
            // touched, so a recycled row keeps the previous job's values.
            if (upcomingBookings.getBookingStops() != null) {

                /*
                 * Displays the first and last stops
                 * If the ride is 'As Directed', only the 1st stop is shown and the destination shows the 'As Directed' label
                 * */
                if (!upcomingBookings.getAsDirected()) {

                    // The last stop is the destination. With a single stop this index is 0, so
                    // source and destination show the same stop. An empty list makes get(0) below
                    // throw, which ends the bind in the catch.
                    int destinationIndex = upcomingBookings.getBookingStops().size() - 1;

                    if (upcomingBookings.getBookingStops().get(0).getAddress1() != null) {
                        if (!upcomingBookings.getBookingStops().get(0).getAddress1().trim().isEmpty()) {
                            holder.txtUpcomingBookingSource.setText(upcomingBookings.getBookingStops().get(0).getAddress1());
                        } else {
                            // Only the text before the first comma is used: a summary "a, b, c"
                            // shows as "a", and a summary with no comma is shown whole.
                            String[] stop1 = upcomingBookings.getBookingStops().get(0).getStopSummary().split(",");
                            String pickup1 = stop1[0];
                            holder.txtUpcomingBookingSource.setText(pickup1);
                        }
                    } else if (upcomingBookings.getBookingStops().get(0).getStopSummary() != null) {
                        String[] stop1 = upcomingBookings.getBookingStops().get(0).getStopSummary().split(",");
                        String pickup1 = stop1[0];
                        holder.txtUpcomingBookingSource.setText(pickup1);
                    } else {
                        holder.txtUpcomingBookingSource.setText(context.getString(R.string.not_available));
                    }


                    // When address1 is null or blank, the summary is split with no null check, so
                    // a null summary here throws and the catch stops the bind.
                    if (upcomingBookings.getBookingStops().get(destinationIndex).getAddress1() != null) {
                        if (!upcomingBookings.getBookingStops().get(destinationIndex).getAddress1().trim().isEmpty()) {
                            holder.txtUpcomingBookingDestination.setText(upcomingBookings.getBookingStops().get(destinationIndex).getAddress1());
                        } else {
                            String[] stop2 = upcomingBookings.getBookingStops().get(destinationIndex).getStopSummary().split(",");
                            String pickup2 = stop2[0];
                            holder.txtUpcomingBookingDestination.setText(pickup2);
                        }
                    } else {
                        String[] stop2 = upcomingBookings.getBookingStops().get(destinationIndex).getStopSummary().split(",");
                        String pickup2 = stop2[0];
                        holder.txtUpcomingBookingDestination.setText(pickup2);
                    }

                    // Counts the stops between the first and the last: 4 stops show "+ 2", while 1
                    // or 2 stops hide the label.
                    if (upcomingBookings.getBookingStops().size() > 2) {
                        int stopsCount = upcomingBookings.getBookingStops().size();
                        holder.txtStopsCount.setVisibility(View.VISIBLE);
                        holder.txtStopsCount.setText("+ " + (stopsCount - 2));
                    } else {
                        holder.txtStopsCount.setVisibility(View.GONE);
                    }

                    if (upcomingBookings.getBookingStops().get(0).getPostcode() != null) {
                        holder.txtUpcomingBookingSourcePostcode.setVisibility(View.VISIBLE);
                        // getPostcode() is shown through toString(), so its value need not be a
                        // String.
                        holder.txtUpcomingBookingSourcePostcode.setText(upcomingBookings.getBookingStops().get(0).getPostcode().toString());
                    } else {
                        // Hidden when the stop has no postcode; shown again above for a later row
                        // that has one.
                        holder.txtUpcomingBookingSourcePostcode.setVisibility(View.GONE);
                    }

                    if (upcomingBookings.getBookingStops().get(destinationIndex).getPostcode() != null) {
                        holder.txtUpcomingBookingDestinationPostcode.setVisibility(View.VISIBLE);
                        holder.txtUpcomingBookingDestinationPostcode.setText(upcomingBookings.getBookingStops().get(destinationIndex).getPostcode().toString());
                    } else {
                        holder.txtUpcomingBookingDestinationPostcode.setVisibility(View.GONE);
                    }

                } else {

                    // As in the branch above, a missing address and summary show "not available".
                    if (upcomingBookings.getBookingStops().get(0).getAddress1() != null && !upcomingBookings.getBookingStops().get(0).getAddress1().trim().isEmpty()) {
                        holder.txtUpcomingBookingSource.setText(upcomingBookings.getBookingStops().get(0).getAddress1());
                    } else if (upcomingBookings.getBookingStops().get(0).getStopSummary() != null) {
                        String[] stop1 = upcomingBookings.getBookingStops().get(0).getStopSummary().split(",");
                        String pickup1 = stop1[0];
                        holder.txtUpcomingBookingSource.setText(pickup1);
                    } else {
                        holder.txtUpcomingBookingSource.setText(context.getString(R.string.not_available));
                    }
                    if (upcomingBookings.getBookingStops().get(0).getPostcode() != null) {
                        holder.txtUpcomingBookingSourcePostcode.setVisibility(View.VISIBLE);
                        holder.txtUpcomingBookingSourcePostcode.setText(upcomingBookings.getBookingStops().get(0).getPostcode().toString());
                    } else {
                        holder.txtUpcomingBookingSourcePostcode.setVisibility(View.GONE);
                    }
                    // For an as-directed job, only the first stop is used: the destination shows
                    // the as-directed label, and its postcode and the extra-stop count are hidden
                    // however many stops there are.
                    holder.txtUpcomingBookingDestination.setText(context.getString(R.string.label_as_directed));
                    holder.txtUpcomingBookingDestinationPostcode.setVisibility(View.GONE);
                    holder.txtStopsCount.setVisibility(View.GONE);

                }
            }

            /*
             * Checks if DriverNotes are available
             * */
            if (upcomingBookings.getDriverNotes() != null) {
                // Shown for rows with notes and hidden otherwise.
                holder.imgNotes.setVisibility(View.VISIBLE);
            } else {
                holder.imgNotes.setVisibility(View.GONE);
            }

            /*
             * Shows the flight number if FlightInfoId is available
             * */
            if (upcomingBookings.getFlightInfoId() != null) {
                // Visibility depends on getFlightInfoId(), while the text comes from
                // getFlightNumber(); both must be non-null for the number to show.
                holder.flightInfoLayout.setVisibility(View.VISIBLE);
                holder.txtFlightNo.setText(upcomingBookings.getFlightNumber().toString());
            } else {
                holder.flightInfoLayout.setVisibility(View.GONE);
            }

            holder.btnStartRide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Return the size of your dataset (invoked by the layout manager)
     */
    @Override
    public int getItemCount() {
        // Read directly from the shared list, so the count follows swapItems removals at once.
        return upcomingBookingsList.size();
    }

    /**
     * Passes the item at the given position to the fragment for bidding, archiving or moving back to bidding
     *
     * @param position position of the item
     * @param type     the action to perform
     */

    public void remove(int position, String type) {

        // type must not be null. "bidding" bids, "archived" archives, and any other value, a
        // misspelling included, moves the job from archived back to bidding. The adapter's list is
        // not changed here.
        if (type.equals("bidding")) {
            // An out-of-range position throws IndexOutOfBoundsException here, uncaught, before the
            // fragment is called.
            JobPoolBidding jobPoolBidding = upcomingBookingsList.get(position);
            jobPoolFragment.callToBid(jobPoolBidding, position);

        } else if (type.equals("archived")) {
            JobPoolBidding jobPoolBidding = upcomingBookingsList.get(position);
            jobPoolFragment.callToArchive(jobPoolBidding, position);
        } else {
            JobPoolBidding jobPoolBidding = upcomingBookingsList.get(position);
            jobPoolFragment.setToBidFromArchived(jobPoolBidding, position);
        }

    }

    /*
     * This method removes the item at the given position and refreshes the list
     * */
    public void swapItems(int position) {
        Log.i("swap pos:", "" + position);

        try {

            // Removes the item from the caller's list and redraws every row. Later items shift up
            // by one, so positions held elsewhere for them go stale. An invalid position is logged
            // by the catch, and nothing changes.
            upcomingBookingsList.remove(position);
            notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
