/*
 * Shows a list of menu entries, each a card with a bold title and an image. Tapping a card calls
 * an ActionMenuActivity navigation method chosen by the row's position, not by the item's
 * contents. The list order must therefore match the switch: 0 history, 1 payments, 2 profile, 3
 * settings, 4 logout check. ViewHolder fields are filled through ButterKnife by the matching
 * binding class.
 */
package com.caltelin.driverapp.common.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltelin.driverapp.common.activities.ActionMenuActivity;
import com.caltelin.driverapp.common.models.MenuItemsList;
import com.caltelin.driverapp.common.utils.UIStyleUtils;
import com.excel.cab9.driversapp.R;

import java.util.List;

public class MenuItemsRecyclerAdapter extends RecyclerView.Adapter<MenuItemsRecyclerAdapter.ViewHolder> {

    /**
     * Set in onCreateViewHolder, which always runs before a holder is bound, so the bind never
     * sees it unset.
     */
    Typeface boldTypeFace;
    private final List<MenuItemsList> menuItemsLists;
    private final Context context;

    /**
     * Keeps the caller's list by reference, so later changes to it show up after a notify call.
     */
    public MenuItemsRecyclerAdapter(Context context, List<MenuItemsList> menuItemsLists) {
        this.context = context;
        this.menuItemsLists = menuItemsLists;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_recycler_items, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);

        // setting global text font
        boldTypeFace = UIStyleUtils.setBoldFontType(context);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // assign the data object to the view in view holder
        holder.itemView.setTag(menuItemsLists.get(position));

        // Any exception while filling the row or setting the listener is printed and swallowed,
        // and the row keeps whatever it showed before.
        try {
            MenuItemsList data = menuItemsLists.get(position);

            // setting global text font
            holder.txtTitle.setTypeface(boldTypeFace);

            holder.txtTitle.setText(data.getTitle());
            holder.itemImg.setImageResource(menuItemsLists.get(position).getImageId());

            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Positions above 4 match no case, so a sixth item shows normally but does
                    // nothing when tapped.
                    switch (position) {
                        case 0:
                            ((ActionMenuActivity) context).navigateToHistoryPage();
                            break;
                        case 1:
                            ((ActionMenuActivity) context).navigateToPaymentsPage();
                            break;
                        case 2:
                            ((ActionMenuActivity) context).navigateToProfilePage();
                            break;
                        case 3:
                            ((ActionMenuActivity) context).navigateToSettings();
                            break;
                        case 4:
                            ((ActionMenuActivity) context).checkForLogout();
                            break;
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return menuItemsLists.size();
    }


    /**
     * The annotated fields are filled by ButterKnife.bind in the constructor, which fails if a
     * view ID is absent from menu_recycler_items.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_img)
        ImageView itemImg;

        @BindView(R.id.item_text)
        TextView txtTitle;

        @BindView(R.id.item_img_arrow)
        ImageView imgArrow;

        @BindView(R.id.menu_card)
        CardView cardView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
