package com.caltelin.driverapp.bookings.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltelin.driverapp.bookings.fragments.JobPoolFragment;
import com.caltelin.driverapp.common.utils.UIStyleUtils;
import com.excel.cab9.driversapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BiddingDatesRecyclerAdapter extends RecyclerView.Adapter<BiddingDatesRecyclerAdapter.ViewHolder> {

    private final String[] datesList;
    private final Context context;
    /**
     * Index of the highlighted date; public so callers can read or set it, and the first bind of
     * this index after a selection or reset triggers a job fetch.
     */
    public int selectedPosition;
    Typeface mediumTypeFace, boldTypeFace;
    JobPoolFragment jobPoolFragment;

    /**
     * Appended to a yyyy-MM-dd entry to form the range start, e.g. "2024-05-03" gives
     * "2024-05-03T00:00:00Z".
     */
    String startTime = "T00:00:00Z";
    /**
     * Range end is the last second of the day, so the final minute falls inside the range.
     */
    String endTime = "T23:59:59Z";
    /**
     * Position whose jobs were last fetched; -1 forces the next bind of the selected row to fetch.
     */
    private int fetchedPosition = -1;
    /**
     * Provide a reference to the views for each data item
     * Complex data items may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txt_day)
        TextView txtDay;
        @BindView(R.id.txt_date)
        TextView txtDate;
        @BindView(R.id.dates_layout)
        LinearLayout datesLayout;


        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * @param datesList dates in yyyy-MM-dd format
     */
    public BiddingDatesRecyclerAdapter(Context context, String[] datesList, int selectedPosition, JobPoolFragment jobPoolFragment) {
        this.context = context;
        this.datesList = datesList;
        this.selectedPosition = selectedPosition;
        this.jobPoolFragment = jobPoolFragment;
    }

    /**
     * Create new views (invoked by the layout manager)
     */
    @Override
    public BiddingDatesRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bidding_filter_dates_list_recycler_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        // Typefaces are reloaded on every holder creation; bind reads these fields, so they must
        // be set before any bind runs.
        mediumTypeFace = UIStyleUtils.setMediumFontType(context);
        boldTypeFace = UIStyleUtils.setBoldFontType(context);
        return vh;
    }

    /**
     * Replace the contents of a view (invoked by the layout manager)
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.itemView.setTag(datesList[position]);

        try {
            holder.txtDate.setTypeface(mediumTypeFace);
            holder.txtDay.setTypeface(mediumTypeFace);
            String dateVal = datesList[position];
            // Entries must be yyyy-MM-dd; a parse failure lands in the catch below and leaves the
            // row with stale text.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat formatter1 = new SimpleDateFormat("dd");
            SimpleDateFormat formatter2 = new SimpleDateFormat("EEE");
            Date parseDate = formatter.parse(dateVal);
            // Both parses yield the same date; one is used for the day number and one for the
            // weekday name.
            Date parseDayDate = formatter.parse(dateVal);

            String dateTxt = formatter1.format(parseDate);
            String dayTxt = formatter2.format(parseDayDate);
            holder.txtDate.setText(dateTxt);
            holder.txtDay.setText(dayTxt);

            /* Click listener is used to set the selected position to highlight the selected date */
            holder.datesLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Captures the bind-time position; notifyDataSetChanged rebinds every row so
                    // the highlight moves and the fetch below fires.
                    selectedPosition = position;
                    fetchedPosition = -1;
                    notifyDataSetChanged();
                    jobPoolFragment.showProgressBar();
                    jobPoolFragment.resetPageNoValue();
                }
            });
            // Binding the selected row triggers the fetch once per selection; later rebinds of it,
            // scrolling included, do not fetch again.
            if (selectedPosition == position) {
                holder.datesLayout.setBackground(context.getResources().getDrawable(R.drawable.custom_button_brand_bg));
                holder.txtDay.setTextColor(context.getResources().getColor(R.color.white));
                holder.txtDate.setTextColor(context.getResources().getColor(R.color.white));
                holder.txtDate.setTypeface(boldTypeFace);
                holder.txtDay.setTypeface(boldTypeFace);
                if (fetchedPosition != position) {
                    fetchedPosition = position;
                    String startDate = dateVal + startTime;
                    String endDate = dateVal + endTime;
                    // This guard does not cover clearList below, which still calls through a null
                    // fragment; the catch would swallow that.
                    if (jobPoolFragment != null) {
                        jobPoolFragment.fetchFilteredJobs(startDate, endDate);
                    }
                    /*
                     * Reset the list when clicked on any date
                     * */
                    jobPoolFragment.clearList();
                }
            } else {
                // Unselected rows must reset every styled property, since recycled holders may
                // still carry the highlight.
                holder.datesLayout.setBackground(null);
                holder.txtDay.setTextColor(context.getResources().getColor(R.color.rgb_153_153_153));
                holder.txtDate.setTextColor(context.getResources().getColor(R.color.rgb_153_153_153));
                holder.txtDate.setTypeface(mediumTypeFace);
                holder.txtDay.setTypeface(mediumTypeFace);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Description This method resets the selection to the first position
     */
    public void resetAdapter() {
        // Rebinding position 0 as selected also fetches jobs for the first date.
        selectedPosition = 0;
        fetchedPosition = -1;
        notifyDataSetChanged();
    }


    /**
     * Return the size of your dataset (invoked by the layout manager)
     */
    @Override
    public int getItemCount() {
        // A null array throws here; an empty array shows no dates and never fetches.
        return datesList.length;
    }

}
