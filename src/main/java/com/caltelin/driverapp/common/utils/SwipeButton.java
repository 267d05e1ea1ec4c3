package com.caltelin.driverapp.common.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Swipe-to-confirm button. The driver drags a finger from left to right across it; the swiped
 * part is painted with the colours of the attached SwipeButtonCustomItems (colour 1 at the left
 * edge, a colour 2 band behind the finger, colour 3 under it) beneath the button's label.
 * Releasing after CONFIRM_FRACTION of the width switches to the post-confirmation background and
 * calls onSwipeConfirm once; releasing earlier slides the paint back. A tap does nothing. The
 * button stays swipeable: the next touch brings back the idle background, and attaching items
 * again resets it with their look.
 */
public class SwipeButton extends AppCompatButton {

    /**
     * Part of the button's width the finger must travel before a release confirms.
     */
    private static final float CONFIRM_FRACTION = 0.8f;
    /**
     * Duration in milliseconds of the slide back after a swipe released too early.
     */
    private static final long RETURN_DURATION = 200;

    private SwipeButtonCustomItems swipeButtonCustomItems;
    /**
     * Width in pixels of the gradientColor2 band.
     */
    private float gradientColor2WidthPx;
    private final Paint swipePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int touchSlop;
    private float downX;
    private float downY;
    /**
     * True once the current touch has moved to the right far enough to count as a swipe.
     */
    private boolean swiping;
    /**
     * Width in pixels of the painted, swiped part.
     */
    private float swipedWidth;
    private ValueAnimator returnAnimator;

    public SwipeButton(Context context) {
        super(context);
        init(context);
    }

    public SwipeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Attaches the look and confirm action, shows the items' idle background and clears any swipe
     * in progress. The context supplies the display density for the band width given in dp.
     */
    public void setSwipeButtonCustomItems(SwipeButtonCustomItems swipeButtonCustomItems, Context context) {
        cancelReturnAnimation();
        this.swipeButtonCustomItems = swipeButtonCustomItems;
        gradientColor2WidthPx = swipeButtonCustomItems.getGradientColor2Width()
                * context.getResources().getDisplayMetrics().density;
        swiping = false;
        swipedWidth = 0;
        if (swipeButtonCustomItems.getBackground() != null) {
            setBackground(swipeButtonCustomItems.getBackground());
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (swipeButtonCustomItems == null || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelReturnAnimation();
                downX = event.getX();
                downY = event.getY();
                swiping = false;
                swipedWidth = 0;
                // After an earlier confirmed swipe the button is armed again.
                if (swipeButtonCustomItems.getBackground() != null && getBackground() != swipeButtonCustomItems.getBackground()) {
                    setBackground(swipeButtonCustomItems.getBackground());
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (!swiping) {
                    if (dx > touchSlop && dx > Math.abs(event.getY() - downY)) {
                        swiping = true;
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    } else {
                        return true;
                    }
                }
                swipedWidth = Math.max(0, Math.min(dx, getWidth()));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (swiping) {
                    swiping = false;
                    float travelled = Math.max(0, Math.min(event.getX() - downX, getWidth()));
                    if (getWidth() > 0 && travelled >= CONFIRM_FRACTION * getWidth()) {
                        confirmSwipe();
                    } else {
                        swipedWidth = travelled;
                        animateBack();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    animateBack();
                }
                return true;
            default:
                return true;
        }
    }

    private void confirmSwipe() {
        SwipeButtonCustomItems items = swipeButtonCustomItems;
        swipedWidth = 0;
        if (items.getPostConfirmationDrawable() != null) {
            setBackground(items.getPostConfirmationDrawable());
        }
        invalidate();
        items.onSwipeConfirm();
    }

    private void animateBack() {
        cancelReturnAnimation();
        returnAnimator = ValueAnimator.ofFloat(swipedWidth, 0);
        returnAnimator.setDuration(RETURN_DURATION);
        returnAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                swipedWidth = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        returnAnimator.start();
    }

    private void cancelReturnAnimation() {
        if (returnAnimator != null) {
            returnAnimator.cancel();
            returnAnimator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (swipeButtonCustomItems != null && swipedWidth > 0) {
            // Colour 1 from the left edge, fading into colour 2 where the band behind the finger
            // begins, and colour 3 at the finger.
            float bandStart = Math.max(0, swipedWidth - gradientColor2WidthPx);
            swipePaint.setShader(new LinearGradient(0, 0, swipedWidth, 0,
                    new int[]{swipeButtonCustomItems.getGradientColor1(),
                            swipeButtonCustomItems.getGradientColor2(),
                            swipeButtonCustomItems.getGradientColor3()},
                    new float[]{0f, bandStart / swipedWidth, 1f},
                    Shader.TileMode.CLAMP));
            float radius = getHeight() / 2f;
            canvas.drawRoundRect(0, 0, swipedWidth, getHeight(), radius, radius, swipePaint);
        }
        // The label is drawn over the swiped part so it stays readable.
        super.onDraw(canvas);
    }
}
