/*
 * Connects the card-list screen's five views, among them the recycler view and the add-card
 * floating button, to a PaymentCardsListFragment's fields by id. unbind sets them back to null.
 */
package com.caltelin.driverapp.profile.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.excel.cab9.driversapp.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class PaymentCardsListFragment_ViewBinding implements Unbinder {
  private PaymentCardsListFragment target;

  public PaymentCardsListFragment_ViewBinding(PaymentCardsListFragment target, View source) {
    this.target = target;

    // A missing id or a view of another type throws IllegalStateException naming the quoted field.
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
    target.cardsRecyclerView = Utils.findRequiredViewAsType(source, R.id.payment_cards_list_recyclerView, "field 'cardsRecyclerView'", RecyclerView.class);
    target.floatingActionButton = Utils.findRequiredViewAsType(source, R.id.floating_btn_add_card, "field 'floatingActionButton'", FloatingActionButton.class);
    target.txtAddNew = Utils.findRequiredViewAsType(source, R.id.txt_add_new, "field 'txtAddNew'", TextView.class);
  }

  @Override
  public void unbind() {
    PaymentCardsListFragment target = this.target;
    // Target is cleared first, so a second unbind finds it null and throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBack = null;
    target.label = null;
    target.cardsRecyclerView = null;
    target.floatingActionButton = null;
    target.txtAddNew = null;
  }
}
