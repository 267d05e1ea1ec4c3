package com.caltelin.driverapp.common.utils;

import android.graphics.drawable.Drawable;

/**
 * Look and confirm action of a SwipeButton. Screens subclass it anonymously with onSwipeConfirm,
 * style it with the chained setters, and attach it with SwipeButton.setSwipeButtonCustomItems;
 * the same instance may be restyled and attached again.
 */
public abstract class SwipeButtonCustomItems {

    /**
     * Background shown while the button waits for a swipe.
     */
    private Drawable background;
    /**
     * Colour at the left edge of the swiped part.
     */
    private int gradientColor1;
    /**
     * Colour of the band that runs just behind the finger.
     */
    private int gradientColor2;
    /**
     * Width in dp of the gradientColor2 band.
     */
    private int gradientColor2Width;
    /**
     * Colour under the finger, at the leading edge of the swiped part.
     */
    private int gradientColor3;
    /**
     * Background shown once a swipe has been confirmed.
     */
    private Drawable postConfirmationDrawable;

    public SwipeButtonCustomItems() {
    }

    /**
     * Called once for each swipe carried past the confirm point.
     */
    public abstract void onSwipeConfirm();

    public Drawable getBackground() {
        return background;
    }

    public SwipeButtonCustomItems setBackground(Drawable background) {
        this.background = background;
        return this;
    }

    public int getGradientColor1() {
        return gradientColor1;
    }

    public SwipeButtonCustomItems setGradientColor1(int gradientColor1) {
        this.gradientColor1 = gradientColor1;
        return this;
    }

    public int getGradientColor2() {
        return gradientColor2;
    }

    public SwipeButtonCustomItems setGradientColor2(int gradientColor2) {
        this.gradientColor2 = gradientColor2;
        return this;
    }

    public int getGradientColor2Width() {
        return gradientColor2Width;
    }

    public SwipeButtonCustomItems setGradientColor2Width(int gradientColor2Width) {
        this.gradientColor2Width = gradientColor2Width;
        return this;
    }

    public int getGradientColor3() {
        return gradientColor3;
    }

    public SwipeButtonCustomItems setGradientColor3(int gradientColor3) {
        this.gradientColor3 = gradientColor3;
        return this;
    }

    public Drawable getPostConfirmationDrawable() {
        return postConfirmationDrawable;
    }

    public SwipeButtonCustomItems setPostConfirmationDrawable(Drawable postConfirmationDrawable) {
        this.postConfirmationDrawable = postConfirmationDrawable;
        return this;
    }
}
