/*
 * The library reads its own speed and source attributes; this stub takes the picture from
 * android:src, scales it to the view's height, and always moves one density-scaled pixel per
 * frame.
 */
package com.q42.android.scrollingimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for ScrollingImageView (library not served): repeats its image (android:src) side by
 * side and, once started, scrolls it sideways without end until stopped.
 */
public class ScrollingImageView extends View {

    private final Drawable image;
    private final float speed;
    private float offset;
    private boolean running;

    public ScrollingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src});
        image = a.getDrawable(0);
        a.recycle();
        speed = getResources().getDisplayMetrics().density;
    }

    public void start() {
        if (!running) {
            running = true;
            postInvalidateOnAnimation();
        }
    }

    public void stop() {
        running = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image == null || getHeight() == 0) {
            return;
        }
        int height = getHeight();
        int width = image.getIntrinsicWidth() > 0 && image.getIntrinsicHeight() > 0
                ? image.getIntrinsicWidth() * height / image.getIntrinsicHeight() : getWidth();
        if (width <= 0) {
            return;
        }
        offset = (offset + (running ? speed : 0)) % width;
        for (int left = (int) -offset; left < getWidth(); left += width) {
            image.setBounds(left, 0, left + width, height);
            image.draw(canvas);
        }
        if (running) {
            postInvalidateOnAnimation();
        }
    }
}
