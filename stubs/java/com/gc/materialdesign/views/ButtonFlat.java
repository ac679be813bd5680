package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the MaterialDesign library's ButtonFlat (library not served): a button with no
 * raised background, whose ripple speed can be set.
 */
public class ButtonFlat extends Button {

    public ButtonFlat(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(null);
    }

    public void setRippleSpeed(float rippleSpeed) {
        this.rippleSpeed = rippleSpeed;
    }
}
