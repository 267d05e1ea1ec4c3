/*
 * Feeds expense types to a spinner and holds back the list's final element, which serves as the
 * hint. getCount reports one fewer element than the list holds, so the dropdown never offers the
 * last entry. getView draws the closed spinner and shows the hint string when the selected
 * position is that held-back index. Both view methods go through initView, which inflates the row
 * layout only when no view is recycled and writes the expense name.
 */
package com.caltelin.driverapp.bookings.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.caltelin.driverapp.bookings.models.ExpenseTypes;
import com.caltelin.driverapp.common.utils.UIStyleUtils;
import com.excel.cab9.driversapp.R;

import java.util.ArrayList;

public class ExpenseTypeSpinnerAdapter extends ArrayAdapter<ExpenseTypes> {

    Typeface mediumTypeFace;
    Context mContext;

    public ExpenseTypeSpinnerAdapter(Context context, ArrayList<ExpenseTypes> expenseTypes) {
        super(context, 0, expenseTypes);
        mContext=context;
        mediumTypeFace = UIStyleUtils.setMediumFontType(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = initView(position, convertView, parent);
        // Only the held-back last element has a position equal to getCount. For example, with four
        // entries getCount is 3, so selecting position 3 clears the text and shows the hint.
        if (position == getCount()) {
            ((TextView) view.findViewById(R.id.spinner_expense_name_text)).setText("");
            ((TextView) view.findViewById(R.id.spinner_expense_name_text)).setHint(mContext.getString(R.string.hint_select_expense_type)); // "Hint to be displayed"
        }
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = initView(position, convertView, parent);
        ((TextView) view).setTypeface(mediumTypeFace);
        return view;
    }

    private View initView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.expense_type_item_layout_, parent, false);
        }
        TextView expName = convertView.findViewById(R.id.spinner_expense_name_text);
        // getItem reads the underlying list directly, so it still returns the held-back last
        // element that getCount leaves out.
        ExpenseTypes eType = getItem(position);
        if (eType != null) {
            Log.i("text type", eType.getExpenseName());
            expName.setText(eType.getExpenseName());
        }
        return convertView;
    }
    @Override
    public int getCount() {
        // don't display last item. It is used as hint.
        return super.getCount() - 1;
    }
}
