package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the MaterialDesign library's ButtonRectangle (library not served): a raised button
 * with the ripple of {@link Button}.
 */
public class ButtonRectangle extends Button {

    public ButtonRectangle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
