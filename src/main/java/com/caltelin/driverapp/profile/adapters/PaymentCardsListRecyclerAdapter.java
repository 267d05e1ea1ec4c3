/*
 * Binds a list of payment cards to recycler rows showing the card number, a brand icon chosen from
 * the card type and a badge on the default card. Tapping a row passes that card to the fragment's
 * viewCardDetails. The adapter keeps the caller's list object itself, so the reordering done
 * in the constructor also changes the list the caller holds.
 */
package com.caltelin.driverapp.profile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltelin.driverapp.profile.fragments.PaymentCardsListFragment;
import com.caltelin.driverapp.profile.models.PaymentCardsResponse;
import com.excel.cab9.driversapp.R;

import java.util.ArrayList;

public class PaymentCardsListRecyclerAdapter extends RecyclerView.Adapter<PaymentCardsListRecyclerAdapter.ViewHolder> {
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView cardImg;
        public TextView cardNo;
        public ImageView arrowImg;
        public ImageView defaultBadgeImg;
        LinearLayout cardLayout;

        public ViewHolder(View view) {
            super(view);
            cardImg = (ImageView) view.findViewById(R.id.item_card_img);
            cardNo = (TextView) view.findViewById(R.id.item_card_number);
            defaultBadgeImg = (ImageView) view.findViewById(R.id.imgDefaultBadge);
            arrowImg = (ImageView) view.findViewById(R.id.imgArrow);
            cardLayout = (LinearLayout) view.findViewById(R.id.card_item_layout);

        }

    }


    /**
     * The caller's list reference, not a copy; getItemCount and every bind read it directly.
     */
    private final ArrayList<PaymentCardsResponse> cardsList;
    private final Context mContext;
    /**
     * May be null, in which case a row click does nothing.
     */
    PaymentCardsListFragment cardsFragment;

    public PaymentCardsListRecyclerAdapter(Context context, ArrayList<PaymentCardsResponse> cardsList, PaymentCardsListFragment cardsFragment) {
        mContext = context;
        this.cardsList = cardsList;
        this.cardsFragment = cardsFragment;
        // the default card is moved to the top of the list
        for (int i = 1; cardsList != null && i < cardsList.size(); i++) {
            if (Boolean.TRUE.equals(cardsList.get(i).getDefaultCard())) {
                cardsList.add(0, cardsList.remove(i));
                break;
            }
        }
    }

    @Override
    public PaymentCardsListRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.payment_cards_recycler_item, parent, false);
        PaymentCardsListRecyclerAdapter.ViewHolder viewHolder = new PaymentCardsListRecyclerAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(PaymentCardsListRecyclerAdapter.ViewHolder holder, final int position) {
        // The tag is set before the try block, so an index outside the list throws here rather
        // than being caught and printed.
        holder.itemView.setTag(cardsList.get(position));

        try {

            final PaymentCardsResponse paymentCard = cardsList.get(position);
            holder.cardNo.setText(paymentCard.getCardNumber());

            if (paymentCard.getType() != null) {
                holder.cardImg.setImageResource(getCardTypeDrawable(paymentCard.getType()));
            } else
                holder.cardImg.setImageResource(R.mipmap.creditcard_placeholder);

            // the default card was moved to the top of the list in the constructor
            if (paymentCard.getDefaultCard()) {
                holder.defaultBadgeImg.setVisibility(View.VISIBLE);
            } else
                holder.defaultBadgeImg.setVisibility(View.GONE);

            // paymentCard is captured per bind, so the click reports the card shown in this row
            // even after the list has been reordered.
            holder.cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(cardsFragment!=null) {
                        cardsFragment.viewCardDetails(paymentCard);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return cardsList.size();
    }

    /**
     * Lower-cases the type, then needs an exact match for visa and mastercard but only a substring
     * for amex. VISA gives the Visa icon, Visa Debit gives the placeholder, and AMEX Corporate
     * gives the Amex icon. Any other type also gets the placeholder.
     */
    private int getCardTypeDrawable(String type) {
        String cardType = type.toLowerCase();
        if (cardType.equals("visa")) {
            return R.mipmap.visa;
        } else if (cardType.equals("mastercard")) {
            return R.mipmap.mastercard;
        } else if (cardType.contains("amex")) {
            return R.mipmap.amex;
        }
        return R.mipmap.creditcard_placeholder;
    }

}
