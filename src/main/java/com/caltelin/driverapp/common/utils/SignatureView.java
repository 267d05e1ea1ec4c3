package com.caltelin.driverapp.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltelin.driverapp.bookings.activities.BookingDetailsActivity;
import com.excel.cab9.driversapp.R;

import java.io.ByteArrayOutputStream;

/**
 * Pad the passenger signs on with a finger. The first stroke enables the given Submit button and
 * shows the given Clear text; save renders the pad as a JPEG and hands the bytes on, to the
 * callback for "rideFlow" or to the hosting BookingDetailsActivity for "bookingDetails".
 */
public class SignatureView extends View {

    private static final float STROKE_WIDTH = 5f;

    /**
     * Receives the JPEG bytes of a saved signature.
     */
    public interface FragmentCallback {
        void uploadSignature(byte[] signatureBytes);
    }

    private final Paint paint = new Paint();
    private final Path path = new Path();
    private final Button btnSubmit;
    private final TextView txtClear;
    private final FragmentCallback callback;
    private final String type;

    /**
     * @param isDarkMode strokes are drawn white on the dark pad, black otherwise
     * @param callback   receives the bytes when type is "rideFlow"; null for "bookingDetails"
     * @param type       "rideFlow" or "bookingDetails"
     */
    public SignatureView(Context context, AttributeSet attrs, Button btnSubmit, TextView txtClear,
                         boolean isDarkMode, FragmentCallback callback, String type) {
        super(context, attrs);
        this.btnSubmit = btnSubmit;
        this.txtClear = txtClear;
        this.callback = callback;
        this.type = type;
        paint.setAntiAlias(true);
        paint.setColor(isDarkMode ? Color.WHITE : Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(STROKE_WIDTH);
    }

    /**
     * Renders the layout holding the pad into a bitmap of that layout's size, compresses it as a
     * JPEG and hands the bytes on according to the type. Runs synchronously, since the sheet is
     * dismissed as soon as it returns.
     */
    public void save(View v, LinearLayout layout) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            v.draw(canvas);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            byte[] signatureBytes = stream.toByteArray();
            Log.v("log_tag", "Signature saved: " + signatureBytes.length + " bytes");

            if (type.equals("rideFlow")) {
                callback.uploadSignature(signatureBytes);
            } else if (type.equals("bookingDetails")) {
                ((BookingDetailsActivity) getContext()).uploadSignature(signatureBytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Erases the drawing. The pad is empty again, so Clear is hidden until the next stroke; the
     * caller disables Submit.
     */
    public void clear() {
        path.reset();
        txtClear.setVisibility(View.GONE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The stroke belongs to the pad, so the sheet around it must not take it as a drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                path.moveTo(eventX, eventY);
                // A first touch counts as signing: Submit becomes usable and Clear appears.
                enableSubmit();
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int historySize = event.getHistorySize();
                for (int i = 0; i < historySize; i++) {
                    path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                path.lineTo(eventX, eventY);
                invalidate();
                return true;
            default:
                return false;
        }
    }

    private void enableSubmit() {
        btnSubmit.getBackground().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        btnSubmit.setEnabled(true);
        txtClear.setVisibility(View.VISIBLE);
    }
}
