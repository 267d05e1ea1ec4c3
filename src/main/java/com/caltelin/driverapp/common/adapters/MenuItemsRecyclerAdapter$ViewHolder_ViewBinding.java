/*
 * Binds the four view fields of MenuItemsRecyclerAdapter.ViewHolder to views in the row layout by
 * ID, and clears them again in unbind.
 */
package com.caltelin.driverapp.common.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.excel.cab9.driversapp.R;

public class MenuItemsRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MenuItemsRecyclerAdapter.ViewHolder target;

  public MenuItemsRecyclerAdapter$ViewHolder_ViewBinding(MenuItemsRecyclerAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the ID is missing from the layout or the view has the wrong type, and
    // the quoted field name is used in that error message.
    target.itemImg = Utils.findRequiredViewAsType(source, R.id.item_img, "field 'itemImg'", ImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.item_text, "field 'txtTitle'", TextView.class);
    target.imgArrow = Utils.findRequiredViewAsType(source, R.id.item_img_arrow, "field 'imgArrow'", ImageView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.menu_card, "field 'cardView'", CardView.class);
  }

  @Override
  public void unbind() {
    MenuItemsRecyclerAdapter.ViewHolder target = this.target;
    // Because target is cleared on the first call, a second unbind throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemImg = null;
    target.txtTitle = null;
    target.imgArrow = null;
    target.cardView = null;
  }
}
