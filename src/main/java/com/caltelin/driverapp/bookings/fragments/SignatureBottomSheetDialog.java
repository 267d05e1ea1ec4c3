/*
 * Shows a bottom sheet with a drawing pad where a signature is written and then submitted or
 * discarded. A caller builds it with a type and a callback. After the system re-creates it,
 * onCreate recovers the type from the arguments and the callback from the parent fragment.
 * setupDialog forces the sheet open and keeps it from being dragged down. onCreateView binds and
 * styles the views, places a SignatureView inside the layout, and wires three actions: Clear wipes
 * the pad, Submit hands the layout to SignatureView.save and closes, and Cancel just closes.
 */
package com.caltelin.driverapp.bookings.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltelin.driverapp.common.utils.FunctionUtils;
import com.caltelin.driverapp.common.utils.SignatureView;
import com.caltelin.driverapp.common.utils.UIStyleUtils;
import com.excel.cab9.driversapp.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.lang.reflect.Field;

public class SignatureBottomSheetDialog extends BottomSheetDialogFragment {
    /**
     * Fonts loaded from the activity in onCreateView and applied to the labels and buttons.
     */
    Typeface boldTypeFace, regTypeFace, semiBoldTypeFace, mediumTypeFace;
    /**
     * Passed to the SignatureView only for the "rideFlow" type; "bookingDetails" builds it with
     * null.
     */
    SignatureView.FragmentCallback fragmentCallback;
    SignatureView mSignatureView;
    ProgressDialog mProgressDialog;
    /**
     * onCreateView calls equals on this value, so it must be non-null by then.
     */
    String type;
    boolean isDarkMode = false;

    @BindView(R.id.lbl_signature)
    TextView lblSignature;

    @BindView(R.id.txt_clear)
    TextView txtClear;

    @BindView(R.id.lbl_sign_here)
    TextView lblSignHere;

    @BindView(R.id.lbl_terms)
    TextView lblTerms;

    @BindView(R.id.signature_view_layout)
    LinearLayout signatureLayout;

    @BindView(R.id.btnCancel)
    Button btnCancel;

    @BindView(R.id.btnSubmit)
    Button btnSubmit;

    /**
     * The system re-creates the sheet after a rotation or a restore with this constructor; onCreate
     * then takes the type back from the arguments and the callback from the fragment that shows it.
     */
    public SignatureBottomSheetDialog() {
    }

    /**
     * The type is also kept in the arguments, so a re-created sheet has it.
     */
    public SignatureBottomSheetDialog(String fragmentType, SignatureView.FragmentCallback callback) {
        type = fragmentType;
        fragmentCallback = callback;
        Bundle arguments = new Bundle();
        arguments.putString("type", fragmentType);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // type is still null only when the no-argument constructor was used, so both the type and
        // the callback have to be recovered here.
        if (type == null) {
            // The two-argument constructor wrote this bundle, and the bundle survives re-creation.
            type = getArguments().getString("type");
            // "rideFlow" is shown by its callback fragment; "bookingDetails" by an activity.
            if (getParentFragment() instanceof SignatureView.FragmentCallback) {
                fragmentCallback = (SignatureView.FragmentCallback) getParentFragment();
            }
        }
        // The style must be set here, before onCreateDialog builds the dialog, or the sheet style
        // is not applied.
        setStyle(STYLE_NORMAL, R.style.SignatureBottomSheetDialogStyle);
    }

    /**
     * Only delegates; the content and drag handling are set up in setupDialog.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        // The cast holds because BottomSheetDialogFragment creates a BottomSheetDialog.
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
        bottomSheetDialog.setContentView(R.layout.signature_bottom_sheet);

        try {
            // Reaches the dialog's BottomSheetBehavior by reading its private field named
            // "behavior" through reflection. If that field is absent or inaccessible, the
            // exception is printed and the sheet keeps its default behaviour.
            Field behaviorField = bottomSheetDialog.getClass().getDeclaredField("behavior");
            behaviorField.setAccessible(true);
            final BottomSheetBehavior behavior = (BottomSheetBehavior) behaviorField.get(bottomSheetDialog);

            // Opens the sheet fully at once instead of at its peek height.
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                    // Keep the sheet expanded so drawing the signature doesn't drag it down
                    if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }

                @Override
                public void onSlide(View bottomSheet, float slideOffset) {
                }
            });
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container; the returned view becomes the dialog's content.
        final View mainLayout = inflater.inflate(R.layout.signature_bottom_sheet, container, false);
        // Binding must come before any use of the annotated fields below.
        ButterKnife.bind(this, mainLayout);
        boldTypeFace = UIStyleUtils.setBoldFontType(getActivity());
        regTypeFace = UIStyleUtils.setRegularFontType(getActivity());
        semiBoldTypeFace = UIStyleUtils.setSemiBoldFontType(getActivity());
        mediumTypeFace = UIStyleUtils.setMediumFontType(getActivity());
        lblSignature.setTypeface(mediumTypeFace);
        txtClear.setTypeface(semiBoldTypeFace);
        lblSignHere.setTypeface(boldTypeFace);
        lblTerms.setTypeface(regTypeFace);
        btnCancel.setTypeface(mediumTypeFace);
        btnSubmit.setTypeface(mediumTypeFace);
        // Clear starts hidden and Submit starts disabled; both views are handed to the
        // SignatureView below.
        txtClear.setVisibility(View.GONE);
        disableSubmitButton();

        isDarkMode = FunctionUtils.getInstance().isDarkModeOn(getActivity());
        mProgressDialog = new ProgressDialog(getActivity());

        // For example, "rideFlow" passes fragmentCallback, while "bookingDetails" passes null in
        // that position; the other arguments are the same.
        if (type.equals("rideFlow")) {
            mSignatureView = new SignatureView(getActivity(), null, btnSubmit, txtClear, isDarkMode, fragmentCallback, type);
        } else if (type.equals("bookingDetails")) {
            mSignatureView = new SignatureView(getActivity(), null, btnSubmit, txtClear, isDarkMode, null, type);
        }
        // The pad fills signatureLayout in both directions, so its drawing area takes the size of
        // that layout.
        mSignatureView.setBackgroundColor(getResources().getColor(R.color.signature_bottom_sheet_bg));
        signatureLayout.addView(mSignatureView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // view and signatureLayout refer to the same layout, so save receives it twice.
        final View view = signatureLayout;

        txtClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("tag", "Panel Cleared");
                // After clearing, Submit goes back to the disabled state it had at creation.
                mSignatureView.clear();
                disableSubmitButton();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("tag", "Panel Saved");
                // The drawing cache is switched on before save is given the layout, and dismiss
                // runs only after save returns.
                view.setDrawingCacheEnabled(true);
                mSignatureView.save(view, signatureLayout);
                dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("tag", "Panel Cancelled");
                // Closes without calling save.
                dismiss();
            }
        });

        return mainLayout;
    }

    /**
     * Tints the button background with the dull primary colour, where SRC_IN keeps the drawable's
     * shape but replaces its colour, and disables clicks. Used at creation and after each clear.
     */
    void disableSubmitButton() {
        btnSubmit.getBackground().setColorFilter(getResources().getColor(R.color.color_primary_dull), PorterDuff.Mode.SRC_IN);
        btnSubmit.setEnabled(false);
    }
}
