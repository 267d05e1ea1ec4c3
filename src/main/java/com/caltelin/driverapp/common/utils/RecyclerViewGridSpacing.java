package com.caltelin.driverapp.common.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the same spacing, read from a dimension resource, on every side of each item, so items in
 * a list or grid keep an even gap between them.
 */
public class RecyclerViewGridSpacing extends RecyclerView.ItemDecoration {

    private final int spacing;

    /**
     * @param dimenResId dimension resource holding the spacing, e.g. R.dimen.size_8
     */
    public RecyclerViewGridSpacing(Context context, int dimenResId) {
        spacing = context.getResources().getDimensionPixelSize(dimenResId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
